package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkHttpResponse;
import com.chilkatsoft.CkJsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.FileHandler;
import java.util.logging.SimpleFormatter;

import javax.swing.JFrame;

public class CreateFolderOneDrive {
	static {  try {
        // Create a log file handler in the temp directory with a simple formatter
        FileHandler fh = new FileHandler(System.getProperty("java.io.tmpdir") + File.separator + "chilkat.log");
        SimpleFormatter formatter = new SimpleFormatter();  
        
        fh.setFormatter(formatter);
        fh.close();

    } catch (SecurityException e) {  
        e.printStackTrace();  
    } catch (IOException e) {
        e.printStackTrace();  
    }
    // Extract the bundled native library to the temp directory and load it
    try 
    {
        // The native library is copied out of the jar into the temp directory because System.load
        // needs a real file path. An existing copy is overwritten each time.
        InputStream in = MainFrame.class.getResourceAsStream("/chilkat.dll");
        byte[] buffer = new byte[1024];
        int read = -1;
        File temp = new File(new File(System.getProperty("java.io.tmpdir")), "chilkat.dll");
        FileOutputStream fos = null;
        boolean copied = true;
        try
        {
            fos = new FileOutputStream(temp);
        }
        catch(FileNotFoundException e)
        {
            e.printStackTrace();
        }
        try
        {
            // Copies in 1024-byte blocks until read returns -1 at end of stream.
            while(fos != null && (read = in.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
        } 
        catch (IOException e) { copied = false; e.printStackTrace(); } 
        try
        {
            if (fos != null) fos.close();
        } 
        catch (IOException e) {}
        try
        {
            in.close();
        } 
        catch (IOException e) {}
        // A failed load is reported here. It surfaces again when a Chilkat object is first used.
        if (copied) System.load(temp.getAbsolutePath());
         
    } 
    catch (UnsatisfiedLinkError e) { e.printStackTrace(); }

}
	public String createFolder(Bean b, JFrame mf)
	{
		MainFrame mainF=(MainFrame)mf;
		CkHttp http = new CkHttp();
		System.out.println("before error : "+mainF.side);
		// The token is chosen by which side the frame is on. Any value other than "source" or
		// "destination" leaves the request without a token.
		if(mainF.side.equals("source")) {
			http.put_AuthToken(b.getoTokenSource());
		}else if(mainF.side.equals("destination")) {
			http.put_AuthToken(b.getoTokenDestination());
		}
		
		// -----------------------------------------------------------------------
		// Here's how to create a new folder under the Root folder.
		// -----------------------------------------------------------------------
		CkJsonObject json = new CkJsonObject();
		
		// (Optionally) set the Emit Compact property to False if the JSON you are creating is large and you wish to view
		// the autoindented string for human readability.
		json.put_EmitCompact(false);
		
		// Create a JSON object for the request body:
		// {
		//   "name": "BackUp One Drive",
		//   "folder": { }
		// }
		
		CkJsonObject jsonReqBody = new CkJsonObject();
		jsonReqBody.AppendString("name","BackUp One Drive");
		jsonReqBody.AppendObject("folder");
		System.out.println("JSON body:");
		System.out.println(jsonReqBody.emit());

		// The URL for creating a folder under the Root folder is:
		// https://graph.microsoft.com/v1.0/me/drive/root/children
		String url1 = "https://graph.microsoft.com/v1.0/me/drive/root/children";
		CkHttpResponse resp1 = http.PostJson2(url1,"application/json",jsonReqBody.emit());
		if (http.get_LastMethodSuccess() == false) {
		    System.out.println(http.lastErrorText());
		}
		else {
			
		    json.Load(resp1.bodyStr());
		    System.out.println("Response:");
		    System.out.println(json.emit());
		    
		// Graph answers 201 Created when the folder is made.
		if (resp1.get_StatusCode() != 201) {
		    System.out.println("Failed to create folder.");
		    System.out.println("Response status code = " + resp1.get_StatusCode());
		}
		else {
		    System.out.println("Successfully created folder.");
		}
		}
		// The fixed folder name is returned whether or not the request succeeded.
		return "BackUp One Drive";
	}
}
