package cloud;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.InputStream;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Reads and deletes files of the Google source for the migrations, with the source client of
 * GoogleDriveSource.
 */
public class GoogleDrive extends GoogleDriveSource {

    /**
     * Google-native type, the Office MIME type it is exported as, and that format's extension.
     */
    static final String[][] EXPORTS = {
            { "application/vnd.google-apps.document", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", ".docx" },
            { "application/vnd.google-apps.spreadsheet", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", ".xlsx" },
            { "application/vnd.google-apps.presentation", "application/vnd.openxmlformats-officedocument.presentationml.presentation", ".pptx" } };

    /**
     * The EXPORTS row for a Google-native MIME type; null for a file that is read as stored.
     */
    static String[] export(String mimeType) {
        for (String[] e : EXPORTS) {
            if (mimeType != null && mimeType.contains(e[0])) {
                return e;
            }
        }
        return null;
    }

    /**
     * Opens the content of node's file as a stream from Drive. The source client is used; service
     * only while there is none. The other arguments are the caller's row and labels, which its
     * uploader updates.
     */
    public static InputStream driveDatat(Drive service, CustomTreeNodeGoogle node, String localPath, GoogleDriveDownloadAPI api,
            JTable table, int row, JLabel label, MainFrame mf, int n) {
        String[] export = export(node.fileData.getMimeType());
        if (export != null && !node.fileData.getName().endsWith(export[2])) {
            node.fileData.setName(node.fileData.getName() + export[2]); // an exported Doc arrives as the Office file it is
        }
        return open(driveService != null ? driveService : service, node.fileData, api);
    }

    /**
     * Docs, Sheets and Slides are exported as .docx, .xlsx and .pptx, other files read as stored.
     * Returns null when the file cannot be read; an export over Drive's size limit is also reported
     * to api, when there is one.
     */
    public static InputStream open(Drive drive, File file, GoogleDriveDownloadAPI api) {
        String[] export = export(file.getMimeType());
        try {
            if (export != null) {
                return drive.files().export(file.getId(), export[1]).executeMediaAsInputStream();
            }
            return drive.files().get(file.getId()).setSupportsAllDrives(true).executeMediaAsInputStream();
        } catch (Exception e) {
            MainFrame.logger.warning("File " + file.getName() + " not read : " + e.getMessage());
            if (api != null && String.valueOf(e.getMessage()).contains("Export Size Limit Exceeded")) {
                api.setSatatus("Export Size Limit Exceeded");
            }
            return null;
        }
    }
}
