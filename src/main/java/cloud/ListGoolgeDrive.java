package cloud;

import branding.All_Data;

import com.chilkatsoft.CkAuthGoogle;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkRest;

import java.awt.CardLayout;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class ListGoolgeDrive {
	/**
	 * Read but not written by the code shown; all listing loops and the recursion stop only when
	 * this and confirm are both true.
	 */
	boolean stop;
	/**
	 * Starts true and is only ever assigned true here, so in practice stop alone decides whether
	 * scanning ends.
	 */
	boolean confirm = true;
	/**
	 * Static, so every instance shares the last JTree passed to listGoogleDrive.
	 */
	static JTree tree;
	private DefaultTreeModel treeModel;
	private CustomTreeNode root;
	String access_token;
	CkAuthGoogle gAuth;
	CkRest rest;
	Scanning2 scanLayer;
	/**
	 * Selects the target card and the closing message: false shows "Destination", true shows
	 * "googlePanel".
	 */
	boolean status;
	Bean b;
	MainFrame mf;
	JPanel cardLayout;

	public void listGoogleDrive(JFrame mframe, JPanel panel1,final MainFrame frame, CustomTreeNode
			tree1, DefaultTreeModel defaultTreeModel, JTree googleJtree, Bean bean, boolean statuss,JPanel cardPanel) throws InterruptedException {
		// mframe must actually be a MainFrame, otherwise this cast throws ClassCastException
		// before any scanning starts.
		mf = (MainFrame)mframe;

		cardLayout = cardPanel;
		b = bean;
		scanLayer = new Scanning2(mframe, panel1, frame,b.getService());
		scanLayer.setLocationRelativeTo(mframe);
		// The dialog is shown from its own thread so that setVisible, which blocks if the dialog
		// is modal, does not hold up the scan below on this thread.
		Thread th = new Thread(new Runnable() {

			public void run() {
				scanLayer.setVisible(true);
			}

		});
		th.start();

		status = statuss;
		b = bean;
		CkJsonObject tokenJson = new CkJsonObject();
		// The token file is <tmpdir>/Google Drive/<destination user id>.json, and both the REST
		// auth and access_token take its "access_token" member.
		tokenJson.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive" + File.separator+GoogleDriveCredentials.getDestinationUserId()+".json");
		File f = new File(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive" + File.separator+GoogleDriveCredentials.getDestinationUserId()+".json");
		boolean checkExistence = f.exists();

		access_token = tokenJson.stringOf("access_token");
		tree = googleJtree;
		treeModel = defaultTreeModel;
		CustomTreeNode rootNode = new CustomTreeNode("<html> <b>Gooogle Drive ( "+GoogleDriveCredentials.getDestinationUserId()+" )<b></html>");
		treeModel.setRoot(rootNode);

		gAuth = new CkAuthGoogle();
		gAuth.put_AccessToken(tokenJson.stringOf("access_token"));
		rest = new CkRest();
		boolean success = true;
		boolean bAutoReconnect = true;
		// Opens a TLS connection on port 443 with auto-reconnect; every request below reuses this
		// single connection.
		success = rest.Connect("www.googleapis.com", 443, true, bAutoReconnect);
		// The wait panel is closed once the connection attempt returns, and the card shown depends
		// on status.
		mf.waitPanel.dispose();
		if (status == false) {
			CardLayout cl = (CardLayout) cardLayout.getLayout();
			cl.show(cardLayout, "Destination");
		} else if (status == true) {
			CardLayout cl = (CardLayout) cardLayout.getLayout();
			cl.show(cardLayout, "googlePanel");
		}
		rest.SetAuthGoogle(gAuth);
		// The first page asks for up to 50 non-trashed folders whose parent is the Drive root.
		rest.AddQueryParam("pageSize", "50");
		rest.AddQueryParam("q",
				"'root' in parents and mimeType = 'application/vnd.google-apps.folder' and trashed = false ");

		String endPoint = "/drive/v3/files";
		CkJsonObject json = new CkJsonObject();
		String jsonResponse = rest.fullRequestNoBody("GET", endPoint);

		int pageNumber = 1;
		// The page loop runs only while the last call succeeded and the HTTP status was 200.
		boolean bContinueLoop = rest.get_LastMethodSuccess() && rest.get_ResponseStatusCode() == 200;
		int i = 0;
		String s = "/";
		CkJsonObject json1 = new CkJsonObject();
		String quotaBytesUsed = mf.quotaBytesUsedGoogle;
		String quotaBytesTotal = mf.quotaBytesTotalGoogle;
		// Both quota fields are parsed as longs, so a null or non-numeric value throws
		// NumberFormatException. Example: total 16106127360 minus used 5368709120 gives
		// 10737418240, which getSize shows as "10.00 GB".
		long availableSpace = Long.parseLong(quotaBytesTotal) - Long.parseLong(quotaBytesUsed);
		mf.lblNewLabel_21.setText("Available Space : "+getSize(availableSpace));
		while (bContinueLoop && !(stop && confirm)) {
			json.Load(jsonResponse);
			// Each page overwrites the same GoogleDriveList.json under the bean's temp path.
			json.WriteFile(b.getTempPath() + File.separator + "GoogleDriveList.json");

			int numItems = json.SizeOfArray("files");
			i = 0;
			String id = null;
			for (i = 0; i <= (numItems - 1) && !(stop && confirm); i++) {

				// Chilkat substitutes this index for the "i" in the "files[i]" paths below.
				json.put_I(i);

				json.stringOf("files[i].mimeType");
				// Clears the v3 folder query so it is not sent along with the per-folder v2
				// metadata request.
				rest.ClearAllQueryParams();

				CustomTreeNode Childnode = new CustomTreeNode(json.stringOf("files[i].name"));
				Childnode.name = json.stringOf("files[i].name");
				String fileResponse = rest.fullRequestNoBody("GET", "/drive/v2/files/" + json.stringOf("files[i].id"));

				CkJsonObject fileJson = new CkJsonObject();
				fileJson.Load(fileResponse);
				String crDate = json.stringOf("createdDate");
				int numItems2 = fileJson.SizeOfArray("parents");

				boolean isroot = fileJson.BoolOf("parents[0].isRoot");

				Childnode.type = "folder";
				Childnode.filepath = json.stringOf("files[i].id");
				Childnode.name = json.stringOf("files[i].name");
				if(json.stringOf("files[i].name") != null )
				{
					scanLayer.setLabel1("Folder : " + json.stringOf("files[i].name"));
				}

				Childnode.mimetype = json.stringOf("files[i].mimeType");
				boolean explT = json.BoolOf("explicitlyTrashed");
				boolean labelT = json.BoolOf("labels.trashed");

				rootNode.add(Childnode);

				// Recursing before the next sibling makes the whole scan depth-first; the dialog
				// label therefore follows the deepest folder being read.
				listNonRootDirectories(json.stringOf("files[i].id"), Childnode);

			}

			// When the response has no nextPageToken, LastMethodSuccess is false and the outer
			// loop ends.
			String pageToken = json.stringOf("nextPageToken");
			bContinueLoop = false;
			boolean bHasMorePages = json.get_LastMethodSuccess();

			if (bHasMorePages) {
				// The query parameters must be rebuilt because the inner loop and the recursion
				// clear them.
				rest.ClearAllQueryParams();
				rest.AddQueryParam("pageSize", "50");
				rest.AddQueryParam("pageToken", pageToken);
				rest.AddQueryParam("q",
						"'root' in parents and mimeType = 'application/vnd.google-apps.folder' and trashed = false ");
				jsonResponse = rest.fullRequestNoBody("GET", endPoint);

				// If the REST call was sucessful, then evaluate the success of
				// the HTTP response.
				bContinueLoop = rest.get_LastMethodSuccess() && rest.get_ResponseStatusCode() == 200;

				pageNumber++;
			}
		}
		// After scanning ends, whether finished or stopped, the dialog is hidden and controls are
		// restored. The message depends on status and mf.scanningStopeed, which is then reset to
		// false for the next scan.
		scanLayer.setVisible(false);
		mf.lblNewLabel_32.setVisible(false);
		mf.btnNewButton_10.setEnabled(true);
		if (status == false) {
			if (!mf.scanningStopeed) {
				mf.lblNewLabel_32.setVisible(false);
				mf.btnNewButton_10.setEnabled(true);
				JOptionPane.showMessageDialog(null,"Scanning has completed. Please Select Folder(s) or File(s) you want to migrate.", All_Data.messageboxtitle, JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
			} else {
				mf.lblNewLabel_32.setVisible(false);
				mf.btnNewButton_10.setEnabled(true);
				JOptionPane.showMessageDialog(null,"Scanning has stopped. Please Select Folder(s) or File(s) you want to migrate." , All_Data.messageboxtitle,JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
			}
			mf.scanningStopeed = false;
		}
		else if(status == true)
		{
			mf.lblNewLabel_32.setVisible(false);
			mf.btnNewButton_10.setEnabled(true);
			if (!mf.scanningStopeed) {
				JOptionPane.showMessageDialog(null,"Scanning has completed. Please Select a Folder in which you want to migarte your selected data.", All_Data.messageboxtitle, JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
			} else {
				mf.lblNewLabel_32.setVisible(false);
				mf.btnNewButton_10.setEnabled(true);
				JOptionPane.showMessageDialog(null,"Scanning has stopped. Please Select a Folder in which you want to migarte your selected data.", All_Data.messageboxtitle, JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
			}
			mf.scanningStopeed = false;
		}

	}

	// ------------------------------------------------------------------------------------------

	public void listNonRootDirectories(String id, CustomTreeNode parentNode) throws InterruptedException {
		// id is reassigned to each child's id inside the loop, so folderId keeps the folder being
		// paged for the children request on later pages.
		String folderId = id;
		String pageToken = null;
		// One iteration per page of children; pageToken carries the next page's token between
		// iterations.
		do {
		rest.ClearAllQueryParams();
		// The v2 children query is limited to non-trashed folders.
		rest.AddQueryParam("q", "mimeType = 'application/vnd.google-apps.folder' and trashed = false");
		if (pageToken != null) {
			rest.AddQueryParam("pageToken", pageToken);
		}
		String childrenResponse = rest.fullRequestNoBody("GET", "/drive/v2/files/" + folderId + "/children");
		boolean bContinueLoop = rest.get_LastMethodSuccess() && rest.get_ResponseStatusCode() == 200;

		int pageNumber = 1;
		CkJsonObject json = new CkJsonObject();
		json.Load(childrenResponse);
		// Each folder's listing is saved as <tempPath>/<folder name>.json. staysIn skips the write
		// when the name would place the file anywhere but directly in the temp path; for example
		// "../x" resolves to the temp path's parent and is not written.
		File listFile = new File(b.getTempPath() + File.separator + parentNode.name + ".json");
		if (staysIn(b.getTempPath() + File.separator, listFile)) {
			json.WriteFile(listFile.getPath());
		}
		int count_i = json.SizeOfArray("items");
		if (count_i > 0) {
			int i = 0;

			String childLink = null;
			for (i = 0; i <= (count_i - 1) && !(stop && confirm); i++) {

				json.put_I(i);

				String kind = json.stringOf("items[i].kind");

				id = json.stringOf("items[i].id");

				String selfLink = json.stringOf("items[i].selfLink");
				childLink = json.stringOf("items[i].childLink");

				String Id = json.stringOf("items[i].id");
				// Fetches full v2 metadata for each child, since the children listing gives little
				// more than ids and links.
				childrenResponse = rest.fullRequestNoBody("GET", "/drive/v2/files/" + Id);

				bContinueLoop = rest.get_LastMethodSuccess() && rest.get_ResponseStatusCode() == 200;
				CkJsonObject js = new CkJsonObject();
				js.Load(childrenResponse);

				String mimeType = js.stringOf("mimeType");
				js.WriteFile(b.getTempPath() + File.separator + "GoogleDriveList3.json");

				// Applies only when the account name lacks "@gmail.com", the owner e-mail is
				// present and the item is not shared. A token file named exactly GoogleDrive.json
				// is then renamed to <owner e-mail>.json, and nameForGoogleDrive follows it only
				// if the rename succeeds.
				if (!mf.nameForGoogleDrive.contains("@gmail.com") && (!(js.stringOf("owners[i].emailAddress") == null)
						&& (js.BoolOf("shared") == false))) {
					File old = new File(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive"
							+ File.separator + mf.nameForGoogleDrive + ".json");

					if (old.exists()) {
						if (old.getName().equals("GoogleDrive.json")) {
							File newFile = new File(System.getProperty("java.io.tmpdir") + File.separator
									+ "Google Drive" + File.separator + js.stringOf("owners[i].emailAddress")
									+ ".json");
							if (staysIn(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive"
									+ File.separator, newFile) && old.renameTo(newFile)) {
								confirm = true;
								mf.nameForGoogleDrive = js.stringOf("owners[i].emailAddress");
							}
						} else {
							confirm = true;
						}
					}

				}

				// Record the owner's e-mail address in the local SQLite store
				String url = null;
				Connection conn = null;
				Statement stmt = null;
				// The SQLite file lives under APPDATA on Windows and under ~/Library/Application
				// Support elsewhere. Its name is the MD5 hex of a fixed word plus ".sbd", so every
				// scan uses the same file.
				if (js.stringOf("owners[i].emailAddress") != null) try {
					if (System.getProperty("os.name").toLowerCase().contains("windows")) {
						url = "jdbc:sqlite:" + System.getenv("APPDATA") + File.separator + All_Data.messageboxtitle
								+ File.separator + "Google Drive" + File.separator + hashcode("google") + ".sbd";
					} else {
						url = "jdbc:sqlite:" + System.getProperty("user.home") + File.separator + "Library"
								+ File.separator + "Application Support" + File.separator
								+ All_Data.messageboxtitle + File.separator + "Google Drive" + File.separator
								+ hashcode("google") + ".sbd";
					}
					// Strips the JDBC prefix to get the file path, so the parent directories can
					// be created before SQLite opens the file.
					File f = new File(url.substring("jdbc:sqlite:".length()));
					File theDir = new File(f.getParent());
					theDir.mkdirs();
					// A new file gets the EmailId table (creation errors are ignored) and the
					// address. An existing file gets an insert only when a SELECT finds no match,
					// so each address is stored once.
					if (!f.isFile()) {
						conn = DriverManager.getConnection(url);
						String sql = "CREATE TABLE EmailId(MailID varchar(255));";
						stmt = conn.createStatement();
						try {
							stmt.execute(sql);
						} catch (Exception ex) {
						}
						String email = js.stringOf("owners[i].emailAddress").replace("@", "_").replace(".", "");
						String query1 = "Insert INTO EmailId(MailID) VALUES(?)";
						PreparedStatement insert = conn.prepareStatement(query1);
						insert.setString(1, email);
						insert.executeUpdate();

					} else {
						conn = DriverManager.getConnection(url);
						stmt = conn.createStatement();
						String email = js.stringOf("owners[i].emailAddress").replace("@", "_").replace(".", "");
						String strQuery = "SELECT * FROM EmailId WHERE MailID = ?";
						PreparedStatement select = conn.prepareStatement(strQuery);
						select.setString(1, email);
						ResultSet resultSet = select.executeQuery();
						if (resultSet.next()) {

						} else {
							String query1 = "Insert INTO EmailId(MailID) VALUES(?)";
							PreparedStatement insert = conn.prepareStatement(query1);
							insert.setString(1, email);
							insert.executeUpdate();
							stmt = conn.createStatement();
						}
					}

				} catch (SQLException e) {
					e.printStackTrace();
				} finally {
					// Closing in finally runs whether the insert succeeded or threw SQLException.
					if (conn != null) {
						try {
							conn.close();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}

				CustomTreeNode Childnode = new CustomTreeNode(js.stringOf("title"));
				// With status false, a child that has a title is added here and its name is also
				// reported on the dialog as a file or folder.
				if (status == false) {
					Childnode.filepath = js.stringOf("id");
					Childnode.name = js.stringOf("title");
					String nodeName = js.stringOf("title");
					if(js.stringOf("title") != null)
					{
						if (!mimeType.contains("folder")) {
							scanLayer.setLabel2("File " + js.stringOf("title"));
						} else {
							scanLayer.setLabel1("Folder : " + nodeName);
						}
					}


					Childnode.mimetype = js.stringOf("mimeType");
					if (Childnode.name != null)
						parentNode.add(Childnode);

				}

				// Whatever its mimeType, every child is typed "folder" and added below, regardless
				// of status.
				Childnode.type = "folder";
				boolean explT = js.BoolOf("labels.trashed");
				Childnode.filepath = js.stringOf("id");
				Childnode.name = js.stringOf("title");
				if(js.stringOf("title") != null)
				{
					scanLayer.setLabel2("SubFolder : " + js.stringOf("title"));
				}

				Childnode.mimetype = js.stringOf("mimeType");




				parentNode.add(Childnode);


				// Recursion depth equals folder depth, and each level makes one children request
				// per page plus one metadata request per child.
				listNonRootDirectories(js.stringOf("id"), Childnode);

			}
		}
		// Paging continues while a nextPageToken is returned and the stop condition is not met.
		pageToken = json.stringOf("nextPageToken");
		} while (pageToken != null && !(stop && confirm));

	}

	/**
	 * Returns true only when the target's canonical parent equals the canonical dir, that is, a
	 * direct child. Paths with ".." or extra separators fail, and an IOException also gives false.
	 */
	private static boolean staysIn(String dir, File target) {
		try {
			File parent = target.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(new File(dir).getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns the MD5 digest as 32 lowercase hex characters.
	 */
	public static String hashcode(String input) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// getBytes uses the platform default charset, which for ASCII input gives the same bytes
		// on any common platform.
		byte[] messageDigest = md.digest(input.getBytes());
		// Signum 1 treats the digest bytes as unsigned, but toString(16) drops leading zeros, so
		// the loop below pads back to 32 characters.
		BigInteger no = new BigInteger(1, messageDigest);
		String hashtext = no.toString(16);
		while (hashtext.length() < 32) {
			hashtext = "0" + hashtext;
		}
		return hashtext;
	}

	public String getSize(long sz)
	{
		// sz/1024f is float division, so 1536 bytes gives size_kb
		// 1.5 and prints "1.50 KB". 3221225472 bytes gives 3.0 GB and prints "3.00 GB". Anything
		// under 1024, including negative values, prints as "<n> bytes".
		float size_kb = sz/1024f;
		float size_mb = size_kb/1024;
		float size_gb = size_mb/1024;
		String convertSizeFormat;
		// Thresholds are checked largest first, so 1048576 bytes gives size_gb under 1 and size_mb
		// exactly 1, printing "1.00 MB".
		if(size_gb >=1)
		{
			convertSizeFormat =  (String.format("%.2f", size_gb)+" GB");			
		}
		else if(size_mb >= 1)
		{
			convertSizeFormat =  (String.format("%.2f", size_mb)+" MB"); 			
		}
		else if(size_kb >= 1)
		{
			convertSizeFormat =  (String.format("%.2f", size_kb)+" KB"); 		
		}
		else
			convertSizeFormat = (String.valueOf(sz+" bytes"));
		return convertSizeFormat;
	}
}
