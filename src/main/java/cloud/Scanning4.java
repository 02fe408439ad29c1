/*
 * Shows an undecorated modal progress dialog over the main frame while a scan runs. It holds an
 * animated image, a bold "Scanning" heading and two text lines that other code fills through
 * setLabel1, setLabel2 and setLabel2Col. Because the dialog is modal, the thread that calls
 * setVisible(true) waits until the dialog is disposed, so text updates must come from another
 * thread while it is showing. The stop button asks for confirmation, and on yes it sets
 * breakTheLoop and two stop flags on the main frame, then disposes the dialog. The minimize button
 * iconifies the main frame.
 */
package cloud;

import branding.All_Data;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class Scanning4 extends JDialog {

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
	Waiting stopTheProcess;
	/**
	 * Public flag that this class only ever sets to true, when the user confirms a stop. Nothing
	 * here resets it, so it stays true for the life of this dialog.
	 */
	public boolean breakTheLoop;
	/**
	 * The text appears right of the heading in a label 128 pixels wide starting at x 170. JLabel
	 * cuts longer strings short with an ellipsis.
	 */
	public void setLabel1(String x) {
		label1.setText(x);
	}
	/**
	 * label2 runs below the heading, 277 pixels wide from x 10 (ending at 287), for the longer
	 * status line.
	 */
	public void setLabel2(String x) {
		label2.setText(x);
	}
	/**
	 * The colour stays until this is called again, so a caller that marks a state by colour has to
	 * set it back itself.
	 */
	public void setLabel2Col(Color c) {
		label2.setForeground(c);
	}
	
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JButton btnNewButton;
	private JButton btnNewButton_1;
	private JLabel label1;
	private JLabel label2;
	JLabel lblNewLabel;
	
	/**
	 * Create the dialog.
	 */
	public Scanning4(JFrame frame) {
		// A true modal flag makes setVisible(true) block its caller until dispose() runs, as it
		// does after a confirmed stop.
		super(frame, true);
		getContentPane().setBackground(Color.WHITE);
		setBackground(Color.WHITE);

		System.out.println("Auth Layer");

		// The cast throws ClassCastException unless the owner is a MainFrame. The stop listener
		// needs its fields.
		mf = (MainFrame) frame;

		fileoption = "option";
		System.out.println(fileoption);

		setUndecorated(true);
		setResizable(false);
		// The dialog is 300 by 114 pixels and the child bounds below are placed to fit it. For
		// example, the minimize button ends at 268 + 30 = 298.
		setBounds(100, 100, 300, 114);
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
		// Added with no constraint, the panel goes to BorderLayout's center slot, where it takes
		// the place of contentPanel. BorderLayout then sizes it to fill the dialog, so these
		// bounds are replaced at layout, and the absolute child bounds below are measured from
		// this panel.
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


		btnNewButton = new JButton("");
		btnNewButton.setToolTipText("Click here to Stop Scanning.");
		btnNewButton.setBackground(Color.WHITE);
		btnNewButton.setOpaque(false);

		// Focus and default-button handling are turned off so the image-only button never takes
		// keyboard focus or paints a focus ring over its icon.
		btnNewButton.setDefaultCapable(false);
		// Built-in rollover is off. The mouse listener below swaps the hover image itself.
		btnNewButton.setRolloverEnabled(false);
		btnNewButton.setRequestFocusEnabled(false);
		btnNewButton.setFocusable(false);
		btnNewButton.setFocusTraversalKeysEnabled(false);
		btnNewButton.setFocusPainted(false);
		btnNewButton.setContentAreaFilled(false);
		btnNewButton.setBorderPainted(false);
		btnNewButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				// getResource returns null when an image is missing from the classpath, and
				// ImageIcon then throws NullPointerException. Every image named here must
				// therefore be packaged with the application.
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/stop-hvr-btn-2.png")));
			}
			@Override
			public void mouseExited(MouseEvent e) {
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/stop-btn-2.png")));
			}
		});
		btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/stop-btn-2.png")));
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The prompt is owned by the main frame. showConfirmDialog returns 0 (YES_OPTION)
				// for yes, and 1 or -1 for no or for closing the prompt, which change nothing.
				int result = JOptionPane.showConfirmDialog(mf,
						"Do you want to stop scanning Process?              ", All_Data.messageboxtitle, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));
				if (result == 0) {
					// The flags are raised before dispose(), so whatever resumes after the
					// blocking setVisible call already sees them set.
					breakTheLoop = true;
					mf.lblNewLabel_32.setVisible(true);
					mf.isTreeStoppedDestination = true;
					mf.isTreeStoppedSource = true;
					dispose();
				}

			}
		});
		
		btnNewButton.setBounds(114, 85, 80, 25);
		panel.add(btnNewButton);

		JLabel lblNewLabel_1 = new JLabel("");
		lblNewLabel_1.setBounds(4, 9, 60, 60);
		lblNewLabel_1.setVisible(true);
		lblNewLabel_1.setIcon(new ImageIcon(Scanning4.class.getResource("/pb (1).gif")));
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
		
		btnNewButton_1.setDefaultCapable(false);
		btnNewButton_1.setRolloverEnabled(false);
		btnNewButton_1.setRequestFocusEnabled(false);
		btnNewButton_1.setFocusable(false);
		btnNewButton_1.setFocusTraversalKeysEnabled(false);
		btnNewButton_1.setFocusPainted(false);
		btnNewButton_1.setContentAreaFilled(false);
		btnNewButton_1.setBorderPainted(false);
		btnNewButton_1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// This iconifies the owning main frame rather than this dialog.
				mf.setState(JFrame.ICONIFIED);
			}
		});
		
		btnNewButton_1.setBounds(268, 1, 30, 25);
		panel.add(btnNewButton_1);
		
		label1 = new JLabel("");
		label1.setForeground(Color.BLACK);
		label1.setFont(new Font("Calibri", Font.PLAIN, 15));
		label1.setBackground(Color.WHITE);
		label1.setBounds(170, 22, 128, 30);
		panel.add(label1);
		
		label2 = new JLabel("");
		label2.setForeground(Color.BLACK);
		label2.setFont(new Font("Calibri", Font.PLAIN, 15));
		label2.setBackground(Color.WHITE);
		label2.setBounds(10, 52, 277, 30);
		panel.add(label2);
		
		lblNewLabel = new JLabel("Scanning");
		lblNewLabel.setFont(new Font("Calibri", Font.BOLD, 18));
		lblNewLabel.setBounds(64, 22, 103, 28);
		panel.add(lblNewLabel);
		
		
	}


	static class SelectAll extends TextAction {

		public SelectAll() {
			super("Select All");

			// Ctrl+S is bound here as the select-all shortcut.
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
		}

		/**
		 * getFocusedComponent gives the text component that last had focus. The action selects all
		 * of its text, then asks for focus back, because choosing a menu item can move focus away.
		 */
		public void actionPerformed(ActionEvent actionEvent) {
			JTextComponent component = getFocusedComponent();
			component.selectAll();
			component.requestFocusInWindow();

		}
	
	}
}
