package cloud;

import com.chilkatsoft.CkJsonObject;

import testApi.ParentDataGoogleDrive;

import javax.swing.SwingUtilities;

/**
 * Shows a Google account's user and space, from its Drive v2 about response, in the main window's
 * properties labels, through ParentDataGoogleDrive. showTheData may be called again later.
 */
public class GoogleDriveShowData {
	CkJsonObject about;
	MainFrame mf;

	public GoogleDriveShowData(CkJsonObject about, MainFrame mf) {
		this.about = about;
		this.mf = mf;
	}

	public void showTheData() {
		ParentDataGoogleDrive.source = mf;
		ParentDataGoogleDrive.userNameSource = about.stringOf("user.emailAddress");
		ParentDataGoogleDrive.totalSpaceSource = bytes("quotaBytesTotal");
		ParentDataGoogleDrive.usedSpaceSource = bytes("quotaBytesUsed");
		ParentDataGoogleDrive.usedSpaceOfTrashSource = bytes("quotaBytesUsedInTrash");
		SwingUtilities.invokeLater(ParentDataGoogleDrive::setSourceMetadata);
	}

	/**
	 * A byte count of the response; 0 when it is missing.
	 */
	long bytes(String key) {
		String value = about.stringOf(key);
		return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
	}
}
