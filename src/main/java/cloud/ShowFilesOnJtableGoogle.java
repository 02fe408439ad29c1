/*
 * Lists a Google Drive item in a Swing table through the Drive v2 REST API, using Chilkat with an
 * access token read from a saved token file. listGoogleDrive connects, fetches the item's
 * metadata, and adds one row if the item is a file. If it is a folder, listNonRootDirectories
 * walks the folder depth-first through every page of children, fetching each child's metadata,
 * recursing into subfolders and adding a row per file via onTable. The rest connection and
 * resultTable are set only in listGoogleDrive, so it must run before the other two methods.
 */
package cloud;

import com.chilkatsoft.CkAuthGoogle;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkRest;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

public class ShowFilesOnJtableGoogle {
	boolean stop;
	static CheckboxTree tree;
	private DefaultTreeModel treeModel;
	private CustomTreeNode root;
	String access_token;
	CkAuthGoogle gAuth;
	CkRest rest;
	private JTable resultTable;
	String id;
	Bean b;
	JTable table;
	String type;
	MainFrame mf;

	/**
	 * Only stores its arguments; f must be a MainFrame. The connection and the table used for
	 * listing are set up later, in listGoogleDrive.
	 */
	public ShowFilesOnJtableGoogle(JFrame f, String id2,
			Bean b, JTable table2, String type) {
		id = id2;
		this.b = b;
		this.table = table2;
		this.type = type;
		this.mf = (MainFrame) f;

	}

	public void listGoogleDrive() throws InterruptedException {
		System.out.println("here.......................");
		System.out.println("token " + b.getgToken());

		// The token file is named after mf.nameForGoogleDrive and sits in a "Google Drive" folder
		// under the system temp directory.
		CkJsonObject tokenJson = new CkJsonObject();
		tokenJson.LoadFile(System.getProperty("java.io.tmpdir")
				+ File.separator + "Google Drive" + File.separator
				+ mf.nameForGoogleDrive + ".json");

		access_token = tokenJson.stringOf("access_token");

		System.out.println(tokenJson.stringOf("access_token"));

		resultTable = table;

		gAuth = new CkAuthGoogle();
		gAuth.put_AccessToken(tokenJson.stringOf("access_token"));

		rest = new CkRest();
		boolean success = true;

		boolean bAutoReconnect = true;
		// Connects on port 443 with TLS. Auto-reconnect lets the later requests on this rest
		// object reopen the connection if it has dropped.
		success = rest.Connect("www.googleapis.com", 443, true, bAutoReconnect);

		rest.SetAuthGoogle(gAuth);
		CkJsonObject json = new CkJsonObject();
		String jsonResponse = rest.fullRequestNoBody("GET", "/drive/v2/files/"
				+ id);
		int pageNumber = 1;
		boolean bContinueLoop = rest.get_LastMethodSuccess()
				&& rest.get_ResponseStatusCode() == 200;

		int i = 0;

		String s = "/";

		
		json.Load(jsonResponse);
		System.out.println("=============================dataaaaaaaaaa======here  :" + json.emit());
		String str = json.stringOf("mimeType");

		// A mimeType containing "folder" starts the recursive listing. Any other type adds one
		// row, and a response with no mimeType adds nothing.
		if (str != null) {
			

			if (str.contains("folder")) {
				System.out.println("It is folder.");
				
				listNonRootDirectories(id);
			}
			else {

				String title = json.stringOf("title");
 
				System.out.println("==========================sizecheck=================" + json.stringOf("fileSize"));
				long size;
				
				// A missing fileSize becomes -1, which onTable shows as "Unknown".
				if(json.stringOf("fileSize") == null)
					size = -1;
				
				else
					size = Long.parseLong(json.stringOf("fileSize"));

				onTable(id, title, size, str);
			}

		}

		
	}

