/*
 * Copies files from one user's OneDrive into another account's OneDrive through Microsoft Graph,
 * streaming each file from the source and passing the stream to the uploader. download() stores
 * the frame, table model, logger, filter flags and destination folder. run() then pages through
 * the source drive root, sending files to downloadAndUpload() and folders to getChildSource(),
 * which recurses depth-first. downloadAndUpload() applies the skip, zero-size, demo-size,
 * extension and date rules, refreshes tokens, uploads the file, reports status into the last table
 * row and records the outcome in SQLite. The filter methods pass their verdict back through the
 * shared downloadable field, and the static counters keep their totals across instances.
 */
package onedriveimpersonation;

import cloud.Bean;
import cloud.CheckInternetConnection;
import cloud.CustomTreeNode;
import cloud.CustomTreeNodeOneDriveMS;
import cloud.DateFormat;
import cloud.DownloadingFileDetails;
import cloud.GoogleDriveDownloadAPI;
import cloud.MainFrame;
import cloud.ProgressInputStream;

import com.google.api.services.drive.Drive;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.http.GraphServiceException;
import com.microsoft.graph.models.DriveItem;
import com.microsoft.graph.requests.DriveItemCollectionPage;
import com.microsoft.graph.requests.GraphServiceClient;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import database.SqlLite;

import testApi.MicrosoftApiTestOneDrive;
import testApi.MicrosoftOneDriveStreamTheFile;
import testApi.UploadLargeFileToOneDrive;

import writestring.WriteString;

/**
 * download() must be called before run(), because run() reads the frame, table model, logger and
 * filter flags that download() stores.
 */
public class OneDriveMsToOneDriveMSImpersonation implements GoogleDriveDownloadAPI{

	private Bean b;
	MainFrame mf;
	String pathset = null;
	String localSublocalPath = null;	
	int currentRowValue;              
	int downloadedFile = 0;    
	/**
	 * Status updates always go to the last table row: column 4 holds the per-file state and column
	 * 3 holds the migrated/skipped tally.
	 */
	public static DefaultTableModel tableModelObj;
	ArrayList<String> allIds = new ArrayList<String>();
	/**
	 * Verdict shared by the demo size check, checkForExtention() and checkForDate();
	 * downloadAndUpload() sets it to true for each file and reads it after each check.
	 */
	boolean downloadable = true;
	 CustomTreeNode allNode  = null; 
	 ArrayList<CustomTreeNodeOneDriveMS> nodeDetails;          // list of selected nodes via JTree	
	 ArrayList<CustomTreeNode> downloadAgain = new ArrayList<>();
	 Drive driveService;	
	 public static String destPath;
	 int p = 0;   
	int setCount =0;  
	int popUp = 0;
	Logger logger;  
	/**
	 * Root folder on the destination drive; downloadAndUpload() appends the folder path relative
	 * to the source drive root beneath it.
	 */
	public static String destinationFolderName;  
	public static int totlaFiles=0;
	/**
	 * Static, like skippedFileCount, so totals build up across instances; download() and run()
	 * reset only fileCount.
	 */
	public static int uploadedFile = 0;   
	boolean dateFilter;
	boolean extentionFilter;
	int counter = 0;
	/**
	 * Counts files that passed every filter and reached the upload step, counted before the upload
	 * result is known; the skip paths show it in their tallies.
	 */
	long fileCount = 0;
	public static int skippedFileCount = 0;
	
	
	
	public void download(JFrame mf, DefaultTableModel tableModel,ArrayList<CustomTreeNodeOneDriveMS> nodes, Bean b
			, LinkedList<DownloadingFileDetails> listFile,Logger logger, JTable table,String folderName, boolean dateFilter, boolean extentionFilter) {
		this.b = b;
		this.dateFilter = dateFilter;
		this.extentionFilter = extentionFilter;
		this.nodeDetails=nodes;
		// The cast means the frame passed in must be a MainFrame; any other JFrame throws a
		// ClassCastException here.
		this.mf=(MainFrame)mf;
		this.tableModelObj=tableModel;
		
		this.logger=logger;
		this.destinationFolderName=folderName;
		localSublocalPath = b.getTempPath();
		this.mf.localBackup = true;
			               
		fileCount = 0;
	}

