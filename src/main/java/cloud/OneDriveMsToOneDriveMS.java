/*
 * Copies files from one OneDrive account into another on a background thread. The caller first
 * passes the selected items, result table, filters and target folder to download, then starts the
 * thread. run walks the items in order, skips folders and applies the optional extension and date
 * filters. For each accepted file it appends a table row, streams the file from the source and
 * hands the stream to the destination uploader. The shared downloadable flag carries each filter's
 * verdict from checkForExtention and checkForDate back to run, and uploadedFile feeds the totals
 * label. A demo mode cancels files over 20 MB, and a hibernate flag pauses the loop and
 * re-authenticates both accounts; downloadAndUpload handles Google Docs, Sheets and Slides nodes
 * through helper classes and is not called by run.
 */
package cloud;

import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import testApi.MicrosoftApiTestOneDrive;
import testApi.MicrosoftOneDriveStreamTheFile;
import testApi.UploadLargeFileToOneDrive;

import writestring.WriteString;

/**
 * All transfer work happens in run, which reads only the fields that download filled in
 * beforehand.
 */
public class OneDriveMsToOneDriveMS extends Thread implements GoogleDriveDownloadAPI{
	private Bean b;
	MainFrame mf;
	String pathset;
	String localSublocalPath;
	/**
	 * Table row of the file being transferred, copied from run's row search so setSatatus can
	 * write into it; it is -1 when no waiting row was found.
	 */
	int currentRowValue;
	int downloadedFile=0;
	private JTable table_3;
	ArrayList<String> allIds=new ArrayList<String>();
	/**
	 * Verdict of the latest filter check: run resets it to true for each file, checkForExtention
	 * and checkForDate overwrite it, and run reads it right after they return.
	 */
	boolean downloadable=true;
	CustomTreeNode allNode;
	ArrayList <CustomTreeNodeOneDriveMS> nodeDetails;
	ArrayList<CustomTreeNode> downloadAgain=new ArrayList<CustomTreeNode>();
	Drive driveService;
	/**
	 * Fallback destination link, used only when the destination root node has no drive item.
	 */
	public static String destPath;
	int p=0;int setCount=0;int popUp=0;	
	Logger logger;
	String destinationFolderName;
	int totlaFiles=0;
	/**
	 * Files handed to the uploader whose call returned without an exception; every failed count
	 * shown is table rows minus this number.
	 */
	int uploadedFile=0;
	boolean dateFilter,extentionFilter;
	/**
	 * Folder path in the destination account; each file's relative source folder is appended to
	 * it.
	 */
	String pathToUpload;
	/**
	 * Destination root node; run uses only its drive item's web URL, for the destination link.
	 */
	CustomTreeNodeOneDriveMS allNode21;
	/**
	 * Only stores its arguments, so it must be called before the thread is started, because run
	 * reads these fields. The JFrame is cast to MainFrame without a check, so any other frame type
	 * throws here.
	 */
	public void download(JFrame parent,JTable table,
			ArrayList<CustomTreeNodeOneDriveMS> nodeDetails1,Bean bean,LinkedList<DownloadingFileDetails> details,Logger log,JTable tableCopy,String folderName, 
			boolean dateFilterOfGoogleTeamDrive,boolean extentionFilterOFGoogleTempalte,String uploadPath,CustomTreeNodeOneDriveMS rootNodeToUpload)
	{
		b=bean;
		dateFilter=dateFilterOfGoogleTeamDrive;
		pathToUpload=uploadPath;
		allNode21=rootNodeToUpload;
		extentionFilter=extentionFilterOFGoogleTempalte;
		nodeDetails=nodeDetails1;
		mf=(MainFrame)parent;
		table_3=table;
		logger=log;
		destinationFolderName=folderName;
		localSublocalPath=b.getTempPath();
		mf.localBackup=true;
	}
	@SuppressWarnings("resource")
	@Override
	public void run()
		{
			try{
			// Folders are counted too, so the total can be larger than the number of file rows
			// that end up in the table.
			long allFiles=nodeDetails.size();//getting size of all the files for uploading
			mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile);
			//getting destination link
			if(allNode21.driveItem!=null)
			{
				// The web URL of the destination root's drive item takes priority; without a drive
				// item the static destPath is used.
				MainFrame.linkForDestinationOnOneDrive=allNode21.driveItem.webUrl;
			}
			else
			{
				MainFrame.linkForDestinationOnOneDrive=destPath;
			}
			mf.localBackup=false;
			mf.txtrUpload.setText("Getting file");
			int serial=1;
			//Method for uploading to destination OneDrive
			UploadLargeFileToOneDrive uploadFile=new UploadLargeFileToOneDrive(mf);
		for(int k=0;k<nodeDetails.size();k++) 
		{
			CustomTreeNodeOneDriveMS node=nodeDetails.get(k);
			// The cleaned name is used for the table row and the local path, and the row search
			// below finds the row again by comparing against exactly this string.
			String nameOfFileModidfied=DateFormat.getRidOfIllegalFileNameCharacters(node.driveItem.name);//modifying according to illegal character
		//getting the real path of the file
		    long sizeOfItem;
			// An unknown size defaults to 20971520 bytes, exactly the demo limit, so such files
			// still pass the demo check and their size cell reads "20.00 MB" once the upload
			// returns.
			if(node.driveItem.size!=null)
			sizeOfItem=node.driveItem.size;
			else
			sizeOfItem=20971520L;
			pathset=node.driveItem.parentReference.path.trim();//getting real path from OneDrive means (/drive/root:/abrakadabra/)
			pathset=pathset.replace("/",File.separator);//file separator in local path
			// The prefix "/drive/root:" is 12 characters, so a length of 12 or less means the item
			// sits at the root and pathset becomes null. Otherwise substring(13) also drops the
			// separator after the colon, so "/drive/root:/Docs/2020" becomes "Docs/2020" with
			// platform separators.
			if(pathset.length()>12)
			{
				pathset=pathset.substring(13, pathset.length());//clipping out /drive/root to get /abrakadabra/
			}
			else
			{
				pathset=null;
			}
				// Each item has its own try, so an exception is logged and the loop goes on with
				// the next item.
				try
				{ 
					totlaFiles=totlaFiles+1;
					// Failed is table rows minus uploaded files: 5 rows with 3 uploaded shows 2
					// failed. Files rejected by the filters never get a row and so are not
					// counted.
					if((table_3.getRowCount()-uploadedFile)>0){
					mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"   Failed File(s) : "+(table_3.getRowCount()-uploadedFile));
					}
					else
					{
						mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile);
					}
					  
					//This is for breaking down the process. when we press stop button
					if(b.isInterruptUpload()==true){break;}
					//showing the current file name
					mf.txtrUpload.setText(nameOfFileModidfied);
					
					
					// Items without a file facet are folders and get no row and no transfer. run
					// checks the stop flag only here between items, before any work on the next
					// one.
					if(node.driveItem.file!=null)//checking folder or file
					{
						// Demo mode: files up to 20971520 bytes (20 × 1024 × 1024) take the normal
						// path, and larger files that pass the filters get a red Cancelled row
						// instead.
						if(mf.demo==true){
								logger.warning("Demo Version");
								if(sizeOfItem<=20971520L)//Demo version only transfers files up to 20 MB
								{
									// Starts true so that with no filter selected every file
									// passes. With both filters selected, the date check runs only
									// when the extension matched, so both must accept the file.
									downloadable=true;
									boolean checkStatuOfSelectedOption = false;
									//checking extention and date are checked at same time
							        if(dateFilter==true && extentionFilter==true) {
							        	checkForExtention(node);
							        	if(downloadable==true) {
											checkForDate(node);
							        	}
							        }
									else
									{
										//checking only date is selected
										if(dateFilter==true)
										{
											checkForDate(node);
										}
										else
										{
											//checking only for extention is checked	
											if(extentionFilter==true)
											{
												checkStatuOfSelectedOption=true;
												checkForExtention(node);
											}
										}
									}
								// Formatted before the transfer; it replaces the size cell once
								// the upload call returns.
								String fileSize=getSize(sizeOfItem);
								if(downloadable)//if condition for date and extension checked condition
								{
								// The new row starts as "Waiting...", which is the state the row
								// search below looks for; its size cell shows "NAN" when the item
								// has no size.
								DefaultTableModel mode=(DefaultTableModel)table_3.getModel();
								Object[] rowData=new Object[4];
								rowData[0]=serial;rowData[1]=nameOfFileModidfied;rowData[2]="Waiting...";
								if(node.driveItem.size!=null)
								rowData[3]=getSize(node.driveItem.size);
								else
								rowData[3]="NAN";	
								mode.addRow(rowData);
								serial++;
								String localPath=null;
								String backUpPath=null;
								String pathUpdated=null;							
								String pathForBin=null;
								boolean offTheTrash=false;
								if(offTheTrash==false)
								{
								//Setting local Path
								if(pathset==null)
								{
									// Root-level items go straight into pathToUpload, while nested
									// items keep their source folder below it: "Backup" with
									// pathset "Docs" gives "Backup", a separator, then "Docs". The
									// local path follows the same layout under the temp path and
									// destination folder name.
									pathUpdated=pathToUpload.trim();
									localPath=b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+nameOfFileModidfied;
									backUpPath=b.getTempPath();
								}
								else
								{
									pathUpdated=pathToUpload.trim()+File.separator+pathset;
									localPath=b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+pathset+File.separator+nameOfFileModidfied;
									backUpPath=b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+pathset;
								}
								}
								//setting progress
								int row=table_3.getRowCount();//current row
								boolean breakLoop=false;
								boolean repeated=false;
								int currentRow=-1;
								// The first row with this name that is still Waiting or Reading is
								// claimed and set to Reading. A same-named row already marked
								// Uploaded makes this file a duplicate unless duplicates are
								// allowed.
								for(int i=0;i<row;i++)
								{
									Object cell=table_3.getValueAt(i, 1);//file name
									if(cell.toString().equals(nameOfFileModidfied)) {
										Object status=table_3.getValueAt(i, 2);//status
										if(status.toString().contains("Waiting...")||status.toString().contains("Reading...")){
											table_3.setValueAt("<html><b>Reading...</html>", i, 2);
											currentRow=i;
											breakLoop=true;
											break;
										}
										else if(status.toString().contains("Uploaded")) {
											if(mf.allowDuplicateFiles==true){
												repeated=false;
											}
											else {
												// The last row is the one just added. Marking it
												// Cancelled means the scan no longer sees it as
												// waiting, and repeated skips the transfer. Names
												// are compared without folders, so same-named files
												// from different source folders count as duplicates.
												int ind=table_3.getRowCount()-1;
												table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>",ind,  2);
												table_3.setValueAt("<html><font color=\"Red\">Duplicate File</html></font>",ind,  3);
												repeated=true;
											}
										}
									}
									if(breakLoop)
									{break;}
								}
								// Hibernation is checked once per file, after its row is claimed.
								// The row shows Migration Paused while forHIbernate blocks and
								// re-authenticates, then goes back to Reading.
								if(MainFrame.hibernate)
								{
									MainFrame.logger.warning("Hibernate started.");
									
									if(currentRow>=0)
									table_3.setValueAt("<html><font color=\"Red\">Migration Paused</html></font>",currentRow,  2);
									forHIbernate();
									if(currentRow>=0)
									table_3.setValueAt("<html><b>Reading...</html>",currentRow,  2);
									MainFrame.logger.warning("Hibernate finished.");
								}
								//setting progress in destination OneDrive
								currentRowValue=currentRow;
								// currentRowValue, set just above, lets setSatatus write into this
								// file's row. A duplicate skips streaming and keeps its Cancelled
								// row.
								if(repeated==false){
									//streaming the file from source OneDrive
									InputStream ret=MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(node,currentRow,table_3);
									// A null stream means the source download gave nothing, so no
									// upload is attempted and only the totals are refreshed.
									if(ret!=null)
									{
										table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>",currentRow,  2);
										// uploadedFile rises once this call returns. If it throws,
										// the per-file catch logs it and the count stays the same,
										// so the file shows up among the failed ones.
										uploadFile.uploadToOneDriveNew(MicrosoftApiTestOneDrive.graphClientDestinationValue,localPath,pathUpdated,table_3,currentRow,logger,ret,node);
										//setting the size
										table_3.setValueAt(fileSize,currentRow,  3);
										uploadedFile++;
										if((table_3.getRowCount()-uploadedFile)>0){
										mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"   Failed File(s) : "+(table_3.getRowCount()-uploadedFile));
										}
										else
										{
											mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile);
									}
									}
									else
									{
										//file could not be streamed from source
										if((table_3.getRowCount()-uploadedFile)>0){
										mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"   Failed File(s) : "+(table_3.getRowCount()-uploadedFile));
										}
										else
										{
											mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile);
										}
									}
								}
								}
							}
									else
									{
										// The over-limit branch runs the same filters first, so a
										// file the filters reject gets no row at all rather than a
										// Cancelled one.
										downloadable=true;
										boolean checkStatuOfSelectedOption = false;
								//file is greater than 20 MB
										//checking extention and date are checked at same time
								        if(dateFilter==true && extentionFilter==true) {
								        	checkForExtention(node);//checking for extention checked enabled
								        	if(downloadable==true) {
												checkForDate(node);
								        	}
								        }
										else
										{
											//checking only date is selected
											if(dateFilter==true)
											{
												checkForDate(node);
											}
											else
											{
												//checking only for extention is checked	
												if(extentionFilter==true)
												{
													checkStatuOfSelectedOption=true;
													checkForExtention(node);
												}
											}
										}
										if(downloadable==true){
											popUp=popUp+1;
										//Setting larger than 20 MB as cancelled in table
											DefaultTableModel mode=(DefaultTableModel)table_3.getModel();
											Object[] rowData=new Object[4];
											rowData[0]=serial;rowData[1]=nameOfFileModidfied;rowData[2]="<html><font color=\"Red\">Cancelled</html></font>";rowData[3]="<html><font color=\"Red\">"+getSize(sizeOfItem)+" (size bigger than 20 MB)"+"</html></font>";
											mode.addRow(rowData);
											serial=serial+1;
											//Showing fail files 
											if((table_3.getRowCount()-uploadedFile)>0){
												mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"   Failed File(s) : "+(table_3.getRowCount()-uploadedFile));
											}
											else
											{
												mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile);
											}
											
										}
									}
					
							}	
							else
							{
								//Full version: no size limit
								downloadable=true;
								boolean checkStatuOfSelectedOption = false;
						        // Full version: same filter order and the same per-file steps as
						        // the demo path under the limit, with no size cap.
						        if(dateFilter==true && extentionFilter==true) {
						        	checkForExtention(node);
						        	if(downloadable==true) {
										checkForDate(node);
						        	}
						        }
								else
								{
									//checking only date is selected
									if(dateFilter==true)
									{
										checkForDate(node);
									}
									else
									{
										//checking only for extention is checked	
										if(extentionFilter==true)
										{
											checkStatuOfSelectedOption=true;
											checkForExtention(node);
										}
									}
								}
						        if(downloadable==true)
						        {
						      DefaultTableModel mode=(DefaultTableModel)table_3.getModel();
								Object[] rowData=new Object[4];
								rowData[0]=serial;rowData[1]=nameOfFileModidfied;rowData[2]="Waiting...";
								if(node.driveItem.size!=null)
								rowData[3]=getSize(node.driveItem.size);
								else
								rowData[3]="NAN";
								mode.addRow(rowData);
								serial++;
								String localPath=null;
								String backUpPath=null;
								String pathUpdated=null;							
								String pathForBin=null;
								boolean offTheTrash=false;
								if(offTheTrash==false)
								{
								//Setting local Path
								if(pathset==null)
								{
									pathUpdated=pathToUpload.trim();
									localPath=b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+nameOfFileModidfied;
									backUpPath=b.getTempPath();
								}
								else
								{
									pathUpdated=pathToUpload.trim()+File.separator+pathset;
									localPath=b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+pathset+File.separator+nameOfFileModidfied;
									backUpPath=b.getTempPath()+File.separator+destinationFolderName.trim()+File.separator+pathset;
								}
								}
								int row=table_3.getRowCount();//current row
								boolean breakLoop=false;
								boolean repeated=false;
								int currentRow=-1;
								// Same row search and duplicate rule as the demo path, matching on
								// the cleaned name.
								for(int i=0;i<row;i++)
								{
									Object cell=table_3.getValueAt(i, 1);//file name
									if(cell.toString().equals(nameOfFileModidfied)) {
										Object status=table_3.getValueAt(i, 2);//status
										if(status.toString().contains("Waiting...")||status.toString().contains("Reading...")){
										table_3.setValueAt("<html><b>Reading...</html>", i, 2);
										currentRow=i;breakLoop=true;break;
										}
										else if(status.toString().contains("Uploaded")) {
										if(mf.allowDuplicateFiles==true){
											repeated=false;
										}
										else {
										int ind=table_3.getRowCount()-1;	
										table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>",ind,  2);
										table_3.setValueAt("<html><font color=\"Red\">Duplicate File</html></font>",ind,  3);
										repeated=true;
										}
									}
								}
								if(breakLoop){break;}
								}
								// Same single pause point per file as the demo path, between
								// claiming the row and streaming.
								if(MainFrame.hibernate)
								{
									MainFrame.logger.warning("Hibernate started.");
									
									if(currentRow>=0)
									table_3.setValueAt("<html><font color=\"Red\">Migration Paused</html></font>",currentRow,  2);
									forHIbernate();
									if(currentRow>=0)
									table_3.setValueAt("<html><b>Reading...</html>",currentRow,  2);
									MainFrame.logger.warning("Hibernate finished.");
								}
								currentRowValue=currentRow;
								if(repeated==false){
								//streaming the file from source OneDrive
									InputStream ret=MicrosoftOneDriveStreamTheFile.downloadFromOneDrive(node,currentRow,table_3);
								if(ret!=null){	
									table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>",currentRow,  2);
								uploadFile.uploadToOneDriveNew(MicrosoftApiTestOneDrive.graphClientDestinationValue,localPath,pathUpdated,table_3,currentRow,logger,ret,node);
								// Here the size text is formatted only after the upload returns;
								// an unknown size again shows as "20.00 MB".
								String fileSize=getSize(sizeOfItem);
								//setting the size
								table_3.setValueAt(fileSize,currentRow,  3);
								uploadedFile++;
								if((table_3.getRowCount()-uploadedFile)>0){
									mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"   Failed File(s) : "+(table_3.getRowCount()-uploadedFile));
									}
									else
									{
										mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile);
									}
								}
								else
								{
									//file could not be streamed from source
									if((table_3.getRowCount()-uploadedFile)>0){
										mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"   Failed File(s) : "+(table_3.getRowCount()-uploadedFile));
										}
										else
										{
											mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile);
										}
								}
								}
								
						
							}
						}
					}
				}
				catch(Exception ex)
				{
					// The full stack trace goes to the logger as one warning, and the for loop
					// continues.
					StringWriter sw = new StringWriter();
				    PrintWriter pw = new PrintWriter(sw);
				    ex.printStackTrace(pw);
				    logger.warning(sw.toString());
				}
				
		}//for all the files
		
		// Reached after the loop ends normally or through the stop break. It disables pause,
		// clears the migration status and sets the bean status to true.
		mf.statusPpause_btn.setEnabled(false);
		b.setMigrationStatus(false);
			
			b.setStatus(true);//when upload is complete
			// After a stop, every row still Waiting..., Reading... or Downloading... is relabelled
			// Cancelled, so none is left looking pending.
			if(b.isInterruptUpload()==true)
			{
				try
				{
				int row=table_3.getRowCount();//current row
						for(int i=0;i<row;i++)
						{
							Object st=table_3.getValueAt(i, 2);//status
							if(st.toString().contains("Waiting...") || st.toString().contains("Reading...") || st.toString().contains("Downloading...")){
									table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>",i,  2);			
										}
									
								}
						}
				catch(Exception ex)
				{
					StringWriter sw = new StringWriter();
				    PrintWriter pw = new PrintWriter(sw);
				    ex.printStackTrace(pw);
				    logger.warning(sw.toString());
				}
			}
			try{
			//writing text in the frame
			if( mf.table_3.getRowCount()== uploadedFile)
			{
				mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"   Failed File(s) : "+(table_3.getRowCount()-uploadedFile));
			}
			else
			{
				int cancelFile=mf.table_3.getRowCount() - uploadedFile;
					mf.txtrUploadedYugank.setText("Total File(s) : "+allFiles+"   Uploaded File(s) : "+uploadedFile+"   Failed File(s) : "+cancelFile);	
			}
			//closing the stop dialog if the process was stopped
			if(b.isInterruptUpload())
			{
				// The stop dialog is disposed whenever it exists, whether or not a stop was
				// requested.
				if(mf.stopTheProcess!=null)
				 mf.stopTheProcess.dispose();
			}
			if(mf.stopTheProcess!=null)
			{
				mf.stopTheProcess.dispose();
			}
			b.setMigrationStatus(false);
			// Progress labels are hidden, and the report, migrate-again and exit buttons are
			// enabled for the finished run.
			mf.lblNewLabel_2.setVisible(false);
			mf.lblNewLabel_14.setVisible(false);
			mf.lblNewLabel_14.setVisible(false);
			mf.lblNewLabel_2.setVisible(false);
			mf.statusPStop_btn.setEnabled(false);
			
			mf.lblNewLabel_30.setVisible(false);
			mf.statusPReport_btn.setEnabled(true);
			mf.statusPMigrateAgain_btn.setEnabled(true);
			mf.statusPExit_btn.setEnabled(true);
			mf.uploadingFinished=true;
			// After the loop, the status label shows a destination prompt in place of the last
			// file name.
			mf.txtrUpload.setText("<html>Destination Location : <font color=\"blue\">Click here</font></html>");
			b.setMigrationStatus(false);
			mf.lblNewLabel_27.setVisible(true);
			if(mf.stopTheProcess!=null)
			{
			 mf.stopTheProcess.dispose();
			}
			if(mf.stopped!=null)
			{
			mf.stopped.dispose();
			}		
			}catch(Exception ex)
			{
				StringWriter sw = new StringWriter();
			    PrintWriter pw = new PrintWriter(sw);
			    ex.printStackTrace(pw);
			    logger.warning(sw.toString());
			}
		}
		catch(Exception ex)
		{
			StringWriter sw = new StringWriter();
		    PrintWriter pw = new PrintWriter(sw);
		    ex.printStackTrace(pw);
		    logger.warning(sw.toString());
		}
	}
	
	/**
	 * Handles one Google Drive node: it claims the node's Waiting or Reading row by name as run
	 * does. For Docs, Sheets and Slides mime types it hands the node and row to the matching
	 * helper and marks the row Downloaded or Cancelled from the helper's boolean result. Other
	 * mime types only update the status label.
	 */
	public void downloadAndUpload(CustomTreeNode ctNode) 
	{
		try
		{
			int row=table_3.getRowCount();//current row
			boolean breakLoop=false;
			int currentRow=-1;
	        for(int i=0;i<row;i++)
			{
       			Object s=table_3.getValueAt(i, 1);//file name
				if(s.toString().equals(ctNode.name)) {
					Object st=table_3.getValueAt(i, 2);//status
					if(st.toString().contains("Waiting...")||st.toString().contains("Reading...")){
						table_3.setValueAt("<html><b>Reading...</html>", i, 2);
						currentRow=i;breakLoop=true;break;
					}
					else if(st.toString().contains("Uploaded")) {
						// Same duplicate rule as in run, but no skip flag is kept, so the type
						// checks below still run for this node.
						if(mf.allowDuplicateFiles==false){
							int ind=table_3.getRowCount()-1;
						table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", ind, 2);
						table_3.setValueAt("<html><font color=\"Red\">Duplicate File</html></font>", ind, 3);
						}
					}
								
				}
				if(breakLoop){break;}
							
				}
	        // Mime types are matched by substring, so any type containing ".document",
	        // ".spreadsheet" or ".presentation" takes the helper path; document is tested first,
	        // then spreadsheet, then presentation.
	        if(!ctNode.mimetype.contains(".spreadsheet")&&!ctNode.mimetype.contains(".document")&&!ctNode.mimetype.contains(".presentation"))
	        {
       		mf.txtrUpload.setText("Downloading file "+ctNode.name);
       		mf.txtrUpload.setText("Getting file");
	        }
	        if(ctNode.mimetype.contains(".spreadsheet")||ctNode.mimetype.contains(".document")||ctNode.mimetype.contains(".presentation"))
	        {
				if(ctNode.mimetype.contains(".document"))
				{
       		    mf.txtrUpload.setText("Downloading file "+ctNode.name);
				//Saving and downloading the google doc
				GoogleDocDownloadForLocal docDownload=new GoogleDocDownloadForLocal(mf,b,logger,ctNode,destinationFolderName,currentRow);
				// The helper gets the claimed row index and the destination folder name, and true
				// from it counts as one successful download.
				boolean statusOfUpload = docDownload.downloadDoc();
				if(statusOfUpload)//upload is completed
        		{
        			uploadedFile++;
        			table_3.setValueAt("<html><font color=\"Green\">Downloaded</html></font>",currentRow,  2);
        			if((table_3.getRowCount()-uploadedFile)>0){
        			// This label uses the row count as the total and calls the rest cancelled: 4
        			// rows with 3 done shows 1 cancelled.
        			mf.txtrUploadedYugank.setText("Total Files : "+table_3.getRowCount()+"   Downloaded files : "+uploadedFile+"   Cancelled File : "+(table_3.getRowCount()-uploadedFile));
        			}
        			else
        			{
        				mf.txtrUploadedYugank.setText("Total Files : "+table_3.getRowCount()+"   Downloaded files : "+uploadedFile);
        			}
        		}
        		else
        		{
        			table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>",currentRow,  2);
        		}
		
			     mf.txtrUpload.setText("Getting file");
				}
				else
				{if(ctNode.mimetype.contains(".spreadsheet"))
				{
					mf.txtrUpload.setText("Downloading file "+ctNode.name);
				//Saving and downloading spreadsheet
				GoogleSpreadsheetDownloadForLocal spreadSheet=new GoogleSpreadsheetDownloadForLocal(mf,b,logger,ctNode,destinationFolderName,currentRow);
				boolean downloaded = spreadSheet.downloadSpreadsheet();
				if(downloaded)//upload is completed
        		{
        			uploadedFile++;
        			table_3.setValueAt("<html><font color=\"Green\">Downloaded</html></font>",currentRow,  2);
        			if((table_3.getRowCount()-uploadedFile)>0){
        			mf.txtrUploadedYugank.setText("Total Files : "+table_3.getRowCount()+"   Downloaded files : "+uploadedFile+"   Cancelled File : "+(table_3.getRowCount()-uploadedFile));
        			}
        			else
        			{
        				mf.txtrUploadedYugank.setText("Total Files : "+table_3.getRowCount()+"   Downloaded files : "+uploadedFile);
        			}
        		}
        		else
        		{
        			table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>",currentRow,  2);
        		}
	    		mf.txtrUpload.setText("Getting file");
				}
				else
				{
					if(ctNode.mimetype.contains(".presentation"))
					{
						mf.txtrUpload.setText("Downloading file "+ctNode.name);
					//Saving and downloading slides
						GoogleDriveSlidesForLocal slides= new GoogleDriveSlidesForLocal(mf,b,logger,ctNode,destinationFolderName,currentRow);
						boolean downloaded=slides.downloadSlides();
						if(downloaded)//upload is completed
		        		{
		        			uploadedFile++;
		        			table_3.setValueAt("<html><font color=\"Green\">Downloaded</html></font>",currentRow,  2);
		        			if((table_3.getRowCount()-uploadedFile)>0){
		        			mf.txtrUploadedYugank.setText("Total Files : "+table_3.getRowCount()+"   Downloaded files : "+uploadedFile+"   Cancelled File : "+(table_3.getRowCount()-uploadedFile));
		        			}
		        			else
		        			{
		        				mf.txtrUploadedYugank.setText("Total Files : "+table_3.getRowCount()+"   Downloaded files : "+uploadedFile);
		        			}
		        		}
		        		else
		        		{
		        			table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>",currentRow,  2);
		        		}
		        		
		        		mf.txtrUpload.setText("Getting file");
		        		
					}
				}
				}
			}
			// Reached for any node whose handling did not throw, whether the helper succeeded or
			// not.
			b.setStatus(true);
			
		}
		catch(Exception ex)
		{
			StringWriter sw = new StringWriter();
		    PrintWriter pw = new PrintWriter(sw);
		    ex.printStackTrace(pw);
		    logger.warning(sw.toString());
		}
		
	}

	/**
	 * Formats a byte count with binary units: 1536 gives "1.50 KB" and 20971520 gives "20.00 MB".
	 * Values under 1024 print as "N bytes". String.format uses the default locale, so the decimal
	 * mark may be a comma.
	 */
	public String getSize(long sz){
		String convertSizeFormat = null;
		try
		{
			//convert size into format
				float size_kb = sz / 1024f;
				float size_mb = size_kb / 1024;
				float size_gb = size_mb / 1024;
				// Units are tested from the largest down, and there is no unit above GB:
				// 1073741824 bytes gives "1.00 GB" and 2199023255552 bytes gives "2048.00 GB".
				if(size_gb>=1f)
				{
				convertSizeFormat=String.format("%.2f", size_gb)+" GB";
				}
				else
				{
					if(size_mb>=1f)
					{
						convertSizeFormat=String.format("%.2f", size_mb)+" MB";
					}
					else
					{
						if(size_kb>=1f)
						{
							convertSizeFormat=String.format("%.2f", size_kb)+" KB";
						}
						else
						{
							convertSizeFormat=sz+" bytes";
						}
					}
				}
		
			return convertSizeFormat;	
		}
		catch(Exception ex)
		{
			StringWriter sw = new StringWriter();
		    PrintWriter pw = new PrintWriter(sw);
		    ex.printStackTrace(pw);
		    logger.warning(sw.toString());
		}
		return convertSizeFormat;
	}

	/**
	 * Sets downloadable to true when the item's lowercased extension, including its dot, equals
	 * some entry of mf.finalNoOfExtention compared in lowercase; otherwise false. "Report.PDF"
	 * gives ".pdf", which matches an entry ".pdf" or ".PDF" but not "pdf". A null name passes, and
	 * an empty extension list leaves the flag as the caller set it.
	 */
	public void checkForExtention(CustomTreeNodeOneDriveMS node) 
	{
		try
		{
       if(node.driveItem.name!=null)
       {
			String tempname=node.driveItem.name;
		    // The extension runs from the last dot to the end, so "a.tar.gz" yields ".gz". A
		    // name with no dot makes lastIndexOf return -1 and substring throw. The catch logs it and
		    // marks the file not downloadable.
		    String st=tempname.substring(tempname.lastIndexOf("."),tempname.length()).toLowerCase();
	   		for(int i=0;i<mf.finalNoOfExtention.size();i++)
	   		{
	   			// Each mismatch sets false, and the first match sets true and stops, so the result
	   			// depends only on whether some entry matches.
	   			if(mf.finalNoOfExtention.get(i).toLowerCase().equals(st.trim()))
	   			{
	   				downloadable=true;
	   				break;
	   			}
	   			else
	   			{
	   				downloadable=false;
	   			}
	   			}
	   			}
       else
       {
    	   downloadable=true;
       }
	}
	catch(Exception ex)
	{
		downloadable=false;
		StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw);
	    ex.printStackTrace(pw);
	    logger.warning(sw.toString());
	}
	}

	/**
	 * Sets downloadable from the creation date when createdDateSelected is set, otherwise from the
	 * modification date when modifiedDateSelected is set. If neither is set, the flag is left
	 * untouched. The date must fall inside at least one start/end pair of mf.datesForFilter, with
	 * both ends inclusive, and an item without that date passes.
	 */
	public void checkForDate(CustomTreeNodeOneDriveMS node) 
	{
	try
	{
		//Checking for create date
	if(mf.createdDateSelected==true)
	{
		if(node.driveItem.createdDateTime!=null)
		{
		    // Only the date part of the ISO date-time text is kept. If parsing throws, the catch
		    // runs before downloadable is cleared, so the flag keeps its earlier value.
		    LocalDate startDateCheck = LocalDate.parse(node.driveItem.createdDateTime.toString(), DateTimeFormatter.ISO_DATE_TIME);
		    downloadable=false;
		    
		    // Example: with a range from 2021-01-01 to 2021-01-31 and a date of 2021-01-31, the
		    // start compares ≤ 0 and the end ≥ 0, so the file passes. With no ranges at all, the
		    // flag stays false.
		    for(int i=0;i<mf.datesForFilter.size();i++)
		    {
		    	int checkfORDuplicate=mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);
		    	if(checkfORDuplicate<=0)
		    	{
		    		checkfORDuplicate=mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
		    		if(checkfORDuplicate>=0)
		    		{
		    			downloadable=true;
		    			break;
		    		}
		    		else
		    		{
		    			downloadable=false;
		    		}
		    	}
		    }
		}
		else
		{
			downloadable=true;
		}
		    }
	else
	{
			//modifed date
		if(mf.modifiedDateSelected==true)
		{
			if(node.driveItem.lastModifiedDateTime!=null)
			{
			    // Same range test applied to the modification date, reached only when the creation
			    // date is not selected.
			    LocalDate startDateCheck = LocalDate.parse(node.driveItem.lastModifiedDateTime.toString(), DateTimeFormatter.ISO_DATE_TIME);
			    downloadable=false;
			    
			    for(int i=0;i<mf.datesForFilter.size();i++)
			    {
			    	int checkfORDuplicate=mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);
			    	if(checkfORDuplicate<=0)
			    	{
			    		checkfORDuplicate=mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
			    		if(checkfORDuplicate>=0)
			    		{
			    			downloadable=true;
			    			break;
			    		}
			    		else
			    		{
			    			downloadable=false;
			    		}
			    	}
			    }
			}
			else
			{
				downloadable=true;
			}
			    }
	}
	}
	catch(Exception ex)
	{
		StringWriter sw = new StringWriter();
	    PrintWriter pw = new PrintWriter(sw);
	    ex.printStackTrace(pw);
	    logger.warning(sw.toString());
	}
	}
	/**
	 * Writes the message in red into the status column of currentRowValue, the row that run
	 * claimed for the file being transferred.
	 */
	@Override
	public void setSatatus(String message) {
		table_3.setValueAt("<html><font color=\"RED\">"+message+"</html></font>",currentRowValue,  2);
		
	}
	//Waits while hibernation is on, then re-authenticates both accounts
	static void forHIbernate() {
		// Polls MainFrame.hibernate every 100 ms; an InterruptedException is logged and the wait
		// simply goes on.
		MainFrame.logger.warning("Tool has paused.");
		while(MainFrame.hibernate){try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			MainFrame.logger.warning(sw.toString());
		}}
		MainFrame.logger.warning("Tool has resumed.");
		//reauth
		 MicrosoftApiTestOneDrive.itsSource=false;
		if(MainFrame.fSourceAccountPath!=null) {
		MicrosoftApiTestOneDrive.fAccountPath=MainFrame.fSourceAccountPath;
		MicrosoftApiTestOneDrive.bl=false;
		MicrosoftApiTestOneDrive.reAuth();	
		}
		else {
			MicrosoftApiTestOneDrive.fAccountPath=WriteString.sourcePath();
			MicrosoftApiTestOneDrive.bl=false;
				MicrosoftApiTestOneDrive.reAuth();
		}
		if(MainFrame.fDestinationAccountPath!=null) {
			MicrosoftApiTestOneDrive.fAccountPath=MainFrame.fDestinationAccountPath;
			MicrosoftApiTestOneDrive.bl=false;
			MicrosoftApiTestOneDrive.reAuth();
		}
		else {
			MicrosoftApiTestOneDrive.fAccountPath=WriteString.destinationPath();
			MicrosoftApiTestOneDrive.bl=false;
				MicrosoftApiTestOneDrive.reAuth();
		}
	}
}
