/*
 * Copies a list of OneDrive items to Google Drive on a worker thread. Each non-folder node is
 * downloaded through the Microsoft Graph content endpoint into a temporary folder, then passed to
 * a GoogleUpload method chosen by file size. Progress is shown by rewriting cells of a JTable
 * where column 1 holds the file name, column 2 the status and column 3 the size. download(JFrame,
 * ...) must be called before start(), because run() reads the frame, table, bean, node list and
 * uploader it stores. Items whose request ends with a non-200 status other than 301 or 302 are
 * collected and retried once after the main pass.
 */
package cloud;

import com.chilkatsoft.CkCsv;
import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;

public class OneDriveDownloadIDToGoogleDriveOld extends Thread {

    private String text;
    private Bean bean;
    private LinkedList<DownloadingFileDetails> details;
    private String[] options = new String[4];
    MainFrame mf;
    ArrayList<CustomTreeNode> nodeDetails;
    JTable table_3;
    Logger logger;
    String token;
    String id;
    String ownerUserIdSource;
    boolean check = false;
    String localSublocalPath;
    GoogleUpload upload;
    /**
     * Filled by download(CustomTreeNode) during the main pass and read by run() for one retry
     * pass; nodes that fail during that pass are added to this same list.
     */
    ArrayList<CustomTreeNode> downloadAgain = new ArrayList<CustomTreeNode>();
    JLabel label;
    String folderName;
    String destinationPathToShow;

    /**
     * Only stores the collaborators run() uses and does not start the thread. The frame is cast to
     * MainFrame, so any other JFrame subclass throws ClassCastException.
     */
    public void download(JFrame fr, JTable bfr, ArrayList<String> arrfilepaths, Bean mb, ArrayList<CustomTreeNode> n, Logger logger2, String t, String id, GoogleUpload google, JLabel label2, String folderName2, String destinationPathToShow2) {
        folderName = folderName2;
        mf = (MainFrame) fr;
        destinationPathToShow = destinationPathToShow2;
        this.id = id;
        label = label2;
        upload = google;
        this.nodeDetails = n;
        this.token = t;
        this.logger = logger2;
        this.bean = mb;
        System.out.println("Start=============");
        bean.setDetails(details);
        this.table_3 = bfr;
    }

    @Override
    public void run() {
        // The bean's temp path is read once, when the thread begins.
        localSublocalPath = bean.getTempPath();
        String name = null;
        System.out.println("id of user : " + id);
        if (check) {
            if (name.equals("sampleuser")) {

            }
        }
        System.out.println("size for download in dowmload id : " + nodeDetails.size());
        // The interrupt flag is checked before each node, so a stop request ends the pass only
        // after the item in progress returns. Nodes with a null type, or a type containing
        // "folder", are skipped.
        for (int i = 0; i < nodeDetails.size() && !bean.isInterruptUpload(); i++) {
            CustomTreeNode object = nodeDetails.get(i);
            if (object.type != null) {
                if (!(object.type).contains("folder")) {
                    if(mf.demo){
                        // In demo mode files larger than 50 MB are cancelled
                        if(object.fileSize > 52428800) {
                            // The row is found by a substring match on column 1, so the first row
                            // whose name contains this node's name gets Cancelled and the size
                            // text from getSize.
                            int row = table_3.getRowCount();
                            for (int k = 0; k < row; k++) {
                                Object s = table_3.getValueAt(k, 1);
                                if (s.toString().contains(object.name)) {
                                    table_3.getValueAt(k, 2);
                                    table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", k, 2);
                                    table_3.setValueAt(getSize(object.fileSize), k, 3);
                                    break;
                                }
                            }
                        } else {
                            download(nodeDetails.get(i));
                        }
                    } else {
                        download(nodeDetails.get(i));
                    }
                }
            }
            System.out.println("herreee=============== : " + object);
        }
        // Set once the main pass is over, before the retry pass and the final table sweeps.
        bean.setStatus(true);
        if ((!bean.isInterruptUpload()) && (downloadAgain.size() > 0)) {
            // The size is read once before the pass, so nodes that fail again here are appended
            // but not retried within the same loop.
            int retryCount = downloadAgain.size();
            for (int i = 0; i < retryCount; i++) {
                CustomTreeNode object = downloadAgain.get(i);
                if (object.type != null) {
                    if (!(object.type).contains("folder")) {
                        download(downloadAgain.get(i));
                    }
                }
            }
        }
        // After an interrupt, rows still Waiting, Reading, Downloading or Uploading become
        // Cancelled; an Uploading row also has its size cell cleared.
        if (bean.isInterruptUpload()) {
            int row = table_3.getRowCount();
            for (int k = 0; k < row; k++) {
                Object st = table_3.getValueAt(k, 2);
                if (st.toString().contains("Waiting...") || st.toString().contains("Reading...") || st.toString().contains("Downloading...") || st.toString().contains("Uploading...")) {
                    if (st.toString().contains("Uploading...")) {
                        table_3.setValueAt("", k, 3);
                    }
                    table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", k, 2);
                }
            }
        }
        // In demo mode the same sweep runs even without an interrupt, so any row still pending at
        // this point is shown as Cancelled.
        if(mf.demo){
            int row = table_3.getRowCount();
            for (int k = 0; k < row; k++) {
                Object st = table_3.getValueAt(k, 2);
                if (st.toString().contains("Waiting...") || st.toString().contains("Reading...") || st.toString().contains("Downloading...") || st.toString().contains("Uploading...")) {
                    if (st.toString().contains("Uploading...")) {
                        table_3.setValueAt("", k, 3);
                    }
                    table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", k, 2);
                }
            }
        }
        // Runs once per thread, after every download and table sweep.
        upload.callEndTaskComponant();
        if (bean.isInterruptUpload()) {
            label.setText("Destination Path : " + destinationPathToShow + " (" + GoogleDriveCredentials.getDestinationUserId() + ")");
        } else {
            label.setText("Destination Path : " + destinationPathToShow + " (" + GoogleDriveCredentials.getDestinationUserId() + ")");
        }
        // The migration flag is cleared on both outcomes; the stop dialog is disposed only after
        // an interrupt.
        bean.setMigrationStatus(false);
        if (bean.isInterruptUpload()) {
            mf.stopTheProcess.dispose();
        }
    }

