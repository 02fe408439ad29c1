/*
 * Builds a checkbox tree of a OneDrive account for the source or destination side named by
 * mf.side, using Microsoft Graph requests sent through Chilkat HTTP. listOneDrive reads the drive
 * quota, sets a new root node, then fetches the root's children page by page. Each folder that
 * reports children is expanded by listNonRootDirectories, which recurses depth-first and reuses
 * the same CkHttp object and token. The status field decides whether both files and folders, or
 * only folders, enter the tree. Both methods update the scanLayer progress dialog. Once every
 * level has been read, the model is reloaded and a completion or stopped message is shown.
 */
package cloud;

import branding.All_Data;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.DefaultCheckboxTreeCellRenderer;

import java.awt.CardLayout;
import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

public class ListOneDriveWithID {
	/**
	 * Checked before each item in both listing loops; when it is true, the current loop breaks and
	 * the nodes read so far stay in the tree.
	 */
	boolean stop = false;
	/**
	 * Static, so all instances share the tree most recently passed to listOneDrive;
	 * listNonRootDirectories reads its renderer through this field.
	 */
	static CheckboxTree tree;
	private DefaultTreeModel treeModel;
	/**
	 * false lists files and folders; true adds only folders, which suits choosing a target folder.
	 */
	boolean status;
	/**
	 * Stays null until a successful root request creates it, so every label update first checks
	 * for null.
	 */
	Scanning2 scanLayer;
	MainFrame mf;
	boolean updateFileName = true;
	Logger logger;
	JPanel cardLayout;
	File homeDir;

	/**
	 * Replaces the model root, so the tree is rebuilt on each call. Returns early, before the tree
	 * is filled, when the quota response is null, when the root request fails, or when it returns
	 * a status other than 200.
	 */
	public void listOneDrive(JFrame parent, JPanel sourcePanel, MainFrame frame, CustomTreeNode root1, DefaultTreeModel treeModel1,
			CheckboxTree tree1, Bean b, boolean status, Logger logger, JPanel cardLayout) throws InterruptedException {

		mf = (MainFrame) parent;
		// Creates only the last directory level; the listing itself never reads or writes homeDir.
		homeDir = new File(b.getTempPath() + File.separator + "CigatiGoogleDriveMigration");
		if (!homeDir.exists())
			homeDir.mkdir();
		this.logger = logger;
		this.cardLayout = cardLayout;
		tree = tree1;
		treeModel = treeModel1;
		this.status = status;
		System.out.println("In oneDrive list class   ");

		CkHttp http1 = new CkHttp();
		// setting Authorization header

		if (mf.side.equals("source"))
			http1.put_AuthToken(b.getoTokenSource());
		else if (mf.side.equals("destination"))
			http1.put_AuthToken(b.getoTokenDestination());

		// This request is used only for the quota shown as available storage; the children are
		// fetched by a second request below.
		String resp1 = http1.quickGetStr("https://graph.microsoft.com/v1.0/me/drive");
		if (http1.get_LastMethodSuccess() != true) {
			logger.warning("ListOneDriveWithID Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+System.lineSeparator() + http1.lastErrorText());
		}

		// Returns before setRoot, so the tree keeps its previous content and the user can press
		// Next again.
		if (resp1 == null) {
			logger.warning("ListOneDriveWithID Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+System.lineSeparator() + "resp1==null");
			mf.waitPanel.dispose();
			mf.p1Next_btn.setEnabled(true);
			return;
		}

		CkJsonObject jsonSpace = new CkJsonObject();
		jsonSpace.put_EmitCompact(false);
		jsonSpace.Load(resp1);

		// Getting total Remaining Size Of Drive

		jsonSpace.IntOf("quota.remaining");

		// Whole-number division below rounds each step down before the float conversion. For
		// example, 5368709120 bytes gives 5242880 KB, 5120 MB, 5.0 GB and about 0.0049 TB, so the
		// label reads "5.00 GB".
		long remainingSize = Long.parseLong(jsonSpace.stringOf("quota.remaining"));

		float size_kb = remainingSize / 1024;
		float size_mb = size_kb / 1024;
		float size_gb = size_mb / 1024;
		float size_tb = size_gb / 1024;

		// Under 1 MB remaining, no branch matches and the value stays null.
		String convertSizeFormat = null;
		if (size_tb >= 1) {
			convertSizeFormat = String.format("%.2f", size_tb) + " TB";
		} else if (size_gb >= 1) {
			convertSizeFormat = String.format("%.2f", size_gb) + " GB";
		} else if (size_mb >= 1) {
			convertSizeFormat = String.format("%.2f", size_mb) + " MB";
		}

		CustomTreeNode root = null;

		// The mail id is preferred in the root label, with the account name used when it is null;
		// only the destination side shows the storage figure.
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
			mf.lblNewLabel_22.setText("Available Storage  " + convertSizeFormat);

		}

		// Set before fetching, so the tree shows the new root while the scan runs.
		treeModel.setRoot(root);
		CkHttp http = new CkHttp();
		String resp = null;
		if (mf.side.equals("source")) {
			http.put_AuthToken(b.getoTokenSource());
			resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.getSourceUserId()
					+ "/drive/root/children");
		} else if (mf.side.equals("destination")) {
			http.put_AuthToken(b.getoTokenDestination());
			resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/"
					+ OneDriveCredentials.getDestinationUserId() + "/drive/root/children");

		}

