/*
 * Exports one Google Slides file as .pptx into the destination folder under the temp path and, on
 * success, uploads it to a Drive folder through GoogleUpload. The request, header and error
 * handling match GoogleDriveSlides. The differences are that the destination folder id is read
 * from a CSV file beside the download and that the upload method is chosen by file size. The
 * status field starts true, is cleared by each failing check, and is returned. Uploaded files that
 * still exist afterwards are added to the MainFrame's remainingFile collection.
 */
package cloud;

import com.chilkatsoft.CkAuthGoogle;
import com.chilkatsoft.CkCsv;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkRest;
import com.chilkatsoft.CkStream;
import com.chilkatsoft.CkString;
import com.chilkatsoft.CkStringBuilder;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JFrame;

public class GoogleDriveSlidesForGoogle {

	Bean b;
	boolean status=true;
	Logger logger;
	MainFrame mf;
	CustomTreeNode ctNode;
	GoogleUpload upload;
	int currentRow;
	String destinationFolderName;

	/**
	 * The parent must be a MainFrame; it is kept because its remainingFile collection is updated
	 * after uploads.
	 */
	public GoogleDriveSlidesForGoogle(JFrame parent,Bean bean,Logger logger,CustomTreeNode ctNode,String destinationFolderName,GoogleUpload upload,int currentRow) {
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
		// A missing destination user is set to the source account name before the token file is
		// chosen, which changes the shared credentials for later calls as well.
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

		// Requests the Office Open XML (.pptx) export of the native Slides file.
		rest.AddQueryParam("mimeType", "application/vnd.openxmlformats-officedocument.presentationml.presentation");


		success = rest.SendReqNoBody("GET","/drive/v3/files/"+ctNode.filepath+"/export");

		if (success != true) {
			status=false;
			logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". GET request failed in Google Drive Download for exporting Presentation file."+rest.lastErrorText()+System.lineSeparator());
			System.out.println(rest.lastErrorText());
		}



		// A negative code also fails the != 200 test below, so the error branch runs for it as
		// well.
		int statusCode = rest.ReadResponseHeader();
		if (statusCode < 0) {
			status=false;
			System.out.println(rest.lastErrorText());
		}
		// Non-200 responses are logged and clear status; execution still reaches the stream step.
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

			if(statusCode == 403){
				logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". GET request failed in Google Drive Download for exporting Presentation file. Response code = "+statusCode+System.lineSeparator());

			}

		}

		CkStream respBodyStream = new CkStream();
		String localPath ;
		File tempFile = null;
		File localFile = null;
		File pathForId = null;
		
		// For root nodes the id CSV is named after the destination folder and sits inside it, e.g.
		// /t/Backup/Backup.csv. For nested nodes it is named after the last folder of pathOfFile,
		// e.g. pathOfFile A/B gives /t/Backup/A/B/B.csv.
		if(ctNode.pathOfFile.equals("rootFile")){
			localPath = b.getTempPath()+File.separator+destinationFolderName+File.separator+ctNode.name+".pptx";
			
			tempFile = new File(b.getTempPath()+File.separator+destinationFolderName+File.separator+ctNode.name+".pptx");
			
			pathForId = new File(b.getTempPath()+File.separator+destinationFolderName+File.separator+destinationFolderName+".csv");
			
			localFile = new File(localPath);
			
		}
		else{
			tempFile = new File(b.getTempPath()+File.separator+destinationFolderName+File.separator+ctNode.pathOfFile+ File.separator+ctNode.name+".pptx");
			localPath = b.getTempPath()+File.separator+destinationFolderName+File.separator+ctNode.pathOfFile+ File.separator+ctNode.name+".pptx";
			
			File getName = new File(b.getTempPath()+File.separator+destinationFolderName+File.separator+ctNode.pathOfFile);
			
			pathForId = new File(getName.getPath()+File.separator+getName.getName()+".csv");
			
			localFile = new File(localPath);
			
		}
		



		// Both the sink path and the upload path must resolve inside the temp folder before
		// anything is written.
		if(!isInsideFolder(b.getTempPath(), tempFile) || !isInsideFolder(b.getTempPath(), localFile)){
			status=false;
			logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". Presentation file path is outside the temp folder."+System.lineSeparator()+" File Name : "+ctNode.name);
			return status;
		}

		String fName = tempFile.getAbsolutePath();
		fName.replace('/', '\\');



		System.out.println(fName);
		respBodyStream.put_SinkFile(fName);
		// The body is written to tempFile, which in both branches is the same path as localFile,
		// so the size checks below measure the downloaded file.
		success = rest.ReadRespBodyStream(respBodyStream, true);


		if (success != true) {
			status=false;
			logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". Stream of Presentation file failed."+statusCode+System.lineSeparator()+" File Name : "+ctNode.name);
			System.out.println(rest.lastErrorText());
		}



		if(status){
			
			// The folder's CSV file holds the destination folder id in its first cell
			CkCsv csvFile = new CkCsv();
			csvFile.LoadFile(pathForId.getPath());
			
			String id = csvFile.getCell(0, 0);
			
			
			// The size picks the upload method. Above 20971520 bytes (20 MiB) uses uploadFile, and
			// between 2097152 (2 MiB) and 20 MiB uses uploadFile3. Anything else, including a file
			// of exactly 2097152 or exactly 20971520 bytes, uses uploadFile2 with the node's
			// recorded size. Example: a 5 MiB file goes to uploadFile3.
			if(localFile.length() > 20971520 ){
				
				upload.uploadFile(localFile,id,currentRow);
				// Each branch adds the file to remainingFile only if it still exists after the
				// upload call returns.
				if(localFile.exists()){
					mf.remainingFile.add(localFile);
				}
				
			}
			else if(localFile.length() > 2097152 && localFile.length() < 20971520){
				
				upload.uploadFile3(localFile,id,currentRow);
				if(localFile.exists()){
					mf.remainingFile.add(localFile);
				}
			}
			else{
				upload.uploadFile2(localFile,id,currentRow,ctNode.fileSize);
				if(localFile.exists()){
					mf.remainingFile.add(localFile);
				}
			}
			
		}
		
		return status;
	}

	/**
	 * Returns true only when the canonical target lies strictly below the canonical base; the
	 * appended separator stops /t/ab from matching the base /t/a.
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
