/*
 * Shows a checkbox tree with a fixed two-level set of nodes, checks the root path, prints the
 * checked paths once, then puts the tree and a button in a window; each button press prints the
 * paths checked at that moment.
 */
package com.test;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.TreeCheckingModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeJava {

	public static void main(String[] args) {
		CheckboxTree tree = new CheckboxTree();
		System.out.println("Hello");
		DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("Root");

		DefaultMutableTreeNode child1 = new DefaultMutableTreeNode("Child 1");
		DefaultMutableTreeNode child2 = new DefaultMutableTreeNode("Child 2");

		DefaultMutableTreeNode grandChild1 = new DefaultMutableTreeNode("Grandchild 1");
		DefaultMutableTreeNode grandChild2 = new DefaultMutableTreeNode("Grandchild 2");

		child1.add(grandChild1);
		child2.add(grandChild2);

		rootNode.add(child1);
		rootNode.add(child2);
		
		TreeModel t=new DefaultTreeModel(rootNode);
		
		// The model is set first so the root path checked below refers to nodes this tree
		// displays.
		tree.setModel(t);
		TreePath path1 = new TreePath(rootNode.getPath());
		TreeCheckingModel checkingModel = tree.getCheckingModel();
		checkingModel.addCheckingPath(path1);
		
		TreePath[] s =tree.getCheckingPaths();
		System.out.println();
		for (TreePath path : s) {
		    System.out.println(path);
		}
		

		JFrame frame = new JFrame("Checkbox Tree Example");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(400, 300);
		// With a null layout, each component is placed only by the bounds set on it.
		frame.getContentPane().setLayout(null);

		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setBounds(0, 0, 384, 214);
		frame.getContentPane().add(scrollPane);
		
		JButton btnNewButton = new JButton("New button");
		btnNewButton.addActionListener(new ActionListener(){
			 public void actionPerformed(final ActionEvent e){
				 // Read at click time, so the output reflects any checking the user has done since
				 // startup.
				 TreePath[] checkingPaths1 = tree.getCheckingPaths();
				 for (TreePath checkingPath : checkingPaths1) {
					    System.out.println(checkingPath.toString());
					}
			 }
		});
		btnNewButton.setBounds(79, 225, 89, 23);
		frame.getContentPane().add(btnNewButton);

		frame.setVisible(true);
	}

}
