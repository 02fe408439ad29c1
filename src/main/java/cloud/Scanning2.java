/*
 * Shows a small undecorated modal dialog that reports scan progress and lets the user stop the
 * scan or minimize the main window. Callers update the two status lines through setLabel1 and
 * setLabel2 while the dialog is open. On a confirmed stop, the stop button sets flags and shows
 * labels on the MainFrame it was given. It then starts a background thread that tells the listers
 * for the chosen service to stop, and disposes the dialog without waiting for that thread. The
 * nested SelectAll action selects all the text in the focused text component.
 */
package cloud;

import branding.All_Data;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * Modal progress dialog whose owner must be a MainFrame, because the constructor casts the parent
 * to that type and both button handlers act on it.
 */
public class Scanning2 extends JDialog {
	private static final long serialVersionUID = 1L;
	MainFrame mf;
	private final JPanel contentPanel = new JPanel();
	/**
	 * These three strings and check are static, so every instance of this dialog shares a single
	 * copy of each.
	 */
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
	 * Replaces the text of the label to the right of the Scanning title; label1 is created in the
	 * constructor, so this works on any constructed dialog.
	 */
	public void setLabel1(String str){
		
		label1.setText(str);
		
	}
	
	
     /**
      * Replaces the text of the wider second line that sits under the title.
      */
     public void setLabel2(String str){
		
		label2.setText(str);
		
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
	public Scanning2(JFrame parent, JPanel home,MainFrame frame, String service) {
		// Passing true makes the dialog modal, so setVisible(true) blocks its caller until the
		// dialog is disposed.
		super(parent, true);

		getContentPane().setBackground(Color.WHITE);
		setBackground(Color.WHITE);
		
		this.home = home;
		// parent must be a MainFrame or this cast throws ClassCastException; mf is always the
		// parent, never the frame argument.
		this.mf = (MainFrame) parent;
		
		this.fileoption = "option";

		// With no title bar the user cannot move or close the dialog through window controls, and
		// within this class it closes itself only through dispose in the stop handler.
		setUndecorated(true);
		setResizable(false);
		setBounds(100, 100, 300, 114);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);
		
		
		
		
		// Builds a cut, copy, paste and select-all menu from editor-kit text actions, each acting
		// on the text component that has, or last had, focus.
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
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, new Color(0, 153, 255), null));
		panel.setBounds(10, 271, 534, 38);
		// BorderLayout places a component added without a constraint in the center, so the layout
		// manager sizes panel to the dialog, and the child bounds below are relative to panel.
		getContentPane().add(panel);
		panel.setLayout(null);
		
		
		
		
		JPopupMenu popupMenu = new JPopupMenu();
		
		final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);
		
		chckbxShowPassword = new JCheckBox("Show Password");
		chckbxShowPassword.setFont(new Font("Tahoma", Font.BOLD, 11));

		chckbxShowPassword.setBackground(Color.WHITE);
		chckbxShowPassword.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				e.getStateChange();

			}
		});
		chckbxShowPassword.setBounds(424, 137, 120, 23);
		
		
		// The stop button draws only its icon: content area, border and focus ring are off and it
		// cannot take focus, so the hover listener gives its only visual feedback.
		btnNewButton = new JButton("");
		btnNewButton.setToolTipText("Click here to Stop Scanning.");
		btnNewButton.setBackground(Color.WHITE);
		btnNewButton.setOpaque(false);
		btnNewButton.setDefaultCapable(false);
		btnNewButton.setRolloverEnabled(false);
		btnNewButton.setRequestFocusEnabled(false);
		btnNewButton.setFocusable(false);
		btnNewButton.setFocusTraversalKeysEnabled(false);
		btnNewButton.setFocusPainted(false);
		btnNewButton.setContentAreaFilled(false);
		btnNewButton.setBorderPainted(false);
		// Rollover is disabled, so hover is handled by hand: entering swaps in the hover image and
		// leaving restores the normal one. The leading slash makes getResource search from the
		// classpath root.
		btnNewButton.addMouseListener(new MouseAdapter() {
			
			
			public void mouseEntered(MouseEvent arg0) {
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/stop-hvr-btn-2.png")));
        
			
			}
			
			
			@Override
			public void mouseExited(MouseEvent e) {
			
				
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/stop-btn-2.png")));
				
			}
		});
		btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/stop-btn-2.png")));
		// The next button is disabled before the question is asked, and only Yes re-enables it.
		// Both tree-stopped flags are set on Yes.
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				mf.sPnext_btn.setEnabled(false);
				int result = JOptionPane.showConfirmDialog(mf,
						"Do you want to stop scanning Process?              ",
						All_Data.messageboxtitle, JOptionPane.YES_NO_OPTION, 0,
						new ImageIcon(MainFrame.class.getResource("/information.png")));
				// 0 equals JOptionPane.YES_OPTION; No returns 1 and closing the box returns -1,
				// and both skip this block.
				if (result == 0) {
					mf.isTreeStoppedDestination = true;
					mf.isTreeStoppedSource = true;
					mf.lblNewLabel_34.setVisible(true);
					mf.lblNewLabel_31.setVisible(true);
					mf.lblNewLabel_32.setVisible(true);
					mf.sPnext_btn.setEnabled(true);
					mf.scanningStopeed = true;
					// The stop flags are set on a new thread, so the event thread returns at once
					// and dispose runs immediately, without waiting for the listers to read their
					// flags.
					Thread th = new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Service names are matched exactly and case-sensitively; any other
							// value sets no flags, and service must not be null because equals is
							// called on it.
							if(service.equals("One Drive")){
								if(mf.list!=null)
								{
									mf.list.stop = true;
								}
								if(mf.listD!=null)
								{
									mf.listD.stop = true;
								}
								// These three listers keep static stop flags, so they are set with
								// no null check, while the listers held by mf are checked for null
								// first.
								ListOneDriveWithIDWithExtentionAndDateFilter.stop = true;
								ListOneDriveWithIDWithOnlyDateFilter.stop = true;
								ListOneDriveWithIDWithOnlyExtention.stop = true;
								if(mf.listFilter!=null){
									mf.listFilter.stop = true;
								}
							}
							else if(service.equals("Google Drive"))
							{
								if(mf.listG!=null)
								{
									mf.listG.stop = true;
								}
								if(mf.listGoogleSource!=null)
								{
									mf.listGoogleSource.stop = true;
								}
								
								// The two checks are separate, so when both Google listers exist
								// and neither has confirm set, pleaseWait is called twice.
								if((mf.listG!=null)&&(!mf.listG.confirm)){
								mf.pleaseWait();	
								}
								if((mf.listGoogleSource!=null)&&(!mf.listGoogleSource.confirm)){
									mf.pleaseWait();	
								}
								
								
							}
						}
					});
					th.start();
					dispose();
				}

			}
		});
		btnNewButton.setBounds(114, 85, 80, 25);
		panel.add(btnNewButton);
		 JLabel lblNewLabel_1 = new JLabel("");
		
		
		// The panel has a null layout, so every child, starting with this animated progress image,
		// is placed by absolute pixel bounds.
		lblNewLabel_1.setBounds(8, 18, 30, 30);
		lblNewLabel_1.setVisible(true);
		lblNewLabel_1.setIcon(new ImageIcon(Scanning2.class.getResource("/pb (1).gif")));
		panel.add(lblNewLabel_1);
		
		btnNewButton_1 = new JButton("");
		
		btnNewButton_1.addMouseListener(new MouseAdapter() {
			
			
			public void mouseEntered(MouseEvent arg0) {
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
			public void actionPerformed(ActionEvent e) {
				// Iconifies the main window rather than this dialog, which stays owned by mf.
				mf.setState(Frame.ICONIFIED);
			}
		});
		// x 268 plus width 30 ends at 298, just inside the 300-pixel dialog width, which puts the
		// button at the top right.
		btnNewButton_1.setBounds(268, 1, 30, 20);
		panel.add(btnNewButton_1);
		
		 label1 = new JLabel("");
		label1.setForeground(Color.BLACK);
		label1.setFont(new Font("Calibri", Font.PLAIN, 15));
		label1.setBackground(Color.WHITE);
		// label1 starts at 181, just past the Scanning title, which spans 52 to 52 + 119 = 171.
		label1.setBounds(181, 23, 117, 25);
		panel.add(label1);
		
		label2 = new JLabel("");
		label2.setForeground(Color.BLACK);
		label2.setFont(new Font("Calibri", Font.PLAIN, 15));
		label2.setBackground(Color.WHITE);
		label2.setBounds(10, 52, 277, 30);
		panel.add(label2);
		
		lblNewLabel = new JLabel("Scanning");
		lblNewLabel.setFont(new Font("Calibri", Font.BOLD, 18));
		lblNewLabel.setBounds(52, 22, 119, 28);
		panel.add(lblNewLabel);
	}
	/**
	 * Text action named Select All, with Ctrl+S as its accelerator.
	 */
	static class SelectAll extends TextAction {

		public SelectAll() {

			super("Select All");

			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));

		}

		public void actionPerformed(ActionEvent e) {

			// getFocusedComponent returns the focused or last focused text component, and the two
			// calls below assume it is not null.
			JTextComponent component = getFocusedComponent();

			component.selectAll();

			component.requestFocusInWindow();

		}

	}

}
