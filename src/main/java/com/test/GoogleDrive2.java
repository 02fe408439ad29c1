/*
 * Signs the user in to Google through an installed-app OAuth flow, keeps the tokens in a per-user
 * folder, and builds the Drive and Gmail clients that the rest of the class relies on. getService
 * gets a credential, builds both clients, reads the account's email address from the Gmail profile
 * and moves the token store into a folder tagged with that address, recording it in
 * loggedInFilepath. download lists the Drive root, and readFileAndFolder walks it recursively,
 * creating a local directory for each Drive folder it meets. State is shared through static
 * fields: a getCredentials overload must set auth and path before the clients are built from them,
 * and later cleanup and retries read the same fields.
 */
package com.test;

import branding.All_Data;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.StoredCredential;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.extensions.android.util.store.FileDataStoreFactory;
import com.google.api.client.extensions.java6.auth.oauth2.AuthorizationCodeInstalledApp;
import com.google.api.client.extensions.jetty.auth.oauth2.LocalServerReceiver;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.store.DataStore;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.Profile;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class GoogleDrive2 {
	/**
	 * Count of Drive entries handled by readFileAndFolder across all recursion levels, starting
	 * from 1; download resets it before each walk.
	 */
	static  int i = 1;
	/**
	 * Set by getService to the account-tagged token folder; setDriveMetaData deletes the token
	 * files under it when a token refresh fails.
	 */
	public static String loggedInFilepath;
	/**
	 * Credential from the most recent getCredentials call; both getService overloads build their
	 * Drive client from this field rather than from a local value.
	 */
	public static Credential auth;
	/**
	 * Shared Drive client; readFileAndFolder reads this field, not a parameter, and may replace it
	 * with a rebuilt client while walking.
	 */
	public static Drive driveService = null;	
	public static Gmail gmailService=null;
	static Logger logger = Logger.getLogger(GoogleDrive2.class.getName());
	static boolean demoCheck;
	static int duplicateCount;
	static DefaultTableModel model;	
	
	/**
	 * MIME type that readFileAndFolder compares against to tell folders from files.
	 */
	public static final String APPLICATION_VND_GOOGLE_APPS_FOLDER = "application/vnd.google-apps.folder";
	public static final String APPLICATION_VND_GOOGLE_APPS_DOCUMENT = "application/vnd.google-apps.document";
	public static final String APPLICATION_VND_GOOGLE_APPS_SPREADSHEET = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	/**
	 * Passed as the application name to both the Drive and Gmail builders.
	 */
	private static final String APPLICATION_NAME = All_Data.messageboxtitle;
	/**
	 * Token directory of the last authorization that succeeded; stays null until then, and the
	 * cleanup branches build their paths from whatever value it holds.
	 */
	static String path = null;

	/**
	 * Runs only the sign-in and client setup; the returned client is discarded.
	 */
	public static void main(String[] args) {
		getService();	
	}
			
	private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();

	/**
	 * Builds the token directory from the OS, requests only the Gmail scope, and blocks on a
	 * browser sign-in that a background timer can cut off. Returns the credential, also stored in
	 * auth, or null after removing the stored token file on any exception.
	 */
	private static Credential getCredentials(final NetHttpTransport HTTP_TRANSPORT) throws IOException {
		try {							
			String TOKENS_DIRECTORY_PATH = null;				
			// Any OS whose name lacks "windows" uses the Library/Application Support layout.
			if(System.getProperty("os.name").toLowerCase().contains("windows")) {
				TOKENS_DIRECTORY_PATH = System.getenv("APPDATA") + File.separator+ All_Data.messageboxtitle+File.separator+ "ABC";	
			} else {
				TOKENS_DIRECTORY_PATH = System.getProperty("user.home")+ File.separator + "Library"+File.separator+"Application Support"+File.separator +All_Data.messageboxtitle +File.separator + "ABC";
			}
			File checkClient = new File(TOKENS_DIRECTORY_PATH);
			// The notice appears only when the token directory is missing, i.e. before the first
			// sign-in; with a usable stored credential under "ABC", authorize returns it without
			// opening the browser.
			if (!checkClient.exists()) {								
				JOptionPane.showMessageDialog(null, "Redirect to Browser please Allow Access", All_Data.messageboxtitle,JOptionPane.INFORMATION_MESSAGE);														
			}						
			List<String> scope = new ArrayList<String>();			
			scope.add("https://mail.google.com");
			// A missing classpath resource gives null here; the InputStreamReader constructor then
			// throws NullPointerException, which the first catch below handles.
			final InputStream in = GoogleDrive2.class.getResourceAsStream("/credentials.json");
			GoogleClientSecrets clientSecrets = GoogleClientSecrets.load(JSON_FACTORY, new InputStreamReader(in));
			in.close();
			         
			// Credentials are persisted as a file named after the data store id inside the token
			// directory; "ABC".substring(0, 3) is "ABC", so that file is the path + "/ABC" that
			// the cleanup code deletes.
			FileDataStoreFactory dataStoreFactory = new FileDataStoreFactory(new File(TOKENS_DIRECTORY_PATH));
			DataStore<StoredCredential> dataStore = dataStoreFactory.getDataStore("ABC".substring(0, 3));
			// Offline access asks for a refresh token, so a stored credential can be renewed later
			// without another browser round trip.
			GoogleAuthorizationCodeFlow flow = new GoogleAuthorizationCodeFlow.Builder(HTTP_TRANSPORT, JSON_FACTORY,
					clientSecrets, scope).setCredentialDataStore(dataStore)
							.setAccessType("offline").build();
		
			// The redirect listener uses the fixed port 9999; if it cannot start, the general
			// catch removes the token file and returns null.
			final LocalServerReceiver receiver = new LocalServerReceiver.Builder().setPort(9999).build();					      			 			
			// Stops the local receiver after three minutes if the browser never answers
			Thread timer = new Thread(new Runnable() {
				@Override
				public void run() {
					 try {
						Thread.sleep(180000);
						try {							
							receiver.stop();							
						} catch (IOException e) {							
							e.printStackTrace();
						}							
					} catch (InterruptedException e) {							
						e.printStackTrace();
					}															
				}});			          
			// Daemon status keeps the sleeping timer from holding the JVM open; the timer is not
			// cancelled after a successful sign-in, so it still calls stop when its sleep ends.
			timer.setDaemon(true);
			timer.start(); 		   		
			auth = new AuthorizationCodeInstalledApp(flow, receiver).authorize("ABC");			
			// Only reached on success, so the catch blocks below see the path left by an earlier
			// call, or null.
			path = TOKENS_DIRECTORY_PATH;
		} catch(NullPointerException npe) {				
			// Removing the stored credential file means the next attempt starts the browser
			// sign-in from scratch.
			File tempFileDel = new File(path + File.separator + "ABC");
			if (tempFileDel.exists()) {							
				tempFileDel.delete();
			} 	
			JOptionPane.showMessageDialog(null, "No Response Frome the Browser.", All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE, new ImageIcon(GoogleDrive2.class.getResource("/information.png")));
			return null;
		} catch (Exception e) {	
			File tempFileDel = new File(path + File.separator + "ABC");
			if (tempFileDel.exists()) {							
				tempFileDel.delete();
			} 	
			// Only this message text gets a dialog; every exception path returns null.
			if (e.getMessage().contains("User authorization failed")) {								
				JOptionPane.showMessageDialog(null, "Please grant all the permissions.", All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE, new ImageIcon(GoogleDrive2.class.getResource("/information.png")));
				return null;
			}
			return null;
		}		
		return auth;			
	}

	/**
	 * On Windows the tokens go under the caller's folder f; elsewhere they use the fixed location.
	 * Requests both Drive and Gmail scopes. Errors are logged, and null is returned.
	 */
	private static Credential getCredentials(final NetHttpTransport HTTP_TRANSPORT, String name, String f) throws IOException {
		try {							
			String TOKENS_DIRECTORY_PATH = null;				
			if(System.getProperty("os.name").toLowerCase().contains("windows")) {
				TOKENS_DIRECTORY_PATH =  f + File.separator + "ABC";	
			} else {
				TOKENS_DIRECTORY_PATH = System.getProperty("user.home")+ File.separator + "Library"+File.separator+"Application Support"+File.separator +All_Data.messageboxtitle +File.separator + "ABC";
			}
			File checkClient = new File(TOKENS_DIRECTORY_PATH);
			if (!checkClient.exists()) {								
				JOptionPane.showMessageDialog(null, "Redirect to Browser please Allow Access", All_Data.messageboxtitle,JOptionPane.INFORMATION_MESSAGE);														
			}						
			List<String> scope = new ArrayList<String>();			
			scope.add(DriveScopes.DRIVE);
			scope.add("https://mail.google.com");
			final InputStream in = GoogleDrive2.class.getResourceAsStream("/credentials.json");
			GoogleClientSecrets clientSecrets = GoogleClientSecrets.load(JSON_FACTORY, new InputStreamReader(in));
			in.close();
			         
			FileDataStoreFactory dataStoreFactory = new FileDataStoreFactory(new File(TOKENS_DIRECTORY_PATH));
			DataStore<StoredCredential> dataStore = dataStoreFactory.getDataStore("ABC".substring(0, 3));
			GoogleAuthorizationCodeFlow flow = new GoogleAuthorizationCodeFlow.Builder(HTTP_TRANSPORT, JSON_FACTORY,
					clientSecrets, scope).setCredentialDataStore(dataStore)
							.setAccessType("offline").build();
		
			// Unlike the no-argument overload, no timer stops this receiver, so authorize can wait
			// for the browser indefinitely.
			final LocalServerReceiver receiver = new LocalServerReceiver.Builder().setPort(9999).build();					      			 										
			auth = new AuthorizationCodeInstalledApp(flow, receiver).authorize("ABC");
			path = TOKENS_DIRECTORY_PATH;
		}catch (Exception e) {
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage() + System.lineSeparator()
			+"GoogleDrive Destination");
			e.printStackTrace();
			return null;
		}		
		return auth;			
	}	

	/**
	 * Returns the new Drive client, or null on any failure. driveService is assigned before the
	 * profile and about requests, so a failure after that point leaves the new client in the field
	 * while the method still returns null.
	 */
	public static Drive getService() {		
		try {			
			final NetHttpTransport HTTP_TRANSPORT = GoogleNetHttpTransport.newTrustedTransport();
			// A null credential means sign-in failed; when a token directory is known, its
			// credential file is removed so the next call prompts again.
			if (getCredentials(HTTP_TRANSPORT) == null) {
				if (path != null) {
					File tempFileDel = new File(path + File.separator + "ABC");
					if (tempFileDel.exists()) {							
						tempFileDel.delete();
					}
				}				
				return null;
			}
			driveService = new Drive.Builder(HTTP_TRANSPORT, JSON_FACTORY, auth).setApplicationName(APPLICATION_NAME)
					.build();
			// The Gmail client takes its credential from a second getCredentials call, which
			// reruns the flow and reassigns auth and path.
			gmailService = new Gmail.Builder(HTTP_TRANSPORT, JSON_FACTORY, getCredentials(HTTP_TRANSPORT))
					.setApplicationName(APPLICATION_NAME).build();					
			Profile listResponse = gmailService.users().getProfile("me").execute();			
			// The about request also works as a Drive permission check: an Insufficient Permission
			// reply lands in the first catch below.
			About about = driveService.about().get().setFields("*").execute();
			File f = new File(path);
			userId = listResponse.getEmailAddress();			
			// For a token folder X/ABC and address E this is X/ABC(E)/ABC, giving each account its
			// own token folder.
			File rename = new File(f.getParent()+File.separator+f.getName()+"("+listResponse.getEmailAddress()+")"+File.separator+f.getName());
			System.out.println(rename.getAbsolutePath()+" rename path");
			loggedInFilepath = rename.getAbsolutePath();
			// First sign-in for this account: the folder is created and the stored credential file
			// ABC is moved into it from the generic folder.
			if(!rename.exists()) {
				boolean t =rename.mkdirs();
				if(t){
					String mov = f.getAbsolutePath()+File.separator+"ABC";
					String dest =  rename+File.separator+"ABC";						                
			         Path temp =Files.move
			        (Paths.get(mov), 
			        Paths.get(dest));
			         if(temp !=null){
			        	 File delF = new File(mov);			        	 
			        	if(delF.delete()){
			        		File delFol= new File( f.getAbsolutePath());
			        		delFol.delete();
			        	}
			            
			         }
				}
			}
			else {
				// The account folder already exists: the credential file just written to the
				// generic folder is deleted, then the generic folder itself, which File.delete
				// only removes once it is empty.
				String mov = f.getAbsolutePath()+File.separator+"ABC";
				File delF = new File(mov);			        	 
			        if(delF.exists() && delF.delete()){
			        		File delFol= new File( f.getAbsolutePath());
			        		delFol.delete();
			        	}
			}			
		}catch(GoogleJsonResponseException e) {
			e.printStackTrace();
			// Only Insufficient Permission clears the token and shows a dialog. Every API error
			// returns null.
			if(e.getMessage().contains("Insufficient Permission")) {				
				File tempFileDel = new File(path + File.separator + "ABC");
				if (tempFileDel.exists()) {							
					tempFileDel.delete();
				} 
				JOptionPane.showMessageDialog(null, "Please grant all the permissions.", All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE, new ImageIcon(GoogleDrive2.class.getResource("/information.png")));
				return null;
			}
			return null;
		}
		catch (IOException ex) {	
			ex.printStackTrace();
			// An I/O failure, such as a failed network call or file move, also clears the stored
			// credential so the next call prompts again.
			File tempFileDel = new File(path + File.separator + "ABC");
			if (tempFileDel.exists()) {							
				tempFileDel.delete();
			}    	
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+ex.getMessage() + System.lineSeparator()
					+"GoogleDrive Destination");			
				return null;					
		}		
		catch (GeneralSecurityException ex) {	
			ex.printStackTrace();
			// Unlike the I/O branch, the credential file is kept here; its existence only decides
			// whether a warning is logged.
			File tempFileDel = new File(path + File.separator + "ABC");
			if (tempFileDel.exists()) {	                        
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+ex.getMessage() + System.lineSeparator()
						+"GoogleDrive Destination");				
			}			
				return null;	                	
	            
		}		
		return driveService;

	}

	/**
	 * Signs in through the folder-based overload and builds both clients from the same credential,
	 * without the profile request or the token folder move. I/O and security failures are only
	 * logged, and the method then returns driveService as it stood, which may be a client from an
	 * earlier call.
	 */
	public static Drive getService(String name, String f) {		
		try {			
			final NetHttpTransport HTTP_TRANSPORT = GoogleNetHttpTransport.newTrustedTransport();
			if (getCredentials(HTTP_TRANSPORT, name, f) == null) {
				return null;
			}
			driveService = new Drive.Builder(HTTP_TRANSPORT, JSON_FACTORY, auth).setApplicationName(APPLICATION_NAME)
					.build();
			gmailService = new Gmail.Builder(HTTP_TRANSPORT, JSON_FACTORY, auth).setApplicationName(APPLICATION_NAME)
					.build();
		}catch (IOException ex) {	
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+ex.getMessage() + System.lineSeparator()
					+"GoogleDrive Destination");
		}		
		catch (GeneralSecurityException ex) {	
			logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+ex.getMessage() + System.lineSeparator()
					+"GoogleDrive Destination");
		}		
		return driveService;

	}	
	
	/**
	 * Email address of the signed-in account, set by the no-argument getService from the Gmail
	 * profile.
	 */
	public static String userId;		


	/**
	 * Walks one listing: each entry's metadata is fetched again; a folder becomes a local
	 * directory under folderName and its children are listed and walked recursively, while other
	 * entries get no local output here. result is reused for each child listing, and the method
	 * always returns null.
	 */
	public static FileList readFileAndFolder(FileList result, File folderName) {

		// The list is captured before the loop, so reassigning result inside it does not change
		// which entries this level visits.
		List<com.google.api.services.drive.model.File> files = result.getFiles();
		for (int j = 0; j < files.size() && driveService != null; j++) {
			com.google.api.services.drive.model.File file;
			try {
				file = files.get(j);
				file = driveService.files().get(file.getId()).execute();
				if (file.getMimeType().contentEquals(APPLICATION_VND_GOOGLE_APPS_FOLDER)) {
					// validFileName maps each character outside letters, digits, '.' and '-' to
					// '_', so "My Docs (1)" becomes "My_Docs__1_". Drive folders whose names map
					// to the same string share one local directory, since mkdirs leaves an
					// existing one in place.
					File subfolderName = new File(folderName.getAbsolutePath() + File.separator + validFileName(file.getName()));
					subfolderName.mkdirs();
					// One page of up to 1000 children is requested per folder, with no page token
					// followed.
					result = driveService.files().list().setQ("'" + file.getId() + "' in parents")
							.setPageSize(1000).execute();
					readFileAndFolder(result, subfolderName);

				} else {
					file = driveService.files().get(file.getId()).execute();					
				}				
				// Not reached when an exception is caught, so i counts only entries that
				// completed.
				i++;
			} catch(NoRouteToHostException | UnknownHostException e) {
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage() + System.lineSeparator()
						+"GoogleDrive Destination");
				// When a Google host is unreachable, the service is rebuilt and j is decremented
				// so the same entry is retried; if the rebuild fails, the walk stops at every
				// level. Other unreachable hosts skip the entry.
				if(e.getMessage().contains("www.googleapis.com")  || e.getMessage().contains("oauth2.googleapis.com") 
						|| e.getMessage().contains("No route to host: connect")) {					 
					 driveService = getService();
					 j--;
				 }					
			}
			catch (IOException e) {
				// Any other I/O error skips just this entry and the loop moves on.
				e.printStackTrace();
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage() + System.lineSeparator()
						+"GoogleDrive Destination");
				StringWriter errors = new StringWriter();
				e.printStackTrace(new PrintWriter(errors));				
			}
		}
		
		return null;
	}
	//To download from the Google Drive
	public static void download(Drive driveService, File folderName) {
		i = 1;
		try {
			// The root is listed with the driveService parameter, which shadows the field, while
			// readFileAndFolder uses the static field for everything below it. No page size or
			// token is set, so only the first page of root entries is walked.
			FileList result = driveService.files().list().setQ("'root' in parents").execute();			
			readFileAndFolder(result, folderName);
		} catch (IOException e1) {
			logger.warning("Line Number : "
					+ new Throwable().getStackTrace()[0].getLineNumber() + e1.getMessage() + System.lineSeparator()
					+"GoogleDrive Destination");
			e1.printStackTrace();
		}

	}

	/**
	 * Example: "report v2.pdf" becomes "report_v2.pdf"; a null name throws NullPointerException.
	 */
	public static String validFileName(String fileName) {
		return fileName.replaceAll("[^a-zA-Z0-9\\.\\-]", "_").trim();
	}

	/**
	 * Returns true if a connection to the Google home page opens, and false after logging the
	 * stack trace otherwise; no timeout is set, so the check can block for the platform default.
	 */
	public static boolean checkInternet() {
		try {

			URL url = new URL("http://www.google.com");
			URLConnection connection = url.openConnection();
			connection.connect();
			return true;

		} catch (MalformedURLException e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);

			logger.warning(sw.toString());

		} catch (IOException e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logger.warning(sw.toString());

		}
		return false;
	}
	 /**
	  * Returns true only if the Drive about request succeeds; it queries the shared driveService
	  * field, and a null field ends in the generic catch with false.
	  */
	 public static boolean setDriveMetaData(final Drive dr){
		    try{    		      
		      About about = driveService.about().get().setFields("*").execute();
		      return true;
		    }catch (GoogleJsonResponseException e) {					
		    	// Other API errors fall through without a dialog and return false.
		    	if (e.getMessage().contains("Insufficient Permission")) 
		    	{			
		    		File tempFileDel = new File(path + File.separator + "ABC");
		    		if (tempFileDel.exists()) {								
		    			tempFileDel.delete();
		    		}		    		
		    		JOptionPane.showMessageDialog(null, "Please grant all the permissions.", All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE, new ImageIcon(GoogleDrive2.class.getResource("/information.png")));
		    		return false;
		    	}
		    }catch (TokenResponseException e) {
		    	// A failed token refresh removes the account's token folder; deletes go innermost
		    	// first because File.delete only removes a directory once it is empty.
		    	if(loggedInFilepath !=null) {
		    		File f = new File(loggedInFilepath);
		    		if(f.exists()) {
		    			String credpathParent = loggedInFilepath + File.separator +"ABC";
		    			File f1 =  new File(credpathParent);
		    			if(f1.exists()) {
		    				String credpathFile = loggedInFilepath + File.separator +"ABC"+File.separator+"ABC";
		    				File f2 =  new File(credpathFile);
		    				if(f2.exists()) {		    					
		    					f2.delete();
		    				}		    				
		    				f1.delete();
		    			}		    			
		    			f.delete();		    				    			
		    		}
		    	}
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+e.getMessage() + System.lineSeparator()
					+"GoogleDrive Source");
				JOptionPane.showMessageDialog(null, "Token has expired.", All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE, new ImageIcon(GoogleDrive2.class.getResource("/information.png")));
				return false;
		    	
		    }catch (Exception ex) {	
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()+ex.getMessage() + System.lineSeparator()
						+"GoogleDrive Destination");
		    }
		    return false;
		  }	
	 /**
	  * The parameter shadows the static path field; the local file path is turned into a file URI
	  * and opened with the desktop's default handler.
	  */
	 public static void openUrl(String path) {
		File htmlFile = new File(path);
		try {
			Desktop.getDesktop().browse(htmlFile.toURI());
		} catch (IOException e1) {
			e1.printStackTrace();
		}						
	}
