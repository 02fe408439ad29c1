/*
 * Looks up a folder in the destination drive through the Microsoft Graph REST API and stores its
 * web link on the main frame. The folder's name is a fixed prefix followed by the frame's
 * date_for_Folder, and the destination token authorizes the request.
 */
package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import javax.swing.JFrame;
import javax.swing.JTable;

public class CheckPathFor400Files {
private boolean stop;
MainFrame mf;
Bean b;
JTable table1;
String webUrl;
	public void showFilesOnJtable(JFrame m, Bean b)
	{	mf=(MainFrame)m;
		this.b=b;
		CkHttp http = new CkHttp();
		http.put_AuthToken(b.getoTokenDestination());
		
		// Send a GET and return the response body as a string.
		String resp=null;
		// When quickGetStr fails it returns null; the method then returns early and leaves the
		// frame's link unchanged.
		resp = http.quickGetStr("https://graph.microsoft.com/v1.0/me/drive/root:/SysinfoMicrosoftOneDriveMigrationTool" + mf.date_for_Folder);
		if (resp == null ) {
		    System.out.println("error");
		    System.out.println(http.lastErrorText());
		    return;
		   
		}
		CkJsonObject json = new CkJsonObject();
		json.Load(resp);
		// Of all the fields read from the response, only webUrl is kept; the other values are read
		// and discarded.
		json.stringOf("\"@odata.context\"");
		json.stringOf("createdDateTime");
		json.stringOf("cTag");
		json.stringOf("eTag");
		json.stringOf("id");
		json.stringOf("lastModifiedDateTime");
		json.stringOf("name");
		json.IntOf("size");
		// This local variable hides the webUrl field, which is never assigned here.
		String webUrl=json.stringOf("webUrl");
		json.stringOf("createdBy.application.displayName");
		 json.stringOf("createdBy.application.id");
		 json.stringOf("createdBy.user.displayName");
		 json.stringOf("createdBy.user.id");
		 json.stringOf("lastModifiedBy.application.displayName");
		 json.stringOf("lastModifiedBy.application.id");
		 json.stringOf("lastModifiedBy.user.displayName");
		 json.stringOf("lastModifiedBy.user.id");
	
		 json.stringOf("parentReference.driveId");
		 json.stringOf("parentReference.driveType");
		 json.stringOf("parentReference.id");
		 json.stringOf("parentReference.path");
		 json.stringOf("fileSystemInfo.createdDateTime");
		 json.stringOf("fileSystemInfo.lastModifiedDateTime");
		 
		 json.IntOf("folder.childCount");
		 json.stringOf("folder.view.viewType");
		json.stringOf("folder.view.sortBy");
	 json.stringOf("folder.view.sortOrder");
		mf.linkForDestinationOnOneDrive400=webUrl;
		
		
	}
}