		if (http.get_LastMethodSuccess() != true) {
			// Request failed: authenticate again and restart the listing
			OneDriveAuth auth1 = new OneDriveAuth();

			// Authentication is redone with empty credentials. The listing then restarts through
			// mf.list1 or mf.list2 for the same side, and this call ends without touching the tree
			// further.
			auth1.auth(mf, "", "", b, sourcePanel);

			if (mf.side.equals("source")) {
				mf.list1();
			} else if (mf.side.equals("destination")) {
				mf.list2();
			}
			logger.warning("ListOneDriveWithID Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+System.lineSeparator() + http.lastErrorText());
			return;
		} else {
			// Throttled: wait a minute and retry once
			if (http.get_LastStatus() == 429) {
				Thread.sleep(1000 * 60 * 1);
				if (mf.side.equals("source")) {
					http.put_AuthToken(b.getoTokenSource());
					resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/"
							+ OneDriveCredentials.getSourceUserId() + "/drive/root/children");
				} else if (mf.side.equals("destination")) {
					http.put_AuthToken(b.getoTokenDestination());
					resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/"
							+ OneDriveCredentials.getDestinationUserId() + "/drive/root/children");

				}
			}
			
			// From here on the scan dialog replaces the wait panel, and the card shown depends on
			// status.
			mf.waitPanel.dispose();
			
			if (status == false) {
				CardLayout cl = (CardLayout) cardLayout.getLayout();

				cl.show(cardLayout, "sourcePanel");
			} else if (status == true) {
				CardLayout cl = (CardLayout) cardLayout.getLayout();

				cl.show(cardLayout, "show2");
			}
			
			mf.p1Next_btn.setEnabled(true);
			
			/**
			 * Launching an another thread to show the scanning progress
			 * */
			scanLayer = new Scanning2(parent, sourcePanel, frame, b.getService());
			// The dialog is shown from its own thread while this thread continues the requests and
			// updates its labels.
			Thread th = new Thread(new Runnable() {
				public void run() {
					scanLayer.setLocationRelativeTo(parent);
					scanLayer.setVisible(true);
				}
			});
			th.start();

		}
