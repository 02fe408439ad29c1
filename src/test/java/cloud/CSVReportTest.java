/*
 * Runs CSVReport.generateCSVReport on a seven-row status table, answers its save dialog from the
 * test thread and checks the written file line by line. The report runs on its own thread because
 * the dialog does not return until a file is chosen, and the test needs to reach that dialog
 * meanwhile.
 */
package cloud;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/** The report of the status table: Report writes its rows as CSV where the user saves it. */
class CSVReportTest {

    @Test
    void reportMapsStatusesAndSizesOfTheStatusTable() throws Exception {
        DefaultTableModel model = new DefaultTableModel(new Object[] { "S.No", "Name", "Status", "Size" }, 0);
        model.addRow(new Object[] { 1, "a.txt", "Uploaded", "1 KB" });
        model.addRow(new Object[] { 2, "b.txt", "Already Uploaded(skipped)", "2 KB" });
        // The name holds a comma, so its field is quoted. The oversize note loses its bracketed
        // size, and the row's status becomes Failed.
        model.addRow(new Object[] { 3, "big, file.bin", "Skipped", "size bigger than 20 MB (25 MB)" });
        // A cancelled row keeps its status, but its size is written empty, like the null size of
        // the next row.
        model.addRow(new Object[] { 4, "c.txt", "Cancelled", "3 KB" });
        model.addRow(new Object[] { 5, "d.txt", "Downloaded", null });
        model.addRow(new Object[] { 6, "e.txt", "<html><font color=\"Green\">Skipped 0 KB File</font></html>", "0 KB" });
        model.addRow(new Object[] { 7, "f.txt", "<html><font color=\"Green\"> Skipped Already Downloaded</font></html>", "3.92 KB" });
        File dir = Files.createTempDirectory("report").toFile();

        CompletableFuture<String> saved = CompletableFuture.supplyAsync(() -> new CSVReport(new JTable(model)).generateCSVReport());
        JFileChooser chooser = null;
        // Polls up to 100 times at 100 ms, about ten seconds, for a showing dialog. It takes the
        // first component of that dialog's content pane as the file chooser.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog) {
                    chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                }
            }
        }
        JFileChooser fc = chooser;
        SwingUtilities.invokeAndWait(() -> {
            // The chosen name has no extension, and the assertion below expects .csv to be
            // appended to it.
            fc.setSelectedFile(new File(dir, "Status"));
            fc.approveSelection();
        });
        String path = saved.get(10, TimeUnit.SECONDS);

        assertEquals(new File(dir, "Status.csv").getAbsolutePath(), path);
        List<String> lines = Files.readAllLines(new File(path).toPath());
        assertEquals(List.of("S.NO.,Name,Status,Size", "1,a.txt,Uploaded,1 KB", "2,b.txt,(Skipped) Already Uploaded,2 KB",
                "3,\"big, file.bin\",Failed,size bigger than 20 MB", "4,c.txt,Cancelled,", "5,d.txt,Downloaded,",
                "6,e.txt,(Skipped) 0 Kb file,0 KB", "7,f.txt,Skipped Already Downloaded,3.92 KB"), lines);
    }
}
