/*
 * Shows a small undecorated modal dialog over the main window, with a spinner and a label that a
 * background thread animates as "Authenticating" followed by zero to three dots. The constructor
 * builds the layout and then starts that thread. dispose interrupts the thread before closing the
 * window. change is a separate blocking five-minute countdown that writes to the same label once a
 * second. The borderless button minimizes the main frame, not the dialog.
 */
package cloud;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;

public class WaitForauth2 extends JDialog {

	private static final long serialVersionUID = 1L;
	MainFrame mf;
	private final JPanel contentPanel = new JPanel();
	static Boolean check;
	private JPanel panel;
	private javax.swing.JLabel lblNewLabel_2;
	private Thread animationThread;

	public WaitForauth2(JFrame frame) {
		// Passing true makes the dialog modal, so showing it blocks the calling thread until the
		// dialog is disposed.
		super(frame, true);
		System.out.println("Auth Layer");
		// The owner must be a MainFrame, or this cast throws ClassCastException; the reference is
		// kept for the minimize button.
		mf = (MainFrame) frame;

		setUndecorated(true);
		setResizable(false);
		setSize(225, 135);
		// Size is set first because centring over the owner is computed from the dialog's current
		// 225 by 135 size.
		setLocationRelativeTo(frame);

		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(new Color(245, 247, 250));
		contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, SystemColor.textHighlight, null));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		panel = new JPanel();
		panel.setBackground(Color.WHITE);
		panel.setBorder(new LineBorder(new Color(200, 200, 200), 1, true));
		panel.setBounds(10, 10, 205, 115);
		contentPanel.add(panel);
		panel.setLayout(null);

		// This label is written by both the animation thread and change(); the initial text stays
		// only until the first animation tick replaces it.
		lblNewLabel_2 = new javax.swing.JLabel(
				"<html><div style='text-align:center;color:#0078D4;font-weight:bold;'>Signing in...</div></html>");
		lblNewLabel_2.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel_2.setForeground(new Color(50, 50, 50));
		lblNewLabel_2.setFont(new Font("Segoe UI", Font.PLAIN, 13));
		lblNewLabel_2.setBounds(30, 65, 145, 25);
		panel.add(lblNewLabel_2);

		JLabel lblNewLabel = new JLabel();
		lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel.setBounds(75, 15, 50, 50);
		lblNewLabel.setIcon(new ImageIcon(MainFrame.class.getResource("/pb (1).gif")));
		panel.add(lblNewLabel);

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
			public void mouseEntered(MouseEvent arg0) {
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn-hvr.png")));

			}

			@Override
			public void mouseExited(MouseEvent arg0) {
				btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn (1).png")));
			}
		});

		btnNewButton.setIcon(new ImageIcon(MainFrame.class.getResource("/minimize-btn (1).png")));
		btnNewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// Iconifies the owning main frame rather than this dialog.
				mf.setState(Frame.ICONIFIED);
			}
		});
		btnNewButton.setBounds(170, 3, 25, 18);
		panel.add(btnNewButton);

		JLabel lblNewLabel_1 = new JLabel("Authenticate before");
		lblNewLabel_1.setFont(new Font("Tahoma", Font.PLAIN, 12));
		lblNewLabel_1.setBounds(35, 15, 120, 18);

		// Started last, once lblNewLabel_2 exists, because the thread writes to it on its first
		// pass.
		startAuthenticatingAnimation();

	}

	private void startAuthenticatingAnimation() {
		animationThread = new Thread(() -> {
			String baseText = "Authenticating";
			int dotCount = 0;
			try {
				// This check catches an interrupt that arrives outside sleep; one that arrives
				// during sleep leaves the loop through the catch below.
				while (!Thread.currentThread().isInterrupted()) {
					// dotCount % 4 cycles 0, 1, 2, 3, so the text runs "Authenticating",
					// "Authenticating.", "Authenticating..", "Authenticating..." and then starts
					// again with no dots.
					String dots = ".".repeat(dotCount % 4);
					String text = "<html><div style='text-align:center;font-weight:bold;'>" + baseText + dots
							+ "</div></html>";
					// text is a fresh local on each pass, so the lambda can capture it;
					// invokeLater applies it on the event dispatch thread.
					SwingUtilities.invokeLater(() -> lblNewLabel_2.setText(text));
					dotCount++;
					Thread.sleep(450);
				}
			} catch (InterruptedException e) {
				// Stop thread cleanly
			}
		});
		animationThread.start();
	}

	@Override
	public void dispose() {
		// The null and isAlive checks skip the interrupt when the animation was never started or
		// has already ended.
		if (animationThread != null && animationThread.isAlive()) {
			animationThread.interrupt();
		}
		super.dispose();
	}

	/**
	 * Runs on the caller's thread and sleeps one second per step, so the call blocks for about 300
	 * seconds. timet starts at 300 and delay at 300000, and both drop on each pass. The loop ends
	 * when delay reaches 0, after 300 labels running from "5 min. 0 sec." through "4 min. 59 sec."
	 * down to "0 min. 1 sec.".
	 */
	public void change() {
		int timet = 60 * 5;
		long delay = (timet * 1000);
		do {
			int minutes = timet / 60;
			int seconds = timet % 60;
			lblNewLabel_2.setText(String.valueOf(minutes) + " min. " + String.valueOf(seconds) + " sec.");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// An interrupt only prints a stack trace; the countdown carries on with the next
				// second.
				e.printStackTrace();
			}
			timet--;
			delay -= 1000;
		} while (delay != 0);

		lblNewLabel_2.setText("Time's Up!");
	}
}
