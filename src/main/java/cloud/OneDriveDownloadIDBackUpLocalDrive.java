/*
 * Downloads the non-folder nodes of a OneDrive tree on a worker thread into matching subfolders of
 * the Bean's temp folder. It updates a progress table and labels as it goes. download(JFrame, ...)
 * must run before start(): it stores the frame, table, label, uploader and nodes and sets the
 * Bean's migration status to true. run() makes a first pass that setCheck(true) can stop, then a
 * second pass over the nodes queued in downloadAgain. After both passes it calls the uploader's
 * end task and clears the migration status. Each file gets a fresh source token and a duplicate
 * check against the table. It waits for the connection after a failed request and retries once.
 */
package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;

public class OneDriveDownloadIDBackUpLocalDrive extends Thread{
	private String currentPath;
	private Bean b;
	private LinkedList<DownloadingFileDetails> details;
	private String ob[]=new String[4];
	MainFrame mf;
	ArrayList<CustomTreeNode> nodeDetails;
	JTable table_3;
	Logger logger;
	String token,id;
	String ownerUserIdSource;
	/**
	 * Stop flag set through setCheck(true). run() reads it before each node of the first pass
	 * only.
	 */
	boolean check=false;
	String localSublocalPath;
	OneDriveUpload2Resume upload;
	/**
	 * Nodes whose download failed; run() tries each of them once more after the first pass.
	 */
	ArrayList<CustomTreeNode> downloadAgain = new ArrayList<CustomTreeNode>();
	JLabel label;
	
	/**
	 * Must be called before start(). The mainframe argument must be a MainFrame or the cast throws
	 * ClassCastException. The migration status set here stays true until run() ends.
	 */
	public void download(JFrame mainframe,JTable table,ArrayList<String> path,Bean b,ArrayList<CustomTreeNode> nodeDetails,Logger log, String token, String id,OneDriveUpload2Resume upload,JLabel label)
	{
		mf = (MainFrame)mainframe;
		this.label= label;
		this.id = id;
		this.upload = upload;
		this.nodeDetails = nodeDetails;
		this.token = token;
		logger = log;
		this.b = b;
		System.out.println("Start=============");
		b.setDetails(this.details);
		this.table_3 = table;
		b.setMigrationStatus(true);
	}
	@Override
	public void run()
	{
		System.out.println("one drive download started.");
		localSublocalPath = b.getTempPath();
		String name = null;
		System.out.println("id of user : "+id);
		if(this.check && "tester".equals(name)){
		}
		System.out.println("size for download in dowmload id : "+nodeDetails.size());
		for(int i=0;i<nodeDetails.size();i++)
		{
			// An exception for one node is logged and the loop moves on, so one bad node does not
			// end the pass.
			try{
		
				if(this.check)
					break;
				
				CustomTreeNode node = nodeDetails.get(i);
				// Nodes with a null type are skipped along with folders.
				if(node.type != null && !node.type.contains("folder"))
					download(nodeDetails.get(i));
			System.out.println("herreee=============== : "+node);
			}catch(Exception ex){
				logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+ex.getMessage()+System.lineSeparator()+" Exception");
			}
		}
		b.setStatus(true);
		
