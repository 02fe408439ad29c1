/*
 * Shows a modal, borderless dialog that asks whether OneDrive folders load eagerly, as a full scan
 * up front, or lazily as the user explores. Each option is a bordered panel holding a radio
 * button, a title and a description. The two radio buttons share a ButtonGroup, with eager
 * selected at start. Pressing OK records the choice both in selectedOption and in the main
 * window's lazyVsEager flag, then disposes the dialog. Because the dialog is modal, the caller's
 * setVisible(true) blocks until that dispose, after which getSelectedOption returns eager or lazy.
 */
package cloud;

import com.jgoodies.forms.factories.DefaultComponentFactory;

import components.Button;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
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
import javax.swing.JTextPane;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

public class WaitForUserSelection extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * The owner window, cast to MainFrame so OK can write its lazyVsEager flag and the minimize
	 * button can iconify it; constructing with any other JFrame fails the cast.
	 */
	MainFrame mf ;
	private final JPanel contentPanel = new JPanel();
	private JLabel lblNewLabel_2;
	private JRadioButton eagerBtn;
	private JRadioButton lazyBtn;
	private Button okButton;
	/**
	 * Stays null until OK is pressed; afterwards holds eager or lazy.
	 */
	private String selectedOption = null;
	public WaitForUserSelection(JFrame parent) {
		super(parent, true);
		mf = (MainFrame) parent;
		setUndecorated(true);
		setResizable(false);
		setBounds(100, 100, 370, 240);
		// Bounds must be set before setLocationRelativeTo, since centering on the parent uses the
		// dialog's size of 370 by 240.
		setLocationRelativeTo(parent);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// A null layout places every child by its setBounds values, so the panels at y 41 and y
		// 126, each 70 high, and the OK button at y 201, 28 high, must stay inside the 240 pixel
		// height.
		contentPanel.setLayout(null);

		lblNewLabel_2 = new JLabel("<html><u>Select Loading Type:-</u></html>");
		lblNewLabel_2.setForeground(Color.BLACK);
		lblNewLabel_2.setFont(new Font("Segoe UI", Font.BOLD, 17));
		lblNewLabel_2.setBounds(99, 10, 200, 20);
		contentPanel.add(lblNewLabel_2);

		JLabel lblNewLabel_35 = new JLabel("");
		lblNewLabel_35.setBounds(66, 2, 32, 32);
		lblNewLabel_35.setIcon(new ImageIcon(MainFrame.class.getResource("/32px-OneDrive_Folder_Icon.png")));
		contentPanel.add(lblNewLabel_35);
		JButton btnNewButton = new JButton("");
		btnNewButton.setOpaque(false);
		btnNewButton.setFocusable(false);
		btnNewButton.setContentAreaFilled(false);
		btnNewButton.setBorderPainted(false);
		btnNewButton.setBounds(330,10,25,20);
		btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn (1).png")));
		btnNewButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseEntered(MouseEvent event) {
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn-hvr.png")));
			}
			@Override
			public void mouseExited(MouseEvent e) { btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn (1).png")));}

		});
		btnNewButton.addActionListener(e->{
			// Iconifies the main window rather than this dialog.
			mf.setState(JFrame.ICONIFIED);
		});
		contentPanel.add(btnNewButton);
		// --- Panels ---
		JPanel eagerPanel = new JPanel(null);
		eagerPanel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(200, 200, 200)));
		eagerPanel.setBackground(Color.WHITE);
		eagerPanel.setBounds(30, 41, 320, 70);
		contentPanel.add(eagerPanel);

		JPanel lazyPanel = new JPanel(null);
		lazyPanel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(200, 200, 200)));
		lazyPanel.setBackground(Color.WHITE);
		lazyPanel.setBounds(30, 126, 320, 70);
		contentPanel.add(lazyPanel);
		
		
		
		// --- Radio button --- 
		
		eagerBtn = new JRadioButton();
		eagerBtn.setBounds(10,25,20,20);
		eagerBtn.setBackground(Color.WHITE);
		lazyBtn =new JRadioButton();
		// Both radio buttons use the same bounds, which works because each sits in its own panel
		// with its own coordinates.
		lazyBtn.setBounds(10, 25, 20, 20);
		lazyBtn.setBackground(Color.WHITE);;
		ButtonGroup group = new ButtonGroup();
		group.add(eagerBtn);
		group.add(lazyBtn);
		
		// Preselecting eager, together with the group keeping one button selected, means OK always
		// finds one of the two selected.
		eagerBtn.setSelected(true);
		
		eagerPanel.add(eagerBtn);
		lazyPanel.add(lazyBtn);
		
		// --- Content --- 
		JLabel lblNewJgoodiesTitle = DefaultComponentFactory.getInstance().createTitle("Full Scan (Eager Loading):-");
		lblNewJgoodiesTitle.setFont(new Font("Segoe UI", Font.BOLD, 13));
		lblNewJgoodiesTitle.setBounds(40, 5, 250, 15);
		eagerPanel.add(lblNewJgoodiesTitle);
		JTextPane txtpnDisplaysTheComplete = new JTextPane();
		txtpnDisplaysTheComplete.setForeground(Color.GRAY);
		txtpnDisplaysTheComplete.setEditable(false);
		txtpnDisplaysTheComplete.setFont(new Font("Segoe UI", Font.PLAIN, 12));
		txtpnDisplaysTheComplete.setText("Displays the complete OneDrive folder structure immediately for easy navigation.");
		txtpnDisplaysTheComplete.setBounds(36, 25, 270, 40);
		txtpnDisplaysTheComplete.setBackground(Color.WHITE);
		txtpnDisplaysTheComplete.setBorder(null);
		eagerPanel.add(txtpnDisplaysTheComplete);
		
		
		JLabel lblNewJgoodiesTitle_1 = DefaultComponentFactory.getInstance().createTitle("Quick Start (Lazy Loading):-");
		lblNewJgoodiesTitle_1.setFont(new Font("Segoe UI", Font.BOLD, 13));
		lblNewJgoodiesTitle_1.setBounds(40, 5, 250, 15);
		lazyPanel.add(lblNewJgoodiesTitle_1);

		JTextPane txtpnLoadsFoldersDynamically = new JTextPane();
		txtpnLoadsFoldersDynamically.setForeground(Color.GRAY);
		txtpnLoadsFoldersDynamically.setEditable(false);
		txtpnLoadsFoldersDynamically.setFont(new Font("Segoe UI", Font.PLAIN, 12));
		txtpnLoadsFoldersDynamically.setText("Loads folders dynamically as you explore, providing a fast and responsive experience.");
		txtpnLoadsFoldersDynamically.setBounds(36, 25, 270, 40);
		txtpnLoadsFoldersDynamically.setBackground(Color.WHITE);
		txtpnLoadsFoldersDynamically.setBorder(null);
		lazyPanel.add(txtpnLoadsFoldersDynamically);
		// --- Ok button --- 
		okButton = new Button("OK");
		okButton.setHoverColor(new Color(255, 255, 255));
		okButton.setBounds(145, 201, 80, 28);
		contentPanel.add(okButton);
		okButton.setBorder(new LineBorder(new Color(30, 144, 255), 2, true));
		okButton.setForeground(new Color(30, 144, 255));
		okButton.setFont(new Font("Segoe UI", Font.BOLD, 13));
		okButton.setBackground(Color.WHITE);
		okButton.setOpaque(true); // set it opaque so background color shows
		// Hovering inverts the OK button colors, blue text on white becoming white on blue, and
		// leaving restores them.
		okButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				// Hover IN
				okButton.setForeground(Color.WHITE);
				okButton.setBackground(new Color(30, 144, 255));
			}

			@Override
			public void mouseExited(MouseEvent e) {
				// Hover OUT
				okButton.setForeground(new Color(30, 144, 255));
				okButton.setBackground(Color.WHITE);
			}
		});
		okButton.setShadowColor(new Color(255, 255, 255));
		okButton.addActionListener(e->{
			// lazyVsEager is true for lazy loading and false for eager loading.
			if (eagerBtn.isSelected()) {
				selectedOption = "eager";
				mf.lazyVsEager = false;
			} else if (lazyBtn.isSelected()) {
				selectedOption = "lazy";
				mf.lazyVsEager = true;
			}
			// Disposing ends the modal wait and returns control to the code that showed the
			// dialog.
			this.dispose();
		});

	}
	/**
	 * Swaps a panel's border to a blue line while the pointer is over it, and back to the gray
	 * matte border when it leaves.
	 */
	private void addHoverEffect(JPanel panel) {
	    panel.addMouseListener(new MouseAdapter() {
	        @Override
	        public void mouseEntered(MouseEvent e) {
	            panel.setBorder(new javax.swing.border.LineBorder(new Color(30, 144, 255), 2, true)); // DodgerBlue
	        }

	        @Override
	        public void mouseExited(MouseEvent e) {
	            panel.setBorder(new MatteBorder(1, 1, 1, 1, new Color(200, 200, 200))); // light gray
	        }
	    });
	}
	/**
	 * Returns eager or lazy after OK, or null if read before OK.
	 */
	public String getSelectedOption() {
		return selectedOption;
	}
	
}
