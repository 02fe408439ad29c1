/*
 * Shows an undecorated modal wait dialog over the main frame: an animated image next to the text
 * "Preparing for migration. Please wait....", with a second line below it. Both lines can be
 * replaced through setLabel1 and setLabel2. Being modal, the dialog blocks the thread that shows
 * it until it is disposed, so text updates and disposal have to come from another thread. Its one
 * active control is a minimize button that iconifies the main frame; there is no stop or close
 * button.
 */
package cloud;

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
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class SettingFolder extends JDialog {

	private static final long serialVersionUID = 1L;
	MainFrame mf;

	private final JPanel contentPanel = new JPanel();

	static String clientSecretString = "";
	static String accountId = "";
	static String clientIdString = "";
	static Boolean check;
	JCheckBox chckbxShowPassword;
	private String fileoption;
	private Bean b;

	private JPanel home;
	private boolean authDone;
	private JPanel panel;
	private String comboBox1;
	int s;

	/**
	 * label1 is the lower line, 340 pixels wide from x 14, and stays empty until set.
	 */
	public void setLabel1(String x) {
		label1.setText(x);
	}
	/**
	 * label2 starts with the preparing message beside the spinner. At 265 pixels wide from x 55 it
	 * ends at 320, short of the minimize button at 332.
	 */
	public void setLabel2(String x) {
		label2.setText(x);
	}
	
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JButton btnNewButton_1;
	private JLabel label1;
	private JLabel label2;
	
	/**
	 * Create the dialog.
	 */
	public SettingFolder(JFrame frame) {
		// A true modal flag makes setVisible(true) block its caller until dispose() is called on
		// this dialog.
		super(frame, true);
		getContentPane().setBackground(Color.WHITE);
		setBackground(Color.WHITE);

		System.out.println("Auth Layer");

		// The cast throws ClassCastException unless the owner is a MainFrame, whose state the
		// minimize button changes.
		mf = (MainFrame) frame;

		fileoption = "option";
		System.out.println(fileoption);

		setUndecorated(true);
		setResizable(false);
		// The dialog is 364 by 122 pixels. The minimize button at x 332, 30 wide, ends at 362,
		// just inside the right edge.
		setBounds(100, 100, 364, 122);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		// new popup menu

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
		// With no constraint, BorderLayout puts this panel in the center slot in place of
		// contentPanel and stretches it over the dialog. The absolute child bounds below are
		// therefore relative to this panel.
		getContentPane().add(panel);
		panel.setLayout(null);

		JPopupMenu popupMenu = new JPopupMenu();

		Cursor cursor = new Cursor(Cursor.HAND_CURSOR);

		chckbxShowPassword = new JCheckBox("Show Password");
		chckbxShowPassword.setFont(new Font("Tahoma", Font.BOLD, 11));

		chckbxShowPassword.setBackground(Color.WHITE);
		chckbxShowPassword.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				int select = e.getStateChange();

			}

		});

		chckbxShowPassword.setBounds(424, 137, 120, 23);

		JLabel lblNewLabel_1 = new JLabel("");
		// The 30-pixel image spans x 14 to 44, and label2 starts at 55, leaving an 11-pixel gap.
		lblNewLabel_1.setBounds(14, 27, 30, 30);
		lblNewLabel_1.setVisible(true);
		lblNewLabel_1.setIcon(new ImageIcon(SettingFolder.class.getResource("/pb (1).gif")));
		panel.add(lblNewLabel_1);

		btnNewButton_1 = new JButton("");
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
		
		// Focus and default-button handling are off so the image-only button never takes keyboard
		// focus or paints a focus ring.
		btnNewButton_1.setDefaultCapable(false);
		// Built-in rollover is off. The mouse listener swaps the hover image by hand.
		btnNewButton_1.setRolloverEnabled(false);
		btnNewButton_1.setRequestFocusEnabled(false);
		btnNewButton_1.setFocusable(false);
		btnNewButton_1.setFocusTraversalKeysEnabled(false);
		btnNewButton_1.setFocusPainted(false);
		btnNewButton_1.setContentAreaFilled(false);
		btnNewButton_1.setBorderPainted(false);
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// This iconifies the owning main frame, not this dialog.
				mf.setState(JFrame.ICONIFIED);
			}
		});
		
		btnNewButton_1.setBounds(332, 1, 30, 20);
		panel.add(btnNewButton_1);
		
		label1 = new JLabel("");
		label1.setForeground(Color.BLACK);
		label1.setFont(new Font("Calibri", Font.PLAIN, 15));
		label1.setBackground(Color.WHITE);
		label1.setBounds(14, 68, 340, 30);
		panel.add(label1);
		
		label2 = new JLabel("Preparing for migration. Please wait....");
		label2.setForeground(Color.BLACK);
		label2.setFont(new Font("Calibri", Font.PLAIN, 15));
		label2.setBackground(Color.WHITE);
		label2.setBounds(55, 27, 265, 30);
		panel.add(label2);
		
		
	}


	static class SelectAll extends TextAction {

		public SelectAll() {
			super("Select All");

			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
		}

		/**
		 * The action selects all the text in the text component that last had focus, then requests
		 * focus back to it after the menu choice.
		 */
		public void actionPerformed(ActionEvent actionEvent) {
			JTextComponent component = getFocusedComponent();
			component.selectAll();
			component.requestFocusInWindow();

		}
	}
}
