/*
 * Modal account picker shown over MainFrame. The constructor fills a combo box with the given
 * account names, adds an "Another Account" entry while their count is under mf.noOfAccount, and
 * wires the close, OK and Cancel buttons. The combo listener copies the chosen text into
 * mf.currentName, mf.sourceAccountName and accountName. The OK handler then either clears the
 * account for a new sign-in or passes accountName to MainFrame for the side named by mf.side.
 * Results are left in MainFrame fields (cancelButton, forAccountSelection, gmailAccountName,
 * queryForAccountStatus) and in the public flag t when the dialog is disposed.
 */
package cloud;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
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
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class QueryForAccount extends JDialog {
	


	/**
	 * Set true only by the OK handler and false by the close icon; Cancel leaves it at its
	 * starting value of false.
	 */
	public boolean t=false;


	private static final long serialVersionUID = 1L;
	MainFrame mf ;

	private final JPanel contentPanel = new JPanel();

	static String clientSecretString = "",accountId="",clientIdString="";
	static Boolean check;
	JCheckBox chckbxShowPassword;

	private String fileoption;

	private Bean b;

	private JPanel home;
	private boolean authDone;
	private JPanel panel;

	private String comboBox1;
	boolean forDropbox=true;
	String accountName;
	/**
	 * Becomes true the first time the combo listener runs; the OK handler uses it to tell whether
	 * any selection event has reached the listener yet.
	 */
	boolean executed=false;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JComboBox comboBox;
	private JButton btn_Signin;
	private JLabel lblNewLabel;
	private JLabel lblNewLabel_1;
	private JPanel panel_1;
	private JButton btnNewButton;
	boolean oneDrive=false;

	/**
	 * parent must be the MainFrame instance, because it is cast without a check and any other
	 * JFrame raises ClassCastException; name supplies the account entries in list order.
	 */
	public QueryForAccount(JFrame parent, ArrayList<String> name) {
		super(parent, true);
		System.out.println("QueryAccount");
		mf = (MainFrame) parent;
		// Cleared at the start, so only the close icon, Cancel or the "Another Account" paths set
		// it back to true.
		mf.forAccountSelection=false;
		setUndecorated(true);
		setResizable(false);
		setBounds(100, 100, 400, 172);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);


		JPopupMenu menu1 = new JPopupMenu();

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

		{
			panel = new JPanel();
			panel.setBackground(Color.WHITE);
			panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, new Color(0,153,255), null));
			panel.setBounds(10, 271, 534, 38);
			// The content pane uses BorderLayout, which treats an add without a constraint as
			// CENTER, so the layout sizes this panel in place of contentPanel and ignores these
			// bounds; children of panel keep their absolute bounds because panel has a null
			// layout.
			getContentPane().add(panel);
			panel.setLayout(null);
			{
				panel_1 = new JPanel();
				panel_1.setBorder(new TitledBorder(null, "<html><b>Select Any Account</html>", TitledBorder.LEADING, TitledBorder.TOP, null, null));
				panel_1.setBackground(Color.WHITE);
				panel_1.setBounds(10, 36, 380, 98);
				panel.add(panel_1);
				panel_1.setLayout(null);
			}	
			final JPopupMenu menu = new JPopupMenu();
			Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
			final JButton button = new JButton("");
			button.setBounds(367, 0, 35, 24);
			// Close icon: reports a dismissal by clearing t and cancelButton and setting
			// forAccountSelection, then hides and disposes the dialog.
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					t=false;
					mf.cancelButton=false;
					mf.forAccountSelection=true;
					setVisible(false);
					dispose();
				}
			});
			button.setRolloverEnabled(false);
			button.setRequestFocusEnabled(false);
			button.setOpaque(false);
			button.setFocusable(false);
			button.setFocusTraversalKeysEnabled(false);
			button.setFocusPainted(false);
			button.setDefaultCapable(false);
			// Swaps between the hover and normal images; images load from the classpath root, and
			// a missing resource gives a null URL, on which the ImageIcon constructor throws
			// NullPointerException.
			button.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent event) {
					button.setIcon(new ImageIcon(MainFrame.class.getResource("/close-hvr-btn1.png")));
				}
				@Override
				public void mouseExited(MouseEvent e) {
					button.setIcon(new ImageIcon(MainFrame.class.getResource("/close-btnUp.png")));
				}
			});
			button.setIcon(new ImageIcon(MainFrame.class.getResource("/close-btnUp.png")));
			button.setContentAreaFilled(false);
			button.setBorderPainted(false);						
			panel.add(button);
			{
				btn_Signin = new JButton("");
				btn_Signin.setToolTipText("Click here to proceed with Selected Account.");
				btn_Signin.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseEntered(MouseEvent event) {
						btn_Signin.setIcon(new ImageIcon(MainFrame.class.getResource("/ok-hover.png")));
					}
					@Override
					public void mouseExited(MouseEvent e) {
						btn_Signin.setIcon(new ImageIcon(MainFrame.class.getResource("/ok.png")));
					}
				});
				btn_Signin.setIcon(new ImageIcon(MainFrame.class.getResource("/ok.png")));
				btn_Signin.setBounds(118, 139, 80, 25);
				panel.add(btn_Signin);
				btn_Signin.setRolloverEnabled(false);
				btn_Signin.setRequestFocusEnabled(false);
				btn_Signin.setOpaque(false);
				btn_Signin.setFocusable(false);
				btn_Signin.setFocusTraversalKeysEnabled(false);
				btn_Signin.setFocusPainted(false);
				btn_Signin.setDefaultCapable(false);
				btn_Signin.setContentAreaFilled(false);
				btn_Signin.setBorderPainted(false);
				// Confirms the selection: marks t and cancelButton true and disables both Next
				// buttons on MainFrame before acting on the chosen name.
				btn_Signin.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						t=true;
						mf.cancelButton=true;
						mf.p1Next_btn.setEnabled(false);
						mf.destinstionPanelNext_btn.setEnabled(false);
						dispose();
						// No selection made yet: select the first entry so the combo listener records it
						if(executed==false){
							// JComboBox fires its action event from setSelectedIndex even when
							// index 0 is already selected, which matters because addItem selected
							// the first entry before the listener was registered. With an empty
							// combo box this call throws IllegalArgumentException.
							comboBox.setSelectedIndex(0);
						}
						// mf.currentName was written by the combo listener. Example: entries
						// "first" and "Another Account" with nothing touched, so index 0 fires the
						// listener, currentName becomes "first", and the else branch runs.
						if(mf.currentName.equals("Another Account")){
							forDropbox=false;
							accountName=null;
							mf.gmailAccountName=null;
							mf.forAccountSelection=true;
							mf.cancelButton=true;
						}
						else{
							// An existing account: its name goes to gmailAccountName and to the
							// setter for the side named by mf.side; any other side value sets only
							// gmailAccountName.
							mf.gmailAccountName=accountName;
							if(mf.side.equals("source"))
								mf.setAccountNameSource(accountName);
							else if(mf.side.equals("destination"))
								mf.setAccountNameDestination(accountName);
							mf.forAccountSelection=false;
						}
						// Cleared on both branches once the choice has been applied.
						mf.queryForAccountStatus=false;
					}
				});

			}
			JLabel lblMoreHelp= new JLabel("Help Desk");
			lblMoreHelp.setToolTipText("Click here for additional help."); 
			lblMoreHelp.setBounds(17, 144, 68, 15);
			lblMoreHelp.setForeground(Color.BLUE);
			lblMoreHelp.setCursor(cursor);
			lblMoreHelp.setFont(new Font("Tahoma", Font.PLAIN, 14));
			lblMoreHelp.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					
					// openBrowser drops its own failures, so a click that cannot open the page
					// shows nothing.
					openBrowser("http://messenger.providesupport.com/messenger/PLACEHOLDER_ACCOUNT_ID.html");
				}
			});
			panel.add(lblMoreHelp);
			panel.add(lblMoreHelp);
			{
				comboBox = new JComboBox();
				comboBox.setFocusTraversalKeysEnabled(false);
				comboBox.setFocusable(false);
				comboBox.setLightWeightPopupEnabled(false);
				comboBox.setOpaque(false);
				comboBox.setRequestFocusEnabled(false);
				comboBox.setBounds(47, 22, 284, 29);
				panel_1.add(comboBox);
				comboBox.setFont(new Font("Tahoma", Font.BOLD, 11));
				comboBox.setBackground(Color.WHITE);
			}
			chckbxShowPassword = new JCheckBox("Show Password");
			// Entries keep the order of name, and duplicates become separate items. The combo
			// listener is not registered yet, so these additions fire no selection event.
			for(int i=0;i<name.size();i++){
				comboBox.addItem(name.get(i));
			}
			System.out.println("no of allowed account : "+mf.noOfAccount);
			// Offer a new account only while the allowed account count is not reached
			if(name.size()<mf.noOfAccount){
				// With 2 names and noOfAccount 3, the list becomes the two names plus this entry;
				// with 3 names and a limit of 3, the entry is left out.
				comboBox.addItem("Another Account");
			}
			lblNewLabel = new JLabel("");
			lblNewLabel.setBounds(0, 0, 400, 24);
			panel.add(lblNewLabel);
			{
				btnNewButton = new JButton("");
				btnNewButton.setBorderPainted(false);
				btnNewButton.setContentAreaFilled(false);
				btnNewButton.setDefaultCapable(false);
				btnNewButton.setFocusPainted(false);
				btnNewButton.setFocusTraversalKeysEnabled(false);
				btnNewButton.setFocusable(false);
				btnNewButton.setOpaque(false);
				btnNewButton.setRequestFocusEnabled(false);
				btnNewButton.setRolloverEnabled(false);
				btnNewButton.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseEntered(MouseEvent event) {
						btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/cancel-hvr-btn-2.png")));
					}
					@Override
					public void mouseExited(MouseEvent e) {
						btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/cancel-btn-2.png")));
					}
				});
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/cancel-btn-2.png")));

				btnNewButton.setToolTipText("Click here to Cancel.");
				// Cancel: gives the same MainFrame result as the close icon, but leaves t
				// untouched and only disposes the dialog.
				btnNewButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mf.cancelButton=false;
						mf.forAccountSelection=true;
						dispose();
					}
				});
				btnNewButton.setBounds(221, 139, 80, 25);
				panel.add(btnNewButton);
			}

			lblNewLabel_1 = new JLabel("");
			lblNewLabel_1.setIcon(new ImageIcon(MainFrame.class.getResource("/bottom_1_400x30.png")));
			lblNewLabel_1.setBounds(0, 176, 400, 24);
			// Registered after the items are added, so building the list triggers nothing. Every
			// later selection, including the one the OK handler forces, copies the selected text
			// to mf.currentName, mf.sourceAccountName and accountName.
			comboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					System.out.println("query account listener executed.");
					executed=true;
					JComboBox comboBoxSource =(JComboBox) e.getSource();
					mf.currentName = comboBoxSource.getSelectedItem().toString();
					mf.sourceAccountName= mf.currentName;
					accountName=mf.currentName;
					System.out.println("Current name in query : "+mf.sourceAccountName);
					// Picking the new-account entry sets forAccountSelection; picking a listed
					// account does not reset it, which is left to the OK handler.
					if(mf.currentName.equals("Another Account"))
						mf.forAccountSelection=true;
				}
			});
		}	
	}
	/**
	 * Edit action that selects all text in the text component that last held focus, with control S
	 * as its accelerator; getFocusedComponent is inherited from TextAction.
	 */
	static class SelectAll extends TextAction
	{
		public SelectAll() {
			super("Select All");
			putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
		}
		public void actionPerformed(ActionEvent e) {
			JTextComponent component = getFocusedComponent();
			component.selectAll();
			component.requestFocusInWindow();
		}
	}
	/**
	 * Opens url in the system browser through java.awt.Desktop when that is supported, otherwise
	 * runs the xdg-open command with url appended. IOException and URISyntaxException are caught
	 * and dropped, so the caller gets no signal of failure.
	 */
	void openBrowser(String url){
        if(Desktop.isDesktopSupported())
        {
            Desktop desktop = Desktop.getDesktop();
            try {
                desktop.browse(new URI(url));
            } catch (IOException | URISyntaxException e) {}
        }else{
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec("xdg-open " + url);
            } catch (IOException e) {}
        }
        return;
 	}

}
