/*
 * Shows a modal, undecorated form with three text fields, labelled Client Id, client Secret and
 * Tenant ID, for entering application credentials. All three fields share one popup menu offering
 * Cut, Copy, Paste and Select All, each with a Ctrl-key accelerator. A custom image button
 * minimizes the owning main frame, and Ok closes the dialog.
 */
package showusers;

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

import javax.swing.Action;
import javax.swing.ButtonGroup;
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
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class ProvideCred extends JDialog {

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
	
	public boolean breakTheLoop;

	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JButton btnNewButton_1;
	private JButton btnNewButton;
	private JTextField textField;
	private JTextField textField_1;
	private JTextField textField_2;

	/**
	 * The parent must be a MainFrame, since it is cast to one. Because the dialog is modal, the
	 * caller's setVisible(true) blocks until Ok disposes it.
	 */
	public ProvideCred(JFrame parent) {
		super(parent, true);
		getContentPane().setBackground(Color.WHITE);
		this.setBackground(Color.WHITE);
		System.out.println("Auth Layer");
		this.mf = (MainFrame) parent;
		this.fileoption = "option";
		System.out.println(fileoption);
		// With no decorations, the image button at the top right is the only minimize control.
		setUndecorated(true);
		setResizable(false);
		setBounds(100, 100, 768, 472);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		// One popup menu serves all three fields. The DefaultEditorKit actions work on the focused
		// text component, so a single set of actions covers every field.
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
		// At x 737 with width 30, the button ends at 767, the right edge of the 768-wide dialog.
		btnNewButton_1.setBounds(737, 1, 30, 20);
		btnNewButton_1.addMouseListener(new MouseAdapter() {
			// Hovering swaps in the highlighted image; mouseExited restores the normal one, which
			// is also the initial icon.
			public void mouseEntered(MouseEvent arg0) {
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

				// Iconifies the owning main frame, not this dialog.
				mf.setState(Frame.ICONIFIED);

			}
		});
		panel.setLayout(null);
		panel.add(btnNewButton_1);

		btnNewButton = new JButton("Ok");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Disposing the dialog releases the caller's blocked setVisible(true) call.
				ProvideCred.this.dispose();
			}
		});

		btnNewButton.setBounds(267, 422, 89, 23);
		panel.add(btnNewButton);

		JLabel lblNewLabel = new JLabel("Provide Details");
		lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 13));
		lblNewLabel.setBounds(296, 7, 141, 14);
		panel.add(lblNewLabel);
		
		JLabel lblNewLabel_1 = new JLabel("Client Id");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_1.setBounds(63, 75, 67, 20);
		panel.add(lblNewLabel_1);
		
		// Client Id field, with the shared popup menu attached.
		textField = new JTextField();
		textField.setBounds(178, 77, 558, 20);
		panel.add(textField);
		textField.setComponentPopupMenu(menu1);
		textField.setColumns(10);
		
		JLabel lblNewLabel_2 = new JLabel("client Secret");
		lblNewLabel_2.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_2.setBounds(60, 126, 110, 20);
		panel.add(lblNewLabel_2);
		
		// Client secret field, with the same popup menu.
		textField_1 = new JTextField();
		textField_1.setBounds(178, 128, 558, 20);
		panel.add(textField_1);
		textField_1.setComponentPopupMenu(menu1);
		textField_1.setColumns(10);
		
		JLabel lblNewLabel_3 = new JLabel("Tenant ID");
		lblNewLabel_3.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblNewLabel_3.setBounds(63, 187, 89, 14);
		panel.add(lblNewLabel_3);
		
		// Tenant ID field, with the same popup menu.
		textField_2 = new JTextField();
		textField_2.setBounds(178, 186, 558, 20);
		panel.add(textField_2);
		textField_2.setComponentPopupMenu(menu1);
		textField_2.setColumns(10);
		
	
	}
	/**
	 * Select All menu action with a Ctrl+S accelerator, used by the shared popup menu.
	 */
	static class SelectAll extends TextAction {
	     public SelectAll() {
	         super("Select All");
	         putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
	     }
	     public void actionPerformed(ActionEvent e) {
	         JTextComponent component = getFocusedComponent();
	         // Selecting the text and then requesting focus returns focus to the field after the
	         // popup closes.
	         component.selectAll();
	         component.requestFocusInWindow();
	     }
	}

}
