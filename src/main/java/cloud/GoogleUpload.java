/*
 * Uploads local files into Google Drive folders through the Chilkat HTTP, REST and XML classes,
 * and shows progress in Swing widgets owned by the main frame. The constructor starts folder setup
 * on a background thread and then shows a folder dialog. For each file a caller picks one of three
 * upload methods: a single multipart request, or resumable chunked sessions of 10 MiB or 256 KiB.
 * Every upload method first refreshes the token and then reads the access token from a per-user
 * JSON file in the system temp directory. The chunked paths keep the session URI in googleId.xml
 * and the finished chunk indices in google.xml, so an interrupted file can resume. After a
 * successful upload the file's table row and the counters are updated, and the local file is
 * deleted or else queued in the main frame's remainingFile list.
 */
package cloud;

import com.chilkatsoft.CkAuthGoogle;
import com.chilkatsoft.CkByteData;
import com.chilkatsoft.CkFileAccess;
import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkHttpRequest;
import com.chilkatsoft.CkHttpResponse;
import com.chilkatsoft.CkJsonArray;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkRest;
import com.chilkatsoft.CkStringBuilder;
import com.chilkatsoft.CkUrl;
import com.chilkatsoft.CkXml;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.Channel;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

public class GoogleUpload {
	/**
	 * Supplies the temp folder for the resume XML files, the details and downloaded lists, and the
	 * flags that callEndTaskComponant reads.
	 */
	private Bean b;
	private Thread th;
	private LinkedList<DownloadingFileDetails> details;
	private JLabel textArea;
	private JLabel lblNewLabel_2;
	MainFrame mf;
	private JTable table_3;
	private boolean stopUploading;
	private JButton btnNewButton_14;
	/**
	 * Only slot 0 is written; each upload method stores the current file's name there.
	 */
	private String[] ob = new String[4];
	int s = 0;
	private JButton btnNewButton_15;
	ArrayList<String> deletableFile = new ArrayList<String>();
	JTextArea textArea11;
	int uploadedNo = 0;
	CSVReport report;
	ArrayList<String> uploadedFile = new ArrayList<>();
	private ArrayList<String> downloadedFile;
	/**
	 * Count of uploaded files shown in textArea112; each success increments it, but never past the
	 * table's row count.
	 */
	int noOfFile = 0;
	JTextArea textArea112;
	JTextArea textArea2;
	/**
	 * Shows the chunk percentage during chunked uploads and is cleared once a file finishes.
	 */
	JLabel labelForStatus;
	Waiting waitPanel;
	String folderNameParent;
	String	destinationPathToShow;
	/**
	 * Folder dialog that is shown by the constructor and also handed to the background setup task.
	 */
	SettingFolder folderDetails;

