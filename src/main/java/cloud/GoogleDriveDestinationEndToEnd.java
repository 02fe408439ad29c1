/*
 * Signs a user in to Google Drive with OAuth, builds a Drive client, fills a Swing checkbox tree
 * with the folders of the account's shared drives and My Drive, and downloads single items to
 * local files. printFile is the entry point. It chooses between a saved-account login,
 * getService(String, String), and an interactive login, getService(), which stores tokens under a
 * per-OS folder and then moves them into a folder named after the account's email. It then lists
 * top-level folders and recurses through childtoShared and child, following nextPageToken where
 * those loops do. All state is static and shared: driveService, auth, path, userId,
 * loggedInFilepath, scanLayer, logger and the counter i. Because of this, printFile must have set
 * logger and driveService must be built before the listing, walking and logging methods run.
 * Network failures are handled by polling CheckInternetConnection every three seconds and then
 * running the failed step again.
 */
package cloud;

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
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.store.DataStore;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.DriveList;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.gmail.Gmail;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.DefaultCheckboxTreeCellRenderer;

import java.awt.CardLayout;
import java.awt.Desktop;
import java.awt.HeadlessException;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

/**
 * Every member is static, so concurrent callers share and overwrite driveService, auth, path,
 * userId and i rather than each having their own.
 */
public class GoogleDriveDestinationEndToEnd {

    /**
     * Folder holding the signed-in account's tokens. getService() sets it to the folder named
     * after the email, printFile sets it to parentFol for a saved account, and printFile clears it
     * at the start of each run; setDriveMetaData deletes files under it when a token refresh
     * fails.
     */
    public static String loggedInFilepath = null;

    /**
     * Assigned only by printFile from its logger argument. Every catch block in the class writes
     * to it, so the other methods need printFile to have run first.
     */
    static Logger logger;

    static boolean demoCheck = false;
    static MainFrame mf;
    static int duplicateCount = 0;
    static DefaultTableModel model;
    /**
     * Running item counter. download and printFile reset it to 1, and readFileAndFolder,
     * driveDatat, child and childtoShared add one per item handled.
     */
    static int i = 1;

    /**
     * Credential returned by the last call to either getCredentials overload; the getService
     * methods read it from here rather than from the return value when they build the Drive
     * client.
     */
    public static Credential auth;

    /**
     * Progress dialog created anew by each printFile run. Every listing loop polls its
     * breakTheLoop flag to stop early and calls setLabel1 to show the folder being scanned.
     */
    static Scanning3 scanLayer;

    /**
     * The Drive client used by every listing, walking and download call, including child and
     * childtoShared, which receive a client but only check it for null. It is replaced by each
     * getService call and by driveDatat.
     */
    public static Drive driveService = null;

    public static Gmail gmailService = null;

    public static final String APPLICATION_VND_GOOGLE_APPS_FOLDER = "application/vnd.google-apps.folder";

    public static final String APPLICATION_VND_GOOGLE_APPS_DOCUMENT = "application/vnd.google-apps.document";

    /**
     * The value is the Office Open XML spreadsheet type. driveDatat passes it as the export format
     * for native spreadsheets, so they arrive as xlsx.
     */
    public static final String APPLICATION_VND_GOOGLE_APPS_SPREADSHEET = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /**
     * Sent as the application name of every Drive client built here.
     */
    private static final String APPLICATION_NAME = All_Data.messageboxtitle;
    /**
     * Token folder of the last login that reached the end of authorize. getService() derives the
     * account folder from it, and the error paths delete path/ABC. It stays null until the first
     * such login.
     */
    static String path = null;
    /**
     * Global instance of the JSON factory.
     */
    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();

    /**
     * Account email read from About in getService(), or the account name passed to printFile;
     * printFile puts it in the tree's root label.
     */
    static String userId;

    /**
     * Creates an authorized Credential object.
     *
     * @param HTTP_TRANSPORT The network HTTP Transport.
     *
     * @return An authorized Credential object.
     */

