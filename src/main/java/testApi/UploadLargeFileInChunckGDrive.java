package testApi;

import cloud.CheckInternetConnection;

import com.chilkatsoft.CkFileAccess;
import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkHttpRequest;
import com.chilkatsoft.CkHttpResponse;
import com.chilkatsoft.CkJsonArray;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkStringBuilder;
import com.chilkatsoft.CkUrl;
import com.chilkatsoft.CkXml;
import com.google.api.client.auth.oauth2.Credential;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JTable;

/*
 * Uploads a file to Google Drive in 10 MB fragments through a resumable upload session.
 * The file is placed under the first entry of the given parents list.
 */
public class UploadLargeFileInChunckGDrive {

	public static Credential authUpload;
	public static String pathofTemp;
	public static JLabel showLabelForStatus;

	/**
	 * Sends one file to Google Drive through a resumable session and updates column 3 of row in t
	 * as fragments go up. authUpload, pathofTemp and showLabelForStatus must be set first, and
	 * listOfParents1 must not be empty. Failures return early after a warning, but network
	 * failures block this thread until a retry succeeds.
	 */
	public static void upload(String fPath, JTable t, int row, List<String> listOfParents1, Logger logger) {
		File f = new File(fPath);
		long fileSize;
		/* Fragment size = 10 MB */
		long fragSize = (10 * 1024 * 1024);
		CkFileAccess fac = new CkFileAccess();
		fileSize = f.length(); /* In bytes */
		// The file is opened only to prove it is readable and is closed straight away; its size
		// comes from f.length().
		boolean successC = fac.OpenForRead(f.toString());
		if (successC == false) {
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
					+ fac.lastErrorText() + System.lineSeparator() + "UploadLargeFileInChunckGDrive");
			return;
		}
		long numFragments;
		fac.FileClose();
		// This is the ceiling of fileSize / fragSize: 25 MB gives 3 fragments, exactly 20 MB gives
		// 2, and an empty file gives 1, so one empty PUT completes its session.
		if ((fileSize % fragSize) == 0 && fileSize > 0) {
			numFragments = (int) (fileSize / fragSize);
		} else {
			numFragments = (int) ((fileSize / fragSize) + 1);
		}
		/* ===Init chilkat vars=== */
		boolean success = false;
		long bytesRemaining;
		long chunkSize;
		CkFileAccess ckFile;
		CkXml partsListXml = null;
		CkXml partsListXml1 = null;
		CkHttp http;
		CkHttpResponse resp;
		CkJsonObject json;
		// Both record files have fixed names under pathofTemp, so every upload shares them.
		String partsListFile = pathofTemp + File.separator + "googleId.xml";
		String partsListFile1 = pathofTemp + File.separator + "google.xml";
		File creteFile = new File(pathofTemp + File.separator + "google.xml");

		/* Create a FileAccess object */
		ckFile = new CkFileAccess();
		/*-------
		 * Now we can initiate the resumable upload. The following code shows how to do this for
		 * a multi-fragment file upload.
		 *
		 * If we only have one fragment, then we don't need to use this resumable upload process..
		 * but still, we can if such behavior is desired.
		 ---------*/

		/* Create a JSON object with one member
		 * named "name", which is the name of the file: name of uploaded file on Google Drive
		 */
		/* ====== Init starts here ======= */
		/* Create a new HTTP object. */
		http = new CkHttp();
		// The token is read once and reused for every request of this upload.
		String access_token = authUpload.getAccessToken();
		long sz = (f.length() / 1024);
		String leng = String.valueOf(f.length());
		/* X-Upload-Content-Length only for resume uploader */
		/* Tell Chilkat to automatically add the "Authorization: Bearer __accessToken__" header to each request. */
		http.put_AuthToken(access_token);
		/* ---- Send the following headers in the initiating request ---- */
		/* Send "X-Upload-Content-Type: application/octet-stream" */
		http.SetRequestHeader("X-Upload-Content-Type", "application/octet-stream");
		/* Send "X-Upload-Content-Length: 1234" to indicate the number of bytes in the file that we're uploading: */
		http.SetRequestHeader("X-Upload-Content-Length", leng);
		/* The body of the POST must contain a JSON string with the name of the file: */
		json = new CkJsonObject();

