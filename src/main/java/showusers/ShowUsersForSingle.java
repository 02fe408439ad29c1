/*
 * Shows a modal, borderless dialog in which the user picks one entry from a tree of users, and
 * reports the choice through static state in other classes. The caller supplies the tree contents,
 * through getTree or setTree, before showing the dialog. Ok sets MicrosoftApiTestOneDrive.status
 * to true and, once a node is selected, passes that node's text to MainFrame.setListUsers as a
 * one-element list. Cancel sets status to false. Both buttons close the dialog with dispose, so
 * control returns to whoever made it visible.
 */
package showusers;

import branding.All_Data;

import cloud.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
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
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import testApi.MicrosoftApiTestOneDrive;

/**
 * Modal dialog that lays out its components at fixed pixel positions. Its static and instance
 * state is read only inside this class, apart from the tree accessors.
 */
public class ShowUsersForSingle extends JDialog {

	private static final long serialVersionUID = 1L;
	MainFrame mf;
	private final JPanel contentPanel = new JPanel();
	static String clientSecretString = ""; // Setting the empty string
	static String accountId = ""; // Setting the empty string
	static String clientIdString = ""; // Setting the empty string
	static Boolean check;
	JCheckBox chckbxShowPassword;
	private String fileoption;
	private JPanel home;
	private boolean authDone;
	private JPanel panel;

	private String comboBox1;
	int s;
	public boolean breakTheLoop;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JButton btnNewButton_1;
	private JTree tree;
	private JScrollPane scrollPane;
	private JButton btnNewButton;
	private JTextField searchtxt_field;

	/**
	 * Constructor: Create the dialog.
	 */
	public ShowUsersForSingle(JFrame parent) {
		// Passing true makes the dialog modal, so setVisible(true) blocks the caller until Ok or
		// Cancel disposes it.
		super(parent, true);
		getContentPane().setBackground(Color.WHITE);
		setBackground(Color.WHITE);
		System.out.println("Auth Layer");
		// The parent must be a MainFrame, or this cast throws ClassCastException; mf is later used
		// to minimise that frame.
		mf = (MainFrame) parent;
		this.fileoption = "option";
		System.out.println(fileoption);
		setUndecorated(true);
		setResizable(false);
		setBounds(100, 100, 529, 329);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// A null layout means every child is placed only by its setBounds coordinates.
		contentPanel.setLayout(null);

		// Cut, copy, paste and select-all actions with their keyboard shortcuts, gathered in a
		// context menu.
		JPopupMenu menu1 = new JPopupMenu();
		Action cut = new DefaultEditorKit.CutAction();
		cut.putValue(Action.NAME, "Cut");
		cut.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control X"));
		menu1.add(cut);
		Action copy = new DefaultEditorKit.CopyAction();
		copy.putValue(Action.NAME, "Copy");
		copy.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control C"));
		menu1.add(copy);
		Action paste = new DefaultEditorKit.PasteAction();
		paste.putValue(Action.NAME, "Paste");
		paste.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control V"));
		menu1.add(paste);
		Action selectAll = new SelectAll();
		menu1.add(selectAll);

		panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, new Color(0, 153, 255), null));
		panel.setBounds(10, 271, 534, 38);
		getContentPane().add(panel);

		JPopupMenu popupMenu = new JPopupMenu();
		Cursor cursor = new Cursor(Cursor.HAND_CURSOR);

		chckbxShowPassword = new JCheckBox("Show Password");
		chckbxShowPassword.setFont(new Font("Tahoma", Font.BOLD, 11));
		chckbxShowPassword.setBackground(Color.WHITE);
		chckbxShowPassword.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				int event = e.getStateChange();

			}
		});
		chckbxShowPassword.setBounds(424, 137, 120, 23);

		// Small icon-only button in the top-right corner whose hover listener swaps between two
		// images.
		btnNewButton_1 = new JButton("");
		btnNewButton_1.setBounds(498, 0, 30, 20);
		btnNewButton_1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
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
				// Minimises the owning MainFrame rather than this dialog.
				mf.setState(JFrame.ICONIFIED);
			}
		});
		panel.setLayout(null);
		panel.add(btnNewButton_1);

		scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 31, 509, 253);
		panel.add(scrollPane);

		tree = new JTree();
		scrollPane.setViewportView(tree);
		// Starts with only a root labelled "Users"; the real user nodes come from the caller.
		tree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("Users") {
		}));

		btnNewButton = new JButton("Ok");
		btnNewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// With nothing selected the dialog stays open after its message, as ShowUsers does.
				MicrosoftApiTestOneDrive.status = true;
				List<String> listOfId = new ArrayList<>();
				
				if(tree.isSelectionEmpty()) {
					JOptionPane.showMessageDialog(null,
							"Please select any user.", All_Data.messageboxtitle,
							JOptionPane.ERROR_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
					return;
				}
				else {
				// Only the last selected node is used, and its toString becomes the user id. If
				// the root is selected, the id passed on is "Users".
				Object selectedNode = tree.getLastSelectedPathComponent();
				
				listOfId.add(selectedNode.toString());
				}
				// For example, selecting a node labelled "user1" passes the list ["user1"] to
				// MainFrame.
				MainFrame.setListUsers(listOfId);
				dispose();
			}
		});
		btnNewButton.setBounds(133, 295, 89, 23);
		panel.add(btnNewButton);

		JLabel lblNewLabel = new JLabel("Please select user(s) ");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblNewLabel.setBounds(188, 6, 137, 14);
		panel.add(lblNewLabel);

		JButton btnNewButton_2 = new JButton("Cancel");
		btnNewButton_2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Marks the dialog as cancelled, for code that reads
				// MicrosoftApiTestOneDrive.status after the dialog closes.
				MicrosoftApiTestOneDrive.status = false;
				dispose();
			}
		});
		btnNewButton_2.setBounds(278, 295, 89, 23);
		panel.add(btnNewButton_2);
	}

	public JTree getTree() {
		return tree;
	}

	/**
	 * Swaps in a new tree and also shows it in the scroll pane; without that second step the old
	 * tree would stay on screen. The Ok handler reads whichever tree is current.
	 */
	public void setTree(JTree tree) {
		this.tree = tree;
		scrollPane.setViewportView(tree);
	}

	/**
	 * SelectAll used to select text in text field.
	 */
	static class SelectAll extends TextAction {

		/**
		 * Registers the name "Select All" and binds Ctrl+S as its accelerator.
		 */
		public SelectAll() {
			super("Select All");
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// TextAction's getFocusedComponent returns the text component that last had focus.
			// That component's whole text is selected, and focus is requested back to it.
			JTextComponent component = getFocusedComponent();
			component.selectAll();
			component.requestFocusInWindow();
		}
	}
}
