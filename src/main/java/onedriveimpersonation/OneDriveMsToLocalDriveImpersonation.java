/*
 * Copies files from the source user's OneDrive into a local folder tree under the bean's temp
 * path, using Microsoft Graph one page at a time. download stores the frame, table model, filter
 * switches and local root, and run then lists the root's children, passing files to
 * downloadAndUpload and folders to getChildSource, which recurses so each subfolder is finished
 * before its next sibling. downloadAndUpload applies the skip-previous lookup, the zero-size and
 * demo-size rules and the extension and date filters, which report through the shared downloadable
 * field, then streams the file to disk and records its id. Source credentials are renewed whenever
 * more than 42 whole minutes have passed since MainFrame.starting_time, and the static migrated
 * and skipped totals feed column 3 of the table's last row.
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

import com.google.api.services.drive.Drive;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.http.GraphServiceException;
import com.microsoft.graph.models.DriveItem;
import com.microsoft.graph.requests.DriveItemCollectionPage;
import com.microsoft.graph.requests.GraphServiceClient;

import java.io.File;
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
import java.util.LinkedList;
import java.util.List;
import java.util.StringJoiner;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.io.FileUtils;

import database.SqlLite;

import testApi.MicrosoftApiTestOneDrive;
import testApi.MicrosoftOneDriveStreamTheFile;
import testApi.UploadLargeFileToOneDrive;

import writestring.WriteString;

/**
 * Walks the source user's OneDrive depth-first from the root and copies each file into a tree
 * under the bean's temp path that mirrors its folders. Every item that is copied is recorded in
 * SQLite by its id.
 */
public class OneDriveMsToLocalDriveImpersonation implements GoogleDriveDownloadAPI {


	private Bean b;
	MainFrame mf;
	String pathset;
	/**
	 * Set from the bean's temp path in download and stored in SQLite next to each copied item's
	 * id.
	 */
	String localSublocalPath;
	int currentRowValue;
	int downloadedFile = 0;
	private DefaultTableModel tableModelObj;
	ArrayList<String> allIds = new ArrayList<>();
	/**
	 * Shared verdict written by the demo check, checkForExtention and checkForDate, and read by
	 * downloadAndUpload to decide whether the current item is copied; it holds only the latest
	 * item's result.
	 */
	boolean downloadable = true;
	CustomTreeNode allNode;
	ArrayList<CustomTreeNodeOneDriveMS> nodeDetails;
	ArrayList<CustomTreeNode> downloadAgain = new ArrayList<>();
	Drive driveService;
	public static String destPath;
	/**
	 * Static count of IOException retries for the current file in downloadAndUpload; set back to 0
	 * after a successful copy or after the fifth retry.
	 */
	static int counter = 0;
	int p = 0;
	int setCount = 0;
	int popUp = 0;
	Logger logger;
	String destinationFolderName;
	int totlaFiles = 0;
	int uploadedFile = 0;
	boolean dateFilter;
	boolean extentionFilter;
	/**
	 * Counts items that pass the demo size check; reset at the start of download and of run.
	 */
	long fileCount=0;
	/**
	 * Static totals shared by every instance and shown as "Migrated(n) / Skipped(m)" in column 3
	 * of the last table row.
	 */
	public static int localSkippedFiles=0;
	public static int localMigratedFiles=0;
	
	/**
	 * Only stores its arguments; it must be called before run, which reads mf, tableModelObj and
	 * the filter flags set here, and parent must be a MainFrame or the cast throws.
	 */
	public void download(JFrame parent, DefaultTableModel tableModel, ArrayList<CustomTreeNodeOneDriveMS> nodeDetailsList,
			Bean bean, LinkedList<DownloadingFileDetails> details, Logger log, JTable table, String destFolderName,
			boolean dateFilterOn, boolean extentionFilterOn) {
		b = bean;
		dateFilter = dateFilterOn;
		extentionFilter = extentionFilterOn;
		
		nodeDetails = nodeDetailsList;
		mf = (MainFrame) parent;

		tableModelObj = tableModel;
		
		logger = log;
		
		destinationFolderName = destFolderName;

		localSublocalPath = b.getTempPath();
		
		// downloadAndUpload sets this back to false once it starts on a file.
		mf.localBackup = true;
		
		fileCount = 0;

		
	
		
	}

