/*
 * Copies files from a source Google Drive into a destination Drive, one item per run() call, using
 * the window, table, bean, logger and filter settings that download() stores beforehand. For each
 * non-folder item, run() applies the demo size limit and the optional extension and date filters,
 * which report through the shared downloadable field. It then recreates the item's folder path in
 * the destination and caches each created folder's Drive id in a one-cell CSV under the temp path,
 * so later items reuse that folder instead of creating it again. Trashed items go into a separate
 * "Bin Data" tree. The content is read from the source and uploaded with one retry, the table row
 * is updated, and work can pause while MainFrame.hibernate is set.
 */
package googleimpersonation;

import cloud.Bean;
import cloud.DateFormat;
import cloud.GoogleDriveDestination;
import cloud.GoogleDriveDownloadAPI;
import cloud.GoogleDriveSource;
import cloud.MainFrame;

import com.chilkatsoft.CkCsv;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringJoiner;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import testApi.UploadSmallFileToGoogleDrive;

/**
 * One instance keeps its fields across run() calls, so uploadedFile and totlaFiles add up over
 * every item passed to it.
 */
public class GoogleDriveToGoogleDriveUpload implements GoogleDriveDownloadAPI {

	private Bean bean;
	MainFrame mainFrame;
	String localSublocalPath;
	int currentRowValue;
    int downloadedFile=0;
    private DefaultTableModel tableModel;
    ArrayList<String> allIds = new ArrayList<String>();
    /**
     * Filter verdict for the current item: checkForExtention and checkForDate write it, and run()
     * reads it afterwards.
     */
    boolean downloadable=true;
    Drive driveService;
    int progress=0;
    int setCount=0;
    int popUp=0;
    Logger logger;
    int totlaFiles=0;
    /**
     * Running count of successful uploads, written into column 3 of the table.
     */
    long uploadedFile=0;
    boolean dateFilter;
    boolean extentionFilter;
    String pathToUpload;
    /**
     * Parent list for the destination root, assigned outside this class; first-level folders, root
     * items and the Bin Data folder are placed under it.
     */
    public static List<String> listS;
    /**
     * Parents handed to the uploader for the current item, taken from the deepest path segment's
     * cache, from binLists or from listS.
     */
    List<String> finalListS;
    /**
     * One-element list holding the Bin Data folder id; it is filled only when that folder is
     * created.
     */
    List<String> binLists;
    String pathToOpen;
	
	/**
	 * Only stores settings that run() relies on, so it must be called first. parent must be a
	 * MainFrame, or the cast throws ClassCastException.
	 */
	public void download(JFrame parent, DefaultTableModel tableModel, Bean bean, Logger logger,
			JTable table, String destinationFolderName, boolean dateFilterEnabled,
			boolean extentionFilterEnabled, String uploadPath) {
		this.bean = bean;
		dateFilter=dateFilterEnabled;
		pathToUpload=uploadPath;
		extentionFilter=extentionFilterEnabled;
		
		mainFrame = (MainFrame) parent;
		this.tableModel = tableModel;

		this.logger = logger;
		localSublocalPath = this.bean.getTempPath();
		mainFrame.localBackup = true;
	}
	
