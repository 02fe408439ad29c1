/*
 * Builds an undecorated modal dialog telling the user to wait for a named file to complete, with a
 * spinner and a minimize button that iconifies the owning main frame. The file name given to the
 * constructor is the only input and appears in the message. All setup happens in the constructor,
 * and the message never changes afterwards. A nested text action adds select-all to a cut, copy
 * and paste popup menu built from the editor-kit actions.
 */
package cloud;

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
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class WaitingForLastFile extends JDialog {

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
	private final ButtonGroup buttonGroup = new ButtonGroup();

	private JLabel lblNewLabel;

	/**
	 * Create the dialog.
	 *
	 */
	public WaitingForLastFile(JFrame frame, String filename) {
		// Passing true makes the dialog modal, so showing it blocks the calling thread until it is
		// disposed.
		super(frame, true);

		getContentPane().setBackground(Color.WHITE);
		setBackground(Color.WHITE);
		System.out.println("Auth Layer");
		// The owner must be a MainFrame, or this cast throws ClassCastException; the reference is
		// used by the minimize button.
		mf = (MainFrame) frame;
		fileoption = "option";

		System.out.println(fileoption);
		setUndecorated(true);
		setResizable(false);

		// Uses a fixed position of 100,100; at 303 wide, it is wider than Waiting so there is room
		// for the longer message.
		setBounds(100, 100, 303, 88);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		JPopupMenu menu1 = new JPopupMenu();
		// Cut, copy and paste come from DefaultEditorKit and act on the focused text component;
		// each accelerator is shown as the menu item's shortcut.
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
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, new Color(0, 153, 255), null));
		panel.setBounds(10, 271, 534, 38);
		// Added with no constraint, so BorderLayout puts it in CENTER, where it replaces
		// contentPanel as the laid-out component and is sized to the dialog; the bounds set above
		// give way to that layout.
		getContentPane().add(panel);
		JPopupMenu popup = new JPopupMenu();
		Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

		chckbxShowPassword = new JCheckBox("Show Password");
		chckbxShowPassword.setFont(new Font("Tahoma", Font.BOLD, 11));
		chckbxShowPassword.setBackground(Color.WHITE);

		chckbxShowPassword.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent arg0) {
				int state = arg0.getStateChange();

			}
		});

		chckbxShowPassword.setBounds(424, 137, 120, 23);

		JLabel lblNewLabel_1 = new JLabel("");
		// The spinner sits further left than in Waiting, at x 8, which leaves 225 pixels for the
		// wrapped message beside it.
		lblNewLabel_1.setBounds(8, 35, 30, 30);
		lblNewLabel_1.setVisible(true);
		panel.setLayout(null);
		lblNewLabel_1.setIcon(new ImageIcon(WaitingForLastFile.class.getResource("/pb (1).gif")));
		panel.add(lblNewLabel_1);

		// The html wrapper lets the label wrap the text onto several lines inside its 225 by 61
		// bounds. For example, the file name report.csv gives "Please wait for the file report.csv
		// to complete.", split over two or three lines. The file name is joined into the markup as
		// it is.
		lblNewLabel = new JLabel("<html>Please wait for the file " + filename + " to complete.</html>");
		lblNewLabel.setBounds(43, 20, 225, 61);
		lblNewLabel.setFont(new Font("Calibri", Font.BOLD, 15));
		panel.add(lblNewLabel);

		JButton btnNewButton = new JButton("");
		btnNewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Iconifies the owning main frame rather than this dialog.
				mf.setState(Frame.ICONIFIED);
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
		// At x 271 with width 30, the button ends at 301, just inside the 303-wide dialog.
		btnNewButton.setBounds(271, 1, 30, 20);
		panel.add(btnNewButton);
		// Swaps the hover icon and the normal icon on enter and exit, because rollover is turned
		// off above.
		btnNewButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent arg0) {
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn-hvr.png")));

			}

			@Override
			public void mouseExited(MouseEvent arg0) {
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn (1).png")));
			}
		});

		// Sets the normal icon up front so the button is visible before any hover.
		btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn (1).png")));

	}

	/**
	 * Text action that selects all text in the focused text component and gives that component
	 * focus again; it carries Ctrl+S as its displayed shortcut.
	 */
	static class SelectAll extends TextAction {
		public SelectAll() {
			super("Select All");
			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// TextAction.getFocusedComponent returns the text component that has focus or that
			// last had it.
			JTextComponent component = getFocusedComponent();
			component.selectAll();
			component.requestFocusInWindow();
		}
	}

}
