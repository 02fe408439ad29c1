// Stand-in for the checkbox-tree library's DefaultCheckboxTreeCellRenderer: draws each node as a
// checkbox (its checked state in the CheckboxTree) beside the usual icon and label.
package it.cnr.imaa.essi.lablib.gui.checkboxtree;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class DefaultCheckboxTreeCellRenderer extends JPanel implements TreeCellRenderer {
	final JCheckBox checkBox = new JCheckBox();
	private final DefaultTreeCellRenderer label = new DefaultTreeCellRenderer();

	public DefaultCheckboxTreeCellRenderer() {
		super(new BorderLayout()); // a row narrower than its label (sized before the icons were set) clips it, not wraps it away
		setOpaque(false);
		checkBox.setOpaque(false);
		add(checkBox, BorderLayout.WEST);
		add(label, BorderLayout.CENTER);
	}

	public void setOpenIcon(Icon icon) { label.setOpenIcon(icon); }

	public void setClosedIcon(Icon icon) { label.setClosedIcon(icon); }

	public void setLeafIcon(Icon icon) { label.setLeafIcon(icon); }

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		label.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		checkBox.setSelected(tree instanceof CheckboxTree && value instanceof DefaultMutableTreeNode
				&& ((CheckboxTree) tree).isChecked(new TreePath(((DefaultMutableTreeNode) value).getPath())));
		invalidate(); // the label's new text and icon need a new layout (DefaultTreeCellRenderer never invalidates)
		return this;
	}
}
