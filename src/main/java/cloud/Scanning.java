/*
 * Modal, undecorated progress dialog shown while folder trees are scanned, with a status label, a
 * loading animation, a stop button and a minimize button. setLabel lets other code replace the
 * status text after construction. Stopping asks for confirmation, then sets MainFrame's tree-stop
 * flags for both sides and shows a notice. It then starts a thread that sets the stop flag on the
 * listing object matching the service string, and disposes the dialog. Minimize iconifies
 * MainFrame rather than this dialog.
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

public class Scanning extends JDialog {
	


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
	JLabel label;
	int s;
	/**
	 * label is created in the constructor, so this works on any constructed instance and replaces
	 * the whole status text.
	 */
	public void setLabel(String text){
		this.label.setText(text);
	}
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JButton btnNewButton;
	private JButton btnNewButton_1;
	/**
	 * parent must be the MainFrame, since it is cast without a check. service picks which listing
	 * is told to stop and must be non-null, because the stop thread calls equals on it.
	 */
	public Scanning(JFrame parent, JPanel homePanel, final MainFrame frame, final String service) {
		super(parent, true);
		System.out.println("Auth Layer");
		home=homePanel;
		mf = (MainFrame) parent;
		fileoption = "option";
		System.out.println(fileoption);
		setUndecorated(true);
		setResizable(false);
		setBounds(100, 100, 483, 128);
		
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
			panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.LIGHT_GRAY, null));
			panel.setBounds(10, 271, 534, 38);
			// An add without a constraint goes to the BorderLayout CENTER region, so the layout
			// sizes this panel in place of contentPanel; its children keep absolute bounds under
			// the null layout.
			getContentPane().add(panel);
			panel.setLayout(null);
		}	
		final JPopupMenu menu = new JPopupMenu();
		Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
		{


			chckbxShowPassword = new JCheckBox("Show Password");
			chckbxShowPassword.setFont(new Font("Tahoma", Font.BOLD, 11));
			chckbxShowPassword.setBackground(Color.WHITE);
			chckbxShowPassword.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent event) {
					int i = event.getStateChange();
				}



			});
			chckbxShowPassword.setBounds(424, 137, 120, 23);
			JLabel lblNewLabel = new JLabel("Sample Migration Tool");
			lblNewLabel.setBounds(166, 4, 202, 20);
			lblNewLabel.setForeground(Color.BLACK);
			lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 13));

			panel.add(lblNewLabel);

			{
				// Starting text, replaced later through setLabel.
				label = new JLabel("Scanning");
				label.setBounds(65, 37, 408, 52);
				panel.add(label);

			}
			{
				btnNewButton = new JButton("");
				btnNewButton.setOpaque(false);
				btnNewButton.setDefaultCapable(false);
				btnNewButton.setRolloverEnabled(false);
				btnNewButton.setRequestFocusEnabled(false);
				btnNewButton.setFocusable(false);
				btnNewButton.setFocusTraversalKeysEnabled(false);
				btnNewButton.setFocusPainted(false);
				btnNewButton.setContentAreaFilled(false);
				btnNewButton.setBorderPainted(false);
				btnNewButton.addMouseListener(new MouseAdapter() {
					public void mouseEntered(MouseEvent event) {
						btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/stop-hvr-btn1.png")));
					}
					public void mouseExited(MouseEvent e) {
						btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/stop-btn1.png")));
					}
				});
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/stop-btn1.png")));
				// Nothing changes unless the user answers Yes; No or closing the prompt leaves the
				// scan running and this dialog open.
				btnNewButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						int result=JOptionPane.showConfirmDialog(mf,"Do you want to stop scanning Folders/Files ?       ",All_Data.messageboxtitle,JOptionPane.YES_NO_OPTION,JOptionPane.ERROR_MESSAGE,new ImageIcon(MainFrame.class.getResource("/48x48.png")));
						if(result==JOptionPane.YES_OPTION){
							// Both side flags are set whichever side is being scanned.
							mf.isTreeStoppedDestination=true;
							mf.isTreeStoppedSource=true;
							JOptionPane.showMessageDialog(mf,"Scan stopped. Please choose a folder to migrate your data....","Sample Migration Tool",JOptionPane.ERROR_MESSAGE,new ImageIcon(MainFrame.class.getResource("/information.png")));
							System.out.println("in auth service : "+ service);

							// Signal the running listing of the chosen service to stop
							Thread th = new Thread( new Runnable() {
								public void run() {
									// Only these two exact service strings are handled. For any
									// other value the thread sets nothing, and only the tree flags
									// above take effect. listFilter is checked for null before
									// use.
									if(service.equals("One Drive")){
										mf.list.stop = true;
										if(mf.listFilter != null){
											mf.listFilter.stop = true;
										}

									}else if(service.equals("Google Drive")){
										mf.listG.stop = true;
									}
								}
							});
							th.start();
							// Disposes right after start, without waiting for the flag-setting
							// thread to finish.
							dispose();
						}
					}

				});
				btnNewButton.setBounds(362, 102, 80, 20);
				panel.add(btnNewButton);
			}
			{
				JLabel lblNewLabel_1 = new JLabel("");
				lblNewLabel_1.setBounds(10, 47, 45, 30);
				lblNewLabel_1.setVisible(true);
				// Animated image loaded through Scanning's class; the label repaints as its frames
				// arrive.
				lblNewLabel_1.setIcon(new ImageIcon(Scanning.class.getResource("/loading.gif")));
				panel.add(lblNewLabel_1);   
			}
			{
				btnNewButton_1 = new JButton("");
				// Enter and exit set the same image, so this button shows no hover change.
				btnNewButton_1.addMouseListener(new MouseAdapter() {
					public void mouseEntered(MouseEvent event) {
						btnNewButton_1.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn.png")));
					}
					public void mouseExited(MouseEvent e) {
						btnNewButton_1.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn.png")));
					}
				});
				btnNewButton_1.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn.png")));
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
						// Changes MainFrame's window state, not this dialog's.
						mf.setState(Frame.ICONIFIED);

					}

				});
				btnNewButton_1.setBounds(452, 0, 30, 20);
				panel.add(btnNewButton_1);
			}
		}
	}
	/**
	 * Selects all text in the text component that last had focus, with control S as its
	 * accelerator; getFocusedComponent comes from TextAction.
	 */
	static class SelectAll extends TextAction {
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
}
