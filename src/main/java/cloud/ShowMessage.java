/*
 * Builds a modal, borderless notice that warns about OneDrive's 400-character save-path limit and
 * names the fallback folder built from the main frame's date_for_Folder value. The constructor
 * lays out a white, absolutely positioned panel holding the message label and two image-only
 * buttons. One button closes the dialog, and the other opens a support page in the system browser
 * through openBrowser and then closes it. Hover listeners swap each button's icon between a normal
 * and a highlighted image. SelectAll is a text action that selects all text of the focused text
 * component.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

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

public class ShowMessage extends JDialog 
{
	private static final long serialVersionUID = 1L;
	MainFrame mf;
	
	private final JPanel contentPanel = new JPanel();
	static String clientSecretString="";
	static String accountId="";
	static String clientIdString="";
	static Boolean check;
	JCheckBox chckbxShowPassword;
	private String fileoption;
	private Bean b;
	private JPanel home;
	private boolean authDone;
	private JPanel panel;
	private String comboBox1;
	int s=0;private final ButtonGroup buttonGroup = new ButtonGroup();
	private JLabel lblNewLabel;
	private JButton btnNewButton_2;
	public ShowMessage(JFrame parent) {
		// Modal, so showing this dialog blocks the caller until one of the buttons disposes it.
		super(parent,true);
		getContentPane().setBackground(Color.WHITE);
		setBackground(Color.WHITE);
		System.out.println("Auth Layer");
		// The cast requires the parent to be a MainFrame; its date_for_Folder field is read below
		// for the message text.
		mf = (MainFrame)parent;	
		fileoption="option";
		System.out.println(fileoption);
		// Swing allows setUndecorated only before the dialog becomes displayable, so it must stay
		// ahead of any pack or show.
		setUndecorated(true);
		setResizable(false);
		setBounds(100, 100, 460, 147);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);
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
	    // Added without a constraint, the panel takes the BorderLayout CENTER region in place of
	    // contentPanel, and the layout manager, not setBounds, sizes it to the dialog.
	    getContentPane().add(panel);
	    JPopupMenu popupMenu = new JPopupMenu();
	    Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
	    chckbxShowPassword= new JCheckBox("Show Password");
	    chckbxShowPassword.setFont(new Font("Tahoma", Font.BOLD, 11));
	    chckbxShowPassword.setBackground(Color.WHITE);
	    chckbxShowPassword.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				int state = e.getStateChange();
			}
		});
	    chckbxShowPassword.setBounds(424, 137, 120, 23);
	    
	    // With a null layout, the label and buttons below appear only where their setBounds calls
	    // place them within the 460 by 147 dialog.
	    panel.setLayout(null);
	    // The html tags let Swing wrap the long message across lines within the label's 450-pixel
	    // width.
	    lblNewLabel = new JLabel("<html>OneDrive does not allow to add file saving path above 400 characters. If any file saving path crosses 400 character limits, then the file will save in a newly created folder: (AcmeMigrationTool"+mf.date_for_Folder+")</html>");
	    lblNewLabel.setBounds(6, 7, 450, 102);
    	lblNewLabel.setFont(new Font("Calibri", Font.PLAIN, 15));
	    panel.add(lblNewLabel);
	    JButton btnNewButton_1 = new JButton("");
	    // These flags remove the border, background, focus painting and rollover effect, so the
	    // button draws only its icon.
	    btnNewButton_1.setBorderPainted(false);
	    btnNewButton_1.setContentAreaFilled(false);
	    btnNewButton_1.setDefaultCapable(false);
	    btnNewButton_1.setFocusPainted(false);
	    btnNewButton_1.setFocusTraversalKeysEnabled(false);
	    btnNewButton_1.setFocusable(false);
	    btnNewButton_1.setOpaque(false);
	    btnNewButton_1.setRequestFocusEnabled(false);
	    btnNewButton_1.setRolloverEnabled(false);
	    btnNewButton_1.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		dispose();
	    	}
	    });
	    btnNewButton_1.setBounds(79, 115, 85, 25);
	    panel.add(btnNewButton_1);
	    btnNewButton_1.addMouseListener(new MouseAdapter() {
	    	public void mouseEntered(MouseEvent e)
	    	{
	    	 // Entering and leaving swap the hover and normal images; the normal image is also set
	    	 // once below, so it shows before any mouse movement.
	    	 btnNewButton_1.setIcon(new ImageIcon(MainFrame.class.getResource("/close-hvr85x25.png")));}public void mouseExited(MouseEvent e){
	    		 btnNewButton_1.setIcon(new ImageIcon(MainFrame.class.getResource("/close85x25.png")));} });	    
	    btnNewButton_1.setIcon(new ImageIcon(MainFrame.class.getResource("/close85x25.png")));
	    
	    btnNewButton_2 = new JButton("");
	    btnNewButton_2.setBorderPainted(false);
	    btnNewButton_2.setContentAreaFilled(false);
	    btnNewButton_2.setDefaultCapable(false);
	    btnNewButton_2.setFocusPainted(false);
	    btnNewButton_2.setFocusTraversalKeysEnabled(false);
	    btnNewButton_2.setFocusable(false);
	    btnNewButton_2.setOpaque(false);
	    btnNewButton_2.setRequestFocusEnabled(false);
	    btnNewButton_2.setRolloverEnabled(false);
	    btnNewButton_2.addActionListener(new ActionListener() {
	    	public void actionPerformed(ActionEvent e) {
	    		// The browser is launched before dispose; openBrowser swallows launch failures, so
	    		// the dialog closes either way.
	    		openBrowser("https://support.microsoft.com/en-us/office/restrictions-and-limitations-in-onedrive-and-sharepoint-64883a5d-228e-48f5-b3d2-eb39e07630fa#invalidcharacters");
	    		dispose();
	    	}
	    });
	    btnNewButton_2.setBounds(245, 115, 130, 25);
	    panel.add(btnNewButton_2);
	    btnNewButton_2.addMouseListener(new MouseAdapter() {
	    	public void mouseEntered(MouseEvent e)
	    	{
	    	 btnNewButton_2.setIcon(new ImageIcon(MainFrame.class.getResource("/visit-microsoft-hvr.png")));}public void mouseExited(MouseEvent e){
	    		 btnNewButton_2.setIcon(new ImageIcon(MainFrame.class.getResource("/visit-microsoft.png")));} });	    
	    btnNewButton_2.setIcon(new ImageIcon(MainFrame.class.getResource("/visit-microsoft.png")));
	    
	}
	/**
	 * Edit action that selects all text in whichever text component last had focus, listed with a
	 * Ctrl+S accelerator.
	 */
	static class SelectAll extends TextAction {

	    public SelectAll() {
		super("Select All");
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
	    }

	    /**
	     * Selects all text of the focused text component.
	     *
	     * @param e the action event
	     */
	    @Override
	    public void actionPerformed(ActionEvent e) {

		JTextComponent component =
		    getFocusedComponent();
		component.selectAll();
		// Focus returns to the component so the new selection shows and can be copied at once.
		component.requestFocusInWindow();
	    }
	}
	/**
	 * Opens url with the platform Desktop browser when AWT supports it, and otherwise by running
	 * xdg-open. In both paths an I/O or URI error is caught and ignored, so the caller goes on
	 * without knowing whether a browser opened.
	 */
	void openBrowser(String url){
	    if (Desktop.isDesktopSupported()) {
	      Desktop desktop = Desktop.getDesktop();
	      try {
	        desktop.browse(new URI(url));
	      } catch (IOException | URISyntaxException e) {

	      }
	    } else {
	      Runtime runtime = Runtime.getRuntime();
	      try {
	        runtime.exec("xdg-open " + url);
	      } catch (IOException e) {

	      }      
	    }
	  }
}
