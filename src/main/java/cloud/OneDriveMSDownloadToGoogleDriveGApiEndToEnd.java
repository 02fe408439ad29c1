/*
 * Copies a selection of OneDrive items into a Google Drive folder on a worker thread and shows
 * progress in a Swing status table. download() stores the inputs and must be called before
 * start(). run() then finds or creates the destination folder and walks the selected nodes in list
 * order. For each node it applies the skip rules and the extension and date filters, rebuilds the
 * item's source folder chain on Drive, streams the file from OneDrive and hands the stream to
 * UploadSmallFileToGoogleDrive. Drive folder ids for the rebuilt chain are cached in one-cell CSV
 * files under the temp path, and migrated item ids go to SQLite so a later run with skipPrevios
 * can pass over them. The filter methods report through the shared downloadable field, setSatatus
 * writes to the row held in currentRowValue, and after the loop the main frame is switched to its
 * finished state.
 */
package cloud;

import branding.All_Data;

import com.chilkatsoft.CkCsv;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringJoiner;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import database.SqlLite;

import testApi.MicrosoftApiTestOneDrive;
import testApi.MicrosoftApiTestOneDriveEndToEnd;
import testApi.MicrosoftOneDriveStreamTheFileEndToEnd;
import testApi.UploadSmallFileToGoogleDrive;

import writestring.WriteString;

/**
 * Worker thread and GoogleDriveDownloadAPI callback target for one migration run. Its fields carry
 * the inputs from download() into run(), plus the per-item state that the helper methods read and
 * write while run() is working.
 */