/**
 * Same fixed per-OS token location as the no-argument overload, but with both Drive and Gmail
 * scopes and no timeout timer. Errors only print a stack trace, and auth is returned as it stood,
 * so a failure can hand back a credential from an earlier call rather than null.
 */
private static Credential getCredentials(final NetHttpTransport HTTP_TRANSPORT, String name) throws IOException {
try {														
	String TOKENS_DIRECTORY_PATH = null;				
	if(System.getProperty("os.name").toLowerCase().contains("windows")) {
		TOKENS_DIRECTORY_PATH = System.getenv("APPDATA") + File.separator+ All_Data.messageboxtitle+File.separator+ "ABC";
	} else {					
		TOKENS_DIRECTORY_PATH = System.getProperty("user.home")+ File.separator + "Library"+File.separator+"Application Support"+File.separator +All_Data.messageboxtitle +File.separator + "ABC";
	}
	File checkClient = new File(TOKENS_DIRECTORY_PATH);
	if (!checkClient.exists()) {								
		JOptionPane.showMessageDialog(null, "Redirect to Browser please Allow Access", All_Data.messageboxtitle,JOptionPane.INFORMATION_MESSAGE);														
	}						
	List<String> scope = new ArrayList<String>();			
	scope.add(DriveScopes.DRIVE);
	scope.add("https://mail.google.com");
	final InputStream in = GoogleDrive2.class.getResourceAsStream("/credentials.json");
	GoogleClientSecrets clientSecrets = GoogleClientSecrets.load(JSON_FACTORY, new InputStreamReader(in));
	in.close();
	         
	FileDataStoreFactory dataStoreFactory = new FileDataStoreFactory(new File(TOKENS_DIRECTORY_PATH));
	DataStore<StoredCredential> dataStore = dataStoreFactory.getDataStore("ABC".substring(0, 3));
	GoogleAuthorizationCodeFlow flow = new GoogleAuthorizationCodeFlow.Builder(HTTP_TRANSPORT, JSON_FACTORY,
			clientSecrets, scope).setCredentialDataStore(dataStore)
					.setAccessType("offline").build();
				
	final LocalServerReceiver receiver = new LocalServerReceiver.Builder().setPort(9999).build();					      			 										
	auth = new AuthorizationCodeInstalledApp(flow, receiver).authorize("ABC");
	path = TOKENS_DIRECTORY_PATH;
}catch (Exception e) {
	e.printStackTrace();
}		
return auth;			
}
}