	public void run() {
	
		fileCount = 0;
		Date current_time = Calendar.getInstance().getTime();
		// Milliseconds are divided by 60,000 with integer division, so a gap of 42 minutes 59
		// seconds yields 42 and does not renew the token; 43 minutes does.
		long timeDifference = (current_time.getTime() - MainFrame.starting_time.getTime()) / (60 * 1000);
		if (timeDifference > 42) {
			MicrosoftApiTestOneDrive.ReAuthSource();
			MainFrame.starting_time = current_time;
		}
		
		// The loop walks pages of the root's children; the break at the end of each pass stops it
		// when there is no next page, before getNextPage().buildRequest() would be called on
		// nothing.
		for (DriveItemCollectionPage children = MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId)
				.drive().root().children().buildRequest().get(); children.getCurrentPage() != null; 
				children = children.getNextPage().buildRequest().get() ) {
			
			List<DriveItem> root = children.getCurrentPage();

			// The stop flag ends only this page's item loop; later pages are still fetched, but
			// their items are not processed.
			for (int i = 0; i < root.size() && !mf.impersonationMigrationStop; i++) {
				 DriveItem it = root.get(i);
				 // Items with a file facet are copied; everything else is treated as a folder and
				 // listed.
				 if (it.file != null) {
			    	 mf.lblNewLabel_20.setText("<html>Migrating <b>" + it.name);
						downloadAndUpload(it);
					
			     } else {
		
			    	 DriveItemCollectionPage dit = null;
		    	  
		    	  try {
					// Fetches only the first page of the folder's children; getChildSource pages
					// through the rest.
					dit = MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId)
							.drive().items(it.id).children().buildRequest().get();
					
				  } catch (GraphServiceException ex) {
					
					StringWriter sw = new StringWriter();
			        PrintWriter pw = new PrintWriter(sw);
			        ex.printStackTrace(pw);
			        MainFrame.logger.warning(sw.toString());

					// On a token error the source is authenticated again and the clock reset,
					// however much time has passed. If the single retry below also fails, the error
					// is logged and this folder is skipped.
					if (ex.getMessage().contains("InvalidAuthenticationToken")) {
						current_time = Calendar.getInstance().getTime();
						long timeDifference_diff = (current_time.getTime()
								- MainFrame.starting_time.getTime()) / (60 * 1000);
						if (timeDifference_diff > 42) {
							MicrosoftApiTestOneDrive.ReAuthSource();
							MainFrame.starting_time = current_time;
						} else {
							MicrosoftApiTestOneDrive.ReAuthSource();
							MainFrame.starting_time = current_time;
						}

					} 
					// One retry follows any GraphServiceException, not only token errors.
					try {
						dit = MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId)
								.drive().items(it.id).children().buildRequest().get();
					} catch (GraphServiceException retryEx) {
						sw = new StringWriter();
						pw = new PrintWriter(sw);
						retryEx.printStackTrace(pw);
						MainFrame.logger.warning(sw.toString());
					}

				  } catch (ClientException e) {
						// When the connection is lost, steps back one item so this folder is listed
						// again once it returns. dit stays null on this pass, so no recursion happens yet.
						// Check for Internet connection
						boolean b = CheckInternetConnection.check();
						// When the check reports a working connection, i is not stepped back and
						// dit stays null, so this folder is passed over.
						if (b == false) {
							i--;
						}
						// Polls every 3 seconds until the connection returns, showing the lost
						// state in column 4 of the last row.
						while (b == false) {
							try {
								logger.info("Connection lost. Waiting for reconnection...");
								tableModelObj.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>",
								tableModelObj.getRowCount() - 1, 4);
								Thread.sleep(3000);
							} catch (InterruptedException ie) {
								StringWriter sw = new StringWriter();
						        PrintWriter pw = new PrintWriter(sw);
						        ie.printStackTrace(pw);
						        logger.warning(sw.toString());
								
							}
							b = CheckInternetConnection.check();
						}
						tableModelObj.setValueAt("Migrating", tableModelObj.getRowCount() - 1, 4);
					}
				  
