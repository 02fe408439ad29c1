package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;
import com.ms.auth.AccessTokenServiceBase;
import com.ms.auth.AccessTokenServiceDestination;
import com.ms.auth.AccessTokenServiceSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JPanel;

/**
 * Browser sign-in to OneDrive for the side in mf.side, for the listers that read their token from
 * the Bean. It leaves the access token in the Bean, the account in OneDriveCredentials, the token
 * file <tmpdir>/One Drive/<mail or name>.json that the refresh classes renew, and the drive file
 * <tmpdir>/One Drive/UserIdFile/<name>.json. The two strings are always empty: the sign-in uses
 * its own client.
 */
public class OneDriveAuth {

	public boolean auth(MainFrame mf, String clientId, String clientSecret, Bean b, JPanel panel) {
		boolean source = !"destination".equals(mf.side);
		AccessTokenServiceBase service = source ? new AccessTokenServiceSource() : new AccessTokenServiceDestination();
		String token = service.getAccessToken();
		if (token == null) {
			return false;
		}
		CkHttp http = new CkHttp();
		http.put_AuthToken(token);
		String me = http.quickGetStr("https://graph.microsoft.com/v1.0/me");
		String drive = me == null ? null : http.quickGetStr("https://graph.microsoft.com/v1.0/me/drive");
		if (drive == null) {
			MainFrame.logger.warning("OneDriveAuth " + http.lastErrorText());
			return false;
		}
		CkJsonObject user = new CkJsonObject();
		user.Load(me);
		String name = user.stringOf("displayName");
		String mail = user.stringOf("mail");
		String dir = System.getProperty("java.io.tmpdir") + File.separator + "One Drive" + File.separator;
		String tokenPath = dir + (mail == null ? name : mail) + ".json";
		CkJsonObject tokenJson = new CkJsonObject();
		tokenJson.put_EmitCompact(false);
		tokenJson.AppendString("access_token", token);
		tokenJson.AppendString("refresh_token", service.getTokenRefreshFromTokenCache(service.tokenCacheString));
		try {
			Files.createDirectories(Path.of(dir, "UserIdFile"));
			Files.writeString(Path.of(tokenPath), tokenJson.emit());
			Files.writeString(Path.of(dir, "UserIdFile", name + ".json"), drive);
		} catch (IOException e) {
			MainFrame.logger.warning("OneDriveAuth " + e.getMessage());
			return false;
		}
		if (source) {
			b.setoTokenSource(token);
			OneDriveCredentials.sourceName = name;
			OneDriveCredentials.sourceMailId = mail;
			OneDriveCredentials.sourceUserId = user.stringOf("id");
			OneDriveCredentials.sourceTokenPath = tokenPath;
		} else {
			b.setoTokenDestination(token);
			OneDriveCredentials.destinationName = name;
			OneDriveCredentials.destinationMailId = mail;
			OneDriveCredentials.destinationUserId = user.stringOf("id");
			OneDriveCredentials.destinationTokenPath = tokenPath;
		}
		return true;
	}
}
