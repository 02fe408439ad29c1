/*
 * Declares an empty Thread subclass with no behaviour of its own.
 */
package cloud;

public class GoogleDriveDownloadTo1DriveChangedForTest extends Thread{
}
