/*
 * Exports one Google Slides file from Drive as a .pptx into the temp folder tree and, if it
 * succeeds, passes the file to the OneDriveUpload2Resume uploader. downloadSlides loads a stored
 * access token and sends the export GET. It then reads the response header, checks that the target
 * paths stay under the temp folder, and streams the body into the file. The status field starts
 * true, is only ever cleared along the way, and is what the method returns.
 */
package cloud;

import com.chilkatsoft.CkAuthGoogle;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkRest;
import com.chilkatsoft.CkStream;
import com.chilkatsoft.CkString;
import com.chilkatsoft.CkStringBuilder;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * Holds the context for one export: the tree node, the uploader, the table row handed on to it,
 * and the destination folder name under the temp path.
 */
public class GoogleDriveSlides {

	Bean b;
	boolean status=true;
	Logger logger;
	MainFrame mf;
	CustomTreeNode ctNode;
	OneDriveUpload2Resume upload;
	int currentRow;
	String destinationFolderName;

	/**
	 * The parent frame is cast to MainFrame without a check, so passing any other JFrame throws
	 * ClassCastException here.
	 */
	public GoogleDriveSlides(JFrame parent,Bean bean,Logger logger,CustomTreeNode ctNode,String destinationFolderName,OneDriveUpload2Resume upload,int currentRow) {
		this.b=bean;
		this.logger=logger;
		this.ctNode=ctNode;
		this.upload=upload;
		this.currentRow=currentRow;
		this.destinationFolderName=destinationFolderName;
		this.mf=(MainFrame)parent;

	}

	public boolean downloadSlides(){

		CkJsonObject json = new CkJsonObject();
		// When no destination user is set yet, the source account name is stored as the
		// destination user, so this call and later ones read the same token file, <tmpdir>/Google
		// Drive/<user>.json.
		if(GoogleDriveCredentials.getDestinationUserId() == null ){
			GoogleDriveCredentials.setDestinationUserId(MainFrame.sourceAccountName);

			json.LoadFile(System.getProperty("java.io.tmpdir")+File.separator+"Google Drive"+File.separator+MainFrame.sourceAccountName+".json");

		}
		else {

			json.LoadFile(System.getProperty("java.io.tmpdir")+File.separator+"Google Drive"+File.separator+GoogleDriveCredentials.getDestinationUserId()+".json");
		}
		boolean success = true;


		CkAuthGoogle gAuth = new CkAuthGoogle();

		gAuth.put_AccessToken(json.stringOf("access_token"));
		System.out.println("google spreadsheet access token : [hidden]");

		CkRest rest = new CkRest();

		//  Connect using TLS.
		boolean bAutoReconnect = true;
		success = rest.Connect("www.googleapis.com",443,true,bAutoReconnect);

		//  Provide the authentication credentials (i.e. the access token)
		rest.SetAuthGoogle(gAuth);

		// The export endpoint converts the native Slides file into the format named by mimeType,
		// here the Office Open XML presentation (.pptx).
		rest.AddQueryParam("mimeType", "application/vnd.openxmlformats-officedocument.presentationml.presentation");


		// SendReqNoBody only sends the request; the header and body are read separately below,
		// which lets the body be streamed straight to disk.
		success = rest.SendReqNoBody("GET","/drive/v3/files/"+ctNode.filepath+"/export");

		if (success != true) {
			status=false;
			logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". GET request failed in Google Drive Download for exporting Presentation file."+rest.lastErrorText()+System.lineSeparator());
			System.out.println(rest.lastErrorText());
		}



		// A negative value means the headers could not be read. For a non-200 code the error body
		// is read and logged and status is cleared, but the method still goes on to the stream step.
		int statusCode = rest.ReadResponseHeader();
		if (statusCode < 0) {
			status=false;
			System.out.println(rest.lastErrorText());
		}
		if (statusCode != 200) {
			status=false;

			System.out.println("Received error response code: "+ statusCode);

			CkStringBuilder sbErrResponse = new CkStringBuilder();
			success = rest.ReadRespSb(sbErrResponse);
			if (success != true) {
				status=false;
				logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". GET request failed in Google Drive Download for exporting Presentation file."+System.lineSeparator()+" File Name : "+rest.lastErrorText());
				System.out.println(rest.lastErrorText());
			}
			System.out.println(rest.lastErrorText());

