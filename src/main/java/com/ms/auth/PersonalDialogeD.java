/*
 * Modal, borderless dialog that asks whether the destination account is a business or a personal
 * one. The two radio buttons record the choice in the static personal flag as they are selected.
 * OK copies that flag into AccessTokenServiceDestination.personalAccount and sets executed to
 * true. Cancel and the close button set executed to false and leave personalAccount as it was.
 * Because the dialog is modal, a caller's setVisible(true) returns only after one of these buttons
 * has disposed it, and executed then tells whether the choice was confirmed.
 */
package com.ms.auth;

import cloud.Bean;
import cloud.MainFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class PersonalDialogeD extends JDialog {

	private static final long serialVersionUID = 1L;
	static MainFrame mf;
	private final JPanel contentPanel = new JPanel();
	static String clientSecretString = "";
	static String accountId = "";
	static String clientIdString = "";
	/**
	 * Static and shared across instances. It is null until a radio button fires, but the
	 * constructor's default selection sets it to false.
	 */
	public static Boolean personal ;
	private String fileoption;
	private Bean b;
	private JPanel home;
	private boolean authDone;
	private JPanel panel;
	private String comboBox1;
	boolean forDropbox = true;
	String accountName;
	/**
	 * Static. OK sets it true; Cancel and the close button set it false.
	 */
	public static boolean executed = false;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JButton btn_Signin;
	private JLabel lblNewLabel_1;
	private JButton btnNewButton;


	@SuppressWarnings("static-access")
	public PersonalDialogeD(JFrame parent) {
		// true makes the dialog modal to its parent frame.
		super(parent, true);

		setLocationRelativeTo(null);
		setUndecorated(true);
		setResizable(false);
		setVisible(false);
		// setBounds overrides the earlier relative placement, and the lines below centre the
		// dialog instead. On a 1920x1080 screen: x = 960 - 427/2 = 747 and y = 540 - 187/2 = 447.
		setBounds(100, 100, 427, 187);
		Toolkit toolKit = getToolkit();
		Dimension size = toolKit.getScreenSize();
		setLocation(size.width / 2 - getWidth() / 2, size.height / 2 - getHeight() / 2);

		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, new Color(0, 153, 255), null));
		panel.setBounds(10, 271, 534, 38);
		// Added without a constraint, BorderLayout puts this panel in CENTER, taking that slot
		// from contentPanel. The layout then sizes it to fill the dialog, so its setBounds values
		// do not hold.
		getContentPane().add(panel);

		panel.setLayout(null);
		
		// Top-right close button. It sets executed to false and disposes the dialog without
		// touching personal or personalAccount.
		JButton button = new JButton("");
		// At x 394 with width 35, it sits flush in the top-right corner of the 427-pixel-wide
		// dialog.
		button.setBounds(394, 0, 35, 24);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				executed = false;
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

		button.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent event) {
				button.setIcon(new ImageIcon(MainFrame.class.getResource("/close-hvr-btn1.png")));
			}

			public void mouseExited(MouseEvent e) {
				button.setIcon(new ImageIcon(MainFrame.class.getResource("/close-btnUp.png")));
			}
		});
		button.setIcon(new ImageIcon(MainFrame.class.getResource("/close-btnUp.png")));
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		panel.add(button);
		

		
			btn_Signin = new JButton("");
			
			btn_Signin.setToolTipText("Click here to proceed with Selected Account.");
			btn_Signin.addMouseListener(new MouseAdapter() {
				public void mouseEntered(MouseEvent event) {
					btn_Signin.setIcon(new ImageIcon(MainFrame.class.getResource("/ok-hover.png")));
				}

				public void mouseExited(MouseEvent e) {
					btn_Signin.setIcon(new ImageIcon(MainFrame.class.getResource("/ok.png")));
				}
			});
			btn_Signin.setIcon(new ImageIcon(MainFrame.class.getResource("/ok.png")));
			btn_Signin.setBounds(42, 139, 80, 25);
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
			btn_Signin.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Unboxes personal, so this is equivalent to personalAccount = personal. It is
					// non-null here only because the business button's default selection in the
					// constructor already fired its listener.
					if(personal == false)
					{
						AccessTokenServiceDestination.personalAccount = false;
					}else {
						AccessTokenServiceDestination.personalAccount = true;
					}
					executed = true;
					setVisible(false);
					dispose();
				}
			});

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
			public void mouseEntered(MouseEvent event) {
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/cancel-hvr-btn-2.png")));
			}

			public void mouseExited(MouseEvent e) {
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/cancel-btn-2.png")));
			}
		});
		btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/cancel-btn-2.png")));
		btnNewButton.setToolTipText("Click here to Cancel.");
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Like the close button, this leaves AccessTokenServiceDestination.personalAccount
				// as it was. dispose alone also hides the dialog.
				executed = false;
				dispose();
			}
		});

		
			btnNewButton.setBounds(243, 139, 80, 25);
		
		panel.add(btnNewButton);

		JPanel panel_1 = new JPanel();
		panel_1.setBackground(new Color(255, 255, 255));
		panel_1.setBorder(new TitledBorder(new LineBorder(new Color(0, 0, 0), 2), "<html><b>Select the Account Type",
				TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panel_1.setBounds(21, 32, 355, 96);
		panel.add(panel_1);
		panel_1.setLayout(null);
		
		final JRadioButton rdbtnBuisness = new JRadioButton("Business Account");
		rdbtnBuisness.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Item events fire on deselection too, and this check lets only the newly selected
				// button write personal.
				if(rdbtnBuisness.isSelected())
				   {
				     personal = false;
				   }

			}
		});
		rdbtnBuisness.setFocusable(false);
		rdbtnBuisness.setFont(new Font("Tahoma", Font.BOLD, 14));
		rdbtnBuisness.setBackground(Color.WHITE);
		rdbtnBuisness.setBounds(12, 37, 158, 23);
		// Both radios share one ButtonGroup, so selecting one deselects the other and personal
		// tracks the single visible choice.
		buttonGroup.add(rdbtnBuisness);
		// This must stay after addItemListener: selecting the button here fires itemStateChanged
		// and sets personal to false, so OK never unboxes a null. Moved earlier, pressing OK
		// without touching the radios would throw NullPointerException.
		rdbtnBuisness.setSelected(true);
		panel_1.add(rdbtnBuisness);

		final JRadioButton rdbtnPersonal = new JRadioButton("Personal Account");
		rdbtnPersonal.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(rdbtnPersonal.isSelected())
				   {
				     personal = true;
				   }
			}
		});
		rdbtnPersonal.setFocusable(false);
		rdbtnPersonal.setFont(new Font("Tahoma", Font.BOLD, 14));
		rdbtnPersonal.setBackground(Color.WHITE);
		rdbtnPersonal.setBounds(177, 37, 154, 23);
		buttonGroup.add(rdbtnPersonal);
		panel_1.add(rdbtnPersonal);

		 lblNewLabel_1 = new JLabel("");
		lblNewLabel_1.setIcon(new ImageIcon(MainFrame.class.getResource("/bottom_1_400x30.png")));
		lblNewLabel_1.setBounds(0, 176, 400, 24);
		
		
	}
}
