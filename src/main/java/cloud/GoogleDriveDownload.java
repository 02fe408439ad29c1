/*
 * Runs on its own thread to copy the Google Drive items chosen in a tree into a local temp folder.
 * download must be called first to hand over the selected nodes, the shared Bean, the result list,
 * the logger and the Swing table. run then walks the nodes: for a folder it lists the children
 * through the Drive v2 API and recurses through downloadChild, and it sends plain files to
 * downloadFile. downloadFile streams the content from the v3 media endpoint into the Bean's temp
 * path, moves it into a Downloaded subfolder, appends a DownloadingFileDetails entry and raises
 * the Bean's count, or marks the file Failed in the table. The CkRest held in rest is shared
 * between run and downloadChild, so run must set it before downloadChild uses it.
 */
package cloud;

import com.chilkatsoft.CkAuthGoogle;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkRest;
import com.chilkatsoft.CkStream;
import com.chilkatsoft.CkStringBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class GoogleDriveDownload extends Thread {
	private Bean bean;
	private CkRest rest;
	private String id;
	/**
	 * Owner window; its nameForGoogleDrive field picks the token file under the temp directory's
	 * Google Drive folder.
	 */
	MainFrame mf;

	private JTable table;
	/**
	 * Scratch row reused for each Failed row added to the table; only indexes 0 to 2 are ever
	 * assigned, so the fourth column stays null.
	 */
	private String[] rowValues = new String[4];
	/**
	 * Result list owned by the caller; downloadFile appends one entry for each file that was not
	 * reported as failed.
	 */
	private LinkedList<DownloadingFileDetails> details;
	ArrayList<String> allIds = new ArrayList<>();
	CustomTreeNode allNode;
	ArrayList<CustomTreeNode> nodeDetails = new ArrayList<CustomTreeNode>();
	ArrayList<String> downloadedFile = new ArrayList<>();
	/**
	 * Set to 1 once run passes any file to downloadFile, and not reset afterwards.
	 */
	int anyDownloaded = 0;
	/**
	 * Running total of recorded downloads for this thread instance, copied into the Bean after
	 * each one.
	 */
	int setCount = 0;
	Logger logger;

	/**
	 * Stores the inputs that run reads, so call it before start(); run uses these fields without
	 * null checks. parent must be a MainFrame, otherwise the cast throws ClassCastException.
	 */
	public void download(JFrame parent, JTable newTable, ArrayList<CustomTreeNode> newNodeDetails, Bean newBean,
			LinkedList<DownloadingFileDetails> newDetails, Logger newLogger, JTable otherTable) {
		details = newDetails;
		bean = newBean;
		nodeDetails = newNodeDetails;
		mf = (MainFrame) parent;
		table = newTable;
		logger = newLogger;
	}

	@Override
	public void run() {

		// k can also advance inside the loop below, so one outer pass may use up several nodes.
		for (int k = 0; k < nodeDetails.size(); k++) {
			System.out.println("Google drive doenload size : " + nodeDetails.size());

			CustomTreeNode ctNode = nodeDetails.get(k);
			// Skips nodes that lack a mime type or a Drive id and stops at the last node; for
			// example, with nodes [bad, bad, good] and k=0, k ends at 2 and the good node is used.
			while ((ctNode.mimetype == null || ctNode.filepath == null) && k < nodeDetails.size() - 1) {
				k++;
				ctNode = nodeDetails.get(k);

			}
			// Reached when the scan hit the last node and that node was still incomplete.
			if (ctNode.mimetype == null || ctNode.filepath == null) {
				continue;
			}
			// filepath holds the Drive file id here; it goes into the API path, and through
			// File.getName it becomes the name stored in the Bean.
			id = ctNode.filepath;

			File f = new File(ctNode.filepath);

			bean.setFileName(f.getName());
			// Nodes whose mime type contains "folder" and none of the document markers have their
			// children listed; other nodes fall to the else-if branch.
			if (!ctNode.mimetype.contains(".spreadsheet") && !ctNode.mimetype.contains(".document")
					&& !ctNode.mimetype.contains(".presentation") && ctNode.mimetype.contains("folder")) {

				System.out.println("Normal file download ......" + id);
				System.out.println("Enter 2=========================");
				System.out.println("here.......................");

				CkJsonObject tokenJson = new CkJsonObject();
				// The token file is JSON at <tmpdir>/Google Drive/<nameForGoogleDrive>.json, and
				// its access_token field is sent as the Google credential.
				tokenJson.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive"
						+ File.separator + mf.nameForGoogleDrive + ".json");
				tokenJson.stringOf("access_token");

				CkAuthGoogle gAuth = new CkAuthGoogle();

				gAuth = new CkAuthGoogle();
				gAuth.put_AccessToken(tokenJson.stringOf("access_token"));

				rest = new CkRest();

				boolean success = true;

				boolean bAutoReconnect = true;
				success = rest.Connect("www.googleapis.com", 443, true, bAutoReconnect);

				rest.SetAuthGoogle(gAuth);

				String jsonResponse = rest.fullRequestNoBody("GET", "/drive/v2/files/" + id + "/children");

				// Failures below are only logged; processing continues with whatever body came
				// back, and the parsed item count decides whether anything else happens.
				boolean bContinueLoop = rest.get_LastMethodSuccess() && rest.get_ResponseStatusCode() == 200;
				if (rest.get_LastMethodSuccess() != true) {
					System.out.println(rest.lastErrorText());
					logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
							+ ". GET request failed in Google Drive Download for children of " + ctNode.name
							+ rest.lastErrorText() + System.lineSeparator());

				}
				if (rest.get_ResponseStatusCode() != 200) {
					logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
							+ ". response status code = " + rest.get_ResponseStatusCode()
							+ " for children fetch request of " + ctNode.name + System.lineSeparator());
					System.out.println("response status code = " + rest.get_ResponseStatusCode());
					System.out.println("response status text = " + rest.responseStatusText());
					System.out.println("response header: " + rest.responseHeader());
					System.out.println("response JSON: " + jsonResponse);
				}

				int pageNumber = 1;

				CkJsonObject json = new CkJsonObject();
				System.out.println(bContinueLoop);
				json.Load(jsonResponse);
				System.out.println("okkkk");
				System.out.println("here look " + json.emit());

				// count_i is zero or less when the response has no items array, and then the loop
				// is skipped.
				int count_i = json.SizeOfArray("items");
				System.out.println("No of items.............. !" + count_i);
				if (count_i > 0) {

					String childLink = null;
					for (int i = 0; i < count_i; i++) {
						System.out.println("Enter 3=========================");
						// "i" in the paths below refers to the index set with put_I
						json.put_I(i);
						json.stringOf("items[i].kind");

						id = json.stringOf("items[i].id");

						json.stringOf("items[i].selfLink");
						childLink = json.stringOf("items[i].childLink");

						System.out.println("Link " + childLink);

						System.out.println(json.stringOf("items.childLink"));

						String last;
						// Keeps everything after the first "files/"; for example, a childLink
						// ending in "files/abc" yields "abc".
						last = childLink.substring(childLink.indexOf("files/") + 6, childLink.length());

						System.out.println("finished " + last);

						// Opens a fresh connection for each child; the last one stays in rest, and
						// downloadChild sends its requests on that connection.
						rest = new CkRest();

						success = true;

						bAutoReconnect = true;
						success = rest.Connect("www.googleapis.com", 443, true, bAutoReconnect);

						rest.SetAuthGoogle(gAuth);
						jsonResponse = rest.fullRequestNoBody("GET", "/drive/v2/files/" + last);

						bContinueLoop = rest.get_LastMethodSuccess() && rest.get_ResponseStatusCode() == 200;
						System.out.println(bContinueLoop);
						if (rest.get_LastMethodSuccess() != true) {
							logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
									+ ". GET request failed in Google Drive Download for downloading files."
									+ rest.lastErrorText() + System.lineSeparator());
							System.out.println(rest.lastErrorText());

						}
						if (rest.get_ResponseStatusCode() != 200) {
							logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
									+ ". response status code = " + rest.get_ResponseStatusCode()
									+ " for children fetch request." + System.lineSeparator());
							System.out.println("response status code = " + rest.get_ResponseStatusCode());
							System.out.println("response status text = " + rest.responseStatusText());
							System.out.println("response header: " + rest.responseHeader());
							System.out.println("response JSON: " + jsonResponse);
						}

						CkJsonObject childJson = new CkJsonObject();
						childJson.Load(jsonResponse);

						System.out.println("name " + childJson.stringOf("title"));

						String fileName = childJson.stringOf("title");
						String fileId = childJson.stringOf("id");
						String mimeType = childJson.stringOf("mimeType");
						System.out.println("type================ : " + mimeType);

						// Subfolders recurse through downloadChild. Items whose mime type contains
						// .document, .spreadsheet or .presentation are skipped, and every other
						// item is downloaded.
						if (mimeType.contains("folder")) {
							System.out.println("It is folder.");
							downloadChild(fileId);
						} else if (!mimeType.contains(".document") && !mimeType.contains(".spreadsheet")
								&& !mimeType.contains(".presentation")) {

							System.out.println("download file=========");
							downloadFile(fileId, fileName);
							anyDownloaded = 1;
							bean.setFirstDownload(true);

						}
					}

				}
			} else if (!ctNode.mimetype.contains(".document") && !ctNode.mimetype.contains(".spreadsheet")
					&& !ctNode.mimetype.contains(".presentation")) {
				// A non-folder node without a document-type mime type is downloaded directly under
				// its node name.
				System.out.println("download file=========");
				downloadFile(ctNode.filepath, ctNode.name);
				anyDownloaded = 1;
				bean.setFirstDownload(true);
			}

		}
		// Signals completion to the Bean once every node has been processed, whether or not any
		// download succeeded.
		bean.setStatus(true);

	}

	/**
	 * Lists the children of folder id and downloads them, recursing into subfolders. It relies on
	 * rest already being connected and authorised by run. Unlike run, it passes every non-folder
	 * child to downloadFile without the document-type check, and it overwrites the id field as it
	 * goes.
	 */
	public void downloadChild(String id) {

		String jsonResponse = rest.fullRequestNoBody("GET", "/drive/v2/files/" + id + "/children");

		boolean bContinueLoop = rest.get_LastMethodSuccess() && rest.get_ResponseStatusCode() == 200;
		if (rest.get_LastMethodSuccess() != true) {
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
					+ ". GET request failed in Google Drive Download for downloading files." + rest.lastErrorText()
					+ System.lineSeparator());
			System.out.println(rest.lastErrorText());

		}
		if (rest.get_ResponseStatusCode() != 200) {
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
					+ ". response status code = " + rest.get_ResponseStatusCode() + " for children fetch request."
					+ System.lineSeparator());
			System.out.println("response status code = " + rest.get_ResponseStatusCode());
			System.out.println("response status text = " + rest.responseStatusText());
			System.out.println("response header: " + rest.responseHeader());
			System.out.println("response JSON: " + jsonResponse);
		}

		int pageNumber = 1;

		CkJsonObject json = new CkJsonObject();
		System.out.println(bContinueLoop);
		json.Load(jsonResponse);
		System.out.println("here look " + json.emit());

		int count_i = json.SizeOfArray("items");
		System.out.println("no of chil :" + count_i);
		if (count_i > 0) {

			String childLink = null;
			for (int i = 0; i < count_i;) {
				System.out.println("Enter 4=========================");

				// "i" in the paths below refers to the index set with put_I
				json.put_I(i);
				json.stringOf("items[i].kind");

				id = json.stringOf("items[i].id");

				json.stringOf("items[i].selfLink");
				childLink = json.stringOf("items[i].childLink");

				System.out.println("Link " + childLink);

				// i is advanced here rather than in the for header; the rest of the body still
				// uses the index set by put_I above.
				i++;

				System.out.println(json.stringOf("items.childLink"));

				String last = childLink.substring(childLink.indexOf("files/") + 6, childLink.length());

				System.out.println("finished " + last);

				// Fetches the child's metadata on the same shared rest connection that was used to
				// list the children.
				jsonResponse = rest.fullRequestNoBody("GET", "/drive/v2/files/" + last);
				bContinueLoop = rest.get_LastMethodSuccess() && rest.get_ResponseStatusCode() == 200;
				System.out.println(bContinueLoop);
				if (rest.get_LastMethodSuccess() != true) {
					logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
							+ ". GET request failed in Google Drive Download for downloading files."
							+ rest.lastErrorText() + System.lineSeparator());
					System.out.println(rest.lastErrorText());

				}
				if (rest.get_ResponseStatusCode() != 200) {
					logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
							+ ". response status code = " + rest.get_ResponseStatusCode()
							+ " for children fetch request." + System.lineSeparator());
					System.out.println("response status code = " + rest.get_ResponseStatusCode());
					System.out.println("response status text = " + rest.responseStatusText());
					System.out.println("response header: " + rest.responseHeader());
					System.out.println("response JSON: " + jsonResponse);
				}

				CkJsonObject childJson = new CkJsonObject();
				childJson.Load(jsonResponse);

				System.out.println("here look " + childJson.emit());

				System.out.println("name " + childJson.stringOf("title"));

				String fileName = childJson.stringOf("title");
				String fileId = childJson.stringOf("id");
				String mimeType = childJson.stringOf("mimeType");

				// Recursion depth follows folder nesting, and every level reuses the one rest
				// connection.
				if (mimeType.contains("folder")) {
					System.out.println("It is folder.");
					downloadChild(fileId);
				} else {
					downloadFile(fileId, fileName);
				}
			}

		}
	}

	/**
	 * Downloads one Drive file by id into the Bean's temp path, then moves it into the Downloaded
	 * subfolder and records it. A file already present in the temp path is not fetched again, but
	 * it is still moved and recorded.
	 */
	public void downloadFile(String id, String name) {

		// Keeps only the last path component, so "a/b.txt" becomes "b.txt"; a null name becomes
		// the string "null".
		name = new File(String.valueOf(name)).getName();
		// Empty, "." or ".." would resolve to the temp folder itself or its parent, so those names
		// are dropped without recording anything.
		if (name.isEmpty() || name.equals(".") || name.equals("..")) {
			return;
		}
		File f = new File(bean.getTempPath() + File.separator + name);
		boolean failed = false;

		if (!f.exists()) {

			CkRest fileRest = new CkRest();
			CkJsonObject tokenJson = new CkJsonObject();
			tokenJson.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive" + File.separator
					+ mf.nameForGoogleDrive + ".json");
			tokenJson.stringOf("access_token");

			CkAuthGoogle gAuth = new CkAuthGoogle();
			gAuth.put_AccessToken(tokenJson.stringOf("access_token"));

			boolean success = true;
			boolean bAutoReconnect = true;
			success = fileRest.Connect("www.googleapis.com", 443, true, bAutoReconnect);
			fileRest.SetAuthGoogle(gAuth);

			CkStringBuilder sbPath = new CkStringBuilder();
			sbPath.Append("/drive/v3/files/");
			sbPath.Append(id);

			// alt=media asks the v3 endpoint for the file content instead of its metadata.
			fileRest.AddQueryParam("alt", "media");
			CkStream fileStream = new CkStream();

			fileStream.put_SinkFile(bean.getTempPath() + File.separator + name);
			// Only a 200 response body is streamed into the sink file; other statuses are handled
			// below.
			fileRest.SetResponseBodyStream(200, true, fileStream);

			boolean done = true;
			fileRest.fullRequestNoBody("GET", sbPath.getAsString());
			if (fileRest.get_LastMethodSuccess() != true) {
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
						+ ". GET request failed in Google Drive Download for downloading files. File Name : " + name
						+ fileRest.lastErrorText() + System.lineSeparator());
				failed = true;
				// Table changes run on the Swing event thread. The row whose column 1 equals the
				// file name gets Failed in column 2; if no row matches, a row numbered row count +
				// 1 is appended, so 3 rows gives row "4".
				SwingUtilities.invokeLater(() -> {
				int row = table.getRowCount();
				for (int rowIndex = 0; rowIndex < row; rowIndex++) {
					System.out.println("Checking intable for : " + f.getName());
					Object st = table.getValueAt(rowIndex, 1);
					if (st.toString().equals(f.getName())) {
						table.setValueAt("<html><font color=\"Red\">Failed</html></font>", rowIndex, 2);
						break;
					} else if (rowIndex == row - 1) {
						DefaultTableModel mode = (DefaultTableModel) table.getModel();
						rowValues[0] = Integer.toString(row + 1);
						rowValues[1] = f.getName();
						rowValues[2] = "<html><font color=\"Red\">Failed</html></font>";

						mode.addRow(rowValues);
						break;
					}
				}
				// The loop does nothing for an empty table, so the first Failed row is added here
				// with number 1.
				if (row == 0) {
					DefaultTableModel mode = (DefaultTableModel) table.getModel();
					rowValues[0] = "1";
					rowValues[1] = f.getName();
					rowValues[2] = "<html><font color=\"Red\">Failed</html></font>";
					mode.addRow(rowValues);
				}
				});
				logger.warning(fileRest.lastErrorText() + System.lineSeparator());

				System.out.println(fileRest.lastErrorText());
			}
			// A failed request and a non-200 status can both fire, which queues two table updates
			// for the same file.
			if (fileRest.get_ResponseStatusCode() != 200) {
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
						+ ". response status code = " + fileRest.get_ResponseStatusCode()
						+ " download Failed. File Name : " + name + System.lineSeparator());
				failed = true;
				SwingUtilities.invokeLater(() -> {
				int row = table.getRowCount();
				for (int rowIndex = 0; rowIndex < row; rowIndex++) {
					System.out.println("Checking intable for : " + f.getName());
					Object st = table.getValueAt(rowIndex, 1);
					if (st.toString().equals(f.getName())) {
						table.setValueAt("<html><font color=\"Red\">Failed</html></font>", rowIndex, 2);
						break;
					} else if (rowIndex == row - 1) {
						DefaultTableModel mode = (DefaultTableModel) table.getModel();
						rowValues[0] = Integer.toString(row + 1);
						rowValues[1] = f.getName();
						rowValues[2] = "<html><font color=\"Red\">Failed</html></font>";

						mode.addRow(rowValues);
						break;
					}
				}
				if (row == 0) {
					DefaultTableModel mode = (DefaultTableModel) table.getModel();
					rowValues[0] = "1";
					rowValues[1] = f.getName();
					rowValues[2] = "<html><font color=\"Red\">Failed</html></font>";
					mode.addRow(rowValues);
				}
				});
				logger.warning(fileRest.get_ResponseStatusCode() + System.lineSeparator());
				System.out.println("response status code = " + fileRest.get_ResponseStatusCode());
				System.out.println("response status text = " + fileRest.responseStatusText());
				System.out.println("response header: " + fileRest.responseHeader());
			}
		}

		// A failed file is neither moved nor counted.
		if (failed) {
			return;
		}

		try {

			File fCheck = new File(bean.getTempPath() + File.separator + name);
			if (fCheck.exists()) {
				// Files.move without options throws when the target already exists; that
				// IOException is only printed, and the file stays in the temp path.
				Path temp = Files.move(Paths.get(bean.getTempPath() + File.separator + name),
						Paths.get(bean.getTempPath() + File.separator + "Downloaded" + File.separator + name));
				if (temp != null) {
					System.out.println("File renamed and moved successfully");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		DownloadingFileDetails detail = new DownloadingFileDetails();
		// f still exists if the move did not happen, so the recorded path points at wherever the
		// file actually is.
		detail.setPath(f.exists() ? f.getPath() : bean.getTempPath() + File.separator + "Downloaded" + File.separator + name);
		detail.setName(name);
		details.add(detail);
		System.out.println("File downloaded.");
		// The count belongs to this thread instance and is pushed to the Bean after each recorded
		// file.
		setCount++;
		bean.setCount(setCount);

	}
}
