/*
 * Fetches one Google Drive item's metadata over the Drive v2 REST API and shows part of it in the
 * main window's labels. showFilesOnJtable loads a saved OAuth2 token from the temp directory and
 * issues one authenticated GET for the item id. It closes the connection and then parses the JSON
 * reply. The name, the type and, for non-folders, a readable size from getSize go to the frame's
 * labels, and the other properties are copied into instance fields.
 */
package cloud;

import com.chilkatsoft.CkAuthGoogle;
import com.chilkatsoft.CkJsonObject;
import com.chilkatsoft.CkRest;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.tree.DefaultTreeModel;

public class ShowFilesPropertiesGoogleDrive
{
    private boolean stop;
    private CustomTreeNode root;
    private DefaultTreeModel treeModel;
    /**
     * Static, so every instance shares the tree last passed to showFilesOnJtable.
     */
    private static CheckboxTree tree;
    String odata_context;
    String odata_nextLink;
    MainFrame mf; Bean b;
    JTable table1;
    String parentLink,title,strVal,displayName,pictureUrl,permissionId,emailAddress;
    String kind,id,etag,selfLink,alternateLink,embedLink,iconLink,thumbnailLink,mimeType,createdDate,modifiedDate,modifiedByMeDate,lastViewedByMeDate,markedViewedByMeDate,version,exportLinksApplication_x_vnd_oasis_opendocument_spreadsheet,exportLinksText_tab_separated_values,exportLinksApplication_pdf,exportLinksApplication_vnd_openxmlformats_officedocument_spreadsheetml_sheet,exportLinksText_csv,exportLinksApplication_zip,exportLinksApplication_vnd_oasis_opendocument_spreadsheet,userPermissionKind,userPermissionEtag,userPermissionId,userPermissionSelfLink,userPermissionRole,userPermissionType,fileSize,quotaBytesUsed,lastModifyingUserName,lastModifyingUserKind,lastModifyingUserDisplayName,lastModifyingUserPictureUrl,lastModifyingUserPermissionId,lastModifyingUserEmailAddress;
    boolean isRoot,isAuthenticatedUser,labelsStarred,labelsHidden,labelsTrashed,labelsRestricted,labelsViewed,copyRequiresWriterPermission,userPermissionPendingOwner,lastModifyingUserIsAuthenticatedUser,capabilitiesCanCopy,capabilitiesCanEdit,editable,copyable,writersCanShare,shared,explicitlyTrashed,appDataContents;
    Object str[]= new Object[4];
    /**
     * The caller's frame, table, bean and tree are stored on this instance before any network
     * call; parent must be a MainFrame because of the cast, and id is the Drive file id appended
     * to the request path.
     */
    public void showFilesOnJtable(JFrame parent,String id,JTable table,CustomTreeNode newRoot, DefaultTreeModel newTreeModel, CheckboxTree newTree,Bean bean){
		System.out.println("here for metadata : ");
		root=newRoot;
		mf = (MainFrame)parent;	
		table1 = table;
		b = bean;
		treeModel = newTreeModel;
		tree = newTree;		
			CkRest rest;
			CkAuthGoogle gAuth;
			boolean success = true;
			CkJsonObject tokenJson = new CkJsonObject();
			
			// Load the saved OAuth2 token of the destination user
			tokenJson.LoadFile(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive" + File.separator + GoogleDriveCredentials.getDestinationUserId() + ".json");
			// create the authentication object that holds the access token
			gAuth = new CkAuthGoogle();
			// Only the token file's access_token member is used; nothing here refreshes it.
			gAuth.put_AccessToken(tokenJson.stringOf("access_token"));
			// connect to the REST server.
			rest = new CkRest();
			
			// The domain that you will connect to...
			String domain = "www.googleapis.com";
			boolean bSsl = true;
			int port = 443;
			boolean bAutoReconnect = true;
			success = rest.Connect(domain,port,bSsl,bAutoReconnect);
		
			// Provide the authentication credentials (i.e. the access token)
			rest.SetAuthGoogle(gAuth);
			// A single GET returns the full file resource as a JSON string; the path is built by
			// plain concatenation, so id must already be a bare file id.
			String jsonResponse = rest.fullRequestNoBody("GET", "/drive/v2/files/"+id);
			boolean bContinueLoop = rest.get_LastMethodSuccess() && rest.get_ResponseStatusCode() == 200;
			System.out.println(rest.get_LastMethodSuccess());
			System.out.println("response code : "+rest.get_ResponseStatusCode());
			// The body is already held in jsonResponse, so the connection can be closed before
			// parsing.
			rest.Disconnect(0);
			CkJsonObject json = new CkJsonObject();
			json.Load(jsonResponse);
			// The header label takes the tree node's name, not a value from the reply.
			mf.lblNewLabel_36.setText(root.name);
			mimeType=json.stringOf("mimeType");
			// Drive folders carry a mime type containing "folder", so this substring test
			// separates folders from files; a reply with no mimeType takes the file branch.
			if(mimeType != null && mimeType.contains("folder")) {
				mf.lblNewLabel_37.setText("Type : ");
				mf.lblNewLabel_38.setText("Folder");
			}
			else {
				mf.lblNewLabel_37.setText("Type : ");
				mf.lblNewLabel_38.setText(mimeType);
				mf.lblNewLabel_39.setText("Size : ");
				fileSize=json.stringOf("fileSize");
				// An item without a fileSize member gets an empty size label; otherwise the
				// decimal string is parsed to long and formatted, e.g. "2048" gives "2.00 KB".
				mf.lblNewLabel_40.setText(fileSize != null ? getSize(Long.parseLong(fileSize)) : "");
			}
			// From here the reply is only copied into fields of this instance, and nothing in this
			// method displays them. Dotted paths walk nested objects, e.g. labels.starred reads
			// starred inside labels.
			selfLink=json.stringOf("selfLink");
			alternateLink=json.stringOf("alternateLink");
			embedLink=json.stringOf("embedLink");
			labelsStarred=json.BoolOf("labels.starred");
			labelsHidden=json.BoolOf("labels.hidden");
			labelsTrashed=json.BoolOf("labels.trashed");
			labelsRestricted=json.BoolOf("labels.restricted");
			labelsViewed=json.BoolOf("labels.viewed");
			copyRequiresWriterPermission=json.BoolOf("copyRequiresWriterPermission");
			createdDate=json.stringOf("createdDate");
			modifiedDate=json.stringOf("modifiedDate");
			modifiedByMeDate=json.stringOf("modifiedByMeDate");
			lastViewedByMeDate=json.stringOf("lastViewedByMeDate");
			markedViewedByMeDate=json.stringOf("markedViewedByMeDate");
			version=json.stringOf("version");
			// Member names that themselves contain dots are quoted so the path parser does not
			// split them; names such as text/csv have no dots and need no quotes.
			exportLinksApplication_x_vnd_oasis_opendocument_spreadsheet=json.stringOf("exportLinks.\"application/x-vnd.oasis.opendocument.spreadsheet\"");
			exportLinksText_tab_separated_values=json.stringOf("exportLinks.text/tab-separated-values");
			exportLinksApplication_pdf=json.stringOf("exportLinks.application/pdf");
			exportLinksApplication_vnd_openxmlformats_officedocument_spreadsheetml_sheet=json.stringOf("exportLinks.\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet\"");
			exportLinksText_csv=json.stringOf("exportLinks.text/csv");
			exportLinksApplication_zip=json.stringOf("exportLinks.application/zip");
			exportLinksApplication_vnd_oasis_opendocument_spreadsheet=json.stringOf("exportLinks.\"application/vnd.oasis.opendocument.spreadsheet\"");
			userPermissionKind=json.stringOf("userPermission.kind");
			userPermissionEtag=json.stringOf("userPermission.etag");
			userPermissionId=json.stringOf("userPermission.id");
			userPermissionSelfLink=json.stringOf("userPermission.selfLink");
			userPermissionRole=json.stringOf("userPermission.role");
			userPermissionType=json.stringOf("userPermission.type");
			userPermissionPendingOwner=json.BoolOf("userPermission.pendingOwner");
			quotaBytesUsed=json.stringOf("quotaBytesUsed");
			lastModifyingUserName=json.stringOf("lastModifyingUserName");
			lastModifyingUserKind=json.stringOf("lastModifyingUser.kind");
			lastModifyingUserDisplayName=json.stringOf("lastModifyingUser.displayName");
			lastModifyingUserPictureUrl=json.stringOf("lastModifyingUser.picture.url");
			lastModifyingUserIsAuthenticatedUser=json.BoolOf("lastModifyingUser.isAuthenticatedUser");
			lastModifyingUserPermissionId=json.stringOf("lastModifyingUser.permissionId");
			lastModifyingUserEmailAddress=json.stringOf("lastModifyingUser.emailAddress");
			capabilitiesCanCopy=json.BoolOf("capabilities.canCopy");
			capabilitiesCanEdit=json.BoolOf("capabilities.canEdit");
			editable=json.BoolOf("editable");
			copyable=json.BoolOf("copyable");
			writersCanShare=json.BoolOf("writersCanShare");
			shared=json.BoolOf("shared");
			explicitlyTrashed=json.BoolOf("explicitlyTrashed");
			appDataContents=json.BoolOf("appDataContents");
	}
	/**
	 * Scales a byte count to the largest unit that reaches at least 1, dividing by 1024 per step,
	 * and formats it with two decimals. For 1536 bytes size_kb is 1.5 and size_mb is about 0.0015,
	 * so the result is "1.50 KB"; 500 bytes leaves size_kb below 1 and returns "500 bytes".
	 */
	public String getSize(long sz) 
	{
    	System.out.println("here for size : "+sz);
	  float size_kb = sz/1024f;
	  float size_mb = size_kb/1024;
	  float size_gb = size_mb/1024;
	  String convertSizeFormat="";
	  // The largest unit is tested first, so the first match wins; e.g. 3221225472 bytes gives
	  // size_gb 3.0 and "3.00 GB". String.format uses the default locale, so the decimal separator
	  // may be a comma.
	  if(size_gb >= 1) 
	  {
	    convertSizeFormat = String.format("%.2f",size_gb)+" GB";
	  }
	  else if(size_mb >= 1)
	  {
	    convertSizeFormat = String.format("%.2f",size_mb)+" MB";
	  }
	  else if(size_kb >= 1) 
	  {
	    convertSizeFormat = String.format("%.2f",size_kb)+" KB";
	  }
	  else
	  {
		  convertSizeFormat = String.valueOf(sz)+" bytes";
	    }
	  return convertSizeFormat;
	} 
}
