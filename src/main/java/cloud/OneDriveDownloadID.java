/*
 * Copies files between two OneDrive accounts on a background thread: each selected file is
 * downloaded from the source drive through the Microsoft Graph API into a temp folder, then handed
 * to the upload object for the destination. The fifteen-argument download method only stores the
 * shared fields that run later reads, so it must be called before the thread is started. run walks
 * the node list, applies the quota check, the demo size cap and the extension and date filters,
 * adds a table row for each file, and calls the per-file download. Failed files are queued in
 * downloadAgain for one more pass. The table, labels and buttons of the main frame are then
 * updated with a summary.
 */
package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/*
 *Description :It passes the file ids and gets files details and uploaded to One Drive Destination
 */

public class OneDriveDownloadID extends Thread  {
	private String text;
	private Bean bean;
	private LinkedList<DownloadingFileDetails> details;
	private String[] ob =new String[4];
	MainFrame mf;
	ArrayList<CustomTreeNode> nodeDetails;
	JTable table_3;
	Logger logger;
	String token;
	String id;
	String ownerUserIdSource;
	boolean check=false;
	String localSublocalPath;
	OneDriveUpload2Resume upload;
	/**
	 * Nodes whose download failed; download(CustomTreeNode) appends to it and run retries each
	 * queued entry once after the first pass.
	 */
	ArrayList<CustomTreeNode> downloadAgain=new ArrayList<>();
	JLabel label;
	String folderName;
	String destinationPath;
	/**
	 * Result flag shared by the filters: checkForExtention and checkForDate write it and run reads
	 * it right after, so the filters must run just before the check.
	 */
	boolean downloadable=true;
	boolean dateFilter=false;
	boolean extentionFilter=false;
	/**
	 * Counts files that got a row, whether through download(CustomTreeNode) or a Cancelled row; if
	 * it is still zero at the end, run shows the no-file dialog.
	 */
	int popUp=0;
	boolean addRow=true;
	/**
	 * Stores the migration settings in fields and marks the migration as running; it does not
	 * start the thread. parent must be the MainFrame, or the cast throws ClassCastException.
	 */
	public void download(JFrame parent,JTable table,ArrayList<String> allPath,Bean newBean,ArrayList<CustomTreeNode> newNodeDetails,Logger newLogger,String newToken,String newId,OneDriveUpload2Resume newUpload,JLabel newLabel,String newFolderName,String newDestinationPath,boolean newDateFilter,boolean newExtentionFilter,String pathLink){
		dateFilter=newDateFilter;
		extentionFilter=newExtentionFilter;
		mf=(MainFrame)parent;
		destinationPath=newDestinationPath;
		folderName=newFolderName;
		label=newLabel;
		id=newId;
		upload=newUpload;
		nodeDetails=newNodeDetails;
		token=newToken;
		logger=newLogger;
		bean=newBean;
		bean.setDetails(this.details);
		table_3=table;
		
		bean.setMigrationStatus(true);
	}
	public void run(){
		int count=0;
		localSublocalPath=bean.getTempPath();
		String name=null;
		if(check){
			if(name.equals("sample_user")){}
		}
		// Folders and nodes without a type are skipped. The interrupt flag is checked only at the
		// top of each pass, so a file already in progress runs to the end.
		for (int i = 0; i < nodeDetails.size(); i++) {
			try {
				if(bean.isInterruptUpload()){
					break;
				}
				CustomTreeNode node=nodeDetails.get(i);
				if(node.type!=null){
					if(!node.type.contains("folder")){
						// The quota check comes before the filters, so a file that does not fit
						// gets a "Not Enough Space" row even if a filter would have excluded it.
						// If the quota request fails, checkRemainingSpace returns true.
						boolean responseOfSize=checkRemainingSpace(node.fileSize);
						if(responseOfSize){
							if(mf.demo){
								logger.warning("Demo Version");
								// 20971520 bytes is 20 × 1024 × 1024, the 20 MB demo limit. Files
								// at or under it are processed normally; larger ones that pass the
								// filters get a Cancelled row.
								if(node.fileSize<=20971520){
									// Reset to true so the previous file's result is not carried
									// over; checkForDate leaves the flag alone when no date mode
									// is selected, and an empty extension list never enters
									// checkForExtention's loop.
									downloadable=true;
									boolean checkStatuOfSelectedOption=false;
									// The date check runs only if the extension check passed,
									// because checkForDate sets the flag back to true for a node
									// with no date and would undo an extension rejection.
									if(dateFilter&&extentionFilter){
										checkForExtention(nodeDetails.get(i));
										if(downloadable){
											checkForDate(nodeDetails.get(i));
										}
									}else if(dateFilter){
										checkForDate(nodeDetails.get(i));
									}else if(extentionFilter){
										checkStatuOfSelectedOption=true;
										checkForExtention(nodeDetails.get(i));
									}
									// The row is added as "Waiting..." before the download,
									// because download(CustomTreeNode) finds its row by matching
									// the name column and claims it only while it shows Waiting or
									// Reading.
									if(downloadable){
										DefaultTableModel mode=(DefaultTableModel) table_3.getModel();
										count=count+1;
										Object []rowData=new Object[3];
										rowData[0]= count;
										rowData[1]= node.name.trim();
										rowData[2]= "Waiting...";
										mode.addRow(rowData);
										download(nodeDetails.get(i));
									}
								}else{
									downloadable=true;
									boolean checkStatuOfSelectedOption=false;
									if(dateFilter&&extentionFilter){
										checkForExtention(nodeDetails.get(i));
										if(downloadable){
											checkForDate(nodeDetails.get(i));
										}
									}else if(dateFilter){
										checkForDate(nodeDetails.get(i));
									}else if(extentionFilter){
										checkStatuOfSelectedOption=true;
										checkForExtention(nodeDetails.get(i));
									}
									if(downloadable){
										popUp++;
										DefaultTableModel mode=(DefaultTableModel) table_3.getModel();
										count=count+1;
										Object []rowData=new Object[4];
										rowData[0]= count;
										rowData[1]= node.name;
										rowData[2]="<html><font color=\"Red\">Cancelled</html></font>";
										rowData[3]="<html><font color=\"Red\">"+getSize(node.fileSize)+" (size bigger than 20 MB)</html></font>";
										mode.addRow(rowData);
										// The row count already includes the Cancelled row just
										// added, so "Total Files" counts rejected files too.
										int row=table_3.getRowCount();
										upload.textArea112.setText("Total Files : "+row+"   Uploaded files : "+upload.noOfFile);
									}
								}
							}else{
								downloadable=true;
								if(dateFilter&&extentionFilter){
									checkForExtention(nodeDetails.get(i));
									if(downloadable){
										checkForDate(nodeDetails.get(i));
									}
								}else if(dateFilter){
									checkForDate(nodeDetails.get(i));
								}else if(extentionFilter){
									checkForExtention(nodeDetails.get(i));
								}
								if(downloadable){
									DefaultTableModel mode=(DefaultTableModel) table_3.getModel();
									count=count+1;
									Object []rowData=new Object[3];
									rowData[0]= count;
									rowData[1]= node.name;
									rowData[2]= "Waiting...";
									mode.addRow(rowData);
									download(nodeDetails.get(i));
								}
							}
						}else{
							popUp++;
							DefaultTableModel mode=(DefaultTableModel) table_3.getModel();
							count=count+1;
							Object []rowData=new Object[4];
							rowData[0]= count;
							rowData[1]= node.name;
							rowData[2]="<html><font color=\"Red\">Cancelled</html></font>";
							rowData[3]="<html><font color=\"Red\">"+getSize(node.fileSize)+" (Not Enough Space)</html></font>";
							mode.addRow(rowData);
							int row=table_3.getRowCount();
							upload.textArea112.setText("Total Files : "+row+"   Uploaded files : "+upload.noOfFile);
						}
					}
				}
			} catch (Exception ex) {
				
				// The position comes from a fresh Throwable, so it points at this logging
				// statement and not at where ex was thrown. Catching inside the loop means one
				// failing node does not stop the rest.
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
						+ ex.getMessage() + System.lineSeparator() + "1D to 1D Exception");
			}
		}
		bean.setStatus(true);
		if(!bean.isInterruptUpload()){
			try {
				// againSize is read once, so nodes that fail again during this pass and are
				// appended to downloadAgain are not retried. In demo mode the cap here is
				// 104857600 bytes (100 × 1024 × 1024).
				if(downloadAgain.size()>0){
					int againSize=downloadAgain.size();
					for (int i = 0; i < againSize; i++) {
						CustomTreeNode node=downloadAgain.get(i);
						if(node.type!=null){
							if(!node.type.contains("folder")){
								if(mf.demo){
									if(node.fileSize<=104857600){
										download(node);
									}
								}else{
									download(node);
								}
							}
						}
					}
				}
			} catch (Exception ex) {
				
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
						+ ex.getMessage() + System.lineSeparator() + "1D to 1D Exception");
			}
		}
		// After a stop request, rows still in a progress state become Cancelled; rows that were
		// uploading also have their size column cleared.
		if(bean.isInterruptUpload()){
			try{
				int row=table_3.getRowCount();
				for(int i=0;i<row;i++){
					Object st=table_3.getValueAt(i, 2);
					if(st.toString().contains("Waiting...")||st.toString().contains("Reading...")||st.toString().contains("Downloading...")||st.toString().contains("Uploading...")){
						if(st.toString().contains("Uploading...")){
							table_3.setValueAt("", i, 3);
						}
						table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", i, 2);
					}
				}
			}catch(Exception ex){
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
						+ ex.getMessage() + System.lineSeparator() + "1D to 1D Exception");
			}
		}
		// In demo mode the same sweep runs even without a stop request, so no row is left showing
		// a progress state.
		if(mf.demo){
			try{
				int row=table_3.getRowCount();
				for(int i=0;i<row;i++){
					Object st=table_3.getValueAt(i, 2);
					if(st.toString().contains("Waiting...")||st.toString().contains("Reading...")||st.toString().contains("Downloading...")||st.toString().contains("Uploading...")){
						if(st.toString().contains("Uploading...")){
							table_3.setValueAt("", i, 3);
						}
						table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", i, 2);
					}
				}
			}catch(Exception ex){
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
						+ ex.getMessage() + System.lineSeparator() + "1D to 1D Exception");
			}
		}
		try{
			boolean noFiles=true;
			// For example, 10 rows with 7 uploaded gives "Canceled File : 3".
			if(table_3.getRowCount()==upload.noOfFile){
				upload.textArea112.setText("Total Files : "+table_3.getRowCount()+"   Uploaded files : "+upload.noOfFile);
			}else{
				int cancelFile=table_3.getRowCount()-upload.noOfFile;
				upload.textArea112.setText("Total Files : "+table_3.getRowCount()+"   Uploaded files : "+upload.noOfFile+"   Canceled File : "+cancelFile);
			}
			if(popUp==0){
				JOptionPane.showMessageDialog(null, "There is no file to migrate.", "Acme Microsoft OneDrive Migration Tool", JOptionPane.ERROR_MESSAGE,new ImageIcon(MainFrame.class.getResource("/information.png")));
				noFiles=false;
			}
			// With nothing uploaded, noFiles is false, so the label below reports a stop (rows
			// exist) or no files (empty table) instead of a destination link.
			if(upload.noOfFile==0){
				noFiles=false;
			}
			
			if(bean.isInterruptUpload()&&mf.stopTheProcess!=null){
				mf.stopTheProcess.dispose();
			}
			if(mf.stopTheProcess!=null){
				mf.stopTheProcess.dispose();
			}
			upload.callEndTaskComponant();
			// Account text for the tooltip: the destination user id when a destination mail id is
			// set, otherwise the destination name, otherwise empty.
			String destination="";
			if(OneDriveCredentials.destinationMailId!=null){
				destination=OneDriveCredentials.getDestinationUserId();
			}else if(OneDriveCredentials.getDestinationName()!=null){
				destination=OneDriveCredentials.getDestinationName();
			}
			mf.uploadingFinished=true;
			mf.txtrUpload.setBounds(80,38,171,20);
			mf.labelForStatus.setBounds(80, 60,171,20);
			if(noFiles){
				if(mf.check400){
					CheckPathFor400Files forPath=new CheckPathFor400Files();
					forPath.showFilesOnJtable(mf, bean);
					if(upload.pathChance){
						label.setText("<html>Destination Path : <font color=\"blue\">Click here</font></html>");
						label.setToolTipText("Destination Path : "+destinationPath+" ("+destination+")");
					}else{
						label.setText("");
						label.setToolTipText(null);
					}
					if(upload.nonRoot400){
						label.setText("<html>Destination Path : <font color=\"blue\">Click here</font></html>");
						label.setToolTipText("Destination Path : "+destinationPath+" ("+destination+")");
					}
					mf.labelForStatus.setText("<html>Destination path for restricted file path : <font color=\"blue\">Click here</font></html>");
				}else{
					label.setText("<html>Destination Path : <font color=\"blue\">Click here</font></html>");
					label.setToolTipText("Destination Path : "+destinationPath+" ("+destination+")");
				}
			}else{
				int row=table_3.getRowCount();
				if(row>0){
					label.setText("Migration has been stopped.");
					label.setToolTipText(null);
				}else{
					label.setText("There is no file to migrate.");
					label.setToolTipText(null);
				}
				
			}
			// Clearing the migration flag and enabling the report, migrate-again and exit buttons
			// hands control back to the user; the catch below repeats the UI steps so the screen
			// is not left locked after an error.
			bean.setMigrationStatus(false);
			if(mf.stopTheProcess!=null){
				mf.stopTheProcess.dispose();
			}
			mf.destroyPleaseWait=true;
			mf.lblNewLabel_2.setVisible(false);
			mf.lblNewLabel_14.setVisible(false);
			mf.lblNewLabel_30.setVisible(false);
			mf.statusPReport_btn.setEnabled(true);
			mf.statusPMigrateAgain_btn.setEnabled(true);
			mf.statusPExit_btn.setEnabled(true);
			if(mf.check400){
				ShowMessage waitPanel=new ShowMessage(mf);
				waitPanel.setLocationRelativeTo(mf);
				waitPanel.setVisible(true);	
			}
		}catch(Exception ex){
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage()
			+ System.lineSeparator() + "1D to 1D Exception");
			mf.destroyPleaseWait=true;
			mf.lblNewLabel_2.setVisible(false);
			mf.lblNewLabel_14.setVisible(false);
			mf.lblNewLabel_30.setVisible(false);
			mf.statusPReport_btn.setEnabled(true);
			mf.statusPMigrateAgain_btn.setEnabled(true);
			mf.statusPExit_btn.setEnabled(true);
		}
	}
	public void download(CustomTreeNode treeNode){
		try{
			// Deletes temp copies kept by earlier calls and drops the list entries whose delete
			// succeeded; entries whose delete fails stay and are tried again on the next call.
			for (int i = 0; i < mf.remainingFile.size(); i++) {
				if(mf.remainingFile.get(i).exists()){
					if(mf.remainingFile.get(i).delete()){
						mf.remainingFile.remove(i);
					}
				}
			}
			// Incremented on every call, including recursive retries and second-pass calls.
			popUp++;
			addRow=true;

			// The source token is refreshed before each file; the access token is then read from
			// the source token file further down.
			OneDriveRefereshTokenSource sourceReferesh=new OneDriveRefereshTokenSource();
			sourceReferesh.refresh(mf,bean);
			CustomTreeNode node=treeNode;
			
			int row=table_3.getRowCount();
			boolean breakLoop=false;
			boolean repeated=false;
			boolean status=true;
			int currentRow=-1;
			// Finds the row for this file by exact name. A Waiting or Reading row is claimed as
			// currentRow. An Uploaded row means a duplicate: unless duplicates are allowed, the
			// last table row (the one run just added) is cancelled, and the file is skipped even
			// if a later row is claimed.
			for(int i=0;i<row;i++){
				Object s= table_3.getValueAt(i, 1);
				if(s.toString().equals(node.name)){
						Object st=table_3.getValueAt(i, 2);
						if(st.toString().contains("Waiting...")||st.toString().contains("Reading...")){
							table_3.setValueAt("<html><b>Reading...</html>", i, 2);
							currentRow=i;
							breakLoop=true;
							break;
						}else if(st.toString().contains("Uploaded")){
							if(mf.allowDuplicateFiles){
								repeated=false;
							}else{
								int ind= table_3.getRowCount()-1;
								table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", ind, 2);
								table_3.setValueAt("<html><font color=\"Red\">Duplicate File</html></font>", ind, 3);
								repeated=true;
							}
							
						}
					
				}
				if(breakLoop){
					break;
				}
			}
			mf.txtrUpload.setText("Reading File "+node.name);
			label.setText("Reading File "+node.name);
			
			if(!repeated){
				CkHttp http=new CkHttp();
				CkJsonObject json=new CkJsonObject();
				String currentName=MainFrame.sourceAccountName;
				json.LoadFile(OneDriveCredentials.getSourceTokenPath());
				http.put_AuthToken(json.stringOf("access_token"));
				File f=new File(localSublocalPath+File.separator+node.name);
				String localPath=localSublocalPath+File.separator+node.name;
				String backUpPath;
				File downloadFolder=new File(bean.getTempPath()+File.separator+folderName);
				// "rootFile" places the file directly under tempPath/folderName; otherwise it goes
				// under node.pathOfFile inside that folder. A path that resolves outside the
				// folder, for example through "..", throws IOException. The outer catch logs it,
				// and the node is not queued for retry.
				if(node.pathOfFile.equals("rootFile")){
					localPath=bean.getTempPath()+File.separator+folderName+File.separator+node.name;
					backUpPath=bean.getTempPath()+File.separator+folderName;
					f=new File(localPath);
					if(!isInsideFolder(downloadFolder,f)){
						throw new IOException("File path is outside the download folder: "+localPath);
					}
				}else{
					localPath=bean.getTempPath()+File.separator+folderName+File.separator+node.pathOfFile+File.separator+node.name;
					backUpPath=bean.getTempPath()+File.separator+folderName+File.separator+node.pathOfFile;
					File checkForPth=new File(backUpPath);
					if(!isInsideFolder(downloadFolder,checkForPth)||!isInsideFolder(downloadFolder,new File(localPath))){
						throw new IOException("File path is outside the download folder: "+localPath);
					}
					if(!checkForPth.exists()){
						checkForPth.mkdirs();
					}
					f=new File(localPath);
				}
				boolean check=true;
				// Downloads the item's content endpoint for the source user; Download writes the
				// response body to localPath.
				boolean success2=http.Download("https://graph.microsoft.com/v1.0/users/"+OneDriveCredentials.getSourceUserId()+"/drive/items/"+node.filepath+"/content",  localPath);
				if (http.get_LastMethodSuccess()!=true) {
					// wait until the internet connection is available again
					boolean checkConnection=CheckInternetConnection.check();
					// Polls without any delay until the connection check passes, blocking this
					// thread while offline.
					while(!checkConnection){
						checkConnection=CheckInternetConnection.check();
					}
					logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
							+ ". (LastMethodSuccess)Request failed in 1D to 1D  " + node + "." + System.lineSeparator()
							+ http.lastErrorText());
						// When the parent folder is missing, it is created and the download is
						// retried once; if the folder already existed, no retry happens here.
						if(http.lastErrorText().contains("The system cannot find the path specified")){
									File createNew=new File(backUpPath);
									if(!createNew.exists()){
										createNew.mkdirs();
										 success2=http.Download("https://graph.microsoft.com/v1.0/users/"+OneDriveCredentials.getSourceUserId()+"/drive/items/"+node.filepath+"/content",  localPath);
										if (http.get_LastMethodSuccess()!=true) {
											logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
													+ ". (LastMethodSuccess)Request failed in 1D to 1D " + node + "." + System.lineSeparator()
													+ http.lastErrorText());
											downloadAgain.add(node);
											status=false;
									}
							}
						}
						else if(http.get_LastStatus()==429){
							Thread.sleep(60000);
							success2=http.Download("https://graph.microsoft.com/v1.0/users/"+OneDriveCredentials.getSourceUserId()+"/drive/items/"+node.filepath+"/content", localPath);
							if (http.get_LastMethodSuccess()!=true) {
								logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
										+ ". (LastMethodSuccess)Request failed in 1D to 1D Exception status code 429" + node + "." + System.lineSeparator()
										+ http.lastErrorText());
								
								downloadAgain.add(node);
								status=false;
						}
					}else{
						// For a 301 or 302 redirect, the redirect target is downloaded; any other
						// failure retries the original URL once. Only this branch refreshes the
						// source token afterwards.
						if(http.get_LastStatus()==301||http.get_LastStatus()==302){
							String url=http.finalRedirectUrl();
							 success2=http.Download(url, localPath);
							if (http.get_LastMethodSuccess()!=true) {
								logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
										+ ". (LastMethodSuccess)Request failed in 1D to 1D for 301,302" + node + "." + System.lineSeparator()
										+ http.lastErrorText());
								downloadAgain.add(node);
								status=false;
							}
						}else{
							success2=http.Download("https://graph.microsoft.com/v1.0/users/"+OneDriveCredentials.getSourceUserId()+"/drive/items/"+node.filepath+"/content",  localPath);
							if (http.get_LastMethodSuccess()!=true) {
								logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
										+ ". (LastMethodSuccess)Request failed in 1D to 1D  " + node + "." + System.lineSeparator()
										+ http.lastErrorText());
								status=false;
								downloadAgain.add(node);
							}
						}
						logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
								+ ". (LastMethodSuccess)Request failed in 1D to 1D  " + node + "." + System.lineSeparator());
						check=true;
						sourceReferesh.refresh(mf,bean);
					}
				}
				// The status of the last Download call decides the outcome; anything other than
				// 200 queues the node for the second pass, and the file is not uploaded.
				if(http.get_LastStatus()!=200){
					logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
							+ ". (LastMethodSuccess)Request failed in 1D to 1D  " + node + ". Response Status Code = "+http.get_LastStatus() + System.lineSeparator());
					downloadAgain.add(node);
				}
				else if(status){
							
								// A stop request that arrives during the download cancels the
								// claimed row instead of uploading.
								if(bean.isInterruptUpload()){
									table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", currentRow, 2);
								}else{
									// uploadFile reports through the row's status column. If the
									// row still says Uploading, the upload is repeated once while
									// the temp file exists; otherwise the row is reset to Waiting
									// and this method runs again and claims it. A row left in
									// Waiting or Reading also leads to a recursive retry.
									upload.uploadFile(f,currentRow,node.pathOfFile,folderName,node.fileSize);
										Object st=table_3.getValueAt(currentRow, 2);
										if(st.toString().contains("Uploading")){
											
											if(f.exists()){
												upload.uploadFile(f,currentRow,node.pathOfFile,folderName,node.fileSize);//this part is used to retry when uploading message is found
											}else{
												table_3.setValueAt("Waiting...", currentRow, 2);
												download(treeNode);
											}
										}else if(st.toString().contains("Waiting")||st.toString().contains("Reading")){ // retry while the row still shows a waiting status
											download(treeNode);
										}
									// A temp file still on disk is recorded so the next call to
									// this method deletes it.
									if(f.exists()){
										mf.remainingFile.add(f);
									}
								}
					}else{
						// The status is 200 but an earlier retry attempt failed. The node is
						// already queued in downloadAgain, so the second pass repeats it.
					}
			}
			bean.setFirstDownload(true);
		}catch(Exception ex){
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
					+ ex.getMessage() + System.lineSeparator() + "1D to 1D Exception");
		}
	}
	public void setCheck(boolean check){
		this.check=check;
	}
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The separator suffix stops
	 * a sibling from matching by prefix: with base "/tmp/ab", "/tmp/abc/x" fails and "/tmp/ab/x"
	 * passes.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException{
		String basePath=base.getCanonicalPath();
		String targetPath=target.getCanonicalPath();
		String prefix=basePath.endsWith(File.separator)?basePath:basePath+File.separator;
		return targetPath.equals(basePath)||targetPath.startsWith(prefix);
	}