			//  The error response body is expected to be text (not binary data)
			CkString response = new CkString();
			rest.get_ResponseHeader(response);
			System.out.println("Response of request : "+response.getString());
			System.out.println("Response body here : "+rest.readRespBodyString());

			// A 403 also goes to the warning log with its code; other non-200 codes reach only
			// standard output.
			if(statusCode == 403){
				logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". GET request failed in Google Drive Download for exporting Presentation file. Response code = "+statusCode+System.lineSeparator());

			}

		}

		CkStream respBodyStream = new CkStream();
		String localPath ;
		File tempFile = null;
		File localFile;
		
		// Nodes marked "rootFile" go directly under the destination folder; others go under
		// destination folder/pathOfFile. Example: temp /t, folder Backup, name Deck gives
		// /t/Backup/Deck.pptx.
		if(ctNode.pathOfFile.equals("rootFile")){
			localPath = b.getTempPath()+File.separator+destinationFolderName+File.separator+ctNode.name+".pptx";
			
			tempFile = new File(b.getTempPath()+File.separator+destinationFolderName+File.separator+ctNode.name+".pptx");
			// If that file already exists, the sink moves to the temp root, e.g. /t/Deck.pptx,
			// while localFile keeps the folder path.
			if(tempFile.exists()){
				
				tempFile = new File(b.getTempPath()+File.separator+ctNode.name+".pptx");
				
			}
			
			localFile = new File(localPath);
			
		}
		else{
			tempFile = new File(b.getTempPath()+File.separator+destinationFolderName+File.separator+ctNode.pathOfFile+ File.separator+ctNode.name+".pptx");
			localPath = b.getTempPath()+File.separator+destinationFolderName+File.separator+ctNode.pathOfFile+ File.separator+ctNode.name+".pptx";
			
			if(tempFile.exists()){
				tempFile = new File(b.getTempPath()+File.separator+destinationFolderName+File.separator+ctNode.pathOfFile+ File.separator+ctNode.name+".pptx");
			}
			
			localFile = new File(localPath);
			
		}
		



		// Both candidate paths are checked because a name or pathOfFile containing .. could
		// resolve outside the temp folder; the connection is closed before this early return.
		if(!isInsideFolder(b.getTempPath(), tempFile) || !isInsideFolder(b.getTempPath(), localFile)){
			status=false;
			logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". Presentation file path is outside the temp folder."+System.lineSeparator()+" File Name : "+ctNode.name);
			rest.Disconnect(0);
			return status;
		}

		String fName = tempFile.getAbsolutePath();
		fName.replace('/', '\\');



		System.out.println(fName);
		respBodyStream.put_SinkFile(fName);
		success = rest.ReadRespBodyStream(respBodyStream, true);
		rest.Disconnect(0);


		if (success != true) {
			status=false;
			logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". Stream of Presentation file failed."+statusCode+System.lineSeparator()+" File Name : "+ctNode.name);
			System.out.println(rest.lastErrorText());
		}



		// The uploader receives tempFile, the file that was actually written, together with the
		// row, the relative path, the folder name and the node's size.
		if(status){
			upload.uploadFile(tempFile,currentRow,ctNode.pathOfFile,destinationFolderName,ctNode.fileSize);
		}
		
		return status;
	}

	/**
	 * Canonical paths resolve .. and symbolic links before the comparison. The trailing separator
	 * keeps /t/data2/x from passing as inside /t/data. The base itself and any IOException both
	 * count as outside.
	 */
	private static boolean isInsideFolder(String basePath, File file) {
		try {
			String base = new File(basePath).getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
}
