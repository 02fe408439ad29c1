/*
 * Copies single Google Drive files into OneDrive: each file is streamed out of Drive and uploaded
 * under a destination folder after demo-size, extension and date checks. download must be called
 * first, because it stores the main frame, table model, logger, filter flags and folder name that
 * downloadAndUpload reads for each file. Filter results pass between methods through the shared
 * downloadable field, which checkForExtention and checkForDate overwrite. On long runs the
 * destination and source re-authentication routines are called after more than 42 minutes, and a
 * hibernate flag pauses work until it is cleared.
 */
package googleimpersonation;

import cloud.Bean;
import cloud.CustomTreeNode;
import cloud.DateFormat;
import cloud.GoogleDriveDownloadAPI;
import cloud.GoogleDriveSource;
import cloud.MainFrame;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import testApi.MicrosoftApiTestOneDrive;
import testApi.UploadLargeFileToOneDrive;

import writestring.WriteString;

public class OneDriveMsUploadFromGoogleDrive  implements GoogleDriveDownloadAPI {

	private Bean b;
	MainFrame mf;
	String localSublocalPath;
	int currentRowValue;
	int downloadedFile = 0;
	private DefaultTableModel tableModelObj;
	ArrayList<String> allIds = new ArrayList<String>();
	boolean downloadable = true;
	ArrayList<CustomTreeNode> downloadAgain = new ArrayList<CustomTreeNode>();
	Drive driveService;
	public static String destPath;
	int p = 0;
	int setCount = 0;
	int popUp = 0;
	Logger logger;
	String destinationFolderName;
	int totlaFiles = 0;
	int uploadedFile = 0;
	boolean dateFilter;
	boolean extentionFilter;
	long fileCount = 0;

	/**
	 * Stores the context for the run and resets fileCount to zero; it transfers nothing itself.
	 */
	public void download(JFrame parent, DefaultTableModel tableModel, Bean bean, Logger log, JTable table,
			String folderNameEntered, boolean dateFilterSelected, boolean extentionFilterSelected) {

		b = bean;
		dateFilter = dateFilterSelected;
		extentionFilter = extentionFilterSelected;
		mf = (MainFrame) parent;
		tableModelObj = tableModel;
		logger = log;
		destinationFolderName = folderNameEntered;
		localSublocalPath = b.getTempPath();
		mf.localBackup = true;
		fileCount=0;

	}

	@Override
	public void setSatatus(String message) {

	}

