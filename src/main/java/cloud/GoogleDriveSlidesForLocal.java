/*
 * Exports one Google Slides file as .pptx and keeps it on local disk under the temp path, with no
 * upload step. The token lookup, export request and response checks follow GoogleDriveSlides. The
 * local path mirrors the node's pathOfFile below the temp folder and missing folders are created.
 * An existing file is not overwritten, because a numbered name is chosen instead. The return value
 * is the status field, true only if no check cleared it.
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

public class GoogleDriveSlidesForLocal {

	Bean b;
	boolean status=true;
	Logger logger;
	MainFrame mf;
	CustomTreeNode ctNode;
	OneDriveUpload2Resume upload;
	int currentRow;
	String destinationFolderName;

	/**
	 * Takes no uploader, since the file stays local; the parent must be a MainFrame because of the
	 * cast.
	 */
	public GoogleDriveSlidesForLocal(JFrame parent,Bean bean,Logger logger,CustomTreeNode ctNode,String destinationFolderName,int currentRow) {
		this.b=bean;
		this.logger=logger;
		this.ctNode=ctNode;
		this.currentRow=currentRow;
		this.destinationFolderName=destinationFolderName;
		this.mf=(MainFrame)parent;

	}

	public boolean downloadSlides(){

		CkJsonObject json = new CkJsonObject();
		// The null check also writes the source account name into the shared credentials, so it
		// becomes the destination user for later calls.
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

		// Asks the export endpoint for the .pptx rendering of the Slides file.
		rest.AddQueryParam("mimeType", "application/vnd.openxmlformats-officedocument.presentationml.presentation");


		success = rest.SendReqNoBody("GET","/drive/v3/files/"+ctNode.filepath+"/export");

		if (success != true) {
			status=false;
			logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". GET request failed in Google Drive Download for exporting Presentation file."+rest.lastErrorText()+System.lineSeparator());
			System.out.println(rest.lastErrorText());
		}



		// Negative codes, meaning the headers could not be read, also take the != 200 branch.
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
		File tempFile = null;
		// Root nodes land directly in the temp folder rather than under a destination folder.
		if(ctNode.pathOfFile.equals("rootFile")){
			b.getTempPath();
			tempFile = new File(b.getTempPath()+File.separator+ctNode.name+".pptx");
			int copy = 1;
			// Picks the first free name: with Deck.pptx and Deck(1).pptx present, the loop ends at
			// Deck(2).pptx, so earlier downloads are kept.
			while(tempFile.exists()){
				
				tempFile = new File(b.getTempPath()+File.separator+ctNode.name+"("+(copy++)+").pptx");
				
			}	
			
		}
		else{
			
			String backUpPath = b.getTempPath()+File.separator+ctNode.pathOfFile;
			File checkForPth = new File(backUpPath);
			
			// The folder is created only when it is missing and its canonical path stays inside
			// the temp folder; mkdirs builds every missing parent, so pathOfFile A/B creates both
			// A and B.
			if(!checkForPth.exists() && isInsideFolder(b.getTempPath(), checkForPth)){
				
				checkForPth.mkdirs();
			}
			tempFile = new File(b.getTempPath()+File.separator+ctNode.pathOfFile+ File.separator+ctNode.name+".pptx");
			
			int copy = 1;
			// Same numbering as the root case, applied inside the node's subfolder.
			while(tempFile.exists()){
				tempFile = new File(b.getTempPath()+File.separator+ctNode.pathOfFile+ File.separator+ctNode.name+"("+(copy++)+").pptx");
			}
		}
		



		// The check runs after numbering, so the final chosen name is the one validated; the
		// download is refused if that name resolves outside the temp folder.
		if(!isInsideFolder(b.getTempPath(), tempFile)){
			status=false;
			logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". Presentation file path is outside the temp folder."+System.lineSeparator()+" File Name : "+ctNode.name);
			return status;
		}

		String fName = tempFile.getAbsolutePath();
		fName.replace('/', '\\');



		System.out.println(fName);
		respBodyStream.put_SinkFile(fName);
		// The sink is set just before the body is read, so the bytes go straight into the chosen
		// file.
		success = rest.ReadRespBodyStream(respBodyStream, true);


		if (success != true) {
			status=false;
			logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". Stream of Presentation file failed."+statusCode+System.lineSeparator()+" File Name : "+ctNode.name);
			System.out.println(rest.lastErrorText());
		}

		return status;
	}

	/**
	 * Compares canonical paths with a trailing separator on the base; a path equal to the base, or
	 * an IOException, yields false.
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
