/*
 * Builds a checkbox tree of one user's OneDrive contents by calling the Microsoft Graph children
 * endpoints through Chilkat HTTP and adding a CustomTreeNode for each returned item. listOneDrive
 * labels the root, fetches the drive root, starts a scanning dialog on another thread, and walks
 * the items. Folders are descended through listNonRootDirectories, which recurses with the same
 * CkHttp object, so the token set once covers every request. loadNextPage follows paging links by
 * reloading the caller's CkJsonObject in place. The stop and status flags, scanLayer and the tree
 * fields are read by both listing methods.
 */
package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.DefaultCheckboxTreeCellRenderer;

import java.awt.CardLayout;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

public class ListOneDriveWithIDOrg {

	/**
	 * When true, both listing loops break before the next item and ask for no further page.
	 */
	boolean stop;
	/**
	 * Static, so it is shared by every instance; its cell renderer receives the folder and leaf
	 * icons.
	 */
	static CheckboxTree tree;
	private DefaultTreeModel treeModel;
	/**
	 * False adds both files and folders to the tree, with a prompt to select files or folders.
	 * True adds only folders, with a prompt to pick a folder to migrate into.
	 */
	boolean status;
	/**
	 * Assigned on the background thread in listOneDrive; the calling thread loops until it is
	 * non-null before using it.
	 */
	Scanning2 scanLayer;

	MainFrame mf;
	boolean updateFileName = true;
	Logger logger;
	JPanel cardLayout;

