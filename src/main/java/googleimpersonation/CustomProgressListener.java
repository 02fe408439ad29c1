/*
 * Shows the progress of a Google media upload in a size label on the main frame and lets a global
 * stop flag abort the upload. The uploader calls progressChanged on each state change. The
 * in-progress case writes "total (uploaded/total)" with sizes formatted by GetSizeInFormat, and
 * completion clears the label.
 */
package googleimpersonation;

import cloud.MainFrame;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;

import javax.swing.JLabel;

import testApi.GetSizeInFormat;

public class CustomProgressListener implements MediaHttpUploaderProgressListener {

	long len;
	JLabel label;
	String nameOfFile = null;
	String createException;
	int i = 0;
	public boolean stop = false;
	MainFrame mf;
	
	public CustomProgressListener(long len, JLabel label,MainFrame mainF) {
		this.len = len;
		this.label = label;
		this.mf=mainF;
		
	}

	public void progressChanged(MediaHttpUploader uploader) {

		switch (uploader.getUploadState()) {
		case INITIATION_STARTED:
			if (MainFrame.stopTheMigrationNow == false) {
			}
			break;
		case MEDIA_IN_PROGRESS:
			if (MainFrame.stopTheMigrationNow == true) {
				// createException is null: throws to abort the running upload
				createException.substring(0);
			}
			// The counter i makes this a one-time read: the label text is copied into nameOfFile
			// on the first progress call only.
			if (i == 0) {
				nameOfFile = label.getText();
				i++;
			}

	           mf.lblNewLabel_57.setText(GetSizeInFormat.getSize(len)+" ("+GetSizeInFormat.getSize(uploader.getNumBytesUploaded())+"/"+GetSizeInFormat.getSize(len) +")");

			break;

		case MEDIA_COMPLETE:
			mf.lblNewLabel_57.setText("");
			break;
		default:
			break;
		}
	}
}