	public void run() {

		fileCount = 0;
		java.util.Date current_time = Calendar.getInstance().getTime();
		

		// Elapsed milliseconds are divided down to whole minutes; a source session older than 42
		// minutes is re-authenticated before the first Graph call, and the clock restarts.
		if ((current_time.getTime() - mf.starting_time.getTime()) / (1000 * 60) > 42) {
			MicrosoftApiTestOneDrive.ReAuthSource();
			mf.starting_time = current_time;
		} 
		
		// Fetches only the first page of the source user's root children; the loop fetches later
		// pages through getNextPage() at its end.
		DriveItemCollectionPage page = MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId).drive().root().children().buildRequest().get();

		while (page.getCurrentPage() != null) {
			
			List<DriveItem> root = page.getCurrentPage();
		// The stop flag is checked before each item, so a stop request ends this page's loop after
		// the current item; later pages are still fetched but none of their items run.
		for (int i = 0; i < root.size() && !mf.impersonationMigrationStop ; i++) 
		{
			DriveItem it = root.get(i);

			DriveItemCollectionPage dit = null;
			
			// Items with a file facet are migrated directly; anything else is treated as a folder
			// and its children are listed.
			if(it.file != null)
			{
				String parentPath = it.parentReference.path;
				mf.lblNewLabel_20.setText("<html>Migrating File: <b>" + it.name + "</b><span style='font-size:4px;'><br></span>Folder Path: <b>" + parentPath + "</b></html>");
				downloadAndUpload(it);
			}
			else {
			try {
				dit = MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId).drive().items(it.id).children().buildRequest().get();
			}catch(GraphServiceException ex) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				mf.logger.warning(sw.toString());
				
				// On a token error the source is re-authenticated; both branches do the same thing
				// and restart the session clock.
				if(ex.getMessage().contains("InvalidAuthenticationToken")) {
						java.util.Date current_time1 = Calendar.getInstance().getTime();
						if ((current_time1.getTime() - mf.starting_time.getTime()) / (1000 * 60) > 42) {
							MicrosoftApiTestOneDrive.ReAuthSource();
							mf.starting_time = current_time1;
						}else {
							MicrosoftApiTestOneDrive.ReAuthSource();
							mf.starting_time = current_time1;
						}
					
				}
				// One retry after re-login. A second failure here is logged and this folder is
				// skipped.
				try {
					dit = MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId).drive().items(it.id).children().buildRequest().get();
				} catch (ClientException ex2) {
					StringWriter sw2 = new StringWriter();
					PrintWriter pw2 = new PrintWriter(sw2);
					ex2.printStackTrace(pw2);
					mf.logger.warning(sw2.toString());
				}
			}catch(ClientException e) {
				// retry the same item once a lost connection is back
				boolean netStatus = CheckInternetConnection.check();
				if (!netStatus) {
					// Stepping i back makes the for loop revisit this folder once the connection
					// returns. If the first check already reports a connection, i is not stepped
					// back, dit stays null and the folder is skipped.
					i--;
				}
				// Polls every 3 seconds until the connection returns, and shows the loss in the
				// last row's status column.
				while (!netStatus) {
					try {
						tableModelObj.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", (tableModelObj.getRowCount() - 1), 4);
						Thread.sleep(3000);
					} catch (InterruptedException e1) {
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e1.printStackTrace(pw);
						logger.warning(sw.toString());
					}
					netStatus = CheckInternetConnection.check();
				}
				tableModelObj.setValueAt("Migrating", (tableModelObj.getRowCount() - 1), 4);
				// After reconnecting, the source is re-authenticated whatever the session age.
				current_time = Calendar.getInstance().getTime();
				if ((current_time.getTime() - mf.starting_time.getTime()) / (1000 * 60) > 42) {
					MicrosoftApiTestOneDrive.ReAuthSource();
					mf.starting_time = current_time;
				}else {
					MicrosoftApiTestOneDrive.ReAuthSource();
					mf.starting_time = current_time;
				}
				
			}
			if (dit != null)
				getChildSource(dit, MicrosoftApiTestOneDrive.graphClientSourceValue);
			}
			}
			
		// Paging ends when the current page has no next link.
		if (page.getNextPage() == null) {
	        break;
	    }
		page = page.getNextPage().buildRequest().get();
		}

	}

	/**
	 * Walks one folder listing page by page, migrating files and recursing into each subfolder as
	 * soon as it is met. The try wraps the whole item loop, so any exception abandons the rest of
	 * the current page.
	 */
	public void getChildSource(DriveItemCollectionPage child, GraphServiceClient graphServiceClientValue) {

			
			while (child.getCurrentPage() != null) {
				try {
				List<DriveItem> root = child.getCurrentPage();
			for (int i = 0; i < root.size() && !mf.impersonationMigrationStop; i++) {
				DriveItem it = root.get(i);
				DriveItemCollectionPage dit = null;
				if(it.file != null)
				{
					String parentPath = it.parentReference.path;
					mf.lblNewLabel_20.setText("<html>Migrating File: <b>" + it.name + "</b><span style='font-size:4px;'><br></span>Folder Path: <b>" + parentPath + "</b></html>");
					downloadAndUpload(it);
				}
				else {		
				try {
				// The recursive call sits inside this try, so a GraphServiceException that escapes
				// the nested call is handled as a failure of this folder.
				dit = graphServiceClientValue.users(MicrosoftApiTestOneDrive.sourceId).drive().items(it.id).children().buildRequest().get();
				if (dit != null)
					getChildSource(dit, graphServiceClientValue);
				}catch(GraphServiceException ex) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					ex.printStackTrace(pw);
					mf.logger.warning(sw.toString());
					
					if(ex.getMessage().contains("InvalidAuthenticationToken")) {
							java.util.Date current_time = Calendar.getInstance().getTime();
							if ((current_time.getTime() - mf.starting_time.getTime()) / (1000 * 60) > 42) {
								MicrosoftApiTestOneDrive.ReAuthSource();
								mf.starting_time = current_time;
							}else {
								MicrosoftApiTestOneDrive.ReAuthSource();
								mf.starting_time = current_time;
							}
						
					}
					// Single retry after the token check. If it fails again, the exception leaves
					// the inner try and reaches the page-level handler below.
					dit = graphServiceClientValue.users(MicrosoftApiTestOneDrive.sourceId).drive().items(it.id).children().buildRequest().get();
					if (dit != null)
						getChildSource(dit, graphServiceClientValue);
				}}	
				}
				}catch(GraphServiceException ex) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					ex.printStackTrace(pw);
					mf.logger.warning(sw.toString());
					
					if(ex.getMessage().contains("InvalidAuthenticationToken")) {
							java.util.Date current_time = Calendar.getInstance().getTime();
							if ((current_time.getTime() - mf.starting_time.getTime()) / (1000 * 60) > 42) {
								MicrosoftApiTestOneDrive.ReAuthSource();
								mf.starting_time = current_time;
							}else {
								MicrosoftApiTestOneDrive.ReAuthSource();
								mf.starting_time = current_time;
							}
						
					}
					// After the token check, the current page restarts from its first item and
					// this call returns. Files already handled on this page therefore pass through
					// downloadAndUpload() again, and the restarted call fetches the pages that
					// follow.
					getChildSource(child, graphServiceClientValue);
					return;
				}catch(ClientException e) {
					boolean netStatus = CheckInternetConnection.check();
					while (!netStatus) {
						try {
							tableModelObj.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", (tableModelObj.getRowCount() - 1), 4);
							Thread.sleep(3000);
						} catch (InterruptedException e1) {
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw);
							e1.printStackTrace(pw);
							logger.warning(sw.toString());
						}
						netStatus = CheckInternetConnection.check();
					}
					tableModelObj.setValueAt("Migrating", (tableModelObj.getRowCount() - 1), 4);
					java.util.Date current_time = Calendar.getInstance().getTime();
					if ((current_time.getTime() - mf.starting_time.getTime()) / (1000 * 60) > 42) {
						MicrosoftApiTestOneDrive.ReAuthSource();
						mf.starting_time = current_time;
					}else {
						MicrosoftApiTestOneDrive.ReAuthSource();
						mf.starting_time = current_time;
					}
					
					
					// Once the connection is back and the source is re-authenticated, the page is
					// processed again from the start, as in the service-error case.
					getChildSource(child, graphServiceClientValue);
					return;
				} catch (Exception e) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					logger.warning(sw.toString());
				}
				if (child.getNextPage() == null) {
			        break;
			    }
				// Fetching the next page sits outside the try, so a failure here propagates to the
				// caller.
				child = child.getNextPage().buildRequest().get();
				
				}
	}

	
