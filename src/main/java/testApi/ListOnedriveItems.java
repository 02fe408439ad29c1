package testApi;

import branding.All_Data;

import cloud.CheckInternetConnection;
import cloud.CustomTreeNodeOneDriveMS;
import cloud.MainFrame;
import cloud.Scanning4;
import cloud.ShowFilesPropertiesOneDrive;
import cloud.ShowFolderPanel;

import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.models.Drive;
import com.microsoft.graph.models.DriveItem;
import com.microsoft.graph.models.Quota;
import com.microsoft.graph.requests.DriveItemCollectionPage;
import com.microsoft.graph.requests.GraphServiceClient;

import java.awt.CardLayout;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Builds a JTree of a OneDrive user's items, using either the source or the destination Graph
 * client, and shows progress in the ShowFolderPanel panel.
 */
public class ListOnedriveItems implements ListItem {
	Logger logger;
	DefaultTreeModel treemodel;
	Scanning4 showList;
	public static MainFrame mfObj;
	/**
	 * setTreeModel must be called before listItems; with no model, the first setRoot call throws
	 * and the outer catch resets the wizard.
	 */
	public ListOnedriveItems(Logger logger){
		this.logger=logger;
		showList=ShowFolderPanel.getPanel();
	}
	
	@Override
	public void listItems() {
		try{
			// itsSource chooses which account is listed: the source drive here, the destination
			// drive in the else branch.
			if(MicrosoftApiTestOneDrive.itsSource){
				// The HTML wrapper makes the JTree render the user id in bold.
				CustomTreeNodeOneDriveMS rootOfTree=new CustomTreeNodeOneDriveMS("<html><b>" + MicrosoftApiTestOneDrive.sourceId + "<b></html>");
				rootOfTree.rootOfTreeValue=true;
				treemodel.setRoot(rootOfTree);
				treemodel.reload();

				Drive d=MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId).drive().buildRequest().get();

				Quota qa=d.quota;
				try{
					// These static fields are read by ShowFilesPropertiesOneDrive, so they must be
					// set before it is built and shown.
					ShowFilesPropertiesOneDrive.idName=MicrosoftApiTestOneDrive.userMail;
					ShowFilesPropertiesOneDrive.reaminingSize=qa.remaining;
					ShowFilesPropertiesOneDrive.totalsize=qa.total;
					ShowFilesPropertiesOneDrive.usedSize=qa.used;
					ShowFilesPropertiesOneDrive.stateValue=qa.state;
					ShowFilesPropertiesOneDrive showListObject=new ShowFilesPropertiesOneDrive();
					showListObject.showFilesOnJtableForRoot(mfObj, null, null,rootOfTree, treemodel, null, null);
				}catch(Exception ex){
					MainFrame.logger.warning(ex.getMessage());
				}

				DriveItemCollectionPage children=MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId).drive().root().children().buildRequest().get();

				// Only the items in the current page are walked.
				List<DriveItem> root=children.getCurrentPage();
				// The walk stops as soon as showList.breakTheLoop is set; nodes added so far stay
				// in the tree.
				for(int i=0;i<root.size() && !showList.breakTheLoop;i++) {
					DriveItem it=root.get(i);
					if(it.file!=null){
						CustomTreeNodeOneDriveMS node=new CustomTreeNodeOneDriveMS(it.name);
						node.driveItem=it;
						rootOfTree.add(node);
					}
					else{
						CustomTreeNodeOneDriveMS node=new CustomTreeNodeOneDriveMS(it.name);
						node.driveItem=it;
						rootOfTree.add(node);
						showList.setLabel1("Folder");
						showList.setLabel2(it.name);
						DriveItemCollectionPage dit = null;
						try {
							dit =MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId).drive().items(it.id).children().buildRequest().get();
						}catch(ClientException e) {
							boolean b=CheckInternetConnection.check();//if true then internet is available
							if(b==false) {
								// Removing the node and stepping i back makes the next pass add and
								// fetch this same folder again, after the connection check below
								// reports success.
								rootOfTree.remove(node);
								i--;
								JOptionPane.showMessageDialog(null,"Please check your Internet Connection",
										All_Data.messageboxtitle,
										JOptionPane.ERROR_MESSAGE,
										new ImageIcon(MainFrame.class.getResource("/information.png")));

							}
							//if connection is not available then contineous running the loop and wait 3 second and again check the connection is available or not
							while(b==false) {
								try {
									// Polls every 3 seconds until the check passes; an interrupt
									// is only logged and polling goes on.
									Thread.sleep(3000);
								} catch (InterruptedException e1) {
									StringWriter sw = new StringWriter();
									PrintWriter pw = new PrintWriter(sw);
									e1.printStackTrace(pw);
									logger.warning(sw.toString());
								}
								b=CheckInternetConnection.check();
							}
						}
						if(dit!=null){
							getChildSource(dit,node, MicrosoftApiTestOneDrive.graphClientSourceValue,MicrosoftApiTestOneDrive.sourceId);
						}
					}
					// Reloading after each top-level item makes the tree show progress while the
					// walk runs.
					treemodel.reload();
				}
				// The progress panel is closed on both normal completion and cancellation.
				showList.dispose();
			}
			
			// otherwise list the destination drive
			else{
				
				CustomTreeNodeOneDriveMS rootOfTree=new CustomTreeNodeOneDriveMS("<html><b>" + MicrosoftApiTestOneDrive.destinationId + "<b></html>");
				rootOfTree.rootOfTreeValue=true;
				treemodel.setRoot(rootOfTree);
				treemodel.reload();
				
				
				// The result is discarded; if this call fails, the outer catch runs before any
				// item is listed.
				MicrosoftApiTestOneDrive.graphClientDestinationValue.users(MicrosoftApiTestOneDrive.destinationId).drive().buildRequest().get();

				
				DriveItemCollectionPage children=MicrosoftApiTestOneDrive.graphClientDestinationValue.users(MicrosoftApiTestOneDrive.destinationId).drive().root().children().buildRequest().get();

				List<DriveItem> root=children.getCurrentPage();
				for(int i=0;i<root.size() && !showList.breakTheLoop;i++) {
					DriveItem it=root.get(i);
					// On the destination side only folders are added at the top level; top-level
					// files are skipped.
					if(it.file==null){
						CustomTreeNodeOneDriveMS node=new CustomTreeNodeOneDriveMS(it.name);
						node.driveItem=it;
						rootOfTree.add(node);
						showList.setLabel1("Folder");
						showList.setLabel2(it.name);
						DriveItemCollectionPage dit = null;
						try {
							dit =MicrosoftApiTestOneDrive.graphClientDestinationValue.users(MicrosoftApiTestOneDrive.destinationId).drive().items(it.id).children().buildRequest().get();
						}catch(ClientException e) {
							boolean b=CheckInternetConnection.check();//if true then internet is available
							if(b==false) {
								rootOfTree.remove(node);
								i--;
								JOptionPane.showMessageDialog(null,"Please check your Internet Connection",
										All_Data.messageboxtitle,
										JOptionPane.ERROR_MESSAGE,
										new ImageIcon(MainFrame.class.getResource("/information.png")));

							}
							//if connection is not available then contineous running the loop and wait 3 second and again check the connection is available or not
							while(b==false) {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e1) {
									StringWriter sw = new StringWriter();
									PrintWriter pw = new PrintWriter(sw);
									e1.printStackTrace(pw);
									logger.warning(sw.toString());
								}
								b=CheckInternetConnection.check();
							}
						}
						if(dit!=null){
							getChildDestination(dit,node, MicrosoftApiTestOneDrive.graphClientDestinationValue,MicrosoftApiTestOneDrive.destinationId);
						}
					}
					treemodel.reload();
				}
				showList.dispose();
				

			}
		}	catch(Exception e){
			// On any uncaught failure, the progress panel is closed and Next is enabled again. The
			// wizard then returns to card "p1" when MainFrame.oneDrivesource is true, and to
			// "DestinationPanel1" otherwise.
			showList.dispose();
			mfObj.destinstionPanelNext_btn.setEnabled(true);
			if(MainFrame.oneDrivesource==true){
				CardLayout cl = (CardLayout)(mfObj.cardLayout.getLayout());
				cl.show(mfObj.cardLayout, "p1");
			}else{
				CardLayout cl = (CardLayout)(mfObj.cardLayout.getLayout());
				cl.show(mfObj.cardLayout, "DestinationPanel1");
			}

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);


			logger.warning(sw.toString());
		}	
	}
	
	
	/**
	 * Recursively adds every file and folder under parent, depth first, with one children request
	 * per page of a folder and no depth limit.
	 */
	public  void getChildSource(DriveItemCollectionPage child,DefaultMutableTreeNode parent, GraphServiceClient graphServiceClientValue,String id){
		int start=parent.getChildCount();
		try{
			
			List<DriveItem> root=child.getCurrentPage();
			for(int i=0;i<root.size() && !showList.breakTheLoop;i++) {
				DriveItem it=root.get(i);
				if(it.file!=null){
					CustomTreeNodeOneDriveMS node=new CustomTreeNodeOneDriveMS(it.name);
					node.driveItem=it;
					parent.add(node);
					showList.setLabel1("Folder");
					showList.setLabel2(it.name);

				}
				else{
					CustomTreeNodeOneDriveMS node=new CustomTreeNodeOneDriveMS(it.name);
					node.driveItem=it;
					parent.add(node);
					showList.setLabel1("Folder");
					showList.setLabel2(it.name);
					// A ClientException here is caught by this call's own handler, so the retry
					// repeats this folder's page, not the caller's.
					DriveItemCollectionPage dit = graphServiceClientValue.users(id).drive().items(it.id).children().buildRequest().get();
					if(dit!=null){
						getChildSource(dit,node, graphServiceClientValue,id);
					}
				}
				// A failed reload is only logged, so one bad refresh does not end the walk.
				try{
					treemodel.reload();
				}
				catch(Exception e){
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);


					logger.warning(sw.toString());
				}
			}
			if(child.getNextPage()!=null && !showList.breakTheLoop)
				getChildSource(child.getNextPage().buildRequest().get(),parent, graphServiceClientValue,id);
		}
		// this exception is handle internetConnection, loss or disconnect
		catch(ClientException e) {
			// If the connection was lost, after it returns the nodes this call added are removed and
			// the whole page is processed again from its first item by calling this method with the
			// same arguments. Any other client error is logged and the rest of the page is skipped.
			boolean b=CheckInternetConnection.check();//if true then internet is available
			boolean lost=(b==false);
			if(b==false) {
				JOptionPane.showMessageDialog(null,"Please check your Internet Connection",
						All_Data.messageboxtitle,
						JOptionPane.ERROR_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));

			}
			//if connection is not available then contineous running the loop and wait 3 second and again check the connection is available or not
			while(b==false) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e1.printStackTrace(pw);


					logger.warning(sw.toString());
					Thread.currentThread().interrupt();
					return;
				}
				b=CheckInternetConnection.check();
			}
			//call again method
			if(lost) {
				while(parent.getChildCount()>start) parent.remove(start);
				getChildSource(child,parent, graphServiceClientValue,id);
			}else {
				logger.warning(e.getMessage());
			}
		}	
		//handle other exception
		catch(Exception e){

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);


			logger.warning(sw.toString());
		}
	}
	
