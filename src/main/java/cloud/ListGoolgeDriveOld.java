/*
 * Walks a Google Drive account over the Drive REST API and builds a Swing tree of its folders and
 * files while a progress dialog shows each name. listGoogleDrive reads a saved access token, lists
 * the account's files page by page and attaches root-level folders to the tree model, then calls
 * listNonRootDirectories, which recurses through each folder's children. Both methods share one
 * CkRest connection, the tree model, the MainFrame and the stop and confirm flags, and they end
 * their loops when stop is true and confirm is true. The status flag picks the mode: true lists
 * only untrashed folders; false shows the "Destination" card and fills nodes inside
 * listNonRootDirectories. Owner addresses seen during the walk are also recorded in a local SQLite
 * file.
 */
package cloud;

import branding.All_Data;

import com.chilkatsoft.CkAuthGoogle;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkRest;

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

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class ListGoolgeDriveOld {
	/**
	 * Only confirm starts true; every loop runs while stop is false or confirm is false, so once
	 * stop is set, scanning ends as soon as confirm is also true.
	 */
	boolean stop,confirm = true;

	/**
	 * Static, so every instance shares the last tree handed to listGoogleDrive.
	 */
	static JTree tree;
	private DefaultTreeModel treeModel;
	private CustomTreeNode root;
	String access_token;
	CkAuthGoogle gAuth;
	CkRest rest;
	Scanning2 scanLayer;
	boolean status;
	Bean b;
	MainFrame mf;
	JPanel cardLayout;
	/**
	 * Must be called with the MainFrame itself as parent, since parent is cast to MainFrame. The
	 * saved token JSON must already exist, and the frame's quota strings must be set before this
	 * is called.
	 */
	@SuppressWarnings("deprecation")
	public void listGoogleDrive(JFrame parent,JPanel sourcePanel,MainFrame frame, CustomTreeNode rootCon,DefaultTreeModel treeModel1,JTree tree1, Bean b1, boolean status1,JPanel cardLayout1) throws InterruptedException {
		mf=(MainFrame) parent;
		this.cardLayout=cardLayout1;
		scanLayer = new Scanning2(parent,sourcePanel,frame,b1.getService());
		// The progress dialog is shown from its own thread so the listing below goes on in the
		// calling thread.
		Thread th= new Thread(new Runnable() {
			@Override
			public void run() {
				scanLayer.setLocationRelativeTo(parent);
				scanLayer.setVisible(true);	
			}
		});
		th.start();
		
		status = status1;
		this.b = b1;
		CkJsonObject json0 = new CkJsonObject();
		// Token file path: temp dir, then "Google Drive", then the destination user id plus
		// ".json"; access_token is read from it.
		json0.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive" + File.separator
				+ GoogleDriveCredentials.getDestinationUserId() + ".json");
		
		File f = new File(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive" + File.separator  
				+ GoogleDriveCredentials.getDestinationUserId() + ".json");
		f.exists();
		
		access_token = json0.stringOf("access_token");

		tree = tree1;
		treeModel = treeModel1;
		// A fresh root replaces whatever the model held, so each scan starts from an empty tree.
		CustomTreeNode roott = new CustomTreeNode("<html> <b>Gooogle Drive ( "
				+ GoogleDriveCredentials.getDestinationUserId() + " )<b></html>");
		treeModel.setRoot(roott);
		gAuth = new CkAuthGoogle();
		gAuth.put_AccessToken(json0.stringOf("access_token"));

		rest = new CkRest();
		boolean success = true;
		boolean bAutoReconnect = true;
		// One TLS connection to port 443 with auto-reconnect, reused for every request in both
		// methods.
		success = rest.Connect("www.googleapis.com", 443, true, bAutoReconnect);
		mf.waitPanel.dispose();
		if (status == false) {
			CardLayout cl = (CardLayout) (cardLayout.getLayout());
			cl.show(cardLayout, "Destination");
		} else if (status == true) {
			CardLayout cl = (CardLayout) (cardLayout.getLayout());
			cl.show(cardLayout, "googlePanel");
		}
		rest.SetAuthGoogle(gAuth);
		// In folder mode the first page is filtered to folders only; later pages send only the
		// page token.
		if (status == true)
			rest.AddQueryParam("q", "mimeType = 'application/vnd.google-apps.folder'");
		
		CkJsonObject json = new CkJsonObject();
		String jsonResponse = rest.fullRequestNoBody("GET", "/drive/v3/files");
		int pageNumber = 1;
		// The loop starts only if the first request worked and returned HTTP 200.
		boolean bContinueLoop = (rest.get_LastMethodSuccess() == true && (rest.get_ResponseStatusCode() == 200));
		int i = 0;
		
		String s="/";
		
		CkJsonObject js = new CkJsonObject();
		String quotaBytesUsed=mf.quotaBytesUsedGoogle;
		String quotaBytesTotal=mf.quotaBytesTotalGoogle;
		// Throws NumberFormatException unless both quota strings are whole numbers. For example,
		// total 16106127360 minus used 5368709120 gives 10737418240, shown as "10.00 GB".
		long availableSpace=Long.parseLong(quotaBytesTotal)-Long.parseLong(quotaBytesUsed);
		
		mf. lblNewLabel_21.setText("Available Space : "+getSize(availableSpace));
		while (bContinueLoop && (stop == false || confirm == false)) {
			
			json.Load(jsonResponse);
			// Each page overwrites the same temp file, so it holds only the last page read.
			json.WriteFile(b.getTempPath() + File.separator + "GoogleDriveList.json");
			int numItems = json.SizeOfArray("files");

			for (i = 0; i < numItems && (stop == false || confirm == false); i++) {
				json.put_I(i);
				String str = json.stringOf("files[i].mimeType");
				// Clears the folder filter or page token so they are not sent with the per-file
				// metadata request below.
				rest.ClearAllQueryParams();
				CustomTreeNode Childnode;

				// Native Google types get an Office extension on the label only. For example, a
				// mimeType ending ".spreadsheet" named Budget shows as "Budget.xlsx", while name
				// stays "Budget".
				if (str.contains(".spreadsheet")) {
					Childnode = new CustomTreeNode(json.stringOf("files[i].name") + ".xlsx");
				} else if (str.contains(".document")) {
					Childnode = new CustomTreeNode(json.stringOf("files[i].name") + ".doc");
				} else if (str.contains(".presentation")) {
					Childnode = new CustomTreeNode(json.stringOf("files[i].name") + ".pptx");
				} else {
					Childnode = new CustomTreeNode(json.stringOf("files[i].name"));
				}
				Childnode.name = json.stringOf("files[i].name");

				// Per-file v2 metadata supplies the parents list and trash label that the v3
				// listing does not give here.
				String jsonResponse0 = rest.fullRequestNoBody("GET", "/drive/v2/files/" + json.stringOf("files[i].id"));

				CkJsonObject json1 = new CkJsonObject();

				json1.Load(jsonResponse0);
				int n = json1.SizeOfArray("parents");
				
				String createdDate=json.stringOf("createdDate");
				boolean bIsRoot = json1.BoolOf("parents[0].isRoot");
				
				if (str.contains("folder")) {
					System.out.println("this is folder name : " + json.stringOf("files[i].name"));
					Childnode.type = "folder";
					if (status == true) {
						// Folders with a non-root parent are skipped here; they are reached by the
						// recursive walk from their root-level ancestor.
						if (n != 0 && !bIsRoot) {
							
							System.out.println("this is non root folder name : " + json.stringOf("files[i].name"));

							}
						else {
							System.out.println("this is root folder name : " + json.stringOf("files[i].name"));
							// Only untrashed root-level folders (or folders with no parents) are
							// attached, and their whole subtree is walked before the next item.
							if ((json1.BoolOf("labels.trashed") == false)) {
								System.out.println("this is root and untrash folder name : " + json.stringOf("files[i].name"));

							Childnode.filepath = json.stringOf("files[i].id");
							Childnode.name = json.stringOf("files[i].name");
							if (json.stringOf("files[i].name") != null) {
								scanLayer.setLabel1("Folder : " + json.stringOf("files[i].name"));
							}
							Childnode.mimetype = json.stringOf("files[i].mimeType");
							boolean explicitlyTrashed=json.BoolOf("explicitlyTrashed");
							boolean labelsTrashed=json.BoolOf("labels.trashed");
							if(labelsTrashed==false){
							System.out.println("this is root and untrash2 folder name  : " + json.stringOf("files[i].name"));
							roott.add(Childnode);
							}
						
							listNonRootDirectories(json.stringOf("files[i].id"), Childnode);
							}
							else{
								System.out.println("this is trash folder name : " + json.stringOf("files[i].name"));
							}
					}
					}
				else{
					System.out.println("================status is false=============");
				}
				}
				
			}
			// Reloads the model after each page so the tree shows the nodes added so far.
			treeModel.reload();
			// fetch the next page, if any
			String pageToken = json.stringOf("nextPageToken");

			bContinueLoop = false;
			// True only when the last stringOf found nextPageToken, so the final page ends the
			// loop.
			boolean bHasMorePages = json.get_LastMethodSuccess();
			if (bHasMorePages) {
				rest.ClearAllQueryParams();
				rest.AddQueryParam("pageToken", pageToken);

				jsonResponse = rest.fullRequestNoBody("GET", "/drive/v3/files");

				bContinueLoop = (rest.get_LastMethodSuccess() == true && (rest.get_ResponseStatusCode() == 200));
				pageNumber++;
			}
		}
		// Cleanup and the closing message run whether the walk finished or was stopped. The
		// message text depends on status and on the frame's scanningStopeed flag, which is then
		// reset to false.
		scanLayer.setVisible(false);
		mf.lblNewLabel_32.setVisible(false);
		mf.btnNewButton_10.setEnabled(true);
		
		if(status==false){
			if(mf.scanningStopeed==false){
				mf.lblNewLabel_32.setVisible(false);
				mf.btnNewButton_10.setEnabled(true);
			JOptionPane.showMessageDialog(null,
					"Scanning has completed. Please Select Folder(s) or File(s) you want to migrate.",
					"Acme Drive Mover", 1, new ImageIcon(MainFrame.class.getResource("/information.png")));
			}
			else{
				mf.lblNewLabel_32.setVisible(false);
				mf.btnNewButton_10.setEnabled(true);
				JOptionPane.showMessageDialog(null,
						"Scanning has stopped. Please Select Folder(s) or File(s) you want to migrate.",
						"Acme Drive Mover", 1, new ImageIcon(MainFrame.class.getResource("/information.png")));
			}
		mf.scanningStopeed=false;
		}
		else if(status==true) {
			mf.lblNewLabel_32.setVisible(false);
			mf.btnNewButton_10.setEnabled(true);
			if(mf.scanningStopeed==false){
				JOptionPane.showMessageDialog(null,
						"Scanning has completed. Please Select a Folder in which you want to migarte your selected data.",
						"Acme Drive Mover", 1, new ImageIcon(MainFrame.class.getResource("/information.png")));

		}
			else{
				mf.lblNewLabel_32.setVisible(false);
				mf.btnNewButton_10.setEnabled(true);
				JOptionPane.showMessageDialog(null,
						"Scanning has stopped. Please Select a Folder in which you want to migarte your selected data.",
						"Acme Drive Mover", 1, new ImageIcon(MainFrame.class.getResource("/information.png")));

			}
		mf.scanningStopeed=false;
		}
	}

	/**
	 * Lists the children of folder id with v2 children requests and fetches each child's metadata.
	 * It adds nodes under root1 and recurses into subfolders in folder mode. Pages repeat until no
	 * nextPageToken remains, or until stop and confirm are both true.
	 */
	public void listNonRootDirectories(String id, CustomTreeNode root1) throws InterruptedException {
		String jsonResponse2 = rest.fullRequestNoBody("GET", "/drive/v2/files/" + id + "/children");
		boolean bContinueLoop = (rest.get_LastMethodSuccess() == true && (rest.get_ResponseStatusCode() == 200));
		int pageNumber = 1;
		CkJsonObject json = new CkJsonObject();
		int i;
		json.Load(jsonResponse2);
		int count_i = json.SizeOfArray("items");
		// Kept because the loop reassigns id, and the next-page request must still name the parent
		// folder.
		String parentId = id;
		boolean bHasMorePages;
		do {

		if (count_i > 0) {
			String childLink = null;
			for (i = 0; i < count_i && (stop == false || confirm == false); i++) {

				String kind;
				String selfLink;
				json.put_I(i);

				kind = json.stringOf("items[i].kind");
				id = json.stringOf("items[i].id");
				selfLink = json.stringOf("items[i].selfLink");
				childLink = json.stringOf("items[i].childLink");
			
				String id1 = json.stringOf("items[i].id");
				// The result of this check is not read afterwards; the loop keeps going even if a
				// child's metadata request fails.
				jsonResponse2 = rest.fullRequestNoBody("GET", "/drive/v2/files/" + id1);
				bContinueLoop = (rest.get_LastMethodSuccess() == true && (rest.get_ResponseStatusCode() == 200));
				CkJsonObject js = new CkJsonObject();
				js.Load(jsonResponse2);
				String mimeType=js.stringOf("mimeType");
				// Overwritten for every child, so only the last child's metadata remains.
				js.WriteFile(b.getTempPath() + File.separator + "GoogleDriveList3.json");
				// For a non-Gmail account name, an unshared item with an owner address renames a
				// token file stored as "GoogleDrive.json" after that address. A successful rename
				// sets confirm to true and updates the frame's name, so a pending stop can now
				// take effect.
				if(!mf.nameForGoogleDrive.contains("@gmail.com")  ){	
					if( js.stringOf("owners[i].emailAddress")!=null && !js.BoolOf("shared")){
					File old = new File(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive" + File.separator + mf.nameForGoogleDrive + ".json");
					// rename the generic token file after the owner's address
					if(old.exists()){
						if(old.getName().equals("GoogleDrive.json")){
					     File newFile = new File(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive" + File.separator + js.stringOf("owners[i].emailAddress") + ".json");
					     if(old.renameTo(newFile)){
					     confirm=true;
					     mf.nameForGoogleDrive=js.stringOf("owners[i].emailAddress");}
						}
						else{ confirm=true;}
						}
					}
					
				}
				String url=null;
				Connection conn=null;
				Statement stmt=null;
				// Address store path: APPDATA on Windows, otherwise Library/Application Support
				// under the user's home. The file name is the hex MD5 of "google".
				if(js.stringOf("owners[i].emailAddress")!=null) try{
					if(System.getProperty("os.name").toLowerCase().contains("windows")) {
						url = "jdbc:sqlite:"+ System.getenv("APPDATA") + File.separator + All_Data.messageboxtitle 
                                      + File.separator + "Google Drive" + File.separator + hashcode("google") + ".sbd";
				}
				else{
						 url = "jdbc:sqlite:"+ System.getProperty("user.home") + File.separator + "Library"+ File.separator + "Application Support"+File.separator+ All_Data.messageboxtitle 
                                      + File.separator + "Google Drive" + File.separator + hashcode("google") + ".sbd";
				}
					File f=new File(url.substring("jdbc:sqlite:".length()));
                         new File(f.getParent()).mkdirs();

							// A missing file means a new database, so the EmailId table is created
							// first and a create error is ignored.
							if(!f.isFile()){
								conn = DriverManager.getConnection(url);		
								   String sql = "CREATE TABLE EmailId(MailID varchar(255));";
								   stmt = conn.createStatement();
								    try{
									stmt.execute(sql);
									   } catch(Exception e){}
								   String email=js.stringOf("owners[i].emailAddress").replace("@","_").replace(".","");
								    PreparedStatement insert = conn.prepareStatement("Insert INTO EmailId(MailID) VALUES(?)");
								    insert.setString(1, email);
									insert.executeUpdate();
							}
							else{
								conn = DriverManager.getConnection(url);
								String email=js.stringOf("owners[i].emailAddress").replace("@","_").replace(".","");
								PreparedStatement query = conn.prepareStatement("SELECT * FROM EmailId WHERE MailID = ?");
								query.setString(1, email);
								ResultSet resultSet  = query.executeQuery();
								// Runs at most once because of the break, so it inserts the
								// address only when no matching row exists.
								while(!resultSet.next()){
									PreparedStatement insert = conn.prepareStatement("Insert INTO EmailId(MailID) VALUES(?)");
									insert.setString(1, email);
									insert.executeUpdate();
									break;
								} 
							}
				}catch(SQLException e){
					
					e.printStackTrace();
				}finally{
					if(conn!=null){
						try{ conn.close(); }catch(SQLException e){ e.printStackTrace(); }
					}
				}
				CustomTreeNode Childnode = new CustomTreeNode(js.stringOf("title"));
				// In the other mode every titled child, file or folder, is added. Files update the
				// second progress label and folders the first.
				if (status == false) {
					
					Childnode.filepath = js.stringOf("id");
					Childnode.name = js.stringOf("title");
					String nodeName=js.stringOf("title");
					if (js.stringOf("title") != null) {
						if(!mimeType.contains("folder")){
							 scanLayer.setLabel2("File "+nodeName);
						}else{
							scanLayer.setLabel1("Folder : " +nodeName);
						}
					}
					Childnode.mimetype = js.stringOf("mimeType");
					if (Childnode.name != null) {
						root1.add(Childnode);
					}

				}
				if (mimeType.contains("folder")) {
					Childnode.type = "folder";
					
					if (status == true) {
						
						// Only untrashed folders are attached in folder mode, but the recursion
						// below still runs for a trashed one, with its nodes going under the
						// unattached node.
						if(js.BoolOf("labels.trashed")==false){
							boolean explicitlyTrashed=js.BoolOf("labels.trashed");
							if(explicitlyTrashed==false){
						Childnode.filepath = js.stringOf("id");
						Childnode.name = js.stringOf("title");
						if (js.stringOf("title") != null) {
							
							scanLayer.setLabel2("Folder : " + js.stringOf("title"));
						}
						Childnode.mimetype = js.stringOf("mimeType");
						root1.add(Childnode);
						
							}
					}
						
						listNonRootDirectories(js.stringOf("id"), Childnode);
					}
				}
			}
		}
		// fetch the next page of children, if any
		String pageToken = json.stringOf("nextPageToken");
		// The stop check here also prevents fetching further pages after a stop.
		bHasMorePages = json.get_LastMethodSuccess() && (stop == false || confirm == false);
		if (bHasMorePages) {
			rest.ClearAllQueryParams();
			rest.AddQueryParam("pageToken", pageToken);
			jsonResponse2 = rest.fullRequestNoBody("GET", "/drive/v2/files/" + parentId + "/children");
			// Cleared again so the page token is not sent with the next pass's per-child and
			// recursive requests on the shared connection.
			rest.ClearAllQueryParams();
			bHasMorePages = (rest.get_LastMethodSuccess() == true && (rest.get_ResponseStatusCode() == 200));
			if (bHasMorePages) {
				json.Load(jsonResponse2);
				count_i = json.SizeOfArray("items");
			}
		}
		} while (bHasMorePages);

	}

	/**
	 * Returns the MD5 digest of the input's default-charset bytes as lowercase hex.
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
		// BigInteger drops leading zero digits, so zeros are prepended to keep the usual
		// 32-character form.
		while (hashtext.length() < 32) {
			hashtext = "0" + hashtext;
		}
		return hashtext;
	}
	/**
	 * sz / 1024f is float division. For example, 1536 bytes
	 * gives size_kb 1.5 and prints "1.50 KB", and 1023 bytes gives 0.999 and prints "1023 bytes".
	 */
	public String getSize(long sz) {
		String convertSizeFormat;
		// Units step by 1024 and the largest unit reaching 1 wins. For example, 5368709120 bytes
		// gives size_gb 5.0 and "5.00 GB".
		float size_kb = sz / 1024f;
		float size_mb = size_kb / 1024;
		float size_gb = size_mb / 1024;
		if (size_gb >= 1)
			convertSizeFormat = String.format("%.2f", size_gb) + " GB";
		else if (size_mb >= 1)
			convertSizeFormat = String.format("%.2f", size_mb) + " MB";
		else if (size_kb >= 1)
			convertSizeFormat = String.format("%.2f", size_kb) + " KB";
		else
			convertSizeFormat = String.valueOf(sz) + " bytes";
		return convertSizeFormat;
	}
}
