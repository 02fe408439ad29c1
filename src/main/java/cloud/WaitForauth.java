/*
 * Shows a small modal, borderless dialog while an authentication request is pending, with an
 * animated indicator, a status label, a minimize button and a Stop button. Stop sets the shared
 * businessCancelRequested flag on AccessTokenServiceSource and cancels its current business auth
 * future, if any, with interruption allowed; the dialog itself stays open. The change method turns
 * the status label into a five-minute countdown, updated once per second and ending with Time's
 * Up!.
 */
package cloud;

import com.ms.auth.AccessTokenServiceSource;

import components.GradientButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

public class WaitForauth extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * The owner, cast to MainFrame; the minimize button iconifies it, and any other JFrame fails
	 * the cast.
	 */
	MainFrame mf ;
	private final JPanel contentPanel = new JPanel();
	static Boolean check;
	private JPanel panel;
	private JLabel lblNewLabel_2;

	public WaitForauth(JFrame parent) {
		super(parent, true);
		System.out.println("Auth Layer");
		mf = (MainFrame) parent;
		setUndecorated(true);
		setResizable(false);
		setBounds(100, 100, 223, 103);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Color.WHITE);
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.RAISED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		{
			panel = new JPanel();
			panel.setBackground(Color.WHITE);
			panel.setBorder(new EtchedBorder(EtchedBorder.RAISED, new Color(0, 153, 255), null));
			panel.setBounds(10, 271, 534, 38);
			// Added without a constraint, panel goes to the BorderLayout center, the slot
			// contentPanel was given, and is sized to fill it, so the bounds set here are replaced
			// by the layout.
			getContentPane().add(panel);
			panel.setLayout(null);
			{
				lblNewLabel_2 = new JLabel("Waiting for response.");
				lblNewLabel_2.setForeground(Color.BLACK);
				lblNewLabel_2.setFont(new Font("Tahoma", Font.PLAIN, 13));
				lblNewLabel_2.setBounds(64, 14, 143, 40);
				panel.add(lblNewLabel_2);
			}
			{
				// Focus, rollover and painting options are all off, so only the icon shows and the
				// button never takes focus.
				JButton btnNewButton = new JButton("");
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
					
					@Override
					public void mouseEntered(MouseEvent event) {
						btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn-hvr.png")));
					}
					@Override
					public void mouseExited(MouseEvent e) { btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn (1).png")));}
					
				});
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn (1).png")));
				btnNewButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						
						// This iconifies the main window, not the dialog.
						mf.setState(JFrame.ICONIFIED);
					}
				});
				btnNewButton.setBounds(191, 1, 30, 20);
				panel.add(btnNewButton);
			}
			{
				JLabel lblNewLabel = new JLabel();
				lblNewLabel.setBounds(10, 14, 60, 60);
				lblNewLabel.setIcon(new ImageIcon(MainFrame.class.getResource("/pb (1).gif")));
				panel.add(lblNewLabel);
			}

			GradientButton btnNewButton_1 = new GradientButton("Stop");

			// Placed at y 65 with height 38, the Stop button reaches the dialog's bottom edge at
			// 103.
			btnNewButton_1.setBounds(64, 65, 89, 38);
			btnNewButton_1.setForeground(new Color(255, 255, 255));
			btnNewButton_1.setRolloverEnabled(false);
			btnNewButton_1.setRequestFocusEnabled(false);
			btnNewButton_1.setOpaque(false);
			btnNewButton_1.setFocusable(false);
			btnNewButton_1.setFocusTraversalKeysEnabled(false);
			btnNewButton_1.setFocusPainted(false);
			btnNewButton_1.setDefaultCapable(false);
			btnNewButton_1.setContentAreaFilled(false);
			btnNewButton_1.setGradientColor1(new Color(0,191,255));
			btnNewButton_1.setGradientColor2(new Color(30,144,255));
			btnNewButton_1.setToolTipText("Click Here to Set the Log Path.");
			// Hovering swaps the two gradient colors, reversing the gradient, and leaving restores
			// them.
			btnNewButton_1.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseEntered(MouseEvent event) {
					btnNewButton_1.setGradientColor1(new Color(30,144,255));
					btnNewButton_1.setGradientColor2(new Color(0,191,255));

				}

				@Override
				public void mouseExited(MouseEvent e) {
					btnNewButton_1.setGradientColor1(new Color(0,191,255));
					btnNewButton_1.setGradientColor2(new Color(30,144,255));
				}

			});
			btnNewButton_1.setBackground(new Color(236, 114, 17));
			btnNewButton_1.setForeground(Color.WHITE);
			btnNewButton_1.setFont(new Font("Verdana", Font.BOLD, 12));
			btnNewButton_1.setVisible(true);
			btnNewButton_1.setRolloverEnabled(false);
			btnNewButton_1.setRequestFocusEnabled(false);
			btnNewButton_1.setOpaque(false);
			btnNewButton_1.setFocusable(false);
			btnNewButton_1.setFocusTraversalKeysEnabled(false);
			btnNewButton_1.setFocusPainted(false);
			btnNewButton_1.setDefaultCapable(false);
			btnNewButton_1.setContentAreaFilled(false);
			btnNewButton_1.setBorderPainted(false);
			btnNewButton_1.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The flag is set before the cancel call and this handler never resets it;
					// cancel(true) lets the future's running task be interrupted, and a null
					// future is skipped.
					AccessTokenServiceSource.businessCancelRequested = true;
					if (AccessTokenServiceSource.currentBusinessAuthFuture != null) {
						AccessTokenServiceSource.currentBusinessAuthFuture.cancel(true);
					}
					System.out.println("Stop pressed \u2192 businessCancelRequested = true");
					System.out.println("Attempting to immidately terminate  the authententication process.");
				}
			});
			panel.add(btnNewButton_1);
		}
		
		
		JLabel lblNewLabel_1 = new JLabel("Authenticate before");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 15));
		lblNewLabel_1.setBounds(43, 19, 135, 20);
}

	/**
	 * Blocks the calling thread for about 300 seconds, sleeping one second per step. timet counts
	 * the seconds left and delay the same in milliseconds. The loop runs 300 times, showing 5 min.
	 * 0 sec. first and 0 min. 1 sec. last, then Time's Up!.
	 */
	public void change() {
		int timet =  300;
		long delay = timet * 1000;
		do {
			int minutes = timet / 60;
			int seconds = timet % 60;
			lblNewLabel_2.setText(String.valueOf(minutes) + " min. " + String.valueOf(seconds) + " sec.");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {

				e.printStackTrace();
			}
			timet--;
			delay = delay - 1000;
		} while (delay != 0);
		lblNewLabel_2.setText("Time's Up!");

	}
}
