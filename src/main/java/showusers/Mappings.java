/*
 * Shows a modal, undecorated dialog where the user pairs source accounts with destination accounts
 * in a three-column table, then publishes the pairs and starts the next step. Two static combo
 * boxes supply the choices. Because they are static, the same instances and their items carry over
 * to every dialog built, and each constructor reattaches them to its own panel. Add User, Add All
 * Users, Remove User and Remove All edit the table model. Ok turns each row into a
 * "source,destination" string in the static mapping_value list and then calls the owning frame's
 * impersonation().
 */
package showusers;

import branding.All_Data;

import cloud.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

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
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

import testApi.MicrosoftApiTestOneDrive;

public class Mappings extends JDialog {

	private static final long serialVersionUID = 1L;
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
	
	
	/**
	 * Static result of the Ok handler: one "source,destination" string per table row, in table
	 * order, which other code reads through getMapping_value(). Ok assigns a fresh list before it
	 * checks the table, so pressing Ok on an empty table leaves this list empty rather than
	 * keeping the earlier pairs.
	 */
	public static ArrayList<String> mapping_value;
	public static ArrayList<String> getMapping_value() {
		return mapping_value;
	}

	public static void setMapping_value(ArrayList<String> mapping_value1) {
		mapping_value = mapping_value1;
	}

	public boolean breakTheLoop;

	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JButton btnNewButton_1;
	private JButton btnNewButton;
	private JTable table;

	/**
	 * Source choices. It is static and created once, so it keeps its items between dialogs, and
	 * adding it to a new panel moves it out of any earlier one.
	 */
	public static JComboBox<String> comboBox = new JComboBox<String>();

	/**
	 * Destination choices, shared the same way; in single-tenant mode the constructor narrows it
	 * to one entry.
	 */
	private static JComboBox<String> comboBox_1 =  new JComboBox<String>();

	public static JComboBox<String> getComboBox() {
		return comboBox;
	}

	public static void setComboBox(JComboBox<String> comboBox) {
		Mappings.comboBox = comboBox;
	}

	public static JComboBox<String> getComboBox_1() {
		return comboBox_1;
	}

	public static void setComboBox_1(JComboBox<String> comboBox_1) {
		Mappings.comboBox_1 = comboBox_1;
	}

