/*
 * Copies every file of a source user's OneDrive into a destination OneDrive through Microsoft
 * Graph, rebuilding each file's folder path under a chosen destination folder. download stores the
 * frame, table model, logger, filter switches and destination name. run then records the source
 * drive's quota, lists the root's children across all pages and walks folders depth-first through
 * getChildSource. Each file goes to downloadAndUpload, which applies the optional extension and
 * date filters through the shared downloadable flag, streams the file from the source and hands
 * the stream to the uploader. Listing failures wait for the network to come back, and the
 * hibernate flag pauses between files and re-authenticates both accounts before going on.
 */
package cloud;

import branding.All_Data;

import com.google.api.services.drive.Drive;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.models.DriveItem;
import com.microsoft.graph.models.Quota;
import com.microsoft.graph.requests.DriveItemCollectionPage;
import com.microsoft.graph.requests.GraphServiceClient;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import testApi.MicrosoftApiTestOneDrive;
import testApi.MicrosoftOneDriveStreamTheFile;
import testApi.UploadLargeFileToOneDrive;

import writestring.WriteString;

/**
 * download must be called before run, because run and the per-file methods read the frame, table
 * model, logger and destination name that it stores.
 */
public class OneDriveDownloadToLocalDriveEndToEnd implements GoogleDriveDownloadAPI {
	private Bean b;
	MainFrame mf;
	String pathset;
	String localSublocalPath;
	int currentRowValue;// picks up the current row read in the table
	int downloadedFile = 0; // checks the no. of file has been goo downloaded.
	
	/**
	 * The last row of this model, in column 3, shows the running file count.
	 */
	private DefaultTableModel tableModelObj;
	ArrayList<String> allIds = new ArrayList<String>();
	/**
	 * Filter verdict for the current file. It is set to true before filtering, may be cleared by
	 * checkForExtention or checkForDate, and is read right after them.
	 */
	boolean downloadable = true;
	CustomTreeNode allNode;
	ArrayList<CustomTreeNodeOneDriveMS> nodeDetails;
	ArrayList<CustomTreeNode> downloadAgain = new ArrayList<CustomTreeNode>();
	Drive driveService;
	public static String destPath;
	int p = 0;
	int setCount = 0;
	/**
	 * Counts demo-mode files over 20 MiB that passed the filters; these files are counted but not
	 * transferred.
	 */
	int popUp = 0;
	Logger logger;
	String destinationFolderName;
	int totlaFiles = 0;
	/**
	 * Incremented once per file whose download stream was non-null, after the upload call returns.
	 */
	int uploadedFile = 0;

	boolean dateFilter;
	boolean extentionFilter;
	
	/**
	 * Counts every file handed to downloadAndUpload, whether or not it is filtered out; both
	 * download and run reset it to zero.
	 */
	long fileCount = 0;
	/**
	 * Only stores state for the later run; nothing is fetched here.
	 */
	public void download(JFrame parent, DefaultTableModel tableModel, ArrayList<CustomTreeNodeOneDriveMS> nodeDetails,
			Bean b, LinkedList<DownloadingFileDetails> details, Logger logger, JTable table,
			String destinationFolderName ,boolean dateFilter , boolean extentionFilter) {
		this.b = b;
		this.dateFilter = dateFilter;
		this.extentionFilter=extentionFilter;
		this.nodeDetails = nodeDetails;
		// parent must be a MainFrame, or this cast throws ClassCastException.
		mf = (MainFrame) parent;
		tableModelObj = tableModel;
		this.logger = logger;
		this.destinationFolderName = destinationFolderName;
		localSublocalPath = b.getTempPath();
		// This stays true until the first file reaches downloadAndUpload, which sets it to false.
		mf.localBackup = true;
		fileCount = 0;
	}


	/**
	 * Walks the whole source drive from its root and transfers files in listing order, checking
	 * the stop flag between items.
	 */
	public void run() {
		
		fileCount = 0;
		// This request sits outside any try, so a failure here ends run before any listing starts.
		com.microsoft.graph.models.Drive driveInfo = MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId)
		.drive().buildRequest().get();
		/*************************************************************/
		/**********************Space used in OneDrive*****************/
		/*************************************************************/
		Quota quota = driveInfo.quota;
		// A drive without quota data throws a NullPointerException in this block; it is only
		// logged, and the migration goes on.
		try{
		ShowFilesPropertiesOneDrive.idName = MicrosoftApiTestOneDrive.userMail;
		ShowFilesPropertiesOneDrive.reaminingSize = quota.remaining;
		ShowFilesPropertiesOneDrive.totalsize = quota.total;
		ShowFilesPropertiesOneDrive.usedSize = quota.used;
		ShowFilesPropertiesOneDrive.stateValue = quota.state;
		}catch(Exception ex){
			MainFrame.logger.warning(ex.getMessage());
		}
		
