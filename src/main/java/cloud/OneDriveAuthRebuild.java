/*
 * Obtains an app-only Microsoft Graph access token with the OAuth 2.0 client credentials grant,
 * and can open a URL in the system browser. auth posts the client id, secret and Graph default
 * scope to the tenant's token endpoint and keeps the token in tokenValue. The parsed reply stays
 * in the static json object.
 */
package cloud;

import branding.All_Data;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkHttpRequest;
import com.chilkatsoft.CkHttpResponse;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkStringBuilder;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class OneDriveAuthRebuild {
private Bean        b = new Bean();
MainFrame           mf;
String              setName;
File                deleteFile1,deleteFile2;
File                OldDeleteFile;
boolean             alreadyExist=false;
boolean             returnValue=true;
public String       tokenValue;
public CkStringBuilder sbJson;
/**
 * Static, so all instances share it; each auth call reloads it with the latest token reply, error
 * replies included.
 */
public static CkJsonObject json = new CkJsonObject();

/**
 * Returns true only when a token was issued. A non-200 status or an exception leaves tokenValue as
 * it was. A null response shows the connection dialog.
 */
public boolean auth(String id, String secret, String tenant_id) {
       // returnValue is a field, so it is reset here; without this, a success from an earlier call
       // would be returned after a later failure.
       returnValue = false;
       try{
        CkHttp http = new CkHttp();

        CkHttpRequest req = new CkHttpRequest();

        req.AddParam("client_secret",secret);
        req.AddParam("client_id",id);
        req.AddParam("scope","https://graph.microsoft.com/.default");
        req.AddParam("grant_type","client_credentials");

        String url = "https://login.microsoftonline.com/"+tenant_id+"/oauth2/v2.0/token";
        // PostUrlEncoded sends the four params as a form-encoded body, which is the format the
        // token endpoint expects.
        CkHttpResponse resp = http.PostUrlEncoded(url,req);
        if (http.get_LastMethodSuccess() != true) {
            System.out.println(http.lastErrorText());
        }
        if (resp==null){
            JOptionPane.showMessageDialog(null, "Please check your internet connection.", All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
            return returnValue;
        }
        
        int statusCode = resp.get_StatusCode();
        
         // The body is loaded before the status check, so json holds the error reply when the
         // request is rejected.
         json.Load(resp.bodyStr());
         json.put_EmitCompact(false);
        if (statusCode == 200) {
            tokenValue = json.stringOf("access_token");
            returnValue = true;
        } 
        else {
            System.out.println("Failed.");
        }
       }   
       catch(Exception ex){
          StringWriter  sw = new StringWriter();
          PrintWriter pw = new PrintWriter(sw);
          ex.printStackTrace(pw);
          MainFrame.logger.warning(sw.toString());
       }  
       return returnValue; 
    }
     
/**
 * Uses the Desktop API when it is supported and runs xdg-open otherwise; only an xdg-open failure
 * is logged, with its stack trace.
 */
void openBrowser(String url) {
	if (Desktop.isDesktopSupported()) {
		Desktop desktop = Desktop.getDesktop();
		try {
			desktop.browse(new URI(url));
		} catch (IOException | URISyntaxException e) {
		}
	} else {
		Runtime runtime = Runtime.getRuntime();
		try {
			runtime.exec(new String[] {"xdg-open", url});
		} catch (IOException e) {
                    StringWriter     sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    MainFrame.logger.warning(sw.toString());
		}
	}
}               
}