public String getSize(long sz){
		// For example, 1536 bytes gives 1.5 KB, which prints as "1.50 KB". Under 1024 bytes,
		// the raw byte count is printed.
		float size_kb=sz/1024f;
		float size_mb=size_kb/1024;
		float size_gb=size_mb/1024;
		final String convertSizeFormat;
		// Checks the largest unit first, with binary steps: 20971520 bytes gives 20.0 MB, which
		// prints as "20.00 MB". String.format uses the default locale, so the decimal mark can be
		// a comma.
		if(size_gb>=1){
			convertSizeFormat=String.format("%.2f", size_gb) +" GB";
		}
		else if(size_mb>=1){
			convertSizeFormat=String.format("%.2f", size_mb) +" MB";
		}else if(size_kb>=1){
			convertSizeFormat=String.format("%.2f", size_kb)+" KB";
		}else{
			convertSizeFormat=sz+" bytes";
		}
		return convertSizeFormat;
		}
	
/**
 * Sets downloadable to true when the name's last extension equals any entry, ignoring case, and to
 * false when no entry matches. Entries must include the dot: ".pdf" matches "Report.PDF". A null
 * name passes. An exception, such as a name with no dot in containsEx, marks the file not
 * downloadable.
 */
public void checkForExtention(CustomTreeNode node){
	try{
		if(node.name!=null){
				for(int i=0;i<mf.finalNoOfExtention.size();i++){
					if(containsEx(mf.finalNoOfExtention.get(i).toLowerCase(),node.name.toLowerCase())){
						downloadable=true;
						break;
					}else{
						downloadable=false;
					}
				}
		}else{
			downloadable=true;
		}
	}catch(Exception ex){
		downloadable=false;
		logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
				+ ex.getMessage() + System.lineSeparator() + "1D to 1D Exception");
	}
}
/**
 * Each element of datesForFilter holds a start at index 0 and an end at index 1. A file passes if
 * its date falls in any range, ends included (start ≤ date ≤ end by compareTo). Created date wins
 * when both modes are set, a node with no date passes, and with neither mode set the flag is left
 * unchanged.
 */
