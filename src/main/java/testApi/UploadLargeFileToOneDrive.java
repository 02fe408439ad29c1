/*
 * Uploads items to OneDrive through Microsoft Graph from three kinds of source: OneDrive drive
 * items, Google Drive files and local files. Items below a size threshold go up in one PUT of all
 * their bytes. Larger ones use an upload session, sent either by the SDK's LargeFileUploadTask or
 * by a hand-run OkHttp chunk loop that keeps its offset and session URL in SQLite so a later run
 * can resume. Status goes into a JTable row or the last row of a DefaultTableModel and into
 * MainFrame labels. The static logger and retry counter are shared by all calls, and a lost
 * connection is waited out by polling CheckInternetConnection every 3 seconds.
 */
package testApi;

import cloud.CheckInternetConnection;
import cloud.CustomTreeNodeGoogle;
import cloud.CustomTreeNodeOneDriveMS;
import cloud.IProgressCallbackCustom;
import cloud.IProgressCallbackCustomImpersonation;
import cloud.MainFrame;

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

import onedriveimpersonation.OneDriveMsToOneDriveMSImpersonation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import database.SqlLite;

import writestring.WriteString;

/**
 * Instance state is only the MainFrame and a few flags; logger and counter are static, so every
 * instance and every thread calling these methods reads and writes the same two values.
 */
public class UploadLargeFileToOneDrive {
	
	/**
	 * Used by the overload that takes a CustomTreeNodeGoogle and a JTable. It is cleared on entry,
	 * set true on failures another attempt may get past, and set false again for storage-full
	 * errors, so a caller reads it after the call to decide whether to try again.
	 */
	public boolean uploadAgain=false;
	/**
	 * Each public upload method overwrites this with the logger it is given, so the most recent
	 * call's logger is the one every instance uses afterwards, the static getSize included.
	 */
	static Logger logger;
	String createException;
	MainFrame mf;
	/**
	 * Static, so attempts made by one item are still counted while the next item is uploaded. The
	 * MainFrame-driven overload allows up to 5 token refreshes, or 8 plain retries in its
	 * small-item branch, before resetting the count to 0.
	 */
	static int counter = 0;
	
	/**
	 * The frame is handed to the progress callbacks and is where the speed label and the size
	 * label are written.
	 */
	public UploadLargeFileToOneDrive(MainFrame mainf) {
		this.mf = mainf;
	}
	boolean internetIssue=false;
	
	 /**
	  * Uses binary units. 1,572,864 bytes per second gives "1.50 MB/s", 2,048 gives "2.00 KB/s",
	  * and anything under 1,024 prints the raw rate, for example "512.00 B/s".
	  */
	 private String formatSpeed(double bytesPerSec) {
	        double kb = bytesPerSec / 1024.0;
	        double mb = kb / 1024.0;

	        if (mb >= 1) return String.format("%.2f MB/s", mb);
	        if (kb >= 1) return String.format("%.2f KB/s", kb);
	        return String.format("%.2f B/s", bytesPerSec);
	    }
	 
	 /**
	  * Asks the upload session, by a GET on its URL, which byte it expects next. The text between
	  * the first [" and the first -"] in the body is parsed, so a body containing ["10485760-"]
	  * yields 10485760. A new client with default timeouts is built on each call, and a
	  * non-success status throws IOException.
	  */
	 private static long getNextExpectedStart(String uploadUrl) throws IOException {
		    OkHttpClient client = new OkHttpClient();
		    Request request = new Request.Builder().url(uploadUrl).get().build();

		    try (Response response = client.newCall(request).execute()) {
		        if (response.isSuccessful()) {
		            String body = response.body().string();
		            int start = body.indexOf("[\"");
		            int end = body.indexOf("-\"]");
		            if (start != -1 && end != -1) {
		                String substring = body.substring(start + 2, end);
		                return Long.parseLong(substring);
		            }
		        } else {
		            throw new IOException("Failed to query upload session: " + response.code());
		        }
		    }
		    // When the body has no such pattern, 0 comes back, and the chunk loop then resends the
		    // item from its first byte.
		    return 0L; // fallback
		}

	 /**
	  * Reads past the next n bytes of the stream.
	  */
	 private static void skipFully(InputStream in, long n) throws IOException {
		 // skip() may return 0 without being at the end, so one byte is read to tell a stall from
		 // end of stream. A -1 there throws, otherwise that byte counts as skipped. For n of zero
		 // or less the loop does not run.
		 while (n > 0) {
			 long skipped = in.skip(n);
			 if (skipped <= 0) {
				 if (in.read() == -1) throw new IOException("Source stream ended early");
				 skipped = 1;
			 }
			 n -= skipped;
		 }
	 }