	/**
	 * parent must be the MainFrame whose side field, "source" or "destination", chooses the
	 * credentials, token and user id for every request in this class.
	 */
	public void listOneDrive(JFrame parent, JPanel sourcePanel, MainFrame frame, CustomTreeNode root1,
			DefaultTreeModel treeModel1, CheckboxTree tree1, Bean b, boolean status1, Logger logger1,
			JPanel cardLayout1) throws InterruptedException {
		mf = (MainFrame) parent;

		logger = logger1;
		cardLayout = cardLayout1;

		System.out.println("here");
		tree = tree1;
		treeModel = treeModel1;
		status = status1;

		CustomTreeNode root = null;

		// The root label prefers the mail id and falls back to the name. For example, a null
		// sourceMailId with sourceName "X" gives the label "One Drive (X)".
		if (mf.side.equals("source")) {
			if (OneDriveCredentials.sourceMailId == null) {
				root = new CustomTreeNode(
						"<html> <b>One Drive (" + OneDriveCredentials.sourceName + ")");
						
			} else {
				root = new CustomTreeNode(
						"<html> <b>One Drive (" + OneDriveCredentials.sourceMailId + ")");
						
			}

		} else if (mf.side.equals("destination")) {

			if (OneDriveCredentials.destinationMailId == null) {
				root = new CustomTreeNode(
						"<html> <b>One Drive (" + OneDriveCredentials.destinationName + ")");
						
			} else {
				root = new CustomTreeNode(
						"<html> <b>One Drive (" + OneDriveCredentials.destinationMailId + ")");
						
			}

		}
		treeModel.setRoot(root);

		CkHttp http = new CkHttp();
		String resp = null;

		if (mf.side.equals("source")) {
			// The token is set only here; listNonRootDirectories and loadNextPage reuse this
			// CkHttp object, so their requests carry the same token.
			http.put_AuthToken(b.getoTokenSource());
			resp = http.quickGetStr(
					"https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.sourceUserId + "/drive/root/children");
		} else if (mf.side.equals("destination")) {

			http.put_AuthToken(b.getoTokenDestination());
			resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.getDestinationUserId()
					+ "/drive/root/children");
		}

		// When the request fails, the code re-authenticates and reruns the side's listing through
		// list1 or list2, then returns before the dialog or tree is touched.
		if (http.get_LastMethodSuccess() != true) {
			OneDriveAuth auth = new OneDriveAuth();
			auth.auth(mf, "", "", b, sourcePanel);

			if (mf.side.equals("source")) {

				mf.list1();

			} else if (mf.side.equals("destination")) {
				mf.list2();
			}

			System.out.println(http.lastErrorText());
			return;
		}

		// Chooses which card of the container is shown: "sourcePanel" when status is false,
		// "show2" when it is true.
		if (!status) {
			CardLayout cl = (CardLayout) (cardLayout.getLayout());
			cl.show(cardLayout, "sourcePanel");
		} else if (status) {

			CardLayout cl = (CardLayout) (cardLayout.getLayout());
			cl.show(cardLayout, "show2");
		}

		// Builds and shows the dialog on its own thread so this method can go on scanning; the
		// dialog is published to this thread through scanLayer.
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {

				scanLayer = new Scanning2(parent, sourcePanel, frame, b.getService());

				scanLayer.setLocationRelativeTo(parent);
				scanLayer.setVisible(true);
			}
		});
		th.start();

		// wait until the scanning dialog has been created
		while (scanLayer == null) {

			System.out.println("scanlayer is null");
		}

		// Only the first page is written to OneDriveList.json, pretty-printed because compact
		// output is turned off.
		CkJsonObject json = new CkJsonObject();
		json.put_EmitCompact(false);
		json.Load(resp);
		json.WriteFile(b.getTempPath() + File.separator + "OneDriveList.json");

		if (http.get_LastStatus() == 200) {
			int i = 0;
			int numItems = json.SizeOfArray("value");
			String s = "/";

			System.out.println("===============not in loop=================== value of num items : " + numItems);

			for (i = 0; i < numItems; i++) {

				if (stop) {
					break;
				}

				// Sets the index that the literal "i" in paths such as "value[i].name" resolves
				// to; without it every lookup would read the previous index.
				json.put_I(i);

				CustomTreeNode Childnode = new CustomTreeNode(json.stringOf("value[i].name"));

				System.out.println("name : " + json.stringOf("value[i].name") + " id: " + json.stringOf("value[i].id"));

				// An item is treated as a folder only if it has a folder member. filepath holds
				// the Graph item id, which later forms the children URL.
				if (json.HasMember("value[i].folder")) {

					Childnode.filepath = json.stringOf("value[i].id");
					Childnode.name = json.stringOf("value[i].name");
					Childnode.type = "folder";

				} else {
					Childnode.filepath = json.stringOf("value[i].id");
					Childnode.name = json.stringOf("value[i].name");
					Childnode.type = "file";
				}

				// In file mode every item is added, and the icons are reset and the model reloaded
				// after each one, so the tree grows on screen as it scans.
				if (status == false) {
					if (json.stringOf("value[i].name") != null) {

						if (json.HasMember("value[i].folder")) {
							scanLayer.setLabel1("Folder " + json.stringOf("value[i].name"));

						} else {
							scanLayer.setLabel1("Scanning " + "\\ ");
							scanLayer.setLabel2(json.stringOf("value[i].name"));

						}

					}

					root.add(Childnode);

					logger.warning(Childnode + System.lineSeparator());
					Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
					Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
					Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
					DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();

					render.setClosedIcon(close);
					render.setOpenIcon(open);
					render.setLeafIcon(Ram);
					treeModel.reload();
				}

				// Folders are added here only in folder mode, because file mode already added them
				// above. Every folder is then recursed into, depth-first, before the next sibling.
				if (json.HasMember("value[i].folder")) {

					if (status) {

						if (json.stringOf("value[i].name") != null) {
							scanLayer.setLabel1("Scanning Folder " + json.stringOf("value[i].name"));
						}
						root.add(Childnode);

						logger.warning(Childnode + System.lineSeparator());

						Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
						Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
						Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
						DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree
								.getCellRenderer();

						render.setClosedIcon(close);
						render.setOpenIcon(open);
						render.setLeafIcon(Ram);
						treeModel.reload();

					}

					listNonRootDirectories(http, Childnode);

				}

				// On a page's last item, loadNextPage swaps the next page into json. Setting i to
				// -1 makes the increment restart at 0. For example, with 200 items, i reaches 199;
				// a next page of 50 sets numItems to 50 and scanning resumes at index 0.
				if (i == numItems - 1 && !stop && loadNextPage(http, json)) {
					numItems = json.SizeOfArray("value");
					i = -1;
				}

			}

			treeModel.reload();

			System.out.println("visible false scanlayer started");

			// Disposed only after the whole recursive walk and all pages are done.
			scanLayer.dispose();

			if (!status) {
				JOptionPane.showMessageDialog(mf, "Scanning Completed. Please Select Files or Folders....",
						"Skyline Transfer Tool", JOptionPane.INFORMATION_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));

			} else if (status) {

				JOptionPane.showMessageDialog(mf,
						"Scanning completed. Please Select a Folder to Migrate your Data....",
						"Skyline Transfer Tool", JOptionPane.INFORMATION_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));
			}
			System.out.println("visible false scanlayer ended");
		}

		else {
			System.out.println(json.emit());
			System.out.println("Response status = " + http.get_LastStatus());
		}

	}

	/**
	 * Lists the children of the folder whose item id is root.filepath and adds them under that
	 * node, using the same status rules as the root listing. It does not reset icons or reload the
	 * model; the caller's final reload shows these nodes. Recursion depth follows folder nesting.
	 * If a request fails, the error is printed and the node stays empty.
	 */
	public void listNonRootDirectories(CkHttp http, CustomTreeNode root) throws InterruptedException {

		String resp = null;

		if (mf.side.equals("source")) {
			resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.sourceUserId + "/drive/items/"
					+  root.filepath + "/children");
		} else if (mf.side.equals("destination")) {
			resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.getDestinationUserId() + "/drive/items/"
					+   root.filepath  +"/children");
		}

		if (http.get_LastMethodSuccess() != true) {
			System.out.println(http.lastErrorText());
			return;
		}

		CkJsonObject json = new CkJsonObject();
		json.put_EmitCompact(false);

		json.Load(resp);
		if (http.get_LastStatus() == 200) {
			int i = 0;
			int numItems = json.SizeOfArray("value");

			for (i = 0; i < numItems; i++) {
				if (stop) {
					break;
				}
				json.put_I(i);

				CustomTreeNode childnode = new CustomTreeNode(json.stringOf("value[i].name"));

				System.out.println("non root name : " + json.stringOf("value[i].name") + " id: "
						+ json.stringOf("value[i].id"));

				if (json.HasMember("value[i].folder")) {

					childnode.filepath = json.stringOf("value[i].id");
					childnode.name = json.stringOf("value[i].name");
					childnode.type = "folder";

				} else {
					childnode.filepath = json.stringOf("value[i].id");
					childnode.name = json.stringOf("value[i].name");
					childnode.type = "file";

				}

				// In file mode both files and folders become children of root. In folder mode only
				// folders are added, further down.
				if (status == false) {

					if (json.stringOf("value[i].name") != null) {

						if (json.HasMember("value[i].folder")) {
							scanLayer.setLabel1("Folder " + json.stringOf("value[i].name"));

						} else {
							scanLayer.setLabel1("Scanning " + "\\ ");
							scanLayer.setLabel2(json.stringOf("value[i].name"));

						}

					}
					root.add(childnode);

					logger.warning(childnode + System.lineSeparator());
				}

				if (json.HasMember("value[i].folder")) {

					if (status) {

						if (json.stringOf("value[i].name") != null) {
							scanLayer.setLabel1("Folder " + json.stringOf("value[i].name"));
						}
						root.add(childnode);

						logger.warning(childnode + System.lineSeparator());

					}
					listNonRootDirectories(http, childnode);

				}

				// Paging works as in the root loop: the next page replaces json, and the index
				// restarts at 0.
				if (i == numItems - 1 && !stop && loadNextPage(http, json)) {
					numItems = json.SizeOfArray("value");
					i = -1;
				}

			}

		}

	}

	/**
	 * Returns true only when a next-page link exists, the GET succeeds with status 200, and the
	 * body loads. The caller's json object is overwritten, which is why the caller restarts its
	 * index and rereads the array size.
	 */
	private boolean loadNextPage(CkHttp http, CkJsonObject json) {
		// The key is quoted because it contains '@' and '.', which Chilkat's path syntax would
		// otherwise read as path characters.
		String nextLink = json.stringOf("\"@odata.nextLink\"");
		if (nextLink == null) {
			return false;
		}
		String resp = http.quickGetStr(nextLink);
		if (http.get_LastMethodSuccess() != true || http.get_LastStatus() != 200) {
			System.out.println(http.lastErrorText());
			return false;
		}
		return json.Load(resp);
	}
}
