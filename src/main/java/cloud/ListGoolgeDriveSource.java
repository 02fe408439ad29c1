/*
 * Scans a Google Drive account through its REST API with the Chilkat library and fills a checkbox
 * tree with the account's folders and files while a scanning dialog is shown. listGoogleDrive
 * reads a saved access token, pages through the items whose parent is the Drive root 50 at a time,
 * and builds a node for each from a second per-file metadata request. For root items it calls
 * listNonRootDirectories, which walks each folder's children depth-first and also records each
 * owner's email in a local SQLite file. The REST client, the flags and the frame set by
 * listGoogleDrive are shared with the recursion, so it must run first.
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
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

public class ListGoolgeDriveSource {
	
	
	/**
	 * Every scan loop keeps going while stop is false or confirm is false, so a scan halts early
	 * only once both are true.
	 */
	boolean stop;
	boolean confirm=true;
	/**
	 * Static, so the tree handed to the last listGoogleDrive call is shared by all instances.
	 */
	static CheckboxTree tree;
	private DefaultTreeModel treeModel;
	private CustomTreeNode root;
	
	String access_token ;
	CkAuthGoogle gAuth ;
	/**
	 * Created and connected in listGoogleDrive and reused for every request, including those made
	 * by listNonRootDirectories.
	 */
	CkRest rest;
	Scanning2 scanLayer;
	/**
	 * True switches the completion message to destination-folder wording and skips the
	 * progress-label and icon block in listNonRootDirectories.
	 */
	boolean status;
	Bean b;
	MainFrame mf;
	JPanel cardLayout;
	File homeDir;
    
	/**
	 * Blocks its caller for the whole scan: every request is made and every node built on the
	 * calling thread, and the results are shown only when treeModel is reloaded at the end.
	 */
	@SuppressWarnings("unused")
	public void listGoogleDrive(JFrame parent, JPanel sourcePanel,MainFrame frame,CustomTreeNode rootCon,DefaultTreeModel newTreeModel,CheckboxTree newTree,Bean bean, boolean statusFlag, JPanel cardPanel) throws InterruptedException
	{
		// The parent window must be a MainFrame, or this cast throws ClassCastException before
		// anything else runs.
		mf = (MainFrame) parent;
		cardLayout = cardPanel;
		b = bean;
		// mkdir creates only the last folder, so the temp path from the bean must already exist.
		homeDir = new File(b.getTempPath() + File.separator +"SysOneDriveMigration");
		if (!homeDir.exists()) {
			homeDir.mkdir();
		}
		// The dialog is made visible from its own thread so that this method goes straight on to
		// the scan; it is hidden again once all pages are done.
		scanLayer = new Scanning2(parent,sourcePanel,frame,b.getService());
		scanLayer.setLocationRelativeTo(parent);
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				scanLayer.setVisible(true);
			}										
		});
		th.start();
		status = statusFlag;
		   
		   // The token is read from <java.io.tmpdir>/Google Drive/<destination user id>.json, and
		   // its access_token field authorises every request below.
		   CkJsonObject tokenJson = new CkJsonObject();
		   tokenJson.LoadFile(System.getProperty("java.io.tmpdir")+ File.separator+ "Google Drive"+File.separator+GoogleDriveCredentials.getDestinationUserId()+".json");
		   File f = new File(System.getProperty("java.io.tmpdir")+ File.separator+ "Google Drive"+File.separator+GoogleDriveCredentials.getDestinationUserId()+".json");
			 f.exists();
			
			access_token = tokenJson.stringOf("access_token");
			
		   tree = newTree;
	       treeModel = newTreeModel;
	       // Replaces whatever root the model held before, so each scan starts from an empty tree.
	       CustomTreeNode rootNode = new CustomTreeNode("<html> <b>Gooogle Drive ( "+ GoogleDriveCredentials.getDestinationUserId()+" )<b></html>");
	       rootNode.type="rootG";
	       treeModel.setRoot(rootNode);
	  
	  				  gAuth = new CkAuthGoogle();
					  gAuth.put_AccessToken(tokenJson.stringOf("access_token"));
				
					  //  create instance of CkRest object
					    rest = new CkRest();
					    boolean success = true;
						boolean bAutoReconnect = true;
					    // Connects over TLS on port 443 with auto-reconnect so the many requests
					    // that follow can reuse one connection.
					    success = rest.Connect("www.googleapis.com",443,true,bAutoReconnect);
					    // The wait panel is closed and the source card is shown before listing
					    // starts, so the tree is visible while it fills.
					    mf.waitPanel.dispose();
					    CardLayout cl = (CardLayout) (cardLayout.getLayout());
						cl.show(cardLayout, "sourcePanel");
					    rest.SetAuthGoogle(gAuth);
					   
					    // The v3 query "'root' in parents" returns only the direct children of the
					    // Drive root, 50 per page.
					    rest.AddQueryParam("pageSize", "50");
					    rest.AddQueryParam("q", "'root' in parents");
					    CkJsonObject json = new CkJsonObject();
					    String jsonResponse = rest.fullRequestNoBody("GET","/drive/v3/files");
					    
					    int pageNumber = 1;
						// The page loop starts only if the first request succeeded and returned
						// HTTP 200.
						boolean bContinueLoop = ( (rest.get_LastMethodSuccess() == true) && (rest.get_ResponseStatusCode() == 200) ) ;
						System.out.println(rest.get_LastMethodSuccess());
						System.out.println("response code : " + rest.get_ResponseStatusCode());
						int i =0 ;
						String s = "/";
						String id;
						CkJsonObject js = new CkJsonObject();
						
						while (bContinueLoop && (stop != true || confirm!=true) )
						{
							// Each page is also written to GoogleDriveList.json in the temp path,
							// replacing the previous page's copy.
							json.Load(jsonResponse);
							
							json.WriteFile(b.getTempPath() + File.separator+"GoogleDriveList.json");
							int numItems = json.SizeOfArray("files");
							
							i=0;
							id = null;
							for (i=0;i<numItems && (stop !=true || confirm!=true);i++)
							{
							
							try {
							// put_I sets the index that Chilkat substitutes for i in paths such as
							// files[i].name.
							json.put_I(i);
							
							String str = json.stringOf("files[i].mimeType");
							// Clears pageSize and q so the per-file request below is not sent with
							// them; they are added again before the next page request.
							rest.ClearAllQueryParams();
							CustomTreeNode Childnode = null;
							
							// Any MIME type containing "folder" counts as a folder; every other
							// item is a file.
							if (str.contains("folder")) // to check whether it is folder or not
							 {
								Childnode = new CustomTreeNode(json.stringOf("files[i].name")); // save the root files detail in this node.
								 
								   Childnode.filepath=json.stringOf("files[i].id");
								   Childnode.mimetype=json.stringOf("files[i].mimeType");
								   Childnode.type="folder";
								   Childnode.name = json.stringOf("files[i].name");
							}
								 else
								 {
									 String nameOfFile = json.stringOf("files[i].name");
									 String typeOfFile = json.stringOf("files[i].mimeType");
									 // Google-native files get an extension: a document becomes
									 // "Report.doc" unless its name already contains ".doc", while
									 // presentations and spreadsheets get .ppt or .xlsx only when
									 // the name has no dot at all, so "Budget" becomes
									 // "Budget.xlsx" but "Budget.v2" is left as it is.
									 if (typeOfFile.contains("application/vnd.google-apps.document")) {
											if (nameOfFile.contains(".doc")) {

												Childnode = new CustomTreeNode(json.stringOf("files[i].name"));
												Childnode.name = json.stringOf("files[i].name");
											} else {
												Childnode = new CustomTreeNode(json.stringOf("files[i].name")+".doc");
												Childnode.name = json.stringOf("files[i].name")+".doc";
											}
										}
										 else if (typeOfFile.contains("application/vnd.google-apps.presentation")) {
											if (nameOfFile.contains(".")) {
												Childnode = new CustomTreeNode(json.stringOf("files[i].name"));
												Childnode.name = json.stringOf("files[i].name");
											} else {
												Childnode = new CustomTreeNode(json.stringOf("files[i].name") + ".ppt");
												Childnode.name = json.stringOf("files[i].name")+".ppt";
											}
										}
										 else if (typeOfFile.contains("application/vnd.google-apps.spreadsheet")) {
											if (nameOfFile.contains(".")) {
												Childnode = new CustomTreeNode(json.stringOf("files[i].name"));
												Childnode.name = json.stringOf("files[i].name");
											} else {
												Childnode = new CustomTreeNode(json.stringOf("files[i].name")+".xlsx");
												Childnode.name = json.stringOf("files[i].name")+".xlsx";
											}
										}
									 	else
									 	{
									 		Childnode = new CustomTreeNode(json.stringOf("files[i].name"));// store file name
									 		Childnode.name = json.stringOf("files[i].name");
									 		
								 		}
						                Childnode.filepath=json.stringOf("files[i].id");
						                Childnode.type="file";
								}
							
							//reading the file properties
							String fileResponse = rest.fullRequestNoBody("GET", "/drive/v2/files/" + json.stringOf("files[i].id"));
							CkJsonObject fileJson= new CkJsonObject();
							fileJson.Load(fileResponse);
							// The metadata is saved as <name>.json in each directory only if
							// isInsideFolder confirms that the resolved path stays inside it, so a
							// name containing ".." or a separator cannot place the file elsewhere.
							String testDir = "E:\\TestGoogleDrive"+File.separator;
							String testFile = testDir+json.stringOf("files[i].name")+".json";
							if (isInsideFolder(testDir, testFile))
								fileJson.WriteFile(testFile);
							String tempDir = b.getTempPath()+File.separator;
							String tempFile = tempDir+json.stringOf("files[i].name")+".json";
							if (isInsideFolder(tempDir, tempFile))
								fileJson.WriteFile(tempFile);
							
							//adding file properties to node
							Childnode.mimetype=fileJson.stringOf("mimeType");
							
							// The size is parsed only when present; a non-numeric value throws and
							// skips the rest of this item through the catch below.
							if(fileJson.stringOf("fileSize")!=null)
							{
							Childnode.fileSize = Long.parseLong(fileJson.stringOf("fileSize"));
							
							}
							
							Childnode.alternateLink = fileJson.stringOf("alternateLink");
							
							Childnode.labelsTrashed = fileJson.BoolOf("labels.trashed");
							Childnode.labelsRestricted = fileJson.BoolOf("labels.restricted");
							
							// Keeps only the calendar date of the ISO timestamp; a missing or
							// malformed value throws, and the item is then never added to the
							// tree.
							LocalDate startDateCheck = LocalDate.parse(fileJson.stringOf("createdDate"),DateTimeFormatter.ISO_DATE_TIME);
							Childnode.fileDate = startDateCheck;
							
							startDateCheck = LocalDate.parse(fileJson.stringOf("modifiedDate"),DateTimeFormatter.ISO_DATE_TIME);
							Childnode.modifiedFileDate=startDateCheck;
							
							Childnode.shared =fileJson.BoolOf("shared");
							if(fileJson.stringOf("userPermission.selfLink")!=null)
							{
								Childnode.userPermissionSelfLink = fileJson.stringOf("userPermission.selfLink");
							}
							
							// Keys that contain dots are quoted so that Chilkat does not read
							// those dots as path separators.
							Childnode.exportLinksApplication_x_vnd_oasis_opendocument_spreadsheet=fileJson.stringOf("exportLinks.\"application/x-vnd.oasis.opendocument.spreadsheet\"");
							Childnode.exportLinksText_tab_separated_values= fileJson.stringOf("exportLinks.text/tab-separated-values");
							Childnode.exportLinksApplication_pdf = fileJson.stringOf("exportLinks.application/pdf");
							Childnode.exportLinksApplication_vnd_openxmlformats_officedocument_spreadsheetml_sheet = fileJson.stringOf("exportLinks.\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet\"");
							Childnode.exportLinksText_csv = fileJson.stringOf("exportLinks.text/csv");
							Childnode.exportLinksApplication_zip = fileJson.stringOf("exportLinks.application/zip");
							Childnode.exportLinksApplication_vnd_oasis_opendocument_spreadsheet = fileJson.stringOf("exportLinks.\"application/vnd.oasis.opendocument.spreadsheet\"");
							
							
							int sizeOfArray = fileJson.SizeOfArray("parents");
							
							// Only items whose first parent reports isRoot are attached and
							// walked; any other node built above is dropped.
							boolean isRoot = fileJson.BoolOf("parents[0].isRoot");
							
						 if(isRoot==true)
							{
							 if(json.stringOf("files[i].name")!=null)
								 scanLayer.setLabel1("Folder : "+ json.stringOf("files[i].name"));
							 boolean explicitlyTrashed;
							 explicitlyTrashed = json.BoolOf("explicitlyTrashed");// extract whether this folder or file is in trash or not
							boolean	trashed = json.BoolOf("labels.trashed");// extract whether this folder or file is in trash or not
							 
							 rootNode.add(Childnode);// adding file as the child of the root node.
							 
							 // The same three icons are loaded and set on the frame tree's
							 // renderer again for every root item.
							 Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
				 			 Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
				 			 Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
				 			
				 			DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) MainFrame.tree.getCellRenderer();
				 			render.setClosedIcon(close);
				 			render.setOpenIcon(open);
				 			render.setLeafIcon(Ram);
							 
							 // Walks this item's children by id; it is called for files as well as
							 // for folders.
							 listNonRootDirectories(json.stringOf("files[i].id"),Childnode);
							}
						
						 } catch (Exception e) {
							 e.printStackTrace();
						 }
						}
							
							
							// Chilkat's LastMethodSuccess reports whether nextPageToken was found,
							// so a missing token ends the page loop.
							String pageToken = json.stringOf("nextPageToken");
							bContinueLoop = false;
							boolean bHasMorePages = json.get_LastMethodSuccess();
							if (bHasMorePages == true)
							{
								// The next page repeats the same query and page size and adds the
								// token.
								rest.ClearAllQueryParams();

								rest.AddQueryParam("pageSize", "50");
								rest.AddQueryParam("pageToken",pageToken);
								rest.AddQueryParam("q", "'root' in parents");
								jsonResponse = rest.fullRequestNoBody("GET","/drive/v3/files");

								bContinueLoop = ( (rest.get_LastMethodSuccess() == true) && (rest.get_ResponseStatusCode() == 200) ) ;

								pageNumber++;

								}
							}
							
							// The tree model is reloaded only after all pages are done, so the
							// tree shows the new nodes at that point.
							scanLayer.setVisible(false);
							mf.sPnext_btn.setEnabled(true);
							mf.lblNewLabel_34.setVisible(false);
							
							treeModel.reload();
							mf.lblNewLabel_32.setVisible(false);
							mf.btnNewButton_10.setEnabled(true);
							// status chooses between source and destination wording and
							// scanningStopeed chooses between completed and stopped, giving four
							// messages; the stop flag is then reset for the next scan.
							if (status!=true)
							{
								if(mf.scanningStopeed!=true)
								{
									mf.lblNewLabel_32.setVisible(false);
									mf.btnNewButton_10.setEnabled(true);
									JOptionPane.showMessageDialog(null,
											"Scanning has completed. Please Select Folder(s) or File(s) you want to migrate.",
											"Acme Microsoft OneDrive Migration Tool", JOptionPane.INFORMATION_MESSAGE,
											new ImageIcon(MainFrame.class.getResource("/information.png")));
								}
								else
								{
									mf.lblNewLabel_32.setVisible(false);
									mf.btnNewButton_10.setEnabled(true);
									JOptionPane.showMessageDialog(null,
											"Scanning has stopped. Please Select Folder(s) or File(s) you want to migrate.",
											"Acme Microsoft OneDrive Migration Tool", JOptionPane.INFORMATION_MESSAGE,
											new ImageIcon(MainFrame.class.getResource("/information.png")));
								}
								mf.scanningStopeed=false;
								}
								else if (status==true) {
									mf.lblNewLabel_32.setVisible(false);
									mf.btnNewButton_10.setEnabled(true);
									if(mf.scanningStopeed!=true)
									{
									JOptionPane.showMessageDialog(null,
											"Scanning has completed. Please Select a Folder in which you want to migarte your selected data.",
											"Acme Microsoft OneDrive Migration Tool", JOptionPane.INFORMATION_MESSAGE,
											new ImageIcon(MainFrame.class.getResource("/information.png")));
									}
									else
									{
										mf.lblNewLabel_32.setVisible(false);
										mf.btnNewButton_10.setEnabled(true);
										JOptionPane.showMessageDialog(null,
												"Scanning has stopped. Please Select a Folder in which you want to migarte your selected data.",
												"Acme Microsoft OneDrive Migration Tool", JOptionPane.INFORMATION_MESSAGE,
												new ImageIcon(MainFrame.class.getResource("/information.png")));
									}
									mf.scanningStopeed=false;
								}
						}
