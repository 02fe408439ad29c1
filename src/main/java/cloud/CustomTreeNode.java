/*
 * Holds one file or folder in a Swing tree together with its metadata: path, size, type, name,
 * MIME type, dates, links, export links, the user's permission, the last modifying user and
 * capability flags. Nothing in the class fills these fields; other code sets and reads them
 * directly.
 */
package cloud;

import java.time.LocalDate;

import javax.swing.tree.DefaultMutableTreeNode;

public class CustomTreeNode extends DefaultMutableTreeNode {

	public String filepath;
	public long fileSize;
	public String type;
	public String name;
	/**
	 * This field is separate from mimeType below; the two names differ only in case.
	 */
	public String mimetype;
	String pathOfFile;
	LocalDate fileDate;
	LocalDate modifiedFileDate;
	long noOfChild;
	String selfLink;
	String alternateLink;
	String embedLink;
	String iconLink;
	String thumbnailLink;
	String mimeType;
	boolean labelsHidden;
	boolean labelsTrashed;
	boolean labelsRestricted;
	boolean labelsViewed;
	String createdDate;
	String modifiedDate;
	String modifiedByMeDate;
	String lastViewedByMeDate;
	String markedViewedByMeDate;
	String version;
	String exportLinksApplication_x_vnd_oasis_opendocument_spreadsheet;
	String exportLinksText_tab_separated_values;
	String exportLinksApplication_pdf;
	String exportLinksApplication_vnd_openxmlformats_officedocument_spreadsheetml_sheet;
	String exportLinksText_csv;
	String exportLinksApplication_zip;
	String exportLinksApplication_vnd_oasis_opendocument_spreadsheet;
	String userPermissionKind;
	String userPermissionEtag;
	String userPermissionId;
	String userPermissionSelfLink;
	String userPermissionRole;
	String userPermissionType;
	boolean userPermissionPendingOwner;
	String quotaBytesUsed;
	String lastModifyingUserName;
	String lastModifyingUserKind;
	String lastModifyingUserDisplayName;
	String lastModifyingUserPictureUrl;
	boolean lastModifyingUserIsAuthenticatedUser;
	String lastModifyingUserPermissionId;
	String lastModifyingUserEmailAddress;
	boolean capabilitiesCanCopy;
	boolean capabilitiesCanEdit;
	boolean editable;
	boolean copyable;
	boolean writersCanShare;
	boolean shared;
	boolean explicitlyTrashed;
	boolean appDataContents;

	/**
	 * folderName becomes the node's user object, which DefaultMutableTreeNode.toString returns, so
	 * it is the label a default JTree renderer shows.
	 */
	public CustomTreeNode(String folderName) {
		super(folderName);

	}
}
