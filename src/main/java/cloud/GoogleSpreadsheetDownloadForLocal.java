package cloud;

import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * Exports one Google Sheets file as .xlsx into the temp path, as GoogleDocDownloadForLocal does
 * for Docs.
 */
public class GoogleSpreadsheetDownloadForLocal extends GoogleDocDownloadForLocal {

	public GoogleSpreadsheetDownloadForLocal(JFrame parent, Bean bean, Logger logger, CustomTreeNode ctNode, String destinationFolderName, int currentRow) {
		super(parent, bean, logger, ctNode, destinationFolderName, currentRow);
	}

	public boolean downloadSpreadsheet() {
		return download(GoogleDrive.export("application/vnd.google-apps.spreadsheet"));
	}
}
