/*
 * Checks that IProgressCallbackCustom writes the upload status and size into its own row. A stop,
 * from its stopTheProgress flag or from the static MainFrame.stopTheMigrationNow, marks the row
 * Cancelled and throws to abort the upload. The AfterEach clears the static flag, so later tests
 * are not stopped by it.
 */
package cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class IProgressCallbackCustomTest {

	@AfterEach
	void resume() {
		MainFrame.stopTheMigrationNow = false;
	}

	@Test
	void showsUploadProgressInTheRow() {
		JTable table = new JTable(2, 4);
		// With 5 MB of 12 MB sent, column 3 shows the total followed by done/total, each with two
		// decimals. Row 0 stays untouched.
		new IProgressCallbackCustom(null, table, 1, null).progress(5L * 1024 * 1024, 12L * 1024 * 1024);
		assertEquals("<html><font color=\"Green\">Uploading</html></font>", table.getValueAt(1, 2));
		assertEquals("12.00 MB (5.00 MB/12.00 MB)", table.getValueAt(1, 3));
		assertEquals(null, table.getValueAt(0, 3));
	}

	@Test
	void stopMarksTheRowCancelledAndAbortsTheUpload() {
		JTable table = new JTable(1, 4);
		IProgressCallbackCustom quotaFull = new IProgressCallbackCustom(null, table, 0, null);
		quotaFull.stopTheProgress = true;
		assertThrows(RuntimeException.class, () -> quotaFull.progress(1, 2));
		assertEquals("<html><font color=\"Red\">Cancelled</html></font>", table.getValueAt(0, 2));

		JTable table2 = new JTable(1, 4);
		MainFrame.stopTheMigrationNow = true;
		assertThrows(RuntimeException.class, () -> new IProgressCallbackCustom(null, table2, 0, null).progress(1, 2));
		assertEquals("<html><font color=\"Red\">Cancelled</html></font>", table2.getValueAt(0, 2));
		assertEquals(null, table2.getValueAt(0, 3));
	}
}
