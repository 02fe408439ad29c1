/*
 * Fetches the description of one Amazon S3 Glacier job over HTTPS using Chilkat and returns its
 * StatusCode. It opens a REST connection to the Glacier endpoint for the Bean's region and signs
 * requests with AWS credentials for the glacier service. A GET on the job resource is retried once
 * a second until the call succeeds. The response is logged and parsed as JSON, and the connection
 * is closed before the status string is returned.
 */
package cloud;

import com.chilkatsoft.CkAuthAws;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkRest;
import com.chilkatsoft.CkStringBuilder;

public class GetJobInformationAndStatus {
	public String check(String id, Bean b1 , String name) throws InterruptedException {

		CkRest rest = new CkRest();
		boolean bTls = true;
		int port = 443;
		boolean bAutoReconnect = true;
		// The host is built from the region, so us-east-1 gives glacier.us-east-1.amazonaws.com on
		// port 443 over TLS.
		boolean success = rest.Connect("glacier." + b1.getRegion() + ".amazonaws.com", port, bTls, bAutoReconnect);

		CkAuthAws authAws = new CkAuthAws();
		authAws.put_AccessKey("YOUR_AWS_ACCESS_KEY_ID");
		authAws.put_SecretKey("YOUR_AWS_SECRET_ACCESS_KEY");

		authAws.put_ServiceName("glacier");
		authAws.put_Region(b1.getRegion());
		success = rest.SetAuthAws(authAws);

		// Glacier requires this API version header on every request.
		rest.AddHeader("x-amz-glacier-version", "2012-06-01");

		CkStringBuilder sbResponseBody = new CkStringBuilder();

		// retry the request until it goes through
		boolean successCheck = false;
		while (successCheck == false) {

			// The resource path is /{glacierId}/vaults/{name}/jobs/{id}, with b1.getGlacierId
			// supplying the first segment.
			success = rest.FullRequestNoBodySb("GET",
					"/" + b1.getGlacierId() + "/vaults/" + name + "/jobs/" + id, sbResponseBody);
			successCheck = success;
			// The loop retries only when the call itself reports failure, and the HTTP status is
			// checked afterwards. There is no retry limit, so the thread waits until a call
			// succeeds or an interrupt during sleep throws InterruptedException.
			if (success != true) {
				System.out.println("Get job :" + rest.lastErrorText());
				Thread.sleep(1000);
			}
		}
		int respStatusCode = rest.get_ResponseStatusCode();
		if (respStatusCode >= 400) {
			System.out.println("Response Status Code = " + respStatusCode);
			System.out.println("Response Header:");
			System.out.println(rest.responseHeader());
			System.out.println("Response Body:");
			System.out.println(sbResponseBody.getAsString());
		}
		System.out.println("response status code = " + respStatusCode);

		CkJsonObject json = new CkJsonObject();
		json.LoadSb(sbResponseBody);
		json.put_EmitCompact(false);
		System.out.println(json.emit());

		json.stringOf("Action");
		json.stringOf("ArchiveId");
		json.stringOf("ArchiveSHA256TreeHash");
		json.stringOf("ArchiveSizeInBytes");
		json.BoolOf("Completed");
		json.stringOf("CompletionDate");
		json.stringOf("CreationDate");
		json.stringOf("InventoryRetrievalParameters.EndDate");
		json.stringOf("InventoryRetrievalParameters.Format");
		json.stringOf("InventoryRetrievalParameters.Limit");
		json.stringOf("InventoryRetrievalParameters.Marker");
		json.stringOf("InventoryRetrievalParameters.StartDate");
		json.stringOf("InventorySizeInBytes");
		json.stringOf("JobDescription");
		json.stringOf("JobId");
		json.stringOf("JobOutputPath");
		json.stringOf("OutputLocation");
		json.stringOf("RetrievalByteRange");
		json.stringOf("SHA256TreeHash");
		json.stringOf("SNSTopic");
		json.stringOf("SelectParameters");
		// StatusCode is the only value kept from the job description, and it is what the caller
		// receives.
		String StatusCode = json.stringOf("StatusCode");
		json.stringOf("StatusMessage");
		json.stringOf("Tier");
		json.stringOf("VaultARN");

		System.out.println(StatusCode);
		System.out.println(StatusCode);

		System.out.println("Time out" + StatusCode);
		// Waits at most 100 milliseconds for the connection to close.
		rest.Disconnect(100);
		return StatusCode;
	}
}