	/**
	 * Handles one Drive item. path is split on the platform separator into folder levels, and root
	 * marks an item that goes straight into the top folder. Errors are caught and logged at the
	 * end, so a failing item does not stop the caller's loop.
	 */
	public void run(File file,String path,String type,boolean root,String sourceId,String destinationId) {
		
			
			mainFrame.firstUpload=false;
			UploadSmallFileToGoogleDrive.i=0;
			long sizeOfItem;
			
			// The cleaned name is used for status text and local paths, while the uploader
			// receives the Drive file object.
			String nameOfFileModidfied = DateFormat.getRidOfIllegalFileNameCharacters(file.getName());
			
			logger.warning("File name : "+nameOfFileModidfied + " mimetype : "+file.getMimeType());
			
			// A missing size is treated as 20971520 bytes, which is exactly 20 × 1024 × 1024, so
			// such an item still passes the demo limit below.
			if(file.getSize()!=null) {
				sizeOfItem=file.getSize();
			}else {
				sizeOfItem=20971520;
			}
			
			try {
				
				// Counted before the folder check, so folders are included in totlaFiles too.
				totlaFiles++;
				
				// Folders are not copied as items; they only appear in the destination as parents
				// created for the files inside them.
				if(!file.getMimeType().contentEquals("application/vnd.google-apps.folder")) {
					
					// Reset because the field still holds the previous item's verdict.
					downloadable=true;
					
					//Limit
					if(mainFrame.demo) {
						// In demo mode, 20971520 bytes passes and 20971521 does not.
						if(sizeOfItem<=20971520) {
							downloadable=true;
						}else {
							downloadable=false;
						}
					}
					
					if(downloadable) {
						
						downloadable=true;
						
						boolean checkStatuOfSelectedOption=false;
						
						// With both filters on, the date check runs only if the extension passed.
						// checkForDate sets downloadable from scratch, so running it after a
						// rejected extension could turn the verdict back to true.
						if(dateFilter && extentionFilter) {
							
							checkForExtention(file,type);
							if(downloadable) {
								checkForDate(file);
							}
							
						}else if(dateFilter) {
							
							checkForDate(file);
							
						}else if(extentionFilter) {
							
							checkStatuOfSelectedOption=true;
							checkForExtention(file,type);
						}
						
						if(downloadable) {
							
							//for bin
							if(file.getTrashed()) {
								
								//check for bin folder
								java.io.File folder = new java.io.File(bean.getTempPath()+ java.io.File.separator +sourceId+java.io.File.separator+"Bin Data");
								// The local Bin Data folder marks that the destination Bin Data
								// folder exists. It is created first and deleted again if the
								// Drive call fails, so a later trashed item tries again.
								if (!folder.exists()) {
									folder.mkdirs();
									//parent to create
									
									com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
									fileMetadata.setName("Bin Data");
									fileMetadata.setMimeType("application/vnd.google-apps.folder");
									fileMetadata.setParents(listS);
									
									com.google.api.services.drive.model.File newFile= null;
									
									try {
										// setFields("id") asks Drive to return only the new
										// folder's id, which is all the cache stores.
										newFile = GoogleDriveDestination.driveService.files().create(fileMetadata).setFields("id").execute();
									} catch (IOException e) {
										StringWriter sw = new StringWriter();
										PrintWriter pw = new PrintWriter(sw);
										e.printStackTrace(pw);
										logger.warning(sw.toString());
										folder.delete();
										throw e;
									}
									
									
									// binLists and its cache CSV are set only on this path; when
									// the local folder already exists, neither is touched.
									binLists=new ArrayList<String>();
									binLists.add(newFile.getId());
									
									// The cache file name is the decimal hashCode of the folder
									// name plus .csv, stored inside the local folder it stands
									// for.
									java.io.File crFile= new java.io.File(folder.getAbsolutePath()+java.io.File.separator+"Bin Data".hashCode()+".csv");
									createCSV(crFile.getPath(), newFile.getId());
									
								}
								
								
								
								// Non-root trashed items need their folder chain rebuilt under Bin
								// Data.
								if(!root) {
									//Creating path for the upload
									String pathUpdated=pathToUpload.trim()+java.io.File.separator+path.trim();
									
									String localPath=bean.getTempPath()+ java.io.File.separator +sourceId+java.io.File.separator+"Bin Data"+ java.io.File.separator +path.trim()+ java.io.File.separator +nameOfFileModidfied;
									
									
									// The whole local directory chain is created first because the
									// per-segment CSV files below are saved into these
									// directories.
									String backUpPath=bean.getTempPath() + java.io.File.separator +sourceId+java.io.File.separator+"Bin Data"+ java.io.File.separator +path.trim();
									java.io.File checkForPth = new java.io.File(backUpPath);
									if (!checkForPth.exists()) {
										checkForPth.mkdirs();
									}
									
									
									
									if(mainFrame.allowDuplicateFiles) {
										//Checking duplicate file
										java.io.File fCheckForDuplicate = new java.io.File(localPath);
										int i=0;
										
										
										
										String nameOfFile=nameOfFileModidfied;
										
										while (fCheckForDuplicate.exists()) {
											i++;
											
											
									    	if(nameOfFileModidfied.contains(".")){
									    		localPath = bean.getTempPath()+ java.io.File.separator +sourceId+java.io.File.separator+"Bin Data"+ java.io.File.separator +path.trim()+ java.io.File.separator +nameOfFile.substring(0, nameOfFile.lastIndexOf("."))+"("+i+")"+nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
									    	}else {
									    		localPath = bean.getTempPath()+ java.io.File.separator +sourceId+java.io.File.separator+"Bin Data"+ java.io.File.separator +path.trim() +java.io.File.separator +nameOfFile+"("+i+")";
									    	}
									    	
											
											fCheckForDuplicate = new java.io.File(localPath);
										}
										
									}
									
									//Making subfolders if any
									
									//check for every single subfolder
									
									StringJoiner sPt=new StringJoiner(java.io.File.separator);
									
									// Each segment of path is one folder level, and sPt grows to
									// the relative path up to the current segment. For a path A
									// then B, the files checked are Bin Data/A/(hash of A).csv and
									// then Bin Data/A/B/(hash of B).csv.
									StringTokenizer tokenOfPath = new StringTokenizer(path.trim(), java.io.File.separator);
									int checkPo=0;
									
						    		
						    		
						    		java.io.File crFile = null;
						    		
						    		
						    		while(tokenOfPath.hasMoreTokens()) {
						    			
						    			String crToken=tokenOfPath.nextToken();
						    			sPt.add(crToken);
						    			
						    			crFile=new java.io.File(bean.getTempPath()+java.io.File.separator+sourceId+java.io.File.separator+"Bin Data"+java.io.File.separator+sPt.toString().trim()+java.io.File.separator+crToken.hashCode()+".csv");
						    			
						    			// A Drive folder is created only when its cache file is
						    			// missing. If creation throws an IOException, the error is
						    			// logged and passed on, so the file is not uploaded.
						    			if(!crFile.exists()) {
						    				
						    				try {
						    					
						    					// The first segment's parent is the Bin Data folder
						    					// itself.
						    					if(checkPo==0) {
						    						com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
										    		fileMetadata.setName(crToken);
										    		fileMetadata.setMimeType("application/vnd.google-apps.folder");
										    		fileMetadata.setParents(binLists);
										    		com.google.api.services.drive.model.File newFile = GoogleDriveDestination.driveService.files().create(fileMetadata).setFields("id").execute();
										    		
										    		
										    		createCSV(crFile.getPath(),newFile.getId());
							    						
						    					}else {
						    						
						    						// A deeper segment's parent CSV sits two directories
						    						// up. From .../A/B/(hash of B).csv the parent
						    						// directory is .../A/B, its parent is .../A, and
						    						// that gives .../A/(hash of A).csv, which an earlier
						    						// pass of this loop has already ensured.
						    						java.io.File paren1=new java.io.File(crFile.getParent());
												java.io.File paren=new java.io.File(paren1.getParent());
												
												java.io.File parentToken = new java.io.File(paren.getAbsolutePath()+java.io.File.separator+paren.getName().hashCode()+".csv");
												CkCsv csvFile = new CkCsv();
												csvFile.LoadFile(parentToken.getPath());
												// Cell (0,0) is the only value createCSV writes: the
												// folder id.
												String id =csvFile.getCell(0, 0);
												
												
												com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
									    		fileMetadata.setName(crToken);
									    		fileMetadata.setMimeType("application/vnd.google-apps.folder");
									    		
									    		List<String> getParentId =new ArrayList<String>();
									    		getParentId.add(id);
									    		
									    		fileMetadata.setParents(getParentId);
									    		com.google.api.services.drive.model.File newFile = GoogleDriveDestination.driveService.files().create(fileMetadata).setFields("id").execute();
									    		
									    		createCSV(crFile.getPath(),newFile.getId());
									    		
									    		id =newFile.getId();
						    					}
						    					
									    		
										
											} catch (IOException e) {
												StringWriter sw = new StringWriter();
												PrintWriter pw = new PrintWriter(sw);
												e.printStackTrace(pw);
												logger.warning(sw.toString());
												throw e;
											}
									    		
									    		
						    				
						    			}
						    			
						    			// checkPo only separates the first segment from the deeper
						    			// ones.
						    			checkPo++;
						    			
						    		}
						    		
						    		
						    		
						    		// After the loop, crFile is the deepest segment's cache, so
						    		// the file lands in the innermost folder. If path has no
						    		// segments, crFile stays null and finalListS keeps its earlier
						    		// value.
						    		if(crFile!=null) {
						    			CkCsv csvFile = new CkCsv();
						    			csvFile.LoadFile(crFile.getPath());
						    			String id =csvFile.getCell(0, 0);
						    			List<String> listA = new ArrayList<String>();
										listA.add(id);
										finalListS=listA;
						    		}
								}else {
									// Root-level trashed items go straight into Bin Data.
									finalListS=binLists;
									//Creating path for upload
									String pathUpdated=pathToUpload.trim();
									String localPath=bean.getTempPath()+ java.io.File.separator +sourceId+java.io.File.separator+"Bin Data"+ java.io.File.separator +nameOfFileModidfied;
									
									
									bean.getTempPath();
									
									if(mainFrame.allowDuplicateFiles) {
										//Checking duplicate file
										java.io.File fCheckForDuplicate = new java.io.File(localPath);
										int i=0;
										
										
										
										String nameOfFile=nameOfFileModidfied;
										
										while (fCheckForDuplicate.exists()) {
											i++;
											
											
									    	if(nameOfFileModidfied.contains(".")){
									    		localPath = bean.getTempPath()+ java.io.File.separator +sourceId+java.io.File.separator+"Bin Data"+ java.io.File.separator +nameOfFile.substring(0, nameOfFile.lastIndexOf("."))+"("+i+")"+nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
									    	}else {
									    		localPath = bean.getTempPath()+ java.io.File.separator +sourceId+java.io.File.separator+"Bin Data"+ java.io.File.separator +nameOfFile+"("+i+")";
									    	}
									    	
											
											fCheckForDuplicate = new java.io.File(localPath);
										}
										
									}
								}
								
								

	
								
								
							}else {
							
								// Untrashed items use the same folder-cache walk, rooted at the
								// temp path instead of sourceId/Bin Data, with first-level folders
								// placed under listS.
								if(!root) {
									//Creating path for the upload
									String pathUpdated=pathToUpload.trim()+java.io.File.separator+path.trim();
									
									String localPath=bean.getTempPath()+ java.io.File.separator +java.io.File.separator+path.trim()+ java.io.File.separator +nameOfFileModidfied;
									
									
									// As in the Bin Data branch, the directories must exist before
									// the segment CSV files are saved into them.
									String backUpPath=bean.getTempPath() + java.io.File.separator +java.io.File.separator+path.trim();
									java.io.File checkForPth = new java.io.File(backUpPath);
									if (!checkForPth.exists()) {
										checkForPth.mkdirs();
									}
									
									
									
									
									
									if(mainFrame.allowDuplicateFiles) {
										//Checking duplicate file
										java.io.File fCheckForDuplicate = new java.io.File(localPath);
										int i=0;
										
										
										
										String nameOfFile=nameOfFileModidfied;
										
										while (fCheckForDuplicate.exists()) {
											i++;
											
											
									    	if(nameOfFileModidfied.contains(".")){
									    		localPath = bean.getTempPath()+ java.io.File.separator +java.io.File.separator+path.trim()+ java.io.File.separator +nameOfFile.substring(0, nameOfFile.lastIndexOf("."))+"("+i+")"+nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
									    	}else {
									    		localPath = bean.getTempPath()+ java.io.File.separator +java.io.File.separator+path.trim() +java.io.File.separator +nameOfFile+"("+i+")";
									    	}
									    	
											
											fCheckForDuplicate = new java.io.File(localPath);
										}
										
									}
									
									//Making subfolders if any
									
									//check for every single subfolder
									
									StringJoiner sPt=new StringJoiner(java.io.File.separator);
									
									StringTokenizer tokenOfPath = new StringTokenizer(path.trim(), java.io.File.separator);
									int checkPo=0;
									
						    		
						    		
						    		java.io.File crFile = null;
						    		
						    		
						    		while(tokenOfPath.hasMoreTokens()) {
						    			
						    			String crToken=tokenOfPath.nextToken();
						    			sPt.add(crToken);
						    			
						    			crFile=new java.io.File(bean.getTempPath()+java.io.File.separator+java.io.File.separator+sPt.toString().trim()+java.io.File.separator+crToken.hashCode()+".csv");
						    			
						    			if(!crFile.exists()) {
						    				
						    				try {
						    					
						    					if(checkPo==0) {
						    						com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
										    		fileMetadata.setName(crToken);
										    		fileMetadata.setMimeType("application/vnd.google-apps.folder");
										    		// First-level folders of untrashed items hang
										    		// directly off the destination root.
										    		fileMetadata.setParents(listS);
										    		com.google.api.services.drive.model.File newfile = GoogleDriveDestination.driveService.files().create(fileMetadata).setFields("id").execute();
										    		
										    		
										    		createCSV(crFile.getPath(),newfile.getId());
							    						
						    					}else {
						    						
						    						java.io.File paren1=new java.io.File(crFile.getParent());
												java.io.File paren=new java.io.File(paren1.getParent());
												
												java.io.File parentToken = new java.io.File(paren.getAbsolutePath()+java.io.File.separator+paren.getName().hashCode()+".csv");
												CkCsv csvFile = new CkCsv();
												csvFile.LoadFile(parentToken.getPath());
												String id =csvFile.getCell(0, 0);
												
												
												com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
									    		fileMetadata.setName(crToken);
									    		fileMetadata.setMimeType("application/vnd.google-apps.folder");
									    		
									    		List<String> getParentId =new ArrayList<String>();
									    		getParentId.add(id);
									    		
									    		fileMetadata.setParents(getParentId);
									    		com.google.api.services.drive.model.File newfile = GoogleDriveDestination.driveService.files().create(fileMetadata).setFields("id").execute();
									    		
									    		createCSV(crFile.getPath(),newfile.getId());
									    		
									    		id =file.getId();
						    					}
						    					
									    		
										
											} catch (IOException e) {
												StringWriter sw = new StringWriter();
												PrintWriter pw = new PrintWriter(sw);
												e.printStackTrace(pw);
												logger.warning(sw.toString());
												throw e;
											}
									    		
									    		
						    				
						    			}
						    			
						    			checkPo++;
						    			
						    		}
						    		
						    		
						    		
						    		if(crFile!=null) {
						    			CkCsv csvFile = new CkCsv();
						    			csvFile.LoadFile(crFile.getPath());
						    			String id =csvFile.getCell(0, 0);
						    			List<String> listA = new ArrayList<String>();
										listA.add(id);
										finalListS=listA;
						    		}
								}else {
									// Root items are uploaded directly into the destination root.
									finalListS=listS;
									//Creating path for upload
									String pathUpdated=pathToUpload.trim();
									String localPath=bean.getTempPath()+ java.io.File.separator +java.io.File.separator+nameOfFileModidfied;
									
									
									bean.getTempPath();
									
									if(mainFrame.allowDuplicateFiles) {
										//Checking duplicate file
										java.io.File fCheckForDuplicate = new java.io.File(localPath);
										int i=0;
										
										
										
										String nameOfFile=nameOfFileModidfied;
										
										while (fCheckForDuplicate.exists()) {
											i++;
											
											
									    	if(nameOfFileModidfied.contains(".")){
									    		localPath = bean.getTempPath()+ java.io.File.separator +java.io.File.separator+nameOfFile.substring(0, nameOfFile.lastIndexOf("."))+"("+i+")"+nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
									    	}else {
									    		localPath = bean.getTempPath()+ java.io.File.separator +java.io.File.separator+nameOfFile+"("+i+")";
									    	}
									    	
											
											fCheckForDuplicate = new java.io.File(localPath);
										}
										
									}
								}
								
								

								
							}
								
								
								
								// While hibernate is set, the worker blocks here, after the parent
								// folders are ready and before any content is read.
								if(MainFrame.hibernate) {
									MainFrame.logger.warning("Hibernate started.");
									
									forHIbernate();
									
									MainFrame.logger.warning("Hibernate finished.");
									
									
									//Getting time
									Date  current_time = Calendar.getInstance().getTime();
									
									//Refreshing Source drive Object
									if((((current_time.getTime()-MainFrame.starting_time.getTime())/60000)>42)) {
										
										// After a pause, the source Drive object is rebuilt once
										// more than 42 whole minutes have passed since its start
										// time. Integer division means 2,580,000 ms gives 43 and
										// triggers a refresh, while 42 minutes 59 seconds gives 42
										// and does not. The start time is then reset.
										GoogleDriveSource.createThisUserDriveObj(mainFrame.credValuesSource, sourceId);
										MainFrame.starting_time=current_time;
									}
									
									//Refreshing Destination drive Object
									if((((current_time.getTime()-MainFrame.starting_time_Destination.getTime())/60000)>42)) {
										
										// The destination object keeps its own start time and
										// follows the same 42-minute rule.
										GoogleDriveDestination.createThisUserDriveObj(mainFrame.credValues, destinationId);
										MainFrame.starting_time_Destination=current_time;
									}
										
									}
								
								
								mainFrame.txtrUpload.setText("Reading "+nameOfFileModidfied);
								
								// A null stream is handled as a failed read.
								InputStream ret=GoogleDriveToGoogleDrive.driveDatat(file,path,mainFrame,type,sourceId);
								
								// The upload is tried at most twice. After a failed first attempt
								// the source is read again and the upload tried once more, unless
								// the uploader reported storagefull, which is only logged.
								if(ret!=null) {
									
									mainFrame.txtrUpload.setText("Uploading "+nameOfFileModidfied);
									
									UploadSmallFileToGoogleDrive gDriveUpload = new UploadSmallFileToGoogleDrive(logger,mainFrame);
									
									// Cleared before each attempt so that only this upload can set
									// it.
									gDriveUpload.storagefull=false;  
									
									boolean response=gDriveUpload.largeFileUploadImpersonation(GoogleDriveDestination.driveService, ret, finalListS, file,destinationId,type);
									if(response) {
										mainFrame.firstUpload=true;
										// With freeUpServerSpace, the source copy is deleted only
										// after a successful upload.
										if(mainFrame.freeUpServerSpace) {
											GoogleDriveSource.deleteTheFile(driveService,file.getId());
										}
										uploadedFile++;
									}else if (gDriveUpload.storagefull) {
										MainFrame.logger.warning("Google to Google impersonation : File name "+file.getName()+" Failed(Insufficient Storage)");
									}else {
										//2nd try only once
										ret=GoogleDriveToGoogleDrive.driveDatat(file,path,mainFrame,type,sourceId);
										// The retry reads the source again instead of reusing the
										// first stream.
										if(ret!=null) {
											
											mainFrame.txtrUpload.setText("Uploading "+nameOfFileModidfied);
											
											gDriveUpload = new UploadSmallFileToGoogleDrive(logger,mainFrame);
											
											gDriveUpload.storagefull=false;  
											
											response=gDriveUpload.largeFileUploadImpersonation(GoogleDriveDestination.driveService, ret, finalListS, file,destinationId,type);
											if(response) {
												mainFrame.firstUpload=true;
												if(mainFrame.freeUpServerSpace) {
													GoogleDriveSource.deleteTheFile(driveService,file.getId());
												}
												uploadedFile++;
											}else if (gDriveUpload.storagefull) {
												MainFrame.logger.warning("Google to Google impersonation : File name "+file.getName()+" Failed(Insufficient Storage)");
											}
										}
									}
								}else {
									
									//2nd try only once
									
									
									mainFrame.txtrUpload.setText("Reading "+nameOfFileModidfied);
									// A null first read gets one more read. If that read yields
									// data, the upload follows the same one-retry pattern, so this
									// path makes at most three reads and two uploads.
									ret=GoogleDriveToGoogleDrive.driveDatat(file,path,mainFrame,type,sourceId);
									if(ret!=null) {
										
										mainFrame.txtrUpload.setText("Uploading "+nameOfFileModidfied);
										UploadSmallFileToGoogleDrive gDriveUpload = new UploadSmallFileToGoogleDrive(logger,mainFrame);
										
										gDriveUpload.storagefull=false;  
										
										boolean response=gDriveUpload.largeFileUploadImpersonation(GoogleDriveDestination.driveService, ret, finalListS, file,destinationId,type);
										if(response) {
											mainFrame.firstUpload=true;
											if(mainFrame.freeUpServerSpace) {
												GoogleDriveSource.deleteTheFile(driveService,file.getId());
											}
											uploadedFile++;
										}else if (gDriveUpload.storagefull) {
											MainFrame.logger.warning("Google to Google(GoogleDriveToGoogleDriveUpload impersonation : File name "+file.getName()+" Failed(Insufficient Storage)");
										}else {
											//again2nd try only once
											
											ret=GoogleDriveToGoogleDrive.driveDatat(file,path,mainFrame,type,sourceId);
											if(ret!=null) {
												
												mainFrame.txtrUpload.setText("Uploading "+nameOfFileModidfied);
												
												gDriveUpload = new UploadSmallFileToGoogleDrive(logger,mainFrame);
												
												gDriveUpload.storagefull=false;  
												
												response=gDriveUpload.largeFileUploadImpersonation(GoogleDriveDestination.driveService, ret, finalListS, file,destinationId,type);
												if(response) {
													mainFrame.firstUpload=true;
													if(mainFrame.freeUpServerSpace) {
														GoogleDriveSource.deleteTheFile(driveService,file.getId());
													}
													uploadedFile++;
												}else if (gDriveUpload.storagefull) {
													MainFrame.logger.warning("Google to Google(GoogleDriveToGoogleDriveUpload impersonation : File name "+file.getName()+" Failed(Insufficient Storage)");
												}
											}
										}
										
									}else {
										// Logged only when both reads returned null.
										MainFrame.logger.warning("Google to Google(GoogleDriveToGoogleDriveUpload impersonation : File name "+file.getName()+" Failed");
									}
								}
								
								
							
						}
						
					}
				
					
					
				}
				
				// The running upload total goes into column 3 of the table's last row. An
				// exception earlier in the item skips this update.
				tableModel.setValueAt(uploadedFile, tableModel.getRowCount()-1, 3);
	            
			} catch (Exception ex) {
				// Any exception for this item ends up here, including the IOException rethrown
				// when a folder cannot be created. The item is skipped, and the method still
				// reaches the status updates below.
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				logger.warning(sw.toString());
			}
			
			
			
			if(mainFrame.impersonationMigrationStop) // until a stop, the window keeps Pause for the next items
				mainFrame.statusPpause_btn.setEnabled(false);
			// These run after every item, whatever its outcome.
			bean.setMigrationStatus(false);
	        bean.setStatus(true);	
		
		
	}
	/**
	 * sz/1024f keeps fractions of a KB: 1536 bytes gives "1.50 KB". 1572864 bytes gives 1536 KB, which is 1.5 MB, so "1.50
	 * MB". Anything under 1024 is shown in bytes. String.format uses the default locale, so the
	 * decimal separator may be a comma.
	 */
	public String getSize(long sz) {
        float size_kb=0;
        float size_mb=0;
        float size_gb=0;
        String convertSizeFormat="";
        
        size_kb= sz/1024f;
        size_mb= size_kb/1024;
        size_gb=size_mb/1024;
        // Units are checked from the largest down: 1073741824 bytes gives size_gb exactly 1, so
        // the result is "1.00 GB".
        if(size_gb>=1){
            convertSizeFormat=String.format( "%.2f", size_gb )+" GB";
        }else if(size_mb>=1){
            convertSizeFormat=String.format( "%.2f", size_mb )+" MB";
        }else if(size_kb>=1){
            convertSizeFormat=String.format( "%.2f", size_kb )+" KB";
        }else{
            convertSizeFormat=sz+" bytes";
        }
        
        return convertSizeFormat;
    }
	

/**
 * Sets downloadable to true when the item's extension, lower-cased with a dot in front, equals an
 * entry of mainFrame.finalNoOfExtention compared in lower case; for example, PDF matches .pdf. An
 * item without an extension is matched on type as given, with no dot added. With an empty list the
 * loop does nothing, and downloadable keeps its earlier value.
 */
public void checkForExtention(File file,String type) {
		try {
			
			
			if(file.getFileExtension()!=null) {
				
				String st=file.getFileExtension().toLowerCase();
	        	
	        	// Checking for extention
	        	for(int i=0;i<mainFrame.finalNoOfExtention.size();i++) {
	        		if(mainFrame.finalNoOfExtention.get(i).toLowerCase().equals("."+st.trim())) {
	        			downloadable=true;
	        			break;
	        		}
	        		// Reached only after a non-matching entry, so when nothing matches, the
	        		// verdict ends as false.
	        		downloadable=false;
	        	}
			}else {
				String st=type.toLowerCase();
	        	
	        	// Checking for extention
	        	for(int i=0;i<mainFrame.finalNoOfExtention.size();i++) {
	        		if(mainFrame.finalNoOfExtention.get(i).toLowerCase().equals((st.trim()))) {
	        			downloadable=true;
	        			break;
	        		}
	        		downloadable=false;
	        	}
				
			}
		} catch (Exception ex) {
			// On an exception the verdict stays at whatever the loop had set so far.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}
		
	}
	
	/**
	 * Keeps the item only if its created or modified date, whichever the window selects, lies in
	 * one of mainFrame.datesForFilter's ranges. Each range is a list whose element 0 is the start
	 * and element 1 the end, both inclusive. If neither option is selected, downloadable is left
	 * untouched; an item with no timestamp is kept.
	 */
	public void checkForDate(File file) {
		try {
			if(mainFrame.createdDateSelected) {
				if(file.getCreatedTime()!=null) {
	        		// The timestamp text is parsed as an ISO date-time, and only its calendar date
	        		// is kept, so the time of day plays no part.
	        		LocalDate startDateCheck= LocalDate.parse(file.getCreatedTime().toString(), DateTimeFormatter.ISO_DATE_TIME);   
	            	
	            	// Checking for created date
	            	
	            	downloadable=false;
	            	
	            	for(int i=0;i<mainFrame.datesForFilter.size();i++){
	            		
	            		// Example: for a range from day 2 to day 5 and a file dated day 5, start
	            		// compareTo date is negative and end compareTo date is 0, so the file is
	            		// kept. A file dated day 6 fails the end test.
	            		int checkfORDuplicate =  mainFrame.datesForFilter.get(i).get(0).compareTo(startDateCheck);
	            		if(checkfORDuplicate<=0) {
	            			checkfORDuplicate =  mainFrame.datesForFilter.get(i).get(1).compareTo(startDateCheck);
	            			if(checkfORDuplicate>=0) {
	            				downloadable=true;
	            				
	            				break;
	            			}
	            		}
	            		
	            	}
	        		
	        		
	        	}else {
	        		downloadable=true;
	        	}
			}else if(mainFrame.modifiedDateSelected) {
				
				if(file.getModifiedTime()!=null) {
	        		LocalDate startDateCheck= LocalDate.parse(file.getModifiedTime().toString(), DateTimeFormatter.ISO_DATE_TIME);   
	            	
	            	// Checking for modification date
	            	downloadable=false;
	            	for(int i=0;i<mainFrame.datesForFilter.size();i++){
	            		
	            		int checkfORDuplicate =  mainFrame.datesForFilter.get(i).get(0).compareTo(startDateCheck);
	            		if(checkfORDuplicate<=0) {
	            			checkfORDuplicate =  mainFrame.datesForFilter.get(i).get(1).compareTo(startDateCheck);
	            			if(checkfORDuplicate>=0) {
	            				downloadable=true;
	            				
	            				break;
	            			}
	            		}
	            	}
	        		
	        	}else {
	        		downloadable=true;
	        	}
			}
			
		} catch (Exception ex) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			logger.warning(sw.toString());
		}
		
	}
	
	
	/**
	 * Status messages passed through this interface are ignored here.
	 */
	@Override
	public void setSatatus(String message) {
		
	}
	
