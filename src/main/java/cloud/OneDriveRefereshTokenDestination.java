package cloud;

import com.chilkatsoft.CkJsonObject;

import java.io.File;

import javax.swing.JFrame;

/**
 * Destination counterpart of OneDriveRefereshTokenSource: renews the destination account's token
 * file <tmpdir>/One Drive/<destinationMailId, else destinationName>.json, then hands its access
 * token to the Bean and records the file in OneDriveCredentials.
 */
public class OneDriveRefereshTokenDestination {

	public void refresh(JFrame parent, Bean b) {
		String path = System.getProperty("java.io.tmpdir") + File.separator + "One Drive" + File.separator
				+ (OneDriveCredentials.destinationMailId == null ? OneDriveCredentials.destinationName
						: OneDriveCredentials.destinationMailId)
				+ ".json";
		OneDriveRefereshTokenRebuildWithSecret.refresh(path);
		if (new File(path).exists()) {
			CkJsonObject json = new CkJsonObject();
			json.LoadFile(path);
			b.setoTokenDestination(json.stringOf("access_token"));
			OneDriveCredentials.setDestinationTokenPath(path);
		}
	}
}