	public void downloadAndUpload(File file, String pathset, String type, boolean root,
			String sourceId) {
		Date current_time = Calendar.getInstance().getTime();
		// Elapsed milliseconds divided by 60000 give whole minutes, so re-authentication starts at
		// 43 minutes. At 42 min 59 s the result is 42 and the call is skipped; at 43 min,
		// 2,580,000 / 60,000 = 43.
		if ((current_time.getTime() - MainFrame.starting_time_Destination.getTime()) / (60 * 1000) > 42) {
			MicrosoftApiTestOneDrive.ReAuthDestination();
			MainFrame.starting_time_Destination = current_time;
		}
		MainFrame.logger.warning("File Name : " + file.getName());
		// Counted before any filter runs, so column 3 of the table's last row shows files visited,
		// including ones later skipped.
		fileCount++;
		tableModelObj.setValueAt(fileCount, tableModelObj.getRowCount() - 1, 3);
	try {
		mf.localBackup = false;
		
     	int step=1;
		InputStream ret;
		UploadLargeFileToOneDrive uploadFile = new UploadLargeFileToOneDrive(mf);
		String CleanString = DateFormat.getRidOfIllegalFileNameCharacters(file.getName());
		long sizeOfItem = 0;
		
		// A null size is treated as 20 × 1024 × 1024 = 20,971,520 bytes.
		if(file.getSize() != null )
		{
			sizeOfItem = file.getSize();
		}else
		{
			sizeOfItem = (long) (20 * 1024 * 1024);//20 MB
		}
		
		try {
			downloadable =true;
			/*
			 ************Starts the check for filter************
			 */
			if (mf.demo) {
				logger.warning("Demo Version");
				// The demo limit is inclusive: a file of exactly 20,971,520 bytes, or one with an
				// unknown size, passes, while one byte more is skipped.
				if (sizeOfItem <= 20971520) {
					downloadable = true;
				} else {
					downloadable = false;
				}
			}
			
			if (downloadable) {
				
					downloadable = true;
					/*
					 * Check for filter starts
					 */
					boolean checkStatuOfSelectedOption = false;
					// With both filters on, the date check runs only if the extension check
					// passed, so a file must satisfy both. With neither on, downloadable keeps the
					// value set by the demo check.
					if (dateFilter == true && extentionFilter == true) {
						checkForExtention(file, type);
						if (downloadable == true) {
							checkForDate(file);
						}
					} else if (dateFilter == true) {
						checkForDate(file);
					} else if (extentionFilter == true) {
						checkStatuOfSelectedOption = true;
						checkForExtention(file, type);
					} else {
					}
			


				if (downloadable) {
					step=step+1;
	                String finalPath = null;
	            	String pathForBin = null;
					boolean offTheTrash = false;
					
					if (!offTheTrash) {
						// Example: folder " Backup " with pathset "Docs" gives "Backup" +
						// File.separator + "Docs". A null pathset puts the file straight into the
						// trimmed folder.
						if (pathset == null) {
							finalPath = destinationFolderName.trim();
						} else {
							finalPath = destinationFolderName.trim() + java.io.File.separator + pathset;
						}

					}
								

						// forHIbernate blocks while paused. Afterwards both sessions are checked
						// against their own start times, because the pause may have outlasted the
						// 42-minute window.
						if (MainFrame.hibernate) {
							MainFrame.logger.warning("Hibernate started.");
							forHIbernate();
							MainFrame.logger.warning("Hibernate finished.");
							Date current_time1 = Calendar.getInstance().getTime();
							if ((current_time1.getTime() - MainFrame.starting_time_Destination.getTime())
									/ (60 * 1000) > 42) {
								MicrosoftApiTestOneDrive.ReAuthDestination();
								MainFrame.starting_time_Destination =current_time1;
							}
							if ((current_time1.getTime() - MainFrame.starting_time.getTime()) / (60 * 1000) > 42) {
								GoogleDriveSource.createThisUserDriveObj(mf.credValuesSource, sourceId);
								MainFrame.starting_time = current_time1;
							}
						}
						 // A null stream means nothing is uploaded and uploadedFile is not
						 // incremented.
						 ret = GoogleDriveToOneDrive.driveDatat(file, pathset, mf, type, sourceId);
						if(ret !=null) {
						uploadFile.uploadToOneDriveNewGoogle(MicrosoftApiTestOneDrive.graphClientDestinationValue, finalPath, logger,
								ret, file, type);
						uploadedFile++;
						}
					
	
				}
			}	
		}catch(Exception ex) {

		// Any failure is logged as a full stack trace and the method returns normally, skipping
		// this file.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
    	 logger.warning(sw.toString());
		}}catch(Exception ex) {

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
	    	 logger.warning(sw.toString());
		}}