/**
 * Lists one folder's children through the v2 children endpoint a page at a time, fetches each
 * child's metadata, records the owner's email, builds a node under parentNode and recurses into
 * it, so the recursion is as deep as the folder nesting.
 */
public void listNonRootDirectories(String id, CustomTreeNode parentNode) throws InterruptedException
{
	String childrenResponse;
	// The id parameter is reused for each child below, so the folder's own id is kept here for the
	// page requests.
	String folderId = id;
	String nextPage = null;
	do {
	// Only pageToken, when there is one, goes out with the children request.
	rest.ClearAllQueryParams();
	if (nextPage != null)
		rest.AddQueryParam("pageToken", nextPage);
	//for getting the list of all the sub files(with ID) with in any folder
	childrenResponse = rest.fullRequestNoBody("GET", "/drive/v2/files/" + folderId + "/children");
	
	boolean bContinueLoop = ((rest.get_LastMethodSuccess() == true) && (rest.get_ResponseStatusCode() == 200));
	int pageNumber = 1;
	CkJsonObject json = new CkJsonObject();
	json.Load(childrenResponse);
	// A null nextPageToken ends the do-while after this page.
	nextPage = json.stringOf("nextPageToken");
	int numChildren = json.SizeOfArray("items");
	if (numChildren>0)
	{
	
	String childLink=null;
	for ( int i = 0; i < numChildren && (stop !=true || confirm!=true); i++)
	{
		// Sets the index used by items[i] in the paths below.
		json.put_I(i);
		
		String type = json.stringOf("items[i].kind");
		id = json.stringOf("items[i].id");
		json.stringOf("items[i].selfLink");
		childLink = json.stringOf("items[i].childLink");
		String childId = json.stringOf("items[i].id");
		// Each child takes a separate metadata request, so one folder costs one request per page
		// plus one per child.
		childrenResponse = rest.fullRequestNoBody("GET", "/drive/v2/files/" + childId);
		bContinueLoop = ((rest.get_LastMethodSuccess() == true) && (rest.get_ResponseStatusCode() == 200));
		
		CkJsonObject js= new CkJsonObject();
		js.Load(childrenResponse);
		
		// To get mimeType of the file
		String mimeType;
		mimeType= js.stringOf("mimeType");
		
		// Each child's metadata overwrites GoogleDriveList3.json in the temp path.
		js.WriteFile(b.getTempPath()+File.separator+"GoogleDriveList3.json");
		// For an account name without "@gmail.com", an unshared item with an owner email renames a
		// token file named GoogleDrive.json to <owner email>.json and adopts that email as the
		// account name; any other existing token file only sets confirm.
		if(!mf.nameForGoogleDrive.contains("@gmail.com"))
		{
			// The owner index here is the current child index i.
			if(js.stringOf("owners[i].emailAddress")!=null && js.BoolOf("shared")!=true)
			{
				
				File old = new File(System.getProperty("java.io.tmpdir")+ File.separator+ "Google Drive"+File.separator+mf.nameForGoogleDrive+".json");
				if(old.exists())
				{
					if(((old.getName()).equals("GoogleDrive.json")))
					{
					File newFile = new File(System.getProperty("java.io.tmpdir")+ File.separator+ "Google Drive"+File.separator+js.stringOf("owners[i].emailAddress")+".json");
					boolean success = old.renameTo(newFile);
					if (success) {
						confirm=true;
						mf.nameForGoogleDrive=js.stringOf("owners[i].emailAddress");
				    }
					}
					else
						confirm=true;
				}
			}
		}
		
		
		String url=null;
		Connection conn = null;

		Statement stmt = null;
		// Owner emails are kept in a SQLite file named by the MD5 of "google", under APPDATA on
		// Windows and under Library/Application Support in the user's home on other systems.
		if (js.stringOf("owners[i].emailAddress") != null) try {
				String dbPath;
				if (System.getProperty("os.name").toLowerCase().contains("windows"))
					dbPath = System.getenv("APPDATA") + File.separator + All_Data.messageboxtitle
							+ File.separator + "Google Drive" + File.separator+hashcode("google") + ".sbd";
				else
					dbPath = System.getProperty("user.home") + File.separator + "Library"
							+ File.separator + "Application Support" + File.separator + All_Data.messageboxtitle
							+ File.separator + "Google Drive" + File.separator+hashcode("google") + ".sbd";
				url = "jdbc:sqlite:" + dbPath;
				File f = new File(dbPath);
				// Creates the folders above the database file so the SQLite driver can create the
				// file itself.
				new File(f.getParent()).mkdirs();
				
			// When the file does not exist yet, the table is created and the first email inserted;
			// an error from CREATE TABLE is ignored.
			if (!f.isFile()) {
				conn = DriverManager.getConnection(url);
				String sql = "CREATE TABLE EmailId(MailID varchar(255));";

				stmt = conn.createStatement();
				try {
					stmt.execute(sql);
				} catch (Exception e) {
				}

				 {
					String email=js.stringOf("owners[i].emailAddress").replace("@", "_").replace(".", "");
					PreparedStatement insert = conn.prepareStatement("Insert INTO EmailId(MailID) VALUES(?)");
					insert.setString(1, email);
					
					insert.executeUpdate();
				}
			}else 
				{
				conn = DriverManager.getConnection(url);
				stmt = conn.createStatement();
				String email=js.stringOf("owners[i].emailAddress").replace("@", "_").replace(".", "");
				PreparedStatement select = conn.prepareStatement("SELECT * FROM EmailId WHERE MailID =?");
				select.setString(1, email);

				ResultSet resultSet;
				resultSet = select.executeQuery();
				
				// In an existing database, an email is inserted only if it is not already there,
				// so each owner appears once.
				if (!resultSet.next()) 
				{
					PreparedStatement insert = conn.prepareStatement("Insert INTO EmailId(MailID) VALUES(?)");
					insert.setString(1, email);
					insert.executeUpdate();
					

					 stmt = conn.createStatement();
				}
				
			}
			} catch (SQLException e3) {
			e3.printStackTrace();
		} finally {
			try {
				if (conn != null)
					conn.close();
			} catch (SQLException e4) {
				e4.printStackTrace();
			}
		}
		CustomTreeNode Childnode = null;
		String st = js.stringOf("mimeType"); // to check whether it is folder or not
		// Same folder test and extension rules as in the root listing, but using the v2 title
		// field.
		if (st.contains("folder")) 
		{
			Childnode = new CustomTreeNode(js.stringOf("title"));
				
			 Childnode.filepath=js.stringOf("id");
			 Childnode.mimetype=js.stringOf("mimeType");
			 Childnode.type="folder";
			 Childnode.name = js.stringOf("title");
			
			
		} 
		else
		{
			
			String nameOfFile = js.stringOf("title");
			String typeOfFile = js.stringOf("mimeType");
			if (typeOfFile.contains("application/vnd.google-apps.document")) {
				if (nameOfFile.contains(".doc")) {

					Childnode = new CustomTreeNode(js.stringOf("title"));
					Childnode.name = js.stringOf("title");
				} else {
					Childnode = new CustomTreeNode(js.stringOf("title")+".doc");
					Childnode.name = js.stringOf("title")+".doc";
				}
			}
			 else if (typeOfFile.contains("application/vnd.google-apps.presentation")) {
				if (nameOfFile.contains(".")) {
					Childnode = new CustomTreeNode(js.stringOf("title"));
					Childnode.name = js.stringOf("title");
				} else {
					Childnode = new CustomTreeNode(js.stringOf("title") + ".ppt");
					Childnode.name = js.stringOf("title")+".ppt";
				}
			}
			 else if (typeOfFile.contains("application/vnd.google-apps.spreadsheet")) {
				if (nameOfFile.contains(".")) {
					Childnode = new CustomTreeNode(js.stringOf("title"));
					Childnode.name = js.stringOf("title");
				} else {
					Childnode = new CustomTreeNode(js.stringOf("title")+".xlsx");
					Childnode.name = js.stringOf("title")+".xlsx";
				}
			}
		 	else
		 	{
		 		Childnode = new CustomTreeNode(js.stringOf("title"));
		 	    Childnode.name = js.stringOf("title");
	 		}
			 Childnode.filepath=js.stringOf("id");
			 Childnode.type="file";
			 	Childnode.mimetype=js.stringOf("mimeType");
				
				if( js.stringOf("fileSize")!=null)
				{
				Childnode.fileSize = Long.parseLong(js.stringOf("fileSize"));
				
				}
		}
		// When status is false, the progress labels are updated and the node is attached and given
		// icons here.
		if (status!=true )
		{
			Childnode.filepath=js.stringOf("id");
			 if (Childnode.name == null)
				 Childnode.name = js.stringOf("title");
			 String nodeName = js.stringOf("title");
			 if (js.stringOf("title") != null) 
			 {
			 if (mimeType.contains("folder") != true) {
					
			 scanLayer.setLabel2("File " + js.stringOf("title"));
			}
			else
			{
			scanLayer.setLabel1("Folder : "+ nodeName);
			}
			 }
			
			if (Childnode.name!=null) {
				parentNode.add(Childnode);
				Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
	 			Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
	 			Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
	 			Icon fileIcon = new ImageIcon(MainFrame.class.getResource("/file-2.png"));
	 			 
	 			DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) MainFrame.tree.getCellRenderer();
	 			render.setClosedIcon(close);
	 			render.setOpenIcon(open);
	 			render.setLeafIcon(Ram);
			}
		}
		
		 boolean trashed = js.BoolOf("labels.trashed");// extract whether this folder or file is in trash or not
		if (js.stringOf("title") != null) {
			
			scanLayer.setLabel2("SubFolder : " + js.stringOf("title"));
			
			
		}
		
		// Attaches the child whatever the status, so the destination-folder scan still gets the
		// full tree.
		parentNode.add(Childnode);
		
		// Depth-first: the whole subtree of this child is listed before the next child is fetched.
		listNonRootDirectories(js.stringOf("id"),Childnode);
	}
}
	} while (nextPage != null && (stop !=true || confirm!=true));
}