/**get childs items from destination 
 * 
 * recursively lists the sub-directories and files of the particular folder
 * @param child  is the page of items inside the folder
 * @param parent is node of the tree which present in JTree
 * @param graphServiceClientValue is connection object for graph api
 * @param id is the user id of the drive
 * */
	
	public  void getChildDestination(DriveItemCollectionPage child,DefaultMutableTreeNode parent, GraphServiceClient graphServiceClientValue,String id){
		int start=parent.getChildCount();
		try{
			List<DriveItem> root=child.getCurrentPage();
			for(int i=0;i<root.size() && !showList.breakTheLoop ;i++) {
				DriveItem it=root.get(i);
				if(it.file!=null){
					CustomTreeNodeOneDriveMS node=new CustomTreeNodeOneDriveMS(it.name);
					node.driveItem=it;
					parent.add(node);
					showList.setLabel1("Folder");
					showList.setLabel2(it.name);

				}
				else{
					CustomTreeNodeOneDriveMS node=new CustomTreeNodeOneDriveMS(it.name);
					node.driveItem=it;
					parent.add(node);
					showList.setLabel1("Folder");
					showList.setLabel2(it.name);
					// Recursion happens before the reload below, so a folder's whole subtree is
					// filled in before the tree is refreshed.
					DriveItemCollectionPage dit = graphServiceClientValue.users(id).drive().items(it.id).children().buildRequest().get();
					if(dit!=null){
						getChildDestination(dit,node, graphServiceClientValue,id);
					}
				}
				try{
					treemodel.reload();
				}
				catch(Exception ex){
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					ex.printStackTrace(pw);


					logger.warning(sw.toString());
				}
			}

		}
		// this exception is handle internetConnection, loss or disconnect
		catch(ClientException e) {
			boolean b=CheckInternetConnection.check();//if true then internet is available
			boolean lost=(b==false);
			if(b==false) {
				JOptionPane.showMessageDialog(null,"Please check your Internet Connection",
						All_Data.messageboxtitle,
						JOptionPane.ERROR_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));

			}
			//if connection is not available then contineous running the loop and wait 3 second and again check the connection is available or not
			while(b==false) {
				try {

					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				b=CheckInternetConnection.check();
			}
			//call again method, after removing the nodes this call added, only if the connection was lost
			if(lost) {
				while(parent.getChildCount()>start) parent.remove(start);
				getChildDestination(child,parent, graphServiceClientValue,id);
			}else {
				logger.warning(e.getMessage());
			}
		}	
		//handle other exception
		catch(Exception e){

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);


			logger.warning(sw.toString());
		}
	}
	
	@Override
	public void setTreeModel(DefaultTreeModel treeModel) {
		try{
			treemodel=treeModel;
		}catch(Exception e){
			logger.warning("Line Number : "+ new Throwable().getStackTrace()[0].getLineNumber() +e.getMessage() + "" + System.lineSeparator() + "ListOnedriveItems");
		}
	}
}
