/*
 * Copies files into Google Drive and reports progress in Swing tables and labels. OneDrive items
 * up to 5 MB, the impersonation method and Google-source nodes each use a single Files.create
 * call. Larger OneDrive items open a Google resumable session, fetch each slice of up to 10 MB
 * from Microsoft Graph with a Range header through getRangedStream, and PUT it with a
 * Content-Range header until the server reports completion. Two static maps keep each source
 * item's session URL by item id, one per overload family, and MainFrame.stopTheMigrationNow is
 * polled between steps to abort. Failures wait in 3-second polls while CheckInternetConnection
 * reports the network down, and the DriveItem and impersonation variants rebuild the destination
 * Drive object after some failures once more than 42 minutes have passed since
 * MainFrame.starting_time_Destination.
 */
package testApi;

import cloud.CheckInternetConnection;
import cloud.CustomTreeNodeGoogle;
import cloud.CustomTreeNodeOneDriveMS;
import cloud.GoogleDriveDestination;
import cloud.MainFrame;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.EmptyContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.InputStreamContent;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.microsoft.graph.models.DriveItem;
import com.microsoft.graph.options.HeaderOption;
import com.microsoft.graph.requests.DriveItemContentStreamRequest;
import com.microsoft.graph.requests.GraphServiceClient;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.net.ssl.SSLException;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
 * Per instance it holds only the logger and frame given to the constructor; the session maps and
 * the counter i are static, so every instance sees the same session URLs and count.
 */
public class UploadSmallFileToGoogleDrive {

	/**
	 * Receives stack traces, retry notices and session messages from every upload path in this
	 * class.
	 */
	Logger logger;
	/**
	 * Supplies the speed labels, the progress label for impersonation uploads and the credentials
	 * used when the destination Drive object is rebuilt.
	 */
	MainFrame mf;

	/**
	 * Counts IOExceptions from the CustomTreeNodeGoogle overload. The jobs set it to 0 for each
	 * file; the overload returns false on every failure whatever its value.
	 */
	public static int i = 0;
	public boolean storagefull = false;

	public UploadSmallFileToGoogleDrive(Logger logger, MainFrame mainF)
	{
		this.logger = logger;
		mf = mainF;
	}
	
	/**
	 * Maps a OneDrive item id to the Google resumable session URL for the JTable-based overload;
	 * it is static and synchronized, so all instances and threads share it, and it is separate
	 * from googleUploadSessions used by the DefaultTableModel overload.
	 */
	private static final Map<String, String> googleUploadSessions1 =
	        Collections.synchronizedMap(new HashMap<>());
	
