/*
 * Backs up a chosen set of OneDrive files to local disk on a background thread and reports
 * progress in a Swing table. A caller first passes settings, widgets and the node list to the
 * many-argument download, then starts the thread. run walks the nodes, skips folders, applies the
 * optional extension and date filters and, in demo mode, a 20 MB cap, then adds a table row for
 * each file and calls the single-node download. That method finds the file's row, builds a target
 * path under the bean's temp path, rejects paths that leave it, and fetches the content from
 * Microsoft Graph through several retry branches. Failed nodes are queued in downloadAgain for one
 * more pass in run, while the shared downloadable, popUp and downloadedFile fields carry filter
 * results and counts into the final summary.
 */
package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * run reads the fields that the setup method fills, such as destinationPath, table_3 and
 * nodeDetails, so that method has to be called before start().
 */
public class OneDriveDownloadIDBackUpToLocalDrive extends Thread {

	private Bean b;
	private LinkedList<DownloadingFileDetails> details;
	MainFrame mf;
	ArrayList<CustomTreeNode> nodeDetails;
	JTable table_3;
	Logger logger;
	String token;
	String id;
	String ownerUserIdSource;
	boolean check = false;
	String localSublocalPath;
	OneDriveUpload2Resume upload;
	/**
	 * Holds nodes whose download failed. One node can be added more than once, and run retries
	 * each distinct node once after the main loop.
	 */
	ArrayList<CustomTreeNode> downloadAgain = new ArrayList<CustomTreeNode>();
	JLabel label;
	String folderName;
	JTextArea setCounts;
	/**
	 * Counts files that ended with status 200 and were marked Downloaded. The summary compares it
	 * with the table's row count.
	 */
	int downloadedFile = 0;
	/**
	 * Holds the result of the latest filter check. checkForExtention and checkForDate write it and
	 * run reads it; run resets it to true before each file.
	 */
	boolean downloadable = true;
	boolean dateFilter = false;
	boolean extentionFilter = false;
	File destinationPath;
	/**
	 * Rises for each oversized demo file shown as cancelled and for each call to the single-node
	 * download, retries included. Zero at the end triggers the no-file dialog.
	 */
	int popUp = 0;

	/**
	 * Stores the settings and widgets the thread needs and flags the bean and main frame as
	 * running a local backup.
	 */
	public void download(JFrame ComJframe, JTable table, ArrayList<String> allpath, Bean bean,
			ArrayList<CustomTreeNode> nodeDetails, Logger logger, String token, String id, JLabel label,
			String folderName, JTextArea setCounts, boolean dateFilter, boolean extentionFilter, File destinationPath) {

		this.dateFilter = dateFilter;
		this.destinationPath = destinationPath;
		this.extentionFilter = extentionFilter;
		mf = (MainFrame) ComJframe;
		this.setCounts = setCounts;
		this.folderName = folderName;
		this.label = label;
		this.id = id;
		this.nodeDetails = nodeDetails;
		this.token = token;
		this.logger = logger;
		b = bean;
		System.out.println("Start=============");
		b.setDetails(details);
		table_3 = table;
		b.setMigrationStatus(true);
		mf.localDriveBackupSituation = true;
		mf.localBackup=true;
	}

