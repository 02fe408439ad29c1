/*
 * Copies one drive item from a source OneDrive account to a destination account through Microsoft
 * Graph, and shows progress in one row of a Swing table: column 2 holds the status text and column
 * 3 the size. The main entry, uploadToOneDriveNew, first looks for a saved session in SqlLite. It
 * sends items under 4 MiB in a single PUT. Larger items go as 5 MiB fragments read from a ranged
 * download of the source item, and the confirmed offset is saved after each fragment so a later
 * call can resume. After a lost connection the code waits for a link, refreshes both account
 * tokens and publishes the new clients through MicrosoftApiTestOneDriveEndToEnd's static fields.
 */
package testApi;

import cloud.Bean;
import cloud.CheckInternetConnection;
import cloud.CustomTreeNodeOneDriveMS;
import cloud.IProgressCallbackCustom;
import cloud.MainFrame;
import cloud.OneDriveMsToOneDriveMSEndToEnd;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.http.GraphFatalServiceException;
import com.microsoft.graph.http.GraphServiceException;
import com.microsoft.graph.models.DriveItem;
import com.microsoft.graph.models.DriveItemCreateUploadSessionParameterSet;
import com.microsoft.graph.models.DriveItemUploadableProperties;
import com.microsoft.graph.models.UploadSession;
import com.microsoft.graph.requests.DriveItemContentStreamRequest;
import com.microsoft.graph.requests.DriveItemCreateUploadSessionRequest;
import com.microsoft.graph.requests.GraphServiceClient;
import com.microsoft.graph.tasks.IProgressCallback;
import com.microsoft.graph.tasks.LargeFileUploadResult;
import com.microsoft.graph.tasks.LargeFileUploadTask;
import com.ms.auth.AccessTokenServiceDestination;
import com.ms.auth.AccessTokenServiceSource;
import com.ms.auth.GetAccessToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLException;
import javax.swing.JTable;

import lombok.SneakyThrows;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import database.SqlLite;

/**
 * Each instance keeps only the MainFrame, which is used for speed text and progress callbacks. The
 * logger is static and is shared by every instance and by the static helpers.
 */
public class UploadLargeFileToOneDriveEndToEnd {
   public boolean uploadAgain = false;
   /**
    * Static so that getSize and closeQuietly can log. Each upload method overwrites it with its
    * activeLogger argument before any other step. It therefore holds the logger from the most
    * recent call on any instance, and it is null until one of those methods has run.
    */
   static Logger logger;
   String createException;
   /**
    * Set once by the constructor. It receives speed text through updateUploadSpeed and is passed
    * to IProgressCallbackCustom.
    */
   MainFrame mf;
   boolean internetIssue = false;
   public static int skipCount0Kb = 0;
   
   /**
    * Appends a line such as "ID: abc | Name: report.pdf" to MainFrame's static folder list or file
    * list, chosen by isFolder. Callers pass folder != null from the node's drive item. Nothing
    * here checks whether the entry is already present.
    */
   private void storeUploadedInfo(String id, String name, boolean isFolder) {
       String info = "ID: " + id + " | Name: " + name;
       if (isFolder) {
           MainFrame.uploadedFolderInfo.add(info);
           System.out.println("Folder uploaded: " + info);
       } else {
           MainFrame.uploadedFileInfo.add(info);
           System.out.println("File uploaded: " + info);
       }
   }
   /**
    * Picks the largest unit whose value is at least 1, stepping by 1024. For example, 3,145,728
    * bytes per second is 3072 KB/s, which prints as "3.00 MB/s". 800 bytes per second stays as
    * "800.00 B/s".
    */
   private String formatSpeed(double bytesPerSecond) {
	    double kbps = bytesPerSecond / 1024.0;
	    double mbps = kbps / 1024.0;

	    if (mbps >= 1) {
	        return String.format("%.2f MB/s", mbps);
	    } else if (kbps >= 1) {
	        return String.format("%.2f KB/s", kbps);
	    } else {
	        return String.format("%.2f B/s", bytesPerSecond);
	    }
	}

   /**
    * Only stores the frame. Graph clients and loggers are passed to the upload methods as
    * arguments instead.
    */
   public UploadLargeFileToOneDriveEndToEnd(MainFrame mf) {
	   
	   this.mf=mf;
	  
	}
   
   /**
    * Uploads fileStream with the Graph SDK's LargeFileUploadTask to a fixed folder under the drive
    * root of the account the client is signed in as, using msNode's item name. It returns false on
    * IO failures, a full quota or any other exception. After a ClientException it waits for a
    * connection and repeats the whole call with a newly downloaded stream.
    */
   public boolean uploadToOneDrive(GraphServiceClient graphClient, String fileP,
			String filePath, JTable table, int row,
			Logger activeLogger,InputStream fileStream,CustomTreeNodeOneDriveMS msNode) {
		boolean status = true;
		UploadSession uploadSession ;
		 
		 
			try {
				logger = activeLogger;
			} catch (Exception e) {
				logger.warning("Line Number : "
						+ new Throwable().getStackTrace()[0].getLineNumber()
						+ e.getMessage() + System.lineSeparator()
						+ "UploadLargeFileToOneDriveEndToEnd logger is null");

				e.printStackTrace();
			}
			// The callback gets the frame, table and row so it can update the row while fragments
			// are sent. The quota handler below sets its stopTheProgress flag.
			IProgressCallbackCustom callback = new IProgressCallbackCustom( mf,
					table, row,logger);
			try {
				File file = new File(fileP);
				// available() reports how many bytes can be read without blocking. That figure is
				// passed to the task as the total size and is later shown in column 3.
				long streamSize = fileStream.available();
				DriveItemUploadableProperties driveItemProperties = new DriveItemUploadableProperties();
				DriveItemCreateUploadSessionParameterSet uploadParams = DriveItemCreateUploadSessionParameterSet
						.newBuilder().withItem(driveItemProperties).build();
				String destinationFolder="577676G";
				
				// The path is the fixed folder, the platform's File.separator and the source
				// item's name. The session is created on me(), not on a user id as the other
				// methods do.
				uploadSession = graphClient.me().drive().root().itemWithPath(destinationFolder+File.separator+msNode.driveItem.name).createUploadSession(uploadParams)
						.buildRequest().post();
				 

				LargeFileUploadTask<DriveItem> largeFileUploadTask = new LargeFileUploadTask<DriveItem>(
						uploadSession, graphClient, fileStream, streamSize,
						DriveItem.class);
                 LargeFileUploadResult<DriveItem> result = null;
				try {
					// Blocks until the task has sent all fragments, with the progress callback
					// running between them. The row's status and size cells are set only after it
					// returns.
					result = largeFileUploadTask.upload(0, null, callback);
					table.setValueAt(
							"<html><font color=\"Green\">Uploaded</html></font>",
							row, 2);
					table.setValueAt(getSize(streamSize), row, 3);
					
				              // The item is added to MainFrame's uploaded lists only after a
				              // successful upload.
				              if (msNode != null) {
				                  storeUploadedInfo(msNode.driveItem.id, msNode.driveItem.name,
				                          msNode.driveItem.folder != null);
				              }
					
				} catch (ClientException e) {
					e.printStackTrace();
					// Polls every 3 seconds until check() reports a connection, then starts the
					// whole upload again with a freshly downloaded stream and returns its result.
					boolean b = CheckInternetConnection.check();
					while(!b) {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
						b = CheckInternetConnection.check();
					}
					return status = uploadToOneDrive(graphClient,fileP,filePath, table, row, activeLogger,
							MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(msNode, row, table), msNode);
				} catch (IOException e) {
					logger.warning("Line Number : "
							+ new Throwable().getStackTrace()[0]
									.getLineNumber() + e.getMessage()
							+ System.lineSeparator()
							+ "UploadLargeFileToOneDriveEndToEnd");
					e.printStackTrace();
					return status = false;
				}
			} catch (GraphFatalServiceException e1) {
				if (e1.getMessage().contains("Quota limit reached")) {
					callback.stopTheProgress=true;
					table.setValueAt(
							"<html><font color=\"Red\">Cancelled(Storage Full)</html></font>",
							row, 2);
				}
				return status = false;
			} catch (Exception e2) {
				e2.printStackTrace();
				logger.warning("Line Number : "
						+ new Throwable().getStackTrace()[0].getLineNumber()
						+ e2.getMessage() + System.lineSeparator()
						+ "UploadLargeFileToOneDriveEndToEnd");
				return status = false;
			}
			return status = true;
		}