		// The second pass runs even after setCheck(true). The size is read once before the loop,
		// so nodes queued during this pass are not tried again.
		if(downloadAgain.size() > 0){
			int againSize = downloadAgain.size();
			for(int i=0;i<againSize;i++)
			{
			
				CustomTreeNode node = downloadAgain.get(i);
				if(node.type != null && !node.type.contains("folder"))
					download(downloadAgain.get(i));
				
			}
		}
		// Runs after both passes, whatever their outcome; only then is the migration status
		// cleared.
		upload.callEndTaskComponant();
		b.setMigrationStatus(false);
	}
	
	
	public void download(CustomTreeNode item)
	{
		// The source token is refreshed before each file, and again after any failed request
		// below.
		OneDriveRefereshTokenSource sourceReferesh = new OneDriveRefereshTokenSource();
		sourceReferesh.refresh(mf,b);
		
		CustomTreeNode node = item;
		int row = table_3.getRowCount();
		
		boolean bool = false;
		boolean tokennull = false;
		boolean status = true;
		
		int currentRow = -1;
		// Finds this file's row by a substring match of column 1 against the name, so "a.txt" also
		// matches a row for "ba.txt". A matching row still Waiting... or Reading... is marked
		// Reading and kept as currentRow. Any other match counts as a duplicate: unless duplicates
		// are allowed, the last table row is marked Cancelled and the download is skipped.
		for(int i=0;i<row;i++){
			Object s = table_3.getValueAt(i, 1);
			if(s.toString().contains(node.name))
			{
				Object st = table_3.getValueAt(i, 2);
				if(st.toString().contains("Waiting...") || st.toString().contains("Reading..."))
				{	
					table_3.setValueAt("<html><b>Reading...</html>", i, 2);
					currentRow = i;
					bool = true;
					break;
				}
				else{
					if(mf.allowDuplicateFiles){
						tokennull =false;
					}
					else{
						int ind = table_3.getRowCount()-1;
						table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", ind, 2);
						table_3.setValueAt("<html><font color=\"Red\">Duplicate File</html></font>", ind, 3);
						tokennull = true;
					}
				}
				
			}
			
		
			
			if(bool)
				break;
			
		}
		mf.txtrUpload.setText("Reading File "+node.name);
		label.setText("Reading File "+node.name);
		
		
		if(!tokennull){
		
			CkHttp http = new CkHttp();
			CkJsonObject json = new CkJsonObject();
			System.out.println("one drive download : " + token);
			String userId = MainFrame.sourceAccountName;
			
			json.LoadFile(OneDriveCredentials.getSourceTokenPath());
			http.put_AuthToken(json.stringOf("access_token"));
			
			System.out.println("One drive download path : "+node);
			File f = new File(localSublocalPath+File.separator+node.name);
			String localPath = localSublocalPath+File.separator+node.name;
			
			// Root files go straight under the temp folder; other files keep their folder. For
			// example, pathOfFile "Docs/Sub" and name "a.txt" give temp/Docs/Sub/a.txt. The check
			// below rejects a pathOfFile or name that climbs out of temp.
			if(node.pathOfFile.equals("rootFile")){
				localPath = b.getTempPath()+File.separator+node.name;
			}
			else{
				localPath = b.getTempPath()+File.separator+node.pathOfFile+File.separator+node.name;
			}
			
			if(!isInsideFolder(b.getTempPath(), localPath)){
				logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". Invalid file path in One Drive Download"+" for downloading file "+node+"."+System.lineSeparator());
				b.setFirstDownload(true);
				return;
			}
			
			// This local variable hides the check field, so setting it here does not stop run()'s
			// loop.
			boolean check=true;
			
					boolean success2 = http.Download("https://graph.microsoft.com/v1.0/users/"+OneDriveCredentials.getSourceUserId()+"/drive/items/"+node.filepath+"/content",localPath);
					
				if (http.get_LastMethodSuccess() == false)
				{
					boolean checkConnection = CheckInternetConnection.check();
					System.out.println("Connection loop starting............");
					// Wait until the internet connection is back.
					while(!checkConnection){
						checkConnection = CheckInternetConnection.check();
					}
					System.out.println("Connection loop ended............");
					// After a 301 or 302 the retry goes to the final redirect URL; otherwise the
					// same Graph URL is requested again. If the retry fails, the node is queued in
					// downloadAgain and status is set to false.
					if(http.get_LastStatus() == 301 || http.get_LastStatus() == 302)
					{
						String url = http.finalRedirectUrl();
						System.out.println("new url: "+url);
						System.out.println("download started with new url : ");
						success2 = http.Download(url,localPath);
						
						if(!http.get_LastMethodSuccess()){
							downloadAgain.add(node);
							status = false;
						}
					}
					else{
						success2 = http.Download("https://graph.microsoft.com/v1.0/users/"+OneDriveCredentials.getSourceUserId()+"/drive/items/"+node.filepath+"/content",localPath);
						if(!http.get_LastMethodSuccess()){
							status = false;
							downloadAgain.add(node);
						}
					}
					
					
						logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". (LastMethodSuccess)Request failed in One Drive Download"+" for downloading file "+node+"."+System.lineSeparator());
						check=true;
						System.out.println("download error");
						logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". (LastMethodSuccess)Request failed in One Drive Download"+" for downloading file "+node+"."+System.lineSeparator()+http.lastErrorText());

						System.out.println(http.lastErrorText());

						
						sourceReferesh.refresh(mf,b);
				}
				
				// The last request's status decides the result. Anything but 200 queues the node
				// again, so a node can be queued from both places. With 200, the matched row shows
				// Downloaded, or Failed when status was cleared; with no matched row the table is
				// left as it is.
				if(http.get_LastStatus() != 200){
					logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". (LastMethodSuccess)Request failed in One Drive Download"+" for downloading file "+node+". Response Status Code = " 
							+ http.get_LastStatus()+System.lineSeparator());
					System.out.println("Response Status Code = " + http.get_LastStatus());
					System.out.println("Failed.");
					downloadAgain.add(node);
				}
				else{
					if(currentRow != -1){
					if(status){
						table_3.setValueAt("<html><font color=\\\"Green\\\">Downloaded</html>", currentRow, 2);
						}
						else{
							table_3.setValueAt("<html><font color=\\\"Red\\\">Failed</html>", currentRow, 2);
						}
					}
					
					System.out.println("Download from OneDrive successful.");
				}	
		}
		b.setFirstDownload(true);
	}
	/**
	 * Called from another thread to stop the first pass. The node already being downloaded still
	 * finishes, and the second pass still runs.
	 */
	public void setCheck(boolean flag){
		this.check=flag;
	}
	
	private static boolean isInsideFolder(String base, String target)
	{
		Path basePath = Paths.get(base).toAbsolutePath().normalize();
		Path targetPath = Paths.get(target).toAbsolutePath().normalize();
		return targetPath.startsWith(basePath) && !targetPath.equals(basePath);
	}
}
