/*
 * Declares one contract for uploading to OneDrive through a Microsoft Graph client, with the
 * content passed as an InputStream and the result returned as a boolean.
 */
package testApi;

import com.microsoft.graph.requests.GraphServiceClient;

import java.io.InputStream;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

public interface UploadToDrive {

	boolean uploadToOneDrive(GraphServiceClient graphClient, String p, String listOfParents, JTable t, int row, Logger logger, InputStream inputStream,DefaultMutableTreeNode defaultMutable);

}
