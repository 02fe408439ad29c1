/*
 * The two arrays run in parallel: im[i] is the icon resource for service[i]. Google Drive and G
 * Suite Drive share one icon.
 */
package cloud;

public class Data {

	// image and cloud service
	static String im[] = new String[] { "/gdrive.png", "/onedrive.png", "/dropbox.png", "/amazon.png", 
			"/gdrive.png", "/local-drive.png"};
	static String service[] = new String[] { "Google Drive", "One Drive", "Dropbox", "Amazon", "G Suite Drive", "Backup to Local Drive" };
}
