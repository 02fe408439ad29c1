/*
 * Fills the main window's detail labels for a OneDrive item already held in a tree node, without
 * any network call. showFilesOnJtable reads the node's driveItem for dates, name, size, link and
 * type and picks a folder or a file layout. showFilesOnJtableForRoot shows the account's total,
 * used and remaining space from static fields that other code must set first. Both format byte
 * counts through getSize and cast the parent frame to MainFrame.
 */
package cloud;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.tree.DefaultTreeModel;

public class ShowFilesPropertiesOneDrive
{
	
	/**
	 * Static, so the account name and space figures are shared by every instance; left unset, the
	 * root view shows no name and "0 bytes".
	 */
	public static String idName;
	public static long totalsize,reaminingSize,usedSize;
	public static String stateValue;
	private boolean stop;
	private CustomTreeNodeOneDriveMS root;
	private DefaultTreeModel treeModel;
	private static CheckboxTree tree;
	String odata_context;
	String odata_nextLink;
	MainFrame mf; Bean b;
	JTable table1;
	String createdDateTime,cTag,eTag,id,lastModifiedDateTime,name,createdByApplicationDisplayName,createdByApplicationId,createdByUserDisplayName,createdByUserId,lastModifiedByUserDisplayName,lastModifiedByUserId,parentReferenceDriveId,parentReferenceDriveType,parentReferenceId,parentReferencePath,fileSystemInfoCreatedDateTime,fileSystemInfoLastModifiedDateTime,webUrl,folderChildCount,folderViewViewType,folderViewSortBy,folderViewSortOrder;
	long size;
	Object str[]= new Object[4];
	
