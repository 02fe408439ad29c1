/*
 * Refreshes the stored Google access token and then loads Drive account information into the main
 * window. refresh reads the token JSON for the destination user, falling back to the source
 * account when none is set. It exchanges the refresh token through OAuth2 and writes the new
 * access token back to the same file. It then calls the Drive v2 about endpoint and hands the
 * result to GoogleDriveShowData and the MainFrame quota fields.
 */
package cloud;

import com.chilkatsoft.CkAuthGoogle;
import com.chilkatsoft.CkFileAccess;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkOAuth2;
import com.chilkatsoft.CkRest;

import java.io.File;

import javax.swing.JFrame;

public class GoogleDriveRefreshToken {
	MainFrame mf;
	
	/**
	 * object must be a MainFrame, otherwise the cast throws ClassCastException.
	 */
	public GoogleDriveRefreshToken(JFrame object){
		mf=(MainFrame)object;
	}
	
	public void refresh(){
		//google access token auto refresh
		
		boolean success = true;
		CkJsonObject json = new CkJsonObject();
		
		System.out.println("Google file to load");
		System.out.println(System.getProperty("java.io.tmpdir")+File.separator+"Google Drive"+File.separator+GoogleDriveCredentials.getDestinationUserId()+".json");
		
		// When no destination user is set, the source account name becomes the destination, so the
		// write-back below targets the same file that was loaded.
		if(GoogleDriveCredentials.getDestinationUserId()==null){
			GoogleDriveCredentials.setDestinationUserId(MainFrame.sourceAccountName);
			json.LoadFile(System.getProperty("java.io.tmpdir")+File.separator+"Google Drive"+File.separator+MainFrame.sourceAccountName+".json");
		}else
		json.LoadFile(System.getProperty("java.io.tmpdir")+File.separator+"Google Drive"+File.separator+GoogleDriveCredentials.getDestinationUserId()+".json");
	
		
		CkOAuth2 oauth2 = new CkOAuth2();

		oauth2.put_AccessToken(json.stringOf("access_token"));	
		
		oauth2.put_RefreshToken(json.stringOf("refresh_token"));	

		oauth2.put_AuthorizationEndpoint("https://accounts.google.com/o/oauth2/v2/auth");

		oauth2.put_TokenEndpoint("https://www.googleapis.com/oauth2/v4/token");

		
		
		oauth2.put_ClientId("YOUR_CLIENT_ID");
		oauth2.put_ClientSecret("YOUR_CLIENT_SECRET");
		oauth2.put_Scope("https://www.googleapis.com/auth/drive https://mail.google.com/");

		
		// On failure the token file is left unchanged and nothing is shown.
		success = oauth2.RefreshAccessToken();
		if (success != true) {
				System.out.println(oauth2.lastErrorText());
		return ;
		}

		json.UpdateString("access_token", oauth2.accessToken());
	
		CkFileAccess fac = new CkFileAccess();
		// Only access_token is replaced; the rest of the loaded JSON, including refresh_token, is
		// written back unchanged.
		fac.WriteEntireTextFile(System.getProperty("java.io.tmpdir")+File.separator+"Google Drive"+File.separator+GoogleDriveCredentials.getDestinationUserId()+".json", json.emit(), "utf-8", false);

		CkAuthGoogle gAuth = new CkAuthGoogle();
		gAuth.put_AccessToken(oauth2.accessToken());	

		CkRest rest = new CkRest();
		rest.SetAuthGoogle(gAuth);

		boolean bAutoReconnect = true;
		success = rest.Connect("www.googleapis.com",443,true,bAutoReconnect);

		
		String jsonResponse1 = rest.fullRequestNoBody("GET","/drive/v2/about");

		CkJsonObject jsonSpace = new CkJsonObject();
		jsonSpace.Load(jsonResponse1);
		
		boolean bContinueLoop1 = rest.get_LastMethodSuccess() && rest.get_ResponseStatusCode() == 200;
		// A failed about request returns before the window's display and quota fields are touched.
		if(bContinueLoop1!=true) {
			System.out.println("request for available space failed : ");
			System.out.println("Status code : " + rest.get_ResponseStatusCode());
			System.out.println("response status text : "+rest.responseStatusText());
			return;
		}
		//GoogleDrive Space show
		GoogleDriveShowData showData=new GoogleDriveShowData(jsonSpace,mf);
		showData.showTheData();
		mf.googleDriveShowDataSource=showData;
		
		System.out.println("about data : "+jsonSpace.emit());
		
		
		
		// Quota values are stored as the strings found in the about response, without conversion.
		String quotaBytesUsed = jsonSpace.stringOf("quotaBytesUsed");
		String quotaBytesTotal = jsonSpace.stringOf("quotaBytesTotal");
		mf.quotaBytesUsedGoogle=quotaBytesUsed;
		mf.quotaBytesTotalGoogle=quotaBytesTotal;
	
	}

}
