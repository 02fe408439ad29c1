/*
 * Collects three values for Google service-account access in a modal, undecorated dialog: a
 * service account id, a service account user and a P12 key file path. The constructor builds every
 * widget. OK copies the field texts into credValues, sets wantToSubmit and disposes the dialog;
 * Cancel clears wantToSubmit and disposes it. Because the dialog is modal, setVisible(true) blocks
 * until one of those buttons disposes it, after which a caller can read getCredValues() and
 * wantToSubmit. The key path can only be filled through the file chooser, because its field is
 * read-only.
 */
package googleimpersonation;

import cloud.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * This class is used for taking the input values for Google service account authentication.
 *
 */
public class CredInput extends JDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Owner frame, cast from the constructor's parent. The minimize button acts on it, so the
	 * parent passed in must be a MainFrame or the cast throws ClassCastException.
	 */
	MainFrame mf;
	private final JPanel contentPanel = new JPanel();
	static String clientSecretString = "";
	static String accountId = "";
	static String clientIdString = "";
	static Boolean check = null;
	JCheckBox chckbxShowPassword;
	private String fileoption;
	private JPanel home;
	private boolean authDone;
	private JPanel panel;
	private String comboBox1;
	File selectedFile;
	int s;
	/**
	 * Set true by OK and false by Cancel, and false before either is pressed. A caller reads it
	 * after the modal dialog closes to tell a submit from a cancel.
	 */
	public boolean wantToSubmit;

	/**
	 * Returns the same CredValues instance that OK fills, so its fields stay null until OK has
	 * been pressed with all three texts present.
	 */
	public CredValues getCredValues() {
		return credValues;
	}

	private CredValues credValues = new CredValues();
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JTextField serviceAccountIdTextField;
	private JTextField serviceAccountUserTextField;
	private JTextField p12FilePath;

	/**
	 * Create the dialog.
	 */
	public CredInput(JFrame parent) {
		// Passing true makes the dialog modal: input to the parent is blocked and setVisible(true)
		// waits until dispose.
		super(parent, true);
		getContentPane().setBackground(Color.WHITE);
		setBackground(Color.WHITE);
		System.out.println("Auth Layer");
		 mf = (MainFrame) parent;
		fileoption = "option";
		System.out.println(fileoption);
		setUndecorated(true);
		setResizable(false);
		setBounds(100, 100, 517, 273);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// With a null layout every child is placed only by its setBounds call, so moving or
		// resizing a widget means editing its bounds by hand.
		contentPanel.setLayout(null);

		// Pop-up menu
		JPopupMenu menu1 = new JPopupMenu();
		// The editor-kit actions act on whichever text component has focus, which lets one menu
		// serve all three text fields below.
		Action cut = new DefaultEditorKit.CutAction();
		cut.putValue(Action.NAME, "Cut");
		cut.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK));
		menu1.add(cut);

		Action copy = new DefaultEditorKit.CopyAction();
		copy.putValue(Action.NAME, "Copy");
		copy.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK));
		menu1.add(copy);

		Action paste = new DefaultEditorKit.PasteAction();
		paste.putValue(Action.NAME, "Paste");
		paste.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK));
		menu1.add(paste);

		// Custom action defined at the bottom of the class, offered as the menu's Select All
		// entry.
		Action selectAll = new SelectAll();
		menu1.add(selectAll);
		
		panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, new Color(0, 153, 255), null));
		panel.setBounds(10, 271, 534, 38);
		getContentPane().add(panel);
		
		JPopupMenu popmenu = new JPopupMenu();
		Cursor cursor = new Cursor(Cursor.HAND_CURSOR);	
		chckbxShowPassword = new JCheckBox("Show Password");
		chckbxShowPassword.setFont(new Font("Tahoma", Font.BOLD, 11));
		chckbxShowPassword.setBackground(Color.WHITE);
		chckbxShowPassword.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				

					if ((arg0.getStateChange() == ItemEvent.SELECTED)) {
						

					} else

					{

					}
				}
		});
		chckbxShowPassword.setBounds(424, 137, 120, 23);
		
		panel.setLayout(null);
		JButton btnNewButton = new JButton("");
		// Minimizes the owning main window, not this dialog.
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mf.setState(JFrame.ICONIFIED);
			}
		});
		btnNewButton.setOpaque(false);
		btnNewButton.setDefaultCapable(false);
		btnNewButton.setRolloverEnabled(false);
		btnNewButton.setRequestFocusEnabled(false);
		btnNewButton.setFocusable(false);
		btnNewButton.setFocusTraversalKeysEnabled(false);
		btnNewButton.setFocusPainted(false);
		btnNewButton.setContentAreaFilled(false);
		btnNewButton.setBorderPainted(false);
		btnNewButton.setBackground(Color.WHITE);
		btnNewButton.setBounds(486, 1, 30, 20);
		panel.add(btnNewButton);
		// Swaps to the hover image on mouse enter and back on exit. Each image is loaded from the
		// classpath root on every event.
		btnNewButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn-hvr.png")));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn (1).png")));
			}
		});
		btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn (1).png")));
		
		JLabel serviceAccountId = new JLabel("Service Account Id");
		serviceAccountId.setFont(new Font("Tahoma", Font.BOLD, 12));
		serviceAccountId.setBounds(47, 37, 130, 14);
		panel.add(serviceAccountId);
		
		serviceAccountIdTextField = new JTextField();
		serviceAccountIdTextField.setBounds(204, 35, 277, 20);
		panel.add(serviceAccountIdTextField);
		serviceAccountIdTextField.setColumns(10);
		
		JLabel serviceAccountUser = new JLabel("Service Account User");
		serviceAccountUser.setFont(new Font("Tahoma", Font.BOLD, 12));
		serviceAccountUser.setBounds(47, 86, 141, 14);
		panel.add(serviceAccountUser);
		
		serviceAccountUserTextField = new JTextField();
		serviceAccountUserTextField.setBounds(204, 84, 277, 20);
		panel.add(serviceAccountUserTextField);
		serviceAccountUserTextField.setColumns(10);
		
		JButton btnNewButton_1 = new JButton("Select File");
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    // Opens the chooser over this dialog. Only on APPROVE_OPTION are selectedFile and
			    // the shown absolute path replaced, so cancelling keeps any earlier choice.
			    JFileChooser chooser = new JFileChooser();  
			    int r = chooser.showOpenDialog(CredInput.this); 
			    if (r == JFileChooser.APPROVE_OPTION) {  
			         selectedFile = chooser.getSelectedFile();
			        
			        		 p12FilePath.setText(selectedFile.getAbsolutePath());
			    }  
			
				
			}
		});
		btnNewButton_1.setBounds(47, 135, 89, 23);
		panel.add(btnNewButton_1);
		
		p12FilePath = new JTextField();
		// Read-only, so the path comes only from the chooser; the popup menu still allows copying
		// it.
		p12FilePath.setEditable(false);
		p12FilePath.setBounds(204, 138, 277, 20);
		panel.add(p12FilePath);
		p12FilePath.setColumns(10);
		// One popup instance is attached to all three fields, which works because its actions
		// target the focused field.
		serviceAccountIdTextField.setComponentPopupMenu(menu1);
		serviceAccountUserTextField.setComponentPopupMenu(menu1);
		p12FilePath.setComponentPopupMenu(menu1);
		
		JButton btnNewButton_2 = new JButton("OK");
		btnNewButton_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// Set true first and cleared only if the check below fails.
				wantToSubmit=true;
				// When all three texts are non-null they are copied into credValues and the dialog
				// is disposed; otherwise it stays open. Empty strings pass this check, so an empty
				// field is stored as "".
				if(serviceAccountIdTextField.getText() != null && serviceAccountUserTextField.getText() !=null && p12FilePath.getText() !=null) {
				credValues.setServiceAccountId(serviceAccountIdTextField.getText());
				credValues.setServiceAccountUser(serviceAccountUserTextField.getText());
				credValues.setP12FilePath(p12FilePath.getText());
				dispose();
				}else {
					wantToSubmit=false;
				}
			}
		});
		btnNewButton_2.setBounds(115, 221, 89, 23);
		panel.add(btnNewButton_2);
		
		JButton btnNewButton_3 = new JButton("Cancel");
		btnNewButton_3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Leaves credValues untouched, so any values stored by an earlier OK stay
				// readable.
				wantToSubmit=false;
				dispose();
			}
		});
		btnNewButton_3.setBounds(307, 221, 89, 23);
		panel.add(btnNewButton_3);

	}

	/**
	 * Text action, shown as "Select All" with Ctrl+S as its shortcut, that selects the whole
	 * contents of the focused text field and keeps focus on it.
	 */
	static class SelectAll extends TextAction {
		public SelectAll() {
			super("Select All");
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));// CTRL+S
		}

		public void actionPerformed(ActionEvent e) {
			// getFocusedComponent returns the text component that last had focus, which here is
			// the field the popup was opened on.
			JTextComponent component = getFocusedComponent();
			component.selectAll();
			component.requestFocusInWindow();
		}
	}
}
