package testApi;

import branding.All_Data;

import cloud.CheckInternetConnection;
import cloud.CustomTreeNodeOneDriveMS;
import cloud.MainFrame;
import cloud.Scanning4;
import cloud.ShowFolderPanel;

import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.models.DriveItem;
import com.microsoft.graph.requests.DriveItemCollectionPage;
import com.microsoft.graph.requests.GraphServiceClient;

import java.awt.CardLayout;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ListOnedriveItemsTest implements ListItem{
	Logger logger;
	DefaultTreeModel treemodel;
	
	Scanning4 showList;
	public static MainFrame mfObj;
	/**
	 * Static and shared: set in listItems and read by every getChild call.
	 */
	public static String id;
	
	public ListOnedriveItemsTest(Logger logger) {
		this.logger = logger;
		this.showList = ShowFolderPanel.getPanel();
	}
	
	@Override
	public void listItems() {
		
		try {
			
			GraphServiceClient graphServiceClientValue;
			// itsSource picks the client and user id for the source or destination account.
			if(MicrosoftApiTestOneDrive.itsSource) {
				graphServiceClientValue = MicrosoftApiTestOneDrive.graphClientSourceValue;
				id=MicrosoftApiTestOneDrive.sourceId;
			}
			else
			{
				graphServiceClientValue = MicrosoftApiTestOneDrive.graphClientDestinationValue;
				 id=MicrosoftApiTestOneDrive.destinationId;
			}
			
				// Creating Tree
								
			 CustomTreeNodeOneDriveMS rootOfTree = new CustomTreeNodeOneDriveMS("<html><b>"+MicrosoftApiTestOneDrive.userMail+"<b></html>"); 
			 rootOfTree.rootOfTreeValue =true;
			treemodel.setRoot(rootOfTree);
			treemodel.reload();
			// End of Creating Root 
							
				
				// request the drive of the account
				graphServiceClientValue.users(id).drive().buildRequest().get();

				// ----------------- Getting all the child of root of userMail
				
				DriveItemCollectionPage children = graphServiceClientValue.users(id).drive().root().children().buildRequest().get();

					// Every page of the root listing is walked, following getNextPage.
					while(children!=null) {
					List<DriveItem> root=children.getCurrentPage();
					for(int i=0;i<root.size() && !showList.breakTheLoop;i++) {

						DriveItem it =root.get(i);					
						// Anything that is not a file gets a node and has its children fetched.
						if(it.file==null) {
							
							CustomTreeNodeOneDriveMS node = new CustomTreeNodeOneDriveMS(it.name);
							node.driveItem = it;
							rootOfTree.add(node);
							showList.setLabel1("Folder");
							showList.setLabel2(it.name);	
							 DriveItemCollectionPage dit=null;
							 try {
							dit=graphServiceClientValue.users(id).drive().items(it.id).children().buildRequest().get();
							 }catch (ClientException e) {
									// Now here if the company wifi is not enter to its credentials 
									// or does not have internet connection then show pop up message box
									
									boolean b = CheckInternetConnection.check();

									if (b == false) {
									 // Removing the node and stepping i back makes the loop handle this
									 // same item again once the connection returns.
									 rootOfTree.remove(node);
									 i--;
									JOptionPane.showMessageDialog(null, "Please check your Internet Connection",All_Data.messageboxtitle,JOptionPane.ERROR_MESSAGE,new ImageIcon(MainFrame.class.getResource("/information.png")));
									}
									// Waits indefinitely, checking every 3 s.
									while (b == false) {
										try {
											Thread.sleep(3000);
										} catch (InterruptedException e1) {
											e1.printStackTrace();
										
										}
									
										b = CheckInternetConnection.check();
									}
							 }
							 if(dit!=null)
							getChild(dit,node,graphServiceClientValue);
						
						}	
						treemodel.reload();	
					}
					children = children.getNextPage()!=null && !showList.breakTheLoop ? children.getNextPage().buildRequest().get() : null;
					}
				
				showList.dispose();
					
			return;
		}
		
		catch (Exception e) {
e.printStackTrace();
showList.dispose();
mfObj.destinstionPanelNext_btn.setEnabled(true);
if (MainFrame.oneDrivesource) {
	CardLayout cl = (CardLayout) (mfObj.cardLayout.getLayout());
	cl.show(mfObj.cardLayout, "p1");
	} else {
	CardLayout cl = (CardLayout) (mfObj.cardLayout.getLayout());
	cl.show(mfObj.cardLayout, "DestinationPanel1");
	}


logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage()
	+ System.lineSeparator() + "ListOnedriveItems");
		}
	}

	/**
	 * Recursive and depth-first, with one synchronous request per page of a subfolder, on the
	 * calling thread.
	 */
	public void getChild(DriveItemCollectionPage child,DefaultMutableTreeNode parent,GraphServiceClient graphServiceClientValue) {
		int start = parent.getChildCount();
		try {
		List<DriveItem> root=child.getCurrentPage();
		for(int i=0;i<root.size() && !showList.breakTheLoop;i++) {
			DriveItem it =root.get(i);
			// Files and folders both get nodes. Only folders are descended into.
			if(it.file!=null) {
				CustomTreeNodeOneDriveMS node = new CustomTreeNodeOneDriveMS(it.name);
				node.driveItem = it;
				parent.add(node);
				showList.setLabel1("Folder");
				showList.setLabel2(it.name);
			}
			else {
				
				CustomTreeNodeOneDriveMS node = new CustomTreeNodeOneDriveMS(it.name);
				node.driveItem = it;
				parent.add(node);
				showList.setLabel1("Folder");
				showList.setLabel2(it.name);
				DriveItemCollectionPage dit=graphServiceClientValue.users(id).drive().items(it.id).children().buildRequest().get();
				if(dit!=null)
				getChild(dit,node,graphServiceClientValue);
			}		
			// The whole tree is reloaded after each item.
			treemodel.reload();
		}
		if(child.getNextPage()!=null && !showList.breakTheLoop)
		getChild(child.getNextPage().buildRequest().get(),parent,graphServiceClientValue);
		}
		// ----------- Here if Internet Connections has lost in between the execution of this method
		catch (ClientException e) {
			
			// Now here if the company wifi is not enter to its credentials 
			// or does not have internet connection then show pop up message box
			
			boolean b = CheckInternetConnection.check();
			boolean lost = (b == false);

			if (b == false) {
			JOptionPane.showMessageDialog(null, "Please check your Internet Connection",All_Data.messageboxtitle,JOptionPane.ERROR_MESSAGE,new ImageIcon(MainFrame.class.getResource("/information.png")));
			}
			while (b == false) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				
				}
			
				b = CheckInternetConnection.check();
			}
			
			// After reconnecting, the nodes added from this page are dropped and it is walked again
			// from its first item. Any other client error is logged and the rest of the page skipped.
			if (lost) {
			while (parent.getChildCount() > start) parent.remove(start);
			getChild(child,parent,graphServiceClientValue);
			} else {
			logger.warning(e.getMessage());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
            logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() +e.getMessage()
			+ System.lineSeparator() +"ListOnedriveItems");
		}
	}

	@Override
	public void setTreeModel(DefaultTreeModel treeModel) {
		try {
			this.treemodel=treeModel;
		}catch (Exception e) {
			                                 
			logger.warning("Line Number : "+ new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage()+System.lineSeparator()+"ListOnedriveItems");

		}
		
	}
	
	

}
