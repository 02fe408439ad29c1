/*
 * Shows a modal, undecorated dialog that asks for a backup folder name, creates that folder inside
 * the destination directory f, and publishes the final name through the static
 * MainFrame.foldernameFoDestination. Ok sets mf.startWithCustomFolder to true and cleans the typed
 * name with getRidOfIllegalFileNameCharacters. It then creates the folder, adds a number to the
 * name until it is free, or falls back to All_Data.folderName3. Cancel sets the flag false and
 * creates nothing. Both buttons dispose the dialog, so a caller that shows it stays blocked until
 * one is pressed.
 */
package cloud;

import branding.All_Data;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class CustomFolderOptionForBackup extends JDialog {

	private static final long serialVersionUID = 1L;
	MainFrame mf;
	private final JPanel contentPanel = new JPanel();

	static String clientSecretString = "";
	static String accountId = "";
	static String clientIdString = "";
	static Boolean check;

	JCheckBox chckbxShowPassword;
	private String fileoption;
	private JPanel panel;
	int s;
	private JPanel panel_1;
	private JTextField textField;
	private JLabel lblNewLabel;
	private JButton btnNewButton_2;
	File makeF;

	/**
	 * parent must be the application's MainFrame, because it is cast below and any other JFrame
	 * throws ClassCastException. f is the existing directory in which the new folder is made.
	 */
	public CustomFolderOptionForBackup(JFrame parent, Bean b, File f) {
		// Passing true makes the dialog modal, so input to the parent is blocked while it is open.
		super(parent, true);
		getContentPane().setBackground(Color.WHITE);
		setBackground(Color.WHITE);
		System.out.println("Auth Layer");
		mf = (MainFrame) parent;

		fileoption = "option";
		System.out.println(fileoption);

		setUndecorated(true);
		setResizable(false);
		setBounds(100, 100, 394, 145);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// With a null layout, every child is placed only by its own setBounds values.
		contentPanel.setLayout(null);
		// This one popup menu is attached to the name field below. When fired from the menu, the
		// DefaultEditorKit actions work on the focused text component.
		JPopupMenu menu1 = new JPopupMenu();
		// SHORTCUT FOR CUT
//CUT
		Action cut = new DefaultEditorKit.CutAction();
		// NAME sets the menu item's label and ACCELERATOR_KEY sets the shortcut shown beside it.
		// Copy and paste follow the same pattern.
		cut.putValue(Action.NAME, "Cut");
		cut.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control X"));
		menu1.add(cut);

//COPY
		Action copy = new DefaultEditorKit.CopyAction();
		copy.putValue(Action.NAME, "Copy");
		copy.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control C"));
		menu1.add(copy);

//PASTE
		Action paste = new DefaultEditorKit.PasteAction();
		paste.putValue(Action.NAME, "Paste");
		paste.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control V"));
		menu1.add(paste);

//SELECT ALL
		Action selectAll = new SelectAll();
		menu1.add(selectAll);

		// add to frame
		panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, new Color(0, 153, 255), null));
		panel.setBounds(10, 271, 534, 38);
		// It is added with no constraint, so BorderLayout puts it in the center region and sizes
		// it to the dialog. This panel holds every visible control.
		getContentPane().add(panel);

		chckbxShowPassword = new JCheckBox("Show Password");
		chckbxShowPassword.setFont(new Font("Tahoma", Font.BOLD, 11));
		chckbxShowPassword.setBackground(Color.WHITE);
		chckbxShowPassword.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				event.getStateChange();
			}
		});
		chckbxShowPassword.setBounds(424, 137, 120, 23);
		panel.setLayout(null);

		panel_1 = new JPanel();
		panel_1.setForeground(Color.BLACK);
		panel_1.setBackground(Color.WHITE);
		// The HTML in the title makes the border caption bold.
		panel_1.setBorder(new TitledBorder(
				null, "<html><b>Enter Folder Name</b></html>", TitledBorder.LEADING, TitledBorder.TOP, null,
				null));
		panel_1.setBounds(5, 21, 386, 55);
		panel.add(panel_1);
		panel_1.setLayout(null);

		// The field starts with the default folder name, which Ok also uses when the text is left
		// blank.
		textField = new JTextField(All_Data.folderName3);
		textField.setFont(new Font("Tahoma", Font.PLAIN, 11));
		textField.setForeground(Color.BLACK);
		textField.setBounds(10, 18, 248, 25);
		panel_1.add(textField);
		textField.setComponentPopupMenu(menu1);
		textField.setColumns(10);

		textField.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {

			}

		});

		JButton btnNewButton = new JButton("");

		btnNewButton.setBounds(362, 1, 30, 20);
		panel.add(btnNewButton);
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This iconifies the main frame, not this dialog.
				mf.setState(Frame.ICONIFIED);
			}
		});
		// These calls stop the button painting its own background, border and focus ring, so only
		// its icon shows.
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
		btnNewButton.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent arg0) {
				btnNewButton.setIcon(
						new ImageIcon(MainFrame.class.getResource("/minimize-btn-hvr.png")));

			}

			public void mouseExited(MouseEvent e) {
				btnNewButton.setIcon(
						new ImageIcon(MainFrame.class.getResource("/minimize-btn (1).png")));
			}
		});
		// Sets the idle icon up front, because the mouse listener above only swaps icons on enter
		// and exit.
		btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn (1).png")));

		// Its action, which creates the folder, is registered further down, after Cancel's.
		JButton btnNewButton_1 = new JButton("Ok");
		btnNewButton_1.setToolTipText("Click here to Proceed Further.");

		btnNewButton_1.setBounds(95, 115, 85, 25);

		btnNewButton_1.setBorder(new LineBorder(SystemColor.textHighlight, 2, true));
		btnNewButton_1.setForeground(SystemColor.textHighlight);
		panel.add(btnNewButton_1);
		btnNewButton_1.setForeground(new Color(30, 144, 255));
		btnNewButton_1.setBackground(new Color(255, 255, 255));
		btnNewButton_1.setFont(new Font("Verdana", Font.BOLD, 12));
		btnNewButton_1.setVisible(true);
		btnNewButton_1.setRolloverEnabled(false);
		btnNewButton_1.setRequestFocusEnabled(false);
		btnNewButton_1.setOpaque(false);
		btnNewButton_1.setFocusable(false);
		btnNewButton_1.setFocusTraversalKeysEnabled(false);
		btnNewButton_1.setFocusPainted(false);
		btnNewButton_1.setDefaultCapable(false);
		btnNewButton_1.setContentAreaFilled(false);
		btnNewButton_1.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent arg0) {
				// Hovering inverts the colours to white text on blue, and leaving restores blue
				// text on white. The Cancel button repeats this.
				btnNewButton_1.setOpaque(true);
				btnNewButton_1.setForeground(new Color(255, 255, 255));
				btnNewButton_1.setBackground(new Color(30, 144, 255));
				btnNewButton_1.setBorder(new LineBorder(new Color(30, 144, 255), 2, true));
			}

			public void mouseExited(MouseEvent arg0) {
				btnNewButton_1.setOpaque(true);
				btnNewButton_1.setBorder(new LineBorder(new Color(30, 144, 255), 2, true));
				btnNewButton_1.setForeground(new Color(30, 144, 255));
				btnNewButton_1.setBackground(new Color(255, 255, 255));
			}
		});

		// Shows the same default name as the field's initial text.
		lblNewLabel = new JLabel("<html>Create the folder in selected destination for migration. Default name of folder is <b>"
				+ All_Data.folderName3 + "</b>.</html>");
		lblNewLabel.setBounds(6, 78, 376, 33);
		panel.add(lblNewLabel);
		lblNewLabel.setFont(new Font("Tahoma", Font.PLAIN, 11));

		btnNewButton_2 = new JButton("Cancel");
		btnNewButton_2.setToolTipText("Click here to cancel.");
		btnNewButton_2.setBorder(new LineBorder(SystemColor.textHighlight, 2, true));
		btnNewButton_2.setForeground(SystemColor.textHighlight);
		btnNewButton_2.setForeground(new Color(30, 144, 255));
		btnNewButton_2.setBackground(new Color(255, 255, 255));
		btnNewButton_2.setFont(new Font("Verdana", Font.BOLD, 12));
		btnNewButton_2.setVisible(true);
		btnNewButton_2.setRolloverEnabled(false);
		btnNewButton_2.setRequestFocusEnabled(false);
		btnNewButton_2.setOpaque(false);
		btnNewButton_2.setFocusable(false);
		btnNewButton_2.setFocusTraversalKeysEnabled(false);
		btnNewButton_2.setFocusPainted(false);
		btnNewButton_2.setDefaultCapable(false);
		btnNewButton_2.setContentAreaFilled(false);
		btnNewButton_2.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent arg0) {
				btnNewButton_2.setOpaque(true);
				btnNewButton_2.setForeground(new Color(255, 255, 255));
				btnNewButton_2.setBackground(new Color(30, 144, 255));
				btnNewButton_2.setBorder(new LineBorder(new Color(30, 144, 255), 2, true));
			}

			public void mouseExited(MouseEvent arg0) {
				btnNewButton_2.setOpaque(true);
				btnNewButton_2.setBorder(new LineBorder(new Color(30, 144, 255), 2, true));
				btnNewButton_2.setForeground(new Color(30, 144, 255));
				btnNewButton_2.setBackground(new Color(255, 255, 255));
			}
		});

		btnNewButton_2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel clears the flag and leaves both MainFrame.foldernameFoDestination and the
				// disk untouched.
				mf.startWithCustomFolder = false;
				dispose();
			}
		});
		btnNewButton_2.setBounds(198, 115, 85, 25);
		panel.add(btnNewButton_2);

		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// The flag is set before any checks, so it is true on every Ok path, including the
				// fallback to the default name.
				mf.startWithCustomFolder=true;

				// isBlank also covers the empty case. Text of only spaces, or text that is blank
				// once illegal characters are removed, falls back to the default name.
				if (!textField.getText().isEmpty() && !textField.getText().isBlank()
						&& !getRidOfIllegalFileNameCharacters(textField.getText()).isBlank()) {

					// The cleaned name is never blank here, so makeF is a child of f.
					MainFrame.foldernameFoDestination = getRidOfIllegalFileNameCharacters(textField.getText().toString());
					// Example: with f at /backups and the text My:Files?, the name cleans to My
					// Files, giving /backups/My Files.
					makeF = new File(f.getPath() + File.separator + MainFrame.foldernameFoDestination);
					if (makeF.exists()) {
						// append an increasing number until the folder name is free
						int i = 1;
						// Example: if Data and Data1 exist but Data2 does not, the loop stops at i
						// = 2, stores Data2 as the name and creates that folder. The number is
						// appended with no separator.
						while (makeF.exists()) {
							makeF = new File(f.getPath() + File.separator + MainFrame.foldernameFoDestination
									+ String.valueOf(i));
							if (!makeF.exists()) {
								MainFrame.foldernameFoDestination = MainFrame.foldernameFoDestination
										+ String.valueOf(i);
								// File.mkdir creates only the last path element, so f must already
								// exist as a directory.
								makeF.mkdir(); 
								break;
							} else {
								i++;
							}
						}

					} else {
						makeF.mkdir(); 

					}

				} else {
					// Unlike the custom branch, an existing folder with the default name is reused
					// as it is rather than numbered.
					MainFrame.foldernameFoDestination = All_Data.folderName3;
					makeF = new File(f.getPath() + File.separator + All_Data.folderName3);
					if (!makeF.exists()) {
						makeF.mkdir();
					}
				}
				// Runs on every Ok path, after the folder name in MainFrame has been set.
				dispose();
			}
		});
	}

