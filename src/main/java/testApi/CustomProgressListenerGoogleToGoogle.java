/*
 * Writes a Google media upload's progress to the frame's lblNewLabel_57 label, using only the
 * total length and the frame. On each in-progress callback it checks MainFrame.stopTheMigrationNow
 * and stops the upload if the flag is set; otherwise the label shows the total and the bytes sent.
 */
package testApi;

import cloud.MainFrame;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;

public class CustomProgressListenerGoogleToGoogle implements MediaHttpUploaderProgressListener {
	long len;
	String nameOfFile = null;
	String createException;
	int i = 0;
	public boolean stop = false;

	MainFrame mf;

	public CustomProgressListenerGoogleToGoogle(long len, MainFrame mainF) {
		this.len = len;
		this.mf=mainF;

	}

	@Override
	public void progressChanged(MediaHttpUploader uploader) {

		switch (uploader.getUploadState()) {
		case INITIATION_STARTED:
			if (!MainFrame.stopTheMigrationNow) {

			}
			break;

		case MEDIA_IN_PROGRESS:
			if (MainFrame.stopTheMigrationNow) {
			
				// createException is null: throws to abort the upload
				createException.substring(0);
			}

			// For len 2097152 with 1048576 sent, the label reads "2.00 MB (1.00 MB/2.00 MB)".
			mf.lblNewLabel_57.setText(GetSizeInFormat.getSize(len) + " (" + GetSizeInFormat.getSize(uploader.getNumBytesUploaded()) + "/"
					+ GetSizeInFormat.getSize(len) + ")");
			break;

		
		default:
			break;
		}
	}

}
