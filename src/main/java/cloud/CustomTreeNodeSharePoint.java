/*
 * Swing tree node holding a SharePoint Site, with a flag marking the root node.
 */
package cloud;

import com.microsoft.graph.models.Site;

import javax.swing.tree.DefaultMutableTreeNode;

public class CustomTreeNodeSharePoint extends DefaultMutableTreeNode {
	public boolean root = false;
	public Site st;

	public CustomTreeNodeSharePoint(String object) {
		super(object);
	}

}