	/**
	 * Uploads one OneDrive node to Google Drive, writing status into column 2 of the given table
	 * row and the final size into column 3. Files of at most 5 MB are sent from inputStream in one
	 * create call; larger files ignore inputStream and re-read the item from OneDrive in ranged
	 * slices. Returns true only when Google confirms the whole file or the session already holds
	 * every byte.
	 */
	public boolean largeFileUpload(Drive drive_service, InputStream inputStream, JTable table, int row, List<String> parentlist,JLabel state, CustomTreeNodeOneDriveMS node_selected_to_migrate, JTable table_3)
	{

		
		// Size, id and name all come from the OneDrive drive item; the id also keys the session
		// map, so two uploads of the same source item share one session entry.
		long fileSize = node_selected_to_migrate.driveItem.size;
	    String sourceId = node_selected_to_migrate.driveItem.id;
	    String fileName = node_selected_to_migrate.driveItem.name;
	    // 10 MB is 10,485,760 bytes per PUT; every slice except possibly the last has exactly this
	    // length.
	    int CHUNK_SIZE = 10 * 1024 * 1024; // 10 MB


		   // The threshold is 5,242,880 bytes and inclusive, so a file of exactly that size still
		   // takes the single-request path.
		   if (fileSize <= 5 * 1024 * 1024)   {

		      
		        boolean status = true;
		        boolean simpleUpload = true;

		        if (simpleUpload) {
			        File fileMetadata = new File();
			        fileMetadata.setName(node_selected_to_migrate.driveItem.name);
			        fileMetadata.setParents(parentlist);
			        // The declared length comes from the OneDrive metadata rather than from the
			        // stream, so the Google client knows the total byte count before reading.
			        InputStreamContent mediaContent = new InputStreamContent("application/octet-stream", new BufferedInputStream(inputStream));
			        mediaContent.setLength(node_selected_to_migrate.driveItem.size);
			        try {
			            long lastTime = System.nanoTime();
		                Drive.Files.Create request = drive_service.files().create(fileMetadata, mediaContent);
		                // The listener reports progress into the same table row while execute
		                // runs.
		                request.getMediaHttpUploader().setProgressListener( new CustomProgressListener(table,row,node_selected_to_migrate.driveItem.size,state, mf));
		                // execute blocks until Google accepts the file or throws; every failure
		                // leaves through one of the catch blocks below.
		                request.execute();
		                // Calculate delta time and update speed

			            long now = System.nanoTime();
			            // The elapsed time spans the whole create call, so the speed below is an
			            // average over the entire file rather than a live rate.
			            long timeDiff = now - lastTime;

			       

			            // Use actual tracked totals instead
			            long fileSize1 = node_selected_to_migrate.driveItem.size ;

			            // Skips the speed update for a zero-byte file or a zero interval, which
			            // would otherwise divide by zero or show nothing useful.
			            if (timeDiff > 0 && fileSize1 > 0) {
			                double seconds = timeDiff / 1_000_000_000.0;
			     

			                // Example: 4,194,304 bytes in 2 s gives 2,097,152 B/s, then 2048 kbps
			                // and 2.00 mbps, shown as Speed: 2.00 Mbps; both steps divide by 1024.
			                double speed = fileSize1 / seconds; // bytes/sec
			                double kbps = speed / 1024.0;
			                double mbps = kbps / 1024.0;

			  
			              
			                
			                System.out.println("KBPS: "+kbps+" MBPS: "+mbps);
			                //Update UI safely
			                SwingUtilities.invokeLater(() -> {
			                   
			                    // At 1.0 or more in the larger unit the text uses Mbps, otherwise
			                    // Kbps; 0.5 mbps shows as Speed: 512.00 Kbps.
			                    String speedText = mbps >= 1.0
			                            ? String.format("Speed: %.2f Mbps", mbps)
			                            : String.format("Speed: %.2f Kbps", kbps);
			                    
			                    // The small path writes to mf.label, while the chunked path of
			                    // this overload writes to mf.uploadSpeedLabel.
			                    mf.label.setText(speedText);
			                   
			                });
			            }
			        } catch (GoogleJsonResponseException e) {
			        	
			            // A Google API error is logged with its full stack trace first, then the
			            // network check decides whether the cause looks like lost connectivity.
			            StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						logger.warning(sw.toString());
						boolean b = CheckInternetConnection.check();
						if(b == false) {
							logger.warning("Internet is not working.");
							table.setValueAt("<html><font color=\"RED\">Please check your internet connection.</html></font>", row, 2);
							// Polls every 3 seconds with no limit, so the worker thread stays here
							// until the connection check passes again.
							while(b == false) {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e1) {
									sw = new StringWriter();
									pw = new PrintWriter(sw);
									e1.printStackTrace(pw);
									logger.warning(sw.toString());
								}
								b = CheckInternetConnection.check();
					        }
							// Even after the connection returns, the method reports failure
							// without retrying; the row is reset to Reading... first.
							table.setValueAt("<html><b>Reading...</html>", row, 2);
							return false;
						}
						else {
							// getStackTrace()[0] of a Throwable made here is this very line, so
							// the log records where the error was handled, followed by Google's
							// error details.
							logger.warning("Line Number : "+ new Throwable().getStackTrace()[0].getLineNumber()+e.getDetails()+System.lineSeparator()+"UploadSmallFileToGoogleDrive(largeFileUpload)" );
							status = false;
							return status;
						}
					}catch(SocketTimeoutException e){
						// Timeouts return false whether or not the network is up; only an offline
						// result adds the wait loop and the row messages.
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						logger.warning(sw.toString());
						boolean b = CheckInternetConnection.check();
						if(b == false) {
							logger.warning("Internet is not working.");
							table.setValueAt("<html><font color=\"RED\">Please check your internet connection.</html></font>", row, 2);
							while(b == false) {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e1) {
									sw = new StringWriter();
									pw = new PrintWriter(sw);
									e1.printStackTrace(pw);
									logger.warning(sw.toString());
								}
								b = CheckInternetConnection.check();
							}
							table.setValueAt("<html><b>Reading...</html>", row, 2);
							return false;
						}
						return false;
						
					}catch (IOException e) {
		            	// This catch must come after GoogleJsonResponseException and
		            	// SocketTimeoutException, which are both IOExceptions; it handles every
		            	// remaining I/O failure of the create call.
		            	StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						logger.warning(sw.toString());
						boolean b = CheckInternetConnection.check();
						if(b == false) {
							logger.warning("Internet is not working.");
							table.setValueAt("<html><font color=\"RED\">Please check your internet connection.</html></font>", row, 2);
							while(b == false) {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e1) {
									sw = new StringWriter();
									pw = new PrintWriter(sw);
									e1.printStackTrace(pw);
									logger.warning(sw.toString());
								}
								b = CheckInternetConnection.check();
							}
							table.setValueAt("<html><b>Reading...</html>", row, 2);
							
							return false;
						}
						e.printStackTrace();
						logger.warning("Line Number : "+ new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage()+System.lineSeparator()+"UploadSmallFileToGoogleDrive(largeFileUpload)" );
						return false;
		            }
		        }

		        
		        // Every catch above returns, so reaching this line means execute completed and
		        // status is still true.
		        return status;
}
			else {
				
	    // Chunked path for files over 5 MB; any unexpected exception in it falls to the outer
	    // catch, which marks the row failed and drops the session entry.
	    try {
	        // Stop?
	        if (MainFrame.stopTheMigrationNow) {
	        	// Checked before any network call so a stop request costs no HTTP traffic.
	        	table.setValueAt("<html><font color='Red'> Stopped / Failed </font></html>", row, 2);
	            googleUploadSessions1.remove(sourceId);
	            return false;
	        }

	        // 1) Build metadata
	        File meta = new File();
	        meta.setName(fileName);
	        // Parents are set only when a non-empty list is given; otherwise Google places the
	        // file in the account's default location.
	        if (parentlist != null && !parentlist.isEmpty()) {
	            meta.setParents(parentlist);
	        }

	        // 2) Obtain reusable resumable upload URL (Google resumable API)
	        HttpRequestFactory requestFactory = null;
	        String uploadUrl = null;
	        
	        try {
	            // The Drive client's request factory carries the same transport and credential
	            // setup, so raw session requests are authorised like the client's own calls.
	            requestFactory = drive_service.getRequestFactory();
	        } catch (Exception e) {
	            // A null drive_service throws here, and that is reported as a failed upload
	            // instead of escaping.
	            logger.warning("driveService is null or not initialized: " + e.getMessage());
	            googleUploadSessions1.remove(sourceId);
	            return false;
	        }

	        

	        // Reuse existing session if present
	        uploadUrl = googleUploadSessions1.get(sourceId);
	        // A new session is opened only when no URL is stored for this source id.
	        if (uploadUrl == null) {
	            // create resumable session by POSTing metadata
	            GenericUrl initUrl = new GenericUrl("https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable");
	            // The session is opened by POSTing the file metadata as JSON; the file bytes
	            // follow in later PUTs to the returned URL.
	            JsonHttpContent metaContent = new JsonHttpContent(new JacksonFactory(), meta);
	            HttpRequest initRequest = requestFactory.buildPostRequest(initUrl, metaContent);
	            // initial headers: X-Upload-Content-Type and X-Upload-Content-Length
	            initRequest.getHeaders().set("X-Upload-Content-Type", "application/octet-stream");
	            // X-Upload-Content-Length declares the full size, which the later Content-Range
	            // totals must match.
	            initRequest.getHeaders().set("X-Upload-Content-Length", String.valueOf(fileSize));
	            HttpResponse initResponse = initRequest.execute();
	            // Google returns the session URL in the Location header; without it no chunk can
	            // be sent.
	            String location = initResponse.getHeaders().getLocation();
	            // Releases the connection because only the headers are needed.
	            initResponse.disconnect();
	            if (location == null) {
	                logger.warning("Failed to obtain Google resumable upload session URL.");
	                return false;
	            }
	            uploadUrl = location;
	            // Stored before any bytes are sent, so a call for the same source id that finds
	            // this entry resumes the session instead of starting over.
	            googleUploadSessions1.put(sourceId, uploadUrl);
	     
	            logger.info("Created Google upload session for " + fileName + " -> " + uploadUrl);
	        } else {
	            logger.info("Reusing existing Google upload session for " + fileName);
	        
	        }

	        // 3) Query session status to know how many bytes already uploaded (server may return Range header)
	        long uploadedBytes = 0L;
	        // Asks the session how many bytes it already holds, so a reused session resumes at the
	        // right offset.
	        try {
	        	if (MainFrame.stopTheMigrationNow) {
	        		table.setValueAt("<html><font color='Red'> Stopped / Failed </font></html>", row, 2);
	                googleUploadSessions1.remove(sourceId);
	                return false;
	            }
	            GenericUrl sessionUrl = new GenericUrl(uploadUrl);
	            HttpRequest queryReq = requestFactory.buildPutRequest(sessionUrl, new EmptyContent());
	            queryReq.getHeaders().setContentRange("bytes */" + fileSize);
	            try {
	                HttpResponse resp = queryReq.execute();
	                // if resp is 200/201/204 then session already complete
	                resp.disconnect();
	                // A normal return means the session already finished, so every byte counts as
	                // uploaded.
	                uploadedBytes = fileSize;
	            } catch (HttpResponseException hre) {
	                // A status answer that is not 2xx arrives as this exception; its headers may
	                // carry the Range of bytes stored so far.
	                HttpHeaders headers1 = hre.getHeaders();
	                String rangeHeader = null;
	                if (headers1 != null) {
	                    rangeHeader = headers1.getFirstHeaderStringValue("Range");
	                }
	                // Also check lowercase variant (some servers/clients)
	                if (rangeHeader == null) {
	                    rangeHeader = headers1.getFirstHeaderStringValue("range");
	                }
	                if (rangeHeader != null && rangeHeader.startsWith("bytes=")) {
	                    // e.g. Range: bytes=0-10485759
	                    try {
	                        // substring(6) drops the bytes= prefix, so bytes=0-10485759 yields
	                        // 10485759 and 10,485,760 stored bytes; a malformed value falls back
	                        // to 0.
	                        String endStr = rangeHeader.substring(6).split("-")[1];
	                        uploadedBytes = Long.parseLong(endStr) + 1L;
	                    } catch (Exception parseEx) {
	                        uploadedBytes = 0L;
	                    }
	                } else {
							// No Range header means the session holds nothing yet, so the upload
							// starts at byte 0.
							uploadedBytes = 0L;
	            }
	            }
	        } catch (Exception e) {
	            // Any other failure of the status query also restarts from 0 but keeps the session
	            // URL.
	            logger.warning("Failed to query google upload session status: " + e.getMessage());
	            uploadedBytes = 0L;
	        }

	        // The session already holds the full file, so the method reports success without
	        // sending anything.
	        if (uploadedBytes >= fileSize) {
	            // already finished
	            googleUploadSessions1.remove(sourceId);
	            table.setValueAt("<html><font color='Green'>Uploaded</font></html>", row, 2);
				table.setValueAt(getSize1(fileSize), row, 3);
	            return true;
	        }

					// Shown for new sessions too, in which case it reads Resuming from 0 B.
					table.setValueAt("<html><font color='Orange'>Resuming from " + getSize1(uploadedBytes) + "</font></html>", row, 2);

	        // position is the first byte not yet confirmed by Google and is the only cursor for
	        // both the OneDrive fetch and the Content-Range.
	        long position = uploadedBytes;
	        boolean interrupted = false;
	        
	        // Initialize these HERE, before the loop starts
	        long lastTime = System.nanoTime();
	        // lastTime and lastBytes mark the previous chunk's end, so each speed update measures
	        // one chunk, including its fetch and any retries.
	        long lastBytes = uploadedBytes;

	        // Each pass sends one slice starting at position; the loop ends when position reaches
	        // fileSize or when any step returns.
	        while (position < fileSize) {
	            // Stop if user requested
	            if (MainFrame.stopTheMigrationNow) {
	            	table.setValueAt("<html><font color='Red'> Stopped / Failed </font></html>", row, 2);
	                googleUploadSessions1.remove(sourceId);
	                return false;
	            }

	            // Check internet connection before each chunk
	            if (!CheckInternetConnection.check()) {
	                // Waits without limit in 3-second polls before fetching a slice, then shows
	                // Resuming… in the row.
	                table.setValueAt("<html><font color='RED'>Connection Lost.</font></html>", row, 2);
	                while (!CheckInternetConnection.check()) {
	                    try { Thread.sleep(3000); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
	                }
	                table.setValueAt("<html><b>Resuming…</b></html>", row, 2);
	            }

	            // Fetch the inputstream range from OneDrive (resumable)
	            long thisChunkSize = Math.min(CHUNK_SIZE, fileSize - position);
				// The end offset is inclusive: position 10,485,760 with a full chunk requests
				// bytes 10485760 to 20971519.
				InputStream rangedStream = getRangedStream(
	                    MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue,
	                    node_selected_to_migrate,
	                    position,
	                    position + thisChunkSize - 1,row,table
	            );

	            // getRangedStream returns null only after five failed attempts, which ends this
	            // upload as failed.
	            if (rangedStream == null) {
	                logger.warning("Failed to fetch ranged stream at " + position);
	                googleUploadSessions1.remove(sourceId);
	                return false;
	            }

	            // Read chunk into memory buffer (fill as much as possible)
	            int toRead = (int) thisChunkSize;
	            // thisChunkSize is at most 10,485,760, so the int cast cannot overflow and one
	            // buffer holds the whole slice.
	            byte[] buffer = new byte[toRead];
	            int readTotal = 0;
	            int r;
	            try {
	            // A single read may return fewer bytes than asked, so the loop keeps filling until
	            // the slice is complete or the stream ends.
	            while (readTotal < toRead && (r = rangedStream.read(buffer, readTotal, toRead - readTotal)) != -1) {
	                readTotal += r;
	            }
	            } finally {
	            // The OneDrive stream is closed even when a read throws; any close failure is
	            // ignored.
	            try { rangedStream.close(); } catch(Exception e) {}
	            }

	            // An empty response would send a zero-length PUT with an invalid range, so the
	            // upload stops instead.
	            if (readTotal <= 0) {
	                logger.warning("No bytes read from ranged stream at " + position);
	                googleUploadSessions1.remove(sourceId);
	                return false;
	            }
	            // If readTotal < thisChunkSize reduce the chunk size for the request
	            if (readTotal != toRead) {
	                // A short read trims the buffer and the chunk size together, so the
	                // Content-Range end matches the body length exactly.
	                buffer = Arrays.copyOf(buffer, readTotal);
	                thisChunkSize = readTotal;
	            }

	            // Retry loop for PUT (handle 308/429/503/403 quotas and transient network errors)
	            int maxRetries = 5;
	            // Each slice gets up to five attempts; the retryable branch and the error branches
	            // all raise attempt.
	            int attempt = 0;
	            boolean uploadedChunk = false;
	            while (attempt < maxRetries && !uploadedChunk) {
	                try {
	                    GenericUrl uploadSessionUrl = new GenericUrl(uploadUrl);
	                    ByteArrayContent chunkContent = new ByteArrayContent("application/octet-stream", buffer);
	                    HttpRequest putReq = requestFactory.buildPutRequest(uploadSessionUrl, chunkContent);
	                    // Example for a 25,000,000-byte file: the second slice is bytes
	                    // 10485760-20971519/25000000, and the last slice holds 4,028,480 bytes
	                    // ending at 24999999.
	                    String contentRange = "bytes " + position + "-" + (position + thisChunkSize - 1) + "/" + fileSize;
	                    putReq.getHeaders().setContentRange(contentRange);
	                    HttpResponse putResp = putReq.execute();
	                    int sc = putResp.getStatusCode();
	                    // The status code is read before disconnect, and the headers are read from
	                    // the response object afterwards.
	                    putResp.disconnect();

	                    // If Google sent back final response (200/201) then finish
	                    if (sc == 200 || sc == 201) {
	                        // Server returned final resource metadata -> upload complete
	                        position += thisChunkSize; // move beyond current chunk
	                        // 200 or 201 means Google created the file, so the method returns at
	                        // once with the row marked Uploaded.
	                        uploadedChunk = true;
	                        uploadedBytes = position;
	                        googleUploadSessions1.remove(sourceId);
							table.setValueAt("<html><font color='Green'>Uploaded</font></html>", row, 2);
							table.setValueAt(getSize1(fileSize), row, 3);
	                        logger.info("Upload complete for " + fileName);
	                        return true;
	                    }

	                    // If resumable partial success (308 Resume Incomplete) -> get Range header and continue from server state
	                    if (sc == 308) {
	                        // Reached only when execute returns a 308 instead of throwing; with
	                        // the library's default settings a 308 arrives in the
	                        // HttpResponseException catch below.
	                        HttpHeaders headers1 = putResp.getHeaders();
	                        String rangeHeader = headers1.getFirstHeaderStringValue("Range");
	                        if (rangeHeader == null) rangeHeader = headers1.getFirstHeaderStringValue("range");
	                        if (rangeHeader != null && rangeHeader.startsWith("bytes=")) {
	                            // e.g. bytes=0-10485759
	                            String endStr = rangeHeader.substring(6).split("-")[1];
	                            // Google may keep fewer bytes than were sent: with Range
	                            // bytes=0-20971519 the next slice starts at 20,971,520 even if
	                            // more was sent.
	                            long serverPos = Long.parseLong(endStr) + 1;
	                            position = serverPos; // set to server-observed position
	                            uploadedChunk = true;
	                            uploadedBytes = position;
	                            break;
	                        } else {
	                            // If no Range header, assume accepted up to this chunk
	                            position += thisChunkSize;
	                            // Without a Range header the whole slice counts as accepted and
	                            // position moves past it.
	                            uploadedChunk = true;
	                            uploadedBytes = position;
	                            break;
	                        }
	                    } else {
	                        // Some other 2xx - assume success and move forward
	                        position += thisChunkSize;
	                        // Any other status that did not throw, such as 204, is treated as the
	                        // slice being accepted.
	                        uploadedChunk = true;
	                        uploadedBytes = position;
	                        break;
	                    }

	                } catch (HttpResponseException hre) {
	                    // Lethal handling: 429 (rate), 503 (service), 403 (quota)
	                    int code = hre.getStatusCode();

	                    // If this is a Google resumable 308 returned as exception, try to extract Range header from exception headers
	                    if (code == 308) {
	                        // Here a 308 is read from the exception's headers; if the Range value
	                        // cannot be parsed, the code falls through to the retry checks with
	                        // the same position.
	                        HttpHeaders headers = hre.getHeaders();
	                        String rangeHeader = headers != null ? headers.getFirstHeaderStringValue("Range") : null;
	                        if (rangeHeader == null && headers != null) rangeHeader = headers.getFirstHeaderStringValue("range");
	                        if (rangeHeader != null && rangeHeader.startsWith("bytes=")) {
	                            try {
	                                String endStr = rangeHeader.substring(6).split("-")[1];
	                                long serverPos = Long.parseLong(endStr) + 1;
	                                position = serverPos;
	                                uploadedChunk = true;
	                                uploadedBytes = position;
	                                break;
	                            } catch (Exception e) {
	                                // ignore and continue with retry logic
	                            }
	                        }
	                    }

	                    // reason stays empty when the exception is not a
	                    // GoogleJsonResponseException or has no error list, so an empty-reason 403
	                    // is neither retried as throttling nor stopped as a quota error.
	                    String reason = "";
	                    try {
	                        reason = ((GoogleJsonResponseException) hre).getDetails().getErrors().get(0).getReason();
	                    } catch (Exception e) {}

	                    // Only 429, 503 and a 403 whose reason is rateLimitExceeded or
	                    // userRateLimitExceeded take the throttling branch.
	                    boolean isRetryable = code == 429 || code == 503 || (code == 403 && ("rateLimitExceeded".equals(reason)|| "userRateLimitExceeded".equals(reason)));

						if (isRetryable)  {
							// Check connection first
							if (!CheckInternetConnection.check()) {
								// An offline network is waited out first, so the backoff that
								// follows measures throttling rather than lost connectivity.
								table.setValueAt("<html><font color='RED'>Connection Lost.</font></html>", row, 2);
								while (!CheckInternetConnection.check()) {
									try { Thread.sleep(3000); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
								}
							}
							table.setValueAt("<html><b>Throttled/Waiting</b></html>", row, 2);
							
							// Exponential backoff before retrying
							long backoff = (long) (1000L * Math.pow(2, attempt));
							// attempt 0 to 4 gives sleeps of 1, 2, 4, 8 and 16 seconds, so the
							// 60-second cap is not reached within five attempts.
							try { Thread.sleep(Math.min(backoff, 60_000L)); } catch (InterruptedException ie) { 
								Thread.currentThread().interrupt(); 
							}
							attempt++;
							continue;
						}
	                    
						// These three reasons end the upload at once because retrying would not
						// help; the row reads Daily Quota reached for all three.
						if(code == 403 && ("dailyLimitExceeded".equals(reason) || "storageQuotaExceeded".equals(reason) || "insufficientPermissions".equals(reason))) {
							table.setValueAt("<html><font color='RED'>Daily Quota reached </font></html>", row, 2);
							googleUploadSessions1.remove(sourceId);
							logger.info("Google Drive quota exceeded for upload: " + fileName);
							return false;
						}

						// attempt is raised before the sleep, so repeated errors here wait 2, 4, 8
						// and 16 s, then 32 s capped to 30 s, after which attempt is 5 and the
						// loop ends.
						attempt++;
						long backoff = (long) (1000L * Math.pow(2, attempt));
						try { Thread.sleep(Math.min(backoff, 30_000L)); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }

	                } catch (IOException ioe) {
	                    // transient IO error — check connectivity and retry
	                    logger.warning("IOException while uploading chunk at " + position + ": " + ioe.getMessage());
	                    // The Connection Lost status is written only while offline; after a
	                    // 2-second pause the same slice is sent again from the same position.
	                    while (!CheckInternetConnection.check()) {
	                    	table.setValueAt("<html><font color='RED'>Connection Lost.</font></html>", row, 2);
	                        try { Thread.sleep(3000); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
	                    }
	                    attempt++;
	                    try { Thread.sleep(2000); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
	                }
	            } // retry loop

	            // All five attempts failed for this slice; the session entry is dropped so a later
	            // call starts a new session.
	            if (!uploadedChunk) {
	                logger.warning("Failed to upload chunk at " + position + " after retries");
					table.setValueAt("<html><font color='Red '>Failed/ Unexpected</font></html>", row, 2);
	                googleUploadSessions1.remove(sourceId);
	                return false;
	            }

	            // Chunk uploaded successfully -> update uploadedBytes and continue loop
				table.setValueAt("<html><font color='Green'>Uploading (" + getSize1(position) + "/" + getSize1(fileSize) + ")</font></html>", row, 2);
	            // Progress is written as confirmed bytes over the total, such as 20.00 MB/23.84 MB
	            // for a 25,000,000-byte file.
	            uploadedBytes = position;
	         // Check stop right after chunk is uploaded
	            if (MainFrame.stopTheMigrationNow) {
		        	 // Checked again after each slice so a stop takes effect within one chunk.
		        	 table.setValueAt("<html><font color='Red'> Stopped / Failed </font></html>", row, 2);
		                googleUploadSessions1.remove(sourceId);
		               
		                return false;
		            }
	            // Immediate speed update after this chunk finishes
	            long now = System.nanoTime();
	            long timeDiff = now - lastTime;
	            // bytesDiff counts only the bytes confirmed in this pass, so a 308 that moves
	            // position back by less than a chunk gives a smaller figure.
	            long bytesDiff = position - lastBytes;

	            if (timeDiff > 0 && bytesDiff > 0) {
	                double seconds = timeDiff / 1_000_000_000.0;
	                
	                double speed = bytesDiff / seconds;
	                double kbps = speed / 1024.0;
	                double mbps = kbps / 1024.0;

	             
	                
	                String speedText = mbps >= 1.0
	                        ? String.format("Speed: %.2f Mbps", mbps)
	                        : String.format("Speed: %.2f Kbps", kbps);

	                // The label text is built on the worker thread and only the setText call runs
	                // on the Swing event thread.
	                SwingUtilities.invokeLater(() -> mf.uploadSpeedLabel.setText(speedText));
	            }

	            // Resets the reference point so the next pass measures only its own chunk.
	            lastTime = now;
	            lastBytes = position;

	        } // while chunk loop

	        // If we got here, upload finished (because position >= fileSize)
	        googleUploadSessions1.remove(sourceId);

	        // Reached when a 308 or another non-final reply moved position to fileSize; the final
	        // 200 or 201 returns earlier inside the retry loop.
	        table.setValueAt("<html><font color='Green'>Uploaded</font></html>", row, 2);
	        table.setValueAt(getSize1(fileSize), row, 3);
			return true;

	    } catch (Exception e) {
	        // Catches anything thrown outside the inner handlers, such as a failed session POST or
	        // a malformed Range in the non-throwing 308 branch.
	        logger.warning("Upload failed: " + e.getMessage());
	        e.printStackTrace();
	        
	     
	        table.setValueAt("<html><font color='Red '>Failed/ Unexpected</font></html>", row, 2);
	        googleUploadSessions1.remove(sourceId);
	        return false;
	    }
			}
	}

	/**
	 * Fetches bytes startByte to endByte inclusive of a OneDrive item from the signed-in user's
	 * drive, with up to five attempts and backoff; status messages go to column 2 of the given
	 * row. Returns the open stream, which the caller must close, or null after the fifth failure.
	 */
	public InputStream getRangedStream(GraphServiceClient<?> sourceGraphClient,CustomTreeNodeOneDriveMS msnode,long startByte,long endByte,int row,JTable table) {
	    
		int maxRetries = 5;
		int attempt = 0;
		
		while (attempt < maxRetries) {
	        try {
	            // The Range header takes an inclusive end, matching the endByte passed by
	            // largeFileUpload.
	            String rangeHeader = "bytes=" + startByte + "-" + endByte;
	            HeaderOption rangeOption = new HeaderOption("Range", rangeHeader);
	            
	            // The item is addressed through me().drive(), so it must belong to the drive of
	            // the account behind sourceGraphClient.
	            DriveItemContentStreamRequest contentRequest = sourceGraphClient.me()
	                .drive()
	                .items(msnode.driveItem.id)
	                .content()
	                .buildRequest(rangeOption);  
	            
	            // The first successful call returns immediately; later attempts run only after an
	            // exception.
	            return contentRequest.get();
	            
	        } catch (Exception e) {
	        	// Any exception, including a missing item or an auth error, counts as a retryable
	        	// attempt.
	        	attempt++;
				logger.warning("Attempt " + attempt + " failed to get ranged stream for: " 
				            + msnode.driveItem.name + " | Error: " + e.getMessage());
				
				table.setValueAt("<html><font color='RED'>Download Error - Retrying</font></html>", row, 2);
				
				// Exponential backoff
				long sleep = (long)(Math.pow(2, attempt) * 1000);
				try { 
					// attempt 1 to 5 gives sleeps of 2, 4, 8, 16 and 32 s capped to 30 s; the
					// sleep also runs after the fifth failure before giving up.
					Thread.sleep(Math.min(sleep, 30_000)); 
				} catch (InterruptedException ie) { 
					Thread.currentThread().interrupt(); 
				}
				
				// Check connection
				while (!CheckInternetConnection.check()) {
					// Waits in 5-second polls while offline, which does not count as an extra
					// attempt.
					table.setValueAt("<html><font color='RED'>Connection Lost.</font></html>", row, 2);
					try { 
						Thread.sleep(5000); 
					} catch (InterruptedException ie) { 
						Thread.currentThread().interrupt(); 
					}
				}
			}
		}
		
		// Reached only after five failures; the row reads Download Failed and the caller ends the
		// upload.
		logger.severe("Failed to get ranged stream after " + maxRetries + " attempts for: " + msnode.driveItem.name);
		table.setValueAt("<html><font color='RED'>Download Failed</font></html>", row, 2);
		return null;
	}

	/**
	 * Formats a byte count with base 1024 and two decimals, picking the largest unit that is at
	 * least 1: 1536 gives 1.50 KB and 10,485,760 gives 10.00 MB.
	 */
	public String getSize1(long size) {
		double kb = size / 1024.0;
		double mb = kb / 1024.0;
		double gb = mb / 1024.0;

		if (gb >= 1.0) return String.format("%.2f GB", gb);
		if (mb >= 1.0) return String.format("%.2f MB", mb);
		if (kb >= 1.0) return String.format("%.2f KB", kb);

		// Counts below 1024 print as an integer, such as 512 B.
		return size + " B";
	}
	
	
	
	/**
	 * Session URLs for the DriveItem overload, keyed by DriveItem id; kept apart from
	 * googleUploadSessions1, so the two overloads never reuse each other's sessions.
	 */
	private static final Map<String, String> googleUploadSessions = Collections.synchronizedMap(new HashMap<>());

	/**
	 * Uploads a OneDrive DriveItem to Google Drive with the same small and chunked paths as the
	 * JTable overload, but writes status to column 4 of the table model's last row. On some
	 * failures it also rebuilds the destination Drive object for destination_email when the
	 * session age exceeds 42 minutes. Chunked speed goes to mf.label.
	 */
	public boolean largeFileUpload(Drive drive_service, InputStream inputStream, List<String> parentlist, JLabel state, DriveItem node_selected_to_migrate, String destination_email, DefaultTableModel tableModel) {

		

		// Size, id and name come straight from the DriveItem; the id keys googleUploadSessions.
		long fileSize = node_selected_to_migrate.size;
	    String sourceId = node_selected_to_migrate.id;
	    String fileName = node_selected_to_migrate.name;
	    int CHUNK_SIZE = 10 * 1024 * 1024; // 10 MB


		   // Same inclusive 5,242,880-byte threshold as the other overload.
		   if (fileSize <= 5 * 1024 * 1024)   {

		      
		        boolean status = true;
		        boolean simpleUpload = true;

		        if (simpleUpload) {
			        File fileMetadata = new File();
			        fileMetadata.setName(node_selected_to_migrate.name);
			        fileMetadata.setParents(parentlist);
			        // Length comes from the DriveItem size so the uploader knows the total up
			        // front.
			        InputStreamContent mediaContent = new InputStreamContent("application/octet-stream", new BufferedInputStream(inputStream));
			        mediaContent.setLength(node_selected_to_migrate.size);
			        try {
			        	long lastTime = System.nanoTime();
		                Drive.Files.Create request = drive_service.files().create(fileMetadata, mediaContent);
		                // This progress listener is the googleimpersonation one, which reports to
		                // the given label rather than to a table row.
		                request.getMediaHttpUploader().setProgressListener( new googleimpersonation.CustomProgressListener(node_selected_to_migrate.size,state, mf));
		                // Blocks until the file is created or an exception is thrown.
		                request.execute();
		                // Calculate delta time and update speed     
			            long now = System.nanoTime();
			            // Elapsed time covers the whole create call, so the speed is an average
			            // over the file.
			            long timeDiff = now - lastTime;			       
			            // Use actual tracked totals instead
			            long fileSize1 = node_selected_to_migrate.size;

			            // Avoids dividing by a zero interval and skips empty files.
			            if (timeDiff > 0 && fileSize1 > 0) {
			                double seconds = timeDiff / 1_000_000_000.0;
			     

			                // Example: 3,145,728 bytes in 1.5 s gives 2,097,152 B/s, so the label
			                // reads Speed: 2.00 Mbps.
			                double speed = fileSize1 / seconds; // bytes/sec
			                double kbps = speed / 1024.0;
			                double mbps = kbps / 1024.0;

			  
			              
			                
			                System.out.println("KBPS: "+kbps+" MBPS: "+mbps);
			                //Update UI safely
			                SwingUtilities.invokeLater(() -> {
			                   
			                    String speedText = mbps >= 1.0
			                            ? String.format("Speed: %.2f Mbps", mbps)
			                            : String.format("Speed: %.2f Kbps", kbps);
			                    
			                    mf.label.setText(speedText);
			                   
			                });
			            }
				        lastTime = now;

			        } catch (GoogleJsonResponseException e) {
			        	
			            // Logs the Google error; every branch below returns false, and both check
			            // whether the Drive object needs rebuilding.
			            StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						logger.warning(sw.toString());
						boolean b = CheckInternetConnection.check();
						if(b == false) {
							logger.warning("Internet is not working.");
							while(b == false) {
								try {
									
									// Status goes to the model's last row, column 4, on each
									// 3-second poll while the network is down.
									tableModel.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", tableModel.getRowCount()-1, 4);

									Thread.sleep(3000);
								} catch (InterruptedException e1) {
									sw = new StringWriter();
									pw = new PrintWriter(sw);
									e1.printStackTrace(pw);
									logger.warning(sw.toString());
								}
								b = CheckInternetConnection.check();
					        }
							// Restores the Migrating status once the connection check passes.
							tableModel.setValueAt("Migrating", tableModel.getRowCount()-1, 4);
							//Check time and refresh if necessary
			            	 Date current_time = Calendar.getInstance().getTime();
			            	 // Minutes are whole and truncated: 43 minutes after
			            	 // starting_time_Destination gives 43, which exceeds 42 and triggers a
			            	 // rebuild, while 42 minutes 59 seconds gives 42 and does not.
			            	 long difference_in_minutes = (current_time.getTime() - MainFrame.starting_time_Destination.getTime()) / (60 * 1000);
			            	 if(difference_in_minutes > 42 )
			            	 {
			            		 // Rebuilds the destination Drive object with the frame's
			            		 // credentials for destination_email, then restarts the 42-minute
			            		 // clock.
			            		 GoogleDriveDestination.createThisUserDriveObj(mf.credValues,destination_email);
			            		 MainFrame.starting_time_Destination = current_time;
			            	 }
							return false;
						}
						else {
							// Online Google errors also get the age check before returning false.
							logger.warning("Line Number : "+ new Throwable().getStackTrace()[0].getLineNumber()+e.getDetails()+System.lineSeparator()+"UploadSmallFileToGoogleDrive(largeFileUpload)" );
							Date current_time = Calendar.getInstance().getTime();
			            	 long difference_in_minutes = (current_time.getTime() - MainFrame.starting_time_Destination.getTime()) / (60 * 1000);
			            	 if(difference_in_minutes > 42 )
			            	 {
			            		 GoogleDriveDestination.createThisUserDriveObj(mf.credValues,destination_email);
			            		 MainFrame.starting_time_Destination = current_time;
			            	 }
							status = false;
							return status;
						}
					}catch(SocketTimeoutException e){
						// Timeouts run the same age check whether the network was down or not.
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						logger.warning(sw.toString());
						boolean b = CheckInternetConnection.check();
						if(b == false) {
							logger.warning("Internet is not working.");
							while(b == false) {
								try {
									
									tableModel.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", tableModel.getRowCount()-1, 4);

									Thread.sleep(3000);
								} catch (InterruptedException e1) {
									sw = new StringWriter();
									pw = new PrintWriter(sw);
									e1.printStackTrace(pw);
									logger.warning(sw.toString());
								}
								b = CheckInternetConnection.check();
							}
							tableModel.setValueAt("Migrating", tableModel.getRowCount()-1, 4);
							//Check time and refresh if necessary
			            	 Date current_time = Calendar.getInstance().getTime();
			            	 long difference_in_minutes = (current_time.getTime() - MainFrame.starting_time_Destination.getTime()) / (60 * 1000);
			            	 if(difference_in_minutes > 42 )
			            	 {
			            		 GoogleDriveDestination.createThisUserDriveObj(mf.credValues,destination_email);
			            		 MainFrame.starting_time_Destination = current_time;
			            	 }
							return false;
						}
						// Even with a working connection a timeout may coincide with an aged Drive
						// object, so the rebuild check runs here as well.
						Date current_time = Calendar.getInstance().getTime();
		            	 long difference_in_minutes = (current_time.getTime() - MainFrame.starting_time_Destination.getTime()) / (60 * 1000);
		            	 if(difference_in_minutes > 42 )
		            	 {
		            		 GoogleDriveDestination.createThisUserDriveObj(mf.credValues,destination_email);
		            		 MainFrame.starting_time_Destination = current_time;
		            	 }
						return false;
						
					}catch (IOException e) {
		            	// I/O failures wait while offline and then run the age check; an online
		            	// I/O failure returns false without it.
		            	StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						logger.warning(sw.toString());
						boolean b = CheckInternetConnection.check();
						if(b == false) {
							logger.warning("Internet is not working.");
							while(b == false) {
								try {
									tableModel.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", tableModel.getRowCount()-1, 4);

									Thread.sleep(3000);
								} catch (InterruptedException e1) {
									sw = new StringWriter();
									pw = new PrintWriter(sw);
									e1.printStackTrace(pw);
									logger.warning(sw.toString());
								}
								b = CheckInternetConnection.check();
							}
							tableModel.setValueAt("Migrating", tableModel.getRowCount()-1, 4);
							//Check time and refresh if necessary
			            	 Date current_time = Calendar.getInstance().getTime();
			            	 long difference_in_minutes = (current_time.getTime() - MainFrame.starting_time_Destination.getTime()) / (60 * 1000);
			            	 if(difference_in_minutes > 42 )
			            	 {
			            		 GoogleDriveDestination.createThisUserDriveObj(mf.credValues,destination_email);
			            		 MainFrame.starting_time_Destination = current_time;
			            	 }
							return false;
						}
						e.printStackTrace();
						logger.warning("Line Number : "+ new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage()+System.lineSeparator()+"UploadSmallFileToGoogleDrive(largeFileUpload)" );
						return false;
		            }
		        }

		        return status;
		    } else {
			    // Chunked path for files over 5 MB; the outer catch also runs the 42-minute
			    // rebuild check.
			    try {
			        // Stop?
			        if (MainFrame.stopTheMigrationNow) {
						 // This overload has no row argument and always addresses the model's last
						 // row.
						 int row = tableModel.getRowCount()-1;
						tableModel.setValueAt("<html><font color='Red'> Stopped / Failed </font></html>", row, 4);
			            googleUploadSessions.remove(sourceId);
			            return false;
			        }

			        // 1) Build metadata
			        File meta = new File();
			        meta.setName(fileName);
			        // Parents are set only when given; an empty list leaves the default location.
			        if (parentlist != null && !parentlist.isEmpty()) {
			            meta.setParents(parentlist);
			        }

			        // 2) Obtain reusable resumable upload URL (Google resumable API)
			        HttpRequestFactory requestFactory = null;
			        String uploadUrl = null;
			        
			        try {
			            // Raw session requests reuse the Drive client's transport and credentials.
			            requestFactory = drive_service.getRequestFactory();
			        } catch (Exception e) {
			            logger.warning("driveService is null or not initialized: " + e.getMessage());
			            googleUploadSessions.remove(sourceId);
			            return false;
			        }

			        

			        // Reuse existing session if present
			        uploadUrl = googleUploadSessions.get(sourceId);
			        // A new session is opened only when none is stored for this item id.
			        if (uploadUrl == null) {
			            // create resumable session by POSTing metadata
			            GenericUrl initUrl = new GenericUrl("https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable");
			            // The metadata POST opens the session; bytes follow in PUTs to the
			            // Location URL.
			            JsonHttpContent metaContent = new JsonHttpContent(new JacksonFactory(), meta);
			            HttpRequest initRequest = requestFactory.buildPostRequest(initUrl, metaContent);
			            // initial headers: X-Upload-Content-Type and X-Upload-Content-Length
			            initRequest.getHeaders().set("X-Upload-Content-Type", "application/octet-stream");
			            // The declared total must match the totals later sent in Content-Range.
			            initRequest.getHeaders().set("X-Upload-Content-Length", String.valueOf(fileSize));
			            HttpResponse initResponse = initRequest.execute();
			            // The session URL comes back in Location; without it the upload fails
			            // without a stored entry.
			            String location = initResponse.getHeaders().getLocation();
			            initResponse.disconnect();
			            if (location == null) {
			                logger.warning("Failed to obtain Google resumable upload session URL.");
			                return false;
			            }
			            uploadUrl = location;
			            // Stored before any data is sent, so a call that finds the entry reuses
			            // the session.
			            googleUploadSessions.put(sourceId, uploadUrl);
			     
			            logger.info("Created Google upload session for " + fileName + " -> " + uploadUrl);
			        } else {
			            logger.info("Reusing existing Google upload session for " + fileName);
			        
			        }

			        // 3) Query session status to know how many bytes already uploaded (server may return Range header)
			        long uploadedBytes = 0L;
			        try {
			        	if (MainFrame.stopTheMigrationNow) {
			        		 int row = tableModel.getRowCount()-1;
							tableModel.setValueAt("<html><font color='Red'> Stopped / Failed </font></html>", row, 4);
			                googleUploadSessions.remove(sourceId);
			                return false;
			            }
			            GenericUrl sessionUrl = new GenericUrl(uploadUrl);
			            HttpRequest queryReq = requestFactory.buildPutRequest(sessionUrl, new EmptyContent());
			            queryReq.getHeaders().setContentRange("bytes */" + fileSize);
			            try {
			                HttpResponse resp = queryReq.execute();
			                // if resp is 200/201/204 then session already complete
			                resp.disconnect();
			                // A normal reply means the session is already complete.
			                uploadedBytes = fileSize;
			            } catch (HttpResponseException hre) {
			                HttpHeaders headers1 = hre.getHeaders();
			                String rangeHeader = null;
			                if (headers1 != null) {
			                    rangeHeader = headers1.getFirstHeaderStringValue("Range");
			                }
			                // Also check lowercase variant (some servers/clients)
			                if (rangeHeader == null) {
			                    rangeHeader = headers1.getFirstHeaderStringValue("range");
			                }
			                if (rangeHeader != null && rangeHeader.startsWith("bytes=")) {
			                    // e.g. Range: bytes=0-10485759
			                    try {
			                        // bytes=0-20971519 yields 20,971,520 stored bytes; parse
			                        // errors fall back to 0.
			                        String endStr = rangeHeader.substring(6).split("-")[1];
			                        uploadedBytes = Long.parseLong(endStr) + 1L;
			                    } catch (Exception parseEx) {
			                        uploadedBytes = 0L;
			                    }
			                } else {
									uploadedBytes = 0L;
			                }
			            }
			        } catch (Exception e) {
			            logger.warning("Failed to query google upload session status: " + e.getMessage());
			            // A failed query restarts at 0 but keeps the session URL.
			            uploadedBytes = 0L;
			        }

			        if (uploadedBytes >= fileSize) {
			            // already finished
			            googleUploadSessions.remove(sourceId);
			            int row = tableModel.getRowCount()-1;
						tableModel.setValueAt("<html><font color='Green'>Uploaded</font></html>", row, 4);
			            return true;
			        }

			        // The row index is taken once here and used for every status write in the
			        // loop.
			        int row = tableModel.getRowCount()-1;
					tableModel.setValueAt("<html><font color='Orange'>Resuming from " + getSize1(uploadedBytes) + "</font></html>", row, 4);

			        // position is the next byte Google has not confirmed.
			        long position = uploadedBytes;
			        boolean interrupted = false;
			        
			        // Initialize these HERE, before the loop starts
			        long lastTime = System.nanoTime();
			        // Speed is measured per chunk from these marks.
			        long lastBytes = uploadedBytes;

			        // One slice per pass until position reaches fileSize or a step returns.
			        while (position < fileSize) {
			            // Stop if user requested
			            if (MainFrame.stopTheMigrationNow) {
							tableModel.setValueAt("<html><font color='Red'> Stopped / Failed </font></html>", row, 4);
			                googleUploadSessions.remove(sourceId);
			                return false;
			            }

			            // Check internet connection before each chunk
			            if (!CheckInternetConnection.check()) {
			                tableModel.setValueAt("<html><font color='RED'>Connection Lost.</font></html>", row, 4);
			                while (!CheckInternetConnection.check()) {
			                    try { Thread.sleep(3000); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
			                }
							tableModel.setValueAt("<html><b>Resuming…</b></html>", row, 4);
			            }

			            // Fetch the inputstream range from OneDrive (resumable)
			            long thisChunkSize = Math.min(CHUNK_SIZE, fileSize - position);
						// Uses the DefaultTableModel overload of getRangedStream, which addresses
						// the item through its drive id rather than the signed-in user's drive.
						InputStream rangedStream = getRangedStream(
			                    MicrosoftApiTestOneDrive.graphClientSourceValue,
			                    node_selected_to_migrate,
			                    position,
			                    position + thisChunkSize - 1,tableModel
			            );

			            // null means five failed fetch attempts or a DriveItem without a drive id.
			            if (rangedStream == null) {
			                logger.warning("Failed to fetch ranged stream at " + position);
			                googleUploadSessions.remove(sourceId);
			                return false;
			            }

			            // Read chunk into memory buffer (fill as much as possible)
			            int toRead = (int) thisChunkSize;
			            // A slice is at most 10,485,760 bytes, so it fits an int-sized buffer.
			            byte[] buffer = new byte[toRead];
			            int readTotal = 0;
			            int r;
			            try {
			            // Keeps reading until the slice is full or the stream ends, since one read
			            // may return fewer bytes.
			            while (readTotal < toRead && (r = rangedStream.read(buffer, readTotal, toRead - readTotal)) != -1) {
			                readTotal += r;
			            }
			            } finally {
			            try { rangedStream.close(); } catch(Exception e) {}
			            }

			            if (readTotal <= 0) {
			                logger.warning("No bytes read from ranged stream at " + position);
			                googleUploadSessions.remove(sourceId);
			                return false;
			            }
			            // If readTotal < thisChunkSize reduce the chunk size for the request
			            if (readTotal != toRead) {
			                // A short read shrinks both the buffer and the chunk size so the
			                // Content-Range matches the body.
			                buffer = Arrays.copyOf(buffer, readTotal);
			                thisChunkSize = readTotal;
			            }

			            // Retry loop for PUT (handle 308/429/503/403 quotas and transient network errors)
			            int maxRetries = 5;
			            int attempt = 0;
			            boolean uploadedChunk = false;
			            // Up to five attempts per slice.
			            while (attempt < maxRetries && !uploadedChunk) {
			                try {
			                    GenericUrl uploadSessionUrl = new GenericUrl(uploadUrl);
			                    ByteArrayContent chunkContent = new ByteArrayContent("application/octet-stream", buffer);
			                    HttpRequest putReq = requestFactory.buildPutRequest(uploadSessionUrl, chunkContent);
			                    // Inclusive end: position 0 with a full chunk gives bytes
			                    // 0-10485759/fileSize.
			                    String contentRange = "bytes " + position + "-" + (position + thisChunkSize - 1) + "/" + fileSize;
			                    putReq.getHeaders().setContentRange(contentRange);
			                    HttpResponse putResp = putReq.execute();
			                    int sc = putResp.getStatusCode();
			                    putResp.disconnect();

			                    // If Google sent back final response (200/201) then finish
			                    if (sc == 200 || sc == 201) {
			                        // Server returned final resource metadata -> upload complete
			                        position += thisChunkSize; // move beyond current chunk
			                        uploadedChunk = true;
			                        uploadedBytes = position;
			                        // The final 200 or 201 drops the session and returns success.
			                        googleUploadSessions.remove(sourceId);
									tableModel.setValueAt("<html><font color='Green'>Uploaded</font></html>", row, 4);
			                        
			                        logger.info("Upload complete for " + fileName);
			                        return true;
			                    }

			                    // If resumable partial success (308 Resume Incomplete) -> get Range header and continue from server state
			                    if (sc == 308) {
			                        HttpHeaders headers1 = putResp.getHeaders();
			                        String rangeHeader = headers1.getFirstHeaderStringValue("Range");
			                        if (rangeHeader == null) rangeHeader = headers1.getFirstHeaderStringValue("range");
			                        if (rangeHeader != null && rangeHeader.startsWith("bytes=")) {
			                            // e.g. bytes=0-10485759
			                            String endStr = rangeHeader.substring(6).split("-")[1];
			                            // The next slice starts at the byte after the server's
			                            // reported end, even if that re-sends part of this slice.
			                            long serverPos = Long.parseLong(endStr) + 1;
			                            position = serverPos; // set to server-observed position
			                            uploadedChunk = true;
			                            uploadedBytes = position;
			                            break;
			                        } else {
			                            // If no Range header, assume accepted up to this chunk
			                            position += thisChunkSize;
			                            uploadedChunk = true;
			                            uploadedBytes = position;
			                            break;
			                        }
			                    } else {
			                        // Some other 2xx - assume success and move forward
			                        position += thisChunkSize;
			                        uploadedChunk = true;
			                        uploadedBytes = position;
			                        break;
			                    }

			                } catch (HttpResponseException hre) {
			                    // Lethal handling: 429 (rate), 503 (service), 403 (quota)
			                    int code = hre.getStatusCode();

			                    // If this is a Google resumable 308 returned as exception, try to extract Range header from exception headers
			                    if (code == 308) {
			                        // A 308 raised as an exception is read from its headers; an
			                        // unparsable value falls through to the retry checks.
			                        HttpHeaders headers = hre.getHeaders();
			                        String rangeHeader = headers != null ? headers.getFirstHeaderStringValue("Range") : null;
			                        if (rangeHeader == null && headers != null) rangeHeader = headers.getFirstHeaderStringValue("range");
			                        if (rangeHeader != null && rangeHeader.startsWith("bytes=")) {
			                            try {
			                                String endStr = rangeHeader.substring(6).split("-")[1];
			                                long serverPos = Long.parseLong(endStr) + 1;
			                                position = serverPos;
			                                uploadedChunk = true;
			                                uploadedBytes = position;
			                                break;
			                            } catch (Exception e) {
			                                // ignore and continue with retry logic
			                            }
			                        }
			                    }

			                    String reason = "";
			                    try {
			                        // reason is empty when the cast or the lookup fails.
			                        reason = ((GoogleJsonResponseException) hre).getDetails().getErrors().get(0).getReason();
			                    } catch (Exception e) {}

			                    // Only 429, 503 and rate-limit 403s back off without failing the
			                    // upload.
			                    boolean isRetryable = code == 429 || code == 503 || (code == 403 && ("rateLimitExceeded".equals(reason)|| "userRateLimitExceeded".equals(reason)));

			                    System.out.println("isRetryable: "+isRetryable+" | Code: "+code+" | Reason: "+reason);

								if (isRetryable)  {
									// Check connection first
									if (!CheckInternetConnection.check()) {
										tableModel.setValueAt("<html><font color='RED'>Connection Lost.</font></html>", row, 4);
										while (!CheckInternetConnection.check()) {
											try { Thread.sleep(3000); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
										}
									}
									tableModel.setValueAt("<html><b>Throttled/Waiting</b></html>", row, 4);
									
									// Exponential backoff before retrying
									long backoff = (long) (1000L * Math.pow(2, attempt));
									// Sleeps of 1, 2, 4, 8 and 16 seconds for attempts 0 to 4.
									try { Thread.sleep(Math.min(backoff, 60_000L)); } catch (InterruptedException ie) { 
										Thread.currentThread().interrupt(); 
									}
									attempt++;
									continue;
								}
			                    
								if(code == 403 && ("dailyLimitExceeded".equals(reason) || "storageQuotaExceeded".equals(reason) || "insufficientPermissions".equals(reason))) {
									// Dailylimit, storage-quota and permission 403s stop the
									// upload immediately.
									tableModel.setValueAt("<html><font color='RED'>Quota/Permission Error</font></html>", row, 4);

									// showMessageDialog is modal, so this worker waits until the
									// user closes the dialog before dropping the session and
									// returning.
									JOptionPane.showMessageDialog(null,
							                "Upload Stopped\n\n" +
							                "Google Drive daily API limit has been reached for this account.\n" +
							                "This is a temporary limit imposed by Google.\n\n" +
							                "Please try again after 24 hours.",
							                "Daily Limit Reached.\n" +
							                "Also check your Google Drive Storage Quota.",
							                JOptionPane.ERROR_MESSAGE);

									googleUploadSessions.remove(sourceId);
									return false;
								}

								// attempt rises before the sleep: 2, 4, 8, 16, then 32 s capped to
								// 30 s.
								attempt++;
								long backoff = (long) (1000L * Math.pow(2, attempt));
								try { Thread.sleep(Math.min(backoff, 30_000L)); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }

			                } catch (IOException ioe) {
			                    // transient IO error — check connectivity and retry
			                    logger.warning("IOException while uploading chunk at " + position + ": " + ioe.getMessage());
			                    // Connection Lost is written on each poll while offline, then the
			                    // slice is retried after 2 seconds.
			                    while (!CheckInternetConnection.check()) {
			                    	tableModel.setValueAt("<html><font color='RED'>Connection Lost.</font></html>", row, 4);
			                        try { Thread.sleep(3000); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
			                    }
			                    attempt++;
			                    try { Thread.sleep(2000); } catch (InterruptedException ie) { Thread.currentThread().interrupt(); }
			                }
			            } // retry loop

			            // Five failed attempts for one slice end the upload and drop the session.
			            if (!uploadedChunk) {
			                logger.warning("Failed to upload chunk at " + position + " after retries");
							tableModel.setValueAt("<html><font color='Red '>Failed/ Unexpected</font></html>", row, 4);
			                googleUploadSessions.remove(sourceId);
			                return false;
			            }

			            // Chunk uploaded successfully -> update uploadedBytes and continue loop
						tableModel.setValueAt("<html><font color='Green'>Uploading (" + getSize1(position) + "/" + getSize1(fileSize) + ")</font></html>", row, 4);
			            uploadedBytes = position;
			         // Check stop right after chunk is uploaded
			            if (MainFrame.stopTheMigrationNow) {
				        	 tableModel.setValueAt("<html><font color='Red'> Stopped / Failed </font></html>", row, 4);
				                googleUploadSessions.remove(sourceId);
				               
				                return false;
				            }
			            // Immediate speed update after this chunk finishes
			            long now = System.nanoTime();
			            // timeDiff and bytesDiff cover just this pass, including any retries.
			            long timeDiff = now - lastTime;
			            long bytesDiff = position - lastBytes;

			            if (timeDiff > 0 && bytesDiff > 0) {
			                double seconds = timeDiff / 1_000_000_000.0;
			                
			                double speed = bytesDiff / seconds;
			                double kbps = speed / 1024.0;
			                double mbps = kbps / 1024.0;

			             
			                System.out.println("KBPS: "+kbps+" MBPS: "+mbps);

			                
			                String speedText = mbps >= 1.0
			                        ? String.format("Speed: %.2f Mbps", mbps)
			                        : String.format("Speed: %.2f Kbps", kbps);

			                // Only setText runs on the Swing event thread; the text is built here.
			                SwingUtilities.invokeLater(() -> mf.label.setText(speedText));
			            }

			            // Resets the marks for the next chunk's speed.
			            lastTime = now;
			            lastBytes = position;

			        } // while chunk loop

			        // If we got here, upload finished (because position >= fileSize)
			        googleUploadSessions.remove(sourceId);

					// Reached when a 308 or another non-final reply moved position to fileSize.
					tableModel.setValueAt("<html><font color='Green'>Uploaded</font></html>", row, 4);
					return true;

			    } catch (Exception e) {
			        // Unexpected failures of the chunked path land here.
			        logger.warning("Upload failed: " + e.getMessage());
			        e.printStackTrace();
			        
			        // Same 42-minute age check as the small path before the failure is reported.
			        Date current_time = Calendar.getInstance().getTime();
	            	 long difference_in_minutes = (current_time.getTime() - MainFrame.starting_time_Destination.getTime()) / (60 * 1000);
	            	 if(difference_in_minutes > 42 )
	            	 {
	            		 GoogleDriveDestination.createThisUserDriveObj(mf.credValues,destination_email);
	            		 MainFrame.starting_time_Destination = current_time;
	            	 }
	            	 
	            	 // The row is read again because the outer catch cannot see the loop's local
	            	 // row.
	            	 int row = tableModel.getRowCount()-1;
					tableModel.setValueAt("<html><font color='Red '>Failed/ Unexpected</font></html>", row, 4);
			        googleUploadSessions.remove(sourceId);
			        return false;
			    }
			}
	}

	/**
	 * Fetches an inclusive byte range of a DriveItem through drives(driveId).items(itemId), so the
	 * item can live on any drive the Graph client can read. Returns the open stream for the caller
	 * to close, or null when the item has no drive id or five attempts fail.
	 */
	public InputStream getRangedStream(GraphServiceClient<?> sourceGraphClient, DriveItem driveItem, long startByte, long endByte, DefaultTableModel tableModelObj) {
		int maxRetries = 5;
		int attempt = 0;
		// The row is fixed at entry as the model's last row; the final failure message re-reads
		// the count.
		int row = tableModelObj.getRowCount() - 1;
		
		// Get driveId from the DriveItem's parentReference
		String driveId = null;
		// Without parentReference.driveId the item cannot be addressed this way, so the method
		// fails before any request.
		if (driveItem.parentReference != null && driveItem.parentReference.driveId != null) {
			driveId = driveItem.parentReference.driveId;
		} else {
			logger.severe("DriveItem parentReference or driveId is null for: " + driveItem.name);
			tableModelObj.setValueAt("<html><font color='RED'>Invalid DriveItem</font></html>", row, 4);
			return null;
		}
		
		String itemId = driveItem.id;
		
		while (attempt < maxRetries) {
			try {
				// Example: startByte 0 and endByte 10485759 give bytes=0-10485759.
				String rangeHeader = "bytes=" + startByte + "-" + endByte;
				HeaderOption rangeOption = new HeaderOption("Range", rangeHeader);
				
				// Address the item through its drive: drives(driveId).items(itemId)
				DriveItemContentStreamRequest contentRequest = sourceGraphClient.drives(driveId)
						.items(itemId)
						.content()
						.buildRequest(rangeOption);
				
				// Returns on the first success; only an exception leads to another attempt.
				return contentRequest.get();
				
			} catch (Exception e) {
				// Every exception counts as one of the five attempts.
				attempt++;
				logger.warning("Attempt " + attempt + " failed to get ranged stream for: " 
							+ driveItem.name + " | Error: " + e.getMessage());
				
				tableModelObj.setValueAt("<html><font color='RED'>Download Error - Retrying</font></html>", row, 4);
				
				// Exponential backoff
				long sleep = (long)(Math.pow(2, attempt) * 1000);
				try { 
					// Sleeps 2, 4, 8, 16 s, then 32 s capped to 30 s, including after the last
					// failure.
					Thread.sleep(Math.min(sleep, 30_000)); 
				} catch (InterruptedException ie) { 
					Thread.currentThread().interrupt(); 
				}
				
				// Check connection
				while (!CheckInternetConnection.check()) {
					// Offline time is spent in 5-second polls and does not use up attempts.
					tableModelObj.setValueAt("<html><font color='RED'>Connection Lost.</font></html>", row, 4);
					try { 
						Thread.sleep(5000); 
					} catch (InterruptedException ie) { 
						Thread.currentThread().interrupt(); 
					}
				}
			}
		}
		
		logger.severe("Failed to get ranged stream after " + maxRetries + " attempts for: " + driveItem.name);
		// Re-reads the row count so the failure lands on whatever row is last now.
		int row1 = tableModelObj.getRowCount() - 1;
		tableModelObj.setValueAt("<html><font color='RED'>Download Failed</font></html>", row1, 4);
		return null;
	}
	
	/**
	 * Same formatting as getSize1: base 1024, two decimals, largest unit of at least 1, so 2048
	 * gives 2.00 KB.
	 */
	public String getSize(long size) {
		double kb = size / 1024.0;
		double mb = kb / 1024.0;
		double gb = mb / 1024.0;

		if (gb >= 1.0) return String.format("%.2f GB", gb);
		if (mb >= 1.0) return String.format("%.2f MB", mb);
		if (kb >= 1.0) return String.format("%.2f KB", kb);

		return size + " B";
	}
	
	/**
	 * Uploads a Google Drive file's content into a destination Drive in one create call, fixing
	 * the name first and reporting progress to mf.lblNewLabel_57. Returns true when create
	 * completes and false on any handled error, waiting while offline and running the 42-minute
	 * rebuild check after an offline wait.
	 */
	public boolean largeFileUploadImpersonation(Drive drive_service, InputStream inputStream,  List<String> parentlist, File file, String destination_email, String type) {


// The name is trimmed and passed through MainFrame.getRidOfIllegalFileNameCharacters before the
// extension check.
String fileName = file.getName().trim();
	fileName = MainFrame.getRidOfIllegalFileNameCharacters(fileName);
	 // The suffix is added only when the source file reports no extension.
	 if(file.getFileExtension() == null)
	    {
	    	if(fileName.lastIndexOf(".") == fileName.length() - 1) {
	    		// A name ending in a dot gets type without its first character: report. with type
	    		// .pdf becomes report.pdf.
	    		fileName = fileName + type.substring(1);	    		
	    	}
	    	else
	    	{
	    		// Otherwise type is appended whole, so report with .pdf becomes report.pdf.
	    		fileName = fileName+type;
	    	}
	    	
	    	
	    }
		
	        boolean status = true;
	        boolean simpleUpload = true;

	        if (simpleUpload) {
		        File fileMetadata = new File();
		        fileMetadata.setName(fileName);
		        fileMetadata.setParents(parentlist);
		        InputStreamContent mediaContent = new InputStreamContent("application/octet-stream", new BufferedInputStream(inputStream));
		        // The content length is taken from the source file's reported size.
		        mediaContent.setLength(file.getSize());
		        try {
		            Drive.Files.Create request = drive_service.files().create(fileMetadata, mediaContent);
		            // Progress goes to a fixed label on the frame instead of a table row.
		            request.getMediaHttpUploader().setProgressListener( new googleimpersonation.CustomProgressListener(file.getSize(),mf.lblNewLabel_57, mf));
		            request.execute();
		        } catch (GoogleJsonResponseException e) {
		        	
		            StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					logger.warning(sw.toString());
					// Offline errors wait in 3-second polls, then run the age check and return
					// false.
					boolean b = CheckInternetConnection.check();
					if(b == false) {
						logger.warning("Internet is not working.");
						while(b == false) {
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e1) {
								sw = new StringWriter();
								pw = new PrintWriter(sw);
								e1.printStackTrace(pw);
								logger.warning(sw.toString());
							}
							b = CheckInternetConnection.check();
				        }
						
 					//Check time and refresh if necessary
	            	 Date current_time = Calendar.getInstance().getTime();
	            	 // Same whole-minute rule as elsewhere: more than 42 minutes rebuilds the
	            	 // Drive object and restarts the clock.
	            	 long difference_in_minutes = (current_time.getTime() - MainFrame.starting_time_Destination.getTime()) / (60 * 1000);
	            	 if(difference_in_minutes > 42 )
	            	 {
	            		 GoogleDriveDestination.createThisUserDriveObj(mf.credValues,destination_email);
	            		 MainFrame.starting_time_Destination = current_time;
	            	 }
						return false;
					}
					else {
						// Online Google errors return false without the rebuild check.
						logger.warning("Line Number : "+ new Throwable().getStackTrace()[0].getLineNumber()+e.getDetails()+System.lineSeparator()+"UploadSmallFileToGoogleDrive(largeFileUpload)" );
						status = false;
						return status;
					}
				}catch(SocketTimeoutException e){
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					logger.warning(sw.toString());
					boolean b = CheckInternetConnection.check();
					if(b == false) {
						logger.warning("Internet is not working.");
						while(b == false) {
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e1) {
								sw = new StringWriter();
								pw = new PrintWriter(sw);
								e1.printStackTrace(pw);
								logger.warning(sw.toString());
							}
							b = CheckInternetConnection.check();
						}
		            	 
					//Check time and refresh if necessary
	            	 Date current_time = Calendar.getInstance().getTime();
	            	 long difference_in_minutes = (current_time.getTime() - MainFrame.starting_time_Destination.getTime()) / (60 * 1000);
	            	 if(difference_in_minutes > 42 )
	            	 {
	            		 GoogleDriveDestination.createThisUserDriveObj(mf.credValues,destination_email);
	            		 MainFrame.starting_time_Destination = current_time;
	            	 }
						return false;
					}
					// An online timeout returns false without waiting or rebuilding.
					return false;
					
				}catch (IOException e) {
	            	// Must follow the two more specific catches, since both exception types are
	            	// IOExceptions.
	            	StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					logger.warning(sw.toString());
					boolean b = CheckInternetConnection.check();
					if(b == false) {
						logger.warning("Internet is not working.");
						while(b == false) {
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e1) {
								sw = new StringWriter();
								pw = new PrintWriter(sw);
								e1.printStackTrace(pw);
								logger.warning(sw.toString());
							}
							b = CheckInternetConnection.check();
						}
					//Check time and refresh if necessary
	            	 Date current_time = Calendar.getInstance().getTime();
	            	 long difference_in_minutes = (current_time.getTime() - MainFrame.starting_time_Destination.getTime()) / (60 * 1000);
	            	 if(difference_in_minutes > 42 )
	            	 {
	            		 GoogleDriveDestination.createThisUserDriveObj(mf.credValues,destination_email);
	            		 MainFrame.starting_time_Destination = current_time;
	            	 }
						return false;
					}
					e.printStackTrace();
					logger.warning("Line Number : "+ new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage()+System.lineSeparator()+"UploadSmallFileToGoogleDrive(largeFileUpload)" );
					// An online I/O failure is logged and returns false.
					return false;
	            }
	        }

		        
		        // Reached only when create completed, so status is still true.
		        return status;
		    
			}
	
	/**
	 * Uploads a Google Drive node's content with the client's chunked uploader, reporting progress
	 * to the given table row and failure text to column 2. Returns true when create completes and
	 * false on any handled error; IOExceptions also raise the static counter i.
	 */
	public boolean largeFileUpload(Drive drive_service, InputStream inputStream, JTable table, int row, List<String> parentlist,JLabel state, CustomTreeNodeGoogle node_selected_to_migrate)
	{
		logger.warning(node_selected_to_migrate.fileData.getName());
		boolean status = true;
        boolean simpleUpload = false;
        
        File fileMetadata = new File();
        fileMetadata.setName(node_selected_to_migrate.fileData.getName());
        fileMetadata.setParents(parentlist);
        // No length is set on this content, so the uploader learns the size only from the stream.
        InputStreamContent mediaContent = new InputStreamContent("application/octet-stream", inputStream);
        try {
        	// setSupportsTeamDrives(true) lets the parent folders be in shared drives.
        	Drive.Files.Create create = drive_service.files().create(fileMetadata, mediaContent).setSupportsTeamDrives(true);
        	
        	// Turning off direct upload makes MediaHttpUploader send the file through a resumable
        	// session.
        	create.getMediaHttpUploader().setDirectUploadEnabled(false);
        	// 10 MB is 40 times 256 KB, satisfying the uploader's rule that chunk sizes be
        	// multiples of 256 KB.
        	create.getMediaHttpUploader().setChunkSize(10*1024*1024);
        	// The 1000-byte fallback feeds only the progress listener; the upload itself does not
        	// use it.
        	Long size;
        	if(node_selected_to_migrate.fileData.getSize() != null)
        		size = node_selected_to_migrate.fileData.getSize();
        	else
        		size = 1000L;
        	
        	create.getMediaHttpUploader().setProgressListener( new CustomProgressListener(table, row, size, state, mf));
            // Blocks until every chunk is accepted or an exception ends the upload.
            File file2 = create.execute();
        }
        catch(GoogleJsonResponseException ex){
        	ex.printStackTrace();
        	  // A storage-quota message marks the row Failed(Insufficient Storage); other Google
        	  // errors return false leaving the row text unchanged.
        	  if(ex.getMessage().contains("storageQuotaExceeded") || ex.getMessage().contains("The user's Drive storage quota has been exceeded")) {
        		  table.setValueAt("<html><font color=\"RED\">Failed(Insufficient Storage)</html></font>", row, 2);
        		  
        		  
        	  }
        	return false;
        }
        catch(SSLException ex) {
        	
        	// SSLException is an IOException, so this catch must stay before the general one.
        	StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
			boolean b = CheckInternetConnection.check();
			if(b == false) {
				logger.warning("Internet is not working.");
				// The row shows the connection message while the 3-second polls run, then
				// Reading... once back online.
				table.setValueAt("<html><font color=\"RED\">Please check your internet connection.</html></font>", row, 2);
				while(b == false) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						sw = new StringWriter();
						pw = new PrintWriter(sw);
						ex.printStackTrace(pw);
						logger.warning(sw.toString());
					}
					b = CheckInternetConnection.check();
				}
				table.setValueAt("<html><b>Reading...</html>", row, 2);
				return false;
			}
			
			return false;
        }
        catch(IOException e) {
        	// Counts this failure in the shared static counter before the same offline wait and
        	// false return.
        	i++;
        	StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logger.warning(sw.toString());
			boolean b = CheckInternetConnection.check();
			if(b == false) {
				logger.warning("Internet is not working.");
				table.setValueAt("<html><font color=\"RED\">Please check your internet connection.</html></font>", row, 2);
				while(b == false) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e1) {
						sw = new StringWriter();
						pw = new PrintWriter(sw);
						e1.printStackTrace(pw);
						logger.warning(sw.toString());
					}
					b = CheckInternetConnection.check();
				}
				table.setValueAt("<html><b>Reading...</html>", row, 2);
				
				return false;
			}
			return false;
        }
        
        // Every catch returns false, so reaching this line means create completed and status is
        // still true.
        return status;
	}
}
