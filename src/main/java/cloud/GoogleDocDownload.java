/*
 * Exports a Google Docs document from Google Drive as a Word Open XML file into the temp folder
 * and passes the local copy to OneDriveUpload2Resume. The constructor stores the tree node,
 * destination folder name, upload helper and table row. downloadDoc and downloadIt each build a
 * local path from these, check it with isWithinTempPath, download, and call upload.uploadFile only
 * on success. downloadDoc reads the Google token from a JSON file and uses the REST client;
 * downloadIt takes the token as an argument and uses one HTTP download.
 */
package cloud;

import com.chilkatsoft.CkAuthGoogle;
import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkRest;
import com.chilkatsoft.CkStream;
import com.chilkatsoft.CkString;
import com.chilkatsoft.CkStringBuilder;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Logger;

import javax.swing.JFrame;

public class GoogleDocDownload {
	
	Bean b;
	/**
	 * Starts true; downloadDoc only ever sets it to false, and its value at the end decides
	 * whether the upload runs and what is returned.
	 */
	boolean status = true;
	Logger logger;
	MainFrame mf;
	CustomTreeNode ctNode;
	String destinationFolderName;
	OneDriveUpload2Resume upload;
	int currentRow;
	/**
	 * The local file handed to the upload, set by downloadDoc or downloadIt from the chosen path.
	 */
	File f;
	public GoogleDocDownload(JFrame m, Bean b, Logger logger, CustomTreeNode ctNode, String destinationFolderName,
			OneDriveUpload2Resume upload, int currentRow) {
		this.b = b;
		this.logger = logger;
		this.ctNode = ctNode;
		this.upload = upload;
		this.currentRow = currentRow;
		this.destinationFolderName = destinationFolderName;
		this.mf = (MainFrame)m;
	}

	public boolean downloadDoc() {
		CkJsonObject json = new CkJsonObject();
		
		// With no destination user id yet, the source account name becomes that id, so this call
		// and later ones read the same token file, <tmpdir>/Google Drive/<name>.json.
		if(GoogleDriveCredentials.getDestinationUserId() == null) {
			GoogleDriveCredentials.setDestinationUserId(MainFrame.sourceAccountName);
			json.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive"+ File.separator + MainFrame.sourceAccountName+".json");
		}
		else {
			
			json.LoadFile(System.getProperty("java.io.tmpdir") + File.separator +"Google Drive"+ File.separator +GoogleDriveCredentials.getDestinationUserId()+".json");
		}
		
		boolean success = true;
		
		CkAuthGoogle gAuth = new CkAuthGoogle();
		gAuth.put_AccessToken(json.stringOf("access_token"));
		
		CkRest rest = new CkRest();

		//  Connect to the REST server.
		boolean bAutoReconnect = true;
		success = rest.Connect("www.googleapis.com",443,true,bAutoReconnect);

		rest.SetAuthGoogle(gAuth);
		
		// The export endpoint converts the document to the format named in mimeType, here Word
		// .docx.
		rest.AddQueryParam("mimeType", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		
		//  Send the export request; the response is read separately below.
		success = rest.SendReqNoBody("GET", "/drive/v3/files/"+ ctNode.filepath +"/export");
		
		if (!success) {
			status =false;
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+". GET request failed in Google Drive Download for exporting Doc file." + rest.lastErrorText()+ System.lineSeparator());
		    System.out.println(rest.lastErrorText());
		    
		    
		}

		//  Get the response, if you want to see the header..
		int statusCode = rest.ReadResponseHeader();
		// ReadResponseHeader returns the HTTP status, or a negative value when reading fails. That
		// case, like any code other than 200, clears status so the upload is skipped.
		if (statusCode < 0) {
			status = false;
		    System.out.println(rest.lastErrorText());
		}

		if (statusCode != 200) {
			status = false;
		    System.out.println("Received error response code: " + statusCode);
		    //  If there is a response body, it should be found here..
		    CkStringBuilder sbErrResponse = new CkStringBuilder();
		    // The error reply body is read into sbErrResponse before the header is printed.
		    success = rest.ReadRespSb(sbErrResponse);
		    //  Report the error for debugging purposes.
		    if (!success) {
		    	status = false;
				System.out.println(rest.lastErrorText());
			}
		    //  If the response failed, then it might be useful to know about the response header...
		    System.out.println(rest.lastErrorText());
			

			CkString response = new CkString();
			rest.get_ResponseHeader(response);
			System.out.println("Response of request : " + response.getString());
				
			rest.ReadResponseHeader();
				
			System.out.println("Response body here : " + rest.readRespBodyString());

			
			// Only a 403 is written to the log; other error codes go to the console alone.
			if(statusCode == 403) {
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+". GET request failed in Google Drive Download for exporting Doc file. Response code = "+ statusCode + System.lineSeparator());
			}
		}

