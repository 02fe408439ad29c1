/*
 * Builds a Swing tree of a OneDrive account's items from Microsoft Graph responses and picks
 * folder names that are not yet taken. listOneDrive reads the drive quota, installs a new root
 * node, fetches the root children page by page, and calls listNonRootDirectories recursively for
 * each folder to hang CustomTreeNode children under it. Meanwhile a Scanning2 dialog, built on a
 * second thread, shows progress. mf.side picks the source or destination token and user id
 * throughout, and status decides whether files are added to the tree or only folders. The two
 * check methods reuse httpForCheck, whose token is set only during a destination-side
 * listOneDrive, so that call must come first.
 */
package cloud;

import branding.All_Data;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import java.awt.CardLayout;
import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class ListOneDriveWithIDDestination {
	boolean stop = false;

	/**
	 * Static, so every instance of this class shares the last tree passed to listOneDrive.
	 */
	static JTree tree;

	private DefaultTreeModel treeModel;

	boolean status;

	/**
	 * Assigned by the background thread in listOneDrive; progress labels are written to it for
	 * every item.
	 */
	Scanning2 scanLayer;

	MainFrame mf;

	boolean updateFileName = true;
	Logger logger;

	JPanel cardLayout;

	File homeDir;

	/**
	 * Separate client for the name checks; listOneDrive gives it the destination token but never
	 * sends a request on it.
	 */
	CkHttp httpForCheck = new CkHttp();

	@SuppressWarnings("all")
	public void listOneDrive(JFrame parent, JPanel sourcePanel, MainFrame frame, CustomTreeNode root1,
			DefaultTreeModel treeModel1, JTree tree1, Bean b, boolean status1, Logger logger1, JPanel cardLayout1)
			throws InterruptedException {

		// The parent frame must be a MainFrame, since its side, labels, wait panel and list
		// methods are used throughout.
		mf = (MainFrame) parent;

		// Check if the Home Directory is exits or not on this system
		homeDir = new File(b.getTempPath() + File.separator + "NorthwindGoogleDriveMigration");
		// mkdir creates only the last level, so the temp path itself must already exist.
		if (!homeDir.exists()) {
			homeDir.mkdir();
		}

		this.logger = logger1;

		this.cardLayout = cardLayout1;

		tree = tree1;

		treeModel = treeModel1;

		this.status = status1;

		CkHttp http1 = new CkHttp();

		// If side is neither "source" nor "destination", no token is set and the request goes out
		// without one.
		if (mf.side.equals("source"))
			http1.put_AuthToken(b.getoTokenSource());

		else if (mf.side.equals("destination"))
			http1.put_AuthToken(b.getoTokenDestination());

		// Read the Graph API repose into a string:
		String resp1 = http1.quickGetStr("https://graph.microsoft.com/v1.0/me/drive");
		if (http1.get_LastMethodSuccess() != true) {
			System.out.println(http1.lastErrorText());
		}

		// Use the Chilkat JSON API to parse the JSON response.
		CkJsonObject jsonSpace = new CkJsonObject();

		// When emitting, do not use compact form.
		jsonSpace.put_EmitCompact(false);

		// The quota call's failure is only printed; a response without a usable quota then fails
		// the parse below and ends in the catch block.
		jsonSpace.Load(resp1);

		try {
			jsonSpace.IntOf("quota.remaining");
			long remainingSize = Long.parseLong(jsonSpace.stringOf("quota.remaining"));

			// The division is done on longs before the result is widened to float, so each step
			// truncates. For example, 5368709120 bytes gives 5242880 KB, 5120 MB and 5 GB, which
			// shows as "5.00 GB". Under 1 MB the size is shown in KB.
			float size_kb = remainingSize / 1024;
			float size_mb = size_kb / 1024;
			float size_gb = size_mb / 1024;
			float size_tb = size_gb / 1024;

			String convertSizeFormat = null;

			if (size_tb >= 1.0) {
				convertSizeFormat = String.format("%.2f", size_tb) + " TB";
			} else if (size_gb >= 1.0) {
				convertSizeFormat = String.format("%.2f", size_gb) + " GB";
			} else if (size_mb >= 1.0) {
				convertSizeFormat = String.format("%.2f", size_mb) + " MB";
			} else {
				convertSizeFormat = String.format("%.2f", size_kb) + " KB";
			}

			// The root label prefers the mail id and falls back to the display name when the mail
			// id is null.
			CustomTreeNode root = null;

			if (mf.side.equals("source")) {
				if (OneDriveCredentials.sourceMailId == null) {
					root = new CustomTreeNode("<html> <b>One Drive (" + OneDriveCredentials.sourceName + ")");
				} else {

					root = new CustomTreeNode("<html> <b>One Drive (" + OneDriveCredentials.sourceMailId + ")");
				}
			} else if (mf.side.equals("destination")) {
				if (OneDriveCredentials.destinationMailId == null) {
					root = new CustomTreeNode("<html> <b>One Drive (" + OneDriveCredentials.destinationName + ")");
				} else {

					root = new CustomTreeNode("<html> <b>One Drive (" + OneDriveCredentials.destinationMailId + ")");
				}
				// The quota text is computed for both sides but shown only for the destination.
				mf.lblNewLabel_22.setText("Available Storage " + " " + convertSizeFormat);
			}

			// Replaces any earlier tree before listing; nodes added later raise no model events,
			// so the view is refreshed by reload at the end or in the catch block.
			treeModel.setRoot(root);

			// Get List of All files under a specified users.
			CkHttp http = new CkHttp();

			String resp = null;

			if (mf.side.equals("source")) {
				http.put_AuthToken(b.getoTokenSource());
				// Read the Graph API repose into a string:
				resp = http.quickGetStr(
						"https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.getSourceUserId() + "/drive/root/children");

			} else if (mf.side.equals("destination")) {
				httpForCheck.put_AuthToken(b.getoTokenDestination());
				http.put_AuthToken(b.getoTokenDestination());
				// Read the Graph API repose into a string:
				resp = http.quickGetStr(
						"https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.getDestinationUserId() + "/drive/root/children");
			}

			// When the root listing fails, a fresh sign-in is run and the matching list method of
			// the frame is called, and this run returns without touching the tree further.
			if (http.get_LastMethodSuccess() != true) {

				// Login again
				OneDriveAuth auth1 = new OneDriveAuth();
				auth1.auth(mf, "", "", b, sourcePanel);

				if (mf.side.equals("source")) {
					mf.list1();
				} else if (mf.side.equals("destination")) {
					mf.list2();
				}

				System.out.println(http.lastErrorText());
				return;
			}

			// The wait panel is closed before the scanning dialog appears, on both success and
			// failure paths.
			mf.waitPanel.dispose();

			// Show the card matching the current flow
			if (!status) {
				CardLayout cl = (CardLayout) cardLayout.getLayout();
				cl.show(cardLayout, "sourcePanel");
			} else if (status) {
				CardLayout cl = (CardLayout) cardLayout.getLayout();
				cl.show(cardLayout, "show2");
			}

			// The dialog is created on its own thread so that this method can go on listing while
			// it is shown.
			Thread th1 = new Thread(new Runnable() {
				@Override
				public void run() {
					scanLayer = new Scanning2(parent, sourcePanel, frame, b.getService());

					scanLayer.setLocationRelativeTo(parent);
					scanLayer.setVisible(true);
				}
			});
			th1.start();

			// Spins until the thread has assigned scanLayer, because the loop below writes
			// progress labels to it.
			while (scanLayer == null) {
				System.out.println();
			}

			// Parse the Graph API response.
			CkJsonObject json = new CkJsonObject();

			// When emitting, do not use compact form.
			json.put_EmitCompact(false);

			json.Load(resp);

			// The first page is written to OneDriveList.json in the temp folder before the status
			// is checked, so an error body is saved as well.
			json.WriteFile(b.getTempPath() + File.separator + "OneDriveList.json");

			// A non-200 reply closes the dialog and returns, leaving the root node with no
			// children.
			if (http.get_LastStatus() != 200) {
				System.out.println(json.emit());
				System.out.println("Response status = " + http.get_LastStatus());
				scanLayer.dispose();
				return;
			}

			// Iterate over the "value" array.
			int numItems = json.SizeOfArray("value");

			String s = "/";
			// Ends early once stop is true; each item becomes a node, whose filepath holds the
			// item id rather than a path.
			for (int i = 0; i < numItems && !stop; i++) {
				json.put_I(i);
				CustomTreeNode Childnode = new CustomTreeNode(json.stringOf("value[i].name"));

				if (json.HasMember("value[i].folder")) {

					Childnode.filepath = json.stringOf("value[i].id");
					Childnode.name = json.stringOf("value[i].name");
					Childnode.type = "folder";
					// childCount is kept so that listNonRootDirectories can request that many
					// children in one page.
					Childnode.noOfChild = json.IntOf("value[i].folder.childCount");

					String valueOfPath1 = json.stringOf("value[i].parentReference.path");

					// Replace %20 with space.
					String valueOfPath = valueOfPath1.replaceAll("%20", " ");

					// Paths longer than 12 characters lose their first 13; a shorter path leaves
					// pathOfFile unset for folders, while files get the marker "rootFile".
					if (valueOfPath.length() > 12) {
						Childnode.pathOfFile = valueOfPath.substring(13, valueOfPath.length());
					}

				} else {
					Childnode.filepath = json.stringOf("value[i].id");
					Childnode.name = json.stringOf("value[i].name");
					Childnode.type = "file";
					// A size or date that fails to parse throws and sends the whole scan to the
					// catch block.
					Childnode.fileSize = Long.parseLong(json.stringOf("value[i].size"));

					LocalDate startDateCheck = LocalDate.parse(json.stringOf("value[i].createdDateTime"),
							DateTimeFormatter.ISO_DATE_TIME);
					Childnode.fileDate = startDateCheck;

					Childnode.modifiedFileDate = LocalDate.parse(json.stringOf("value[i].lastModifiedDateTime"),
							DateTimeFormatter.ISO_DATE_TIME);

					String valueOfPath1 = json.stringOf("value[i].parentReference.path");

					// Replace %20 with space.
					String valueOfPath = valueOfPath1.replaceAll("%20", " ");

					if (valueOfPath.length() > 12) {
						Childnode.pathOfFile = valueOfPath.substring(13, valueOfPath.length());
					} else {
						Childnode.pathOfFile = "rootFile";
					}

				}
				// With status false every item, file or folder, is shown in the labels and added
				// under the root.
				if (status == false) {

					if (json.stringOf("value[i].name") != null) {
						if (json.HasMember("value[i].folder")) {
							scanLayer.setLabel2("");
							scanLayer.setLabel1("Folder " + json.stringOf("value[i].name"));
						} else {
							scanLayer.setLabel2("");
							scanLayer.setLabel1("Scanning \\" + " ");
							scanLayer.setLabel2(json.stringOf("value[i].name"));

						}
					}

					root.add(Childnode);
				}
				// If folder is present resursively access next sublevel
				if (json.HasMember("value[i].folder")) {
					// With status true only folders are added, so the tree offers folders alone as
					// targets.
					if (status == true) {

						if (json.stringOf("value[i].name") != null) {
							scanLayer.setLabel2("");
							scanLayer.setLabel1("Folder " + json.stringOf("value[i].name"));
						}
						root.add(Childnode);
					}
					// Recursion runs for folders in both modes, so with status false their files
					// are listed too.
					listNonRootDirectories(http, Childnode);

				}
				// The key is quoted because it contains a dot. On the last item of a page that has
				// a next link, the next page is loaded and i is set to -1 so the increment
				// restarts at 0; for example, pages of 200 and 50 items give 250 iterations.
				if (i == numItems - 1 && json.HasMember("\"@odata.nextLink\"")) {
					json.Load(http.quickGetStr(json.stringOf("\"@odata.nextLink\"")));
					numItems = json.SizeOfArray("value");
					i = -1;
				}
			}

			treeModel.reload();

			// The stop dialog exists only if the user asked to stop; both dialogs are closed
			// before the result message.
			if (scanLayer.stopTheProcess != null) {
				scanLayer.stopTheProcess.dispose();
			}
			scanLayer.dispose();

			if (status == false) {
				// scanningStopeed chooses between the completed and stopped wording and is reset
				// to false so that the next scan starts clean.
				if (mf.scanningStopeed == false) {
					JOptionPane.showMessageDialog(null,
							"Scanning has completed. Please Select Folder(s) or File(s) you want to migrate.",
							All_Data.messageboxtitle, JOptionPane.INFORMATION_MESSAGE,
							new ImageIcon(MainFrame.class.getResource("/information.png")));
				} else {
					JOptionPane.showMessageDialog(null,
							"Scanning has stopped. Please Select Folder(s) or File(s) you want to migrate.",
							All_Data.messageboxtitle, JOptionPane.INFORMATION_MESSAGE,
							new ImageIcon(MainFrame.class.getResource("/information.png")));
				}
				mf.scanningStopeed = false;
			}

			else if (status == true) {
				if (mf.scanningStopeed == false) {
					JOptionPane.showMessageDialog(null,
							"Scanning has completed. Please Select a Folder in which you want to migarte your selected data.",
							"Examplesoft Microsoft OneDrive Migration Tool", JOptionPane.INFORMATION_MESSAGE,
							new ImageIcon(MainFrame.class.getResource("/information.png")));
				} else {
					JOptionPane.showMessageDialog(null,
							"Scanning has stopped. Please Select a Folder in which you want to migarte your selected data.",
							"Examplesoft Microsoft OneDrive Migration Tool", JOptionPane.INFORMATION_MESSAGE,
							new ImageIcon(MainFrame.class.getResource("/information.png")));

				}
				mf.scanningStopeed = false;
			}
			// Re-enables the button and hides the label only on success; the catch path leaves
			// them unchanged.
			mf.btnNewButton_8.setEnabled(true);
			mf.lblNewLabel_31.setVisible(false);
		} catch (Exception e) {
			// Any exception during parsing or listing lands here: the tree keeps whatever nodes
			// were added before the failure and is reloaded to show them.
			mf.waitPanel.dispose();
			System.out.println(e.getMessage());
			treeModel.reload();
			if (scanLayer != null) {
				scanLayer.dispose();
			}
			JOptionPane.showMessageDialog(null, "Scanning could not be completed.", All_Data.messageboxtitle,
					JOptionPane.ERROR_MESSAGE);
		}
	}

	@SuppressWarnings("all")
	public void listNonRootDirectories(CkHttp http, CustomTreeNode root) throws InterruptedException {
		String resp = null;
		if (mf.side.equals("source")) {
			// Asks for childCount items in one request; no next link is followed at this level.
			resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.sourceUserId
					+ "/drive/items/" + root.filepath + "/children?$top=" + root.noOfChild);
		} else if (mf.side.equals("destination")) {
			resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.destinationUserId
					+ "/drive/items/" + root.filepath + "/children?$top=" + root.noOfChild);
		}

		// A failed request or a non-200 status only prints and returns, so that folder stays empty
		// while its siblings are still listed.
		if (http.get_LastMethodSuccess() != true) {
			System.out.println(http.lastErrorText());
			return;
		}
		// Parse the Graph API response.
		CkJsonObject json = new CkJsonObject();

		// When emitting, do not use compact form.
		json.put_EmitCompact(false);

		json.Load(resp);

		if (http.get_LastStatus() != 200) {
			System.out.println(json.emit());

			return;
		}

		// Iterate over the "value" array.
		int numItems = json.SizeOfArray("value");

		// Builds and adds nodes with the same rules as the root loop in listOneDrive.
		for (int i = 0; i < numItems && !stop; i++) {
			json.put_I(i);

			CustomTreeNode childnode = new CustomTreeNode(json.stringOf("value[i].name"));

			if (json.HasMember("value[i].folder")) {

				childnode.filepath = json.stringOf("value[i].id");
				childnode.name = json.stringOf("value[i].name");
				childnode.type = "folder";
				childnode.noOfChild = json.IntOf("value[i].folder.childCount");

				String valueOfPath1 = json.stringOf("value[i].parentReference.path");

				// Replace %20 with space.
				String valueOfPath = valueOfPath1.replaceAll("%20", " ");

				if (valueOfPath.length() > 12) {
					childnode.pathOfFile = valueOfPath.substring(13, valueOfPath.length());
				}

			} else {
				childnode.filepath = json.stringOf("value[i].id");
				childnode.name = json.stringOf("value[i].name");
				childnode.type = "file";
				childnode.fileSize = Long.parseLong(json.stringOf("value[i].size"));

				LocalDate startDateCheck = LocalDate.parse(json.stringOf("value[i].createdDateTime"),
						DateTimeFormatter.ISO_DATE_TIME);
				childnode.fileDate = startDateCheck;

				childnode.modifiedFileDate = LocalDate.parse(json.stringOf("value[i].lastModifiedDateTime"),
						DateTimeFormatter.ISO_DATE_TIME);

				// parentReference.path is read and trimmed the same way as at the root level.
				String valueOfPath1 = json.stringOf("value[i].parentReference.path").toString();

				// Replace %20 with space.
				String valueOfPath = valueOfPath1.replaceAll("%20", " ");

				if (valueOfPath.length() > 12) {
					childnode.pathOfFile = valueOfPath.substring(13, valueOfPath.length());
				} else {
					childnode.pathOfFile = "rootFile";
				}
			}
			if (status == false) {

				if (json.stringOf("value[i].name") != null) {
					if (json.HasMember("value[i].folder")) {
						scanLayer.setLabel2("");
						scanLayer.setLabel1("Folder " + json.stringOf("value[i].name"));
					} else {
						scanLayer.setLabel2("");
						scanLayer.setLabel1("Scanning \\" + " ");
						scanLayer.setLabel2(json.stringOf("value[i].name"));

					}
				}

				root.add(childnode);
			}
			// If folder is present resursively access next sublevel files

			if (json.HasMember("value[i].folder")) {

				if (status == true) {
					if (json.stringOf("value[i].name") != null) {
						scanLayer.setLabel2("");
						scanLayer.setLabel1("Folder " + json.stringOf("value[i].name"));
					}
					root.add(childnode);
				}

				listNonRootDirectories(http, childnode);
			}
		}

	}

	/**
	 * Returns the trimmed name with "1" appended until it matches no folder among root's children;
	 * files with the same name are ignored and the match is case-sensitive.
	 */
	public String checkForExist(String name, CustomTreeNode root) {

		String resp = null;
		String output = name.trim();
		if (mf.side.equals("source")) {
			resp = httpForCheck.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.sourceUserId
					+ "/drive/items/" + root.filepath + "/children?$top=" + root.noOfChild);
		} else if (mf.side.equals("destination")) {
			resp = httpForCheck.quickGetStr("https://graph.microsoft.com/v1.0/users/"
					+ OneDriveCredentials.destinationUserId + "/drive/items/" + root.filepath + "/children?$top="
					+ root.noOfChild);
		}
		// Request failures and non-200 replies are only printed; when no items can be read, the
		// loop does not run and the trimmed name comes back unchanged.
		if (httpForCheck.get_LastMethodSuccess() != true) {
			System.out.println(httpForCheck.lastErrorText());
		}
		// Parse the Graph API response.
		CkJsonObject json = new CkJsonObject();

		// When emitting, do not use compact form.
		json.put_EmitCompact(false);

		json.Load(resp);

		if (httpForCheck.get_LastStatus() != 200) {
			System.out.println(json.emit());

		}

		// Iterate over the "value" array.
		int numItems = json.SizeOfArray("value");
		for (int i = 0; i < numItems; i++) {
			json.put_I(i);

			// The node only holds the name for comparison and is never attached to a tree.
			CustomTreeNode childnode = new CustomTreeNode(json.stringOf("value[i].name"));

			if (json.HasMember("value[i].folder")) {

				childnode.filepath = json.stringOf("value[i].id");
				childnode.name = json.stringOf("value[i].name").trim();
				childnode.type = "folder";
				int ch = 1;
				// Appends "1" to the name when it equals a folder name, then compares all items
				// again, so the result does not depend on listing order. For example, "Reports"
				// becomes "Reports1" if a folder "Reports" exists, and "Reports11" if a folder
				// "Reports1" also exists.
				while (output.equals(childnode.name)) {
					output = output + String.valueOf(ch);
					i = -1;
				}
			}
		}
		return output;

	}

	/**
	 * Works like checkForExist but compares against folders directly under the drive root.
	 */
	public String checkForExistForParent(String name) {
		String resp = null;
		String output = name.trim();
		// Only the destination side is looked up
		if (mf.side.equals("destination")) {
			resp = httpForCheck.quickGetStr(
					"https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.getDestinationUserId() + "/drive/root/children");
		}
		if (httpForCheck.get_LastMethodSuccess() != true) {
			System.out.println(httpForCheck.lastErrorText());
		}
		// Parse the Graph API response.
		CkJsonObject json = new CkJsonObject();

		// When emitting, do not use compact form.
		json.put_EmitCompact(false);

		json.Load(resp);

		if (httpForCheck.get_LastStatus() != 200) {
			System.out.println(json.emit());

		}

		// Iterate over the "value" array.
		int numItems = json.SizeOfArray("value");
		for (int i = 0; i < numItems; i++) {
			json.put_I(i);

			CustomTreeNode childnode = new CustomTreeNode(json.stringOf("value[i].name"));

			if (json.HasMember("value[i].folder")) {

				childnode.filepath = json.stringOf("value[i].id");
				childnode.name = json.stringOf("value[i].name").trim();
				childnode.type = "folder";
				int ch = 1;
				// Same restart rule as in checkForExist: after an append, i = -1 makes the next
				// pass compare against every folder again.
				while (output.equals(childnode.name)) {
					output = output + String.valueOf(ch);
					i = -1;
				}
			}
		}
		return output;

	}
}