    /**
     * Refreshes the source token, claims the matching table row, downloads the file under
     * temp/folderName, then uploads it to the Google folder whose id is stored in a CSV next to
     * it. Every path reaching the end sets the bean's first-download flag; the path-check failure
     * sets it before returning early.
     */
    public void download(CustomTreeNode object) {
        OneDriveRefereshTokenSource sourceReferesh = new OneDriveRefereshTokenSource();
        sourceReferesh.refresh(mf, bean);
        String id2;
        CustomTreeNode node = object;
        System.out.println("pathn from source one drive for google drive : " + node.pathOfFile);

        int row = table_3.getRowCount();
        boolean breakLoop = false, repeated = false;
        boolean status = true;
        int currentRow = -1;
        // Rows match on the exact name. A row in Waiting or Reading is set to Reading and becomes
        // currentRow; a same-named row in any other state sets repeated. If no row matches,
        // currentRow stays -1.
        for (int i = 0; i < row; i++) {
            Object s = table_3.getValueAt(i, 1);
            if (s.toString().equals(node.name)) {
                Object st = table_3.getValueAt(i, 2);
                if (st.toString().contains("Waiting...") || st.toString().contains("Reading...")) {
                    table_3.setValueAt("<html><b>Reading...</html>", i, 2);
                    currentRow = i;
                    breakLoop = true;
                    break;

                } else {
                    repeated = true;
                }
            }
            if (breakLoop) {
                break;
            }
        }
        label.setText("Reading File " + node.name);

        // No request is made when repeated is set.
        if (!repeated) {

            CkHttp http = new CkHttp();
            CkJsonObject json = new CkJsonObject();
            String currentName = MainFrame.sourceAccountName;

            // The access token comes from the saved source token file, not from the token passed
            // to download(JFrame, ...).
            json.LoadFile(OneDriveCredentials.getSourceTokenPath());
            System.out.println("one drive download : " + json.stringOf("access_token"));
            http.put_AuthToken(json.stringOf("access_token"));

            System.out.println("One drive download path : " + node);

            File f = new File(localSublocalPath + File.separator + node.name);

            //files stored at local path
            String localPath = localSublocalPath + File.separator + node.name;
            File pathForId;

            // Root files go directly under temp/folderName and use folderName.csv there. Other
            // files go under temp/folderName/pathOfFile and use a CSV named after that path's last
            // segment, e.g. pathOfFile "A/B" gives temp/folderName/A/B/B.csv.
            if (node.pathOfFile.equals("rootFile")) {
                localPath = bean.getTempPath() + File.separator + folderName + File.separator + node.name;
                f = new File(localPath);
                pathForId = new File(bean.getTempPath() + File.separator + folderName + File.separator + folderName + ".csv");
                System.out.println("it is root file. path : " + localPath);
            } else {
                localPath = bean.getTempPath() + File.separator + folderName + File.separator + node.pathOfFile + File.separator + node.name;
                f = new File(localPath);
                File getName = new File(bean.getTempPath() + File.separator + folderName + File.separator + node.pathOfFile);
                pathForId = new File(getName.getPath() + File.separator + getName.getName() + ".csv");
                System.out.println("it is not root file. path : " + node.pathOfFile);
            }

            // Canonical paths are compared, so a name or path with ".." or a symlink that leads
            // out of temp/folderName is refused. The row is marked Failed and the node is not
            // queued for retry.
            File baseFolder = new File(bean.getTempPath() + File.separator + folderName);
            if (!isInsideFolder(baseFolder, f)) {
                logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ". File " + (node) + " resolves outside of the download folder and was not downloaded." + System.lineSeparator());
                if (currentRow >= 0 && currentRow <= table_3.getRowCount() - 1) {
                    table_3.setValueAt("<html><font color=\"Red\">Failed</html>", currentRow, 2);
                }
                bean.setFirstDownload(true);
                return;
            }

            boolean check = true;

            // node.filepath is used as the Graph drive item id.
            boolean success2 = http.Download("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.getSourceUserId() + "/drive/items/" + node.filepath + "/content", localPath);

            if ((http.get_LastMethodSuccess() == false)) {

                System.out.println("download error");
                System.out.println(http.lastErrorText());

                // Polls the connectivity check in a loop without sleeping until it succeeds, then
                // retries once: at the final redirect URL for 301 or 302, otherwise at the same
                // Graph URL.
                boolean checkConnection = CheckInternetConnection.check();
                System.out.println("Connection loop starting............");
                while (checkConnection == false) {//Wait until the internet connection is back
                    checkConnection = CheckInternetConnection.check();
                }
                System.out.println("Connection loop ended............");
                if (http.get_LastStatus() == 301 || http.get_LastStatus() == 302) {
                    String url = http.finalRedirectUrl();
                    System.out.println("new url: " + url);
                    System.out.println("download started with new url : ");
                    success2 = http.Download(url, localPath);
                } else {
                    success2 = http.Download("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.getSourceUserId() + "/drive/items/" + node.filepath + "/content", localPath);
                }

                logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ". Request failed in One Drive Download for downloading file " + (node) + "." + System.lineSeparator() + http.lastErrorText());
                check = true;
            }

            // The status comes from the last request made, so a retry that returned 200 counts as
            // success. A 301 or 302 that remains leaves status true and is not queued, but nothing
            // is uploaded for it.
            if (http.get_LastStatus() != 200) {

                if ((http.get_LastStatus() != 301) && (http.get_LastStatus() != 302)) {
                    status = false;
                    // Queued for the single retry pass in run().
                    downloadAgain.add(node);
                }
                logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ". Request failed in One Drive Download for downloading file " + (node) + ". Response Status Code = " + http.get_LastStatus() + System.lineSeparator());

                logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + ". Request failed in One Drive Download for downloading file " + (node) + ". " + http.get_LastStatus() + (System.lineSeparator() + OneDriveCredentials.getSourceUserId()));

                // The token is refreshed again after a failure, before the next item or retry.
                sourceReferesh = new OneDriveRefereshTokenSource();
                sourceReferesh.refresh(mf, bean);
                System.out.println("Response Status Code = " + http.get_LastStatus());

                System.out.println("Failed.");
            } else {
                if (status == true) {
                    CkCsv csvFile = new CkCsv();
                    csvFile.LoadFile(pathForId.getPath());
                    // Cell (0,0) of the CSV holds the destination folder id.
                    id2 = csvFile.getCell(0, 0);
                    // Files over 20 MB (20971520 bytes) go to uploadFile, those over 2 MB (2097152
                    // bytes) up to 20 MB go to uploadFile3, and the rest go to uploadFile2 with
                    // the node's size. For example, a 5000000-byte file uses uploadFile3.
                    if (f.length() > 20971520) {
                        upload.uploadFile(f, id2, currentRow);
                    } else if (f.length() > 2097152) {
                        upload.uploadFile3(f, id2, currentRow);
                    } else {
                        upload.uploadFile2(f, id2, currentRow, node.fileSize);
                    }
                } else {
                    int checkRow = table_3.getRowCount();
                    if (currentRow <= checkRow - 1) {
                        table_3.setValueAt("<html><font color=\\\"Red\\\">Failed</html>", currentRow, 2);
                    }
                }

                System.out.println("Download from OneDrive successful.");

            }
        }
        bean.setFirstDownload(true);

    }

    /**
     * Sets the check field read at the start of run(); download(CustomTreeNode) uses its own local
     * variable instead.
     */
    public void setCheck(boolean s) {
        this.check = s;
    }

    /**
     * True only when target's canonical path lies strictly below base's. The base itself, or an
     * IOException while resolving either path, gives false.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            Path basePath = base.getCanonicalFile().toPath();
            Path targetPath = target.getCanonicalFile().toPath();
            return targetPath.startsWith(basePath) && !targetPath.equals(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Picks the largest unit whose value reaches 1 and prints it with two decimals in the default
     * locale, so the decimal separator can be a comma. Sizes under 1024 print as whole bytes, e.g.
     * "512 bytes".
     */
    public String getSize(long sz) {
        System.out.println("here for size : " + sz);
        String convertSizeFormat =  null;
        // The division is in float, so fractions of a KB are kept: 1536 bytes gives "1.50 KB".
        float size_kb = sz / 1024f;
        float size_mb = size_kb / 1024;
        float size_gb = size_mb / 1024;
        // For example, 3221225472 bytes gives size_gb 3.0 and "3.00 GB", while 52428801 bytes
        // falls through to "50.00 MB".
        if (size_gb >= 1) {
            convertSizeFormat = String.format("%.2f", size_gb) + " GB";
        } else if (size_mb >= 1) {
            convertSizeFormat = String.format("%.2f", size_mb) + " MB";
        } else if (size_kb >= 1) {
            convertSizeFormat = String.format("%.2f", size_kb) + " KB";
        } else {
            convertSizeFormat = sz + " bytes";
        }
        return convertSizeFormat;
    }

}
