/*
 * Formats a byte count for display, picking the largest of GB, MB or KB whose value is at least 1
 * and showing it with two decimals.
 */
package testApi;

public class GetSizeInFormat {
	
	public static String getSize(long sz) {
		 
        // 1536 bytes shows as "1.50 KB".
        float size_kb = sz / 1024f;
        float size_mb = size_kb / 1024;
        float size_gb = size_mb / 1024;
        String convertSizeFormat;
 
        if (size_gb >= 1) {
            convertSizeFormat =  String.format("%.2f", size_gb ) +" GB";   
        } else if (size_mb >= 1) {
        	convertSizeFormat =  String.format("%.2f", size_mb ) +" MB";
        } else if (size_kb >= 1) {
        	convertSizeFormat =  String.format("%.2f", size_kb ) +" KB";
        } else {
        	// Below 1024 the raw count is shown, so 500 gives "500 bytes".
        	convertSizeFormat = sz + " bytes";
        }
        return convertSizeFormat;
	}

}
