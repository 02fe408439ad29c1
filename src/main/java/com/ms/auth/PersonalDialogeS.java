/*
 * Shows a modal, borderless dialog that asks whether the account is a Business or a Personal one,
 * and reports the answer through static fields. The two radio buttons write the choice into the
 * static personal flag as each one becomes selected. OK copies that flag into
 * AccessTokenServiceSource.personalAccount and sets executed to true, while Cancel and the close
 * icon set executed to false, and all three dispose the dialog. The constructor leaves the dialog
 * hidden, so the caller must make it visible, and because the dialog is modal that call returns
 * only after one of the buttons closes it.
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

@SuppressWarnings("serial")
public class PersonalDialogeS extends JDialog {
	private final JPanel contentPanel = new JPanel();
	private static final long serialVersionUID = 1L;
	static MainFrame mf;
	static String clientSecretString = "";
	static String accountId = "";
	static String clientIdString = "";
	/**
	 * Boxed and null until the constructor preselects Business, which sets it to false. Being
	 * static, it keeps the last dialog's choice across instances.
	 */
	public static Boolean personal;
	private String fileoption;
	private Bean b;
	private JPanel home;
	private boolean authDone;
	private JPanel panel;
	private String comboBox1;
	boolean forDropbox = true;
	String accountName;
	/**
	 * Static outcome of the last dialog: true only after OK, false after Cancel or the close icon,
	 * and unchanged if the dialog is never closed through a button.
	 */
	public static boolean executed = false;
	private final ButtonGroup buttonGroup = new ButtonGroup();
	private JButton btn_Signin;
	private JLabel lblNewLabel_1;
	private JButton btnNewButton;

	/**
	 * Create the dialog.
	 */
	public PersonalDialogeS(JFrame parent) {
		// The true argument makes the dialog modal, so the parent frame receives no input while it
		// is shown.
		super(parent, true);
		setLocationRelativeTo(null);
		setUndecorated(true);
		setResizable(false);
		setVisible(false);
		setBounds(100, 100, 427, 187);
		Toolkit toolKit = getToolkit();
		Dimension size = toolKit.getScreenSize();
		// Centers the 427x187 dialog on the screen and overrides the earlier
		// setLocationRelativeTo; on a 1920x1080 screen x = 960 - 213 = 747 and y = 540 - 93 = 447,
		// using integer division.
		setLocation((size.width / 2) - (getWidth() / 2),
				(size.height / 2) - (getHeight() / 2));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(
				new EtchedBorder(EtchedBorder.LOWERED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// With a null layout every child keeps the absolute bounds set on it, so moving a control
		// means editing its setBounds numbers.
		contentPanel.setLayout(null);

		panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(
				new EtchedBorder(EtchedBorder.LOWERED, new Color(0, 153, 255), null));
		panel.setBounds(10, 271, 534, 38);
		// BorderLayout treats a component added without a constraint as CENTER and sizes it to
		// fill that region.
		getContentPane().add(panel);
		panel.setLayout(null);

		JButton button = new JButton("");
		button.setBounds(394, 0, 35, 24);
		// The borderless close icon cancels the dialog exactly like the Cancel button does.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				executed = false;
				setVisible(false);
				dispose();
			}
		});
		// These flags stop the icon button from taking focus, painting a focus ring or acting as
		// the default button.
		button.setRolloverEnabled(false);
		button.setRequestFocusEnabled(false);
		button.setOpaque(false);
		button.setFocusable(false);
		button.setFocusTraversalKeysEnabled(false);
		button.setFocusPainted(false);
		button.setDefaultCapable(false);
		button.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				// Swaps to the hover image on entry and back to the normal image on exit, so the
				// icon reacts to the pointer.
				button.setIcon(new ImageIcon(
						MainFrame.class.getResource("/close-hvr-btn1.png")));
			}

			public void mouseExited(MouseEvent e) {
				button.setIcon(new ImageIcon(
						MainFrame.class.getResource("/close-btnUp.png")));
			}
		});
		button.setIcon(new ImageIcon(MainFrame.class.getResource("/close-btnUp.png")));
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		panel.add(button);
		btn_Signin = new JButton("OK");
		btn_Signin.setToolTipText("Click here to proceed with Selected Account.");

		btn_Signin.setBorder(new LineBorder(SystemColor.textHighlight, 2, true));
		// On hover the colours invert to white text on blue, and on exit they return to blue text
		// on white.
		btn_Signin.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				btn_Signin.setOpaque(true);
				btn_Signin.setForeground(new Color(255, 255, 255));
				btn_Signin.setBackground(new Color(30, 144, 255));
				btn_Signin.setBorder(new LineBorder(new Color(30, 144, 255), 2, true));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				btn_Signin.setOpaque(true);
				btn_Signin.setBorder(new LineBorder(new Color(30, 144, 255), 2, true));
				btn_Signin.setForeground(new Color(30, 144, 255));
				btn_Signin.setBackground(new Color(255, 255, 255));
			}
		});
		btn_Signin.setForeground(new Color(30, 144, 255));
		btn_Signin.setBackground(new Color(255, 255, 255));
		btn_Signin.setFont(new Font("Verdana", Font.BOLD, 12));
		btn_Signin.setBounds(42, 139, 80, 25);
		panel.add(btn_Signin);
		btn_Signin.setVisible(true);
		btn_Signin.setRolloverEnabled(false);
		btn_Signin.setRequestFocusEnabled(false);
		// The button starts non-opaque with no filled content area, so its white background is
		// painted only once the mouse listener sets it opaque.
		btn_Signin.setOpaque(false);
		btn_Signin.setFocusable(false);
		btn_Signin.setFocusTraversalKeysEnabled(false);
		btn_Signin.setFocusPainted(false);
		btn_Signin.setDefaultCapable(false);
		btn_Signin.setContentAreaFilled(false);
		btn_Signin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Comparing the boxed personal value unboxes it; the value is non-null here
				// because preselecting Business already set it to false.
				if (personal == false) {
					AccessTokenServiceSource.personalAccount = false;
				} else {
					AccessTokenServiceSource.personalAccount = true;
				}
				executed = true;
				setVisible(false);
				dispose();
			}
		});
		
		btnNewButton = new JButton("Cancel");
		btnNewButton.setForeground(new Color(30, 144, 255));
		btnNewButton.setBackground(new Color(255, 255, 255));
		btnNewButton.setFont(new Font("Verdana", Font.BOLD, 12));
		btnNewButton.setBorder(new LineBorder(SystemColor.textHighlight, 2, true));
		btnNewButton.setBounds(42, 139, 80, 25);
		btnNewButton.setVisible(true);
		btnNewButton.setRolloverEnabled(false);
		btnNewButton.setRequestFocusEnabled(false);
		btnNewButton.setOpaque(false);
		btnNewButton.setFocusable(false);
		btnNewButton.setFocusTraversalKeysEnabled(false);
		btnNewButton.setFocusPainted(false);
		btnNewButton.setDefaultCapable(false);
		btnNewButton.setContentAreaFilled(false);
		btnNewButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				btnNewButton.setOpaque(true);
				btnNewButton.setForeground(new Color(255, 255, 255));
				btnNewButton.setBackground(new Color(30, 144, 255));
				btnNewButton.setBorder(new LineBorder(new Color(30, 144, 255), 2, true));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				btnNewButton.setOpaque(true);
				btnNewButton.setBorder(new LineBorder(new Color(30, 144, 255), 2, true));
				btnNewButton.setForeground(new Color(30, 144, 255));
				btnNewButton.setBackground(new Color(255, 255, 255));
			}
		});
		btnNewButton.setToolTipText("Click here to Cancel.");
		// Cancel records a negative outcome before disposing, so a later check of executed sees
		// false.
		btnNewButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				executed = false;
				dispose();
			}
		});
		// This replaces the bounds set above, placing Cancel at x 243, to the right of OK at x 42
		// on the same row.
		btnNewButton.setBounds(243, 139, 80, 25);
		panel.add(btnNewButton);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBackground(new Color(255, 255, 255));
		panel_1.setBorder(new TitledBorder(new LineBorder(new Color(0, 0, 0), 2), "<html><b>Select the Account Type", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panel_1.setBounds(21, 32, 355, 96);
		panel.add(panel_1);
		panel_1.setLayout(null);
		
		JRadioButton rdbtnBuisness = new JRadioButton("Business Account");
		// A selection change fires a deselect event for the old button and a select event for the
		// new one. The isSelected check lets only the newly selected button write personal.
		rdbtnBuisness.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (rdbtnBuisness.isSelected()) {
					personal = false;
				}
			}
		});
		rdbtnBuisness.setFocusable(false);
		rdbtnBuisness.setFont(new Font("Tahoma", Font.BOLD, 14));
		rdbtnBuisness.setBackground(Color.WHITE);
		rdbtnBuisness.setBounds(12, 37, 158, 23);
		buttonGroup.add(rdbtnBuisness);
		// This listener is attached before setSelected(true), so preselecting Business fires it
		// and sets personal to false as the dialog is built.
		rdbtnBuisness.setSelected(true);
		panel_1.add(rdbtnBuisness);
		
		JRadioButton rdbtnPersonal = new JRadioButton("Personal Account");
		rdbtnPersonal.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (rdbtnPersonal.isSelected()) {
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
		lblNewLabel_1.setIcon(
				new ImageIcon(MainFrame.class.getResource("/bottom_1_400x30.png")));
		lblNewLabel_1.setBounds(0, 176, 400, 24);
	}
}
