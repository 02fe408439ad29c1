/*
 * Shows a modal, borderless dialog over the main window where the user chooses where user data
 * comes from: a typed admin id or an imported CSV file. The two source radio buttons share one
 * button group, and their listeners switch which input is live. Choosing admin id enables the id
 * field and disables the import button. Choosing CSV clears and disables the id field and enables
 * the import button. Import reads the picked file at once through ReadCSV, while OK only writes
 * the choice into static fields on MainFrame and closes the dialog.
 */
package showusers;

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
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * Each instance builds its whole component tree in the constructor, and the listeners reach back
 * into the fields declared below.
 */
public class SelectOption extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * The parent frame cast to MainFrame. It owns the file chooser and error dialogs, receives the
	 * minimize request, and its static fields take the result of OK.
	 */
	MainFrame mf;
	private final JPanel contentPanel = new JPanel();
	static String clientSecretString = "";
	static String accountId = "";
	static String clientIdString = "";
	static Boolean check;
	/**
	 * Holds the two source radio buttons so that selecting one clears the other.
	 */
	private ButtonGroup group3;
	JCheckBox chckbxShowPassword; private String fileoption;
	private JPanel home; private boolean authDone;
	private JPanel panel;
	private String comboBox1;
	int s;
	public  boolean breakTheLoop;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JButton btnNewButton_1;
	private JButton btnNewButton;
	private JTextField textField;
	private JButton btnNewButton_2;
	private JRadioButton rdbtnNewRadioButton;
	private JRadioButton rdbtnNewRadioButton_1;
	private JButton btnNewButton_3;
	private JTextField clientId_value;
	private JTextField clientSecret_value;
	private JLabel lblNewLabel;
	private JTextField textField_1;

	public SelectOption(JFrame parent) {
		// Passing true makes the dialog modal, so a caller's setVisible(true) blocks until
		// dispose() runs from OK or Cancel.
		super(parent, true);	
		this.getContentPane().setBackground(Color.WHITE);
		setBackground(Color.WHITE);
		// Throws ClassCastException if the parent is any other JFrame type.
		mf = (MainFrame) parent;
		fileoption = "option";
		group3 = new ButtonGroup();
		// With no system title bar, the minimize button and the Cancel and OK buttons below are
		// the only window controls.
		this.setUndecorated(true);
		setResizable(false);
		setBounds(100, 100, 656, 305);
		getContentPane().setLayout(new BorderLayout());
		this.contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// A null layout means every child placed here and in panel_1 is positioned only by its
		// setBounds pixel values.
		contentPanel.setLayout(null);
		// One popup menu shared by every text field below. DefaultEditorKit actions act on
		// whichever text component has, or last had, focus, so one menu serves them all.
		JPopupMenu menu1 = new JPopupMenu();
		{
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
			// Defined at the bottom of this class. It supplies its own name and accelerator in its
			// constructor.
			Action selectAll = new SelectAll();
			menu1.add(selectAll);
			
		}
		panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, new Color(0, 153, 255), null));
		panel.setBounds(10, 271, 534, 38);
		getContentPane().add(panel);
		JPopupMenu menuText = new JPopupMenu();
		Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
		
		chckbxShowPassword = new JCheckBox("Show Password");
		chckbxShowPassword.setFont(new Font("Tahoma", Font.BOLD, 11));
		chckbxShowPassword.setBackground(Color.WHITE);
		chckbxShowPassword.addItemListener(new ItemListener() 
				{     
					public void itemStateChanged(ItemEvent arg0) {       
					    arg0.getStateChange();
					}    
				});
		chckbxShowPassword.setBounds(424, 137, 120, 23);
		
		btnNewButton_1 = new JButton("");

		btnNewButton_1.setBounds(625, 1, 30, 20);
		// Swaps between the hover and normal icons as the pointer enters and leaves, because
		// rollover is turned off below.
		btnNewButton_1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				btnNewButton_1.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn-hvr.png")));
			}
			public void mouseExited(MouseEvent e)
			{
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
			
			public void actionPerformed(ActionEvent e) {
				// Minimizes the main frame rather than this dialog.
				mf.setState(java.awt.Frame.ICONIFIED);
			}
		});
		
		panel.setLayout(null);
		panel.add(btnNewButton_1);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBackground(Color.WHITE);
		// The HTML prefix makes Swing render the border title in bold.
		panel_1.setBorder(new TitledBorder(null, "<html><b>Enter the Credentials here", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel_1.setBounds(65, 22, 536, 272);
		panel.add(panel_1);
		panel_1.setLayout(null);
		
		clientId_value = new JTextField();
		clientId_value.setBounds(150, 34, 349, 25);
		panel_1.add(clientId_value);
		clientId_value.setComponentPopupMenu(menu1);
		clientId_value.setColumns(10);
		
		JLabel lblNewLabel_1 = new JLabel("Client ID");
		lblNewLabel_1.setBounds(22, 37, 97, 14);
		panel_1.add(lblNewLabel_1);
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 16));
		
		clientSecret_value = new JTextField();
		clientSecret_value.setBounds(150, 78, 349, 25);
		panel_1.add(clientSecret_value);
		clientSecret_value.setComponentPopupMenu(menu1);
		clientSecret_value.setText("             ");
		clientSecret_value.setColumns(10);
		
		JLabel clientSecret = new JLabel("Client Secret");
		clientSecret.setBounds(22, 81, 89, 14);
		panel_1.add(clientSecret);	
		clientSecret.setFont(new Font("Tahoma", Font.PLAIN, 16));
	
		
		btnNewButton_2 = new JButton("Import CSV");
		btnNewButton_2.setBounds(260, 156, 89, 23);
		panel_1.add(btnNewButton_2);
		btnNewButton_2.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				FileNameExtensionFilter filter = new FileNameExtensionFilter("CSV file","csv");

				JFileChooser chooser = new JFileChooser();
				chooser.setFileFilter(filter);
				// Blocks until the chooser closes. Only APPROVE_OPTION goes on to read a file, so
				// cancelling the chooser does nothing.
				int r = chooser.showOpenDialog(mf);
				if(r==JFileChooser.APPROVE_OPTION)
				{
				    // Any Exception or Error from reading the file is logged with its full stack
				    // trace and reported to the user. The dialog stays open.
				    try {
				    	File path_of_csvfile = new File(chooser.getSelectedFile().getAbsolutePath());
						// Parsing and any update of the main frame happen inside ReadCSV. This
						// dialog only passes the file and the frame.
						ReadCSV.readCsv(path_of_csvfile, mf);
					}
				    catch(Exception ex) {  
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						ex.printStackTrace(pw);
						MainFrame.logger.warning(sw.toString());
						JOptionPane.showMessageDialog(mf, "Could not read the selected CSV file.", "Import CSV", JOptionPane.ERROR_MESSAGE);
					}
				    catch(Error ex){
				    	StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						ex.printStackTrace(pw);
						MainFrame.logger.warning(sw.toString());
						JOptionPane.showMessageDialog(mf, "Could not read the selected CSV file.", "Import CSV", JOptionPane.ERROR_MESSAGE);
				    }
				}
			}
		});
		// Starts disabled because the admin id radio button is the default selection, and only the
		// CSV radio listener enables it.
		btnNewButton_2.setEnabled(false);
		btnNewButton_2.setBorderPainted(false);
		btnNewButton_2.setContentAreaFilled(false);
		btnNewButton_2.setDefaultCapable(false);
		btnNewButton_2.setFocusPainted(false);
		btnNewButton_2.setFocusTraversalKeysEnabled(false);
		btnNewButton_2.setFocusable(false);
		btnNewButton_2.setOpaque(false);
		btnNewButton_2.setRolloverEnabled(false);
		btnNewButton_2.setRequestFocusEnabled(false);
		
		rdbtnNewRadioButton = new JRadioButton("Import CSV File");
		rdbtnNewRadioButton.setBounds(6, 154, 137, 23);
		panel_1.add(rdbtnNewRadioButton);
		rdbtnNewRadioButton.setFont(new Font("Tahoma", Font.PLAIN, 16));
		group3.add(rdbtnNewRadioButton);
		rdbtnNewRadioButton.setContentAreaFilled(false);
		rdbtnNewRadioButton.setFocusPainted(false);
		rdbtnNewRadioButton.setFocusable(false);
		rdbtnNewRadioButton.setOpaque(false);
		rdbtnNewRadioButton.setRequestFocusEnabled(false);
		rdbtnNewRadioButton.setRolloverEnabled(false);
		
		textField = new JTextField();
		textField.setBounds(150, 190, 349, 25);
		panel_1.add(textField);
		textField.setComponentPopupMenu(menu1);
		textField.setColumns(10);
		
		rdbtnNewRadioButton_1 = new JRadioButton("Enter Admin Id");
		rdbtnNewRadioButton_1.setBounds(6, 192, 137, 23);
		panel_1.add(rdbtnNewRadioButton_1);
		rdbtnNewRadioButton_1.setFont(new Font("Tahoma", Font.PLAIN, 16));
		group3.add(rdbtnNewRadioButton_1);
		// Default choice. Together with the group, this means one of the two source buttons is
		// always selected.
		rdbtnNewRadioButton_1.setSelected(true);
		rdbtnNewRadioButton_1.setContentAreaFilled(false);
		rdbtnNewRadioButton_1.setFocusPainted(false);
		rdbtnNewRadioButton_1.setFocusable(false);
		rdbtnNewRadioButton_1.setOpaque(false);
		rdbtnNewRadioButton_1.setRequestFocusEnabled(false);
		rdbtnNewRadioButton_1.setRolloverEnabled(false);
		
		btnNewButton = new JButton(" OK");
		btnNewButton.setBounds(196, 238, 89, 23);
		panel_1.add(btnNewButton);
		
		btnNewButton_3 = new JButton("Cancel");
		btnNewButton_3.setBounds(375, 238, 89, 23);
		panel_1.add(btnNewButton_3);
		
		lblNewLabel = new JLabel("Application ID");
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 16));
		lblNewLabel.setBounds(22, 120, 118, 20);
		panel_1.add(lblNewLabel);
		
		textField_1 = new JTextField();
		textField_1.setBounds(150, 120, 337, 25);
		panel_1.add(textField_1);
		textField_1.setComponentPopupMenu(menu1);
		textField_1.setColumns(10);
		

		
		btnNewButton_3.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// Closes without touching the MainFrame flags, so they keep whatever values they
				// had before the dialog opened.
				dispose();
			}
			
		});
		
		
		
		btnNewButton.addActionListener(new ActionListener() {
			
		public void actionPerformed(ActionEvent e) {
			// Exactly one branch runs, because the group starts with a selection and clicking a
			// radio button cannot clear it. For example, with admin id selected and "abc" typed,
			// the result is importCSVFile=false, adminId=true and adminIdValue="abc". An empty
			// field stores an empty string.
			if(rdbtnNewRadioButton_1.isSelected()) {
				MainFrame.importCSVFile = false;
				MainFrame.adminId = true;
				MainFrame.adminIdValue = textField.getText();
			}
			else if(rdbtnNewRadioButton.isSelected()){
				// adminIdValue is not reset here, so it keeps any earlier value.
				MainFrame.importCSVFile = true;
				MainFrame.adminId = false;
			}
			// Disposing releases the modal block, so the caller can read the flags just set.
			dispose();     // to close the window
		  }
		});
		
		
		// The action fires on every click, including a click on a button that is already selected.
		// The isSelected guard keeps the toggle tied to the actual state.
		rdbtnNewRadioButton_1.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent ae) {
				if (rdbtnNewRadioButton_1.isSelected()) {
					btnNewButton_2.setEnabled(false); 
					textField.setEnabled(true);
				}
				
			}
			
		});
		
		
		
		rdbtnNewRadioButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent ae) {
				if (rdbtnNewRadioButton.isSelected()) {
					btnNewButton_2.setEnabled(true); 
					// Clearing before disabling means that switching back to admin id shows an
					// empty field, not a stale id.
					textField.setText("");
					textField.setEnabled(false);
				}
			}
			
		});
	}
	
	/**
	 * Select-all entry for the shared popup. As a TextAction it works on the focused text field,
	 * not on a fixed one.
	 */
	static class SelectAll extends TextAction
	{
		
		public SelectAll()
		{
		super("Select All");
		// The accelerator shows in the menu entry's label. The field has no key binding for it.
		this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
		}
		
		public void actionPerformed(ActionEvent e)
		{
		// Returns the text component that has focus, or the one that last had it, which is the
		// field the popup was opened on.
		JTextComponent component = getFocusedComponent();
		component.selectAll();
		// Sends focus back to the field after the popup closes, so the new selection stays visible
		// and ready to copy.
		component.requestFocusInWindow();
		}
	}
}