	/**
	 * Writes id as the single cell of a new CSV at path f and returns whether saving worked.
	 * SetCell is repeated until it succeeds, so the method does not return before that, and a
	 * false result can come only from SaveFile.
	 */
	public boolean createCSV(String f,String id) {
		CkCsv csv = new CkCsv();
		boolean success = csv.SetCell(0, 0, id);
		
		while(!success) {
			success = csv.SetCell(0, 0, id);
		}
		success = csv.SaveFile(f);
			
		return success;
	}
	
	/**
	 * Deletes file and everything beneath it, depth first, so each directory is emptied before its
	 * own delete runs. listFiles returns null for a plain file, which is then simply deleted.
	 */
	static void deleteFolder(java.io.File file) {
		if(file.listFiles()!=null) {
			for (java.io.File subFile : file.listFiles()) {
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
	 * Blocks the calling thread until another thread clears MainFrame.hibernate, checking it every
	 * 100 ms. An interrupt is logged and the loop continues, so interruption does not end the
	 * pause.
	 */
	static void forHIbernate() {
		//Pause
				MainFrame.logger.warning("Tool has paused.");
		
					   while(MainFrame.hibernate) {
						    try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								
								StringWriter sw = new StringWriter();
								PrintWriter pw = new PrintWriter(sw);
								e.printStackTrace(pw);
								MainFrame.logger.warning(sw.toString());
							}
				
					   }
					   MainFrame.logger.warning("Tool has resumed.");
				
	}
}