	public void run() {
		int j0 = 0;
		System.out.println("one drive download started.");
		localSublocalPath = destinationPath.getAbsolutePath();
		String name = null;
		int row1 = table_3.getRowCount();
		setCounts.setText("Total File(s) : " + row1);
		if (check)
			if (name.equals("tester")) {

			}
		
		for (int i = 0; i < nodeDetails.size(); i++) {// to download Files

			try {

				// The stop flag is checked once per node, so a file that is already downloading
				// finishes before the loop exits.
				if (b.isInterruptUpload()) {
					break;

				}
				CustomTreeNode node;

				node = nodeDetails.get(i);

				// Nodes with a null type are skipped along with folders.
				if (node.type != null && !node.type.contains("folder")) {

					if (mf.demo) {
						System.out.println("for demo");
						// 20971520 is 20 × 1024 × 1024 bytes. A file of exactly 20 MB still
						// downloads in demo mode, while 20971521 bytes goes to the cancelled
						// branch.
						if (node.fileSize <= 20971520) {
							System.out.println("gone for filesize : " + node.fileSize);
							System.out.println("gone for filesize : " + node.fileSize);

							boolean checkStatuOfSelectedOption = false;
							downloadable = true;
							// With both filters, the date check runs only if the extension check
							// passed, so a rejected extension is final. With neither filter,
							// downloadable stays true.
							if (dateFilter && extentionFilter) {
								checkForExtention(nodeDetails.get(i));
								if (downloadable) {
									checkForDate(nodeDetails.get(i));

								}

							} else if (dateFilter) {

								checkForDate(nodeDetails.get(i));
							} else if (extentionFilter) {
								checkStatuOfSelectedOption = true;
								checkForExtention(nodeDetails.get(i));
							}
							System.out.println("status for filter : " + checkStatuOfSelectedOption);

							// Each accepted file first gets a Waiting row, which the single-node
							// download later finds by name and turns into Downloading.
							if (downloadable) {
								DefaultTableModel model = (DefaultTableModel) table_3.getModel();
								Object[] ob = new Object[3];
								j0 = j0 + 1;
								ob[0] = j0;
								ob[1] = node.name;
								ob[2] = "Waiting...";
								model.addRow(ob);
								download(nodeDetails.get(i));
							}

						} else {
							System.out.println("gone for filesize : " + node.fileSize);
							boolean checkStatuOfSelectedOption = false;
							downloadable = true;
							if (dateFilter && extentionFilter) {
								checkForExtention(nodeDetails.get(i));
								if (downloadable) {
									checkForDate(nodeDetails.get(i));

								}

							} else if (dateFilter) {

								checkForDate(nodeDetails.get(i));
							} else if (extentionFilter) {
								checkStatuOfSelectedOption = true;
								checkForExtention(nodeDetails.get(i));
							}
							System.out.println("status for filter : " + checkStatuOfSelectedOption);

							// Oversized files still pass through the filters first, so only files
							// that match the filters appear as cancelled rows. The fourth column
							// shows the size.
							if (downloadable) {
								popUp++;
								DefaultTableModel model = (DefaultTableModel) table_3.getModel();
								Object[] ob = new Object[4];
								j0 = j0 + 1;
								ob[0] = j0;
								ob[1] = node.name;
								ob[2] = "<html><font color=\"Red\">Cancelled</html></font>";
								ob[3] = "<html><font color=\"Red\">" + getSize(node.fileSize)
										+ " (size bigger than 20 MB)</html></font>";
								model.addRow(ob);
								int row = table_3.getRowCount();
								setCounts.setText("Total Files : " + row + "   Downloaded files : " + downloadedFile);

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

						} else if (dateFilter) {

							checkForDate(nodeDetails.get(i));
						} else if (extentionFilter) {
							checkForExtention(nodeDetails.get(i));
						}

						if (downloadable) {
							DefaultTableModel model = (DefaultTableModel) table_3.getModel();
							Object[] ob = new Object[3];
							j0 = j0 + 1;
							ob[0] = j0;
							ob[1] = node.name;
							ob[2] = "Waiting...";
							model.addRow(ob);
							download(nodeDetails.get(i));
						}

					}

				}

				System.out.println("herreee=============== : " + node);

			} catch (Exception ex) {

				// An error on one node is logged, and the loop moves on to the next node.
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage()
						+ System.lineSeparator() + " Exception");

			}
		}

		b.setStatus(true);

		// Each node queued so far is tried once more. Nodes that download() appends during this
		// pass are not tried again.
		if (downloadAgain.size() > 0) {
			CustomTreeNode node;
			try {
				// A node queued by several failed attempts is retried only once. The set keeps the
				// order in which nodes were first queued.
				ArrayList<CustomTreeNode> retryNodes = new ArrayList<CustomTreeNode>(
						new LinkedHashSet<CustomTreeNode>(downloadAgain));
				for (int i = 0; i < retryNodes.size(); i++) {
					node = retryNodes.get(i);

					if (node.type != null && !node.type.contains("folder")) {

						download(retryNodes.get(i));
					}

				}

			} catch (Exception ex) {

				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage()
						+ System.lineSeparator() + "Exception");

			}
		}

