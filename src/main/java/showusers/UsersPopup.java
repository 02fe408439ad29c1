/*
 * Shows a modal summary of the users read from a CSV file, with radio buttons to switch the list
 * between the valid and the invalid users. Each call builds a new dialog and rebinds the static
 * listModel and countLabel to that dialog's list and label. The call blocks until the user closes
 * the window.
 */
package showusers;

import branding.All_Data;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class UsersPopup {
	/**
	 * Overwritten on every showUsers call, so it always refers to the most recently built dialog.
	 */
	public static DefaultListModel<String> listModel;
	public static JLabel countLabel;

	/**
	 * Both lists must be non-null, because each refresh calls size() on both of them. The lists
	 * are read again every time the radio selection changes.
	 */
	public static void showUsers(Window parentWindow, List<String> validUsers, List<String> invalidUsers) {

		listModel = new DefaultListModel<>();
		JList<String> userList = new JList<>(listModel);
		userList.setVisibleRowCount(12);
		userList.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
		JScrollPane scrollPane = new JScrollPane(userList);

		// Custom renderer for better readability
		userList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// Reuses the default label and only adds inner padding of 4 px vertically and 8 px
				// horizontally.
				JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				label.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
				return label;
			}
		});

		// Radio buttons
		JRadioButton validBtn = new JRadioButton("Valid Users");
		JRadioButton invalidBtn = new JRadioButton("Invalid Users");
		ButtonGroup group = new ButtonGroup();
		group.add(validBtn);
		group.add(invalidBtn);
		JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		radioPanel.add(validBtn);
		radioPanel.add(invalidBtn);

		// Counter label
		countLabel = new JLabel();
		countLabel.setFont(new Font("Arial", Font.PLAIN, 13));
		
		// Update function
		Runnable updateList = () -> {
			// Rebuilds the list from scratch on each toggle, numbering entries from 1. For
			// example, ["a","b"] shows as "1. a" and "2. b".
			listModel.clear();
			List<String> selectedList = validBtn.isSelected() ? validUsers : invalidUsers;

			if (!selectedList.isEmpty()) {
				int i = 1;
				for (String user : selectedList) {
					listModel.addElement((i++) + ". " + user);
				}
			} else {
				// A placeholder row is shown instead of leaving the list blank.
				listModel.addElement("No users found.");
			}

			// The counts always cover both lists, whichever one is shown. For example, 3 valid and
			// 2 invalid users display Total 5, Valid 3 and Invalid 2.
			countLabel.setText(String.format(
					"<html>Total Users: <b>%d</b> &nbsp;&nbsp;|&nbsp;&nbsp; <span style='color:green;'>Valid Users: %d</span> &nbsp;&nbsp;|&nbsp;&nbsp; <span style='color:red;'>Invalid Users: %d</span></html>",
					validUsers.size() + invalidUsers.size(), validUsers.size(), invalidUsers.size()));

		};

		// Listeners
		validBtn.addActionListener(e -> updateList.run());
		invalidBtn.addActionListener(e -> updateList.run());

		// Default to showing invalid users
		invalidBtn.setSelected(true);
		// Runs once by hand, because setSelected does not fire the action listeners.
		updateList.run();

		// Panel setup
		JPanel contentPanel = new JPanel(new BorderLayout(10, 10));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

		JLabel title = new JLabel("Users summary in CSV file :-");
		title.setFont(new Font("Arial", Font.BOLD, 16));

		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(title, BorderLayout.NORTH);
		topPanel.add(radioPanel, BorderLayout.CENTER);
		topPanel.add(countLabel, BorderLayout.SOUTH);

		contentPanel.add(topPanel, BorderLayout.NORTH);
		contentPanel.add(scrollPane, BorderLayout.CENTER);

		JButton closeBtn = new JButton("Close");
		// Disposes whichever window contains the button, which is the dialog built below.
		closeBtn.addActionListener(e -> SwingUtilities.getWindowAncestor(closeBtn).dispose());

		// Button panel
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(closeBtn);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);

		// Dialog configuration
		JDialog dialog = new JDialog(parentWindow, All_Data.messageboxtitle, Dialog.ModalityType.APPLICATION_MODAL);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setSize(520, 400);
		dialog.setResizable(true);
		dialog.setLocationRelativeTo(parentWindow);
		dialog.setContentPane(contentPanel);
		dialog.setVisible(true);

	}
}