				  if (dit != null) {
					  getChildSource(dit, MicrosoftApiTestOneDrive.graphClientSourceValue);
		    	  }
			  }
		   } 

			// getNextPage returns null on the last page, so the loop has to stop here rather than
			// in its update step.
			if(children.getNextPage() == null) {
				break;
			}
			
		}

	}
	
	/**
	 * Processes each page of child in turn: files go to downloadAndUpload, folders are listed and
	 * recursed into immediately, which makes the walk depth-first and nests one call per folder
	 * level.
	 */
	public void getChildSource(DriveItemCollectionPage child, GraphServiceClient graphServiceClientValue) {
		
		for ( ; child.getCurrentPage() != null; 
				child = child.getNextPage().buildRequest().get() ) {
			
			try {
			  List<DriveItem> root = child.getCurrentPage();
			  
		      for (int i=0 ; i<root.size() && !mf.impersonationMigrationStop;i++) {
		    	 DriveItem it = root.get(i);
		    	 if (it.file != null) {
		    		 
		    	    mf.lblNewLabel_20.setText("<html>Migrating <b>" + it.name);
		    	    
		    		downloadAndUpload(it);
		    	 } else {
		    		 DriveItemCollectionPage dit = null;

		    		try {
		    		  // The listing and the recursion share one try, so a GraphServiceException
		    		  // from deeper levels that escapes their handlers also lands in the catch
		    		  // below and starts another listing of this folder.
		    		  dit = graphServiceClientValue.users(MicrosoftApiTestOneDrive.sourceId)
				  		.drive().items(it.id).children().buildRequest().get();
		    		  
		    		  if(dit!=null) {
					    getChildSource(dit, graphServiceClientValue);
		    		  }
		    		  
		    		} catch (GraphServiceException ex) {
		    			
		    			StringWriter sw = new StringWriter();
		    	        PrintWriter pw = new PrintWriter(sw);
		    	        ex.printStackTrace(pw);
		    	        MainFrame.logger.warning(sw.toString());
		    			
		    			// A token error always triggers re-authentication; both branches do the
		    			// same thing, the 42-minute test only decides nothing here.
		    			if (ex.getMessage().contains("InvalidAuthenticationToken")) {
		    				Date current_time = Calendar.getInstance().getTime();
		    				long timeDifference_diff = (current_time.getTime()
		    						- MainFrame.starting_time.getTime()) / (60 * 1000);
		    				if (timeDifference_diff > 42) {
		    					MicrosoftApiTestOneDrive.ReAuthSource();
		    					MainFrame.starting_time = current_time;
		    				} else {
		    					MicrosoftApiTestOneDrive.ReAuthSource();
		    					MainFrame.starting_time = current_time;
		    				}

		    			} 
		    			// This retry sits outside any inner try, so a second failure leaves this
		    			// catch and reaches the handlers of the page-level try, ending the item
		    			// loop for the rest of this page.
		    			dit = graphServiceClientValue.users(MicrosoftApiTestOneDrive.sourceId)
					  		.drive().items(it.id).children().buildRequest().get();
		    			
		    			if(dit!=null) {
						    getChildSource(dit, graphServiceClientValue);
			    		}
		    			
					  } 
		    	  
		    	 }
		    	 
		     } 
			} catch (ClientException ex) {
				
				StringWriter sw = new StringWriter();
		        PrintWriter pw = new PrintWriter(sw);
		        ex.printStackTrace(pw);
		        MainFrame.logger.warning(sw.toString());
				
				// If the connection is actually up, the error is only logged and the loop moves on
				// to the next page, leaving this page's remaining items unprocessed.
				boolean b = CheckInternetConnection.check();
				if (b == false) {
					while (b == false) {
						try {
							logger.info("Connection lost. Waiting for reconnection...");
							tableModelObj.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>",
							tableModelObj.getRowCount() - 1, 4);
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							sw = new StringWriter();
					        pw = new PrintWriter(sw);
					        e.printStackTrace(pw);
					        MainFrame.logger.warning(sw.toString());
						}
						b = CheckInternetConnection.check();
					}
					tableModelObj.setValueAt("Migrating", tableModelObj.getRowCount() - 1, 4);
					// After reconnecting, the same page is processed again from its first item,
					// and return stops this call from also advancing; items copied earlier on the
					// page are met again and rely on the skip-previous lookup to be passed over.
					getChildSource(child, graphServiceClientValue);
					return;
				} 
				
			} catch (Exception e) {
				StringWriter sw = new StringWriter();
		        PrintWriter pw = new PrintWriter(sw);
		        e.printStackTrace(pw);
		        logger.warning(sw.toString());
				
			}
			if(child.getNextPage() == null) {
				break;
			}
		}
	}
		
	
	 /**
	  * Handles one file in a fixed order: skip-previous lookup, zero-byte skip, token renewal,
	  * local path, demo size limit, filters, hibernate wait, streaming to disk, and finally the
	  * SQLite record for a successful copy.
	  */
	 public void downloadAndUpload(DriveItem driveItem) {

		if (MainFrame.skipPrevios) {

			try {

				String id = driveItem.id;
				// The table name is the source id with every "@" and "." removed plus
				// "_LocalDrive", so an id "a.b@c" gives "abc_LocalDrive".
				String tableName = MicrosoftApiTestOneDrive.sourceId.replaceAll("[@.]", "") + "_LocalDrive";

				boolean existSkip = SqlLite.findDriveDataUpdated(tableName, id);

				if (existSkip) {
					logger.info("File already migrated, skipping: " + driveItem.name + "  Size: " + driveItem.size);
					logger.info(
							"---------------------------------------------------------------------------------------------------------------------------");
					localSkippedFiles++;
					tableModelObj.setValueAt(
							"<html><font color=\"Green\">Skipped already Migrated </html></font>",
							tableModelObj.getRowCount() - 1, 4);
					tableModelObj.setValueAt("Migrated(" + localMigratedFiles + ") / Skipped(" + localSkippedFiles + ")",
							tableModelObj.getRowCount() - 1, 3);
					return;
				}

			} catch (SQLException e) {

				// A failed lookup is printed and the file is processed as if it had never been
				// migrated.
				e.printStackTrace();
			}
		}
		
		// A null size does not count as zero, so such items go on to the copy path.
		if (MainFrame.skip0Kb && driveItem.size != null && (driveItem.size==0)) {
			
				// Skip files with 0 KB size
				System.out.println("✅ File size is 0 KB, skipping: " + driveItem.name);
				tableModelObj.setValueAt(
						"<html><font color=\"Green\">Skipped 0 KB File</html></font>",
						tableModelObj.getRowCount() - 1, 4);
				logger.info("File size is 0 KB, skipping: " + driveItem.name);
				logger.info(
						"---------------------------------------------------------------------------------------------------------------------------");
				localSkippedFiles++;
				tableModelObj.setValueAt("Migrated(" + localMigratedFiles + ") / Skipped(" + localSkippedFiles + ")",
						tableModelObj.getRowCount() - 1, 3);
				return;

		}
				
		MainFrame.logger.warning(driveItem.name);
		boolean copied = false;
		Date current_time = Calendar.getInstance().getTime();
		long timeDifference = (current_time.getTime() - MainFrame.starting_time.getTime()) / (60 * 1000);
		if (timeDifference > 42) {
			MicrosoftApiTestOneDrive.ReAuthSource();
			MainFrame.starting_time = current_time;
		}
		try {
			
			mf.localBackup = false;

			mf.txtrUpload.setText("Getting file");

			int step = 1;	
			
			UploadLargeFileToOneDrive fst = new UploadLargeFileToOneDrive(mf);
			
			String nameOfFileModidfied = DateFormat.getRidOfIllegalFileNameCharacters(driveItem.name);
			
			long sizeOfItem;
			
			// With no reported size the item is treated as exactly 20 MB, which still passes the
			// demo limit of 20 MB or less.
			if(driveItem.size != null) {
				sizeOfItem = driveItem.size;
			} else {
				sizeOfItem = 20*1024*1024;
			}
			
			// A path of 13 or more characters loses its first 13, so "/drive/root:/A/B" becomes
			// "A/B" with platform separators; a shorter path gives null and the file lands
			// directly in the temp root.
			pathset = driveItem.parentReference.path.trim();

			pathset = pathset.replace("/", File.separator);
			if (pathset.length() > 12) {
				pathset = pathset.substring(13, pathset.length());
			} else {
				pathset = null;
			}

			try { 
				downloadable = true;

				// In demo mode only items up to 20 × 1024 × 1024 = 20,971,520 bytes are copied;
				// larger ones fall to the skipped branch further down.
				if (mf.demo) {
					logger.warning("Demo Version");
					if (sizeOfItem <= 20 * 1024 * 1024) {
						downloadable = true;
					} else {
						downloadable = false;
					}
				} 
				
				if (downloadable) {
					
					fileCount++;
					
					downloadable = true;
					
					boolean checkStatuOfSelectedOption = false;
					
					// With both filters on, the date check runs only if the extension passed,
					// because checkForDate overwrites downloadable and would otherwise undo an
					// extension rejection.
					if (dateFilter && extentionFilter) {

						checkForExtention(driveItem);

						if (downloadable) {
							checkForDate(driveItem);
						}

					}

					else if (dateFilter) {

						checkForDate(driveItem);

					}

					else if (extentionFilter) {

						checkStatuOfSelectedOption = true;
						checkForExtention(driveItem);

					}
					
					getSize(sizeOfItem);
					
					if (downloadable) {
						
						step++;

						String finalPath = null;
						String pathForBin = null;
						
						boolean offTheTrash = false;
						
						if (!offTheTrash) {
							// The null case comes from a short parent path, meaning the item sits
							// at the top of the tree.
							if (pathset == null) {
								finalPath = b.getTempPath();
							} else {

								pathset = MainFrame.getRidOfIllegalFileNameCharactersForFolders(pathset);
								finalPath = b.getTempPath().trim() + File.separator + pathset;
							}
						}
						
						// While the pause flag is set this thread waits in forHIbernate;
						// afterwards the source is authenticated again and the clock reset before
						// the download starts.
						if (MainFrame.hibernate) {
							MainFrame.logger.warning("Hibernate started.");
							forHIbernate();
							current_time = Calendar.getInstance().getTime();
							MicrosoftApiTestOneDrive.ReAuthSource();
							MainFrame.starting_time = current_time;
							MainFrame.logger.warning("Hibernate finished.");
						}
						
						// A null stream means nothing is written and copied stays false, so the
						// item is neither counted nor recorded and a later run with skip-previous
						// tries it again.
						InputStream ret = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(driveItem);
						
						if (ret != null) {

							File file = new File(finalPath + File.separator + nameOfFileModidfied);

		                    String parentPathOfFile = file.getParent();
		                
                            try {
                               if (!new File(parentPathOfFile).exists()) {
                                    new File(parentPathOfFile).mkdirs();
        						}
		                    } 
                            catch(Exception ex){
		                    	
		                    	StringTokenizer tokenOfPath = new StringTokenizer(pathset, File.separator);
		                        StringJoiner tokenJoiner = new StringJoiner(File.separator);
		                        while (tokenOfPath.hasMoreTokens()) {
		                            String tempString = tokenOfPath.nextToken();
		                            if (tempString.length() >= 80) {
		                                tempString = tempString.substring(0, 79);
		                                tokenJoiner.add(tempString);
		                            } 

		                        }
		                        
		                        finalPath = b.getTempPath().trim() + File.separator + tokenJoiner.toString();
		                        file = new File(finalPath + File.separator + nameOfFileModidfied);
		                        
		                        parentPathOfFile = file.getParent();
		                    }
							
							// The status cell is set before the copy, so it reads Migrating while
							// the stream is written to disk.
							try {
								tableModelObj.setValueAt("<html><font color=\"Green\">Migrating</html></font>",
										tableModelObj.getRowCount() - 1, 4);
								

									// Created the copy of contents from InputStream to the desired file
									FileUtils.copyInputStreamToFile(ret, file);
									copied = true;
									
									counter = 0;
								
									localMigratedFiles++;
									
									tableModelObj.setValueAt(
											"Migrated(" + localMigratedFiles + ") / Skipped(" + (localSkippedFiles) + ")",
											tableModelObj.getRowCount() - 1, 3);
								}  catch (IOException e) {
								
								// Up to five retries are made by re-entering this method after
								// renewing the token; whichever nested call succeeds writes the
								// record, while this call's copied stays false and it only logs
								// the first error after the retry returns.
								if (counter < 5) {

									long timeDifference1 = (current_time.getTime()
											- MainFrame.starting_time.getTime()) / (60 * 1000);
									if (timeDifference1 > 42) {

										MicrosoftApiTestOneDrive.ReAuthSource();
										MainFrame.starting_time = current_time;
									}
									
									MicrosoftApiTestOneDrive.ReAuthSource();
									counter++;
									
									downloadAndUpload(driveItem);

								} else {
									// After the fifth retry the shared counter is reset so the
									// next file gets its own five attempts.
									counter = 0;
								}
								
								StringWriter sw = new StringWriter();
						        PrintWriter pw = new PrintWriter(sw);
						        e.printStackTrace(pw);
						        MainFrame.logger.warning(sw.toString());
							 }
							
						}

					}

				}
				else {
                  
				   // Only the demo size check can clear downloadable before this point, so this
				   // branch always means an oversized file in demo mode.
				   tableModelObj.setValueAt("<html><font color=\"RED\">Skipped" + " " +" ( Size > 20 MB ) " + "</html></font>",
						tableModelObj.getRowCount() - 1, 4);	
					
					logger.info("File skipped due to demo " + " file is greater than 20 mb" + " : " +  driveItem.name + "  " + "Size" + " : " + getSize(sizeOfItem));
					logger.info("---------------------------------------------------------------------------------------------------------------------------");
					
					localSkippedFiles++;
					
					tableModelObj.setValueAt(
							"Migrated(" + localMigratedFiles + ") / Skipped(" + (localSkippedFiles) + ")",
							tableModelObj.getRowCount() - 1, 3);
				}
			} catch (Exception e) {
				
				StringWriter sw = new StringWriter();
		        PrintWriter pw = new PrintWriter(sw);
		        e.printStackTrace(pw);
		        logger.warning(sw.toString());
				
			} 

			

		} catch (Exception e) {

			StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
	        e.printStackTrace(pw);
	        logger.warning(sw.toString());
	
		}
		
		// Records only items copied in this call, so filtered items and failed copies are
		// tried again on a later run when skip-previous is on.
		try {

			String id = driveItem.id;
			String tableName = MicrosoftApiTestOneDrive.sourceId.replaceAll("[@.]", "") + "_LocalDrive";

			if (copied) {
				SqlLite.insertDriveDataUpdated(tableName, id, driveItem.name, localSublocalPath);
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}

			
	}
	
	@Override
	public void setSatatus(String message) {
		
	}


	public void downloadAndUpload(CustomTreeNode ctNode) {
		
	}

	/**
	 * Uses binary units: 1536 bytes gives 1.50 KB, while 1,572,864 bytes gives 1.50 MB. Sizes under 1024 are shown in bytes.
	 */
	public String getSize(long sz) {

		String convertSizeFormat = null;
		try {

			float size_kb = sz / 1024f;
			float size_mb = size_kb / 1024;
			float size_gb = size_mb / 1024;

			if (size_gb >= 1) {
				convertSizeFormat = String.format("%.2f", size_gb) + " " + "GB";
			} else if (size_mb >= 1) {
				convertSizeFormat = String.format("%.2f", size_mb) + " " + "MB";
			} else if (size_kb >= 1) {
				convertSizeFormat = String.format("%.2f", size_kb) + " " + "KB";
			} else {
				convertSizeFormat = sz + " " + "bytes";

			}

		} catch (Exception ex) {

			StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
	        ex.printStackTrace(pw);
	        logger.warning(sw.toString());

		}
		return convertSizeFormat;
	}
	
	/**
	 * Compares the name's last-dot suffix, dot included, against each entry of
	 * mf.finalNoOfExtention after lowercasing both, so entries need the leading dot to match.
	 */
	public void checkForExtention(DriveItem driveItem) {

		try {

			if (driveItem.name != null) {

				String tempname = driveItem.name;

				// The extension starts at the last dot, so "a.tar.gz" yields ".gz". A name
				// with no dot throws here, and the catch marks the item not downloadable. An empty
				// extension list leaves the earlier value unchanged.
				String st = tempname.substring(tempname.lastIndexOf("."), tempname.length()).toLowerCase();

				// Every non-matching entry sets false and a match sets true and breaks, so after
				// the loop the item is downloadable only if some entry matched.
				for (int i = 0; i < mf.finalNoOfExtention.size(); i++) {
					if (mf.finalNoOfExtention.get(i).toLowerCase().equals(st.trim())) {

						downloadable = true;
						break;
					} else {
						downloadable = false;
					}
				}
			}

			else {

				// Items without a name pass the extension filter.
				downloadable = true;
			}

		} catch (Exception ex) {

			StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
	        ex.printStackTrace(pw);
	        logger.warning(sw.toString());
	        
			downloadable = false;

		}

	}

	/**
	 * Uses the created date when createdDateSelected is set, otherwise the modified date when
	 * modifiedDateSelected is set; with neither set, downloadable keeps its earlier value.
	 */
	public void checkForDate(DriveItem driveItem) {
		
		
		try { 
			
			if(mf.createdDateSelected) {
				
				if(driveItem.createdDateTime != null) {
				
				   // The timestamp's ISO text is parsed and only its calendar date, in the
				   // timestamp's own offset, is kept for comparison.
				   LocalDate startDateCheck = LocalDate.parse(driveItem.createdDateTime.toString(), 
		                    DateTimeFormatter.ISO_DATE_TIME);
				
			       downloadable = false;
				   int checkfORDuplicate;
			
				   // Each entry is a start and end date, both inclusive: the item passes when
				   // start is on or before its date and end is on or after it, so a date equal to
				   // either bound passes; an empty list leaves it rejected.
				   for (int i=0; i<mf.datesForFilter.size(); i++) {
			    	 
					checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);
			 
			    	if (checkfORDuplicate <= 0) {
			    		checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
			    		if (checkfORDuplicate >= 0) {
		    				downloadable = true;
		    			     break;
		    			}
					 }
			       }
				
				} else {
				  // Items with no created timestamp pass the date filter.
				  downloadable = true;
				}
				
			  } else if(mf.modifiedDateSelected) {
				  
					  if(driveItem.lastModifiedDateTime != null) { 
						  
						  LocalDate startDateCheck = LocalDate.parse(driveItem.lastModifiedDateTime.toString(),
						  DateTimeFormatter.ISO_DATE_TIME);
			  
						  downloadable = false; int
				  	    checkfORDuplicate;
			  
			  
						  for (int i=0; i<mf.datesForFilter.size(); i++) {
			  
							   checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);
				  
							    if (checkfORDuplicate <= 0) { checkfORDuplicate =
						  mf.datesForFilter.get(i).get(1).compareTo(startDateCheck); if (checkfORDuplicate >= 0) {
						  // Same inclusive range test as the created-date branch, applied to the
						  // last modified date.
						  downloadable = true; break; } } }
			  
			      } else { downloadable = true; }
			
			}
		} catch (Exception ex) {
			
			StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
	        ex.printStackTrace(pw);
	        logger.warning(sw.toString());
			
		}
			
	}
	
    /**
     * Blocks the calling thread, polling the static pause flag every 100 milliseconds, then
     * authenticates the source and the destination again in that order.
     */
    static void forHIbernate() {
    	
    	MainFrame.logger.warning("Tool has paused.");
		
		while(MainFrame.hibernate) {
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
		// Each account is re-authenticated by pointing fAccountPath at its stored path and calling
		// reAuth; the saved frame path is used when present, otherwise the path from WriteString.
		if (MainFrame.fSourceAccountPath != null) {
			
			MicrosoftApiTestOneDrive.fAccountPath = MainFrame.fSourceAccountPath;
			
			MicrosoftApiTestOneDrive.bl = false;

			MicrosoftApiTestOneDrive.reAuth();
			
		} else {
			// if program is run for first time without login
			MicrosoftApiTestOneDrive.fAccountPath = WriteString.sourcePath();
			
			MicrosoftApiTestOneDrive.bl = false;

			MicrosoftApiTestOneDrive.reAuth();
		}
		
		// The destination is handled last, so fAccountPath is left pointing at the destination
		// account when this method returns.
		if (MainFrame.fDestinationAccountPath != null) {
			
			MicrosoftApiTestOneDrive.fAccountPath = MainFrame.fDestinationAccountPath;
			
			MicrosoftApiTestOneDrive.bl = false;

			MicrosoftApiTestOneDrive.reAuth();
		} else {
			// if program is run for first time without login
			MicrosoftApiTestOneDrive.fAccountPath = WriteString.destinationPath();
			MicrosoftApiTestOneDrive.bl = false;
			MicrosoftApiTestOneDrive.reAuth();
			
		}

	}

	
}
