// Stand-in for the checkbox-tree library's TreeCheckingModel: the one member this program calls.
package it.cnr.imaa.essi.lablib.gui.checkboxtree;

import javax.swing.tree.TreePath;

public interface TreeCheckingModel {
	/** Checks the path and, with it, every node below it. */
	void addCheckingPath(TreePath path);
}
