/*
 * Builds a Swing checkbox tree that mirrors a OneDrive folder hierarchy, read through Microsoft
 * Graph with Chilkat HTTP and JSON objects. listOneDrive shows a progress dialog on its own thread
 * and chooses the token by the frame's side. It then loads the root drive's children and hands
 * each folder to listNonRootDirectories, which recurses depth-first and follows @odata.nextLink
 * paging. Both methods read the tree, model, root, status and dialog fields, so listOneDrive must
 * set them before any recursion. The stop flag is checked in every loop.
 */
package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.DefaultCheckboxTreeCellRenderer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ListOneDrive {
	
	/**
	 * Read by each listing loop; once true, remaining items and pages are skipped and the
	 * recursion unwinds.
	 */
	boolean stop;
	/**
	 * Static, so every instance shares the last tree passed to listOneDrive.
	 */
	static CheckboxTree tree;
	private DefaultTreeModel treeModel;
	
	private DefaultMutableTreeNode root ;
	/**
	 * When false, files and folders both become nodes; when true, only folders are added, but
	 * files still update the dialog labels.
	 */
	boolean status;
	Scanning2 scanLayer;
	MainFrame mf;
	/**
	 * Starts true and is not changed here, so the extra drives request below runs on each call.
	 */
	boolean updateFileName = true;
	
	
	
	/**
	 * Entry point: fills rootNode with the top-level items and recurses into folders, reusing the
	 * same authenticated CkHttp for every nested request.
	 */
	public void listOneDrive(JFrame parent,final JPanel sourcePanel,final MainFrame frame,DefaultMutableTreeNode rootNode,DefaultTreeModel newTreeModel,CheckboxTree newTree,final Bean bean,boolean newStatus) throws InterruptedException {
		mf = (MainFrame) parent;	
		
		///////////// Show Layer /////////////////////////
        scanLayer = new Scanning2(parent, sourcePanel, frame, bean.getService());
        scanLayer.setLocationRelativeTo(parent);
		// setVisible runs on a separate thread so this method can keep scanning while the dialog
		// is open.
		Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                scanLayer.setVisible(true);
            }
        });
        th.start();
		////////////////////////////////////////////////////
        
        /// Getting Var from parent ///
        tree = newTree;
        treeModel = newTreeModel;
        root = rootNode;   
        status =newStatus;
        ///////////////////////////////////////////
		
		CkHttp http = new CkHttp();
		
		// The token follows the frame's side; if side is neither value, no token is set and the
		// request below fails.
		if (mf.side.equals("source")) {
			http.put_AuthToken(bean.getoTokenSource()); 
		}
		else if  (mf.side.equals("destination")){
			http.put_AuthToken(bean.getoTokenDestination()); 
		}
		
		// Get the authenticated users's root drive:
		String resp = http.quickGetStr("https://graph.microsoft.com/v1.0/me/drive/root/children");
		 
		// On failure it re-authenticates and relists through the frame. Execution still falls
		// through to parse resp, and the status check further down then decides whether to stop.
		if (http.get_LastMethodSuccess() != true) {
		    
			OneDriveAuth oneDriveAuth = new OneDriveAuth();
			oneDriveAuth.auth(mf,"","",bean,sourcePanel);
			
			if (mf.side.equals("source")) {
				mf.list1();
			}
			else if  (mf.side.equals("destination")){
				mf.list2();
			}
			System.out.println(http.lastErrorText());
	    }
		
		CkJsonObject json = new CkJsonObject();
		json.put_EmitCompact(false);
		json.Load(resp);
		
		// A failed /me/drives request hides the dialog and returns before any node is added.
		if(updateFileName) {
			
			CkHttp http2 = new CkHttp();
			
			if (mf.side.equals("source")) {
				http2.put_AuthToken(bean.getoTokenSource()); 
			}
			else if  (mf.side.equals("destination")){
				http2.put_AuthToken(bean.getoTokenDestination()); 
			}
			
			// Get the authenticated user's drives:
			String resp2 = http2.quickGetStr("https://graph.microsoft.com/v1.0/me/drives");
			
						
			if (http2.get_LastMethodSuccess() != true) {

				System.out.println(http2.lastErrorText());
				scanLayer.setVisible(false);
				return;
			}

			CkJsonObject json2 = new CkJsonObject();
			json2.put_EmitCompact(false);
			json2.Load(resp2);

			
		}
		
		// When a Graph API call results in an error, the response body typically contains information about the error. 
		if (http.get_LastStatus() != 200) {
			scanLayer.setVisible(false);
			return;
		}

		int numItems = json.SizeOfArray("value");
		// Joined with the folder name to form the item path, e.g. "Docs" becomes "/Docs" for the
		// root:{path}:/children URL.
		String pathPrefix = "/";
		for (int i = 0; i < numItems && !stop; i++) {
		    // Sets the index that the "i" in "value[i]" paths resolves to.
		    json.put_I(i);
	    	DefaultMutableTreeNode Childnode =new DefaultMutableTreeNode(json.stringOf("value[i].name"));
	    	
	    	if (!status) {
	    	
		    	if (json.HasMember("value[i].folder")) {
		    		
		    		scanLayer.setLabel1("Scanning Folder " + json.stringOf("value[i].name"));
		    	}
		    	else {
		    		scanLayer.setLabel1("Scanning \\ ") ;
		    		scanLayer.setLabel2(json.stringOf("value[i].name"));
		    	}
		    	
		    	root.add(Childnode);
		    	Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
				Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
				Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
				
				  // The same three icons are applied again for each added item; the renderer is
				  // shared by the whole tree.
				  DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer)tree.getCellRenderer();
				  render.setClosedIcon(close);
				  render.setOpenIcon(open);
				  render.setLeafIcon(Ram);
	    	}
		    // Folders are always recursed into, whatever status is. The child node has already
		    // been added in one of the two branches, so nested items attach under a node that is
		    // in the tree.
		    if (json.HasMember("value[i].folder") ) {
		    	if (status)  {
		    		scanLayer.setLabel1("Scanning Folder " + json.stringOf("value[i].name"));
		    		root.add(Childnode);
		    		Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
					Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
					Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
					
					  DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer)tree.getCellRenderer();
					  render.setClosedIcon(close);
					  render.setOpenIcon(open);
					  render.setLeafIcon(Ram);
					  
		    		// Reloading and expanding after each folder lets the tree grow visibly during
		    		// the scan.
		    		treeModel.reload();
				  	tree.expandAll();
		    	}
		    	
		    	listNonRootDirectories(http,pathPrefix + json.stringOf("value[i].name"),Childnode);
		    }
		}
		// Also reached when stop cuts the loop short, so the dialog always closes on this path.
		scanLayer.setVisible(false);
		
		
	}

	/**
	 * Pages through the children of "/lots-of-files" 50 at a time and only prints names; it adds
	 * no nodes and uses neither the path nor the root argument.
	 */
	public void listLargeDirectories(CkHttp http,String path, DefaultMutableTreeNode root) {
		http = new CkHttp();
		http.put_AuthToken("MICROSOFT_GRAPH_ACCESS_TOKEN");

		// Create a relative URI to indicate where we're going:
		http.SetUrlVar("item_path","/lots-of-files");

		CkJsonObject json = new CkJsonObject();
		json.put_EmitCompact(false);
		boolean bGetMore = true;
		String nextLink = "https://graph.microsoft.com/v1.0/me/drive/root:{$item_path}:/children?$top=50";
		while ((bGetMore == true)&& !stop) {
		    String resp = http.quickGetStr(nextLink);
		    if (http.get_LastMethodSuccess() != true) {
		        System.out.println(http.lastErrorText());
		        return;
		    }

		    json.Load(resp);
		    if (http.get_LastStatus() != 200) {
		        System.out.println(json.emit());
		        System.out.println("Response status = " + http.get_LastStatus());
		        return;
		    }

		    int numItems = json.SizeOfArray("value");

		    for (int i = 0; i < numItems && !stop; i++) {
		        json.put_I(i);
		        System.out.println("name: " + json.stringOf("value[i].name"));
		    }

		    // If next link is present then process it.
		    if (json.HasMember("\"@odata.nextLink\"") == true) {
		        nextLink = json.stringOf("\"@odata.nextLink\"");
		        System.out.println("nextLink: " + nextLink);
		    }
		    // else we've processed all the files present in folder
		    else
		        bGetMore = false;
		}
	}

	/**
	 * Recursive step: lists the children of path under root and calls itself for each subfolder,
	 * with the same status-driven node rules as listOneDrive.
	 */
	public void listNonRootDirectories(CkHttp http,String path, DefaultMutableTreeNode root) throws InterruptedException {
		// Rebinds the template variable on the shared http. A nested call overwrites it, but this
		// level's page has already been fetched by then.
		http.SetUrlVar("item_path",path);
		
		
	    String url = "https://graph.microsoft.com/v1.0/me/drive/root:{$item_path}:/children";
	    while (url != null && !stop) {
	    String resp = http.quickGetStr(url);
	    if (http.get_LastMethodSuccess() != true) {
	        System.out.println(http.lastErrorText());
	        return;
	    }
	    
	    CkJsonObject json = new CkJsonObject();
		json.put_EmitCompact(false);
	    json.Load(resp);
	    if (http.get_LastStatus() != 200) {
	        System.out.println(json.emit());
	        System.out.println("Response status = " + http.get_LastStatus());
	        return;
	    }

	    int numItems = json.SizeOfArray("value");

	    for (int i = 0; i < numItems && !stop; i++) {
	        json.put_I(i);
	        // Created for every item, but only attached to the tree as the status rules allow.
	        DefaultMutableTreeNode childnode = new DefaultMutableTreeNode(json.stringOf("value[i].name"));
	        System.out.println("non root name : " + json.stringOf("value[i].name") + " id: " + json.stringOf("value[i].id"));
	        if (!status) {
		    	if (json.HasMember("value[i].folder")) {
		    		scanLayer.setLabel1("Scanning Folder " + json.stringOf("value[i].name"));
		    	}
		    	else {
		    	scanLayer.setLabel1("Scanning \\ ");
		    	scanLayer.setLabel2(json.stringOf("value[i].name"));
		    	
		    	}
		    	
		    	
		    	root.add(childnode);
		    	
		    	Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
				Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
				Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
				
				  DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer)tree.getCellRenderer();
				  render.setClosedIcon(close);
				  render.setOpenIcon(open);
				  render.setLeafIcon(Ram);
			    	
				  treeModel.reload();
				  tree.expandAll();
	    	}
	        if (json.HasMember("value[i].folder") ) {
	        	if (status)  {
	        		scanLayer.setLabel1("Scanning Folder " + json.stringOf("value[i].name"));
	        		root.add(childnode);
	        		Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
					Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
					Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
					
					  DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer)tree.getCellRenderer();
					  render.setClosedIcon(close);
					  render.setOpenIcon(open);
					  render.setLeafIcon(Ram);
					  
	        		treeModel.reload();
				  	tree.expandAll();
	        	}
	        	// Recurse into the subfolder
	        	listNonRootDirectories(http,path +"/"+json.stringOf("value[i].name"),childnode);
	        }
	    }
	    // The absolute nextLink replaces the template URL for the next page; without it url
	    // becomes null and the loop ends.
	    url = json.HasMember("\"@odata.nextLink\"") ? json.stringOf("\"@odata.nextLink\"") : null;
	    }

	}
	

}