public class OneDriveMSDownloadToGoogleDriveGApiEndToEnd extends Thread implements GoogleDriveDownloadAPI {
	private Bean b ;
	MainFrame mf;
	/**
	 * pathset holds the current item's source parent path after separator conversion and prefix
	 * stripping, or null when that path was 12 characters or shorter. localSublocalPath is the
	 * temp path copied in download().
	 */
	String pathset,localSublocalPath;
	/**
	 * Status-table row of the item being transferred, kept so setSatatus can write to it. It is -1
	 * when run found no Waiting or Reading row with the item's name.
	 */
	int currentRowValue;
	int downloadedFile = 0;
	private JTable table_3;
	ArrayList<String> allIds = new ArrayList<String>();
	/**
	 * Result of checkForExtention and checkForDate. run sets it to true before filtering each item
	 * because those methods leave it unchanged in some cases: an empty extension list, no date
	 * mode selected, or a timestamp that fails to parse.
	 */
	boolean downloadable = true;
	CustomTreeNode allNode;
	ArrayList<CustomTreeNodeOneDriveMS>  nodeDetails;
	ArrayList<CustomTreeNode> downloadAgain = new ArrayList<CustomTreeNode>();
	Drive driveService;
	int p= 0;
	int setCount = 0;
	/**
	 * Counts demo-mode files that were listed as cancelled because they exceed the 20 MB demo
	 * limit.
	 */
	int popUp = 0;
	/**
	 * Items skipped as already migrated or as 0 KB. It is subtracted from the row count whenever a
	 * Failed figure is computed.
	 */
	int skipCount = 0;
	Logger logger;
	String destinationFolderName;
	/**
	 * Counts every item that gets past the skip checks, including items later rejected by a filter
	 * or cancelled.
	 */
	int totlaFiles = 0;
	/**
	 * Incremented only when largeFileUpload returns true. The uploaded and failed figures in the
	 * summary are derived from it.
	 */
	int uploadedFile = 0;
	boolean dateFilter;
	boolean extentionFilter;
	String pathToUpload;
	CustomTreeNodeGoogle cNodeG;
	/**
	 * listS holds exactly one Drive folder id, the destination root, either read from SQLite or
	 * created at the start of run. It stays null if that step fails, and then the item loop does
	 * nothing.
	 */
	List<String> listS;
	/**
	 * Parent list handed to the upload for the current item. It is listS for tree-root items and
	 * for items without a usable parent path, otherwise a one-element list with the id of the
	 * deepest rebuilt folder.
	 */
	List<String> finalListS;
	List<String> binLists;
	/**
	 * Web link of a newly created destination folder. It stays null when the folder id came from
	 * SQLite, and it is handed to the main frame when the run finishes.
	 */
	String pathToOpen;
	/**
	 * Stores the run's inputs and does no transfer itself, so it must be called before start().
	 * The parent frame must be a MainFrame or the cast throws ClassCastException. mf.localBackup
	 * is set to true here and is set back to false by run once the destination folder id has been
	 * obtained without an IOException.
	 */
	public void download(JFrame parent,JTable table,ArrayList<CustomTreeNodeOneDriveMS> nodes, Bean bean,LinkedList<DownloadingFileDetails> downloadDetails,
	Logger log,JTable statusTable,String folderName,boolean useDateFilter,boolean useExtentionFilter,String uApath,CustomTreeNodeGoogle gc) {
		b = bean;
		dateFilter = useDateFilter;
		cNodeG = gc;
		pathToUpload = uApath;
		extentionFilter = useExtentionFilter;
		nodeDetails = nodes;
		mf = (MainFrame) parent;
		table_3 = table;
		logger = log;
		destinationFolderName = folderName;
		localSublocalPath = b.getTempPath();
		mf.localBackup = true;
	}
	/**
	 * Processes nodeDetails in list order on this thread, and all status-table updates for one
	 * item happen before the next item starts. The item loop ends early only when
	 * b.isInterruptUpload() is seen at the start of an item. The finishing block after the loop
	 * runs in every case, including when no destination folder could be obtained.
	 */
	@Override
	public void run() {
		// The total in the summary is the size of the selection, so skipped, filtered, cancelled
		// and non-file items all count toward it.
		long allFiles = nodeDetails.size();
		mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"  Skipped File(s) : "+skipCount );
		mf.txtrUpload.setText("Getting file");
		try {
			// With skipPrevios, the destination root from an earlier run is looked up in a SQLite
			// table named per pair of source and destination accounts, so that files land in the
			// same Drive folder as before.
			if(MainFrame.skipPrevios) {
				// Every '@' and '.' is removed from both ids and the two are joined with an
				// underscore. For example, x.y and p@q give xy_pq. The same name is rebuilt for
				// the per-item lookup and for the insert after each item.
				String tableName = MicrosoftApiTestOneDriveEndToEnd.userMailSource.replaceAll("[@.]", "")+"_"+GoogleDriveCredentials.getDestinationUserId().replaceAll("[@.]", "");
				String fileID = null;
				try {
					// If the lookup throws or finds no folder, fileID stays null and a new
					// destination folder is created below.
					fileID = SqlLite.findDriveRootFolder(tableName);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				// Only a non-null id becomes listS. Otherwise listS stays null and the
				// folder-creation branch below runs.
				if(fileID != null) {
				listS = new ArrayList<String>();
				listS.add(fileID);
				}
			}
			if(listS == null) {	
				// Without skipPrevios, or without a stored root folder, a new destination folder is
				// created. It goes at the Drive root when the selected node is the tree root,
				// otherwise under the selected folder.
				if(cNodeG.treeRoot) {
					com.google.api.services.drive.model.File fileMetadata1 = new com.google.api.services.drive.model.File();
					fileMetadata1.setName(destinationFolderName);
					fileMetadata1.setMimeType("application/vnd.google-apps.folder");
					// Requesting id and webViewLink returns both from one call. The link is kept
					// for the finish screen, and the id becomes the only element of listS.
					com.google.api.services.drive.model.File newFolder = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata1).setFields("id,webViewLink").execute();
					mf.linkForDestinationOnOneDrive = newFolder.getWebViewLink();
					pathToOpen = newFolder.getWebViewLink();
					listS = new ArrayList<String>();
					listS.add(newFolder.getId());
				}else {
					com.google.api.services.drive.model.File fileMetadata1 = new com.google.api.services.drive.model.File();
					fileMetadata1.setName(destinationFolderName);
					fileMetadata1.setMimeType("application/vnd.google-apps.folder");
					List<String> listP = new ArrayList<String>();
					// The new folder's parent is the Drive folder behind the selected destination
					// node, read from its fileData.
					listP.add(cNodeG.fileData.getId());
					fileMetadata1.setParents(listP);
					com.google.api.services.drive.model.File newFolder = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata1).setFields("id,webViewLink").execute();
					mf.linkForDestinationOnOneDrive = newFolder.getWebViewLink();
					pathToOpen = newFolder.getWebViewLink();
					listS = new ArrayList<String>();
					listS.add(newFolder.getId());
				}
			}
			// Reached only when the folder step completed without an IOException. On failure,
			// localBackup keeps the true value set by download().
			mf.localBackup = false;
		} catch (IOException e) {
			// A failure here leaves listS null. The item loop is then skipped, and run goes
			// straight to the finishing block, which still shows the completion dialog.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logger.warning(sw.toString());
			e.printStackTrace();
		}

		int addedRows = 1;
		if(mf.demo) {
			logger.warning("Demo Version");
		}
		System.out.println(GoogleDriveDestinationEndToEnd.loggedInFilepath+"path");
		System.out.println(GoogleDriveDestinationEndToEnd.userId +" id");
		// The listS check guards every later use of listS.get(0) and of listS as a parent list.
		// Each pass handles one node and may leave early through continue (the skips) or break (an
		// interrupt).
		for(int k = 0; listS != null && k < nodeDetails.size();k++) {
			CustomTreeNodeOneDriveMS node = nodeDetails.get(k);
			boolean response = false;
			
			try {
				// Skip items already migrated in a previous run
				if(MainFrame.skipPrevios) {
					String id = node.driveItem.id;
					String tableName = MicrosoftApiTestOneDriveEndToEnd.userMailSource.replaceAll("[@.]", "")+"_"+GoogleDriveCredentials.getDestinationUserId().replaceAll("[@.]", "");
					// The lookup uses the OneDrive item id and the per-account table. Any
					// exception from it is only printed, and the item is then processed as if it
					// had not been migrated.
					if(SqlLite.findDriveDataUpdated(tableName, id)) {
						DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
						Object[] ob = new Object[4];
						// Row numbers are one-based and follow the current row count, so they stay
						// consecutive across skipped, cancelled and transferred rows.
						ob[0] = table_3.getRowCount()+1;
						ob[1] = DateFormat.getRidOfIllegalFileNameCharacters(node.driveItem.name);
						ob[2] = "<html><font color=\"Green\"> Skipped Already Migrated</font></html>";
						if(node.driveItem.size != null) {
							ob[3] = getSize(node.driveItem.size);
						}else {
							ob[3] = "N/A";	
						}
						mode.addRow(ob);
						logger.info("Skipped already migrated file: "+node.driveItem.name);
						logger.info("__________________________________________________________________________________________");
						skipCount++;
						continue;
					}
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			// With skip0Kb, an item with no size is treated like a zero-byte item and skipped.
			// Both kinds are counted in skipCount and get a green row.
			if(MainFrame.skip0Kb) {
				Long size = node.driveItem.size;
				if(size == null ||  size == 0) {
					DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
					Object[] ob = new Object[4];
					ob[0] = table_3.getRowCount()+1;
					ob[1] = DateFormat.getRidOfIllegalFileNameCharacters(node.driveItem.name);
					ob[2] = "<html><font color=\"Green\">Skipped 0 KB File</font></html>";
					ob[3] = "0 KB";
					mode.addRow(ob);
					logger.info("Skipped 0 KB file: "+node.driveItem.name);
					logger.info("__________________________________________________________________________________________");
					skipCount++;
					continue;
				}
			}
			
			String nameOfFileModidfied = DateFormat.getRidOfIllegalFileNameCharacters(node.driveItem.name);
			long sizeOfItem;
			// An unknown size becomes 20971520 bytes, exactly the demo limit. Such an item
			// therefore passes the demo check (<= 20971520) and is logged with a size of 20.00 MB.
			if(node.driveItem.size != null) {
				sizeOfItem =  node.driveItem.size;
			}else {
				sizeOfItem = 20971520;
			}
			// A missing parentReference or path gives an empty string, which the length test below
			// turns into null.
			pathset = (node.driveItem.parentReference != null && node.driveItem.parentReference.path != null) ? node.driveItem.parentReference.path.trim() : "";
				System.out.println(pathset+" pathset");
				// Converting to the platform separator lets the same string serve both for local
				// folder paths and for the StringTokenizer further down.
				pathset = pathset.replace("/", File.separator);
				// Strip the leading drive root part of the parent path
				if(pathset.length() > 12) {
					// Paths longer than 12 characters lose their first 13 characters. Anything of
					// 12 characters or fewer becomes null and sends the item to the branch that
					// uploads straight into listS.
					pathset=pathset.substring(13, pathset.length());
				}else {
					pathset=null;	
				}
			System.out.println(pathset+" pathset");
			try {
				// Counted before the interrupt check, so the item during which an interrupt is
				// seen is also included.
				totlaFiles++;
				// The interrupt flag is checked only here, once per item. A transfer already in
				// progress finishes before the loop stops.
				if(b.isInterruptUpload()) {
					break;
				}

				// Only items with a file facet are transferred. Other items get no row and no
				// counter change, but the SQLite step after this block still runs for them.
				if(node.driveItem.file != null) {
					// Demo mode caps a transfer at 20971520 bytes. Bigger files go to the else
					// branch further down and are listed as cancelled without any download.
					if(mf.demo) {
						if(sizeOfItem <= 20971520) {
							// Reset before filtering because each filter sets downloadable only on
							// some paths. A false value left over from the previous item would
							// otherwise hide this one.
							downloadable = true;
							boolean checkStatuOfSelectedOption = false;
							// When both filters are on, the date check runs only if the extension
							// check passed, so the item must pass both. With a single filter on,
							// only that filter decides.
							if(dateFilter && extentionFilter) {
								checkForExtention(node);
								if(downloadable)
								checkForDate(node);
							}else if(dateFilter){
								checkForDate(node);
							}else if(extentionFilter){
								checkStatuOfSelectedOption = true;
								checkForExtention(node);
							}
							// Items rejected by a filter get no row, are not counted as skipped
							// and are never uploaded.
							if(downloadable) {
							DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
							Object[] ob = new Object[4];
							ob[0] = table_3.getRowCount()+1;
							ob[1] = nameOfFileModidfied;
							ob[2] = "Waiting...";
							if(node.driveItem.size != null) {
								ob[3] = getSize(node.driveItem.size);
							}else {
								ob[3] = "NAN";
							}
							// The Waiting... status set here is what the row search below looks
							// for to find this item's row.
							mode.addRow(ob);
							addedRows++;
							boolean offTheTrash = false;
							if(!offTheTrash) {
							// Items flagged as tree roots are uploaded straight into the
							// destination root listS. The duplicate loop below only works out a
							// free local name and does not change finalListS.
							if(node.rootOfTreeValue) {
								finalListS = listS;
								String backUpPath = pathToUpload.trim();
								String localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+nameOfFileModidfied;
								b.getTempPath();
								if(mf.allowDuplicateFiles) {
									File fCheckForDuplicate = new File(localPath);
									if(fCheckForDuplicate.exists()) {
										int i = 0;
										String nameOfFile = nameOfFileModidfied;
										// For example, if report.pdf exists, the loop tries
										// report(1).pdf and then report(2).pdf, and stops at the
										// first name with no file. A name without a dot gets the
										// suffix at the end, as in notes(1).
										while(fCheckForDuplicate.exists()) {
											i++;
											if(nameOfFileModidfied.contains(".")) {
												localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) 
												+"("+i+")"+nameOfFile.substring(nameOfFile.lastIndexOf("."),nameOfFile.length());
											}else {
												localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+nameOfFile
												+"("+i+")";
											}
											fCheckForDuplicate = new File(localPath);
										}
									}
								}
							}else if(pathset != null) {
								
								String path2 = pathToUpload.trim()+File.separator+pathset;
								
								String localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+pathset +File.separator+ nameOfFileModidfied;
								String backUpPath = b.getTempPath()+File.separator+destinationFolderName.trim() +File.separator+ pathset;
								// The local folder mirroring pathset is created first because the
								// CSV files written below for each level of that path live inside
								// it, and saving them needs those folders to exist.
								File checkForPth = new File(backUpPath);
								if(!checkForPth.exists()) {
									checkForPth.mkdirs();
								}
								if(mf.allowDuplicateFiles) {
									File fCheckForDuplicate = new File(localPath);
									if(fCheckForDuplicate.exists()) {
										int i = 0;
										String nameOfFile = nameOfFileModidfied;
										while(fCheckForDuplicate.exists()) {
											i++;
											if(nameOfFileModidfied.contains(".")) {
												localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+pathset +File.separator+nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) 
												+"("+i+")"+nameOfFile.substring(nameOfFile.lastIndexOf("."),nameOfFile.length());
											}else {
												localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+pathset +File.separator+nameOfFile
												+"("+i+")";
											}
											fCheckForDuplicate = new File(localPath);
										}
									}
								}
								// Each folder level keeps its Drive folder id in a local CSV named after the folder's hash
								StringJoiner sPt = new StringJoiner(File.separator);
								// With / as the separator, pathset A/B yields the tokens A and
								// then B. The joiner grows to A and then A/B, so the cache files
								// are dest/A/<hash of A>.csv and dest/A/B/<hash of B>.csv under
								// the temp path.
								StringTokenizer tokenOfPath = new StringTokenizer(pathset,File.separator);
								// checkPo counts levels. Level 0 hangs under the destination root
								// listS, and every deeper level hangs under the folder whose id is
								// recorded in its parent's CSV.
								int checkPo = 0;
								File crFile = null;
								while(tokenOfPath.hasMoreTokens()) {
									String crToken = tokenOfPath.nextToken();
									sPt.add(crToken);
									crFile = new File(b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+sPt.toString().trim()+File.separator+crToken.hashCode()+".csv");
									
									// An existing CSV means this level was already created, in
									// this run or in an earlier one using the same temp path. No
									// Drive call is made, and its stored id is reused.
									if(!crFile.exists()) {
										try {
											if(checkPo == 0) {
												com.google.api.services.drive.model.File fileMetadata1 = new com.google.api.services.drive.model.File();
												fileMetadata1.setName(crToken);
												fileMetadata1.setMimeType("application/vnd.google-apps.folder");
												fileMetadata1.setParents(listS);
												com.google.api.services.drive.model.File file3 = null;
												// With skipPrevios, the parent is first searched for
												// a folder with this exact name so a repeat run
												// reuses it. If several match, the last one listed
												// is used; if none match, a new folder is created.
												// Without skipPrevios a new folder is always
												// created.
												if(MainFrame.skipPrevios) {
													FileList result = GoogleDriveDestinationEndToEnd.driveService.files().list()
															.setQ("'"+escapeQueryValue(listS.get(0))+ "' in parents and mimeType = 'application/vnd.google-apps.folder' and name = '"+escapeQueryValue(crToken)+"'")
															.setSpaces("drive")
															.setFields("files(id, name)")
															.execute();
													
													List<com.google.api.services.drive.model.File> files = result.getFiles();
													if (files == null || files.isEmpty()) {
														System.out.println("No folders found.");
														file3 = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata1)
																.setFields("id")
																.execute();
													} else {
														for (com.google.api.services.drive.model.File f : files) {
															file3 = f;
														}
													}
												}else {
													file3 = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata1)
															.setFields("id")
															.execute();
												}
												// The new or found id is saved as the single cell of
												// this level's CSV. The next level and the final
												// lookup after the walk read it back from there.
												createCSV(crFile.getPath(), file3.getId());
											}else {
												// For level B of A/B, crFile is dest/A/B/<hash of
												// B>.csv. Its parent is the B folder and that
												// folder's parent is A, so the parent id comes from
												// dest/A/<hash of A>.csv.
												File paren1 = new File(crFile.getParent());
												File paren = new File(paren1.getParent());
												File parentToken = new File(paren.getAbsolutePath()+File.separator+paren.getName().hashCode()+".csv");
												CkCsv csvFile = new CkCsv();
												csvFile.LoadFile(parentToken.getPath());
												// Cell (0,0) holds the only value createCSV writes,
												// the Drive folder id.
												String id = csvFile.getCell(0,0);
												
												com.google.api.services.drive.model.File fileMetadata1 = new com.google.api.services.drive.model.File();
												fileMetadata1.setName(crToken);
												fileMetadata1.setMimeType("application/vnd.google-apps.folder");
												List<String> getParentId = new ArrayList<String>();
												getParentId.add(id);
												fileMetadata1.setParents(getParentId);
												com.google.api.services.drive.model.File file3 = null;
												if(MainFrame.skipPrevios) {
													FileList result = GoogleDriveDestinationEndToEnd.driveService.files().list()
															.setQ("'"+escapeQueryValue(getParentId.get(0))+ "' in parents and mimeType = 'application/vnd.google-apps.folder' and name = '"+escapeQueryValue(crToken)+"'")
															.setSpaces("drive")
															.setFields("files(id, name)")
															.execute();
													
													List<com.google.api.services.drive.model.File> files = result.getFiles();
													if (files == null || files.isEmpty()) {
														System.out.println("No folders found.");
														file3 = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata1)
																.setFields("id")
																.execute();
													} else {
														for (com.google.api.services.drive.model.File f : files) {
															file3 = f;
														}
													}
												}else {
													file3 = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata1)
															.setFields("id")
															.execute();
												}
												createCSV(crFile.getPath(), file3.getId());
											}
										} catch (IOException e) {
											StringWriter sw = new StringWriter();
											PrintWriter pw = new PrintWriter(sw);
											e.printStackTrace(pw);
											logger.warning(sw.toString());
											// A Drive failure marks the newest row Failed and
											// rethrows. The outer catch logs it, this item is not
											// uploaded and the loop moves on to the next node.
											table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>", table_3.getRowCount()-1,2);
											throw e;
										}
									}
									checkPo++;
								}
								// After the walk, crFile points at the deepest level's CSV, so the
								// upload parent becomes that folder's id.
								if(crFile != null) {
									CkCsv csvFile = new CkCsv();
									csvFile.LoadFile(crFile.getPath());
									String id = csvFile.getCell(0,0);
									List<String> listA = new ArrayList<String>();
									listA.add(id);
									finalListS = listA;
								}
							}else {
								// pathset is null here because the parent path was 12 characters
								// or shorter, so the file goes straight into listS after the local
								// duplicate-name check.
								pathToUpload.trim();
								String localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+ nameOfFileModidfied;
								String backUpPath = b.getTempPath()+File.separator+destinationFolderName.trim();
								File checkForPth = new File(backUpPath);
								if(!checkForPth.exists()) {
									checkForPth.mkdirs();
								}
								if(mf.allowDuplicateFiles) {
									File fCheckForDuplicate = new File(localPath);
									if(fCheckForDuplicate.exists()) {
										int i = 0;
										String nameOfFile = nameOfFileModidfied;
										while(fCheckForDuplicate.exists()) {
											i++;
											if(nameOfFileModidfied.contains(".")) {
												localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) 
												+"("+i+")"+nameOfFile.substring(nameOfFile.lastIndexOf("."),nameOfFile.length());
											}else {
												localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+nameOfFile
												+"("+i+")";
											}
											fCheckForDuplicate = new File(localPath);
										}
									}
								}
								if(node.driveItem.file != null) {
									finalListS = listS;
								}else {
									File crFile = null;
									crFile = new File(b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+nameOfFileModidfied.hashCode()+".csv");
									
									com.google.api.services.drive.model.File fileMetadata1 = new com.google.api.services.drive.model.File();
									fileMetadata1.setName(nameOfFileModidfied);
									fileMetadata1.setMimeType("application/vnd.google-apps.folder");
									fileMetadata1.setParents(listS);
									com.google.api.services.drive.model.File file3 = null;
									if(MainFrame.skipPrevios) {
										FileList result = GoogleDriveDestinationEndToEnd.driveService.files().list()
												.setQ("'"+escapeQueryValue(listS.get(0))+ "' in parents and mimeType = 'application/vnd.google-apps.folder' and name = '"+escapeQueryValue(nameOfFileModidfied)+"'")
												.setSpaces("drive")
												.setFields("files(id, name)")
												.execute();
										
										List<com.google.api.services.drive.model.File> files = result.getFiles();
										if (files == null || files.isEmpty()) {
											System.out.println("No folders found.");
											file3 = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata1)
													.setFields("id")
													.execute();
										} else {
											for (com.google.api.services.drive.model.File f : files) {
												file3 = f;
											}
										}
									}else {
										file3 = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata1)
												.setFields("id")
												.execute();
									}
									createCSV(crFile.getPath(), file3.getId());
									if(crFile != null) {
										CkCsv csvFile = new CkCsv();
										csvFile.LoadFile(crFile.getPath());
										String id = csvFile.getCell(0,0);
										List<String> listA = new ArrayList<String>();
										listA.add(id);
										finalListS = listA;
									}
								}
							}
							}
							int row = table_3.getRowCount();
							boolean breakLoop = false;
							int currentRow = -1;
							boolean repeated = false;
							// The scan looks for rows with this exact sanitized name and stops at
							// the first one still Waiting or Reading, normally the row just added,
							// which it marks Reading. An earlier row with the same name that is
							// already Uploaded marks the newest row as a cancelled duplicate
							// unless duplicates are allowed.
							for(int i = 0; i < row; i++) {
								Object s = table_3.getValueAt(i, 1);
								if(s.toString().equals(nameOfFileModidfied)) {
									Object st1 = table_3.getValueAt(i, 2);
									if(st1.toString().contains("Waiting...") || st1.toString().contains("Reading...")) {
										table_3.setValueAt("<html><b>Reading...</html>", i,2);
										currentRow = i;
										breakLoop = true;
										break;
									}
									if(st1.toString().contains("Uploaded")) {
										// Names are compared without their folder, so files with
										// the same name in different source folders also match
										// here.
										if(mf.allowDuplicateFiles) {
											repeated = false;
										}else {
											repeated = true;
											// The newest row is the one added for this item, so
											// that row is changed, not the earlier uploaded one.
											int ind = table_3.getRowCount()-1;
											table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", ind,2);
											table_3.setValueAt("<html><font color=\"Red\">Duplicate File</html></font>", ind,3);
										}
									}
								}
								if(breakLoop) {
									break;
								}
							}
							
							// A pause is honoured only here, before the download starts. The row
							// shows Migration Paused while forHIbernate blocks, then goes back to
							// Reading once the flag clears and the source login has been
							// refreshed.
							if(MainFrame.hibernate) {
								MainFrame.logger.warning("Hibernate started.");
								if(currentRow>=0)
								table_3.setValueAt("<html><font color=\"Red\">Migration Paused</html></font>", currentRow,2);
								forHIbernate();
								if(currentRow>=0)
								table_3.setValueAt("<html><b>Reading...</html>", currentRow,2);
								MainFrame.logger.warning("Hibernate finished.");
							}
							// Published for setSatatus, which upload code can call through
							// GoogleDriveDownloadAPI while this item is in progress.
							currentRowValue = currentRow;
							// A duplicate skips the transfer entirely. Its row stays Cancelled,
							// and the summary counts it as failed.
							if(repeated == false) {
								mf.txtrUpload.setText("Reading "+nameOfFileModidfied);
								// downloadFromOneDrive returns the content stream or null. A null
								// first result goes to the else branch, which tries the download
								// once more.
								InputStream ret = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(node, currentRow,table_3);
								UploadSmallFileToGoogleDrive gDriveUpload = new UploadSmallFileToGoogleDrive(logger,mf);
								if(ret != null) {
									table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow,2);
									mf.txtrUpload.setText("Uploading "+nameOfFileModidfied);
									logger.info("Uploading file: "+nameOfFileModidfied+" Size: "+getSize(sizeOfItem));
									// finalListS, chosen above, decides which Drive folder the
									// file lands in. Only a true result counts as uploaded.
									response =  gDriveUpload.largeFileUpload(GoogleDriveDestinationEndToEnd.driveService, ret, table_3, currentRow,finalListS, mf.txtrUpload,node,table_3);
									if(response) {
										logger.info("Uploaded file: "+nameOfFileModidfied+" Size: "+getSize(sizeOfItem));
										logger.info("__________________________________________________________________________________________");
										table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow,2);
										uploadedFile++;
									}else {
										// Retry once with a fresh stream
										mf.txtrUpload.setText("Reading "+nameOfFileModidfied);
										table_3.setValueAt("<html><b>Reading...</html>", currentRow,2);
										ret = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(node, currentRow,table_3);
										if(ret != null) {
										table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow,2);
										mf.txtrUpload.setText("Uploading "+nameOfFileModidfied);	
										logger.info("Uploading file: "+nameOfFileModidfied+" Size: "+getSize(sizeOfItem));
										response =  gDriveUpload.largeFileUpload(GoogleDriveDestinationEndToEnd.driveService, ret, table_3, currentRow,finalListS, mf.txtrUpload,node,table_3);
										if(response) {
											logger.info("Uploaded file: "+nameOfFileModidfied+" Size: "+getSize(sizeOfItem));
											logger.info("__________________________________________________________________________________________");
											table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow,2);
											uploadedFile++;
										}
										}else{
											// A null stream on the retry leaves the row showing
											// Null Stream and the item uncounted.
											table_3.setValueAt("<html><font color=\"Red\">Null Stream</html></font>", currentRow,2);
										}
									}
								}else {
									// Second and last attempt after a null first stream; there is
									// no third try.
									mf.txtrUpload.setText("Reading "+nameOfFileModidfied);
									table_3.setValueAt("<html><b>Reading...</html>", currentRow,2);
									ret = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(node, currentRow,table_3);
									if(ret != null) {
										table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow,2);
										mf.txtrUpload.setText("Uploading "+nameOfFileModidfied);
										logger.info("Uploading file: "+nameOfFileModidfied+" Size: "+getSize(sizeOfItem));
										response =  gDriveUpload.largeFileUpload(GoogleDriveDestinationEndToEnd.driveService, ret, table_3, currentRow,finalListS, mf.txtrUpload,node,table_3);
										if(response) {
											logger.info("Uploaded file: "+nameOfFileModidfied+" Size: "+getSize(sizeOfItem));
											logger.info("__________________________________________________________________________________________");
											table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow,2);
											uploadedFile++;
										}
									}else{
										table_3.setValueAt("<html><font color=\"Red\">Null Stream</html></font>", currentRow,2);
									}
								}
								// Failed is rows minus uploaded minus skipped, so cancelled
								// duplicates and demo size rejections count as failed. For
								// example, 10 rows with 6 uploaded and 2 skipped show 2 failed,
								// and 3 rows with 1 uploaded and 2 skipped take this branch and
								// show 0 failed.
								if((table_3.getRowCount() - uploadedFile)>0) {
									mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"   Failed File(s) : "+(table_3.getRowCount()-uploadedFile-skipCount )+"  Skipped File(s) : "+skipCount);
								}else {
									mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"  Skipped File(s) : "+skipCount);
								}
							}
							}
						}else {
							// Oversized demo files still go through the filters, so only those
							// that would otherwise have been transferred get a Cancelled row.
							downloadable = true;
							boolean checkStatuOfSelectedOption = false;
							if(dateFilter && extentionFilter) {
								checkForExtention(node);
								if(downloadable)
								checkForDate(node);
							}else if(dateFilter){
								checkForDate(node);
							}else if(extentionFilter){
								checkStatuOfSelectedOption = true;
								checkForExtention(node);
							}
							if(downloadable) {
							// Counted only for oversized files that passed the filters.
							popUp++;
							DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
							Object[] ob = new Object[4];
							ob[0] = table_3.getRowCount()+1;
							ob[1] = nameOfFileModidfied;
							ob[2] = "<html><font color=\"Red\">Cancelled</html></font>";
							// The size column carries the reason. For example, a 31457280-byte
							// file reads 30.00 MB (size bigger than 20 MB).
							ob[3] = "<html><font color=\"Red\">"+getSize(sizeOfItem)+" (size bigger than 20 MB)</html></font>";
							mode.addRow(ob);
							addedRows++;
							}
						}
					}else {
						// Full mode follows the same flow as the demo branch without the size cap.
						// Filtering, folder resolution, the row search, pausing and the single
						// retry all behave the same way.
						downloadable = true;
						boolean checkStatuOfSelectedOption = false;
						if(dateFilter && extentionFilter) {
							checkForExtention(node);
							if(downloadable)
							checkForDate(node);
						}else if(dateFilter){
							checkForDate(node);
						}else if(extentionFilter){
							checkStatuOfSelectedOption = true;
							checkForExtention(node);
						}
						if(downloadable) {
						DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
						Object[] ob = new Object[4];
						ob[0] = table_3.getRowCount()+1;
						ob[1] = nameOfFileModidfied;
						ob[2] = "Waiting...";
						if(node.driveItem.size != null) {
							ob[3] = getSize(node.driveItem.size);
						}else {
							ob[3] = "NAN";
						}
						mode.addRow(ob);
						addedRows++;
						boolean offTheTrash = false;
						if(!offTheTrash) {
						if(node.rootOfTreeValue) {
							finalListS = listS;
							String backUpPath = pathToUpload.trim();
							String localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+nameOfFileModidfied;
							b.getTempPath();
							if(mf.allowDuplicateFiles) {
								File fCheckForDuplicate = new File(localPath);
								if(fCheckForDuplicate.exists()) {
									int i = 0;
									String nameOfFile = nameOfFileModidfied;
									while(fCheckForDuplicate.exists()) {
										i++;
										if(nameOfFileModidfied.contains(".")) {
											localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) 
											+"("+i+")"+nameOfFile.substring(nameOfFile.lastIndexOf("."),nameOfFile.length());
										}else {
											localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+nameOfFile
											+"("+i+")";
										}
										fCheckForDuplicate = new File(localPath);
									}
								}
							}
						}else if(pathset != null) {
							
							String localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+pathset +File.separator+ nameOfFileModidfied;
							String backUpPath = b.getTempPath()+File.separator+destinationFolderName.trim() +File.separator+ pathset;
							File checkForPth = new File(backUpPath);
							// As in the demo branch, the mirror folder must exist before any level
							// CSV is saved inside it.
							if(!checkForPth.exists()) {
								checkForPth.mkdirs();
							}
							if(mf.allowDuplicateFiles) {
								File fCheckForDuplicate = new File(localPath);
								if(fCheckForDuplicate.exists()) {
									int i = 0;
									String nameOfFile = nameOfFileModidfied;
									while(fCheckForDuplicate.exists()) {
										i++;
										if(nameOfFileModidfied.contains(".")) {
											localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+pathset +File.separator+nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) 
											+"("+i+")"+nameOfFile.substring(nameOfFile.lastIndexOf("."),nameOfFile.length());
										}else {
											localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+pathset +File.separator+nameOfFile
											+"("+i+")";
										}
										fCheckForDuplicate = new File(localPath);
									}
								}
							}
							// Each folder level keeps its Drive folder id in a local CSV named after the folder's hash
							StringJoiner sPt = new StringJoiner(File.separator);
							StringTokenizer tokenOfPath = new StringTokenizer(pathset,File.separator);
							int checkPo = 0;
							File crFile = null;
							while(tokenOfPath.hasMoreTokens()) {
								String crToken = tokenOfPath.nextToken();
								sPt.add(crToken);
								// The cache file for a level sits inside the joined path so far
								// and is named from the token's hashCode. Two levels with the same
								// name under different parents therefore get separate files.
								crFile = new File(b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+sPt.toString().trim()+File.separator+crToken.hashCode()+".csv");
								
								if(!crFile.exists()) {
									try {
										// The first token hangs under the destination root, and
										// each deeper token finds its parent's id in the CSV one
										// folder up.
										if(checkPo == 0) {
											com.google.api.services.drive.model.File fileMetadata1 = new com.google.api.services.drive.model.File();
											fileMetadata1.setName(crToken);
											fileMetadata1.setMimeType("application/vnd.google-apps.folder");
											fileMetadata1.setParents(listS);
											com.google.api.services.drive.model.File file3 = null;
											// When skipPrevios is set, an existing folder with the
											// same name under the destination root is reused,
											// taking the last match listed.
											if(MainFrame.skipPrevios) {
												FileList result = GoogleDriveDestinationEndToEnd.driveService.files().list()
														.setQ("'"+escapeQueryValue(listS.get(0))+ "' in parents and mimeType = 'application/vnd.google-apps.folder' and name = '"+escapeQueryValue(crToken)+"'")
														.setSpaces("drive")
														.setFields("files(id, name)")
														.execute();
												
												List<com.google.api.services.drive.model.File> files = result.getFiles();
												if (files == null || files.isEmpty()) {
													System.out.println("No folders found.");
													file3 = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata1)
															.setFields("id")
															.execute();
												} else {
													for (com.google.api.services.drive.model.File f : files) {
														file3 = f;
													}
												}
											}else {
												file3 = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata1)
														.setFields("id")
														.execute();
											}
											createCSV(crFile.getPath(), file3.getId());
										}else {
											File paren1 = new File(crFile.getParent());
											File paren = new File(paren1.getParent());
											// parentToken is built from the grandparent directory
											// of crFile, which is where the previous level saved
											// its CSV.
											File parentToken = new File(paren.getAbsolutePath()+File.separator+paren.getName().hashCode()+".csv");
											CkCsv csvFile = new CkCsv();
											csvFile.LoadFile(parentToken.getPath());
											String id = csvFile.getCell(0,0);
											
											com.google.api.services.drive.model.File fileMetadata1 = new com.google.api.services.drive.model.File();
											fileMetadata1.setName(crToken);
											fileMetadata1.setMimeType("application/vnd.google-apps.folder");
											List<String> getParentId = new ArrayList<String>();
											getParentId.add(id);
											fileMetadata1.setParents(getParentId);
											com.google.api.services.drive.model.File file3 = null;
											if(MainFrame.skipPrevios) {
												FileList result = GoogleDriveDestinationEndToEnd.driveService.files().list()
														.setQ("'"+escapeQueryValue(getParentId.get(0))+ "' in parents and mimeType = 'application/vnd.google-apps.folder' and name = '"+escapeQueryValue(crToken)+"'")
														.setSpaces("drive")
														.setFields("files(id, name)")
														.execute();
												
												List<com.google.api.services.drive.model.File> files = result.getFiles();
												if (files == null || files.isEmpty()) {
													System.out.println("No folders found.");
													file3 = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata1)
															.setFields("id")
															.execute();
												} else {
													for (com.google.api.services.drive.model.File f : files) {
														file3 = f;
													}
												}
											}else {
												file3 = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata1)
														.setFields("id")
														.execute();
											}
											// The id is saved before the next token is handled,
											// because that token reads it back through
											// parentToken.
											createCSV(crFile.getPath(), file3.getId());
											id = file3.getId();
										}
									} catch (IOException e) {
										StringWriter sw = new StringWriter();
										PrintWriter pw = new PrintWriter(sw);
										e.printStackTrace(pw);
										logger.warning(sw.toString());
										// The newest row, the one for this item, is marked Failed
										// before the exception is passed on to the outer catch.
										table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>", table_3.getRowCount()-1,2);
										throw e;
									}
								}
								checkPo++;
							}
							// The deepest level's id becomes the upload parent, so the file ends
							// up in the rebuilt copy of its source folder.
							if(crFile != null) {
								CkCsv csvFile = new CkCsv();
								csvFile.LoadFile(crFile.getPath());
								String id = csvFile.getCell(0,0);
								List<String> listA = new ArrayList<String>();
								listA.add(id);
								finalListS = listA;
							}
						}else {
							pathToUpload.trim();
							String localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+ nameOfFileModidfied;
							String backUpPath = b.getTempPath()+File.separator+destinationFolderName.trim();
							File checkForPth = new File(backUpPath);
							if(!checkForPth.exists()) {
								checkForPth.mkdirs();
							}
							if(mf.allowDuplicateFiles) {
								File fCheckForDuplicate = new File(localPath);
								if(fCheckForDuplicate.exists()) {
									int i = 0;
									String nameOfFile = nameOfFileModidfied;
									while(fCheckForDuplicate.exists()) {
										i++;
										if(nameOfFileModidfied.contains(".")) {
											localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) 
											+"("+i+")"+nameOfFile.substring(nameOfFile.lastIndexOf("."),nameOfFile.length());
										}else {
											localPath = b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+nameOfFile
											+"("+i+")";
										}
										fCheckForDuplicate = new File(localPath);
									}
								}
							}
							// Items reaching this branch are always files here, so they go
							// straight into the destination root listS.
							if(node.driveItem.file != null) {
								finalListS = listS;
							}else {
								File crFile = null;
								crFile = new File(b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+nameOfFileModidfied.hashCode()+".csv");
								
								com.google.api.services.drive.model.File fileMetadata1 = new com.google.api.services.drive.model.File();
								fileMetadata1.setName(nameOfFileModidfied);
								fileMetadata1.setMimeType("application/vnd.google-apps.folder");
								fileMetadata1.setParents(listS);
								com.google.api.services.drive.model.File file3 = null;
								if(MainFrame.skipPrevios) {
									FileList result = GoogleDriveDestinationEndToEnd.driveService.files().list()
											.setQ("'"+escapeQueryValue(listS.get(0))+ "' in parents and mimeType = 'application/vnd.google-apps.folder' and name = '"+escapeQueryValue(nameOfFileModidfied)+"'")
											.setSpaces("drive")
											.setFields("files(id, name)")
											.execute();
									
									List<com.google.api.services.drive.model.File> files = result.getFiles();
									if (files == null || files.isEmpty()) {
										System.out.println("No folders found.");
										file3 = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata1)
												.setFields("id")
												.execute();
									} else {
										for (com.google.api.services.drive.model.File f : files) {
											file3 = f;
										}
									}
								}else {
									file3 = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata1)
											.setFields("id")
											.execute();
								}
								createCSV(crFile.getPath(), file3.getId());
								if(crFile != null) {
									CkCsv csvFile = new CkCsv();
									csvFile.LoadFile(crFile.getPath());
									String id = csvFile.getCell(0,0);
									List<String> listA = new ArrayList<String>();
									listA.add(id);
									finalListS = listA;
								}
							}
						}
						}
						int row = table_3.getRowCount();
						boolean breakLoop = false;
						int currentRow = -1;
						boolean repeated = false;
						// Same row search as in the demo branch: the first Waiting or Reading row
						// with this name becomes the current row, and an earlier Uploaded row with
						// the same name marks this item as a duplicate unless duplicates are
						// allowed.
						for(int i = 0; i < row; i++) {
							Object s = table_3.getValueAt(i, 1);
							if(s.toString().equals(nameOfFileModidfied)) {
								Object st1 = table_3.getValueAt(i, 2);
								if(st1.toString().contains("Waiting...") || st1.toString().contains("Reading...")) {
									table_3.setValueAt("<html><b>Reading...</html>", i,2);
									currentRow = i;
									breakLoop = true;
									break;
								}
								if(st1.toString().contains("Uploaded")) {
									if(mf.allowDuplicateFiles) {
										repeated = false;
									}else {
										repeated = true;
										int ind = table_3.getRowCount()-1;
										table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", ind,2);
										table_3.setValueAt("<html><font color=\"Red\">Duplicate File</html></font>", ind,3);
									}
								}
							}
							if(breakLoop) {
								break;
							}
						}
						// Pausing is checked once per item, just before its download, so the pause
						// never interrupts a transfer that has already started.
						if(MainFrame.hibernate) { 
							MainFrame.logger.warning("Hibernate started.");
							if(currentRow>=0)
							table_3.setValueAt("<html><font color=\"Red\">Migration Paused</html></font>", currentRow,2);
							forHIbernate();
							if(currentRow>=0)
							table_3.setValueAt("<html><b>Reading...</html>", currentRow,2);
							MainFrame.logger.warning("Hibernate finished.");
						}
						currentRowValue = currentRow;
						if(repeated == false) {
						mf.txtrUpload.setText("Reading "+nameOfFileModidfied);
						// First attempt. A false upload result or a null stream each lead to one
						// more download and upload, for at most two attempts.
						InputStream ret = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(node, currentRow,table_3);
							UploadSmallFileToGoogleDrive gDriveUpload = new UploadSmallFileToGoogleDrive(logger,mf);
							if(ret != null) {
								table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow,2);
								mf.txtrUpload.setText("Uploading "+nameOfFileModidfied);
								response = gDriveUpload.largeFileUpload(GoogleDriveDestinationEndToEnd.driveService, ret, table_3, currentRow, finalListS, mf.txtrUpload,node,table_3);
								if(response) {
									logger.info("Uploaded file: "+nameOfFileModidfied+" Size: "+getSize(sizeOfItem));
									logger.info("__________________________________________________________________________________________");
									table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow,2);
									uploadedFile++;
								}else {
									// Retry once with a fresh stream
									int counter = 0;
									mf.txtrUpload.setText("Reading "+nameOfFileModidfied);
									table_3.setValueAt("<html><b>Reading...</html>", currentRow,2);
									ret = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(node, currentRow,table_3);
									if(ret != null) {
										table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow,2);
										mf.txtrUpload.setText("Uploading "+nameOfFileModidfied);	
										response =  gDriveUpload.largeFileUpload(GoogleDriveDestinationEndToEnd.driveService, ret, table_3, currentRow,finalListS, mf.txtrUpload,node,table_3);
										if(response) {
											logger.info("Uploaded file: "+nameOfFileModidfied+" Size: "+getSize(sizeOfItem));
											logger.info("__________________________________________________________________________________________");
											table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow,2);
											uploadedFile++;
										}else {
											counter++;
										}
									}else{
										table_3.setValueAt("<html><font color=\"Red\">Null Stream</html></font>", currentRow,2);
									}
								}
								// The summary is refreshed after every transferred item with the
								// same failed formula as in the demo branch.
								if((table_3.getRowCount() - uploadedFile)>0) {
									mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"   Failed File(s) : "+(table_3.getRowCount()-uploadedFile-skipCount )+"  Skipped File(s) : "+skipCount);
								}else {
									mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"   Skipped File(s) : "+skipCount);
								}
							}else {
							
								// Reached when the first stream was null. It makes one more
								// download and upload attempt with the same parent list.
								mf.txtrUpload.setText("Reading "+nameOfFileModidfied);
								table_3.setValueAt("<html><b>Reading...</html>", currentRow,2);
								ret = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(node, currentRow,table_3);
								if(ret != null) {
									table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow,2);
									mf.txtrUpload.setText("Uploading "+nameOfFileModidfied);
									response =  gDriveUpload.largeFileUpload(GoogleDriveDestinationEndToEnd.driveService, ret, table_3, currentRow,finalListS, mf.txtrUpload,node,table_3);
									if(response) {
										logger.info("Uploaded file: "+nameOfFileModidfied+" Size: "+getSize(sizeOfItem));
										logger.info("__________________________________________________________________________________________");
										table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow,2);
										uploadedFile++;
									}
								}else{
									table_3.setValueAt("<html><font color=\"Red\">Null Stream</html></font>", currentRow,2);
								}
								if((table_3.getRowCount() - uploadedFile)>0) {
									mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"   Failed File(s) : "+(table_3.getRowCount()-uploadedFile-skipCount )+"  Skipped File(s) : "+skipCount);
								}else {
									mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"  Skipped File(s) : "+skipCount);
								}
							}
						}
						}
					}
				}
				}catch(Exception ex) {
					// Any exception from an item, including a rethrown folder error, is logged
					// here, and the loop continues with the next node. response stays false for
					// that item.
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					ex.printStackTrace(pw);
					logger.warning(sw.toString() );
				}
			// Each item is recorded after its attempt. A successful upload stores its OneDrive id,
			// its name and the destination root id. The first item, if it fails, still stores a
			// row with an empty id and that root id. Errors here are printed and do not stop the
			// loop.
			try {
				String id = node.driveItem.id;
				String tableName = MicrosoftApiTestOneDriveEndToEnd.userMailSource.replaceAll("[@.]", "")+"_"+GoogleDriveCredentials.getDestinationUserId().replaceAll("[@.]", "");
				if(response) {
					SqlLite.insertDriveDataUpdated(tableName, id, node.driveItem.name, listS.get(0));
				}else if (k == 0) {
					SqlLite.insertDriveDataUpdated(tableName, "", node.driveItem.name, listS.get(0));
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			}
			// The finishing steps run once after the loop, whether it ended normally, was
			// interrupted or never started.
			mf.statusPpause_btn.setEnabled(false);
			b.setMigrationStatus(false);
			b.setStatus(true);
			// Runs only after an interrupt: every row still Waiting, Reading or Downloading is
			// relabelled Cancelled. The unbraced if covers the whole try block.
			if(b.isInterruptUpload())
			try {
				int row = table_3.getRowCount();

				for(int i = 0; i < row; i++) {
					Object st = table_3.getValueAt(i, 2);
					if(st.toString().contains("Waiting...") || st.toString().contains("Reading...") || st.toString().contains("Downloading...")) {
						table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", i,2);
					}
					}

			}catch(Exception ex) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				logger.warning(sw.toString() );
			}

			try {
				// The final summary leaves out the Failed figure only when every row is an upload.
				// Otherwise failed is rows minus uploaded minus skipped.
				if(mf.table_3.getRowCount() == uploadedFile) {
					mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"  Skipped File(s) : "+skipCount);
				}else {
					int cancelFile = (mf.table_3.getRowCount() - uploadedFile - skipCount);
					mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"   Failed File(s) : "+cancelFile+"  Skipped File(s) : "+skipCount);
				}
				// stopTheProcess is disposed whenever it exists, whatever the interrupt flag says.
				if(b.isInterruptUpload()) {
					if(mf.stopTheProcess != null)
						mf.stopTheProcess.dispose();

					if(mf.stopTheProcess != null)
						mf.stopTheProcess.dispose();
				}else {
					if(mf.stopTheProcess != null)
						mf.stopTheProcess.dispose();
				}
				b.setMigrationStatus(false);
				mf.lblNewLabel_2.setVisible(false);
				mf.lblNewLabel_14.setVisible(false);

				mf.lblNewLabel_14.setVisible(false);
				mf.lblNewLabel_2.setVisible(false);

				mf.statusPStop_btn.setEnabled(false);
				mf.lblNewLabel_30.setVisible(false);
				mf.statusPReport_btn.setEnabled(true);
				mf.statusPMigrateAgain_btn.setEnabled(true);
				mf.statusPExit_btn.setEnabled(true);
				mf.uploadingFinished = true;
				// linkForDestinationOnOneDrive holds the temp path only until the dialog closes.
				// It is then replaced by pathToOpen, which is the value left behind.
				mf.linkForDestinationOnOneDrive = b.getTempPath();
				mf.txtrUpload.setText("<html>Destination Location : <font color=\"blue\">Click here</font></html>");
				// showMessageDialog blocks this thread until the user closes it, so openIt, the
				// finish label and the final link are set only afterwards.
				JOptionPane.showMessageDialog(null, "Migration has been Completed.", All_Data.messageboxtitle,JOptionPane.INFORMATION_MESSAGE,new ImageIcon(MainFrame.class.getResource("/information.png")));
				mf.openIt = pathToOpen;
				b.setMigrationStatus(false);
				mf.lblNewLabel_27.setVisible(true);
				if(mf.stopTheProcess != null) mf.stopTheProcess.dispose();
				if(mf.stopped != null) {mf.stopped.dispose(); }
				mf.linkForDestinationOnOneDrive = pathToOpen;
			}catch(Exception ex) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				logger.warning(sw.toString() );
			}

	}
	// Escapes a value placed inside a single-quoted Drive query string
	private static String escapeQueryValue(String value) {
		// A null value is returned unchanged, and the string concatenation in the query then
		// inserts the text null.
		if(value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped. In the other order, the backslash
		// added before each quote would be doubled again. For example, it's becomes it\'s and a\b
		// becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	/**
	 * Picks the largest unit whose value is at least 1 and prints it with two decimals. For
	 * example, 1073741824 bytes gives 1.00 GB and 1023 bytes gives 1023 bytes. String.format uses
	 * the default locale, so the decimal separator may be a comma.
	 */
	public String getSize(long sz) {
		// 1536 bytes gives "1.50 KB" and 1572864 bytes "1.50 MB". Under 1024 bytes the raw byte
		// count is shown.
		float size_kb = sz / 1024f;
		float size_mb = size_kb / 1024;
		float size_gb = size_mb / 1024;
		String convertSizeFormat = null;
		if (size_gb >= 1) {
			convertSizeFormat = String.format("%.2f", size_gb)+" GB";
		} else if (size_mb >= 1) {
			convertSizeFormat = String.format("%.2f", size_mb)+" MB";
		} else if (size_kb >= 1) {
			convertSizeFormat = String.format("%.2f", size_kb)+" KB";
		} else {
			convertSizeFormat = sz+" bytes";
		}
		return convertSizeFormat;
	}
	/**
	 * Sets downloadable to true when the name's extension, taken from the last dot and lowercased,
	 * equals an entry of mf.finalNoOfExtention ignoring case, and to false when no entry matches.
	 * Entries must include the leading dot. For example, Report.PDF yields .pdf, which matches
	 * .pdf or .PDF. A null name passes, and an empty list leaves downloadable unchanged.
	 */
	public void checkForExtention(CustomTreeNodeOneDriveMS node) {
		try {
			if(node.driveItem.name != null) {
				String tempname = node.driveItem.name;
				// A name without a dot makes lastIndexOf return -1 and substring throw, so the
				// catch below marks the item not downloadable.
				String st = tempname.substring(tempname.lastIndexOf("."), tempname.length()).toLowerCase();
				for(int i = 0; i  < mf.finalNoOfExtention.size(); i++) {
					if(mf.finalNoOfExtention.get(i).toLowerCase().equals(st.trim())) {
						downloadable = true;
						return;
					}
					// Set after every miss and overwritten only by a match, which returns at once.
					// The result therefore depends only on whether any entry matched.
					downloadable = false;
				}
			}else {
				downloadable = true;
			}
		}catch(Exception ex) {
			downloadable = false;
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString() );
		}
	}

	/**
	 * Checks the created timestamp, or the modified one when created mode is off, against
	 * mf.datesForFilter, a list of start and end pairs compared as LocalDate with both ends
	 * inclusive. An item dated on a range's end day passes, and one dated the day after does not.
	 * If neither mode is selected, downloadable is left as it was.
	 */
	public void checkForDate(CustomTreeNodeOneDriveMS node) {
		try {
			if(mf.createdDateSelected) {
				if(node.driveItem.createdDateTime != null) {
					// The timestamp's string form is parsed with ISO_DATE_TIME and only its date
					// part is kept, so the time of day plays no part. A parse failure is caught
					// before downloadable is set to false, so the item keeps its earlier value.
					LocalDate startDateCheck =LocalDate.parse(node.driveItem.createdDateTime.toString(), DateTimeFormatter.ISO_DATE_TIME); 
					downloadable = false;
					for(int i = 0; i < mf.datesForFilter.size(); i++) {
						// compareTo <= 0 means the range starts on or before the item's date, and
						// the second test requires the range to end on or after it. The first
						// range that holds returns at once, and with no match downloadable stays
						// false.
						int checkfORDuplicate = (mf.datesForFilter.get(i).get(0)).compareTo(startDateCheck);
						if(checkfORDuplicate <= 0) {
							checkfORDuplicate = (mf.datesForFilter.get(i).get(1)).compareTo(startDateCheck);
							if(checkfORDuplicate >= 0) {
								downloadable = true;
								return;
							}
						}
					}
				}else {
					// An item with no created timestamp passes the filter.
					downloadable = true;
				}
			}else if(mf.modifiedDateSelected) {
				if(node.driveItem.lastModifiedDateTime != null) {
					LocalDate startDateCheck =LocalDate.parse(node.driveItem.lastModifiedDateTime.toString(), DateTimeFormatter.ISO_DATE_TIME); 
					downloadable = false;
					for(int i = 0; i < mf.datesForFilter.size(); i++) {
						int checkfORDuplicate = (mf.datesForFilter.get(i).get(0)).compareTo(startDateCheck);
						if(checkfORDuplicate <= 0) {
							checkfORDuplicate = (mf.datesForFilter.get(i).get(1)).compareTo(startDateCheck);
							if(checkfORDuplicate >= 0) {
								downloadable = true;
								return;
							}
						}
					}
				}else {
					downloadable = true;
				}
			}
		}catch(Exception ex) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString() );
		}
	}
	/**
	 * Callback reached through GoogleDriveDownloadAPI. It writes a red message into the status
	 * column of currentRowValue, the row of the item being transferred.
	 */
	@Override
	public void setSatatus(String message) {
		table_3.setValueAt("<html><font color=\"RED\">"+message+"</html></font>", currentRowValue,2);
	}
	/**
	 * Builds a new one-cell CSV with id at row 0, column 0 and saves it to path f, returning the
	 * result of SaveFile. The run loop reads that cell back as a Drive folder id.
	 */
	public boolean createCSV(String f,String id) {
		CkCsv csv = new CkCsv();
		boolean success = true;
		success = csv.SetCell(0, 0,id);
		// SetCell is repeated until it reports success, so the save happens only once the cell
		// holds the id.
		while(success != true) {
			success = csv.SetCell(0, 0,id);
		}
		success = csv.SaveFile(f);
		return success;
	}
	/**
	 * Deletes a folder tree depth first, removing files and subfolders before the folder itself,
	 * because File.delete removes only empty directories. For a plain file, listFiles returns null
	 * and the file is deleted directly.
	 */
	static void deleteFolder(File file){
		File[] files = file.listFiles();
		if(files != null) {
		    for (File subFile : files) {
		        if(subFile.isDirectory()) {
		            deleteFolder(subFile);
		        } else {
		            subFile.delete();
		        }
		    }
		}
	    file.delete();
	}
	/**
	 * Blocks the calling thread, polling MainFrame.hibernate every 100 ms, until the flag is
	 * cleared. An interrupt during sleep is logged and polling goes on. After resuming, it
	 * re-authenticates the OneDrive source so the next download uses a fresh login.
	 */
	static void forHIbernate() {
		MainFrame.logger.warning("Tool has paused.");
		while(MainFrame.hibernate) {
			try {
				sleep(100);
			} catch (InterruptedException e) {
		    	StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				e.printStackTrace(pw);
				MainFrame.logger.warning(sw.toString() );
			}
		}
		MainFrame.logger.warning("Tool has resumed.");
		// MainFrame.fSourceAccountPath is used when set, otherwise WriteString.sourcePath(). In
		// both branches the path is stored and bl cleared before reAuth is called.
		if(MainFrame.fSourceAccountPath != null) {
			MicrosoftApiTestOneDrive.fAccountPath = MainFrame.fSourceAccountPath;
			MicrosoftApiTestOneDrive.bl = false;
			MicrosoftApiTestOneDrive.reAuth();
		}else {
			MicrosoftApiTestOneDrive.fAccountPath = WriteString.sourcePath();
			MicrosoftApiTestOneDrive.bl = false;
			MicrosoftApiTestOneDrive.reAuth();
		}
	}
	
}
