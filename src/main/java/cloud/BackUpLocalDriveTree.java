package cloud;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.DefaultCheckboxTreeCellRenderer;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultTreeModel;

/**
 * Builds a checkbox tree of the local drive roots and their sub-directories, showing a scanning
 * dialog while the walk runs.
 */
public class BackUpLocalDriveTree {
	private DefaultTreeModel treeModel;
	JPanel cardLayout;
	CheckboxTree tree;
	volatile Scanning2 scanLayer;
	MainFrame mainF;
	JPanel sourcePanel;
	 Bean b;
	 public BackUpLocalDriveTree(JFrame mf, JPanel panel, MainFrame mainF, CustomTreeNode root,
				DefaultTreeModel treeModel2, CheckboxTree tree13, Bean b, boolean demo, Logger logger, JPanel cardLayoutFrame)
	 {this.b=b;
		 sourcePanel=panel;
		 // The stored frame is the first argument cast to MainFrame, so it must be a MainFrame or
		 // a ClassCastException is thrown here.
		 this.mainF = (MainFrame) mf;
		 tree=tree13;
		 cardLayout=cardLayoutFrame;
		 treeModel =  treeModel2;
	 }
	public void showOnTree()
	{
		
		   // Replacing the root drops whatever the tree showed before, so every call rebuilds it
		   // from scratch.
		   CustomTreeNode root = new CustomTreeNode("<html> <b>Local Drives");
           treeModel.setRoot(root);
           // The card panel must use a CardLayout that has a card registered as "show2".
           java.awt.CardLayout cl = (java.awt.CardLayout) cardLayout.getLayout();
            cl.show(cardLayout, "show2");
            
        FileSystemView fsv = FileSystemView.getFileSystemView();
		    File[] paths;
		    paths = File.listRoots();
		
		    for(File maindir:paths){
		    if(scanLayer!=null){scanLayer.dispose();scanLayer=null;}
	        // The scanning dialog is created and shown on its own thread so this loop can keep
	        // walking the drive.
	        Thread th=new Thread(new Runnable() {
	    	public void run() { 
	    		scanLayer=new Scanning2(mainF,sourcePanel,mainF,b.getService()); 
	        	scanLayer.setLocationRelativeTo(mainF);scanLayer.setVisible(true);}
	        });
	    	th.start();
	    	// wait until the scanning dialog has been created
	    	while(scanLayer==null)
	    	{
	    		System.out.println("scanlayer is null");
	    	}
		
		        System.out.println("Drive Name: " + maindir);
		        System.out.println("Description: " + fsv.getSystemTypeDescription(maindir));
		        // Roots that are missing or not directories, such as an empty drive, are printed
		        // but get no tree node.
		        if(maindir.exists()==true && maindir.isDirectory()==true){
		        scanLayer.setLabel1("Scanning  "+maindir.toString());
		        CustomTreeNode Childnode=new CustomTreeNode(maindir.toString());
				root.add(Childnode);
				
				java.net.URL imgURL = MainFrame.class.getResource("/Open-folder-accept-icon.png");
				java.net.URL imgURL2 = MainFrame.class.getResource("/closed-folder-add-icon.png");
				java.net.URL imgURL3 = MainFrame.class.getResource("/leaf-icon.png");
				javax.swing.Icon Open = new javax.swing.ImageIcon(imgURL);
				javax.swing.Icon Close = new javax.swing.ImageIcon(imgURL2);
				javax.swing.Icon Ram = new javax.swing.ImageIcon(imgURL3);
				// The cell renderer must be a DefaultCheckboxTreeCellRenderer. The icons are set
				// again and the model reloaded for each drive, so nodes appear as they are added.
				DefaultCheckboxTreeCellRenderer render=(DefaultCheckboxTreeCellRenderer)tree.getCellRenderer();
				render.setClosedIcon(Close);
		
				 render.setOpenIcon(Open);		

				 render.setLeafIcon(Ram);
				 treeModel.reload();
				// List the contents of the drive root
			      File file = maindir;
			      
			      File file2[]=file.listFiles();
			      RecursivePrint(file2,0,0,Childnode); 
		        }
		    }
		    // One dialog is disposed after all roots are done.
		    scanLayer.dispose();
			
			
	        
	}
	 /**
	  * Walks one directory listing. Siblings are visited in a loop, so stack depth
	  * grows with the nesting depth. A null array, as listFiles gives
	  * for an unreadable directory, ends the walk with nothing added.
	  */
	 void RecursivePrint(File[] arr,int index,int level, CustomTreeNode root) { 
		// terminate condition 
		if(arr!=null)
		{while (true) {if (index == arr.length) 
		return; 
		     
		// tabs for internal levels 
		for (int i = 0; i < level; i++) 
		System.out.print("\t"); 
		     
		// for files 
		if (arr[index].isFile()) 
		System.out.println(arr[index].getName()); 
		     
		// for sub-directories 
		else if (arr[index].isDirectory() && !java.nio.file.Files.isSymbolicLink(arr[index].toPath())) { 
		// Only directories become tree nodes; plain files are just printed. A link is not
		// followed, as it may lead back to a folder above it.
		System.out.println("[" + arr[index].getName() + "]"); 
		scanLayer.setLabel2(arr[index].getName());
		CustomTreeNode Childnode=new CustomTreeNode(arr[index].getName());
		root.add(Childnode);
		
		java.net.URL imgURL = MainFrame.class.getResource("/Open-folder-accept-icon.png");
		java.net.URL imgURL2 = MainFrame.class.getResource("/closed-folder-add-icon.png");
		java.net.URL imgURL3 = MainFrame.class.getResource("/leaf-icon.png");
		javax.swing.Icon Open = new javax.swing.ImageIcon(imgURL);
		javax.swing.Icon Close = new javax.swing.ImageIcon(imgURL2);
		javax.swing.Icon Ram = new javax.swing.ImageIcon(imgURL3);
		DefaultCheckboxTreeCellRenderer render=(DefaultCheckboxTreeCellRenderer)tree.getCellRenderer();
		render.setClosedIcon(Close);

		 render.setOpenIcon(Open);		

		 render.setLeafIcon(Ram);
		 treeModel.reload();
		     
		// recursion for sub-directories 
		RecursivePrint(arr[index].listFiles(), 0, level + 1,Childnode); 
		}
		     
		// move on to the next entry of the main directory 
		++index;
		}
		}
	} 
}
