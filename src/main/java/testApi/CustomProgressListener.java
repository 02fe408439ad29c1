/*
 * Reflects a Google media upload in a Swing table row and a label: column 2 shows the status and
 * column 3 shows the size and progress. Each state change reported by the uploader updates the
 * row. While data is moving, every callback checks the shared MainFrame.stopTheMigrationNow flag,
 * so a cancel request marks the row and stops the upload.
 */
package testApi;

import cloud.MainFrame;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;

import javax.swing.JLabel;
import javax.swing.JTable;

public class CustomProgressListener implements MediaHttpUploaderProgressListener {
	JTable table;
	int row;
	long len;
	JLabel label;
	String nameOfFile = null;
	String createException;
	/**
	 * Set to 1 once the label text is first captured, so nameOfFile keeps the text from the first
	 * progress or completion callback.
	 */
	int i = 0;
	public boolean stop = false;

	MainFrame mf;

	public CustomProgressListener(JTable table, int row, long len, JLabel label,MainFrame mainF) {
		this.table = table;
		this.row = row;
		this.len = len;
		this.label = label;
		this.mf=mainF;

	}

	@Override
	public void progressChanged(MediaHttpUploader uploader) {

		switch (uploader.getUploadState()) {
		case INITIATION_STARTED:
			if (!MainFrame.stopTheMigrationNow) {
				table.setValueAt("<html><font color=\"Green\">Uploading</html></font>", row, 2);

			}
			break;

		case MEDIA_IN_PROGRESS:
			if (MainFrame.stopTheMigrationNow) {
				table.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", row, 2);
				table.setValueAt(GetSizeInFormat.getSize(len), row, 3);

				// createException is null: throws to abort the upload
				createException.substring(0);
			}

			if (i == 0) {
				nameOfFile = label.getText();
				i++;
			}

			// With len 1536 and 1024 bytes sent, this shows "1.50 KB (1.00 KB/1.50 KB)".
			table.setValueAt(GetSizeInFormat.getSize(len) + " (" + GetSizeInFormat.getSize(uploader.getNumBytesUploaded()) + "/"
					+ GetSizeInFormat.getSize(len) + ")", row, 3);
			label.setText(nameOfFile);
			break;

		case MEDIA_COMPLETE:
			// On completion the row shows only the total, and the label is set back to the text
			// the job gave it ("Uploading <name>").
			table.setValueAt(GetSizeInFormat.getSize(len), row, 3);
			if (i == 0) {
				nameOfFile = label.getText();
				i++;
			}
			label.setText(nameOfFile);
			break;
		default:
			break;
		}
	}

}
