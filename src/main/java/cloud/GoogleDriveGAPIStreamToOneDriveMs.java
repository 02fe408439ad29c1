/*
 * Copies a list of Google Drive file nodes to a OneDrive destination on a background thread and
 * reports progress in the main frame's table and labels. download(...) stores the selection, the
 * filters, the paths and the UI handles, and it must be called before start() because run()
 * dereferences all of them. run() walks the nodes in order. Each non-folder node is checked
 * against the extension and date filters, which report through the shared downloadable field, then
 * gets a table row, is read into a stream by GoogleDrive.driveDatat and is sent with
 * UploadLargeFileToOneDrive.uploadToOneDriveNew, with one retry when the uploader asks for it. A
 * pause flag in MainFrame suspends work between steps, and after the loop the status rows,
 * counters and buttons are set to their final state.
 */
package cloud;

import com.chilkatsoft.CkCsv;
import com.google.api.services.drive.Drive;

import java.io.File;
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

import testApi.MicrosoftApiTestOneDriveEndToEnd;
import testApi.UploadLargeFileToOneDrive;

import writestring.WriteString;

/**
 * Runs as a Thread. setSatatus is the GoogleDriveDownloadAPI callback that writes messages into
 * the status cell of the file being handled.
 */
public class GoogleDriveGAPIStreamToOneDriveMs extends Thread implements GoogleDriveDownloadAPI {

	/**
	 * Settings bean that supplies the temp path and the interrupt and migration-status flags that
	 * run() reads and writes.
	 */
	private Bean b;
	/**
	 * Main frame, cast from the parent passed to download; run() reads its option flags and
	 * updates its table, labels and buttons throughout.
	 */
	MainFrame mf;
	/**
	 * Fallback destination link, used when the selected OneDrive node has no drive item.
	 */
	public static String destPath;
	String localSublocalPath;

	/**
	 * Zero-based row of the file in progress. run() sets it before each read so that setSatatus
	 * targets that row; it is -1 when no row was matched.
	 */
	int currentRowValue;
	int downloadedFile = 0;

	/**
	 * Progress table with the columns number, name, status and size. Column 2 holds the status
	 * HTML that the duplicate lookup and the final cancel pass search for.
	 */
	private JTable table_3;

	ArrayList<String> allIds = new ArrayList<String>();

	/**
	 * Result of the filter checks for the current node. run() resets it to true before each check,
	 * and checkForExtention and checkForDate overwrite it.
	 */
	boolean downloadable = true;
	CustomTreeNode allNode;
	/**
	 * Nodes to process, in order. Its size is the total shown in the counter label, folders
	 * included.
	 */
	ArrayList<CustomTreeNodeGoogle> nodeDetails;
	ArrayList<CustomTreeNode> downloadAgain = new ArrayList<CustomTreeNode>();
	Drive driveService;
	int p = 0;
	int setCount = 0;
	/**
	 * Counts the files rejected in demo mode for going over the size cap.
	 */
	int popUp = 0;

	Logger logger;

	String destinationFolderName;

	/**
	 * Incremented once for every node the loop reaches, folders and filtered-out files included.
	 */
	int totlaFiles = 0;
	/**
	 * Number of successful uploads so far. Every failed figure is computed as table rows minus
	 * this value.
	 */
	int uploadedFile = 0;

	/**
	 * These two toggles choose which filter checks run() applies to each file.
	 */
	boolean dateFilter;
	boolean extentionFilter;

	/**
	 * OneDrive folder path under which files are placed; each node's subpath is appended to it.
	 */
	String pathToUpload;

	/**
	 * Selected OneDrive destination node. The web URL of its drive item becomes the link offered
	 * when the run ends.
	 */
	CustomTreeNodeOneDriveMS cNodeG;

	List<String> listS;
	List<String> finalListS;
	List<String> binLists;

	String pathToOpen;

	/**
	 * Only stores the arguments in fields and starts no work. The parent must be a MainFrame, or
	 * the cast throws ClassCastException. Local copies are staged under the bean's temp path
	 * followed by destinationFolder.
	 */
	public void download(JFrame parent, JTable table, ArrayList<CustomTreeNodeGoogle> nodeDetails1, Bean bean,
			LinkedList<DownloadingFileDetails> downloadDetails, Logger logger, JTable driveSourceTable,
			String destinationFolder, boolean dateFilterSelected, boolean extentionFilterSelected,
			String pathToUploadCloud, CustomTreeNodeOneDriveMS cNode1) {

		b = bean;

		dateFilter = dateFilterSelected;

		cNodeG = cNode1;

		pathToUpload = pathToUploadCloud;

		extentionFilter = extentionFilterSelected;

		this.nodeDetails = nodeDetails1;
		mf = (MainFrame) parent;
		this.table_3 = table;

		this.logger = logger;

		destinationFolderName = destinationFolder;

		localSublocalPath = b.getTempPath();

		mf.localBackup = false;
	}

