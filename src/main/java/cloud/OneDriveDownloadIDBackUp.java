/*
 * Downloads the non-folder nodes of a OneDrive tree on a worker thread, then moves each file that
 * arrived with status 200 into the Downloaded subfolder of the Bean's temp folder.
 * download(JTable, ...) must run before start() to set the nodes, Bean and logger. For each file,
 * download(CustomTreeNode) reads the access token from the source token file and checks the target
 * paths. It requests the item's content from Microsoft Graph and, after a failed request,
 * refreshes the token and tries once more. The Bean's first-download flag is set after each file,
 * and its status is set to true after the last one.
 */
package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.JTable;

public class OneDriveDownloadIDBackUp extends Thread{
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
	 * Files are taken from nodeDetails. The access token used for requests is read later from the
	 * source token file.
	 */
	public void download(JTable table,ArrayList<String> path,Bean b,ArrayList<CustomTreeNode> nodeDetails,Logger log, String token, String id)
	{
		this.id = id;
		this.nodeDetails = nodeDetails;
		this.token = token;
		logger = log;
		this.b = b;
		System.out.println("Start=============");
		b.setDetails(this.details);
		this.table_3 = table;
	}
	@Override
	public void run()
	{
		System.out.println("id of user : "+id);
		for(int i=0;i<nodeDetails.size();i++)
		{
			CustomTreeNode node = nodeDetails.get(i);
			// Skips any node whose type contains "folder". Type must not be null here, because
			// contains is called on it directly.
			if(!node.type.contains("folder"))
				download(nodeDetails.get(i));
			System.out.println("herreee=============== : "+node);
		}
		b.setStatus(true);
	}
	
	
	public void download(CustomTreeNode item)
	{
		CustomTreeNode node = item;
				// One Drive download and move begins.
				
				CkHttp http = new CkHttp();
				CkJsonObject json = new CkJsonObject();
				System.out.println("one drive download : " + token);
				String userId = MainFrame.sourceAccountName;
				// The token is read from the file again for each file, so a token refreshed during
				// an earlier file is picked up.
				json.LoadFile(OneDriveCredentials.getSourceTokenPath());
				http.put_AuthToken(json.stringOf("access_token"));
				
				System.out.println("One drive download path : "+node);
				File f = new File(b.getTempPath()+File.separator+node.name);
				String localPath = b.getTempPath()+File.separator+node.name;
				// The name is checked against both the temp folder and its Downloaded subfolder,
				// because the file is written to the first and then moved into the second.
				if(!isInsideFolder(b.getTempPath(), localPath)
						|| !isInsideFolder(b.getTempPath()+File.separator+"Downloaded", b.getTempPath()+File.separator+"Downloaded"+File.separator+node.name)){
					logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". Invalid file name in One Drive Download"+" for downloading file "+node+"."+System.lineSeparator());
					b.setFirstDownload(true);
					return;
				}
				boolean check=true;
				boolean refreshed=false;
				// Retry once with a refreshed token if the download fails.
				while(check){
				boolean success2 = http.Download("https://graph.microsoft.com/v1.0/users/"+OneDriveCredentials.getSourceUserId()+"/drive/items/"+node.filepath+"/content",localPath);
						
				if(success2)
					check=false;
				
				// On the first failure the token is refreshed and reloaded while check stays true,
				// so the loop sends the request again. After a second failure, refreshed ends the
				// loop.
				if (http.get_LastMethodSuccess() == false)
				{
					logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". Request failed in One Drive Download"+" for downloading file "+node+"."+System.lineSeparator());
						check=true;
						System.out.println("download error");
						System.out.println(http.lastErrorText());

						if(refreshed){
							check=false;
						}
						else{
							OneDriveRefereshToken refreshToken = new OneDriveRefereshToken();
							refreshToken.refresh(mf,b);
							json.LoadFile(OneDriveCredentials.getSourceTokenPath());
							http.put_AuthToken(json.stringOf("access_token"));
							refreshed=true;
						}
				}
				}
				// The outcome is judged by the status of the last request, so a success on the
				// retry still reaches the move.
				if(http.get_LastStatus() != 200){
					logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". Request failed in One Drive Download"+" for downloading file "+node+". Response Status Code = " 
							+ http.get_LastStatus()+System.lineSeparator());
					System.out.println("Response Status Code = " + http.get_LastStatus());
					System.out.println("Failed.");
				}
				else{
					//rename and move to different folder. Here only.
					System.out.println("Download from OneDrive successful.");
						
					try{
						if(f.exists()){
							// With no copy options, Files.move throws if the target already exists
							// or the Downloaded folder is missing. The IOException is printed and
							// the file stays in the temp folder.
							Path temp = Files.move(Paths.get(f.getPath()), Paths.get(b.getTempPath()+File.separator+"Downloaded"+File.separator+node.name));
							
							if(temp != null)
			        		{	
				        		System.out.println("File renamed and moved successfully");
							}
						}
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				}			
		// Also set on the rejected-name return above.
		b.setFirstDownload(true);
	}
	
	private static boolean isInsideFolder(String base, String target)
	{
		Path basePath = Paths.get(base).toAbsolutePath().normalize();
		Path targetPath = Paths.get(target).toAbsolutePath().normalize();
		return targetPath.startsWith(basePath) && !targetPath.equals(basePath);
	}
}
