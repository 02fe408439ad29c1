/*
 * Keeps source-account details in static fields shared across modules and shows them on the
 * MainFrame held in source. setSourceMetadata first blanks the metadata labels, then writes
 * caption and value pairs for user name, total space, used space and trash space, formatting sizes
 * with getSize. The static fields and source must be assigned before it is called, or the label
 * calls fail on null.
 */
package testApi;

import cloud.MainFrame;

public class ParentDataGoogleDrive {
	/*
	 * This class is responsible for sharing account information among different
	 * modules of a project.
	 */
	
    public static String userNameSource; //account username for source
    public static String userIdSource; //source userId
    public static long totalSpaceSource; //Total space of source account
    public static long usedSpaceSource; //Used space of source account
    public static long usedSpaceOfTrashSource; //Used space of source Trash
    public static MainFrame source;
    

    /**
     * The labels are cleared first so values from a previous account do not linger in labels this
     * method does not refill.
     */
    public static void setSourceMetadata() {
        source.lblNewLabel_55.setText("");
        source.lblNewLabel_37.setText("");
        source.lblNewLabel_39.setText("");
        source.lblNewLabel_41.setText("");
        source.lblNewLabel_43.setText("");
        source.lblNewLabel_53.setText("");
        source.lblNewLabel_50.setText("");
        source.lblNewLabel_47.setText("");
        source.lblNewLabel_49.setText("");
        source.lblNewLabel_45.setText("");
        source.lblNewLabel_55.setText("");
        source.lblNewLabel_56.setText("");
        source.lblNewLabel_38.setText("");
        source.lblNewLabel_40.setText("");
        source.lblNewLabel_42.setText("");
        source.lblNewLabel_46.setText("");
        source.lblNewLabel_51.setText("");
        source.lblNewLabel_48.setText("");
        source.lblNewLabel_44.setText("");
        source.lblNewLabel_54.setText("");
        source.lblNewLabel_52.setText("");
        source.lblNewLabel_56.setText("");
        source.lblNewLabel_37.setText("User Name : ");
        source.lblNewLabel_38.setText(userNameSource);
        source.lblNewLabel_39.setText("Total Space : ");
        source.lblNewLabel_40.setText(getSize(totalSpaceSource));
        source.lblNewLabel_41.setText("Used Space : ");
        source.lblNewLabel_42.setText(getSize(usedSpaceSource));
        source.lblNewLabel_45.setText("Trash Space : ");
        source.lblNewLabel_46.setText(getSize(usedSpaceOfTrashSource));
    }
	
	
	/**
	 * Picks the largest unit whose value is at least 1, shown with two decimals using the default
	 * locale's decimal separator. For example, 1536 gives 1.5 KB → "1.50 KB", 3221225472 gives
	 * "3.00 GB", and 500 gives "500 bytes".
	 */
	public static String getSize(long sz) {
		float size_kb = 0;
		float size_mb = 0;
		float size_gb = 0;
		String convertSizeFormat;
		// The 1024f divisor forces float division so fractions survive; integer division would
		// truncate 1536 to 1.
		size_kb = sz / 1024f;
		size_mb = size_kb / 1024;
		size_gb = size_mb / 1024;
		if (size_gb >= 1)
			convertSizeFormat = String.format("%.2f", size_gb) + " GB";
		else if (size_mb >= 1)
			convertSizeFormat = String.format("%.2f", size_mb) + " MB";
		else if (size_kb >= 1)
			convertSizeFormat = String.format("%.2f", size_kb) + " KB";
		else
			convertSizeFormat = sz + " bytes";
		return convertSizeFormat;
	}

}