		json.UpdateString("name", f.getName());
		CkJsonArray parents = json.AppendArray("parents");
		// Only the first parent is sent, so the file ends up in that one folder.
		parents.AddStringAt(-1, listOfParents1.get(0));
		/* Now create a request for the initiating POST. */
		resp = http.PostJson3("https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable", "application/json", json);
		// Waits until the connectivity check passes, then reposts with no limit and no delay until
		// the call itself completes.
		if (http.get_LastMethodSuccess() == false) {
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + " Handling Resumable request issue "
					+ System.lineSeparator() + "UploadLargeFileInChunckGDrive");
			boolean hold = true;
			boolean checkConnection = CheckInternetConnection.check();
			/* checking internet connection */
			while (!checkConnection) {
				checkConnection = CheckInternetConnection.check();
			}
			while (hold) {
				resp = http.PostJson3("https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable", "application/json", json);
				if (http.get_LastMethodSuccess() == false) {
					hold = true;
					continue;
				}
				hold = false;
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + " Handled Resumable request issue "
						+ System.lineSeparator() + "UploadLargeFileInChunckGDrive");
			}
		}
		/* Get the HTTP status code. Anything other than 200 is treated as failure */
		int statusCode = resp.get_StatusCode();
		// Only 200 opens the session; its URI is read from the Location header below.
		if (statusCode != 200) {
			/* This indicates a failure. */
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
					+ " Status code != 200 " + System.lineSeparator() + "UploadLargeFileInChunckGDrive " + http.lastErrorText());
			return;
		}
		/* Save the resumable uploader session URI:
		 *
		 * The Location header contains the URI for uploading the fragments of the file.
		 * It also acts as an ID of progress in the upload.  Any fragments uploaded to this URI
		 * are counted as successful progress towards the upload. To resume an interrupted upload,
		 * this URI should be saved, and each retried fragment should be directed to it.*/
		CkStringBuilder sbSessionUri = new CkStringBuilder();
		sbSessionUri.Append(resp.getHeaderField("Location"));
		/* partsListXml keeps the session for resuming; partsListXml1 records the fragments uploaded so far. */
		/* save the session url to the temporary file googleId.xml */
		String sessionUri = sbSessionUri.getAsString();
		/* xml object create and set root name */
		partsListXml = new CkXml();
		/* if the file already exists it is loaded and extended.
		 * It is removed after uploading finishes.
		 */
		if (ckFile.FileExists(partsListFile)) {
			// Entries from earlier runs are kept, and each call appends one more Part.
			partsListXml.LoadXmlFile(partsListFile);
		}
		/* set name of tag to root */
		partsListXml.put_Tag("session id");
		/* every new part is added as a "Part" child of the same root. */
		CkXml xPart = partsListXml.NewChild("Part", "");
		/* create children holding the session id and the file name. */
		xPart.NewChild2("id", sessionUri);
		xPart.NewChild2("Name", f.getName());
		// The session URI is written to disk before any fragment is sent.
		success = partsListXml.SaveXml(partsListFile);
		if (success == false) {
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + partsListXml.lastErrorText()
					+ System.lineSeparator() + "UploadLargeFileInChunckGDrive");
			return;
		}
		ckFile.FileClose();
		//initialize the xml object
		partsListXml1 = new CkXml();
		/* if the file already exists it is loaded and extended.
		 * It is removed after uploading finishes.
		 */
		if (ckFile.FileExists(partsListFile1)) {
			// Loaded so that new fragment entries are appended to any already there.
			partsListXml1.LoadXmlFile(partsListFile1);
		}

		/* ===CkHttpRequest request usage=== */
		CkHttpRequest req = new CkHttpRequest();
		req.put_ContentType("application/octet-stream");
		req.put_HttpVerb("PUT");

		/* Each fragment is sent in its own PUT request with a matching
		 * "Content-Length" and a "Content-Range" header, e.g. for a 9000 byte file
		 * split into 4000 byte chunks:
		 *
		 * Content-Range: bytes 0-3999/9000
		 * Content-Range: bytes 4000-7999/9000
		 * Content-Range: bytes 8000-8999/9000
		 */
		CkUrl url1 = new CkUrl();
		url1.ParseUrl(sessionUri);
		// Only the path and query are set here; host, port and SSL come from url1 each time a
		// request is sent.
		req.put_Path(url1.pathWithQueryParams());
		req.put_ContentType("application/octet-stream");
		CkStringBuilder sbOffset = new CkStringBuilder();
		CkStringBuilder sbNumBytes = new CkStringBuilder();
		CkStringBuilder sbRange = new CkStringBuilder();
		int i = 0;
		success = req.StreamBodyFromFile(f.getPath());
		if (success == false) {
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + " Stream Body From File Failed."
					+ System.lineSeparator() + "UploadLargeFileInChunckGDrive");
			return;
		}
		/*-------------
		 * excluding already uploaded any one fragments.
		 ---------------*/
		if (i != 0) {
			i = i + 1;
		}
		bytesRemaining = fileSize;
		// At the start of each pass, bytesRemaining equals fileSize - i * fragSize. Only a shorter
		// final fragment switches the expected status to 201.
		for (; i < numFragments; i++) {
			chunkSize = fragSize;
			int expectedStatusCode = 308; /* intermediate */
			/* last chunk */
			if (bytesRemaining < chunkSize) {
				chunkSize = bytesRemaining;
				expectedStatusCode = 201; /* final (final file metadata json will be in the response) */
			}
			String chunkSizeString = String.valueOf(chunkSize);
			/* Stream the next chunk that we will upload. */
			/* Tell CkHttpRequest object to contain the next part of the file for the upload. */
			sbOffset.Clear();
			// fragSize is long, so the offset is computed in long; for i = 2 it is 20971520.
			sbOffset.Append(String.valueOf(i * fragSize));
			sbNumBytes.Clear();
			sbNumBytes.Append(String.valueOf(chunkSize));
			// Each pass replaces the streamed body with just this fragment.
			req.StreamChunkFromFile(f.toString(), sbOffset.getAsString(), sbNumBytes.getAsString());
			/* Send Content-Range
			 *"Content-Range: bytes start-end/total"
			 * start = chunk start byte offset
			 * end = chunk end byte offset
			 * total = size of file
			 */
			sbRange.SetString(chunkSize > 0 ? "bytes start-end/fileSize" : "bytes */fileSize");
			/* replace start */
			int numReplaced = sbRange.Replace("start", String.valueOf(i * fragSize));
			/* replace end */
			numReplaced = sbRange.Replace("end", String.valueOf(i * fragSize + chunkSize - 1));
			/* replace size of file */
			numReplaced = sbRange.Replace("fileSize", String.valueOf(fileSize));
			/* add header */
			req.AddHeader("Content-Range", sbRange.getAsString());
			/* send content length */
			req.AddHeader("Content-Length", chunkSizeString);

			/* Send the HTTP request and wait for the response. */
			CkHttpResponse resp1 = http.SynchronousRequest(url1.host(), url1.get_Port(), url1.get_Ssl(), req);
			// The same request, with the same fragment, is resent until a call completes.
			if (http.get_LastMethodSuccess() == false) {
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + " Handling"
						+ System.lineSeparator() + "UploadLargeFileInChunckGDrive");
				boolean hold = true;
				boolean checkConnection = CheckInternetConnection.check();
				while (!checkConnection) {
					//be in loop for checking internet connection
					checkConnection = CheckInternetConnection.check();
				}
				while (hold) {
					resp1 = http.SynchronousRequest(url1.host(), url1.get_Port(), url1.get_Ssl(), req);
					if (http.get_LastMethodSuccess() == false) {
						hold = true;
						continue;
					}
					logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + " Handled"
							+ System.lineSeparator() + "UploadLargeFileInChunckGDrive");
					hold = false;
				}
			}
			/* save all body result which returns  from response */
			json = new CkJsonObject();
			json.Load(resp1.bodyStr());
			/* If the status is neither the expected one nor 200 (upload complete), send the chunk once more. */
			if (resp1.get_StatusCode() != expectedStatusCode && resp1.get_StatusCode() != 200) {
				resp1 = http.SynchronousRequest(url1.host(), url1.get_Port(), url1.get_Ssl(), req);
				if (http.get_LastMethodSuccess() == false) {
					logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + " Handling"
							+ System.lineSeparator() + "UploadLargeFileInChunckGDrive");
					boolean hold = true;
					boolean checkConnection = CheckInternetConnection.check();
					while (!checkConnection) {
						//be in loop for checking internet connection
						checkConnection = CheckInternetConnection.check();
					}
					while (hold) {
						resp1 = http.SynchronousRequest(url1.host(), url1.get_Port(), url1.get_Ssl(), req);
						if (http.get_LastMethodSuccess() == false) {
							hold = true;
							continue;
						}
						logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
								+ " Handled" + System.lineSeparator()
								+ "UploadLargeFileInChunckGDrive");
						hold = false;

					}
				}
				if (resp1.get_StatusCode() == 200) {
					break;
				}
				if (resp1.get_StatusCode() != expectedStatusCode) {
					logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
							+ " Status code " + resp1.get_StatusCode() + System.lineSeparator()
							+ "UploadLargeFileInChunckGDrive");
					return;
				}
			}
			/* setting progress status bar name */
			int percentage;
			// (i + 1) * 100 / numFragments uses integer division; with 3 fragments this gives 33,
			// 66 and 100.
			percentage = ((int) (((i + 1) * 100) / numFragments));
			showLabelForStatus.setText(String.valueOf(percentage) + " %");

			/* record the uploaded fragment in a file in case of a network error */
			partsListXml1.NewChildInt2("Parts", i); /* added i for number of already uploaded fragments*/
			boolean success1 = partsListXml1.SaveXml(partsListFile1);
			if (success1 == false) {
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
						+ System.lineSeparator() + "UploadLargeFileInChunckGDrive");
				return;
			}
			/* update the uploaded size shown in the table */
			bytesRemaining = (bytesRemaining - chunkSize);
			long updateSize = fileSize;
			// updateSize is the number of bytes sent so far; after two 10 MB fragments of a 25 MB
			// file it is 20971520.
			updateSize = (updateSize - bytesRemaining);
			t.setValueAt(GetSizeInFormat.getSize(fileSize) + " (" + GetSizeInFormat.getSize(updateSize) + "/"
					+ GetSizeInFormat.getSize(fileSize) + ")", row, 3);
		}
		showLabelForStatus.setText("");
		// The record files are deleted only after the loop ends; every early return leaves them on
		// disk.
		File f1 = new File(partsListFile);
		f1.delete();
		f = new File(partsListFile1);
		f.delete();
	}
}