	private void onTable(String id, String title, long size, String fileMimeType) {
		System.out.println("size of file : " + size);
		
		// A fresh array is built for each row. Column 0 holds the Drive id, not a row number.
		Object data[] = new Object[4];
		DefaultTableModel mode = (DefaultTableModel) resultTable.getModel();

		data[0] = id;
		data[1] = title;

		if(size == -1)
			data[2] = "Unknown";
		
		else {
		
			// Float division keeps the fraction, so 1536 bytes shows as 1.50 KB.
			float size_kb = size / 1024f;
			float size_mb = size_kb / 1024;
			float size_gb = size_mb / 1024;

	
			if (size_gb >= 1) {
				data[2] = String.format("%.3f", size_gb) + " GB";
			}
	
			else if (size_mb >= 1) {
				data[2] = String.format("%.2f", size_mb) + " MB";
			}
	
			else if (size_kb >= 1) {
				data[2] = String.format("%.2f", size_kb) + " KB";
			}
	
			else {
	
				data[2] = size + " bytes";
			}
		}

		data[3] = fileMimeType;

		mode.addRow(data);
	}

	public void callForFolder() {


		
	}
	
	public void listNonRootDirectories(String id) throws InterruptedException {

		System.out.println("List Non Root Directories ======================================");
		System.out.println(id);
		String folderId = id;
		String pageToken = null;
		do {
		// The page token is added only for the listing request and cleared right after it. This
		// keeps it off the per-child metadata requests and the nested calls, which all share rest.
		if (pageToken != null)
			rest.AddQueryParam("pageToken", pageToken);
		String childResponse = rest.fullRequestNoBody("GET",
				"/drive/v2/files/" + folderId + "/children");
		rest.ClearAllQueryParams();
		boolean bContinueLoop = rest.get_LastMethodSuccess()
				&& rest.get_ResponseStatusCode() == 200;
		int pageNumber = 1;
		
		CkJsonObject json = new CkJsonObject();
				
				System.out.println(bContinueLoop);
				json.Load(childResponse);

				int count_i = json.SizeOfArray("items");

				System.out.println("size =============================  " + count_i);
				

				// Directory iteration
			
				if (count_i > 0) {

					String childLink = null;

					// Each child is fetched again for its full metadata. Subfolders are listed by
					// recursion before the next sibling is processed, and files become rows.
					for (int i = 0; i < count_i; i++) {
						json.put_I(i);

						String kind = json.stringOf("items[i].kind");
						id = json.stringOf("items[i].id");
						String selfLink = json.stringOf("items[i].selfLink");
						childLink = json.stringOf("items[i].childLink");

						String childId = json.stringOf("items[i].id");
						childResponse = rest.fullRequestNoBody("GET",
								"/drive/v2/files/" + childId);
						bContinueLoop = rest.get_LastMethodSuccess()
								&& rest.get_ResponseStatusCode() == 200;

						CkJsonObject js = new CkJsonObject();
						js.Load(childResponse);
						
						String mimeType = js.stringOf("mimeType");
						
						js.WriteFile(b.getTempPath() + File.separator + "GoogleDriveList3.json");
						if(mimeType != null && mimeType.contains("folder")) {
							listNonRootDirectories(js.stringOf("id"));
						} else if (mimeType != null) {
							String fileSize = js.stringOf("fileSize");
							onTable(childId, js.stringOf("title"),
									fileSize == null ? -1 : Long.parseLong(fileSize), mimeType);
						}
					}
				} else {

					// The dialog also appears for empty subfolders reached by recursion, unless
					// the frame marks this listing as a destination.
					if(mf.isItDestination == false)
					JOptionPane.showMessageDialog(mf, "Empty Folder.","Nimbus Transfer Suite", JOptionPane.ERROR_MESSAGE,new ImageIcon(MainFrame.class.getResource("/information.png")));
				}
		// json is local to this call, so the nested listings can't overwrite the token read here.
		// A null token ends the paging.
		pageToken = json.stringOf("nextPageToken");
		} while (pageToken != null);
	}

}
