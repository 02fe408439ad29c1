/*
 * Shows a small undecorated modal progress dialog for a scan, with two status lines that callers
 * fill through setLabel1 and setLabel2, a stop button, and a button that minimizes the main
 * window. On a confirmed stop, the handler sets stop flags on the MainFrame and breakTheLoop on
 * this dialog. It then starts a thread that raises the stop flags of the chosen service's listers,
 * and disposes the dialog at once. SelectAll is a text action that selects all the text in the
 * focused text component.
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
 * The parent passed in must be a MainFrame: the constructor casts it, and both button handlers
 * work on that frame.
 */
public class Scanning3 extends JDialog {
	private static final long serialVersionUID = 1L;
	MainFrame mf;
	private final JPanel contentPanel = new JPanel();
	/**
	 * These fields are static, so all instances of this dialog share one value of each.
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
	/**
	 * Starts false and becomes true only when the user confirms a stop; nothing in this class sets
	 * it back to false.
	 */
	public boolean breakTheLoop;
	int s;
	Waiting stopTheProcess;
	
	
	/**
	 * Sets the text beside the Scanning title; label1 exists once the constructor has run.
	 */
	public void setLabel1(String str){
		
		label1.setText(str);
		
	}
	
	
     /**
      * Sets the text of the second status line under the title.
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
	public Scanning3(JFrame parent, String service) {

		// true makes the dialog modal, so showing it blocks the caller until dispose runs.
		super(parent, true);

		getContentPane().setBackground(Color.WHITE);
		setBackground(Color.WHITE);
		
		// These trace lines go to standard output and do not change the dialog.
		System.out.println("Auth Layer");
		// Throws ClassCastException unless parent is a MainFrame.
		this.mf = (MainFrame) parent;
		
		this.fileoption = "option";
		System.out.println(this.fileoption);
		setUndecorated(true);
		setResizable(false);
		// 343 pixels wide, 43 more than the Scanning2 dialog, which makes room for a 165-pixel
		// label1 and moves the minimize button right.
		setBounds(100, 100, 343, 114);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);
		
		
		
		
		
		// Cut, copy, paste and select-all actions, each working on the text component that has, or
		// last had, focus.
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
		// Added without a constraint, panel takes the BorderLayout center and is sized by the
		// layout manager, so children are positioned relative to it.
		getContentPane().add(panel);
		panel.setLayout(null);
		
		JPopupMenu popupMenu = new JPopupMenu();
		
		final Cursor HAND_CURSOR = new Cursor(Cursor.HAND_CURSOR);
		
		this.chckbxShowPassword = new JCheckBox("Show Password");
		this.chckbxShowPassword.setFont(new Font("Tahoma", Font.BOLD, 11));

		this.chckbxShowPassword.setBackground(Color.WHITE);
		this.chckbxShowPassword.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				e.getStateChange();

			}
		});
		this.chckbxShowPassword.setBounds(424, 137, 120, 23);
		
		
		// Only the icon is drawn: fill, border and focus painting are off and the button never
		// takes focus.
		this.btnNewButton = new JButton("");
		this.btnNewButton.setToolTipText("Click here to Stop Scanning.");
		this.btnNewButton.setBackground(Color.WHITE);
		this.btnNewButton.setOpaque(false);
		this.btnNewButton.setDefaultCapable(false);
		this.btnNewButton.setRolloverEnabled(false);
		this.btnNewButton.setRequestFocusEnabled(false);
		this.btnNewButton.setFocusable(false);
		this.btnNewButton.setFocusTraversalKeysEnabled(false);
		this.btnNewButton.setFocusPainted(false);
		this.btnNewButton.setContentAreaFilled(false);
		this.btnNewButton.setBorderPainted(false);
		// Rollover is off, so this listener swaps between the hover and normal images by hand.
		this.btnNewButton.addMouseListener(new MouseAdapter() {
			
			
			public void mouseEntered(MouseEvent e) {
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/stop-hvr-btn-2.png")));
        
			
			}
			
			
			@Override
			public void mouseExited(MouseEvent e) {
			
				
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/stop-btn-2.png")));
				
			}
		});
		this.btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/stop-btn-2.png")));
		this.btnNewButton.addActionListener(new ActionListener() {
			// The tree-stopped flags are set only when the user answers Yes. The next button is
			// not touched here.
			public void actionPerformed(ActionEvent e) {
				
				// The confirmation box is parented to mf, so it appears over the main window, and
				// the call blocks until the user answers.
				int result = JOptionPane.showConfirmDialog(mf,
						"Do you want to stop scanning Process?              ",
						All_Data.messageboxtitle, JOptionPane.YES_NO_OPTION, 0,
						new ImageIcon(MainFrame.class.getResource("/information.png")));
				// 0 is JOptionPane.YES_OPTION. Answering No or closing the box changes nothing.
				if (result == 0) {
					mf.isTreeStoppedDestination = true;
					mf.isTreeStoppedSource = true;
					// Set before the stop thread starts and before dispose, together with the
					// MainFrame flags.
					breakTheLoop = true;
					// Only this one label is shown; the next button and the other two labels used
					// by Scanning2 are left unchanged.
					mf.lblNewLabel_31.setVisible(true);

					mf.scanningStopeed = true;
					// Running the stop work on its own thread lets the handler dispose the dialog
					// straight away instead of waiting for it.
					Thread th = new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Matching is exact and case-sensitive; any other service value raises
							// no flags, and a null one fails on equals.
							if(service.equals("One Drive")){
								if(mf.list!=null)
								{
									mf.list.stop = true;
								}
								if(mf.listD!=null)
								{
									mf.listD.stop = true;
								}
								// Static stop flags on these three lister classes are raised
								// unconditionally; the instance listers on mf are null-checked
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
								// For Google Drive, the destination and source listers are each
								// stopped if present.
								if(mf.listG!=null)
								{
									mf.listG.stop = true;
								}
								if(mf.listGoogleSource!=null)
								{
									mf.listGoogleSource.stop = true;
								}
								
								if((mf.listG!=null)&&(!mf.listG.confirm)){
								}
								if((mf.listGoogleSource!=null)&&(mf.listGoogleSource.confirm)){
								}
								
								
							}
						}
					});
					th.start();
					dispose();
				}

			}
		});
		this.btnNewButton.setBounds(114, 85, 80, 25);
		panel.add(this.btnNewButton);
		
		 JLabel lblNewLabel_1 = new JLabel("");
		
		
		// The progress image gets a 60 by 60 area at x 3, twice the 30-pixel size used in
		// Scanning2.
		lblNewLabel_1.setBounds(3, 7, 60, 60);
		lblNewLabel_1.setVisible(true);
		lblNewLabel_1.setIcon(new ImageIcon(Scanning3.class.getResource("/pb (1).gif")));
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
				// Minimizes the main window rather than this dialog.
				mf.setState(Frame.ICONIFIED);
			}
		});
		// 311 plus 30 ends at 341, two pixels inside the 343-pixel width, so the button sits at
		// the top right.
		btnNewButton_1.setBounds(311, 0, 30, 20);
		panel.add(btnNewButton_1);
		
		 label1 = new JLabel("");
		label1.setForeground(Color.BLACK);
		label1.setFont(new Font("Calibri", Font.PLAIN, 15));
		label1.setBackground(Color.WHITE);
		// Starts at 171, exactly where the title ends (61 + 110), and spans 165 pixels to 336.
		label1.setBounds(171, 25, 165, 25);
		panel.add(label1);
		
		label2 = new JLabel("");
		label2.setForeground(Color.BLACK);
		label2.setFont(new Font("Calibri", Font.PLAIN, 15));
		label2.setBackground(Color.WHITE);
		label2.setBounds(10, 52, 277, 30);
		panel.add(label2);
		
		lblNewLabel = new JLabel("Scanning");
		lblNewLabel.setFont(new Font("Calibri", Font.BOLD, 18));
		lblNewLabel.setBounds(61, 22, 110, 28);
		panel.add(lblNewLabel);
	}
	/**
	 * Select All text action, bound to Ctrl+S.
	 */
	static class SelectAll extends TextAction {

		public SelectAll() {

			super("Select All");

			putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));

		}

		public void actionPerformed(ActionEvent e) {

			// Assumes a text component has had focus, since selectAll and requestFocusInWindow are
			// called on the result without a null check.
			JTextComponent component = getFocusedComponent();

			component.selectAll();

			component.requestFocusInWindow();

		}

	}

}
