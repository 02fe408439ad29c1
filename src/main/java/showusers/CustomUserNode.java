package showusers;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A user in the user-selection trees; its text is the user principal name.
 */
public class CustomUserNode extends DefaultMutableTreeNode {

	public CustomUserNode(String upn) {
		super(upn);
	}
}
