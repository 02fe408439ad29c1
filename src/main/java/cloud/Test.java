/*
 * Checks free space on the temp path's drive and formats byte counts as text in binary units.
 */
package cloud;

import java.io.File;

public class Test {
    public static boolean checkSpaceOfDrive(long size,Bean b){
        String st = b.getTempPath();
        // The first character of the temp path is taken as a Windows drive letter, so D:\temp
        // checks D:\; usable space must exceed size strictly for true.
        File diskPartition = new File(st.charAt(0)+":\\");
        diskPartition.getTotalSpace();
        diskPartition.getFreeSpace();
        long usablePatitionSpace = diskPartition.getUsableSpace();
        if(usablePatitionSpace>size){
            return true;
        }
        return false;
    }
    public static String getSize(long sz){
        // For example, 1536 bytes gives 1.50 KB and 1023 bytes gives "1023 bytes".
        float size_kb = sz/1024f;
        float size_mb = size_kb/1024;
        float size_gb = size_mb/1024;
        String convertSizeFormat;
        if(size_gb >= 1){
            // 1610612736 bytes is exactly 1.50 GB; the default locale decides the decimal mark.
            convertSizeFormat = String.format("%.2f", size_gb)+" GB";
        }else if(size_mb >= 1){
            convertSizeFormat = String.format("%.2f", size_mb)+" MB";
        }else if(size_kb >= 1){
            convertSizeFormat = String.format("%.2f", size_kb)+" KB";
        }else{
            convertSizeFormat = sz+" bytes";
        }
        return convertSizeFormat;
    }
}