public void checkForDate(CustomTreeNode node){
	try{
		if(mf.createdDateSelected){
			if(node.fileDate!=null){
				downloadable=false;
			
					for(int i=0;i<mf.datesForFilter.size();i++){
							int checkfORDuplicate=mf.datesForFilter.get(i).get(0).compareTo(node.fileDate);
							if(checkfORDuplicate<=0){
								checkfORDuplicate=mf.datesForFilter.get(i).get(1).compareTo(node.fileDate);
								if(checkfORDuplicate>=0){
									downloadable=true;
									break;
								}
							}
						}
					}
					else{
						downloadable=true;
					}
					
		}else if(mf.modifiedDateSelected){
			if(node.modifiedFileDate!=null){
				downloadable=false;
				
					for(int i=0;i<mf.datesForFilter.size();i++){
						int checkfORDuplicate=mf.datesForFilter.get(i).get(0).compareTo(node.modifiedFileDate);
						if(checkfORDuplicate<=0){
							checkfORDuplicate=mf.datesForFilter.get(i).get(1).compareTo(node.modifiedFileDate);
							if(checkfORDuplicate>=0){
								downloadable=true;
								break;
							}
						}
					}
			}else{
				downloadable=true;
			}
			
		}
	}catch(Exception ex){
		logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
				+ ex.getMessage() + System.lineSeparator() + "1D to 1D Exception");
	}
}
/**
 * Compares the text from the last dot to the end, dot included, with the extension:
 * "archive.tar.gz" gives ".gz". With no dot, lastIndexOf returns -1 and substring throws
 * StringIndexOutOfBoundsException.
 */
