/*
 * Downloads a list of OneDrive paths, one after another on its own thread, into the temp folder
 * that the Bean supplies. download(JTable, ...) must be called before start() so that the path
 * list, Bean and logger are set. run() then feeds each path to download(String) and finally sets
 * the Bean's status to true. Each download checks that the local file stays inside the temp
 * folder, sends the Bean's token with the request and logs any failure.
 */
package cloud;

import com.chilkatsoft.CkHttp;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.JTable;

public class OneDriveDownload extends Thread{
	private String currentPath;
	private Bean b;
	private LinkedList<DownloadingFileDetails> details;
	/**
	 * Holds the paths that run() walks in order; download(JTable, ...) points it at the caller's
	 * own list.
	 */
	ArrayList<String> allPath = new ArrayList<String>();
	private String ob[]=new String[4];
	MainFrame mf;
	JTable table_3;
	Logger logger;
	String userId = "user@tenant.example";
								
	public void download(JTable table,ArrayList<String> path,Bean bean,LinkedList<DownloadingFileDetails> details,Logger log)
	{
		this.details = details;
		allPath = path;
		logger = log;
		b = bean;
		System.out.println("Start=============");
		b.setDetails(this.details);
		this.table_3 = table;
	}
	@Override
	public void run()
	{
		for(int i=0;i<allPath.size();i++)
		{
			currentPath = allPath.get(i);
			download(allPath.get(i));
			System.out.println("herreee=============== : "+currentPath);
		}
		b.setStatus(true);
	}
	
	public void download(String currentPath)
	{
		this.currentPath = currentPath;
		char ch='\\';
		// Takes the text after the last backslash as the file name, e.g. "Docs\a.txt" gives
		// "a.txt"; with no backslash lastIndexOf is -1, so the whole path is kept.
		String name = currentPath.substring(currentPath.lastIndexOf(ch)+1);
		
		CkHttp http = new CkHttp();
		http.put_AuthToken(b.getoTokenSource());
		http.SetUrlVar("item_path", currentPath);
		
		System.out.println("One drive download path : "+currentPath);
		File f = new File(b.getTempPath()+File.separator+name);
		String localPath = b.getTempPath()+File.separator+name;
		// Stops before any request when the name would land outside the temp folder, such as "..".
		// The first-download flag is still set, as on the normal exit.
		if(!isInsideFolder(b.getTempPath(), localPath)){
			logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". Invalid file name in One Drive Download"+" for downloading file "+currentPath+"."+System.lineSeparator());
			b.setFirstDownload(true);
			return;
		}
		
		boolean success2 = http.Download("https://graph.microsoft.com/v1.0/users/00000000-0000-0000-0000-000000000000/drive/items/ITEM_ID/content",localPath);

		// The method failure and the non-200 status are checked separately, so one failed request
		// can log two warnings.
		if (http.get_LastMethodSuccess() == false)
		{
			logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". Request failed in One Drive Download"+" for downloading file "+currentPath+"."+System.lineSeparator());
				System.out.println("download error");
				System.out.println(http.lastErrorText());
		}
		if(http.get_LastStatus() != 200){
			logger.warning("Line Number : "+new Throwable().getStackTrace()[0].getLineNumber()+". Request failed in One Drive Download"+" for downloading file "+currentPath+". Response Status Code = " 
					+ http.get_LastStatus()+System.lineSeparator());
			System.out.println("Response Status Code = " + http.get_LastStatus());
			System.out.println("Failed.");
		}
		System.out.println("Download from OneDrive successful.");
		b.setFirstDownload(true);
	}
	
	private static boolean isInsideFolder(String base, String target)
	{
		Path basePath = Paths.get(base).toAbsolutePath().normalize();
		Path targetPath = Paths.get(target).toAbsolutePath().normalize();
		// Path.startsWith compares whole name elements, so base /tmp/t accepts /tmp/t/a.txt but
		// rejects /tmp/tx. A target equal to the base is rejected too, which catches an empty
		// name.
		return targetPath.startsWith(basePath) && !targetPath.equals(basePath);
	}
}
