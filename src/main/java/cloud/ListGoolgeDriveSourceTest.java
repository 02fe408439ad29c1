/*
 * Builds a checkbox tree of a Google Drive account's contents so the user can pick items to
 * migrate. listGoogleDrive loads a saved OAuth access token from a JSON file and connects a
 * Chilkat REST client to the Drive API. It then pages through the v3 listing of root-level items,
 * 50 at a time, and turns each one into a CustomTreeNode using a second v2 metadata request. Items
 * whose first parent is flagged as root go under the tree root, and listNonRootDirectories then
 * walks their v2 children recursively, attaching nodes and recording owner e-mail addresses in a
 * local SQLite file. listGoogleDrive sets the rest, scanLayer, b, mf and status fields that
 * listNonRootDirectories reads, so it must run first.
 */
package cloud;

import branding.All_Data;

import com.chilkatsoft.CkAuthGoogle;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkRest;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.DefaultCheckboxTreeCellRenderer;

import java.awt.CardLayout;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

public class ListGoolgeDriveSourceTest {

	/**
	 * Every listing loop continues while stop is false or confirm is false, so an early exit needs
	 * both flags to be true.
	 */
	boolean stop;
	/**
	 * Starts true, and listNonRootDirectories sets it to true again after handling the token file.
	 */
	boolean confirm = true;
	/**
	 * Static, so the last tree passed to listGoogleDrive is shared by all instances of this class.
	 */
	static CheckboxTree tree;
	private DefaultTreeModel treeModel;
	private CustomTreeNode root;
	String access_token;
	CkAuthGoogle gAuth;

	/**
	 * A single connection carries every request in both listing methods. Query parameters stay on
	 * it between calls, which is why they are cleared or rebuilt before each new request.
	 */
	CkRest rest;
	/**
	 * Progress dialog whose two labels show the folder and file currently being scanned.
	 */
	Scanning2 scanLayer;
	/**
	 * Picks the wording of the closing message in listGoogleDrive, and whether
	 * listNonRootDirectories updates labels and icons for each child.
	 */
	boolean status;
	Bean b;
	MainFrame mf;
	JPanel cardLayout;
	
	File homeDir;

