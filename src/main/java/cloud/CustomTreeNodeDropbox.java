/*
 * Swing tree node that carries a Dropbox Metadata object plus flags marking the root and
 * root-level items.
 */
package cloud;

import com.dropbox.core.v2.files.Metadata;

import javax.swing.tree.DefaultMutableTreeNode;

public class CustomTreeNodeDropbox extends DefaultMutableTreeNode {
	public boolean isThisRoot = false;
	public boolean isThisRootItem = false;
	public Metadata metadata;

	public CustomTreeNodeDropbox(String folderName) {
		super(folderName);
	}

}
