/*
 * Declares a callback that receives a status given as a string.
 */
package cloud;

public interface GoogleDriveDownloadAPI {
	public void setSatatus(String status);
}
