/*
 * Runs a background thread that takes a list of Google Drive entries, fetches each file's content
 * and hands it to an uploader for a destination folder, tracking every processed file as a row of
 * a Swing table. download must be called first: it stores the list, filter flags, destination path
 * and UI references in fields, and starting the thread then calls run. run walks nodeDetails in
 * order, skips folders, applies the optional extension and date filters, adds a table row, builds
 * a unique local path, fetches the content through GoogleDrive.driveDatat and passes the returned
 * stream to UploadLargeFileToOneDrive.uploadToOneDrive. The filter methods share their result
 * through the downloadable field, and setSatatus and the error handler write to the row held in
 * currentRowValue. downloadAndUpload handles Google Docs, Sheets and Slides entries through
 * separate downloaders and updates the same table and counters.
 */
package cloud;

import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import testApi.MicrosoftApiTestOneDrive;
import testApi.UploadLargeFileToOneDrive;

/**
 * All per-run state lives in instance fields, so each instance serves one run: the counters and
 * the table rows are not reset between runs.
 */
public class GoogleDriveDownloadToOneDriveMS extends Thread implements GoogleDriveDownloadAPI
{

	private Bean b;
	/**
	 * Set in download by casting its parent argument, so that argument must be a MainFrame or the
	 * cast throws ClassCastException.
	 */
	MainFrame mf;
	String localSublocalPath;
	/**
	 * Table row of the file now in progress, or -1 before its row is found. setSatatus and the
	 * per-file exception handler write to this row, so run resets it at the start of every file.
	 */
	int currentRowValue;
	int downloadedFile = 0;
	/**
	 * Status table with four columns: 0 is the running row number, 1 the cleaned file name, 2 the
	 * status text (HTML for coloured states) and 3 the size text. Rows are matched by the name in
	 * column 1.
	 */
	private JTable table_3;
	ArrayList<String> allIds = new ArrayList<String>();
	/**
	 * Result of the last filter check. run sets it to true before filtering each file, and
	 * checkForExtention and checkForDate may then set it to false; a file is listed and fetched
	 * only while it stays true.
	 */
	boolean downloadable = true;
	CustomTreeNode allNode;
	/**
	 * Entries to copy, processed in list order; folders in it get no table row.
	 */
	ArrayList<CustomTreeNodeGoogle> nodeDetails;
   ArrayList<CustomTreeNode> downloadAgain = new ArrayList<CustomTreeNode>();
	/**
	 * Handed unchanged to GoogleDrive.driveDatat for every fetch; nothing shown in this class
	 * assigns it.
	 */
	Drive driveService;
	/**
	 * Static fallback for the destination link when the destination node has no driveItem.
	 */
	public static String destPath;
	int p = 0;
	int setCount = 0;
	int popUp = 0;
	Logger logger;
	String destinationFolderName;
	int totlaFiles = 0;
	/**
	 * Number of files whose stream was handed to the uploader, or whose document download reported
	 * success. Every label derives the cancelled count as table rows minus this value.
	 */
	int uploadedFile = 0;
	boolean dateFilter;
	boolean extentionFilter;
	/**
	 * Destination root. A file's destination is this root plus the file's pathOfFile, and trashed
	 * files go under a "Bin" folder below the root.
	 */
	String pathToUpload;
	/**
	 * Destination node; its driveItem's webUrl becomes the link shown when the run ends.
	 */
	CustomTreeNodeOneDriveMS allNodeOneDrive;
	
	/**
	 * Stores the run's inputs only and starts no work; the thread must be started afterwards.
	 * downLoadNodes and table_1 are accepted but not stored.
	 */
	public void download(JFrame parent, JTable table_3, ArrayList<CustomTreeNodeGoogle> nodeDetails, Bean b,
			LinkedList<DownloadingFileDetails> downLoadNodes, Logger logger, JTable table_1, String destinationFolderName, boolean dateFilter, boolean extentionFilter,String pathToUpload, CustomTreeNodeOneDriveMS allNodeOneDrive)
	{
		this.b = b;
		this.dateFilter=dateFilter;
		this.pathToUpload=pathToUpload;
		this.allNodeOneDrive = allNodeOneDrive;
		this.extentionFilter=extentionFilter;
		this.nodeDetails = nodeDetails;
		this.mf = (MainFrame) parent;
		this.table_3 = table_3;
		this.logger = logger;
		this.destinationFolderName = destinationFolderName;
		localSublocalPath = b.getTempPath();
		// run sets this flag back to false once it has started.
		mf.localBackup = true;
	}

