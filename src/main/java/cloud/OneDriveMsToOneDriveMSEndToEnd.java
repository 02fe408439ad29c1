/*
 * Copies the selected OneDrive items from a source account to a destination account, one file at a
 * time, and reports progress in a Swing results table and a summary label. download() must run
 * first because it stores the frame, table, node list, filter switches and destination path that
 * run() reads. run() then walks the nodes in order, filters each file through the shared
 * downloadable flag, claims a table row, opens a source stream, hands it to the uploader, retries
 * after connection or token failures, and records successful items in SQLite. After the loop it
 * resets the frame's controls and can delete the migrated items from the source through a
 * SwingWorker shown in a progress dialog. Static fields such as nameOfFileModidfied, pathToUpload
 * and skipfilecount are shared with other classes.
 */
package cloud;

import branding.All_Data;

import com.google.api.services.drive.Drive;
import com.microsoft.graph.core.ClientException;
import com.microsoft.graph.http.GraphServiceException;
import com.microsoft.graph.requests.GraphServiceClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.plaf.basic.BasicProgressBarUI;
import javax.swing.table.DefaultTableModel;

import database.SqlLite;

import testApi.MicrosoftApiTestOneDrive;
import testApi.MicrosoftApiTestOneDriveEndToEnd;
import testApi.MicrosoftOneDriveStreamTheFileEndToEnd;
import testApi.UploadLargeFileToOneDriveEndToEnd;

import writestring.WriteString;

/**
 * Runs as its own thread: start() executes run(), which holds the whole migration loop, so
 * everything below runs off the Swing event thread unless it says otherwise.
 */
public class OneDriveMsToOneDriveMSEndToEnd extends Thread implements GoogleDriveDownloadAPI {
	private Bean b;
	MainFrame mf;
	String pathset;
	/**
	 * Current item name with illegal file-name characters removed; overwritten for every item and
	 * static, so every instance shares the latest value.
	 */
	public static String nameOfFileModidfied;
	String localSublocalPath;
	/**
	 * Table row claimed for the item being transferred, or -1 when no row matched; setSatatus
	 * writes to this row.
	 */
	int currentRowValue;
	int downloadedFile = 0;
	private JTable table_3;
	ArrayList<String> allIds = new ArrayList<String>();
	/**
	 * Result of checkForExtention and checkForDate; run() sets it to true before each item because
	 * the filters only overwrite it.
	 */
	boolean downloadable = true;
	CustomTreeNode allNode;
	ArrayList<CustomTreeNodeOneDriveMS> nodeDetails;
	ArrayList<CustomTreeNode> downloadAgain = new ArrayList<CustomTreeNode>();
	Drive driveService;
	public static String destPath;
	String pathUpdated = null;
	int p = 0;
	int setCount = 0;
	int popUp = 0;
	Logger logger;
	String destinationFolderName;
	int totlaFiles = 0;
	/**
	 * Successful items plus 0 KB items counted under the skip option; every label derives its
	 * failed count as table rows minus this number.
	 */
	int uploadedFile = 0;
	boolean dateFilter;
	boolean extentionFilter;
	/**
	 * Subtracted from the shown counts whenever a skip option is on; this class reads it but never
	 * changes it.
	 */
	public static int skipfilecount = 0;
	/**
	 * Source stream for the current item; the finally block after each item closes it.
	 */
	InputStream ret;
	/**
	 * Destination folder path; static, so download() assigning it through this replaces the value
	 * for every instance.
	 */
	public static String pathToUpload;
	/**
	 * Destination folder node; its web URL becomes the frame's destination link when run() starts.
	 */
	CustomTreeNodeOneDriveMS allNode21;

	/**
	 * Stores what run() needs and transfers nothing itself; it must be called before start(), and
	 * it sets the frame's localBackup flag, which run() clears.
	 */
	public void download(JFrame parent, JTable tableParam, ArrayList<CustomTreeNodeOneDriveMS> nodeDetails, Bean beanIntance,
			LinkedList<DownloadingFileDetails> detailsForDownload, Logger loggerParam, JTable table,
			String destinationFolderNaming, boolean dateSelected, boolean extentionSelected, String pathOfDestination,
			CustomTreeNodeOneDriveMS allNode22) {
		b = beanIntance;
		this.dateFilter = dateSelected;
		this.pathToUpload = pathOfDestination;
		this.allNode21 = allNode22;
		this.extentionFilter = extentionSelected;
		this.nodeDetails = nodeDetails;
		this.mf = (MainFrame) parent;
		this.table_3 = tableParam;
		this.logger = loggerParam;
		this.destinationFolderName = destinationFolderNaming;
		// Temporary root from the bean; run() builds local paths from b.getTempPath() directly.
		this.localSublocalPath = b.getTempPath();
		mf.localBackup = true;
	}

