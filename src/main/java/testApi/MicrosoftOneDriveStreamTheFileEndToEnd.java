/*
 * Obtains the content stream of a OneDrive item from the signed-in user's own drive (me()),
 * retrying failures within counted limits and reporting progress in column 2 of the given table
 * row. Before each attempt it can pause for hibernation. On Graph token errors, and on any
 * non-Graph exception, it fetches a fresh access token and rebuilds the Graph client shared by
 * MicrosoftApiTestOneDrive and MicrosoftApiTestOneDriveEndToEnd. Non-Graph failures first wait,
 * without limit, until the connectivity check passes. The result is the stream, or null when the
 * file is skipped or the retries run out.
 */
package testApi;

import cloud.CheckInternetConnection;
import cloud.CustomTreeNodeOneDriveMS;
import cloud.MainFrame;
import cloud.OneDriveMsToOneDriveMSEndToEnd;

import com.microsoft.graph.http.GraphServiceException;
import com.ms.auth.AccessTokenServiceSource;
import com.ms.auth.GetAccessToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.JTable;

public class MicrosoftOneDriveStreamTheFileEndToEnd {

	@SuppressWarnings("deprecation")
	public static InputStream downloadFromOneDrive(CustomTreeNodeOneDriveMS selectedFile, int f_row_index, JTable table) {
	    InputStream is = null;
	    int itemNotFound_count = 0;
	    // attempt is incremented both in the not-found check and in the general retry check. A
	    // single itemNotFound error therefore advances it by two: 0→2, 2→4, 4→6, and the fourth
	    // such error sees 6 > 5 and returns null.
	    int attempt = 0;
	    final int MAX_RETRIES = 5;

	    while (true) {
	        try {
	            // Checked before every attempt, including retries. The status goes back to Reading
	            // once forHIbernate returns.
	            if (MainFrame.hibernate) {
	                MainFrame.logger.warning("Hibernate started.");
	                table.setValueAt("<html><font color=\"Red\">Migration Paused</html></font>", f_row_index, 2);
	                OneDriveMsToOneDriveMSEndToEnd.forHIbernate();
	                table.setValueAt("<html><b>Reading...</html>", f_row_index, 2);
	                MainFrame.logger.warning("Hibernate finished.");
	            }

	            is = MicrosoftApiTestOneDrive.graphClientSourceValue.me().drive()
	                    .items(selectedFile.driveItem.id).content()
	                    .buildRequest().get();

	            break; // success

	        } catch (GraphServiceException ex) {
	            // A null message becomes empty so the contains checks below cannot throw.
	            String msg = ex.getMessage() != null ? ex.getMessage() : "";

	            StringWriter sw = new StringWriter();
	            PrintWriter pw = new PrintWriter(sw);
	            ex.printStackTrace(pw);
	            MainFrame.logger.warning(sw.toString());

	            // 🚨 MALWARE DETECTED → SKIP
	            if (msg.contains("malwareDetected")) {
	                MainFrame.logger.info("⚠️ Malware detected — skipping file: " + selectedFile.driveItem.name);
	                MainFrame.logger.info("************************************************************************************************");
	                table.setValueAt("<html><font color=\"Orange\">Skipped (Malware Detected)</font></html>", f_row_index, 2);
	                System.out.println("⚠️ Malware detected — skipping file: " + selectedFile.driveItem.name);
	                // Malware is final for this file: it returns at once with no retry.
	                return null;
	            }

	            // ⛔ Not found → skip after retries
	            if (msg.contains("itemNotFound")) {
	                if (attempt++ > MAX_RETRIES) {
	                    MainFrame.logger.info("Item not found after multiple attempts: " + selectedFile.driveItem.name);
	                    table.setValueAt("<html><font color=\"Gray\">Item Not Found</font></html>", f_row_index, 2);
	                    return null;
	                }
	            }

	            // 🔑 Token expired → refresh and retry
	            if (msg.contains("InvalidAuthenticationToken")) {
	                MainFrame.logger.warning("Token expired — refreshing token...");
	                try {
	                    // A failed token refresh returns is, which is still null here because
	                    // success leaves the loop by break.
	                    GetAccessToken tokenService = new AccessTokenServiceSource();
	                    String newToken = tokenService.getRefreshAccessTokenForGraph();
	                    MicrosoftApiTestOneDrive.graphClientSourceValue =
	                            MicrosoftApiTestOneDrive.getGraphClient(newToken);
	                    // Both classes get the same rebuilt client so later calls through either
	                    // one use the new token.
	                    MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue =
	                            MicrosoftApiTestOneDrive.graphClientSourceValue;
	                } catch (Exception tokenEx) {
	                    tokenEx.printStackTrace();
	                    return is;
	                }
	            }

	            // Retry logic
	            if (attempt++ > MAX_RETRIES) {
	                MainFrame.logger.warning("Exceeded max retries for: " + selectedFile.driveItem.name);
	                return is;
	            }

	        } catch (Exception e) {
	            e.printStackTrace();

	            // Internet check loop
	            while (!CheckInternetConnection.check()) {
	                table.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", f_row_index, 2);
	                try {
	                    Thread.sleep(2000);
	                } catch (InterruptedException e1) {
	                    e1.printStackTrace();
	                }
	            }

	            table.setValueAt("<html><b>Reading...</html>", f_row_index, 2);

	            // Refresh token on generic errors too
	            try {
	                StringWriter sw = new StringWriter();
	                PrintWriter pw = new PrintWriter(sw);
	                e.printStackTrace(pw);
	                MainFrame.logger.warning(sw.toString());

	                GetAccessToken tokenService = new AccessTokenServiceSource();
	                String newToken = tokenService.getRefreshAccessTokenForGraph();
	                MicrosoftApiTestOneDrive.graphClientSourceValue =
	                        MicrosoftApiTestOneDrive.getGraphClient(newToken);
	                MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue =
	                        MicrosoftApiTestOneDrive.graphClientSourceValue;

	            } catch (Exception e1) {
	                e1.printStackTrace();
	            } catch (Error e1) {
	                e1.printStackTrace();
	            }

	            // This separate counter breaks on the seventh not-found exception. Because it is
	            // checked first, it stops the loop before the attempt limit below would.
	            if (e.getMessage() != null && e.getMessage().contains("itemNotFound")) {
	                if (itemNotFound_count++ > MAX_RETRIES) {
	                    System.out.println("item not found");
	                    break;
	                }
	            }

	            if (attempt++ > MAX_RETRIES) {
	                MainFrame.logger.warning("Exceeded max retries for: " + selectedFile.driveItem.name);
	                return is;
	            }
	        }
	    }
	    return is;
	}
	
	/**
	 * Both timeouts are 300000 ms (5 minutes). connect() is called before returning, so connection
	 * failures are thrown here.
	 */
	public static HttpURLConnection setHttpConnection(URL url) throws IOException {
        HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
        httpConnection.setConnectTimeout(300000);
        httpConnection.setReadTimeout(300000);
        httpConnection.setUseCaches(false);
        httpConnection.connect();
        return httpConnection;
    }
}