	/**
	 * Runs the whole scan on the calling thread and returns only after every page and subtree has
	 * been visited. parent must be a MainFrame because it is cast to one.
	 */
	public void listGoogleDrive(JFrame parent, JPanel sourcePanel, MainFrame frame, CustomTreeNode rootCon,
			DefaultTreeModel newTreeModel, CheckboxTree newTree, Bean newBean, boolean newStatus,
			javax.swing.JPanel newCardLayout) throws InterruptedException {

		mf = (MainFrame) parent;

		cardLayout = newCardLayout;
		b = newBean;
		homeDir = new File(b.getTempPath() + File.separator + "SysOneDriveMigration");
		if (!homeDir.exists()) {
			// mkdir creates only the last level, so this folder is not created if the bean's temp
			// path itself is missing.
			homeDir.mkdir();
		}

		scanLayer = new Scanning2(parent, sourcePanel, frame, b.getService());
		scanLayer.setLocationRelativeTo(parent);
		// The dialog is made visible on its own thread, so this method goes on to the scan without
		// waiting for setVisible to return.
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				scanLayer.setVisible(true);

			}
		});

		th.start();

		status = newStatus;
		// The token file sits in a "Google Drive" folder under java.io.tmpdir and is named after
		// the destination user id. Only its access_token member is used.
		CkJsonObject tokenJson = new CkJsonObject();
		tokenJson.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive" + File.separator
				+ GoogleDriveCredentials.getDestinationUserId() + ".json");
		File f = new File(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive" + File.separator
				+ GoogleDriveCredentials.getDestinationUserId() + ".json");
		f.exists();

		access_token = tokenJson.stringOf("access_token");
		tree = newTree;
		treeModel = newTreeModel;
		// The root label is HTML so the user id shows in bold. The type "rootG" marks this node as
		// the account root.
		CustomTreeNode rootNode = new CustomTreeNode(
				"<html> <b>Gooogle Drive ( " + GoogleDriveCredentials.getDestinationUserId() + " )<b></html>");
		rootNode.type = "rootG";
		treeModel.setRoot(rootNode);

		gAuth = new CkAuthGoogle();
		gAuth.put_AccessToken(tokenJson.stringOf("access_token"));

		rest = new CkRest();

		boolean success;
		success = true;

		// Opens a TLS connection to the API host on port 443, with automatic reconnection enabled
		// by the last argument.
		success = rest.Connect("www.googleapis.com", 443, true, true);

		// The wait panel is closed and the source card is shown as soon as the connection attempt
		// returns, before any listing starts.
		mf.waitPanel.dispose();
		CardLayout cl = (CardLayout) (cardLayout.getLayout());
		cl.show(cardLayout, "sourcePanel");

		rest.SetAuthGoogle(gAuth);

		// The first page asks for up to 50 items whose parents include the root folder.
		rest.AddQueryParam("pageSize", "50");

		rest.AddQueryParam("q", "'root' in parents");

		CkJsonObject json = new CkJsonObject();
		String jsonResponse = rest.fullRequestNoBody("GET", "/drive/v3/files");

		int pageNumber = 1;
		boolean bContinueLoop = false;
		// The page loop runs only if the request completed and the server answered 200. Any other
		// status leaves the tree holding just the root node.
		bContinueLoop = ((rest.get_LastMethodSuccess() == true) && (rest.get_ResponseStatusCode() == 200));
		System.out.println(rest.get_LastMethodSuccess());
		System.out.println("response code : " + rest.get_ResponseStatusCode());
		int i = 0;
		String s = "/";

		CkJsonObject jsonResponse1 = new CkJsonObject();

		// One pass per page of results. json is reloaded from the latest response on each pass.
		while (((bContinueLoop == true)) && ((stop == false) || (confirm == false))) {

			json.Load(jsonResponse);
			// Every page overwrites the same GoogleDriveList.json in the temp path.
			json.WriteFile(b.getTempPath() + File.separator + "GoogleDriveList.json");

			int numItems = json.SizeOfArray("files");

			for (i = 0; ((i < numItems)) && ((stop == false) || (confirm == false)); i++) {

				try {

					// put_I sets the index that "files[i]" refers to in the paths below, so every
					// stringOf call reads the current item.
					json.put_I(i);

					String str = json.stringOf("files[i].mimeType");

					// The listing's parameters are cleared so the per-item metadata GET goes out
					// without pageSize, q or pageToken.
					rest.ClearAllQueryParams();

					CustomTreeNode Childnode = null;

					// Any mime type containing "folder" becomes a folder node, with the item id
					// stored as its filepath.
					if (str.contains("folder")) {

						Childnode = new CustomTreeNode(json.stringOf("files[i].name"));

						Childnode.filepath = json.stringOf("files[i].id");
						Childnode.mimetype = json.stringOf("files[i].mimeType");
						Childnode.type = "folder";
						Childnode.name = json.stringOf("files[i].name");

					} else {

						String nameOfFile = json.stringOf("files[i].name");
						String typeOfFile = json.stringOf("files[i].mimeType");

						// Native documents get ".doc" appended unless the name already contains
						// ".doc". Presentations and spreadsheets get ".ppt" or ".xlsx" only when
						// the name has no dot at all, so a spreadsheet "Budget" becomes
						// "Budget.xlsx" while "Budget.v2" is left unchanged.
						if (typeOfFile.contains("application/vnd.google-apps.document")) {

							if (nameOfFile.contains(".doc")) {

								Childnode = new CustomTreeNode(json.stringOf("files[i].name"));
								Childnode.name = json.stringOf("files[i].name");

							} else {
								Childnode = new CustomTreeNode(json.stringOf("files[i].name") + ".doc");
								Childnode.name = json.stringOf("files[i].name") + ".doc";

							}

						} else if (typeOfFile.contains("application/vnd.google-apps.presentation")) {

							if (nameOfFile.contains(".")) {

								Childnode = new CustomTreeNode(json.stringOf("files[i].name"));
								Childnode.name = json.stringOf("files[i].name");

							} else {
								Childnode = new CustomTreeNode(json.stringOf("files[i].name") + ".ppt");
								Childnode.name = json.stringOf("files[i].name") + ".ppt";

							}

						} else if (typeOfFile.contains("application/vnd.google-apps.spreadsheet")) {

							if (nameOfFile.contains(".")) {

								Childnode = new CustomTreeNode(json.stringOf("files[i].name"));
								Childnode.name = json.stringOf("files[i].name");

							} else {
								Childnode = new CustomTreeNode(json.stringOf("files[i].name") + ".xlsx");
								Childnode.name = json.stringOf("files[i].name") + ".xlsx";

							}

						} else {

							Childnode = new CustomTreeNode(json.stringOf("files[i].name"));
							Childnode.name = json.stringOf("files[i].name");

						}

						Childnode.filepath = json.stringOf("files[i].id");

						Childnode.type = "file";

					}

					// The v2 metadata supplies fields the v3 listing lacks, such as fileSize,
					// alternateLink, labels, dates, export links and parents with their isRoot
					// flag.
					String fileResponse = rest.fullRequestNoBody("GET",
							"/drive/v2/files/" + json.stringOf("files[i].id"));

					CkJsonObject fileJson = new CkJsonObject();

					fileJson.Load(fileResponse);

					// localFileName turns slashes in the item name into underscores, so an item
					// "a/b" is written as "a_b.json" and not into a subfolder.
					fileJson.WriteFile("E:\\TestGoogleDrive" + File.separator + localFileName(json.stringOf("files[i].name")) + ".json");

					fileJson.WriteFile(
							b.getTempPath() + File.separator + localFileName(json.stringOf("files[i].name")) + ".json");

					Childnode.mimetype = fileJson.stringOf("mimeType");
					// fileSize may be absent, so it is parsed only when present. Otherwise the
					// node keeps its default size.
					if (fileJson.stringOf("fileSize") != null) {
						Childnode.fileSize = Long.parseLong(fileJson.stringOf("fileSize"));
					}
					Childnode.alternateLink = fileJson.stringOf("alternateLink");

					Childnode.labelsTrashed = fileJson.BoolOf("labels.trashed");
					Childnode.labelsRestricted = fileJson.BoolOf("labels.restricted");

					// ISO_DATE_TIME parses the full timestamp and only the date part is kept. If
					// createdDate or modifiedDate is missing, parse throws, and the item is never
					// added to the tree.
					LocalDate startDateCheck = LocalDate.parse(fileJson.stringOf("createdDate"),
							DateTimeFormatter.ISO_DATE_TIME);

					Childnode.fileDate = startDateCheck;

					startDateCheck = LocalDate.parse(fileJson.stringOf("modifiedDate"),
							DateTimeFormatter.ISO_DATE_TIME);

					Childnode.modifiedFileDate = startDateCheck;

					Childnode.shared = fileJson.BoolOf("shared");
					
					if(fileJson.stringOf("userPermission.selfLink") != null) {
					Childnode.userPermissionSelfLink = fileJson.stringOf("userPermission.selfLink");
					}
					
					// Keys that contain dots are quoted in the JSON path so the dots are not read
					// as path separators. Keys that contain only slashes are left unquoted.
					Childnode.exportLinksApplication_x_vnd_oasis_opendocument_spreadsheet = fileJson
							.stringOf("exportLinks.\"application/x-vnd.oasis.opendocument.spreadsheet\"");

					Childnode.exportLinksText_tab_separated_values = fileJson.stringOf("exportLinks.text/tab-separated-values");

					Childnode.exportLinksApplication_pdf = fileJson
							.stringOf("exportLinks.application/pdf");

					Childnode.exportLinksApplication_vnd_openxmlformats_officedocument_spreadsheetml_sheet = fileJson
							.stringOf(
									"exportLinks.\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet\"");
							
					Childnode.exportLinksText_csv = fileJson
							.stringOf("exportLinks.text/csv");
					
					Childnode.exportLinksApplication_zip = fileJson
							.stringOf("exportLinks.application/zip");
					
					Childnode.exportLinksApplication_vnd_oasis_opendocument_spreadsheet = fileJson
							.stringOf("exportLinks.\"application/vnd.oasis.opendocument.spreadsheet\"");

					int c = fileJson.SizeOfArray("parents");

					boolean isRoot;

					// Only items whose first parent is flagged isRoot are attached. Other items
					// from this listing are dropped.
					isRoot = fileJson.BoolOf("parents[0].isRoot");

					if (isRoot == true) {

						if (json.stringOf("files[i].name") != null) {

							scanLayer.setLabel1("Folder : " + json.stringOf("files[i].name"));

						}

						boolean explicitlyTrashed = json.BoolOf("explicitlyTrashed");
						boolean labelsTrashed = json.BoolOf("labels.trashed");

						// The node is attached before its subtree is fetched, and the renderer
						// icons are set again for each root item.
						rootNode.add(Childnode);

						Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));

						Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));

						Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));

						DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) MainFrame.tree
								.getCellRenderer();

						render.setClosedIcon(close);

						render.setOpenIcon(open);

						render.setLeafIcon(Ram);

						// Fills this folder's subtree depth first, using the same rest connection.
						listNonRootDirectories(json.stringOf("files[i].id"), Childnode);

					}

				} catch (Exception e) {
					// A failure in one item, such as a missing mimeType making contains throw, is
					// printed and the loop moves on to the next item.
					e.printStackTrace();
				}

			}

			// When nextPageToken is absent, LastMethodSuccess below is false and the page loop
			// ends after this page.
			String pageToken = json.stringOf("nextPageToken");

			bContinueLoop = false;

			boolean bHasMorePages = json.get_LastMethodSuccess();

			if (bHasMorePages == true) {

				// The parameters are rebuilt from scratch because the per-item requests cleared
				// them.
				rest.ClearAllQueryParams();

				rest.AddQueryParam("pageSize", "50");

				rest.AddQueryParam("pageToken", pageToken);

				rest.AddQueryParam("q", "'root' in parents");

				jsonResponse = rest.fullRequestNoBody("GET", "/drive/v3/files");

				bContinueLoop = ((rest.get_LastMethodSuccess() == true) && (rest.get_ResponseStatusCode() == 200));

				pageNumber = pageNumber + 1;
			}

		}

		// The model is reloaded once the scan ends so the tree shows all the nodes added during
		// the scan.
		scanLayer.setVisible(false);
		mf.sPnext_btn.setEnabled(true);
		mf.lblNewLabel_34.setVisible(false);
		treeModel.reload();
		

		mf.lblNewLabel_32.setVisible(false);
		mf.btnNewButton_10.setEnabled(true);

		// status picks what the message asks for: false asks the user to choose items to migrate,
		// true asks for a target folder. scanningStopeed picks "completed" or "stopped" and is
		// reset to false afterward in both branches.
		if (status == false) {
			if (mf.scanningStopeed == false) {
				mf.lblNewLabel_32.setVisible(false);
				mf.btnNewButton_10.setEnabled(true);
				JOptionPane.showMessageDialog(null,
						"Scanning has completed. Please Select Folder(s) or File(s) you want to migrate.",
						"Sysinfo Microsoft OneDrive Migration Tool", JOptionPane.INFORMATION_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));
			} else {
				mf.lblNewLabel_32.setVisible(false);
				mf.btnNewButton_10.setEnabled(true);
				JOptionPane.showMessageDialog(null,
						"Scanning has stopped. Please Select Folder(s) or File(s) you want to migrate.",
						"Sysinfo Microsoft OneDrive Migration Tool", JOptionPane.INFORMATION_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));
			}
			mf.scanningStopeed = false;

		} else if (status == true) {
			mf.lblNewLabel_32.setVisible(false);
			mf.btnNewButton_10.setEnabled(true);
			if (mf.scanningStopeed == false) {
				JOptionPane.showMessageDialog(null,
						"Scanning has completed. Please Select a Folder in which you want to migarte your selected data.",
						"Sysinfo Microsoft OneDrive Migration Tool", JOptionPane.INFORMATION_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));

			} else {
				mf.lblNewLabel_32.setVisible(false);
				mf.btnNewButton_10.setEnabled(true);
				JOptionPane.showMessageDialog(null,
						"Scanning has stopped. Please Select a Folder in which you want to migarte your selected data.",
						"Sysinfo Microsoft OneDrive Migration Tool", JOptionPane.INFORMATION_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));
			}
			mf.scanningStopeed = false;
		}

	}

	/**
	 * Adds every child of folder id under parentNode, depth first, following nextPageToken across
	 * pages. Each child costs a metadata GET, possibly a SQLite access, and a recursive children
	 * request, which is also sent for file children.
	 */
	public void listNonRootDirectories(String id, CustomTreeNode parentNode)
			throws InterruptedException {

		String folderId = id;
		String pageToken = null;
		do {
		// Cleared at the start of each page so that only the current pageToken is sent.
		rest.ClearAllQueryParams();
		if (pageToken != null) {
			rest.AddQueryParam("pageToken", pageToken);
		}

		String jsonResponse = "";
		jsonResponse = rest.fullRequestNoBody("GET", "/drive/v2/files/" + folderId + "/children");
		rest.ClearAllQueryParams();

		boolean bContinueLoop = (rest.get_LastMethodSuccess() == true) && (rest.get_ResponseStatusCode() == 200);

		int pageNumber = 1;

		CkJsonObject json = new CkJsonObject();

		json.Load(jsonResponse);

		// If the request failed or the folder is empty, the count is 0, so no children are added
		// and the method goes straight to the page token check.
		int i, count_i = json.SizeOfArray("items");
		if (count_i > 0) {

			String alternateLink = null;
			String kind = null;
			String childLink = null;

			for (i = 0; ((i < count_i)) && ((stop == false) || (confirm == false)); i++) {

				json.put_I(i);

				kind = json.stringOf("items[i].kind");

				id = json.stringOf("items[i].id");
				alternateLink = json.stringOf("items[i].selfLink");
				childLink = json.stringOf("items[i].childLink");
				String childId = json.stringOf("items[i].id");

				jsonResponse = rest.fullRequestNoBody("GET", "/drive/v2/files/" + childId);

				bContinueLoop = (rest.get_LastMethodSuccess() == true) && (rest.get_ResponseStatusCode() == 200);

				CkJsonObject itemJson = new CkJsonObject();

				itemJson.Load(jsonResponse);

				String mimeType = itemJson.stringOf("mimeType");

				// Each child overwrites the same GoogleDriveList3.json file.
				itemJson.WriteFile(b.getTempPath() + File.separator + "GoogleDriveList3.json");

				// Rename the generic token file after the owner's e-mail address
				if (mf.nameForGoogleDrive.contains("@gmail.com") == false) {
					if (itemJson.stringOf("owners[i].emailAddress") != null
							&& itemJson.BoolOf("shared") == false) {
						File old = new File(System.getProperty("java.io.tmpdir") + File.separator
								+ "Google Drive" + File.separator + mf.nameForGoogleDrive + ".json");
						if (old.exists()) {
							// Only a file named exactly GoogleDrive.json is renamed. Any other
							// existing token file just sets confirm, and the recorded name is
							// updated only when the rename succeeds.
							if (old.getName().equals("GoogleDrive.json")) {
								File newFile = new File(System.getProperty("java.io.tmpdir") + File.separator
										+ "Google Drive" + File.separator
										+ localFileName(itemJson.stringOf("owners[i].emailAddress")) + ".json");

								boolean success = old.renameTo(newFile);

								if (success) {
									confirm = true;

									mf.nameForGoogleDrive = itemJson.stringOf("owners[i].emailAddress");

								}
							} else {
								confirm = true;
							}
						}
					}
				}

				String url = null;
				Connection conn = null;
				Statement stmt = null;

				// Record the owner's e-mail address in the local database
				if (itemJson.stringOf("owners[i].emailAddress") != null) try {

					// On Windows the database goes under APPDATA, and elsewhere under
					// Library/Application Support in the user's home folder. The file name is the
					// MD5 hex of a fixed string, so every run uses the same file.
					if (System.getProperty("os.name").toLowerCase().contains("windows")) {
						url = "jdbc:sqlite:"
								+ System.getenv("APPDATA") + File.separator + All_Data.messageboxtitle
								+ File.separator + "Google Drive" + File.separator
								+ hashcode("google") + ".sbd";
					} else {
						url = "jdbc:sqlite:" + System.getProperty("user.home") + File.separator + "Library"
								+ File.separator + "Application Support" + File.separator
								+ All_Data.messageboxtitle + File.separator + "Google Drive"
								+ File.separator + hashcode("google") + ".sbd";
					}

					
					// The JDBC prefix is stripped to get the file path. The parent folders are
					// created first so SQLite can create the file inside them.
					File f = new File(url.substring("jdbc:sqlite:".length()));

					new File(f.getParent()).mkdirs();

					// On the first use, opening the connection creates the file. The table is then
					// created, with any error from that step ignored, and the first address is
					// inserted.
					if (!f.isFile()) {
						conn = DriverManager.getConnection(url);
						String sql = "CREATE TABLE EmailId(MailID varchar(255));";

						stmt = conn.createStatement();
						try {
							stmt.execute(sql);
						}
						catch (Exception e) {
						}
						String email = itemJson.stringOf("owners[i].emailAddress").replace("@", "_").replace(".",
								"");
						PreparedStatement insert = conn.prepareStatement("Insert INTO EmailId(MailID) VALUES(?)");
						insert.setString(1, email);
						insert.executeUpdate();

					}

					else {
						conn = DriverManager.getConnection(url);
						stmt = conn.createStatement();
						String email = itemJson.stringOf("owners[i].emailAddress").replace("@", "_").replace(".",
								"");
						// When the file already exists, the address is inserted only if no
						// matching row is found, so each address is stored once.
						PreparedStatement select = conn.prepareStatement("SELECT * FROM EmailId WHERE MailID =?");
						select.setString(1, email);
						ResultSet resultSet = select.executeQuery();
						if (resultSet.next()) {

						} else {
							PreparedStatement insert = conn.prepareStatement("Insert INTO EmailId(MailID) VALUES(?)");
							insert.setString(1, email);
							insert.executeUpdate();
							stmt = conn.createStatement();

						}

					}
				} catch (SQLException e) {

					e.printStackTrace();
				} finally {
					// The connection is closed here on both the success and failure paths.
					try {
						if (conn != null) {
							conn.close();
						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

				CustomTreeNode Childnode = null;

				String st = itemJson.stringOf("mimeType");

				if (st.contains("folder")) {

					// The v2 metadata names the item with "title" where the v3 listing used
					// "name".
					Childnode = new CustomTreeNode(itemJson.stringOf("title"));

					Childnode.filepath = itemJson.stringOf("id");
					Childnode.mimetype = itemJson.stringOf("mimeType");
					Childnode.type = "folder";
					Childnode.name = itemJson.stringOf("title");

				} else {

					String nameOfFile = itemJson.stringOf("title");
					String typeOfFile = itemJson.stringOf("mimeType");

					if (typeOfFile.contains("application/vnd.google-apps.document")) {

						if (nameOfFile.contains(".doc")) {

							Childnode = new CustomTreeNode(itemJson.stringOf("title"));
							Childnode.name = itemJson.stringOf("title");

						} else {
							Childnode = new CustomTreeNode(itemJson.stringOf("title") + ".doc");
							Childnode.name = itemJson.stringOf("title") + ".doc";

						}

					} else if (typeOfFile.contains("application/vnd.google-apps.presentation")) {

						if (nameOfFile.contains(".")) {

							Childnode = new CustomTreeNode(itemJson.stringOf("title"));
							Childnode.name = itemJson.stringOf("title");

						} else {
							Childnode = new CustomTreeNode(itemJson.stringOf("title") + ".ppt");
							Childnode.name = itemJson.stringOf("title") + ".ppt";

						}

					} else if (typeOfFile.contains("application/vnd.google-apps.spreadsheet")) {

						if (nameOfFile.contains(".")) {

							Childnode = new CustomTreeNode(itemJson.stringOf("title"));
							Childnode.name = itemJson.stringOf("title");

						} else {
							Childnode = new CustomTreeNode(itemJson.stringOf("title") + ".xlsx");
							Childnode.name = itemJson.stringOf("title") + ".xlsx";

						}

					} else {

						Childnode = new CustomTreeNode(itemJson.stringOf("title"));
						Childnode.name = itemJson.stringOf("title");

					}

					Childnode.filepath = itemJson.stringOf("id");

					Childnode.type = "file";

					Childnode.mimetype = itemJson.stringOf("mimeType");
					if (itemJson.stringOf("fileSize") != null) {
						Childnode.fileSize = Long.parseLong(itemJson.stringOf("fileSize"));
					}

				}

				// When status is false, the scan labels are updated and the icons are set. In
				// either case the node is attached further down.
				if (status == false) {
					Childnode.filepath = itemJson.stringOf("id");
					if (Childnode.name == null) {
						Childnode.name = itemJson.stringOf("title");
					}

					String nodeName = itemJson.stringOf("title");

					if (itemJson.stringOf("title") != null) {

						if (mimeType.contains("folder") == false) {

							scanLayer.setLabel2("File " + itemJson.stringOf("title"));

						} else {
							scanLayer.setLabel1("Folder : " + nodeName);

						}
					}

					if (Childnode.name != null) {

						parentNode.add(Childnode);

						Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));

						Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));

						Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));

						Icon File = new ImageIcon(MainFrame.class.getResource("/file-2.png"));

						DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) MainFrame.tree
								.getCellRenderer();

						render.setClosedIcon(close);

						render.setOpenIcon(open);

						render.setLeafIcon(Ram);
					}
				}

				boolean labelsTrashed = itemJson.BoolOf("labels.trashed");

				if (itemJson.stringOf("title") != null) {
					scanLayer.setLabel2("SubFolder : " + itemJson.stringOf("title"));

				}
				// The node is attached here for every child, and the recursion then fills its
				// subtree with the child's id as the new parent.
				parentNode.add(Childnode);
				listNonRootDirectories(itemJson.stringOf("id"), Childnode);

			}

		}
		// The loop repeats while a next page token exists and the stop and confirm flags allow it.
		pageToken = json.stringOf("nextPageToken");
		} while (pageToken != null && ((stop == false) || (confirm == false)));

	}
	
	/**
	 * Returns null for null input and replaces both forward and back slashes with "_", so
	 * "Q1/Q2\x" becomes "Q1_Q2_x".
	 */
	private static String localFileName(String name) {
		if (name == null) {
			return null;
		}
		return name.replace('/', '_').replace('\\', '_');
	}

	/**
	 * Returns the MD5 digest of the input's platform-default bytes as 32 lowercase hex digits.
	 * BigInteger drops leading zero digits, so a digest beginning with byte 0x0a would print as 31
	 * digits, and the loop pads it back with a "0".
	 */
	public static String hashcode(String input) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		byte[] messageDigest = md.digest(input.getBytes());

		BigInteger no = new BigInteger(1, messageDigest);

		String hashtext = no.toString(16);

		while (hashtext.length() < 32) {
			hashtext = "0" + hashtext;
		}

		return hashtext;

	}
	
	/**
	 * Units step by 1024 and the largest unit with a value of at least 1 wins, so 1048576 gives
	 * "1.00 MB" and 3221225472 gives "3.00 GB". String.format uses the default locale, which can
	 * make the decimal separator a comma.
	 */
	public String getSize(long sz)
	{
	   // The division is done in float, so 1536 bytes gives 1.5 here
	   // and is shown as "1.50 KB". 500 bytes falls through to "500 bytes".
	   float size_kb=sz/1024f;
	   float size_mb=size_kb/1024;
	   float size_gb=size_mb/1024;
	   String convertSizeFormat;
	   if(size_gb>=1)
		{
			convertSizeFormat=String.format("%.2f",size_gb)+" GB";	
		}else if(size_mb>=1)
		{
			convertSizeFormat=String.format("%.2f",size_mb)+" MB";	
		}else if(size_kb>=1)
		{
			convertSizeFormat=String.format("%.2f",size_kb)+" KB";	
		}else
		{
			convertSizeFormat=sz+" bytes";			
		}
		return convertSizeFormat;
	}
	
}
