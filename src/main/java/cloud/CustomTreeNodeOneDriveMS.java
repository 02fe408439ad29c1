/*
 * Swing tree node for a OneDrive item that keeps its DriveItem, plus the Graph client and user id
 * for further requests. It also has flags for the root, the source side, loaded children and an
 * expansion in progress.
 */
package cloud;

import com.microsoft.graph.models.DriveItem;
import com.microsoft.graph.requests.GraphServiceClient;

import javax.swing.tree.DefaultMutableTreeNode;

public class CustomTreeNodeOneDriveMS extends DefaultMutableTreeNode {
	public DriveItem driveItem;
	String type = "not Root";
	public boolean rootOfTreeValue = false;
	public boolean childrenLoaded = false;
	public boolean expansionInProgress = false;
	public GraphServiceClient<?> graphClient;
	public String userId;
	public boolean itsSource;
	public boolean isSource;

	public CustomTreeNodeOneDriveMS(String string) {
		super(string);
	}
}
