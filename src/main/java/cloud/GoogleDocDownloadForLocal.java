package cloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * Exports one Google Docs file as .docx into the temp path, as GoogleDriveSlidesForLocal does for
 * Slides, and leaves it there. No upload follows.
 */
public class GoogleDocDownloadForLocal {

	Bean b;
	Logger logger;
	CustomTreeNode ctNode;

	public GoogleDocDownloadForLocal(JFrame parent, Bean bean, Logger logger, CustomTreeNode ctNode, String destinationFolderName, int currentRow) {
		this.b = bean;
		this.logger = logger;
		this.ctNode = ctNode;
	}

	public boolean downloadDoc() {
		return download(GoogleDrive.export("application/vnd.google-apps.document"));
	}

	/**
	 * Exports ctNode (id in filepath) with the MIME type of the GoogleDrive.EXPORTS row to its
	 * file. False when the path is outside the temp folder or the export fails.
	 */
	boolean download(String[] export) {
		File target = target(b.getTempPath(), ctNode, export[2]);
		if (target == null) {
			logger.warning("File path is outside the temp folder. File Name : " + ctNode.name);
			return false;
		}
		target.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(target)) {
			GoogleDriveCredentials.tokenDrive().files().export(ctNode.filepath, export[1]).executeMediaAndDownloadTo(out);
			return true;
		} catch (Exception e) {
			logger.warning("Export failed. File Name : " + ctNode.name + " : " + e);
		}
		target.delete();
		return false;
	}

	/**
	 * <temp>/<name><ext> for a root file ("rootFile"), else <temp>/<pathOfFile>/<name><ext>; null
	 * when that resolves outside the temp folder.
	 */
	static File target(String temp, CustomTreeNode node, String ext) {
		File file = new File(temp + (node.pathOfFile.equals("rootFile") ? "" : File.separator + node.pathOfFile), node.name + ext);
		try {
			return file.getCanonicalPath().startsWith(new File(temp).getCanonicalPath() + File.separator) ? file : null;
		} catch (IOException e) {
			return null;
		}
	}
}
