package cloud;

import com.microsoft.graph.tasks.IProgressCallback;

import java.util.concurrent.CancellationException;
import java.util.logging.Logger;

import javax.swing.JTable;

import testApi.GetSizeInFormat;

/**
 * Shows the progress of a large-file upload in its status-table row: column 2 "Uploading", column
 * 3 "total (sent/total)". Stop (MainFrame.stopTheMigrationNow) or stopTheProgress marks the row
 * Cancelled and aborts the upload by throwing out of LargeFileUploadTask.upload.
 */
public class IProgressCallbackCustom implements IProgressCallback {

	public boolean stopTheProgress;
	private final JTable table;
	private final int row;

	public IProgressCallbackCustom(MainFrame mf, JTable table, int row, Logger logger) {
		this.table = table;
		this.row = row;
	}

	@Override
	public void progress(long current, long max) {
		if (MainFrame.stopTheMigrationNow || stopTheProgress) {
			table.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", row, 2);
			throw new CancellationException("Upload stopped");
		}
		table.setValueAt("<html><font color=\"Green\">Uploading</html></font>", row, 2);
		table.setValueAt(GetSizeInFormat.getSize(max) + " (" + GetSizeInFormat.getSize(current) + "/"
				+ GetSizeInFormat.getSize(max) + ")", row, 3);
	}
}