public void downloadAndUpload(CustomTreeNode ctNode){
		
	}
				
/**
 * Migrates a single source file. It returns early for files already migrated, zero-sized files,
 * and zero-sized files without a listed extension. Otherwise it refreshes tokens, applies the
 * demo, extension and date checks, streams the file to the destination path and reports the
 * result. The final SQLite step runs for every file that gets past the early returns, even after a
 * caught exception, and uses response to choose what is recorded.
 */
public void downloadAndUpload(DriveItem driveItem) {
	boolean response = false;				
	if (mf.skipPrevios) {
            // Every @ and dot is removed from both ids, the two are joined by an underscore and
            // the digit 2 is appended; for example, ids a.b and c@d give ab_cd2.
            String sID = MicrosoftApiTestOneDrive.sourceId.replaceAll("[@.]", "") + "_" + MicrosoftApiTestOneDrive.destinationId.replaceAll("[@.]", "") + 2;
            if (SqlLite.isFileCompleted(sID, driveItem.id)) {
                System.out.println("✅ File already migrated, skipping: " + driveItem.name);
                tableModelObj.setValueAt("<html><font color=\"Green\">Skipped Already Migrated</html></font>", (tableModelObj.getRowCount() - 1), 4);
                logger.info("File already migrated, skipping: " + driveItem.name);
                logger.info("---------------------------------------------------------------------------------------------------------------------------");
                System.out.println("Skipped Already Migrated : " + driveItem.name);
                skippedFileCount++;
                tableModelObj.setValueAt("Migrated(" + fileCount + ") / Skipped(" + skippedFileCount + ")",
                        tableModelObj.getRowCount() - 1, 3);
                return;
            }
        }
           // Step 1: Skip 0 KB files if enabled
       if (mf.skip0Kb && driveItem.size != null && driveItem.size == 0 ) {
           System.out.println("✅ File size is 0 KB, skipping: " + driveItem.name);
           tableModelObj.setValueAt("<html><font color=\"Green\">Skipped 0 KB File</html></font>", (tableModelObj.getRowCount() - 1), 4);
           logger.info("File size is 0 KB, skipping: " + driveItem.name);
           logger.info("---------------------------------------------------------------------------------------------------------------------------");
           
           skippedFileCount++;
           tableModelObj.setValueAt("Migrated(" + fileCount + ") / Skipped(" + skippedFileCount + ")",
                   tableModelObj.getRowCount() - 1, 3);			
           return;
       } 
       
       // Step 2: Skip 0 KB files these files having no extension
	   String name = driveItem.name;
	   // This check only acts on zero-byte files, which get here only when skip0Kb is off. Such a
	   // file without a listed extension is marked Failed but not added to skippedFileCount.
	   boolean isZeroKb = driveItem.size != null && driveItem.size == 0;
	   boolean hasRealExtension = false;
	   int lastDot = name.lastIndexOf('.');
	   // lastDot > 0 rejects names whose only dot is the first character, and the upper bound
	   // rejects a trailing dot. For example, a zero-byte .env or report. has no real extension,
	   // while notes.TXT matches txt after lowercasing.
	   if (lastDot > 0 && lastDot < name.length() - 1) {
		   String ext = name.substring(lastDot + 1).toLowerCase();
		   String[] knownExt = {
				    // Documents and text
				    "txt", "pdf", "rtf", "doc", "docx", "dot", "dotx", "odt", "ott",
				    // Spreadsheets
				    "xls", "xlsx", "xlsm", "csv", "ods", "tsv",
				    // Presentations
				    "ppt", "pptx", "pot", "potx", "odp",
				    // Emails
				    "msg", "eml", "pst", "ost",
				    // Images
				    "jpg", "jpeg", "png", "gif", "bmp", "tif", "tiff", "svg", "ico", "webp", "heic",
				    // Videos
				    "mp4", "mkv", "mov", "avi", "wmv", "flv", "webm", "m4v", "3gp",
				    // Audio
				    "mp3", "wav", "m4a", "aac", "flac", "ogg", "wma",
				    // Archives
				    "zip", "rar", "7z", "tar", "gz", "iso",
				    // Executables/System
				    "exe", "msi",
				    // Web/dev/code
				    "html", "htm", "js", "json", "css", "xml", "java", "py", "c", "cpp", "cs", "php", "sql", "sh", "bat", "cmd",
				    // Config, misc
				    "ini", "log", "bak", "cfg", "conf", "dat", "db", "sqlite", "bak", "yml", "yaml",
				    // Other known file types
				    "one", "vsdx", "xps", "sln", "md", "pub"
				};
		   
		   for (String e : knownExt) {
			   if (ext.equals(e)) {
				   hasRealExtension = true;
				   break;
			   }
		   }
	   }
	   boolean hasNoExtension = !hasRealExtension;
	   if (isZeroKb && hasNoExtension) {
		   System.out.println("✅ Skipping 0 KB file without valid extension: " + driveItem.name);
		   tableModelObj.setValueAt("<html><font color=\"Red\">Failed 0 KB (No Valid Extension)</font></html>",
				   tableModelObj.getRowCount() - 1, 4);
		   logger.info("Failed 0 KB file without valid extension: " + driveItem.name);
		   logger.info("---------------------------------------------------------------------------------------------------------------------------");
		   tableModelObj.setValueAt("Migrated(" + fileCount + ") / Skipped(" + skippedFileCount + ")",
				   tableModelObj.getRowCount() - 1, 3);
		   return;
	   }
       
			     	java.util.Date current_time = Calendar.getInstance().getTime();
					// One timestamp serves both checks: the source clock and the destination clock
					// each restart only when their own session is older than 42 minutes.
					if ((current_time.getTime() - mf.starting_time.getTime()) / (1000 * 60) > 42) {
						MicrosoftApiTestOneDrive.ReAuthSource();
						mf.starting_time = current_time;
					}
					
					if ((current_time.getTime() - mf.starting_time_Destination.getTime()) / (1000 * 60) > 42) {
						
						// In multi-tenant mode the destination has its own re-authentication;
						// otherwise the shared reAuth() is used.
						if(mf.destinationMultiTenantMode)
							MicrosoftApiTestOneDrive.ReAuthDestination();
						else {
							System.out.println("going to refersh the token for imperonation to Bussiness Account");
							MicrosoftApiTestOneDrive.reAuth();
						}							
						
						mf.starting_time_Destination = current_time;
					}
			        mf.logger.warning(driveItem.name);
					try {						
						mf.localBackup=false;
						mf.txtrUpload.setText("Getting file");	
						int processedCount = 1;
								UploadLargeFileToOneDrive uploadFile = new UploadLargeFileToOneDrive(mf);  
								DateFormat.getRidOfIllegalFileNameCharacters(driveItem.name);
								long sizeOfItem;
								// An item without a size is treated as exactly 20971520 bytes (20
								// × 1024 × 1024). The demo limit below still admits it, and the
								// progress stream uses that total.
								if (driveItem.size != null) {
							        sizeOfItem = driveItem.size;
							       
							    } else {
									sizeOfItem =  20971520;
								}

						pathset = driveItem.parentReference.path.trim();
						pathset = pathset.replace("/", File.separator);
						
						// For a parent path such as /drive/root:/A/B, cutting from index 13 drops
						// the 12-character prefix and the separator after it, leaving A/B with
						// platform separators. Paths of 12 characters or fewer become null, so the
						// file lands directly in the destination folder.
						if(pathset.length() > 12) {
							pathset = pathset.substring(13, pathset.length());
						}else {
							pathset = null;
						}
									
					 try {							 
						 downloadable = true;	

						 if (mf.demo) {
								logger.warning("Demo Version");						
								// In demo mode, files up to and including 20 MB pass; larger ones
								// are marked skipped here and counted in the else branch below.
								if (sizeOfItem <= 20971520) {
									downloadable = true;
								} else {
									downloadable = false;
									tableModelObj.setValueAt("<html><font color=\"RED\">Skipped  ( Size > 20 MB ) </html></font>", (tableModelObj.getRowCount() - 1), 4);
								}
							} 

						 if (downloadable) {
								downloadable = true;
								boolean checkStatuOfSelectedOption = false;
								// When both filters are on, the date check runs only if the
								// extension check left the file downloadable, so the file must
								// pass both. With neither filter on, downloadable stays true.
								if (dateFilter && extentionFilter) {
									checkForExtention(driveItem);
									if (downloadable) {
										checkForDate(driveItem);
									}
								} else if (dateFilter) {
									checkForDate(driveItem);
								} else if (extentionFilter) {
									checkStatuOfSelectedOption = true;
									checkForExtention(driveItem);
								}

								String finalPath = null;
								String pathForBin = null;
								long size = sizeOfItem;
								getSize(size);
									
								// A file rejected by a filter stops here with no status update and
								// no skip count, but it still reaches the SQLite step below.
								if (downloadable) {
									fileCount++;
									processedCount = processedCount + 1;
									 boolean offTheTrash = false;									
									
									if (!offTheTrash) {									
										// With pathset null the target is the destination folder
										// itself; otherwise the source folder chain is rebuilt
										// beneath it, so Backup plus A/B gives Backup/A/B.
										if (pathset == null) {
											finalPath = destinationFolderName.trim();
										} else {											
											finalPath = destinationFolderName.trim().trim()+File.separator+pathset;
										}
									}
									
									

									// Blocks here until the pause is lifted; forHIbernate() also
									// re-authenticates both accounts before the download starts.
									if (mf.hibernate) {
										mf.logger.warning("Hibernate started.");
										forHIbernate();
										mf.logger.warning("Hibernate finished.");
									}

									// A null stream leaves response false and writes no status for
									// this file.
									InputStream sourceStream = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(driveItem);
									if (sourceStream != null) {

									    // Wraps the source stream with the known or assumed size;
									    // the speed callback does nothing.
									    ProgressInputStream progressStream = new ProgressInputStream(sourceStream,sizeOfItem, speedKbps -> {
									    });
    
										
                                        response = uploadFile.uploadToOneDriveNew(mf,MicrosoftApiTestOneDrive.graphClientDestinationValue ,finalPath, logger,progressStream,driveItem,tableModelObj);
										// On success, the tally shows the static uploadedFile
										// counter, while the skip paths above show fileCount.
										if (response) {
											tableModelObj.setValueAt("<html><font color=\"GREEN\">Migrated</html></font>", (tableModelObj.getRowCount() - 1), 4);
											uploadedFile++;
											tableModelObj.setValueAt("Migrated(" + uploadedFile + ") / Skipped(" + skippedFileCount + ")",
													tableModelObj.getRowCount() - 1, 3);

											logger.info("File migrated successfully : " + driveItem.name + " Size : " + getSize(sizeOfItem));
											logger.info("---------------------------------------------------------------------------------------------------------------------------");
										
										} else {
											tableModelObj.setValueAt("<html><font color=\"RED\">Failed</html></font>", (tableModelObj.getRowCount() - 1), 4);
										
											logger.info("File migration failed : " + driveItem.name + " Size : " + getSize(sizeOfItem));
											logger.info("---------------------------------------------------------------------------------------------------------------------------");
										}	
				}
				}
				} else {

					
					// Reached only when the demo limit cleared downloadable, because that is the
					// only check made before this branch.
					tableModelObj.setValueAt("<html><font color=\"RED\">Skipped  ( Size > 20 MB ) </html></font>", (tableModelObj.getRowCount() - 1), 4);
					logger.info("File skipped due to demo  file is greater than 20 mb : " + driveItem.name + "  Size : " + getSize(sizeOfItem));
				
					skippedFileCount++;
					tableModelObj.setValueAt("Migrated(" + uploadedFile + ") / Skipped(" + skippedFileCount + ")",
							tableModelObj.getRowCount() - 1, 3);
				}
				} catch (Exception ex) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					ex.printStackTrace(pw);
					logger.warning(sw.toString());
				}

				} catch (Exception ex) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					ex.printStackTrace(pw);
					logger.warning(sw.toString());
				}
				
				try {           
					
					
						
						String id = driveItem.id;					
						
						// Built the same way as the skip key at the top of this method, but with
						// no digit appended; for example, ids a.b and c@d give ab_cd.
						String sID = MicrosoftApiTestOneDrive.sourceId.replaceAll("[@.]", "")+"_"+MicrosoftApiTestOneDrive.destinationId.replaceAll("[@.]", "");
						if (response) {
							SqlLite.insertDriveDataUpdated(sID, id, driveItem.name,destinationFolderName);
						} else {
							// On failure, a row with an empty id is written only while fileCount
							// is exactly 1.
							if (fileCount == 1) {
								
								SqlLite.insertDriveDataUpdated(sID, "", driveItem.name,destinationFolderName);
							}
						}
					

				} catch (Exception e) {
					e.printStackTrace();            
				}
			
				
	}

    /**
     * Chooses the largest binary unit whose value is at least 1 and prints two decimals in the
     * default locale, so some locales show 1,50 KB. Below 1024 bytes the raw count is returned,
     * for example 1023 bytes, and exactly 1024 gives 1.00 KB.
     */
    public String getSize(long sz) {
		String convertSizeFormat = null;
		try {
			// 1536 bytes shows as "1.50 KB", and 1572864 bytes (1536 KB) shows as "1.50 MB".
			float size_kb = sz / 1024f;
			float size_mb = size_kb / 1024;
			float size_gb = size_mb / 1024;
			if (size_gb >= 1) {
				convertSizeFormat = String.format("%.2f", (size_gb)) + " GB";
			} else if (size_mb >= 1) {
				convertSizeFormat = String.format("%.2f", (size_mb)) + " MB";
			} else if (size_kb >= 1) {
				convertSizeFormat = String.format("%.2f", size_kb) + " KB";
			} else {
				convertSizeFormat = sz + " bytes";
			}

		} catch (Exception ex) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}
		return convertSizeFormat;
	}
    
  //method for check extensions of downloading files in case files is only selected
  	public void checkForExtention(DriveItem driveItem) {
  		try {
  			// A null name leaves the file downloadable. With an empty extension list the loop
  			// never runs, and downloadable keeps its earlier value.
  			if (driveItem.name != null) {
  				String tempname = driveItem.name;
  				// The extension is taken from the last dot and keeps the dot, so "a.tar.gz" gives
  				// ".gz"; list entries must match that form. A name with no dot gives "".
  				String st = tempname.lastIndexOf(".") >= 0 ? tempname.substring(tempname.lastIndexOf("."), tempname.length()).toLowerCase() : "";

  				// Each entry that does not match sets downloadable false, and a match sets it true
  				// and stops, so the result is true exactly when some entry matches. For example, a
  				// list of .pdf and .docx with name Report.PDF yields .pdf and passes.
  				for (int i = 0; i < mf.finalNoOfExtention.size(); i++) {
  					if (mf.finalNoOfExtention.get(i).toLowerCase().equals(st.trim())) {
  						downloadable = true;
  						break;
  					} else {
  						downloadable = false;
  					}
  				}
  			} else {
  				downloadable = true;
  			}

  		} catch (Exception ex) {
  			StringWriter sw = new StringWriter();
  			PrintWriter pw = new PrintWriter(sw);
  			ex.printStackTrace(pw);
  			logger.warning(sw.toString());
  		}
  	}
  	
    //method for check date of downloading files only selected files in case files are only filtered through date otherwise it will download all the files
  	public void checkForDate(DriveItem driveItem) {
  		try {      
  			if (mf.createdDateSelected  ) {  
  				 
  				if (driveItem.createdDateTime != null) {
  					// Only the date part of the ISO timestamp is kept, as written in its own
  					// offset, so the time of day never affects the result.
  					LocalDate startDateCheck = LocalDate.parse((driveItem.createdDateTime).toString(), DateTimeFormatter.ISO_DATE_TIME);
  					downloadable = false;
  					// Each filter entry is a start date and an end date, both inclusive, so a file
  					// on either boundary day passes and one matching range is enough. An empty
  					// range list leaves the file rejected.
  					for (int i = 0; i < mf.datesForFilter.size(); i++) {
  						int checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);
  						if (checkfORDuplicate <= 0) {
  							checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
  							if (checkfORDuplicate >= 0) {

  								downloadable = true;
  								break;
  							}
  						}
  					}
  				} else {
  					downloadable = true;
  				}
  			}else if (mf.modifiedDateSelected) {  
  				if (driveItem.lastModifiedDateTime != null) {
  					LocalDate startDateCheck = LocalDate.parse((driveItem.lastModifiedDateTime).toString(), DateTimeFormatter.ISO_DATE_TIME);
  					downloadable = false;
  					for (int i = 0; i < mf.datesForFilter.size(); i++) {
  						int checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);
  						if (checkfORDuplicate <= 0) {
  							checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
  							if (checkfORDuplicate >= 0) {

  								downloadable = true;
  								break;
  							}
  						}
  					}
  				} else {
  					downloadable = true;
  				}
  			}

  		} catch (Exception ex) {
  			StringWriter sw = new StringWriter();
  			PrintWriter pw = new PrintWriter(sw);
  			ex.printStackTrace(pw);
  			logger.warning(sw.toString());
  		}
  	}
  	
	@Override
	public void setSatatus(String status) {

	}	

	/**
	 * Blocks the migration thread while MainFrame.hibernate is set, polling every 100 ms; an
	 * interrupt is logged and the wait goes on. On resume it re-authenticates first with the
	 * source account path and then with the destination path, each taken from MainFrame when set
	 * or from WriteString otherwise, so fAccountPath ends up holding the destination path.
	 */
	static void forHIbernate() {
			MainFrame.logger.warning("Tool has paused.");
			while (MainFrame.hibernate ) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);                  
					MainFrame.logger.warning(sw.toString());
				}
			}
			MainFrame.logger.warning("Tool has resumed.");
			MicrosoftApiTestOneDrive.itsSource = false;
			if (MainFrame.fSourceAccountPath != null) {
						MicrosoftApiTestOneDrive.fAccountPath = MainFrame.fSourceAccountPath;
						MicrosoftApiTestOneDrive.bl = false;
						MicrosoftApiTestOneDrive.reAuth();
					} else {
						MicrosoftApiTestOneDrive.fAccountPath = WriteString.sourcePath();
						MicrosoftApiTestOneDrive.bl = false;
						MicrosoftApiTestOneDrive.reAuth();
					}
			
			
			
			if (MainFrame.fDestinationAccountPath != null) {
						MicrosoftApiTestOneDrive.fAccountPath = MainFrame.fDestinationAccountPath;
						MicrosoftApiTestOneDrive.bl = false;
						MicrosoftApiTestOneDrive.reAuth();
					} else {
						MicrosoftApiTestOneDrive.fAccountPath = WriteString.destinationPath();
						MicrosoftApiTestOneDrive.bl = false;
						MicrosoftApiTestOneDrive.reAuth();
					}
}
}