	@Override
	public void run() {
		// Counts every node, including folders and files the filters later reject, so this total
		// can exceed the number of rows added.
		long allFiles = nodeDetails.size();
		mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + uploadedFile);
		mf.txtrUpload.setText("Getting file");
		try {
			long sizeOfItem = 0;

			// Picks the link shown at the end: the drive item's web URL when the destination node
			// has one, otherwise the static destPath.
			if (cNodeG.driveItem != null) {
				mf.linkForDestinationOnOneDrive = cNodeG.driveItem.webUrl;
			} else {
				mf.linkForDestinationOnOneDrive = destPath;
			}

			// One-based number shown in column 0 of each added row and incremented after addRow.
			// When the table started empty, rowNumber - 2 is the zero-based index of the new row:
			// the first file is added as row 0, rowNumber becomes 2, and 2 - 2 = 0.
			int rowNumber = 1;

			if (mf.demo) {
				logger.warning("Demo Version");
			}

			// One uploader serves all files; its uploadAgain flag is read right after each call to
			// decide whether to retry.
			UploadLargeFileToOneDrive uploadFile = new UploadLargeFileToOneDrive(mf);

			// Stays false until the first successful upload sets it.
			mf.firstUpload = false;

			for (int k = 0; k < nodeDetails.size(); k++) {

				CustomTreeNodeGoogle node = nodeDetails.get(k);

				// The cleaned name is used for the table row, the local file name and the name
				// match in the duplicate lookup, so two source names that clean to the same text
				// are treated as the same file.
				String nameOfFileModidfied = DateFormat.getRidOfIllegalFileNameCharacters(node.fileData.getName());

				logger.warning(k + " : " + "File name : " + nameOfFileModidfied);

				// A file without a reported size is assumed to be 20971520 bytes (20 × 1024 ×
				// 1024). That equals the demo cap, so the file passes the demo check below.
				if (node.fileData.getSize() != null) {
					sizeOfItem = node.fileData.getSize();
				} else {
					sizeOfItem = 20971520;
				}

				try {

					totlaFiles++;

					// Evaluated before this file's row is added, so rows minus uploads counts
					// every row not uploaded yet, including rows that are waiting, cancelled or
					// failed.
					int r = table_3.getRowCount() - uploadedFile;

					if (r > 0) {
						mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
								+ uploadedFile + "   Failed File(s) : " + (table_3.getRowCount() - uploadedFile));
					} else {
						mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
								+ uploadedFile);
					}

					// The interrupt flag is checked only between files. A file already being read
					// or uploaded finishes first, and rows left in a waiting state are marked
					// Cancelled after the loop.
					if (b.isInterruptUpload()) {
						break;
					}

					// Folders get no row and no transfer; their contents arrive as separate nodes
					// whose pathOfFile places them.
					if (!node.fileData.getMimeType().contentEquals("application/vnd.google-apps.folder")) {
						// Demo mode accepts only files of at most 20971520 bytes. Larger files get
						// a Cancelled row and are never read.
						if (mf.demo) {
							if (sizeOfItem <= 20971520) {

								// Reset before filtering because each check overwrites the flag
								// only when it applies. With no filter selected, or an empty
								// extension list, every file passes.
								downloadable = true;

								boolean checkStatuOfSelectedOption = false;

								// With both filters on, the date check runs only if the extension
								// check passed. checkForDate sets downloadable from its own result
								// alone, so running it unconditionally would undo an extension
								// rejection.
								if (dateFilter && extentionFilter) {
									checkForExtention(node);
									if (downloadable) {
										checkForDate(node);
									}
								} else {
									if (dateFilter) {
										checkForDate(node);
									} else {
										if (extentionFilter) {
											checkStatuOfSelectedOption = true;
											checkForExtention(node);
										}
									}
								}

								if (this.downloadable) {

									DefaultTableModel model = (DefaultTableModel) table_3.getModel();

									// A new row starts as "Waiting..." with the formatted size, or
									// "NAN" when the source reports no size.
									Object[] rowData1 = new Object[4];
									rowData1[0] = rowNumber;
									rowData1[1] = nameOfFileModidfied;
									rowData1[2] = "Waiting...";

									if (node.fileData.getSize() != null) {
										rowData1[3] = this.getSize(node.fileData.getSize());
									} else {
										rowData1[3] = "NAN";
									}
									model.addRow(rowData1);
									rowNumber++;

									// bin
									boolean offTheTrashedData = false;

									String pathUpdated;
									String localPath;
									String backUpPath;

									if (offTheTrashedData) {
										if (!node.itsRoot) {

											pathUpdated = pathToUpload.trim() + java.io.File.separator
													+ node.pathOfFile.trim();

											localPath = b.getTempPath() + java.io.File.separator
													+ destinationFolderName.trim() + java.io.File.separator + "Bin"
													+ java.io.File.separator + node.pathOfFile.trim()
													+ java.io.File.separator + nameOfFileModidfied;

											File paren, paren1;
											backUpPath = b.getTempPath() + java.io.File.separator
													+ destinationFolderName.trim() + java.io.File.separator + "Bin"
													+ java.io.File.separator + node.pathOfFile.trim();

											StringJoiner sP = new StringJoiner(java.io.File.separator);
											StringTokenizer sT = new StringTokenizer(node.pathOfFile.trim(),
													java.io.File.separator);
											String crToken;

											int checkPo = 0;
											File crFile = null;

											while (sT.hasMoreTokens()) {
												crToken = sT.nextToken();
												sP.add(crToken);

												crFile = new File(b.getTempPath() + java.io.File.separator
														+ destinationFolderName.trim() + java.io.File.separator + "Bin"
														+ java.io.File.separator + sP.toString().trim()
														+ java.io.File.separator + crToken.hashCode() + ".csv");

												if (!crFile.exists()) {
													try {

														if (checkPo == 0) {

															com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
															fileMetadata.setName(crToken);
															fileMetadata.setMimeType(
																	"application/vnd.google-apps.folder");
															fileMetadata.setParents(listS);

															com.google.api.services.drive.model.File createdFolder = GoogleDriveDestination.driveService
																	.files().create(fileMetadata).setFields("id")
																	.execute();

															this.createCSV(crFile.getPath(), createdFolder.getId());

														} else {

															paren1 = new File(crFile.getParent());

															paren = new File(paren1.getParent());
															File parentToken = new File(paren.getAbsolutePath()
																	+ java.io.File.separator
																	+ paren.getName().hashCode() + ".csv");

															CkCsv csvFile = new CkCsv();

															csvFile.LoadFile(parentToken.getPath());

															String id = csvFile.getCell(0, 0);

															com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
															fileMetadata.setName(crToken);
															fileMetadata.setMimeType(
																	"application/vnd.google-apps.folder");
															List<String> getParentId = new ArrayList<String>();
															getParentId.add(id);

															fileMetadata.setParents(getParentId);

															com.google.api.services.drive.model.File createdFolder = GoogleDriveDestination.driveService
																	.files().create(fileMetadata).setFields("id")
																	.execute();

															this.createCSV(crFile.getPath(), createdFolder.getId());

														}
													} catch (IOException e) {
														StringWriter sw = new StringWriter();
														PrintWriter pw = new PrintWriter(sw);
														e.printStackTrace(pw);
														logger.warning(sw.toString());
													}
												}
												checkPo++;
											}

											if (crFile != null) {

												CkCsv csvFile = new CkCsv();

												csvFile.LoadFile(crFile.getPath());

												String id = csvFile.getCell(0, 0);

												List<String> list = new ArrayList<String>();
												list.add(id);
												this.finalListS = list;
											}

										} else {

											this.finalListS = listS;

											pathUpdated = pathToUpload.trim();
											localPath = b.getTempPath() + java.io.File.separator
													+ destinationFolderName.trim() + java.io.File.separator + "Bin"
													+ java.io.File.separator + nameOfFileModidfied;
											backUpPath = b.getTempPath();

											if (mf.allowDuplicateFiles) {
												File fCheckForDuplicate = new File(localPath);
												if (fCheckForDuplicate.exists()) {
													int i = 0;
													String nameOfFile = nameOfFileModidfied;
													while (fCheckForDuplicate.exists()) {
														i++;
														if (nameOfFileModidfied.contains(".")) {
															localPath = b.getTempPath() + java.io.File.separator
																	+ destinationFolderName.trim() + java.io.File.separator
																	+ "Bin" + java.io.File.separator
																	+ nameOfFile.substring(0, nameOfFile.lastIndexOf("."))
																	+ "(" + i + ")"
																	+ nameOfFile.substring(nameOfFile.lastIndexOf("."),
																			nameOfFile.length());
														} else {
															localPath = b.getTempPath() + java.io.File.separator
																	+ destinationFolderName.trim() + java.io.File.separator
																	+ "Bin" + java.io.File.separator
																	+ nameOfFile
																	+ "(" + i + ")";
														}
														fCheckForDuplicate = new File(localPath);
													}
												}
											}
										}
									} else {
										// A file with no pathOfFile goes straight into
										// pathToUpload and into the temp destination folder.
										// Otherwise its subpath is appended to both, so the
										// OneDrive layout mirrors the source folders: pathToUpload
										// "Docs" with pathOfFile "A" gives "Docs" + separator +
										// "A".
										if (node.pathOfFile == null) {

											pathUpdated = pathToUpload.trim();
											localPath = b.getTempPath() + java.io.File.separator
													+ destinationFolderName.trim() + java.io.File.separator
													+ nameOfFileModidfied;
											backUpPath = b.getTempPath();
										} else {

											pathUpdated = pathToUpload.trim() + java.io.File.separator
													+ node.pathOfFile.trim();

											localPath = b.getTempPath() + java.io.File.separator
													+ destinationFolderName.trim() + java.io.File.separator
													+ node.pathOfFile.trim() + java.io.File.separator
													+ nameOfFileModidfied;
											backUpPath = b.getTempPath() + java.io.File.separator
													+ destinationFolderName.trim() + java.io.File.separator
													+ node.pathOfFile.trim();
										}
									}

									// bin ends

									int row = table_3.getRowCount();

									boolean bl = false;
									boolean repeated = false;

									int currentRow = -1;

									Object nameCell;

									// Without duplicates allowed, the first row with this name
									// whose status is Waiting or Reading becomes the current row
									// and is marked Reading. If an earlier row with the same name
									// is already Uploaded, the last row, which is this file's own,
									// is marked Cancelled and "Duplicate File" and repeated is
									// set. Trace: row 0 "a.txt" is Uploaded and row 1 "a.txt" is
									// Waiting. At i = 0, row 1 turns Cancelled; at i = 1 its
									// status no longer matches, so currentRow stays -1 and the
									// file is skipped.
									if (!mf.allowDuplicateFiles) {
										for (int i = 0; i < row; i++) {
											nameCell = table_3.getValueAt(i, 1);
											if (nameCell.toString().equals(nameOfFileModidfied)) {
												Object statusCell = table_3.getValueAt(i, 2);
												if (statusCell.toString().contains("Waiting...")
														|| statusCell.toString().contains("Reading...")) {

													table_3.setValueAt("<html><b>Reading...</html>", i, 2);
													currentRow = i;
													bl = true;
													break;
												} else {
													if (statusCell.toString().contains("Uploaded")) {

														if (mf.allowDuplicateFiles) {
															repeated = false;
														} else {
															int ind = table_3.getRowCount() - 1;
															table_3.setValueAt(
																	"<html><font color=\"Red\">Cancelled</html></font>",
																	ind, 2);
															table_3.setValueAt(
																	"<html><font color=\"Red\">"
																			+ "Duplicate File</html></font>",
																	ind, 3);
															repeated = true;
														}
													}
												}
											}
											if (bl) {
												break;
											}
										}
									} else {
										// With duplicates allowed no lookup is done, and rowNumber
										// - 2 is the index of the row just added.
										currentRow = rowNumber - 2;
										repeated = false;
									}

									// While MainFrame.hibernate is set, the row shows Migration
									// Paused and forHIbernate blocks this thread. The guard skips
									// the cell writes when no row was matched.
									if (MainFrame.hibernate) {
										MainFrame.logger.warning("Hibernate started.");
										if (currentRow >= 0)
										table_3.setValueAt("<html><font color=\"Red\">Migration Paused</html></font>",
												currentRow, 2);
										forHIbernate();
										if (currentRow >= 0)
										table_3.setValueAt("<html><b>Reading...</html>", currentRow, 2);
										MainFrame.logger.warning("Hibernate finished.");
									}

									// Published for setSatatus, so error text written during the
									// read lands on this row.
									this.currentRowValue = currentRow;

									mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
											+ "   Uploaded File(s) : " + uploadedFile);

									// A file flagged as a duplicate skips reading and uploading;
									// its row already shows Cancelled.
									if (!repeated) {

										mf.txtrUpload.setText("Reading " + nameOfFileModidfied);
										// driveDatat receives the node, localPath, the row and the
										// status label for progress, and returns a stream. A null
										// result leads to the second read attempt below.
										InputStream stream = GoogleDrive.driveDatat(this.driveService, node, localPath,
												this, table_3, currentRow, mf.txtrUpload, mf, 0);

										if (stream != null) {

											mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
											// The stream goes to pathUpdated on OneDrive through
											// the destination Graph client. The returned boolean
											// decides between the Uploaded and Failed status.
											boolean response = uploadFile.uploadToOneDriveNew(
													MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue,
													localPath, pathUpdated, table_3, currentRow, logger, stream, node);

											// On a retry request the file is read again and
											// uploaded once more. response is replaced only when
											// the new stream is non-null, so a failed re-read
											// keeps the first result.
											if (uploadFile.uploadAgain) {
												logger.warning(node.fileData.getName() + " trying to upload again");
												mf.txtrUpload.setText("Reading " + nameOfFileModidfied);
												stream = GoogleDrive.driveDatat(this.driveService, node, localPath,
														this, table_3, currentRow, mf.txtrUpload, mf, 0);
												mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
												if (stream != null) {
													response = uploadFile.uploadToOneDriveNew(
															MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue,
															localPath, pathUpdated, table_3, currentRow, logger,
															stream, node);
												}
											}

											// On success the upload counter rises. When
											// freeUpServerSpace is set, the source file is also
											// deleted from Google Drive, and only after a
											// confirmed upload.
											if (response) {
												mf.firstUpload = true;
												table_3.setValueAt(
														"<html><font color=\"Green\">Uploaded</html></font>",
														currentRow, 2);
												uploadedFile++;
												if (mf.freeUpServerSpace) {
													GoogleDrive.deleteTheFile(driveService, node.fileData.getId());
												}
											} else {
												table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>",
														currentRow, 2);
											}

											// The failed figure is recomputed after this file. For
											// example, 5 rows with 3 uploads shows 2 failed.
											int re = table_3.getRowCount() - uploadedFile;

											if (re > 0) {
												mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
														+ "   Uploaded File(s) : " + uploadedFile
														+ "   Failed File(s) : " + re);
											} else {
												mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
														+ "   Uploaded File(s) : " + uploadedFile);
											}

										} else {

											// A null first stream gets one more read. If that also
											// returns null, the row is marked Failed and no upload
											// is attempted.
											stream = GoogleDrive.driveDatat(this.driveService, node, localPath, this,
													table_3, currentRow, mf.txtrUpload, mf, 0);

											mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
											if (stream != null) {

												boolean response = uploadFile.uploadToOneDriveNew(
														MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue,
														localPath, pathUpdated, table_3, currentRow, logger, stream,
														node);

												if (uploadFile.uploadAgain) {
													logger.warning(node.fileData.getName() + " trying to upload again");
													mf.txtrUpload.setText("Reading " + nameOfFileModidfied);
													stream = GoogleDrive.driveDatat(this.driveService, node, localPath,
															this, table_3, currentRow, mf.txtrUpload, mf, 0);
													mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
													if (stream != null) {
														response = uploadFile.uploadToOneDriveNew(
																MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue,
																localPath, pathUpdated, table_3, currentRow, logger,
																stream, node);
													}
												}

												if (response) {
													mf.firstUpload = true;
													table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>",
															currentRow, 2);
													uploadedFile++;
													if (mf.freeUpServerSpace) {
														GoogleDrive.deleteTheFile(driveService, node.fileData.getId());
													}
												} else {
													table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>",
															currentRow, 2);
												}
											} else {
												table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>",
														currentRow, 2);
											}

