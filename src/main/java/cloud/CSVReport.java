/*
 * Turns the rows of a report table into CSV with the columns S.NO., Name, Status and Size, then
 * lets the user save the file and open it. The constructor loads only the header line into a
 * Chilkat CSV object and calls updateReport. updateReport copies each table row in and maps the
 * status and size text onto a fixed set of labels. generateCSVReport asks for a path with a save
 * dialog and writes the CSV there, and the path it returns can be passed to openFile.
 */
package cloud;

import com.chilkatsoft.CkCsv;
import com.chilkatsoft.CkStringBuilder;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class CSVReport {
    private CkCsv csvFile;
    private JTable table;

    public CSVReport(JTable reportTable) {
        this.table = reportTable;
        csvFile = new CkCsv();
        // With column names on, the loaded header line names the columns, so SetCellByName can
        // address them by these names and data rows count from 0.
        csvFile.put_HasColumnNames(true);

        // Add header line
        CkStringBuilder sbInitial = new CkStringBuilder();
        sbInitial.AppendLine("S.NO.,Name,Status,Size", true);
        csvFile.LoadFromString(sbInitial.getAsString());

        // Populate report
        updateReport();
    }

    public void updateReport() {
        int totalRows = table.getRowCount();
        // Because the start is the current row count, a second call adds all table rows again
        // after those already written: a 3-row table reported twice gives 6 CSV rows.
        int rowIdx = csvFile.get_NumRows(); // start after headers (headers at row -1)
        for (int i = 0; i < totalRows; i++) {
            // S.NO.
            csvFile.SetCellByName(rowIdx, "S.NO.", safeValue(table.getValueAt(i, 0)));

            // Name
            csvFile.SetCellByName(rowIdx, "Name", safeValue(table.getValueAt(i, 1)));

            // Status
            String cellStatus = safeValue(table.getValueAt(i, 2));
            String status;
            // The tests are substring matches, so their order matters. "Already Uploaded(skipped)"
            // also contains "Uploaded", and "Skipped Already Downloaded" contains "Downloaded", so
            // each must be tested before the shorter label. Text that matches none of them,
            // including an empty cell, becomes "Failed".
            if (cellStatus.contains("Already Uploaded(skipped)")) {
                status = "(Skipped) Already Uploaded";
            } else if (cellStatus.contains("Cancelled")) {
                status = "Cancelled";
            } else if (cellStatus.contains("0 KB && No EXT File")) {
                status = "(Failed) 0 KB && No EXT File";
            } else if (cellStatus.contains("Uploaded")) {
                status = "Uploaded";
            } else if (cellStatus.contains("Skipped 0 KB File")) {
                status = "(Skipped) 0 Kb file";
            } else if (cellStatus.contains("Skipped Already Downloaded")) {
                status = "Skipped Already Downloaded";
            } else if (cellStatus.contains("Downloaded")) {
                status = "Downloaded";
            } else if (cellStatus.contains("Skipped Already Migrated")) {
                status = "Skipped Already Migrated";
            } else {
                status = "Failed";
            }
            csvFile.SetCellByName(rowIdx, "Status", status);

            // Size
            Object sizeCell = table.getValueAt(i, 3);
            // A null size gives an empty cell. The size notes are tested before the status, so a
            // cancelled row keeps a "Duplicate File" note. A cancelled row with a plain size such
            // as "12 KB" is written blank.
            if (sizeCell == null) {
                csvFile.SetCellByName(rowIdx, "Size", "");
            } else {
                String sizeValue = sizeCell.toString();
                if (sizeValue.contains("size bigger than 20 MB")) {
                    csvFile.SetCellByName(rowIdx, "Size", "size bigger than 20 MB");
                } else if (sizeValue.contains("Not Enough Space")) {
                    csvFile.SetCellByName(rowIdx, "Size", "Not Enough Space");
                } else if (sizeValue.contains("Duplicate File")) {
                    csvFile.SetCellByName(rowIdx, "Size", "Duplicate File");
                } else if (cellStatus.contains("Cancelled")) {
                    csvFile.SetCellByName(rowIdx, "Size", "");
                } else {
                    csvFile.SetCellByName(rowIdx, "Size", sizeValue);
                }
            }

            rowIdx++;
        }
    }

    /**
     * Turns a null cell into "" so the contains checks above never see null.
     */
    private String safeValue(Object value) {
        return value == null ? "" : value.toString();
    }

    /**
     * Lets user choose location & save CSV
     * Returns path of saved file, or null if cancelled or failed.
     */
    public String generateCSVReport() {
        final String[] savedPath = {null};
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle("Save CSV Report");
        fileChooser.setSelectedFile(new File("Report.csv"));
        int userSelection = fileChooser.showSaveDialog(null);
        if (userSelection == JFileChooser.APPROVE_OPTION) {
            File fileToSave = fileChooser.getSelectedFile();
            // Adds the extension only when it is missing, ignoring case: "Report" becomes
            // "Report.csv", while "Report.CSV" is kept as it is.
            if (!fileToSave.getName().toLowerCase().endsWith(".csv")) {
                fileToSave = new File(fileToSave.getParentFile(), fileToSave.getName() + ".csv");
            }
            try {
                // SaveFile signals failure by returning false, and an exception is handled too;
                // both cases show an error dialog and leave the result null.
                if (csvFile.SaveFile(fileToSave.getAbsolutePath())) {
                    savedPath[0] = fileToSave.getAbsolutePath();
                } else {
                    JOptionPane.showMessageDialog(null, "Failed to save CSV.", "Error", JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Failed to save CSV: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                e.printStackTrace();
            }
        } else {
            System.out.println("User cancelled CSV save.");
        }
        // Null when the user cancels or the save fails.
        return savedPath[0];
    }

    /**
     * Opens the file at the given absolute path.
     */
    public static void openFile(String path) {
        // A null path, as generateCSVReport returns on cancel or failure, does nothing.
        if (path == null) return;
        try {
            // Opens the file with the system's default application. Any failure is written to
            // MainFrame.logger as a warning with its stack trace, and nothing is shown to the
            // user.
            java.awt.Desktop.getDesktop().open(new File(path));
        }catch(Exception e){
        	StringWriter sw = new StringWriter();
    		PrintWriter pw = new PrintWriter(sw);
    		e.printStackTrace(pw);
    			MainFrame.logger.warning(sw.toString());
        }
    }
}