    private static Credential getCredentials(final NetHttpTransport HTTP_TRANSPORT) throws IOException, DemoException {
        //Returns an authorized Credential object.
        try {
            String TOKENS_DIRECTORY_PATH = null;
            if (System.getProperty("os.name").toLowerCase().contains("windows")) {
                TOKENS_DIRECTORY_PATH = System.getenv("APPDATA") + File.separator + All_Data.messageboxtitle + File.separator + "ABC";
            } else {
                TOKENS_DIRECTORY_PATH = System.getProperty("user.home") + File.separator + "Library" + File.separator + "Application Support" + File.separator + All_Data.messageboxtitle + File.separator + "ABC";
            }
            File checkClient = new File(TOKENS_DIRECTORY_PATH);

            // A missing folder means no token is stored yet, so the browser will open; the user is
            // told first. Message type 1 is JOptionPane.INFORMATION_MESSAGE.
            if (!checkClient.exists()) {
                JOptionPane.showMessageDialog(null, "Redirect to Browser please Allow Access", All_Data.messageboxtitle, 1);

            }

            // Full Drive access and full mail access. Both overloads request this same list.
            List<String> scope = new ArrayList<>();

            scope.add("https://www.googleapis.com/auth/drive");
            scope.add("https://mail.google.com");

            // Load client secrets.
            InputStream in = MainFrame.class.getResourceAsStream("/credentials.json");
            // The client id and secret come from /credentials.json on the classpath. If the
            // resource is missing, getResourceAsStream returns null, the InputStreamReader
            // constructor throws NullPointerException, and the first catch below handles it.
            GoogleClientSecrets clientSecrets = GoogleClientSecrets.load(JSON_FACTORY, new InputStreamReader(in));

            // The data store id is "ABC", and FileDataStoreFactory keeps each store in a file
            // named after its id inside the folder. The token therefore ends up in
            // TOKENS_DIRECTORY_PATH/ABC, the file every cleanup path deletes.
            FileDataStoreFactory dataStoreFactory = new FileDataStoreFactory(new File(TOKENS_DIRECTORY_PATH));
            DataStore<StoredCredential> dataStore = dataStoreFactory.getDataStore("ABC".substring(0, 3));
            // Build flow and trigger user authorization request.
            GoogleAuthorizationCodeFlow flow = new GoogleAuthorizationCodeFlow.Builder(HTTP_TRANSPORT, JSON_FACTORY, clientSecrets, scope).setCredentialDataStore(dataStore).setAccessType("offline").build();
            // The local receiver listens on fixed port 9999 for the browser redirect carrying the
            // authorization code.
            LocalServerReceiver receiver = new LocalServerReceiver.Builder().setPort(9999).build();

            // Stop waiting for the browser after three minutes.
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // 3 * 60000 ms is 180000 ms. The thread starts before authorize and
                        // nothing interrupts it, so it sleeps the full three minutes and then
                        // stops the receiver, even after a quick sign-in.
                        Thread.sleep(3 * 60000);
                        try {
                            receiver.stop();
                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }

                }
            });
            t.start();

            // authorize loads the credential stored for the user id "ABC". If it has a refresh
            // token or a still-valid access token, it is returned with no browser step; otherwise
            // the browser flow runs and the new token is written to the data store.
            auth = new AuthorizationCodeInstalledApp(flow, receiver).authorize("ABC");
            // path is set only after authorize returns. Inside the catch blocks below it still
            // holds the previous login's folder, or null on a first login, where the deleted path
            // becomes the relative "null/ABC".
            path = TOKENS_DIRECTORY_PATH;

        } catch (NullPointerException npe) {
            // Deletes the token file of the last recorded folder so that the next attempt starts
            // the browser flow again, then reports that the browser gave no answer.
            File tempFileDel = new File(path + File.separator + "ABC");
            if (tempFileDel.exists()) {
                tempFileDel.delete();
            }

            JOptionPane.showMessageDialog(null, "No Response Frome the Browser.", All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
            return null;

        } catch (DemoException d) {

            File tempFileDel = new File(path + File.separator + "ABC");
            if (tempFileDel.exists()) {
                tempFileDel.delete();
            }

            // Failures whose message contains "User authorization failed" get a permission prompt;
            // others are only logged. Both return null, which makes getService() delete the token
            // file and return null too.
            if (d.getMessage().contains("User authorization failed")) {
                JOptionPane.showMessageDialog(null, "Please grant all the permissions.", All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
                return null;

            }
            // The first stack frame of a fresh Throwable is this statement, so its line number is
            // logged just before the exception message.
            logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + d.getMessage() + System.lineSeparator() + "GoogleDrive Destination");
            return null;

        } catch (Exception e) {

            File tempFileDel = new File(path + File.separator + "ABC");
            if (tempFileDel.exists()) {
                tempFileDel.delete();
            }

            // Same handling as the DemoException branch for any other failure, including IO errors
            // raised while loading secrets or talking to the token endpoint.
            if (e.getMessage().contains("User authorization failed")) {
                JOptionPane.showMessageDialog(null, "Please grant all the permissions.", All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
                return null;

            }
            logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage() + System.lineSeparator() + "GoogleDrive Destination");
            return null;

        }
        return auth;
    }

    /**
     * Login for a known account, whose tokens live in f/ABC. There is no watchdog and no cleanup.
     * On failure it only logs and returns null.
     */
    private static Credential getCredentials(final NetHttpTransport HTTP_TRANSPORT, String name, String f) throws IOException {
        // Returns an authorized Credential object.
        try {
            // The saved account's tokens sit in f/ABC. Because the data store id is also "ABC",
            // the token file itself is f/ABC/ABC.
            String TOKENS_DIRECTORY_PATH = f + File.separator + "ABC";
            File checkClient = new File(TOKENS_DIRECTORY_PATH);

            if (!checkClient.exists()) {
                JOptionPane.showMessageDialog(null, "Redirect to Browser please Allow Access", All_Data.messageboxtitle, 1);

            }
            List<String> scope = new ArrayList<>();

            scope.add("https://www.googleapis.com/auth/drive");
            scope.add("https://mail.google.com");

            // Load client secrets.
            InputStream in = MainFrame.class.getResourceAsStream("/credentials.json");
            GoogleClientSecrets clientSecrets = GoogleClientSecrets.load(JSON_FACTORY, new InputStreamReader(in));

            FileDataStoreFactory dataStoreFactory = new FileDataStoreFactory(new File(TOKENS_DIRECTORY_PATH));
            DataStore<StoredCredential> dataStore = dataStoreFactory.getDataStore("ABC".substring(0, 3));
            // Build flow and trigger user authorization request.
            GoogleAuthorizationCodeFlow flow = new GoogleAuthorizationCodeFlow.Builder(HTTP_TRANSPORT, JSON_FACTORY, clientSecrets, scope).setCredentialDataStore(dataStore).setAccessType("offline").build();
            // The same fixed port as the interactive overload. No watchdog thread is started here,
            // so a browser step would wait until the receiver gets an answer.
            LocalServerReceiver receiver = new LocalServerReceiver.Builder().setPort(9999).build();

            auth = new AuthorizationCodeInstalledApp(flow, receiver).authorize("ABC");
            // On success path becomes f/ABC, which is the same shape getService() builds for a new
            // account.
            path = TOKENS_DIRECTORY_PATH;

        } catch (Exception e) {
            logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage() + System.lineSeparator() + "GoogleDrive Destination");
            e.printStackTrace();
            // Clearing auth makes getService(String, String) see null and return null instead of
            // building a client on an old credential.
            auth = null;
        }

        return auth;

    }

    /**
     * Build and return an authorized Drive client service.
     *
     * @return an authorized Drive client service
     */

    public static Drive getService() {

        try {
            // newTrustedTransport builds an HTTPS transport on the library's trusted certificate
            // store. It can throw GeneralSecurityException, which is handled at the end of this
            // method.
            NetHttpTransport HTTP_TRANSPORT = GoogleNetHttpTransport.newTrustedTransport();
            // On a failed login, the token file under the last good folder is removed as well, so
            // a half-written token cannot be reused on the next call.
            if (getCredentials(HTTP_TRANSPORT) == null) {
                if (path != null) {
                    File tempFileDel = new File(path + File.separator + "ABC");
                    if (tempFileDel.exists()) {
                        tempFileDel.delete();
                    }
                }

                return null;
            }

            // Build a new authorized API client service.

            driveService = new Drive.Builder(HTTP_TRANSPORT, JSON_FACTORY, auth).setApplicationName(APPLICATION_NAME).build();

            // Requesting all About fields returns the account's email. As the first call made with
            // the new token, it is also where a missing scope shows up, as a
            // GoogleJsonResponseException.
            About about = driveService.about().get().setFields("*").execute();

            System.err.println("user ID : " + about.getUser().getEmailAddress());

            File f = new File(path);

            userId = about.getUser().getEmailAddress();
            GoogleDriveCredentials.setDestinationUserId(userId);
            File rename = new File(f.getParent() + File.separator + f.getName() + "(" + userId + ")" + File.separator + f.getName());

            System.out.println(rename.getAbsolutePath() + " rename path");
            loggedInFilepath = rename.getAbsolutePath();
            // First login for this account: mkdirs creates the account folder, and the token file
            // is moved from the per-OS folder into it. The code then tries to delete the source
            // file and, only if that succeeds, the per-OS folder.
            if (!rename.exists()) {

                boolean t = rename.mkdirs();
                if (t) {
                    String mov = f.getAbsolutePath() + File.separator + "ABC";
                    String dest = rename + File.separator + "ABC";
                    Path temp = Files.move(Paths.get(mov), Paths.get(dest));
                    if (temp != null) {
                        File delF = new File(mov);
                        if (delF.delete()) {
                            File delFol = new File(f.getAbsolutePath());
                            delFol.delete();
                        }
                    }
                }
            } else {
                // The account folder already exists, so its stored token is kept. The token just
                // written to the per-OS folder is deleted, and if that works the folder is removed
                // too.
                String mov = f.getAbsolutePath() + File.separator + "ABC";
                File delF = new File(mov);
                if (delF.exists()) {
                    if (delF.delete()) {
                        File delFol = new File(f.getAbsolutePath());
                        delFol.delete();
                    }
                }
            }

        } catch (GoogleJsonResponseException e) {
            e.printStackTrace();
            // Missing scopes: the token is deleted so the next login asks for consent again, and
            // null is returned. Other JSON errors fall through to the return of driveService.
            if (e.getMessage().contains("Insufficient Permission")) {
                File tempFileDel = new File(path + File.separator + "ABC");
                if (tempFileDel.exists()) {
                    tempFileDel.delete();
                }
                JOptionPane.showMessageDialog(null, "Please grant all the permissions.", All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
                return null;

            }

        } catch (IOException ex) {
            ex.printStackTrace();
            // The token is removed on any IO error so that a broken or revoked token is not picked
            // up again.
            File tempFileDel = new File(path + File.separator + "ABC");
            if (tempFileDel.exists()) {
                tempFileDel.delete();
            }
            logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage() + System.lineSeparator() + "GoogleDrive Destination");
            return null;

        } catch (GeneralSecurityException ex) {
            ex.printStackTrace();
            File tempFileDel = new File(path + File.separator + "ABC");
            if (tempFileDel.exists()) {
                // Logs only when the token file exists, then returns null either way.
                logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage() + System.lineSeparator() + "GoogleDrive Destination");
            }
            return null;

        }

        return driveService;
    }

    /**
     * Builds a Drive client from the tokens of a known account stored under f/ABC. Unlike
     * getService() it makes no About call and moves no folders. It returns null when no credential
     * comes back, and on IO or security errors it logs and returns whatever driveService held
     * before.
     */
    public static Drive getService(String st, String f) {

        try {
            NetHttpTransport HTTP_TRANSPORT = GoogleNetHttpTransport.newTrustedTransport();
            if (getCredentials(HTTP_TRANSPORT, st, f) == null)
                return null;
            // Build a new authorized API client service.

            driveService = new Drive.Builder(HTTP_TRANSPORT, JSON_FACTORY, auth).setApplicationName(APPLICATION_NAME).build();

        } catch (IOException ex) {
            logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage() + System.lineSeparator() + "GoogleDrive Destination");

        } catch (GeneralSecurityException ex) {
            logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage() + System.lineSeparator() + "GoogleDrive Destination");

        }

        return driveService;
    }

    /**
     * Walks a Drive listing depth-first and creates one local folder, named through validFileName,
     * for each Drive folder under folderName. Files are only fetched again, not downloaded. Its
     * work is the folders left on disk; the value it returns is null.
     */
    public static FileList readFileAndFolder(FileList result, File folderName) {

        List<com.google.api.services.drive.model.File> files = result.getFiles();

        for (int j = 0; j < files.size(); j++) {
            try {
                com.google.api.services.drive.model.File file = files.get(j);
                // Each entry is fetched again by id, and the fetched copy's MIME type decides
                // whether it is a folder to descend into.
                file = driveService.files().get(file.getId()).execute();
                if (file.getMimeType().contentEquals(APPLICATION_VND_GOOGLE_APPS_FOLDER)) {
                    // validFileName turns "My Docs (1)" into "My_Docs__1_", so every folder name
                    // stays within letters, digits, dot, hyphen and underscore.
                    File subfolderName = new File(folderName.getAbsolutePath() + File.separator + validFileName(file.getName()));
                    subfolderName.mkdirs();
                    // Only the first page of up to 1000 children is read for each subfolder.
                    // Reassigning result does not change the outer loop, which goes on over the
                    // files list taken at the start.
                    result = driveService.files().list().setQ("'" + file.getId() + "' in parents").setPageSize(1000).execute();
                    readFileAndFolder(result, subfolderName);
                } else {
                    file = driveService.files().get(file.getId()).execute();
                }
                // Counts every item handled, files and folders alike, in the shared counter.
                i = i + 1;
            } catch (NoRouteToHostException | UnknownHostException e) {
                logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage() + System.lineSeparator() + "GoogleDrive Destination");
                // On these host errors it waits for the connection, then rebuilds the client,
                // which may go through the interactive login, and j-- retries the same item. If
                // the rebuild fails, the walk stops.
                if (e.getMessage().contains("www.googleapis.com") || e.getMessage().contains("oauth2.googleapis.com") || e.getMessage().contains("No route to host: connect")) {
                    // Polls the connection check every 3000 ms until it reports success before
                    // rebuilding the client.
                    for (boolean b = CheckInternetConnection.check(); !b; b = CheckInternetConnection.check()) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    driveService = getService();
                    if (driveService == null) {
                        return null;
                    }
                    j--;
                }

            } catch (IOException e) {
                // Any other IO error is logged and the item is skipped; the loop goes on with the
                // next index.
                e.printStackTrace();
                logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage() + System.lineSeparator() + "GoogleDrive Destination");
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));

            }

        }
        return null;

    }

    /**
     * Resets the counter, lists the children of the Drive root with the default page size, and
     * creates matching local folders under folderName. The nested listings in readFileAndFolder
     * use the static driveService, not this parameter, so the two should be the same client.
     */
    public static void download(Drive driveService, File folderName) {
        i = 1;
        try {
            FileList result = driveService.files().list().setQ("'root' in parents").execute();
            readFileAndFolder(result, folderName);
        } catch (IOException e) {
            logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage() + System.lineSeparator() + "GoogleDrive Destination");
            e.printStackTrace();
        }
    }

    /**
     * Downloads one node to path and returns the path written, or null on failure. It uses the
     * given service; only without one does it go through the interactive login path, which can
     * show dialogs.
     */
    public static String driveDatat(Drive service, CustomTreeNodeGoogle node, String path, GoogleDriveDownloadAPI downloadApi) {

        driveService = service != null ? service : getService();
        if (driveService == null) {
            return null;
        }
        BufferedOutputStream outputStream = null;
        FileOutputStream outStream = null;
        try {

            String fileId = node.fileData.getId();
            // The MIME type is matched with contains, in this order: PDF, native spreadsheet,
            // native document, native presentation, then everything else. The three native types
            // have no stored content and must be exported; the others are downloaded as they are.
            if (node.fileData.getMimeType().contains("application/pdf")) {
                outStream = new FileOutputStream(path);
                outputStream = new BufferedOutputStream(outStream);
                driveService.files().get(fileId).executeMediaAndDownloadTo(outputStream);
            } else if (node.fileData.getMimeType().contains("application/vnd.google-apps.spreadsheet")) {
                // Naming rule for exports. With path /out/Budget, node.type .xlsx and the name
                // "Budget", the file /out/Budget.xlsx is written and that path is returned. A name
                // that already contains the suffix is written to path unchanged. Only this
                // node.type branch updates path, which is the value returned.
                if (node.fileData.getFileExtension() == null) {
                    if (node.fileData.getName().contains(node.type)) {
                        outStream = new FileOutputStream(path);
                    } else {
                        outStream = new FileOutputStream(path + node.type);
                        path = path + node.type;
                    }

                } else {
                    // When Drive reports a file extension, it is appended to the written file's
                    // name only if the Drive name lacks it; path itself is left as given here.
                    if (node.fileData.getName().contains(node.fileData.getFileExtension()))
                        outStream = new FileOutputStream(path);
                    else
                        outStream = new FileOutputStream(path + node.fileData.getFileExtension());

                }
                outputStream = new BufferedOutputStream(outStream);

                try {
                    // The export response is written into the buffered stream. If Drive refuses it
                    // with "Export Size Limit Exceeded", that text is passed to the download
                    // status and null is returned; the output file has already been created by
                    // then.
                    driveService.files().export(fileId, APPLICATION_VND_GOOGLE_APPS_SPREADSHEET).executeMediaAndDownloadTo(outputStream);
                } catch (com.google.api.client.http.HttpResponseException ex) {
                    logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage() + System.lineSeparator() + "GoogleDrive Destination");

                    if (ex.getContent().contains("Export Size Limit Exceeded")) {
                        downloadApi.setSatatus("Export Size Limit Exceeded");
                    }
                    return null;
                }
            } else if (node.fileData.getMimeType().contains("application/vnd.google-apps.document")) {

                try {
                    // Documents follow the same naming rule as spreadsheets, based on node.type or
                    // the reported extension.
                    if (node.fileData.getFileExtension() == null) {
                        if (node.fileData.getName().contains(node.type)) {
                            outStream = new FileOutputStream(path);
                        } else {
                            outStream = new FileOutputStream(path + node.type);
                            path = path + node.type;
                        }

                    } else {
                        if (node.fileData.getName().contains(node.fileData.getFileExtension()))
                            outStream = new FileOutputStream(path);
                        else
                            outStream = new FileOutputStream(path + node.fileData.getFileExtension());

                    }
                    outputStream = new BufferedOutputStream(outStream);

                    try {
                        // Docs are exported as docx.
                        driveService.files().export(fileId, "application/vnd.openxmlformats-officedocument.wordprocessingml.document").executeMediaAndDownloadTo(outputStream);
                    } catch (HttpResponseException ex) {
                        logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage() + System.lineSeparator() + "GoogleDrive Destination");

                        // The size-limit error is reported through the same status setter as for
                        // spreadsheets, then the method returns null.
                        if (ex.getContent().contains("Export Size Limit Exceeded")) {
                            downloadApi.setSatatus("Export Size Limit Exceeded");
                        }
                        return null;

                    }

                } catch (Exception e) {
                    // Any other failure while creating the file or exporting a document is logged
                    // and null is returned; the finally block still closes whatever stream was
                    // opened.
                    logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage() + System.lineSeparator() + "GoogleDrive Destination");
                    e.printStackTrace();
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    return null;
                }
            } else if (node.fileData.getMimeType().contains("application/vnd.google-apps.presentation")) {
                try {
                    // Presentations follow the same naming rule as spreadsheets and documents.
                    if (node.fileData.getFileExtension() == null) {
                        if (node.fileData.getName().contains(node.type)) {
                            outStream = new FileOutputStream(path);
                        } else {
                            outStream = new FileOutputStream(path + node.type);
                            path = path + node.type;
                        }

                    } else {
                        if (node.fileData.getName().contains(node.fileData.getFileExtension()))
                            outStream = new FileOutputStream(path);
                        else
                            outStream = new FileOutputStream(path + node.fileData.getFileExtension());

                    }
                    outputStream = new BufferedOutputStream(outStream);

                    try {
                        // Presentations are exported as pptx.
                        driveService.files().export(fileId, "application/vnd.openxmlformats-officedocument.presentationml.presentation").executeMediaAndDownloadTo(outputStream);
                    } catch (HttpResponseException ex) {
                        logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage() + System.lineSeparator() + "GoogleDrive Destination");

                        if (ex.getContent().contains("Export Size Limit Exceeded")) {
                            downloadApi.setSatatus("Export Size Limit Exceeded");
                        }
                        return null;
                    }
                } catch (Exception e) {
                    logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage() + System.lineSeparator() + "GoogleDrive Destination");
                    e.printStackTrace();
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors));
                    return null;
                }
            } else {
                // Uploaded files of any other type, including Office files and images, are
                // downloaded byte for byte to path with no suffix added.
                outStream = new FileOutputStream(path);

                outputStream = new BufferedOutputStream(outStream);

                driveService.files().get(fileId).executeMediaAndDownloadTo(outputStream);
            }
            // Reached only after a full download or export, so the counter counts successful items
            // only.
            i = i + 1;
            return path;
        } catch (IOException e) {
            logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage() + System.lineSeparator() + "GoogleDrive Destination");
            e.printStackTrace();
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            return null;

        } finally {
            // Both streams are always created together, so one null check covers both. Closing the
            // buffered stream first flushes its remaining bytes into the file before the caller
            // uses the returned path.
            if (outStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {

                    logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage() + System.lineSeparator() + "GoogleDrive Destination");
                    e.printStackTrace();
                }
                try {
                    outStream.close();
                } catch (IOException e) {

                    logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage() + System.lineSeparator() + "GoogleDrive Destination");
                    e.printStackTrace();
                }
            }
            System.gc();

        }

    }

    /**
     * Entry point for signing in a destination account and scanning its folders into root. A
     * non-null account uses the saved-account login with the tokens under parentFol; a null
     * account runs the interactive login. The tree gets a root node, a Shared Drives node with one
     * child per shared drive, and the My Drive folders directly under the root; only folders
     * become nodes. The service parameter is read only to pass it to the retry calls.
     */
    public static void printFile(Drive service, DefaultTreeModel root, JFrame parent, Bean b, String account, String parentFol, Logger logger1) {

        loggedInFilepath = null;

        logger = logger1;
        mf = (MainFrame) parent;
        // The wait dialog is used only for the interactive login; it is disposed as soon as a
        // client comes back.
        WaitForauth waitDialog = new WaitForauth(parent);

        boolean checkForNewAccount = false;

        try {

            // The dialog is made visible on its own thread so this thread can go on into
            // getService() while the dialog is up.
            Thread authThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    waitDialog.setLocationRelativeTo(parent);
                    waitDialog.setVisible(true);

                }
            });

            Drive dr = null;

            // A saved account takes its email and token folder from the caller instead of from
            // About.
            if (account != null) {
                loggedInFilepath = parentFol;
                userId = account;
                dr = getService(account, parentFol);

            } else {
                authThread.start();
                dr = getService();

                checkForNewAccount = true;
                if (dr == null) {
                    waitDialog.dispose();
                    // createFile copies a bundled HTML page to a file, and openUrl opens that file
                    // in the default browser. The Next button is enabled again so the user can
                    // retry.
                    openUrl(MainFrame.createFile(MainFrame.class.getResourceAsStream("/" + All_Data.brand + " Failed.html"), All_Data.brand + " Failed.html"));
                    mf.destinstionPanelNext_btn.setEnabled(true);
                    return;
                }
            }
            if (dr != null) {
                waitDialog.dispose();

                // The scan dialog is shown from another thread while this thread does the listing,
                // and it is hidden again when the scan ends.
                scanLayer = new Scanning3(mf, b.getService());
                Thread th = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        scanLayer.setLocationRelativeTo(parent);
                        scanLayer.setVisible(true);
                    }
                });

                // The success page opens only after an interactive login, not for a saved account.
                if (checkForNewAccount) {

                    openUrl(MainFrame.createFile(MainFrame.class.getResourceAsStream("/" + All_Data.brand + " Success.html"), All_Data.brand + " Success.html"));
                }

                th.start();

                if (!mf.btnNewButton_10.isEnabled()) {
                    mf.btnNewButton_10.setEnabled(true);
                }
                if (mf.lblNewLabel_32.isVisible()) {
                    mf.lblNewLabel_32.setVisible(false);
                }

                // setRoot replaces any tree from an earlier run, so a retry starts with an empty
                // tree.
                CustomTreeNodeGoogle roott = new CustomTreeNodeGoogle("<html> <b>Gooogle Drive(" + userId + ")<b></html>");
                roott.treeRoot = true;
                roott.type = "-102382044";
                root.setRoot(roott);
                i = 1;

                // Shared Drive
                CustomTreeNodeGoogle node1 = new CustomTreeNodeGoogle("<html> <b>Shared Drives<b></html>");
                node1.treeRoot = true;
                node1.type = "-102382044";
                roott.add(node1);

                // Only the first page of shared drives returned by the service is read; no page
                // token is followed here.
                DriveList driveList = driveService.drives().list().execute();

                List<com.google.api.services.drive.model.Drive> drives = driveList.getDrives();

                for (com.google.api.services.drive.model.Drive drive : drives) {

                    CustomTreeNodeGoogle nodedrive = new CustomTreeNodeGoogle(drive.getName());
                    nodedrive.fileData = null;
                    nodedrive.itsRoot = true;
                    nodedrive.isDrive = true;
                    nodedrive.driveid = drive.getId();

                    node1.add(nodedrive);

                    // For shared-drive items to be listed, the query needs corpora "drive", the
                    // drive id, supportsAllDrives and includeItemsFromAllDrives. Pages hold up to
                    // 1000 items ordered by name, and the fields mask limits the answer to the
                    // page token and the listed file fields. Unlike the My Drive query, there is
                    // no trashed filter.
                    FileList result = driveService.files().list().setQ("'" + drive.getId() + "' in parents").setPageSize(1000).setOrderBy("name").setCorpora("drive").setSupportsAllDrives(true).setDriveId(drive.getId()).setIncludeItemsFromAllDrives(true).setFields(
                            "nextPageToken,files/fileExtension,files/id,files/description,files/name,files/mimeType,files/modifiedTime,files/size,files/trashed,files/webViewLink,files/createdTime,files/modifiedTime,files/shared").execute();

                    List<com.google.api.services.drive.model.File> files = result.getFiles();

                    // Inside this shared-drive loop, i++ updates this local, not the static
                    // counter, so it counts only this drive's items.
                    int i = 0;

                    for (com.google.api.services.drive.model.File file : files) {

                        String nameOfRootNode = MainFrame.getRidOfIllegalFileNameCharacters(file.getName().trim());
                        // A set flag ends the loop over the current page only. The paging loop
                        // below still fetches further pages, and each of their loops ends at the
                        // first item.
                        if (scanLayer.breakTheLoop) {
                            break;
                        }
                        String fileType = null;

                        // Files produce no node; only folders are added to the tree and descended
                        // into.
                        if (file.getMimeType().contentEquals("application/vnd.google-apps.folder")) {
                            CustomTreeNodeGoogle node = new CustomTreeNodeGoogle(nameOfRootNode);
                            node.fileData = file;
                            node.isDrive = false;
                            node.driveid = drive.getId();

                            nodedrive.add(node);

                            Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
                            Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
                            Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
                            // The tree's cell renderer gets the same three icons again for every
                            // folder found.
                            DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) MainFrame.tree.getCellRenderer();
                            render.setClosedIcon(close);
                            render.setOpenIcon(open);
                            render.setLeafIcon(Ram);

                            scanLayer.setLabel1("Folder : " + nameOfRootNode);

                            fileType = "Folder";
                            // The recursion for a shared drive starts at level 0 with the folder's
                            // name as its path.
                            childtoShared(drive.getId(), file.getId(), node, nameOfRootNode, 0, dr);

                        }

                        i++;
                        // The whole model is reloaded after each item so that nodes appear while
                        // the scan runs.
                        root.reload();

                    }

                    // Repeats the same shared-drive query with the page token until Drive returns
                    // no further token.
                    while (result.getNextPageToken() != null) {
                        result = driveService.files().list().setPageToken(result.getNextPageToken()).setQ("'" + drive.getId() + "' in parents").setPageSize(1000).setOrderBy("name").setCorpora("drive").setSupportsAllDrives(true).setDriveId(drive.getId()).setIncludeItemsFromAllDrives(true).setFields(
                                "nextPageToken,files/fileExtension,files/id,files/description,files/name,files/mimeType,files/modifiedTime,files/size,files/trashed,files/webViewLink,files/createdTime,files/modifiedTime,files/shared").execute();
                        files = result.getFiles();
                        for (com.google.api.services.drive.model.File file : files) {
                            String nameOfRootNode = MainFrame.getRidOfIllegalFileNameCharacters(file.getName().trim());
                            if (scanLayer.breakTheLoop) {
                                break;
                            }
                            String fileType = null;

                            if (file.getMimeType().contentEquals("application/vnd.google-apps.folder")) {
                                CustomTreeNodeGoogle node = new CustomTreeNodeGoogle(nameOfRootNode);
                                node.fileData = file;
                                node.isDrive = false;
                                node.driveid = drive.getId();

                                nodedrive.add(node);

                                Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
                                Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
                                Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
                                DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) MainFrame.tree.getCellRenderer();
                                render.setClosedIcon(close);
                                render.setOpenIcon(open);
                                render.setLeafIcon(Ram);

                                scanLayer.setLabel1("Folder : " + nameOfRootNode);

                                fileType = "Folder";
                                childtoShared(drive.getId(), file.getId(), node, nameOfRootNode, 0, dr);

                            }

                            i++;
                            root.reload();

                        }
                    }

                }

                // My Drive
                FileList result = driveService.files().list().setQ("'root' in parents and trashed = false").setFields(
                        "nextPageToken,files/fileExtension,files/id,files/description,files/name,files/mimeType,files/modifiedTime,files/size,files/trashed,files/webViewLink,files/createdTime,files/modifiedTime,files/shared").setPageSize(1000).setOrderBy("name").execute();

                // The flag on the bean decides whether the source panel or the destination's own
                // panel is shown next.
                if (b.isPanelNo()) {
                    GoogleDriveSource.driveService = driveService; // kept for the migration, as a destination sign-in replaces driveService
                    CardLayout cl = (CardLayout) mf.cardLayout.getLayout();
                    cl.show(mf.cardLayout, "sourcePanel");
                } else {
                    CardLayout cl = (CardLayout) mf.cardLayout.getLayout();
                    cl.show(mf.cardLayout, "googlePanel");
                }
                List<com.google.api.services.drive.model.File> files = result.getFiles();

                for (com.google.api.services.drive.model.File file : files) {

                    String nameOfRootNode = MainFrame.getRidOfIllegalFileNameCharacters(file.getName().trim());
                    if (scanLayer.breakTheLoop) {
                        break;
                    }
                    String fileType = null;

                    if (file.getMimeType().contentEquals("application/vnd.google-apps.folder")) {
                        // My Drive folders hang directly under the account root, beside the Shared
                        // Drives node, and get no drive id.
                        CustomTreeNodeGoogle node = new CustomTreeNodeGoogle(nameOfRootNode);
                        node.fileData = file;
                        roott.add(node);

                        Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
                        Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
                        Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
                        DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) MainFrame.tree.getCellRenderer();
                        render.setClosedIcon(close);
                        render.setOpenIcon(open);
                        render.setLeafIcon(Ram);

                        scanLayer.setLabel1("Folder : " + nameOfRootNode);

                        fileType = "Folder";
                        // Each My Drive folder is expanded in full, depth-first, before the next
                        // sibling is handled.
                        child(file.getId(), node, nameOfRootNode, 0, dr);

                    }

                    i++;
                    root.reload();

                }

                // Follows the remaining pages of the root listing with the same query.
                while (result.getNextPageToken() != null) {
                    result = driveService.files().list().setPageToken(result.getNextPageToken()).setQ("'root' in parents and trashed = false").setFields(
                            "nextPageToken,files/fileExtension,files/id,files/description,files/name,files/mimeType,files/modifiedTime,files/size,files/trashed,files/webViewLink,files/createdTime,files/modifiedTime,files/shared").setPageSize(1000).setOrderBy("name").execute();
                    files = result.getFiles();
                    for (com.google.api.services.drive.model.File file : files) {
                        String nameOfRootNode = MainFrame.getRidOfIllegalFileNameCharacters(file.getName().trim());
                        if (scanLayer.breakTheLoop) {
                            break;
                        }
                        String fileType = null;

                        if (file.getMimeType().contentEquals("application/vnd.google-apps.folder")) {
                            CustomTreeNodeGoogle node = new CustomTreeNodeGoogle(nameOfRootNode);
                            node.fileData = file;
                            roott.add(node);

                            Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
                            Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
                            Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
                            DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) MainFrame.tree.getCellRenderer();
                            render.setClosedIcon(close);
                            render.setOpenIcon(open);
                            render.setLeafIcon(Ram);

                            scanLayer.setLabel1("Folder : " + nameOfRootNode);

                            fileType = "Folder";
                            child(file.getId(), node, nameOfRootNode, 0, dr);

                        }

                        i++;
                        root.reload();

                    }
                }

                // Reached after the whole scan or after a stop request. The scan dialog is hidden,
                // and Next, the report button and the source Next button are enabled.
                scanLayer.setVisible(false);
                mf.destinstionPanelNext_btn.setEnabled(true);

                mf.lblNewLabel_34.setVisible(false);
                mf.statusPReport_btn.setEnabled(true);
                mf.sPnext_btn.setEnabled(true);

            } else {
                // Only a saved-account login can reach here, because an interactive login that
                // returns null has already returned above.
                JOptionPane.showMessageDialog(null, "User authorization failed (Access_denied)", All_Data.messageboxtitle, 1);
            }

        } catch (SocketTimeoutException e) {

            // Waits for the connection to return, then runs the whole scan again. A run without an
            // account goes through getService() once more.
            for (boolean b2 = CheckInternetConnection.check(); !b2; b2 = CheckInternetConnection.check()) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            printFile(service, root, parent, b, account, parentFol, logger1);
        } catch (HeadlessException e) {
            logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage() + System.lineSeparator() + "GoogleDrive Destination");
            e.printStackTrace();
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
        } catch (Exception e) {

            // Other errors are retried only when the connection check fails. Otherwise they are
            // logged, the scan dialog is hidden and Next is enabled again.
            if (!CheckInternetConnection.check()) {
                // The label is updated on each 3000 ms poll so the user sees that the scan is
                // waiting for the network.
                for (boolean b2 = CheckInternetConnection.check(); !b2; b2 = CheckInternetConnection.check()) {
                    scanLayer.setLabel1("Connection not stablished");

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                printFile(service, root, parent, b, account, parentFol, logger1);
            } else {
                // With the connection up, the error is logged, the scan dialog is hidden if one
                // was created, and Next is enabled again.
                logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage() + System.lineSeparator() + "GoogleDrive Destination");
                if (scanLayer != null) {
                    scanLayer.setVisible(false);
                }
                mf.destinstionPanelNext_btn.setEnabled(true);
            }
        }

        // Runs after every path except the early return on a failed interactive login, including
        // after a retry call returns.
        if (!mf.btnNewButton_10.isEnabled()) {
            mf.btnNewButton_10.setEnabled(true);
        }
        if (mf.lblNewLabel_32.isVisible()) {
            mf.lblNewLabel_32.setVisible(false);
        }

    }

    /**
     * Fills root with the subfolders of the Drive folder whose id is passed as service, descending
     * into each one before moving to its next sibling. pathOfParent is a local-style path built
     * with File.separator, and dr is only checked for null; all requests go through the static
     * driveService. Non-trashed items are read page by page, up to 1000 at a time.
     */
    public static void child(String service, CustomTreeNodeGoogle root, String pathOfParent, int level, Drive dr) {

        try {
            if (dr != null) {
                FileList result = driveService.files().list().setQ("'" + service + "' in parents and trashed = false").setFields(
                        "nextPageToken,files/fileExtension,files/id,files/description,files/name,files/mimeType,files/modifiedTime,files/size,files/trashed,files/webViewLink,files/createdTime,files/modifiedTime,files/shared").setPageSize(1000).setOrderBy(
                                "name").execute();
                List<com.google.api.services.drive.model.File> files = result.getFiles();

                for (com.google.api.services.drive.model.File file : files) {
                    String nameOfChildNode = MainFrame.getRidOfIllegalFileNameCharacters(file.getName().trim());
                    if (scanLayer.breakTheLoop) {
                        break;
                    }
                    String fileType = null;
                    // The joiner uses the platform separator: "Work" and "2023" become "Work/2023"
                    // on Unix and "Work\2023" on Windows.
                    StringJoiner st = new StringJoiner(File.separator);

                    if (file.getMimeType().contentEquals("application/vnd.google-apps.folder")) {

                        CustomTreeNodeGoogle node = new CustomTreeNodeGoogle(nameOfChildNode);
                        node.fileData = file;
                        // pathOfFile is first set to the full path of the folder and later reset
                        // to the parent's path before the recursion; the recursive call gets the
                        // joined full path.
                        node.pathOfFile = pathOfParent + File.separator + nameOfChildNode;
                        root.add(node);

                        Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
                        Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
                        Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
                        DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) MainFrame.tree.getCellRenderer();
                        render.setClosedIcon(close);
                        render.setOpenIcon(open);
                        render.setLeafIcon(Ram);

                        scanLayer.setLabel1("Folder : " + nameOfChildNode);

                        fileType = "Folder";
                        node.pathOfFile = pathOfParent;
                        st.add(pathOfParent);
                        st.add(nameOfChildNode);
                        child(file.getId(), node, st.toString(), ++level, dr);

                    }

                    // Counts every item seen, folders and files.
                    i++;

                }

                // Further pages of the same folder are read with the page token, and each folder
                // found in them is expanded in the same way.
                while (result.getNextPageToken() != null) {
                    result = driveService.files().list().setPageToken(result.getNextPageToken()).setQ("'" + service + "' in parents and trashed = false").setFields(
                            "nextPageToken,files/fileExtension,files/id,files/description,files/name,files/mimeType,files/modifiedTime,files/size,files/trashed,files/webViewLink,files/createdTime,files/modifiedTime,files/shared").setPageSize(1000).setOrderBy(
                                    "name").execute();

                    files = result.getFiles();
                    for (com.google.api.services.drive.model.File file : files) {

                        String nameOfChildNode = MainFrame.getRidOfIllegalFileNameCharacters(file.getName().trim());
                        if (scanLayer.breakTheLoop) {
                            break;
                        }
                        String fileType = null;
                        StringJoiner st = new StringJoiner(File.separator);

                        if (file.getMimeType().contentEquals("application/vnd.google-apps.folder")) {

                            CustomTreeNodeGoogle node = new CustomTreeNodeGoogle(nameOfChildNode);
                            node.fileData = file;
                            node.pathOfFile = pathOfParent + File.separator + nameOfChildNode;
                            root.add(node);

                            Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
                            Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
                            Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
                            DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) MainFrame.tree.getCellRenderer();
                            render.setClosedIcon(close);
                            render.setOpenIcon(open);
                            render.setLeafIcon(Ram);

                            scanLayer.setLabel1("Folder : " + nameOfChildNode);

                            fileType = "Folder";
                            node.pathOfFile = pathOfParent;
                            st.add(pathOfParent);
                            st.add(nameOfChildNode);
                            child(file.getId(), node, st.toString(), ++level, dr);

                        }

                        i++;

                    }
                }
            } else {
                JOptionPane.showMessageDialog(null, "User authorization failed (Access_denied)", All_Data.messageboxtitle, 1);
            }
        } catch (SocketTimeoutException e) {

            // Waits in 3000 ms steps for the connection; an interrupted sleep is logged and the
            // wait goes on.
            for (boolean b = CheckInternetConnection.check(); !b; b = CheckInternetConnection.check()) {

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e1.printStackTrace(pw);
                    logger.warning(sw.toString());

                }
            }
            // After the connection returns, the nodes added so far are dropped and this folder's
            // listing is run again.
            root.removeAllChildren();
            child(service, root, pathOfParent, level, dr);

        } catch (HeadlessException e) {

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            logger.warning(sw.toString());

        } catch (Exception e) {

            // Only a failed connection check leads to a retry. When the check passes, the
            // exception is dropped without logging and this folder keeps the nodes added so far.
            if (!CheckInternetConnection.check()) {
                for (boolean b = CheckInternetConnection.check(); !b; b = CheckInternetConnection.check()) {
                    scanLayer.setLabel1("Connection not stablished");
                    try {

                        Thread.sleep(3000);
                    } catch (InterruptedException e1) {
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        e1.printStackTrace(pw);
                        logger.warning(sw.toString());

                    }
                }
                root.removeAllChildren();
                child(service, root, pathOfParent, level, dr);

            }

        }

    }

    /**
     * The shared-drive version of child: the query is scoped to the drive id with the all-drives
     * flags, and each folder node gets the drive id and isDrive false. There is no trashed filter,
     * and only the first page of each folder, up to 1000 items, is read.
     */
    public static void childtoShared(String driveid, String service, CustomTreeNodeGoogle root, String pathOfParent, int level, Drive dr) {

        try {
            if (dr != null) {
                FileList result = driveService.files().list().setQ("'" + service + "' in parents").setPageSize(1000).setOrderBy("name").setCorpora("drive").setSupportsAllDrives(true).setDriveId(driveid).setIncludeItemsFromAllDrives(true).setFields(
                        "nextPageToken,files/fileExtension,files/id,files/description,files/name,files/mimeType,files/modifiedTime,files/size,files/trashed,files/webViewLink,files/createdTime,files/modifiedTime,files/shared").execute();
                List<com.google.api.services.drive.model.File> files = result.getFiles();
                for (com.google.api.services.drive.model.File file : files) {

                    String nameOfChildNode = MainFrame.getRidOfIllegalFileNameCharacters(file.getName().trim());
                    if (scanLayer.breakTheLoop) {
                        break;
                    }
                    String fileType = null;
                    StringJoiner st = new StringJoiner(File.separator);

                    if (file.getMimeType().contentEquals("application/vnd.google-apps.folder")) {

                        CustomTreeNodeGoogle node = new CustomTreeNodeGoogle(nameOfChildNode);
                        node.fileData = file;
                        node.pathOfFile = pathOfParent + File.separator + nameOfChildNode;
                        node.isDrive = false;
                        node.driveid = driveid;

                        root.add(node);

                        Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
                        Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
                        Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
                        DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) MainFrame.tree.getCellRenderer();
                        render.setClosedIcon(close);
                        render.setOpenIcon(open);
                        render.setLeafIcon(Ram);

                        scanLayer.setLabel1("Folder : " + nameOfChildNode);

                        fileType = "Folder";
                        node.pathOfFile = pathOfParent;
                        st.add(pathOfParent);
                        st.add(nameOfChildNode);
                        // Recurses into the subfolder with the same drive id, so every nested
                        // query stays scoped to that shared drive.
                        childtoShared(driveid, file.getId(), node, st.toString(), ++level, dr);

                    }

                    // Counts every item seen in the shared counter.
                    i++;

                }
            } else {
                JOptionPane.showMessageDialog(null, "User authorization failed (Access_denied)", All_Data.messageboxtitle, 1);
            }
        } catch (SocketTimeoutException e) {

            for (boolean b = CheckInternetConnection.check(); !b; b = CheckInternetConnection.check()) {

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e1.printStackTrace(pw);
                    logger.warning(sw.toString());
                }
            }
            // After the connection returns, the nodes added so far are dropped and this folder is
            // listed again from its first page.
            root.removeAllChildren();
            childtoShared(driveid, service, root, pathOfParent, level, dr);

        } catch (HeadlessException e) {

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            logger.warning(sw.toString());

        } catch (Exception e) {

            // As in child, an exception with the connection up is dropped without logging, and the
            // partial listing stays.
            if (!CheckInternetConnection.check()) {
                for (boolean b = CheckInternetConnection.check(); !b; b = CheckInternetConnection.check()) {
                    scanLayer.setLabel1("Connection not stablished");

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e1) {
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        e1.printStackTrace(pw);
                        logger.warning(sw.toString());

                    }
                }
                root.removeAllChildren();
                childtoShared(driveid, service, root, pathOfParent, level, dr);
            }

        }

    }

    /**
     * Any character other than an ASCII letter, digit, dot or hyphen becomes an underscore: "Q1
     * report/v2" becomes "Q1_report_v2". The trim then changes nothing, because spaces are already
     * replaced.
     */
    public static String validFileName(String fileName) {
        return fileName.replaceAll("[^a-zA-Z0-9\\.\\-]", "_").trim();

    }

    /**
     * Returns true when a connection to the public web address can be opened; any failure is
     * logged with its stack trace and gives false.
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
     * Runs an About request on the static driveService; the dr parameter is not read. A missing
     * scope deletes the token and asks for permissions again. A failed token refresh deletes the
     * saved account's files and reports that the token expired. It returns false on each path.
     */
    public static boolean setDriveMetaData(Drive dr) {

        try {
            About about = driveService.about().get().setFields("*").execute();
        } catch (GoogleJsonResponseException e) {

            if (e.getMessage().contains("Insufficient Permission")) {
                File tempFileDel = new File(path + File.separator + "ABC");
                if (tempFileDel.exists()) {
                    tempFileDel.delete();
                }
                JOptionPane.showMessageDialog(null, "Please grant all the permissions.", All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
                return false;

            }

        } catch (com.google.api.client.auth.oauth2.TokenResponseException e) {

            // File.delete removes only empty folders, so the order matters: the token file ABC/ABC
            // first, then the ABC folder, then the account folder itself.
            if (loggedInFilepath != null) {
                File f = new File(loggedInFilepath);
                if (f.exists()) {
                    String credpathParent = loggedInFilepath + File.separator + "ABC";
                    File f1 = new File(credpathParent);

                    if (f1.exists()) {
                        String credpathFile = loggedInFilepath + File.separator + "ABC" + File.separator + "ABC";
                        File f2 = new File(credpathFile);
                        f2.delete();
                        f1.delete();

                    }
                    f.delete();
                }
            }

            logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + e.getMessage() + System.lineSeparator() + "GoogleDrive Source");

            // The user is told the token expired. With the stored files deleted, the next login
            // for this account needs the browser again.
            JOptionPane.showMessageDialog(null, "Token has expired.", All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));

            return false;

        } catch (Exception ex) {
            logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ex.getMessage() + System.lineSeparator() + "GoogleDrive Destination");

            return false;
        }

        return false;
    }

    /**
     * Opens a local file in the default browser through its file: URI. IO errors and platforms
     * without browse support only print a stack trace.
     */
    public static void openUrl(String path) {

        File htmlFile = new File(path);

        try {
            Desktop.getDesktop().browse(htmlFile.toURI());
        } catch (IOException | UnsupportedOperationException e1) {
            e1.printStackTrace();
        }

    }

}