											int re = table_3.getRowCount() - uploadedFile;

											if (re > 0) {
												mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
														+ "   Uploaded File(s) : " + uploadedFile
														+ "   Failed File(s) : " + re);
											} else {
												mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
														+ "   Uploaded File(s) : " + uploadedFile);
											}
										}
									}

								}

							} else {

								// Oversized files in demo mode still pass through the filters, so
								// only files the user selected get a Cancelled row noting the 20
								// MB limit.
								downloadable = true;

								boolean checkStatuOfSelectedOption = false;

								if (dateFilter && extentionFilter) {
									checkForExtention(node);
									if (downloadable) {
										checkForDate(node);
									}
								} else {
									if (dateFilter) {
										checkForDate(node);
									} else {
										if (extentionFilter) {
											checkStatuOfSelectedOption = true;
											checkForExtention(node);
										}
									}
								}

								if (this.downloadable) {

									popUp++;

									DefaultTableModel model = (DefaultTableModel) table_3.getModel();
									Object[] rowData1 = new Object[4];
									rowData1[0] = rowNumber;
									rowData1[1] = nameOfFileModidfied;
									rowData1[2] = "<html><font color=\"Red\">Cancelled</html></font>";

									// For example, a 31457280-byte file shows "30.00 MB (size
									// bigger than 20 MB)" in the size column.
									rowData1[3] = "<html><font color=\"Red\">" + this.getSize(sizeOfItem)
											+ " (size bigger than 20 MB)</html></font>";
									model.addRow(rowData1);
									rowNumber++;
								}

							}

						} else {

							// Without demo mode there is no size cap. The flow repeats the demo
							// branch: filter, add a row, resolve paths, find the row, pause if
							// asked, read, upload with one retry, and update the counters.
							downloadable = true;

							// checking for data according to filter seleceted

							boolean checkStatuOfSelectedOption = false;

							if (dateFilter && extentionFilter) {
								checkForExtention(node);
								if (downloadable) {
									checkForDate(node);
								}
							} else {
								if (dateFilter) {
									checkForDate(node);
								} else {
									if (extentionFilter) {
										checkStatuOfSelectedOption = true;
										checkForExtention(node);
									}
								}
							}

							if (this.downloadable) {

								DefaultTableModel model = (DefaultTableModel) table_3.getModel();
								Object[] rowData1 = new Object[4];
								rowData1[0] = rowNumber;
								rowData1[1] = nameOfFileModidfied;
								rowData1[2] = "Waiting...";

								if (node.fileData.getSize() != null) {
									rowData1[3] = this.getSize(node.fileData.getSize());
								} else {
									rowData1[3] = "NAN";
								}
								model.addRow(rowData1);
								rowNumber++;

								// bin
								boolean offTheTrashedData = false;

								String pathUpdated;
								String localPath;
								String backUpPath;

								if (offTheTrashedData) {

									java.io.File binDir = new java.io.File(b.getTempPath() + java.io.File.separator
											+ destinationFolderName.trim() + java.io.File.separator + "Bin");

									if (!binDir.exists()) {
										binDir.mkdirs();

										com.google.api.services.drive.model.File fileMetadata1 = new com.google.api.services.drive.model.File();
										fileMetadata1.setName("Bin");
										fileMetadata1.setMimeType("application/vnd.google-apps.folder");
										fileMetadata1.setParents(listS);

										com.google.api.services.drive.model.File file3 = null;

										try {
											file3 = GoogleDriveDestination.driveService
													.files().create(fileMetadata1).setFields("id").execute();
										} catch (IOException e) {
											StringWriter sw = new StringWriter();
											PrintWriter pw = new PrintWriter(sw);
											e.printStackTrace(pw);
											logger.warning(sw.toString());
										}
										binLists = new ArrayList<String>();
										binLists.add(file3.getId());
									}

									if (!node.itsRoot) {

										pathUpdated = pathToUpload.trim() + java.io.File.separator
												+ node.pathOfFile.trim();

										localPath = b.getTempPath() + java.io.File.separator
												+ destinationFolderName.trim() + java.io.File.separator + "Bin"
												+ java.io.File.separator + node.pathOfFile.trim()
												+ java.io.File.separator + nameOfFileModidfied;

										backUpPath = b.getTempPath() + java.io.File.separator
												+ destinationFolderName.trim() + java.io.File.separator + "Bin"
												+ java.io.File.separator + node.pathOfFile.trim();

										File checkForPth = new File(backUpPath);

										if (!checkForPth.exists()) {
											checkForPth.mkdirs();
										}

										if (mf.allowDuplicateFiles) {
											File fCheckForDuplicate = new File(localPath);
											if (fCheckForDuplicate.exists()) {
												int i = 0;
												String nameOfFile = nameOfFileModidfied;
												while (fCheckForDuplicate.exists()) {
													i++;

													if (nameOfFileModidfied.contains(".")) {
														localPath = b.getTempPath() + java.io.File.separator
																+ destinationFolderName.trim() + java.io.File.separator
																+ "Bin" + java.io.File.separator + node.pathOfFile.trim()
																+ java.io.File.separator
																+ nameOfFile.substring(0, nameOfFile.lastIndexOf("."))
																+ "(" + i + ")"
																+ nameOfFile.substring(nameOfFile.lastIndexOf("."),
																		nameOfFile.length());
													} else {
														localPath = b.getTempPath() + java.io.File.separator
																+ destinationFolderName.trim() + java.io.File.separator
																+ "Bin" + java.io.File.separator + node.pathOfFile.trim()
																+ java.io.File.separator
																+ nameOfFile
																+ "(" + i + ")";
													}
													fCheckForDuplicate = new File(localPath);
												}
											}
										}

										File paren, paren1;

										StringJoiner sP = new StringJoiner(java.io.File.separator);
										StringTokenizer sT = new StringTokenizer(node.pathOfFile.trim(),
												java.io.File.separator);
										String crToken;

										int checkPo = 0;
										File crFile = null;

										while (sT.hasMoreTokens()) {
											crToken = sT.nextToken();
											sP.add(crToken);

											crFile = new File(b.getTempPath() + java.io.File.separator
													+ destinationFolderName.trim() + java.io.File.separator + "Bin"
													+ java.io.File.separator + sP.toString().trim()
													+ java.io.File.separator + crToken.hashCode() + ".csv");

											if (!crFile.exists()) {
												try {

													if (checkPo == 0) {

														com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
														fileMetadata.setName(crToken);
														fileMetadata.setMimeType("application/vnd.google-apps.folder");
														fileMetadata.setParents(binLists);

														com.google.api.services.drive.model.File createdFolder = GoogleDriveDestination.driveService
																.files().create(fileMetadata).setFields("id").execute();

														this.createCSV(crFile.getPath(), createdFolder.getId());

													} else {

														paren1 = new File(crFile.getParent());

														paren = new File(paren1.getParent());
														File parentToken = new File(paren.getAbsolutePath()
																+ java.io.File.separator + paren.getName().hashCode()
																+ ".csv");

														CkCsv csvFile = new CkCsv();

														csvFile.LoadFile(parentToken.getPath());

														String id = csvFile.getCell(0, 0);

														com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
														fileMetadata.setName(crToken);
														fileMetadata.setMimeType("application/vnd.google-apps.folder");
														List<String> getParentId = new ArrayList<String>();
														getParentId.add(id);

														fileMetadata.setParents(getParentId);

														com.google.api.services.drive.model.File createdFolder = GoogleDriveDestination.driveService
																.files().create(fileMetadata).setFields("id").execute();
														this.createCSV(crFile.getPath(), createdFolder.getId());
														id = createdFolder.getId();
													}

												} catch (IOException e) {
													StringWriter sw = new StringWriter();
													PrintWriter pw = new PrintWriter(sw);
													e.printStackTrace(pw);
													logger.warning(sw.toString());
												}
											}
											checkPo++;
										}

										if (crFile != null) {

											CkCsv csvFile = new CkCsv();

											csvFile.LoadFile(crFile.getPath());

											String id = csvFile.getCell(0, 0);

											List<String> list = new ArrayList<String>();
											list.add(id);
											this.finalListS = list;
										}

									} else {

										this.finalListS = binLists;

										pathUpdated = pathToUpload.trim();
										localPath = b.getTempPath() + java.io.File.separator
												+ destinationFolderName.trim() + java.io.File.separator + "Bin"
												+ java.io.File.separator + nameOfFileModidfied;
										backUpPath = b.getTempPath();

										if (mf.allowDuplicateFiles) {
											File fCheckForDuplicate = new File(localPath);
											if (fCheckForDuplicate.exists()) {
												int i = 0;
												String nameOfFile = nameOfFileModidfied;
												while (fCheckForDuplicate.exists()) {
													i++;
													if (nameOfFileModidfied.contains(".")) {
														localPath = b.getTempPath() + java.io.File.separator
																+ destinationFolderName.trim() + java.io.File.separator
																+ "Bin" + java.io.File.separator
																+ nameOfFile.substring(0, nameOfFile.lastIndexOf("."))
																+ "(" + i + ")"
																+ nameOfFile.substring(nameOfFile.lastIndexOf("."),
																		nameOfFile.length());
													} else {
														localPath = b.getTempPath() + java.io.File.separator
																+ destinationFolderName.trim() + java.io.File.separator
																+ "Bin" + java.io.File.separator
																+ nameOfFile
																+ "(" + i + ")";
													}
													fCheckForDuplicate = new File(localPath);
												}
											}
										}
									}
								} else {
									// Same path rule as in demo mode: when pathOfFile is present,
									// it is appended to both the OneDrive path and the local temp
									// path.
									if (node.pathOfFile == null) {
										pathUpdated = pathToUpload.trim();
										localPath = b.getTempPath() + java.io.File.separator
												+ destinationFolderName.trim() + java.io.File.separator
												+ nameOfFileModidfied;
										backUpPath = b.getTempPath();
									} else {

										pathUpdated = pathToUpload.trim() + java.io.File.separator
												+ node.pathOfFile.trim();

										localPath = b.getTempPath() + java.io.File.separator
												+ destinationFolderName.trim() + java.io.File.separator
												+ node.pathOfFile.trim() + java.io.File.separator + nameOfFileModidfied;
										backUpPath = b.getTempPath() + java.io.File.separator
												+ destinationFolderName.trim() + java.io.File.separator
												+ node.pathOfFile.trim();
									}
								}

								// bin ends

								int row = table_3.getRowCount();

								boolean bl = false;
								boolean repeated = false;

								int currentRow = -1;

								Object nameCell;

								// Same duplicate lookup as in demo mode: a Waiting or Reading row
								// with this name becomes current, and an earlier Uploaded row with
								// this name cancels the file.
								if (!mf.allowDuplicateFiles) {

									for (int i = 0; i < row; i++) {
										nameCell = table_3.getValueAt(i, 1);
										if (nameCell.toString().equals(nameOfFileModidfied)) {
											Object statusCell = table_3.getValueAt(i, 2);
											if (statusCell.toString().contains("Waiting...")
													|| statusCell.toString().contains("Reading...")) {

												table_3.setValueAt("<html><b>Reading...</html>", i, 2);
												currentRow = i;
												bl = true;
												break;
											} else {
												if (statusCell.toString().contains("Uploaded")) {

													if (mf.allowDuplicateFiles) {
														repeated = false;
													} else {
														int ind = table_3.getRowCount() - 1;
														table_3.setValueAt(
																"<html><font color=\"Red\">Cancelled</html></font>",
																ind, 2);
														table_3.setValueAt("<html><font color=\"Red\">"
																+ "Duplicate File</html></font>", ind, 3);
														repeated = true;
													}
												}
											}
										}
										if (bl) {
											break;
										}
									}
								} else {
									// The row just added sits at index rowNumber - 2, because
									// rowNumber was already incremented after addRow.
									currentRow = rowNumber - 2;
									repeated = false;
								}

								// Pauses between the row lookup and the read while
								// MainFrame.hibernate is set, then restores the Reading status.
								if (MainFrame.hibernate) {
									MainFrame.logger.warning("Hibernate started.");
									if (currentRow >= 0)
									table_3.setValueAt("<html><font color=\"Red\">Migration Paused</html></font>",
											currentRow, 2);
									forHIbernate();
									if (currentRow >= 0)
									table_3.setValueAt("<html><b>Reading...</html>", currentRow, 2);
									MainFrame.logger.warning("Hibernate finished.");
								}

								mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
										+ uploadedFile);

								// Lets setSatatus write any error text into this file's row during
								// the read.
								currentRowValue = currentRow;

								if (!repeated) {

									mf.txtrUpload.setText("Reading " + nameOfFileModidfied);
									// First read of the file. A null stream falls through to the
									// second attempt in the else branch.
									InputStream stream = GoogleDrive.driveDatat(this.driveService, node, localPath,
											this, table_3, currentRow, mf.txtrUpload, mf, 0);

									if (stream != null) {

										mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
										boolean response = uploadFile.uploadToOneDriveNew(
												MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue, localPath,
												pathUpdated, table_3, currentRow, logger, stream, node);

										// One more read and upload when the uploader sets
										// uploadAgain; a null re-read leaves response as it was.
										if (uploadFile.uploadAgain) {
											logger.warning(node.fileData.getName() + " trying to upload again");
											mf.txtrUpload.setText("Reading " + nameOfFileModidfied);
											stream = GoogleDrive.driveDatat(this.driveService, node, localPath, this,
													table_3, currentRow, mf.txtrUpload, mf, 0);
											mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
											if (stream != null) {
												response = uploadFile.uploadToOneDriveNew(
														MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue,
														localPath, pathUpdated, table_3, currentRow, logger, stream,
														node);
											}
										}

										// Success marks the row Uploaded, counts it, and deletes
										// the source only when freeUpServerSpace is set.
										if (response) {
											mf.firstUpload = true;
											table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>",
													currentRow, 2);
											uploadedFile++;
											if (mf.freeUpServerSpace) {
												GoogleDrive.deleteTheFile(driveService, node.fileData.getId());
											}
										} else {
											table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>",
													currentRow, 2);
										}

										int re = table_3.getRowCount() - uploadedFile;

										if (re > 0) {
											mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
													+ "   Uploaded File(s) : " + uploadedFile + "   Failed File(s) : "
													+ re);
										} else {
											mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
													+ "   Uploaded File(s) : " + uploadedFile);
										}

									} else {

										// Second read attempt for a file whose first read returned
										// no stream.
										mf.txtrUpload.setText("Reading " + nameOfFileModidfied);
										stream = GoogleDrive.driveDatat(this.driveService, node, localPath, this,
												table_3, currentRow, mf.txtrUpload, mf, 0);

										mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
										if (stream != null) {

											boolean response = uploadFile.uploadToOneDriveNew(
													MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue,
													localPath, pathUpdated, table_3, currentRow, logger, stream, node);

											if (uploadFile.uploadAgain) {
												logger.warning(node.fileData.getName() + " trying to upload again");
												mf.txtrUpload.setText("Reading " + nameOfFileModidfied);
												stream = GoogleDrive.driveDatat(this.driveService, node, localPath, this,
														table_3, currentRow, mf.txtrUpload, mf, 0);
												mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
												if (stream != null) {
													response = uploadFile.uploadToOneDriveNew(
															MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue,
															localPath, pathUpdated, table_3, currentRow, logger, stream,
															node);
												}
											}

											if (response) {
												mf.firstUpload = true;
												table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>",
														currentRow, 2);
												uploadedFile++;
												if (mf.freeUpServerSpace) {
													GoogleDrive.deleteTheFile(driveService, node.fileData.getId());
												}
											} else {
												table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>",
														currentRow, 2);
											}

										} else {
											// Prints the MIME type of a file for which both reads
											// returned no stream.
											System.out.println(
													"here type of file that's stopped : " + node.fileData.getMimeType());
											table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>",
													currentRow, 2);
										}

										int re = table_3.getRowCount() - uploadedFile;

										if (re > 0) {
											mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
													+ "   Uploaded File(s) : " + uploadedFile + "   Failed File(s) : "
													+ re);
										} else {
											mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
													+ "   Uploaded File(s) : " + uploadedFile);
										}
									}

								}
							}
						}
					}
				} catch (Exception ex) {
					// An exception for one file is logged with its stack trace and the loop
					// continues with the next node; the file's row keeps whatever status it had.
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					ex.printStackTrace(pw);
					logger.warning(sw.toString());
				}

			}

			// After the loop the pause button is disabled and the bean is set to not migrating
			// with status set to true.
			mf.statusPpause_btn.setEnabled(false);

			b.setMigrationStatus(false);
			b.setStatus(true);

			// On interrupt, every row still Waiting, Reading or Downloading when the loop stopped
			// becomes Cancelled.
			if (b.isInterruptUpload()) {
				try {

					int row = table_3.getRowCount();

					for (int i = 0; i < row; i++) {
						Object status = table_3.getValueAt(i, 2);
						if (status.toString().contains("Waiting...") || status.toString().contains("Reading...")
								|| status.toString().contains("Downloading...")) {

							table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", i, 2);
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
				// Final counter. A Failed figure appears only when the frame's table has more rows
				// than uploads, and every row not uploaded counts as failed, cancelled rows
				// included.
				if (mf.table_3.getRowCount() == uploadedFile) {
					mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
							+ uploadedFile);

				} else {
					int cancelFile = mf.table_3.getRowCount() - uploadedFile;
					mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
							+ uploadedFile + "   Failed File(s) : " + cancelFile);
				}

				if (b.isInterruptUpload()) {
					if (mf.stopTheProcess != null) {
						mf.stopTheProcess.dispose();
					}
				}
				// Closes any stop dialog still open.
				if (mf.stopTheProcess != null) {
					mf.stopTheProcess.dispose();
				}

				// Hides the progress labels, disables Stop, and enables Report, Migrate Again and
				// Exit for the finished run.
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

				// Marks the upload as finished on the frame.
				mf.uploadingFinished = true;

				// The destination link is offered only if at least one file was uploaded.
				// Otherwise the label text, its tooltip and the stored link are cleared.
				if (uploadedFile > 0) {
					mf.txtrUpload.setText(
							"<html>Destination Location : <font color=\"blue\">Click here</font></html>");
				} else {
					mf.txtrUpload.setText("");
					mf.txtrUpload.setToolTipText("");
					mf.linkForDestinationOnOneDrive = null;
				}
				mf.openIt = pathToOpen;

				b.setMigrationStatus(false);

				mf.lblNewLabel_27.setVisible(true);

				if (mf.stopTheProcess != null) {
					mf.stopTheProcess.dispose();
				}
				// Closes the dialog shown after a stop, if one is open.
				if (mf.stopped != null) {
					mf.stopped.dispose();
				}

			} catch (Exception ex) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				logger.warning(sw.toString());
			}

		} catch (Exception e) {
			// An exception escaping the inner handlers, for example before the loop starts, ends
			// run() and is logged by message only, so the end-of-run UI updates above are skipped.
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage()
					+ System.lineSeparator() + "GoogleDriveDownloadToGoogleDriveGApi");
		}
	}

	/**
	 * Divides the byte count by 1024 repeatedly and uses the largest unit whose value is at least
	 * 1. Values under 1024 are printed as a whole number: 512 gives "512 bytes" and 1073741824
	 * gives "1.00 GB". String.format uses the default locale, so the decimal separator can differ
	 * between systems.
	 */
	public String getSize(long bytes) {

		String convertSizeFormat;

		// For example, 1536 bytes is shown as "1.50 KB" and 20971520 bytes as "20.00 MB".
		float size_kb = bytes / 1024f;
		float size_mb = size_kb / 1024;
		float size_gb = size_mb / 1024;

		if (size_gb >= 1) {
			convertSizeFormat = String.format("%.2f", size_gb) + " GB";
		} else if (size_mb >= 1) {
			convertSizeFormat = String.format("%.2f", size_mb) + " MB";
		} else if (size_kb >= 1) {
			convertSizeFormat = String.format("%.2f", size_kb) + " KB";
		} else {
			convertSizeFormat = bytes + " bytes";
		}

		return convertSizeFormat;
	}

	/**
	 * Sets downloadable to whether any entry in mf.finalNoOfExtention matches the file. The Drive
	 * extension is lowercased and prefixed with a dot before comparing, so the extension "PDF"
	 * matches the entry ".pdf". Each mismatch sets false, and a match sets true and stops the
	 * loop, so the flag ends true only on a match. An empty list leaves the flag unchanged.
	 */
	public void checkForExtention(CustomTreeNodeGoogle node) {
		try {
			if (node.fileData.getFileExtension() != null) {
				String s = node.fileData.getFileExtension().toLowerCase();
				for (int i = 0; i < mf.finalNoOfExtention.size(); i++) {
					if (mf.finalNoOfExtention.get(i).toLowerCase().equals("." + s.trim())) {
						this.downloadable = true;
						break;
					} else {
						this.downloadable = false;
					}
				}
			} else {
				// A file without an extension falls back to node.type, which is compared as it
				// stands with no dot prefix. A type containing "not Root" is not checked and keeps
				// the current flag.
				if (!node.type.contains("not Root")) {
					String s = node.type.toLowerCase();
					for (int i = 0; i < mf.finalNoOfExtention.size(); i++) {
						if (mf.finalNoOfExtention.get(i).toLowerCase().equals(s.trim())) {
							this.downloadable = true;
							break;
						} else {
							this.downloadable = false;
						}
					}
				}
			}
		} catch (Exception ex) {
			// Errors are logged and leave downloadable as it was at that moment.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}
	}

	/**
	 * Uses the created time when mf.createdDateSelected is set, otherwise the modified time when
	 * modifiedDateSelected is set; with neither set, downloadable is untouched. The timestamp text
	 * is parsed with ISO_DATE_TIME and cut to a date, then compared with each pair in
	 * mf.datesForFilter, where element 0 is the start and element 1 the end. The file passes when
	 * start ≤ date ≤ end for any pair, with both bounds inclusive.
	 */
	public void checkForDate(CustomTreeNodeGoogle node) {
		try {
			if (mf.createdDateSelected) {
				// A file without a created time always passes this filter.
				if (node.fileData.getCreatedTime() != null) {
					LocalDate startDateCheck = LocalDate.parse(node.fileData.getCreatedTime().toString(),
							DateTimeFormatter.ISO_DATE_TIME);

					// Starts at false so a file outside every range is rejected. An empty range
					// list therefore rejects every dated file.
					this.downloadable = false;
					for (int i = 0; i < mf.datesForFilter.size(); i++) {
						int checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);
						if (checkfORDuplicate <= 0) {
							checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
							if (checkfORDuplicate >= 0) {
								this.downloadable = true;
								break;
							}
						}
					}
				} else {
					this.downloadable = true;
				}
			} else if (mf.modifiedDateSelected) {
				// Same range test on the modified time; a file without one passes.
				if (node.fileData.getModifiedTime() != null) {
					LocalDate startDateCheck = LocalDate.parse(node.fileData.getModifiedTime().toString(),
							DateTimeFormatter.ISO_DATE_TIME);

					this.downloadable = false;
					for (int i = 0; i < mf.datesForFilter.size(); i++) {
						int checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);
						if (checkfORDuplicate <= 0) {
							checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
							if (checkfORDuplicate >= 0) {
								this.downloadable = true;
								break;
							}
						}
					}
				} else {
					this.downloadable = true;
				}
			}
		} catch (Exception ex) {
			// A parse or lookup error is logged. If it happens during parsing, the flag keeps its
			// earlier value.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}
	}

	/**
	 * Writes the message in red into the status column of currentRowValue. run() sets that row
	 * before each read, so messages land on the file being processed.
	 */
	@Override
	public void setSatatus(String message) {
		table_3.setValueAt("<html><font color=\"RED\">" + message + "</html></font>", currentRowValue, 2);
	}

	/**
	 * Builds a one-cell CkCsv holding id at row 0, column 0 and saves it to path f. Returns the
	 * result of SaveFile.
	 */
	public boolean createCSV(String f, String id) {
		CkCsv csv = new CkCsv();
		// retry until the id is stored in the first cell
		boolean success = csv.SetCell(0, 0, id);
		while (success == false) {
			success = csv.SetCell(0, 0, id);
		}
		success = csv.SaveFile(f);
		return success;
	}

	/**
	 * Deletes a directory tree depth-first, removing children before their parent because
	 * File.delete does not remove a non-empty directory. listFiles returns null for a plain file
	 * or on an I/O error, and then only the file itself is deleted.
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
	 * Polls MainFrame.hibernate every 100 ms and returns once it is cleared; an interrupt during
	 * sleep is logged and polling continues. After resuming, it resets static fields of the
	 * OneDrive client class. The account path comes from MainFrame.fDestinationAccountPath or,
	 * when that is null, from WriteString.destinationPath(). It then calls reAuth, so the transfer
	 * continues only after reAuth returns.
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
		MicrosoftApiTestOneDriveEndToEnd.itsSource = false;
		if (MainFrame.fDestinationAccountPath != null) {
			MicrosoftApiTestOneDriveEndToEnd.fAccountPath = MainFrame.fDestinationAccountPath;
		} else {
			MicrosoftApiTestOneDriveEndToEnd.fAccountPath = WriteString.destinationPath();
		}
		MicrosoftApiTestOneDriveEndToEnd.bl = false;
		MicrosoftApiTestOneDriveEndToEnd.reAuth();
	}
}