	GoogleUpload(JFrame parent, String path, Bean bean, Thread thread, JLabel textLabel, JLabel newLabel, JTable table,
			boolean stopped, JButton newButton14, JButton newButton15, JTextArea reportArea, JLabel statusLabel,
			String parentFolderName, JTextArea detailArea, String destinationPath) {
		// The field keeps the caller's thread; the setup thread created below is a separate local
		// that shadows it.
		this.th = thread;
		this.folderNameParent=parentFolderName;
		this.labelForStatus = statusLabel;
		this.destinationPathToShow = destinationPath;
		this.b = bean;
		this.textArea112 = reportArea;
		this.textArea2 = detailArea;
		this.details = b.getDetails();
		this.textArea = textLabel;
		this.lblNewLabel_2 = newLabel;
		this.table_3 = table;
		this.stopUploading = stopped;
		this.btnNewButton_14 = newButton14;
		btnNewButton_15 = newButton15;
		mf = (MainFrame) parent;
		// Empty list handed to GoogleDriveSetUpDir; nothing else in this class reads it.
		ArrayList<GoogleIDs> ids = new ArrayList<>();
		System.out.println("path 1 value in google drive : " + path);

		downloadedFile = b.getDownloaded();

		textArea.setText("Uploading................");
		// The dialog is built before the setup thread starts because the thread receives it as an
		// argument.
		folderDetails = new SettingFolder(parent);
		// Sets up the destination folders in the background while the folder dialog is shown
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				GoogleDriveSetUpDir dir = new GoogleDriveSetUpDir(b, path, waitPanel, mf, folderNameParent, ids, folderDetails);
				dir.setdir();
			}
		});
		// The thread starts before the dialog becomes visible, so directory setup runs alongside
		// the dialog.
		th.start();
		folderDetails.setLocationRelativeTo(parent);
		folderDetails.setVisible(true);
		System.out.println("path========== " + path);
	}

	/**
	 * Uploads one file through a resumable session in 10485760-byte chunks to the parent folder id
	 * in path, and updates columns 2 (status) and 3 (size and progress) of row currentRow. On some
	 * failures it returns early and leaves the row showing Uploading.
	 */
	public void uploadFile(File f, String path, int currentRow) {
		GoogleDriveRefreshToken referesh = new GoogleDriveRefreshToken(mf);
		referesh.refresh();
		int rowCount = table_3.getRowCount();
		// rowCount is read once, so the total shown and the cap on noOfFile use the row count from
		// the start of this call.
		textArea112.setText("Total Files : " + rowCount + "   Uploaded files : " + noOfFile);
		table_3.getRowCount();
		table_3.setValueAt("<html><font color=\"blue\">Uploading...</html></font>", currentRow, 2);
		table_3.setValueAt(getSize(f.length()), currentRow, 3);
		System.out.println("====================Greater than 10 mb=======================");
		table_3.setValueAt(getSize(f.length()) + " (0/" + getSize(f.length()) + ")", currentRow, 3);
		ob[0] = f.getName();
		// Ceiling division follows: a 26214400-byte file gives 2 full fragments plus a remainder
		// of 5242880, so numFragments is 3. A zero-length file gives 0, and the chunk loop does
		// not run.
		long fragSize = (long) (10485760); // number of bytes in each fragment.
		long fileSize = f.length();
		long numFragments;
		if (fileSize % fragSize == 0) {
			numFragments = (int) (fileSize / fragSize);
		} else {
			numFragments = (int) (fileSize / fragSize) + 1;
		}
		long chunkSize;
		chunkSize = fragSize;
		String partsListFile = b.getTempPath() + File.separator + "googleId.xml";
		CkXml partsListXml;
		CkXml partsListXml1 = null;
		String partsListFile1 = b.getTempPath() + File.separator + "google.xml";
		File checkxml = new File(b.getTempPath() + File.separator + "google.xml");
		CkFileAccess ckFile = new CkFileAccess();
		CkHttp http = new CkHttp();
		CkJsonObject json0 = new CkJsonObject();
		// Token JSON written by the refresh step; its path is the system temp dir, then "Google
		// Drive", then the destination user id plus ".json".
		json0.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive" + File.separator
				+ GoogleDriveCredentials.getDestinationUserId() + ".json");

		String access_token = json0.stringOf("access_token");
		long sz = f.length() / 1024;
		String leng = String.valueOf(f.length());
		boolean success = true;
		int doneUpload = 0;
		long remaining = fileSize;
		String sessionUri;

		// The resume decision rests on google.xml existing in the temp folder and on the last
		// session in googleId.xml naming this file; otherwise both files are removed first. Both
		// names are fixed, so this state is shared by uploadFile, uploadFile3 and every file. One
		// unfinished chunked upload makes the next call for a file of that name resume it.
		if (checkxml.exists() && !f.getName().equals(savedSessionName(partsListFile))) {
			new File(partsListFile).delete();
			checkxml.delete();
		}
		if (!checkxml.exists()) {

			// A new session starts by POSTing the name and parent metadata. The X-Upload headers
			// declare the content type and full byte length before any bytes are sent.
			http.put_AuthToken(access_token);
			http.SetRequestHeader("X-Upload-Content-Type", "application/octet-stream");
			http.SetRequestHeader("X-Upload-Content-Length", leng);
			CkJsonObject json = new CkJsonObject();
			json.UpdateString("name", f.getName());
			CkJsonArray parents = json.AppendArray("parents");
			parents.AddStringAt(-1, path);
			CkHttpResponse resp = http
					.PostJson3("https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable",
							"application/json", json);
			// On a failed call this waits, polling without delay, until
			// CheckInternetConnection.check reports a link, then repeats the POST until Chilkat
			// reports success. There is no cap on attempts.
			if (http.get_LastMethodSuccess() != true) {
				boolean hold = true;
				boolean checkConnection = CheckInternetConnection.check();
				while (checkConnection == false) {
					checkConnection = CheckInternetConnection.check();
				} // Handles internet based exceptions
				while (hold == true) {
					resp = http.PostJson3("https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable",
							"application/json", json);
					if (http.get_LastMethodSuccess() != true) {
						hold = true;
					} else {
						hold = false;
					}
				}
			}
			int statusCode = resp.get_StatusCode();
			// Only a 200 reply is taken as a started session whose Location header holds the
			// session URI; anything else returns with the row still showing Uploading.
			if (statusCode != 200) {
				System.out.println(resp.bodyStr());
				System.out.println("response status = 1" + statusCode);
				return;
			}
			CkStringBuilder sbSessionUri = new CkStringBuilder();
			sbSessionUri.Append(resp.getHeaderField("Location"));
			sessionUri = sbSessionUri.getAsString();

			System.out.println("Session URI: " + sessionUri);

			partsListXml = new CkXml();
			if (ckFile.FileExists(partsListFile)) {
				partsListXml.LoadXmlFile(partsListFile);
			}
			// googleId.xml is loaded when present, and a new Part holding the session URI and file
			// name is appended. The resume branch reads the last Part's id.
			partsListXml.put_Tag("session id");
			CkXml xPart = partsListXml.NewChild("Part", "");
			xPart.NewChild2("id", sessionUri);
			xPart.NewChild2("Name", f.getName());
			success = partsListXml.SaveXml(partsListFile);
			if (!success) {
				System.out.println(partsListXml.lastErrorText());
				return;
			}

			ckFile.FileClose();
			// The loaded or empty google.xml document is where the loop below records each
			// finished chunk index.
			partsListXml1 = new CkXml();
			if (ckFile.FileExists(partsListFile1)) {
				partsListXml1.LoadXmlFile(partsListFile1);
			}

		}

		else {
			System.out.println("============= exit================");
			partsListXml = new CkXml();
			boolean st = partsListXml.LoadXmlFile(b.getTempPath() + File.separator + "googleId.xml");
			// Resume path: the session URI comes from the last Part, which matches the file name
			// checked above.
			sessionUri = partsListXml.GetChild(partsListXml.get_NumChildren() - 1).getChildContent("id");
			System.out.println(partsListXml.getChildContent("Part|id"));
			if (st != true) {
				System.out.println("XML issue === :");
			}
			System.out.println("true");
			partsListXml1 = new CkXml();
			partsListXml1.LoadXmlFile(b.getTempPath() + File.separator + "google.xml");
			// Only the number of children in google.xml is used. With 2 recorded chunks,
			// doneUpload is 2 and remaining drops from 26214400 to 26214400 - 2*10485760 =
			// 5242880.
			doneUpload = partsListXml1.get_NumChildren();
			System.out.println("remaining :" + remaining);
			remaining = remaining - fragSize * doneUpload;
			System.out.println("remaining :" + remaining);
		}

		// One request object serves every chunk: the verb, content type and session path are set
		// once, and only the chunk source and range headers change per iteration.
		CkHttpRequest req = new CkHttpRequest();
		req.put_ContentType("application/octet-stream");
		req.put_HttpVerb("PUT");
		CkUrl url1 = new CkUrl();
		url1.ParseUrl(sessionUri);
		req.put_Path(url1.pathWithQueryParams());
		req.put_ContentType("application/octet-stream");

		// Numnbers are strings because they may represent values
		// that exceed the size of a 32-bit integer.
		CkStringBuilder sbOffset = new CkStringBuilder();
		CkStringBuilder sbNumBytes = new CkStringBuilder();
		int i = 0;

		CkStringBuilder sbRange = new CkStringBuilder();

		// Streaming the whole file must succeed before chunking starts. On failure the method
		// returns and both XML files stay on disk.
		success = req.StreamBodyFromFile(f.getPath());
		if (success != true) {
			System.out.println(req.lastErrorText());
			return;
		}

		// A resumed upload restarts at the first chunk index not yet recorded.
		if (doneUpload != 0) {
			i = doneUpload;
		}
		for (; i < numFragments; i++) {
			System.out.println("Chunck no. :" + i);
			chunkSize = fragSize;
			int expectedStatusCode = 202;
			// Only a final partial chunk takes this branch. For the 3-fragment example the last
			// chunk is 5242880 bytes and expects 201, but when the file size is an exact multiple
			// of fragSize the last chunk stays full size and still expects 202.
			if (remaining < chunkSize) {
				chunkSize = remaining;
				expectedStatusCode = 201;
			}

			System.out.println("  this chunkSize = " + chunkSize);

			String chunkSizeString = String.valueOf(chunkSize);

			sbOffset.Clear();
			// i is int and fragSize is long, so i * fragSize is computed in long and offsets past
			// 2 GiB stay correct.
			sbOffset.Append(String.valueOf(i * fragSize));

			sbNumBytes.Clear();
			sbNumBytes.Append(String.valueOf(chunkSize));

			// sbOffset is a string representation of the starting byte
			// offset. sbNumBytes is the total number of bytes to be sent
			// in this request. It is less than or equal to the total
			// file size.
			req.StreamChunkFromFile(f.toString(), sbOffset.getAsString(), sbNumBytes.getAsString());

			// For chunk 2 of the 26214400-byte example this template becomes "bytes
			// 20971520-26214399/26214400".
			sbRange.SetString("bytes start-end/fileSize");

			int numReplaced;

			// Replace start with the starting byte offset.
			numReplaced = sbRange.Replace("start", String.valueOf(i * fragSize));

			// Replace end with the ending byte offset.
			numReplaced = sbRange.Replace("end", String.valueOf(i * fragSize + chunkSize - 1));

			// Replace fileSize with the total file size
			numReplaced = sbRange.Replace("fileSize", String.valueOf(fileSize));

			req.AddHeader("Content-Range", sbRange.getAsString());
			req.AddHeader("Content-Length", chunkSizeString);

			System.out.println("  this content-range: " + sbRange.getAsString());

			// Host, port and TLS come from the parsed session URI, so each chunk goes to the
			// session endpoint that Google returned.
			CkHttpResponse resp1 = http.SynchronousRequest(url1.host(), url1.get_Port(), url1.get_Ssl(), req);
			if (http.get_LastMethodSuccess() != true) {
				boolean hold = true;
				boolean checkConnection = CheckInternetConnection.check();
				System.out.println("Connection loop starting............");
				while (checkConnection == false) {
					checkConnection = CheckInternetConnection.check();
				} // Handles internet based exceptions
				System.out.println("Connection loop ended............");
				while (hold == true) {
					resp1 = http.SynchronousRequest(url1.host(), url1.get_Port(), url1.get_Ssl(), req);
					if (http.get_LastMethodSuccess() != true) {
						hold = true;
					} else {
						hold = false;
					}
				}
				System.out.println(http.lastErrorText());
			}
			CkJsonObject json = new CkJsonObject();
			json.Load(resp1.bodyStr());
			System.out.println(resp1.bodyStr());

			// On an unexpected status the same chunk is sent once more. A 200 on that second try
			// ends the loop early; any other result goes on as if the chunk had succeeded.
			if (resp1.get_StatusCode() != expectedStatusCode) {
				System.out.println(json.emit());
				System.out.println("Response status = " + resp1.get_StatusCode());
				resp1 = http.SynchronousRequest(url1.host(), url1.get_Port(), url1.get_Ssl(), req);
				if (http.get_LastMethodSuccess() != true) {
					boolean hold = true;
					boolean checkConnection = CheckInternetConnection.check();
					System.out.println("Connection loop starting............");
					while (checkConnection == false) {
						checkConnection = CheckInternetConnection.check();
					} // Handles internet based exceptions
					System.out.println("Connection loop ended............");
					while (hold == true) {
						resp1 = http.SynchronousRequest(url1.host(), url1.get_Port(), url1.get_Ssl(), req);
						if (http.get_LastMethodSuccess() != true) {
							hold = true;
						} else {
							hold = false;
						}
					}
					System.out.println(http.lastErrorText());
				}
				System.out.println("Response status = " + resp1.get_StatusCode());
				System.out.println(resp1.bodyStr());

				if (resp1.get_StatusCode() == 200) {
					break;
				}
			}
			System.out.println(json.emit());
			System.out.println("---- Chunk " + i + " uploaded ----");

			// Uses i before the increment, so the label shows the share done before this chunk:
			// with 3 chunks it shows 0, 33 and 66, and it is then cleared after the loop.
			int percentage = (int) (i * 100 / numFragments);
			textArea.setText("Uploading " + f.getName());
			labelForStatus.setText(String.valueOf(percentage) + " %");
			// Saving after every chunk makes google.xml's child count equal to the number of
			// chunks sent, which is what a later resume reads.
			partsListXml1.NewChildInt2("Parts", i);
			boolean success1 = partsListXml1.SaveXml(partsListFile1);
			if (success1 != true) {
				System.out.println("Xml error 3am");
				System.out.println(partsListXml1.lastErrorText());
				System.out.println("Xml error 3am");
				return;
			}
			// The size column shows bytes sent so far: after chunk 0 of the example, updateSize is
			// 10485760 and shows "10.00 MB".
			remaining -= chunkSize;
			long updateSize = fileSize;
			updateSize -= remaining;
			table_3.setValueAt(getSize(f.length()) + " (" + getSize(updateSize) + "/" + getSize(f.length()) + ")",
					currentRow, 3);
		}
		// Removing both tracking files ends the session record, so the next file with this name
		// starts a new session instead of resuming.
		File deleteFile = new File(partsListFile);
		deleteFile.delete();
		File deleteFile1 = new File(partsListFile1);
		deleteFile1.delete();
		table_3.setValueAt(getSize(f.length()), currentRow, 3);
		table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2);
		labelForStatus.setText("");
		textArea.setText("Getting...");
		// The cap keeps the count from going above the total shown when the same rows are uploaded
		// again.
		if (noOfFile < rowCount)
			noOfFile++;
		textArea112.setText("Total Files : " + rowCount + "   Uploaded files : " + noOfFile);
		if (f.exists()) {
			// If the local copy cannot be deleted, the connections are closed, the request object
			// is released, and the file is added to the main frame's remainingFile list.
			if (!f.delete()) {
				http.CloseAllConnections();
				req.delete();
				mf.remainingFile.add(f);
			}

		}
		textArea.setText("Getting.... ");
	}

	/**
	 * Uploads a whole file in one multipart POST with JSON metadata in part 1 and the raw bytes in
	 * part 2. The entire file is read into memory first, so memory use grows with file size.
	 * cloudSize only matters when the local file is empty.
	 */
	public void uploadFile2(File f, String path, int currentRow, long cloudSize) {
		GoogleDriveRefreshToken referesh = new GoogleDriveRefreshToken(mf);
		referesh.refresh();
		int rowCount = table_3.getRowCount();
		textArea112.setText("Total Files : " + rowCount + "   Uploaded files : " + noOfFile);
		table_3.getRowCount();
		textArea.setText("Uploading " +  f.getName());
		table_3.setValueAt("<html><font color=\"blue\">Uploading...</html></font>", currentRow, 2);
		table_3.setValueAt(getSize(f.length()), currentRow, 3);
		System.out.println("====================Less than 10 mb=======================");
		boolean success = true;
		ob[0] = f.getName();
		CkJsonObject json0 = new CkJsonObject();
		json0.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive" + File.separator
				+ GoogleDriveCredentials.getDestinationUserId() + ".json");
		CkAuthGoogle gAuth = new CkAuthGoogle();
		gAuth.put_AccessToken(json0.stringOf("access_token"));

		CkRest rest = new CkRest();

		// Connect using TLS.
		boolean bAutoReconnect = true;
		// The connection is opened with auto-reconnect enabled, and the Google auth object
		// supplies the bearer token for the request.
		success = rest.Connect("www.googleapis.com", 443, true, bAutoReconnect);
		rest.SetAuthGoogle(gAuth);

		// The top-level multipart/related type applies to the whole body. Each PartSelector call
		// then routes the following header and body calls to that part.
		rest.AddHeader("Content-Type", "multipart/related");

		// For the first part, provide the JSON metadata describing the
		// file to be created.
		rest.put_PartSelector("1");
		rest.AddHeader("Content-Type", "application/json; charset=UTF-8");
		CkJsonObject json = new CkJsonObject();
		json.AppendString("name", f.getName());
		json.AppendString("description", "files");
		json.AppendString("mimeType", "application/octet-stream");
		CkJsonArray parents = json.AppendArray("parents");
		parents.AddStringAt(-1, path);
		rest.SetMultipartBodyString(json.emit());
		// End of 1st part.

		// The 2nd part is the file content to be placed into a new file on
		// GoogleDrive.
		rest.put_PartSelector("2");
		rest.AddHeader("Content-Type", "application/octet-stream");
		// Read the specified file into memory and add it to the request..
		CkFileAccess fac = new CkFileAccess();
		CkByteData bytes = new CkByteData();
		success = fac.ReadEntireFile(f.getPath(), bytes);
		if (!success) {
			System.out.println(fac.lastErrorText());
			return;
		}

		rest.SetMultipartBodyBinary(bytes);

		// Note: The "uploadType=multipart" query parameter is required!
		String jsonResponse = rest.fullRequestMultipart("POST", "/upload/drive/v3/files?uploadType=multipart");
		// Same wait-then-retry pattern as the chunked path: it polls for connectivity and resends
		// the whole multipart request until Chilkat reports success.
		if (rest.get_LastMethodSuccess() != true) {
			boolean hold = true;
			boolean checkConnection = CheckInternetConnection.check();
			System.out.println("Connection loop starting............");
			while (checkConnection == false) {
				checkConnection = CheckInternetConnection.check();
			} // Handles internet based exceptions
			System.out.println("Connection loop ended............");
			while (hold == true) {
				jsonResponse = rest.fullRequestMultipart("POST", "/upload/drive/v3/files?uploadType=multipart");
				if (rest.get_LastMethodSuccess() != true) {
					hold = true;
				} else {
					hold = false;
				}
			}
			System.out.println(rest.lastErrorText());
		}
		// Any status other than 200 returns without counting the file. Only a reason containing
		// storageQuotaExceeded changes the row, marking it Cancelled with Not Enough Space.
		if (rest.get_ResponseStatusCode() != 200) {
			System.out.println("response status code = " + rest.get_ResponseStatusCode());
			System.out.println("response status text = " + rest.responseStatusText());
			System.out.println("response header: " + rest.responseHeader());
			System.out.println("response JSON: " + jsonResponse);
			json.Load(jsonResponse);
			if(json.stringOf("error.errors[i].reason")!= null)
			{
				String message = json.stringOf("error.errors[i].reason");
				if(message.contains("storageQuotaExceeded"))
				{
					table_3.setValueAt("<html><font color=\"red\">Cancelled</html></font>", currentRow, 2);
					table_3.setValueAt("<html><font color=\"red\">Not Enough Space</html></font>", currentRow, 3);
				}
			}
			return;
		}

		json.Load(jsonResponse);
		json.put_EmitCompact(false);
		System.out.println(json.emit());

		System.out.println("fileId: " + json.stringOf("id"));

		// For an empty local file, a positive cloudSize marks the row Cancelled with a blank size
		// and no count, even though the empty upload was already sent. A cloudSize of zero or less
		// counts it as uploaded.
		if (f.length() == 0) {
			if (cloudSize > 0) {
				table_3.setValueAt("", currentRow, 3);
				table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", currentRow, 2);
			} else {
				table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2);
				textArea.setText("Getting....");
				if (noOfFile < rowCount)
					noOfFile++;
			}
		} else {
			table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2);
			textArea.setText("Getting....");
			if (noOfFile < rowCount)
				noOfFile++;
		}
		textArea112.setText("Total Files : " + rowCount + "   Uploaded files : " + noOfFile);
		// As in the chunked path, a file that cannot be deleted is queued in remainingFile, but
		// here the connection is not closed first.
		if (f.exists()) {
			if (!f.delete()) {
				mf.remainingFile.add(f);
			}
		}

	}

	/**
	 * Same resumable flow as uploadFile, but with 262144-byte fragments and a readability check
	 * before the session is created. It shares googleId.xml and google.xml with uploadFile, so
	 * resume state is not kept apart by chunk size.
	 */
	public void uploadFile3(File f, String path, int currentRow) {
		GoogleDriveRefreshToken referesh = new GoogleDriveRefreshToken(mf);
		referesh.refresh();
		int rowCount = table_3.getRowCount();
		table_3.setValueAt("<html><font color=\"blue\">Uploading...</html></font>", currentRow, 2);
		table_3.setValueAt(getSize(f.length()), currentRow, 3);
		table_3.getRowCount();
		System.out.println("====================Greater than 10 mb=======================");
		table_3.setValueAt(getSize(f.length()) + " (0/" + getSize(f.length()) + ")", currentRow, 3);
		ob[0] = f.getName();
		// A 600000-byte file gives 2 full fragments plus a remainder of 75712, so numFragments is
		// 3 and the last range is "bytes 524288-599999/600000".
		long fragSize = (long) (262144); // number of bytes in each fragment.
		CkFileAccess fac = new CkFileAccess();
		long fileSize = f.length();
		// The file is opened and closed only to prove it is readable; failure returns after the
		// row has already been set to Uploading.
		boolean successC = fac.OpenForRead(f.toString());
		if (successC != true) {
			System.out.println(fac.lastErrorText());
			return;
		}
		fac.FileClose();
		long numFragments;
		if (fileSize % fragSize == 0) {
			numFragments = (int) (fileSize / fragSize);

		} else {
			numFragments = (int) (fileSize / fragSize) + 1;
		}
		System.out.println("fileSize = " + fileSize);
		System.out.println("numFragments = " + numFragments);
		long chunkSize;
		chunkSize = fragSize;
		String partsListFile = b.getTempPath() + File.separator + "googleId.xml";
		CkXml partsListXml;
		CkXml partsListXml1 = null;
		String partsListFile1 = b.getTempPath() + File.separator + "google.xml";
		File checkxml = new File(b.getTempPath() + File.separator + "google.xml");
		CkFileAccess ckFile = new CkFileAccess();
		CkHttp http = new CkHttp();
		CkJsonObject json0 = new CkJsonObject();
		json0.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive" + File.separator
				+ GoogleDriveCredentials.getDestinationUserId() + ".json");
		String access_token = json0.stringOf("access_token");
		System.out.println("upload started");
		long sz = f.length() / 1024;
		String leng = String.valueOf(f.length());
		boolean success = true;

		int doneUpload = 0;
		long remaining = fileSize;
		String sessionUri;

		// Stale state from another file name is removed before the existence check below decides
		// between a new session and a resume.
		if (checkxml.exists() && !f.getName().equals(savedSessionName(partsListFile))) {
			new File(partsListFile).delete();
			checkxml.delete();
		}
		if (!checkxml.exists()) {

			http.put_AuthToken(access_token);
			http.SetRequestHeader("X-Upload-Content-Type", "application/octet-stream");
			http.SetRequestHeader("X-Upload-Content-Length", leng);
			CkJsonObject json = new CkJsonObject();

			json.UpdateString("name", f.getName());
			CkJsonArray parents = json.AppendArray("parents");
			parents.AddStringAt(-1, path);
			CkHttpResponse resp = http
					.PostJson3("https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable",
							"application/json", json);

			// Unbounded retry: it waits for CheckInternetConnection to report a link and then
			// repeats the session POST until Chilkat reports success.
			if (http.get_LastMethodSuccess() != true) {
				boolean hold = true;
				boolean checkConnection = CheckInternetConnection.check();
				System.out.println("Connection loop starting............");
				while (checkConnection == false) {
					checkConnection = CheckInternetConnection.check();
				} // Handles internet based exceptions
				System.out.println("Connection loop ended............");
				while (hold == true) {
					resp = http.PostJson3("https://www.googleapis.com/upload/drive/v3/files?uploadType=resumable",
							"application/json", json);
					if (http.get_LastMethodSuccess() != true) {
						hold = true;
					} else {
						hold = false;
					}
				}
				System.out.println(http.lastErrorText());
			}
			int statusCode = resp.get_StatusCode();
			if (statusCode != 200) {
				System.out.println(resp.bodyStr());
				System.out.println("response status = 1" + statusCode);
				return;
			}
			// Save the session URI contained in the header field named
			// "Location".
			CkStringBuilder sbSessionUri = new CkStringBuilder();
			sbSessionUri.Append(resp.getHeaderField("Location"));
			sessionUri = sbSessionUri.getAsString();

			System.out.println("Session URI: " + sessionUri);

			partsListXml = new CkXml();
			if (ckFile.FileExists(partsListFile)) {
				partsListXml.LoadXmlFile(partsListFile);
			}
			partsListXml.put_Tag("session id");
			// Add the Part
			CkXml xPart = partsListXml.NewChild("Part", "");
			xPart.NewChild2("id", sessionUri);
			xPart.NewChild2("Name", f.getName());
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
		}
		else
		{
			System.out.println("============= exit================");
			partsListXml = new CkXml();
			boolean st = partsListXml.LoadXmlFile(b.getTempPath()+File.separator+"googleId.xml");
			// The resume URI is the last Part's id. A missing or unreadable googleId.xml is only
			// logged, and then the upload continues.
			sessionUri = partsListXml.GetChild(partsListXml.get_NumChildren() - 1).getChildContent("id");
			System.out.println(partsListXml.getChildContent("Part|id"));
			if (st != true) {
				System.out.println("XML issue === :");
			}
			System.out.println("true");
			partsListXml1 = new CkXml();
			 partsListXml1.LoadXmlFile(b.getTempPath()+File.separator+"google.xml");
			doneUpload = partsListXml1.get_NumChildren();
			System.out.println("remaining :"+remaining);
			// With 256 KiB fragments, 2 recorded chunks leave 600000 - 524288 = 75712 bytes for
			// the example file.
			remaining = remaining - fragSize*doneUpload;
			System.out.println("remaining :"+remaining);

		}

		// We'll progressively upload the fragments.
		CkHttpRequest req = new CkHttpRequest();
		req.put_ContentType("application/octet-stream");
		req.put_HttpVerb("PUT");
		CkUrl url1 = new CkUrl();
		url1.ParseUrl(sessionUri);
		req.put_Path(url1.pathWithQueryParams());
		req.put_ContentType("application/octet-stream");

		// Numnbers are strings because they may represent values
		// that exceed the size of a 32-bit integer.
		CkStringBuilder sbOffset = new CkStringBuilder();
		CkStringBuilder sbNumBytes = new CkStringBuilder();
		int i = 0;

		CkStringBuilder sbRange = new CkStringBuilder();

		success = req.StreamBodyFromFile(f.getPath());
		if (success != true) {
			System.out.println(req.lastErrorText());
			return;
		}

		if (doneUpload != 0)
			i = doneUpload;

		for (; i < numFragments; i++) {
			System.out.println("Chunck no. :" + i);
			chunkSize = fragSize;
			int expectedStatusCode = 202;
			// The rule for the final chunk matches uploadFile: only a short remainder switches the
			// expected status to 201.
			if (remaining < chunkSize) {
				chunkSize = remaining;
				expectedStatusCode = 201;
			}

			System.out.println("  this chunkSize = " + chunkSize);

			String chunkSizeString = String.valueOf(chunkSize);

			sbOffset.Clear();
			sbOffset.Append(String.valueOf(i * fragSize));

			sbNumBytes.Clear();
			sbNumBytes.Append(String.valueOf(chunkSize));

			// sbOffset is a string representation of the starting byte
			// offset. sbNumBytes is the total number of bytes to be sent
			// in this request. It is less than or equal to the total
			// file size.
			req.StreamChunkFromFile(f.toString(), sbOffset.getAsString(), sbNumBytes.getAsString());

			sbRange.SetString("bytes start-end/fileSize");

			int numReplaced;

			// Replace start with the starting byte offset.
			numReplaced = sbRange.Replace("start", String.valueOf(i * fragSize));

			// Replace end with the ending byte offset.
			numReplaced = sbRange.Replace("end", String.valueOf(i * fragSize + chunkSize - 1));

			// Replace fileSize with the total file size
			numReplaced = sbRange.Replace("fileSize", String.valueOf(fileSize));

			req.AddHeader("Content-Range", sbRange.getAsString());
			req.AddHeader("Content-Length", chunkSizeString);

			System.out.println("  this content-range: " + sbRange.getAsString());

			CkHttpResponse resp1 = http.SynchronousRequest(url1.host(), url1.get_Port(), url1.get_Ssl(), req);
			if (http.get_LastMethodSuccess() != true) {
				boolean hold = true;
				boolean checkConnection = CheckInternetConnection.check();
				System.out.println("Connection loop starting............");
				while (checkConnection == false) {
					checkConnection = CheckInternetConnection.check();
				} // Handles internet based exceptions
				System.out.println("Connection loop ended............");
				while (hold == true) {
					resp1 = http.SynchronousRequest(url1.host(), url1.get_Port(), url1.get_Ssl(), req);
					if (http.get_LastMethodSuccess() != true) {
						hold = true;
					} else {
						hold = false;
					}
				}
				System.out.println(http.lastErrorText());
			}
			CkJsonObject json = new CkJsonObject();
			json.Load(resp1.bodyStr());
			System.out.println(resp1.bodyStr());

			// One extra send of the same chunk on an unexpected status; a 200 ends the loop, and
			// any other status is recorded as done.
			if (resp1.get_StatusCode() != expectedStatusCode) {
				System.out.println(json.emit());
				System.out.println("Response status = " + resp1.get_StatusCode());
				resp1 = http.SynchronousRequest(url1.host(), url1.get_Port(), url1.get_Ssl(), req);
				if (http.get_LastMethodSuccess() != true) {
					boolean hold = true;
					boolean checkConnection = CheckInternetConnection.check();
					System.out.println("Connection loop starting............");
					while (checkConnection == false) {
						checkConnection = CheckInternetConnection.check();
					} // Handles internet based exceptions
					System.out.println("Connection loop ended............");
					while (hold == true) {
						resp1 = http.SynchronousRequest(url1.host(), url1.get_Port(), url1.get_Ssl(), req);
						if (http.get_LastMethodSuccess() != true) {
							hold = true;
						} else {
							hold = false;
						}
					}
					System.out.println(http.lastErrorText());
				}
				System.out.println("Response status = " + resp1.get_StatusCode());
				System.out.println(resp1.bodyStr());

				if (resp1.get_StatusCode() == 200)
					break;
			}
			System.out.println(json.emit());
			System.out.println("---- Chunk " + i + " uploaded ----");

			int percentage = (int) (i * 100 / numFragments);
			textArea.setText("Uploading " +  f.getName());
			labelForStatus.setText(String.valueOf(percentage) + " %");
			// Each chunk index is appended and saved right away so the count survives an
			// interruption.
			partsListXml1.NewChildInt2("Parts", i);
			boolean success1 = partsListXml1.SaveXml(partsListFile1);
			if (success1 != true) {
				System.out.println("Xml error 3am");
				System.out.println(partsListXml1.lastErrorText());
				System.out.println("Xml error 3am");
				return;
			}
			remaining -= chunkSize;
			long updateSize = fileSize;
			updateSize -= remaining;
			table_3.setValueAt(getSize(f.length()) + " (" + getSize(updateSize) + "/" + getSize(f.length()) + ")",
					currentRow, 3);
		}
		// Clearing both tracking files here lets the next upload start a new session.
		File deleteFile = new File(partsListFile);
		deleteFile.delete();
		File deleteFile1 = new File(partsListFile1);
		deleteFile1.delete();
		table_3.setValueAt(getSize(f.length()), currentRow, 3);
		table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2);
		labelForStatus.setText("");
		if (noOfFile < rowCount)
			noOfFile++;
		textArea112.setText("Total Files : " + rowCount + "   Uploaded files : " + noOfFile);
			textArea.setText("Getting...");
		if (f.exists()) {
			if (!f.delete()) {
				mf.remainingFile.add(f);
			}
		}

	}

	/**
	 * Returns the Name of the last Part in the given session file, or null if the file fails to
	 * load or has no children. Because the caller compares the file name with equals, a null
	 * result always leads to the tracking files being deleted.
	 */
	private String savedSessionName(String partsListFile) {
		CkXml xml = new CkXml();
		if (!xml.LoadXmlFile(partsListFile) || xml.get_NumChildren() == 0)
			return null;
		return xml.GetChild(xml.get_NumChildren() - 1).getChildContent("Name");
	}

	/**
	 * Reports true when the file can be opened in read-write mode and false when that open throws.
	 * The finally block closes the channel if one was obtained.
	 */
	private boolean isFileClosed(File file) {
		RandomAccessFile stream = null;
		Channel channel = null;
		try {
			stream = new RandomAccessFile(file, "rw");
			channel = stream.getChannel();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (channel != null)
				try {
					channel.close();
				} catch (IOException e) {
				}

		}
	}

	/**
	 * sz / 1024f is float division, so kilobytes keep their fraction. 1536
	 * bytes gives "1.50 KB", while 1572864 bytes gives 1536 KB and "1.50 MB". Below 1024 bytes the
	 * raw count is shown, as in "512 bytes".
	 */
	public String getSize(long sz) {
		System.out.println("here for size : " + sz);
		float size_kb, size_mb, size_gb;
		size_kb = (sz / 1024f); // kb
		size_mb = size_kb / 1024; // mb
		size_gb = size_mb / 1024; // gb
		String convertSizeFormat;
		// Checks from the largest unit down, so 1073741824 bytes gives size_gb of 1 and prints
		// "1.00 GB" rather than "1024.00 MB".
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

	/**
	 * Runs at the end of a migration. It sets the report-time flag, hides the progress labels and
	 * disables button 15. A message appears only when the main frame's migrationStopped flag is
	 * false.
	 */
	public void callEndTaskComponant() {
		b.setDownloadReportTime(true);
		mf.lblNewLabel_14.setVisible(false);
		btnNewButton_15.setEnabled(false);
		lblNewLabel_2.setVisible(false);
		if (mf.migrationStopped == false) {
			// An interrupt flag on the bean selects the stopped message; otherwise the completed
			// message is shown and DeleteDirectory is constructed with the bean. Both dialogs use
			// the ERROR_MESSAGE type with the information icon.
			if (b.isInterruptUpload()) {

				JOptionPane.showMessageDialog(null, "Migration stopped.", "Acme Microsoft OneDrive Migration Tool",
						JOptionPane.ERROR_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));
			} else {
				JOptionPane.showMessageDialog(null, "Migration completed.", "Acme Microsoft OneDrive Migration Tool",
						JOptionPane.ERROR_MESSAGE,
						new ImageIcon(MainFrame.class.getResource("/information.png")));
				new DeleteDirectory(b);
			}
		}
	}

}