	@Override
	public void run()
	{
		try
		{
			// Counts every entry, folders included, before any filter, so this first total can be
			// larger than the number of rows that appear later.
			long allFiles = nodeDetails.size();
			mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + uploadedFile);
			
			// With a driveItem the link is that item's webUrl; without one it falls back to the
			// static destPath, which is null unless something has set it.
			if(allNodeOneDrive.driveItem!=null)
			{
				MainFrame.linkForDestinationOnOneDrive = allNodeOneDrive.driveItem.webUrl;
			}else
			{
				MainFrame.linkForDestinationOnOneDrive =  destPath;
			}
			
			

			mf.localBackup = false;

			mf.txtrUpload.setText("Getting file");

			// Value shown in column 0; it grows only when a row is actually added, so filtered-out
			// files and folders leave no gaps.
			int rowNumber = 1;
			// One uploader instance is created before the loop and reused for every file.
			UploadLargeFileToOneDrive uploadFile = new UploadLargeFileToOneDrive(mf);
			for(int k = 0; k < nodeDetails.size(); k++)
			{
				CustomTreeNodeGoogle node = nodeDetails.get(k);

			

				// need to remove the items which contains special
				// characters which are not allowed filesystem
				String nameOfFileModidfied = DateFormat.getRidOfIllegalFileNameCharacters(node.fileData.getName().trim());
				
				
				// Entries without a size, such as native Google documents, are treated as exactly
				// 20971520 bytes (20 * 1024 * 1024, 20 MB). That passes the demo limit check,
				// which uses <=, and fixes the text written to column 3 once the upload finishes.
				long sizeOfItem;
				if(node.fileData.getSize() != null){
					sizeOfItem = node.fileData.getSize();
				}
				else{
					sizeOfItem = 20971520;
				}
				
				try{
						boolean skipFile = false;
						// Reset before any row exists, so a failure early in this file does not
						// cancel the row of the previous file.
						currentRowValue = -1;
						if(!skipFile)
						{
						
							totlaFiles++;
							// Checked before this file gets a row, so after a stop the current
							// file and all later ones are never listed; rows already listed and
							// still pending are cancelled after the loop.
							if(b.isInterruptUpload())
							{
								break;
							}
							mf.txtrUpload.setText(nameOfFileModidfied);
							
							// Folder entries are skipped entirely; their structure reaches the
							// destination only through the pathOfFile of the files inside them.
							if(!node.fileData.getMimeType().contentEquals("application/vnd.google-apps.folder")){
								if(mf.demo)
								{
									logger.warning("Demo Version");
									// demo version only handles files up to 20 MB
									if(sizeOfItem<=20971520L)
									{
										// Reset for each file, because each filter only overwrites
										// the flag and would otherwise inherit the previous file's
										// result.
										downloadable=true;
										boolean checkStatuOfSelectedOption=false;
										// checkForDate sets the flag from scratch, which would
										// overwrite a failed extension check, so with both filters
										// on the date check runs only when the extension check has
										// passed. With neither filter on, every file stays
										// downloadable.
										if(dateFilter && extentionFilter)
										{
											checkForExtention(node); 
											if(downloadable)
											{
												checkForDate(node); //have to check for extetion first to check the values properly
											}
											
										}else if (dateFilter)
										{
											checkForDate(node); 
										}else if (extentionFilter)
										{
										 checkStatuOfSelectedOption=true;	
										 checkForExtention(node); // have to check for extetion first to check the values properly
										}
										
										
										
										// Formatted from the size with its 20 MB default; it
										// replaces column 3 only after a successful hand-off,
										// while a file without a size keeps "NAN" until then.
										String fileSize = getSize(sizeOfItem);
										
										if(downloadable)
										{
										
											// The row is added with "Waiting..." and is looked up
											// again by name further down to find its index.
											DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
											Object[] ob = new Object[4];
											ob[0] = rowNumber;
											ob[1] = nameOfFileModidfied;
											ob[2] = "Waiting...";
											
											
											// A missing size shows as "NAN" here even though
											// sizeOfItem holds the 20 MB default.
											if(node.fileData.getSize() != null){
												ob[3] = getSize(node.fileData.getSize());
											}
											else{
												ob[3] = "NAN";
											}
											mode.addRow(ob);
											rowNumber++;
											
											String localPath = null;
											String backUpPath = null;
											String pathUpdated = null;
											String pathForBin = null;
											
												// Trashed files are written locally under
												// <temp>/<destinationFolderName>/Bin and uploaded to
												// pathForBin; other files go directly under
												// <temp>/<destinationFolderName> and are uploaded to
												// pathUpdated.
												if(node.fileData.getTrashed())
												{
													// Creates the Bin folder up front, because the file
													// is later written straight into it.
													File f = new File(b.getTempPath() + File.separator + destinationFolderName.trim()+File.separator + "Bin");
													if (!f.exists())
													{
														f.mkdirs();
													}
													// A null pathOfFile means the file sits at the top
													// of the selection, so no subfolder is added either
													// locally or at the destination.
													if (node.pathOfFile == null)
													{
														pathUpdated = pathToUpload;
														localPath = b.getTempPath() + File.separator + destinationFolderName.trim()+File.separator + "Bin"+
																File.separator + nameOfFileModidfied;
														backUpPath = b.getTempPath();
														// Trashed files are sent to this Bin folder under
														// the destination root instead of to pathUpdated.
														pathForBin = pathToUpload.trim()+ File.separator + "Bin";
														
														// With duplicates allowed, an existing local file is
														// never overwritten: a counter is inserted before
														// the extension until a free name is found. For
														// example, if report.pdf exists the loop tries
														// report(1).pdf, then report(2).pdf, and so on.
														if (mf.allowDuplicateFiles)
														{
															File fCheckForDuplicate = new File(localPath);
															if (fCheckForDuplicate.exists())
															{
																int i = 0;
																String nameOfFile = nameOfFileModidfied;
																// Each pass rebuilds localPath from the unchanged
																// name with the next counter and re-checks it, so
																// the loop ends at the first free name.
																for(; fCheckForDuplicate.exists(); fCheckForDuplicate = new File(localPath))
																{

																	i++;
																	// lastIndexOf puts the counter before the last dot
																	// only, so a.b.c becomes a.b(1).c, and a name
																	// without a dot such as notes becomes notes(1).
																	if (nameOfFileModidfied.contains("."))
																	{
																		localPath = b.getTempPath() + File.separator + destinationFolderName.trim() + File.separator +"Bin"+
																				File.separator
																				+ nameOfFile.substring(0, nameOfFile.lastIndexOf("."))
																				+ "(" + i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
																	}
																	else
																	{
																		localPath = b.getTempPath() + File.separator + destinationFolderName.trim() + File.separator +"Bin"+ File.separator
																				+ nameOfFile + "(" + i + ")";
																	}
																}
															}
														}

													}
													else
													{
														// A file inside subfolders keeps the same relative
														// path locally, under Bin, and at the destination.
														pathUpdated = pathToUpload.trim() + File.separator + node.pathOfFile.trim();
														localPath = b.getTempPath() + File.separator + destinationFolderName.trim() + File.separator+
																"Bin" + File.separator + node.pathOfFile.trim() + File.separator +nameOfFileModidfied;
														backUpPath = b.getTempPath() + File.separator + destinationFolderName.trim() +File.separator+"Bin"+ File.separator + node.pathOfFile.trim();
														pathForBin = pathToUpload.trim() + File.separator + "Bin"+File.separator + node.pathOfFile.trim();
														
														// The subfolder must exist before the content is
														// written to localPath inside it.
														File checkForPth = new File(backUpPath);
														if (!checkForPth.exists())
														{
															checkForPth.mkdirs();
														}
														if (mf.allowDuplicateFiles)
														{
															File fCheckForDuplicate = new File(localPath);
															if (fCheckForDuplicate.exists())
															{
																int i = 0;
																String nameOfFile = nameOfFileModidfied;
																for(; fCheckForDuplicate.exists(); fCheckForDuplicate = new File(localPath))
																{
																	i++;
																	if (nameOfFileModidfied.contains("."))
																	{
																		localPath = b.getTempPath() + File.separator + destinationFolderName.trim() +File.separator+
																				"Bin"+ File.separator + node.pathOfFile.trim() + File.separator
																				+ nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "(" + i + ")"
																				+ nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
																	}
																	else
																	{
																		localPath = b.getTempPath() + File.separator 
																				+ destinationFolderName.trim() +
																				 File.separator + "Bin" + File.separator + node.pathOfFile.trim() + File.separator
																				+ nameOfFile + "(" + i + ")";
																	}
																}
															}
														}
													}
												}
												else
												{
													// Same path building for files that are not in the
													// trash, without the Bin level.
													if (node.pathOfFile == null)
													{
														pathUpdated = pathToUpload.trim();
														localPath = b.getTempPath() + File.separator + destinationFolderName.trim() + File.separator +nameOfFileModidfied;
														backUpPath = b.getTempPath();
														if (mf.allowDuplicateFiles)
														{
															File fCheckForDuplicate = new File(localPath);
															if (fCheckForDuplicate.exists())
															{
																int i = 0;
																String nameOfFile = nameOfFileModidfied;
																for(; fCheckForDuplicate.exists(); fCheckForDuplicate = new File(localPath))
																{
																	i++;
																	if (nameOfFileModidfied.contains("."))
																	{
																		localPath = b.getTempPath() + File.separator + destinationFolderName.trim() +
																			File.separator+ nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "("
																				+ i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
																	}
																	else
																	{
																		localPath = b.getTempPath() + File.separator + destinationFolderName.trim() +
																				File.separator +nameOfFile
																				+ "(" + i + ")";
																	}
																}
															}
														}
													}
													else
													{
														// The destination mirrors the source folder path
														// under pathToUpload, as the local path does under
														// the temp folder.
														pathUpdated = pathToUpload.trim() + File.separator + node.pathOfFile.trim();
														localPath = b.getTempPath() + File.separator + destinationFolderName.trim() + File.separator + node.pathOfFile.trim() + 
																File.separator +nameOfFileModidfied;
														backUpPath = b.getTempPath() + File.separator + destinationFolderName.trim() + File.separator + node.pathOfFile.trim();
														File checkForPth = new File(backUpPath);
														if (!checkForPth.exists())
														{
															checkForPth.mkdirs();
														}
														if (mf.allowDuplicateFiles)
														{
															File fCheckForDuplicate = new File(localPath);
															if (fCheckForDuplicate.exists())
															{
																int i = 0;
																String nameOfFile = nameOfFileModidfied;
																for(; fCheckForDuplicate.exists(); fCheckForDuplicate = new File(localPath))
																{
																	i++;
																	if (nameOfFileModidfied.contains("."))
																	{
																		localPath = b.getTempPath() + File.separator + destinationFolderName.trim() + File.separator + node.pathOfFile.trim() + 
																				File.separator
																				+ nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "(" + i + ")"
																				+ nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
																	}
																	else
																	{
																		localPath = b.getTempPath() + File.separator + destinationFolderName.trim() + 
																				File.separator
																				+ node.pathOfFile.trim() + File.separator
																				+ nameOfFile + "(" + i + ")";
																	}
																}
															}
														}
													}
												}
											
											
											////this is to set the status of the downloading 
											int row = table_3.getRowCount();
											// breakLoop stops the outer scan once the inner block
											// has claimed a row.
											boolean breakLoop = false;
											boolean repeated = false;
											
											int currentRow = -1;
											// The first row with this name whose status is still
											// "Waiting..." or "Reading..." is claimed and marked
											// "Reading...". Because the new row was just added at
											// the bottom, an earlier pending row with the same
											// name would be claimed first.
											for(int i = 0; i < row; i++)
											{
												Object rowName = table_3.getValueAt(i, 1);
												if(rowName.toString().equals(nameOfFileModidfied))
												{
													//must be this row
													Object rowStatus = table_3.getValueAt(i, 2);
													if(rowStatus.toString().contains("Waiting...") || rowStatus.toString().contains("Reading..."))
													{

														table_3.setValueAt("<html><b>Reading...</html>", i, 2);
														currentRow = i;
														breakLoop = true;
														break;
													}
													else if(rowStatus.toString().contains("Uploaded"))
													{
														// A name that is already uploaded counts as a
														// duplicate only when duplicates are not allowed.
														// The row just added, the last one, is then marked
														// cancelled, so the scan can no longer claim it and
														// currentRow stays -1.
														if(mf.allowDuplicateFiles)
														{
														repeated =false;	
														}else{
															int ind = table_3.getRowCount()-1;
															table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", ind, 2);
															table_3.setValueAt("<html><font color=\"Red\">Duplicate File</html></font>", ind, 3);
															repeated = true;
														}
														
													}
												}
												if(breakLoop)
												{
													break;
												}

											}
											
											// Published to the field so setSatatus and the
											// exception handler can reach this row while
											// driveDatat is running.
											currentRowValue = currentRow;

											if(!repeated){
												// Passes this object so driveDatat can report
												// through setSatatus. A null stream means nothing is
												// uploaded and the file is not counted, so the label
												// below counts it as cancelled.
												InputStream ret = GoogleDrive.driveDatat(driveService, node, localPath, this, table_3, currentRow, mf.txtrUpload, mf, 0);
												// available() only estimates the bytes readable
												// without blocking, so a valid stream can print 0
												// here.
												System.out.println("inputstream value here ret : "+(ret != null ? ret.available() : 0));
												if(ret != null)
												{
													table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow, 2);
													// Trashed files go to pathForBin, every other file
													// to pathUpdated; localPath and the stream are
													// passed either way.
													if(node.fileData.getTrashed())
													{
														uploadFile.uploadToOneDrive(MicrosoftApiTestOneDrive.graphClientDestinationValue, localPath, pathForBin, table_3, currentRow, logger, ret, node);
													}else
													{
														uploadFile.uploadToOneDrive(MicrosoftApiTestOneDrive.graphClientDestinationValue, localPath,
															pathUpdated, table_3,currentRow, logger, ret, node);
														
													}								
													// Column 3 is rewritten with the formatted size,
													// replacing "NAN" for files that had no size.
													table_3.setValueAt(fileSize, currentRow, 3);
													uploadedFile++;
													// The cancelled count is every row not counted as
													// uploaded. For example, 5 rows with 3 uploaded
													// gives "Cancelled File : 2"; with 3 rows and 3
													// uploaded the cancelled part is left out.
													if(table_3.getRowCount() - uploadedFile > 0)
													{
														mf.txtrUploadedYugank.setText(
																"Total Files : " + table_3.getRowCount() + "   Uploaded files : " + uploadedFile + "   Cancelled File : "
																		+ (table_3.getRowCount() - uploadedFile));
													}
													else
													{
														mf.txtrUploadedYugank.setText(
																"Total Files : " + table_3.getRowCount() + "   Uploaded files : " + uploadedFile);
													}
												}
												else
												{
													// A failed fetch leaves uploadedFile unchanged, so
													// this file shows up in the cancelled count.
													if(table_3.getRowCount() - uploadedFile > 0)
													{
														mf.txtrUploadedYugank.setText(
																"Total Files : " + table_3.getRowCount() + "   Uploaded files : " + uploadedFile + "   Cancelled File : "
																		+ (table_3.getRowCount() - uploadedFile));
													}
													else
													{
														mf.txtrUploadedYugank.setText(
																"Total Files : " + table_3.getRowCount() + "   Uploaded files : " + uploadedFile);
													}
												}
											}
										}
									}
									else
									{
										// file is too big for the demo version, list it as cancelled
										downloadable=true;
										boolean checkStatuOfSelectedOption=false;
										// downloadable is reset for every file, as in the branch
										// above.
										if(dateFilter && extentionFilter)
										{
											checkForExtention(node); 
											if(downloadable)
											{
										checkForDate(node); //have to check for extetion first to check the values properly
											}
											
										}else if (dateFilter)
										{
											checkForDate(node); 
										}else if (extentionFilter)
										{
										 checkStatuOfSelectedOption=true;	
										 checkForExtention(node); // have to check for extetion first to check the values properly
										}
										
										if(downloadable)
										{
										// Counts the files rejected for size in the demo; nothing
										// in this class reads it.
										popUp++;
										DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
										Object[] ob = new Object[4];
										ob[0] = rowNumber;
										ob[1] = nameOfFileModidfied;
										// A file over the limit is listed but never fetched, so it
										// raises the row count without raising uploadedFile and
										// therefore counts as cancelled.
										ob[2] = "<html><font color=\"Red\">Cancelled</html></font>";
										ob[3] = "<html><font color=\"Red\">" + getSize(sizeOfItem) + " (size bigger than 20 MB)</html></font>";

										mode.addRow(ob);
										rowNumber++;
										if(table_3.getRowCount() - uploadedFile > 0)
										{
											mf.txtrUploadedYugank.setText(
													"Total Files : " + table_3.getRowCount() + "   Uploaded files : " + uploadedFile + "   Cancelled File : "
															+ (table_3.getRowCount() - uploadedFile));
										}
										else
										{
											mf.txtrUploadedYugank.setText(
													"Total Files : " + table_3.getRowCount() + "   Uploaded files : " + uploadedFile);
										}
										
										}

									}
								}
								else // paid version
								{
									
									
									// Without the demo restriction every file follows the same
									// filter, path and upload steps, with no size limit.
									downloadable=true;
									boolean checkStatuOfSelectedOption=false;
									if(dateFilter && extentionFilter)
									{
										checkForExtention(node); 
										if(downloadable)
										{
											checkForDate(node); //have to check for extetion first to check the values properly
										}
										
									}else if (dateFilter)
									{
										checkForDate(node); 
									}else if (extentionFilter)
									{
									 checkStatuOfSelectedOption=true;	
									 checkForExtention(node); // have to check for extetion first to check the values properly
									}
									
									if(downloadable)
									{
										
										DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
										Object[] ob = new Object[4];
										ob[0] = rowNumber;
										ob[1] = nameOfFileModidfied;
										ob[2] = "Waiting...";
										
										
										if(node.fileData.getSize() != null){
											ob[3] = getSize(node.fileData.getSize());
										}
										else{
											ob[3] = "NAN";
										}
										mode.addRow(ob);
										rowNumber++;
										String fileSize = getSize(sizeOfItem);
										
										String pathUpdated = null;
										String localPath = null;
										String backUpPath = null;
										
										String pathForBin = null;
										
										
										
										
										if(node.fileData.getTrashed())
										{
											File f = new File(b.getTempPath() + File.separator + destinationFolderName.trim()+File.separator + "Bin");
											if (!f.exists())
											{
												f.mkdirs();
											}
											if (node.pathOfFile == null)
											{
												// Unlike the demo branch, the root path is trimmed
												// here.
												pathUpdated=pathToUpload.trim();

												localPath = b.getTempPath() + File.separator + destinationFolderName.trim()+File.separator + "Bin"+
														File.separator + nameOfFileModidfied;
												backUpPath = b.getTempPath();
												
												pathForBin = pathToUpload.trim()+File.separator+"Bin";
												if (mf.allowDuplicateFiles)
												{
													File fCheckForDuplicate = new File(localPath);
													if (fCheckForDuplicate.exists())
													{
														int i = 0;
														String nameOfFile = nameOfFileModidfied;
														for(; fCheckForDuplicate.exists(); fCheckForDuplicate = new File(localPath))
														{

															i++;
															if (nameOfFileModidfied.contains("."))
															{
																localPath = b.getTempPath() + File.separator + destinationFolderName.trim() + File.separator +"Bin"+
																		File.separator
																		+ nameOfFile.substring(0, nameOfFile.lastIndexOf("."))
																		+ "(" + i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
															}else
															{
																localPath = b.getTempPath() + File.separator + destinationFolderName.trim() + File.separator +"Bin"+ File.separator
																		+ nameOfFile + "(" + i + ")";
															}
														}
													}
												}

											}else
											{
												pathUpdated = pathToUpload.trim() + File.separator + node.pathOfFile.trim();
												localPath = b.getTempPath() + File.separator + destinationFolderName.trim() + File.separator+
														"Bin" + File.separator + node.pathOfFile.trim() + File.separator +nameOfFileModidfied;
												backUpPath = b.getTempPath() + File.separator + destinationFolderName.trim() +File.separator+"Bin"+ File.separator + node.pathOfFile.trim();
												
												pathForBin = pathToUpload.trim() + File.separator + "Bin" + File.separator + node.pathOfFile.trim(); 
												
												File checkForPth = new File(backUpPath);
												if (!checkForPth.exists())
												{
													checkForPth.mkdirs();
												}
												if (mf.allowDuplicateFiles)
												{
													File fCheckForDuplicate = new File(localPath);
													if (fCheckForDuplicate.exists())
													{
														int i = 0;
														String nameOfFile = nameOfFileModidfied;
														for(; fCheckForDuplicate.exists(); fCheckForDuplicate = new File(localPath))
														{
															i++;
															if (nameOfFileModidfied.contains("."))
															{
																localPath = b.getTempPath() + File.separator + destinationFolderName.trim() +File.separator+
																		"Bin"+ File.separator + node.pathOfFile.trim() + File.separator
																		+ nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "(" + i + ")"
																		+ nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
															}
															else
															{
																localPath = b.getTempPath() + File.separator + destinationFolderName.trim() + 
																		File.separator + "Bin" + File.separator + node.pathOfFile.trim() + File.separator
																		+ nameOfFile + "(" + i + ")";
															}
														}
													}
												}
											}
										}else
										{
											if (node.pathOfFile == null)
											{

												pathUpdated=pathToUpload.trim();
												localPath = b.getTempPath() + File.separator + destinationFolderName.trim() + File.separator +nameOfFileModidfied;
												backUpPath = b.getTempPath();
												if (mf.allowDuplicateFiles)
												{
													File fCheckForDuplicate = new File(localPath);
													if (fCheckForDuplicate.exists())
													{
														int i = 0;
														String nameOfFile = nameOfFileModidfied;
														for(; fCheckForDuplicate.exists(); fCheckForDuplicate = new File(localPath))
														{
															i++;
															if (nameOfFileModidfied.contains("."))
															{
																localPath = b.getTempPath() + File.separator + destinationFolderName.trim() +
																	File.separator+ nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "("
																		+ i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
															}
															else
															{
																localPath = b.getTempPath() + File.separator + destinationFolderName.trim() +
																		File.separator +nameOfFile
																		+ "(" + i + ")";
															}
														}
													}
												}
											}else
											{
												pathUpdated=pathToUpload.trim() + File.separator + node.pathOfFile.trim();
												localPath = b.getTempPath() + File.separator + destinationFolderName.trim() + File.separator + node.pathOfFile.trim() + 
														File.separator +nameOfFileModidfied;
												backUpPath = b.getTempPath() + File.separator + destinationFolderName.trim() + File.separator + node.pathOfFile.trim();
												File checkForPth = new File(backUpPath);
												if (!checkForPth.exists())
												{
													checkForPth.mkdirs();
												}
												if (mf.allowDuplicateFiles)
												{
													File fCheckForDuplicate = new File(localPath);
													if (fCheckForDuplicate.exists())
													{
														int i = 0;
														String nameOfFile = nameOfFileModidfied;
														for(; fCheckForDuplicate.exists(); fCheckForDuplicate = new File(localPath))
														{
															i++;
															if (nameOfFileModidfied.contains("."))
															{
																localPath = b.getTempPath() + File.separator + destinationFolderName.trim() + File.separator + node.pathOfFile.trim() + 
																		File.separator
																		+ nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "(" + i + ")"
																		+ nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
															}
															else
															{
																localPath = b.getTempPath() + File.separator + destinationFolderName.trim() + 
																		File.separator
																		+ node.pathOfFile.trim() + File.separator
																		+ nameOfFile + "(" + i + ")";
															}
														}
													}
												}
											}
										}
										////this is to set the status of the downloading 
										int row = table_3.getRowCount();
										boolean breakLoop = false;
										boolean repeated = false;
										
										int currentRow = -1;
										// Same row claim as in the demo branch: first pending row
										// with the cleaned name, or a duplicate check against rows
										// already uploaded.
										for(int i = 0; i < row; i++)
										{
											Object rowName = table_3.getValueAt(i, 1);
											if(rowName.toString().equals(nameOfFileModidfied))
											{
												//must be this row
												Object rowStatus = table_3.getValueAt(i, 2);
												if(rowStatus.toString().contains("Waiting...") || rowStatus.toString().contains("Reading..."))
												{

													table_3.setValueAt("<html><b>Reading...</html>", i, 2);
													currentRow = i;
													breakLoop = true;
													break;
												}
												else if(rowStatus.toString().contains("Uploaded"))
												{
													if(mf.allowDuplicateFiles)
													{
													repeated =false;	
													}else{
														int ind = table_3.getRowCount()-1;
														table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", ind, 2);
														table_3.setValueAt("<html><font color=\"Red\">Duplicate File</html></font>", ind, 3);
														repeated = true;
													}
													
												}
											}
											if(breakLoop)
											{
												break;
											}

										}
										
										currentRowValue = currentRow;

										if(!repeated){

											// Unlike the demo branch, nothing is printed about the
											// returned stream.
											InputStream ret = GoogleDrive.driveDatat(driveService, node, localPath, this, table_3, currentRow, mf.txtrUpload, mf, 0);

											if(ret != null)
											{
												table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow, 2);
												if(node.fileData.getTrashed())
												{
													uploadFile.uploadToOneDrive(MicrosoftApiTestOneDrive.graphClientDestinationValue, localPath, pathForBin, table_3, currentRow, logger, ret, node);
												}else
												{
													uploadFile.uploadToOneDrive(MicrosoftApiTestOneDrive.graphClientDestinationValue, localPath,
														pathUpdated, table_3,currentRow, logger, ret, node);
													
												}								
												table_3.setValueAt(fileSize, currentRow, 3);
												uploadedFile++;
												if(table_3.getRowCount() - uploadedFile > 0)
												{
													mf.txtrUploadedYugank.setText(
															"Total Files : " + table_3.getRowCount() + "   Uploaded files : " + uploadedFile + "   Cancelled File : "
																	+ (table_3.getRowCount() - uploadedFile));
												}
												else
												{
													mf.txtrUploadedYugank.setText(
															"Total Files : " + table_3.getRowCount() + "   Uploaded files : " + uploadedFile);
												}
											}
											else
											{
												if(table_3.getRowCount() - uploadedFile > 0)
												{
													mf.txtrUploadedYugank.setText(
															"Total Files : " + table_3.getRowCount() + "   Uploaded files : " + uploadedFile + "   Cancelled File : "
																	+ (table_3.getRowCount() - uploadedFile));
												}
												else
												{
													mf.txtrUploadedYugank.setText(
															"Total Files : " + table_3.getRowCount() + "   Uploaded files : " + uploadedFile);
												}
											}
										}
									}
								}
							}
					
					}
				}catch (Exception ex)
				{
					// Catches anything thrown while handling one file, logs its stack trace and
					// lets the loop continue with the next file.
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					ex.printStackTrace(pw);
					logger.warning(sw.toString());
					// Only a row in "Reading..." or "Uploading" is turned to cancelled, so a row a
					// helper has already marked with its own status keeps it, and -1 from an early
					// failure is ignored.
					if(currentRowValue >= 0 && currentRowValue < table_3.getRowCount())
					{
						String rowState = table_3.getValueAt(currentRowValue, 2).toString();
						if(rowState.contains("Reading...") || rowState.contains("Uploading"))
						{
							table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", currentRowValue, 2);
						}
					}
				}
			}
				
				
			// Runs whether the loop finished or stopped on an interrupt.
			b.setMigrationStatus(false);
			b.setStatus(true);
			// After a stop every row still pending is cancelled; this includes "Downloading...", a
			// status written by code outside this class.
			if(b.isInterruptUpload())
			{
				try
				{

					int row = table_3.getRowCount();

					for(int i = 0; i < row; i++)
					{
						Object rowStatus = table_3.getValueAt(i, 2);
						if(rowStatus.toString().contains("Waiting...") || rowStatus.toString().contains("Reading...") || rowStatus.toString().contains("Downloading..."))
						{
							table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", i, 2);
						}
					}
				}
				catch (Exception ex)
				{
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					ex.printStackTrace(pw);
					logger.warning(sw.toString());
				}

			}

			try
			{

				// Recomputed from the final row count, so files cancelled after the loop are
				// included.
				if(mf.table_3.getRowCount() == uploadedFile)
				{
					mf.txtrUploadedYugank.setText("Total Files : " + table_3.getRowCount() + "   Uploaded files : " + uploadedFile);

				}
				else
				{
					int cancelFile = mf.table_3.getRowCount() - uploadedFile;
					mf.txtrUploadedYugank.setText("Total Files : " + table_3.getRowCount() + "   Uploaded files : " + uploadedFile + "   Cancelled File : " + cancelFile);

				}

				// The stop dialog is disposed here and again in the checks below, each time
				// guarded by a null check.
				if(b.isInterruptUpload())
				{
					if(mf.stopTheProcess != null)
					{
						mf.stopTheProcess.dispose();
					}
				}
				if(mf.stopTheProcess != null)
				{
					mf.stopTheProcess.dispose();
				}
				b.setMigrationStatus(false);
				mf.lblNewLabel_2.setVisible(false);
				mf.lblNewLabel_14.setVisible(false);
				mf.lblNewLabel_14.setVisible(false);
				mf.lblNewLabel_2.setVisible(false);
				mf.statusPStop_btn.setEnabled(false);

				mf.lblNewLabel_30.setVisible(false);

				mf.statusPReport_btn.setEnabled(true);

				mf.statusPMigrateAgain_btn.setEnabled(true);
				mf.statusPExit_btn.setEnabled(true);

				// Marks the run as finished for other code that reads this flag.
				mf.uploadingFinished = true;

				// Replaces the last file name with a prompt about the destination, whose link was
				// stored in linkForDestinationOnOneDrive when run started.
				mf.txtrUpload.setText("<html>Destination Location : <font color=\"blue\">Click here</font></html>");

				b.setMigrationStatus(false);
				mf.lblNewLabel_27.setVisible(true);

				if(mf.stopTheProcess != null)
				{
					mf.stopTheProcess.dispose();
				}
				if(mf.stopped != null)
				{
					mf.stopped.dispose();
				}
				
				
				
			}
			catch (Exception ex)
			{
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				logger.warning(sw.toString());
			}
		}
		catch (Exception ex)
		{
			// Catches failures outside the per-file handler, such as a null allNodeOneDrive, and
			// logs them; the finishing UI steps are then skipped.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}

	}

	/**
	 * Claims the table row for ctNode by name the same way run does, then sends Docs, Sheets and
	 * Slides entries to their own downloaders. Each success marks the row "Downloaded" and raises
	 * uploadedFile; each failure marks it cancelled.
	 */
	public void downloadAndUpload(CustomTreeNode ctNode)
	{
		try
		{

			int row = table_3.getRowCount();
			boolean breakLoop = false;
			int currentRow = -1;
			// Unlike run, a duplicate here only marks the last row and sets no flag, so the
			// download below still goes ahead.
			for(int i = 0; i < row; i++)
			{
				Object rowName = table_3.getValueAt(i, 1);
				if(rowName.toString().equals(ctNode.name))
				{
					Object rowStatus = table_3.getValueAt(i, 2);
					if(rowStatus.toString().contains("Waiting...") || rowStatus.toString().contains("Reading..."))
					{

						table_3.setValueAt("<html><b>Reading...</html>", i, 2);
						currentRow = i;
						breakLoop = true;
						break;
					}
					else if(rowStatus.toString().contains("Uploaded"))
					{
						if(!mf.allowDuplicateFiles)
						{
							int ind = table_3.getRowCount() - 1;
							table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", ind, 2);
							table_3.setValueAt("<html><font color=\"Red\">Duplicate File</html></font>", ind, 3);
						}

					}
				}
				if(breakLoop)
				{
					break;
				}

			}

			// Google's native formats are recognised by part of the mime type; the check for
			// ".document" comes first, so a type containing both ".document" and ".spreadsheet"
			// goes to the document downloader.
			if(ctNode.mimetype.contains(".spreadsheet") || ctNode.mimetype.contains(".document") || ctNode.mimetype.contains(".presentation"))
			{

				if(ctNode.mimetype.contains(".document"))
				{
					mf.txtrUpload.setText("Downloading file " + ctNode.name);
					// The downloader receives currentRow, which is -1 when no pending row matched
					// ctNode.name.
					GoogleDocDownloadForLocal docDownload = new GoogleDocDownloadForLocal(mf, b, logger, ctNode, destinationFolderName,currentRow);
					boolean statusOfUpload = docDownload.downloadDoc();
					// The label uses "Downloaded files", while run uses "Uploaded files" for the
					// same counter.
					if(statusOfUpload)
					{
						uploadedFile++;
						table_3.setValueAt("<html><font color=\"Green\">Downloaded</html></font>", currentRow, 2);
						if(table_3.getRowCount() - uploadedFile > 0)
						{
							mf.txtrUploadedYugank.setText(
									"Total Files : " + table_3.getRowCount() + "   Downloaded files : " + uploadedFile + "   Cancelled File : "
											+ (table_3.getRowCount() - uploadedFile));
						}
						else
						{
							mf.txtrUploadedYugank.setText(
									"Total Files : " + table_3.getRowCount() + "   Downloaded files : " + uploadedFile);
						}

					}
					else
					{
						table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", currentRow, 2);
					}

					mf.txtrUpload.setText("Getting file");
				}
				else if(ctNode.mimetype.contains(".spreadsheet"))
				{
					mf.txtrUpload.setText("Downloading file " + ctNode.name);
					GoogleSpreadsheetDownloadForLocal spreadSheet = new GoogleSpreadsheetDownloadForLocal(mf, b, logger, ctNode, destinationFolderName,currentRow);
					boolean path  = spreadSheet.downloadSpreadsheet();
					if(path)
					{
						uploadedFile++;
						table_3.setValueAt("<html><font color=\"Green\">Downloaded</html></font>", currentRow, 2);
						if(table_3.getRowCount() - uploadedFile > 0)
						{
							mf.txtrUploadedYugank.setText(
									"Total Files : " + table_3.getRowCount() + "   Downloaded files : " + uploadedFile + "   Cancelled File : "
											+ (table_3.getRowCount() - uploadedFile));
						}
						else
						{
							mf.txtrUploadedYugank.setText(
									"Total Files : " + table_3.getRowCount() + "   Downloaded files : " + uploadedFile);
						}

					}
					else
					{
						table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", currentRow, 2);
					}

					mf.txtrUpload.setText("Getting file");
				}
				else if(ctNode.mimetype.contains(".presentation"))
				{
					mf.txtrUpload.setText("Downloading file " + ctNode.name);
					GoogleDriveSlidesForLocal spreadSheet = new GoogleDriveSlidesForLocal(mf, b, logger, ctNode, destinationFolderName,currentRow);
					boolean path = spreadSheet.downloadSlides();
					if(path)
					{
						uploadedFile++;
						table_3.setValueAt("<html><font color=\"Green\">Downloaded</html></font>", currentRow, 2);
						if(table_3.getRowCount() - uploadedFile > 0)
						{
							mf.txtrUploadedYugank.setText(
									"Total Files : " + table_3.getRowCount() + "   Downloaded files : " + uploadedFile + "   Cancelled File : "
											+ (table_3.getRowCount() - uploadedFile));
						}
						else
						{
							mf.txtrUploadedYugank.setText(
									"Total Files : " + table_3.getRowCount() + "   Downloaded files : " + uploadedFile);
						}

					}
					else
					{
						table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", currentRow, 2);
					}

					mf.txtrUpload.setText("Getting file");
				}

			}
			else
			{
				// For any other type the status text is set and then replaced at once by "Getting
				// file".
				mf.txtrUpload.setText("Downloading file " + ctNode.name);
				mf.txtrUpload.setText("Getting file");
			}
			
			
			// Set at the end of the try block, so an exception thrown earlier skips it.
			b.setStatus(true);

		}
		catch (Exception ex)
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}

	}

	//this function will return the size of the file 
	public String getSize(long sz)
	{
		String convertSizeFormat = null;
		try
		{
			// sz / 1024f is a float division, so the remainder is kept. 1536
			// bytes gives "1.50 KB", 20971520 gives "20.00 MB", 1073741824 gives "1.00 GB".
			float size_kb = sz / 1024f;
			float size_mb = size_kb / 1024;
			float size_gb = size_mb / 1024;

			// Picks the largest unit whose value is at least 1. For example, 1023 bytes gives
			// size_kb of about 0.999, so it falls through to "1023 bytes", while 1024 gives "1.00
			// KB". String.format uses the default locale, so the decimal separator may be a comma.
			if(size_gb >= 1)
			{
				convertSizeFormat = String.format("%.2f", size_gb) + " GB";
			}
			else if(size_mb >= 1)
			{
				convertSizeFormat = String.format("%.2f", size_mb) + " MB";
			}
			else if(size_kb >= 1)
			{
				convertSizeFormat = String.format("%.2f", size_kb) + " KB";
			}
			else
			{
				convertSizeFormat = sz + " bytes";
			}

			return convertSizeFormat;
		}
		catch (Exception ex)
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}
		// Reached only after an exception, and then returns null.
		return convertSizeFormat;

	}
	
	
	
	
	/**
	 * Sets downloadable to whether the file's extension, or for files without one its type text,
	 * equals an entry of mf.finalNoOfExtention, ignoring case. With an empty list, or with neither
	 * value usable, downloadable keeps the true that run set.
	 */
	public void checkForExtention(CustomTreeNodeGoogle node)
	{
		try
		{
		if(node.fileData.getFileExtension()!=null)
		{
			String fileExt = node.fileData.getFileExtension().toLowerCase();
			// Each mismatch sets the flag to false and a match sets it to true and stops, so the
			// final value is true exactly when some entry matches. Extension pdf is compared as
			// .pdf, so an entry ".PDF" matches.
			for(int i=0;  i<mf.finalNoOfExtention.size();i++)
			{
				if(mf.finalNoOfExtention.get(i).toLowerCase().equals("."+fileExt.trim())	)
				{
					
					downloadable = true;
					break;
				}
				else
				{
					downloadable = false;
				}
			}
			
		} else if(!node.type.contains("not Root"))
		{
			// Without an extension the type text is compared as is, with no dot added, so the list
			// entry must equal the type text itself.
			String typeName = node.type.toLowerCase();
			for(int i=0;  i<mf.finalNoOfExtention.size();i++)
			{
				if(mf.finalNoOfExtention.get(i).toLowerCase().equals(typeName.trim())	)
				{
					downloadable = true;
					break;
				}
				else
				{
					downloadable = false;
				}
			}
		}
		
		} catch (Exception ex)
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}

	}
	
	
	
	/**
	 * Sets downloadable to whether the created or the modified date, depending on which option the
	 * frame has selected, lies inside any range in mf.datesForFilter. With neither option selected
	 * the flag is left unchanged.
	 */
	public void checkForDate(CustomTreeNodeGoogle node)
	{
		
		try
		{
		if (mf.createdDateSelected)
		{

			if(node.fileData.getCreatedTime() != null)
			{
				// Only the date part of the timestamp is kept, so any time on a boundary day falls
				// in the range. If parsing throws, the exception is logged and the flag keeps its
				// earlier value.
				LocalDate startDateCheck =LocalDate.parse(node.fileData.getCreatedTime().toString(),DateTimeFormatter.ISO_DATE_TIME);
				downloadable = false;
				// Each range is a two-element list, start then end, and both ends are inclusive:
				// the file passes when start <= date <= end for some range, otherwise the flag
				// stays false.
				for(int i = 0; i < mf.datesForFilter.size(); i++)
				{
					int checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);
					if(checkfORDuplicate <= 0)
					{
						checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
						if(checkfORDuplicate >= 0)
						{
							downloadable = true;
							break;
						}

					}

				}

			} else
			{
				// A file with no created time is accepted rather than rejected.
				downloadable = true;
			}
		} else if (mf.modifiedDateSelected)
		{
			// Same inclusive range test, applied to the modified time.
			if(node.fileData.getModifiedTime() != null)

			{
				LocalDate startDateCheck =LocalDate.parse(node.fileData.getModifiedTime().toString(), DateTimeFormatter.ISO_DATE_TIME);
				downloadable = false;
				for(int i = 0; i < mf.datesForFilter.size(); i++)
				{
					int checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);
					if(checkfORDuplicate <= 0)
					{
						checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
						if(checkfORDuplicate >= 0)
						{
							downloadable = true;
							break;
						}

					}

				}
			} else
			{
				// A file with no modified time is accepted, as in the created-date case.
				downloadable = true;
			}

		}
		
		} catch (Exception ex)
		{
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}
	}



	/**
	 * Receives a message through GoogleDriveDownloadAPI, which driveDatat can reach because run
	 * passes this object to it, and writes it in red into the status column. It relies on
	 * currentRowValue holding a valid row index.
	 */
	@Override
	public void setSatatus(String message) {
		table_3.setValueAt("<html><font color=\"RED\">" + message + "</html></font>", currentRowValue, 2);
	}
}
