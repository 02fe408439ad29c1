/*
 * Fills the OneDrive properties area of the main window from the string fields, which package code
 * sets before calling showPropertiesOfOneDrive. Every caption and value label is cleared first so
 * nothing from an earlier drive remains. Then the icon and the drive name held by MainFrame are
 * set, and each non-null field fills one caption label and one value label. The parent field must
 * hold a MainFrame, or the cast fails.
 */
package cloud;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class ShowPropertiesOfOneDrive {
    JFrame parent;
    String driveType;
    String totalSpace;
    String usedSpace;
    String remainingSpace;
    String upgradeAvailable;
    String createdDate;
    String lastModifiedDate;
    String visitAccount;


    public void showPropertiesOfOneDrive(){
        MainFrame mf = (MainFrame) parent;
        // Labels 55, 43, 56 and 52 are only cleared here; no field below writes to them.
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

        mf.lblNewLabel_35.setIcon(new ImageIcon(MainFrame.class.getResource("/onedrive.png")));
        mf.lblNewLabel_36.setText(mf.nameForOneDrive);

        if(driveType!=null){
            mf.lblNewLabel_37.setText("Drive Type : ");
            mf.lblNewLabel_38.setText(driveType);
        }
        if(totalSpace!=null){
            mf.lblNewLabel_39.setText("Total Space : ");
            mf.lblNewLabel_40.setText(totalSpace);
        }
        if(usedSpace!=null){
            mf.lblNewLabel_41.setText("Used Space : ");
            mf.lblNewLabel_42.setText(usedSpace);
        }
        if(remainingSpace!=null){
            // Caption and value labels are not numbered in pairs: remaining space uses 45 and 46,
            // and last modified date below uses 50 and 44.
            mf.lblNewLabel_45.setText("Remaining Space : ");
            mf.lblNewLabel_46.setText(remainingSpace);
        }
        if(upgradeAvailable!=null){
            mf.lblNewLabel_49.setText("Upgrade Available : ");
            mf.lblNewLabel_51.setText(upgradeAvailable);
        }
        if(createdDate!=null){
            mf.lblNewLabel_47.setText("Created Date : ");
            mf.lblNewLabel_48.setText(createdDate);
        }
        if(lastModifiedDate!=null){
            mf.lblNewLabel_50.setText("Last Modified Date : ");
            mf.lblNewLabel_44.setText(lastModifiedDate);
        }
        if(visitAccount!=null){
            // The address is stored on MainFrame as linkFromsource, and the value label shows
            // Click here, with the address only in its tooltip.
            mf.lblNewLabel_53.setText("Visit Account : ");
            mf.linkFromsource = visitAccount;
            mf.lblNewLabel_54.setText("Click here");
            mf.lblNewLabel_54.setToolTipText(visitAccount);
        }
    }
}