		CkStream respBodyStream = new CkStream();
		//  The response body is streamed to a file.
		int num = 0;
		File tempFile = null;
		
		// The literal rootFile marks a file that goes straight under the destination folder. Any
		// other value is a relative folder path placed between the destination folder and the file
		// name.
		if (ctNode.pathOfFile.equals("rootFile")) {
			String backUpPath = b.getTempPath()+File.separator+ destinationFolderName + "";
			String returnPath = b.getTempPath() + File.separator + destinationFolderName
					+ File.separator + ctNode.name + ".docx";
			String localPath = b.getTempPath() + File.separator + destinationFolderName
					+ File.separator + ctNode.name + ".docx";
			tempFile = new File(b.getTempPath() + File.separator + destinationFolderName
					+ File.separator + ctNode.name +  ".docx");
			// Picks a free name by counting up: if Report.docx exists, Report(1).docx is tried,
			// then Report(2).docx, until no file has the name.
			while (tempFile.exists()) {
				num++;
				tempFile = new File(b.getTempPath() + File.separator + destinationFolderName
						+ File.separator + ctNode.name + "(" + num + ").docx");
			}

			// f and tempFile name the same file: the reply body is written to tempFile and f is
			// what gets uploaded.
			localPath = tempFile.getPath();
			f = new File(localPath);

		}

		else {
			String backUpPath = b.getTempPath() + File.separator + destinationFolderName
					+ File.separator + ctNode.pathOfFile;

			tempFile = new File(b.getTempPath() + File.separator + destinationFolderName
					+ File.separator + ctNode.pathOfFile + File.separator + ctNode.name
					+ ".docx");
			String returnPath = b.getTempPath() + File.separator + destinationFolderName
					+ File.separator + ctNode.pathOfFile + File.separator + ctNode.name
					+ ".docx";
			String localPath = b.getTempPath() + File.separator + destinationFolderName
					+ File.separator + ctNode.pathOfFile + File.separator + ctNode.name
					+ ".docx";

			while (tempFile.exists()) {
				num++;
				tempFile = new File(b.getTempPath() + File.separator + destinationFolderName
						+ File.separator + ctNode.pathOfFile + File.separator + ctNode.name
						+ "(" + num + ").docx");
			}

			localPath = tempFile.getPath();
			f = new File(localPath);
			
		}
		
