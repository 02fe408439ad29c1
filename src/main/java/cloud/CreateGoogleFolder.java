package cloud;

import com.chilkatsoft.CkAuthGoogle;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkRest;

import java.io.File;

public class CreateGoogleFolder {
	public String createFolder(Bean b)
	{
		//Authentication for to get Token:
				CkJsonObject json0 = new CkJsonObject();
				// The access token is read from googleDrive.json in the temp path. A missing file
				// leaves the token empty and the request will not be authorised.
				json0.LoadFile(b.getTempPath()+File.separator+"googleDrive.json");
				boolean success;
				success = true;

				// Create an auth object.
				CkAuthGoogle gAuth = new CkAuthGoogle();
				gAuth.put_AccessToken(json0.stringOf("access_token"));
				// start a new REST connection.

				CkRest rest = new CkRest();
				boolean bAutoReconnect = true;
				success = rest.Connect("www.googleapis.com",443,true,bAutoReconnect);

				// Provide the auth object for us to use..
				rest.SetAuthGoogle(gAuth);
		rest.AddHeader("Content-Type","multipart/related");

		// Select the JSON part..
		rest.put_PartSelector("1");
		rest.AddHeader("Content-Type","application/json; charset=UTF-8");
		CkJsonObject json1 = new CkJsonObject();
		json1.AppendString("name","BackUp Drive");
		json1.AppendString("description","A folder to contain test files.");
		// This MIME type makes Drive create a folder rather than a file.
		json1.AppendString("mimeType","application/vnd.google-apps.folder");
		rest.SetMultipartBodyString(json1.emit());
		// Send a multipart POST.  The returned string is the JSON response.
		String jsonResponse = rest.fullRequestMultipart("POST","/upload/drive/v3/files?uploadType=multipart");
		if (rest.get_LastMethodSuccess() != true) {
		    System.out.println(rest.lastErrorText());
		
		}
		else {
		// Any status other than 200, or a failed request, returns null.
		if (rest.get_ResponseStatusCode() != 200) {
		    System.out.println("response status code = " + rest.get_ResponseStatusCode());
		    System.out.println("response status text = " + rest.responseStatusText());
		    System.out.println("response header: " + rest.responseHeader());
		    System.out.println("response JSON: " + jsonResponse);
		    return null;
		}
		else {
		    // When successful, the response body contains the JSON with
		    // meta-data for the created file.
		    json1.Load(jsonResponse);
		    json1.put_EmitCompact(false);
		    System.out.println(json1.emit());
		    System.out.println("fileId: " + json1.stringOf("id"));
		}
		// The id of the new folder, for use as a parent by later calls.
		return json1.stringOf("id");
		}
		return null;
	}
	
}
