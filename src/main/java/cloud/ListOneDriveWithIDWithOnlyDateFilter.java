/*
 * Builds a checkbox tree of a OneDrive account's folders and files from Microsoft Graph, shows a
 * scanning dialog while it works, and makes an empty local directory for each drive folder under
 * the temp path. listOneDrive fetches the drive root's children. listNonRootDirectories then goes
 * depth first into every folder with the same CkHttp object and token, and both follow paged
 * results through loadNextPage. The instance fields that listOneDrive sets (frame, dates, mode,
 * home directory, dialog) are read by the other two methods, so listOneDrive must run first. The
 * static stop flag ends the walk early, and listingFailed gathers nested failures into one warning
 * at the end.
 */
package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.DefaultCheckboxTreeCellRenderer;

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

public class ListOneDriveWithIDWithOnlyDateFilter {

	/**
	 * Static, so code holding no instance can end the scan. Each loop checks it before every item,
	 * and listOneDrive clears it on entry.
	 */
	static boolean stop=false;
	/**
	 * Shared tree whose renderer receives the folder and leaf icons. It is replaced by the
	 * caller's tree on each listing.
	 */
	static CheckboxTree tree;
	private DefaultTreeModel treeModel;
	/**
	 * When false, files must pass the date filter and folders are always added. When true, only
	 * folders are added and files never reach the tree.
	 */
	boolean status;
	Scanning2 scanLayer;
	MainFrame mf;
	/**
	 * True as declared, so listOneDrive also requests /me/drives and stops the listing if that
	 * call fails.
	 */
	boolean updateFileName=true;
	Logger logger;
	String endDate;
	String startDate;
	/**
	 * Date-only bounds parsed from startDate and endDate. The time of day is dropped, so the
	 * filter compares whole days.
	 */
	LocalDate startdateCheck;
	LocalDate enddateCheck;
	/**
	 * Local mirror root, tempPath/OneDriveMigration, under which a directory is made for each
	 * drive folder found.
	 */
	File homeDir;
	/**
	 * Set by failures in nested listing or paging, which don't stop the walk. It is read once at
	 * the end to warn that the list may be incomplete.
	 */
	boolean listingFailed;

