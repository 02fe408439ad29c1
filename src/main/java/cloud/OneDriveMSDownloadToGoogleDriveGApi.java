/*
 * Migrates a selected list of source drive items into a newly created Google Drive folder on a
 * background thread, showing progress in a Swing table and labels on the MainFrame. download()
 * only stores the inputs, and run() does the work once the thread is started. For each file item,
 * run() applies the optional extension and date filters, adds a table row, and recreates the
 * item's parent folders on Drive. Each created folder's id is cached in a one-cell CkCsv file
 * under the temp path. It then streams the item and uploads it with
 * UploadSmallFileToGoogleDrive.largeFileUpload, retrying once, and sets the row status. The helper
 * methods share state with run() through fields: checkForExtention and checkForDate report through
 * downloadable, and setSatatus writes to the row stored in currentRowValue.
 */
package cloud;

import com.chilkatsoft.CkCsv;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringJoiner;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import testApi.MicrosoftApiTestOneDrive;
import testApi.MicrosoftOneDriveStreamTheFile;
import testApi.UploadSmallFileToGoogleDrive;

import writestring.WriteString;

/**
 * Meant to be configured with download() and then started as a thread, so run() executes off the
 * caller's thread. It implements GoogleDriveDownloadAPI, whose setSatatus lets other code write a
 * red message into the status cell of the file currently being processed.
 */
public class OneDriveMSDownloadToGoogleDriveGApi extends Thread implements GoogleDriveDownloadAPI {
	private Bean bean;
	MainFrame mf;
	String pathset;
	String localSublocalPath;
	/**
	 * Table row of the file being processed, or -1 when the name scan in run() found no
	 * Waiting/Reading row. setSatatus writes to this row.
	 */
	int currentRowValue;
	int downloadedFile = 0;
	private JTable table_3;
	ArrayList<String> allIds = new ArrayList<String>();
	/**
	 * Filter verdict shared with checkForExtention and checkForDate. run() resets it to true
	 * before each item's filter pass and reads it right after.
	 */
	boolean downloadable = true;
	CustomTreeNode allNode;
	ArrayList<CustomTreeNodeOneDriveMS> nodeDetails;
	ArrayList<CustomTreeNode> downloadAgain = new ArrayList<CustomTreeNode>();
	Drive driveService;
	int p = 0;
	int setCount = 0;
	int popUp = 0;
	Logger logger;
	/**
	 * Holds the sourcePath argument of download(). It is used both as the name of the Drive folder
	 * created at the start of run() and as a subfolder of the temp path that mirrors the folder
	 * tree.
	 */
	String destinationFolderName;
	int totlaFiles = 0;
	/**
	 * Count of successful uploads. Every status label derives its failed count as table row count
	 * minus this value.
	 */
	int uploadedFile = 0;
	boolean dateFilter;
	boolean extentionFilter;
	String pathToUpload;
	CustomTreeNodeGoogle cNodeG;
	/**
	 * listS is a one-element parent list holding the destination folder id. finalListS is the
	 * parent list passed to the upload of the current file. binLists is not read here.
	 */
	List<String> listS, finalListS, binLists;
	/**
	 * Web view link of the destination folder. At the end of run() it is handed to mf.openIt and
	 * MainFrame.linkForDestinationOnOneDrive. It stays null if folder creation failed.
	 */
	String pathToOpen;

	/**
	 * Stores its arguments in fields and starts nothing, so the caller must start the thread
	 * afterwards. mmF must be a MainFrame or the cast throws ClassCastException. Setting
	 * mf.localBackup to true here pairs with run(), which sets it to false only after the
	 * destination folder has been created.
	 */
	public void download(JFrame mmF, JTable table, ArrayList<CustomTreeNodeOneDriveMS> nodeDetails, Bean bean,
			LinkedList<DownloadingFileDetails> list, Logger logger, JTable table2, String sourcePath,
			boolean dateFilter, boolean extentionFilter, String pathToUpload, CustomTreeNodeGoogle cNodeG) {
		this.bean = bean;
		this.dateFilter = dateFilter;
		this.cNodeG = cNodeG;
		this.pathToUpload = pathToUpload;
		this.extentionFilter = extentionFilter;
		this.nodeDetails = nodeDetails;
		mf = (MainFrame) mmF;
		this.table_3 = table;
		this.logger = logger;
		this.destinationFolderName = sourcePath;
		this.localSublocalPath = bean.getTempPath();
		mf.localBackup = true;
	}

