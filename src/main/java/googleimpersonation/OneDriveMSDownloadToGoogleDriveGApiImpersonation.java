/*
 * Copies the files of one OneDrive user into a new or reused Google Drive folder, keeping the
 * source folder layout. download stores the table, settings and filter flags, and must come before
 * run. run calls createFolder to fill listS with the Drive root folder id, then pages through the
 * OneDrive root, passing files to downloadAndUpload and folders to the recursive getChildSource.
 * For each file, downloadAndUpload applies the skip checks and the extension and date filters,
 * which share the downloadable field, and rebuilds the parent folder chain in Google Drive. Each
 * created folder id is cached in a one-cell .csv under the temp path, so finalListS can name the
 * upload target. The file is then streamed from OneDrive and uploaded, and each success is
 * recorded in SQLite so later runs can skip it.
 */
package googleimpersonation;

import branding.All_Data;

import cloud.Bean;
import cloud.CheckInternetConnection;
import cloud.CustomTreeNode;
import cloud.DateFormat;
import cloud.GoogleDriveDestination;
import cloud.GoogleDriveDownloadAPI;
import cloud.MainFrame;

import com.chilkatsoft.CkCsv;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.http.GraphServiceException;
import com.microsoft.graph.models.DriveItem;
import com.microsoft.graph.requests.DriveItemCollectionPage;
import com.microsoft.graph.requests.GraphServiceClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringJoiner;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import database.SqlLite;

import testApi.MicrosoftApiTestOneDrive;
import testApi.MicrosoftOneDriveStreamTheFile;
import testApi.UploadSmallFileToGoogleDrive;

import writestring.WriteString;

public class OneDriveMSDownloadToGoogleDriveGApiImpersonation implements GoogleDriveDownloadAPI {
	private Bean b;
	MainFrame mf;
	/**
	 * Counts files skipped as already migrated or as 0 KB; it is shown next to uploadedFile in
	 * column 3 of the last table row.
	 */
	int skippedCount;
	/**
	 * Parent path of the current file with separators switched and the first 13 characters cut
	 * off; null when the path has 12 or fewer characters, which sends the file straight into the
	 * root folder.
	 */
	String pathset;
	private DefaultTableModel tableModelObj;
	String localSublocalPath;
	int currentRowValue;
	int downloadedFile = 0;

	ArrayList<String> allIds = new ArrayList<String>();
	/**
	 * Shared verdict written by the demo size check, checkForExtention and checkForDate;
	 * downloadAndUpload sets it to true before each file's checks, so one file's result does not
	 * carry over to the next.
	 */
	boolean downloadable = true;
	CustomTreeNode allNode;
	ArrayList<CustomTreeNode> downloadAgain = new ArrayList<CustomTreeNode>();
	Drive driveService;
	int p = 0;
	int setCount = 0;
	int popUp = 0;
	Logger logger;
	String destinationFolderName;
	int totlaFiles = 0;
	/**
	 * Number of successful uploads; only a true result from largeFileUpload increments it.
	 */
	int uploadedFile = 0;
	boolean dateFilter, extentionFilter;
	/**
	 * One-element list holding the Google Drive root folder id for the run. createFolder sets it;
	 * it is the parent of top-level folders and files, and it is stored with each SQLite record.
	 */
	List<String> listS;
	/**
	 * One-element list with the id of the Drive folder the current file is uploaded into, chosen
	 * per file in downloadAndUpload.
	 */
	List<String> finalListS;
	List<String> binLists;
	/**
	 * Web link of a newly created root folder; stays null when an earlier folder id is reused
	 * through skipPrevios.
	 */
	String pathToOpen;
	/**
	 * Files that reached the transfer stage in the current run; run resets it, and the value 1
	 * marks the first such file.
	 */
	long fileCount = 0;

	/**
	 * Only stores state and sets localBackup on the frame; no transfer happens here. run reads the
	 * frame, logger and folder name stored here, so this call has to come first.
	 */
	public void download(JFrame parent, DefaultTableModel tableModel, Bean b, Logger logger, String destinationFolderName,
			boolean dateFilter, boolean extentionFilter) {
		this.b = b;
		this.dateFilter = dateFilter;
		this.tableModelObj = tableModel;
		this.extentionFilter = extentionFilter;
		this.mf = (MainFrame) parent;
		this.logger = logger;
		this.destinationFolderName = destinationFolderName;
		this.localSublocalPath = b.getTempPath();
		mf.localBackup = true;
	}