	public String getSize(long sz) {
		String convertSizeFormat = null;
	try {
		// The byte count is divided as a float, so the fraction is kept. For example,
		// 1536 bytes shows as "1.50 KB".
		float size_kb = sz / 1024f;
		float size_mb = size_kb / 1024;
		float size_gb = size_mb / 1024;
		// Picks the largest unit that is at least 1. For example, 1,610,612,736 bytes prints "1.50
		// GB", while 1023 bytes falls through to "1023 bytes".
		if (size_gb >= 1) {
			convertSizeFormat = String.format("%.2f", size_gb) + " GB";
		} else if (size_mb >= 1) {
			convertSizeFormat = String.format("%.2f", size_mb) + " MB";
		} else if (size_kb >= 1) {
			convertSizeFormat = String.format("%.2f", size_kb) + " KB";
		} else {
			convertSizeFormat = sz + " bytes";
		}
		return convertSizeFormat;
	}catch(Exception ex) {

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
    	 logger.warning(sw.toString());
	}
	return convertSizeFormat;
	}
	/**
	 * Leaves downloadable true only if some entry in mf.finalNoOfExtention matches: each mismatch
	 * sets it false until a match breaks the loop. An empty list leaves the value unchanged.
	 */
	public void checkForExtention(File file,String MimeType) {
		
	try {
		
		
		// With an extension, "pdf" is compared as ".pdf" against the lowercased entries. Without
		// one, the lowercased, trimmed MIME type passed in is compared against the entries
		// directly.
		if (file.getFileExtension() != null) {
			String st = file.getFileExtension().toLowerCase();
			for (int i = 0; i < mf.finalNoOfExtention.size(); i++) {
				if (mf.finalNoOfExtention.get(i).toLowerCase().equals("." + st.trim())) {
					downloadable = true;
					break;
				} else {
					downloadable = false;
				}
			}
		} else {
			String st = MimeType.toLowerCase();
			for (int i = 0; i < mf.finalNoOfExtention.size(); i++) {
				if (mf.finalNoOfExtention.get(i).toLowerCase().equals(st.trim())) {
					downloadable = true;
					break;
				} else {
					downloadable = false;
				}
			}
		
}}catch(Exception ex) {

	StringWriter sw = new StringWriter();
	PrintWriter pw = new PrintWriter(sw);
	ex.printStackTrace(pw);
	logger.warning(sw.toString());
}}
	/**
	 * Uses the created date when that option is selected, otherwise the modified date; with
	 * neither selected, downloadable is left unchanged. A file with no timestamp passes.
	 */
	public void checkForDate(File itemSelected) {
	try {
			if (mf.createdDateSelected) {
				if(itemSelected.getCreatedTime() !=null) {
				// The RFC 3339 timestamp is cut to its date part, so "2020-06-15T10:00:00.000Z"
				// becomes 2020-06-15 and the time and offset are ignored.
				LocalDate startDateCheck = LocalDate.parse(itemSelected.getCreatedTime().toString(), DateTimeFormatter.ISO_DATE_TIME);
				downloadable = false;
				int checkfORDuplicate;
				// Each entry is a [start, end] pair with both ends inclusive. 2020-06-15 passes
				// the range 2020-01-01 to 2020-12-31 because start ≤ date and end ≥ date, and one
				// matching range is enough.
				for (int i = 0; i < mf.datesForFilter.size(); i++) {
					checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);
					if(checkfORDuplicate<=0) {
						checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
						if(checkfORDuplicate>=0) {
							downloadable = true;
							break;
						}
					}
				}
			}else {
				downloadable=true;
			}
			} else if (mf.modifiedDateSelected) {
				if(itemSelected.getModifiedTime() !=null) {
				LocalDate startDateCheck = LocalDate.parse(itemSelected.getModifiedTime().toString(), DateTimeFormatter.ISO_DATE_TIME);
				downloadable = false;
				int checkfORDuplicate;
				for (int i = 0; i < mf.datesForFilter.size(); i++) {
					checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);
					if(checkfORDuplicate<=0) {
						checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
						if(checkfORDuplicate>=0) {
							downloadable = true;
							break;
						}
					}
				}}else {
					downloadable=true;
				}
				
			}}catch(Exception ex) {

				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				logger.warning(sw.toString());
			}}


	/**
	 * Polls the shared hibernate flag every 100 ms, blocking the calling thread until it is
	 * cleared. An interrupt is logged and polling continues.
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
		// After resuming, the source account and then the destination account are
		// re-authenticated. Each uses the path stored on MainFrame, or the path from WriteString
		// when that is null, and fAccountPath is set just before each reAuth call.
		MicrosoftApiTestOneDrive.itsSource=false;
		if(MainFrame.fSourceAccountPath!=null) {
		MicrosoftApiTestOneDrive.fAccountPath = MainFrame.fSourceAccountPath;
		MicrosoftApiTestOneDrive.bl = false;
		MicrosoftApiTestOneDrive.reAuth();
		}else {
			MicrosoftApiTestOneDrive.fAccountPath=WriteString.sourcePath();
			MicrosoftApiTestOneDrive.bl = false;
			MicrosoftApiTestOneDrive.reAuth();
		}
		
		if(MainFrame.fDestinationAccountPath!=null) {
			MicrosoftApiTestOneDrive.fAccountPath = MainFrame.fDestinationAccountPath;
			MicrosoftApiTestOneDrive.bl = false;
			MicrosoftApiTestOneDrive.reAuth();
		}else {
			MicrosoftApiTestOneDrive.fAccountPath=WriteString.destinationPath();
			MicrosoftApiTestOneDrive.bl = false;
			MicrosoftApiTestOneDrive.reAuth();
		}
		
	}

	}
