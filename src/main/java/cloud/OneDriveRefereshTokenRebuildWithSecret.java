/*
 * Exchanges the refresh token stored in the JSON file at path for a new access token at the
 * Microsoft identity token endpoint, and rewrites that same file. The client id, secret, redirect
 * URI, refresh token and grant type go as form parameters and are repeated as headers. On a 200
 * response the method adds an expires_on time if it is absent and writes the body back over the
 * file. Failures and exceptions are only logged to MainFrame.logger.
 */
package cloud;

import com.chilkatsoft.CkDateTime;
import com.chilkatsoft.CkFileAccess;
import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkHttpRequest;
import com.chilkatsoft.CkHttpResponse;
import com.chilkatsoft.CkJsonObject;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class OneDriveRefereshTokenRebuildWithSecret {
	public static void refresh(String path) {
		try {
			CkJsonObject ck = new CkJsonObject();
			// ck first holds the stored file and is later loaded with the response body, so the
			// refresh token must be read from it before that load.
			ck.LoadFile(path);
			File f = new File(path);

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

			// A failed post is only logged here, and a null response is what ends the method.
			if (http.get_LastMethodSuccess() != true) {
				MainFrame.logger.warning(http.lastErrorText());

			}
			if (resp == null) {
				return;
			}

			// ck now holds the server's response, and that response is what gets written back to
			// the file.
			ck.Load(resp.bodyStr());
			// Non-compact output makes emit() write pretty-printed JSON to the file.
			ck.put_EmitCompact(false);

			if (resp.get_StatusCode() == 200) {
				if (ck.stringOf("access_token") != null) {
					// expires_on is the current Unix time plus expires_in seconds, so expires_in
					// 3600 at Unix time 1000000 gives "1003600".
					if (!ck.HasMember("expires_on")) {
						CkDateTime dtExpire = new CkDateTime();
						dtExpire.SetFromCurrentSystemTime();

						dtExpire.AddSeconds(ck.IntOf("expires_in"));
						ck.AppendString("expires_on", dtExpire.getAsUnixTimeStr(false));

					}
					if (ck.stringOf("error") == null) {
						CkFileAccess fac = new CkFileAccess();
						// Overwrites the token file at path as UTF-8 without a byte-order mark.
						fac.WriteEntireTextFile(path, ck.emit(), "utf-8", false);
						CkJsonObject json = new CkJsonObject();
						json.LoadFile(path);
						json.stringOf("access_token");
					}
				}
			} else {
				// Any status other than 200 is logged with its body, and the file is left
				// unchanged.
				MainFrame.logger.warning("Response status code: " + resp.get_StatusCode() + " " + resp.bodyStr());
			}
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			MainFrame.logger.warning(sw.toString());
		}
	}
}
