/*
 * Downloads the raw content of one Google Drive file, chosen by id, into the temp folder as
 * <name>.doc and returns that path. The constructor keeps the id, name and bean. downloadDoc reads
 * the access token from googleDrive.json in the temp path, checks the target with
 * isWithinTempPath, then sends one GET.
 */
package cloud;

import com.chilkatsoft.CkAuthGoogle;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkRest;
import com.chilkatsoft.CkStream;
import com.chilkatsoft.CkStringBuilder;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class GoogleDocDownload2 {
	
	private String fileId;
	private String name;
	Bean b;
	boolean status = false;

	public GoogleDocDownload2(String id, String name, Bean bean) {
		this.fileId = id;
		this.name = name;
		this.b = bean;
	}

	public String downloadDoc() {
		System.out.println("Google doc download =====");
		System.out.println("Google file Id : "+ fileId);
		System.out.println("Google file Name : " + name);
		
		CkJsonObject json = new CkJsonObject();
			
		json.LoadFile(b.getTempPath() + File.separator + "googleDrive.json");
		
		boolean success = true;
		
		CkAuthGoogle gAuth = new CkAuthGoogle();
		gAuth.put_AccessToken(json.stringOf("access_token"));
		
		CkRest rest = new CkRest();

		//  Connect to the REST server.
		boolean bAutoReconnect = true;
		success = rest.Connect("www.googleapis.com",443,true,bAutoReconnect);

		rest.SetAuthGoogle(gAuth);
		
		CkStringBuilder sbPath = new CkStringBuilder();
		sbPath.Append("/drive/v3/files/");
		sbPath.Append(fileId);
		
		// alt=media asks Drive for the file bytes rather than its JSON metadata.
		rest.AddQueryParam("alt", "media");
		
		//  A 200 response body is written straight to the file through this stream.
		CkStream fileStream = new CkStream();
		
		File targetFile = new File(b.getTempPath() + File.separator + name + ".doc");
		// A name whose .. segments lead out of the temp folder makes the method disconnect and
		// return null before any request is sent.
		if (!isWithinTempPath(targetFile)) {
			System.out.println("File path is outside the temp folder : " + name);
			rest.Disconnect(0);
			return null;
		}
		
		fileStream.put_SinkFile(b.getTempPath() + File.separator + name + ".doc");
		// Only the body of a 200 reply goes to the file; the true argument lets the stream close
		// when done.
		rest.SetResponseBodyStream(200, true, fileStream);
		
		boolean done = true;
		
		rest.fullRequestNoBody("GET",sbPath.getAsString());
	    if (!rest.get_LastMethodSuccess())
	    {
	    	System.out.println(rest.lastErrorText());
	    }

	    //  Did we get the response w/ success (status code == 200)?
	    if (rest.get_ResponseStatusCode() != 200)
	    {
	        System.out.println("response status code = " + rest.get_ResponseStatusCode());
	        System.out.println("response status text = " + rest.responseStatusText());

	        //  Show the response header from the last request/response transaction..
	        System.out.println("response header: " + rest.responseHeader());
	    }

	    rest.Disconnect(0);

	    // The same path is returned whether or not the request succeeded; only the null above
	    // marks a rejected name.
	    return b.getTempPath() + File.separator + name + ".doc";
        
	}
	
	/**
	 * The same rule as in GoogleDocDownload applies: the normalised absolute path must lie
	 * strictly inside the temp folder.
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
	
	/**
	 * Returns the status field, which starts false.
	 */
	public boolean getStatus() {
		return status;
		
	}

}
