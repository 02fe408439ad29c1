/*
 * Obtains a readable stream of a OneDrive file's content through Microsoft Graph, using the shared
 * Graph client and source user id held in static fields of MicrosoftApiTestOneDrive. The
 * table-aware overload asks Graph for the item's pre-authenticated download URL and opens it
 * directly. The DriveItem overload loops, first re-reading the item and then requesting its
 * content, until it succeeds or hits a stop condition. On a Graph token error the overloads
 * re-authenticate in different ways. On a client error while offline, both wait for the connection
 * to return and then call themselves again. setHttpConnection opens an HTTP connection with long
 * timeouts.
 */
package testApi;

import branding.All_Data;

import cloud.CheckInternetConnection;
import cloud.CustomTreeNodeOneDriveMS;
import cloud.MainFrame;

import com.chilkatsoft.CkJsonObject;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.http.GraphServiceException;
import com.microsoft.graph.models.DriveItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class MicrosoftOneDriveStreamTheFile{

	
	/**
     * Returns InputStream for the OneDrive item. This function internally handles the errors also and retries to download the file.
     * @param selectedFile OneDrive Node item which needs to be streamed for download.
     * @return InputStream of the file.
     */
	@SuppressWarnings("deprecation")
	public static InputStream downloadFromOneDrive(CustomTreeNodeOneDriveMS selectedFile, int f_row_index, JTable table) {
		InputStream is = null;
        try {
            // Only the id and the download URL annotation are selected; the response object's text
            // form is then parsed as JSON to read that URL.
            Object streamob=MicrosoftApiTestOneDrive.graphClientSourceValue.customRequest("/users/"+MicrosoftApiTestOneDrive.sourceId+"/drive/items/"+selectedFile.driveItem.id+"?select=id,@microsoft.graph.downloadUrl").buildRequest().get();
  		    CkJsonObject ckjson = new CkJsonObject();
  		    ckjson.Load(streamob.toString());
  		    String microsoft_graph_downloadUrl=ckjson.stringOf("\"@microsoft.graph.downloadUrl\"");
            // If the annotation is absent, constructing the URL throws, the generic handler below
            // logs it, and the method returns null.
            URL url = new URL(microsoft_graph_downloadUrl);
            is = url.openStream();
        } catch (GraphServiceException ex) {
        	StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			MainFrame.logger.warning(sw.toString());
            // Re-authentication happens here but no retry follows, so the caller still gets null
            // for this attempt.
            if(ex.getMessage().contains("InvalidAuthenticationToken")) {
            	MicrosoftApiTestOneDrive.fAccountPath=MainFrame.fSourceAccountPath;
            	MicrosoftApiTestOneDrive.bl=false;
            	MicrosoftApiTestOneDrive.reAuth();
            }
 
        } catch (com.microsoft.graph.core.ClientException ex) {
        	StringWriter sw = new StringWriter();
    		PrintWriter pw = new PrintWriter(sw);
    		ex.printStackTrace(pw);
    		MainFrame.logger.warning(sw.toString());
        	// Waiting only starts when the connectivity check reports offline; if the connection
        	// is up, the method falls through and returns null.
        	boolean b = CheckInternetConnection.check();
			if(!b) {
		        table.setValueAt("<html><font color=\"Red\">Check your Internet Connection.</html></font>", f_row_index, 2);
				MainFrame.logger.info("Waiting for Internet Connection...");
				// Checks every 3 seconds with no upper limit; an interrupt ends the wait and
				// returns null.
				while(!b){
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						
						StringWriter sw1 = new StringWriter();
						PrintWriter pw1 = new PrintWriter(sw1);
						e.printStackTrace(pw1);
						MainFrame.logger.warning(sw1.toString());
						Thread.currentThread().interrupt();
						// An interrupt during the wait restores the interrupt flag and returns
						// null without retrying.
						return is;
					}
					b = CheckInternetConnection.check();
					
				}
				// Each reconnect-and-retry is a recursive call, so repeated offline failures add
				// stack depth.
				return downloadFromOneDrive(selectedFile,f_row_index,table);
			}
		} catch (Exception ex) {
        	StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			MainFrame.logger.warning(sw.toString());
		}
     
        // Null here means one of the failure paths above ran; only a successful openStream leaves
        // a stream.
        return is;
    }
	
	/**
	 * Loops until the content stream is obtained, malware is reported, the item is missing too
	 * often, another service error is returned, or an unexpected exception occurs.
	 */
	public static InputStream downloadFromOneDrive(DriveItem selectedFile) {
		// Counts only itemNotFound failures for this call; all other retries are unbounded.
		int itemNotFound_count=0;
		InputStream is = null;
        while(true) {
        	try {
        		// Reassigning selectedFile keeps the freshest item for the content request and for
        		// the log lines; if this fetch throws, the previous item is kept.
        		selectedFile =MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId).drive().items().byId(selectedFile.id).buildRequest().get();
        		is = MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId).drive().items(selectedFile.id).content().buildRequest().get();   
                break;
        	} catch (GraphServiceException ex) {
        		      
        		StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				MainFrame.logger.warning(sw.toString());
				if(ex.getMessage().contains("malwareDetected")) {
        			MainFrame.logger.info("⚠️ Malware detected — skipping file: " + selectedFile.name);
        			is=null;
        			System.out.println("malware detected");
        			break;
        		}
				if(ex.getMessage().contains("InvalidAuthenticationToken")) {
        			
	           		 // Elapsed minutes since MainFrame.starting_time. For example, 50 minutes
	           		 // gives 50 > 42, so the source is re-authenticated and the timer reset. At 30
	           		 // minutes nothing is refreshed and the loop retries immediately with the same
	           		 // client.
	           		 Date current_time = Calendar.getInstance().getTime();
	           		 long diff = current_time.getTime() - MainFrame.starting_time.getTime();
	           		 diff=diff/(1000*60);
	           		 if(diff>42) {
			        	MicrosoftApiTestOneDrive.ReAuthSource();
			        	MainFrame.starting_time=current_time;
	           		 }
				}
				if(ex.getMessage().contains("itemNotFound")) {
					// The post-increment compares the old count, so the first six itemNotFound
					// errors retry at once and the seventh, with the count at 6, ends the loop
					// with null.
					if(itemNotFound_count++>5) {
						MainFrame.logger.warning("File not found after multiple attempts: " + selectedFile.name);
						is=null;
						System.out.println("item not found");
						break;
					}
				}
				// Any Graph error other than the token and not-found cases ends the loop with
				// null.
				if(!ex.getMessage().contains("InvalidAuthenticationToken") && !ex.getMessage().contains("itemNotFound")) {
					is=null;
					break;
				}
        	} catch (ClientException ex) {
        		StringWriter sw = new StringWriter();
    			PrintWriter pw = new PrintWriter(sw);
    			ex.printStackTrace(pw);
    			MainFrame.logger.warning(sw.toString());
            	// If the connection is up, the catch completes and the while loop retries
            	// immediately.
            	boolean b = CheckInternetConnection.check();
    			if(!b) {
    				// The modal dialog blocks this thread until the user dismisses it, before
    				// polling starts.
    				JOptionPane.showMessageDialog(null, "Please check your Internet Connection", All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
    				MainFrame.logger.info("Waiting for Internet Connection...");
    				while(!b){
    					try {
    						Thread.sleep(3000);
    					} catch (InterruptedException e) {
    						StringWriter sw1 = new StringWriter();
        					PrintWriter pw1 = new PrintWriter(sw1);
        					e.printStackTrace(pw1);
        					MainFrame.logger.warning(sw1.toString());
        					Thread.currentThread().interrupt();
        					return is;
    					}
    					b = CheckInternetConnection.check();
    				}
    				// The retry recurses with the most recently fetched item rather than
    				// continuing this loop.
    				return downloadFromOneDrive(selectedFile);
    			}
        	} catch (Exception ex) {
            	StringWriter sw = new StringWriter();
    			PrintWriter pw = new PrintWriter(sw);
    			ex.printStackTrace(pw);
    			MainFrame.logger.warning(sw.toString());
            	break;
    		}
        }
        return is;
    }

	/**
	 * Both timeouts are 300000 ms (5 minutes). Calling connect() here means connection failures
	 * surface from this method as IOException.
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
