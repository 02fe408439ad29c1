/*
 * Swing tree node for a Google Drive item, holding its File metadata, path and drive id, with
 * flags for the root, the tree root and drive entries.
 */
package cloud;

import com.google.api.services.drive.model.File;

import javax.swing.tree.DefaultMutableTreeNode;

public class CustomTreeNodeGoogle extends DefaultMutableTreeNode {
	public File fileData;
	public String pathOfFile;
	public boolean itsRoot = false;
	public String type = "not Root";
	public boolean treeRoot = false;
	public boolean isDrive = false;
	public String driveid = "";

	public CustomTreeNodeGoogle(String folderName) {
		super(folderName);
	}

}
