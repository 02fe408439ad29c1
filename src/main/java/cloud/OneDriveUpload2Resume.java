/*
 * Uploads files staged in a local temp folder to the user's OneDrive through the Graph API, using
 * the Chilkat HTTP classes, and keeps a Swing table of per-file rows (number, name, HTML status,
 * size) in step with the work. uploadOneDrive first blocks in start1 until the shared Bean reports
 * its status, then marks rows whose files are still staged as Failed and restores the controls.
 * Each file goes to uploadFile or uploadFileGoogle, which choose by file length between one PUT
 * and an upload session sent in fixed-size fragments. The session and the count of finished
 * fragments are saved in two XML files, so a later call on the same file resumes instead of
 * starting over. uploadFile and uploadFileGoogle fall back to uploadFile2 after a 401 on session
 * creation. Calls on one instance share mutable state: the cloud path field, the uploadedFile and
 * deletableFile lists, the upload counter and the reusable ob row buffer.
 */
package cloud;

import com.chilkatsoft.CkBinData;
import com.chilkatsoft.CkFileAccess;
import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkHttpRequest;
import com.chilkatsoft.CkHttpResponse;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkStringBuilder;
import com.chilkatsoft.CkUrl;
import com.chilkatsoft.CkXml;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.StringJoiner;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

/**
 * Each instance is bound to the one table, the labels and the buttons passed to its constructor.
 * Its upload methods start no threads of their own: they do all HTTP and file work on the calling
 * thread and update those components directly from it.
 */
public class OneDriveUpload2Resume {

	/**
	 * Shared Bean. It supplies the temp folder, the destination token, the status and interrupt
	 * flags that start1 polls, the report-time flag set at the end, and the throwException switch
	 * checked throughout the wait and cleanup code.
	 */
	private Bean b;
	/**
	 * Set true by uploadFile and uploadFileGoogle when the length check for a non-root file stays
	 * within 400 characters; the long-path case leaves it as it was.
	 */
	boolean nonRoot400 = false;
	StringJoiner pathj;
	/**
	 * Set true when a root file's cloud path plus name stays within 400 characters; a longer path
	 * switches to the fallback folder instead and leaves this flag as it was.
	 */
	boolean pathChance = false;
	MainFrame mf;
	private Thread th;
	private LinkedList<DownloadingFileDetails> details;
	private JLabel textArea;
	private JLabel lblNewLabel_2;
	private JTable table_3;
	private boolean stopUploading;
	/**
	 * Reusable four-cell row buffer in table column order: row number, file name, HTML status and
	 * size. Every use overwrites what an earlier call left in it, and the upload methods also put
	 * the bare file name into ob[0] before each upload.
	 */
	private Object[] ob = new Object[4];
	private ArrayList<String> files;
	private JButton btnNewButton_14;
	private JButton btnNewButton_15;
	/**
	 * Local paths of staged files that uploadFile2 could not delete. Each later successful
	 * uploadFile2 call tries every listed path again, and entries are never removed, so the list
	 * only grows over the life of the instance.
	 */
	ArrayList<String> deletableFile = new ArrayList<>();
	/**
	 * Names of files already handled. start1 adds each name it first sees in the Downloaded
	 * folder, and the upload methods add a name after a finished upload, so the same name can
	 * appear more than once.
	 */
	ArrayList<String> uploadedFile = new ArrayList<>();
	/**
	 * Cloud folder path for the current upload. Each upload call resets it from pathj and may
	 * rewrite it for long paths; uploadFile2 reads whatever value the last caller left here.
	 */
	private String path;
	CSVReport report;
	CustomTreeNode node;
	JTextArea textArea112;
	/**
	 * Count of finished uploads shown in textArea112 as "Uploaded files". Increments stop once it
	 * reaches the row count taken when the upload method started, so the shown count never exceeds
	 * the shown total.
	 */
	int noOfFile = 0;
	String subSize = " MB";
	boolean status = true;
	Logger logger;
	private JLabel labelForStatus;
	/**
	 * Destination id given to the constructor and passed on to the directory setup thread built
	 * there.
	 */
	String destinationIDTest;
	JTextArea textArea222;
	/**
	 * Folder name given to the setup thread. The upload methods take their own folderName
	 * parameter, which shadows this field inside them.
	 */
	String folderName;
	Waiting waitPanel;
	SettingFolder folderDetails;
	

	/**
	 * Stores the shared Bean, the table, labels and buttons, the path joiner and the logger, then
	 * puts the initial uploading text on the status label. stopUploading is a primitive copied by
	 * value, so later changes made by the caller are not seen through this field.
	 */
	public OneDriveUpload2Resume(JFrame parent, StringJoiner joiner, CustomTreeNode node, Bean b, Thread th,
			JLabel textArea, JLabel lblNewLabel_2, JTable table_3, boolean stopUploading, ArrayList<String> files,
			JButton btnNewButton_14, JButton btnNewButton_15, JTextArea textArea112, Logger logger,
			JLabel labelForStatus, String destinationID, JTextArea textArea222, String folderName) {

		this.logger = logger;
		this.folderName = folderName;
		this.destinationIDTest = destinationID;
		this.th = th;
		this.node = node;
		this.labelForStatus = labelForStatus;
		this.b = b;
		this.textArea112 = textArea112;
		this.textArea222 = textArea222;
		this.pathj = joiner;
		// The details list reference is taken from the Bean once, here, and is not fetched again
		// later.
		this.details = b.getDetails();
		this.textArea = textArea;
		this.lblNewLabel_2 = lblNewLabel_2;
		this.btnNewButton_14 = btnNewButton_14;
		this.btnNewButton_15 = btnNewButton_15;
		this.table_3 = table_3;
		// parent must be a MainFrame: the cast throws ClassCastException for any other JFrame, and
		// later code reads MainFrame fields such as lblNewLabel_14, check400, remainingFile and
		// date_for_Folder through mf.
		this.mf = (MainFrame) parent;
		this.stopUploading = stopUploading;
		this.files = files;

		textArea.setText("Uploading................");
		int uploadedFiles = 0;

		// the directory setup thread is created but never started
		new Thread(new Runnable() {

			@Override
			public void run() {
				OneDriveSetUpDir dir = new OneDriveSetUpDir(b, destinationIDTest, waitPanel, mf, folderName,
						folderDetails);
				dir.setdir();
			}

		});

	}