	/**
	 * Lists the whole drive for the side named in mf.side into the tree, then shows a completion
	 * message. The calling thread is blocked for the full recursive walk. Both date strings must
	 * be full ISO date-times, because parsing them with ISO_DATE_TIME throws on a bare date.
	 */
	public  void listOneDrive(final JFrame parent, final JPanel sourcePanel,final MainFrame frame, CustomTreeNode root1, DefaultTreeModel treeModel1, CheckboxTree tree1, Bean b, boolean status1,Logger logger1, String startDate1, String endDate1) throws InterruptedException {
		// The parent is cast, so it must be the MainFrame. Its side field selects the token, user
		// id and root label used throughout.
		mf=(MainFrame) parent;
		homeDir=new File(b.getTempPath()+File.separator+"OneDriveMigration");
		if(!homeDir.exists())
			homeDir.mkdir();
		this.logger=logger1;
		this.startDate=startDate1;
		this.endDate=endDate1;
		stop=false;
		listingFailed=false;
		System.out.println("Date in one drive start date : "+startDate);
		System.out.println("Date in one drive end date : "+endDate);
		startdateCheck = LocalDate.parse(startDate, DateTimeFormatter.ISO_DATE_TIME);
		enddateCheck = LocalDate.parse(endDate, DateTimeFormatter.ISO_DATE_TIME);
		
		scanLayer=new Scanning2(parent, sourcePanel,frame, b.getService());
		scanLayer.setLocationRelativeTo(parent);
		// The dialog is shown from its own thread so this method can go on to the blocking
		// requests that follow.
		Thread th=new Thread(new Runnable() {
			
            @Override
            public void run() {
               
        		scanLayer.setVisible(true);
            }
        });
		th.start();
		System.out.println("here");
		tree=tree1;
		treeModel=treeModel1;		
		status=status1;
		CustomTreeNode root = null;
		// The label shows the mail id, or the account name when no mail id is known.
		if(mf.side.equals("source"))
		{
			if(OneDriveCredentials.sourceMailId==null)
			{
				 root = new CustomTreeNode("<html> <b>One Drive (" + OneDriveCredentials.sourceName + ")");
			}
			else
			{
				 root = new CustomTreeNode("<html> <b>One Drive (" + OneDriveCredentials.sourceMailId + ")");
			}
		}
		else if(mf.side.equals("destination"))
		{
			if(OneDriveCredentials.destinationMailId==null)
			{
				 root = new CustomTreeNode("<html> <b>One Drive (" + OneDriveCredentials.destinationName + ")");
			}
			else
			{
				 root = new CustomTreeNode("<html> <b>One Drive (" + OneDriveCredentials.destinationMailId + ")");
			}
		}
		
		
		treeModel.setRoot(root);


		CkHttp http = new CkHttp();
		System.out.println("before error : " + mf.side);
		String resp = null;
		// Each side uses its own token and user id. Only the first page of root children comes
		// back here.
		if (mf.side.equals("source")) {
			http.put_AuthToken(b.getoTokenSource());
			System.out.println("Source token : " + (b.getoTokenSource() != null ? "[set]" : "null"));
			resp = http
					.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.sourceUserId + "/drive/root/children");
		} else if (mf.side.equals("destination")) {
			http.put_AuthToken(b.getoTokenDestination());
			resp = http
					.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.destinationUserId + "/drive/root/children");

		}

		// A transport failure is handled by closing the dialog, running authentication again and
		// calling the side's list method anew. This call then returns without touching the tree
		// further.
		if (!http.get_LastMethodSuccess()) {

			scanLayer.dispose();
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

		
		CkJsonObject json = new CkJsonObject();
		json.put_EmitCompact(false);
		json.Load(resp);
		// The saved copy holds only this first page, because later pages are loaded into the same
		// object after it is written.
		json.WriteFile(b.getTempPath() + File.separator + "OneDriveList.json");

		if(updateFileName)
		{
			System.out.println("Second condition executing");
			CkHttp http1 = new CkHttp();
			if(mf.side.equals("source"))
			{
				http1.put_AuthToken(b.getoTokenSource());
			}
			else if(mf.side.equals("destination"))
			{
				http1.put_AuthToken(b.getoTokenDestination());
			}
			
			String resp1 = http1
					.quickGetStr("https://graph.microsoft.com/v1.0/me/drives");			
			
			if (!http1.get_LastMethodSuccess()) {
				System.out.println(http1.lastErrorText());
				scanLayer.dispose();
				return;
			}
			
			CkJsonObject json1 = new CkJsonObject();
			json1.put_EmitCompact(false);
			json1.Load(resp1);
		}
		

		// This is checked after the file is written, so a non-200 error body is still saved to
		// OneDriveList.json before the listing is given up.
		if (http.get_LastStatus() != 200) {

			System.out.println(json.emit());
			System.out.println("Response status = " + http.get_LastStatus());
			scanLayer.dispose();
			return;
		}

		int numItems = json.SizeOfArray("value");		
		String s = "/";
		for (int i = 0; i < numItems; i++) {
			if (stop) {
				break;
			}
			// Sets the index that Chilkat substitutes for i in the value[i] paths below.
			json.put_I(i);			
			CustomTreeNode Childnode = new CustomTreeNode(json.stringOf("value[i].name"));
			System.out.println("name : " + json.stringOf("value[i].name") + " id: " + json.stringOf("value[i].id"));
			if (json.HasMember("value[i].folder")) {

				Childnode.filepath = json.stringOf("value[i].id");
				Childnode.name = json.stringOf("value[i].name");
				Childnode.type = "folder";
				String valueOfPath=json.stringOf("value[i].parentReference.path");				
				// parentReference.path starts with the 12-character prefix /drive/root:. For
				// /drive/root:/Docs/Work the length is 22, and substring(13) gives Docs/Work. A
				// path of just the prefix means the item sits at the root, so its folder is made
				// directly under homeDir.
				if(valueOfPath.length()>12)
				{
					Childnode.pathOfFile=valueOfPath.substring(13,valueOfPath.length());
					File createFolder=new File(homeDir.getPath()+File.separator+Childnode.pathOfFile.trim()+File.separator+Childnode.name.trim());
					if(!createFolder.exists())
					{
						// mkdir makes one level only. It works because each folder is created here
						// before listNonRootDirectories goes into it, so a child's parent
						// directory already exists.
						createFolder.mkdir();
					}
				}	
				else
				{
					File createFolder=new File(homeDir.getPath()+File.separator+Childnode.name.trim());
					if(!createFolder.exists())
					{
						createFolder.mkdir();
					}
				}
				
			} else {
				Childnode.filepath = json.stringOf("value[i].id");
				Childnode.name = json.stringOf("value[i].name");
				Childnode.type = "file";
				// Files must carry a numeric size string, since parseLong throws on anything else.
				Childnode.fileSize=Long.parseLong(json.stringOf("value[i].size"));
				String valueOfPath1=json.stringOf("value[i].parentReference.path");
				String valueOfPath=valueOfPath1.replaceAll("%20", " ");
				if(valueOfPath.length()>12)
				{
					Childnode.pathOfFile=valueOfPath.substring(13,valueOfPath.length());
				}
				else
				{
					Childnode.pathOfFile="rootFile"; //means in /drive/root/
				}
				
			}
			if (!status) {
				if (!json.HasMember("value[i].folder")) {
					LocalDate filedateCheck = LocalDate.parse(json.stringOf("value[i].createdDateTime"), DateTimeFormatter.ISO_DATE_TIME);
					// By Java precedence this reads as (start <= created && end > created) || end
					// == created, comparing whole days. A file made on the end day is therefore
					// kept.
					if (((startdateCheck.compareTo(filedateCheck) < 0) || (startdateCheck.isEqual(filedateCheck)))
							&& (enddateCheck.compareTo(filedateCheck) > 0) || (enddateCheck.isEqual(filedateCheck))) {
						scanLayer.setLabel1("Scanning \\ ");
						scanLayer.setLabel2(json.stringOf("value[i].name"));

						root.add(Childnode);
						Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
						Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
						Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
						// The icons are set again on the renderer for each node added. The cast
						// requires the tree to use a DefaultCheckboxTreeCellRenderer.
						DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();
						render.setClosedIcon(close);
						render.setOpenIcon(open);
						render.setLeafIcon(Ram);
					}

				}

				else {
					scanLayer.setLabel1("Scanning Folder " + json.stringOf("value[i].name"));

					root.add(Childnode);
					Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
					Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
					Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
					DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();
					render.setClosedIcon(close);
					render.setOpenIcon(open);
					render.setLeafIcon(Ram);

				}
			}
			
			if (json.HasMember("value[i].folder")) {

				if (status) {
					
					if(json.stringOf("value[i].name")!=null)
					{
						scanLayer.setLabel1("Scanning Folder " + json.stringOf("value[i].name"));
					}
					
					root.add(Childnode);
					Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
					Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
					Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
					DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();
					render.setClosedIcon(close);
					render.setOpenIcon(open);
					render.setLeafIcon(Ram);
					// In folder-only mode the root level reloads the model after each folder, so
					// the folder appears while its subtree is still being walked.
					treeModel.reload();
					tree.expandAll();					
				}
				// Every folder is walked, depth first, before the next sibling on this page is
				// read.
				listNonRootDirectories(http, Childnode);
			}
			// On a page's last item, the next page replaces json in place. Setting i to -1
			// restarts the loop at 0 after the increment, and numItems is read again for the new
			// page.
			if (!stop && i == numItems - 1 && loadNextPage(http, json)) {
				numItems = json.SizeOfArray("value");
				i = -1;
			}
		}
		// Reloads once more so nodes added during the recursive walk show up, then closes the
		// dialog.
		treeModel.reload();
		tree.expandAll();
		scanLayer.dispose();
		// scanningStopeed suppresses both dialogs when the scan was stopped. It is then cleared
		// for the next listing.
		if (listingFailed && !mf.scanningStopeed) {
			JOptionPane.showMessageDialog(mf, "Some folders could not be listed, so the list may be incomplete.",
					"Cloud Drive Transfer Utility", JOptionPane.WARNING_MESSAGE);
		}
		if (!status) {
			if (!mf.scanningStopeed) {
				JOptionPane.showMessageDialog(mf,
						"Scanning Completed. Please Select Folder(s) or File(s) you want to migrate.",
						"Cloud Drive Transfer Utility", JOptionPane.INFORMATION_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));
			}
			mf.scanningStopeed = false;

		} else if (status) {
			if (!mf.scanningStopeed) {
				JOptionPane.showMessageDialog(mf, "Scanning completed. Please Select a Folder where you want to migarte.",
						"Cloud Drive Transfer Utility", JOptionPane.INFORMATION_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));
			}
			mf.scanningStopeed = false;
		}
	}

	/**
	 * Lists one folder's children into root, looking the folder up by its item id in root.filepath
	 * and reusing the http object and token set up by listOneDrive. Unlike the root request, a
	 * failure here only marks listingFailed and returns, so the walk goes on with the sibling
	 * folders.
	 */
	public void listNonRootDirectories(CkHttp http, CustomTreeNode root) throws InterruptedException {
		String resp = null;
		if (mf.side.equals("source")) {
			resp = http
					.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.sourceUserId + "/drive/items/" + root.filepath + "/children");
		} else if (mf.side.equals("destination")) {
			resp = http
					.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.destinationUserId + "/drive/items/" + root.filepath + "/children");
		}

		if (!http.get_LastMethodSuccess()) {
			
			System.out.println(http.lastErrorText());
			listingFailed = true;
			return;
		}

		CkJsonObject json = new CkJsonObject();
		json.put_EmitCompact(false);
		json.Load(resp);
		if (http.get_LastStatus() != 200) {

			listingFailed = true;
			System.out.println(json.emit());
			System.out.println("Response status = " + http.get_LastStatus());
			return;
		}

		int numItems = json.SizeOfArray("value");
		// The per-item steps match the root loop. The difference is that nodes attach to the
		// folder passed in, and the model is never reloaded here.
		for (int i = 0; i < numItems; i++) {
			if (stop) {
				break;
			}
			json.put_I(i);			
			CustomTreeNode childnode = new CustomTreeNode(json.stringOf("value[i].name"));
			System.out.println("non root name : " + json.stringOf("value[i].name") + " id: " + json.stringOf("value[i].id"));
			if (json.HasMember("value[i].folder")) {

				childnode.filepath = json.stringOf("value[i].id");
				childnode.name = json.stringOf("value[i].name");
				childnode.type = "folder";	
				String valueOfPath=json.stringOf("value[i].parentReference.path");
				if(valueOfPath.length()>12)
				{
					
					childnode.pathOfFile=valueOfPath.substring(13,valueOfPath.length());
					// Here %20 in the parent path becomes a space before the mirror folder is
					// made.
					File createFolder=new File(homeDir.getPath()+File.separator+childnode.pathOfFile.replaceAll("%20", " ")+File.separator+childnode.name.trim());
					if(!createFolder.exists())
					{
						boolean done=createFolder.mkdir();
						if(!done)
						{
							// A failed mkdir is only logged. The folder's children are still
							// listed and added to the tree.
							logger.warning("did not Create folder : "+childnode.name+" Parent : "+root.name+" lenght : "+childnode.name.length());
							logger.warning("did not Create folder : "+childnode.name+" Path : "+homeDir.getPath()+File.separator+childnode.pathOfFile.trim()+File.separator+childnode.name.trim());
						}
					}
				}	
				else
				{

					File createFolder=new File(homeDir.getPath()+File.separator+(childnode.name.replaceAll("%20"," ")));
					if(!createFolder.exists())
					{
						boolean done=createFolder.mkdir();
						
						if(!done)
						{
							logger.warning("did not Create folder : "+childnode.name+" Parent : "+root.name+" lenght : "+childnode.name.length());
							logger.warning("did not Create folder : "+childnode.name+" Path : "+homeDir.getPath()+File.separator+childnode.pathOfFile.trim()+File.separator+childnode.name.trim());
						}
					}
				}
			} else {
				childnode.filepath = json.stringOf("value[i].id");
				childnode.name = json.stringOf("value[i].name");
				childnode.type = "file";
				childnode.fileSize=Long.parseLong(json.stringOf("value[i].size"));
				String valueOfPath1=json.stringOf("value[i].parentReference.path").toString();
				// %20 becomes a space so pathOfFile holds a readable relative folder, or rootFile
				// for items at the drive root.
				String valueOfPath = valueOfPath1.replaceAll("%20", " ");
				if(valueOfPath.length()>12)
				{
					childnode.pathOfFile=valueOfPath.substring(13,valueOfPath.length());
				}
				else
				{
					childnode.pathOfFile="rootFile"; //means in /drive/root/
				}
				
				
			}
			
			// This uses the same mode rules and date filter as the root listing. listOneDrive
			// reloads the tree once when the whole walk ends.
			if (!status) {
				if (!json.HasMember("value[i].folder")) {
					LocalDate filedateCheck = LocalDate.parse(json.stringOf("value[i].createdDateTime"), DateTimeFormatter.ISO_DATE_TIME);
					if (((startdateCheck.compareTo(filedateCheck) < 0) || (startdateCheck.isEqual(filedateCheck)))
							&& (enddateCheck.compareTo(filedateCheck) > 0) || (enddateCheck.isEqual(filedateCheck))) {
						scanLayer.setLabel1("Scanning \\ ");
						scanLayer.setLabel2(json.stringOf("value[i].name"));

						root.add(childnode);
						Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
						Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
						Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
						DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();
						render.setClosedIcon(close);
						render.setOpenIcon(open);
						render.setLeafIcon(Ram);
					}

				}

				else {
					scanLayer.setLabel1("Scanning Folder " + json.stringOf("value[i].name"));

					root.add(childnode);
					Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
					Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
					Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
					DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();
					render.setClosedIcon(close);
					render.setOpenIcon(open);
					render.setLeafIcon(Ram);

				}
			}
			
			if (json.HasMember("value[i].folder")) {

				if (status) {
					
					if(json.stringOf("value[i].name")!=null)
					{
						scanLayer.setLabel1("Scanning Folder " + json.stringOf("value[i].name"));
					}
					
					root.add(childnode);
					Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
					Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
					Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
					DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();
					render.setClosedIcon(close);
					render.setOpenIcon(open);
					render.setLeafIcon(Ram);
					
				}				
				// Goes one level deeper with the same http object, so every nested request carries
				// the token set at the start.
				listNonRootDirectories(http, childnode);
			}
			
			// Paging works as at the root, and the next page is read before control returns to the
			// parent folder's loop.
			if (!stop && i == numItems - 1 && loadNextPage(http, json)) {
				numItems = json.SizeOfArray("value");
				i = -1;
			}

		}

		

	}

	private boolean loadNextPage(CkHttp http, CkJsonObject json) {
		if (!json.HasMember("\"@odata.nextLink\"")) {
			return false;
		}
		String resp = http.quickGetStr(json.stringOf("\"@odata.nextLink\""));
		// A failed or non-200 page leaves json unchanged and sets listingFailed. The caller's loop
		// then ends on the page it already has.
		if (!http.get_LastMethodSuccess() || http.get_LastStatus() != 200) {
			System.out.println(http.lastErrorText());
			listingFailed = true;
			return false;
		}
		return json.Load(resp);
	}
}