		// After a stop, rows still in a pending state become Cancelled, so the table shows no
		// unfinished work.
		if (b.isInterruptUpload()) {
			try {

				int row = table_3.getRowCount();
				for (int i = 0; i < row; i++) {

					Object st = table_3.getValueAt(i, 2);
					if (st.toString().contains("Waiting...") || st.toString().contains("Reading...")
							|| st.toString().contains("Downloading...")) {
						table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", i, 2);
					}
				}
			} catch (Exception ex) {

				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage()
						+ System.lineSeparator() + "Exception");
			}

		}

		try {
			if (table_3.getRowCount() == downloadedFile) {
				setCounts.setText("Total Files : " + table_3.getRowCount() + "   Downloaded files : " + downloadedFile);

			} else {
				// Every row not counted as downloaded counts as cancelled, including size-capped
				// and failed rows. For example, 10 rows with 7 downloaded shows 3 cancelled.
				int cancelFile = table_3.getRowCount() - downloadedFile;
				setCounts.setText("Total Files : " + table_3.getRowCount() + "   Downloaded files : " + downloadedFile
						+ "   Cancelled File : " + cancelFile);
			}

			// noFiles ends true only when popUp and downloadedFile are both non-zero, and true
			// selects the backup-location link below.
			boolean noFiles = true;
			if (popUp == 0) {
				JOptionPane.showMessageDialog(null, "There is no file to migrate.",
						"Acme Microsoft OneDrive Migration Tool", JOptionPane.ERROR_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));
				noFiles = false;
			}
			if (downloadedFile == 0) {
				noFiles = false;
			}

			if (b.isInterruptUpload() && mf.stopTheProcess != null) {
				mf.stopTheProcess.dispose();
			}
			if (mf.stopTheProcess != null) {
				mf.stopTheProcess.dispose();
			}
			
			b.setMigrationStatus(false);
			mf.lblNewLabel_2.setVisible(false);
			mf.lblNewLabel_14.setVisible(false);
			mf.lblNewLabel_14.setVisible(false);
			mf.lblNewLabel_2.setVisible(false);
			mf.statusPpause_btn.setEnabled(false);
			mf.lblNewLabel_30.setVisible(false);

			mf.statusPReport_btn.setEnabled(true);
			mf.statusPMigrateAgain_btn.setEnabled(true);
			mf.statusPExit_btn.setEnabled(true);
			mf.uploadingFinished = true;

			mf.txtrUpload.setBounds(80, 38, 171, 20);
			mf.labelForStatus.setBounds(80, 60, 171, 20);
			if (noFiles) {
				MainFrame.linkForDestinationOnOneDrive = b.getTempPath();
				label.setText("<html>Backup Location : <font color=\"blue\">Click here</font></html>");
				label.setToolTipText("<html>Backup Location : " + b.getTempPath() + "</html>");
				mf.openIt = b.getTempPath();
			} else {
				// Without any success, a non-empty table means the run was stopped or every file
				// failed, and the label reports it as stopped in both cases.
				int row = table_3.getRowCount();
				if (row > 0) {
					label.setText("Migration has been stopped.");
					label.setToolTipText(null);
				} else {
					label.setText("There is no file to migrate.");
					label.setToolTipText(null);
				}

			}

			b.setMigrationStatus(false);
			mf.lblNewLabel_27.setVisible(true);
			if (mf.stopTheProcess != null) {
				mf.stopTheProcess.dispose();
			}
			if (mf.stopped != null) {
				mf.stopped.dispose();
			}
		} catch (Exception ex) {
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage()
					+ System.lineSeparator());
		}

	}

	/**
	 * Downloads one file node into the backup folder and updates its table row. A failed attempt
	 * adds the node to downloadAgain, which run retries once. popUp rises before anything can
	 * fail, so a failed or rejected call still counts as attempted.
	 */
	public void download(CustomTreeNode item) {
		try {
			
			popUp++;

			// The refresh runs once per file, before the access token is read from the source
			// token file below.
			OneDriveRefereshTokenSource sourceReferesh = new OneDriveRefereshTokenSource();
			sourceReferesh.refresh(mf, b);

			CustomTreeNode node = item;
			// row is the row count at entry, and the success message below reports it as the
			// total.
			int row = table_3.getRowCount();

			boolean breakLoop = false;
			boolean repeated = false;
			boolean status = true;
			int currentRow = -1;
			// Rows are matched by the name in column 1. The first match still "Waiting...",
			// "Reading..." or "Downloading..." becomes the row this download updates.
			for (int i = 0; i < row; i++) {
				Object s = table_3.getValueAt(i, 1);

				if (s.toString().equals(node.name)) {

					Object st = table_3.getValueAt(i, 2);

					if (st.toString().contains("Waiting...") || st.toString().contains("Reading...")
							|| st.toString().contains("Downloading...")) {
						table_3.setValueAt("<html><b>Downloading...<b><html>", i, 2);
						currentRow = i;
						breakLoop = true;
						break;
					} else if (st.toString().contains("Uploaded") || st.toString().contains("Downloaded")) {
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

			mf.txtrUpload.setText("Downloading File " + node.name);
			label.setText("Reading File " + node.name);

			if (!repeated) {

				CkHttp http = new CkHttp();
				CkJsonObject json = new CkJsonObject();
				String currentName = MainFrame.sourceAccountName;
				// The bearer token comes from the access_token field of the JSON token file.
				json.LoadFile(OneDriveCredentials.getSourceTokenPath());
				http.put_AuthToken(json.stringOf("access_token"));

				// f and localPath start under localSublocalPath, but both branches below replace
				// them with paths under b.getTempPath().
				File f = new File(localSublocalPath + File.separator + node.name);

				String localPath = localSublocalPath + File.separator + node.name;

				String backUpPath;
				// "rootFile" marks a file saved straight into the temp folder. Otherwise
				// pathOfFile becomes subfolders; for example, "Docs/2020" gives
				// temp/Docs/2020/name.
				if (node.pathOfFile.equals("rootFile")) {
					localPath = b.getTempPath() + File.separator + node.name;
					f = new File(localPath);
					backUpPath = b.getTempPath();

				} else {
					localPath = b.getTempPath() + File.separator + node.pathOfFile + File.separator + node.name;
					backUpPath = b.getTempPath() + File.separator + node.pathOfFile;

					// This check runs before mkdirs, so a pathOfFile or name containing ".."
					// cannot create folders outside the backup folder.
					if (!isWithinFolder(new File(b.getTempPath()), new File(localPath))) {
						rejectLocation(node, currentRow);
						return;
					}

					File checkForPth = new File(backUpPath);
					if (!checkForPth.exists()) {
						checkForPth.mkdirs();
					}

					f = new File(localPath);

				}

				// Checked again for both branches, which also covers a root file whose name climbs
				// out of the temp folder.
				if (!isWithinFolder(new File(b.getTempPath()), f)) {
					rejectLocation(node, currentRow);
					return;
				}

				boolean check = true;

				// Calls the Graph content endpoint for the item id held in node.filepath and
				// writes the response body to localPath.
				boolean success2 = http.Download("https://graph.microsoft.com/v1.0/users/"
						+ OneDriveCredentials.getSourceUserId() + "/drive/items/" + node.filepath + "/content",
						localPath);

				// On failure, the code waits until the connection check passes and then chooses a
				// retry based on the error.
				if (!http.get_LastMethodSuccess()) {

					boolean checkConnection = CheckInternetConnection.check();
					// Calls the check back to back, with no pause and no limit, until it returns
					// true.
					while (!checkConnection) {
						checkConnection = CheckInternetConnection.check();
					}

					logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
							+ ". (LastMethodSuccess)Request failed in One Drive Download for downloading file " + node
							+ "." + System.lineSeparator() + http.lastErrorText());

					// A missing local folder leads to creating it and one retry, but only if the
					// folder did not exist yet. Otherwise no retry happens here, and the status
					// check below decides.
					if (http.lastErrorText().contains("The system cannot find the path specified")) {

						File createNew = new File(backUpPath);
						if (!createNew.exists()) {
							createNew.mkdirs();

							success2 = http.Download("https://graph.microsoft.com/v1.0/users/"
									+ OneDriveCredentials.getSourceUserId() + "/drive/items/" + node.filepath
									+ "/content", localPath);
							if (!http.get_LastMethodSuccess()) {

								logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
										+ ". (LastMethodSuccess)Request failed in One Drive Download for downloading file Again "
										+ node + "." + System.lineSeparator() + http.lastErrorText());

								downloadAgain.add(node);
								status = false;
							}

						}

					} else if (http.get_LastStatus() == 429) {
						// for To many requests, requests are throttled.

						Thread.sleep(60000);
						// After a pause of 60000 ms, the same request is tried once more.
						success2 = http.Download("https://graph.microsoft.com/v1.0/users/"
								+ OneDriveCredentials.getSourceUserId() + "/drive/items/" + node.filepath
								+ "/content", localPath);
						if (!http.get_LastMethodSuccess()) {

							logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
									+ ". (LastMethodSuccess)Request failed in One Drive Download for downloading file Again for status code 429"
									+ node + "." + System.lineSeparator() + http.lastErrorText());

							downloadAgain.add(node);
							status = false;
						}

					} else {

						// For a redirect, the request is repeated against the final redirect URL
						// that the client reports.
						if (http.get_LastStatus() == 301 || http.get_LastStatus() == 302) {

							String url = http.finalRedirectUrl();

							success2 = http.Download(url, localPath);

							if (!http.get_LastMethodSuccess()) {

								logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
										+ ". (LastMethodSuccess)Request failed in One Drive Download for downloading file for Again download for 301,302"
										+ node + "." + System.lineSeparator() + http.lastErrorText());

								downloadAgain.add(node);
								status = false;
							}
						} else {

							// Any other failure gets one plain retry of the same request.
							success2 = http.Download("https://graph.microsoft.com/v1.0/users/"
									+ OneDriveCredentials.getSourceUserId() + "/drive/items/" + node.filepath
									+ "/content", localPath);

							if (!http.get_LastMethodSuccess()) {

								logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
										+ ". (LastMethodSuccess)Request failed in One Drive Download for downloading file Again "
										+ node + "." + System.lineSeparator() + http.lastErrorText());

								status = false;
								downloadAgain.add(node);
							}

						}

						logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
								+ ". (LastMethodSuccess)Request failed in One Drive Download for downloading file "
								+ node + "." + System.lineSeparator());

						check = true;

						// The token is refreshed again after these retries, so later files start
						// with a fresh token.
						sourceReferesh.refresh(mf, b);

					}

				}

				// The last HTTP status decides the outcome. Anything but 200 fails the file and
				// queues it, even if a branch above already queued the node; the set in run merges
				// those entries.
				if (http.get_LastStatus() != 200) {
					status = false;

					logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
							+ ". (LastMethodSuccess)Request failed in One Drive Download for downloading file " + node
							+ ". Response Status Code = " + http.get_LastStatus() + System.lineSeparator());

					downloadAgain.add(node);

				} else if (status) {

					downloadedFile = downloadedFile + 1;

					setCounts.setText("Total File(s) : " + row + "  Downloaded File(s) : " + downloadedFile);

					table_3.setValueAt("<html><font color=\"Green\">Downloaded</html></font>", currentRow, 2);

					// The length is read from disk after the write, so the size column shows the
					// bytes actually saved.
					table_3.setValueAt(getSize(f.length()), currentRow, 3);

				} else {

					// This runs when a retry above failed but the last status was 200. The node is
					// already queued in downloadAgain, so the retry pass in run() repeats it.
				}
				b.setFirstDownload(true);
			}

		} catch (Exception ex) {

			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage()
					+ System.lineSeparator() + "Exception");

		}
	}

	/**
	 * Compares canonical paths, which resolve "." and "..". The trailing separator stops a sibling
	 * with the same prefix from passing: with base /tmp/bk, /tmp/bk2/a.txt is rejected and
	 * /tmp/bk/a.txt is accepted. The base folder itself does not count as within.
	 */
	private static boolean isWithinFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}

	/**
	 * Logs the node and marks its row Cancelled when a row was matched. currentRow is -1 when no
	 * pending row had the node's name.
	 */
	private void rejectLocation(CustomTreeNode node, int currentRow) {
		logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
				+ ". File location is outside the backup folder for " + node + "." + System.lineSeparator());
		if (currentRow >= 0) {
			table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", currentRow, 2);
		}
	}

	private String str;

	private String[] ob = new String[4];

	public OneDriveDownloadIDBackUpToLocalDrive() {
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * Picks the largest unit whose value is at least 1 and prints two decimals; for example,
	 * 1073741824 gives "1.00 GB". Sizes under 1024 print as whole bytes, such as "512 bytes".
	 * String.format uses the default locale, so the decimal mark may be a comma.
	 */
	public String getSize(long sz) {
		// sz / 1024f keeps fractions: 1536 bytes gives "1.50 KB", and 1572864 bytes gives 1536 KB,
		// which is "1.50 MB".
		float size_kb = sz / 1024f;
		float size_mb = size_kb / 1024;
		float size_gb = size_mb / 1024;

		String convertSizeFormat;
		if (size_gb >= 1)
			convertSizeFormat = String.format("%.2f", size_gb) + " GB";
		else if (size_mb >= 1)
			convertSizeFormat = String.format("%.2f", size_mb) + " MB";
		else if (size_kb >= 1)
			convertSizeFormat = String.format("%.2f", size_kb) + " KB";
		else
			convertSizeFormat = sz + " bytes";
		return convertSizeFormat;

	}

	/**
	 * Sets downloadable to true when the name's extension matches any entry in
	 * mf.finalNoOfExtention, ignoring case. A null name passes, and an empty list leaves the flag
	 * as run set it. A name without a dot makes containsEx throw, and the catch marks the file not
	 * downloadable.
	 */
	public void checkForExtention(CustomTreeNode node) {

		try {
			if (node.name != null) {
				for (int i = 0; i < mf.finalNoOfExtention.size(); i++) {

					if (containsEx(mf.finalNoOfExtention.get(i).toLowerCase(), node.name.toLowerCase())) {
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
			downloadable = false;
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage()
					+ System.lineSeparator() + "Exception");
		}
	}

	/**
	 * Keeps the file when its created date, or its modified date if created is not selected, falls
	 * inside any range in datesForFilter. Each range holds its start at index 0 and its end at
	 * index 1. A null date passes, and an empty list rejects a dated file. With neither flag set,
	 * downloadable is left unchanged.
	 */
	public void checkForDate(CustomTreeNode node) {

		int checkfORDuplicate;
		try {
			if (mf.createdDateSelected) {
				if (node.fileDate != null) {
					downloadable = false;
					for (int i = 0; i < mf.datesForFilter.size(); i++) {

						// A start at or before the date and an end at or after it put the date in
						// range, so both ends are inclusive.
						checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(node.fileDate);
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
					downloadable = false;
					for (int i = 0; i < mf.datesForFilter.size(); i++) {

						checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(node.modifiedFileDate);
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

		} catch (Exception ex) {
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage()
					+ System.lineSeparator() + "Exception");
		}
	}

	/**
	 * Compares the text from the last dot on, so ex must include the dot: "report.pdf" yields
	 * ".pdf" and "a.tar.gz" yields ".gz". With no dot, lastIndexOf gives -1 and substring throws.
	 */
	public boolean containsEx(String ex, String name) {
		int in = name.lastIndexOf('.');
		String cutExt = name.substring(in);
		if (cutExt.trim().equals(ex.trim()))
			return true;
		else
			return false;
	}

}