	/**
	 * Waits in start1 for the download side to finish. It then marks rows whose files are still
	 * staged as Failed, restores the controls, and reports completion. Any exception is logged,
	 * restores the controls, and reports that the process could not be completed.
	 */
	public void uploadOneDrive() {
		
		// strNull is always null; it is read only by the throwException checks below.
		String strNull = null;
		

		
		try {
			
			// The path field is refreshed from the joiner before the wait. The upload methods
			// refresh it again from pathj on each call of their own.
			path = pathj.toString(); // set uploading path
			
			// start1 returns only when b.isStatus() becomes true or the upload is interrupted;
			// every step below runs after that point.
			start1();	
			
			// if some files are left in download folder
			File f = new File(b.getTempPath() + File.separator + "Downloaded"); // get temp folder

			boolean fileStatus = true;
			// listFiles returns null when the Downloaded folder does not exist. list1.length then
			// throws NullPointerException, and control goes to the catch block, which reports that
			// the process could not be completed.
			File[] list1 = f.listFiles(); // get list of files which are downloaded

			for (int i = 0; i < list1.length; i++) {// data files set uploading in fileName label on home panel
				// When b.throwException is true, this calls equals on null and throws
				// NullPointerException, which jumps to the catch block; when it is false the
				// statement does nothing. The same guard recurs throughout this method and start1.
				if(b.throwException) if(strNull.equals("tester")) {}

				// Rows match when column 1 contains the staged file's name, so a name that is part
				// of a longer name also matches: a.txt matches a row for data.txt. Matching rows
				// that are still Waiting or Uploading only get the status label updated; no cell
				// changes in this loop.
				int row = table_3.getRowCount();
				for (int p = 0; p < row; p++) {
					if(b.throwException) if(strNull.equals("tester")) {}

					Object st = table_3.getValueAt(p, 1);
					if (st.toString().contains(list1[i].getName())) {
						Object s = table_3.getValueAt(p, 2);
						if (s.toString().contains("Waiting...") || s.toString().contains("Uploading...")
								) {
							String sts = list1[i].getName() + "\nUploading............";
							textArea.setText(sts);
							textArea.setText("Uploading................");
						}
					}
				}
			}
			
			// From here f is the temp root rather than its Downloaded subfolder, and the next two
			// passes compare rows against the files in that root.
			f = new File(b.getTempPath()); // get local temp path

			int row = table_3.getRowCount(); // get table data row count
			
			if(b.throwException) if(strNull.equals("tester")) {}


			for (int p = 0; p < row; p++) {// mark left files as failed in table
				if(b.throwException) if(strNull.equals("tester")) {}

				// Column 2 holds the HTML status markup. contains matches the styled Waiting...
				// text, and the equals test only adds a cell that holds the bare text.
				Object st = table_3.getValueAt(p, 2);
				if (st.toString().contains("Waiting...") || st.toString().equals("Waiting...")) {
					// The folder is listed again for each Waiting row, so files added in the
					// meantime are seen. A null listing throws and ends in the catch block.
					File[] list = f.listFiles();
					Object name = table_3.getValueAt(p, 2);
					for (int i = 0; i < list.length; i++) {
						if(b.throwException) if(strNull.equals("tester")) {}

						if (!list[i].getName().equals(name.toString())) {
							String sts = list[i].getName() + "\nUploading............";
							textArea.setText(sts);
							textArea.setText("Uploading................");
						}else {
							table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>", p, 2);

						}
					}
					
				}
			}
			
			
			row = table_3.getRowCount(); // get table data row count
			
			if(b.throwException) if(strNull.equals("tester")) {}


			// A Waiting row is marked Failed when a file in the temp root has exactly the row's
			// column-1 name. Example: row report.pdf and a file report.pdf in the root gives
			// Failed, while report.pdf.xml does not match.
			for (int p = 0; p < row; p++) {// mark left files as failed in table
				if(b.throwException) if(strNull.equals("tester")) {}

				Object st = table_3.getValueAt(p, 2);
				if (st.toString().contains("Waiting...")) {
					if(b.throwException) if(strNull.equals("tester")) {}

					File[] list = f.listFiles();
					Object name = table_3.getValueAt(p, 1);
					for (int i = 0; i < list.length; i++) {
						if(b.throwException) if(strNull.equals("tester")) {}

						if (list[i].getName().equals(name.toString())) {
							table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>", p, 2);
						}
					}
					
				}
			}
			
			// f points back at the Downloaded folder for the last two passes.
			f = new File(b.getTempPath() + File.separator + "Downloaded");
			if(b.throwException) if(strNull.equals("tester")) {}

			File[] list = f.listFiles();
			for (int i = 0; i < list.length; i++) {
			
				if(b.throwException) if(strNull.equals("tester")) {}

				row = table_3.getRowCount();
				for (int p = 0; p < row; p++) {
					if(b.throwException) if(strNull.equals("tester")) {}

					Object st = table_3.getValueAt(p, 1);
					if (st.toString().contains(list[i].getName())) {
						Object st1 = table_3.getValueAt(p, 2);
						st1.toString().contains("Waiting...");
					}
				}
				
			}
			
			row = table_3.getRowCount(); // get table data row count
			if(b.throwException) if(strNull.equals("tester")) {}

			// Marks Waiting rows Failed when a file of exactly that name is still in Downloaded.
			// The upload methods delete a staged file after a successful upload, so a file still
			// present here was not removed by one.
			for (int p = 0; p < row; p++) {// mark left files as failed in table
				if(b.throwException) if(strNull.equals("tester")) {}

				Object st = table_3.getValueAt(p, 2);
				if (st.toString().contains("Waiting...")) {
					if(b.throwException) if(strNull.equals("tester")) {}

					File[] list2 = f.listFiles();
					Object name = table_3.getValueAt(p, 1);
					for (int i = 0; i < list2.length; i++) {
						if(b.throwException) if(strNull.equals("tester")) {}

						if (list2[i].getName().equals(name.toString())) {
							table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>", p, 2);
						}
					}
					
				}
			}

			int r = table_3.getRowCount();
			
			// Restores the idle state: hides the progress labels, enables btnNewButton_14,
			// disables btnNewButton_15 and sets the Bean's report-time flag. The catch block
			// repeats the same steps, so the controls recover on both the normal and the failing
			// path.
			textArea.setVisible(false);
			textArea112.setVisible(false);
			mf.lblNewLabel_14.setVisible(false);
			lblNewLabel_2.setVisible(false);
			btnNewButton_14.setEnabled(true);
			btnNewButton_15.setEnabled(false);
			b.setDownloadReportTime(true);

			// The dialog type is ERROR_MESSAGE, but the icon argument replaces the default icon
			// for that type; the same pattern is used in callEndTaskComponant.
			JOptionPane.showMessageDialog(null, "The process has been successfully completed",
					"Demoware Cloud Drive Migrator", JOptionPane.ERROR_MESSAGE,
					new ImageIcon(MainFrame.class.getResource("/48x48.png")));

		} catch (Exception d) {
			// getStackTrace()[0] of a Throwable built here is this logging line, so the logged
			// number points at the catch block rather than at the statement that failed. Only
			// d.getMessage() is written; no stack trace is logged.
			logger.warning("OneDrive Upload Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
					+ System.lineSeparator() + d.getMessage());
			textArea.setVisible(false);
			textArea112.setVisible(false);
			mf.lblNewLabel_14.setVisible(false);
			lblNewLabel_2.setVisible(false);
			btnNewButton_14.setEnabled(true);
			btnNewButton_15.setEnabled(false);
			b.setDownloadReportTime(true);
			JOptionPane.showMessageDialog(null, "The process could not be completed.",
					"Demoware Cloud Drive Migrator", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Polls until b.isStatus() is true. Each pass first checks b.isInterruptUpload(); if it is
	 * set, every row whose status contains Waiting is marked Failed and the method returns at
	 * once. Otherwise it lists the Downloaded folder and adds each name not yet in uploadedFile to
	 * that list, showing the uploading text for it. There is no sleep between passes, so the
	 * folder is listed again as often as the thread runs.
	 */
	public void start1() {
		String strNull = null;
		File f = new File(b.getTempPath() + File.separator + "Downloaded"); // get temp downloaded path
		
		boolean fileStatus = true;
		// b.isStatus() is read on every pass and is the only exit besides the interrupt return; if
		// neither flag changes, the loop does not end.
		while (!b.isStatus() ) {
			// With b.throwException set this throws NullPointerException. start1 has no catch, so
			// the exception passes out to uploadOneDrive's catch block.
			if(b.throwException) if(strNull.equals("tester")) {}

			if (b.isInterruptUpload()) {// if Migration manually STOPPED
				int row = table_3.getRowCount(); // get table data row count
				for (int p = 0; p < row; p++) {// mark waiting files as failed
					if(b.throwException) if(strNull.equals("tester")) {}

					Object st = table_3.getValueAt(p, 2);
					// contains is used because the cell holds HTML markup around the status word.
					if (st.toString().contains("Waiting...")) {
						table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>", p, 2); 
					}
				}
				return;
			}

			// get files from local download folder
			File[] list = f.listFiles();

			
			// list is null if the Downloaded folder is missing; list.length then throws
			// NullPointerException out of start1.
			for (int i = 0; i < list.length; i++) {// get every file from folder

				if(b.throwException) if(strNull.equals("tester")) {}

				boolean next = true;
				// fileStatus turns false when any uploadedFile entry equals this file's name
				// exactly, and it is reset to true after each file, so every file is judged on its
				// own. Example: with uploadedFile holding a.txt, a.txt is skipped and b.txt is
				// added.
				if (uploadedFile.size() > 0) {// if uploadedFile list conatins files
					for (int j = 0; j < uploadedFile.size(); j++) {// run through each element of uploadedFile list
						if(b.throwException) if(strNull.equals("tester")) {}

						if (uploadedFile.get(j).equals(list[i].getName())) {
							fileStatus = false;
						}
					}
				} else {
					fileStatus = true;
				}

				if (fileStatus == true) {// File not already uploaded
					uploadedFile.add(list[i].getName());// add to uploaded file list
					String sts = list[i].getName() + "\nUploading............";
					textArea.setText(sts);
					textArea.setText("Uploading................");
				}
				fileStatus = true;
			}

		
		}

	}

	/**
	 * Uploads one staged file to the cloud folder built from pathj and pathOfFile, updating row
	 * currentrow as it goes. Files longer than 2097152 and shorter than 20971520 bytes use an
	 * upload session with 327680-byte fragments and keep progress files under localPath. Longer
	 * files use 10485760-byte fragments with progress files in the temp root. The rest, including
	 * a file of exactly 20971520 bytes, go in one PUT. pathOfFile "rootFile" means the file sits
	 * directly in folderName, and cloudSize only tells a Cancelled empty file from an Uploaded
	 * one.
	 */
	void uploadFile(File f, int currentrow, String pathOfFile, String folderName, long cloudSize) // single resume
																									// upload
	{
		
		textArea.setText("Uploading " + f.getName());
		// destination.refresh runs before every file, and again below after a 401 or a 5xx answer.
		OneDriveRefereshTokenDestination destination = new OneDriveRefereshTokenDestination(); // refresh token
		destination.refresh(mf, b);
		// path is rebuilt from pathj on every call, which undoes any long-path rewrite made during
		// the previous call.
		path = pathj.toString(); // path for files fetched from tree
		String localPath;

		// For root files the cloud path is checked as path/name. Above 400 characters, path is
		// replaced by the fixed fallback folder name plus mf.date_for_Folder, so the file lands at
		// the top of that folder. Example: a 380-character path with a 25-character name gives 406
		// characters, which selects the fallback.
		if (pathOfFile.equals("rootFile")) {
			String checkPath = path+"/"+f.getName() ;
			if (checkPath.length() > 400) {
				this.path = "ExamplesoftMicrosoftOneDriveMigrationTool" + mf.date_for_Folder;
				
			} else {
				pathChance = true;
				
			}
			localPath = b.getTempPath() + File.separator + folderName;
			
		} else {
			// Non-root files extend path with pathOfFile joined by File.separator, which is the
			// backslash on Windows and '/' elsewhere.
			path = path + File.separator + pathOfFile; // path for folder fetched from tree
			
			String checklenght = path + File.separator + pathOfFile+"/"+f.getName() ;

			// Above 400 characters, mf.check400 is set and the path is rebased onto the fallback
			// folder. Only the tail of pathOfFile from its last '/' is kept, slash included, or
			// the whole of pathOfFile when it has no '/'. Example: pathOfFile a/b/c yields the
			// fallback name, the date and /c.
			if (checklenght.length() > 400) {
				mf.check400 = true; 
				char slash = '/';
				if (pathOfFile.contains(String.valueOf(slash))) {
					int indT = pathOfFile.lastIndexOf(String.valueOf(slash));

					String subSt = pathOfFile.substring(indT);
					path = "ExamplesoftMicrosoftOneDriveMigrationTool" + mf.date_for_Folder + subSt;
				} else {
					path = "ExamplesoftMicrosoftOneDriveMigrationTool" + mf.date_for_Folder + File.separator + pathOfFile;
				}
			} else {
				nonRoot400 = true;
			}
			// localPath mirrors the staged layout, temp/folderName or temp/folderName/pathOfFile.
			// The 2–20 MB branch keeps its progress XML files there.
			localPath = b.getTempPath() + File.separator + folderName + File.separator + pathOfFile;
		}

		int row1 = table_3.getRowCount(); // get table data row count
		// row1 is the table's row count on entry. It is both the total shown here and the ceiling
		// for noOfFile.
		textArea112.setText("Total Files : " + row1 + "   Uploaded files : " + noOfFile + "");
		String strNull = null;
		try {

			int currentRow = currentrow;

			// Row currentrow must exist: setValueAt on a missing row throws, which lands in the
			// catch block and ends the call before any upload starts.
			table_3.setValueAt("<html><font color=\"blue\">Uploading...</html></font>", currentRow, 2);
			table_3.setValueAt(getSize(f.length()), currentRow, 3);

			String lastText = "Uploading............";
			String sts = f.getName() + "\n" + lastText;
			
			textArea.setText("Uploading " + f.getName());

			ob[0] = f.getName();

			// Both bounds are strict, so a file of exactly 2097152 bytes and a file of exactly
			// 20971520 bytes both fall through to the single-PUT branch at the end.
			if (f.length() > 2097152 && f.length()<20971520) {// >2MB	
				// for files between 2 MB and 20 MB

				table_3.setValueAt(getSize(f.length()) + " (" + 0 + "/" + getSize(f.length()) + ")", currentRow, 3);

				// 327680 is 320 × 1024, and every fragment except the last has this length.
				// numFragments is the ceiling of fileSize / fragSize. Example: 1000000 bytes is 3
				// full fragments (983040 bytes) plus 16960 bytes, so 4 fragments.
				int fragSize = 327680;
				CkHttp http = new CkHttp();
				// The '.xml' parts file decides the mode. If it is absent, a new session is
				// created; if it is present, the upload resumes using the session URL from
				// 'Id.xml' and the count of finished fragments from '.xml'. The parts file is
				// first written after a fragment succeeds, so a session that finished no fragment
				// is replaced by a new one on the next call.
				File checkxml = new File(localPath + File.separator + f.getName() + ".xml");
				
				String partsListFile = localPath + File.separator + f.getName() + "Id.xml";
				
				String partsListFile1 = localPath + File.separator + f.getName() + ".xml";
				
				String uploadUrlId = null;
				CkFileAccess ckFile = new CkFileAccess();

				CkFileAccess fac = new CkFileAccess();
				long fileSize = f.length();
				long numFragments;

				if (fileSize % fragSize == 0) {
					numFragments = (int) (fileSize / fragSize);

				} else {
					numFragments = (int) (fileSize / fragSize) + 1;
				}
				fac.FileClose();

				String urlHost = null;

				int doneUpload = 0;
				int i = 0;
				CkXml partsListXml;
				CkXml partsListXml1;
				if (!checkxml.exists()) {
					System.out.println("=============not exit================");
					// Start a simple chunked upload

					http.put_AuthToken(b.getoTokenDestination());

					// When the source is Google Drive and mf.treeSelectionEmpty is set, path and
					// name are joined with no '/'; every other case inserts one. SetUrlVar fills
					// the {$item_path} placeholder in the session URL below.
					if (mf.getSource().toString().equals("Google Drive")) {
						if (mf.treeSelectionEmpty) {
							http.SetUrlVar("item_path", "/" + path + f.getName());
						} else {
							http.SetUrlVar("item_path", "/" + path + "/" + f.getName());
						}
					} else {
						http.SetUrlVar("item_path", "/" + path + "/" + f.getName());
					}
					System.out.println("item_path : /" + path + "/" + f.getName());
					System.out.println("path :   /" + path+ "/");
					System.out.println(path);
					CkJsonObject json = new CkJsonObject();
					json.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "One Drive" + File.separator
							+ "UserIdFile" + File.separator + OneDriveCredentials.destinationName + ".json");

					String id = json.stringOf("owner.user.id");
					// createUploadSession is posted with an empty JSON body while the bearer token
					// is set. The code expects a 200 answer whose body carries uploadUrl, the
					// target for every fragment.
					String url = "https://graph.microsoft.com/v1.0/me/drive/root:/{$item_path}:/createUploadSession";
					// create upload session
					CkHttpResponse resp = http.PostJson2(url, "application/json", "{}");

					// A transport failure here returns with the row still showing Uploading...,
					// and no progress files have been written yet.
					if (http.get_LastMethodSuccess() != true) {
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
								+ http.lastErrorText());
						return;
					}

					CkJsonObject jsonSession = new CkJsonObject();
					jsonSession.put_EmitCompact(false);
					jsonSession.Load(resp.bodyStr());

					// Any status other than 200 ends the call. On 401 the token is refreshed and
					// uploadFile2 runs instead, using the path field as set above; that method
					// finds or adds the row by name.
					if (resp.get_StatusCode() != 200) {
						System.out.println(jsonSession.emit());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
								+ resp.get_StatusCode());
						
						System.out.println("Response status = " + resp.get_StatusCode());
						if (resp.get_StatusCode() == 401) {
							destination.refresh(mf, b);
							uploadFile2(f);
						}

						return;
					}


					// The staged file is opened and closed once to confirm it is readable. The
					// fragments are later streamed from it by path.
					boolean success = fac.OpenForRead(f.getPath());
					if (success != true) {
						System.out.println(fac.lastErrorText());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
								+ fac.lastErrorText());
						return;
					}
					fac.FileClose();
					

					System.out.println("fileSize = " + fileSize);
					System.out.println("numFragments = " + numFragments);

					CkUrl uploadUrl = new CkUrl();
					// Only the path with query of uploadUrl is kept as the request path, and its
					// host as the connection target. Both are saved in 'Id.xml' as Part/id and
					// Part/Host so a resume can reach the same session.
					uploadUrl.ParseUrl(jsonSession.stringOf("uploadUrl"));
					System.out.println("id :" + jsonSession.stringOf("uploadUrl"));
					uploadUrlId = uploadUrl.pathWithQueryParams();
					urlHost = uploadUrl.host();

					partsListXml = new CkXml();
					// An existing "Id.xml" is loaded and emptied, so the new session's Part is the
					// only one and a resume reads "Part|id" of this session.
					if (ckFile.FileExists(partsListFile)) {
						partsListXml.LoadXmlFile(partsListFile);
						partsListXml.Clear();
					}
					partsListXml.put_Tag("session id");
					CkXml xPart = partsListXml.NewChild("Part", "");
					xPart.NewChild2("id", uploadUrlId);
					xPart.NewChild2("Host", urlHost);

					System.out.println("id xml: " + uploadUrlId);
					success = partsListXml.SaveXml(partsListFile);

					if (success != true) {
						System.out.println(partsListXml.lastErrorText());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
								+ partsListXml.lastErrorText());
						return;

					}

					ckFile.FileClose();

					partsListXml1 = new CkXml();
					if (ckFile.FileExists(partsListFile1)) {
						partsListXml1.LoadXmlFile(partsListFile1);
					}

				} else {
					System.out.println("============= exit================");
					System.out.println(checkxml.getPath());

					partsListXml = new CkXml();
					boolean st = partsListXml.LoadXmlFile(partsListFile);
					// On resume the session path and host come from 'Id.xml'. A failed load is
					// only printed, and the code goes on with whatever getChildContent returns.
					uploadUrlId = partsListXml.getChildContent("Part|id");
					urlHost = partsListXml.getChildContent("Part|Host");

					System.out.println(partsListXml.getChildContent("Part|id"));

					if (!st) {
						System.out.println("XML issue === :");
					}
					System.out.println("true");

					// parts xml
					partsListXml1 = new CkXml();
					partsListXml1.LoadXmlFile(partsListFile1);
					
					// doneUpload is the number of Parts children, one appended per accepted
					// fragment below, and is taken as the count of fragments the session already
					// has.
					doneUpload = partsListXml1.get_NumChildren();
				
					System.out.println("no of frags from xml file : " + doneUpload);


				}
				CkJsonObject json = new CkJsonObject();
				json.put_EmitCompact(false);
				CkHttpRequest req = new CkHttpRequest();
				req.put_HttpVerb("PUT");
				req.put_Path(uploadUrlId);
				req.put_ContentType("application/octet-stream");
				CkStringBuilder sbOffset = new CkStringBuilder();
				CkStringBuilder sbNumBytes = new CkStringBuilder();
				CkStringBuilder sbRange = new CkStringBuilder();
				// The token is cleared before the fragment PUTs, so they go to the session host
				// with no bearer header and rely on the session URL itself.
				http.put_AuthToken("");

				boolean go = true;
				long bytesRemaining = fileSize;

				// Resume arithmetic: each finished fragment removes fragSize bytes, and i skips
				// ahead by the same count. Example: 1000000 bytes with doneUpload 2 gives
				// bytesRemaining 344640 and i 2, so the next PUT starts at offset 655360.
				for (int k = 0; k < doneUpload; k++) {
					bytesRemaining = bytesRemaining - fragSize;
				}
				if (doneUpload != 0) {
					i = doneUpload;
				}

				while (i < numFragments) {
					go = true;
					//for fragments except the last one
					long chunkSize = fragSize;
					int expectedStatusCode = 202;

					//if this is the last part (fragment), then set appropriately.
					if (bytesRemaining < chunkSize) {
						chunkSize = (int) bytesRemaining;
						expectedStatusCode = 201;
					}

					sbOffset.Clear();
					// i is cast to long before the multiply, so offsets past 2^31 bytes stay
					// correct.
					sbOffset.Append(String.valueOf((long) i * fragSize));
					sbNumBytes.Clear();
					sbNumBytes.Append(String.valueOf(chunkSize));

					// StreamChunkFromFile sets the request body to the given offset and byte count
					// of the staged file, so the same request object carries each fragment in
					// turn.
					req.StreamChunkFromFile(f.getPath(), sbOffset.getAsString(), sbNumBytes.getAsString());

					
					System.out.println("current sbOffset : " + sbOffset.getAsString() + " || current sbNumBytes : "
							+ sbNumBytes.getAsString() + " value of i : " + i);

					// The Content-Range template is filled as start, end and total, with end =
					// start + chunkSize - 1. Example: the 4th fragment of a 1000000-byte file
					// gives bytes 983040-999999/1000000.
					sbRange.SetString("bytes start-end/fileSize");
					int numReplaced = sbRange.Replace("start", String.valueOf((long) i * fragSize));
					numReplaced = sbRange.Replace("end", String.valueOf((long) i * fragSize + chunkSize - 1));
					numReplaced = sbRange.Replace("fileSize", String.valueOf(fileSize));

					req.AddHeader("Content-Range", sbRange.getAsString());
					System.out.println("  this content-range: " + sbRange.getAsString());

					// Port 443 with TLS. The host is the one parsed from uploadUrl, not
					// graph.microsoft.com.
					CkHttpResponse resp = http.SynchronousRequest(urlHost, 443, true, req);
					if (http.get_LastMethodSuccess() != true) {
						// On a transport failure the code waits until
						// CheckInternetConnection.check() reports a connection, then resends the
						// same fragment until a call completes. Neither loop pauses or has a
						// limit, so the method stays here while the network or service keeps
						// failing.
						boolean hold = true;
						boolean checkConnection = CheckInternetConnection.check();
						System.out.println("Connection loop starting............");
						while (!checkConnection) {
							checkConnection = CheckInternetConnection.check();
						}
						System.out.println("Connection loop ended............");
						while (hold) {
							resp = http.SynchronousRequest(urlHost, 443, true, req);
							if (http.get_LastMethodSuccess() != true) {
								hold = true;
							} else {
								hold = false;
							}
						}
						System.out.println(http.lastErrorText());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber()
								+ "Sending chunk request. Range = " + sbRange.getAsString() + System.lineSeparator()
								+ "Current sbOffset = " + sbOffset.getAsString() + System.lineSeparator()
								+ "current sbNumBytes = " + sbNumBytes.getAsString() + System.lineSeparator()
								+ http.lastErrorText());
					}

					json.Load(resp.bodyStr());

					// An unexpected status is logged, then handled by kind: 401 refreshes the
					// token, 500, 502, 503 and 504 are resent, and 413 splits the fragment. The
					// checks run in order on the latest resp, so a 5xx resend that ends in 413
					// still reaches the split.
					if (resp.get_StatusCode() != expectedStatusCode) {
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber()
								+ "Sending chunk request. Range = " + sbRange.getAsString() + System.lineSeparator()
								+ "Current sbOffset = " + sbOffset.getAsString() + System.lineSeparator()
								+ "current sbNumBytes = " + sbNumBytes.getAsString() + System.lineSeparator()
								+ http.lastErrorText());
						
						System.out.println(json.emit());
						System.out.println("Response status = " + resp.get_StatusCode());
						logger.warning(
								"OneDrive Upload Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
										+ "Response status = " + resp.get_StatusCode() + System.lineSeparator()
										+ "Expected code : " + expectedStatusCode);
						// After a 401 the token is refreshed but the fragment is not resent, so
						// the 2xx test below marks the row Failed and returns. The progress files
						// stay on disk for a later resume.
						if (resp.get_StatusCode() == 401) {
							destination.refresh(mf, b);
							go = false;
						}
						// Server errors are resent with the same range until the status leaves
						// this set, with no cap and no delay. The refreshed token is not put back
						// on http, so these PUTs still carry no bearer header.
						if (resp.get_StatusCode() == 503 || resp.get_StatusCode() == 500 || resp.get_StatusCode() == 502
								|| resp.get_StatusCode() == 504) {
							System.out.println("Last response header : " + http.lastResponseHeader());
							System.out.println("Last response body : " + http.lastResponseBody());
							System.out.println("response : " + resp);
							destination.refresh(mf, b);

							while (resp.get_StatusCode() == 503 || resp.get_StatusCode() == 500
									|| resp.get_StatusCode() == 502 || resp.get_StatusCode() == 504) {

								resp = http.SynchronousRequest(urlHost, 443, true, req);
								if (http.get_LastMethodSuccess() != true) {
									boolean hold = true;
									boolean checkConnection = CheckInternetConnection.check();
									System.out.println("Connection loop starting............");
									while (!checkConnection) {
										checkConnection = CheckInternetConnection.check();
									}
									System.out.println("Connection loop ended............");
									while (hold) {
										resp = http.SynchronousRequest(urlHost, 443, true, req);
										if (http.get_LastMethodSuccess() != true) {
											hold = true;
										} else {
											hold = false;
										}
									}
									System.out.println(http.lastErrorText());
									logger.warning("OneDrive Upload Line Number : "
											+ new Throwable().getStackTrace()[0].getLineNumber()
											+ "Sending chunk request. Range = " + sbRange.getAsString()
											+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
											+ System.lineSeparator() + "current sbNumBytes = "
											+ sbNumBytes.getAsString() + System.lineSeparator() + http.lastErrorText());
								}

								json.Load(resp.bodyStr());
							}
						}
						if (resp.get_StatusCode() == 413) {
							System.out.println("After 413 error");
							logger.warning("OneDrive Upload handling 413 error Line Number : "
									+ new Throwable().getStackTrace()[0].getLineNumber() + "Response status = "
									+ resp.get_StatusCode() + System.lineSeparator() + "Expected code : "
									+ expectedStatusCode);
							
							// The 413 path sends the fragment as two halves. An even length of
							// 327680 splits into 163840 + 163840. An odd length of 16961, the last
							// fragment of a 1000001-byte file, splits into 8480 + 8481, with the
							// extra byte in the second half. start keeps the fragment's offset.
							long start = (long) i * fragSize;
							boolean even = true;
							if (chunkSize % 2 == 0) {
								chunkSize = chunkSize / 2;
							} else {
								even = false;
								chunkSize = (chunkSize - 1) / 2;
							}

							//resend the first half of the fragment
							sbOffset.Clear();
							sbOffset.Append(String.valueOf((long) i * fragSize));
							sbNumBytes.Clear();
							sbNumBytes.Append(String.valueOf(chunkSize));

							// The first half covers offset start to start + half - 1. For the
							// 16961-byte example that is bytes 983040-991519/1000001, and a
							// non-202 reply is only logged.
							req.StreamChunkFromFile(f.getPath(), sbOffset.getAsString(), sbNumBytes.getAsString());

							sbRange.SetString("bytes start-end/fileSize");
							numReplaced = sbRange.Replace("start", String.valueOf((long) i * fragSize));
							numReplaced = sbRange.Replace("end",
									String.valueOf((long) i * fragSize + chunkSize - 1));
							numReplaced = sbRange.Replace("fileSize", String.valueOf(fileSize));

							req.AddHeader("Content-Range", sbRange.getAsString());
							System.out.println("  this content-range: " + sbRange.getAsString());

							resp = http.SynchronousRequest(urlHost, 443, true, req);
							if (http.get_LastMethodSuccess() != true) {
								boolean hold = true;
								boolean checkConnection = CheckInternetConnection.check();
								System.out.println("Connection loop starting............");
								while (!checkConnection) {
									checkConnection = CheckInternetConnection.check();
								}
								System.out.println("Connection loop ended............");
								while (hold) {
									resp = http.SynchronousRequest(urlHost, 443, true, req);
									if (http.get_LastMethodSuccess() != true) {
										hold = true;
									} else {
										hold = false;
									}
								}
								System.out.println(http.lastErrorText());
								logger.warning("OneDrive Upload Line Number : "
										+ new Throwable().getStackTrace()[0].getLineNumber()
										+ "Sending chunk request again for 413 1. Range = " + sbRange.getAsString()
										+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
										+ System.lineSeparator() + "current sbNumBytes = "
										+ sbNumBytes.getAsString() + System.lineSeparator()
										+ http.lastErrorText());
							}

							json.Load(resp.bodyStr());
							if (resp.get_StatusCode() != 202) {
								logger.warning("OneDrive Upload Line Number : "
										+ new Throwable().getStackTrace()[0].getLineNumber()
										+ "Sending chunk request again for 413 2. Range = " + sbRange.getAsString()
										+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
										+ System.lineSeparator() + "current sbNumBytes = "
										+ sbNumBytes.getAsString() + System.lineSeparator()
										+ http.lastErrorText());
							}

							

							//...and then send the next portion as a second chunk.

							sbOffset.Clear();

							// The second half starts right after the first and covers the rest of
							// the fragment. Continuing the example, it sends 8481 bytes as bytes
							// 991520-1000000/1000001.
							sbOffset.Append(String.valueOf(start + chunkSize));
							sbNumBytes.Clear();

							if (even) {
								sbNumBytes.Append(String.valueOf(chunkSize));
							} else {
								sbNumBytes.Append(String.valueOf(chunkSize + 1));
							}

							req.StreamChunkFromFile(f.getPath(), sbOffset.getAsString(), sbNumBytes.getAsString());

							sbRange.SetString("bytes start-end/fileSize");
							numReplaced = sbRange.Replace("start", String.valueOf(start + chunkSize));
							numReplaced = sbRange.Replace("end", String.valueOf(start + chunkSize + (even ? chunkSize : chunkSize + 1) - 1));
							numReplaced = sbRange.Replace("fileSize", String.valueOf(fileSize));

							req.AddHeader("Content-Range", sbRange.getAsString());
							System.out.println("  this content-range: " + sbRange.getAsString());

							resp = http.SynchronousRequest(urlHost, 443, true, req);
							if (http.get_LastMethodSuccess() != true) {
								boolean hold = true;
								boolean checkConnection = CheckInternetConnection.check();
								System.out.println("Connection loop starting............");
								while (!checkConnection) {
									checkConnection = CheckInternetConnection.check();
								}
								System.out.println("Connection loop ended............");
								while (hold) {
									resp = http.SynchronousRequest(urlHost, 443, true, req);
									if (http.get_LastMethodSuccess() != true) {
										hold = true;
									} else {
										hold = false;
									}
								}
								System.out.println(http.lastErrorText());
								logger.warning("OneDrive Upload Line Number : "
										+ new Throwable().getStackTrace()[0].getLineNumber()
										+ "Sending chunk request again for 413 3. Range = " + sbRange.getAsString()
										+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
										+ System.lineSeparator() + "current sbNumBytes = "
										+ sbNumBytes.getAsString() + System.lineSeparator()
										+ http.lastErrorText());
							}

							// The second half's reply is expected to be 201 even when it is not
							// the final fragment. Any other code is only logged, and the 2xx test
							// below judges this reply.
							if (resp.get_StatusCode() != 201) {
								logger.warning("OneDrive Upload Line Number : "
										+ new Throwable().getStackTrace()[0].getLineNumber()
										+ "Sending chunk request again for 413 4. Range = " + sbRange.getAsString()
										+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
										+ System.lineSeparator() + "current sbNumBytes = "
										+ sbNumBytes.getAsString() + System.lineSeparator()
										+ http.lastErrorText());
							}
							// chunkSize holds the whole fragment again for the byte count below.
							chunkSize = even ? chunkSize * 2 : chunkSize * 2 + 1;

						}
					}

