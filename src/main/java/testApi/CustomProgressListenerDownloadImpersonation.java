/*
 * Shows a Google media download's progress in the frame's lblNewLabel_57 label rather than a table
 * row, so the constructor takes only the total length and the frame. On each in-progress callback
 * it checks MainFrame.stopTheMigrationNow. If the flag is set, it updates the frame's upload link
 * as the table-based download listener does and stops the download; otherwise it writes the total
 * and the bytes received so far.
 */
package testApi;

import cloud.MainFrame;

import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;

import javax.swing.JLabel;
import javax.swing.JTable;

public class CustomProgressListenerDownloadImpersonation implements MediaHttpDownloaderProgressListener {
	JTable table;
	int row;
	long len;
	JLabel label;
	String nameOfFile = null;
	String createException;
	public boolean stop = false;
	int i = 0;
	MainFrame mainFrame;

	public CustomProgressListenerDownloadImpersonation( long len,MainFrame mf) {
		this.len = len;
		this.mainFrame=mf;
	}

	@Override
	public void progressChanged(MediaHttpDownloader downloader) {

		switch (downloader.getDownloadState()) {
		case MEDIA_IN_PROGRESS:
			if (MainFrame.stopTheMigrationNow) {
				
				if(mainFrame.firstUpload) {
					MainFrame.linkForDestinationOnOneDrive=mainFrame.b.getTempPath();
					mainFrame.txtrUpload.setText("<html>Backup Location : <font color=\"blue\">Click here</font></html>");
					mainFrame.txtrUpload.setToolTipText("<html>Backup Location : " + mainFrame.b.getTempPath() + "</html>");
					mainFrame.uploadingFinished=true;
					mainFrame.openIt=mainFrame.b.getTempPath();
				}else {
					mainFrame.txtrUpload.setText("");
				}
				// createException is null: throws to abort the download
				createException.substring(0);
				
			}

			mainFrame.lblNewLabel_57.setText( GetSizeInFormat.getSize(len) + " ("
					+ GetSizeInFormat.getSize(downloader.getNumBytesDownloaded()) + "/" + GetSizeInFormat.getSize(len) + ")");
				
			break;

		// Completion and every other state leave the label showing its last progress text.
		default:
			break;
		}
	}
}
