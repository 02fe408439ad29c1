/*
 * Holds the state that the tool's classes share: access tokens for each side, AWS key, secret and
 * auth object, regions, vault and bucket names and counts, progress flags and lists of file names.
 * Callers receive one instance and read or write it through plain getters and setters.
 * CreateFolderOneDrive picks the source or destination token by the frame's side, and
 * CreateGoogleFolder reads tempPath to find its saved token file. BackUpLocalDriveTree passes
 * getService to its scanning dialog.
 */
package cloud;

import com.chilkatsoft.CkAuthAws;

import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JLabel;

public class Bean {
	/**
	 * Authantication token
	 */
	private String gToken;
	/**
	 * token for microsoft one 
	 */
	private String oTokenSource;
	private String dToken;
	/**
	 * for glacier vault name
	 */
	private String glacierId;
	/**
	 * for region
	 */
	private String region;
	
	/**
	 * for destination
	 */
	private String oTokenDestination;
	
	/**
	 * CheckPathFor400Files reads this token, and CreateFolderOneDrive reads it when the frame's
	 * side is "destination". The token from getoTokenSource serves the "source" side instead.
	 */
	public String getoTokenDestination() {
		return oTokenDestination;
	}
	public void setoTokenDestination(String oTokenDestination) {
		this.oTokenDestination = oTokenDestination;
	}

	private boolean interruptUpload;
	
	boolean downloadReportTime;
	
	StopAllThread stopThreads;
	boolean migrationStatus;

	public boolean isMigrationStatus() {
		return migrationStatus;
	}
	public void setMigrationStatus(boolean migrationStatus) {
		this.migrationStatus = migrationStatus;
	}

	boolean throwException=false;
	
	
	public void setThrowException(boolean throwException) {
		this.throwException = throwException;
	}
	public StopAllThread getStopThreads() {
		return stopThreads;
	}
	public void setStopThreads(StopAllThread stopThreads) {
		this.stopThreads = stopThreads;
	}
	public boolean isDownloadReportTime() {
		return downloadReportTime;
	}
	public void setDownloadReportTime(boolean downloadReportTime) {
		this.downloadReportTime = downloadReportTime;
	}
	/**
	 * list for uploading and downloading file name
	 */
	 private ArrayList<String> fileName=new ArrayList<String>();
	 String service;
	 boolean bucketList;
	 private int noOfBucket;
		public int getNoOfVault() {
		return noOfVault;
	}
	public void setNoOfVault(int noOfVault) {
		this.noOfVault = noOfVault;
	}
	private int noOfVault;
		public int getNoOfBucket() {
		return noOfBucket;
	}
	public void setNoOfBucket(int noOfBucket) {
		this.noOfBucket = noOfBucket;
	}
		JLabel lblNewLabel_12;
	 boolean demo;
	 String type;
	 String currentFile;
	 
	/**
	 * Returns the live list, not a copy, so changes a caller makes show up here. It starts empty
	 * and is never null.
	 */
	public ArrayList<String> getFileName() {
			return fileName;
		}
		/**
		 * Appends rather than replaces: calling it with "a" and then "b" leaves the list as [a,
		 * b], and duplicates are kept.
		 */
		public void setFileName(String fileName) {
			this.fileName.add(fileName);
		}
	 private int count;
	 
	 public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
		boolean panelNo;

	public boolean isPanelNo() {
			return panelNo;
		}
		public void setPanelNo(boolean panelNo) {
			this.panelNo = panelNo;
		}
	 String tempPath;
	private String key;
	private String secret;
	private String serviceName;
	public String getCurrentFile() {
		return currentFile;
	}
	public void setCurrentFile(String currentFile) {
		this.currentFile = currentFile;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean isDemo() {
		return demo;
	}
	public void setDemo(boolean demo) {
		this.demo = demo;
	}
	public JLabel getLblNewLabel_12() {
		return lblNewLabel_12;
	}
	public void setLblNewLabel_12(JLabel lblNewLabel_12) {
		this.lblNewLabel_12 = lblNewLabel_12;
	}

	public boolean isBucketList() {
		return bucketList;
	}
	public void setBucketList(boolean bucketList) {
		this.bucketList = bucketList;
	}
	/**
	 * BackUpLocalDriveTree hands this value to each Scanning2 dialog it opens.
	 */
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	/**
	 * CreateGoogleFolder loads googleDrive.json from this folder, so the path must be set before a
	 * Google folder is created.
	 */
	public String getTempPath() {
		return tempPath;
	}
	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}
	public boolean isInterruptUpload() {
		return interruptUpload;
	}
	public boolean isFirstDownload() {
		return firstDownload;
	}
	public void setFirstDownload(boolean firstDownload) {
		this.firstDownload = firstDownload;
	}
	public boolean isStart() {
		return start;
	}
	public void setStart(boolean start) {
		this.start = start;
	}
	public void setInterruptUpload(boolean interruptUpload) {
		this.interruptUpload = interruptUpload;
	}
	private boolean start;
	/**
	 * This is the only flag that starts true; every other boolean field starts false.
	 */
	private boolean firstDownload=true;
	/**
	 *list of downloaded file 
	 */
	private ArrayList<String> downloaded;
	private boolean status=false;
	/**
	 * details of file download
	 */
	private LinkedList<DownloadingFileDetails>details;
	/**
	 * Stays null until setAws is called.
	 */
	private CkAuthAws aws;
	
		

	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}


	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getSecret() {
		return secret;
	}
	/**
	 * Unlike fileName, this list is null until setFiles is called, so getFiles can return null.
	 */
	private ArrayList<String> files;
	public ArrayList<String> getFiles() {
		return files;
	}
	public void setFiles(ArrayList<String> files) {
		this.files = files;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	/**
	 * Kept apart from region; each has its own getter and setter, and neither affects the other.
	 */
	public String getRegion1() {
		return region1;
	}
	public void setRegion1(String region1) {
		this.region1 = region1;
	}
	private String region1;
	
	/**
	 * Null until setDownloaded is called.
	 */
	public ArrayList<String> getDownloaded() {
		return downloaded;
	}
	public void setDownloaded(ArrayList<String> downloaded) {
		this.downloaded = downloaded;
	}
	public String getGlacierId() {
		return glacierId;
	}
	/**
	 * Null until setDetails is called.
	 */
	public LinkedList<DownloadingFileDetails> getDetails() {
		return details;
	}
	public void setDetails(LinkedList<DownloadingFileDetails> details) {
		this.details = details;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public void setGlacierId(String glacierId) {
		this.glacierId = glacierId;
	}
	public String getgToken() {
		return gToken;
	}
	public CkAuthAws getAws() {
		return aws;
	}
	public void setAws(CkAuthAws aws) {
		this.aws = aws;
	}
	public void setgToken(String gToken) {
		this.gToken = gToken;
	}
	public String getoTokenSource() {
		return oTokenSource;
	}
	public void setoTokenSource(String oToken) {
		this.oTokenSource = oToken;
	}
	public String getdToken() {
		return dToken;
	}
	public void setdToken(String dToken) {
		this.dToken = dToken;
	}
	
	
	
}