public boolean containsEx(String extention,String name){
	int dotIndex=name.lastIndexOf('.');
	String cutExt=name.substring(dotIndex);
	if(cutExt.trim().equals(extention.trim())){
		return true;
	}else{
		return false;
	}
}
/**
 * Reads quota.remaining of the destination drive through the Graph /me/drive endpoint using the
 * destination token. A file exactly equal to the remaining space passes. A failed request returns
 * true, while a missing or non-numeric quota makes parseLong throw to the caller.
 */
public boolean checkRemainingSpace(long fileSize){
	boolean ch=true;
	CkHttp http1=new CkHttp();
	http1.put_AuthToken(bean.getoTokenDestination());
	String resp1=http1.quickGetStr("https://graph.microsoft.com/v1.0/me/drive");
	if (http1.get_LastMethodSuccess()!=true) {
		logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
				+ ". (LastMethodSuccess)Request failed in 1D to 1D " + text + ". " + http1.lastErrorText()
						+ System.lineSeparator());
	}
	else {
		CkJsonObject jsonSpace=new CkJsonObject();
		jsonSpace.put_EmitCompact(false);
		jsonSpace.Load(resp1);
		long remainingSize=Long.parseLong(jsonSpace.stringOf("quota.remaining"));
		if(remainingSize>=fileSize){
			ch=true;
		}else{
			ch=false;
		}
	}
	return ch;
}
}
