/*
 * Wraps an input stream and counts the bytes read through it, reporting progress after each read
 * that returns data. With a table, it writes an HTML progress text into column 2 of the given row
 * on the event dispatch thread; with a DoubleConsumer, it reports the average KB/s since
 * construction.
 */
package cloud;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.DoubleConsumer;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class ProgressInputStream extends InputStream {
    private final InputStream in;
    private final long totalBytes;
    private long bytesRead = 0;
    private final JTable table;
    private final int row;
    private DoubleConsumer speedKbps;
    private final long start = System.nanoTime();

    public ProgressInputStream(InputStream in, long totalBytes, JTable table, int row) {
        this.in = in;
        this.totalBytes = totalBytes;
        this.table = table;
        this.row = row;
    }

    /** Reports the average read speed in KB/s after each read, instead of a table cell. */
    public ProgressInputStream(InputStream in, long totalBytes, DoubleConsumer speedKbps) {
        this(in, totalBytes, null, -1);
        this.speedKbps = speedKbps;
    }

    @Override
    public int read() throws IOException {
        int data = in.read();
        // The end of the stream, -1, is not counted.
        if (data != -1) updateProgress(1);
        return data;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        int count = in.read(buffer, off, len);
        if (count > 0) updateProgress(count);
        return count;
    }

    private void updateProgress(int count) {
        bytesRead += count;
        // Elapsed time is held at 1e-9 seconds or more to avoid division by zero; 2,097,152 bytes
        // after 2 seconds give 1024 KB/s.
        if (speedKbps != null) speedKbps.accept(bytesRead / 1024.0 / Math.max(1e-9, (System.nanoTime() - start) / 1e9));

        // Skipped for the speed constructor, whose table is null, and when totalBytes is 0 or
        // less, which would divide by zero; 5,242,880 of 20,971,520 bytes shows 5.0 MB / 20.0 MB -
        // 25%.
        if (totalBytes > 0 && table != null) {
            double percent = (bytesRead * 100.0) / totalBytes;

            // Convert bytes to MB (1 MB = 1024 * 1024 bytes)
            double downloadedMB = bytesRead / (1024.0 * 1024.0);
            double totalMB = totalBytes / (1024.0 * 1024.0);

            // Progress message
            String status = String.format(
                    "<html><font color='blue'>Downloading (%.1f MB / %.1f MB - %.0f%%)</font></html>",
                    downloadedMB, totalMB, percent
            );

            SwingUtilities.invokeLater(() -> table.setValueAt(status, row, 2));
        }
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