	/**
	 * Processes nodeDetails in list order; an interrupt request from the bean ends the loop before
	 * the next item gets a row, and the clean-up after the loop always runs.
	 */
	public void run() {
		try {
			// Counts every node in the list, including folders, which get no table row, so Total
			// can exceed the number of rows.
			long allFiles = this.nodeDetails.size();
			// With neither skip option on the label shows plain counts; otherwise skipped files
			// are taken out of the uploaded figure and shown separately.
			if (MainFrame.skipPrevios == false && MainFrame.skip0Kb == false) {
				mf.txtrUploadedYugank.setText(
						"Total File(s) : " + allFiles + "   Uploaded File(s) : " + uploadedFile);

			} else {
				mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
						+ (uploadedFile - skipfilecount) + "Skipped File(s) :" + skipfilecount);
			}

			// Falls back to the OneDrive sign-in page when the destination node has no drive item.
			if(allNode21.driveItem!=null) {
				MainFrame.linkForDestinationOnOneDrive = allNode21.driveItem.webUrl;	
			}else {
				MainFrame.linkForDestinationOnOneDrive = "https://onedrive.live.com/login/";
			}
			
			mf.localBackup = false;
			mf.txtrUpload.setText("Getting file");
			// One-based number shown in column 0; it rises only when a row is added, so folders
			// and filtered-out files leave no gaps.
			int itemNumber = 1;
			// A single uploader instance serves every item in the loop.
			UploadLargeFileToOneDriveEndToEnd uploadFile = new UploadLargeFileToOneDriveEndToEnd(mf);
			for (int k = 0; k < nodeDetails.size(); k++) {
				// Reset per item; it decides both the success count and the SQLite record written
				// after the item.
				boolean response=false;
				CustomTreeNodeOneDriveMS node = nodeDetails.get(k);
				
				try {
					if (MainFrame.skipPrevios) {
							String id = node.driveItem.id;
							String tableName = MicrosoftApiTestOneDriveEndToEnd.userMailSource.replaceAll("[@.]", "") + "_" + MicrosoftApiTestOneDriveEndToEnd.userMailDestination.replaceAll("[@.]", "");
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
				
				
				// This cleaned name fills column 1, ends the local path, and is the key the row
				// scan below matches on.
				nameOfFileModidfied = DateFormat.getRidOfIllegalFileNameCharacters(node.driveItem.name);
				// A missing size is treated as 20971520 bytes (20 MB), the demo limit; because the
				// demo check is "<=", such an item still passes it.
				long sizeOfItem;
				if (node.driveItem.size != null) {
					sizeOfItem = node.driveItem.size;
				} else {
					sizeOfItem = 20971520;
				}
				// Items at the drive root have a parent path of "/drive/root:" (12 characters), so
				// pathset becomes null; "/drive/root:/Docs" (17 characters) loses its first 13 and
				// becomes "Docs". Separators are swapped first, which doesn't change the length.
				pathset = (node.driveItem.parentReference != null && node.driveItem.parentReference.path != null) ? node.driveItem.parentReference.path.trim() : "";
				pathset = pathset.replace("/", File.separator);
				if (pathset.length() > 12) {
					pathset = pathset.substring(13, pathset.length());
				} else {
					pathset = null;
				}
				try {
					// Counts items that reach this point, folders included.
					totlaFiles++;
					
					// Example with a skip option on: 10 rows, 7 uploaded, 2 skipped gives
					// "Uploaded File(s) : 7   Failed File(s) : 1   Skipped File(s) : 2"; with 7
					// rows and 7 uploaded it gives "Uploaded File(s) : 5   Skipped File(s) : 2".
					if (MainFrame.skipPrevios == false && MainFrame.skip0Kb == false) {
						if (table_3.getRowCount() - uploadedFile > 0) {
							mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
									+ uploadedFile + "   Failed File(s) : " + (table_3.getRowCount() - uploadedFile));

						} else {
							mf.txtrUploadedYugank.setText(
									"Total File(s) : " + allFiles + "   Uploaded File(s) : " + uploadedFile);
						}

					} else {
						if (table_3.getRowCount() - uploadedFile > 0) {
							mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
									+ uploadedFile + "   Failed File(s) : "
									+ (table_3.getRowCount() - uploadedFile - skipfilecount)
									+ "   Skipped File(s) : " + skipfilecount);
						} else {
							mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
									+ (uploadedFile - skipfilecount) + "   Skipped File(s) : " + skipfilecount);
						}

					}

					// Checked before the item's row is added, so a stop request leaves no
					// half-started row for this item.
					if (b.isInterruptUpload()) {
						break;
					}

					// While paused the current-file text is not replaced.
					if (MainFrame.hibernate == false) {
						mf.txtrUpload.setText(nameOfFileModidfied);
					}
					// Only items with a file facet are transferred; anything else gets no row and
					// no status.
					if (node.driveItem.file != null) {
						// Demo mode transfers files up to 20 MB and lists larger ones as cancelled
						// without downloading them.
						if (mf.demo) {
							logger.warning("Demo Version");

							if (sizeOfItem <= 20971520) {
								downloadable = true;
								boolean checkStatuOfSelectedOption = false;
								// With both filters on, the extension check runs first and the
								// date check runs only if the file is still downloadable, so a
								// rejected extension is never re-admitted by its date.
								if (dateFilter && extentionFilter) {
									checkForExtention(node);
									if (downloadable) {
										checkForDate(node);
									}

								} else if (dateFilter) {
									checkForDate(node);
								} else if (extentionFilter) {
									checkStatuOfSelectedOption = true;
									checkForExtention(node);
								}
								// Uses sizeOfItem, so a missing size is shown as 20.00 MB here;
								// this label later replaces the "NAN" in column 3.
								String fileSize = getSize(sizeOfItem);
								if (downloadable) {
									DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
									Object ob[] = new Object[4];
									ob[0] = itemNumber;
									ob[1] = nameOfFileModidfied;
									// "Waiting..." is the marker the row scan below looks for to
									// claim this row.
									ob[2] = "Waiting...";
	
	
									if (node.driveItem.size != null) {
										ob[3] = getSize(node.driveItem.size);
	
									} else {
										ob[3] = "NAN";
									}
	
									mode.addRow(ob);
									itemNumber++;
									String localPath = null;
									String backUpPath = null;
									String pathForBin = null;
									boolean offTheTrash = false;
									if (!offTheTrash) {
	
										// Example: temp "T", destination folder "Backup", pathset
										// "Docs", name "a.txt" gives localPath
										// "T/Backup/Docs/a.txt" and pathUpdated
										// "<pathToUpload>/Docs"; at the root the pathset segment
										// is left out.
										if (pathset == null) {
											pathUpdated = pathToUpload.trim();
											localPath = b.getTempPath() + File.separator + this.destinationFolderName.trim()
													+ File.separator + nameOfFileModidfied;
											backUpPath = b.getTempPath();
										} else {
											pathUpdated = pathToUpload.trim() + File.separator + pathset;
											localPath = b.getTempPath() + File.separator + this.destinationFolderName.trim()
													+ File.separator + pathset + File.separator + nameOfFileModidfied;
	
											backUpPath = b.getTempPath() + File.separator + this.destinationFolderName.trim()
													+ File.separator + pathset;
										}
									}
	
									// Claims the first row whose name matches and whose status is
									// still waiting or reading. An earlier same-name row marked
									// Uploaded makes the newest row Cancelled/Duplicate when
									// duplicates are not allowed, so the scan later passes that
									// row without claiming it, currentRow stays -1 and repeated
									// skips the transfer.
									int row = table_3.getRowCount();
									boolean breakLoop = false;
									boolean repeated = false;
									int currentRow = -1;
									for (int i = 0; i < row; i++) {
										Object s = table_3.getValueAt(i, 1);
										if (s.toString().equals(nameOfFileModidfied)) {
											Object st1 = table_3.getValueAt(i, 2);
											if (st1.toString().contains("Waiting...")
													|| st1.toString().contains("Reading...")) {
												table_3.setValueAt("<html><b>Reading...</html>", i, 2);
												currentRow = i;
												breakLoop = true;
												break;
	
											} else if (st1.toString().contains("Uploaded")) {
												if (mf.allowDuplicateFiles) {
													repeated = false;
												} else {
													int ind = table_3.getRowCount() - 1;
													table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", ind, 2);
													table_3.setValueAt("<html><font color=\"Red\">Duplicate File</html></font>", ind, 3);
													repeated = true;
												}
											}
										}
										if (breakLoop) {
											break;
										}
									}
	
									// Marks the row as paused, blocks in forHIbernate until the
									// frame clears the flag (which also re-authenticates both
									// accounts), then restores "Reading...".
									if (MainFrame.hibernate) {
										MainFrame.logger.warning("Hibernate started.");
										if (currentRow >= 0)
										table_3.setValueAt("<html><font color=\"Red\">Migration Paused</html></font>", currentRow, 2);
										forHIbernate();
										if (currentRow >= 0)
										table_3.setValueAt("<html><b>Reading...</html>", currentRow, 2);
										MainFrame.logger.warning("Hibernate finished.");
									}
	
									// Published so setSatatus, called back through the interface,
									// writes to this item's row.
									currentRowValue = currentRow;
									if (!repeated) {
	
										// A null stream means the source file couldn't be opened;
										// the else branch reports that without calling the
										// uploader.
										ret = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(node, currentRow,
												table_3);
										if (ret != null) {
											table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow, 2);
											try {
												// Returns true only when the uploader reports
												// success; that value drives the count and the
												// SQLite record.
												response=uploadFile.uploadToOneDriveNew(MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue, localPath,
														pathUpdated, table_3, currentRow, logger, ret, node, this.b);
											} catch (Exception e) {
												e.printStackTrace();
												System.out.println(e.getMessage());
	
	
												while (!CheckInternetConnection.check()) {
													table_3.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", currentRow, 2);
												}
												// This local boolean hides the Bean field b, which
												// is why the retry calls in this block pass this.b
												// explicitly.
												boolean b = CheckInternetConnection.check();
												if (b == false) {
													try {
														table_3.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", currentRow, 2);
													}catch(Exception e1) {
														row--;
														table_3.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", row, 2);
													}
													
													while (b == false) {
														try {
															Thread.sleep(3000);
														} catch (InterruptedException ie) {
														}
														b = CheckInternetConnection.check();
														
													}
													MicrosoftApiTestOneDrive.reAuth();
													table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow, 2);
													closeStream(ret);
													ret = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(node, currentRow, table_3);
													response=uploadFile.uploadToOneDriveNew(MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue,
															localPath, pathUpdated, table_3, currentRow, logger, ret, node, this.b);	
												}
	
	
												// An authentication-token failure leads to a
												// re-authentication and one more attempt with a
												// fresh stream, because the earlier stream may be
												// partly read.
												if (e.getMessage().contains("InvalidAuthenticationToken")) {
	
	
													MicrosoftApiTestOneDrive.reAuth();
													closeStream(ret);
													ret = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(node, currentRow, table_3);
													response=uploadFile.uploadToOneDriveNew(MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue,
															localPath, pathUpdated, table_3, currentRow, logger, ret, node, this.b);
												}
	
												
												// A last attempt runs whenever the steps above left
												// no success, so one exception can cause up to three
												// further uploads of the same item.
												if (!response) {
													MicrosoftApiTestOneDrive.reAuth();
													closeStream(ret);
													ret = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(node, currentRow, table_3);
													response=uploadFile.uploadToOneDriveNew(MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue, localPath,
															pathUpdated, table_3, currentRow, logger, ret, node, this.b);
												}
												
											} catch (Error e) {
												e.printStackTrace();
											}
	
											// Replaces the waiting-time size label with the
											// formatted size, whatever the upload result.
											table_3.setValueAt(fileSize, currentRow, 3);
											// A 0 KB file skipped by the upload returns false but is still counted,
											// as the totals subtract skipfilecount.
											if (response || sizeOfItem == 0 && MainFrame.skip0Kb) {
												uploadedFile++;
											}
	
											if (MainFrame.skipPrevios == false && MainFrame.skip0Kb == false) {
												if (table_3.getRowCount() - uploadedFile > 0) {
													mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
															+ "   Uploaded File(s) : " + uploadedFile
															+ "   Failed File(s) : " + (table_3.getRowCount() - uploadedFile));
												} else {
													mf.txtrUploadedYugank.setText(
															"Total File(s) : " + allFiles + "   Uploaded File(s) : "
																	+ uploadedFile);
												}
											} else {
												if (table_3.getRowCount() - uploadedFile > 0) {
													mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
															+ "   Uploaded File(s) : " + uploadedFile
															+ "   Failed File(s) : "
															+ (table_3.getRowCount() - uploadedFile - skipfilecount)
															+ "   Skipped File(s) : " + skipfilecount);
												} else {
													mf.txtrUploadedYugank.setText(
															"Total File(s) : " + allFiles + "   Uploaded File(s) : "
																	+ (uploadedFile - skipfilecount)
																	+ "   Skipped File(s) : " + skipfilecount);
												}
											}
	
										} else {
	
											// A null stream for a 0-byte item gets its own
											// message; every other null stream is shown as not
											// found. Neither counts as uploaded, so both show up
											// as failed.
											if (sizeOfItem == 0) {
												table_3.setValueAt("<html><font color=\"Red\"> 0 KB && No EXT File (FAILED)</html></font>", currentRow, 2);
												logger.info("File(..." + node.driveItem.name + "...)Failed to uplod because it has no extension and size is 0 KB");
												System.out.println("File(..." + node.driveItem.name + "...)Failed to uplod because it has no extension and size is 0 KB");
											} else {
												table_3.setValueAt("<html><font color=\"Red\">" + "File Not Found"
														+ "</html></font>", currentRow, 2);
											}
	
											if (MainFrame.skipPrevios == false && MainFrame.skip0Kb == false) {
												if (table_3.getRowCount() - uploadedFile > 0) {
													mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
															+ "   Uploaded File(s) : " + uploadedFile
															+ "   Failed File(s) : " + (table_3.getRowCount() - uploadedFile));
												} else {
													mf.txtrUploadedYugank.setText(
															"Total File(s) : " + allFiles + "   Uploaded File(s) : "
																	+ uploadedFile);
												}
											} else {
												if (table_3.getRowCount() - uploadedFile > 0) {
													mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
															+ "   Uploaded File(s) : " + uploadedFile
															+ "   Failed File(s) : "
															+ (table_3.getRowCount() - uploadedFile - skipfilecount)
															+ "   Skipped File(s) : " + skipfilecount);
												} else {
													mf.txtrUploadedYugank.setText(
															"Total File(s) : " + allFiles + "   Uploaded File(s) : "
																	+ (uploadedFile - skipfilecount)
																	+ "   Skipped File(s) : " + skipfilecount);
												}
											}
	
	
	
										}
	
	
									}
	
								}
	
							} else {
								// Demo mode over 20 MB: the same filters decide whether the item
								// is listed at all, and a listed item gets a Cancelled row with
								// its size and never reaches the download.
								downloadable = true;
								boolean checkStatuOfSelectedOption = false;
								if (dateFilter && extentionFilter) {
									checkForExtention(node);
									if (downloadable) {
										checkForDate(node);
									}
	
								} else if (dateFilter) {
									checkForDate(node);
								} else if (extentionFilter) {
									checkStatuOfSelectedOption = true;
									checkForExtention(node);
								}
								if (downloadable) {
									// Counts the over-limit files listed in demo mode.
									popUp++;
	
									DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
									Object ob[] = new Object[4];
									ob[0] = itemNumber;
									ob[1] = nameOfFileModidfied;
									ob[2] = "<html><font color=\"Red\">Cancelled</html></font>";
									ob[3] = "<html><font color=\"Red\">" + getSize(sizeOfItem)
											+ " (size bigger than 20 MB)</html></font>";
	
									mode.addRow(ob);
									itemNumber++;
	
									// The cancelled row raises the row count without raising
									// uploadedFile, so it shows as failed.
									if (MainFrame.skipPrevios == false && MainFrame.skip0Kb == false) {
										if (table_3.getRowCount() - uploadedFile > 0) {
											mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
													+ "   Uploaded File(s) : " + uploadedFile + "   Failed File(s) : "
													+ (table_3.getRowCount() - uploadedFile));
										} else {
											mf.txtrUploadedYugank.setText(
													"Total File(s) : " + allFiles + "   Uploaded File(s) : " + uploadedFile);
										}
									} else {
										if (table_3.getRowCount() - uploadedFile > 0) {
											mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
													+ "   Uploaded File(s) : " + uploadedFile + "   Failed File(s) : "
													+ (table_3.getRowCount() - uploadedFile - skipfilecount)
													+ "   Skipped File(s) : " + skipfilecount);
										} else {
											mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
													+ "   Uploaded File(s) : " + (uploadedFile - skipfilecount)
													+ "   Skipped File(s) : " + skipfilecount);
										}
									}
	
									
								} 
								
							}
						} else {
							// Full version: the same filter, row, pause and transfer steps as the
							// demo branch, without the size limit.
							downloadable = true;
							boolean checkStatuOfSelectedOption = false;
							if (dateFilter && extentionFilter) {
								checkForExtention(node);
								if (downloadable) {
									checkForDate(node);
								}
	
							} else if (dateFilter) {
								checkForDate(node);
							} else if (extentionFilter) {
								checkStatuOfSelectedOption = true;
								checkForExtention(node);
							}
							if (downloadable) {
								DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
								Object ob[] = new Object[4];
								ob[0] = itemNumber;
								ob[1] = nameOfFileModidfied;
								ob[2] = "Waiting...";
	
								if (node.driveItem.size != null) {
									ob[3] = getSize(node.driveItem.size);
	
								} else {
									ob[3] = "NAN";
								}
	
								mode.addRow(ob);
								itemNumber++;
								String localPath = null;
								String backUpPath = null;
								// Declared locally, so this branch leaves the pathUpdated field
								// unchanged, unlike the demo branch.
								String pathUpdated = null;
								String pathForBin = null;
								boolean offTheTrash = false;
								if (!offTheTrash) {
	
									if (pathset == null) {
										pathUpdated = pathToUpload.trim();
										localPath = b.getTempPath() + File.separator + this.destinationFolderName.trim()
												+ File.separator + nameOfFileModidfied;
										backUpPath = b.getTempPath();
									} else {
										pathUpdated = pathToUpload.trim() + File.separator + pathset;
										localPath = b.getTempPath() + File.separator + this.destinationFolderName.trim()
												+ File.separator + pathset + File.separator + nameOfFileModidfied;
	
										backUpPath = b.getTempPath() + File.separator + this.destinationFolderName.trim()
												+ File.separator + pathset;
									}
								}
	
								int row = table_3.getRowCount();
								boolean breakLoop = false;
								boolean repeated = false;
								int currentRow = -1;
								for (int i = 0; i < row; i++) {
									Object s = table_3.getValueAt(i, 1);
									if (s.toString().equals(nameOfFileModidfied)) {
										Object st1 = table_3.getValueAt(i, 2);
										if (st1.toString().contains("Waiting...") || st1.toString().contains("Reading...")) {
											table_3.setValueAt("<html><b>Reading...</html>", i, 2);
											currentRow = i;
											breakLoop = true;
											break;
	
										} else if (st1.toString().contains("Uploaded")) {
	
											if (mf.allowDuplicateFiles) {
												repeated = false;
											} else {
												int ind = table_3.getRowCount() - 1;
												table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", ind, 2);
												table_3.setValueAt("<html><font color=\"Red\">Duplicate File</html></font>", ind, 3);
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
									table_3.setValueAt("<html><font color=\"Red\">Migration Paused</html></font>", currentRow, 2);
									forHIbernate();
									if (currentRow >= 0)
									table_3.setValueAt("<html><b>Reading...</html>", currentRow, 2);
									MainFrame.logger.warning("Hibernate finished.");
								}
	
								currentRowValue = currentRow;
								if (!repeated) {
									// Opened only after the pause check, so a long pause doesn't
									// leave a source stream open while waiting.
									ret = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(node, currentRow, table_3);
									
									if (ret != null) {
										table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow, 2);
										// Graph client failures are handled by the first catch and
										// anything else by the second; neither branch retries more
										// than once.
										try {
											response = uploadFile.uploadToOneDriveNew(
													MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue, localPath,
													pathUpdated, table_3, currentRow, logger, ret, node, this.b);
	
										} catch (ClientException e) {
													
											// Status writes here target currentRow, the row claimed
											// for this item.
											while (!CheckInternetConnection.check()) {
												table_3.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", currentRow, 2);
											}
											// After the spin ends, a second failed check means the
											// connection dropped again; the code then polls every
											// 3 seconds and retries with a fresh stream, without
											// re-authenticating.
											boolean b = CheckInternetConnection.check();
											if (b == false) {
												table_3.setValueAt("<html><font color=\"RED\">Connection Lost.</html></font>", currentRow, 2);
	
												while (b == false) {
													try {
														Thread.sleep(3000);
													} catch (InterruptedException ie) {
	
													}
													b = CheckInternetConnection.check();
												}
	
												table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow, 2);
	
												closeStream(ret);
												ret = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(node, currentRow, table_3);
												response = uploadFile.uploadToOneDriveNew(
														MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue, localPath,
														pathUpdated, table_3, currentRow, logger, ret, node, this.b);
											}
											// Printed after any retry, so a recovered failure
											// still leaves a stack trace on standard output.
											e.printStackTrace();
	
										} catch (Exception e) {
											// wait until the connection is back
											while (!CheckInternetConnection.check()) {
	
											}
											// Only a token failure leads to re-authentication and
											// a retry here; any other exception leaves response
											// false and the item counts as failed.
											if (e.getMessage().contains("InvalidAuthenticationToken")) {
												MicrosoftApiTestOneDrive.reAuth();
												closeStream(ret);
												ret = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(node, currentRow, table_3);
												response = uploadFile.uploadToOneDriveNew(
														MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue, localPath,
														pathUpdated, table_3, currentRow, logger, ret, node, this.b);
												
											}
	
										} catch (Error e) {
											e.printStackTrace();
										}
										// Written to column 3 after the transfer, whatever its
										// outcome.
										String fileSize = getSize(sizeOfItem);
										table_3.setValueAt(fileSize, currentRow, 3);
										// A 0 KB file skipped by the upload returns false but is still counted,
										// as the totals subtract skipfilecount.
										if (response || sizeOfItem == 0 && MainFrame.skip0Kb) {
											uploadedFile++;
										}
	
										if (MainFrame.skipPrevios == false && MainFrame.skip0Kb == false) {
											if (table_3.getRowCount() - uploadedFile > 0) {
												mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
														+ "   Uploaded File(s) : " + uploadedFile + "   Failed File(s) : "
														+ (table_3.getRowCount() - uploadedFile));
											} else {
												mf.txtrUploadedYugank.setText(
														"Total File(s) : " + allFiles + "   Uploaded File(s) : "
																+ uploadedFile);
											}
										} else {
											if (table_3.getRowCount() - uploadedFile > 0) {
												mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
														+ "   Uploaded File(s) : " + uploadedFile
														+ "   Failed File(s) : "
														+ (table_3.getRowCount() - uploadedFile - skipfilecount)
														+ "   Skipped File(s) : " + skipfilecount);
											} else {
												mf.txtrUploadedYugank.setText(
														"Total File(s) : " + allFiles + "   Uploaded File(s) : "
																+ (uploadedFile - skipfilecount) + "   Skipped File(s) : "
																+ skipfilecount);
											}
										}
	
									} else {
	
										// A null stream for a 0-byte item gets its own message;
										// every other null stream is shown as not found, and both
										// count as failed.
										if (sizeOfItem == 0) {
											table_3.setValueAt("<html><font color=\"Red\"> 0 KB && No EXT File (FAILED) </html></font>", currentRow, 2);
											logger.info("File(..." + node.driveItem.name + "...)Failed to uplod because it has no extension and size is 0 KB");
											System.out.println("File(..." + node.driveItem.name + "...)Failed to uplod because it has no extension and size is 0 KB");
										} else {
											table_3.setValueAt("<html><font color=\"Red\">" + "File Not Found" + "</html></font>", currentRow, 2);
	
										}
	
										if (MainFrame.skipPrevios == false && MainFrame.skip0Kb == false) {
											if (table_3.getRowCount() - uploadedFile > 0) {
												mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
														+ "   Uploaded File(s) : " + uploadedFile + "   Failed File(s) : "
														+ (table_3.getRowCount() - uploadedFile));
											} else {
												mf.txtrUploadedYugank.setText(
														"Total File(s) : " + allFiles + "   Uploaded File(s) : "
																+ uploadedFile);
											}
										} else {
											if (table_3.getRowCount() - uploadedFile > 0) {
												mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles
														+ "   Uploaded File(s) : " + uploadedFile
														+ "   Failed File(s) : "
														+ (table_3.getRowCount() - uploadedFile - skipfilecount)
														+ "   Skipped File(s) : " + skipfilecount);
											} else {
												mf.txtrUploadedYugank.setText(
														"Total File(s) : " + allFiles + "   Uploaded File(s) : "
																+ (uploadedFile - skipfilecount) + "   Skipped File(s) : "
																+ skipfilecount);
											}
										}
	
	
	
									}
	
								}
	
	
							}
	
						}
					}
					
				
				} catch (Exception ex) {
					// Any other failure while handling the item is logged with its full stack
					// trace, and the loop moves on to the next node.
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					ex.printStackTrace(pw);
					logger.warning(sw.toString());

				}finally {
					// Runs for every item, so the stream opened for one file is not left open
					// while the next one is handled.
					if(ret!=null) {
						try {
							ret.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
				}

				try {
				String id = node.driveItem.id;
				String tableName = MicrosoftApiTestOneDriveEndToEnd.userMailSource.replaceAll("[@.]", "") + "_" + MicrosoftApiTestOneDriveEndToEnd.userMailDestination.replaceAll("[@.]", "");
				
					// A success stores the item id; for the first node only, a failure still
					// stores a row with an empty id; later failures store nothing.
					if(response) {
					SqlLite.insertDriveDataUpdated(tableName, id,node.driveItem.name,destinationFolderName);
					}else if(k==0) {
					SqlLite.insertDriveDataUpdated(tableName, "",node.driveItem.name,destinationFolderName);
					} 
					
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			
			
			// The loop has ended, whether by finishing the list or by an interrupt, so pausing is
			// disabled and the bean is marked finished.
			mf.statusPpause_btn.setEnabled(false);
			b.setMigrationStatus(false);
			b.setStatus(true);

			// After a stop request, every row still waiting, reading or downloading is marked
			// Cancelled, so no row keeps an in-progress status.
			if (b.isInterruptUpload()) {
				
				try {
					int row = table_3.getRowCount();
					for(int i=0;i<row;i++) {
						Object st = table_3.getValueAt(i, 2);
							if (st.toString().contains("Waiting...") || st.toString().contains("Reading...") || st.toString().contains("Downloading...")) {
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

			// Final summary; unlike the updates inside the loop, it always includes a Failed
			// figure, 0 when every row was counted as uploaded.
			try {
				if (MainFrame.skipPrevios == false && MainFrame.skip0Kb == false) {

					if (mf.table_3.getRowCount() == uploadedFile) {
						mf.txtrUploadedYugank
								.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + uploadedFile
										+ "   Failed File(s) : " + (table_3.getRowCount() - uploadedFile));

					} else {
						int cancelFile = mf.table_3.getRowCount() - uploadedFile;
						mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
								+ uploadedFile + "   Failed File(s) : " + cancelFile);
					}

				} else {

					if (mf.table_3.getRowCount() == uploadedFile) {

						mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
								+ uploadedFile + "   Failed File(s) : "
								+ (table_3.getRowCount() - uploadedFile - skipfilecount) + "   Skipped File(s) : "
								+ skipfilecount);

					} else {
						int cancelFile = mf.table_3.getRowCount() - uploadedFile;
						mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : "
								+ (uploadedFile - skipfilecount) + "   Failed File(s) : " + cancelFile
								+ "   Skipped File(s) : " + skipfilecount);
					}

				}

				if (b.isInterruptUpload()) {
					if (mf.stopTheProcess != null) {
						mf.stopTheProcess.dispose();
					}

				}

				// Disposed whether or not a stop was requested, so the stop dialog is closed in
				// both cases.
				if (mf.stopTheProcess != null) {
					mf.stopTheProcess.dispose();
				}
				b.setMigrationStatus(false);

				// Hides the progress indicators and enables the report, migrate-again and exit
				// buttons.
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
				mf.txtrUpload.setText("<html>Destination Location : <font color=\"blue\">Click here</font></html>");
				// The logged failed count is rows minus uploads and ignores skipped files.
				logger.info("Migration has been Completed.");
				logger.info("Total File(s) : " + allFiles + "   Uploaded File(s) : " + uploadedFile
						+ "   Failed File(s) : " + (table_3.getRowCount() - uploadedFile));
				// A modal message dialog, so this thread waits here until the user closes it.
				JOptionPane.showMessageDialog(null, "Migration has been Completed.", All_Data.messageboxtitle,
						JOptionPane.INFORMATION_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));

				// Offered only when the frame's option is set; deletion starts only after an
				// explicit Yes.
				if (mf.freeUpServerSpace) {
				    // Load and scale icon
				    ImageIcon icon = new ImageIcon(MainFrame.class.getResource("/warning.png"));
				    int maxWidth = 64;
				    int maxHeight = 64;
				    int width = icon.getIconWidth();
				    int height = icon.getIconHeight();

				    // The icon is fitted into 64x64 with its proportions kept: 256x256 gives a
				    // scale of 0.25 and 64x64, 128x64 gives 0.5 and 64x32, and a 32x32 icon is
				    // scaled up to 64x64.
				    double scale = Math.min((double) maxWidth / width, (double) maxHeight / height);
				    int newWidth = (int) (width * scale);
				    int newHeight = (int) (height * scale);

				    Image scaled = icon.getImage().getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH);
				    ImageIcon scaledIcon = new ImageIcon(scaled);

				    // Ask user for confirmation
				    int choice = JOptionPane.showConfirmDialog(
				        null,
				        "⚠ WARNING!\n\n" +
				        "This will delete (Recycle bin) the migrated files from the SOURCE drive.\n" +
				        "Make sure your migration is verified before proceeding.\n\n" +
				        "Do you really want to continue?",
				        All_Data.messageboxtitle,
				        JOptionPane.YES_NO_OPTION,
				        JOptionPane.WARNING_MESSAGE,
				        scaledIcon
				    );

				    // Any answer other than Yes, including closing the dialog, skips the deletion.
				    if (choice == JOptionPane.YES_OPTION) {
				        // Proceed only if user confirmed
				        JDialog progressDialog = new JDialog();
				        progressDialog.setLayout(new BorderLayout());
				        progressDialog.setSize(400, 120);
				        progressDialog.setLocationRelativeTo(null);

				        JProgressBar progressBar = new JProgressBar();
				        progressBar.setStringPainted(true);
				        JLabel statusLabel = new JLabel("Starting deletion...");

				        // These placements are temporary, because deleteFilesFromSource adds both
				        // components to its own panels, and a Swing component added to a new
				        // container leaves its old one.
				        progressDialog.add(progressBar, BorderLayout.CENTER);
				        progressDialog.add(statusLabel, BorderLayout.SOUTH);

				        // The worker starts once the dialog below is shown; the worker's
				        // done() closes it.
				        deleteFilesFromSource(mf, progressBar, statusLabel, progressDialog);
				        // A JDialog built with no owner is modeless, so run() carries on to the
				        // clean-up below while the deletion runs in the worker.
				        progressDialog.setVisible(true);
				    }
				}

				// Reached after the optional deletion prompt; the dispose calls below tolerate
				// dialogs that were never created.
				b.setMigrationStatus(false);
				mf.lblNewLabel_27.setVisible(true);

				if (mf.stopTheProcess != null) {
					mf.stopTheProcess.dispose();
				}

				if (mf.stopped != null) {
					mf.stopped.dispose();
				}

			} catch (Exception ex) {

				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				logger.warning(sw.toString());

			}

		} catch (Exception ex) {
			// Failures outside the per-item handling, such as in the clean-up, are logged, so the
			// thread ends without throwing.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());

		}

	}

	/**
	 * Finds the row for a Drive node by name, then downloads Google documents and spreadsheets
	 * through their own helpers and counts successes in uploadedFile. Presentations match the
	 * outer test but neither inner branch, so nothing is downloaded for them, and other types only
	 * change the status text.
	 */
	public void downloadAndUpload(CustomTreeNode ctNode) {
		try {
			int row = table_3.getRowCount();
			boolean breakLoop = false;
			int currentRow = -1;
			// Same claim-by-name scan as in run(), but a duplicate sets no flag here, so the
			// download below still runs with whatever currentRow the scan left.
			for (int i = 0; i < row; i++) {
				Object s = table_3.getValueAt(i, 1);
				if (s.toString().equals(ctNode.name)) {
					Object st = table_3.getValueAt(i, 2);
					if (st.toString().contains("Waiting...") || st.toString().contains("Reading...")) {
						table_3.setValueAt("<html><b>Reading...</html>", i, 2);
						currentRow = i;
						breakLoop = true;
						break;

					} else if (st.toString().contains("Uploaded")) {

						if (!mf.allowDuplicateFiles) {
							int ind = table_3.getRowCount() - 1;
							table_3.setValueAt("<html><font color=\"Red\">" + "Cancelled" + "</html></font>", ind, 2);
							table_3.setValueAt("<html><font color=\"Red\">" + "Duplicate File" + "</html></font>", ind, 3);

						}
					}
				}
				if (breakLoop) {
					break;
				}
			}
			if (ctNode.mimetype.contains(".spreadsheet") || ctNode.mimetype.contains(".document")
					|| ctNode.mimetype.contains(".presentation")) {

				if (ctNode.mimetype.contains(".document")) {
					mf.txtrUpload.setText("Downloading file " + ctNode.name);
					GoogleDocDownloadForLocal docDownload = new GoogleDocDownloadForLocal(mf, b, logger, ctNode,
							destinationFolderName, currentRow);
					// True means the helper reported the document as saved; the row then shows
					// Downloaded and the label uses download wording.
					boolean statusOfUpload = docDownload.downloadDoc();
					if (statusOfUpload) {
						uploadedFile++;
						table_3.setValueAt("<html><font color=\"Green\">Downloaded</html></font>", currentRow, 2);
						if (table_3.getRowCount() - uploadedFile > 0) {
							mf.txtrUploadedYugank.setText("Total Files : " + table_3.getRowCount()
									+ "   Downloaded files : " + uploadedFile + "   Cancelled File : "
									+ (table_3.getRowCount() - uploadedFile));

						} else {
							mf.txtrUploadedYugank.setText("Total Files : " + table_3.getRowCount()
									+ "   Downloaded files : " + uploadedFile);
						}

					} else {
						table_3.setValueAt("<html><font color=\"Red\">" + "Cancelled" + "</html></font>", currentRow, 2);
					}
					mf.txtrUpload.setText("Getting file");
				} else if (ctNode.mimetype.contains(".spreadsheet")) {
					mf.txtrUpload.setText("Downloading file " + ctNode.name);
					GoogleSpreadsheetDownloadForLocal spreadSheet = new GoogleSpreadsheetDownloadForLocal(mf, b, logger,
							ctNode, destinationFolderName, currentRow);
					boolean downloaded = spreadSheet.downloadSpreadsheet();
					if (downloaded) {
						uploadedFile++;
						table_3.setValueAt("<html><font color=\"Green\">Downloaded</html></font>", currentRow, 2);
						if (table_3.getRowCount() - uploadedFile > 0) {
							mf.txtrUploadedYugank.setText("Total Files : " + table_3.getRowCount()
									+ "   Downloaded files : " + uploadedFile + "   Cancelled File : "
									+ (table_3.getRowCount() - uploadedFile));

						} else {
							mf.txtrUploadedYugank.setText("Total Files : " + table_3.getRowCount()
									+ "   Downloaded files : " + uploadedFile);
						}

					} else {
						table_3.setValueAt("<html><font color=\"Red\">" + "Cancelled" + "</html></font>", currentRow, 2);
					}
					mf.txtrUpload.setText("Getting file");
				}

			} else {
				// Non-Google types only have the status text set and then reset, with no transfer.
				mf.txtrUpload.setText("Downloading file " + ctNode.name);
				mf.txtrUpload.setText("Getting file");
			}

			// Marks the bean finished on every path that reaches here without an exception.
			b.setStatus(true);
		} catch (Exception ex) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());

		}

	}

	/**
	 * Turns a byte count into a label with two decimals in the largest unit that is at least 1:
	 * 1536 bytes shows as 1.50 KB and 5242880 bytes as 5.00 MB. Below 1024 bytes the raw count is
	 * shown.
	 */
	public String getSize(long sz) {
		String convertSizeFormat = null;
		try {
			float size_kb = sz / 1024f;
			float size_mb = size_kb / 1024;
			float size_gb = size_mb / 1024;
			if (size_gb >= 1) {

				// String.format without a locale uses the default one, so the decimal separator
				// can be a comma; 1073741824 bytes becomes "1.00 GB".
				convertSizeFormat = String.format("%.2f", size_gb);
				convertSizeFormat = convertSizeFormat + " GB";
			} else if (size_mb >= 1f) {
				convertSizeFormat = String.format("%.2f", size_mb);
				convertSizeFormat = convertSizeFormat + " MB";

			} else if (size_kb >= 1f) {
				convertSizeFormat = String.format("%.2f", size_kb);
				convertSizeFormat = convertSizeFormat + " KB";
			} else {
				// Zero and any count under 1024 keep the raw number, for example "0 bytes".
				convertSizeFormat = sz + " bytes";
			}
			return convertSizeFormat;
		} catch (Exception ex) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}
		return convertSizeFormat;
	}

	/**
	 * Takes the text from the last dot onward, in lower case, and sets downloadable to whether it
	 * equals one of the frame's extensions. The entries must therefore include the dot:
	 * "Report.PDF" gives ".pdf", which matches ".pdf" but not "pdf". A name without a dot makes
	 * substring throw, so the catch below rejects it; an empty list leaves downloadable as it was.
	 */
	public void checkForExtention(CustomTreeNodeOneDriveMS node) {
		try {
			if (node.driveItem.name != null) {
				String tempname = node.driveItem.name;
				String st = tempname.substring(tempname.lastIndexOf("."), tempname.length());
				st = st.toLowerCase();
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
			// Any failure, including a name with no dot, excludes the file.
			downloadable = false;
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}

	}

	/**
	 * Keeps a file only if its created or modified date falls inside one of the frame's ranges,
	 * both ends included. Created date wins when both options are set, and with neither set
	 * downloadable is left unchanged.
	 */
	public void checkForDate(CustomTreeNodeOneDriveMS node) {
		try {
			if (mf.createdDateSelected) {
				if (node.driveItem.createdDateTime != null) {
					// Only the calendar date in the timestamp's own offset is kept:
					// "2021-06-15T23:30:00Z" becomes 2021-06-15 whatever the local zone is.
					LocalDate startDateCheck = LocalDate.parse(node.driveItem.createdDateTime.toString(),
							DateTimeFormatter.ISO_DATE_TIME);

					// Starts as rejected, so an empty range list excludes every file that has a
					// date.
					downloadable = false;
					for (int i = 0; i < mf.datesForFilter.size(); i++) {
						// Each range is a two-element list of start and end; for the range
						// 2021-01-01 to 2021-12-31 and date 2021-06-15, start <= date and end >=
						// date, so the file is kept.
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
					// A file with no created date always passes this filter.
					downloadable = true;
				}
			} else if (mf.modifiedDateSelected) {
				if (node.driveItem.lastModifiedDateTime != null) {
					LocalDate startDateCheck = LocalDate.parse(node.driveItem.lastModifiedDateTime.toString(),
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
			// If parsing fails, downloadable keeps the value it had before this call, true from
			// the reset in run() unless the extension check already changed it.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}
	}

	/**
	 * Closes the stream if present and prints any IOException, so a retry can open a fresh stream
	 * without throwing here.
	 */
	private void closeStream(InputStream in) {
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback from the download interface; the red status goes to column 2 of the row run()
	 * claimed last.
	 */
	@Override
	public void setSatatus(String s) {

		table_3.setValueAt("<html><font color=\"RED\">" + s + "</html></font>", currentRowValue, 2);

	}

	/**
	 * Blocks the caller, polling every 100 ms, until the frame clears the hibernate flag, and
	 * keeps waiting after an interrupt, which is only logged. It then re-authenticates the source
	 * account and after it the destination account, each time setting fAccountPath and bl before
	 * reAuth, so the destination path is what fAccountPath holds at the end. Each path comes from
	 * the frame when set, otherwise from WriteString.
	 */
	public static void forHIbernate() {
		MainFrame.logger.warning("Tool has paused.");
		while (MainFrame.hibernate == true) {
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


	private void deleteFilesFromSource(MainFrame mf, JProgressBar progressBar, JLabel statusLabel, JDialog dialog) {

	    // Deletion uses the source account's client and user id, not the destination's.
	    GraphServiceClient<?> graphClient = MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue;
	    String userId = MicrosoftApiTestOneDriveEndToEnd.sourceId;
	    // The ArrayList copy fixes the list of entries for this pass, so later changes to the
	    // shared list don't alter it.
	    List<String> files = new ArrayList<>(MainFrame.uploadedFileInfo);

	    // === Dialog Setup ===
	    dialog.setLayout(new BorderLayout(10, 10));
	    dialog.setSize(520, 220);
	    dialog.setResizable(false);
	    dialog.setLocationRelativeTo(mf);
	    // The window's close control does nothing; only the worker's done() disposes it, so the
	    // user can't hide a deletion that is still running.
	    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	    dialog.getContentPane().setBackground(Color.WHITE);

	    JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
	    headerPanel.setBackground(Color.WHITE);
	    JLabel spinnerLabel = new JLabel("●");
	    spinnerLabel.setFont(new Font("Dialog", Font.BOLD, 18));
	    spinnerLabel.setForeground(new Color(0, 120, 215));
	    JLabel headerText = new JLabel("Deleting Files...");
	    headerText.setFont(new Font("Segoe UI", Font.BOLD, 14));
	    headerText.setForeground(new Color(40, 40, 40));
	    // Filled in by the worker with "lost" or "restored" when a network failure interrupts a
	    // delete.
	    JLabel connection = new JLabel();
	    headerPanel.add(spinnerLabel);
	    headerPanel.add(headerText);
	    headerPanel.add(connection);

	    // Counts the entries to delete, not files confirmed to exist; the worker updates it after
	    // each delete.
	    JLabel statsLabel = new JLabel("Total File(s): " + files.size() + "   Deleted File(s): 0");
	    statsLabel.setFont(new Font("Segoe UI", Font.BOLD, 13));
	    statsLabel.setForeground(new Color(60, 60, 60));
	    statsLabel.setBorder(BorderFactory.createEmptyBorder(0, 15, 5, 15));

	    progressBar.setStringPainted(true);
	    progressBar.setPreferredSize(new Dimension(420, 20));
	    progressBar.setForeground(new Color(0, 120, 215));
	    progressBar.setBackground(new Color(235, 235, 235));
	    progressBar.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200)));
	    // Draws the percentage text black over the unfilled grey part and white over the blue
	    // filled part, so it stays readable at any progress.
	    progressBar.setUI(new BasicProgressBarUI() {
	        @Override
	        protected Color getSelectionBackground() { return Color.BLACK; }
	        @Override
	        protected Color getSelectionForeground() { return Color.WHITE; }
	    });

	    JPanel progressPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	    progressPanel.setBackground(Color.WHITE);
	    progressPanel.add(progressBar);

	    statusLabel.setFont(new Font("Segoe UI", Font.PLAIN, 13));
	    statusLabel.setForeground(new Color(90, 90, 90));
	    statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
	    statusLabel.setBorder(BorderFactory.createEmptyBorder(5, 15, 5, 15));

	    JButton cancelBtn = new JButton("Stop");
	    cancelBtn.setFocusable(false);
	    cancelBtn.setPreferredSize(new Dimension(100, 28));
	    cancelBtn.setBackground(new Color(240, 240, 240));
	    cancelBtn.setForeground(new Color(50, 50, 50));
	    cancelBtn.setBorder(BorderFactory.createLineBorder(new Color(200, 200, 200)));
	    cancelBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	    // Hover colours only; the action that stops the worker is added further down.
	    cancelBtn.addMouseListener(new MouseAdapter() {
	        public void mouseEntered(MouseEvent evt) {
	            cancelBtn.setBackground(new Color(220, 53, 69));
	            cancelBtn.setForeground(Color.WHITE);
	        }

	        public void mouseExited(MouseEvent evt) {
	            cancelBtn.setBackground(new Color(240, 240, 240));
	            cancelBtn.setForeground(new Color(50, 50, 50));
	        }
	    });

	    JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 12, 12));
	    bottomPanel.setBackground(Color.WHITE);
	    bottomPanel.add(cancelBtn);

	    dialog.add(headerPanel, BorderLayout.NORTH);
	    dialog.add(statsLabel, BorderLayout.WEST);
	    dialog.add(progressPanel, BorderLayout.CENTER);
	    // Inserted at index 0 so the status text sits left of the Stop button.
	    bottomPanel.add(statusLabel, 0);
	    dialog.add(bottomPanel, BorderLayout.PAGE_END);

	    // === SwingWorker setup ===
	    SwingWorker<Integer, String> worker = new SwingWorker<Integer, String>() {
	        // Kept as a field because get() throws CancellationException after a stop, so done()
	        // reads the count from here instead.
	        private int deletedCount = 0;

	        @Override
	        protected Integer doInBackground() {
	            int total = files.size();
	            int count = 0;

	            // doInBackground runs off the event thread, so bar and label changes are queued
	            // onto it; the maximum of at least 1 gives an empty list a valid range that shows
	            // "0 / 0".
	            SwingUtilities.invokeLater(() -> {
	                progressBar.setMinimum(0);
	                progressBar.setMaximum(Math.max(1, total));
	                progressBar.setValue(0);
	                progressBar.setString("0 / " + total);
	                statusLabel.setText("Preparing deletion...");
	            });

	            for (String info : files) {
	                // Cancellation is checked before each entry and inside the retry loop, so the
	                // current delete request is allowed to finish.
	                if (isCancelled()) {
	                    publish("⚠ Deletion stopped by user.");
	                    break;
	                }

	                try {
	                    // Entries are parsed as "ID:<id> | Name:<name>": "ID:abc |
	                    // Name:report.pdf" gives id "abc" and name "report.pdf". An entry without
	                    // "| Name:" uses its id as the name.
	                    String fileId = info.split("\\|")[0].replace("ID:", "").trim();
	                    String fileName = info.contains("| Name:") ? info.split("\\| Name:")[1].trim() : fileId;
	                    publish("Deleting: " + fileName);

	                    boolean deleted = false;
	                    int retryCount = 0;

	                    // At most three attempts; only network loss and throttling use up an
	                    // attempt, and any other error is rethrown to the per-entry catch, which
	                    // reports the entry as failed.
	                    while (!deleted && retryCount < 3 && !isCancelled()) {
	                        try {
	                            graphClient.users(userId).drive().items(fileId).buildRequest().delete();
	                            deleted = true;
	                        } catch (ClientException ex) {
	                            Throwable cause = ex.getCause();

	                            // A network-level cause waits, polling every 3 seconds, until the
	                            // connection returns or the user stops, then tries the same entry
	                            // again.
	                            if (cause instanceof UnknownHostException || cause instanceof SocketException) {
	                                System.out.println("⚠ Connection lost. Waiting to reconnect...");
	                                connection.setText("<html><font color='red'>Connection lost</font></html>");
	                                logger.info("connection Lost while deletion*****************************************");
	                                while (!CheckInternetConnection.check() && !isCancelled()) {
	                                    Thread.sleep(3000);
	                                }
	                                System.out.println("✅ Connection restored. Resuming deletion...");
	                                connection.setText("<html><font color='green'>Connection restored</font></html>");
	                                retryCount++;
	                            } else if (ex instanceof GraphServiceException) {
	                                GraphServiceException gex = (GraphServiceException) ex;
	                                Map<String, List<String>> headers = (Map) gex.getResponseHeaders();
	                                if (headers != null && headers.containsKey("Retry-After")) {
	                                    int waitSec = Integer.parseInt(headers.get("Retry-After").get(0).trim());
	                                    publish("⏳ Throttled by Graph. Waiting " + waitSec + " seconds...");
	                                    Thread.sleep(waitSec * 1000L);
	                                    retryCount++;
	                                } else throw ex;
	                            } else throw ex;
	                        }
	                    }

	                    // The delete succeeded: count is copied into a final local because the
	                    // queued lambda needs an effectively final value.
	                    if (deleted) {
	                        deletedCount++;
	                        count++;
	                        final int current = count;
	                        SwingUtilities.invokeLater(() -> {
	                            progressBar.setValue(current);
	                            progressBar.setString(current + " / " + total);
	                            statsLabel.setText("Total File(s): " + total + "   Deleted File(s): " + deletedCount);
	                        });
	                    } else {
	                        // Reached when three attempts were used up, or when the user stopped
	                        // during a retry wait.
	                        publish("⚠ Failed to delete after retries: " + fileName);
	                    }

	                } catch (Exception e) {
	                    // Covers rethrown Graph errors and interrupts from a stop during a sleep;
	                    // the loop goes on to the next entry unless cancellation is seen first.
	                    publish("⚠ Failed: " + info);
	                    e.printStackTrace();
	                }
	            }

	            // Returned to done() through get() when the worker was not cancelled.
	            return deletedCount;
	        }

	        @Override
	        protected void process(List<String> chunks) {
	            // publish may batch several messages into one call, so only the newest is shown.
	            String latest = chunks.get(chunks.size() - 1);
	            statusLabel.setText(latest);
	        }

	        @Override
	        protected void done() {
	            // done() runs on the event thread after the worker finishes or is cancelled; the
	            // progress dialog is closed before the result is shown.
	            dialog.dispose();
	            int deleted = 0;
	            boolean stopped = false;
	            try {
	                deleted = get();
	            } catch (CancellationException ce) {
	                stopped = true;
	                deleted = deletedCount;
	            } catch (Exception e) {
	                e.printStackTrace();
	            }

	            // Modal and owned by the main frame, so it stays in front of the frame until OK is
	            // pressed.
	            JDialog resultDialog = new JDialog(mf, "Deletion Status", true);
	            resultDialog.setLayout(new BorderLayout(10, 10));
	            resultDialog.setSize(400, 150);
	            resultDialog.setResizable(false);
	            resultDialog.setLocationRelativeTo(mf);
	            resultDialog.getContentPane().setBackground(Color.WHITE);

	            String msg;
	            if (stopped) {
	                msg = "⚠ Deletion stopped.<br>" + deleted + " file(s) deleted before stop.";
	            } else {
	                msg = "✅ " + deleted + " file(s) deleted successfully from source drive.";
	                // Only a completed, unstopped pass is logged.
	                logger.info("//////////////////" + msg + "////////////////////////");
	            }

	            JLabel resultLabel = new JLabel("<html><div style='text-align:center;'>" + msg + "</div></html>");
	            resultLabel.setFont(new Font("Segoe UI", Font.PLAIN, 14));
	            resultLabel.setForeground(new Color(60, 60, 60));
	            resultLabel.setHorizontalAlignment(SwingConstants.CENTER);
	            resultLabel.setBorder(BorderFactory.createEmptyBorder(20, 20, 10, 20));

	            JButton okBtn = new JButton("OK");
	            okBtn.setFocusable(false);
	            okBtn.setBackground(new Color(0, 120, 215));
	            okBtn.setForeground(Color.BLACK);
	            okBtn.setPreferredSize(new Dimension(80, 28));
	            okBtn.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	            okBtn.addActionListener(e -> resultDialog.dispose());

	            JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	            btnPanel.setBackground(Color.WHITE);
	            btnPanel.add(okBtn);

	            resultDialog.add(resultLabel, BorderLayout.CENTER);
	            resultDialog.add(btnPanel, BorderLayout.SOUTH);

	            resultDialog.setVisible(true);
	        }
	    };

	    // cancel(true) also interrupts the worker thread, so a retry or throttle sleep ends at
	    // once; disabling the button ignores further clicks.
	    cancelBtn.addActionListener(e -> {
	        if (!worker.isDone()) {
	            worker.cancel(true);
	            cancelBtn.setEnabled(false);
	            statusLabel.setText("Stopping... (will stop after current file)");
	        }
	    });

	    // The worker starts when the dialog first opens, so setVisible in run() is what begins the
	    // deletion.
	    dialog.addWindowListener(new WindowAdapter() {
	        @Override
	        public void windowOpened(WindowEvent evt) {
	            worker.execute();
	        }
	    });
	}



}