/**
 * Canonical paths resolve ".." and symbolic links before comparing. The result is true only when
 * the target lies strictly inside the base and is not the base itself. Path.startsWith compares
 * whole name elements, so "/tmp/ab" is not inside "/tmp/a". An IOException gives false, so nothing
 * is written.
 */
private static boolean isInsideFolder(String baseDir, String filePath) {
	try {
		File base = new File(baseDir).getCanonicalFile();
		File target = new File(filePath).getCanonicalFile();
		return !target.equals(base) && target.toPath().startsWith(base.toPath());
	} catch (IOException e) {
		return false;
	}
}

/**
 * Returns the MD5 of the input's bytes in the platform default charset as 32 lowercase hex digits.
 */
public static String hashcode(String input) {

	MessageDigest md=null;
	try {
		md = MessageDigest.getInstance("MD5");
	} catch (NoSuchAlgorithmException e) {
		e.printStackTrace();
	}

	byte[] messageDigest = md.digest(input.getBytes());

	BigInteger no = new BigInteger(1, messageDigest);

	// BigInteger drops leading zero bits, so a digest whose first byte is 0x0a gives 31 digits and
	// gets one "0" added in front.
	String hashtext = no.toString(16);
	while (hashtext.length() < 32) {
		hashtext = "0" + hashtext;
	}

	return hashtext;
}

/**
 * Uses 1024-based units and the largest unit that reaches 1, with two decimals in the default
 * locale: 1536 gives "1.50 KB", 500 gives "500 bytes", and 1073741824 gives "1.00 GB".
 */
public String getSize(long sz) {
	String convertSizeFormat;

	float size_kb = sz / (1024f);
	float size_mb = size_kb / (1024);
	float size_gb = size_mb / (1024);

	if (size_gb >= 1) {
		convertSizeFormat = String.format("%.2f", size_gb) + " GB";
	} else if (size_mb >= 1) {
		convertSizeFormat = String.format("%.2f", size_mb) + " MB";
	} else if (size_kb >= 1) {
		convertSizeFormat = String.format("%.2f", size_kb) + " KB";
	} else {
		convertSizeFormat = sz + " bytes";
	}

	return convertSizeFormat;
}

}