	 /**
	  * Uploads into the signed-in user's drive (me()), under a fixed top folder plus the drive
	  * item's name, using the SDK task. It returns true only after the task finishes and false on
	  * every caught failure. The length declared to the session is what available() reports on
	  * entry, so the stream has to be one whose available() equals its full remaining length.
	  */
	 public boolean uploadToOneDrive(GraphServiceClient graphClient,String fileP,String filePath, JTable table,int row, Logger logger1,InputStream fileStream,CustomTreeNodeOneDriveMS msNode) {
			boolean flag=true;
			try {
				UploadLargeFileToOneDrive.logger=logger1;
			}catch(Exception e) {
	     		logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage()+System.lineSeparator()+"UploadLargeFileToOneDrive logger is null");
	     		e.printStackTrace();
	     	}
			// Updates this row as the task reports progress. On a quota error its stopTheProgress
			// flag is set further down.
			IProgressCallbackCustom callback = new IProgressCallbackCustom(mf, table,row,logger);
			 try {
				 File file = new File(fileP);
				 InputStream streamForUpload=fileStream;
				 // Read before any byte is consumed. This count is the size declared to the
				 // session and later shown in column 3.
				 long streamSize = streamForUpload.available();
				 DriveItemCreateUploadSessionParameterSet uploadParams = DriveItemCreateUploadSessionParameterSet
						    .newBuilder()
						    .withItem(new DriveItemUploadableProperties())
						    .build();

						 // Create an upload session
						  UploadSession uploadSession = graphClient.me().drive().root().itemWithPath("577676G"+File.separator+msNode.driveItem.name).createUploadSession(uploadParams).buildRequest().post();
						  // The task reads the stream from its current position and sends it in
						  // ranges to the session's URL, calling back with progress.
						  LargeFileUploadTask<DriveItem> largeFileUploadTask = new LargeFileUploadTask<DriveItem>(uploadSession, graphClient, streamForUpload, streamSize, DriveItem.class);
						  LargeFileUploadResult<DriveItem> upload = null;
						  	try {
						  		
						  		// Blocks until the whole stream has been sent or an exception ends
						  		// the transfer. Only on a normal return does the row show Uploaded
						  		// in column 2 and the declared size in column 3.
						  		upload = largeFileUploadTask.upload(0, null, callback);
						  		table.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", row, 2);
								table.setValueAt(getSize(streamSize), row, 3);
						  	}catch(ClientException e) {
					    		e.printStackTrace();
						  		boolean check=CheckInternetConnection.check();
								// Polls every 3 seconds until a connection is reported, then
								// reports the failure: the stream is partly read, so the caller
								// starts again with a new one.
								while (!check) {  //Tries if no internet connection
									try {
										Thread.sleep(3000);  //Sleeping the application
									} catch (InterruptedException e1) {  //Catches whether thread is interrupted
										e1.printStackTrace();
									}

									check = CheckInternetConnection.check();  //checking for internet connection
								}
								flag=false;
								return flag;
						  	}catch(IOException e) {
								// A read or transfer IOException is logged and returns false at
								// once, without checking the connection.
								logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage()+System.lineSeparator()+"UploadLargeFileToOneDrive");
						  		e.printStackTrace();
						  		flag=false;
						  		return flag;
						  	}
				 
				 
			 }catch (GraphFatalServiceException e) {
				 // Only a message containing "Quota limit reached" stops the progress display and
				 // marks the row as cancelled. Any other fatal service error returns false and
				 // leaves the row as the callback last set it.
				 if(e.getMessage().contains("Quota limit reached")) {
					 callback.stopTheProgress=true;
					 table.setValueAt("<html><font color=\"Red\">Cancelled(Storage Full)</html></font>",row, 2);
				 }
				 flag=false;
				return flag;
			 }catch(Exception e) {
				 e.printStackTrace();
					logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage()+System.lineSeparator()+"UploadLargeFileToOneDrive");
				flag=false;
				return flag;
			}
				// Reached only when upload() returned normally.
				flag=true;
				return flag;
	     
	 }
	 
	 
	 
	 
	 
	 /**
	  * Same flow as the overload above. The destination name is taken from the Google node's file
	  * data instead of a drive item.
	  */
	 public boolean uploadToOneDrive(GraphServiceClient graphClient,String fileP,String filePath, JTable table,int row, Logger logger1,InputStream fileStream,CustomTreeNodeGoogle gNode) {
			boolean flag=true;
			try {
				UploadLargeFileToOneDrive.logger=logger1;
			}catch(Exception e) {
	     		logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage()+System.lineSeparator()+"UploadLargeFileToOneDrive logger is null");
	     		e.printStackTrace();
	     	}
			IProgressCallbackCustom callback = new IProgressCallbackCustom(mf, table,row,logger);
			 try {
				 File file = new File(fileP);
				 InputStream streamForUpload=fileStream;
				 long streamSize = streamForUpload.available();
				 DriveItemCreateUploadSessionParameterSet uploadParams = DriveItemCreateUploadSessionParameterSet
						    .newBuilder()
						    .withItem(new DriveItemUploadableProperties())
						    .build();

						 // Create an upload session
						  UploadSession uploadSession = graphClient.me().drive().root().itemWithPath("577676G"+File.separator+gNode.fileData.getName()).createUploadSession(uploadParams).buildRequest().post();
						  LargeFileUploadTask<DriveItem> largeFileUploadTask = new LargeFileUploadTask<DriveItem>(uploadSession, graphClient, streamForUpload, streamSize, DriveItem.class);
						  LargeFileUploadResult<DriveItem> upload = null;
						  	try {
						  		
						  		upload = largeFileUploadTask.upload(0, null, callback);
						  		table.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", row, 2);
								table.setValueAt(getSize(streamSize), row, 3);
						  	}catch(ClientException e) {
					    		e.printStackTrace();
						  		// As in the overload above, a client error first waits for the
						  		// connection to return and then reports false, since the stream
						  		// has been partly read.
						  		boolean check=CheckInternetConnection.check();
								while (!check) {  //Tries if no internet connection
									try {
										Thread.sleep(3000);  //Sleeping the application
									} catch (InterruptedException e1) {  //Catches whether thread is interrupted
										e1.printStackTrace();
									}

									check = CheckInternetConnection.check();  //checking for internet connection
								}
								flag=false;
								return flag;
						  	}catch(IOException e) {
								logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage()+System.lineSeparator()+"UploadLargeFileToOneDrive");
						  		e.printStackTrace();
						  		flag=false;
						  		return flag;
						  	}
				 
				 
			 }catch (GraphFatalServiceException e) {
				 if(e.getMessage().contains("Quota limit reached")) {
					 callback.stopTheProgress=true;
					 table.setValueAt("<html><font color=\"Red\">Cancelled(Storage Full)</html></font>",row, 2);
				 }
				 flag=false;
				return flag;
			 }catch(Exception e) {
				 e.printStackTrace();
					logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage()+System.lineSeparator()+"UploadLargeFileToOneDrive");
				flag=false;
				return flag;
			}
				flag=true;
				return flag;
	     
	 }
	 
	 
	 
	 /**
	  * Uploads a file from the local disk at fileP into the destination user's drive, at filePath
	  * plus the local file name. The length comes from file.length(), so the declared size matches
	  * the bytes the stream will give. Only IOException from the task has its own handler; any
	  * other exception goes to the general catch and returns false.
	  */
	 public boolean uploadToOneDriveAgain(GraphServiceClient graphClient,String fileP,String filePath, JTable table,int row, Logger logger1) {
			boolean flag=true;
			try {
				UploadLargeFileToOneDrive.logger=logger1;
			}catch(Exception e) {
	     		logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage()+System.lineSeparator()+"UploadLargeFileToOneDrive logger is null");
	     		e.printStackTrace();
	     	}
			// Unlike IProgressCallbackCustom, this callback writes the row directly on each
			// progress report, on the thread running the upload.
			IProgressCallback callback = new IProgressCallback() {
				@Override
				public void progress(long current, long max) {
					if(MainFrame.stopTheMigrationNow) {
						table.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", row, 2);
						createException.substring(0);
					}
					table.setValueAt("<html><font color=\"Green\">Uploading</html></font>", row, 2);
					// For max 10,485,760 and current 5,242,880 the cell reads "10.00 MB (5.00
					// MB/10.00 MB)".
					table.setValueAt(getSize(max)+" ("+getSize(current)+"/"+getSize(max)+")", row, 3);
					
				}
			};
			 try {
				 File file = new File(fileP);
				 InputStream streamForUpload=null;
				 try {
					// A missing file returns false before any request is made.
					streamForUpload = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage()+System.lineSeparator()+"UploadLargeFileToOneDrive");
					e.printStackTrace();
					flag=false;
					return flag;
				}
				 long streamSize = file.length();
				 DriveItemCreateUploadSessionParameterSet uploadParams = DriveItemCreateUploadSessionParameterSet
						    .newBuilder()
						    .withItem(new DriveItemUploadableProperties())
						    .build();

						 // Create an upload session
						  UploadSession uploadSession = graphClient.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive().root().itemWithPath(filePath + File.separator + file.getName()).createUploadSession(uploadParams).buildRequest().post();
						  LargeFileUploadTask<DriveItem> largeFileUploadTask = new LargeFileUploadTask<DriveItem>(uploadSession, graphClient, streamForUpload, streamSize, DriveItem.class);
						  LargeFileUploadResult<DriveItem> upload = null;
						  	try {
						  		
						  		upload = largeFileUploadTask.upload(0, null, callback);
						  	}catch(IOException e) {
						  		logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage()+System.lineSeparator()+"UploadLargeFileToOneDrive");
						  		e.printStackTrace();
						  		flag=false;
						  		return flag;
						  	}
				 
				 
			 }catch(Exception e) {
				 e.printStackTrace();
					logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage()+System.lineSeparator()+"UploadLargeFileToOneDrive");
				flag=false;
				return flag;
			}
				flag=true;
				return flag;
	     
	 }
	 
	/**
	 * Static, so table sizes elsewhere are formatted the same way. 1,073,741,824 bytes is the
	 * first value shown in GB, as "1.00 GB". A negative count falls through every comparison and
	 * prints as bytes, for example "-5 bytes".
	 */
	public static String getSize(long sz) {

		String convertSizeFormat = null;
		try{
				// 1536 bytes shows "1.50 KB", and 1,572,864 bytes gives 1536 KB, shown as "1.50 MB".
				// Under 1024 bytes the raw count is shown, for example "512 bytes".
				float size_kb = sz / 1024f;
		        float size_mb = size_kb / 1024;
		        float size_gb = size_mb / 1024;
		        
		        
		        if (size_gb >= 1) convertSizeFormat = String.format("%.2f", size_gb)+" GB";
		        else if (size_mb >= 1) convertSizeFormat = String.format("%.2f", size_mb)+" MB";
		        else if (size_kb >= 1) convertSizeFormat = String.format("%.2f", size_kb)+" KB";
		        else convertSizeFormat = sz + " bytes";
		}catch(Exception e) {
			// On a formatting failure the warning is logged and the method returns null.
			logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage()+System.lineSeparator()+"UploadLargeFileToOneDrive in GetSize");
		}

	        return convertSizeFormat;
	}
	
	/**
	 * Items under 4,194,304 bytes (4 MiB) are sent as one PUT of all the stream's bytes. Larger
	 * ones go through an SDK upload session whose length is driveItem.size, not a count taken from
	 * the stream. Both paths write to the destination user's drive at filePath plus the item's
	 * name and close fileStream before returning. The result is false on any caught failure, true
	 * otherwise.
	 */
	public boolean uploadToOneDriveNew(GraphServiceClient graphClient,String fileP,String filePath, JTable table,int row, Logger logger1,InputStream fileStream,CustomTreeNodeOneDriveMS msNode) {
		boolean flag=true;
		try {
			UploadLargeFileToOneDrive.logger=logger1;
		}catch(Exception e) {
     		logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage()+System.lineSeparator()+"UploadLargeFileToOneDrive logger is null");
     		e.printStackTrace();
     	}
		if(msNode.driveItem.size<4194304) {
			try {
				System.out.println("Drive Path : "+filePath + File.separator + msNode.driveItem.name);
				// readAllBytes holds the whole item in memory, which the size check above keeps
				// below 4 MiB.
				graphClient.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive().root().itemWithPath(filePath + File.separator + msNode.driveItem.name).content().buildRequest().put(fileStream.readAllBytes());
		        table.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", row, 2);
				table.setValueAt(UploadLargeFileToOneDrive.getSize(msNode.driveItem.size), row, 3);
			} catch (ClientException e) {
				e.printStackTrace();
				flag=false;
			} catch (IOException e) {
				e.printStackTrace();
				flag=false;
			}
		}else {
		
		

		IProgressCallbackCustom callback = new IProgressCallbackCustom(mf, table,row,logger);
			 InputStream streamForUpload=fileStream;
			
			 DriveItemCreateUploadSessionParameterSet uploadParams = DriveItemCreateUploadSessionParameterSet
					    .newBuilder()
					    .withItem(new DriveItemUploadableProperties())
					    .build();

					 // Create an upload session
					  UploadSession uploadSession = graphClient.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive().root().itemWithPath(filePath + File.separator + msNode.driveItem.name).createUploadSession(uploadParams).buildRequest().post();
					  // The declared length is the source item's size, so the stream must deliver
					  // exactly that many bytes for the session to complete.
					  LargeFileUploadTask<DriveItem> largeFileUploadTask = new LargeFileUploadTask<DriveItem>(uploadSession, graphClient, streamForUpload, msNode.driveItem.size, DriveItem.class);
					  LargeFileUploadResult<DriveItem> upload = null;
					  
					  	try {
					  		
					  		upload = largeFileUploadTask.upload(0, null, callback);
					  		table.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", row, 2);
							table.setValueAt(UploadLargeFileToOneDrive.getSize(msNode.driveItem.size), row, 3);
					  	}catch(ClientException e) {
					  		// Waits while the connection is gone. The stream is partly read, so
					  		// any client error returns false and the caller starts again with a
					  		// new one.
					  		boolean check=CheckInternetConnection.check();
					    	if(check==false) {
					    			table.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>",  row, 2);
					    			while (!check) {
					    				try {
					    					Thread.sleep(3000);
					    				} catch (InterruptedException f) {
					    				}
					    				check = CheckInternetConnection.check();
					    				
					    			}
					    			table.setValueAt("<html><font color=\"Green\">Uploading</html></font>",  row, 2);
					    		}
					  		e.printStackTrace();
					  		flag=false;
					  	}catch(IOException e) {
					  		e.printStackTrace();
					  		flag=false;
					  	}
		
		
	}
		// Runs after either branch, so the stream is closed whatever the outcome.
		try {
			fileStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return flag;
    
}
	
	
	/**
	 * Resumable upload of an item of at least 4194304 bytes (4 MiB), with progress kept in SQLite.
	 * A row that is already completed is skipped. A stored session URL is reused while it answers
	 * HTTP 200. Otherwise a new session is created. Every successful chunk writes the new byte
	 * offset, so a later run can continue from it. Smaller items go up in a single PUT. Returns
	 * false when the user stops the upload or not every byte was uploaded; the skip and the
	 * normal end return true.
	 */
	public boolean uploadToOneDriveNew(MainFrame mf,GraphServiceClient graphClient,String filePath,  Logger logger1,InputStream fileStream,DriveItem driveItem,DefaultTableModel tableModelObj) throws Exception {
	    // Subfolder used when the destination rejects creating a session or a PUT at the requested
	    // path.
	    String folderLimitExeed = "Limit Exceed Folder";
	    // Set when the user's stop flag is seen; it makes the method return false without a
	    // completed record.
	    boolean isBreak = false;
	    boolean flag = true;
	    try { 
	        logger = logger1; 
	    } catch(Exception e) { 
	        StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
	        e.printStackTrace(pw);
	        MainFrame.logger.warning(sw.toString());
	    }

	    // Large items go through the hand-run session loop below; smaller ones go to the
	    // single-PUT branch at the end.
	    if (driveItem.size >= 4194304) {
	        long uploadedBytes = 0;
	        String destinationFolder = MainFrame.foldernameFoDestination;
	        System.out.println("Destination Folder : " + destinationFolder);
	        // The table name joins the source and destination ids with '@' and '.' removed, an
	        // underscore between them and a "2" appended, so ids "u.1" and "v@2" give "u1_v22".
	        // Both branches of this method use the same name, so their records land in one table.
	        String tableName = MicrosoftApiTestOneDrive.sourceId.replaceAll("[@.]", "") + 
	                           "_" + 
	                           MicrosoftApiTestOneDrive.destinationId.replaceAll("[@.]", "") +
	                           "2";
	        SqlLite.createTableForDrivesFiles(tableName);
	        
	        logger.info("Using table: " + tableName);
	        System.out.println("Table Name : " + tableName);

	        // ✅ Check if file is already completed
	        if (SqlLite.isFileCompleted(tableName, driveItem.id)) {
	            System.out.println("✅ File already migrated, skipping: " + driveItem.name);
	            // Status always goes to column 4 of the model's last row, so the current item's
	            // row must be the last one added before this call.
	            tableModelObj.setValueAt("<html><font color=\"Green\">Skipped Already Migrated</html></font>", tableModelObj.getRowCount() - 1, 4);
	            logger.info("File already migrated, skipping: " + driveItem.name);
	            return true;
	        }

	        // ✅ Check for existing progress
	        Map<String, Object> progress = SqlLite.getFileProgress(tableName, driveItem.id);
	        String existingUploadUrl = null;
	        if (!progress.isEmpty()) {
	            // The stored offset is the end of the last chunk the server accepted, as written
	            // after each successful PUT below.
	            uploadedBytes = (long) progress.get("uploadedBytes");
	            existingUploadUrl = (String) progress.get("uploadUrl"); // ✅ reuse the same URL
	            System.out.println("Resuming from " + uploadedBytes + " bytes for file: " + driveItem.name + " with URL: " + existingUploadUrl);
	            logger.info("Resuming from " + uploadedBytes + " bytes for file: " + driveItem.name);
	        }

	       
	       

	        // Built once and reused by every pass of the retry loop.
	        DriveItemCreateUploadSessionParameterSet uploadParams = DriveItemCreateUploadSessionParameterSet.newBuilder()
	                .withItem(new DriveItemUploadableProperties())
	                .build();
	        // Retried until the upload session is obtained and the file is processed
	        while (true) {
	        String uploadUrl;
	        UploadSession uploadSession;
	        DriveItemCreateUploadSessionRequest uploadrequest;
	        try { 
	            // A stored URL is probed with a GET with 5-second connect and read timeouts. Only
	            // status 200 counts as valid; any other code or an IOException leads to a new
	            // session.
	            if (existingUploadUrl != null && !existingUploadUrl.isEmpty()) {
	                // 🔍 Try checking if existing session is still valid
	                System.out.println("🔍 Validating existing upload session for: " + driveItem.name);
	                boolean validSession = false;

	                try {
	                    // Try a lightweight check on the session URL
	                    URL url = new URL(existingUploadUrl);
	                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	                    conn.setRequestMethod("GET");
	                    conn.setConnectTimeout(5000);
	                    conn.setReadTimeout(5000);

	                    int code = conn.getResponseCode();
	                    if (code == 200) {
	                        validSession = true;
	                        System.out.println("✅ Existing upload session is still valid.");
	                        logger.info("Existing upload session is still valid for file: " + driveItem.name);
	                    } else {
	                        System.out.println("⚠️ Upload session expired or invalid (HTTP " + code + ")");
	                        logger.info("Upload session expired or invalid for file: " + driveItem.name);
	                    }
	                    
	                    conn.disconnect();

	                } catch (IOException e) {
	                    System.out.println("⚠️ Upload session check failed: " + e.getMessage());
	                    logger.info("Upload session check failed for file: " + driveItem.name + " Error: " + e.getMessage());
	                }
	                

	                if (validSession) {
	                	uploadUrl = existingUploadUrl;
	                	System.out.println("Resuming upload for " + driveItem.name + " from byte " + uploadedBytes);
	                    logger.info("Resuming upload for " + driveItem.name + " from byte " + uploadedBytes);
	                }else {
	                    	System.out.println("🔁 Creating new upload session for " + driveItem.name);
	                    	logger.info("Creating new upload session for " + driveItem.name);		
	           	    	 // A new session keeps the stored uploadedBytes, so its first PUT starts
	           	    	 // there. If the server answers 416, the chunk loop takes the offset the
	           	    	 // session asks for.
	           	    	 uploadrequest = graphClient.users(MicrosoftApiTestOneDrive.destinationId).drive().root().itemWithPath(filePath+ File.separator + driveItem.name).createUploadSession(uploadParams).buildRequest();
	           	    	  uploadSession = uploadrequest.post();
	           	    	  uploadUrl = uploadSession.uploadUrl;
	                    // ✅ Save uploadUrl to DB
	           	    	  SqlLite.insertOrUpdateFileRecord(tableName, driveItem.id, driveItem.name, driveItem.size,
	                              uploadedBytes, uploadUrl, "pending", destinationFolder);
	               } 
	            }else{
	                	
	                // ✅ No existing session → create a new one
	                	 uploadrequest = graphClient.users(MicrosoftApiTestOneDrive.destinationId).drive().root().itemWithPath(filePath + File.separator + driveItem.name).createUploadSession(uploadParams).buildRequest();
	                	 uploadrequest.getRequestUrl().toString().length();
	           	    	  try {
	           	    		  uploadSession =uploadrequest.post();
	           	    	  }catch(GraphServiceException e) {
	           	    	    // Token errors are rethrown unchanged. Any other rejection retries
	           	    	    // once under the fallback subfolder.
	           	    	    if (e.getMessage().contains("InvalidAuthenticationToken")) throw e;
	           	    	    // If session creation is rejected, the item goes under the "Limit
	           	    	    // Exceed Folder" subfolder instead. filePath keeps this value for the
	           	    	    // rest of the call, including the retries below.
	           	    	    filePath = OneDriveMsToOneDriveMSImpersonation.destinationFolderName + File.separator + folderLimitExeed;
		          		  uploadrequest = graphClient.users(MicrosoftApiTestOneDrive.destinationId).drive().root().itemWithPath(filePath + File.separator + driveItem.name).createUploadSession(uploadParams).buildRequest();
		          		  uploadSession =uploadrequest.post();
		          		}  
	           	    	  
	           	    	  
	           	    	  uploadUrl = uploadSession.uploadUrl;
	                	
	                System.out.println(uploadUrl);

	                // ✅ Save uploadUrl to DB
	                SqlLite.insertOrUpdateFileRecord(tableName, driveItem.id, driveItem.name, driveItem.size,
	                        uploadedBytes, uploadUrl, "pending", destinationFolder);
	            }

	        } catch(ClientException e) {
	            // Waits while offline, checking every 3 seconds. An expired token is refreshed
	            // whether or not the connection was lost.
	            boolean check = CheckInternetConnection.check();
	            if (!check || e.getMessage().contains("InvalidAuthenticationToken")) {
	                while (!check) {
	                    try {
	                    	 try {
	                    		 tableModelObj.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", tableModelObj.getRowCount() - 1, 4);
	                             logger.info("Internet connection lost. Pausing upload...");
	                    	 }catch(Exception ex) {
	                    		 System.out.println("Internet Disconnected ");
	                    		 tableModelObj.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", tableModelObj.getRowCount() - 1, 4);
	                    	 }
	                       
	                        Thread.sleep(3000);
	                    } catch (InterruptedException ex) { /* ignore */ }
	                    check = CheckInternetConnection.check();
	                }
	                tableModelObj.setValueAt("Migrating", tableModelObj.getRowCount() - 1, 4);
	                if (e.getMessage().contains("InvalidAuthenticationToken")) {
	                    mf.lblNewLabel_57.setText("");
	                    // Each token error refreshes only while the shared counter is below 5, so
	                    // five refreshes can happen in a row; the sixth error resets the counter
	                    // to 0 without refreshing, and the count starts over.
	                    if (counter < 5) {
	                        counter++;
	                        if (MainFrame.destinationMultiTenantMode) {
	                        	
       					      // In multi-tenant mode only the destination is re-authenticated;
       					      // otherwise reAuth() is used.
       					      MicrosoftApiTestOneDrive.ReAuthDestination(); 
       					   logger.info("Refreshed access token for destination." ); 
	                        } else {
	                        	System.out.println("going to refersh the token for imperonation to Bussiness Account");
	                        	MicrosoftApiTestOneDrive.reAuth();
	                        	 logger.info("Refreshed access token for destination." ); 
	                        }
	                        // The retry below uses the refreshed client.
	                        graphClient = MicrosoftApiTestOneDrive.graphClientDestinationValue;
	                    } else {
	                        counter = 0;
	                    }
	                } else {
	                    mf.lblNewLabel_57.setText("");
	                }
	            }
	            e.printStackTrace();
	            StringWriter sw = new StringWriter();
	            PrintWriter pw = new PrintWriter(sw);
	            e.printStackTrace(pw);
	            MainFrame.logger.warning(sw.toString());
	            // Every ClientException from the session step loops back, so the step repeats with
	            // no upper limit. While online and without a token error it repeats at once.
	            continue;
	        }
	        

	       
	        long fileSize = driveItem.size;
	        logger.info("File size: " + fileSize + " bytes");
	        // Chunks are 5,242,880 bytes (16 × 320 KiB). An item of 4 to 5 MiB goes as one chunk.
	        // A 12,000,000-byte item goes as 5,242,880, 5,242,880 and 1,514,240 bytes.
	        long chunkSize = fileSize > 5L * 1024L * 1024L ? 5L * 1024L * 1024L : fileSize;
	        
	       

	        byte[] fileBytes = null;
	        long chunkStart = 0; // item offset of fileBytes[0]
	        long streamPos = 0; // bytes read so far from fileStream
	        // The cast is safe, since chunkSize is at most 5 MiB.
	        byte[] buffer = new byte[(int) chunkSize]; // read in 5MB chunks
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        int bytesRead;
	        int totalBytesUploaded = 0;
	        Response response=null;
	        long lastTime = System.currentTimeMillis();
	        // Starts at the resumed offset, so the first speed sample counts only bytes sent in
	        // this run.
	        long lastUploadedBytes = uploadedBytes;
	        // The upload always reads a fresh download from the source. The stream passed in is
	        // closed and replaced here and is not read by this branch.
	        try { fileStream.close(); } catch(IOException e) { e.printStackTrace(); }
	        // The fresh download means the loop below always starts reading at item byte 0,
	        // matching streamPos.
	        fileStream = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(driveItem);

	        try {
				// readNBytes blocks until the buffer is full or the stream ends, so every read but
				// the last returns a whole chunk. An empty stream skips the loop entirely and ends
				// with a false result, since uploadedBytes stays below fileSize.
				while ((bytesRead = fileStream.readNBytes(buffer, 0, buffer.length)) > 0) {
					if (mf.impersonationMigrationStop) {
						isBreak=true;
						break;
			        }
					// The read bytes are copied out of buffer, which later reads reuse, and
					// chunkStart takes streamPos before it advances, so fileBytes[0] is item byte
					// chunkStart.
					baos.write(buffer, 0, bytesRead); // append only new bytes
					fileBytes = baos.toByteArray();
					baos.reset();
					chunkStart = streamPos;
					streamPos += bytesRead;

				   // This loop keeps going until the whole item is sent, not just the buffered
				   // chunk. Ranges the buffer doesn't cover are read straight from the stream
				   // below, so the outer loop normally runs only once.
				   while (uploadedBytes < fileSize) {  
					    if (mf.impersonationMigrationStop) {  
					        isBreak = true;  
					        break;  
					    }  

					    // The last chunk is the remainder. With 12,000,000 bytes and 10,485,760
					    // sent, it is 1,514,240.
					    int bytesToUpload = (int) Math.min(chunkSize, fileSize - uploadedBytes);  					    
					    // fileBytes holds the item's bytes from offset chunkStart. Any other range is
					    // read from the source, which is opened again when the range starts before streamPos.
					    if (uploadedBytes != chunkStart || fileBytes.length < bytesToUpload) {
					        // A range behind the stream, for example after a 416 moved the offset
					        // back, can only be reached by downloading the item again from its
					        // start.
					        if (uploadedBytes < streamPos) {
					            fileStream.close();
					            try {
					                fileStream = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(driveItem);
					            } catch (Exception e) {
					                throw new IOException(e);
					            }
					            streamPos = 0;
					        }
					        // Resuming at 10,485,760 with streamPos at 5,242,880 skips 5,242,880
					        // bytes, reads 1,514,240, and leaves chunkStart at 10,485,760 and
					        // streamPos at 12,000,000.
					        skipFully(fileStream, uploadedBytes - streamPos);
					        int n = fileStream.readNBytes(buffer, 0, bytesToUpload);
					        fileBytes = Arrays.copyOf(buffer, n);
					        chunkStart = uploadedBytes;
					        streamPos = uploadedBytes + n;
					        // This IOException and the one from reopening are outside the
					        // per-chunk try, so they leave both loops through the IOException
					        // catch below, and the method returns false.
					        if (n < bytesToUpload) {
					            throw new IOException("Source stream ended at byte " + streamPos + " of " + fileSize);
					        }
					    }
					    byte[] chunk=null;
					    try {
					         chunk = Arrays.copyOfRange(fileBytes,0, bytesToUpload);

					    } catch(Exception e) {
					        e.printStackTrace();
					    }

					    // The range end is inclusive. The chunk above is "bytes
					    // 10485760-11999999/12000000".
					    String contentRange = String.format("bytes %d-%d/%d",
					            uploadedBytes, uploadedBytes + bytesToUpload - 1, fileSize);
					    System.out.println(contentRange);
					    
					    
					    try (InputStream InputStream= new ByteArrayInputStream(chunk)) {
					        RequestBody requestBody = RequestBody.create(
					            chunk, 
					            MediaType.parse("application/octet-stream")
					        );

					        // The session URL is sent without an Authorization header, using a
					        // plain OkHttp client instead of the Graph client.
					        Request request = new Request.Builder()
					            .url(uploadUrl)
					            .addHeader("Content-Length", String.valueOf(chunk.length))
					            .addHeader("Content-Range", contentRange)
					            .put(requestBody)
					            .build();

					        // Each chunk gets a new client with 30-second connect, read and write
					        // timeouts.
					        OkHttpClient.Builder builder=new OkHttpClient.Builder();
					         builder.connectTimeout(30, TimeUnit.SECONDS);
					         builder.readTimeout(30, TimeUnit.SECONDS);
					         builder.writeTimeout(30, TimeUnit.SECONDS);
					         
					         OkHttpClient httpClient = builder.build();
					        try {
					        	// A failed call is handled by connectivity. When offline, the code
					        	// waits, rebuilds the client with longer timeouts,
					        	// re-authenticates, reloads the saved offset and reopens the
					        	// stream. When online, the exception is rethrown.
					        	response = httpClient.newCall(request).execute();
					        }catch(Exception ex) {
					        	boolean check=CheckInternetConnection.check();
				            	if(check==false) {
				            		check=CheckInternetConnection.check();
				            			while(!check) {
				            				tableModelObj.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", tableModelObj.getRowCount()-1, 4);
				            				logger.info("Internet connection lost. Pausing upload...");
				            				Thread.sleep(3000);
				            				check=CheckInternetConnection.check();
				            			}
				            		 httpClient = new OkHttpClient.Builder()
				            	                .connectTimeout(60, TimeUnit.SECONDS)   // allow long connects
				            	                .readTimeout(120, TimeUnit.SECONDS)     // long read timeout for big uploads
				            	                .writeTimeout(120, TimeUnit.SECONDS)    // long write timeout
				            	                .retryOnConnectionFailure(true)
				            	                .build();
				            		 System.out.println("Internet restored — client rebuilt.");
				            		 logger.info("Internet connection restored. Resuming upload...");    
				            		 try {
				            			 if (MainFrame.destinationMultiTenantMode) {
					     					      MicrosoftApiTestOneDrive.ReAuthSource(); 
					     					     logger.info("Re-authenticated Source  tenant Acess Token . " );
					     					     MicrosoftApiTestOneDrive.ReAuthDestination(); 
					     					    logger.info("Re-authenticated destination tenant Access Token.    MainFrame.destinationMultiTenantMode   " ); 
					     		        } else {
					     		        	MicrosoftApiTestOneDrive.ReAuthSource(); 
					     		        	 logger.info("Re-authenticated Source tenant Acess Token.  " ); 
					     		        	 System.out.println("going to refersh the token for imperonation to Bussiness Account");
										      MicrosoftApiTestOneDrive.reAuth();
										      logger.info("Re-authenticated destination Account Access Token.   tenant to buisness account " );
					     		        }
				            			
			            				
			            			}catch(Exception e1) { e1.printStackTrace(); }
				            		 // The offset comes back from the database, so the resend
				            		 // starts after the last chunk the server confirmed, not at
				            		 // the failed one.
				            		 Map<String, Object> progress1 = SqlLite.getFileProgress(tableName, driveItem.id);
					                 uploadedBytes = (long) progress1.get("uploadedBytes");
					                 
					                 System.out.println("Resuming from " + uploadedBytes + " bytes for file: " + driveItem.name);
					                 logger.info("Resuming upload from byte " + uploadedBytes);

					                 try { fileStream.close(); } catch(IOException e1) { e1.printStackTrace(); }
					                 fileStream = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(driveItem);
					                 // The reopened stream is at byte 0, so streamPos is reset to
					                 // match before the next pass decides whether to skip ahead.
					                 streamPos = 0;
					                continue;
				            	}
				            	// When the connection is up the exception goes to the catch at the
				            	// end of this pass, and the same range is tried again.
				            	throw ex;
					        }
							// A 416 takes the session's expected offset and tries again. Any other
							// status throws to the catch below, so the same range is retried.
							if (!response.isSuccessful()) {
							    int code = response.code();
							    System.out.println("Upload chunk failed with HTTP "+response);
							    logger.info("Upload chunk failed with HTTP "+response);
					
							    if (code == 416) {
							        // ⚠️ Range issue → ask Graph where session actually is
							    	System.out.println("Upload chunk failed with HTTP "+response);
							        System.out.println("Got 416. Syncing with Graph...");
							        logger.info("Got 416. Syncing with Graph...");
							        long newStart = getNextExpectedStart(uploadUrl);
							        System.out.println("Next expected start from Graph: " + newStart);
							        logger.info("Next expected start from Graph: " + newStart);
							        uploadedBytes = newStart;
							        response.close();
							        continue; // retry loop with updated uploadedBytes
							    }

							    // other errors → throw so outer catch handles
							    throw new Exception("Upload failed: "+ response.code()+response.body().string());
							}
							
							
							
					        // ✅ Update uploadedBytes only on success
					        uploadedBytes += bytesToUpload;
					        totalBytesUploaded += bytesToUpload;
					       
					        // The offset is saved after every accepted chunk, so a run that stops
					        // loses at most the chunk in flight.
					        SqlLite.insertOrUpdateFileRecord(tableName, driveItem.id, driveItem.name, driveItem.size,
	                                               uploadedBytes, uploadUrl, "in_progress", destinationFolder);
					        
					        response.close();
					        long now = System.currentTimeMillis();
					        long timeElapsed = now - lastTime;

					        // Speed is refreshed at most once a second from the bytes sent since
					        // the last refresh. The bit count (bytes × 8) is divided by 1,000 or 1,000,000,
					        // so 10,485,760 bytes in 2,000 ms shows "41.94 Mbps".
					        if (timeElapsed >= 1000) { // update every 1 sec
					            long bytesDiff = uploadedBytes - lastUploadedBytes;

					            double seconds = timeElapsed / 1000.0; // ms → sec

					            // bytesDiff is a long, so the product stays exact before division;
					            // 5,242,880 bytes in 1.0 s gives 41,943,040 bits per second.
					            double bitsPerSec = bytesDiff * 8 / seconds;

					            // decimal (internet speeds)
					            double kbps = bitsPerSec / 1000.0;
					            double mbps = bitsPerSec / 1000000.0;
					            
					            // Byte counts use binary megabytes here, while the speed above
					            // uses decimal units.
					            double fileSizeMB = fileSize / (1024.0 * 1024.0);
					            double uploadedMB = uploadedBytes / (1024.0 * 1024.0);
					           

					            // Label and table changes run on the Swing event thread.
					            SwingUtilities.invokeLater(() -> {
					            	if (mbps >= 1) {
					                    mf.label.setText(String.format("Speed: %.2f Mbps", mbps));
					                } else {
					                    mf.label.setText(String.format("Speed: %.2f Kbps", kbps));
					                }
					            	String progressText;

					            	// Items over 1,024 MB switch to GB, so a 2,147,483,648-byte
					            	// item reads "x.xx GB / 2.00 GB".
					            	if (fileSizeMB > 1024) {
					                    // Show in GB
					                    double totalGB = fileSizeMB / 1024.0;
					                    double uploadedGB = uploadedMB / 1024.0;
					                    progressText = String.format("%.2f GB / %.2f GB", uploadedGB, totalGB);
					                } else {
					                    // Show in MB
					                    progressText = String.format("%.2f MB / %.2f MB", uploadedMB, fileSizeMB);
					                }

					                SwingUtilities.invokeLater(() -> tableModelObj.setValueAt(" Large File (" + progressText+")", tableModelObj.getRowCount() - 1, 4));
					            });
					            lastTime = now;
					            lastUploadedBytes = uploadedBytes;
					        }
					    } catch(Exception e) {
					        e.printStackTrace();
					    }
					}


		            System.out.println("Outer loop still reading... uploadedBytes=" + uploadedBytes + " fileSize=" + fileSize);
		            // After the inner loop, the outer loop ends once every byte is sent. After a
		            // user stop it reads again and meets the stop check at its top.
		            if (uploadedBytes >= fileSize) break;
		    }
			}catch(IOException e) {
		     e.printStackTrace();
		    }
	        
	        // Returns before the completed record is written and before the stream is closed at
	        // the end of the method.
	        if (isBreak) {
	            logger.info("Upload cancelled by user for file: " + driveItem.name);
	            return false;
	        }
	        // Only a full upload marks the record completed. A short read or stream error leaves
	        // it in progress and returns false.
	        if (!isBreak && uploadedBytes >= fileSize) {
	        	 SqlLite.insertOrUpdateFileRecord(tableName, driveItem.id, driveItem.name, driveItem.size,
                         uploadedBytes, uploadUrl, "completed", destinationFolder);
	            System.out.println("✅ Inserted record for file: " + driveItem.name+" "+"Migrated ");
	        } else {
	            flag = false;
	        }
	        // Leaves the retry loop after the single chunk pass; only session errors loop back.
	        break;
	        }
	    } else {
	        // Same table as the large-item branch, so a skipped or completed item is recorded in
	        // the same place.
	        String destinationFolder = MainFrame.foldernameFoDestination;
	        String tableName = MicrosoftApiTestOneDrive.sourceId.replaceAll("[@.]", "") + "_" + MicrosoftApiTestOneDrive.destinationId.replaceAll("[@.]", "")+"2";
	        SqlLite.createTableForDrivesFiles(tableName);
	        long uploadedBytes = 0;

	        try {
	            // The timer starts before the stream is read, so the speed includes reading the
	            // source as well as the PUT.
	            long startTime = System.nanoTime();
	            SwingUtilities.invokeLater(() -> tableModelObj.setValueAt("Migrating", tableModelObj.getRowCount() - 1, 4));

	            DriveItemContentStreamRequest request = graphClient.users(MicrosoftApiTestOneDrive.destinationId)
	                    .drive().root().itemWithPath(filePath + File.separator + driveItem.name)
	                    .content().buildRequest();
	            
	            request.getRequestUrl().toString().length();
	            
	            
	            // Unlike the large-item branch, this one reads the stream passed in rather than
	            // downloading the item again.
	            byte[] fileContent = fileStream.readAllBytes();
	            try {
	            	// A completed record is written with offset 0 and no session URL, since no
	            	// session is used.
	            	request.put(fileContent) ;
	            	 SqlLite.insertOrUpdateFileRecord(tableName, driveItem.id, driveItem.name, driveItem.size,
                             uploadedBytes, null, "completed", destinationFolder);
	            	 System.out.println("Inserted record for file: " + driveItem.name+" "+"Migrated ");
		            logger.info("File migrated Succesfuly : " + driveItem.name+" "+"Migrated ");
		            
		         // Stop timer
			        long endTime = System.nanoTime();
			                    
			        long fileSize = driveItem.size;
			        double seconds = (endTime - startTime) / 1_000_000_000.0;

			        double bitsPerSec = fileSize / seconds;

			        double kbps = bitsPerSec / 1024.0;
			        double mbps = kbps / 1024.0;
			        
			        SwingUtilities.invokeLater(() -> {
	                    if (mbps >= 1) {
	                        mf.label.setText(String.format("Speed: %.2f Mbps", mbps));
	                    } else {
	                        mf.label.setText(String.format("Speed: %.2f Kbps", kbps));
	                    }
	                });
		            
	            }catch(GraphServiceException e) {
	            	// The same bytes are sent again under the fallback subfolder, addressed
	            	// through MicrosoftApiTestOneDriveEndToEnd.destinationId, and the speed is
	            	// timed from this second attempt.
	            	long startTime1 = System.nanoTime();
	                filePath = OneDriveMsToOneDriveMSImpersonation.destinationFolderName + File.separator + folderLimitExeed;
	            	 request = graphClient.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive().root().itemWithPath(filePath + File.separator + driveItem.name).content().buildRequest();
	            	   request.put(fileContent) ;
	            	   System.out.println("Inserted record for file: " + driveItem.name+" "+"Migrated ");
			           SqlLite.insertOrUpdateFileRecord(tableName, driveItem.id, driveItem.name, driveItem.size,
		                    uploadedBytes, null, "completed", destinationFolder);
	            	   
			         // Stop timer
				        long endTime = System.nanoTime();
				                    
				        long fileSize = driveItem.size;
				        double seconds = (endTime - startTime1) / 1_000_000_000.0;

				        double bitsPerSec = fileSize / seconds;

				        double kbps = bitsPerSec / 1024.0;
				        double mbps = kbps / 1024.0;
				        
				        SwingUtilities.invokeLater(() -> {
		                    if (mbps >= 1) {
		                        mf.label.setText(String.format("Speed: %.2f Mbps", mbps));
		                    } else {
		                        mf.label.setText(String.format("Speed: %.2f Kbps", kbps));
		                    }
		                });
	            }
	            
	            
	           
	        } catch (ClientException e) {
	            // Retries happen only after a lost connection. While online, the error is logged
	            // and the method returns true.
	            boolean check = CheckInternetConnection.check();
	            if (!check) {
	                while (!check) {
	                    try {
	                    	SwingUtilities.invokeLater(() ->
	                        tableModelObj.setValueAt("<html><font color='RED'>Connection Lost.</font></html>",
	                                tableModelObj.getRowCount() - 1, 4));
	                        Thread.sleep(3000);
	                    } catch (InterruptedException ex) {}
	                    check = CheckInternetConnection.check();
	                }
	                SwingUtilities.invokeLater(() -> tableModelObj.setValueAt("Migrating", tableModelObj.getRowCount() - 1, 4));
	                
	                // A token error refreshes and restarts the whole method with a fresh download,
	                // at most 5 times per counter cycle. Other errors restart it without a refresh
	                // up to 8 times.
	                if (e.getMessage().contains("InvalidAuthenticationToken")) {
	                    mf.lblNewLabel_57.setText("");
	                    if (counter < 5) {
	                        counter++;
	                        if (MainFrame.destinationMultiTenantMode) {
	                            MicrosoftApiTestOneDrive.ReAuthDestination();
	                        } else {
	                        	System.out.println("going to refersh the token for imperonation to Bussiness Account");
                                MicrosoftApiTestOneDrive.reAuth();
	                        }
	                        fileStream = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(driveItem);
	                        uploadToOneDriveNew(mf, graphClient, filePath, logger1, fileStream, driveItem,tableModelObj);
	                    } else {
	                        counter = 0;
	                    }
	                    
	                } else if (counter < 8) {
	                    counter++;
	                    mf.lblNewLabel_57.setText("");
	                    fileStream = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(driveItem);
	                    uploadToOneDriveNew(mf, graphClient, filePath, logger1, fileStream, driveItem,tableModelObj);
	                } else {
	                    counter = 0;
	                }
	            }
	            StringWriter sw = new StringWriter();
	            PrintWriter pw = new PrintWriter(sw);
	            e.printStackTrace(pw);
	            MainFrame.logger.warning(sw.toString());

	        } catch (IOException e) {
	            
	        	StringWriter sw = new StringWriter();
	            PrintWriter pw = new PrintWriter(sw);
	            e.printStackTrace(pw);
	            MainFrame.logger.warning(sw.toString());
	        }
	    }
	    // Reached by both branches except the skip and the user-stop returns.
	    try { fileStream.close(); } catch(IOException e) { mf.lblNewLabel_57.setText(""); e.printStackTrace(); }
	    return flag;
	}
	
	
	/**
	 * Uploads a Google Drive file into the destination user's drive. Files under 4,194,304 bytes
	 * go in one PUT; larger ones through an SDK upload session whose length is the Google file
	 * size. When the file has no extension, type is appended to its name as given. Failures are
	 * logged and never change the result.
	 */
	public boolean uploadToOneDriveNewGoogle(GraphServiceClient graphClient,String filePath,Logger logger1,InputStream fileStream,com.google.api.services.drive.model.File file,String type) {
		boolean flag=true;
		try { 
	        logger = logger1; 
	    } catch(Exception e) { 
	        StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
	        e.printStackTrace(pw);
	        MainFrame.logger.warning(sw.toString());
	    }
		if(file.getSize()<4194304) {
			// Shows the item size while the single PUT runs; it is cleared when the branch ends.
			mf.lblNewLabel_57.setText(IProgressCallbackCustomImpersonation.getSize(file.getSize()));
			byte[] fileContent = null;
			try {
				String fileName;
				if(file.getFileExtension()==null) {
					fileName=file.getName()+type;
				}else {
					fileName=file.getName();
				}
				fileContent = fileStream.readAllBytes();
				graphClient.users(MicrosoftApiTestOneDrive.destinationId).drive().root().itemWithPath(filePath + File.separator + fileName).content().buildRequest().put(fileContent);
			} catch(GraphServiceException e) {
				e.printStackTrace();
				// A name rejected for leading or trailing spaces is sent once more after
				// MainFrame.getRidOfIllegalFileNameCharacters. The bytes already read are reused,
				// since the stream is spent.
				if(e.getMessage().contains("The provided name cannot contain leading, or trailing, spaces")) {
					try {
						String fileName;
						if(file.getFileExtension()==null) {
							fileName=file.getName()+type;
						}else {
							fileName=file.getName();
						}
						InputStream retryStream = new ByteArrayInputStream(fileContent);
						graphClient.users(MicrosoftApiTestOneDrive.destinationId).drive().root().itemWithPath(filePath + File.separator + MainFrame.getRidOfIllegalFileNameCharacters(fileName)).content().buildRequest().put(retryStream.readAllBytes());
					} catch(IOException e1) {
						StringWriter sw = new StringWriter();
				        PrintWriter pw = new PrintWriter(sw);
				        e1.printStackTrace(pw);
				        MainFrame.logger.warning(sw.toString());
					}
				}
			}catch(ClientException e1) {
				StringWriter sw = new StringWriter();
		        PrintWriter pw = new PrintWriter(sw);
		        e1.printStackTrace(pw);
		        MainFrame.logger.warning(sw.toString());
			}catch(IOException e1){
				StringWriter sw = new StringWriter();
		        PrintWriter pw = new PrintWriter(sw);
		        e1.printStackTrace(pw);
		        MainFrame.logger.warning(sw.toString());
			}
				
			mf.lblNewLabel_57.setText("");
		}else {
			IProgressCallbackCustomImpersonation callback = new IProgressCallbackCustomImpersonation(mf, logger);
				 InputStream streamForUpload=fileStream;
				
				 DriveItemCreateUploadSessionParameterSet uploadParams = DriveItemCreateUploadSessionParameterSet
						    .newBuilder()
						    .withItem(new DriveItemUploadableProperties())
						    .build();

						 // Create an upload session
						 String fileName;
						 if(file.getFileExtension()==null) {
								fileName=file.getName()+type;
							}else {
								fileName=file.getName();
							}
						  UploadSession uploadSession = graphClient.users(MicrosoftApiTestOneDrive.destinationId).drive().root().itemWithPath(filePath + File.separator + fileName).createUploadSession(uploadParams).buildRequest().post();
						  // The declared length is the Google file size, so the stream must supply
						  // exactly that many bytes.
						  LargeFileUploadTask<DriveItem> largeFileUploadTask = new LargeFileUploadTask<DriveItem>(uploadSession, graphClient, streamForUpload,file.getSize(), DriveItem.class);
						  LargeFileUploadResult<DriveItem> upload = null;
						  
						  	try {
						  		
						  		upload = largeFileUploadTask.upload(0, null, callback);
						  		mf.lblNewLabel_57.setText("");
						  	}catch(ClientException e) {
						  		boolean check=CheckInternetConnection.check();
						    	if(check==false) {
						    		while (!check) {
						    			try {
						    				Thread.sleep(3000);
						    			} catch (InterruptedException f) {
						    			}
						    			check = CheckInternetConnection.check();
						    			
						    		}
						    		// The difference divided by 60,000 counts whole minutes since
						    		// starting_time_Destination. For example, 150,000 ms gives 2,
						    		// which is above 1, so reAuth() runs and the start time is
						    		// reset.
						    		Date current_time=Calendar.getInstance().getTime();
						    		long different= current_time.getTime()-MainFrame.starting_time_Destination.getTime();
						    		long elapsedhours=different/(60 * 1000);
						    		if(elapsedhours>1) {
						    			MicrosoftApiTestOneDrive.reAuth();
						    			MainFrame.starting_time_Destination=current_time;
						    		}
						    		mf.lblNewLabel_57.setText("");
						    		// After the connection returns, the whole method runs again
						    		// with the same arguments, including the stream as far as the
						    		// failed task left it.
						    		uploadToOneDriveNewGoogle(graphClient, filePath, logger1, fileStream, file, type);
						    	}
						  		e.printStackTrace();
						  	}catch(IOException e) {
						  		mf.lblNewLabel_57.setText("");
						  		e.printStackTrace();
						  	}
						  	
			mf.lblNewLabel_57.setText("");
		}
		// Every normal return gives true; failures show only in the logs and labels.
		flag=true;
		try {
			fileStream.close();
		} catch (IOException e) {
			mf.lblNewLabel_57.setText("");
			e.printStackTrace();
		}
		return flag;
    
}
	 
	 
	 /**
	  * Uploads a Google node's file to the destination drive at filePath plus its cleaned, trimmed
	  * name. Files under 6,291,456 bytes (6 MiB) use one PUT; larger ones use an SDK session in 60
	  * × 320 KiB requests. Returns false on the handled failures listed below, and also sets
	  * uploadAgain; some failures fall through and return true with uploadAgain set.
	  */
	 public boolean uploadToOneDriveNew(GraphServiceClient graphClient,String fileP,String filePath, JTable table,int row, Logger logger1,InputStream fileStream,CustomTreeNodeGoogle gNode) {
		 uploadAgain=false;
			boolean flag=true;
			try {
				UploadLargeFileToOneDrive.logger=logger1;
			}catch(Exception e) {
				StringWriter sw = new StringWriter();
		        PrintWriter pw = new PrintWriter(sw);
		        e.printStackTrace(pw);
		        logger.warning(sw.toString());
	     	}
			if(gNode.fileData.getSize()<6291456) {
				try {
					// Names are passed through MainFrame.getRidOfIllegalFileNameCharacters and
					// trimmed, here and for the session path below.
					graphClient.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive().root().itemWithPath(filePath + File.separator + MainFrame.getRidOfIllegalFileNameCharacters(gNode.fileData.getName()).trim()).content().buildRequest().put(fileStream.readAllBytes());
			        table.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", row, 2);
					table.setValueAt(UploadLargeFileToOneDrive.getSize(gNode.fileData.getSize()), row, 3);
				} catch(GraphFatalServiceException e) {
					StringWriter sw = new StringWriter();
			        PrintWriter pw = new PrintWriter(sw);
			        e.printStackTrace(pw);
			        logger.warning(sw.toString());
			        // Storage-full messages mark the row failed and leave uploadAgain false, so
			        // the caller does not retry.
			        if(e.getMessage().contains("Insufficient Storage") || e.getMessage().contains("Quota limit reached")) {
						table.setValueAt("<html><font color=\"RED\">Failed(Insufficient Storage)</html></font>", row, 2);
					}
					flag=false; uploadAgain=false;
					return flag;
				}catch(GraphServiceException ex) {
					uploadAgain=true;
					StringWriter sw = new StringWriter();
			        PrintWriter pw = new PrintWriter(sw);
			        ex.printStackTrace(pw);
			        logger.warning(sw.toString());
					// Only a message containing "401" re-authenticates and returns false. Other
					// service errors fall through with uploadAgain set, and the method returns
					// true.
					if(ex.getMessage().contains("401")) {
						MicrosoftApiTestOneDriveEndToEnd.itsSource = false;
						if (MainFrame.fDestinationAccountPath != null) {
							MicrosoftApiTestOneDriveEndToEnd.fAccountPath = MainFrame.fDestinationAccountPath;
						} else {
							MicrosoftApiTestOneDriveEndToEnd.fAccountPath = WriteString.destinationPath();
						}
						// itsSource, fAccountPath and bl are set before reAuth(). fAccountPath
						// falls back to WriteString.destinationPath() when
						// MainFrame.fDestinationAccountPath is null.
						MicrosoftApiTestOneDriveEndToEnd.bl = false;
						MicrosoftApiTestOneDriveEndToEnd.reAuth();
						flag=false;
						return flag;
					}
				}catch(SocketTimeoutException ex){
					uploadAgain=true;
					StringWriter sw = new StringWriter();
			        PrintWriter pw = new PrintWriter(sw);
			        ex.printStackTrace(pw);
			        logger.warning(sw.toString());
					boolean check=CheckInternetConnection.check();
			    	if(check==false) {
						
						table.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", row, 2);
						while (!check) {
								
							try {
								Thread.sleep(3000);  //Sleeping the application
							} catch (InterruptedException f) {  //interrupts the thread
								sw = new StringWriter();
						        pw = new PrintWriter(sw);
						        ex.printStackTrace(pw);
						        logger.warning(sw.toString());
							}
								
							check = CheckInternetConnection.check();  //checking for internet connection
									
						}
						table.setValueAt("<html><font color=\"Green\">Uploading</html></font>", row, 2);
						flag=false;
						return flag;
					}
				}catch(ClientException e) {
					uploadAgain=true;
					StringWriter sw = new StringWriter();
			        PrintWriter pw = new PrintWriter(sw);
			        e.printStackTrace(pw);
			        logger.warning(sw.toString());
			    	boolean check=CheckInternetConnection.check();
			    	if(check==false) {
			    		while (!check) {
			    			try {
			    				Thread.sleep(3000);
			    			} catch (InterruptedException f) {
			    			}
			    			check = CheckInternetConnection.check();
			    			
			    		}
			    		flag=false;
			    		return flag;
			    	}
				} catch(IOException e) {
					uploadAgain=true;
					StringWriter sw = new StringWriter();
			        PrintWriter pw = new PrintWriter(sw);
			        e.printStackTrace(pw);
			        logger.warning(sw.toString());
					
				}
			}else {
			
			

			boolean k=true;  //Setting k true
			if(k==true) {  //If condition is true 
			// Errors from creating the session reach the outer catches further down; those from
			// the transfer reach the inner ones.
			try { 
			 
			IProgressCallbackCustom callback = new IProgressCallbackCustom(mf, table,row,logger); //Object of IProgressCallbackCustom
			 
			DriveItemCreateUploadSessionParameterSet uploadParams = DriveItemCreateUploadSessionParameterSet
			.newBuilder()
			.withItem(new DriveItemUploadableProperties())      
			.build();
			         // Create an upload session
			  UploadSession uploadSession = graphClient.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive().root().itemWithPath(filePath + File.separator + MainFrame.getRidOfIllegalFileNameCharacters(gNode.fileData.getName()).trim()).createUploadSession(uploadParams).buildRequest().post();
			 
			          LargeFileUploadTask<DriveItem> largeFileUploadTask = new LargeFileUploadTask<DriveItem>(uploadSession, graphClient, fileStream, gNode.fileData.getSize(), DriveItem.class);
			          LargeFileUploadResult<DriveItem> upload = null;
			          
			            try {
			            	// 60 × 320 × 1024 = 19,660,800 bytes per request, a multiple of
			            	// 327,680 (320 KiB).
			            	upload = largeFileUploadTask.upload(60*320*1024, null, callback);
			            	table.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", row, 2);
							table.setValueAt(UploadLargeFileToOneDrive.getSize(gNode.fileData.getSize()), row, 3);
			            }catch(GraphServiceException ex) {
			            	uploadAgain=true;
			            	StringWriter sw = new StringWriter();
					        PrintWriter pw = new PrintWriter(sw);
					        ex.printStackTrace(pw);
					        logger.warning(sw.toString());
			            	if(ex.getMessage().contains("401")) {
								MicrosoftApiTestOneDriveEndToEnd.itsSource = false;
								if (MainFrame.fDestinationAccountPath != null) {
									MicrosoftApiTestOneDriveEndToEnd.fAccountPath = MainFrame.fDestinationAccountPath;
								} else {
									MicrosoftApiTestOneDriveEndToEnd.fAccountPath = WriteString.destinationPath();
								}
								MicrosoftApiTestOneDriveEndToEnd.bl = false;
								MicrosoftApiTestOneDriveEndToEnd.reAuth();
							}
			            	flag=false;
							return flag;
			            }catch(ClientException ex) {
			            	uploadAgain=true;
			            	StringWriter sw = new StringWriter();
					        PrintWriter pw = new PrintWriter(sw);
					        ex.printStackTrace(pw);
					        logger.warning(sw.toString());
			            	boolean check=CheckInternetConnection.check();
					    	if(check==false) {
					    		table.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", row, 2);
					    		while (!check) {
					    			try {
					    				Thread.sleep(3000);
					    			} catch (InterruptedException f) {
					    			}
					    			check = CheckInternetConnection.check();
					    			
					    		}
					    		table.setValueAt("<html><font color=\"Green\">Uploading</html></font>", row, 2);
					    		uploadAgain=true;
					    		flag=false;
						    	return flag;
					    	}else {
						    	if(!ex.getMessage().contains("Insufficient Storage") && !ex.getMessage().contains("Quota limit reached")) {
					    			flag=false;
							    	return flag;
						    	}
						    	else {
						    		uploadAgain=false;
						    		table.setValueAt("<html><font color=\"RED\">Failed(Insufficient Storage)</html></font>", row, 2);
						    		flag=false;
						    		return flag;
						    	}
					    	}
			            }catch(SocketTimeoutException ex){
			            	uploadAgain=true;
							StringWriter sw = new StringWriter();
					        PrintWriter pw = new PrintWriter(sw);
					        ex.printStackTrace(pw);
					        logger.warning(sw.toString());
							boolean check=CheckInternetConnection.check();
					    	if(check==false) {
								while (!check) {
									try {
										Thread.sleep(3000);  //Sleeping the application
									} catch (InterruptedException f) {  //interrupts the thread
									}
									check = CheckInternetConnection.check();  //checking for internet connection
								}
								flag=false;
								return flag;
							}
						}catch(IOException ex) {  //Catches IOException and prints it
			              uploadAgain=true;
			              StringWriter sw = new StringWriter();
			        	  PrintWriter pw = new PrintWriter(sw);
			        	  ex.printStackTrace(pw);
			              logger.warning(sw.toString());
			              flag=false;
			              return flag;
			             }
			     
			   
			    
			    

			   	}catch(GraphFatalServiceException e) {  //Catches GraphFatalServiceException and logs it
			   		uploadAgain=true;
			   		StringWriter sw = new StringWriter();
			        PrintWriter pw = new PrintWriter(sw);
			        e.printStackTrace(pw);
			        logger.warning(sw.toString());
					if(e.getMessage().contains("Insufficient Storage") || e.getMessage().contains("Quota limit reached")) {
						table.setValueAt("<html><font color=\"RED\">Failed(Insufficient Storage)</html></font>", row, 2);
			    	}
					flag=false;
					return flag;

			   }catch(ClientException ex) {  //Catches ClientException and logs it
				 uploadAgain=true; 
				 StringWriter sw = new StringWriter();
			     PrintWriter pw = new PrintWriter(sw);
			     ex.printStackTrace(pw);
			     logger.warning(sw.toString());
				 boolean check=CheckInternetConnection.check();
			     if(check==false) {
			         table.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", row, 2);
			         while (!check) {
			              try {
			                  Thread.sleep(3000);
			             } catch (InterruptedException f) {
			             }
			             check = CheckInternetConnection.check();
			    			
			         }
			         table.setValueAt("<html><font color=\"Green\">Uploading</html></font>", row, 2);
			         uploadAgain=true;
			         flag=false;
			         return flag;
			     }else {

			    	 if(ex.getMessage().contains("Insufficient Storage") || ex.getMessage().contains("Quota limit reached")) {
			    			uploadAgain=false;
			    			table.setValueAt("<html><font color=\"RED\">Failed(Insufficient Storage)</html></font>", row, 2);
			    	 }
			    flag=false;
			    return flag;
			   }        
			   
			  }
			                                                                                
			 }else {
				
				IProgressCallbackCustom callback = new IProgressCallbackCustom(mf, table,row,logger);
				
				DriveItemCreateUploadSessionParameterSet uploadParams = DriveItemCreateUploadSessionParameterSet
					.newBuilder()
					.withItem(new DriveItemUploadableProperties())
					.build();

				UploadSession uploadSession = graphClient.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive().root().itemWithPath(filePath + File.separator + MainFrame.getRidOfIllegalFileNameCharacters(gNode.fileData.getName()).trim()).createUploadSession(uploadParams).buildRequest().post();  //filePath is the path of the destination
				String uploadUrl = uploadSession.uploadUrl;
			 

			     }
			
			    
			}
			// Reached after a successful upload and after the failures that fall through above;
			// the stream is closed either way.
			flag=true;
			try {
				fileStream.close();
			} catch (IOException e) {
				StringWriter sw = new StringWriter();
		        PrintWriter pw = new PrintWriter(sw);
		        e.printStackTrace(pw);
		        logger.warning(sw.toString());
			}
			return flag;
	    
	}
	
	
}