		DriveItemCollectionPage children = MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId)
		.drive().root()
		.children()
		.buildRequest()
		.get();
		List<DriveItem> root=new ArrayList<DriveItem>(children.getCurrentPage());
		// Graph returns children in pages; following getNextPage until it returns null collects
		// all of them.
		while(children.getNextPage()!=null){
			children=children.getNextPage().buildRequest().get();
			root.addAll(children.getCurrentPage());
		}
		// All pages of root children are gathered before any item is visited. The stop flag is
		// checked before each item, so a stop takes effect between files, never mid-transfer.
		for(int i=0;i < root.size() && !mf.impersonationMigrationStop;i++){
			DriveItem it=root.get(i);
			// Items with a file facet are transferred; any other item, such as a folder, is listed
			// and walked.
			if (it.file != null) {
				mf.lblNewLabel_20.setText("<html>Migrating <b>" + it.name);
				downloadAndUpload(it);

			} else {
				DriveItemCollectionPage dit=null;
				try{
					dit = MicrosoftApiTestOneDrive.graphClientSourceValue.users(MicrosoftApiTestOneDrive.sourceId)
							.drive().items(it.id)
							.children()
							.buildRequest()
							.get();
				}catch(ClientException e){
					// retry this item once a lost connection is back; otherwise it is skipped
					boolean b = CheckInternetConnection.check();
					if(!b){
						// Stepping back one index lets the loop's increment land on the same item
						// again after the wait.
						i--;
						JOptionPane.showMessageDialog(null, "Please check your Internet Connection", All_Data.messageboxtitle,JOptionPane.ERROR_MESSAGE,new ImageIcon(MainFrame.class.getResource("/information.png")));
					}
					// Blocks run until the check passes, polling every 3 seconds; an interrupt is
					// only logged and polling continues.
					while(!b){
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e1) {
							StringWriter sw = new StringWriter();
							PrintWriter pw = new PrintWriter(sw);
							e1.printStackTrace(pw);
							logger.warning(sw.toString());
						}
						b = CheckInternetConnection.check(); 
					}
				}
				// dit stays null when the listing failed, so the item is either skipped or,
				// through the decremented index, retried.
				if(dit!=null){
					getChildSource(dit, MicrosoftApiTestOneDrive.graphClientSourceValue);
				}
			}
		}
	}


	/**
	 * Lists one folder's children across all pages, transfers its files and recurses into its
	 * subfolders, so deep trees add one nested call per level.
	 */
	public void getChildSource(DriveItemCollectionPage child,GraphServiceClient graphServiceClientValue){
		try {
			List<DriveItem> root=new ArrayList<DriveItem>(child.getCurrentPage());
			DriveItemCollectionPage page=child;
			while(page.getNextPage()!=null){
				page=page.getNextPage().buildRequest().get();
				root.addAll(page.getCurrentPage());
			}
			for(int i=0; i < root.size() && !mf.impersonationMigrationStop;i++){
				DriveItem it=root.get(i);
				if (it.file != null) {
					mf.lblNewLabel_20.setText("<html>Migrating <b>" + it.name);
					downloadAndUpload(it);
				} else {
					DriveItemCollectionPage dit = null;
					try{
						dit = graphServiceClientValue.users(MicrosoftApiTestOneDrive.sourceId)
								.drive().items(it.id)
								.children()
								.buildRequest()
								.get();
					}catch(ClientException e){
						// retry this folder once a lost connection is back; otherwise it is skipped
						if(!CheckInternetConnection.check()){
							i--;
							JOptionPane.showMessageDialog(null, "Please check your Internet Connection", All_Data.messageboxtitle,JOptionPane.ERROR_MESSAGE,new ImageIcon(MainFrame.class.getResource("/information.png")));
							// Unlike run, this wait calls the check directly each time and does
							// not keep the result.
							while(!CheckInternetConnection.check()){
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e1) {
									logger.warning(e1.toString());
								}
							}
						}
					}
					if(dit!=null){
						getChildSource(dit, graphServiceClientValue);
					}
				}
			}
		} catch (ClientException e) {
			boolean b = CheckInternetConnection.check();
			boolean lost = !b;
			if(!b){
				JOptionPane.showMessageDialog(null, "Please check your Internet Connection", All_Data.messageboxtitle,JOptionPane.ERROR_MESSAGE,new ImageIcon(MainFrame.class.getResource("/information.png")));              
			}
			
			while(!b){
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e1.printStackTrace(pw);
					logger.warning(sw.toString());
				}
				b = CheckInternetConnection.check(); 
			}
			// Only listing the folder's pages reaches here, before any of its items is transferred;
			// the listing is rerun once a lost connection is back.
			if(lost){
				getChildSource(child, graphServiceClientValue);
			}
		}catch(Exception e){
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logger.warning(sw.toString());
		}

	}
	//Download file >> Upload file
	public void downloadAndUpload(DriveItem driveItem){
		// The count is taken before filtering, so the table shows files later skipped as well.
		fileCount++;
		tableModelObj.setValueAt(fileCount, tableModelObj.getRowCount() - 1, 3);
		
		try{
			mf.localBackup = false;
			mf.txtrUpload.setText("Getting file");
			
			int stepCount = 1;//starts the counter for the progress bar
			
			UploadLargeFileToOneDrive uploadFile = new UploadLargeFileToOneDrive(mf);
			DateFormat.getRidOfIllegalFileNameCharacters(driveItem.name);
			long sizeOfItem;
			// Items without a reported size are treated as exactly 20 MiB, which keeps them inside
			// the demo mode's transferable range.
			if (driveItem.size != null) {
				sizeOfItem = driveItem.size;
			} else {
				sizeOfItem = 20 * 1024 * 1024;
			}
			// A missing parent path throws here; the outer catch logs it and the file is skipped.
			pathset = driveItem.parentReference.path.trim();
			pathset = pathset.replace("/", File.separator);
			// The first 12 characters are the drive-root prefix and the 13th is the separator
			// after it. For example, "/drive/root:/Docs/Work" becomes "Docs/Work" (with the
			// platform separator), while a 12-character "/drive/root:" gives null.
			if (pathset.length() > 12) {// /drive/root:/
				pathset = pathset.substring(13, pathset.length());
			} else {
				pathset = null;
			}
			
			try {
				//demo
				if (mf.demo) {
					logger.warning("Demo Version");
					if (sizeOfItem <= 20 * 1024 * 1024) {
						downloadable = true;
						boolean checkStatuOfSelectedOption = false;// checks for
																	// OR/Ex
						/* Filters for extention and creation / modify dates */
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

						getSize(sizeOfItem);// get the size of the file to be
											// downloaded.

						if (downloadable) {
							stepCount++;

							String finalPath = null;
							boolean offTheTrash = false;
							String pathForBin = null;

							// Turn Off Trash bin
							if (!offTheTrash) {
								// A null pathset means the file sat in the drive root, so it lands
								// directly in the destination folder.
								if (pathset == null) {
									finalPath = this.destinationFolderName.trim();
								} else {
									finalPath = this.destinationFolderName.trim().trim() + File.separator + pathset;
								}
							}
							// The check comes just before the download, so a pause takes effect
							// between files and both sessions are re-authenticated before the next
							// stream is opened.
							if(MainFrame.hibernate){
								MainFrame.logger.warning("Hibernate started.");
								forHIbernate();
								MainFrame.logger.warning("Hibernate finished.");
							}
							InputStream ret = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(driveItem);
							// Upload the file.
							if (ret != null) {
								uploadFile.uploadToOneDriveNew(mf, MicrosoftApiTestOneDrive.graphClientDestinationValue, finalPath, logger,
										ret, driveItem, tableModelObj);
								this.uploadedFile++;
							}
						}
					} else {// for big files

						boolean checkStatuOfSelectedOption = false;// checks for
																	// OR/Ex
						/* Filters for extention and creation / modify dates */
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

						// Files over 20 MiB are never transferred in demo mode; those that pass
						// the filters only raise popUp.
						if (downloadable) {
							popUp++;
							stepCount++;
						}
						// skipped if more than 20MB
					}
				}else{
					// The full version has no size limit; every file that passes the filters is
					// streamed.
					downloadable = true;
					/************************** filter start here *************************/
					boolean checkStatuOfSelectedOption = false;// checks for
																// OR/Ex
					/* Filters for extention and creation / modify dates */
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

					/************************** filter end here *********************/
					
					if (downloadable) {
						stepCount++;
						String finalPath = null;
						boolean offTheTrash = false;
						String pathForBin = null;
						// Turn Off Trash bin
						if (!offTheTrash) {
							if (pathset == null) {
								finalPath = destinationFolderName.trim();
							} else {
								finalPath = destinationFolderName.trim() + File.separator + pathset;
							}
						}
						boolean breakLoop = false;
						boolean repeated = false;
						if(MainFrame.hibernate){
							MainFrame.logger.warning("Hibernate started.");
							forHIbernate();
							MainFrame.logger.warning("Hibernate finished.");
						}
						InputStream ret = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(driveItem);
						// Upload the file.
						if (ret != null) {
							uploadFile.uploadToOneDriveNew(mf, MicrosoftApiTestOneDrive.graphClientDestinationValue, finalPath, logger, ret,
									driveItem, tableModelObj);
							getSize(sizeOfItem);
							this.uploadedFile++;
						}
					}
				}
				
			} catch(Exception ex){
				// Failures in filtering, download or upload are logged here, and the walk moves on
				// to the next item.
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
	}
  
	
	//inactive method
	public void downloadAndUpload(CustomTreeNode ctNode) {
	
	}

	//this method returns the size of the file
	public String getSize(long sz) {
		String convertSizeFormat = null;
		try {
			// For example, 1536 bytes gives "1.50 KB", and 1023 bytes gives "1023 bytes".
			float size_kb = sz / (float) 1024;
			float size_mb = size_kb / (float) 1024;
			float size_gb = size_mb / (float) 1024;

			// Units step by 1024, and the largest unit whose value is at least 1 is used: 5242880
			// bytes gives "5.00 MB".
			if (size_gb >= 1) {
				// String.format uses the default locale, so the decimal separator may be a comma.
				convertSizeFormat = String.format("%.2f", size_gb) + " GB";
			} else if (size_mb >= 1) {
				convertSizeFormat = String.format("%.2f", size_mb) + " MB";
			} else if (size_kb >= 1) {
				convertSizeFormat = String.format("%.2f", size_kb) + " KB";
			} else {
				convertSizeFormat = sz + " bytes";
			}
			return convertSizeFormat;
		} catch (Exception ex) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
			return convertSizeFormat;
		}
	}
	
	
	//this method sets the file extention(TRUE or FALSE)
	public void checkForExtention(DriveItem driveItem) {
		String tempname;
		try {
			// An item without a name passes this filter.
			if (driveItem.name != null) {
				tempname = driveItem.name;
				// The extension runs from the last dot, so "a.tar.gz" yields ".gz". A name
				// without a dot throws here, and the catch marks the file as not downloadable.
				String st = tempname.substring(tempname.lastIndexOf("."), tempname.length()).toLowerCase();
				// List entries must include the leading dot to match. Case is ignored on both
				// sides, but only the extracted extension is trimmed. An empty list leaves the
				// flag as it was.
				for(int i=0;i<mf.finalNoOfExtention.size();i++){
					if(mf.finalNoOfExtention.get(i).toLowerCase().equals(st.trim())){
						downloadable = true;
						return;
					}else{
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
			downloadable = false;
		}

	}

	//this method sets the file Date(TRUE or FALSE)(between the given date range in the tab)
	public void checkForDate(DriveItem driveItem) {
		try {
			// The created date takes precedence when both date options are selected; when neither
			// is selected, the flag is left as it was.
			if (mf.createdDateSelected) {

				LocalDate startDateCheck;
				// An item without a creation time passes.
				if (driveItem.createdDateTime != null) {
					
					// ISO_DATE_TIME parses the timestamp text and keeps its calendar date in the
					// offset it carries, without converting it to local time.
					startDateCheck = LocalDate.parse(driveItem.createdDateTime.toString(),DateTimeFormatter.ISO_DATE_TIME);
					// Starting from false means a file passes only if some range contains it, so
					// an empty range list rejects every dated file.
					downloadable = false;

					for (int i = 0; i < mf.datesForFilter.size(); i++) {
						// Index 0 of each entry is the range start and index 1 the end, both
						// inclusive, so a file dated on either endpoint passes.
						int checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);

						if (checkfORDuplicate <= 0) {
							checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
							if (checkfORDuplicate >= 0) {

								downloadable = true;
								return;
							}
						}
					}
				} else { downloadable = true;return;}
			} else if (mf.modifiedDateSelected) {
				LocalDate startDateCheck;
				// An item without a modification time passes.
				if (driveItem.lastModifiedDateTime!= null) {					
					startDateCheck = LocalDate.parse(driveItem.lastModifiedDateTime.toString(),DateTimeFormatter.ISO_DATE_TIME);
					downloadable = false;

					for (int i = 0; i < mf.datesForFilter.size(); i++) {
						int checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);

						if (checkfORDuplicate <= 0) {
							checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
							if (checkfORDuplicate >= 0) {

								downloadable = true;
								return;
							}
						}
					}
				} else { downloadable = true;return;}
			}

		} catch (Exception ex) {
			// A parse failure happens before the flag is reset, so it is logged and the flag keeps
			// its earlier value.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}
	}

	//inactive method
	@Override
	public void setSatatus(String message) {
		
	}
	
	
	//this method triggers the pause function(Pause temporary the transfer)
	static void forHIbernate() {
		MainFrame.logger.warning("Tool has paused.");
		// Polls the static flag every 100 ms, blocking the calling walk until the flag is cleared.
		while (true) {
			if (!MainFrame.hibernate) {
				break;
			}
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

		// Resuming re-authenticates the source and then the destination. fAccountPath is shared,
		// so each path is set right before its own reAuth call.
		MicrosoftApiTestOneDrive.itsSource = false;
		// A path held by MainFrame is used first; otherwise WriteString supplies the path for that
		// side.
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