					// A status still outside 2xx marks the row Failed and keeps the progress files
					// for a later resume.
					if (resp.get_StatusCode() / 100 != 2) {
						labelForStatus.setText("");
						table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>", currentRow, 2);
						return;
					}

					// The percentage is computed before and after i++, so with 4 fragments the
					// label shows 0% and then 25% for the first one. Integer division truncates: 1
					// of 3 gives 33%.
					int percentage = ((int) ((i) * 100 / numFragments));
					textArea.setText("Uploading " + f.getName());
					labelForStatus.setText(String.valueOf(percentage) + "%");
					
					// bytesRemaining falls by the bytes just sent. updateSize, the running total,
					// is shown as done/total in column 3, both parts formatted by getSize.
					bytesRemaining = bytesRemaining - chunkSize;

					long updateSize = fileSize;
					updateSize = updateSize - bytesRemaining;
				

					table_3.setValueAt(
							getSize(f.length()) + " (" + getSize(updateSize) + "/" + getSize(f.length()) + ")",
							currentRow, 3);

					
					// One Parts child is appended per accepted fragment, and the file is saved at
					// once, so an interruption after this save resumes at i + 1. A failed save is
					// only logged, which leaves the saved count one short, so a later resume would
					// send that fragment again.
					partsListXml1.NewChildInt2("Parts", i);
					boolean success1 = partsListXml1.SaveXml(partsListFile1);
					if (!success1) {
						System.out.println("Xml error 3am");
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + "Xml error 3am"
								+ System.lineSeparator() + partsListXml1.lastErrorText());
						System.out.println(partsListXml1.lastErrorText());
						System.out.println("Xml error 3am");

					}
					i++;
					percentage = ((int) ((i) * 100 / numFragments));
					textArea.setText("Uploading " + f.getName());
					labelForStatus.setText(String.valueOf(percentage) + "%");
				}


				labelForStatus.setText("");
		
				System.out.println("data uploaded.");
				// The cap against row1 keeps the shown upload count from passing the total taken
				// on entry.
				if (noOfFile<row1) {
					noOfFile++;
				}
				
				
				textArea112.setText("Total Files : " + row1 + "   Uploaded files : " + noOfFile + "");
				table_3.setValueAt(getSize(f.length()), currentRow, 3);
				table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2); 
				labelForStatus.setText("");

				status = true;

				textArea.setText("Reading.... ");
				// Both progress files are removed only after the last fragment, so an upload that
				// stops early leaves them behind for a resume.
				File xmlFileDelete = new File(partsListFile);
				if (xmlFileDelete.exists()) {
					xmlFileDelete.delete();
				}

				xmlFileDelete = new File(partsListFile1);
				if (xmlFileDelete.exists()) {
					xmlFileDelete.delete();
				}

				uploadedFile.add(f.getName()); // update uploaded file list

				

				partsListXml.Clear();

				// The staged copy is deleted after the upload; if deletion fails, the File is
				// added to mf.remainingFile.
				if (f.exists()) {
					if (!f.delete()) {  
						mf.remainingFile.add(f);
					}
				}

			} else if (f.length() > 20971520) // for files larger than 20 MB
			{
				
				
				table_3.setValueAt(getSize(f.length()) + " (" + 0 + "/" + getSize(f.length()) + ")", currentRow, 3);

				System.out.println("Greater than 250mb");
				// Above 20971520 bytes the fragment is 10485760 bytes, that is 10 × 1024 × 1024.
				// Example: 25000000 bytes is 2 full fragments (20971520 bytes) plus 4028480, so 3
				// fragments, the last expecting 201.
				int fragSize = 10485760;
				CkHttp http = new CkHttp();
				// Unlike the 2–20 MB branch, both progress files sit directly in the temp root,
				// keyed only by file name. Two staged files with the same name in different
				// folders therefore share one session record.
				File checkxml = new File(b.getTempPath() + File.separator + f.getName() + ".xml");
				String partsListFile = b.getTempPath() + File.separator + f.getName() + "Id.xml";
				String partsListFile1 = b.getTempPath() + File.separator + f.getName() + ".xml";
				String uploadUrlId = null;

				CkFileAccess ckFile = new CkFileAccess();

				CkFileAccess fac = new CkFileAccess();
				long fileSize = f.length();
				long numFragments;

				if (fileSize % fragSize == 0) {
					numFragments = (int) (fileSize / fragSize);

				} else {
					numFragments = (int) (fileSize / fragSize) + 1;
				}

				System.out.println("no of blocks..... : " + numFragments);
				fac.FileClose();

				String urlHost = null;

				int doneUpload = 0;
				int i = 0;
				CkXml partsListXml;
				CkXml partsListXml1;

				if (!checkxml.exists()) {
					System.out.println("=============not exit================");
					// Start a simple chunked upload

					http.put_AuthToken(b.getoTokenDestination());
					if (mf.getSource().toString().equals("Google Drive")) {
						if (mf.treeSelectionEmpty) {
							http.SetUrlVar("item_path", "/" + path + f.getName());
						} else {
							http.SetUrlVar("item_path", "/" + path + "/" + f.getName());
						}
					} else {
						http.SetUrlVar("item_path", "/" + path + "/" + f.getName());
					}
					System.out.println(path);
					CkJsonObject json = new CkJsonObject();
					json.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "One Drive" + File.separator
							+ "UserIdFile" + File.separator + OneDriveCredentials.destinationName + ".json");

					String id = json.stringOf("owner.user.id");
					String url = "https://graph.microsoft.com/v1.0/me/drive/root:/{$item_path}:/createUploadSession";
					// create upload session
					CkHttpResponse resp = http.PostJson2(url, "application/json", "{}");

					if (http.get_LastMethodSuccess() != true) {
						System.out.println(http.lastErrorText());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
								+ http.lastErrorText());
						return;
					}

					CkJsonObject jsonSession = new CkJsonObject();
					jsonSession.put_EmitCompact(false);
					jsonSession.Load(resp.bodyStr());

					if (resp.get_StatusCode() != 200) {
						System.out.println(jsonSession.emit());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
								+ resp.get_StatusCode());
						System.out.println("Response status = " + resp.get_StatusCode());
						if (resp.get_StatusCode() == 401) {
							destination.refresh(mf, b);
							uploadFile2(f);
						}

						return;
					}

					boolean success = fac.OpenForRead(f.getPath());
					if (success != true) {
						System.out.println(fac.lastErrorText());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
								+ fac.lastErrorText());
						return;
					}
					fac.FileClose();

					

					System.out.println("fileSize = " + fileSize);
					System.out.println("numFragments = " + numFragments);

					CkUrl uploadUrl = new CkUrl();
					uploadUrl.ParseUrl(jsonSession.stringOf("uploadUrl"));
					System.out.println("id :" + jsonSession.stringOf("uploadUrl"));
					uploadUrlId = uploadUrl.pathWithQueryParams();
					urlHost = uploadUrl.host();

					// create xml here for id
					partsListXml = new CkXml();
					if (ckFile.FileExists(partsListFile)) {
						partsListXml.LoadXmlFile(partsListFile);
						partsListXml.Clear();
					}
					partsListXml.put_Tag("session id");
					CkXml xPart = partsListXml.NewChild("Part", "");
					xPart.NewChild2("id", uploadUrlId);
					xPart.NewChild2("Host", urlHost);

					System.out.println("id xml: " + uploadUrlId);
					success = partsListXml.SaveXml(partsListFile);

					if (success != true) {
						System.out.println(partsListXml.lastErrorText());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
								+ partsListXml.lastErrorText());
						return;
					}

					ckFile.FileClose();
					

					partsListXml1 = new CkXml();
					if (ckFile.FileExists(partsListFile1)) {
						partsListXml1.LoadXmlFile(partsListFile1);
					}

				} else {
					System.out.println("============= exit================");
					System.out.println(checkxml.getPath());

					partsListXml = new CkXml();
					boolean st = partsListXml.LoadXmlFile(b.getTempPath() + File.separator + f.getName() + "Id.xml");
					uploadUrlId = partsListXml.getChildContent("Part|id");
					urlHost = partsListXml.getChildContent("Part|Host");

					System.out.println(partsListXml.getChildContent("Part|id"));

					if (!st) {
						System.out.println("XML issue === :");
					}
					System.out.println("true");

					partsListXml1 = new CkXml();
					partsListXml1.LoadXmlFile(b.getTempPath() + File.separator + f.getName() + ".xml");
					doneUpload = partsListXml1.get_NumChildren(); 
					

				} 

				CkJsonObject json = new CkJsonObject();
				json.put_EmitCompact(false);
				CkHttpRequest req = new CkHttpRequest();
				req.put_HttpVerb("PUT");
				req.put_Path(uploadUrlId);
				req.put_ContentType("application/octet-stream");
				CkStringBuilder sbOffset = new CkStringBuilder();
				CkStringBuilder sbNumBytes = new CkStringBuilder();
				CkStringBuilder sbRange = new CkStringBuilder();
				http.put_AuthToken("");

				boolean go = true;
				long bytesRemaining = fileSize;

				// Example: 25000000 bytes with doneUpload 2 gives bytesRemaining 4028480 and i 2.
				// That is below fragSize, so the next PUT is the last one, sent as bytes
				// 20971520-24999999/25000000 and expecting 201.
				for (int k = 0; k < doneUpload; k++) {
					bytesRemaining = bytesRemaining - fragSize;
				}
				if (doneUpload != 0) {
					i = doneUpload;
				}

				while (i < numFragments) {
					go = true;
					long chunkSize = fragSize;
					int expectedStatusCode = 202;

					// if this is the last part (fragment), then set appropriately.
					if (bytesRemaining < chunkSize) {
						chunkSize = (int) bytesRemaining;
						expectedStatusCode = 201;
					}

					sbOffset.Clear();
					sbOffset.Append(String.valueOf((long) i * fragSize));
					sbNumBytes.Clear();
					sbNumBytes.Append(String.valueOf(chunkSize));

					req.StreamChunkFromFile(f.getPath(), sbOffset.getAsString(), sbNumBytes.getAsString());

					System.out.println("current sbOffset : " + sbOffset.getAsString() + " || current sbNumBytes : "
							+ sbNumBytes.getAsString() + " value of i : " + i);

					sbRange.SetString("bytes start-end/fileSize");
					int numReplaced = sbRange.Replace("start", String.valueOf((long) i * fragSize));
					numReplaced = sbRange.Replace("end", String.valueOf((long) i * fragSize + chunkSize - 1));
					numReplaced = sbRange.Replace("fileSize", String.valueOf(fileSize));

					req.AddHeader("Content-Range", sbRange.getAsString());
					System.out.println("  this content-range: " + sbRange.getAsString());

					// The target is the session host on 443 with TLS. Each resend reuses req with
					// the body range and Content-Range header set just above.
					CkHttpResponse resp = http.SynchronousRequest(urlHost, 443, true, req);
					if (http.get_LastMethodSuccess() != true) {
						boolean hold = true;
						boolean checkConnection = CheckInternetConnection.check();
						System.out.println("Connection loop starting............");
						while (!checkConnection) {
							checkConnection = CheckInternetConnection.check();
						}
						System.out.println("Connection loop ended............");
						while (hold) {
							resp = http.SynchronousRequest(urlHost, 443, true, req);
							if (http.get_LastMethodSuccess() != true) {
								hold = true;
							} else {
								hold = false;
							}
						}
						System.out.println(http.lastErrorText());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber()
								+ "Sending chunk request. Range = " + sbRange.getAsString() + System.lineSeparator()
								+ "Current sbOffset = " + sbOffset.getAsString() + System.lineSeparator()
								+ "current sbNumBytes = " + sbNumBytes.getAsString() + System.lineSeparator()
								+ http.lastErrorText());
					}

					json.Load(resp.bodyStr());

					// The mismatch log records the range, offset and length of the failed
					// fragment, which can be compared with the Parts count saved so far.
					if (resp.get_StatusCode() != expectedStatusCode) {
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber()
								+ "Sending chunk request. Range = " + sbRange.getAsString() + System.lineSeparator()
								+ "Current sbOffset = " + sbOffset.getAsString() + System.lineSeparator()
								+ "current sbNumBytes = " + sbNumBytes.getAsString() + System.lineSeparator()
								+ http.lastErrorText());
						
						System.out.println(json.emit());
						System.out.println("Response status = " + resp.get_StatusCode());
						logger.warning(
								"OneDrive Upload Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
										+ "Response status = " + resp.get_StatusCode() + System.lineSeparator()
										+ "Expected code : " + expectedStatusCode);
						if (resp.get_StatusCode() == 401) {
							destination.refresh(mf, b);
							go = false;
						}
						// These server errors are resent until the status is no longer 500, 502,
						// 503 or 504. The final status may be a success, a 413 or some other
						// error, and the checks that follow handle each of these.
						if (resp.get_StatusCode() == 503 || resp.get_StatusCode() == 500 || resp.get_StatusCode() == 502
								|| resp.get_StatusCode() == 504) {
							System.out.println("Last response header : " + http.lastResponseHeader());
							System.out.println("Last response body : " + http.lastResponseBody());
							System.out.println("response : " + resp);
							destination.refresh(mf, b);

							while (resp.get_StatusCode() == 503 || resp.get_StatusCode() == 500
									|| resp.get_StatusCode() == 502 || resp.get_StatusCode() == 504) {
								resp = http.SynchronousRequest(urlHost, 443, true, req);
								if (http.get_LastMethodSuccess() != true) {
									boolean hold = true;
									boolean checkConnection = CheckInternetConnection.check();
									System.out.println("Connection loop starting............");
									while (!checkConnection) {
										checkConnection = CheckInternetConnection.check();
									}
									System.out.println("Connection loop ended............");
									while (hold) {
										resp = http.SynchronousRequest(urlHost, 443, true, req);
										if (http.get_LastMethodSuccess() != true) {
											hold = true;
										} else {
											hold = false;
										}
									}
									System.out.println(http.lastErrorText());
									logger.warning("OneDrive Upload Line Number : "
											+ new Throwable().getStackTrace()[0].getLineNumber()
											+ "Sending chunk request. Range = " + sbRange.getAsString()
											+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
											+ System.lineSeparator() + "current sbNumBytes = "
											+ sbNumBytes.getAsString() + System.lineSeparator() + http.lastErrorText());
								}

								json.Load(resp.bodyStr());
							}
						}
						if (resp.get_StatusCode() == 413) {
							System.out.println("After 413 error");
							logger.warning("OneDrive Upload handling 413 error Line Number : "
									+ new Throwable().getStackTrace()[0].getLineNumber() + "Response status = "
									+ resp.get_StatusCode() + System.lineSeparator() + "Expected code : "
									+ expectedStatusCode);
							
							// Split example at this size: a full 10485760-byte fragment halves to
							// 5242880 + 5242880 bytes, the first ending at start + 5242879 and the
							// second starting at start + 5242880.
							long start = (long) i * fragSize;
							boolean even = true;
							if (chunkSize % 2 == 0) {
								chunkSize = chunkSize / 2;
							} else {
								even = false;
								chunkSize = (chunkSize - 1) / 2;
							}

							// resend the first half of the fragment

							sbOffset.Clear();
							sbOffset.Append(String.valueOf((long) i * fragSize));
							sbNumBytes.Clear();
							sbNumBytes.Append(String.valueOf(chunkSize));

							req.StreamChunkFromFile(f.getPath(), sbOffset.getAsString(), sbNumBytes.getAsString());

							sbRange.SetString("bytes start-end/fileSize");
							numReplaced = sbRange.Replace("start", String.valueOf((long) i * fragSize));
							numReplaced = sbRange.Replace("end",
									String.valueOf((long) i * fragSize + chunkSize - 1));
							numReplaced = sbRange.Replace("fileSize", String.valueOf(fileSize));

							req.AddHeader("Content-Range", sbRange.getAsString());
							System.out.println("  this content-range: " + sbRange.getAsString());

							resp = http.SynchronousRequest(urlHost, 443, true, req);
							if (http.get_LastMethodSuccess() != true) {
								boolean hold = true;
								boolean checkConnection = CheckInternetConnection.check();
								System.out.println("Connection loop starting............");
								while (!checkConnection) {
									checkConnection = CheckInternetConnection.check();
								}
								System.out.println("Connection loop ended............");
								while (hold) {
									resp = http.SynchronousRequest(urlHost, 443, true, req);
									if (http.get_LastMethodSuccess() != true) {
										hold = true;
									} else {
										hold = false;
									}
								}
								System.out.println(http.lastErrorText());
								logger.warning("OneDrive Upload Line Number : "
										+ new Throwable().getStackTrace()[0].getLineNumber()
										+ "Sending chunk request again for 413 1. Range = " + sbRange.getAsString()
										+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
										+ System.lineSeparator() + "current sbNumBytes = "
										+ sbNumBytes.getAsString() + System.lineSeparator()
										+ http.lastErrorText());
							}

							json.Load(resp.bodyStr());
							if (resp.get_StatusCode() != 202) {
								logger.warning("OneDrive Upload Line Number : "
										+ new Throwable().getStackTrace()[0].getLineNumber()
										+ "Sending chunk request again for 413 2. Range = " + sbRange.getAsString()
										+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
										+ System.lineSeparator() + "current sbNumBytes = "
										+ sbNumBytes.getAsString() + System.lineSeparator()
										+ http.lastErrorText());
							}

							// ...and then send the next portion as a second chunk.

							sbOffset.Clear();

							sbOffset.Append(String.valueOf(start + chunkSize));
							sbNumBytes.Clear();

							if (even) {
								sbNumBytes.Append(String.valueOf(chunkSize));
							} else {
								sbNumBytes.Append(String.valueOf(chunkSize + 1));
							}

							req.StreamChunkFromFile(f.getPath(), sbOffset.getAsString(), sbNumBytes.getAsString());

							sbRange.SetString("bytes start-end/fileSize");
							numReplaced = sbRange.Replace("start", String.valueOf(start + chunkSize));
							numReplaced = sbRange.Replace("end", String.valueOf(start + chunkSize + (even ? chunkSize : chunkSize + 1) - 1));
							numReplaced = sbRange.Replace("fileSize", String.valueOf(fileSize));

							req.AddHeader("Content-Range", sbRange.getAsString());
							System.out.println("  this content-range: " + sbRange.getAsString());

							resp = http.SynchronousRequest(urlHost, 443, true, req);
							if (http.get_LastMethodSuccess() != true) {
								boolean hold = true;
								boolean checkConnection = CheckInternetConnection.check();
								System.out.println("Connection loop starting............");
								while (!checkConnection) {
									checkConnection = CheckInternetConnection.check();
								}
								System.out.println("Connection loop ended............");
								while (hold) {
									resp = http.SynchronousRequest(urlHost, 443, true, req);
									if (http.get_LastMethodSuccess() != true) {
										hold = true;
									} else {
										hold = false;
									}
								}
								System.out.println(http.lastErrorText());
								logger.warning("OneDrive Upload Line Number : "
										+ new Throwable().getStackTrace()[0].getLineNumber()
										+ "Sending chunk request again for 413 3. Range = " + sbRange.getAsString()
										+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
										+ System.lineSeparator() + "current sbNumBytes = "
										+ sbNumBytes.getAsString() + System.lineSeparator()
										+ http.lastErrorText());
							}

							if (resp.get_StatusCode() != 201) {
								logger.warning("OneDrive Upload Line Number : "
										+ new Throwable().getStackTrace()[0].getLineNumber()
										+ "Sending chunk request again for 413 4. Range = " + sbRange.getAsString()
										+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
										+ System.lineSeparator() + "current sbNumBytes = "
										+ sbNumBytes.getAsString() + System.lineSeparator()
										+ http.lastErrorText());
							}
							// chunkSize holds the whole fragment again for the byte count below.
							chunkSize = even ? chunkSize * 2 : chunkSize * 2 + 1;

						}
					}

					// A status still outside 2xx marks the row Failed and keeps the progress files
					// for a later resume.
					if (resp.get_StatusCode() / 100 != 2) {
						labelForStatus.setText("");
						table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>", currentRow, 2);
						return;
					}

					// Here the percentage uses i + 1 before the increment, so it includes the
					// fragment just sent: fragment 1 of 3 shows 33% and fragment 3 shows 100%.
					int percentage = ((int) ((i + 1) * 100 / numFragments));
					textArea.setText("Uploading " + f.getName());
					labelForStatus.setText(String.valueOf(percentage) + "%");// label set percentage uploaded

					
					bytesRemaining = bytesRemaining - chunkSize;

					long updateSize = fileSize;
					updateSize = updateSize - bytesRemaining;
					
					
					table_3.setValueAt(
							getSize(f.length()) + " (" + getSize(updateSize) + "/" + getSize(f.length()) + ")",
							currentRow, 3);// file size

					

					// The resume record has the same form as in the smaller branch: one Parts
					// child per accepted fragment, whose count is read back as doneUpload on the
					// next call.
					partsListXml1.NewChildInt2("Parts", i);
					boolean success1 = partsListXml1.SaveXml(partsListFile1);
					if (!success1) {
						System.out.println("Xml error 3am");
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + "Xml error 3am"
								+ System.lineSeparator() + partsListXml1.lastErrorText());
						System.out.println(partsListXml1.lastErrorText());
						System.out.println("Xml error 3am");

					}
					i++;
				}


				// This point is reached only when every fragment got a 2xx reply. The failure
				// paths above return earlier, leaving the row Failed and the progress files on
				// disk.
				labelForStatus.setText("");
				
				System.out.println("data uploaded.");
				if (noOfFile<row1) {
					noOfFile++;
				}
				
				
				textArea112.setText("Total Files : " + row1 + "   Uploaded files : " + noOfFile + "");
				table_3.setValueAt(getSize(f.length()), currentRow, 3);
				table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2); 
				labelForStatus.setText("");

				status = true;
				textArea.setText("Reading.... ");
				File xmlFileDelete = new File(partsListFile);
				if (xmlFileDelete.exists()) {
					xmlFileDelete.delete();
				}

				xmlFileDelete = new File(partsListFile1);
				if (xmlFileDelete.exists()) {
					xmlFileDelete.delete();
				}

				uploadedFile.add(f.getName()); // update uploaded file list
				partsListXml.Clear();

				if (f.exists()) {
					if (!f.delete()) { // if not deleted
						mf.remainingFile.add(f);
					}
				}

			} else {

				
				// Files of at most 2097152 bytes, and a file of exactly 20971520 bytes, are sent
				// whole as one PUT body. No progress files are used, so an interrupted upload
				// starts again from the first byte.
				System.out.println("Path of file less than 10 mb : " + f.getPath());
				CkHttp http = new CkHttp();
				new CkBinData();

				CkHttpRequest req = new CkHttpRequest();
				req.put_HttpVerb("PUT");

				// The bearer token stays set here because the request goes to graph.microsoft.com
				// itself rather than to a session host.
				http.put_AuthToken(b.getoTokenDestination());
				System.out.println("Path for cloud : "+ path);
				CkJsonObject json1 = new CkJsonObject();
				json1.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "One Drive" + File.separator
						+ "UserIdFile" + File.separator + OneDriveCredentials.destinationName + ".json");

				String id = json1.stringOf("owner.user.id");

				// The Google Drive joining rule is the same as in the session branches, written
				// here into a request path that ends in :/content.
				if (mf.getSource().toString().equals("Google Drive")) {
					if (mf.treeSelectionEmpty) {
						req.put_Path("/v1.0/me/drive/root:/" + path + f.getName() + ":/content");
					} else {
						req.put_Path("/v1.0/me/drive/root:/" + path + "/" + f.getName() + ":/content");
					}
				} else {
					req.put_Path("/v1.0/me/drive/root:/" + path + "/" + f.getName() + ":/content");
				}
				System.out.println("item_path : " + path + "/" +f.getName());
				System.out.println("path :   " + path);
				System.out.println(path);
				
				// The body comes from the staged file by path, so the file must still exist and be
				// readable when SynchronousRequest runs.
				req.StreamBodyFromFile(f.getPath());
				System.out.println("Stream path : " + f.getPath());
				
				req.put_ContentType("application/octet-stream");
				CkHttpResponse resp = http.SynchronousRequest("graph.microsoft.com", 443, true, req);

				// A transport failure waits for connectivity, then resends the whole file until a
				// call completes, with no limit on attempts.
				if (http.get_LastMethodSuccess() != true) {
					boolean hold = true;
					boolean checkConnection = CheckInternetConnection.check();
					System.out.println("Connection loop starting............");
					while (!checkConnection) {
						checkConnection = CheckInternetConnection.check();
					}
					System.out.println("Connection loop ended............");
					while (hold) {
						resp = http.SynchronousRequest("graph.microsoft.com", 443, true, req);
						if (http.get_LastMethodSuccess() != true) {
							hold = true;
						} else {
							hold = false;
						}
					}
					logger.warning("OneDrive Upload Line Number : "
							+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
							+ http.lastErrorText());
					System.out.println(http.lastErrorText());
				}

				CkJsonObject json = new CkJsonObject();
				json.put_EmitCompact(false);
				json.Load(resp.bodyStr());

				if (resp.get_StatusCode() != 201) {
					// On 401 the token is refreshed and the whole method runs again with the same
					// arguments; that call updates the row, the counter and the staged file.
					// Any other status except 200 marks the row Failed and keeps the staged file.
					if (resp.get_StatusCode() == 401) {
						destination.refresh(mf, b);
						uploadFile(f, currentRow, pathOfFile, folderName, cloudSize);
					}
					System.out.println(json.emit());
					System.out.println("Response status = " + resp.get_StatusCode());
					if (resp.get_StatusCode() != 200) {
						if (resp.get_StatusCode() != 401) {
							table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>", currentRow, 2);
						}
						return;
					}
				}

				System.out.println(json.emit());
				int row = table_3.getRowCount();
				
				// A zero-length staged file with a positive cloudSize is marked Cancelled, its
				// size cell is cleared and it does not count as uploaded. Example: a 0-byte file
				// whose source listed 4096 bytes. An empty file with cloudSize 0 counts as
				// Uploaded.
				if (f.length() == 0 && cloudSize>0) {
					table_3.setValueAt("", currentRow, 3); 
					table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", currentRow, 2);
					
				} else {
					table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2);
					if (noOfFile<row1) {
						noOfFile++;
					}
					
				}
					

				
				textArea112.setText("Total Files : " + row1 + "   Uploaded files : " + noOfFile + "");

				// The name is recorded even for a Cancelled row, so it is treated as handled like
				// any other.
				uploadedFile.add(f.getName()); // add in the list

				if (f.exists()) {
					if (!f.delete()) { // if not deleted
						mf.remainingFile.add(f);
						
					}
				}


			}
			textArea.setText("Getting.... ");

		} catch (Exception e) {
			// Any exception, such as setValueAt on a missing row, ends the call with only a log
			// entry. The row keeps whatever status was last written to it.
			logger.warning("OneDrive Upload Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
					+ System.lineSeparator() + e.getMessage());
		}
	}

	

	/**
	 * Returns whether the file can be opened for read-write: a successful open gives true and the
	 * channel is closed again, and any exception gives false. Mode "rw" creates the file when it
	 * is missing, so a missing path returns true and leaves an empty file behind. uploadFile2 only
	 * prints the result before deleting f.
	 */
	private boolean isFileClosed(File file) {
	    boolean closed;
	    Channel channel = null;
	    try {
	        channel = new RandomAccessFile(file, "rw").getChannel();
	        closed = true;
	    } catch (Exception ex) {
	        closed = false;
	    } finally {
	        if (channel != null) {
	            try {
	                // Close errors are ignored; the result depends only on whether the open
	                // succeeded.
	                channel.close();
	            } catch (IOException ex) {
	            }
	        }
	    }
	    return closed;
	}
	
	/**
	 * Uploads one file with no row index given. It finds the row whose name column contains f's
	 * name, or appends one, then sends the file through an upload session in 327680-byte fragments
	 * when it is longer than 264857600 bytes, or in one PUT otherwise. It reads the path field as
	 * the caller left it and keeps its progress files in the temp root. Most failures print and
	 * return without marking the row; only a single PUT that gets neither 200 nor 201 marks it
	 * Failed.
	 */
	void uploadFile2(File f) { 

		int row1 = table_3.getRowCount(); // find row count of file table
		int p = 0;
		int currentRow = 0;
		textArea112.setText("Total Files : " + row1 + "   Uploaded files : " + noOfFile + "");

		// The first row whose column 1 contains f's name is reused and set to Uploading. If the
		// last row is reached with no match, a row numbered row1 + 1 is appended and currentRow
		// becomes its index, row1. With an empty table the loop does not run and currentRow stays
		// 0.
		while (p < row1) { // find currenct row

			System.out.println("Checking intable for : " + f.getName());
			Object st = table_3.getValueAt(p, 1);
			System.out.println("message 2 file name from local : " + f.getName() + " from table : " + st.toString());

			if (st.toString().contains(f.getName())) {
				table_3.setValueAt("<html><font color=\"blue\">Uploading...</html></font>", p, 2);
				table_3.setValueAt(getSize(f.length()), p, 3);
				currentRow = p;
				break;
			} else if (p == row1 - 1) {
				DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
				ob[0] = Integer.toString(row1 + 1);
				ob[1] = f.getName();
				ob[2] = "<html><font color=\"blue\">Uploading...</html></font>";
				ob[3] = getSize(f.length());

				mode.addRow(ob);
				currentRow = row1;
				break;
			}
			p++;
		}

	

		ob[0] = f.getName();
		// 264857600 is this method's split point: only longer files use the session path, unlike
		// the 2097152-byte threshold in uploadFile.
		if (f.length() > 264857600L) {
			String sts = f.getName() + "\nUploading............";
			textArea.setText(sts);
			

			System.out.println("Greater than 10mb");
			int fragSize = 327680;
			CkHttp http = new CkHttp();
			File checkxml = new File(b.getTempPath() + File.separator + f.getName() + ".xml");
			String partsListFile = b.getTempPath() + File.separator + f.getName() + "Id.xml";
			String partsListFile1 = b.getTempPath() + File.separator + f.getName() + ".xml";
			String uploadUrlId = null;

			CkFileAccess ckFile = new CkFileAccess();

			CkFileAccess fac = new CkFileAccess();
			// numFragments is an int in this method.
			long fileSize = f.length();
			int numFragments;

			if (fileSize % fragSize == 0) {
				numFragments = (int) (fileSize / fragSize);
			} else {
				numFragments = (int) (fileSize / fragSize) + 1;
			}

			System.out.println("no of blocks..... : " + fac.GetNumBlocks(fragSize));
			fac.FileClose();

			String urlHost = null;

			int doneUpload = 0;
			int i = 0;
			CkXml partsListXml;
			CkXml partsListXml1;

			if (!checkxml.exists()) {
				System.out.println("=============not exit================");
				// Start a simple chunked upload

				http.put_AuthToken(b.getoTokenDestination());

				// item_path always joins path and name with '/'; this method has no Google Drive
				// special case.
				http.SetUrlVar("item_path", "/" + path + "/" + f.getName());
				System.out.println(path);
				CkJsonObject json = new CkJsonObject();
				json.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "One Drive" + File.separator
						+ "UserIdFile" + File.separator + OneDriveCredentials.destinationName + ".json");

				String id = json.stringOf("owner.user.id");
				String url = "https://graph.microsoft.com/v1.0/me/drive/root:/{$item_path}:/createUploadSession";
				// create upload session
				CkHttpResponse resp = http.PostJson2(url, "application/json", "{}");
				// Failures in this method are printed to standard output rather than logged, and
				// the row keeps the Uploading... status set above.
				if (http.get_LastMethodSuccess() != true) {
					System.out.println(http.lastErrorText());
					return;
				}

				CkJsonObject jsonSession = new CkJsonObject();
				jsonSession.put_EmitCompact(false);
				jsonSession.Load(resp.bodyStr());

				if (resp.get_StatusCode() != 200) {
					// A 401 refreshes the token and calls uploadFile2 again. The new call repeats
					// the row search and, since no parts file exists yet, creates a new session.
					if (resp.get_StatusCode() == 401) {
						OneDriveRefereshTokenDestination destination = new OneDriveRefereshTokenDestination();
						destination.refresh(mf, b);
						uploadFile2(f);
					}
					System.out.println(jsonSession.emit());
					System.out.println("Response status = " + resp.get_StatusCode());
					return;

				}

				boolean success = fac.OpenForRead(f.getPath());

				if (success != true) {
					System.out.println(fac.lastErrorText());
					return;
				}
				fac.FileClose();

				

				System.out.println("fileSize = " + fileSize);
				System.out.println("numFragments = " + numFragments);

				CkUrl uploadUrl = new CkUrl();
				uploadUrl.ParseUrl(jsonSession.stringOf("uploadUrl"));
				System.out.println("id :" + jsonSession.stringOf("uploadUrl"));
				uploadUrlId = uploadUrl.pathWithQueryParams();
				urlHost = uploadUrl.host();

				// create xml here for id
				partsListXml = new CkXml();
				if (ckFile.FileExists(partsListFile)) {
					partsListXml.LoadXmlFile(partsListFile);
					partsListXml.Clear();
				}
				partsListXml.put_Tag("session id");
				CkXml xPart = partsListXml.NewChild("Part", "");
				xPart.NewChild2("id", uploadUrlId);
				xPart.NewChild2("Host", urlHost);

				System.out.println("id xml: " + uploadUrlId);
				success = partsListXml.SaveXml(partsListFile);

				if (success != true) {
					System.out.println(partsListXml.lastErrorText());
					return;
				}

				
				ckFile.FileClose();
				

				partsListXml1 = new CkXml();
				if (ckFile.FileExists(partsListFile1)) {
					partsListXml1.LoadXmlFile(partsListFile1);
				}

			} else {
				System.out.println("============= exit================");
				partsListXml = new CkXml();
				boolean st = partsListXml.LoadXmlFile(b.getTempPath() + File.separator + f.getName() + "Id.xml");
				uploadUrlId = partsListXml.getChildContent("Part|id");
				urlHost = partsListXml.getChildContent("Part|Host");

				System.out.println(partsListXml.getChildContent("Part|id"));

				if (!st) {
					System.out.println("XML issue === :");
				}
				System.out.println("true");

				partsListXml1 = new CkXml();
				partsListXml1.LoadXmlFile(b.getTempPath() + File.separator + f.getName() + ".xml");
				doneUpload = partsListXml1.get_NumChildren();
				

				System.out.println("no of frags from xml file : " + doneUpload);


			} 

			CkJsonObject json = new CkJsonObject();
			json.put_EmitCompact(false);
			CkHttpRequest req = new CkHttpRequest();
			req.put_HttpVerb("PUT");
			req.put_Path(uploadUrlId);
			req.put_ContentType("application/octet-stream");
			CkStringBuilder sbOffset = new CkStringBuilder();
			CkStringBuilder sbNumBytes = new CkStringBuilder();
			CkStringBuilder sbRange = new CkStringBuilder();
			http.put_AuthToken("");

			long bytesRemaining = fileSize;

			for (int k = 0; k < doneUpload; k++) {
				bytesRemaining = bytesRemaining - fragSize;
			}
			if (doneUpload != 0) {
				i = doneUpload;
			}

			while (i < numFragments) {
				int chunkSize = fragSize;
				int expectedStatusCode = 202;

				// if this is the last part (fragment), then set appropriately.
				if (bytesRemaining <= chunkSize) {
					chunkSize = (int) bytesRemaining;
					expectedStatusCode = 201;
				}

				sbOffset.Clear();
				sbOffset.Append(String.valueOf((long) i * fragSize));
				sbNumBytes.Clear();
				sbNumBytes.AppendInt(chunkSize);

				req.StreamChunkFromFile(f.getPath(), sbOffset.getAsString(), sbNumBytes.getAsString());

				sbRange.SetString("bytes start-end/fileSize");
				int numReplaced = sbRange.Replace("start", String.valueOf((long) i * fragSize));
				numReplaced = sbRange.Replace("end", String.valueOf((long) i * fragSize + chunkSize - 1));
				numReplaced = sbRange.Replace("fileSize", String.valueOf(fileSize));

				req.AddHeader("Content-Range", sbRange.getAsString());
				System.out.println("  this content-range: " + sbRange.getAsString());

				CkHttpResponse resp = http.SynchronousRequest(urlHost, 443, true, req);
				// Any transport failure or unexpected status returns at once and leaves the
				// progress files for a later resume. There is no connectivity wait, resend or 413
				// split here as there is in uploadFile.
				if (http.get_LastMethodSuccess() != true) {
					System.out.println(http.lastErrorText());
					return;
				}

				json.Load(resp.bodyStr());

				if (resp.get_StatusCode() != expectedStatusCode) {
					System.out.println(json.emit());
					System.out.println("Response status = " + resp.get_StatusCode());
					return;
				}

				// The percentage uses int arithmetic on i before the increment, so the first
				// fragment shows 0%.
				int percentage = ((i) * 100 / numFragments);
				textArea.setText("Uploading " + f.getName());
				labelForStatus.setText(String.valueOf(percentage) + "%");// label set percentage uploaded

				bytesRemaining = bytesRemaining - chunkSize;

				long updateSize = fileSize;

				updateSize = updateSize - bytesRemaining;

				double updateSizeIndouble = ((double) updateSize / (1024 * 1024));
				// Column 3 shows the done part as a raw byte count next to the formatted total.
				// Example: after the first fragment of 265093120 bytes it reads 252.81 MB
				// (327680/252.81 MB).
				table_3.setValueAt(
						getSize(f.length()) + " (" + updateSize + "/" + getSize(f.length()) + ")",
						currentRow, 3);// file size

				
				// Unlike uploadFile, a failed save of the parts file ends the method right away.
				partsListXml1.NewChildInt2("Parts", i);
				boolean success1 = partsListXml1.SaveXml(partsListFile1);
				if (!success1) {
					System.out.println("Xml error 3am");
					System.out.println(partsListXml1.lastErrorText());
					System.out.println("Xml error 3am");
					return;
				}
				System.out.println("Xml error 3am");
				i++;
			}

			int row = table_3.getRowCount();
			
			// The final status is set by a new name search rather than by currentRow. If no row
			// contains the name, a row numbered with the current row count is appended as
			// Uploaded.
			for (int p1 = 0; p1 < row; p1++) {
			
				Object st = table_3.getValueAt(p1, 1);
				if (st.toString().contains(f.getName())) {
					table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", p1, 2);
					break;
				} else if (p1 == row - 1) {
					DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
					ob[0] = Integer.toString(row);
					ob[1] = f.getName();
					ob[2] = "<html><font color=\"Green\">Uploaded</html></font>";

					mode.addRow(ob);
				}
			}

			System.out.println("data uploaded.");
			new File(partsListFile).delete();
			new File(partsListFile1).delete();

			partsListXml.Clear();

			if (isFileClosed(f)) {
				System.out.println("closed==========================");
			} else {
				System.out.println("not close======================");
			}
			// f.delete() is tried once. If the file survives, its path joins deletableFile, and
			// the loop below tries every path ever listed again.
			f.delete();

			if (f.exists()) {
				deletableFile.add(f.getPath());// add in the list
			
				System.out.println("================================Exist=======================");
			} else {
				System.out.println("===================================not exist===========================");
			}

			for (int j = 0; j < deletableFile.size(); j++) { 
				File fl = new File(deletableFile.get(j));
				if (fl.exists()) {
					
					fl.delete();
				}

			}
		} else {
			
			// Single PUT for files of up to 264857600 bytes. It expects 201; any other status
			// except 200 marks the row Failed and ends the method.
			String sts = f.getName() + "\nUploading............";
			textArea.setText(sts);


			System.out.println("Path of file less than 10 mb : " + f.getPath());
			CkHttp http = new CkHttp();
			CkBinData pdfBytes = new CkBinData();

			CkHttpRequest req = new CkHttpRequest();
			req.put_HttpVerb("PUT");

			http.put_AuthToken(b.getoTokenDestination());
			CkJsonObject json1 = new CkJsonObject();
			json1.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "One Drive" + File.separator
					+ "UserIdFile" + File.separator + OneDriveCredentials.destinationName + ".json");

			String id = json1.stringOf("owner.user.id");
			String s = "/users/" + id + "/drive/items/" + node.filepath + ":/" + f.getName() + ":/content";
			req.put_Path("/v1.0/me/drive/root:/" + path + "/" + f.getName() + ":/content");
			
			System.out.println("path : /v1.0/users/" + id + "/drive/items/" + node.filepath + ":/" + f.getName()
					+ ":/content");

			req.LoadBodyFromBd(pdfBytes);
			req.StreamBodyFromFile(f.getPath());
			req.put_ContentType("application/octet-stream");
			CkHttpResponse resp = http.SynchronousRequest("graph.microsoft.com", 443, true, req);

			// A transport failure returns right away, leaving the row as Uploading... and the
			// staged file in place.
			if (http.get_LastMethodSuccess() != true) {
				System.out.println(http.lastErrorText());
				return;
			}

			CkJsonObject json = new CkJsonObject();
			json.put_EmitCompact(false);
			json.Load(resp.bodyStr());
			if (resp.get_StatusCode() != 201) {
				System.out.println(json.emit());
				System.out.println("Response status = " + resp.get_StatusCode());
				if (resp.get_StatusCode() != 200) {
					// The bounds check covers the empty-table case, where currentRow is 0 but
					// there is no row 0 to mark.
					if (currentRow < table_3.getRowCount()) {
						table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>", currentRow, 2);
					}
					return;
				}
			}

			System.out.println(json.emit());
			int row = table_3.getRowCount();
			for (int p1 = 0; p1 < row; p1++) {
				
				Object st = table_3.getValueAt(p1, 1);
				if (st.toString().contains(f.getName())) {
					table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", p1, 2);
					break;
				} else if (p1 == row - 1) {
					DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
					ob[0] = Integer.toString(row);
					ob[1] = f.getName();
					ob[2] = "<html><font color=\"Green\">Uploaded</html></font>";

					mode.addRow(ob);
				}
			}

			System.out.println("-- Success --");
			textArea.setText("Uploading................");

			f.delete();
			

			if (f.exists()) {
				deletableFile.add(f.getPath());// add in the list
				
				System.out.println("================================Exist=======================");
			}

			for (int j = 0; j < deletableFile.size(); j++) {
				File fl = new File(deletableFile.get(j));
				if (fl.exists()) {
					
					fl.delete();
				}

			}
		}
	}
	
	/**
	 * sz / 1024f keeps sub-kilobyte remainders: 1536 bytes gives "1.50 KB", and 5242880 bytes
	 * gives 5120 KB and so "5.00 MB".
	 * Sizes below 1024 bytes are shown as "N bytes".
	 */
	public String getSize(long sz) {
		System.out.println("here for size : " + sz);
		float size_kb = sz / 1024f;
		float size_mb = size_kb / 1024;
		float size_gb = size_mb / 1024;
		String convertSizeFormat;
		// Units are tested from the largest down, so 1610612736 bytes gives 1.50 GB and 1048576
		// bytes gives 1.00 MB.
		if (size_gb >= 1) {
			// String.format uses the default locale, so the decimal separator can be a comma, as
			// in 1,50 GB.
			convertSizeFormat = (String.format("%.2f", size_gb)) + " GB";

		} else if (size_mb >= 1) {
			convertSizeFormat = (String.format("%.2f", size_mb)) + " MB";

		} else if (size_kb >= 1) {

			convertSizeFormat = (String.format("%.2f", size_kb)) + " KB";
		} else {

			convertSizeFormat = (sz + " bytes");
		}

		return (convertSizeFormat);
	}

	/**
	 * Restores the controls as uploadOneDrive does, but leaves textArea and textArea112 visible.
	 * Unless mf.migrationStopped is set, it shows one dialog: a stopped notice when the Bean
	 * reports an interrupted upload, otherwise a completion notice followed by constructing
	 * DeleteDirectory with the Bean. When mf.migrationStopped is true, neither a dialog nor a
	 * DeleteDirectory is produced.
	 */
	public void callEndTaskComponant() {
		mf.lblNewLabel_14.setVisible(false);
		lblNewLabel_2.setVisible(false);
		btnNewButton_14.setEnabled(true);
		btnNewButton_15.setEnabled(false);
		b.setDownloadReportTime(true);
		if (!mf.migrationStopped) {
			if (b.isInterruptUpload()) {
				JOptionPane.showMessageDialog(null, "Migartion stopped.",
						"Examplesoft Microsoft OneDrive Migration Tool", JOptionPane.ERROR_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));
			} else {
				JOptionPane.showMessageDialog(null, "Migration completed.",
						"Examplesoft Microsoft OneDrive Migration Tool", JOptionPane.ERROR_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));

				new DeleteDirectory(b);

			}

		}
	}
	
	/**
	 * Same flow as uploadFile, except that the cloud name is f.getName() + ex wherever a name
	 * reaches the service, the labels, ob[0] or uploadedFile. The staged file, the size tests and
	 * the progress XML names still use f.getName(). Example: f named data with ex .docx uploads
	 * data.docx, while the progress files stay data.xml and dataId.xml. A null ex is appended as
	 * the text null.
	 */
	void uploadFileGoogle(File f, int currentrow, String pathOfFile, String folderName,  long cloudSize, String ex) // single resume upload
	{
		
		textArea.setText("Uploading " + f.getName()+ ex);
		OneDriveRefereshTokenDestination destination = new OneDriveRefereshTokenDestination(); // refresh token
		destination.refresh(mf, b);
		path = pathj.toString(); // path for files fetched from tree
		String localPath;

		if (pathOfFile.equals("rootFile")) {
			// The 400-character test includes ex, so a long suffix alone can push a root file into
			// the fallback folder.
			String checkPath = path+"/"+f.getName()+ ex ;
			if (checkPath.length() > 400) {
				this.path = "ExamplesoftMicrosoftOneDriveMigrationTool" + mf.date_for_Folder;
				
			} else {
				pathChance = true;
				
			}
			localPath = b.getTempPath() + File.separator + folderName;
			
		} else {
			path = path + File.separator + pathOfFile; // path for folder fetched from tree
			
			String checklenght = path + File.separator + pathOfFile+"/"+f.getName()+ ex ;

			if (checklenght.length() > 400) {
				mf.check400 = true; 
				char slash = '/';
				if (pathOfFile.contains(String.valueOf(slash))) {
					int indT = pathOfFile.lastIndexOf(String.valueOf(slash));

					String subSt = pathOfFile.substring(indT);
					path = "ExamplesoftMicrosoftOneDriveMigrationTool" + mf.date_for_Folder + subSt;
				} else {
					path = "ExamplesoftMicrosoftOneDriveMigrationTool" + mf.date_for_Folder + File.separator + pathOfFile;
				}
			} else {
				nonRoot400 = true;
			}
			localPath = b.getTempPath() + File.separator + folderName + File.separator + pathOfFile;
		}

		int row1 = table_3.getRowCount(); // get table data row count
		textArea112.setText("Total Files : " + row1 + "   Uploaded files : " + noOfFile + "");
		String strNull = null;
		try {

			int currentRow = currentrow;

			table_3.setValueAt("<html><font color=\"blue\">Uploading...</html></font>", currentRow, 2);
			table_3.setValueAt(getSize(f.length()), currentRow, 3);

			String lastText = "Uploading............";
			String sts = f.getName()+ ex + "\n" + lastText;
			
			textArea.setText("Uploading " + f.getName()+ ex);

			ob[0] = f.getName()+ ex;

			// The size thresholds apply to the staged file's length, whatever ex holds.
			if (f.length() > 2097152 && f.length()<20971520) {// >2MB	
				// for files between 2 MB and 20 MB

				table_3.setValueAt(getSize(f.length()) + " (" + 0 + "/" + getSize(f.length()) + ")", currentRow, 3);

				int fragSize = 327680;
				CkHttp http = new CkHttp();
				// Progress files are keyed by f.getName() without ex, so two staged files with the
				// same base name in one folder share them whatever their suffixes.
				File checkxml = new File(localPath + File.separator + f.getName() + ".xml");
				
				String partsListFile = localPath + File.separator + f.getName() + "Id.xml";
				
				String partsListFile1 = localPath + File.separator + f.getName() + ".xml";
				
				String uploadUrlId = null;
				CkFileAccess ckFile = new CkFileAccess();

				CkFileAccess fac = new CkFileAccess();
				long fileSize = f.length();
				long numFragments;

				if (fileSize % fragSize == 0) {
					numFragments = (int) (fileSize / fragSize);

				} else {
					numFragments = (int) (fileSize / fragSize) + 1;
				}
				fac.FileClose();

				String urlHost = null;

				int doneUpload = 0;
				int i = 0;
				CkXml partsListXml;
				CkXml partsListXml1;
				if (!checkxml.exists()) {
					System.out.println("=============not exit================");
					// Start a simple chunked upload

					http.put_AuthToken(b.getoTokenDestination());

					if (mf.getSource().toString().equals("Google Drive")) {
						if (mf.treeSelectionEmpty) {
							// For Google Drive with an empty tree selection, the name plus ex
							// follows path directly, with no '/' inserted.
							http.SetUrlVar("item_path", "/" + path + f.getName() + ex);
						} else {
							http.SetUrlVar("item_path", "/" + path + "/" + f.getName() + ex);
						}
					} else {
						http.SetUrlVar("item_path", "/" + path + "/" + f.getName() + ex);
					}
					System.out.println("item_path : /" + path + "/" + f.getName() +  ex );
					System.out.println("path :   /" + path+ "/");
					System.out.println(path);
					CkJsonObject json = new CkJsonObject();
					json.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "One Drive" + File.separator
							+ "UserIdFile" + File.separator + OneDriveCredentials.destinationName + ".json");

					String id = json.stringOf("owner.user.id");
					String url = "https://graph.microsoft.com/v1.0/me/drive/root:/{$item_path}:/createUploadSession";
					// create upload session
					CkHttpResponse resp = http.PostJson2(url, "application/json", "{}");

					if (http.get_LastMethodSuccess() != true) {
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
								+ http.lastErrorText());
						return;
					}

					CkJsonObject jsonSession = new CkJsonObject();
					jsonSession.put_EmitCompact(false);
					jsonSession.Load(resp.bodyStr());

					if (resp.get_StatusCode() != 200) {
						System.out.println(jsonSession.emit());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
								+ resp.get_StatusCode());
						
						System.out.println("Response status = " + resp.get_StatusCode());
						// On 401 this falls back to uploadFile2(f), which receives no ex, so that
						// upload uses the bare f.getName() as the cloud name.
						if (resp.get_StatusCode() == 401) {
							destination.refresh(mf, b);
							uploadFile2(f);
						}

						return;
					}


					boolean success = fac.OpenForRead(f.getPath());
					if (success != true) {
						System.out.println(fac.lastErrorText());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
								+ fac.lastErrorText());
						return;
					}
					fac.FileClose();
					

					System.out.println("fileSize = " + fileSize);
					System.out.println("numFragments = " + numFragments);

					CkUrl uploadUrl = new CkUrl();
					uploadUrl.ParseUrl(jsonSession.stringOf("uploadUrl"));
					System.out.println("id :" + jsonSession.stringOf("uploadUrl"));
					uploadUrlId = uploadUrl.pathWithQueryParams();
					urlHost = uploadUrl.host();

					partsListXml = new CkXml();
					if (ckFile.FileExists(partsListFile)) {
						partsListXml.LoadXmlFile(partsListFile);
						partsListXml.Clear();
					}
					partsListXml.put_Tag("session id");
					CkXml xPart = partsListXml.NewChild("Part", "");
					xPart.NewChild2("id", uploadUrlId);
					xPart.NewChild2("Host", urlHost);

					System.out.println("id xml: " + uploadUrlId);
					success = partsListXml.SaveXml(partsListFile);

					if (success != true) {
						System.out.println(partsListXml.lastErrorText());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
								+ partsListXml.lastErrorText());
						return;

					}

					ckFile.FileClose();

					partsListXml1 = new CkXml();
					if (ckFile.FileExists(partsListFile1)) {
						partsListXml1.LoadXmlFile(partsListFile1);
					}

				} else {
					System.out.println("============= exit================");
					System.out.println(checkxml.getPath());

					partsListXml = new CkXml();
					boolean st = partsListXml.LoadXmlFile(partsListFile);
					uploadUrlId = partsListXml.getChildContent("Part|id");
					urlHost = partsListXml.getChildContent("Part|Host");

					System.out.println(partsListXml.getChildContent("Part|id"));

					if (!st) {
						System.out.println("XML issue === :");
					}
					System.out.println("true");

					// parts xml
					partsListXml1 = new CkXml();
					partsListXml1.LoadXmlFile(partsListFile1);
					
					doneUpload = partsListXml1.get_NumChildren();
				
					System.out.println("no of frags from xml file : " + doneUpload);


				}
				CkJsonObject json = new CkJsonObject();
				json.put_EmitCompact(false);
				CkHttpRequest req = new CkHttpRequest();
				req.put_HttpVerb("PUT");
				req.put_Path(uploadUrlId);
				req.put_ContentType("application/octet-stream");
				CkStringBuilder sbOffset = new CkStringBuilder();
				CkStringBuilder sbNumBytes = new CkStringBuilder();
				CkStringBuilder sbRange = new CkStringBuilder();
				http.put_AuthToken("");

				boolean go = true;
				long bytesRemaining = fileSize;

				// Example: 5000000 bytes is 15 full fragments (4915200 bytes) plus 84800, so 16.
				// With doneUpload 15, bytesRemaining is 84800 and i is 15, so one last PUT of
				// bytes 4915200-4999999/5000000 expecting 201 remains.
				for (int k = 0; k < doneUpload; k++) {
					bytesRemaining = bytesRemaining - fragSize;
				}
				if (doneUpload != 0) {
					i = doneUpload;
				}

				while (i < numFragments) {
					go = true;
					//for fragments except the last one
					long chunkSize = fragSize;
					int expectedStatusCode = 202;

					//if this is the last part (fragment), then set appropriately.
					if (bytesRemaining < chunkSize) {
						chunkSize = (int) bytesRemaining;
						expectedStatusCode = 201;
					}

					sbOffset.Clear();
					sbOffset.Append(String.valueOf((long) i * fragSize));
					sbNumBytes.Clear();
					sbNumBytes.Append(String.valueOf(chunkSize));

					req.StreamChunkFromFile(f.getPath(), sbOffset.getAsString(), sbNumBytes.getAsString());

					
					System.out.println("current sbOffset : " + sbOffset.getAsString() + " || current sbNumBytes : "
							+ sbNumBytes.getAsString() + " value of i : " + i);

					sbRange.SetString("bytes start-end/fileSize");
					int numReplaced = sbRange.Replace("start", String.valueOf((long) i * fragSize));
					numReplaced = sbRange.Replace("end", String.valueOf((long) i * fragSize + chunkSize - 1));
					numReplaced = sbRange.Replace("fileSize", String.valueOf(fileSize));

					req.AddHeader("Content-Range", sbRange.getAsString());
					System.out.println("  this content-range: " + sbRange.getAsString());

					CkHttpResponse resp = http.SynchronousRequest(urlHost, 443, true, req);
					if (http.get_LastMethodSuccess() != true) {
						boolean hold = true;
						boolean checkConnection = CheckInternetConnection.check();
						System.out.println("Connection loop starting............");
						while (!checkConnection) {
							checkConnection = CheckInternetConnection.check();
						}
						System.out.println("Connection loop ended............");
						while (hold) {
							resp = http.SynchronousRequest(urlHost, 443, true, req);
							if (http.get_LastMethodSuccess() != true) {
								hold = true;
							} else {
								hold = false;
							}
						}
						System.out.println(http.lastErrorText());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber()
								+ "Sending chunk request. Range = " + sbRange.getAsString() + System.lineSeparator()
								+ "Current sbOffset = " + sbOffset.getAsString() + System.lineSeparator()
								+ "current sbNumBytes = " + sbNumBytes.getAsString() + System.lineSeparator()
								+ http.lastErrorText());
					}

					json.Load(resp.bodyStr());

					// Recovery runs in the same order as in uploadFile: a 401 refresh, the 5xx
					// resend loop, then the 413 split, each step testing the latest resp.
					if (resp.get_StatusCode() != expectedStatusCode) {
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber()
								+ "Sending chunk request. Range = " + sbRange.getAsString() + System.lineSeparator()
								+ "Current sbOffset = " + sbOffset.getAsString() + System.lineSeparator()
								+ "current sbNumBytes = " + sbNumBytes.getAsString() + System.lineSeparator()
								+ http.lastErrorText());
						
						System.out.println(json.emit());
						System.out.println("Response status = " + resp.get_StatusCode());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber()
								+ "Response status = " + resp.get_StatusCode() + System.lineSeparator()
								+ "Expected code : " + expectedStatusCode);
						if (resp.get_StatusCode() == 401) {
							destination.refresh(mf, b);
							go = false;
						}
						if (resp.get_StatusCode() == 503 || resp.get_StatusCode() == 500 || resp.get_StatusCode() == 502
								|| resp.get_StatusCode() == 504) {
							System.out.println("Last response header : " + http.lastResponseHeader());
							System.out.println("Last response body : " + http.lastResponseBody());

							destination.refresh(mf, b);

							while (resp.get_StatusCode() == 503 || resp.get_StatusCode() == 500
									|| resp.get_StatusCode() == 502 || resp.get_StatusCode() == 504) {

								resp = http.SynchronousRequest(urlHost, 443, true, req);
								if (http.get_LastMethodSuccess() != true) {
									boolean hold = true;
									boolean checkConnection = CheckInternetConnection.check();
									System.out.println("Connection loop starting............");
									while (!checkConnection) {
										checkConnection = CheckInternetConnection.check();
									}
									System.out.println("Connection loop ended............");
									while (hold) {
										resp = http.SynchronousRequest(urlHost, 443, true, req);
										if (http.get_LastMethodSuccess() != true) {
											hold = true;
										} else {
											hold = false;
										}
									}
									System.out.println(http.lastErrorText());
									logger.warning("OneDrive Upload Line Number : "
											+ new Throwable().getStackTrace()[0].getLineNumber()
											+ "Sending chunk request. Range = " + sbRange.getAsString()
											+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
											+ System.lineSeparator() + "current sbNumBytes = "
											+ sbNumBytes.getAsString() + System.lineSeparator() + http.lastErrorText());
								}

								json.Load(resp.bodyStr());
							}
						}
						if (resp.get_StatusCode() == 413) {
							System.out.println("After 413 error");
							logger.warning("OneDrive Upload handling 413 error Line Number : "
									+ new Throwable().getStackTrace()[0].getLineNumber() + "Response status = "
									+ resp.get_StatusCode() + System.lineSeparator() + "Expected code : "
									+ expectedStatusCode);
							
							// For the 84800-byte last fragment at 4915200, each half is 42400
							// bytes: bytes 4915200-4957599, then 4957600-4999999.
							long start = (long) i * fragSize;
							boolean even = true;
							if (chunkSize % 2 == 0) {
								chunkSize = chunkSize / 2;
							} else {
								even = false;
								chunkSize = (chunkSize - 1) / 2;
							}

							//resend the first half of the fragment
							sbOffset.Clear();
							sbOffset.Append(String.valueOf((long) i * fragSize));
							sbNumBytes.Clear();
							sbNumBytes.Append(String.valueOf(chunkSize));

							req.StreamChunkFromFile(f.getPath(), sbOffset.getAsString(), sbNumBytes.getAsString());

							sbRange.SetString("bytes start-end/fileSize");
							numReplaced = sbRange.Replace("start", String.valueOf((long) i * fragSize));
							numReplaced = sbRange.Replace("end",
									String.valueOf((long) i * fragSize + chunkSize - 1));
							numReplaced = sbRange.Replace("fileSize", String.valueOf(fileSize));

							req.AddHeader("Content-Range", sbRange.getAsString());
							System.out.println("  this content-range: " + sbRange.getAsString());

							resp = http.SynchronousRequest(urlHost, 443, true, req);
							if (http.get_LastMethodSuccess() != true) {
								boolean hold = true;
								boolean checkConnection = CheckInternetConnection.check();
								System.out.println("Connection loop starting............");
								while (!checkConnection) {
									checkConnection = CheckInternetConnection.check();
								}
								System.out.println("Connection loop ended............");
								while (hold) {
									resp = http.SynchronousRequest(urlHost, 443, true, req);
									if (http.get_LastMethodSuccess() != true) {
										hold = true;
									} else {
										hold = false;
									}
								}
								System.out.println(http.lastErrorText());
								logger.warning("OneDrive Upload Line Number : "
										+ new Throwable().getStackTrace()[0].getLineNumber()
										+ "Sending chunk request again for 413 1. Range = " + sbRange.getAsString()
										+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
										+ System.lineSeparator() + "current sbNumBytes = "
										+ sbNumBytes.getAsString() + System.lineSeparator()
										+ http.lastErrorText());
							}

							json.Load(resp.bodyStr());
							if (resp.get_StatusCode() != 202) {
								logger.warning("OneDrive Upload Line Number : "
										+ new Throwable().getStackTrace()[0].getLineNumber()
										+ "Sending chunk request again for 413 2. Range = " + sbRange.getAsString()
										+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
										+ System.lineSeparator() + "current sbNumBytes = "
										+ sbNumBytes.getAsString() + System.lineSeparator()
										+ http.lastErrorText());
							}

							

							//...and then send the next portion as a second chunk.

							sbOffset.Clear();

							sbOffset.Append(String.valueOf(start + chunkSize));
							sbNumBytes.Clear();

							if (even) {
								sbNumBytes.Append(String.valueOf(chunkSize));
							} else {
								sbNumBytes.Append(String.valueOf(chunkSize + 1));
							}

							req.StreamChunkFromFile(f.getPath(), sbOffset.getAsString(), sbNumBytes.getAsString());

							sbRange.SetString("bytes start-end/fileSize");
							numReplaced = sbRange.Replace("start", String.valueOf(start + chunkSize));
							numReplaced = sbRange.Replace("end", String.valueOf(start + chunkSize + (even ? chunkSize : chunkSize + 1) - 1));
							numReplaced = sbRange.Replace("fileSize", String.valueOf(fileSize));

							req.AddHeader("Content-Range", sbRange.getAsString());
							System.out.println("  this content-range: " + sbRange.getAsString());

							resp = http.SynchronousRequest(urlHost, 443, true, req);
							if (http.get_LastMethodSuccess() != true) {
								boolean hold = true;
								boolean checkConnection = CheckInternetConnection.check();
								System.out.println("Connection loop starting............");
								while (!checkConnection) {
									checkConnection = CheckInternetConnection.check();
								}
								System.out.println("Connection loop ended............");
								while (hold) {
									resp = http.SynchronousRequest(urlHost, 443, true, req);
									if (http.get_LastMethodSuccess() != true) {
										hold = true;
									} else {
										hold = false;
									}
								}
								System.out.println(http.lastErrorText());
								logger.warning("OneDrive Upload Line Number : "
										+ new Throwable().getStackTrace()[0].getLineNumber()
										+ "Sending chunk request again for 413 3. Range = " + sbRange.getAsString()
										+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
										+ System.lineSeparator() + "current sbNumBytes = "
										+ sbNumBytes.getAsString() + System.lineSeparator()
										+ http.lastErrorText());
							}

							if (resp.get_StatusCode() != 201) {
								logger.warning("OneDrive Upload Line Number : "
										+ new Throwable().getStackTrace()[0].getLineNumber()
										+ "Sending chunk request again for 413 4. Range = " + sbRange.getAsString()
										+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
										+ System.lineSeparator() + "current sbNumBytes = "
										+ sbNumBytes.getAsString() + System.lineSeparator()
										+ http.lastErrorText());
							}
							// chunkSize holds the whole fragment again for the byte count below.
							chunkSize = even ? chunkSize * 2 : chunkSize * 2 + 1;

						}
					}

					// A status still outside 2xx marks the row Failed and keeps the progress files
					// for a later resume.
					if (resp.get_StatusCode() / 100 != 2) {
						labelForStatus.setText("");
						table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>", currentRow, 2);
						return;
					}

					// As in uploadFile's smaller branch, the label shows the share before and
					// after i++, so fragment 1 of 16 shows 0% and then 6%.
					int percentage = ((int) ((i) * 100 / numFragments));
					textArea.setText("Uploading " + f.getName()+ ex);
					labelForStatus.setText(String.valueOf(percentage) + "%");
					
					bytesRemaining = bytesRemaining - chunkSize;

					long updateSize = fileSize;
					updateSize = updateSize - bytesRemaining;
				

					table_3.setValueAt(
							getSize(f.length()) + " (" + getSize(updateSize) + "/" + getSize(f.length()) + ")",
							currentRow, 3);

					
					partsListXml1.NewChildInt2("Parts", i);
					boolean success1 = partsListXml1.SaveXml(partsListFile1);
					if (!success1) {
						System.out.println("Xml error 3am");
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + "Xml error 3am"
								+ System.lineSeparator() + partsListXml1.lastErrorText());
						System.out.println(partsListXml1.lastErrorText());
						System.out.println("Xml error 3am");

					}
					i++;
					percentage = ((int) ((i) * 100 / numFragments));
					textArea.setText("Uploading " + f.getName()+ ex );
					labelForStatus.setText(String.valueOf(percentage) + "%");
				}


				labelForStatus.setText("");
		
				System.out.println("data uploaded.");
				if (noOfFile<row1) {
					noOfFile++;
				}
				
				
				textArea112.setText("Total Files : " + row1 + "   Uploaded files : " + noOfFile + "");
				table_3.setValueAt(getSize(f.length()), currentRow, 3);
				table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2); 
				labelForStatus.setText("");

				status = true;

				textArea.setText("Reading.... ");
				File xmlFileDelete = new File(partsListFile);
				if (xmlFileDelete.exists()) {
					xmlFileDelete.delete();
				}

				xmlFileDelete = new File(partsListFile1);
				if (xmlFileDelete.exists()) {
					xmlFileDelete.delete();
				}

				// The recorded entry is the suffixed name, not f.getName().
				uploadedFile.add(f.getName()+ ex ); // update uploaded file list

				

				partsListXml.Clear();

				if (f.exists()) {
					if (!f.delete()) {  
						mf.remainingFile.add(f);
					}
				}

			} else if (f.length() > 20971520) // for files larger than 20 MB
			{
				
				
				table_3.setValueAt(getSize(f.length()) + " (" + 0 + "/" + getSize(f.length()) + ")", currentRow, 3);

				System.out.println("Greater than 250mb");
				// The same 10485760-byte fragments as uploadFile. Example: 31457281 bytes is 3
				// full fragments plus 1 byte, so 4, and the last is sent as bytes
				// 31457280-31457280/31457281.
				int fragSize = 10485760;
				CkHttp http = new CkHttp();
				// The progress files sit in the temp root again, named from f.getName() without
				// ex.
				File checkxml = new File(b.getTempPath() + File.separator + f.getName() + ".xml");
				String partsListFile = b.getTempPath() + File.separator + f.getName() + "Id.xml";
				String partsListFile1 = b.getTempPath() + File.separator + f.getName() + ".xml";
				String uploadUrlId = null;

				CkFileAccess ckFile = new CkFileAccess();

				CkFileAccess fac = new CkFileAccess();
				long fileSize = f.length();
				long numFragments;

				if (fileSize % fragSize == 0) {
					numFragments = (int) (fileSize / fragSize);

				} else {
					numFragments = (int) (fileSize / fragSize) + 1;
				}

				System.out.println("no of blocks..... : " + numFragments);
				fac.FileClose();

				String urlHost = null;

				int doneUpload = 0;
				int i = 0;
				CkXml partsListXml;
				CkXml partsListXml1;

				if (!checkxml.exists()) {
					System.out.println("=============not exit================");
					// Start a simple chunked upload

					http.put_AuthToken(b.getoTokenDestination());
					if (mf.getSource().toString().equals("Google Drive")) {
						if (mf.treeSelectionEmpty) {
							http.SetUrlVar("item_path", "/" + path + f.getName() + ex);
						} else {
							http.SetUrlVar("item_path", "/" + path + "/" + f.getName() + ex);
						}
					} else {
						http.SetUrlVar("item_path", "/" + path + "/" + f.getName() + ex);
					}
					System.out.println(path);
					CkJsonObject json = new CkJsonObject();
					json.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "One Drive" + File.separator
							+ "UserIdFile" + File.separator + OneDriveCredentials.destinationName + ".json");

					String id = json.stringOf("owner.user.id");
					String url = "https://graph.microsoft.com/v1.0/me/drive/root:/{$item_path}:/createUploadSession";
					// create upload session
					CkHttpResponse resp = http.PostJson2(url, "application/json", "{}");

					if (http.get_LastMethodSuccess() != true) {
						System.out.println(http.lastErrorText());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
								+ http.lastErrorText());
						return;
					}

					CkJsonObject jsonSession = new CkJsonObject();
					jsonSession.put_EmitCompact(false);
					jsonSession.Load(resp.bodyStr());

					if (resp.get_StatusCode() != 200) {
						System.out.println(jsonSession.emit());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
								+ resp.get_StatusCode());
						System.out.println("Response status = " + resp.get_StatusCode());
						// As in the smaller branch, the 401 fallback to uploadFile2 drops ex from
						// the cloud name.
						if (resp.get_StatusCode() == 401) {
							destination.refresh(mf, b);
							uploadFile2(f);
						}

						return;
					}

					boolean success = fac.OpenForRead(f.getPath());
					if (success != true) {
						System.out.println(fac.lastErrorText());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
								+ fac.lastErrorText());
						return;
					}
					fac.FileClose();

					

					System.out.println("fileSize = " + fileSize);
					System.out.println("numFragments = " + numFragments);

					CkUrl uploadUrl = new CkUrl();
					uploadUrl.ParseUrl(jsonSession.stringOf("uploadUrl"));
					System.out.println("id :" + jsonSession.stringOf("uploadUrl"));
					uploadUrlId = uploadUrl.pathWithQueryParams();
					urlHost = uploadUrl.host();

					// create xml here for id
					partsListXml = new CkXml();
					if (ckFile.FileExists(partsListFile)) {
						partsListXml.LoadXmlFile(partsListFile);
						partsListXml.Clear();
					}
					partsListXml.put_Tag("session id");
					CkXml xPart = partsListXml.NewChild("Part", "");
					xPart.NewChild2("id", uploadUrlId);
					xPart.NewChild2("Host", urlHost);

					System.out.println("id xml: " + uploadUrlId);
					success = partsListXml.SaveXml(partsListFile);

					if (success != true) {
						System.out.println(partsListXml.lastErrorText());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
								+ partsListXml.lastErrorText());
						return;
					}

					ckFile.FileClose();
					

					partsListXml1 = new CkXml();
					if (ckFile.FileExists(partsListFile1)) {
						partsListXml1.LoadXmlFile(partsListFile1);
					}

				} else {
					System.out.println("============= exit================");
					System.out.println(checkxml.getPath());

					partsListXml = new CkXml();
					boolean st = partsListXml.LoadXmlFile(b.getTempPath() + File.separator + f.getName() + "Id.xml");
					uploadUrlId = partsListXml.getChildContent("Part|id");
					urlHost = partsListXml.getChildContent("Part|Host");

					System.out.println(partsListXml.getChildContent("Part|id"));

					if (!st) {
						System.out.println("XML issue === :");
					}
					System.out.println("true");

					partsListXml1 = new CkXml();
					partsListXml1.LoadXmlFile(b.getTempPath() + File.separator + f.getName() + ".xml");
					doneUpload = partsListXml1.get_NumChildren(); 
					

				} 

				CkJsonObject json = new CkJsonObject();
				json.put_EmitCompact(false);
				CkHttpRequest req = new CkHttpRequest();
				req.put_HttpVerb("PUT");
				req.put_Path(uploadUrlId);
				req.put_ContentType("application/octet-stream");
				CkStringBuilder sbOffset = new CkStringBuilder();
				CkStringBuilder sbNumBytes = new CkStringBuilder();
				CkStringBuilder sbRange = new CkStringBuilder();
				http.put_AuthToken("");

				boolean go = true;
				long bytesRemaining = fileSize;

				for (int k = 0; k < doneUpload; k++) {
					bytesRemaining = bytesRemaining - fragSize;
				}
				if (doneUpload != 0) {
					i = doneUpload;
				}

				while (i < numFragments) {
					go = true;
					long chunkSize = fragSize;
					int expectedStatusCode = 202;

					// if this is the last part (fragment), then set appropriately.
					if (bytesRemaining < chunkSize) {
						chunkSize = (int) bytesRemaining;
						expectedStatusCode = 201;
					}

					sbOffset.Clear();
					sbOffset.Append(String.valueOf((long) i * fragSize));
					sbNumBytes.Clear();
					sbNumBytes.Append(String.valueOf(chunkSize));

					req.StreamChunkFromFile(f.getPath(), sbOffset.getAsString(), sbNumBytes.getAsString());

					System.out.println("current sbOffset : " + sbOffset.getAsString() + " || current sbNumBytes : "
							+ sbNumBytes.getAsString() + " value of i : " + i);

					sbRange.SetString("bytes start-end/fileSize");
					int numReplaced = sbRange.Replace("start", String.valueOf((long) i * fragSize));
					numReplaced = sbRange.Replace("end", String.valueOf((long) i * fragSize + chunkSize - 1));
					numReplaced = sbRange.Replace("fileSize", String.valueOf(fileSize));

					req.AddHeader("Content-Range", sbRange.getAsString());
					System.out.println("  this content-range: " + sbRange.getAsString());

					CkHttpResponse resp = http.SynchronousRequest(urlHost, 443, true, req);
					if (http.get_LastMethodSuccess() != true) {
						boolean hold = true;
						boolean checkConnection = CheckInternetConnection.check();
						System.out.println("Connection loop starting............");
						while (!checkConnection) {
							checkConnection = CheckInternetConnection.check();
						}
						System.out.println("Connection loop ended............");
						while (hold) {
							resp = http.SynchronousRequest(urlHost, 443, true, req);
							if (http.get_LastMethodSuccess() != true) {
								hold = true;
							} else {
								hold = false;
							}
						}
						System.out.println(http.lastErrorText());
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber()
								+ "Sending chunk request. Range = " + sbRange.getAsString() + System.lineSeparator()
								+ "Current sbOffset = " + sbOffset.getAsString() + System.lineSeparator()
								+ "current sbNumBytes = " + sbNumBytes.getAsString() + System.lineSeparator()
								+ http.lastErrorText());
					}

					json.Load(resp.bodyStr());

					if (resp.get_StatusCode() != expectedStatusCode) {
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber()
								+ "Sending chunk request. Range = " + sbRange.getAsString() + System.lineSeparator()
								+ "Current sbOffset = " + sbOffset.getAsString() + System.lineSeparator()
								+ "current sbNumBytes = " + sbNumBytes.getAsString() + System.lineSeparator()
								+ http.lastErrorText());
						
						System.out.println(json.emit());
						System.out.println("Response status = " + resp.get_StatusCode());
						logger.warning(
								"OneDrive Upload Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
										+ "Response status = " + resp.get_StatusCode() + System.lineSeparator()
										+ "Expected code : " + expectedStatusCode);
						if (resp.get_StatusCode() == 401) {
							destination.refresh(mf, b);
							go = false;
						}
						if (resp.get_StatusCode() == 503 || resp.get_StatusCode() == 500 || resp.get_StatusCode() == 502
								|| resp.get_StatusCode() == 504) {
							System.out.println("Last response header : " + http.lastResponseHeader());
							System.out.println("Last response body : " + http.lastResponseBody());
							System.out.println("response : " + resp);
							destination.refresh(mf, b);

							while (resp.get_StatusCode() == 503 || resp.get_StatusCode() == 500
									|| resp.get_StatusCode() == 502 || resp.get_StatusCode() == 504) {
								resp = http.SynchronousRequest(urlHost, 443, true, req);
								if (http.get_LastMethodSuccess() != true) {
									boolean hold = true;
									boolean checkConnection = CheckInternetConnection.check();
									System.out.println("Connection loop starting............");
									while (!checkConnection) {
										checkConnection = CheckInternetConnection.check();
									}
									System.out.println("Connection loop ended............");
									while (hold) {
										resp = http.SynchronousRequest(urlHost, 443, true, req);
										if (http.get_LastMethodSuccess() != true) {
											hold = true;
										} else {
											hold = false;
										}
									}
									System.out.println(http.lastErrorText());
									logger.warning("OneDrive Upload Line Number : "
											+ new Throwable().getStackTrace()[0].getLineNumber()
											+ "Sending chunk request. Range = " + sbRange.getAsString()
											+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
											+ System.lineSeparator() + "current sbNumBytes = "
											+ sbNumBytes.getAsString() + System.lineSeparator() + http.lastErrorText());
								}

								json.Load(resp.bodyStr());
							}
						}
						if (resp.get_StatusCode() == 413) {
							System.out.println("After 413 error");
							logger.warning("OneDrive Upload handling 413 error Line Number : "
									+ new Throwable().getStackTrace()[0].getLineNumber() + "Response status = "
									+ resp.get_StatusCode() + System.lineSeparator() + "Expected code : "
									+ expectedStatusCode);
							
							// A full 10485760-byte fragment splits into two 5242880-byte halves;
							// an odd 3-byte remainder splits into 1 and 2 bytes.
							long start = (long) i * fragSize;
							boolean even = true;
							if (chunkSize % 2 == 0) {
								chunkSize = chunkSize / 2;
							} else {
								even = false;
								chunkSize = (chunkSize - 1) / 2;
							}

							// resend the first half of the fragment

							sbOffset.Clear();
							sbOffset.Append(String.valueOf((long) i * fragSize));
							sbNumBytes.Clear();
							sbNumBytes.Append(String.valueOf(chunkSize));

							req.StreamChunkFromFile(f.getPath(), sbOffset.getAsString(), sbNumBytes.getAsString());

							sbRange.SetString("bytes start-end/fileSize");
							numReplaced = sbRange.Replace("start", String.valueOf((long) i * fragSize));
							numReplaced = sbRange.Replace("end",
									String.valueOf((long) i * fragSize + chunkSize - 1));
							numReplaced = sbRange.Replace("fileSize", String.valueOf(fileSize));

							req.AddHeader("Content-Range", sbRange.getAsString());
							System.out.println("  this content-range: " + sbRange.getAsString());

							resp = http.SynchronousRequest(urlHost, 443, true, req);
							if (http.get_LastMethodSuccess() != true) {
								boolean hold = true;
								boolean checkConnection = CheckInternetConnection.check();
								System.out.println("Connection loop starting............");
								while (!checkConnection) {
									checkConnection = CheckInternetConnection.check();
								}
								System.out.println("Connection loop ended............");
								while (hold) {
									resp = http.SynchronousRequest(urlHost, 443, true, req);
									if (http.get_LastMethodSuccess() != true) {
										hold = true;
									} else {
										hold = false;
									}
								}
								System.out.println(http.lastErrorText());
								logger.warning("OneDrive Upload Line Number : "
										+ new Throwable().getStackTrace()[0].getLineNumber()
										+ "Sending chunk request again for 413 1. Range = " + sbRange.getAsString()
										+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
										+ System.lineSeparator() + "current sbNumBytes = "
										+ sbNumBytes.getAsString() + System.lineSeparator()
										+ http.lastErrorText());
							}

							json.Load(resp.bodyStr());
							if (resp.get_StatusCode() != 202) {
								logger.warning("OneDrive Upload Line Number : "
										+ new Throwable().getStackTrace()[0].getLineNumber()
										+ "Sending chunk request again for 413 2. Range = " + sbRange.getAsString()
										+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
										+ System.lineSeparator() + "current sbNumBytes = "
										+ sbNumBytes.getAsString() + System.lineSeparator()
										+ http.lastErrorText());
							}

							// ...and then send the next portion as a second chunk.

							sbOffset.Clear();

							sbOffset.Append(String.valueOf(start + chunkSize));
							sbNumBytes.Clear();

							if (even) {
								sbNumBytes.Append(String.valueOf(chunkSize));
							} else {
								sbNumBytes.Append(String.valueOf(chunkSize + 1));
							}

							req.StreamChunkFromFile(f.getPath(), sbOffset.getAsString(), sbNumBytes.getAsString());

							sbRange.SetString("bytes start-end/fileSize");
							numReplaced = sbRange.Replace("start", String.valueOf(start + chunkSize));
							numReplaced = sbRange.Replace("end", String.valueOf(start + chunkSize + (even ? chunkSize : chunkSize + 1) - 1));
							numReplaced = sbRange.Replace("fileSize", String.valueOf(fileSize));

							req.AddHeader("Content-Range", sbRange.getAsString());
							System.out.println("  this content-range: " + sbRange.getAsString());

							resp = http.SynchronousRequest(urlHost, 443, true, req);
							if (http.get_LastMethodSuccess() != true) {
								boolean hold = true;
								boolean checkConnection = CheckInternetConnection.check();
								System.out.println("Connection loop starting............");
								while (!checkConnection) {
									checkConnection = CheckInternetConnection.check();
								}
								System.out.println("Connection loop ended............");
								while (hold) {
									resp = http.SynchronousRequest(urlHost, 443, true, req);
									if (http.get_LastMethodSuccess() != true) {
										hold = true;
									} else {
										hold = false;
									}
								}
								System.out.println(http.lastErrorText());
								logger.warning("OneDrive Upload Line Number : "
										+ new Throwable().getStackTrace()[0].getLineNumber()
										+ "Sending chunk request again for 413 3. Range = " + sbRange.getAsString()
										+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
										+ System.lineSeparator() + "current sbNumBytes = "
										+ sbNumBytes.getAsString() + System.lineSeparator()
										+ http.lastErrorText());
							}

							if (resp.get_StatusCode() != 201) {
								logger.warning("OneDrive Upload Line Number : "
										+ new Throwable().getStackTrace()[0].getLineNumber()
										+ "Sending chunk request again for 413 4. Range = " + sbRange.getAsString()
										+ System.lineSeparator() + "Current sbOffset = " + sbOffset.getAsString()
										+ System.lineSeparator() + "current sbNumBytes = "
										+ sbNumBytes.getAsString() + System.lineSeparator()
										+ http.lastErrorText());
							}
							// chunkSize holds the whole fragment again for the byte count below.
							chunkSize = even ? chunkSize * 2 : chunkSize * 2 + 1;

						}
					}

					// A status still outside 2xx marks the row Failed and keeps the progress files
					// for a later resume.
					if (resp.get_StatusCode() / 100 != 2) {
						labelForStatus.setText("");
						table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>", currentRow, 2);
						return;
					}

					int percentage = ((int) ((i + 1) * 100 / numFragments));
					textArea.setText("Uploading " + f.getName()+ ex);
					labelForStatus.setText(String.valueOf(percentage) + "%");// label set percentage uploaded

					
					bytesRemaining = bytesRemaining - chunkSize;

					long updateSize = fileSize;
					updateSize = updateSize - bytesRemaining;
					
					
					table_3.setValueAt(
							getSize(f.length()) + " (" + getSize(updateSize) + "/" + getSize(f.length()) + ")",
							currentRow, 3);// file size

					

					partsListXml1.NewChildInt2("Parts", i);
					boolean success1 = partsListXml1.SaveXml(partsListFile1);
					if (!success1) {
						System.out.println("Xml error 3am");
						logger.warning("OneDrive Upload Line Number : "
								+ new Throwable().getStackTrace()[0].getLineNumber() + "Xml error 3am"
								+ System.lineSeparator() + partsListXml1.lastErrorText());
						System.out.println(partsListXml1.lastErrorText());
						System.out.println("Xml error 3am");

					}
					i++;
				}


				labelForStatus.setText("");
				
				System.out.println("data uploaded.");
				if (noOfFile<row1) {
					noOfFile++;
				}
				
				
				textArea112.setText("Total Files : " + row1 + "   Uploaded files : " + noOfFile + "");
				table_3.setValueAt(getSize(f.length()), currentRow, 3);
				table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2); 
				labelForStatus.setText("");

				status = true;
				textArea.setText("Reading.... ");
				File xmlFileDelete = new File(partsListFile);
				if (xmlFileDelete.exists()) {
					xmlFileDelete.delete();
				}

				xmlFileDelete = new File(partsListFile1);
				if (xmlFileDelete.exists()) {
					xmlFileDelete.delete();
				}

				uploadedFile.add(f.getName()+ ex ); // update uploaded file list
				partsListXml.Clear();

				if (f.exists()) {
					if (!f.delete()) { // if not deleted
						mf.remainingFile.add(f);
					}
				}

			} else {

				
				// A whole-file PUT as in uploadFile, with ex appended to the name in the :/content
				// path.
				System.out.println("Path of file less than 10 mb : " + f.getPath());
				CkHttp http = new CkHttp();
				new CkBinData();

				CkHttpRequest req = new CkHttpRequest();
				req.put_HttpVerb("PUT");

				http.put_AuthToken(b.getoTokenDestination());
				System.out.println("Path for cloud : "+ path);
				CkJsonObject json1 = new CkJsonObject();
				json1.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "One Drive" + File.separator
						+ "UserIdFile" + File.separator + OneDriveCredentials.destinationName + ".json");

				String id = json1.stringOf("owner.user.id");

				if (mf.getSource().toString().equals("Google Drive")) {
					if (mf.treeSelectionEmpty) {
						req.put_Path("/v1.0/me/drive/root:/" + path + f.getName() + ex + ":/content");
					} else {
						req.put_Path("/v1.0/me/drive/root:/" + path + "/" + f.getName() + ex + ":/content");
					}
				} else {
					req.put_Path("/v1.0/me/drive/root:/" + path + "/" + f.getName() + ex + ":/content");
				}
				
				
				// The result of StreamBodyFromFile is only printed; the request is sent even when
				// it returns false.
				boolean stream = req.StreamBodyFromFile(f.getPath());
				if (stream) {
					System.out.println("====================================== data streamed =================================");
				} else {
					System.out.println("====================================== data did not stream =================================");
				}
				
				req.put_ContentType("application/octet-stream");
				CkHttpResponse resp = http.SynchronousRequest("graph.microsoft.com", 443, true, req);

				// On a transport failure the whole body is sent again once connectivity returns.
				// The warning is written only after a resend completes, so it records a failure
				// that has already been recovered.
				if (http.get_LastMethodSuccess() != true) {
					boolean hold = true;
					boolean checkConnection = CheckInternetConnection.check();
					System.out.println("Connection loop starting............");
					while (!checkConnection) {
						checkConnection = CheckInternetConnection.check();
					}
					System.out.println("Connection loop ended............");
					while (hold) {
						resp = http.SynchronousRequest("graph.microsoft.com", 443, true, req);
						if (http.get_LastMethodSuccess() != true) {
							hold = true;
						} else {
							hold = false;
						}
					}
					logger.warning("OneDrive Upload Line Number : "
							+ new Throwable().getStackTrace()[0].getLineNumber() + System.lineSeparator()
							+ http.lastErrorText());
					System.out.println(http.lastErrorText());
				}

				CkJsonObject json = new CkJsonObject();
				json.put_EmitCompact(false);
				json.Load(resp.bodyStr());

				// On 401 the token is refreshed and this method is called again with the same
				// arguments, so the retried name keeps ex; that call updates the row, the counter
				// and the staged file. Any other status except 200 marks the row Failed and keeps the
				// staged file.
				if (resp.get_StatusCode() != 201) {
					if (resp.get_StatusCode() == 401) {
						destination.refresh(mf, b);
						uploadFileGoogle(f, currentRow, pathOfFile, folderName, cloudSize, ex);
					}
					System.out.println(json.emit());
					System.out.println("Response status = " + resp.get_StatusCode());
					if (resp.get_StatusCode() != 200) {
						if (resp.get_StatusCode() != 401) {
							table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>", currentRow, 2);
						}
						return;
					}
				}

				System.out.println(json.emit());
				int row = table_3.getRowCount();
				
				// The same Cancelled rule applies: a 0-byte staged file with cloudSize above 0 is
				// marked Cancelled and is not counted.
				if (f.length() == 0 && cloudSize>0) {
					table_3.setValueAt("", currentRow, 3); 
					table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", currentRow, 2);
					
				} else {
					table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2);
					if (noOfFile<row1) {
						noOfFile++;
					}
					
				}
					

				
				textArea112.setText("Total Files : " + row1 + "   Uploaded files : " + noOfFile + "");

				// The suffixed name is recorded for Cancelled rows as well.
				uploadedFile.add(f.getName()+ ex); // add in the list

				if (f.exists()) {
					if (!f.delete()) { // if not deleted
						mf.remainingFile.add(f);
						
					}
				}


			}
			textArea.setText("Getting.... ");

		} catch (Exception e) {
			// Exceptions end the call with only a log entry. The row keeps whatever status was
			// last written, such as the Uploading... set at the start of the try block.
			logger.warning("OneDrive Upload Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
					+ System.lineSeparator() + e.getMessage());
		}
	}
}
