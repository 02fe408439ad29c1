/*
 * Shows a modal, borderless dialog where the user checks one or more user IDs in a checkbox tree
 * under a "Users" root, with optional substring search, and confirms or cancels. On OK, the
 * checked node labels are collected. When MainFrame is in source mode and not in demo mode, each
 * new ID is counted against MainFrame.accoutcount using the SQLite user table and inserted while
 * room remains. The accepted IDs go to MainFrame and into a freshly created combo box held by
 * Mappings. Cancel resets shared CSV-import state and MainFrame's status label. The Search button
 * toggles between filtering the tree and restoring the full root, using its own text as the mode
 * flag.
 */
package showusers;

import branding.All_Data;

import cloud.MainFrame;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import database.SqlLite;

import testApi.MicrosoftApiTestOneDrive;

public class ShowUsers extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Set to the parent cast to MainFrame, so the constructor throws ClassCastException for any
	 * other JFrame.
	 */
	MainFrame mf;
	private final JPanel contentPanel = new JPanel();
	static String clientSecretString = "";
	static String accountId = "";
	static String clientIdString = "";

	static Boolean check;
	JCheckBox chckbxShowPassword;
	private String fileoption;
	private JPanel home;
	private boolean authDone;
	private JPanel panel;
	private String comboBox1;
	int s;
	public boolean breakTheLoop;
	/**
	 * Holds the unfiltered root so that Clear can put it back after Search has swapped in a
	 * filtered model. It is private, so nodes can be added to it only through the model of the
	 * tree returned by getTree.
	 */
	private DefaultMutableTreeNode originalRoot;

	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JButton btnNewButton_1;

	private CheckboxTree tree;
	private JScrollPane scrollPane;

	/**
	 * Create the dialog.
	 */
	public ShowUsers(JFrame parent) {
		// Modal, so the caller's setVisible(true) blocks until OK or Cancel calls dispose.
		super(parent, true);

		getContentPane().setBackground(Color.WHITE);
		setBackground(Color.WHITE);

		System.out.println("Auth Layer");
		mf = (MainFrame) parent;
		fileoption = "option";
		System.out.println(fileoption);
		setUndecorated(true);
		setResizable(false);
		// Sets the dialog to 529 by 329 pixels. Every panel below uses a null layout, so all child
		// bounds are absolute pixel positions.
		setBounds(100, 100, 529, 329);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);
		JPopupMenu popupMenu = new JPopupMenu();
		// DefaultEditorKit actions act on whichever text component currently has focus, so one
		// action instance can serve any field.
		Action cut = new DefaultEditorKit.CutAction();
		cut.putValue(Action.NAME, "Cut");
		cut.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control X"));
		popupMenu.add(cut);

		Action copy = new DefaultEditorKit.CopyAction();
		copy.putValue(Action.NAME, "Copy");
		copy.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control C"));
		popupMenu.add(copy);

		Action paste = new DefaultEditorKit.PasteAction();
		paste.putValue(Action.NAME, "Paste");
		paste.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control V"));
		popupMenu.add(paste);

		Action selectAll = new SelectAll();
		popupMenu.add(selectAll);
		panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, new Color(0, 153, 255), null));
		panel.setBounds(10, 271, 534, 38);
		getContentPane().add(panel);
		JPopupMenu popupMenu_1 = new JPopupMenu();
		Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
		// Minimize button shows only its icon, which swaps on hover. Painting and focus are
		// disabled so no button chrome is drawn.
		btnNewButton_1 = new JButton("");
		btnNewButton_1.setBounds(498, 0, 30, 20);
		btnNewButton_1.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent arg0) {

				btnNewButton_1.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn-hvr.png")));
			}

			@Override
			public void mouseExited(MouseEvent e) {

				btnNewButton_1.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn (1).png")));

			}
		});

		btnNewButton_1.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn (1).png")));
		btnNewButton_1.setOpaque(false);
		btnNewButton_1.setDefaultCapable(false);
		btnNewButton_1.setRolloverEnabled(false);
		btnNewButton_1.setRequestFocusEnabled(false);
		btnNewButton_1.setFocusable(false);
		btnNewButton_1.setFocusTraversalKeysEnabled(false);
		btnNewButton_1.setFocusPainted(false);
		btnNewButton_1.setContentAreaFilled(false);
		btnNewButton_1.setBorderPainted(false);
		btnNewButton_1.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Iconifies the owning main frame, not this dialog.
				mf.setState(Frame.ICONIFIED);
			}
		});

		panel.setLayout(null);
		panel.add(btnNewButton_1);
		scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 31, 509, 253);
		panel.add(scrollPane);
		tree = new CheckboxTree();
		scrollPane.setViewportView(tree);
		// The root label "Users" is the marker that the OK handler and the filter rely on. Any
		// path whose last node prints as "Users" is treated as the root and skipped.
		originalRoot = new DefaultMutableTreeNode("Users");
		tree.setModel(new DefaultTreeModel(originalRoot));

		ok_btn = new JButton("OK");
		ok_btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// These flags are set before any validation. They stay set even when the "Please
				// select any id" error keeps the dialog open.
				MicrosoftApiTestOneDrive.status = true;
				mf.cancelButton=true;
				List<String> listOfId = new ArrayList<String>();
				// Returns the paths of all checked nodes, which can include the root itself.
				TreePath[] treepath = tree.getCheckingPaths();
				boolean selectedUser = false;
				List totalUsers = null;
				// Outside demo mode, creates the user-limit table if needed and reads the
				// registered IDs. Errors are only printed, leaving totalUsers null.
				if (!mf.demo) {
					try {
						if (!SqlLite.userAvailable()) {
							SqlLite.createTableForUserLimitation();
						}

						totalUsers = SqlLite.totalUsers();
					} catch (Exception eX) {
						eX.printStackTrace();
					}
				}
				boolean flag = false;
				// For each checked non-root node, the ID is added directly unless the app is in
				// source mode and not in demo mode. In that case the license limit is applied
				// first.
				for (int i = 0; i < treepath.length; i++) {

					if (treepath[i].getLastPathComponent().toString().equals("Users")) {
					} else {
						if (MainFrame.itsSource) {
							if (!mf.demo) {
								try {
									// The table is re-read on every iteration so that IDs inserted
									// earlier in this loop count toward the limit. For example,
									// with accoutcount 5 and 4 rows, a first new ID is inserted (4
									// < 5), but a second new one sees 5 >= 5 and is dropped. IDs
									// already in the table are always accepted.
									List registeredUsers = SqlLite.totalUsers();
									int size = registeredUsers.size();
									if ((size >= MainFrame.accoutcount
											&& !registeredUsers.contains(treepath[i].getLastPathComponent().toString()))) {
										flag = true;
									} else {

										if (!registeredUsers.contains(treepath[i].getLastPathComponent().toString())) {
											try {
												SqlLite.insertUserID(treepath[i].getLastPathComponent().toString());
											} catch (SQLException e1) {

												e1.printStackTrace();
											}
										}
										// Marks that at least one ID was accepted. This decides
										// below whether the dialog closes or shows an error.
										selectedUser = true;
										listOfId.add(treepath[i].getLastPathComponent().toString());
									}
								} catch (SQLException e1) {
									e1.printStackTrace();
								}
							} else {
								selectedUser = true;
								listOfId.add(treepath[i].getLastPathComponent().toString());
							}

						} else {
							selectedUser = true;
							listOfId.add(treepath[i].getLastPathComponent().toString());
						}
					}
				}
				int sizeofselctedusers = listOfId.size();
				// If no ID was accepted, the else branch shows an error and the dialog stays open
				// with its tree unchanged.
				if (selectedUser) {
					MainFrame.setListUsers(listOfId);
					if (MainFrame.itsSource) {
						if (!mf.demo) {
							if (listOfId.size() == 0) {
								JOptionPane.showMessageDialog(null,
										MainFrame.licName + " only " + MainFrame.accoutcount + " id's are allowed",
										All_Data.messageboxtitle, JOptionPane.WARNING_MESSAGE, null);

							} else {
								try {
									totalUsers = SqlLite.totalUsers();
									// Counts the remaining license slots. For example, accoutcount
									// 10 with 7 registered IDs reports 3 more.
									int substract = MainFrame.accoutcount - totalUsers.size();
									JOptionPane.showMessageDialog(null,
											"<html>●<b> " + totalUsers.size()
													+ " User IDs are already used make sure " + MainFrame.licName + " supports "
													+ substract + " more User IDs.</html>",
											All_Data.messageboxtitle, JOptionPane.INFORMATION_MESSAGE, null);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}
						// Replaces any earlier source combo box with a new one, so previous
						// entries are discarded. It is filled with the accepted IDs in
						// checking-path order.
						Mappings.setComboBox(new JComboBox<>());
						JComboBox<String> sourceData = Mappings.getComboBox();
						for (int i = 0; i < listOfId.size(); i++)
							sourceData.addItem(listOfId.get(i));

					} else {
						// On the destination side, a combo box is built only for multi-tenant mode
						// or the "Google Drive" destination. It reads the checked paths directly,
						// which in this branch hold the same labels as listOfId.
						if (MainFrame.destinationMultiTenantMode || MainFrame.destination.toString().equals("Google Drive")) {
							Mappings.setComboBox_1(new JComboBox<>());
							JComboBox<String> sourceData = Mappings.getComboBox_1();
							for (int i = 0; i < treepath.length; i++) {
								if (treepath[i].getLastPathComponent().toString().equals("Users")) {
								} else {
									sourceData.addItem(treepath[i].getLastPathComponent().toString());
								}
							}
						}
					}
					dispose();
				} else {
					JOptionPane.showMessageDialog(null, "Please select any id.                                 ",
							All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE,
							new ImageIcon(MainFrame.class.getResource("/information.png")));

				}
			}
		});

		ok_btn.setBounds(135, 295, 89, 23);
		panel.add(ok_btn);

		JLabel lblNewLabel = new JLabel("Please select user(s)");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblNewLabel.setBounds(188, 6, 137, 14);
		panel.add(lblNewLabel);

		cancel_btn = new JButton("Cancel");
		cancel_btn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// After a CSV import, clears the valid and invalid user lists and the popup's list
				// and count label. Each is null-checked because it may never have been created.
				if (MainFrame.importCSVFile) {
					if (MicrosoftApiTestOneDrive.validUsers != null) {
						MicrosoftApiTestOneDrive.validUsers.clear();
					}
					if (MicrosoftApiTestOneDrive.invalidUsers != null) {
						MicrosoftApiTestOneDrive.invalidUsers.clear();
					}
					if (UsersPopup.listModel != null) {
						UsersPopup.listModel.clear();
					}
					if (UsersPopup.countLabel != null) {
						UsersPopup.countLabel.setText("");
					}
				}
				MicrosoftApiTestOneDrive.status = false;
				// Restores the status label to the imported file name when a CSV is selected and
				// loaded, otherwise to the Auth prompt.
				if (MainFrame.importCSV.isSelected() && MainFrame.importedCSVFile != null) {
					MainFrame.lblNewLabel_61.setText("<html><font color=\"Green\"> imported :- "
							+ MainFrame.importedCSVFile.getName() + "</html></font>");
				} else {
					MainFrame.lblNewLabel_61.setText(
							"<html><span style='color:#0078D4; font-weight:bold;'>Click on Auth</span> <span style='color:#333333;'>to grant permission.</span></html>");
				}
				dispose();
			}
		});
		cancel_btn.setBounds(304, 295, 89, 23);
		panel.add(cancel_btn);

		txtEnterUser = new JTextField();
		txtEnterUser.setFont(new Font("Verdana", Font.PLAIN, 11));
		txtEnterUser.setHorizontalAlignment(SwingConstants.CENTER);
		txtEnterUser.setBounds(10, 5, 86, 20);
		panel.add(txtEnterUser);
		txtEnterUser.setColumns(10);

		search_btn = new JButton("Search");

		search_btn.setBounds(101, 4, 75, 21);
		panel.add(search_btn);
		
		JButton invalidUsers_btn = new JButton("CSV Details");
		invalidUsers_btn.setToolTipText("Click to see a summary and full list of users from the CSV, including valid and invalid entries");
		invalidUsers_btn.setBounds(10,295,86,23);
		panel.add(invalidUsers_btn);
		invalidUsers_btn.setHorizontalAlignment(SwingConstants.LEFT);
		invalidUsers_btn.addActionListener(e -> {

			Window parentWindow = SwingUtilities.getWindowAncestor(panel);
	        UsersPopup.showUsers(parentWindow, MicrosoftApiTestOneDrive.validUsers,
	            MicrosoftApiTestOneDrive.invalidUsers);
	   });
		// The CSV Details button is added above and removed here unless a CSV import is active.
		// This is decided once, when the dialog is constructed.
		if(MainFrame.importCSVFile) {
			panel.add(invalidUsers_btn);
		}else {
			panel.remove(invalidUsers_btn);
		}
		panel.revalidate();
		panel.repaint();

		search_btn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The button text doubles as the mode. "Search" filters the tree, and any other
				// text means Clear restores it.
				if ("Search".equals(search_btn.getText())) {
					String q = txtEnterUser.getText().trim();
					if (q == null || q.isEmpty()) {
						JOptionPane.showMessageDialog(null, "Please enter user name to search.",
								All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE,
								new ImageIcon(MainFrame.class.getResource("/information.png")));
						return;
					}
					// Builds a new root holding copies of the matching children. The original
					// nodes are untouched, so the full tree can be reinstated later.
					DefaultMutableTreeNode filteredRoot = filterTheTree(originalRoot, q);
					if (filteredRoot.getChildCount() == 0) {
						JOptionPane.showMessageDialog(null, "No user found with this name", All_Data.messageboxtitle,
								JOptionPane.INFORMATION_MESSAGE,
								new ImageIcon(MainFrame.class.getResource("/information.png")));
						return;
					}

					tree.setModel(new DefaultTreeModel(filteredRoot));

					// Resets check marks on the new model. Any Throwable from this call is
					// swallowed.
					try {
						tree.clearChecking();
					} catch (Throwable e1) {
					}
					// Row 0 is the filtered root. Expanding it makes the matches visible at once.
					tree.expandRow(0);
					search_btn.setText("Clear");
				} else {
					// Records the user objects of the selected (highlighted, not checked) nodes in
					// the filtered view. They are reselected by equality once the original root is
					// back.
					List<Object> selectedObjects = new ArrayList<>();
					TreePath[] selectedPaths = tree.getSelectionPaths();
					if (selectedPaths != null) {
						for (TreePath path : selectedPaths) {
							DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
							selectedObjects.add(node.getUserObject());
						}
					}
					tree.setModel(new DefaultTreeModel(originalRoot));
					tree.updateUI();
					txtEnterUser.setText("");
					search_btn.setText("Search");
					if (!selectedObjects.isEmpty()) {
						restoreSelections(tree, originalRoot, selectedObjects);
					}
				}

			}
		});

	}

	/**
	 * Filters one level deep: only direct children of the root are tested, with a case-insensitive
	 * substring match on toString. For example, the query "ann" keeps "Joanna" and "ANNE" but not
	 * "Bob". A null root yields an empty "Users" root. Matches are wrapped in new nodes sharing
	 * the same user objects.
	 */
	private DefaultMutableTreeNode filterTheTree(DefaultMutableTreeNode originalRoot, String query) {
		DefaultMutableTreeNode newRoot = new DefaultMutableTreeNode("Users");

		if (originalRoot == null) {
			return newRoot;
		}

		String q = query.toLowerCase();

		for (int i = 0; i < originalRoot.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) originalRoot.getChildAt(i);
			String nodeText = child.toString().toLowerCase();
			if (nodeText.contains(q)) {
				newRoot.add(new DefaultMutableTreeNode(child.getUserObject()));
			}
		}
		return newRoot;
	}

	/**
	 * Walks the whole tree breadth-first, root included, and selects every node whose user object
	 * equals one in the list. Duplicate user objects are therefore all selected.
	 */
	private void restoreSelections(JTree tree, DefaultMutableTreeNode root, List<Object> selectedObjects) {
		Enumeration<?> e = root.breadthFirstEnumeration();
		while (e.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (selectedObjects.contains(node.getUserObject())) {
				TreePath path = new TreePath(node.getPath());
				tree.addSelectionPath(path);
			}
		}
	}

	/**
	 * Select-all text action bound to Ctrl+S. It selects all text in the currently focused text
	 * component and requests focus back to it.
	 */
	static class SelectAll extends TextAction {
		public SelectAll() {
			super("Select All");
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			JTextComponent component = getFocusedComponent();
			component.selectAll();
			component.requestFocusInWindow();
		}
	}

	/**
	 * Exposes the checkbox tree shown in this dialog, whose model root is the "Users" node.
	 */
	public CheckboxTree getTree() {
		return tree;
	}

	public void setTree(CheckboxTree tree) {
		this.tree = tree;
	}

	/**
	 * Assigned in the constructor. They are declared here and used only by the listeners above.
	 */
	private JButton ok_btn;
	private JButton cancel_btn;
	private JButton search_btn;
	private JButton clear_btn;
	private JTextField txtEnterUser;
}