  /**
   * Local-file variant. It reads fileP from disk, uses its length as the size, and uploads it to
   * filePath plus the file's own name in the drive of the user
   * MicrosoftApiTestOneDrive.destinationId. It returns false if the file is missing or any step
   * throws, and true otherwise.
   */
  public  boolean uploadToOneDriveAgain(GraphServiceClient graphClient, String fileP,
			String filePath, JTable table, int row,
			Logger activeLogger) {
		boolean status = true;
		UploadSession uploadSession;

		 
		try {
			logger = activeLogger;
		} catch (Exception e) {
			logger.warning("Line Number : "
					+ new Throwable().getStackTrace()[0].getLineNumber()
					+ e.getMessage() + System.lineSeparator()
					+ "UploadLargeFileToOneDriveEndToEnd logger is null");

			e.printStackTrace();
		}
		// The task calls this with the bytes sent so far and the total. It sets column 2 to
		// Uploading and column 3 to text such as "10.00 MB (2.50 MB/10.00 MB)" for 2,621,440 of
		// 10,485,760 bytes.
		IProgressCallback callback = new IProgressCallback() {

			public void progress(final long current, final long max) {
				if (MainFrame.stopTheMigrationNow) {
					table.setValueAt(
							"<html><font color=\"Red\">Cancelled</html></font>",
							row, 2);
					createException.substring(0);
				}
				table.setValueAt(
						"<html><font color=\"Green\">Uploading</html></font>",
						row, 2);
				table.setValueAt(getSize(max) + " ("
						+ getSize(current) + "/" + getSize(max) + ")", row, 3);
			}

		};
		InputStream fileStream = null;
		try {
			File file = new File(fileP);
			try {
				// The file is opened before any Graph call, so a missing file returns false before
				// any upload session is created.
				fileStream = new FileInputStream(file);
			} catch (FileNotFoundException missingFile) {
				logger.warning("Line Number : "
						+ new Throwable().getStackTrace()[0].getLineNumber()
						+ missingFile.getMessage() + System.lineSeparator()
						+ "UploadLargeFileToOneDriveEndToEnd");
				missingFile.printStackTrace();
				return status = false;
			}
			long streamSize = file.length();
			DriveItemUploadableProperties driveItemProperties = new DriveItemUploadableProperties();
			DriveItemCreateUploadSessionParameterSet uploadParams = DriveItemCreateUploadSessionParameterSet
					.newBuilder().withItem(driveItemProperties).build();

 
			// The session path is filePath, a separator and the local file name, inside the drive
			// of the user whose id is MicrosoftApiTestOneDrive.destinationId.
			uploadSession = graphClient.users(MicrosoftApiTestOneDrive.destinationId).drive()
					.root().itemWithPath(filePath + File.separator + file.getName())
					.createUploadSession(uploadParams).buildRequest().post();

			LargeFileUploadTask<DriveItem> largeFileUploadTask = new LargeFileUploadTask<DriveItem>(
					uploadSession, graphClient, fileStream, streamSize,
					DriveItem.class);

			try {
				largeFileUploadTask.upload(0, null, callback);

			} catch (IOException e) {
				logger.warning("Line Number : "
						+ new Throwable().getStackTrace()[0].getLineNumber()
						+ e.getMessage() + System.lineSeparator()
						+ "UploadLargeFileToOneDriveEndToEnd");
				e.printStackTrace();
				return status = false;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			logger.warning("Line Number : "
					+ new Throwable().getStackTrace()[0].getLineNumber()
					+ e2.getMessage() + System.lineSeparator()
					+ "UploadLargeFileToOneDriveEndToEnd");
			return status = false;
		} finally {
			// Runs after every return in the try, including the early false returns, so a stream
			// that was opened is always closed here. When the file was missing the stream is null
			// and is skipped.
			if (fileStream != null) {
				try {
					fileStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return status = true;
	}
  /**
   * 1536 bytes is shown as "1.50 KB", 1,073,741,824 bytes as "1.00 GB". Under 1024 bytes the raw
   * count is shown, e.g. "512 bytes". Returns null only if formatting throws.
   */
  public static String getSize(long bytes) {
		String convertSizeFormat = null;

		try {
			// Float division keeps fractions, and each unit step divides by 1024 again; the
			// largest unit that reaches 1 wins. For example, 5,242,880 bytes is 5120 KB, then 5.0
			// MB, so it prints "5.00 MB". A negative count fails every test and prints as raw
			// bytes.
			float size_kb = bytes / 1024f;// convert size into kb
			float size_mb = size_kb / (float) 1024;// convert size into mb
			float size_gb = size_mb / (float) 1024;// convert size into gb

			if (size_gb >= 1) {
				convertSizeFormat = String.format("%.2f", size_gb) + " GB";
			} else if (size_mb >= 1) {
				convertSizeFormat = String.format("%.2f", size_mb) + " MB";
			} else if (size_kb >= 1) {
				convertSizeFormat = String.format("%.2f", size_kb) + " KB";
			} else {
				convertSizeFormat = bytes + " bytes";
			}
		} catch (Exception e) {
			
			logger.warning("Line Number : "
					+ new Throwable().getStackTrace()[0].getLineNumber()
					+ e.getMessage() + System.lineSeparator()
					+ "UploadLargeFileToOneDriveEndToEnd in GetSize");		}

		return convertSizeFormat;
	}
  /**
   * Copies msNode's item into filePath on the destination drive. Returns true when the item is
   * stored or was already stored, and false when it is skipped, paused or fails. The steps run in
   * order: zero-byte skip, SqlLite session lookup, then either the small-file PUT or the resumable
   * session path. fileStream is the content only for the first small-file try; the large path
   * replaces it with a ranged download from the source client. Lombok's SneakyThrows lets checked
   * exceptions leave without a throws clause.
   */
  @SneakyThrows
  public boolean uploadToOneDriveNew(GraphServiceClient graphClient, String fileP,
		    String filePath, JTable table, int row,
		    Logger activeLogger, InputStream fileStream, CustomTreeNodeOneDriveMS msNode, Bean bean) {
	  // Name of the fallback folder under OneDriveMsToOneDriveMSEndToEnd.pathToUpload. When Graph
	  // rejects the first target with a service error, the upload is sent there instead, and
	  // filePath is replaced for the rest of the call.
	  String  folderLimitExeed="Limit Exceed Folder";
		  boolean status = true;
		    // Set only when the bean reports a user interrupt. After the chunk loops it makes the
		    // method mark the row Paused and return false without completing the session.
		    boolean isBreak = false;
		    // Becomes true once any fragment is accepted. The outer IO retry loop ends when it is
		    // set and the read loop has finished.
		    boolean completeStatus = false;
		    try {
		        logger = activeLogger;
		    } catch (Exception e) {
		        logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
		                + e.getMessage() + System.lineSeparator() + "UploadLargeFileToOneDriveEndToEnd logger is null");
		        e.printStackTrace();
		    }

		    // These values, together with filePath, identify the session row in SqlLite. If
		    // filePath is switched to the fallback folder, later updates and deletes use the new
		    // path.
		    String sourceId = msNode.driveItem.id;
		    String destinationId = MicrosoftApiTestOneDriveEndToEnd.destinationId;
		    String fileName = msNode.driveItem.name;
		    long fileSize = msNode.driveItem.size;
		   
		    // Zero-byte items are skipped only when the frame's skip0Kb option is on. The skip is
		    // counted and returns false. With the option off, such items take the small-file PUT
		    // with an empty body.
		    if (fileSize == 0  && MainFrame.skip0Kb) {
		        System.out.println("Skipped 0 kb File ");
		        table.setValueAt("<html><font color=\"Red\">Skipped 0 kb file</html></font>", row, 2);
		        OneDriveMsToOneDriveMSEndToEnd.skipfilecount++;
		        return false;
		    }
		    // These start as a fresh upload. They are replaced below when SqlLite holds an
		    // unfinished session for the same item.
		    String uploadUrl = null;
		    long uploadedBytes = 0;
		    boolean isResuming = false;
		 // Set longer timeouts (120 seconds each)
		    OkHttpClient.Builder builder = new OkHttpClient.Builder();
		    // This client carries the raw fragment PUTs and the session status GETs on the large
		    // path. No Authorization header is added to those requests; they go straight to
		    // uploadUrl.
		    builder.connectTimeout(120, TimeUnit.SECONDS);
		    builder.readTimeout(120, TimeUnit.SECONDS);
		    builder.writeTimeout(120, TimeUnit.SECONDS);
		    // Keeps up to 5 idle connections for 5 minutes, so consecutive fragments can reuse a
		    // connection.
		    builder.connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES));
		    OkHttpClient httpClient = builder.build();
		    System.out.println("testing the block uploadesssion info " );
		    // Source client for ranged downloads. It is reassigned on every token refresh so later
		    // reads use the new token.
		    GraphServiceClient sourceGraphValue = MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue;
		    // Try to fetch existing upload session
		    try {
		        // A stored row decides three cases. No row means a new upload; a completed row
		        // means skip and return true; otherwise resume from the saved URL and byte count.
		        // An SQL error is logged and handled like no row.
		        SqlLite.UploadSessionInfo sessionInfo = SqlLite.getUploadSession(sourceId, filePath, fileName, fileSize);
		        if (sessionInfo != null) {
		        	
		            // A completed row still counts as a skip and still adds the item to the
		            // uploaded lists. It returns true without contacting the destination.
		            if (sessionInfo.completed) {
		            	table.setValueAt(
			                    "<html><font color=\"Green\">Already Uploaded(skipped)</html></font>",
			                    row, 2);
			                logger.info("File = " + fileName + "is being skipped as skip is enabled and these file was migrated before");
			                logger.info("-----------------------------------------------------------------------------------------");
			                table.setValueAt(getSize(fileSize), row, 3);
			                OneDriveMsToOneDriveMSEndToEnd.skipfilecount++;
	
			                if (msNode != null) {
			                    storeUploadedInfo(msNode.driveItem.id, msNode.driveItem.name,
			                            msNode.driveItem.folder != null);
			                }
		               return true;
		            } else {
		                // The saved URL is kept. A new session is still posted below, but its URL
		                // is used only when uploadUrl is null.
		                uploadUrl = sessionInfo.uploadUrl;
		                uploadedBytes = sessionInfo.uploadedBytes;
		                isResuming = true;
		                 table.setValueAt("<html><font color=\"Green\">Resuming (" + getSize(uploadedBytes) + "/"
		                        + getSize(fileSize) + ")</html></font>", row, 2);
		                 logger.info("File = " + fileName +"Size = " + getSize(fileSize)+ " is resumed again  from " + getSize(uploadedBytes) );
		                 logger.info("-----------------------------------------------------------------------------------------");
		            }
		        }
		    } catch (SQLException e) {
		        logger.warning("SQL error checking session: " + e.getMessage());
		        logger.info("SQL error checking session: " + e.getMessage());
		    }

		 // === Decide upload method
		    
		    if (msNode.driveItem.size < 1024*1024*4) { // <4 MB → small file
		    	// This branch handles items under 4,194,304 bytes, judged by the item's metadata
		    	// size. At most 8 attempts are allowed, and only throttling (HTTP 429 or 503) uses
		    	// one up; connection errors retry without counting.
		    	int attempt=0;
		    	    final int MAX_RETRIES = 8;
		    	    final int INITIAL_BACKOFF_MS = 1000; 
		            while(attempt<MAX_RETRIES) { 
	        	 
	                try {
	                	long start = System.nanoTime();
	                	System.err.println("msNode.driveItem.size \u263a\u263b\u2665 : " +msNode.driveItem.size);
	                	// A PUT to the content of the path under the destination user's root
	                	// creates or replaces the file in one request.
	                	DriveItemContentStreamRequest request = graphClient.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive().root().itemWithPath(filePath + File.separator + msNode.driveItem.name)
	                	        .content()
	                	        .buildRequest();
	                	System.out.println(request.getRequestUrl());
	                	// Reads the whole stream into memory. On a retry this is the newly
	                	// downloaded stream, because the earlier one was read to its end.
	                	byte[] content = fileStream.readAllBytes();
	                	try {
		                    // If Graph rejects this PUT, the same bytes are sent once more to the
		                    // fallback folder. A second rejection goes to the outer handlers.
		                    request.put (content);
		               
	                	long end = System.nanoTime();
	                	// The elapsed time covers building the request, reading the source and the
	                	// PUT. For example, 2,097,152 bytes in 0.5 s gives 4,194,304 B/s, shown as
	                	// "Speed:4.00 MB/s".
	                	double elapsedSec = (end - start) / 1e9;
	                    

	                    double speed = msNode.driveItem.size  / elapsedSec; // bytes/sec
	                    mf.updateUploadSpeed("Speed:"+formatSpeed(speed)); 
	                	}catch(GraphServiceException g) {
	                		
	                		filePath = OneDriveMsToOneDriveMSEndToEnd.pathToUpload + File.separator + folderLimitExeed;
	                		request =    	 graphClient.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive().root()
		        	                	        .itemWithPath(filePath + File.separator + msNode.driveItem.name)
		        	                	        .content()
		        	                	        .buildRequest();
	                		 request.put (content);
	                		    
	                	}
	                    try {
	                        // uploadUrl is still null here, so the row is stored without a URL. It
	                        // is marked completed straight away so that a later run takes the skip
	                        // branch.
	                        SqlLite.insertUploadSession(sourceId, destinationId, filePath, fileName, fileSize,uploadUrl);
	                        System.out.println("Marking the uploadsession as completed ");
	                        System.out.println("Upload url"+ uploadUrl);
                            SqlLite.markUploadSessionCompleted(sourceId, filePath, fileName,fileSize);
	                        logger.info("file uploadedsuccesfully name = " + fileName+"file Size " +fileSize);
	                        logger.info("-----------------------------------------------------------------------------------------");
	                        System.out.println("sesssion marked as completed ");
	                    } catch (SQLException e) {
	                        logger.warning("SQL error marking completed: " + e.getMessage());
	                    }
	                    table.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", row, 2);
	                    table.setValueAt(getSize(msNode.driveItem.size), row, 3);

	                    if (msNode != null) {
	                        storeUploadedInfo(msNode.driveItem.id, msNode.driveItem.name,
	                                msNode.driveItem.folder != null);
	                        System.out.printf ("Stored uploaded file info "+ msNode.driveItem.id, msNode.driveItem.name,
	                                msNode.driveItem.folder != null);
	                        System.out.printf ("Inseretd upload session "+sourceId, destinationId, filePath, fileName,
	                        		fileSize,uploadUrl);
	                        SqlLite.markUploadSessionCompleted(sourceId, filePath, fileName,fileSize);
	                        logger.info("file uploadedsuccesfully name = " + fileName+"file Size " +fileSize);
	                        logger.info("-----------------------------------------------------------------------------------------");
	                    }

	                    // Leaves the retry loop after the first success. status keeps its earlier
	                    // value, which is true unless a throttle attempt ended the count.
	                    break;
	                }catch (GraphServiceException e) {
	                    int responseCode = e.getResponseCode();

	                    if (responseCode == 429 || responseCode == 503) {
	                        // The wait doubles with each counted attempt: 1000 ms, 2000, 4000 and
	                        // so on up to 128,000 ms before the eighth attempt. When the eighth
	                        // attempt is used, status becomes false and the loop ends.
	                        long backoff = (long) (INITIAL_BACKOFF_MS * Math.pow(2, attempt)); // exponential backoff

	                        logger.warning("\u26a0\ufe0f Throttled by Graph API (HTTP " + responseCode + "). Retrying in " + backoff + " ms...");
	                        logger.info("\u26a0\ufe0f Throttled by Graph API (HTTP " + responseCode + "). Retrying in " + backoff + " ms...");
	                        try {
	                            Thread.sleep(backoff);
	                        } catch (InterruptedException ex) {
	                            ex.printStackTrace();
	                        }

	                        attempt++;
	                        status = attempt < MAX_RETRIES;
	                        // The previous stream was read to its end, so the next try needs a new
	                        // download from the source.
	                        fileStream = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(msNode, row, table);

	                    } else {
	                        // Any other Graph status ends the loop with false. Nothing is written
	                        // to SqlLite.
	                        logger.severe("\u274c GraphServiceException: " + e.getMessage());
	                        e.printStackTrace();
	                        status = false;
	                        break; // fail on other errors
	                    }
	                }catch(ClientException | SocketException | SSLException e) {
	                	// Network-level failures wait until a connection exists, then refresh both
	                	// tokens and download the item again. The loop then repeats without
	                	// counting an attempt.
	                	boolean b = CheckInternetConnection.check();
						while(!b) {
							table.setValueAt(
									"<html><font color=\"RED\">Connection Lost.</html></font>",
									row, 2);
							logger.info("Internet Disconnected while uploading :="+fileName);
							 
							try {
								Thread.sleep(5000);
							} catch (InterruptedException ex) {
								logger.warning("Interrupted while waiting for connection: " + ex.getMessage());
								logger.info("Interrupted while waiting for connection: " + ex.getMessage());
							}
							
							b = CheckInternetConnection.check();
						}
						// Recreate HTTP client and refresh token
		                httpClient = new OkHttpClient.Builder()
		                        .connectTimeout(60, TimeUnit.SECONDS)
		                        .readTimeout(60, TimeUnit.SECONDS)
		                        .writeTimeout(60, TimeUnit.SECONDS)
		                        .build();

		                try {
		                	// The destination token is refreshed first, and its client replaces
		                	// graphClient for the next PUT. The source client is refreshed next
		                	// and published through the static field.
		                	GetAccessToken tokenService = new AccessTokenServiceDestination();
		                 	String tokenDestination = tokenService.getRefreshAccessTokenForGraph();
		                 	graphClient = MicrosoftApiTestOneDrive.getGraphClient(tokenDestination);
		                 	MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue = graphClient;
		                 	logger.info("Succesfully refereshed the Service account token ");
		                 	   
		                 	GetAccessToken tokenService1 = new AccessTokenServiceSource();
		                 	String tokenSource = tokenService1.getRefreshAccessTokenForGraph();
		                 	sourceGraphValue = MicrosoftApiTestOneDrive.getGraphClient(tokenSource);
		                 	MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue = sourceGraphValue;
		                 	 logger.info("Succesfully refereshed the destination account token ");
		                    fileStream = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(msNode, row, table);

		                } catch (Exception e1) {
		                    logger.warning("Failed to refresh token or stream: " + e1.getMessage());
		                    logger.info("Failed to refresh token or stream: " + e1.getMessage());
		                    e1.printStackTrace();
		                    status = false;
		                    break;
		                }

	                } catch (Exception e) {
	                    // Any other exception returns false at once, without touching SqlLite.
	                    logger.warning("Unexpected error: " + e.getMessage());
	                    e.printStackTrace();
	                    return false;
	                }
	            }
	        }else {
		    // === Upload session creation with retries
		    while (true) {
		        // Normally one pass: it ends with break after the upload finishes, and the failure
		        // and pause paths return. A ClientException while creating the session restarts it
		        // with continue.
		        try {
		            DriveItemUploadableProperties driveItemProperties = new DriveItemUploadableProperties();
		            DriveItemCreateUploadSessionParameterSet uploadParams =
		                    DriveItemCreateUploadSessionParameterSet.newBuilder()
		                            .withItem(driveItemProperties).build();

		            // A session is posted on every pass, even when resuming.
		            DriveItemCreateUploadSessionRequest uploadRequest = graphClient.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive()
		                    .root().itemWithPath(filePath + File.separator + msNode.driveItem.name)
		                    .createUploadSession(uploadParams).buildRequest();
		            UploadSession uploadSession;
		             try {
		            	 uploadSession = uploadRequest.post();
		            	 // Only a fresh upload saves the new session URL. A resumed upload keeps
		            	 // its stored row and URL.
		            	 if (!isResuming) {
		                     uploadUrl = uploadSession.uploadUrl;
		                     try {
		                         SqlLite.insertUploadSession(sourceId, destinationId, filePath, fileName, fileSize, uploadUrl);
		                     } catch (SQLException e) {
		                         logger.warning("SQL error inserting session: " + e.getMessage());
		                     }
		                 }
		             }catch(GraphServiceException e) {
		            	 // A Graph service error on the first post moves the target to the
		            	 // fallback folder, and the session is posted again there.
		            	 filePath = OneDriveMsToOneDriveMSEndToEnd.pathToUpload + File.separator + folderLimitExeed;
		            	 uploadRequest = graphClient.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive()
		                         .root().itemWithPath(filePath + File.separator + msNode.driveItem.name)
		                         .createUploadSession(uploadParams).buildRequest();
		            	 // From here on filePath is the full fallback path used for the request.
		            	 // The database row and any session recreated below use that path.
		            	 uploadSession = uploadRequest.post();
		            	 if (!isResuming) {
		                     uploadUrl = uploadSession.uploadUrl;
		                     try {
		                         SqlLite.insertUploadSession(sourceId, destinationId, filePath, fileName, fileSize, uploadUrl);
		                     } catch (SQLException ex) {
		                         logger.warning("SQL error inserting session: " + ex.getMessage());
		                     }
		                 }
		            	 
		             }
		             if (uploadUrl == null) {
		                 uploadUrl = uploadSession.uploadUrl;
		             }
		            System.out.println(uploadUrl);
		        } catch (ClientException e) {
		            // Connection failures here wait for a connection, refresh both tokens and
		            // restart the loop with continue; no counter limits this. A failed refresh
		            // returns false.
		            logger.warning("Session creation failed: " + e.getMessage());
		            boolean b = CheckInternetConnection.check();
					while(!b) {
						table.setValueAt(
								"<html><font color=\"RED\">Connection Lost.</html></font>",
								row, 2);
						logger.info("Internet connection LOst");
						 
						try {
							Thread.sleep(5000);
						} catch (InterruptedException ex) {
							logger.warning("Interrupted while waiting for connection: " + ex.getMessage());
						}
						
						b = CheckInternetConnection.check();
					}
					// Recreate HTTP client and refresh token
	                httpClient = new OkHttpClient.Builder()
	                        .connectTimeout(120, TimeUnit.SECONDS)
	                        .readTimeout(120, TimeUnit.SECONDS)
	                        .writeTimeout(120, TimeUnit.SECONDS)
	                        .build();

	                try {
	                	GetAccessToken tokenService = new AccessTokenServiceDestination();
	                 	String tokenDestination = tokenService.getRefreshAccessTokenForGraph();
	                 	graphClient = MicrosoftApiTestOneDrive.getGraphClient(tokenDestination);
	                 	MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue = graphClient;
	                 	
	                 	System.out.println("Token referesh for source account");
	                 	   
	                 	GetAccessToken tokenService1 = new AccessTokenServiceSource();
	                 	String tokenSource = tokenService1.getRefreshAccessTokenForGraph();
	                 	sourceGraphValue = MicrosoftApiTestOneDrive.getGraphClient(tokenSource);
	                 	MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue = sourceGraphValue;
	                 	System.out.println("Token refersh for destination account ");
	                 	
	                 	 logger.info("Token refreshed for the destination \n-------------------------------------------------------------------------------------------------------------");
	                 	 // Retry the session creation
	                 	 continue;

	                } catch (Exception e1) {
	                    logger.warning("Failed to refresh token or stream: " + e1.getMessage());
	                    logger.info("Failed to referesh the token  for the destination \n-------------------------------------------------------------------------------------------------------------");
	                    
	                    return false;
	                }
		        }

		    // === Validate the stored upload session before resuming
		    if (isResuming && uploadedBytes > 0) {
		        // Only a resume with a saved offset is checked, by a GET on the saved URL. A
		        // non-success answer or a network error drops the offset and the row and posts a
		        // new session, so the upload restarts at byte 0.
		        try (Response response = httpClient.newCall(new Request.Builder().url(uploadUrl).build()).execute()) {
		            if (!response.isSuccessful()) {
		                logger.warning("Invalid upload session: " + response.code());
		                uploadedBytes = 0;
		                isResuming = false;
		                try {
		                    SqlLite.deleteUploadSession(sourceId, filePath, fileName, fileSize);
		                } catch (SQLException e) {
		                    logger.warning("SQL error deleting session: " + e.getMessage());
		                }
		                // Create a new session immediately to avoid reusing invalid URL
		                
		                 
		                try {
		                	// The invalid-session path refreshes both tokens before posting the
		                	// replacement session. The IOException path below posts with the
		                	// existing client.
		                	GetAccessToken tokenService = new AccessTokenServiceDestination();
		                 	String tokenDestination = tokenService.getRefreshAccessTokenForGraph();
		                 	graphClient = MicrosoftApiTestOneDrive.getGraphClient(tokenDestination);
		                 	MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue = graphClient;
		                 	System.out.println("Token Refereshed for service ");
		                 	   
		                 	GetAccessToken tokenService1 = new AccessTokenServiceSource();
		                 	String tokenSource = tokenService1.getRefreshAccessTokenForGraph();
		                 	sourceGraphValue = MicrosoftApiTestOneDrive.getGraphClient(tokenSource);
		                 	MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue = sourceGraphValue;
		                        
		                 System.out.println("Token Refereshed for Destination"	) ;            

		                } catch (Exception e1) {
		                    logger.warning("Failed to refresh token or stream: " + e1.getMessage());
		                    return false;
		                }
		                 
		                DriveItemUploadableProperties driveItemProperties = new DriveItemUploadableProperties();
		                DriveItemCreateUploadSessionParameterSet uploadParams =
		                        DriveItemCreateUploadSessionParameterSet.newBuilder()
		                                .withItem(driveItemProperties).build();
		                // The new session's URL replaces uploadUrl and is saved in a new row.
		                UploadSession uploadSession = graphClient.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive()
		                        .root().itemWithPath(filePath + File.separator + msNode.driveItem.name)
		                        .createUploadSession(uploadParams).buildRequest().post();
		                uploadUrl = uploadSession.uploadUrl;
		                try {
		                    SqlLite.insertUploadSession(sourceId, destinationId, filePath, fileName, fileSize, uploadUrl);
		                } catch (SQLException e) {
		                    logger.warning("SQL error inserting new session: " + e.getMessage());
		                }
		            }
		        } catch (IOException e) {
		            logger.warning("Failed to validate session: " + e.getMessage());
		            uploadedBytes = 0;
		            isResuming = false;
		            // Delete invalid session in DB
		            try {
		                SqlLite.deleteUploadSession(sourceId, filePath, fileName, fileSize);
		            } catch (SQLException ex) {
		                logger.warning("SQL error deleting session: " + ex.getMessage());
		            }
		            // Create new session URL in DB immediately
		            try {
		                DriveItemUploadableProperties driveItemProperties = new DriveItemUploadableProperties();
		                DriveItemCreateUploadSessionParameterSet uploadParams =
		                        DriveItemCreateUploadSessionParameterSet.newBuilder()
		                                .withItem(driveItemProperties).build();
		                UploadSession uploadSession = graphClient.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive()
		                        .root().itemWithPath(filePath + File.separator + msNode.driveItem.name)
		                        .createUploadSession(uploadParams).buildRequest().post();
		                uploadUrl = uploadSession.uploadUrl;
		                SqlLite.insertUploadSession(sourceId, destinationId, filePath, fileName, fileSize, uploadUrl);
		            } catch (SQLException ex) {
		                logger.warning("SQL error inserting new session: " + ex.getMessage());
		            }
		        }
		    }

		    // === Chunked File Upload Logic
		    long chunkSize = fileSize > 5 * 1024 * 1024 ? 5 * 1024 * 1024 : fileSize;
		    // Fragments are at most 5 MiB (5,242,880 bytes). A 12 MiB file goes as 5 MiB, 5 MiB
		    // and 2 MiB; a 4.5 MiB file is sent as one fragment of its full size. The cast to int
		    // stays in range because chunkSize never exceeds 5 MiB.
		    byte[] buffer = new byte[(int) chunkSize];
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    int bytesRead;
		    int totalBytesUploaded = 0;

		    // Fetch ranged stream from uploadedBytes to end of file
		    fileStream = getRangedStream(sourceGraphValue, msNode, uploadedBytes, fileSize - 1, row, table);
		    // The ranged download starts at the confirmed offset, so the fragments read next match
		    // what the server expects. A null result, after getRangedStream's own retries, ends
		    // the call with false.
		    if (fileStream == null) {
		        logger.warning("Failed to fetch ranged stream");
		        return false;
		    }

		    if (isResuming && uploadedBytes > 0) {
		        table.setValueAt("<html><font color=\"Green\">Resuming (" + getSize(uploadedBytes) + "/" + getSize(fileSize) + ")</html></font>", row, 2);
		        logger.info("Resuming (" + getSize(uploadedBytes) + "/" + getSize(fileSize) + ")");
		        logger.info("-----------------------------------------------------------------------------------------");
		    }
		    // Outer retry for IOExceptions that escape the fragment loop, such as a failed read of
		    // the source stream. Up to 4 attempts are made, and the resume point is checked again
		    // before each one.
		    int maxRetriesIO = 4;
		    int attemptIO = 0;
		    while (attemptIO < maxRetriesIO) {
		        try {
		    // readNBytes blocks until the buffer is full or the stream ends, so every pass except
		    // the last holds a full fragment. It returns 0 at the end of the stream, which ends
		    // the loop.
		    while ((bytesRead = fileStream.readNBytes(buffer, 0, buffer.length)) > 0) 
		    {
		    	 // Stop if the user paused the upload
		        if (bean.isInterruptUpload()) 
		        {
		            isBreak = true;
		            logger.warning("[CHUNK] Upload interrupted by user at " + getSize(uploadedBytes));
		            logger.info("[CHUNK] Upload interrupted by user at " + getSize(uploadedBytes));
		            logger.info("-----------------------------------------------------------------------------------------");
		            break;
		        }
		        // While the frame's hibernate flag is set, the row shows Migration Paused until
		        // forHIbernate returns. The row then shows Uploading again and the fragment is
		        // sent.
		        if(MainFrame.hibernate) {
		        	logger.warning("Hibernate started.");
		        	table.setValueAt(
							"<html><font color=\"Red\">Migration Paused</html></font>",
							row, 2);
		        	OneDriveMsToOneDriveMSEndToEnd.forHIbernate();
		        	   table.setValueAt("<html><font color=\"Green\">Uploading</html></font>",row,2);
		        	  logger.warning("Hibernate finished.");
		        }

		        // Copies exactly bytesRead bytes, then resets the buffer stream for the next
		        // fragment.
		        baos.write(buffer, 0, bytesRead);
		        byte[] chunkBytes = baos.toByteArray();
		        baos.reset();

		        // Limits the fragment to what remains by the tracked offset. With fileSize
		        // 12,582,912 and uploadedBytes 10,485,760 this gives 2,097,152. Zero or less means
		        // the offset has already reached the end.
		        int bytesToUpload = (int) Math.min(chunkSize, fileSize - uploadedBytes);
		        if (bytesToUpload <= 0) break;

		        byte[] chunk = Arrays.copyOfRange(chunkBytes, 0, bytesToUpload);
		        // Content-Range is inclusive. The first 5 MiB of a 12 MiB file gives "bytes
		        // 0-5242879/12582912".
		        String contentRange = String.format("bytes %d-%d/%d", uploadedBytes, uploadedBytes + bytesToUpload - 1, fileSize);

		        RequestBody requestBody = RequestBody.create(chunk, MediaType.parse("application/octet-stream"));
		        Request request = new Request.Builder()
		                .url(uploadUrl)
		                .addHeader("Content-Length", String.valueOf(chunk.length))
		                .addHeader("Content-Range", contentRange)
		                .put(requestBody)
		                .build();
		        
		        System.out.printf("[CHUNK] Uploading bytes %d - %d (%s)...%n",
		        		uploadedBytes, uploadedBytes + bytesToUpload - 1, getSize(bytesToUpload) +"  Total Bytes:="+fileSize);

		        // Retry loop for each chunk
		        int maxRetries = 4;
		        // Per-fragment retry. Up to 4 attempts are shared by throttling, session
		        // recreation and IO failures. A success resets both the counter and the backoff.
		        int attempt = 0;
		        long backoff = 2000;

		        while (attempt < maxRetries) {
		        	long start = System.nanoTime();
		            try (Response response = httpClient.newCall(request).execute()) {
		            	long end = System.nanoTime();
		            	double elapsedSec = (end - start) / 1e9;
		                double speed = bytesToUpload / elapsedSec; 
		                
                        
		                mf.updateUploadSpeed("Speed:"+formatSpeed(speed));  
		                // Throttling waits Retry-After seconds when that header is present, so
		                // "10" gives 10,000 ms. Otherwise it waits the current backoff, which
		                // doubles from 2000 to 4000, 8000 and 16000 ms and is capped at 60,000 ms.
		                if (response.code() == 429 || response.code() == 503) {
		                    String retryAfterHeader = response.header("Retry-After");
		                    long retryAfter = retryAfterHeader != null ? Long.parseLong(retryAfterHeader) * 1000 : backoff;

		                    logger.info("[THROTTLE] HTTP " + response.code() + " \u2014 Retrying after "
		                            + retryAfter + " ms (attempt " + (attempt + 1) + ")");
		                    
		                    try {
								Thread.sleep(retryAfter);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

		                    backoff = Math.min(backoff * 2, 60000);
		                    attempt++;
		                    continue;
		                }

		                // Other failures first wait for a connection. HTTP 409 and 404 mean the
		                // session is gone, so a new one is made. Every other status becomes an
		                // IOException.
		                if (!response.isSuccessful()) {
		                    String responseBody = response.body() != null ? response.body().string() : "No body";
		                    int statusCode = response.code();

		                    logger.warning("[CHUNK] Upload failed: HTTP " + statusCode + " Body: " + responseBody);
		                    boolean b1 = CheckInternetConnection.check();
						    while(!b1) {
							  table.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", row, 2);
									
							  try {
								  Thread.sleep(5000);
							  } catch (InterruptedException ex) {
									  logger.warning("Interrupted while waiting for connection: " + ex.getMessage());
							  }
							  b1 = CheckInternetConnection.check();
						   }

		                    // Replaces the session: deletes the row, posts a new session for the
		                    // same path, then reads nextExpectedRanges to learn where the server
		                    // wants data.
		                    if (statusCode == 409 || statusCode == 404) {
		                        logger.warning("Upload session invalidated (HTTP " + statusCode + "). Recreating session...");
		                        
		                        boolean b = CheckInternetConnection.check();

		    				    while(!b) {
		    					   	table.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", row, 2);
		    							
		    					   	 try {
		    						  	Thread.sleep(5000);
		    					  	} catch (InterruptedException ex) {
		    						  	logger.warning("Interrupted while waiting for connection: " + ex.getMessage());	            				
		    					  	}
		    					   	b = CheckInternetConnection.check();
		    					 }
		                        // Recreate session and update uploadUrl
		                        try {
		                        	try {
		                                SqlLite.deleteUploadSession(sourceId, filePath, fileName, fileSize);
		                            } catch (SQLException ex) {
		                                logger.warning("SQL error deleting old upload session: " + ex.getMessage());
		                            }
		                            DriveItemUploadableProperties driveItemProperties = new DriveItemUploadableProperties();
		                            DriveItemCreateUploadSessionParameterSet uploadParams =
		                                    DriveItemCreateUploadSessionParameterSet.newBuilder()
		                                            .withItem(driveItemProperties).build();
		                           
		                            UploadSession newSession = graphClient.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive()
		                                    .root().itemWithPath(filePath + File.separator + msNode.driveItem.name)
		                                    .createUploadSession(uploadParams).buildRequest().post();

		                            uploadUrl = newSession.uploadUrl;
		                            long offsetBefore = uploadedBytes;
		                            
		                            // Check session validity & sync offset
		                            try {
		                                Request statusRequest = new Request.Builder().url(uploadUrl).get().build();

		                                try (Response statusResponse = httpClient.newCall(statusRequest).execute()) {
		                                    if (statusResponse.isSuccessful() && statusResponse.body() != null) {
		                                        String jsonStr = statusResponse.body().string();
		                                        JsonObject json = JsonParser.parseString(jsonStr).getAsJsonObject();

		                                        if (json.has("nextExpectedRanges")) {
		                                            JsonArray ranges = json.getAsJsonArray("nextExpectedRanges");
		                                            if (ranges.size() > 0) {
		                                                // The first range looks like "5242880-" or
		                                                // "5242880-12582911", and the part before the dash
		                                                // is the offset. When it differs from the local
		                                                // offset, the source stream is reopened at the
		                                                // server's offset.
		                                                String startStr = ranges.get(0).getAsString().split("-")[0];
		                                                long serverOffset = Long.parseLong(startStr);

		                                                if (serverOffset != uploadedBytes) {
		                                                    logger.info("\ud83e\udded Adjusting resume offset: local=" + uploadedBytes + " \u2192 server=" + serverOffset);
		                                                    uploadedBytes = serverOffset;

		                                                    // Reopen stream at corrected offset
		                                                    try {
		                                                        if (fileStream != null) fileStream.close(); // Close old one first
		                                                        fileStream = getRangedStream(sourceGraphValue, msNode, uploadedBytes, fileSize - 1, row, table);
		                                                    } catch (Exception fsEx) {
		                                                        logger.warning("Error reopening ranged stream: " + fsEx.getMessage());
		                                                        return false;
		                                                    }
		                                                }
		                                            }
		                                        }
		                                    } else {
		                                        logger.warning("Failed to get upload session status: HTTP " + statusResponse.code());
		                                    }
		                                }
		                            } catch (Exception syncError) {
		                                logger.warning("Error syncing with new upload session: " + syncError.getMessage());
		                            }

		                            try {
		                                SqlLite.insertUploadSession(sourceId, destinationId, filePath, fileName, fileSize, uploadUrl);
		                            } catch (SQLException ex) {
		                                logger.warning("SQL error inserting new upload session: " + ex.getMessage());
		                            }

		                            logger.info("New upload session created. Retrying same chunk...");
		                            // Counts as a retry and waits two seconds. If the offset is
		                            // unchanged, the same request is sent again to the new session
		                            // URL.
		                            attempt++;
		                            Thread.sleep(2000);
		                            if (uploadedBytes != offsetBefore) {
		                                break; // The stream was reopened at the server offset; read the fragment from there
		                            }
		                            // newBuilder keeps the body and headers, so the same bytes and
		                            // Content-Range go to the new session URL.
		                            request = request.newBuilder().url(uploadUrl).build();
		                            continue;  // Retry the chunk
		                        } catch (Exception e) {
		                            logger.severe("Failed to recreate upload session: " + e.getMessage());
		                            return false;
		                        }
		                    }

		                    // Thrown inside the try-with-resources block, so the catch for this
		                    // try handles it like any network IOException.
		                    throw new IOException("Upload failed: " + statusCode + ", Body: " + responseBody);
		                }

		                // Chunk uploaded successfully
		                attempt = 0; // Reset backoff
		                backoff = 2000;
		                // The offset advances only after a success answer. The new value is saved
		                // to SqlLite so a later call resumes from here; after the second 5 MiB
		                // fragment it is 10,485,760.
		                uploadedBytes += bytesToUpload;
		                totalBytesUploaded += bytesToUpload;
		                try {
		                    SqlLite.updateUploadedBytes(sourceId, filePath, fileName, fileSize, uploadedBytes);
		                } catch (SQLException e) {
		                    logger.warning("SQL error updating bytes: " + e.getMessage());
		                }
	                    table.setValueAt("<html><font color=\"Green\">" + (isResuming ? "Resuming" : "Uploading") + " ("
		                   + getSize(uploadedBytes) + "/" + getSize(fileSize) + ")</html></font>", row, 2);



		                // Set after any accepted fragment, not only the last. The outer IO loop
		                // uses it to stop repeating once the read loop has finished.
		                completeStatus = true;
		                break;

		            } catch (IOException e) {
		                // A network failure on this fragment is counted, and the fourth one
		                // returns false. Otherwise it waits for a connection, rebuilds the client
		                // with 120-second timeouts, refreshes tokens and reopens the source
		                // stream. It then resends the same request after 5 seconds.
		                logger.warning("Upload chunk failed: " + e.getMessage());
		                attempt++;
		                if (attempt >= maxRetries) {
		                    logger.warning("Max retries exceeded for chunk upload");
		                    closeQuietly(fileStream);
		                    return false;
		                }

		                boolean b = CheckInternetConnection.check();
		                while (!b) {
		                    table.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", row, 2);
		                    try {
		                        Thread.sleep(5000);
		                    } catch (InterruptedException ex) {
		                        logger.warning("Interrupted while waiting for connection: " + ex.getMessage());
		                    }
		                    b = CheckInternetConnection.check();
		                }

		                // Recreate HTTP client and refresh token
		                httpClient = new OkHttpClient.Builder()
		                        .connectTimeout(120, TimeUnit.SECONDS)
		                        .readTimeout(120, TimeUnit.SECONDS)
		                        .writeTimeout(120, TimeUnit.SECONDS)
		                        .build();

		                // Same refresh as in the small-file path. The source stream is then
		                // reopened just after the fragment being retried.
		                try {
		                	GetAccessToken tokenService = new AccessTokenServiceDestination();
		                 	String tokenDestination = tokenService.getRefreshAccessTokenForGraph();
		                 	graphClient = MicrosoftApiTestOneDrive.getGraphClient(tokenDestination);
		                 	MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue = graphClient;
		                 	System.out.println("Token Refereshed for service ");
		                 	   
		                 	GetAccessToken tokenService1 = new AccessTokenServiceSource();
		                 	String tokenSource = tokenService1.getRefreshAccessTokenForGraph();
		                 	sourceGraphValue = MicrosoftApiTestOneDrive.getGraphClient(tokenSource);
		                 	MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue = sourceGraphValue;
		                 	System.out.println("Token Refereshed for Destination"	) ;
		                 	fileStream.close();
		                 	if (uploadedBytes + bytesToUpload < fileSize) {
		                 		fileStream = getRangedStream(sourceGraphValue, msNode, uploadedBytes + bytesToUpload, fileSize - 1, row, table);
		                 	}
		                    if (fileStream == null) {
		                        logger.warning("Failed to re-fetch ranged stream");
		                        return false;
		                    }
		                } catch (Exception e1) {
		                    logger.warning("Failed to refresh token or stream: " + e1.getMessage());
		                    closeQuietly(fileStream);
		                    return false;
		                }
		                System.out.println("Retrying chunk upload 1" + uploadedBytes);
		                long sleepTime = 5000;
		                logger.info("Retrying chunk after " + sleepTime + " ms (attempt " + attempt + ")");
		                try {
						Thread.sleep(sleepTime);
		                } catch (InterruptedException ex) {
		                    ex.printStackTrace();
		                }
		            }
		        } // end retry loop
		        // Reached when the attempts ran out through throttling or session recreation,
		        // since those paths use continue instead of returning.
		        if (attempt >= maxRetries) {
		            logger.warning("Max retries exceeded for chunk upload");
		            closeQuietly(fileStream);
		            return false;
		        }

		        // Completion compares the tracked offset with the item's metadata size. When it is
		        // reached, the row shows Completed and the read loop ends before another read.
		        if (uploadedBytes >= fileSize) {
		        	logger.info("\u2705 File completely uploaded: " + fileName);
		            try {
		                SqlLite.markUploadSessionCompleted(sourceId, filePath, fileName, fileSize);
		            } catch (SQLException e) {
		                logger.warning("SQL error marking completed: " + e.getMessage());
		            }
		            completeStatus = true;
		            status = true;
		            table.setValueAt("<html><font color='green'>Completed (" + getSize(uploadedBytes) + ")</font></html>", row, 2);
		            logger.info("Upload finished successfully for " + fileName + " (" + getSize(uploadedBytes) + ")");
		            break;
		        }
		    }
		        }
		        catch (IOException e) {
		        		// Gets IOExceptions raised while reading the source stream. IOExceptions
		        		// from the HTTP calls are handled by the per-fragment catch.
		        		attemptIO++;
		                logger.warning("IOException during upload (attempt " + attemptIO + "): " + e.getMessage());
		                table.setValueAt("<html><font color='red'>retrying</font></html>", row, 2);
		                
		                
		                if (attemptIO >= maxRetriesIO) {
		                    logger.severe("Max retries reached for file " + fileName);
		                    table.setValueAt("<html><font color='red'>Failed after retries</font></html>", row, 2);
		                    return false;
		                }

		                // === Check internet
		                boolean b = CheckInternetConnection.check();
		                while (!b) {
		                    table.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", row, 2);
		                    logger.info("Internet connection Lost");
		                    
		                    try {
		                        Thread.sleep(5000);
		                    } catch (InterruptedException ex) {
		                        logger.warning("Interrupted while waiting for connection: " + ex.getMessage());
		                    }
		                    b = CheckInternetConnection.check();
		                }

		                // === Recreate HTTP client and refresh token
		                httpClient = new OkHttpClient.Builder()
		                        .connectTimeout(180, TimeUnit.SECONDS)
		                        .readTimeout(180, TimeUnit.SECONDS)
		                        .writeTimeout(180, TimeUnit.SECONDS)
		                        .build();

		                // === Check upload session validity and adjust uploadedBytes if needed
		                try {
		                    Request statusRequest = new Request.Builder().url(uploadUrl).get().build();
		                    try (Response statusResponse = httpClient.newCall(statusRequest).execute()) {
		                        if (statusResponse.isSuccessful() && statusResponse.body() != null) {
		                            String jsonStr = statusResponse.body().string();
		                            JsonObject json = JsonParser.parseString(jsonStr).getAsJsonObject();
		                            if (json.has("nextExpectedRanges")) {
		                                JsonArray ranges = json.getAsJsonArray("nextExpectedRanges");
		                                if (ranges.size() > 0) {
		                                    String start = ranges.get(0).getAsString().split("-")[0];
		                                    long serverOffset = Long.parseLong(start);
		                                    // Only a server offset ahead of the local one is
		                                    // taken. The session-recreation path, by contrast,
		                                    // accepts any difference.
		                                    if (serverOffset > uploadedBytes) {
		                                        logger.info("Adjusting resume point from " + uploadedBytes + " \u2192 " + serverOffset);
		                                        uploadedBytes = serverOffset;
		                                    }
		                                }
		                            }
		                        }
		                    }
		                } catch (Exception statusEx) {
		                    logger.warning("Failed to check upload session resume point: " + statusEx.getMessage());
		                }

		                logger.info("Attempting to resume upload from byte " + uploadedBytes);
		                try {
		                	GetAccessToken tokenService = new AccessTokenServiceDestination();
		                 	String tokenDestination = tokenService.getRefreshAccessTokenForGraph();
		                 	graphClient = MicrosoftApiTestOneDrive.getGraphClient(tokenDestination);
		                 	MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue = graphClient;
		                 	System.out.println("Token Refereshed for service ");
		                 	   
		                 	GetAccessToken tokenService1 = new AccessTokenServiceSource();
		                 	String tokenSource = tokenService1.getRefreshAccessTokenForGraph();
		                 	sourceGraphValue = MicrosoftApiTestOneDrive.getGraphClient(tokenSource);
		                 	MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue = sourceGraphValue;
		                 	System.out.println("Token Refereshed for Destination"	) ;
		                 	fileStream.close();
		                	// The stream is reopened at uploadedBytes, which may have moved to the
		                	// server's offset, before reading starts again.
		                	fileStream = getRangedStream(sourceGraphValue, msNode, uploadedBytes, fileSize - 1, row, table);
		                    if (fileStream == null) {
		                        logger.warning("Failed to re-fetch ranged stream");
		                        return false;
		                    }
		                } catch (Exception e1) {
		                    logger.warning("Failed to refresh token or stream: " + e1.getMessage());
		                    return false;
		                }

		                // Waits 2 s after the first failure, 4 s after the second and 8 s after
		                // the third. The fourth returns false before this point, so the 30-second
		                // cap is never reached.
		                long sleepTime = Math.min((long) Math.pow(2, attemptIO) * 1000, 30000);
		                try {
		                    Thread.sleep(sleepTime);
		                } catch (InterruptedException ex) {
		                    Thread.currentThread().interrupt();
		                }
		                continue;
		            }
		        
		            catch (Exception e) {
		                // Any exception that is not an IOException ends the call with false. The
		                // last saved offset stays in SqlLite for a later resume.
		                logger.info("Unexpected error during upload: " + e.getMessage());
		                return false;
		            }
		       
		      // Checked again after the read loop, because a pause sets isBreak but only leaves
		      // the read loop.
		      if(bean.isInterruptUpload()) {
		    	  isBreak=true;
		    	   
		    	     logger.warning("Upload interrupted by user at " + getSize(uploadedBytes));
		    	     logger.info("Upload interrupted by user at " + getSize(uploadedBytes));
		                logger.info("-----------------------------------------------------------------------------------------");
		                break;
		      }
		      // Leaves the IO retry loop once a fragment has gone through and reading has ended.
		      if(completeStatus) {
		    	  break;
		      }
		        }


			    // A paused upload keeps its SqlLite row unfinished with the last saved offset, so
			    // the next call takes the resume branch.
			    if (isBreak) {
			        table.setValueAt("<html><font color=\"Red\">Paused</html></font>", row, 2);
			        return false;
			    }
			    
			    // Marks the session completed after the loop. The row then shows Uploaded with the
			    // metadata size, replacing the Completed text set inside the loop.
			    try {System.out.println("Marking the uploadsession as completed ");
			        SqlLite.markUploadSessionCompleted(sourceId, filePath, fileName, fileSize);
			        logger.info("file uploadedsuccesfully name = " + fileName+"file Size " +fileSize);
			        logger.info("-----------------------------------------------------------------------------------------");
			        System.out.println("Marked the uploadsession as completed ");
			    } catch (SQLException e) {
			        logger.warning("SQL error marking completed: " + e.getMessage());
			    }

			    table.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", row, 2);
			    table.setValueAt(getSize(msNode.driveItem.size), row, 3);

			    if (msNode != null) {
			        storeUploadedInfo(msNode.driveItem.id, msNode.driveItem.name,
			                msNode.driveItem.folder != null);
			    }
			    // Leaves the session loop. The stream is closed below on this path.
			    break;
		    }
		        }
		    
        // Runs when either path ends with break. The return statements above skip it.
        try {
            fileStream.close();
        } catch (IOException e) {
            logger.warning("Error closing fileStream: " + e.getMessage());
        }
        // Sets the logger named after OkHttpClient to level FINE after every call that reaches
        // this point.
        Logger.getLogger(OkHttpClient.class.getName()).setLevel(Level.FINE);

	    return status;
}
/**
 * Closes a stream that may be null, logging instead of throwing, so a failure path can return
 * false right after.
 */
private static void closeQuietly(InputStream in) {
    if (in == null) {
        return;
    }
    try {
        in.close();
    } catch (IOException e) {
        logger.warning("Error closing fileStream: " + e.getMessage());
    }
}

private InputStream getFileStreamFromSource(GraphServiceClient<?> graphClient, CustomTreeNodeOneDriveMS msNode)
        throws Exception {
    // Use Graph API to get a download stream of the source file
    DriveItemContentStreamRequest request = graphClient.users(MicrosoftApiTestOneDriveEndToEnd.sourceId)
            .drive()
            .items(msNode.driveItem.id)
            .content()
            .buildRequest();
    return request.get();
}
 
 
/**
 * Opens a download of msNode's item from startByte to endByte inclusive, using the source client's
 * me() drive and an HTTP Range header. For example, 5,242,880 to 12,582,911 sends
 * "bytes=5242880-12582911". Returns the stream, or null after 5 failed attempts.
 */
public InputStream getRangedStream(GraphServiceClient sourceGraphClient, CustomTreeNodeOneDriveMS msNode, long startByte,
                                   long endByte, int row, JTable table) {
 int maxRetries = 5;
 int attempt = 0;

 while (attempt < maxRetries) {
     try {
         String rangeHeader = "bytes=" + startByte + "-" + endByte;
         com.microsoft.graph.options.HeaderOption rangeOption =
                 new com.microsoft.graph.options.HeaderOption("Range", rangeHeader);

         // Build the request with the range header
         com.microsoft.graph.requests.DriveItemContentStreamRequest contentRequest =
                 sourceGraphClient.me()
                         .drive()
                         .items(msNode.driveItem.id)
                         .content()
                         .buildRequest(rangeOption);

         // Get the InputStream for the ranged content
         return contentRequest.get();

     } catch (Exception e) {
         // Each retry waits 2 to the power of attempt seconds, capped at 30: 2, 4, 8, 16 and 30
         // seconds. The last wait also happens after the fifth failure, before null is returned.
         attempt++;
         logger.warning("Attempt " + attempt + " failed to get ranged stream: " + e.getMessage());
         table.setValueAt(
                 "<html><font color=\"RED\">Download Error-Retrying</font></html>",
                 row, 2);

         // Exponential backoff before retrying
         long sleepTime = Math.min((long) Math.pow(2, attempt) * 1000, 30000); // max 30 sec
         try {
             Thread.sleep(sleepTime);
         } catch (InterruptedException ie) {
             // With the interrupt flag restored, the next sleep on this thread throws
             // InterruptedException at once.
             Thread.currentThread().interrupt(); // restore interrupted status
             logger.warning("Interrupted during retry sleep: " + ie.getMessage());
         }

         // Check for internet connection
         boolean isConnected = CheckInternetConnection.check();
         // After the wait it polls every 5 seconds until CheckInternetConnection reports a link,
         // then tries again.
         while (!isConnected) {
             table.setValueAt(
                     "<html><font color=\"RED\">Connection Lost.</font></html>",
                     row, 2);
             try {
                 Thread.sleep(5000); // wait 5 sec before next check
             } catch (InterruptedException ex) {
                 Thread.currentThread().interrupt();
             }
             isConnected = CheckInternetConnection.check();
         }

     }
 }

 // If all retries fail
 logger.severe("Failed to get ranged stream after " + maxRetries + " attempts for item: " + msNode.driveItem.name);
 // Only the table row shows the failure; callers must check the result for null.
 table.setValueAt(
         "<html><font color=\"RED\">Download Failed</font></html>",
         row, 2);
 return null;
}
 

}