//cut copy paste select all code
	static class SelectAll extends TextAction {
		/**
		 * Named Select All for the popup, with Control S shown as its accelerator.
		 */
		public SelectAll() {
			super("Select All");

			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
		}

		public void actionPerformed(ActionEvent ae) {
			// TextAction.getFocusedComponent returns the text component that has or last had
			// focus. Focus is requested back afterwards because opening the popup moved it.
			JTextComponent component = getFocusedComponent();
			component.selectAll();
			component.requestFocusInWindow();
		}
	}

	/**
	 * Colons become spaces, and backslash, slash, question mark, bar, asterisk, angle brackets,
	 * tabs and double quotes are removed. The result is then capped at 80 characters. Example:
	 * a:b*c<d> becomes a bcd. If the cleaned name is blank, the Ok handler uses the default name
	 * instead.
	 */
	static String getRidOfIllegalFileNameCharacters(String strName) {
		String strLegalName = strName.replace(":", " ").replace("\\", "").replace("?", "").replace("/", "")
				.replace("|", "").replace("*", "").replace("<", "").replace(">", "").replace("\t", "").replace("//s",
						"")
				.replace("\"", "");
		// Names of 80 or more characters are cut to exactly 80, so a 95-character name keeps
		// characters 0 to 79.
		if (strLegalName.length() >= 80) {
			strLegalName = strLegalName.substring(0, 80);
		}
		return strLegalName;

	}

}