// Reached only when the request succeeded. The pause gives the dialog thread time to show scanLayer
// before labels are updated.
Thread.sleep(4000);
		// The raw first page is written to OneDriveList.json in the temp path, replacing any
		// earlier copy.
		CkJsonObject json = new CkJsonObject();
		json.put_EmitCompact(false);
		json.Load(resp);
		json.WriteFile(b.getTempPath() + File.separator + "OneDriveList.json");
		// This return comes before the reload and the completion messages below, so it closes the
		// dialog and re-enables Next itself.
		if (http.get_LastStatus() != 200) {
			// The HTTP status and the pretty-printed body are both logged.
			logger.warning("ListOneDriveWithID Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+System.lineSeparator() + http.get_LastStatus()+System.lineSeparator() + json.emit());
			if (scanLayer != null) {
				if(scanLayer.stopTheProcess!=null)
					scanLayer.stopTheProcess.dispose();
				scanLayer.dispose();
			}
			mf.sPnext_btn.setEnabled(true);
			mf.lblNewLabel_34.setVisible(false);
			return;
		} else {

			// The item count of the current page; it is reset when a further page is loaded.
			int numItems = json.SizeOfArray("value");
			String s = "/";
			for (int i = 0; i < numItems; i++) {
				if (stop)
					break;
				// Sets the index that each "value[i]" path below resolves to.
				json.put_I(i);

				CustomTreeNode Childnode = new CustomTreeNode(json.stringOf("value[i].name"));
				if (json.HasMember("value[i].folder")) {
					Childnode.filepath = json.stringOf("value[i].id");
					Childnode.name = json.stringOf("value[i].name");
					Childnode.type = "folder";
					Childnode.noOfChild = json.IntOf("value[i].folder.childCount");
					String valueOfPath = json.stringOf("value[i].parentReference.path").replaceAll("%20", " ");
					// Only a path longer than 12 characters is trimmed, and its first 13
					// characters are dropped. For example, "/drive/root:/Docs/A" becomes "Docs/A".
					// A shorter path leaves pathOfFile unset for folders, while files get
					// "rootFile".
					if (valueOfPath.length() > 12) {
						Childnode.pathOfFile = valueOfPath.substring(13, valueOfPath.length());
					}

				} else {
					Childnode.filepath = json.stringOf("value[i].id");
					Childnode.name = json.stringOf("value[i].name");
					Childnode.type = "file";
					Childnode.fileSize = Long.parseLong(json.stringOf("value[i].size"));
					// ISO_DATE_TIME accepts the full timestamp, and LocalDate keeps only the
					// calendar day as written, dropping the time and zone.
					LocalDate startDateCheck = LocalDate.parse(json.stringOf("value[i].createdDateTime"),
							DateTimeFormatter.ISO_DATE_TIME);
					Childnode.fileDate = startDateCheck;
					Childnode.modifiedFileDate = LocalDate.parse(json.stringOf("value[i].lastModifiedDateTime"),
							DateTimeFormatter.ISO_DATE_TIME);

					String valueOfPath = json.stringOf("value[i].parentReference.path").replaceAll("%20", " ");
					if (valueOfPath.length() > 12) {
						Childnode.pathOfFile = valueOfPath.substring(13, valueOfPath.length());
					} else {
						Childnode.pathOfFile = "rootFile";
					}
				}

				// With status false every item is added here, so folders are added once and are
				// not added again in the status true branch below.
				if (status == false) {
					if (json.stringOf("value[i].name") != null) {
						if (json.HasMember("value[i].folder")) {

							if (scanLayer != null) {
								scanLayer.setLabel2("");
								scanLayer.setLabel1("Folder " + json.stringOf("value[i].name"));
							}
						} else {
							if (scanLayer != null) {
								scanLayer.setLabel2("");
								scanLayer.setLabel1("Scanning \\ ");
								scanLayer.setLabel2(json.stringOf("value[i].name"));
							}
						}

					}

					// Icons are loaded and set on the shared renderer again for each item.
					Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
					Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
					Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
					DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) MainFrame.tree
							.getCellRenderer();
					render.setClosedIcon(close);
					render.setOpenIcon(open);
					render.setLeafIcon(Ram);

					root.add(Childnode);
				}

				// In either mode, a folder that reports children is expanded right away, so the
				// tree fills depth-first before the next root item is read.
				if (json.HasMember("value[i].folder")) {
					if (status == true) {
						if (json.stringOf("value[i].name") != null) {
							if (scanLayer != null) {
								scanLayer.setLabel2("");
								scanLayer.setLabel1("Folder " + json.stringOf("value[i].name"));
							}
							
						}

						root.add(Childnode);
						Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
						Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
						Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
						DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree
								.getCellRenderer();
						render.setClosedIcon(close);
						render.setOpenIcon(open);
						render.setLeafIcon(Ram);
					}
					if (Childnode.noOfChild > 0) {
						listNonRootDirectories(http, Childnode);
					}
				}
				// On the last item of a page, when the response names a next-page link, that page
				// is loaded into the same object. i is set to -1 so the loop increment restarts at
				// item 0.
				if (i == numItems - 1 && json.HasMember("\"@odata.nextLink\"")) {
					json.Load(http.quickGetStr(json.stringOf("\"@odata.nextLink\"")));
					numItems = json.SizeOfArray("value");
					i = -1;
				}
			}

		}
		
		Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
		Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
		Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
		DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) MainFrame.tree.getCellRenderer();
		
		render.setClosedIcon(close);
		render.setOpenIcon(open);
		render.setLeafIcon(Ram);


		// Children were added to nodes directly without model events, so reload makes the tree
		// show them.
		treeModel.reload();

		// Both dialogs are closed on normal completion and also after the loop stops early.
		if (scanLayer != null) {
			if(scanLayer.stopTheProcess!=null)
				scanLayer.stopTheProcess.dispose();
			scanLayer.dispose();
		}
		mf.sPnext_btn.setEnabled(true);
		mf.lblNewLabel_34.setVisible(false);
		// The message text depends on mf.scanningStopeed. The flag is then reset to false so the
		// next scan starts in the completed state.
		if (status == false) {
			if(!mf.scanningStopeed){
			JOptionPane.showMessageDialog(null,
					"Scanning has completed. Please Select Folder(s) or File(s) you want to migrate.",
					All_Data.messageboxtitle, JOptionPane.INFORMATION_MESSAGE,new ImageIcon(
							MainFrame.class.getResource("/information.png")));
			}else{
				JOptionPane.showMessageDialog(null,
						"Scanning has stopped. Please Select Folder(s) or File(s) you want to migrate.",
						All_Data.messageboxtitle, JOptionPane.INFORMATION_MESSAGE,new ImageIcon(
								MainFrame.class.getResource("/information.png")));	
			}
			mf.scanningStopeed = false;

		} else if (status == true) {
			if(!mf.scanningStopeed){
			JOptionPane.showMessageDialog(null,
					"Scanning has completed. Please Select a Folder that you want to migarte.", All_Data.messageboxtitle,
					JOptionPane.INFORMATION_MESSAGE,new ImageIcon(
							MainFrame.class.getResource("/information.png")));
			}else{
				JOptionPane.showMessageDialog(null,
						"Scanning has stopped. Please Select a Folder that you want to migarte.", All_Data.messageboxtitle,
						JOptionPane.INFORMATION_MESSAGE,new ImageIcon(
								MainFrame.class.getResource("/information.png")));	
			}
			mf.scanningStopeed = false;
		}
	}

	/**
	 * Fetches one folder's children in a single request sized by noOfChild, adds them to the given
	 * node, and calls itself for each subfolder that has children. It uses the token already set
	 * on http and leaves the node empty on any failure.
	 */
	public void listNonRootDirectories(CkHttp http, CustomTreeNode root) throws InterruptedException {
		String resp = null;
		System.out.println("Now here for : " + root.name);
		if (mf.side.equals("source")) {

			resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.sourceUserId
					+ "/drive/items/" + root.filepath + "/children?$top=" + root.noOfChild);
		} else if (mf.side.equals("destination")) {

			resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.destinationUserId
					+ "/drive/items/" + root.filepath + "/children?$top=" + root.noOfChild);
		}

		// A transport failure is logged and ends this folder only; the caller goes on with its
		// siblings.
		if (http.get_LastMethodSuccess() != true) {
			
			logger.warning("ListOneDriveWithID Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+System.lineSeparator() + http.lastErrorText());
			return;
		} else {
			// Throttled: wait a minute and retry once
			if (http.get_LastStatus() == 429) {
				Thread.sleep(1000 * 60 * 1);
				if (mf.side.equals("source")) {

					resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/"
							+ OneDriveCredentials.sourceUserId + "/drive/items/" + root.filepath + "/children?$top="
							+ root.noOfChild);
				} else if (mf.side.equals("destination")) {

					resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/"
							+ OneDriveCredentials.destinationUserId + "/drive/items/" + root.filepath
							+ "/children?$top=" + root.noOfChild);
				}
			}
		}
		CkJsonObject json = new CkJsonObject();
		json.put_EmitCompact(false);
		json.Load(resp);
		// Any status other than 200 is only logged, and this folder gets no children.
		if (http.get_LastStatus() != 200) {
			
			
			logger.warning("ListOneDriveWithID Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+System.lineSeparator() + json.emit());
		} else {

			int numItems = json.SizeOfArray("value");
			for (int i = 0; i < numItems; i++) {
				if (stop)
					break;
				json.put_I(i);

				CustomTreeNode Childnode = new CustomTreeNode(json.stringOf("value[i].name"));

				if (json.HasMember("value[i].folder")) {
					Childnode.filepath = json.stringOf("value[i].id");
					Childnode.name = json.stringOf("value[i].name");
					Childnode.type = "folder";
					Childnode.noOfChild = json.IntOf("value[i].folder.childCount");

					String valueOfPath = json.stringOf("value[i].parentReference.path").replaceAll("%20", " ");
					if (valueOfPath.length() > 12) {
						Childnode.pathOfFile = valueOfPath.substring(13, valueOfPath.length());
					}

				} else {
					Childnode.filepath = json.stringOf("value[i].id");
					Childnode.name = json.stringOf("value[i].name");
					Childnode.type = "file";
					Childnode.fileSize = Long.parseLong(json.stringOf("value[i].size"));
					LocalDate startDateCheck = LocalDate.parse(json.stringOf("value[i].createdDateTime"),
							DateTimeFormatter.ISO_DATE_TIME);
					Childnode.fileDate = startDateCheck;
					Childnode.modifiedFileDate = LocalDate.parse(json.stringOf("value[i].lastModifiedDateTime"),
							DateTimeFormatter.ISO_DATE_TIME);

					String valueOfPath = json.stringOf("value[i].parentReference.path").toString()
							.replaceAll("%20", " ");
					if (valueOfPath.length() > 12) {
						Childnode.pathOfFile = valueOfPath.substring(13, valueOfPath.length());
					} else {
						Childnode.pathOfFile = "rootFile";
					}
				}
				// As in listOneDrive, status false adds every item, while status true adds only
				// folders in the block below.
				if (status == false) {
					if (json.stringOf("value[i].name") != null) {
						if (json.HasMember("value[i].folder")) {

							if (scanLayer != null) {
								scanLayer.setLabel2("");
								scanLayer.setLabel1("Folder " + json.stringOf("value[i].name"));
							}
						} else {
							if (scanLayer != null) {
								scanLayer.setLabel2("");
								scanLayer.setLabel1("Scanning \\ ");
								scanLayer.setLabel2(json.stringOf("value[i].name"));
							}
						}

					}

					Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
					Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
					Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
					DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();
					render.setClosedIcon(close);
					render.setOpenIcon(open);
					render.setLeafIcon(Ram);

					root.add(Childnode);
				}
				if (json.HasMember("value[i].folder")) {

					if (status == true) {
						if (json.stringOf("value[i].name") != null) {
							if (scanLayer != null) {
								scanLayer.setLabel2("");
								scanLayer.setLabel1("Folder " + json.stringOf("value[i].name"));
							}
							
						}

						root.add(Childnode);
						Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
						Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
						Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
						DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree
								.getCellRenderer();
						render.setClosedIcon(close);
						render.setOpenIcon(open);
						render.setLeafIcon(Ram);
					}
					// Depth-first recursion: each subfolder is fully read before the next sibling,
					// and the stop flag is checked at every level.
					if (Childnode.noOfChild > 0) {
						listNonRootDirectories(http, Childnode);
					}
				}
			}
		}
	}
}
