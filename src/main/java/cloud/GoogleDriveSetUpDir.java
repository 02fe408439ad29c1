package cloud;

import com.google.api.services.drive.Drive;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JFrame;

/**
 * Rebuilds the local folder tree under b.getTempPath()/folderName in Google Drive, as
 * OneDriveSetUpDir does for OneDrive: under the folder id path, or the Drive root when path
 * contains "rootIsSelected". Each local folder gets <folder>/<folder name>.csv holding the folder's
 * Drive id in its first cell, where the uploaders look up the parent id.
 */
public class GoogleDriveSetUpDir {
	Bean b;
	String path;
	String folderName;
	ArrayList<GoogleIDs> ids;
	SettingFolder folderDetails;

	public GoogleDriveSetUpDir(Bean b, String path, Waiting waitPanel, JFrame parent, String folderName, ArrayList<GoogleIDs> ids,
			SettingFolder folderDetails) {
		this.b = b;
		this.path = path;
		this.folderName = folderName;
		this.ids = ids;
		this.folderDetails = folderDetails;
	}

	/**
	 * folderDetails is disposed at the end, also on failure, which releases the modal dialog.
	 */
	public void setdir() {
		try {
			create(GoogleDriveCredentials.tokenDrive(), new File(b.getTempPath(), folderName), path.contains("rootIsSelected") ? "root" : path);
		} catch (Exception e) {
			MainFrame.logger.warning("Google Drive folders not set up : " + e);
		} finally {
			folderDetails.dispose();
		}
	}

	/**
	 * Creates the folder dir under parentId, records its id, then does the same for its
	 * sub-folders.
	 */
	void create(Drive drive, File dir, String parentId) throws Exception {
		folderDetails.setLabel1(dir.getName());
		com.google.api.services.drive.model.File folder = new com.google.api.services.drive.model.File().setName(dir.getName())
				.setMimeType("application/vnd.google-apps.folder").setParents(Collections.singletonList(parentId));
		String id = drive.files().create(folder).setFields("id").setSupportsAllDrives(true).execute().getId();
		dir.mkdirs();
		Files.writeString(new File(dir, dir.getName() + ".csv").toPath(), id + System.lineSeparator());
		GoogleIDs googleId = new GoogleIDs();
		googleId.path = dir.getPath();
		googleId.id = id;
		ids.add(googleId);
		File[] subFolders = dir.listFiles(File::isDirectory);
		for (File sub : subFolders) {
			create(drive, sub, id);
		}
	}
}
