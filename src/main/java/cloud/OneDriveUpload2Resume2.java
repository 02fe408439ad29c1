/*
 * Uploads files to a OneDrive folder through Microsoft Graph on a worker thread and marks each
 * finished file in a Swing table. upload stores the Bean, the destination path joiner and the UI
 * controls, then starts the thread. run turns the joiner into the destination folder path and logs
 * the queued detail count. It then restores the buttons and shows a completion dialog on the event
 * thread, and hands the Bean to DeleteDirectory. uploadFile sends a file of at most 250 MiB in one
 * PUT; a larger file goes through a resumable upload session whose URL and finished chunks are
 * kept in two XML files in the Bean's temp directory, so a later call resumes after the last
 * recorded chunk. uploadFile builds its target from path, which is only assigned once run has
 * started.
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.Channel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.StringJoiner;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class OneDriveUpload2Resume2  extends Thread {
	private Bean b;
	private StringJoiner pathj;
	MainFrame mf;
	private Thread th;
	private LinkedList<DownloadingFileDetails> details;
	private JTextArea textArea;
	private JLabel lblNewLabel_2;
	private JTable table_3;
	private boolean stopUploading;
	/**
	 * Row buffer for the result table: index 0 is a row number as text, 1 the file name and 2 the
	 * status. uploadFile first puts the file name in index 0 and overwrites it only when it
	 * appends a row.
	 */
	private Object ob[] = new Object[3];
	private ArrayList<String> files;
	private JButton btnNewButton_14;
	private JButton btnNewButton_15;
	ArrayList<String> deletableFile = new ArrayList<String>();
	ArrayList<String> uploadedFile = new ArrayList<String>();
	/**
	 * Destination folder under the drive root, taken from pathj when run starts; it stays null
	 * until then.
	 */
	private String path;
    CSVReport report;
	


	/**
	 * Must be called once per instance, because start() throws IllegalThreadStateException on a
	 * thread that was already started. The frame must be a MainFrame, or the cast throws
	 * ClassCastException.
	 */
	public void upload(JFrame mainframe,StringJoiner pathj, Bean b, Thread th, JTextArea textArea, JLabel lblNewLabel_2,
			JTable table_3, boolean stopUploading, ArrayList<String> files, JButton btnNewButton_14,
			JButton btnNewButton_15) {
		this.th = th;
		this.b = b;
		this.pathj = pathj;
		this.details = b.getDetails();
		this.textArea = textArea;
		this.lblNewLabel_2 = lblNewLabel_2;
		this.btnNewButton_14 = btnNewButton_14;
		this.btnNewButton_15 = btnNewButton_15;
		this.table_3 = table_3;
		this.mf = (MainFrame) mainframe;
		this.stopUploading = stopUploading;
		this.files = files;
		textArea.setText("\nUploading................");
		start();
		System.out.println("path========== " + path);
	}

	@Override
	public void run() {
		System.out.println("Start===");
		         // Read on the worker thread, so the folder path reflects the joiner's contents at
		         // the moment the thread starts.
		         path = pathj.toString();
		start1();
		// The dialog and button changes run later on the event dispatch thread; DeleteDirectory
		// below is created on the worker thread without waiting for them.
		SwingUtilities.invokeLater(() -> {
		textArea.setText("All data uploaded.");
		JOptionPane.showMessageDialog(null, "The process has been successfully completed", "Contoso Cloud Drive Migrator",
				JOptionPane.ERROR_MESSAGE,
				new ImageIcon(MainFrame.class.getResource("/48x48.png")));
		lblNewLabel_2.setVisible(false);
		btnNewButton_14.setEnabled(true);
		btnNewButton_15.setEnabled(false);
		});
		
		new DeleteDirectory(b);
	}

	/**
	 * Only logs the size of the Bean's detail list; it uploads nothing itself.
	 */
	public void start1() {
		int size = details.size();
		System.out.println("size :" + size);

		System.out.println("Start===2");
		System.out.println(details.size());

	}

	/**
	 * Uploads one file into path and records the outcome in table_3. Any HTTP, status or XML
	 * failure is logged and the method returns without marking the row.
	 */
	void uploadFile(File f) 
	{
		String sts = f.getName() + "\nUploading............";
		textArea.setText(sts);
		ob[0] = f.getName();
		File fl;
		System.out.println("start===============3" + f.length());
		// The cutoff is 262,144,000 bytes; a file of exactly that size still takes the
		// single-request branch below.
		if (f.length() > (long) 250 * 1024 * 1024)
		{
			System.out.println("Greater than 200mb");
			// 320 KiB, that is 327,680 bytes, per chunk.
			int fragSize = 320 * 1024;
			CkHttp http = new CkHttp();
			boolean success;
			// The "Id.xml" file keeps the upload session, the ".xml" file records the uploaded chunks,
			// so an interrupted upload can be resumed.
			File checkxml= new File(b.getTempPath() + File.separator + f.getName()+".xml");
			String partsListFile = b.getTempPath() + File.separator + f.getName()+"Id.xml";
			String partsListFile1 = b.getTempPath() + File.separator + f.getName()+".xml";
			CkXml partsListXml;
			CkXml partsListXml1;
			int doneUpload = 0;
			String uploadUrlId = null;
			String urlHost = null;
			int numFragments;
			CkFileAccess ckFile = new CkFileAccess();
			CkFileAccess fac = new CkFileAccess();
			long fileSize = f.length();
			// Ceiling division: a 262,144,001-byte file gives 800 full chunks of 327,680 bytes
			// plus one chunk of 1 byte, so 801 fragments.
			if(fileSize%fragSize == 0) {
				numFragments = (int) (fileSize/fragSize);
			}else {
				numFragments = (int) (fileSize/fragSize) +1 ;
			}
			System.out.println("no of blocks..... : "+fac.GetNumBlocks(fragSize));
			fac.FileClose();
		// The chunk log decides the path: without it a new session is created, and with it the
		// saved session URL and chunk count are reused.
		if(!checkxml.exists()) {
			System.out.println("=============not exit================");
				
				
			http.put_AuthToken(b.getoTokenDestination());
			// Fills the {$item_path} placeholder in the URL below with the target path under the
			// drive root.
			http.SetUrlVar("item_path", "/"+path+"/"+f.getName());
			System.out.println(path);
			
			
			CkHttpResponse resp;
			String url = "https://graph.microsoft.com/v1.0/me/drive/root:/{$item_path}:/createUploadSession";
			resp = http.PostJson2(url, "application/json", "{}");

			if (http.get_LastMethodSuccess() == false) {
				System.out.println(http.lastErrorText());
				return;
			}
			CkJsonObject jsonSession = new CkJsonObject();
			jsonSession.put_EmitCompact(false);
			jsonSession.Load(resp.bodyStr());

			// createUploadSession answers 200 with the uploadUrl in the body; any other status
			// ends this file's upload.
			if (resp.get_StatusCode() != 200) {
				System.out.println(jsonSession.emit());
				System.out.println("Response status = " + resp.get_StatusCode());
				return;
			}

			// Opened only to confirm the file can be read, then closed at once; the chunks are
			// streamed later by the request itself.
			success = fac.OpenForRead(f.getPath());

			if (success != true) {
				System.out.println(fac.lastErrorText());
				return;
			}
			fac.FileClose();

			System.out.println("fileSize = " + fileSize);
			System.out.println("numFragments = " + numFragments);

			// Split the upload url returned by "createUploadSession" into its parts
			// for the subsequent chunk uploads.
			CkUrl uploadUrl = new CkUrl();
			uploadUrl.ParseUrl(jsonSession.stringOf("uploadUrl"));
			
			System.out.println("id :" + jsonSession.stringOf("uploadUrl"));

			// Get the URL path + query params.
			uploadUrlId = uploadUrl.pathWithQueryParams();

			// The host part of the URL.
			urlHost = uploadUrl.host();

				partsListXml = new CkXml();
				
				// A previous Id.xml is loaded and cleared, so the saved file ends up holding only
				// the new session.
				if (ckFile.FileExists(partsListFile)) {
					partsListXml.LoadXmlFile(partsListFile);
					partsListXml.Clear();
				}

				partsListXml.put_Tag("session id");

				// The resume branch reads these back with the paths Part|id and Part|Host, so the
				// tag names must stay in step with it.
				CkXml xPart = partsListXml.NewChild("Part", "");
				xPart.NewChild2("id", uploadUrlId);
				xPart.NewChild2("Host", urlHost);


				System.out.println("id xml: " + uploadUrlId);

				success = partsListXml.SaveXml(partsListFile);
				if (!success) {
					System.out.println(partsListXml.lastErrorText());
					return;
				}
				ckFile.FileClose();
				
 
			  // Starts the chunk log empty; one Parts child is appended for each chunk the server
			  // has accepted.
			  partsListXml1 = new CkXml();

			if (ckFile.FileExists(partsListFile1)) {
				partsListXml1.LoadXmlFile(partsListFile1);
			}
			
		}
		else {
			System.out.println("============= exit================");
			partsListXml = new CkXml();
			 boolean st = partsListXml.LoadXmlFile(b.getTempPath() + File.separator + f.getName()+"Id.xml");
		     uploadUrlId = partsListXml.getChildContent("Part|id");
		     urlHost = partsListXml.getChildContent("Part|Host");
			System.out.println(partsListXml.getChildContent("Part|id"));
			if (!st) {
				System.out.println("XML issue === :");
			}
			System.out.println("true");
			partsListXml1 = new CkXml();
			partsListXml1.LoadXmlFile(b.getTempPath() + File.separator + f.getName()+".xml");

			// Each Parts child is one finished chunk, so the child count is also the index of the
			// next chunk to send.
			doneUpload = partsListXml1.get_NumChildren();
			System.out.println("no of frags from xml file : " + doneUpload);
		}

			CkJsonObject json = new CkJsonObject();
			json.put_EmitCompact(false);

			CkHttpRequest req = new CkHttpRequest();
			req.put_HttpVerb("PUT");
			// Every chunk is PUT to the session URL's path and query; the host is supplied
			// separately to SynchronousRequest.
			req.put_Path(uploadUrlId);
			req.put_ContentType("application/octet-stream");

			CkStringBuilder sbOffset = new CkStringBuilder();
			CkStringBuilder sbNumBytes = new CkStringBuilder();
			CkStringBuilder sbRange = new CkStringBuilder();

			// The session URL carries its own authorization, so no bearer token is sent with the
			// chunk requests.
			http.put_AuthToken("");
			int i, doneUp;
			long bytesRemaining;
			int expectedStatusCode;
			bytesRemaining = fileSize;
			// Skip the chunks that were already uploaded.
			if(doneUpload != 0) {
				 doneUp=doneUpload;
				// With 801 fragments and 3 recorded, bytesRemaining drops by 983,040 bytes to
				// 261,160,961 and sending resumes at chunk 3, offset 983,040.
				for(int in=0;in < doneUp;in++) {
					
					bytesRemaining -= fragSize; 
					
				}
				i=doneUpload;
				
			}else {
			i = 0;
			}

			
			while(i < numFragments){
				int chunkSize;
				chunkSize = fragSize;
				// Graph answers 202 while more bytes are expected and 201 when the final
				// chunk completes the file.
				expectedStatusCode = 202;

				// The last chunk is the one with no more than fragSize bytes left; for a file that
				// is an exact multiple of fragSize it is still a full-size chunk and still expects
				// 201.
				if (bytesRemaining <= chunkSize) {
					chunkSize = (int) bytesRemaining;
					expectedStatusCode = 201;
				}

				System.out.println("  this chunkSize = " + chunkSize);

				sbOffset.Clear();
				// Offsets are computed in long, because from chunk index 6,554 on the product with
				// 327,680 exceeds the int range.
				sbOffset.Append(Long.toString((long) i * fragSize));

				sbNumBytes.Clear();
				sbNumBytes.AppendInt(chunkSize);

				// Add the request body data.
				req.StreamChunkFromFile(f.getPath(), sbOffset.getAsString(), sbNumBytes.getAsString());

				// The request must have the additional Content-Range header.
				sbRange.SetString("bytes start-end/fileSize");
				// For a full-size chunk 2 the header reads bytes 655360-983039/262144001; the end
				// offset is inclusive, hence the minus one.
				int numReplaced = sbRange.Replace("start", Long.toString((long) i * fragSize));
				numReplaced = sbRange.Replace("end", Long.toString(((long) i * fragSize) + chunkSize - 1));
				numReplaced = sbRange.Replace("fileSize", Long.toString(fileSize));

				req.AddHeader("Content-Range", sbRange.getAsString());
				System.out.println("  this content-range: " + sbRange.getAsString());

				// Send the chunk synchronously.
				CkHttpResponse resp = http.SynchronousRequest(urlHost, 443, true, req);
				if (http.get_LastMethodSuccess() == false) {
					System.out.println(http.lastErrorText());
					return;
				}

				json.Load(resp.bodyStr());

				if (resp.get_StatusCode() != expectedStatusCode) {
					System.out.println(json.emit());
					System.out.println("Response status = " + resp.get_StatusCode());
					return;
				}

				System.out.println(json.emit());
				System.out.println("---- Chunk " + i + " uploaded ----");
				
				bytesRemaining -= chunkSize;// We've uploaded this many bytes
				// Recorded and saved after every accepted chunk, so an interruption loses at most
				// the chunk in flight, and the next call restarts from the saved count.
				partsListXml1.NewChildInt2("Parts", i);
				
				boolean success1 = partsListXml1.SaveXml(partsListFile1);
				if (!success1) {
					System.out.println("Xml error 3am");
					System.out.println(partsListXml1.lastErrorText());
					System.out.println("Xml error 3am");
					return;
				}
				i++; // Continue with the next chunk..
				System.out.println("Xml error 3am");
			}

			
				// Marks the file's row in column 2. A row matches when its column-1 text equals
				// the file name. If no row matches, a new row is appended. With an
				// empty table the loop body never runs, so no row is added.
				int row = table_3.getRowCount();


			for (int p = 0; p < row; p++) {
				
				Object st = table_3.getValueAt(p, 1);
				

				if (st.toString().equals(f.getName()))
				{
					table_3.setValueAt("Uploaded", p, 2);
					
					break;
				}

				if (p == row - 1) {
					DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
					// With two existing rows this writes "2" into the first column, which is the
					// index the appended row gets.
					ob[0] = Integer.toString(row);
					ob[1] = f.getName();
					ob[2] = "Uploaded";

					mode.addRow(ob);

				}
			}
			
			System.out.println("data uploaded.");
			// Clears only the in-memory copy; Id.xml and the chunk log stay on disk.
			partsListXml.Clear();
			// The result is only logged; it does not change what follows.
			if (isFileClosed(f)){
			    System.out.println( "closed==========================");
			}
			else
			{
				System.out.println( "not close======================");
			}
				if (f.exists()) {
					
					// Collects paths of uploaded files that still exist; the list lives as long as
					// this instance, across calls.
					deletableFile.add(f.getPath());
					System.out.println("================================Exist=======================");
				} else {
					System.out.println("===================================not exist===========================");
				}
				
				for(int j=0; j<deletableFile.size();j++)
				{
					fl = new File(deletableFile.get(j));
					fl.exists();
				}

		} 
		else {
			System.out.println("Path of file less than 10 mb : " + f.getPath());
			
			CkHttp http = new CkHttp();
			CkBinData binData = new CkBinData();
			CkHttpResponse resp;
			CkHttpRequest req = new CkHttpRequest();
			req.put_HttpVerb("PUT");

			
			http.put_AuthToken(b.getoTokenDestination());


			// Builds /v1.0/me/drive/root:/folder/name:/content with each segment percent-encoded;
			// a folder named My Docs becomes My%20Docs.
			req.put_Path("/v1.0/me/drive/root:/" + encodePath(path + "/" + f.getName()) + ":/content");
			req.StreamBodyFromFile(f.getPath());
			req.put_ContentType("application/octet-stream");

			resp = http.SynchronousRequest("graph.microsoft.com", 443, true, req);
			if (http.get_LastMethodSuccess() == false) {
				System.out.println(http.lastErrorText());
				return;
			}

			CkJsonObject json = new CkJsonObject();
			json.put_EmitCompact(false);
			json.Load(resp.bodyStr());

			// A status other than 200 or 201 is logged and ends the upload of this file; the row
			// is not marked Uploaded.
			if (resp.get_StatusCode() != 201 && resp.get_StatusCode() != 200) {
				System.out.println(json.emit());
				System.out.println("Response status = " + resp.get_StatusCode());
				return;
			} 

			System.out.println(json.emit());

			// Same row matching as in the chunked branch: with rows named a and b and a file c, p
			// reaches 1, which equals row - 1, and the row "2", "c", "Uploaded" is appended.
			int row = table_3.getRowCount();

			for (int p = 0; p < row; p++) {
				
				Object st = table_3.getValueAt(p, 1);
				

				if (st.toString().equals(f.getName()))
				{
					table_3.setValueAt("Uploaded", p, 2);
					
					break;
				}

				if (p == row - 1) {
					DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
					ob[0] = Integer.toString(row);
					ob[1] = f.getName();
					ob[2] = "Uploaded";

					mode.addRow(ob);

				}
			}

			System.out.println("-- Success --");
			if (f.exists()) {
				deletableFile.add(f.getPath());
				System.out.println("================================Exist=======================");
			}
			
			for(int j=0; j<deletableFile.size();j++)
			{
				fl = new File(deletableFile.get(j));
				fl.exists();
			}
		}
	}

	/**
	 * URLEncoder encodes spaces as +, so + is turned into %20 afterwards, while a literal + was
	 * already encoded as %2B and is left alone. The -1 limit keeps empty segments, so "/a b"
	 * becomes "/a%20b" with its leading slash intact.
	 */
	private static String encodePath(String p) {
		StringJoiner sj = new StringJoiner("/");
		for (String seg : p.split("/", -1)) {
			try {
				sj.add(URLEncoder.encode(seg, "UTF-8").replace("+", "%20"));
			} catch (UnsupportedEncodingException e) {
				sj.add(seg);
			}
		}
		return sj.toString();
	}

	/**
	 * Reports whether the file can be opened for read and write. Any failure, such as a missing or
	 * locked file, yields false, and an opened channel is closed again at once.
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
	                channel.close();
	            } catch (IOException ex) {
	            }
	        }
	    }   
	    return closed;
	}

}