	@Override
	public void run() {
		// allFiles counts every selected node, folders and filtered-out files included, so the
		// Total figure can exceed the number of table rows.
		long allFiles = nodeDetails.size();
		mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + uploadedFile);
		mf.txtrUpload.setText("Getting file");
		try {
			// Creates the destination folder at the Drive root or under the selected Google node.
			// Its id in listS is the parent for root-level files and for the first segment of
			// every subfolder path. If creation throws, listS stays null, mf.localBackup stays
			// true and no item is migrated.
			if (cNodeG.treeRoot) {
				File fileMetadata = new File();
				fileMetadata.setName(destinationFolderName);
				fileMetadata.setMimeType("application/vnd.google-apps.folder");
				File file = GoogleDriveDestination.driveService.files().create(fileMetadata).setFields("id,webViewLink")
						.execute();
				MainFrame.linkForDestinationOnOneDrive = file.getWebViewLink();
				pathToOpen = file.getWebViewLink();
				listS = new ArrayList<String>();
				listS.add(file.getId());
			} else {
				File fileMetadata = new File();
				fileMetadata.setName(destinationFolderName);
				fileMetadata.setMimeType("application/vnd.google-apps.folder");
				List<String> listP = new ArrayList<String>();
				listP.add(cNodeG.fileData.getId());
				fileMetadata.setParents(listP);
				File file = GoogleDriveDestination.driveService.files().create(fileMetadata).setFields("id,webViewLink")
						.execute();
				MainFrame.linkForDestinationOnOneDrive = file.getWebViewLink();
				pathToOpen = file.getWebViewLink();
				listS = new ArrayList<String>();
				listS.add(file.getId());
			}
			mf.localBackup = false;
		} catch (IOException e2) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e2.printStackTrace(pw);
			logger.warning(sw.toString());
			e2.printStackTrace();
		}
		// One-based number shown in column 0. It advances only when a row is actually added, so
		// filtered-out items leave no gaps.
		int rowNumber = 1;
		if (mf.demo)
			logger.warning("Demo Version");
		for (int i = 0; listS != null && i < nodeDetails.size(); i++) {
			CustomTreeNodeOneDriveMS node = nodeDetails.get(i);
			// The sanitised name is used for the table row, the name scan that finds the row
			// again, and the temp paths.
			String nameOfFileModidfied = DateFormat.getRidOfIllegalFileNameCharacters(node.driveItem.name);
			long sizeOfItem;
			// An item without a size is treated as exactly 20971520 bytes (20 × 1024 × 1024). It
			// therefore still passes the demo check, which uses <=, and is not rejected as
			// oversized.
			if (node.driveItem.size != null)
				sizeOfItem = node.driveItem.size;
			else
				sizeOfItem = 20971520;
			pathset = node.driveItem.parentReference.path.trim();
			// After the separators are swapped, substring(13) drops the first 13 characters: a
			// 12-character prefix plus the separator after it. A path of 12 characters or fewer,
			// which is the bare prefix of a root-level item, yields null.
			pathset = pathset.replace("/", java.io.File.separator);
			// Drop the drive root prefix from the parent path
			if (pathset.length() > 12)
				pathset = pathset.substring(13, pathset.length());
			else
				pathset = null;

			try {
				totlaFiles++;
				// The interrupt check comes after totlaFiles is incremented, so the item that sees
				// the flag is counted but not processed. Leaving the loop here lets the cleanup
				// after the loop mark the remaining rows Cancelled.
				if (bean.isInterruptUpload())
					break;
				// Only items with a file facet are migrated. Folder items are skipped, and their
				// structure is rebuilt from the parent paths of the files inside them.
				if (node.driveItem.file != null) {
					if (mf.demo) {
						// In demo mode the cap is 20971520 bytes, so a file of 20971521 bytes goes
						// to the Cancelled branch below.
						if (sizeOfItem <= 20971520) {
							downloadable = true;
							boolean checkStatuOfSelectedOption = false;

							// When both filters are on, the extension is checked first and the
							// date only if the extension passed, so both must accept the file.
							// Only the last verdict in downloadable is used.
							if (((dateFilter) && (extentionFilter))) {
								checkForExtention(node);
								if (downloadable)
									checkForDate(node);
							} else if (dateFilter) {
								checkForDate(node);
							} else if (extentionFilter) {
								checkStatuOfSelectedOption = true;
								checkForExtention(node);
							}

							// The row is added as Waiting before any transfer. It is found again
							// later by name, so the rest of the flow works through the row index
							// found there, not through rowNumber.
							if (downloadable) {
								DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
								Object[] rowData = new Object[4];
								rowData[0] = rowNumber;
								rowData[1] = nameOfFileModidfied;
								rowData[2] = "Waiting...";
								if (node.driveItem.size != null) {
									rowData[3] = getSize(node.driveItem.size);
								} else {
									rowData[3] = "NAN";
								}
								mode.addRow(rowData);
								rowNumber++;
								boolean offTheTrash = false;
								if (offTheTrash == false) {
									// A non-root item mirrors its parent path under temp path and
									// destination name. mkdirs also creates the directories where
									// the folder id CSVs for each path segment are saved.
									if (node.rootOfTreeValue == false) {
										String pathUpdated = pathToUpload.trim() + java.io.File.separator + pathset;
										String localPath = bean.getTempPath() + java.io.File.separator
												+ destinationFolderName.trim() + java.io.File.separator + pathset
												+ java.io.File.separator + nameOfFileModidfied;
										String backUpPath = bean.getTempPath() + java.io.File.separator
												+ destinationFolderName.trim() + java.io.File.separator + pathset;
										java.io.File checkForPth = new java.io.File(backUpPath);
										if (!checkForPth.exists())
											checkForPth.mkdirs();

										// Finds the first free local name by inserting a counter
										// before the last dot. For example, if "report.pdf" exists
										// the loop tries "report(1).pdf", then "report(2).pdf",
										// and so on. A name without a dot becomes "notes(1)".
										if (mf.allowDuplicateFiles) {
											java.io.File fCheckForDuplicate = new java.io.File(localPath);
											if (fCheckForDuplicate.exists()) {
												int i1 = 0;
												String nameOfFile = nameOfFileModidfied;
												while (fCheckForDuplicate.exists()) {
													i1++;
													if (nameOfFileModidfied.contains(".")) {
														localPath = bean.getTempPath() + java.io.File.separator
																+ destinationFolderName.trim() + java.io.File.separator
																+ pathset + java.io.File.separator
																+ nameOfFile.substring(0, nameOfFile.lastIndexOf("."))
																+ "(" + i1 + ")" + nameOfFile.substring(
																		nameOfFile.lastIndexOf("."), nameOfFile.length());
													} else {
														localPath = bean.getTempPath() + java.io.File.separator
																+ destinationFolderName.trim() + java.io.File.separator
																+ pathset + java.io.File.separator
																+ nameOfFile
																+ "(" + i1 + ")";
													}
													fCheckForDuplicate = new java.io.File(localPath);
												}
											}
										}
										// Each folder's Drive id is cached in a CSV named after the folder name's hash code
										StringJoiner pathJoiner = new StringJoiner(java.io.File.separator);
										// Walks pathset one segment at a time and joins the prefix
										// so far. For pathset A\B, it visits
										// temp\dest\A\<"A".hashCode()>.csv and then
										// temp\dest\A\B\<"B".hashCode()>.csv. An existing CSV
										// means that folder was already created, so files sharing
										// a folder reuse one Drive folder.
										StringTokenizer tokenOfPath = new StringTokenizer(pathset, java.io.File.separator);
										int checkPo = 0;
										java.io.File crFile = null;
										while (tokenOfPath.hasMoreTokens()) {
											String crToken = tokenOfPath.nextToken();
											pathJoiner.add(crToken);
											crFile = new java.io.File(bean.getTempPath() + java.io.File.separator
													+ destinationFolderName.trim() + java.io.File.separator
													+ pathJoiner.toString().trim() + java.io.File.separator + crToken.hashCode()
													+ ".csv");
											if (!crFile.exists()) {
												try {
													// The first segment is created directly under the
													// destination folder held in listS. Deeper segments
													// take their parent id from the previous segment's
													// CSV.
													if (checkPo == 0) {
														File fileMetadata = new File();
														fileMetadata.setName(crToken);
														fileMetadata.setMimeType("application/vnd.google-apps.folder");
														fileMetadata.setParents(listS);
														File file = GoogleDriveDestination.driveService.files()
																.create(fileMetadata).setFields("id").execute();
														createCSV(crFile.getPath(), file.getId());
													} else {
														// Rebuilds the previous segment's CSV path from
														// crFile. For crFile temp\dest\A\B\hB.csv, parentDir
														// is temp\dest\A\B, grandParentDir is temp\dest\A,
														// and the parent id is read from
														// temp\dest\A\<"A".hashCode()>.csv.
														java.io.File parentDir = new java.io.File(crFile.getParent());
														java.io.File grandParentDir = new java.io.File(parentDir.getParent());
														java.io.File parentToken = new java.io.File(grandParentDir.getAbsolutePath()
																+ java.io.File.separator
																+ grandParentDir.getName().hashCode() + ".csv");
														CkCsv csvFile = new CkCsv();
														csvFile.LoadFile(parentToken.getPath());
														String id = csvFile.getCell(0, 0);
														File fileMetadata = new File();
														fileMetadata.setName(crToken);
														fileMetadata.setMimeType("application/vnd.google-apps.folder");
														List<String> getParentId = new ArrayList<String>();
														getParentId.add(id);
														fileMetadata.setParents(getParentId);
														File file = GoogleDriveDestination.driveService.files()
																.create(fileMetadata).setFields("id").execute();
														createCSV(crFile.getPath(), file.getId());
													}
												} catch (IOException e1) {
													// A failed folder creation is logged and the walk
													// continues with the next segment, so no CSV is
													// saved for this one.
													StringWriter sw = new StringWriter();
													PrintWriter pw = new PrintWriter(sw);
													e1.printStackTrace(pw);
													logger.warning(sw.toString());
												}
											}
											checkPo++;
										}
										// After the walk, crFile is the CSV of the deepest
										// segment. Its id becomes the only parent for this file's
										// upload.
										if (crFile != null) {
											CkCsv csvFile = new CkCsv();
											csvFile.LoadFile(crFile.getPath());
											String id = csvFile.getCell(0, 0);
											List<String> listA = new ArrayList<String>();
											listA.add(id);
											finalListS = listA;
										}
									} else {
										// A root-level item is uploaded straight into the
										// destination folder, so no segment CSVs are involved.
										finalListS = listS;
										String pathUpdated = pathToUpload.trim();
										String localPath = bean.getTempPath() + java.io.File.separator
												+ destinationFolderName.trim() + java.io.File.separator + nameOfFileModidfied;
										String backUpPath = bean.getTempPath();
										if (mf.allowDuplicateFiles) {
											java.io.File fCheckForDuplicate = new java.io.File(localPath);
											if (fCheckForDuplicate.exists()) {
												int i1 = 0;
												String nameOfFile = nameOfFileModidfied;
												while (fCheckForDuplicate.exists()) {
													i1++;
													if (nameOfFileModidfied.contains(".")) {
														localPath = bean.getTempPath() + java.io.File.separator
																+ destinationFolderName.trim() + java.io.File.separator
																+ nameOfFile.substring(0, nameOfFile.lastIndexOf("."))
																+ "(" + i1 + ")" + nameOfFile.substring(
																		nameOfFile.lastIndexOf("."), nameOfFile.length());
													} else {
														localPath = bean.getTempPath() + java.io.File.separator
																+ destinationFolderName.trim() + java.io.File.separator
																+ nameOfFile
																+ "(" + i1 + ")";
													}
													fCheckForDuplicate = new java.io.File(localPath);
												}
											}
										}
									}

								}

								// Scans the rows for this name. The first row whose status is
								// Waiting or Reading becomes currentRow and is marked Reading.
								// Because the row was just added, that is normally the new row,
								// unless an earlier row with the same name is still waiting.
								int row = table_3.getRowCount();
								boolean breakLoop = false;
								boolean repeated = false;
								int currentRow = -1;
								for (int i1 = 0; i1 < row; i1++) {
									Object rowName = table_3.getValueAt(i1, 1);
									if ((rowName.toString().equals(nameOfFileModidfied))) {
										Object statusValue = table_3.getValueAt(i1, 2);
										if ((statusValue.toString().contains("Waiting..."))
												|| (statusValue.toString().contains("Reading..."))) {
											table_3.setValueAt("<html><b>Reading...</html>", i1, 2);
											currentRow = i1;
											breakLoop = true;
											break;
										} else if (statusValue.toString().contains("Uploaded")) {
											// With duplicates allowed, an earlier Uploaded row
											// with the same name does not block this file.
											// Otherwise the last row, the one just added, is set
											// to Cancelled / Duplicate File and repeated skips the
											// upload. Its status is no longer Waiting, so the scan
											// does not pick it afterwards.
											if (mf.allowDuplicateFiles)
												repeated = false;
											else {
												int ind = table_3.getRowCount() - 1;
												table_3.setValueAt("<html><font color=\"Red\">" + "Cancelled" + "</html></font>",
														ind, 2);
												table_3.setValueAt("<html><font color=\"Red\">" + "Duplicate File" + "</html></font>",
														ind, 3);
												repeated = true;
											}
										}
									}
									if (breakLoop) {
										break;
									}
								}

								// While MainFrame.hibernate is set, the row shows Migration Paused
								// and forHIbernate blocks this thread. Afterwards the row is set
								// back to Reading. The checks on currentRow skip the cell writes
								// when no row matched.
								if (MainFrame.hibernate) {
									MainFrame.logger.warning("Hibernate started.");
									if (currentRow >= 0)
									table_3.setValueAt("<html><font color=\"Red\">" + "Migration Paused" + "</html></font>", currentRow, 2);
									forHIbernate();
									if (currentRow >= 0)
									table_3.setValueAt("<html><b>Reading...</html>", currentRow, 2);
									MainFrame.logger.warning("Hibernate finished.");
								}
								// Stored before the transfer so that setSatatus writes to this
								// file's row.
								currentRowValue = currentRow;
								if (repeated == false) {

									mf.txtrUpload.setText("Reading " + nameOfFileModidfied);

									// A null stream means the download failed. Each file gets at
									// most two download attempts and two upload attempts: a failed
									// first upload re-downloads and uploads once more, and a null
									// first stream goes to the single retry in the else branch.
									InputStream ret = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(node,
											currentRow, table_3);
									boolean response = false;
									// A new uploader is created for each file and given the logger
									// and frame. The upload's parent is finalListS as chosen
									// above.
									UploadSmallFileToGoogleDrive gDriveUpload = new UploadSmallFileToGoogleDrive(logger,mf);
									if (ret != null) {
										table_3.setValueAt(
												"<html><font color=\"Green\">" + "Uploading" + "</html></font>",
												currentRow, 2);
										mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
										response = gDriveUpload.largeFileUpload(GoogleDriveDestination.driveService, ret,
												table_3, currentRow, finalListS, mf.txtrUpload, node, table_3);

										if (response) {
											table_3.setValueAt(
													"<html><font color=\"Green\">" + "Uploaded" + "</html></font>",
													currentRow, 2);
											uploadedFile++;
										} else {
											// Retry after a failed upload: a fresh stream is
											// fetched, since the first one was consumed by the
											// failed attempt. A second failure leaves the row
											// status as the uploader or downloader left it, and
											// the row counts as failed.
											mf.txtrUpload.setText("Reading " + nameOfFileModidfied);
											table_3.setValueAt("<html><b>Reading...</html>", currentRow, 2);
											ret = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(node, currentRow,
													table_3);
											if (ret != null) {
												table_3.setValueAt("<html><font color=\"Green\">" + "Uploading"
														+ "</html></font>", currentRow, 2);
												mf.txtrUpload
														.setText("Uploading " + nameOfFileModidfied);
												response = gDriveUpload.largeFileUpload(
														GoogleDriveDestination.driveService, ret, table_3, currentRow,
														finalListS, mf.txtrUpload, node, table_3);
												if (response) {
													table_3.setValueAt("<html><font color=\"Green\">" + "Uploaded"
															+ "</html></font>", currentRow, 2);
													uploadedFile++;
												}
											}
										}
										// Failed equals rows minus uploads, so cancelled,
										// duplicate and oversize rows count as failed. For
										// example, 5 rows with 3 uploaded shows "Failed File(s) :
										// 2". The Failed part is omitted when the difference is
										// zero.
										if ((table_3.getRowCount() - uploadedFile) > 0) {
											mf.txtrUploadedYugank
													.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
															+ uploadedFile + "   Failed File(s) : "
															+ (table_3.getRowCount() - uploadedFile));
										} else
											mf.txtrUploadedYugank
													.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
															+ uploadedFile);
									} else {
										// The first download returned null, so the file is read
										// once more before giving up. A second null leaves the row
										// without the Uploaded status.
										mf.txtrUpload.setText("Reading " + nameOfFileModidfied);
										table_3.setValueAt("<html><b>Reading...</html>", currentRow, 2);
										ret = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(node, currentRow,
												table_3);
										if (ret != null) {
											table_3.setValueAt(
													"<html><font color=\"Green\">" + "Uploading" + "</html></font>",
													currentRow, 2);
											mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
											response = gDriveUpload.largeFileUpload(GoogleDriveDestination.driveService, ret,
													table_3, currentRow, finalListS, mf.txtrUpload, node, table_3);
											if (response) {
												table_3.setValueAt(
														"<html><font color=\"Green\">" + "Uploaded" + "</html></font>",
														currentRow, 2);
												uploadedFile++;
											}
										}
										if ((table_3.getRowCount() - uploadedFile) > 0) {
											mf.txtrUploadedYugank
													.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
															+ uploadedFile + "   Failed File(s) : "
															+ (table_3.getRowCount() - uploadedFile));
										} else
											mf.txtrUploadedYugank
													.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
															+ uploadedFile);
									}
								}

							}

						} else {
							// Oversized demo files still go through the filters, so only files
							// that would otherwise migrate get a Cancelled row with their size.
							// popUp counts these rows.
							downloadable = true;
							boolean checkStatuOfSelectedOption = false;

							if (((dateFilter) && (extentionFilter))) {
								checkForExtention(node);
								if (downloadable)
									checkForDate(node);
							} else if (dateFilter) {
								checkForDate(node);
							} else if (extentionFilter) {
								checkStatuOfSelectedOption = true;
								checkForExtention(node);
							}
							if (downloadable) {
								popUp++;
								DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
								Object[] rowData = new Object[4];
								rowData[0] = rowNumber;
								rowData[1] = nameOfFileModidfied;
								rowData[2] = "<html><font color=\"Red\">" + "Cancelled" + "</html></font>";
								rowData[3] = "<html><font color=\"Red\">" + getSize(sizeOfItem)
										+ " (size bigger than 20 MB)" + "</html></font>";
								mode.addRow(rowData);
								rowNumber++;
							}
						}
					} else {
						// Outside demo mode, every file follows the same steps as the demo branch
						// for files within the cap: filter, add a row, build the folder chain,
						// find the row, optional pause, then download and upload with one retry.
						downloadable = true;
						boolean checkStatuOfSelectedOption = false;

						if (((dateFilter) && (extentionFilter))) {
							checkForExtention(node);
							if (downloadable)
								checkForDate(node);
						} else if (dateFilter) {
							checkForDate(node);
						} else if (extentionFilter) {
							checkStatuOfSelectedOption = true;
							checkForExtention(node);
						}

						if (downloadable) {
							DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
							Object[] rowData = new Object[4];
							rowData[0] = rowNumber;
							rowData[1] = nameOfFileModidfied;
							rowData[2] = "Waiting...";
							if (node.driveItem.size != null) {
								rowData[3] = getSize(node.driveItem.size);
							} else {
								rowData[3] = "NAN";
							}
							mode.addRow(rowData);
							rowNumber++;
							boolean offTheTrash = false;
							if (offTheTrash == false) {
								// Same folder mirroring and duplicate-name numbering as in the
								// demo branch. The Drive folder ids again come from the
								// per-segment CSV files under the temp path.
								if (node.rootOfTreeValue == false) {
									String pathUpdated = pathToUpload.trim() + java.io.File.separator + pathset;
									String localPath = bean.getTempPath() + java.io.File.separator
											+ destinationFolderName.trim() + java.io.File.separator + pathset + java.io.File.separator
											+ nameOfFileModidfied;
									String backUpPath = bean.getTempPath() + java.io.File.separator
											+ destinationFolderName.trim() + java.io.File.separator + pathset;
									java.io.File checkForPth = new java.io.File(backUpPath);
									if (!checkForPth.exists())
										checkForPth.mkdirs();

									if (mf.allowDuplicateFiles) {
										java.io.File fCheckForDuplicate = new java.io.File(localPath);
										if (fCheckForDuplicate.exists()) {
											int i1 = 0;
											String nameOfFile = nameOfFileModidfied;
											while (fCheckForDuplicate.exists()) {
												i1++;
												if (nameOfFileModidfied.contains(".")) {
													localPath = bean.getTempPath() + java.io.File.separator
															+ destinationFolderName.trim() + java.io.File.separator + pathset
															+ java.io.File.separator
															+ nameOfFile.substring(0, nameOfFile.lastIndexOf("."))
															+ "(" + i1 + ")" + nameOfFile.substring(
																	nameOfFile.lastIndexOf("."), nameOfFile.length());
												} else {
													localPath = bean.getTempPath() + java.io.File.separator
															+ destinationFolderName.trim() + java.io.File.separator + pathset
															+ java.io.File.separator
															+ nameOfFile
															+ "(" + i1 + ")";
												}
												fCheckForDuplicate = new java.io.File(localPath);
											}
										}
									}
									// Each folder's Drive id is cached in a CSV named after the folder name's hash code
									StringJoiner pathJoiner = new StringJoiner(java.io.File.separator);
									// Segment walk as in the demo branch: the first segment is
									// parented to listS, and deeper ones read their parent id from
									// the previous segment's CSV.
									StringTokenizer tokenOfPath = new StringTokenizer(pathset, java.io.File.separator);
									int checkPo = 0;
									java.io.File crFile = null;
									while (tokenOfPath.hasMoreTokens()) {
										String crToken = tokenOfPath.nextToken();
										pathJoiner.add(crToken);
										crFile = new java.io.File(bean.getTempPath() + java.io.File.separator
												+ destinationFolderName.trim() + java.io.File.separator
												+ pathJoiner.toString().trim() + java.io.File.separator + crToken.hashCode()
												+ ".csv");
										if (!crFile.exists()) {
											try {
												if (checkPo == 0) {
													File fileMetadata = new File();
													fileMetadata.setName(crToken);
													fileMetadata.setMimeType("application/vnd.google-apps.folder");
													fileMetadata.setParents(listS);
													File file = GoogleDriveDestination.driveService.files()
															.create(fileMetadata).setFields("id").execute();
													createCSV(crFile.getPath(), file.getId());
												} else {
													java.io.File parentDir = new java.io.File(crFile.getParent());
													java.io.File grandParentDir = new java.io.File(parentDir.getParent());
													java.io.File parentToken = new java.io.File(
															grandParentDir.getAbsolutePath() + java.io.File.separator
																	+ grandParentDir.getName().hashCode() + ".csv");
													CkCsv csvFile = new CkCsv();
													csvFile.LoadFile(parentToken.getPath());
													String id = csvFile.getCell(0, 0);

													File fileMetadata = new File();
													fileMetadata.setName(crToken);
													fileMetadata.setMimeType("application/vnd.google-apps.folder");
													List<String> getParentId = new ArrayList<String>();
													getParentId.add(id);
													fileMetadata.setParents(getParentId);
													File file = GoogleDriveDestination.driveService.files()
															.create(fileMetadata).setFields("id").execute();
													createCSV(crFile.getPath(), file.getId());
													id = file.getId();
												}
											} catch (IOException e1) {
												StringWriter sw = new StringWriter();
												PrintWriter pw = new PrintWriter(sw);
												e1.printStackTrace(pw);
												logger.warning(sw.toString());
											}
										}
										checkPo++;
									}
									// The deepest segment's CSV supplies the single parent id used
									// by the upload below.
									if (crFile != null) {
										CkCsv csvFile = new CkCsv();
										csvFile.LoadFile(crFile.getPath());
										String id = csvFile.getCell(0, 0);
										List<String> listA = new ArrayList<String>();
										listA.add(id);
										finalListS = listA;
									}
								} else {
									finalListS = listS;
									String pathUpdated = pathToUpload.trim();
									String localPath = bean.getTempPath() + java.io.File.separator
											+ destinationFolderName.trim() + java.io.File.separator + nameOfFileModidfied;
									String backUpPath = bean.getTempPath();
									if (mf.allowDuplicateFiles) {
										java.io.File fCheckForDuplicate = new java.io.File(localPath);
										if (fCheckForDuplicate.exists()) {
											int i1 = 0;
											String nameOfFile = nameOfFileModidfied;
											while (fCheckForDuplicate.exists()) {
												i1++;
												if (nameOfFileModidfied.contains(".")) {
													localPath = bean.getTempPath() + java.io.File.separator
															+ destinationFolderName.trim() + java.io.File.separator
															+ nameOfFile.substring(0, nameOfFile.lastIndexOf("."))
															+ "(" + i1 + ")" + nameOfFile.substring(
																	nameOfFile.lastIndexOf("."), nameOfFile.length());
												} else {
													localPath = bean.getTempPath() + java.io.File.separator
															+ destinationFolderName.trim() + java.io.File.separator
															+ nameOfFile
															+ "(" + i1 + ")";
												}
												fCheckForDuplicate = new java.io.File(localPath);
											}
										}
									}
								}

							}

							// Row lookup by name as in the demo branch. It chooses currentRow or
							// marks the newest row as a duplicate.
							int row = table_3.getRowCount();
							boolean breakLoop = false;
							boolean repeated = false;
							int currentRow = -1;
							for (int i1 = 0; i1 < row; i1++) {
								Object rowName = table_3.getValueAt(i1, 1);
								if ((rowName.toString().equals(nameOfFileModidfied))) {
									Object statusValue = table_3.getValueAt(i1, 2);
									if ((statusValue.toString().contains("Waiting..."))
											|| (statusValue.toString().contains("Reading..."))) {
										table_3.setValueAt("<html><b>Reading...</html>", i1, 2);
										currentRow = i1;
										breakLoop = true;
										break;
									} else if (statusValue.toString().contains("Uploaded")) {
										if (mf.allowDuplicateFiles)
											repeated = false;
										else {
											int ind = table_3.getRowCount() - 1;
											table_3.setValueAt("<html><font color=\"Red\">" + "Cancelled" + "</html></font>",
													ind, 2);
											table_3.setValueAt("<html><font color=\"Red\">" + "Duplicate File" + "</html></font>",
													ind, 3);
											repeated = true;
										}
									}
								}
								if (breakLoop) {
									break;
								}
							}

							if (MainFrame.hibernate) {
								MainFrame.logger.warning("Hibernate started.");
								if (currentRow >= 0)
								table_3.setValueAt("<html><font color=\"Red\">" + "Migration Paused" + "</html></font>", currentRow, 2);
								forHIbernate();
								if (currentRow >= 0)
								table_3.setValueAt("<html><b>Reading...</html>", currentRow, 2);
								MainFrame.logger.warning("Hibernate finished.");
							}
							currentRowValue = currentRow;

							// Download and upload with one retry, same as the demo branch. The
							// labels are refreshed after each file.
							if (repeated == false) {

								mf.txtrUpload.setText("Reading " + nameOfFileModidfied);

								InputStream ret = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(node,
										currentRow, table_3);
								boolean response = false;
								UploadSmallFileToGoogleDrive gDriveUpload = new UploadSmallFileToGoogleDrive(logger,mf);
								if (ret != null) {
									table_3.setValueAt(
											"<html><font color=\"Green\">" + "Uploading" + "</html></font>",
											currentRow, 2);
									mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
									response = gDriveUpload.largeFileUpload(GoogleDriveDestination.driveService, ret,
											table_3, currentRow, finalListS, mf.txtrUpload, node, table_3);

									if (response) {
										table_3.setValueAt(
												"<html><font color=\"Green\">" + "Uploaded" + "</html></font>",
												currentRow, 2);
										uploadedFile++;
									} else {
										mf.txtrUpload.setText("Reading " + nameOfFileModidfied);
										table_3.setValueAt("<html><b>Reading...</html>", currentRow, 2);
										ret = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(node, currentRow,
												table_3);
										if (ret != null) {
											table_3.setValueAt("<html><font color=\"Green\">" + "Uploading"
													+ "</html></font>", currentRow, 2);
											mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
											response = gDriveUpload.largeFileUpload(GoogleDriveDestination.driveService,
													ret, table_3, currentRow, finalListS, mf.txtrUpload, node, table_3);
											if (response) {
												table_3.setValueAt("<html><font color=\"Green\">" + "Uploaded"
														+ "</html></font>", currentRow, 2);
												uploadedFile++;
											}
										}
									}
									if ((table_3.getRowCount() - uploadedFile) > 0) {
										mf.txtrUploadedYugank
												.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
														+ uploadedFile + "   Failed File(s) : "
														+ (table_3.getRowCount() - uploadedFile));
									} else
										mf.txtrUploadedYugank.setText(
												"Total File(s) : " + allFiles + "   Uploaded File(s) : " + uploadedFile);
								} else {
									mf.txtrUpload.setText("Reading " + nameOfFileModidfied);
									table_3.setValueAt("<html><b>Reading...</html>", currentRow, 2);
									ret = MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(node, currentRow,
											table_3);
									if (ret != null) {
										table_3.setValueAt(
												"<html><font color=\"Green\">" + "Uploading" + "</html></font>",
												currentRow, 2);
										mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
										response = gDriveUpload.largeFileUpload(GoogleDriveDestination.driveService, ret,
												table_3, currentRow, finalListS, mf.txtrUpload, node, table_3);
										if (response) {
											table_3.setValueAt(
													"<html><font color=\"Green\">" + "Uploaded" + "</html></font>",
													currentRow, 2);
											uploadedFile++;
										}
									}
									if ((table_3.getRowCount() - uploadedFile) > 0) {
										mf.txtrUploadedYugank
												.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
														+ uploadedFile + "   Failed File(s) : "
														+ (table_3.getRowCount() - uploadedFile));
									} else
										mf.txtrUploadedYugank.setText(
												"Total File(s) : " + allFiles + "   Uploaded File(s) : " + uploadedFile);
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				// Any exception while handling one item is logged and the loop moves on to the
				// next item. The row of the failed item keeps whatever status it last had.
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				logger.warning(sw.toString());
			}
		}
		// Runs once the loop ends, whether it finished, was interrupted, or never started because
		// the destination folder was not created.
		mf.statusPpause_btn.setEnabled(false);
		bean.setMigrationStatus(false);
		bean.setStatus(true);
		// Only after an interrupt are rows still Waiting, Reading or Downloading relabelled
		// Cancelled. Rows already Uploaded or Cancelled keep their status.
		if (bean.isInterruptUpload()) {
			try {
				int row = table_3.getRowCount();
				for (int i = 0; i < row; i++) {

					Object st = table_3.getValueAt(i, 2);

					if (st.toString().contains("Waiting...") || st.toString().contains("Reading...")
							|| st.toString().contains("Downloading...")) {

						table_3.setValueAt("<html><font color=\"Red\">" + "Cancelled" + "</html></font>", i, 2);

					}
				}
			} catch (Exception ex) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				logger.warning(sw.toString());

			}
		}
		try {
			// Final summary, using the same rows-minus-uploads rule as the labels inside the loop.
			if ((mf.table_3.getRowCount()) == uploadedFile) {
				mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + uploadedFile);
			} else {
				int cancelFile = (mf.table_3.getRowCount() - uploadedFile);
				mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + uploadedFile
						+ "   Failed File(s) : " + cancelFile);
			}
			if (bean.isInterruptUpload()) {
				if (mf.stopTheProcess != null) {
					mf.stopTheProcess.dispose();
				}
			}
			// The stop dialog is disposed whether or not the run was interrupted. Each dispose is
			// guarded by a null check.
			if (mf.stopTheProcess != null) {
				mf.stopTheProcess.dispose();
			}
			bean.setMigrationStatus(false);
			mf.lblNewLabel_2.setVisible(false);
			mf.lblNewLabel_14.setVisible(false);
			mf.lblNewLabel_14.setVisible(false);
			mf.lblNewLabel_2.setVisible(false);
			mf.statusPStop_btn.setEnabled(false);
			mf.lblNewLabel_30.setVisible(false);
			mf.statusPReport_btn.setEnabled(true);
			mf.statusPMigrateAgain_btn.setEnabled(true);
			mf.statusPExit_btn.setEnabled(true);
			mf.uploadingFinished = true;
			// The static link is first set to the temp path and then, at the end of this block, to
			// pathToOpen. Its final value is the Drive folder link.
			MainFrame.linkForDestinationOnOneDrive = bean.getTempPath();
			mf.txtrUpload.setText("<html>Destination Location : <font color=\"blue\">Click here</font></html>");
			mf.openIt = pathToOpen;
			bean.setMigrationStatus(false);
			mf.lblNewLabel_27.setVisible(true);
			if (mf.stopTheProcess != null) {
				mf.stopTheProcess.dispose();
			}
			if (mf.stopped != null) {
				mf.stopped.dispose();
			}
			MainFrame.linkForDestinationOnOneDrive = pathToOpen;
		} catch (Exception ex) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}

	}

	/**
	 * Float division by 1024 keeps fractions of a KB. For example, 1536 bytes shows as
	 * "1.50 KB", and 1572864 bytes is 1536 KB, which
	 * shows as "1.50 MB".
	 */
	public String getSize(long sz) {
		// Divides step by step so each unit is checked from the largest down. 1073741824 bytes
		// gives size_gb 1.0 and shows as "1.00 GB". Under 1024 bytes, for example 512, the raw
		// count "512 bytes" is shown. String.format without a locale uses the default locale's
		// decimal separator.
		float size_kb = sz / 1024f;
		float size_mb = size_kb / 1024;
		float size_gb = size_mb / 1024;
		String convertSizeFormat;
		if (size_gb >= 1) {
			convertSizeFormat = String.format("%.2f", size_gb) + " GB";
		} else if (size_mb >= 1) {
			convertSizeFormat = String.format("%.2f", size_mb) + " MB";
		} else if (size_kb >= 1) {
			convertSizeFormat = String.format("%.2f", size_kb) + " KB";
		} else
			convertSizeFormat = sz + " bytes";
		return convertSizeFormat;
	}

	/**
	 * The extension is taken from the last dot, so "a.tar.gz" yields ".gz" and must match a
	 * list entry exactly, ignoring case. A name without a dot makes substring throw; the exception
	 * is logged and the file is not downloadable. An empty extension list also leaves
	 * downloadable unchanged.
	 */
	public void checkForExtention(CustomTreeNodeOneDriveMS node) {
		String st;
		try {
			if (node.driveItem.name != null) {
				String tempname = node.driveItem.name;
				st = tempname.substring(tempname.lastIndexOf("."), tempname.length()).toLowerCase();
				// A match sets downloadable to true and breaks. Each non-matching entry sets it to
				// false, so after a full pass without a match the file is rejected.
				for (int i = 0; i < mf.finalNoOfExtention.size(); i++) {
					if ((mf.finalNoOfExtention.get(i).toLowerCase()).equals(st.trim())) {

						downloadable = true;
						break;
					} else {
						downloadable = false;
					}
				}
			} else {
				// An item without a name bypasses the extension filter and is kept.
				downloadable = true;
			}
		} catch (Exception ex) {
			downloadable = false;
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}
	}

	/**
	 * Uses the created or the modified timestamp, chosen by the MainFrame flags (created takes
	 * precedence). The timestamp's text is parsed as an ISO date-time and reduced to a LocalDate,
	 * dropping the time. The file is kept if that date lies in any [get(0), get(1)] pair of
	 * mf.datesForFilter, inclusive at both ends, so a file stamped at any hour of a range's last
	 * day is kept. With neither flag set, or when the timestamp is null, the verdict becomes or
	 * stays true. A parse failure is logged before downloadable is touched, so the earlier verdict
	 * stands.
	 */
	public void checkForDate(CustomTreeNodeOneDriveMS node) {
		LocalDate startDateCheck;
		try {
			if (mf.createdDateSelected) {
				if (node.driveItem.createdDateTime != null) {
					startDateCheck = LocalDate.parse(node.driveItem.createdDateTime.toString(),
							DateTimeFormatter.ISO_DATE_TIME);
					// Starts as rejected, so an empty datesForFilter or a date outside every range
					// leaves the file out.
					downloadable = false;
					for (int i = 0; i < mf.datesForFilter.size(); i++) {
						// A non-positive result means the range start is on or before the file
						// date. The second comparison then requires the range end to be on or
						// after it.
						int checkfORDuplicate = (mf.datesForFilter.get(i).get(0)).compareTo(startDateCheck);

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
				// Same range test, applied to the last-modified timestamp.
				if (node.driveItem.lastModifiedDateTime != null) {
					startDateCheck = LocalDate.parse(node.driveItem.lastModifiedDateTime.toString(),
							DateTimeFormatter.ISO_DATE_TIME);
					downloadable = false;
					for (int i = 0; i < mf.datesForFilter.size(); i++) {
						int checkfORDuplicate = (mf.datesForFilter.get(i).get(0)).compareTo(startDateCheck);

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

	/**
	 * Writes the message in red into the status column of the row that run() stored for the
	 * current file. It is only meaningful while that row index is valid.
	 */
	@Override
	public void setSatatus(String message) {
		table_3.setValueAt("<html><font color=\"RED\">" + message + "</html></font>", currentRowValue, 2);

	}

	/**
	 * Writes the id into cell (0,0) of a new CkCsv and saves it to path. This one-cell file is
	 * what run() later reads with getCell(0, 0) to find a folder's Drive id. SetCell is repeated
	 * until it reports success. The result of SaveFile is returned, and run() does not check it.
	 */
	public boolean createCSV(String path, String id) {
		CkCsv csv = new CkCsv();
		boolean success;
		success = csv.SetCell(0, 0, id);
		while (!success) {

			success = csv.SetCell(0, 0, id);
		}
		success = csv.SaveFile(path);
		return success;
	}

	static void deleteFolder(java.io.File file) {
		// listFiles returns null for a non-directory or on an I/O error, and then only the file
		// itself is deleted. Children are removed depth-first so each directory is empty before
		// its own delete.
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
	 * Blocks the calling thread while MainFrame.hibernate is set, then re-authenticates the source
	 * before the caller resumes. This runs before each paused file's download, so the stream
	 * request uses the refreshed session.
	 */
	static void forHIbernate() {

		MainFrame.logger.warning("Tool has paused.");

		// Polls the static flag every 100 ms. An interrupt is logged and polling continues, so
		// only clearing the flag ends the wait.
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
		// The account path for re-authentication comes from MainFrame.fSourceAccountPath when set,
		// otherwise from WriteString.sourcePath(). In both cases bl is cleared before reAuth is
		// called.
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
