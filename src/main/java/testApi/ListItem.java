/*
 * Contract for a lister that takes a Swing tree model and lists items.
 */
package testApi;

import javax.swing.tree.DefaultTreeModel;

public  interface ListItem {
	
	public void setTreeModel(DefaultTreeModel treeModel);
	public void listItems();

}