	public void showFilesOnJtable(JFrame parent,String foldername,JTable table,CustomTreeNodeOneDriveMS newRoot, DefaultTreeModel newTreeModel, CheckboxTree newTree,Bean bean){
		root=newRoot;
		mf = (MainFrame)parent;	
		table1 = table;
		b = bean;
		treeModel = newTreeModel;
		tree = newTree;		
			// lblNewLabel_34 stays visible while the labels are filled and is hidden at the end;
			// an exception along the way leaves it showing.
			mf.lblNewLabel_34.setVisible(true);
			// Clears the labels that the root view uses for used space, so that text does not
			// linger beside an item's details.
			mf.lblNewLabel_40.setText("");
			mf.lblNewLabel_39.setText("");
			createdDateTime=newRoot.driveItem.createdDateTime.toString();
			// ISO_DATE_TIME needs a date with a time part and accepts an offset; converting to
			// LocalDate drops the time, and the text below does not zero-pad the day or month.
			LocalDate startDateCheck=LocalDate.parse(createdDateTime, DateTimeFormatter.ISO_DATE_TIME);
			mf.lblNewLabel_45.setText("Created Date : ");
			mf.lblNewLabel_46.setText(startDateCheck.getDayOfMonth()+"-"+startDateCheck.getMonthValue()+"-"+startDateCheck.getYear()+" (DD-MM-YYYY)");
			lastModifiedDateTime=newRoot.driveItem.lastModifiedDateTime.toString();
			startDateCheck=LocalDate.parse(lastModifiedDateTime, DateTimeFormatter.ISO_DATE_TIME);
			mf.lblNewLabel_47.setText("Last Modified Date :");
			mf.lblNewLabel_48.setText(startDateCheck.getDayOfMonth()+"-"+startDateCheck.getMonthValue()+"-"+startDateCheck.getYear()+" (DD-MM-YYYY)");
			name=newRoot.driveItem.name;		
			// The html wrapper lets a long name wrap inside the label, while the tooltip keeps the
			// plain name.
			mf.lblNewLabel_36.setText("<html>"+name+"</html>");
			mf.lblNewLabel_36.setToolTipText(name);
			size=Long.parseLong(String.valueOf(newRoot.driveItem.size));
			mf.lblNewLabel_41.setText("Size :");
			mf.lblNewLabel_42.setText(getSize(size));
			webUrl=newRoot.driveItem.webUrl;
			mf.linkFromsource=webUrl;
			mf.lblNewLabel_53.setText("View : ");
			mf.lblNewLabel_54.setToolTipText(webUrl);
			fileSystemInfoCreatedDateTime=newRoot.driveItem.fileSystemInfo.createdDateTime.toString();
			fileSystemInfoLastModifiedDateTime=newRoot.driveItem.fileSystemInfo.lastModifiedDateTime.toString();
			// An item with no file facet is treated as a folder, so folder must then be non-null
			// for childCount to be read.
			if(newRoot.driveItem.file==null) {
				folderChildCount=String.valueOf(newRoot.driveItem.folder.childCount);
				mf.lblNewLabel_37.setText("Type :");
				mf.lblNewLabel_38.setText("Folder");
				mf.lblNewLabel_43.setVisible(true);
				mf.lblNewLabel_54.setText("Click here to view folder");
				mf.lblNewLabel_35.setIcon(new ImageIcon(MainFrame.class.getResource("/32px-OneDrive_Folder_Icon.png")));
				mf.lblNewLabel_52.setVisible(true);
				mf.lblNewLabel_43.setVisible(true);
				mf.lblNewLabel_43.setText("File(s)/Sub Folder(s) :");
				mf.lblNewLabel_52.setText(folderChildCount);
			}
			else
			{
				mf.lblNewLabel_37.setText("Type :");
				// With no mime type, the type label is left blank.
				mf.lblNewLabel_38.setText("");
				if(newRoot.driveItem.file.mimeType!=null)
				{
				mf.lblNewLabel_38.setText(newRoot.driveItem.file.mimeType);
				}
				mf.lblNewLabel_54.setText("Click here to view file");
				mf.lblNewLabel_35.setIcon(new ImageIcon(MainFrame.class.getResource("/file.png")));
				// Hides the child-count labels so a folder's count does not stay on screen when a
				// file is shown next.
				mf.lblNewLabel_43.setVisible(false);
				mf.lblNewLabel_52.setVisible(false);
			}
			mf.lblNewLabel_34.setVisible(false);	
	}
	/**
	 * Only mf is taken from the arguments; the type and size label slots are reused for the static
	 * name and space totals.
	 */
	public void showFilesOnJtableForRoot(JFrame parent,String foldername,JTable table,CustomTreeNodeOneDriveMS newRoot, DefaultTreeModel newTreeModel, CheckboxTree newTree,Bean bean){
		mf = (MainFrame)parent;
		mf.lblNewLabel_35.setIcon(new ImageIcon(MainFrame.class.getResource("/onedrive.png")));
		mf.lblNewLabel_36.setText(idName);
		mf.lblNewLabel_37.setText("Total space");
		mf.lblNewLabel_38.setText(getSize(totalsize));
		mf.lblNewLabel_39.setText("Used space");
		mf.lblNewLabel_40.setText(getSize(usedSize));
		mf.lblNewLabel_41.setText("Remaining space");
		mf.lblNewLabel_42.setText(getSize(reaminingSize));
	}	
	/**
	 * Uses the same scaling as the Google Drive view: 1048576 bytes gives size_mb 1.0 and "1.00
	 * MB"; a negative count stays below every threshold and prints as bytes.
	 */
	public String getSize(long sz) 
	{
		  float size_kb = sz/1024f;
		  float size_mb = size_kb/1024;
		  float size_gb = size_mb/1024;
		  String convertSizeFormat="";
		  if(size_gb >= 1) 
		  {
		    convertSizeFormat = String.format("%.2f",size_gb)+" GB";
		  }
		  else if(size_mb >= 1)
		  {
		    convertSizeFormat = String.format("%.2f",size_mb)+" MB";
		  }
		  else if(size_kb >= 1) 
		  {
		    convertSizeFormat = String.format("%.2f",size_kb)+" KB";
		  }
		  else
		  {
			  convertSizeFormat = String.valueOf(sz)+" bytes";
		    }
		  return convertSizeFormat;
		} 
}