	/**
	 * The parent must be a MainFrame because it is cast to one for the minimize and impersonation
	 * calls; any other frame makes construction fail with a ClassCastException. The dialog is
	 * modal, so setVisible(true) blocks its caller until a handler disposes it.
	 */
	public Mappings(JFrame parent) {
		super(parent, true);
		getContentPane().setBackground(Color.WHITE);
		this.setBackground(Color.WHITE);
		System.out.println("Auth Layer");
		this.mf = (MainFrame) parent;
		this.fileoption = "option";
		System.out.println(fileoption);
		// With no window decorations, the image button built below is the dialog's only minimize
		// control.
		setUndecorated(true);
		setResizable(false);
		setBounds(100, 100, 618, 329);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		JPopupMenu menu1  = new JPopupMenu();
		Action cut = new DefaultEditorKit.CutAction();
		cut.putValue(Action.NAME, "Cut");
		cut.putValue(Action.ACCELERATOR_KEY,
		KeyStroke.getKeyStroke("control X"));
		menu1.add(cut);
		Action copy = new DefaultEditorKit.CopyAction();
		copy.putValue(Action.NAME, "Copy");
		copy.putValue(Action.ACCELERATOR_KEY,
		KeyStroke.getKeyStroke("control C"));
		menu1.add(copy);
		Action paste = new DefaultEditorKit.PasteAction();
		paste.putValue(Action.NAME, "Paste");
		paste.putValue(Action.ACCELERATOR_KEY,
		KeyStroke.getKeyStroke("control V"));
		menu1.add(paste);
		Action selectAll = new SelectAll();
		menu1.add(selectAll);

		panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, new Color(0, 153, 255), null));
		panel.setBounds(10, 271, 534, 38);
		getContentPane().add(panel);

		JPopupMenu menu2 = new JPopupMenu();
		Cursor c = new Cursor(Cursor.HAND_CURSOR);
		
		chckbxShowPassword = new JCheckBox("Show Password");
		chckbxShowPassword.setFont(new Font("Tahoma", Font.BOLD, 11));
		chckbxShowPassword.setBackground(Color.WHITE);
		chckbxShowPassword.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent arg0) {
				int state = arg0.getStateChange();

			}

		});
		chckbxShowPassword.setBounds(424, 137, 120, 23);

		btnNewButton_1 = new JButton("");
		btnNewButton_1.setBounds(585, 3, 30, 20);
		btnNewButton_1.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent arg0) {
				// Hovering swaps in the highlighted image; mouseExited restores the normal one,
				// which is also the initial icon set below.
				btnNewButton_1.setIcon(
						new ImageIcon(MainFrame.class.getResource("/minimize-btn-hvr.png")));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				btnNewButton_1.setIcon(
						new ImageIcon(MainFrame.class.getResource("/minimize-btn (1).png")));

			}
		});
		btnNewButton_1
		.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn (1).png")));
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
			public void actionPerformed(final ActionEvent e) {

				// Iconifies the owning main frame, not the dialog.
				mf.setState(Frame.ICONIFIED);

			}
		});
		panel.setLayout(null);
		panel.add(btnNewButton_1);

		btnNewButton = new JButton("Ok");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new list replaces any earlier result, so pairs from a previous Ok never pile
				// up.
				mapping_value = new ArrayList<String>();
				DefaultTableModel table_model = (DefaultTableModel) table.getModel();
				if(table_model.getRowCount() > 0)
				{
					for(int i =0; i< table_model.getRowCount(); i++)
					{
						// Columns 1 and 2 are read by index, so a row (1, "src1", "dstA") becomes
						// "src1,dstA".
						mapping_value.add(table_model.getValueAt(i, 1) + "," + table_model.getValueAt(i, 2));
					}
					
					// The dialog is disposed before impersonation() is called, so the next step
					// starts with this dialog already closed.
					Mappings.this.dispose();
					mf.impersonation();
				}
				else
				{
					// An empty table stops here with an error box and leaves the dialog open.
					JOptionPane.showMessageDialog(null, "Please Add User.",
							All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE,
							new ImageIcon(MainFrame.class.getResource("/information.png")));
				}

			}
		});

		btnNewButton.setBounds(383, 295, 89, 23);
		panel.add(btnNewButton);

		JLabel lblNewLabel = new JLabel("Please select user(s)");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblNewLabel.setBounds(224, 3, 137, 14);
		panel.add(lblNewLabel);

		JLabel lblNewLabel_1 = new JLabel("Source");
		lblNewLabel_1.setBounds(20, 40, 46, 14);
		panel.add(lblNewLabel_1);

		JLabel lblNewLabel_2 = new JLabel("Destination");
		lblNewLabel_2.setBounds(326, 40, 76, 14);
		panel.add(lblNewLabel_2);
	
		
	
		comboBox.setBounds(20, 75, 296, 22);
		panel.add(comboBox);
		
		comboBox_1.setBounds(326, 75, 282, 22);
		panel.add(comboBox_1);
		// Single-tenant Microsoft destinations only offer the signed-in destination mailbox
		if(!MainFrame.destination.toString().equals("Google Drive")) {
			if(MainFrame.destinationMultiTenantMode==false) {
				// The combo is static, so it must be cleared first; otherwise each opening would
				// append another copy of the destination mailbox.
				comboBox_1.removeAllItems();
				comboBox_1.addItem(MicrosoftApiTestOneDrive.userMailDestination);
			}
		}
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(20, 108, 471, 176);
		panel.add(scrollPane);
		
		table = new JTable();
		scrollPane.setViewportView(table);
		// Column order is fixed: 0 is the serial number, 1 the source and 2 the destination. The
		// Ok, duplicate-check and width code all address columns by these indexes.
		table.setModel(new DefaultTableModel(
			new Object[][] {
			},
			new String[] {
				"S.No.", "Source", "Destination"
			}
		));
		
		JButton btnNewButton_2 = new JButton("Add User");
		btnNewButton_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				Object [] row = new Object[3];
				// The serial is the row count plus one at the moment of adding, so a third row
				// gets 3.
				row[0] = table.getModel().getRowCount() + 1;
				row[1] =(String) comboBox.getSelectedItem();
				row[2] =(String) comboBox_1.getSelectedItem();
				// Nothing is added while either combo has no selection, for example when a combo
				// is empty.
				if(row[1] == null || row[2] == null) {
					return;
				}
				boolean flag= false;
				// Scans every row for the same source and destination pair. A match on only one
				// column still lets the row in, so one source may map to several destinations.
				for(int i=0; i<table.getModel().getRowCount(); i++) {
					if(comboBox.getSelectedItem().toString().equals(table.getValueAt(i, 1)) 
							&& comboBox_1.getSelectedItem().toString().equals(table.getValueAt(i, 2))){
						flag =true;
						break;
					}
				}
				
				if(!flag) {
					((DefaultTableModel) table.getModel()).addRow(row);
				}
				

			}
		});
		btnNewButton_2.setBounds(501, 142, 107, 23);
		panel.add(btnNewButton_2);
		
		
		JButton removeUser = new JButton("Remove User");
		removeUser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DefaultTableModel model = (DefaultTableModel) table.getModel();
				if (model.getRowCount() == 0) {
					JOptionPane.showMessageDialog(panel, "The table is empty!", "Warning",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				// -1 means no row is selected.
				int selectedRow = table.getSelectedRow();
				if (selectedRow == -1) {
					JOptionPane.showMessageDialog(panel, "Please select a row to remove!", "Warning",
							JOptionPane.WARNING_MESSAGE);
					return;
				}
				model.removeRow(selectedRow);
			}
		});
		removeUser.setBounds(501, 176, 107, 23);
		panel.add(removeUser);
		
		JButton removeAllUser = new JButton("Remove All");
		removeAllUser.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DefaultTableModel model = (DefaultTableModel) table.getModel();
				// Removing index 0 until the count reaches zero empties the table; each removal
				// shrinks the count, so the loop ends.
				while (model.getRowCount() != 0) {
					model.removeRow(0);
				}
			}
		});
		removeAllUser.setBounds(501, 210, 107, 23);
		panel.add(removeAllUser);
		
		JButton back = new JButton("Back");
		back.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Back only resets the main frame's status label and closes the dialog; the table
				// and mapping_value are left as they were.
				MainFrame.lblNewLabel_61.setText("Click on Auth to grant permission.");
				Mappings.this.dispose();

			}
		});
		back.setBounds(30, 295, 89, 23);
		panel.add(back);
		
		JButton btnNewButton_3 = new JButton("Add All Users");
		btnNewButton_3.setBounds(501, 108, 107, 23);
		btnNewButton_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs only when both combos have items. Every source item is paired with the
				// first destination item, whatever is currently selected.
				if(comboBox.getItemCount()>0 && comboBox_1.getItemCount()>0) {
					DefaultTableModel model = (DefaultTableModel) table.getModel();
					for(int i=0; i<comboBox.getItemCount(); i++) {
						Object [] row = new Object[3];
						// The row count is read again on each pass, so serials keep rising as rows
						// are added. With sources [s1, s2], first destination d and s1→d already
						// present, only s2→d is added, numbered 2.
						row[0] = model.getRowCount() + 1;
						row[1] =comboBox.getItemAt(i);
						row[2] =comboBox_1.getItemAt(0);
						boolean flag= false;
						for(int j=0; j<table.getModel().getRowCount(); j++) {
							if(comboBox.getItemAt(i).toString().equals(table.getValueAt(j, 1)) 
									&& comboBox_1.getItemAt(0).toString().equals(table.getValueAt(j, 2))){
								flag =true;
								break;
							}
							
						}
						if(!flag) {
							model.addRow(row);
						}	
					}
				}
			}
		});
		// The bulk button appears only outside multi-tenant mode; revalidate and repaint refresh
		// the panel after the change.
		if(MainFrame.destinationMultiTenantMode==true) {
			panel.remove(btnNewButton_3);
		}
		else {
			panel.add(btnNewButton_3);
		}
		panel.revalidate();
		panel.repaint();
		
		// Widens the source and destination columns; the serial column keeps its default width.
		table.getColumnModel().getColumn(1).setPreferredWidth(268);
		table.getColumnModel().getColumn(2).setPreferredWidth(283);
		
		}
	
	/**
	 * Select All menu action with a Ctrl+S accelerator. It selects all text in the focused text
	 * component and returns focus to it.
	 */
	static class SelectAll extends TextAction {
	     public SelectAll() {
	         super("Select All");
	         putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
	     }
	     public void actionPerformed(ActionEvent e) {
	         JTextComponent component = getFocusedComponent();
	         component.selectAll();
	         component.requestFocusInWindow();
	     }
	}

}
