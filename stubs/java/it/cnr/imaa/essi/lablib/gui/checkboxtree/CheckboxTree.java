// Stand-in for the checkbox-tree library's CheckboxTree: a JTree whose nodes carry a checkbox.
// Clicking a checkbox toggles it; checking a node checks all nodes below it, unchecking also
// unchecks the nodes above it. A new model starts with nothing checked.
package it.cnr.imaa.essi.lablib.gui.checkboxtree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.Rectangle;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class CheckboxTree extends JTree {
	private final Set<TreePath> checked = new LinkedHashSet<>();

	public CheckboxTree() {
		DefaultCheckboxTreeCellRenderer renderer = new DefaultCheckboxTreeCellRenderer();
		setCellRenderer(renderer);
		addPropertyChangeListener(TREE_MODEL_PROPERTY, e -> checked.clear());
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int row = getRowForLocation(e.getX(), e.getY());
				Rectangle r = row < 0 ? null : getRowBounds(row);
				if (r == null || e.getX() > r.x + renderer.checkBox.getPreferredSize().width) return;
				TreePath p = getPathForRow(row);
				if (checked.contains(p)) checked.removeIf(q -> p.isDescendant(q) || q.isDescendant(p));
				else check(p);
				repaint();
			}
		});
	}

	private void check(TreePath p) {
		checked.add(p);
		TreeModel m = getModel();
		Object node = p.getLastPathComponent();
		for (int i = 0; i < m.getChildCount(node); i++) check(p.pathByAddingChild(m.getChild(node, i)));
	}

	boolean isChecked(TreePath p) { return checked.contains(p); }

	public TreeCheckingModel getCheckingModel() {
		return p -> {
			check(p);
			repaint();
		};
	}

	/** Every checked path, each node's path before those below it. */
	public TreePath[] getCheckingPaths() { return checked.toArray(new TreePath[0]); }

	public void clearChecking() {
		checked.clear();
		repaint();
	}

	public void expandAll() {
		for (int i = 0; i < getRowCount(); i++) expandRow(i);
	}
}
