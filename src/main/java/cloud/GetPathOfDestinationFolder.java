/*
 * Asks Microsoft Graph for the web address of a OneDrive item, or of the whole drive, on the
 * destination account, using the Chilkat HTTP client. getFolderPath looks up one item by the id
 * held in the node's filepath, and getFolderPathParent looks up the destination user's drive
 * itself. Both send the destination OAuth2 token and return webUrl from the JSON reply.
 */
package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import javax.swing.JTable;

public class GetPathOfDestinationFolder {
	private CustomTreeNode root;
	String odata_context;
	String odata_nextLink;
	MainFrame mf;
	Bean b; 
	JTable table1;
	
	String createdDateTime;
	String cTag;			   
	String eTag;			   
	String id;				  
	String lastModifiedDateTime;
	String name;			   
	long size;		 
	String webUrl;
	String createdByApplicationDisplayName;					
	String createdByApplicationId;
	String createdByUserDisplayName;
	String createdByUserId;
	String lastModifiedByUserDisplayName;
	String lastModifiedByUserId;
	String parentReferenceDriveId;
	String parentReferenceDriveType;
	String parentReferenceId;
	String parentReferencePath;										
	String fileSystemInfoCreatedDateTime;
	String fileSystemInfoLastModifiedDateTime;
	String folderChildCount;
	String folderViewViewType;
	String folderViewSortBy;
	String folderViewSortOrder;
		
	Object str[] = new Object[4];
	
	public String getFolderPath(CustomTreeNode node, Bean bean) {
		root = node;
		b =bean;
		
		CkHttp http = new CkHttp();

		// OAuth2 token of the destination account.
		http.put_AuthToken(bean.getoTokenDestination());
		String resp = null;
		
		// root.filepath is placed in the items URL as the item id.
		resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.destinationUserId +"/drive/items/" + root.filepath);
		// A null response is printed and null is returned.
		if (resp == null) {
			System.out.println("null for parent");
		    System.out.println(http.lastErrorText());
		    return null;
		}
			
		CkJsonObject json = new CkJsonObject();
		json.Load(resp);
		// The result is also kept in the webUrl field; it is whatever stringOf yields for that key
		// in the reply.
		webUrl = json.stringOf("webUrl");
		
		return webUrl;
	}
	
	public String getFolderPathParent( Bean bean) {
		b =bean;
		
		CkHttp http = new CkHttp();

		// OAuth2 token of the destination account.
		http.put_AuthToken(bean.getoTokenDestination());
		String resp = null;
		
		// Without an item id, this reads the drive resource, so the URL returned is that of the
		// drive root.
		resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.destinationUserId +"/drive");
		// On a failed request, the OneDrive properties view is refreshed and a label is hidden
		// before the reply is parsed.
		if (resp == null) {
			mf.propertiesOfOneDrive.showPropertiesOfOneDrive();
			System.out.println("null for parent");
		    System.out.println(http.lastErrorText());
		    mf.lblNewLabel_34.setVisible(false);
		}
			
		CkJsonObject json = new CkJsonObject();
		json.Load(resp);
		webUrl = json.stringOf("webUrl");
		return webUrl;
	}
	
	

}
