/*
 * Reflects a Google media download in a Swing table row, writing size and progress to column 3
 * and, on cancel, the status to column 2. When MainFrame.stopTheMigrationNow is set during a
 * transfer, the listener first updates the frame's upload link text, depending on
 * mainFrame.firstUpload, and then stops the download.
 */
package testApi;

import cloud.MainFrame;

import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;

import javax.swing.JLabel;
import javax.swing.JTable;

public class CustomProgressListenerDownload implements MediaHttpDownloaderProgressListener {
	JTable table;
	int row;
	long len;
	JLabel label;
	String nameOfFile = null;
	String createException;
	public boolean stop = false;
	int i = 0;
	MainFrame mainFrame;

	public CustomProgressListenerDownload(JTable table, int row, long len, JLabel label,MainFrame mf) {
		this.table = table;
		this.row = row;
		this.len = len;
		this.label = label;
		this.mainFrame=mf;
	}

	@Override
	public void progressChanged(MediaHttpDownloader downloader) {

		switch (downloader.getDownloadState()) {
		case MEDIA_IN_PROGRESS:
			if (MainFrame.stopTheMigrationNow) {
				table.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", row, 2);
				
				// When firstUpload is set, the frame's link text, tooltip, openIt and
				// MainFrame.linkForDestinationOnOneDrive all take mainFrame.b.getTempPath(), and
				// uploadingFinished is set; otherwise the link text is cleared.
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

			table.setValueAt(GetSizeInFormat.getSize(len) + " ("
					+ GetSizeInFormat.getSize(downloader.getNumBytesDownloaded()) + "/" + GetSizeInFormat.getSize(len) + ")",
					row, 3);
			break;

		case MEDIA_COMPLETE:
			table.setValueAt(GetSizeInFormat.getSize(len), row, 3);
			break;
		default:
			break;
		}
	}
}
