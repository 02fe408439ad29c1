/*
 * Refreshes the source account's OneDrive access token from a token JSON file kept in the temp
 * directory under "One Drive". It sends the stored refresh token to the Microsoft token endpoint.
 * On a 200 response that carries an access token, it writes the response back to that file. It
 * then passes the new access token to the Bean through setoTokenSource and records the file path
 * in OneDriveCredentials. Every failure path returns without touching the Bean.
 */
package cloud;

import com.chilkatsoft.CkDateTime;
import com.chilkatsoft.CkFileAccess;
import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkHttpRequest;
import com.chilkatsoft.CkHttpResponse;
import com.chilkatsoft.CkJsonObject;

import java.io.File;

import javax.swing.JFrame;

public class OneDriveRefereshTokenSource {
/**
 * Set on each refresh call by casting parent, so a parent that is not a MainFrame throws and is
 * caught below.
 */
MainFrame mf;
	public void refresh(JFrame parent, Bean b) {
		try {
			mf=(MainFrame) parent;
			System.out.println("one drive refersh token Source");
			
			String nameOfFile=null;
			// The file is named after the source mail id, or after the source name when no mail id
			// is set.
			if(OneDriveCredentials.sourceMailId==null)
			{
				nameOfFile=OneDriveCredentials.sourceName;
			}
			else
			{
				nameOfFile=OneDriveCredentials.sourceMailId;
			}
			CkJsonObject ck = new CkJsonObject();
			// This same path is rebuilt for the load, the existence check, the write, the re-read
			// and setSourceTokenPath, so all five must stay identical.
			ck.LoadFile(System.getProperty("java.io.tmpdir")+File.separator+"One Drive"+ File.separator+nameOfFile +".json");

			File f = new File(System.getProperty("java.io.tmpdir")+File.separator+"One Drive"+ File.separator+nameOfFile +".json");

			// Whether the file exists is only printed, and a request is still sent either way.
			if (f.exists()) {

				System.out.println("one drive file exist00");
			} else {
				System.out.println("one drive file does not exist");
			}

			CkHttpRequest req = new CkHttpRequest();
			req.AddParam("client_id", "YOUR_CLIENT_ID");
			req.AddParam("redirect_uri", "http://localhost:3017/");
			req.AddParam("client_secret", "YOUR_CLIENT_SECRET");
			req.AddParam("refresh_token", ck.stringOf("refresh_token"));
			req.AddParam("grant_type", "refresh_token");

			req.AddHeader("client_id", "YOUR_CLIENT_ID");
			req.AddHeader("redirect_uri", "http://localhost:3017/");
			req.AddHeader("client_secret", "YOUR_CLIENT_SECRET");
			req.AddHeader("refresh_token", ck.stringOf("refresh_token"));
			req.AddHeader("grant_type", "refresh_token");

			CkHttp http = new CkHttp();
			http.SetRequestHeader("client_id", "YOUR_CLIENT_ID");
			http.SetRequestHeader("redirect_uri", "http://localhost:3017/");
			http.SetRequestHeader("client_secret", "YOUR_CLIENT_SECRET");
			http.SetRequestHeader("refresh_token", ck.stringOf("refresh_token"));
			http.SetRequestHeader("grant_type", "refresh_token");

			CkHttpResponse resp = http.PostUrlEncoded("https://login.microsoftonline.com/common/oauth2/v2.0/token",
					req);

			// Here a failed post ends the method at once, before the response is examined.
			if (http.get_LastMethodSuccess() != true) {
				System.out.println(http.lastErrorText());
				return;
			}
			if (resp == null) {
				return;
			}

			ck.Load(resp.bodyStr());
			ck.put_EmitCompact(false);

			// A non-200 status returns silently, leaving the file and the Bean's token unchanged.
			if (resp.get_StatusCode() != 200) {
				return;
			}
			
			if (ck.stringOf("access_token") != null) {
				System.out.println("for 1st request");
				System.out.println("Response status code: " + resp.get_StatusCode());
				// Adds the expiry as Unix time, for example expires_in 3600 at 1000000 gives
				// "1003600".
				if (!ck.HasMember("expires_on")) {
					CkDateTime dtExpire = new CkDateTime();
					dtExpire.SetFromCurrentSystemTime();

					dtExpire.AddSeconds(ck.IntOf("expires_in"));
					ck.AppendString("expires_on", dtExpire.getAsUnixTimeStr(false));
				}
				if (ck.stringOf("error") == null) {
					CkFileAccess fac = new CkFileAccess();
					fac.WriteEntireTextFile(
							System.getProperty("java.io.tmpdir")+File.separator+"One Drive"+ File.separator+nameOfFile +".json",
							ck.emit(), "utf-8", false);
					CkJsonObject json = new CkJsonObject();
					json.LoadFile(System.getProperty("java.io.tmpdir")+File.separator+"One Drive"+ File.separator+nameOfFile +".json");
					json.stringOf("access_token");
					System.out.println("token refresh start");
					// The Bean receives the token read back from the file just written, so both
					// hold the same value.
					b.setoTokenSource(json.stringOf("access_token"));
					// The path is recorded only after a successful write.
					OneDriveCredentials.setSourceTokenPath(System.getProperty("java.io.tmpdir")+File.separator+"One Drive"+ File.separator+nameOfFile +".json");
					
				}
			}
		} catch (Exception ex) 
		{
			// The logged line number is that of this catch statement, because the Throwable is
			// created here, not where the exception was thrown.
			MainFrame.logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage()+System.lineSeparator()+"Exception");
		}
	}

}
