/*
 * Fills the metadata panel of MainFrame with the properties of one Google Drive item taken from a
 * tree node. showFilesOnJtable first blanks and reveals a fixed set of labels. It then writes the
 * name, a branch chosen by MIME type, optional dates and three yes/no flags, and getSize turns the
 * byte count into the size text shown for files. The node and frame are kept in fields, and the
 * method writes straight into the Swing label fields of the frame.
 */
package cloud;

import com.google.api.services.drive.model.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTable;

public class GetMetadataFileGoogleDrive {
	private CustomTreeNodeGoogle root;
	String odata_context;
	String odata_nextLink;
	MainFrame mf;
	Bean b; 
	JTable table1;
	Object str[] = new Object[4];

	
	/**
	 * Expects node.fileData to be set, since every value shown is read from it. The labels are
	 * blanked before anything is written because folders, and files without dates, leave some
	 * labels unset; without the reset, the values of the previously shown item would stay on
	 * screen.
	 */
	public void showFilesOnJtable(JFrame m, CustomTreeNodeGoogle node) {
		root = node;
		mf = (MainFrame)m;
		File file = node.fileData;
		
		mf.lblNewLabel_55.setText("");
		mf.lblNewLabel_37.setText("");
		mf.lblNewLabel_39.setText("");
		mf.lblNewLabel_41.setText("");
		mf.lblNewLabel_43.setText("");
		mf.lblNewLabel_53.setText("");
		mf.lblNewLabel_50.setText("");
		mf.lblNewLabel_47.setText("");
		mf.lblNewLabel_49.setText("");
		mf.lblNewLabel_45.setText("");
		
		mf.lblNewLabel_55.setText("");
		mf.lblNewLabel_56.setText("");
		mf.lblNewLabel_38.setText("");
		mf.lblNewLabel_40.setText("");
		mf.lblNewLabel_42.setText("");
		mf.lblNewLabel_46.setText("");
		mf.lblNewLabel_51.setText("");
		mf.lblNewLabel_48.setText("");
		mf.lblNewLabel_44.setText("");
		mf.lblNewLabel_54.setText("");
		mf.lblNewLabel_52.setText("");
		
		mf.lblNewLabel_56.setText("");
		
		mf.lblNewLabel_36.setVisible(true);
		mf.lblNewLabel_37.setVisible(true);
		mf.lblNewLabel_38.setVisible(true);
		mf.lblNewLabel_39.setVisible(true);
		mf.lblNewLabel_40.setVisible(true);
		mf.lblNewLabel_41.setVisible(true);
		mf.lblNewLabel_42.setVisible(true);
		mf.lblNewLabel_45.setVisible(true);
		mf.lblNewLabel_46.setVisible(true);
		mf.lblNewLabel_49.setVisible(true);
		mf.lblNewLabel_51.setVisible(true);
		mf.lblNewLabel_47.setVisible(true);
		mf.lblNewLabel_48.setVisible(true);
		mf.lblNewLabel_53.setVisible(true);
		mf.lblNewLabel_54.setVisible(true);
		
		mf.lblNewLabel_36.setText(file.getName());
		mf.lblNewLabel_36.setToolTipText(file.getName());
		
			
		// Drive marks folders with this MIME type. Folders get the folder icon and no size row,
		// and any other type is shown as a file with its MIME type as the type text.
		if (file.getMimeType().contentEquals("application/vnd.google-apps.folder")) {
			mf.lblNewLabel_35.setIcon(new ImageIcon(MainFrame.class.getResource("/32px-OneDrive_Folder_Icon.png")));
			mf.lblNewLabel_37.setText("Type : ");
			mf.lblNewLabel_38.setText("Folder");
			
			mf.lblNewLabel_53.setText("View Folder : ");
			// The web view link is stored on the frame beside the "Click here to view" text rather
			// than in the label itself.
			mf.linkFromsource = file.getWebViewLink();
			mf.lblNewLabel_54.setText("Click here to view");
		}else {
			
			mf.lblNewLabel_35.setIcon(new ImageIcon(MainFrame.class.getResource("/file.png")));
			mf.lblNewLabel_37.setText("Type : ");
			mf.lblNewLabel_38.setText(file.getMimeType());
			mf.lblNewLabel_38.setToolTipText(file.getMimeType());
			
			mf.lblNewLabel_39.setText("Size : ");
			
			// A missing size shows as NA instead of being passed to getSize.
			if(file.getSize()!=null) {
				mf.lblNewLabel_40.setText(getSize(file.getSize()));
			}else {
				mf.lblNewLabel_40.setText("NA");
			}
			
			mf.lblNewLabel_53.setText("View File : ");
			mf.linkFromsource = file.getWebViewLink();
			mf.lblNewLabel_54.setText("Click here to view");
		}
		
		if(file.getCreatedTime()!=null) {
			mf.lblNewLabel_41.setText("Created Date : ");
			mf.lblNewLabel_42.setText(file.getCreatedTime().toString());
			mf.lblNewLabel_42.setToolTipText(file.getCreatedTime().toString());
		}
		
		// Uses the time the current user last modified the item; when it is absent, the date
		// labels keep the blank text set above.
		if(file.getModifiedByMeTime()!=null) {
			mf.lblNewLabel_45.setText("Modified Date : ");
			mf.lblNewLabel_46.setText(file.getModifiedByMeTime().toString());
			mf.lblNewLabel_46.setToolTipText(file.getModifiedByMeTime().toString());
		}
		
		mf.lblNewLabel_49.setText("Trashed : ");
		if(file.getTrashed()== true) {
			mf.lblNewLabel_51.setText("Yes");
		}else {
			mf.lblNewLabel_51.setText("No");
		}
		
		mf.lblNewLabel_47.setText("Restricted : ");
		// Boolean.TRUE.equals makes a null flag show as No.
		if(Boolean.TRUE.equals(file.getCopyRequiresWriterPermission())) {
			mf.lblNewLabel_48.setText("Yes");
		}else {
			mf.lblNewLabel_48.setText("No");
		}
		
		mf.lblNewLabel_50.setText("Shared : ");
		if(file.getShared()== true) {
			mf.lblNewLabel_44.setText("Yes");
		}else {
			mf.lblNewLabel_44.setText("No");
		}
		
	}
	
	/**
	 * Divides by 1024 three times and picks the largest unit whose value is at least 1, formatted
	 * to two decimals in the default locale. For example, 1536 bytes gives 1.5 KB and prints 1.50
	 * KB, 5,242,880 bytes prints 5.00 MB, and 500 bytes stays as bytes.
	 */
	public String getSize(long sizeInBytes) {
	 	
	 	String convertSizeFormat;
	 	float size_kb = sizeInBytes / 1024.0F;
	    float size_mb = size_kb / 1024.0F;
	    float size_gb = size_mb / 1024.0F;
	    
	    if(size_gb >=1.0F) {
	    	convertSizeFormat = String.format("%.2f", size_gb);
	    	convertSizeFormat = convertSizeFormat + " GB";
	    }else if(size_mb >=1.0F) {
	    	convertSizeFormat = String.format("%.2f", size_mb);
	    	convertSizeFormat = convertSizeFormat + " MB";
	    }else if(size_kb >=1.0F) {
	    	convertSizeFormat = String.format("%.2f", size_kb);
	    	convertSizeFormat = convertSizeFormat + " KB";
	    }
	    else {
	    	// Below 1024 bytes, the raw long is printed without decimals, e.g. 500 bytes.
	    	convertSizeFormat = sizeInBytes + " bytes";
	    }
	    
	    return convertSizeFormat;
	    
	 }
}
