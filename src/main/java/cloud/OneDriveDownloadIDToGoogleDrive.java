/*
 * Runs, on its own thread, a migration of selected OneDrive files into Google Drive, with progress
 * shown in a Swing table whose columns hold serial, file name, status and detail. The long
 * download(JFrame, ...) method must be called before start() so that run() has its frame, table,
 * bean, node list and destination token. run() walks the nodes and, for each file, checks the
 * destination quota, the demo size cap and the optional extension and date filters, which share
 * their verdict through the downloadable field. For each file that passes, run() adds a
 * "Waiting..." row and calls download(node). That method fetches the file from Microsoft Graph
 * into a temp folder and hands it to GoogleUpload by size, queueing failures in downloadAgain for
 * one retry pass. The status text in column 2 acts as each row's state, and the end of run()
 * rewrites unfinished rows and restores the frame's controls.
 */
package cloud;

import com.chilkatsoft.CkAuthGoogle;
import com.chilkatsoft.CkCsv;
import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkRest;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class OneDriveDownloadIDToGoogleDrive extends Thread {
	private String str;
	private Bean b;
	private LinkedList<DownloadingFileDetails> details;
	private String[] ob = new String[4];
	MainFrame mf;
	ArrayList<CustomTreeNode> nodeDetails;
	JTable table_3;
	Logger logger;
	String token;
	String id;
	String ownerUserIdSource;
	boolean check = false;
	String localSublocalPath;
	GoogleUpload upload;
	/**
	 * Items whose download failed inside download(node), added at most once per call; run()
	 * retries the entries present after the main pass.
	 */
	ArrayList<CustomTreeNode> downloadAgain = new ArrayList<CustomTreeNode>();
	JLabel label;
	String folderName;
	String destinationPathToShow;
	/**
	 * Verdict shared by checkForExtention and checkForDate; run() resets it to true before
	 * filtering each file and reads it afterwards.
	 */
	boolean downloadable = true;
	boolean dateFilter = false;
	boolean extentionFilter = false;
	/**
	 * Counts files that reached download(node) or got a Cancelled row for size or space; if it is
	 * still zero at the end, run() shows the "no file to migrate" dialog.
	 */
	int popUp = 0;
	/**
	 * Destination Google token JSON, loaded by the configuration method and read by
	 * checkRemainingSpace for its access token.
	 */
	CkJsonObject json = new CkJsonObject();

	/**
	 * Configures the thread and must run before start(). The frame argument is cast to MainFrame,
	 * so any other JFrame throws ClassCastException here.
	 */
	public void download(JFrame ob, JTable table, ArrayList<String> list, Bean b, ArrayList<CustomTreeNode> nodeDetails,
			Logger logger, String sourceTokenFilePath, String destinationTokenFilePath, GoogleUpload upload,
			JLabel label, String folderName, String destinationPathToShow, boolean dateFilter, boolean extentionFilter) {
		this.folderName = folderName;
		this.dateFilter = dateFilter;
		this.extentionFilter = extentionFilter;
		mf = (MainFrame) ob;
		this.destinationPathToShow = destinationPathToShow;
		this.id = destinationTokenFilePath;
		this.label = label;
		this.upload = upload;
		this.nodeDetails = nodeDetails;
		this.token = sourceTokenFilePath;
		this.logger = logger;
		this.b = b;
		this.b.setDetails(details);
		this.table_3 = table;
		// The token file sits in the system temp directory under "Google Drive", named after the
		// destination user id with a ".json" suffix.
		json.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive" + File.separator
				+ GoogleDriveCredentials.getDestinationUserId() + ".json");
	}

	@Override
	public void run() {
		int serial = 0;
		localSublocalPath = b.getTempPath();
		String name = null;
		System.out.println("id of user : " + id);

		if (check) {

			if (name.equals("sampleuser")) {
			}
		}

		System.out.println("size for download in dowmload id : " + nodeDetails.size());
		for (int i = 0; i < nodeDetails.size(); i++) {
			try {
				// The interrupt flag is read once per item, so an item already in download(node)
				// finishes before the loop stops.
				if (b.isInterruptUpload()) {
					break;
				}
				CustomTreeNode node = nodeDetails.get(i);
				// Folders and nodes with a null type get no row and no download.
				if (node.type != null && !node.type.contains("folder")) {
					// Each file costs one Drive "about" request; the check compares free quota
					// with the size reported by the source.
					boolean responseOfSize = checkRemainingSpace(node.fileSize);
					if (responseOfSize) {
						if (mf.demo) {
							// 20971520 is 20 × 1024 × 1024 bytes; a demo file of exactly that size
							// still passes, and larger ones get a Cancelled row instead.
							if (node.fileSize <= 20971520) {
								System.out.println("gone for filesize : " + node.fileSize);
								downloadable = true;
								boolean checkStatuOfSelectedOption = false;
								// With both filters on, the date check runs only if the extension
								// check passed; with one filter on, only that check runs; with
								// none, downloadable stays true.
								if (dateFilter && extentionFilter) {
									checkForExtention(nodeDetails.get(i));
									if (downloadable) {
										checkForDate(nodeDetails.get(i));
									}
								} else {
									if (dateFilter) {
										checkForDate(nodeDetails.get(i));
									} else if (extentionFilter) {
										checkStatuOfSelectedOption = true;
										checkForExtention(nodeDetails.get(i));
									}
								}

								System.out.println("status for filter : " + checkStatuOfSelectedOption);
								if (downloadable) {
									// The row must exist before download(node), because that
									// method finds its row by the file name in column 1 with a
									// Waiting or Reading status.
									DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
									serial++;
									Object[] ob = new Object[3];
									ob[0] = serial;
									ob[1] = node.name;
									ob[2] = "Waiting...";
									mode.addRow(ob);
									download(nodeDetails.get(i));
								}
							} else {
								downloadable = true;
								boolean checkStatuOfSelectedOption = false;
								if (dateFilter && extentionFilter) {
									checkForExtention(nodeDetails.get(i));
									if (downloadable) {
										checkForDate(nodeDetails.get(i));
									}
								} else {
									if (dateFilter) {
										checkForDate(nodeDetails.get(i));
									} else if (extentionFilter) {
										checkStatuOfSelectedOption = true;
										checkForExtention(nodeDetails.get(i));
									}
								}

								System.out.println("status for filter : " + checkStatuOfSelectedOption);
								if (downloadable) {
									// Files filtered out add no row and are not counted in popUp;
									// only size or space cancellations count here.
									popUp++;
									DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
									serial++;
									Object[] ob = new Object[4];
									ob[0] = serial;
									ob[1] = node.name;
									ob[2] = "<html><font color=\"Red\">Cancelled</html></font>";
									ob[3] = "<html><font color=\"Red\">" + getSize(node.fileSize)
											+ " (size bigger than 20 MB)</html></font>";
									mode.addRow(ob);
									// The table's row count serves as the total, so cancelled rows
									// are included in it.
									int row = table_3.getRowCount();
									upload.textArea112.setText("Total Files : " + row + "   Uploaded files : "
											+ upload.noOfFile);
								}
							}
						} else {
							System.out.println("not for demo");
							downloadable = true;
							if (dateFilter && extentionFilter) {
								checkForExtention(nodeDetails.get(i));
								if (downloadable) {
									checkForDate(nodeDetails.get(i));
								}
							} else {
								if (dateFilter) {
									checkForDate(nodeDetails.get(i));
								} else if (extentionFilter) {
									checkForExtention(nodeDetails.get(i));
								}
							}

							if (downloadable) {
								DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
								serial++;
								Object[] ob = new Object[3];
								ob[0] = serial;
								ob[1] = node.name;
								ob[2] = "Waiting...";
								mode.addRow(ob);
								download(nodeDetails.get(i));
							}
						}

					} else {
						System.out.println("here with false status");
						popUp++;
						DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
						serial++;
						Object[] ob = new Object[4];
						ob[0] = serial;
						ob[1] = node.name;
						ob[2] = "<html><font color=\"Red\">Cancelled</html></font>";
						ob[3] = "<html><font color=\"Red\">" + getSize(node.fileSize)
								+ " (Not Enough Space)</html></font>";
						mode.addRow(ob);
						int row = table_3.getRowCount();
						upload.textArea112.setText("Total Files : " + row + "   Uploaded files : " + upload.noOfFile);
					}

				}

				System.out.println("herreee=============== : " + node);
			} catch (Exception e) {
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage()
						+ System.lineSeparator() + "1D to Google Exception");
			}

		}
		b.setStatus(true);
		if (!b.isInterruptUpload()) {
			try {
				// Retries run once, after the main pass, and only if not interrupted. Only the
				// items queued before this pass are tried, so items appended by failed retries
				// are not retried again.
				if (downloadAgain.size() > 0) {

					int retryCount = downloadAgain.size();
					for (int i = 0; i < retryCount; i++) {
						CustomTreeNode node = downloadAgain.get(i);
						if (node.type != null && !node.type.contains("folder")) {
							download(downloadAgain.get(i));
						}
					}
				}
			} catch (Exception e) {
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage()
						+ System.lineSeparator() + "Exception");
			}

		}
		// After a stop, every row still in a working state is marked Cancelled, and an Uploading
		// row also has its detail column cleared.
		if (b.isInterruptUpload()) {
			try {
				int row = table_3.getRowCount();
				for (int i = 0; i < row; i++) {
					Object st = table_3.getValueAt(i, 2);
					if (st.toString().contains("Waiting...") || st.toString().contains("Reading...")
							|| st.toString().contains("Downloading...") || st.toString().contains("Uploading...")) {
						if (st.toString().contains("Uploading...")) {
							table_3.setValueAt("", i, 3);
						}
						table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", i, 2);

					}

				}
			} catch (Exception e) {
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage()
						+ System.lineSeparator() + "Exception");
			}

		}
		// In demo mode the same sweep runs even without a stop, so no row is left in a working
		// state once the thread ends.
		if (mf.demo) {
			try {
				int row = table_3.getRowCount();
				for (int i = 0; i < row; i++) {
					Object st = table_3.getValueAt(i, 2);
					if (st.toString().contains("Waiting...") || st.toString().contains("Reading...")
							|| st.toString().contains("Downloading...") || st.toString().contains("Uploading...")) {
						if (st.toString().contains("Uploading...")) {
							table_3.setValueAt("", i, 3);
						}
						table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", i, 2);

					}

				}
			} catch (Exception e) {
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage()
						+ System.lineSeparator() + "Exception");
			}
		}
		try {
			if (table_3.getRowCount() == upload.noOfFile) {
				upload.textArea112
						.setText("Total Files : " + table_3.getRowCount() + "   Uploaded files : " + upload.noOfFile);
			} else {
				// Rows minus uploaded files gives the cancelled count, e.g. 10 rows with 7
				// uploaded shows "Cancelled File : 3".
				int cancelFile = table_3.getRowCount() - upload.noOfFile;
				upload.textArea112.setText("Total Files : " + table_3.getRowCount() + "   Uploaded files : "
						+ upload.noOfFile + "   Cancelled File : " + cancelFile);
			}
			boolean noFiles = true;

			// noFiles ends true only when something was counted in popUp and at least one file was
			// uploaded; it picks the final label text below.
			if (popUp == 0) {
				JOptionPane.showMessageDialog(null, "There is no file to migrate.",
						"Example Microsoft OneDrive Migration Tool", JOptionPane.INFORMATION_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));
				noFiles = false;
			}
			if (upload.noOfFile == 0) {
				noFiles = false;
			}
			if (b.isInterruptUpload() && mf.stopTheProcess != null) {
				mf.stopTheProcess.dispose();
			}
			if (mf.stopTheProcess != null) {
				mf.stopTheProcess.dispose();
			}
			// Called before the label and button updates that follow.
			upload.callEndTaskComponant();
			if (b.isInterruptUpload()) {
				if (noFiles) {
					label.setBounds(80, 38, 674, 60);
					label.setText("<html>Destination Path : " + destinationPathToShow + " ("
							+ GoogleDriveCredentials.getDestinationUserId() + ")</html>");
				} else {
					int row = table_3.getRowCount();
					if (row > 0) {
						label.setText("Migration has been stopped.");
						label.setToolTipText(null);
					} else {
						label.setText("There are no file to migrate.");
						label.setToolTipText(null);
					}
				}
			} else {
				if (noFiles) {
					label.setBounds(80, 38, 674, 60);
					label.setText("<html>Destination Path : " + destinationPathToShow + " ("
							+ GoogleDriveCredentials.getDestinationUserId() + ")</html>");
				} else {
					int row = table_3.getRowCount();
					if (row > 0) {
						label.setText("Migration has been stopped because all files are greater than 20 MB.");
						label.setToolTipText(null);
					} else {
						label.setText("There is no file to migrate.");
						label.setToolTipText(null);
					}

				}
			}

			// The catch block repeats these frame updates, so the controls are re-enabled even
			// when the summary step throws.
			b.setMigrationStatus(false);
			if (mf.stopTheProcess != null) {
				mf.stopTheProcess.dispose();
			}
			mf.destroyPleaseWait = true;
			mf.lblNewLabel_2.setVisible(false);
			mf.lblNewLabel_14.setVisible(false);
			mf.lblNewLabel_30.setVisible(false);
			mf.statusPReport_btn.setEnabled(true);
			mf.statusPMigrateAgain_btn.setEnabled(true);
			mf.statusPExit_btn.setEnabled(true);
		} catch (Exception e) {
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage()
					+ System.lineSeparator() + "Exception");
			mf.destroyPleaseWait = true;
			mf.lblNewLabel_2.setVisible(false);
			mf.lblNewLabel_14.setVisible(false);
			mf.lblNewLabel_30.setVisible(false);
			mf.statusPReport_btn.setEnabled(true);
			mf.statusPMigrateAgain_btn.setEnabled(true);
			mf.statusPExit_btn.setEnabled(true);
		}

	}

	public void download(CustomTreeNode node) {
		try {
			// Temp copies left by earlier calls are deleted here; the index steps back after each
			// removal so no entry is skipped, while entries that no longer exist or fail to delete
			// stay listed.
			if (mf.remainingFile != null) {
				for (int i = 0; i < mf.remainingFile.size(); i++) {
					if (mf.remainingFile.get(i).exists()) {
						if (mf.remainingFile.get(i).delete()) {
							mf.remainingFile.remove(i);
							i--;
						}

					}
				}
			}

			popUp++;
			OneDriveRefereshTokenSource sourceReferesh = new OneDriveRefereshTokenSource();
			// The source token is refreshed before every file, and again after any non-200
			// response below.
			sourceReferesh.refresh(mf, b);
			CustomTreeNode item = node;
			int row = table_3.getRowCount();
			boolean breakLoop = false;
			boolean repeated = false;
			boolean status = true;
			int currentRow = -1;
			// Takes the first row with this name in a Waiting or Reading state as currentRow; if
			// no row matches, currentRow stays -1.
			for (int i = 0; i < row; i++) {
				Object s = table_3.getValueAt(i, 1);
				if (s.toString().equals(item.name)) {
					Object st = table_3.getValueAt(i, 2);
					if (st.toString().contains("Waiting...") || st.toString().contains("Reading...")) {
						table_3.setValueAt("<html><b>Reading...</html>", i, 2);
						currentRow = i;
						breakLoop = true;
						break;
					} else {
						// A same-named row in any other state counts as a duplicate unless
						// duplicates are allowed; the last table row is then marked Cancelled with
						// "Duplicate File", and the loop can reach and cancel it again.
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
			label.setText("Reading File " + item.name);

			if (!repeated) {
				CkHttp http = new CkHttp();

				CkJsonObject json = new CkJsonObject();

				String currentName = MainFrame.sourceAccountName;
				// This local json shadows the field and holds the OneDrive source token, not the
				// Google one.
				json.LoadFile(OneDriveCredentials.getSourceTokenPath());
				http.put_AuthToken(json.stringOf("access_token"));

				File f = new File(localSublocalPath + File.separator + item.name);
				String localPath = (localSublocalPath + File.separator + item.name);
				File pathForId;
				String backUpPath;
				// Files marked "rootFile" go straight under the temp folder named folderName;
				// others go under folderName plus their own pathOfFile, which is created if
				// missing.
				if (item.pathOfFile.equals("rootFile")) {
					localPath = b.getTempPath() + File.separator + folderName + File.separator + item.name;
					f = new File(localPath);
					pathForId = new File(b.getTempPath() + File.separator + folderName + File.separator + folderName
							+ ".csv");
					backUpPath = b.getTempPath() + File.separator + folderName;
				} else {
					localPath = b.getTempPath() + File.separator + folderName + File.separator + item.pathOfFile
							+ File.separator + item.name;

					f = new File(localPath);
					File getName = new File(b.getTempPath() + File.separator + folderName + File.separator
							+ item.pathOfFile);
					// The id file takes its name from the last folder in the path, e.g. pathOfFile
					// "a/b" under "Docs" gives Docs/a/b/b.csv.
					pathForId = new File(getName.getPath() + File.separator + getName.getName() + ".csv");
					backUpPath = b.getTempPath() + File.separator + folderName + File.separator + item.pathOfFile;
					File checkForPth = new File(backUpPath);
					if (!checkForPth.exists()) {
						checkForPth.mkdirs();
					}
				}

				boolean check = true;
				boolean success2 = http.Download("https://graph.microsoft.com/v1.0/users/"
						+ OneDriveCredentials.getSourceUserId() + "/drive/items/" + item.filepath + "/content",
						localPath);
				if (!http.get_LastMethodSuccess()) {
					// wait until the internet connection is back
					boolean checkConnection = CheckInternetConnection.check();
					// This loop polls with no pause or limit, so the thread stays here until the
					// connection check succeeds.
					while (!checkConnection) {
						checkConnection = CheckInternetConnection.check();
					}
					logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
							+ ". (LastMethodSuccess)Request failed in One Drive Download for downloading file " + item + "."
							+ System.lineSeparator() + http.lastErrorText());
					// When the target folder is missing, it is created and the download retried
					// once; if the folder already exists, no retry happens here and the status
					// check below queues the item.
					if (http.lastErrorText().contains("The system cannot find the path specified")) {
						File createNew = new File(backUpPath);
						if (!createNew.exists()) {
							createNew.mkdirs();
							success2 = http.Download("https://graph.microsoft.com/v1.0/users/"
									+ OneDriveCredentials.getSourceUserId() + "/drive/items/" + item.filepath
									+ "/content", localPath);
							if (!http.get_LastMethodSuccess()) {
								logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
										+ ". (LastMethodSuccess)Request failed in One Drive Download for downloading file Again "
										+ item + "." + System.lineSeparator() + http.lastErrorText());
								downloadAgain.add(item);
								status = false;
							}

						}
					} else if (http.get_LastStatus() == 429) {
						try {
							Thread.sleep(60000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						success2 = http.Download("https://graph.microsoft.com/v1.0/users/"
								+ OneDriveCredentials.getSourceUserId() + "/drive/items/" + item.filepath + "/content",
								localPath);
						if (!http.get_LastMethodSuccess()) {
							logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
									+ ". (LastMethodSuccess)Request failed in One Drive Download for downloading file Again for status code 429"
									+ item + "." + System.lineSeparator() + http.lastErrorText());
							downloadAgain.add(item);
							status = false;
						}
					} else {
						// A 301 or 302 is followed by downloading from the final redirect URL; any
						// other failure simply repeats the Graph request once.
						if (http.get_LastStatus() == 301 || http.get_LastStatus() == 302) {
							String url = http.finalRedirectUrl();
							success2 = http.Download(url, localPath);
							if (!http.get_LastMethodSuccess()) {
								logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
										+ ". (LastMethodSuccess)Request failed in One Drive Download for downloading file for Again download for 301,302"
										+ item + "." + System.lineSeparator() + http.lastErrorText());
								downloadAgain.add(item);
								status = false;
							}

						} else {
							success2 = http.Download("https://graph.microsoft.com/v1.0/users/"
									+ OneDriveCredentials.getSourceUserId() + "/drive/items/" + item.filepath + "/content",
									localPath);
							if (!http.get_LastMethodSuccess()) {
								logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
										+ ". (LastMethodSuccess)Request failed in One Drive Download for downloading file Again "
										+ item + "." + System.lineSeparator() + http.lastErrorText());
								status = false;
								downloadAgain.add(item);
							}

						}
						logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
								+ ". Request failed in One Drive Download for downloading file " + item + "."
								+ System.lineSeparator() + http.lastErrorText());
						check = true;
					}
				}

				// A 301 or 302 final status marks the item as failed without queueing it here; any
				// other non-200 status queues it unless this call already did.
				if (http.get_LastStatus() != 200) {
					if (http.get_LastStatus() == 301 || http.get_LastStatus() == 302) {
						status = false;

					} else {
						if (status) {
							downloadAgain.add(item);
						}
						status = false;
					}

					logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
							+ ". Request failed in One Drive Download for downloading file " + item
							+ ". Response Status Code = " + http.get_LastStatus() + System.lineSeparator());
					sourceReferesh = new OneDriveRefereshTokenSource();
					sourceReferesh.refresh(mf, b);
				} else {

					if (status) {

						CkCsv csvFile = new CkCsv();
						csvFile.LoadFile(pathForId.getPath());

						// Cell (0,0) of the folder's CSV is passed to every upload call as the
						// destination id.
						String id = csvFile.getCell(0, 0);
						// The upload method depends on the downloaded size. For example,
						// 25,000,000 bytes uses uploadFile and 5,000,000 uses uploadFile3, while
						// sizes of exactly 2097152 or 20971520 bytes fall through to uploadFile2.
						if (f.length() > 20971520l) {
							upload.uploadFile(f, id, currentRow);
						} else if (f.length() > 2097152l && f.length() < 20971520l) {

							upload.uploadFile3(f, id, currentRow);
						} else {
							upload.uploadFile2(f, id, currentRow, item.fileSize);

						}
						// If the row still says Uploading, the upload is repeated, or the file is
						// downloaded again when it has vanished. If the row is back at Waiting or
						// Reading, download(node) recurses.
						Object st = table_3.getValueAt(currentRow, 2);
						if (st.toString().contains("Uploading")) {
							if (f.exists()) {
								if (f.length() > 20971520l) {
									upload.uploadFile(f, id, currentRow);
								} else if (f.length() > 2097152l && f.length() < 20971520l) {

									upload.uploadFile3(f, id, currentRow);
								} else {
									upload.uploadFile2(f, id, currentRow, item.fileSize);

								}
							} else {
								table_3.setValueAt("Waiting...", currentRow, 2);
								download(node);
							}
						} else if (st.toString().contains("Waiting") || st.toString().contains("Reading")) {
							download(node);
						}
						// The temp copy is recorded so that the next download(node) call deletes
						// it.
						if (f.exists()) {
							mf.remainingFile.add(f);
						}
					} else {
						// A 200 response with status false, meaning a retry failed earlier in this
						// call. The item is already queued in downloadAgain, so the retry pass
						// repeats it.
					}
				}

			}
			// Set after each call that does not throw, including calls skipped as duplicates.
			b.setFirstDownload(true);
		} catch (Exception e) {
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage()
					+ System.lineSeparator() + "1D to Google Exception " + node.name);
		}

	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * 1536 bytes shows as "1.50 KB", and 1572864 bytes shows "1.50 MB".
	 */
	public String getSize(long sz) {
		System.out.println("here for size : " + sz);
		// Units step by 1024, and anything under 1024 bytes prints as a plain count, e.g. 500
		// gives "500 bytes". String.format uses the default locale, so the decimal mark can be a
		// comma.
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
		} else {
			convertSizeFormat = sz + " bytes";
		}
		return convertSizeFormat;
	}

	public void checkForExtention(CustomTreeNode node) {

		try {
			if (node.name != null) {
				// The first matching extension makes the file downloadable, and each miss before
				// it sets false. With an empty list the loop does not run and the value from run()
				// is kept.
				for (int i = 0; i < mf.finalNoOfExtention.size(); i++) {
					if (containsEx(mf.finalNoOfExtention.get(i).toLowerCase(), node.name.toLowerCase())) {
						downloadable = true;
						break;
					} else {
						downloadable = false;
					}
				}
			} else {
				// A file with no name is let through.
				downloadable = true;
			}
		} catch (Exception e) {
			// This also covers names without a dot, where containsEx throws, so such files are
			// filtered out.
			downloadable = false;
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage()
					+ System.lineSeparator() + "Exception");
		}
	}

	public void checkForDate(CustomTreeNode node) {
		try {

			// The created-date range is used when both date options are set; with neither set,
			// downloadable is left unchanged.
			if (mf.createdDateSelected) {
				if (node.fileDate != null) {
					// A file with a date is excluded unless one range holds it, so an empty range
					// list excludes every dated file.
					downloadable = false;
					for (int i = 0; i < mf.datesForFilter.size(); i++) {

						int checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(node.fileDate);

						System.out.println("Returned value from comparison of dates : " + checkfORDuplicate);

						// Both bounds are inclusive: the file passes when from ≤ date and to ≥
						// date for the same range.
						if (checkfORDuplicate <= 0) {
							checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(node.fileDate);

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
				if (node.modifiedFileDate != null) {
					System.out.println("==========+++++modified date selected =================");
					downloadable = false;
					for (int i = 0; i < mf.datesForFilter.size(); i++) {
						System.out.println(
								"file date modifiedFileDate : " + node.modifiedFileDate + " File name : " + node.name);
						System.out.println("selected from date modifiedFileDate : "
								+ String.valueOf(mf.datesForFilter.get(i).get(0)));
						System.out.println("selected to date modifiedFileDate : "
								+ String.valueOf(mf.datesForFilter.get(i).get(1)));
						int checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(node.modifiedFileDate);
						System.out.println("Returned value from comparison of dates : " + checkfORDuplicate);

						if (checkfORDuplicate <= 0) {
							checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(node.modifiedFileDate);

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

		} catch (Exception e) {
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage()
					+ System.lineSeparator() + "Exception");

		}
	}

	public boolean containsEx(String extention, String name) {
		// The dot is kept in the extension, so "Report.PDF" yields ".pdf" after the caller
		// lowercases it. That matches a filter entry ".pdf" but not "pdf".
		int dot = name.lastIndexOf('.');
		String cutExt = name.substring(dot);

		if (cutExt.trim().equals(extention.trim())) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true unless the Drive "about" request succeeds with a 200 status and reports less
	 * free space than fileSize. A failed connect or request therefore lets the file proceed.
	 */
	public boolean checkRemainingSpace(long fileSize) {
		boolean ch = true;
		CkAuthGoogle gAuth = new CkAuthGoogle();
		gAuth.put_AccessToken(json.stringOf("access_token"));
		CkRest rest = new CkRest();

		// Load the OAuth2 access token into the REST object
		rest.SetAuthGoogle(gAuth);

		// Connect using TLS.
		boolean success = true;
		boolean bAutoReconnect = true;
		success = rest.Connect("www.googleapis.com", 443, true, bAutoReconnect);

		// -------------------------------------------------------
		// Get the user's About information:
		//
		CkJsonObject jsonSpace = new CkJsonObject();
		String jsonResponse1 = rest.fullRequestNoBody("GET", "/drive/v2/about");
		jsonSpace.Load(jsonResponse1);

		// The response is parsed before this check, but its fields are read only when the request
		// succeeded.
		boolean bContinueLoop1 = rest.get_LastMethodSuccess() && rest.get_ResponseStatusCode() == 200;
		if (bContinueLoop1 != true) {
			// It did not work..
			System.out.println("request for available space failed : ");
			System.out.println("Status code : " + rest.get_ResponseStatusCode());
			System.out.println("response status text : " + rest.responseStatusText());
		} else {
			// A missing or non-numeric quota field makes parseLong throw, which reaches run()'s
			// per-item catch, so no row is added for that file.
			long quotaBytesUsed = Long.parseLong(jsonSpace.stringOf("quotaBytesUsed"));

			long quotaBytesTotal = Long.parseLong(jsonSpace.stringOf("quotaBytesTotal"));

			long remainingSpaces = quotaBytesTotal - quotaBytesUsed;
			// For example, a total of 15,000,000,000 with 14,999,000,000 used leaves 1,000,000
			// bytes, so a 2,000,000-byte file returns false and gets a "Not Enough Space" row.
			if (remainingSpaces >= fileSize) {
				ch = true;
			} else {
				ch = false;
			}

		}
		// The connection is closed on every path, waiting at most 2000 ms.
		rest.Disconnect(2000);
		return ch;
	}
}