		// A target that leaves the temp folder, for example through .. segments in the name or
		// folder path, ends the call with false before anything is written or uploaded.
		if (!isWithinTempPath(tempFile) || !isWithinTempPath(f)) {
			status = false;
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+". Doc file path is outside the temp folder." + System.lineSeparator() + " File Name : " + ctNode.name);
			return status;
		}
		
		 String fName = tempFile.getAbsolutePath();
		
		fName.replace('/', '\\');

		System.out.println(fName);
		// The sink makes ReadRespBodyStream write the remaining reply body into this file; passing
		// true lets it close the stream when done.
		respBodyStream.put_SinkFile(fName);
		//  Stream the response body to the file.
		success = rest.ReadRespBodyStream(respBodyStream,true);
		if (!success) {
			status =false;
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+". Stream of Doc file failed." + statusCode + System.lineSeparator() + " File Name : " + ctNode.name);
		    System.out.println(rest.lastErrorText());
		}
		
		// The upload runs only if none of the checks above set status to false.
		if(status) {
			upload.uploadFile(f, currentRow, ctNode.pathOfFile, destinationFolderName, ctNode.fileSize);
		}
		
		return status;
	}
	
	
	
	/**
	 * Takes the target paths from ctNode, set in the constructor, and the token from the
	 * arguments. Downloads the Word Open XML export, as downloadDoc does, with a plain HTTP GET
	 * to localPath, then uploads f.
	 */
	public boolean downloadIt(String token, CustomTreeNode root) {
		System.out.println("in download it : ");
		File tempFile=null;
		boolean downloadItStatus = true;
		String localPath;
		// Here the local name ends in .doc and no numbered name is sought, so the path is fixed by
		// the node and destination folder.
		if (ctNode.pathOfFile.equals("rootFile")) {
			String backUpPath = b.getTempPath()+File.separator+ destinationFolderName + "";
			String returnPath = b.getTempPath() + File.separator + destinationFolderName
					+ File.separator + ctNode.name + ".doc";
			localPath = b.getTempPath() + File.separator + destinationFolderName
					+ File.separator + ctNode.name + ".doc";
			tempFile = new File(b.getTempPath() + File.separator + destinationFolderName
					+ File.separator + ctNode.name +  ".doc");

			f = new File(localPath);

		}

		else {
			String backUpPath = b.getTempPath() + File.separator + destinationFolderName
					+ File.separator + ctNode.pathOfFile;

			tempFile = new File(b.getTempPath() + File.separator + destinationFolderName
					+ File.separator + ctNode.pathOfFile + File.separator + ctNode.name
					+ ".doc");
			String returnPath = b.getTempPath() + File.separator + destinationFolderName
					+ File.separator + ctNode.pathOfFile + File.separator + ctNode.name
					+ ".doc";
			localPath = b.getTempPath() + File.separator + destinationFolderName
					+ File.separator + ctNode.pathOfFile + File.separator + ctNode.name
					+ ".doc";

			f = new File(localPath);
		}
		
		// Returns false before any request if the path leaves the temp folder.
		if (!isWithinTempPath(f)) {
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+". Doc file path is outside the temp folder." + System.lineSeparator() + " File Name : " + ctNode.name);
			downloadItStatus = false;
			return downloadItStatus;
		}
		
		CkHttp http = new CkHttp();

        // The OAuth2 access token is set on the
        // Authorization header by simply setting the AuthToken property:
        http.put_AuthToken(token);

        String localFilePath = localPath;

        // The export mimeType goes in the query string, and Download writes the reply to
        // localFilePath.
        http.Download("https://www.googleapis.com/drive/v3/files/" + ctNode.filepath + "/export?mimeType=application/vnd.openxmlformats-officedocument.wordprocessingml.document",localFilePath);

        // At this point, the streaming download results are available...
        if (http.get_LastMethodSuccess() != true) {
            logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+". (LastMethodSuccess)GoogleSpreadsheetDownload 1D to 1D  ." + System.lineSeparator() + http.lastErrorText());
            downloadItStatus = false;
            return downloadItStatus;
        }

        else if(http.get_LastStatus()!=200) {
        // A transfer that completes with any status other than 200 also counts as failure and
        // skips the upload.
        logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+". (LastMethodSuccess)GoogleSpreadsheetDownload 1D to 1D  . Response Status Code = "+ http.get_LastStatus() + System.lineSeparator());
        downloadItStatus = false;
        return downloadItStatus;
      }
		
		if(downloadItStatus)
			upload.uploadFile(f, currentRow, ctNode.pathOfFile, destinationFolderName, ctNode.fileSize);
	
	return downloadItStatus;
}
	
	/**
	 * Turns both paths into absolute, normalised form, so .. segments are folded before the test.
	 * With temp path /tmp/app, /tmp/app/x/../a.doc becomes /tmp/app/a.doc and passes, while
	 * /tmp/app/../b.doc becomes /tmp/b.doc and fails. startsWith compares whole name parts, so
	 * /tmp/app2/a.doc also fails. The temp folder itself is refused, and an unparseable path gives
	 * false.
	 */
	private boolean isWithinTempPath(File file) {
		try {
			Path base = Paths.get(b.getTempPath() + File.separator).toAbsolutePath().normalize();
			Path target = file.toPath().toAbsolutePath().normalize();
			return target.startsWith(base) && !target.equals(base);
		} catch (InvalidPathException e) {
			return false;
		}
	}
}
