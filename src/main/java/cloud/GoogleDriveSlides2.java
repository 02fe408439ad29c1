/*
 * Downloads a Drive file's stored content into <temp>/<name>.pptx and returns that path. It reads
 * the access token from googleDrive.json in the temp folder and sends a single GET whose body goes
 * straight into a file stream. Failures are printed to standard output.
 */
package cloud;

import com.chilkatsoft.CkAuthGoogle;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkRest;
import com.chilkatsoft.CkStream;
import com.chilkatsoft.CkStringBuilder;

import java.io.File;
import java.io.IOException;

public class GoogleDriveSlides2 {

	private String fileId;
	private String name;
	Bean b;
	boolean status=false;
	
	public GoogleDriveSlides2(String fileId,String name,Bean b) {
		this.fileId=fileId;
		this.name = name;
		this.b=b;
	}
	
	
	/**
	 * Returns localPath whether or not the request succeeded; it returns null only when the name
	 * would place the file outside the temp folder.
	 */
	public String downloadSlides(){
		System.out.println("Google Slides download =====");
		System.out.println("Google file Id : "+fileId);
		System.out.println("Google file Name : "+name);
		
		CkJsonObject json = new CkJsonObject();
		json.LoadFile(b.getTempPath()+File.separator+"googleDrive.json");


		CkAuthGoogle gAuth = new CkAuthGoogle();

		gAuth.put_AccessToken(json.stringOf("access_token"));
		System.out.println("google spreadsheet access token : [hidden]");

		CkRest rest = new CkRest();
		rest.Connect("www.googleapis.com",443,true,true);

		rest.SetAuthGoogle(gAuth);

		CkStringBuilder sbPath = new CkStringBuilder();

		sbPath.Append("/drive/v3/files/");
		sbPath.Append(fileId);

		// alt=media asks Drive for the raw file bytes instead of the file's metadata, with no
		// format conversion.
		rest.AddQueryParam("alt", "media");
		
		CkStream fileStream = new CkStream();

		String localPath = b.getTempPath()+File.separator+name+".pptx";
		if (!isInsideFolder(b.getTempPath(), new File(localPath)))
		{
			System.out.println("Presentation file path is outside the temp folder : "+name);
			return null;
		}

		//  Save the presentation to a file...
		fileStream.put_SinkFile(localPath);


		// The stream is registered for an expected status of 200 before the request, because
		// fullRequestNoBody sends the request and reads the response in one call.
		rest.SetResponseBodyStream(200,true,fileStream);
		rest.fullRequestNoBody("GET",sbPath.getAsString());

		if (!(rest.get_LastMethodSuccess() == true))
		{
			System.out.println(rest.lastErrorText());

		}
		

		if (!(rest.get_ResponseStatusCode() == 200))
		{
			System.out.println("response status code = " + rest.get_ResponseStatusCode());
			System.out.println("response status text = " + rest.responseStatusText());
			System.out.println("response header: " + rest.responseHeader());

		}
		
		return localPath;
	}
	
	public boolean getStatus(){
		return status;
	}

	/**
	 * Same canonical-path prefix check as in GoogleDriveSlides; an IOException counts as outside.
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
