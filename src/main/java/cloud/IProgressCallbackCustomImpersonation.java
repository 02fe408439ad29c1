package cloud;

import com.microsoft.graph.tasks.IProgressCallback;

import java.util.concurrent.CancellationException;
import java.util.logging.Logger;

import testApi.GetSizeInFormat;

/**
 * Shows the progress of an impersonation upload in mf.lblNewLabel_57 as "total (sent/total)".
 * Stop (MainFrame.stopTheMigrationNow) aborts the upload by throwing out of
 * LargeFileUploadTask.upload.
 */
public class IProgressCallbackCustomImpersonation implements IProgressCallback {

	private final MainFrame mf;

	public IProgressCallbackCustomImpersonation(MainFrame mf, Logger logger) {
		this.mf = mf;
	}

	public static String getSize(long sz) {
		return GetSizeInFormat.getSize(sz);
	}

	@Override
	public void progress(long current, long max) {
		if (MainFrame.stopTheMigrationNow) {
			throw new CancellationException("Upload stopped");
		}
		mf.lblNewLabel_57.setText(getSize(max) + " (" + getSize(current) + "/" + getSize(max) + ")");
	}
}