	public void run(String destinationId) {
		// Reset so that the fileCount == 1 record at the end of downloadAndUpload is written at
		// most once per run.
		fileCount = 0;
		try {
			// createFolder has to fill listS before any file is handled; an IOException stops the
			// run before the source is read.
			createFolder(destinationId);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw new IllegalStateException(e1);
		}

		Date current_time = Calendar.getInstance().getTime();
		// Whole minutes since starting_time. Past 42, the source client is re-authenticated and
		// the clock restarts; for example, 43 minutes gives 43 > 42 and triggers it.
		if ((current_time.getTime() - MainFrame.starting_time.getTime()) / (60 * 1000) > 42) {
			MicrosoftApiTestOneDrive.ReAuthSource();
			MainFrame.starting_time = current_time;
		}

		// First page of the source user's drive root children; the while loop follows the later
		// pages.
		DriveItemCollectionPage user = MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId).drive().root().children().buildRequest().get();
		while(user.getCurrentPage() != null)
		{
		    List<DriveItem> it = user.getCurrentPage();

		    // The stop flag is checked before each item, so a stop takes effect between files, not
		    // during one.
		    for (int i = 0; i < it.size() && !mf.impersonationMigrationStop; i++)
		    {
		    	DriveItem item = it.get(i);
		        // Items with a file facet are migrated directly; every other item is treated as a
		        // folder and its children are listed.
		        if (item.file != null)
		        {
		        	mf.lblNewLabel_20.setText("<html>Migrating <b>" + item.name);
					downloadAndUpload(item, destinationId);
		        }
		        else
		        {
		              DriveItemCollectionPage expand = null;
		              try {
						expand = MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId).drive().items(item.id).children().buildRequest().get();
		              }catch(GraphServiceException ex) {
		    				StringWriter sw = new StringWriter();
			      			PrintWriter pw = new PrintWriter(sw);
			      			ex.printStackTrace(pw);
			      			MainFrame.logger.warning(sw.toString());
		    				// A rejected token causes re-authentication with the saved source
		    				// account path before the single retry below.
		    				if(ex.getMessage().contains("InvalidAuthenticationToken")) {
								MicrosoftApiTestOneDrive.fAccountPath = MainFrame.fSourceAccountPath;
								MicrosoftApiTestOneDrive.bl = false;
								MicrosoftApiTestOneDrive.reAuth();
							}
		    				// The folder is retried once after re-authenticating. A second failure
		    				// is logged and the folder is skipped.
		    				try {
		    				expand = MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId).drive().items(item.id).children().buildRequest().get();
		    				} catch (ClientException ex2) {
		    					StringWriter sw2 = new StringWriter();
		    					PrintWriter pw2 = new PrintWriter(sw2);
		    					ex2.printStackTrace(pw2);
		    					MainFrame.logger.warning(sw2.toString());
		    				}
		    				
		              }catch(ClientException e) {
		      	        //Check Internet connection and show popup message if some how internet gets disconnect
		      	        boolean b = CheckInternetConnection.check();
		      	        if(!b) {
		      	        	// Offline only: i-- makes the loop revisit this folder once the
		      	        	// connection is back. When the check reports online, expand stays null
		      	        	// and the folder is skipped.
		      	        	i--;
		      	        	JOptionPane.showMessageDialog(null, "Please check your Internet Connection",
		        					All_Data.messageboxtitle, JOptionPane.INFORMATION_MESSAGE,
		        					new ImageIcon(MainFrame.class.getResource("/information.png")));
		      	        }
		      	        //wait until the connection is back
		      	        while(!b) {
		      					try {
		      						Thread.sleep(3000);
		      					}catch (InterruptedException e1) {
		      		    				StringWriter sw = new StringWriter();
		      			      			PrintWriter pw = new PrintWriter(sw);
		      			      			e1.printStackTrace(pw);
		      			      			logger.warning(sw.toString());
		      			      		} 
		      					b = CheckInternetConnection.check();
		      	        }
		              }
		              // expand is null after a failed retry or a client error, so that folder and
		              // everything below it are skipped.
		              if(expand != null)
		        	  getChildSource(expand, MicrosoftApiTestOneDrive.graphClientSourceValue, destinationId);
		        }
		    }

		    // Pages are followed through getNextPage until none remains.
		    if(user.getNextPage() == null){
		        break;
		    }else{
		    	user = user.getNextPage().buildRequest().get();
		    }
		}
	}
	
    /**
     * Recursive walk of one folder listing. Files go to downloadAndUpload and subfolders recurse
     * one level per nesting depth. resumeAt lets a page be rescanned from the failing item after a
     * client error instead of from its start.
     */
    public void getChildSource(DriveItemCollectionPage child, GraphServiceClient graphServiceClientValue, String destinationId)
    {
        int resumeAt = 0;
        while (child.getCurrentPage() != null)
        {
        	try {
            List<DriveItem> it = child.getCurrentPage();
            for (int i = resumeAt; i < it.size() && !mf.impersonationMigrationStop; i++)
            {
                // Records the item in progress, so the continue in the ClientException handler
                // restarts this page at the same index.
                resumeAt = i;
                DriveItem item = it.get(i);
                if (item.file != null)
                {
                	// The same parentReference.path is later cut down in downloadAndUpload to
                	// rebuild the folder chain in Google Drive.
                	String parentPath = item.parentReference.path;
    	    	    mf.lblNewLabel_20.setText("<html>Migrating File: <b>" + item.name + "</b><span style='font-size:4px;'><br></span>Folder Path: <b>" + parentPath + "</b></html>");
    	    	    downloadAndUpload(item, destinationId);
                }
                else
                {
                	try {
                    DriveItemCollectionPage expand = graphServiceClientValue.users(MicrosoftApiTestOneDrive.sourceId).drive().items(item.id).children().buildRequest().get();
                    if(expand != null)
                    getChildSource(expand, graphServiceClientValue, destinationId);
                	}catch(GraphServiceException ex) {
			    				StringWriter sw = new StringWriter();
				      			PrintWriter pw = new PrintWriter(sw);
				      			ex.printStackTrace(pw);
				      			MainFrame.logger.warning(sw.toString());
			    				// Same re-authentication as in run before the listing is requested
			    				// again.
			    				if(ex.getMessage().contains("InvalidAuthenticationToken")) {
									MicrosoftApiTestOneDrive.fAccountPath = MainFrame.fSourceAccountPath;
									MicrosoftApiTestOneDrive.bl = false;
									MicrosoftApiTestOneDrive.reAuth();
								}
			    				// A failure of this second request is not caught here; it falls to
			    				// the handlers around the page loop.
			    				DriveItemCollectionPage expand = graphServiceClientValue.users(MicrosoftApiTestOneDrive.sourceId).drive().items(item.id).children().buildRequest().get();
	                    if(expand != null)
	                    getChildSource(expand, graphServiceClientValue, destinationId);
                	}
                }
            }
        	}catch(ClientException e) {
        		//Check Internet connection and show popup message if some how internet gets disconnect
  	        boolean b = CheckInternetConnection.check();
  	        // While offline, resumeAt is left unchanged, so the item that failed is tried again
  	        // after the wait.
  	        if(!b) {
  	        	JOptionPane.showMessageDialog(null, "Please check your Internet Connection",
    					All_Data.messageboxtitle, JOptionPane.INFORMATION_MESSAGE,
    					new ImageIcon(MainFrame.class.getResource("/information.png")));
  	        } else {
  	        	// the connection is up, so the failing item is skipped instead of retried
  	        	resumeAt++;
  	        }
  	        //wait until the connection is back
  	        while(!b) {
  					try {
  						Thread.sleep(3000);
  					}catch (InterruptedException e1) {
  		    				StringWriter sw = new StringWriter();
  			      			PrintWriter pw = new PrintWriter(sw);
  			      			e1.printStackTrace(pw);
  			      			logger.warning(sw.toString());
  			      		} 
  					b = CheckInternetConnection.check();
  	        }
  	      //Retry
  	        continue;
        	}catch(Exception e) {
				// Any other exception is logged and the loop goes on to the next page, so items
				// after the failing one on this page are not visited.
				StringWriter sw = new StringWriter();
      			PrintWriter pw = new PrintWriter(sw);
      			e.printStackTrace(pw);
      			logger.warning(sw.toString());
            }
            if (child.getNextPage() == null)
            {
                break;
            }
            // A new page always starts at its first item.
            resumeAt = 0;
            child = child.getNextPage().buildRequest().get();
        }
    }
	
	/**
	 * With skipPrevios on, the root folder id stored by an earlier run is reused instead of
	 * creating a new folder. If the lookup fails or finds none, or skipPrevios is off, a new folder is
	 * created and its link is kept so it can be opened later.
	 */
	public void createFolder(String destinationId) throws IOException {
		if(MainFrame.skipPrevios) {
			String tableName = MicrosoftApiTestOneDrive.sourceId.replaceAll("[@.]", "") + "_" + destinationId.replaceAll("[@.]", "");
			String fileID = null;
		try {
			// An SQLException leaves fileID null, so a new folder is created below.
			fileID = SqlLite.findDriveRootFolder(tableName);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		listS = new ArrayList<String>();
		listS.add(fileID);
		}
		// listS is a field, so on a later call with skipPrevios off an id left by an earlier call
		// is kept and no folder is created.
		if (listS == null || listS.get(0) == null) {
		File fileMetadata = new File();
        fileMetadata.setName(destinationFolderName);
        fileMetadata.setMimeType("application/vnd.google-apps.folder");
        // Only id and webViewLink are requested back, since those are the only fields read.
        File file2 = GoogleDriveDestination.driveService.files().create(fileMetadata)
            .setFields("id,webViewLink")
            .execute();
    	// The link is kept both globally and in pathToOpen, which feeds openIt after each file.
    	MainFrame.linkForDestinationOnOneDrive = file2.getWebViewLink();
    	pathToOpen = file2.getWebViewLink();
    	listS = new ArrayList<String>(); 
    	listS.add(file2.getId());
		}
	}

	public void downloadAndUpload(DriveItem it, String destinationId) {	
		// Whether this file was uploaded; it decides which SQLite record is written at the end.
		boolean response = false;
		if(MainFrame.skipPrevios) {
			try {
			String id = it.id;
			String tableName = MicrosoftApiTestOneDrive.sourceId.replaceAll("[@.]", "") + "_" + destinationId.replaceAll("[@.]", "");
			// A record for this item id means an earlier run uploaded it. The return below skips
			// the upload and all the cleanup after the try block.
			boolean findDrive = SqlLite.findDriveDataUpdated(tableName, id);
			if(findDrive) {
				// Update skip count and log it
	            skippedCount++;
	            logger.info("File already migrated, skipping: " + it.name);
	            logger.info("---------------------------------------------------------------------------------------------------------------------------");
	            // Log the skip message
	            System.out.println("Skipped Already Migrated : " + it.name);

	            // Update UI (need to run in Swing EDT because it's GUI related)
	            SwingUtilities.invokeLater(() -> {
	                // Column 4 of the last row takes the status text and column 3 takes the
	                // counts; both are written from the event thread.
	                tableModelObj.setValueAt(
	                    "<html><font color=\"Green\">Skipped Already Migrated</font></html>",
	                    tableModelObj.getRowCount() - 1, 4
	                );
	                tableModelObj.setValueAt(
	                    "Migrated(" + uploadedFile + ") / Skipped(" + skippedCount + ")",
	                    tableModelObj.getRowCount() - 1, 3
	                );
	            });

	            return; // Do not continue to uploading
			}
			
			}catch(SQLException e) {
				e.printStackTrace();
			}
		}
		// Skip 0 KB files if enabled
		if (MainFrame.skip0Kb && it.size != null && it.size == 0) {
		    System.out.println("✅ File size is 0 KB, skipping: " + it.name);
		    logger.info("File size is 0 KB, skipping: " + it.name);
		    logger.info("---------------------------------------------------------------------------------------------------------------------------");
		    skippedCount++;
		    SwingUtilities.invokeLater(() -> {
		        tableModelObj.setValueAt("<html><font color=\"Green\">Skipped 0 KB File</font></html>", tableModelObj.getRowCount() - 1, 4);
		        tableModelObj.setValueAt("Migrated(" + uploadedFile + ") / Skipped(" + skippedCount + ")", tableModelObj.getRowCount() - 1, 3);
		    });
		    return;
		}
		MainFrame.logger.warning(it.name);
		Date current_time = Calendar.getInstance().getTime();
		// Same 42-minute rule as in run, and the destination Drive client is rebuilt on its own
		// clock.
		if ((current_time.getTime() - MainFrame.starting_time.getTime()) / (60 * 1000) > 42) {
			MicrosoftApiTestOneDrive.ReAuthSource();
			MainFrame.starting_time = current_time;
		}
		if ((current_time.getTime() - MainFrame.starting_time_Destination.getTime()) / (60 * 1000) > 42) {
		GoogleDriveDestination.createThisUserDriveObj(mf.credValues, destinationId);
		MainFrame.starting_time_Destination = current_time;
		}
		// Counted before the filters, so files later dropped by a filter still count here.
		fileCount++;
		tableModelObj.setValueAt("Migrated(" + uploadedFile + ") / Skipped(" + skippedCount + ")",
				tableModelObj.getRowCount() - 1, 3);
		mf.localBackup = false;
		if (mf.demo) {
			logger.warning("Demo Version");
		}
		// The cleaned name is used only for local temp paths and status text; the upload receives
		// the DriveItem itself.
		String nameOfFileModidfied = DateFormat.getRidOfIllegalFileNameCharacters(it.name);
		
		
		long sizeOfItem;
		// A missing size is taken as 20971520 bytes, which equals the demo limit below, so such
		// files still pass in demo mode.
		if (it.size != null)
			sizeOfItem = it.size;
		else
			sizeOfItem = 20971520L;
		pathset = it.parentReference.path.trim();
		// The cut happens after the separator swap, so for a path of 20 characters the last 7
		// remain.
		pathset = pathset.replace("/", java.io.File.separator);
		if (pathset.length() > 12) {
			pathset = pathset.substring(13, pathset.length());
		} else {
			pathset = null;
		}
		try {
			totlaFiles++;			
			if (it.file != null) {
				downloadable = true;
				// In demo mode, files above 20971520 bytes are not transferred, though they still
				// count in totlaFiles.
				if (mf.demo) {
					if (sizeOfItem <= 20971520L) {
						downloadable = true;
					} else {
						downloadable = false;
					}
				}
				if (downloadable) {
					downloadable = true;
					boolean checkStatuOfSelectedOption = false;
					// With both filters on, the date check runs only if the extension passed, so a
					// file must pass both.
					if (dateFilter && extentionFilter) {
						checkForExtention(it);
						if (downloadable) {
							checkForDate(it);
						}
					} else if (dateFilter) {
						checkForDate(it);
					} else if (extentionFilter) {
						checkStatuOfSelectedOption = true;
						checkForExtention(it);
					}

					if (downloadable) {
						boolean offTheTrash = false;

						if (!offTheTrash) {

							// A non-null pathset means the file lives below the root, so its
							// folder chain is built before upload.
							if (pathset != null) {
								String localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim()
											+ java.io.File.separator + pathset + java.io.File.separator + nameOfFileModidfied;
								String backUpPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim()
										+ java.io.File.separator + pathset;
								// Local directories mirroring the source path hold the .csv files
								// that cache the Google folder ids.
								java.io.File checkForPth = new java.io.File(backUpPath);
								if (!checkForPth.exists()) {
									checkForPth.mkdirs();
								}

								if (mf.allowDuplicateFiles) {
									java.io.File fCheckForDuplicate = new java.io.File(localPath);
									if (fCheckForDuplicate.exists()) {
										int i = 0;
										String nameOfFile = nameOfFileModidfied;

										// Appends (1), (2) and so on until no such local file
										// exists, inserting before the last dot. For example,
										// report.pdf becomes report(1).pdf and a name with no dot
										// becomes name(1).
										while (fCheckForDuplicate.exists()) {
											i++;
											if (nameOfFileModidfied.contains(".")) {
												localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim()
														+ java.io.File.separator + pathset + java.io.File.separator + nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "("
														+ i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
											} else {
												localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim()
														+ java.io.File.separator + pathset + java.io.File.separator + nameOfFile + "("
														+ i + ")";
											}
											fCheckForDuplicate = new java.io.File(localPath);
										}
									}
								}
								
								// Walks pathset one segment at a time while sPt grows to the
								// prefix so far. For segments A and B, the cache files are
								// dest/A/<hash of "A">.csv and then dest/A/B/<hash of "B">.csv.
								StringJoiner sPt = new StringJoiner(java.io.File.separator);
								StringTokenizer tokenOfPath = new StringTokenizer(pathset, java.io.File.separator);
								int checkPo = 0;
								java.io.File crFile = null;
								while (tokenOfPath.hasMoreTokens()) {
									String crToken = tokenOfPath.nextToken();
									sPt.add(crToken);
									crFile = new java.io.File(b.getTempPath() + java.io.File.separator + destinationFolderName.trim()
											+ java.io.File.separator + sPt.toString().trim() + java.io.File.separator + crToken.hashCode() + ".csv");
									
									// A missing .csv means this folder has not been created from
									// this temp tree; an existing one means its id is reused
									// without calling Google Drive.
									if (!crFile.exists()) {
										try {
											// The first segment's parent is the root folder in
											// listS.
											if (checkPo == 0) {
												File fileMetadata = new File();
												fileMetadata.setName(crToken);
												fileMetadata.setMimeType("application/vnd.google-apps.folder");
												fileMetadata.setParents(listS);
												File file3 = null;
												if(MainFrame.skipPrevios) {
													// With skipPrevios on, an existing folder of that
													// name under the parent is looked for, with
													// backslashes and single quotes escaped for the
													// query. When several match, the last one listed is
													// used.
													FileList result = GoogleDriveDestination.driveService.files().list()
															.setQ("'" + listS.get(0) + "' in parents and mimeType = 'application/vnd.google-apps.folder' and name = '" + crToken.replace("\\", "\\\\").replace("'", "\\'") + "'")
															.setSpaces("drive")
															.setFields("files(id, name)")
															.execute();

														List<File> files = result.getFiles();
														if (files != null && !files.isEmpty()) {
														    for (File f : files) {
														    	file3 = f;
														    }
														} else {
														    System.out.println("No folders found.");
														    file3 = GoogleDriveDestination.driveService.files().create(fileMetadata)
																    .setFields("id")
																    .execute();
														}
												}else {															
    	    	            		file3 = GoogleDriveDestination.driveService.files().create(fileMetadata)
    											    .setFields("id")
    											    .execute();
												}
												// The found or created id is cached so later files
												// in this folder skip the Drive call.
												createCSV(crFile.getPath(), file3.getId());
											} else {
												// Deeper segments read their parent id from the .csv
												// one directory up. For dest/A/B/<hash of B>.csv
												// that is dest/A/<hash of A>.csv, which the previous
												// segment wrote.
												java.io.File paren1 = new java.io.File(crFile.getParent());
												java.io.File paren = new java.io.File(paren1.getParent());
												java.io.File parentToken = new java.io.File(paren.getAbsolutePath() + java.io.File.separator + paren.getName().hashCode() + ".csv");
												CkCsv csvFile = new CkCsv();
												csvFile.LoadFile(parentToken.getPath());
												String id = csvFile.getCell(0, 0);
												File fileMetadata = new File();
												fileMetadata.setName(crToken);
												fileMetadata.setMimeType("application/vnd.google-apps.folder");
												List<String> getParentId = new ArrayList<String>();
												getParentId.add(id);
												fileMetadata.setParents(getParentId);
												File file3 = null;
												if(MainFrame.skipPrevios) {
													FileList result = GoogleDriveDestination.driveService.files().list()
															.setQ("'" + getParentId.get(0) + "' in parents and mimeType = 'application/vnd.google-apps.folder' and name = '" + crToken.replace("\\", "\\\\").replace("'", "\\'") + "'")
															.setSpaces("drive")
															.setFields("files(id, name)")
															.execute();

														List<File> files = result.getFiles();
														if (files != null && !files.isEmpty()) {
														    for (File f : files) {
														    	file3 = f;
														    }
														} else {
														    System.out.println("No folders found.");
														    file3 = GoogleDriveDestination.driveService.files().create(fileMetadata)
																    .setFields("id")
																    .execute();
														}
												}else {
												file3 = GoogleDriveDestination.driveService.files().create(fileMetadata)
												    .setFields("id")
												    .execute();
												}
												createCSV(crFile.getPath(), file3.getId());
											}
										} catch (IOException e1) {
											StringWriter sw = new StringWriter();
											PrintWriter pw = new PrintWriter(sw);
											e1.printStackTrace(pw);
											logger.warning(sw.toString());
											// Rethrown so the outer catch logs it and the file is
											// not uploaded.
											throw e1;
										}
									}
									// Counts every segment processed, whether or not it was
									// created, so only the first segment uses listS.
									checkPo++;
								}
								// The last segment's cached id is the folder the file is uploaded
								// into.
								if (crFile != null) {
									CkCsv csvFile = new CkCsv();
									csvFile.LoadFile(crFile.getPath());
									String id = csvFile.getCell(0, 0);
									List<String> listA = new ArrayList<String>();
									listA.add(id);
									finalListS = listA;
								}
								
								} else {
								// Files at the root are uploaded directly under the root folder.
								finalListS = listS;
								String localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim()
										+ java.io.File.separator + nameOfFileModidfied;
								b.getTempPath();
								if (mf.allowDuplicateFiles) {
									java.io.File fCheckForDuplicate = new java.io.File(localPath);
									if (fCheckForDuplicate.exists()) {
										int i = 0;
										String nameOfFile = nameOfFileModidfied;
										while (fCheckForDuplicate.exists()) {
											i++;
											if (nameOfFileModidfied.contains(".")) {
												localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim()
														+ java.io.File.separator + nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "("
														+ i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
											} else {
												localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim()
														+ java.io.File.separator + nameOfFile + "("
														+ i + ")";
											}
											fCheckForDuplicate = new java.io.File(localPath);
										}
									}
								}
							}
							
							
							}

						
						// While hibernate is set, the thread blocks in forHIbernate. Both clocks
						// are checked again afterwards because the pause may have outlasted the
						// tokens.
						if (MainFrame.hibernate) {
							MainFrame.logger.warning("Hibernate started.");
							forHIbernate();
							current_time = Calendar.getInstance().getTime();
							if ((current_time.getTime() - MainFrame.starting_time.getTime()) / (60 * 1000) > 42) {
								MicrosoftApiTestOneDrive.ReAuthSource();
								MainFrame.starting_time = current_time;
							}
							if ((current_time.getTime() - MainFrame.starting_time_Destination.getTime()) / (60 * 1000) > 42) {
							GoogleDriveDestination.createThisUserDriveObj(mf.credValues, destinationId);
							MainFrame.starting_time_Destination = current_time;
							}
							MainFrame.logger.warning("Hibernate finished.");
						}
						
						// Streams the file from OneDrive. A null stream leads to the else branch,
						// which downloads once more.
						InputStream ret = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(it);
						UploadSmallFileToGoogleDrive gDriveUpload = new UploadSmallFileToGoogleDrive(logger, mf);
						if (ret != null) {
							tableModelObj.setValueAt("<html><font color=\"Green\"> migrating</html></font>",
									tableModelObj.getRowCount() - 1, 4);
							response = gDriveUpload.largeFileUpload(GoogleDriveDestination.driveService, ret, finalListS,
									mf.txtrUpload, it, destinationId, tableModelObj);
							if (response) {
								uploadedFile++;
								tableModelObj.setValueAt("<html><font > migrated</html></font>",
									tableModelObj.getRowCount() - 1, 4);
							} else {
								// After a failed upload the file is downloaded and uploaded one
								// more time; a second failure leaves response false.
								mf.txtrUpload.setText("Reading " + nameOfFileModidfied);
								ret = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(it);
								if (ret != null) {
									tableModelObj.setValueAt("<html><font color=\"Green\"> migrating</html></font>",
											tableModelObj.getRowCount() - 1, 4);
									response = gDriveUpload.largeFileUpload(GoogleDriveDestination.driveService, ret, finalListS,
											mf.txtrUpload, it, destinationId, tableModelObj);
									if (response) {
										uploadedFile++;
										tableModelObj.setValueAt("<html><font > migrated</html></font>",
											tableModelObj.getRowCount() - 1, 4);
									}
								}

								
								
							}
						} else {
							ret = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(it);
							if (ret != null) {
								mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
								tableModelObj.setValueAt("<html><font color=\"Green\"> migrating</html></font>",
										tableModelObj.getRowCount() - 1, 4);
								response = gDriveUpload.largeFileUpload(GoogleDriveDestination.driveService, ret, finalListS,
										mf.txtrUpload, it, destinationId, tableModelObj);
								if (response) {
									uploadedFile++;
									tableModelObj.setValueAt("<html><font > migrated</html></font>",
									tableModelObj.getRowCount() - 1, 4);
								}
								
							}
						}
						// Counts are refreshed after every attempt, whether or not it succeeded.
						tableModelObj.setValueAt("Migrated(" + uploadedFile + ") / Skipped(" + skippedCount + ")",
								tableModelObj.getRowCount() - 1, 3);

					}
				}
			}
		} catch (Exception ex) {
			// Any exception from folder creation, download or upload is logged here, and the
			// cleanup below still runs with response false.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}
		

		// This runs after every processed file, including files dropped by a filter. It does not
		// run for the two early-return skips. The buttons and labels are reset only once the user
		// has stopped the migration; otherwise the window ends the run after the last user.
		if (mf.impersonationMigrationStop)
			mf.statusPpause_btn.setEnabled(false);
		b.setStatus(true);
		if (b.isInterruptUpload() && mf.stopTheProcess != null) {
			mf.stopTheProcess.dispose();
		}
		if (mf.stopTheProcess != null) {
			mf.stopTheProcess.dispose();
		}
		if (mf.impersonationMigrationStop) {
			mf.lblNewLabel_2.setVisible(false);
			mf.lblNewLabel_14.setVisible(false);
			mf.lblNewLabel_14.setVisible(false);
			mf.lblNewLabel_2.setVisible(false);
			mf.statusPStop_btn.setEnabled(false);
			mf.lblNewLabel_30.setVisible(false);
			mf.statusPReport_btn.setEnabled(true);
			mf.statusPMigrateAgain_btn.setEnabled(true);
			mf.statusPExit_btn.setEnabled(true);
		}
		mf.uploadingFinished = true;
		MainFrame.linkForDestinationOnOneDrive = b.getTempPath();
		
		mf.txtrUpload
				.setText("<html>Destination Location : <font color=\"blue\">Click here</font></html>");
		// pathToOpen stays null when skipPrevios reused an earlier folder.
		mf.openIt = pathToOpen;
		if (mf.impersonationMigrationStop)
			mf.lblNewLabel_27.setVisible(true);
		if (mf.stopTheProcess != null) {
			mf.stopTheProcess.dispose();
		}
		if (mf.stopped != null) {
			mf.stopped.dispose();
		}
		MainFrame.linkForDestinationOnOneDrive = pathToOpen;
		try {
			String id = it.id;
			String tableName = MicrosoftApiTestOneDrive.sourceId.replaceAll("[@.]", "") + "_" + destinationId.replaceAll("[@.]", "");
			// Only a success stores the item id, which the skipPrevios check at the start finds in
			// the next run. When nothing was uploaded and this is the run's first file, a record
			// with an empty id still stores the root folder id.
			if(response) {
				SqlLite.insertDriveDataUpdated(tableName, id, it.name, listS.get(0));
			}else if(fileCount == 1) {
				SqlLite.insertDriveDataUpdated(tableName, "", it.name, listS.get(0));				
			}
		}catch(Exception e) {
			e.printStackTrace();		
		}
		}

	/**
	 * sz / 1024f keeps fractions below one unit. For example, 1536 bytes shows as "1.50 KB".
	 */
	public String getSize(long sz) {
		String convertSizeFormat;
		float size_kb = sz / 1024f;
		float size_mb = size_kb / 1024;
		float size_gb = size_mb / 1024;
		// Units are tried from largest to smallest. For example, 1048576 bytes gives "1.00 MB",
		// and 512 bytes falls through to "512 bytes".
		if (size_gb >= 1) {
			convertSizeFormat = String.format("%.2f", size_gb);
			convertSizeFormat = convertSizeFormat + " GB";
		} else if (size_mb >= 1) {
			convertSizeFormat = String.format("%.2f", size_mb);
			convertSizeFormat = convertSizeFormat + " MB";
		} else if (size_kb >= 1) {
			convertSizeFormat = String.format("%.2f", size_kb);
			convertSizeFormat = convertSizeFormat + " KB";
		} else {
			convertSizeFormat = sz + " bytes";
		}
		return convertSizeFormat;
	}

	/**
	 * The extension is taken from the last dot, so "a.tar.gz" is compared as ".gz" without
	 * regard to case. A file passes only if it matches one entry in the list. With an empty list,
	 * downloadable is left as it was.
	 */
	public void checkForExtention(DriveItem it) {
		try {
			String st;
			if (it.name != null) {
				String tempname = it.name;
				// A name with no dot yields "", which matches only an empty list entry.
				st = tempname.lastIndexOf(".") >= 0 ? tempname.substring(tempname.lastIndexOf("."), tempname.length()).toLowerCase() : "";
				for (int i = 0; i < mf.finalNoOfExtention.size(); i++) {
					if (mf.finalNoOfExtention.get(i).toLowerCase().equals(st.trim())) {
						downloadable = true;
						break;
					} else {
						downloadable = false;
					}
				}
			} else {
				// A null name always passes.
				downloadable = true;
			}
		} catch (Exception ex) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}
	}

	/**
	 * Uses the created or modified date, as the frame selects, and passes a file whose date lies
	 * inside any start–end pair in datesForFilter, both ends included, since compareTo returns 0
	 * on equal dates. A missing date passes. With neither option selected, downloadable is left
	 * unchanged.
	 */
	public void checkForDate(DriveItem it) {
		try {
			LocalDate startDateCheck;
			if (mf.createdDateSelected) {
				if (it.createdDateTime != null) {
					// Keeps only the date part of the ISO date-time text. A parse failure is
					// caught below before downloadable is set to false, so the earlier value
					// stays.
					startDateCheck = LocalDate.parse(it.createdDateTime.toString(),
							DateTimeFormatter.ISO_DATE_TIME);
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

			} else if (mf.modifiedDateSelected) {
				if (it.lastModifiedDateTime != null) {
					startDateCheck = LocalDate.parse(it.lastModifiedDateTime.toString(),
							DateTimeFormatter.ISO_DATE_TIME);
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
	public void setSatatus(String message) {
	}
	/**
	 * Writes a one-cell file holding a Google folder id at path f. downloadAndUpload reads cell
	 * (0,0) back to find a folder's id or its parent's.
	 */
	public boolean createCSV(String f, String id) {
		CkCsv csv = new CkCsv();
		boolean success = csv.SetCell(0, 0, id);
		while (success != true) {
			success = csv.SetCell(0, 0, id);
		}
		success = csv.SaveFile(f);
		return success;
	}
	/**
	 * Deletes contents depth-first before the folder itself, since a directory must be empty for
	 * File.delete to succeed.
	 */
	static void deleteFolder(java.io.File file) {
		if (file.listFiles() != null) {
			for (java.io.File subFile : file.listFiles()) {
				if (subFile.isDirectory()) {
					deleteFolder(subFile);
				} else {
					subFile.delete();
				}
			}
		}
		file.delete();
	}
	/**
	 * Polls the hibernate flag every 100 ms. On resume, the source client is re-authenticated with
	 * the stored account path, or with WriteString.sourcePath when none is stored.
	 */
	static void forHIbernate() {
		MainFrame.logger.warning("Tool has paused.");
		while (MainFrame.hibernate) {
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
		// ON RESUME
		if (MainFrame.fSourceAccountPath != null) {
			MicrosoftApiTestOneDrive.fAccountPath = MainFrame.fSourceAccountPath;
			MicrosoftApiTestOneDrive.bl = false;
			MicrosoftApiTestOneDrive.reAuth();
		} else {
			MicrosoftApiTestOneDrive.fAccountPath = WriteString.sourcePath();
			MicrosoftApiTestOneDrive.bl = false;
			MicrosoftApiTestOneDrive.reAuth();
		}
	}
	
}
