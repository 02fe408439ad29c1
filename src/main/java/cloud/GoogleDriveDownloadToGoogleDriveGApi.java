/*
 * Copies selected Google Drive files into a newly created folder on a destination Google Drive,
 * and does the work on its own thread. download stores the file list, filters and UI handles, and
 * must be called before start, because run reads every field it sets. run first creates the
 * destination folder. Then, for each non-folder node, it applies the filters, adds a row to
 * table_3, recreates the file's parent folders on the destination, reads the file through
 * GoogleDrive.driveDatat and uploads it with UploadSmallFileToGoogleDrive. Folder ids are kept in
 * one-cell CSV files under the Bean temp path, while pause and stop requests arrive through
 * MainFrame and Bean.
 */
package cloud;

import com.chilkatsoft.CkCsv;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.About;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringJoiner;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import testApi.GetSizeInFormat;
import testApi.UploadSmallFileToGoogleDrive;

/**
 * The copy happens in run once the thread is started. checkForExtention and checkForDate report
 * through the shared downloadable field, not through a return value, so the caller must set that
 * field to true before calling them, as run does for every node.
 */
public class GoogleDriveDownloadToGoogleDriveGApi extends Thread implements GoogleDriveDownloadAPI {

    /**
     * Supplies the temp folder that mirrors the destination layout and the interrupt flag checked
     * before each file. When the loop ends, run clears its migration status and sets its status
     * flag.
     */
    private Bean b;
    MainFrame mf;
    String localSublocalPath; 
    /**
     * Table row of the file being processed, copied from the row search for each file. setSatatus
     * writes into this row. It holds -1 when no row with a Waiting... or Reading... status matched
     * the file's name.
     */
    int currentRowValue;
    int downloadedFile = 0;
    private JTable table_3;
    ArrayList<String> allIds = new ArrayList<>();
    /**
     * Filter verdict for the current node. run sets it to true, then checkForExtention and
     * checkForDate may clear it. A file gets a table row and is copied only while it stays true.
     */
    boolean downloadable = true;
    CustomTreeNode allNode;
    ArrayList<CustomTreeNodeGoogle> nodeDetails;
    ArrayList<CustomTreeNode> downloadAgain = new ArrayList<>();
    Drive driveService;
    /**
     * popUp counts demo-mode files that passed the filters but were listed as Cancelled for being
     * larger than the 20971520-byte cap.
     */
    int p = 0, setCount = 0, popUp = 0;
    Logger logger;
    String destinationFolderName;
    /**
     * Incremented for every node the loop reaches, folders and filtered-out files included, before
     * the interrupt check runs.
     */
    int totlaFiles = 0;
    /**
     * Count of successful uploads. Subtracting it from the table row count gives the failed figure
     * shown in the status label.
     */
    int uploadedFile = 0;
    boolean dateFilter, extentionFilter;
    String pathToUpload;
    /**
     * The destination node the user picked. It is static, so the assignment in download is seen by
     * every instance. run reads treeRoot, isDrive, driveid and fileData from it to decide where
     * the top folder is created.
     */
    public static CustomTreeNodeGoogle cNodeG;
    /**
     * listS holds the id of the top destination folder made by run, and every nested folder chain
     * starts beneath it. finalListS is the parent list for the upload in progress. binLists holds
     * the id of the destination Bin folder that the full version creates for trashed files.
     */
    List<String> listS, finalListS, binLists;
    /**
     * webViewLink of the created destination folder. After the loop it becomes MainFrame's link
     * and openIt.
     */
    String pathToOpen;

    //Passing the require parameter to the download function
    public void download(JFrame user, JTable table_3, ArrayList<CustomTreeNodeGoogle> gDriveFilesDetails, Bean b, LinkedList<DownloadingFileDetails> parentNode, Logger logger, JTable table2_1, String destinationFolderName, boolean dateFilter, boolean extentionFilter, String pathToUpload, CustomTreeNodeGoogle cNodeG) {
        // Only stores state. No network call happens until the thread is started, and run depends
        // on nodeDetails, cNodeG, b, mf, logger and table_3 being set here.
        this.b = b;
        this.dateFilter = dateFilter;
        this.cNodeG = cNodeG;
        this.pathToUpload = pathToUpload;
        this.extentionFilter = extentionFilter;
        this.nodeDetails = gDriveFilesDetails;
        // The JFrame must actually be a MainFrame. If it is not, this cast throws
        // ClassCastException and the fields after it are never set.
        mf = (MainFrame) user;
        this.table_3 = table_3;
        this.logger = logger;
        this.destinationFolderName = destinationFolderName;
        this.localSublocalPath = this.b.getTempPath();
        // Raised here and cleared by run only once the destination folder has been created. If
        // that create call throws IOException, the flag stays true.
        mf.localBackup = true;
    }

//Run Method//
    @Override
    public void run() {
        long allFiles;
        // The total in the status label is the size of the whole node list, folders included. It
        // can therefore exceed the number of rows added to table_3, which lists only filtered
        // files.
        allFiles = nodeDetails.size();
        mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + this.uploadedFile);
        mf.txtrUpload.setText("Getting file");
//Creating the destination folder, in the selected parent or drive 
        try {
            // The folder named destinationFolderName is created before anything else, and every
            // later folder and upload hangs beneath its id in listS. With treeRoot set, no parents
            // list is sent. The team drive id is still set when the node is a shared drive.
            if (cNodeG.treeRoot == true) {
                File fileMetadata = new File();
                fileMetadata.setName(destinationFolderName);
                if (cNodeG.isDrive) {
                    fileMetadata.setTeamDriveId(cNodeG.driveid);
                }
                fileMetadata.setMimeType("application/vnd.google-apps.folder");
                // supportsTeamDrives lets the call reach shared drives. Only id and webViewLink
                // are requested, because those are the only two values read back from the result.
                File createdFolder = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata)//Creating the root folder in the destination drive
                        .setSupportsTeamDrives(true)//Handling Team Drive
                        .setFields("id,webViewLink")//Trying to get the URL for destination
                        .execute();
                // Saved on MainFrame's static field as well as in pathToOpen. The end of run
                // assigns pathToOpen to that static field again after the loop.
                MainFrame.linkForDestinationOnOneDrive = createdFolder.getWebViewLink();//Save the destination url for opening
                pathToOpen = createdFolder.getWebViewLink();//Get the destination webviewlink
//Destination parent 
                listS = new ArrayList<>();
                listS.add(createdFolder.getId());
            } else {
                File fileMetadata = new File();
                fileMetadata.setName(destinationFolderName);
                if (cNodeG.isDrive) {
                    fileMetadata.setTeamDriveId(cNodeG.driveid);
                }
                fileMetadata.setMimeType("application/vnd.google-apps.folder");
//Getting the parentID in destination drive 
                List<String> listP = new ArrayList<>();
                if (cNodeG.isDrive) {
                    listP.add(cNodeG.driveid);
                } else {
                    listP.add(cNodeG.fileData.getId());
                }
                fileMetadata.setParents(listP);
                File createdFolder = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata)//Creating the root folder in the destination drive
                        .setSupportsTeamDrives(true)//Handling Team Drive
                        .setFields("id,webViewLink")//Trying to get the URL for destination
                        .execute();
                MainFrame.linkForDestinationOnOneDrive = createdFolder.getWebViewLink();//Save the destination url for opening
                pathToOpen = createdFolder.getWebViewLink();//Get the destination webviewlink
//Destination parent 
                listS = new ArrayList<>();
                listS.add(createdFolder.getId());
            }
            // Reached only when the create call returned. On IOException the stack trace is
            // logged, listS keeps its earlier value (null on a fresh instance), and the file loop
            // still runs.
            mf.localBackup = false;
        } catch (IOException e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            logger.warning(sw.toString());
        }
        // Row numbers in column 0 start at 1 and advance only when a row is actually added, so
        // filtered-out files leave no gaps.
        int rowNumber = 1;
        if (mf.demo) {
            logger.warning("Demo Version");
        }

        // Cleared before the loop and set again after every successful upload, so once run ends it
        // shows whether any file made it to the destination.
        mf.firstUpload = false;
//Selecting one by one node from treenodelist
        for (int k = 0; k < this.nodeDetails.size(); k++) {
            UploadSmallFileToGoogleDrive.i = 0;
            CustomTreeNodeGoogle node = nodeDetails.get(k);
            // The cleaned name is used for the local temp path, the table row and the row lookup
            // by name. Two source files whose names clean to the same text therefore share that
            // lookup.
            String nameOfFileModidfied = DateFormat.getRidOfIllegalFileNameCharacters(node.fileData.getName()); //Get rid of illegal character
            
            logger.warning("File name : " + nameOfFileModidfied + " mimetype : " + node.fileData.getMimeType());
            
            long sizeOfItem;
            // Google-native documents report no size. A missing size is taken as exactly 20971520
            // bytes, the demo cap, so such files pass the demo size check. sz then records 0, so
            // the made-up size is not shown in the final size column.
            if (node.fileData.getSize() != null) {
                sizeOfItem = node.fileData.getSize();
            } else {
                sizeOfItem = 20971520;
            }
//Variable for log the Appropriate size
            Long sz;
            if (sizeOfItem == 20971520) {
                sz = Long.valueOf(0);
            } else {
                sz = sizeOfItem;
            }
            
            // An exception thrown for one file is caught at the bottom of the loop and logged, and
            // the loop moves on to the next node.
            try 
            {
                totlaFiles++;
                // Checked after the counter, so a stop request ends the loop before the next file
                // is touched. Rows still Waiting or Reading are cancelled after the loop.
                if (b.isInterruptUpload()) {
                    break;
                }
                
//Skip folders, only files are processed
                if (!node.fileData.getMimeType().contentEquals("application/vnd.google-apps.folder")) {
                    
//Check for the version of the tool "demo"
                    if (mf.demo) {
                        
                        
//Checking for the size of the selected file if equals or less then 20 MB then proceed
                        if (sizeOfItem <= 20971520) { //It's for DEMO version only download till 20 MB
                            // Demo branch: only files up to 20971520 bytes (20 MiB) are copied
                            // here, and larger ones are listed as Cancelled in the branch below.
                            // downloadable is reset first because each filter check only sets or
                            // clears it.
                            this.downloadable = true;
                            boolean checkStatuOfSelectedOption = false;
//Files filter Date & extension                            
                            if (this.dateFilter && this.extentionFilter) {
                                // With both filters on, the date is checked only if the extension
                                // passed, so a file must match both. With one filter only that one
                                // applies, and with neither every file passes.
                                checkForExtention(node);
                                if (this.downloadable) {
                                    checkForDate(node);
                                }
                            } else if (this.dateFilter) {
                                checkForDate(node);
                            } else if (this.extentionFilter) {
                                checkStatuOfSelectedOption = true;
                                checkForExtention(node);
                            }

                            if (this.downloadable) {   //Selected Files
                                // The new row starts as Waiting.... The row search further down
                                // finds it again by name and turns it into Reading... before the
                                // read begins.
                                DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
                                Object[] ob = new Object[4];//Creating the temp obj to manage the file details in table 
                                //Purpose of Object[4]--(0)ROWNUMBER,(1)ITEMNAME,(2)STATUS(UPLOADED/CANECLED....etc),(3)SIZE OF THE ITEM
                                ob[0] = rowNumber;
                                ob[1] = nameOfFileModidfied;
                                ob[2] = "Waiting...";
                                // Without a size the column shows NAN until the formatted sz is
                                // written there after the upload attempt.
                                if (node.fileData.getSize() != null)  {
                                    ob[3] = getSize(node.fileData.getSize());
                                } else {
                                    ob[3] = "NAN";
                                }
                                mode.addRow(ob); //Adding temp obj to the default table model
                                rowNumber++; //Increase the row number by one
                                //Creating the file path in the temp folder
                                String localPath ;
                                // Trashed source files are stored under a Bin subfolder of the
                                // local temp copy. In this demo branch their destination folders
                                // are created directly under listS. The full-version branch also
                                // creates a Bin folder on the destination.
                                if (node.fileData.getTrashed()) //checking if In Source Location file is stored in BIN or not. IF Yes then do following 
                                {
                                    
                                    java.io.File f = new java.io.File(b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin");
                                    if ( !f.exists() ) {
                                        f.mkdirs();
                                    }
                                    
                                    if (!node.itsRoot) {
                                        String pathUpdated = this.pathToUpload.trim() + java.io.File.separator + node.pathOfFile.trim();
                                        // Example: with temp path T, destination name D,
                                        // pathOfFile A/B and name x.txt, the local copy is
                                        // T/D/Bin/A/B/x.txt.
                                        localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin" + java.io.File.separator + node.pathOfFile.trim() + java.io.File.separator + nameOfFileModidfied; //Defining the locationpath
                                        String backUpPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin" + java.io.File.separator + node.pathOfFile.trim();
                                        java.io.File checkForPth = new java.io.File(backUpPath);
                                        if (!checkForPth.exists()) {
                                            // Creating the whole local directory chain here also
                                            // gives the per-folder CSV files written below a
                                            // directory to live in.
                                            checkForPth.mkdirs();
                                        }
                                        // With duplicates allowed, an existing local copy is never
                                        // overwritten. A counter is put before the last dot, so
                                        // report.pdf becomes report(1).pdf, then report(2).pdf.
                                        // archive.tar.gz becomes archive.tar(1).gz, and a name
                                        // with no dot gets the counter at the end, as notes(1).
                                        if (mf.allowDuplicateFiles) {
                                            java.io.File fCheckForDuplicate = new java.io.File(localPath);
                                            if (fCheckForDuplicate.exists()) {
                                                int i = 0;
                                                String nameOfFile = nameOfFileModidfied;
                                                while (fCheckForDuplicate.exists()) {
                                                    i++;
                                                    if (nameOfFileModidfied.contains(".")) {
                                                        localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin" + java.io.File.separator + node.pathOfFile.trim() + java.io.File.separator + nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "(" + i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
                                                    } else {
                                                        localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin" + java.io.File.separator + node.pathOfFile.trim() + java.io.File.separator + nameOfFile + "(" + i + ")";
                                                    }
                                                    fCheckForDuplicate = new java.io.File(localPath);
                                                }
                                            }
                                        }
                                        // Walks pathOfFile one segment at a time so that each
                                        // folder exists on the destination. A segment's id is
                                        // cached in a CSV named after the segment's hashCode,
                                        // inside that segment's local directory, for example
                                        // T/D/Bin/A/B/<hash of B>.csv. Later files in the same
                                        // folder find the CSV and skip the create call.
                                        StringJoiner sPt = new StringJoiner(java.io.File.separator);
                                        StringTokenizer tokenOfPath = new StringTokenizer(node.pathOfFile.trim(), java.io.File.separator);
                                        int checkPo = 0;
                                        java.io.File crFile = null;
                                        while (tokenOfPath.hasMoreTokens()) {
                                            String crToken = tokenOfPath.nextToken();
                                            sPt.add(crToken);
                                            // sPt grows one segment per pass. For A/B it is A,
                                            // then A/B, so each CSV sits in the directory of the
                                            // segment it describes.
                                            crFile = new java.io.File(b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin" + java.io.File.separator + sPt.toString().trim() + java.io.File.separator + crToken.hashCode() + ".csv");
                                            if (!crFile.exists()) {
                                                try {
                                                    // The first segment, counted by checkPo, has no CSV
                                                    // parent of its own, so its folder is made directly
                                                    // under the top destination folder in listS.
                                                    if (checkPo == 0) {

                                                        File fileMetadata = new File();
                                                        fileMetadata.setName(crToken);

                                                        fileMetadata.setMimeType("application/vnd.google-apps.folder");
                                                        fileMetadata.setParents(listS);
                                                        File createdFolder = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata)//Creating the folder in the destination drive
                                                                .setSupportsTeamDrives(true)//Handling Team Drive
                                                                .setFields("id")
                                                                .execute();
                                                        createCSV(crFile.getPath(), createdFolder.getId());
                                                    } else {

                                                        // Deeper segments read the parent's id from the
                                                        // parent's CSV. For segment B, crFile's directory is
                                                        // T/D/Bin/A/B and its parent is T/D/Bin/A, and the
                                                        // file there is named after A's hashCode. That is
                                                        // exactly the CSV written when A was handled.
                                                        java.io.File parentDir = new java.io.File(crFile.getParent());
                                                        java.io.File paren = new java.io.File(parentDir.getParent());
                                                        java.io.File parentToken = new java.io.File(paren.getAbsolutePath() + java.io.File.separator + paren.getName().hashCode() + ".csv");
                                                        CkCsv csvFile = new CkCsv();
                                                        csvFile.LoadFile(parentToken.getPath());
                                                        // Cell 0,0 is the only value createCSV writes, the
                                                        // destination folder id.
                                                        String id = csvFile.getCell(0, 0);
                                                        File fileMetadata = new File();
                                                        fileMetadata.setName(crToken);

                                                        fileMetadata.setMimeType("application/vnd.google-apps.folder");
                                                        List<String> getParentId = new ArrayList<>();
                                                        getParentId.add(id);

                                                        fileMetadata.setParents(getParentId);
                                                        File createdFolder = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata)//Creating the folder in the destination drive
                                                                .setSupportsTeamDrives(true)//Handling Team Drive
                                                                .setFields("id")
                                                                .execute();
                                                        createCSV(crFile.getPath(), createdFolder.getId());
                                                    }
                                                } catch (IOException e) {
                                                    // A failed create is logged and no CSV is written.
                                                    // The next file in the same folder finds no CSV and
                                                    // tries the create again.
                                                    StringWriter sw = new StringWriter();
                                                    PrintWriter pw = new PrintWriter(sw);
                                                    e.printStackTrace(pw);
                                                    logger.warning(sw.toString());
                                                }
                                            }
                                            checkPo++;

                                        }
                                        // After the loop, crFile names the deepest segment's CSV,
                                        // and its id becomes the single parent for this file's
                                        // upload.
                                        if (crFile != null) {
                                            CkCsv csvFile = new CkCsv();
                                            csvFile.LoadFile(crFile.getPath());
                                            String id = csvFile.getCell(0, 0);
                                            List<String> listA = new ArrayList<>();
                                            listA.add(id);
                                            finalListS = listA;
                                        }
                                    }else{
                                        //Upload in the root folder
                                        finalListS = listS;
                                        String pathUpdated = this.pathToUpload.trim();
                                        // A file at the top of the selection is uploaded straight
                                        // into the top destination folder. Locally it is written
                                        // as T/D/Bin/name.
                                        localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin" + java.io.File.separator + nameOfFileModidfied; //Defining the locationpath
                                        String backUpPath = b.getTempPath() ;

                                        // The same counter-suffix renaming as for nested files,
                                        // applied inside the local Bin directory.
                                        if (mf.allowDuplicateFiles) {

                                            java.io.File fCheckForDuplicate = new java.io.File(localPath);
                                            if (fCheckForDuplicate.exists()) {
                                                int i = 0;
                                                String nameOfFile = nameOfFileModidfied;
                                                while (fCheckForDuplicate.exists()) {
                                                    i++;
                                                    if (nameOfFileModidfied.contains(".")) {
                                                        localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin" + java.io.File.separator + nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "(" + i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
                                                    } else {
                                                        localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin" + java.io.File.separator + nameOfFile + "(" + i + ")";
                                                    }
                                                    fCheckForDuplicate = new java.io.File(localPath);
                                                }
                                            }
                                        }
                                    }
                                    
                                    
                                } else if (!node.itsRoot) {
                                    String pathUpdated = this.pathToUpload.trim() + java.io.File.separator + node.pathOfFile.trim();
                                    // Non-trashed nested file: the local path is T/D/A/B/name,
                                    // mirroring the source folders without the Bin level.
                                    localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + node.pathOfFile.trim() + java.io.File.separator + nameOfFileModidfied; //Defining the locationpath
                                    String backUpPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + node.pathOfFile.trim();
                                    java.io.File checkForPth = new java.io.File(backUpPath);
                                    if (!checkForPth.exists()) {
                                        checkForPth.mkdirs();
                                    }
                                    // The same counter-suffix renaming applied to the non-Bin
                                    // directory, so report.pdf turns into report(1).pdf when a
                                    // copy already exists there.
                                    if (mf.allowDuplicateFiles) {

                                        java.io.File fCheckForDuplicate = new java.io.File(localPath);
                                        if (fCheckForDuplicate.exists()) {
                                            int i = 0;
                                            String nameOfFile = nameOfFileModidfied;
                                            while (fCheckForDuplicate.exists()) {
                                                i++;
                                                if (nameOfFileModidfied.contains(".")) {
                                                    localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + node.pathOfFile.trim() + java.io.File.separator + nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "(" + i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
                                                } else {
                                                    localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + node.pathOfFile.trim() + java.io.File.separator + nameOfFile + "(" + i + ")";
                                                }
                                                fCheckForDuplicate = new java.io.File(localPath);
                                            }
                                        }
                                    }
                                    // The same folder-chain walk as for trashed files, but the
                                    // CSVs live under T/D without Bin. A folder A in the bin and a
                                    // folder A outside it therefore get separate create calls and
                                    // separate destination folders.
                                    StringJoiner sPt = new StringJoiner(java.io.File.separator);
                                    StringTokenizer tokenOfPath = new StringTokenizer(node.pathOfFile.trim(), java.io.File.separator);
                                    int checkPo = 0;
                                    java.io.File crFile = null;
                                    while (tokenOfPath.hasMoreTokens()) {
                                        String crToken = tokenOfPath.nextToken();
                                        sPt.add(crToken);
                                        crFile = new java.io.File(b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + sPt.toString().trim() + java.io.File.separator + crToken.hashCode() + ".csv");
                                        if (!crFile.exists()) {
                                            try {
                                                // The first segment hangs under listS, and deeper
                                                // ones look up the CSV one directory up, exactly as
                                                // in the Bin walk above.
                                                if (checkPo == 0) {

                                                    File fileMetadata = new File();
                                                    fileMetadata.setName(crToken);

                                                    fileMetadata.setMimeType("application/vnd.google-apps.folder");
                                                    fileMetadata.setParents(listS);
                                                    File createdFolder = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata)//Creating the folder in the destination drive
                                                            .setSupportsTeamDrives(true)//Handling Team Drive
                                                            .setFields("id")
                                                            .execute();
                                                    createCSV(crFile.getPath(), createdFolder.getId());
                                                } else {

                                                    java.io.File parentDir = new java.io.File(crFile.getParent());
                                                    java.io.File paren = new java.io.File(parentDir.getParent());
                                                    java.io.File parentToken = new java.io.File(paren.getAbsolutePath() + java.io.File.separator + paren.getName().hashCode() + ".csv");
                                                    CkCsv csvFile = new CkCsv();
                                                    csvFile.LoadFile(parentToken.getPath());
                                                    String id = csvFile.getCell(0, 0);
                                                    File fileMetadata = new File();
                                                    fileMetadata.setName(crToken);

                                                    fileMetadata.setMimeType("application/vnd.google-apps.folder");
                                                    List<String> getParentId = new ArrayList<>();
                                                    getParentId.add(id);

                                                    fileMetadata.setParents(getParentId);
                                                    File createdFolder = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata)//Creating the folder in the destination drive
                                                            .setSupportsTeamDrives(true)//Handling Team Drive
                                                            .setFields("id")
                                                            .execute();
                                                    createCSV(crFile.getPath(), createdFolder.getId());
                                                }
                                            } catch (IOException e) {
                                                StringWriter sw = new StringWriter();
                                                PrintWriter pw = new PrintWriter(sw);
                                                e.printStackTrace(pw);
                                                logger.warning(sw.toString());
                                            }
                                        }
                                        checkPo++;
                                    }
                                    // The id read from the deepest CSV becomes finalListS, so the
                                    // upload below lands in the file's own folder.
                                    if (crFile != null) {
                                        CkCsv csvFile = new CkCsv();
                                        csvFile.LoadFile(crFile.getPath());
                                        String id = csvFile.getCell(0, 0);
                                        List<String> listA = new ArrayList<>();
                                        listA.add(id);
                                        finalListS = listA;
                                    }
                                }else{
                                    //Upload in the root folder
                                    finalListS = listS;
                                    String pathUpdated = this.pathToUpload.trim();
                                    // Non-trashed file at the top of the selection: stored locally
                                    // as T/D/name and uploaded into listS.
                                    localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + nameOfFileModidfied; //Defining the locationpath
                                    String backUpPath = b.getTempPath() ;

                                    if (mf.allowDuplicateFiles) {

                                        java.io.File fCheckForDuplicate = new java.io.File(localPath);
                                        if (fCheckForDuplicate.exists()) {
                                            int i = 0;
                                            String nameOfFile = nameOfFileModidfied;
                                            while (fCheckForDuplicate.exists()) {
                                                i++;
                                                if (nameOfFileModidfied.contains(".")) {
                                                    localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "(" + i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
                                                } else {
                                                    localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + nameOfFile + "(" + i + ")";
                                                }
                                                fCheckForDuplicate = new java.io.File(localPath);
                                            }
                                        }
                                    }
                                }

                                // The file's row is found by its cleaned name, not by the index
                                // just added. The first row still showing Waiting... or Reading...
                                // becomes current and is marked Reading.... Same-named rows that
                                // already say Uploaded are passed over while the search goes on.
                                int row = this.table_3.getRowCount();//Getting the row count in the tableview
                                boolean breakLoop = false, repeated = false;
                                int currentRow = -1;
                                for (int i = 0; i < row; i++) {//Searching the row for for which the file is selected
                                    Object s = this.table_3.getValueAt(i, 1);//if true then go for status check
                                    if (s.toString().contentEquals(nameOfFileModidfied)) {
                                        Object statusCell = this.table_3.getValueAt(i, 2);
                                        if (statusCell.toString().contains("Waiting...") || statusCell.toString().contains("Reading...")) {//Set the cell value to status of "Reading..."
                                            this.table_3.setValueAt("<html><b>Reading...</html>", i, 2);
                                            currentRow = i;
                                            breakLoop = true;
                                            break;

                                        }  else if (statusCell.toString().contains("Uploaded")) {
                                            // When duplicates are not allowed, an earlier Uploaded
                                            // row with the same name cancels the newly added last
                                            // row and sets repeated, which skips the read and
                                            // upload. That last row then no longer says
                                            // Waiting..., so the search usually ends with
                                            // currentRow at -1.
                                            if (mf.allowDuplicateFiles) {
                                                repeated = false;
                                            } else {
                                                int ind = this.table_3.getRowCount() - 1;
                                                this.table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", ind, 2);
                                                this.table_3.setValueAt("<html><font color=\"Red\">Duplicate File</html></font>", ind, 3);
                                                repeated = true;
                                            }
                                        }
                                    }
                                    if (breakLoop) {
                                        break;
                                    }
                                }

                                // A pause request blocks this thread inside forHIbernate until
                                // MainFrame.hibernate is cleared. Meanwhile the row shows
                                // Migration Paused, and afterwards it returns to Reading.... The
                                // -1 checks skip the row update when no row was found.
                                if (MainFrame.hibernate) {
                                    MainFrame.logger.warning("Hibernate started.");
                                    if (currentRow >= 0)
                                    this.table_3.setValueAt("<html><font color=\"Red\">Migration Paused</html></font>", currentRow, 2);
                                    forHIbernate();
                                    if (currentRow >= 0)
                                    this.table_3.setValueAt("<html><b>Reading...</html>", currentRow, 2);
                                    MainFrame.logger.warning("Hibernate finished.");
                                }
                                // Published for setSatatus before driveDatat runs, since this
                                // object is passed to that call with the same row.
                                currentRowValue = currentRow;

                                mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + this.uploadedFile);
                                // When repeated is set, this block is skipped entirely, so the row
                                // keeps its Cancelled and Duplicate File text and nothing is
                                // counted.
                                if (!repeated) {
                                    mf.txtrUpload.setText("Reading " + nameOfFileModidfied); 
                                    // The file is read into a stream using the local path worked
                                    // out above. A null stream is the failure signal this code
                                    // tests. The table, row and status label are passed along with
                                    // it.
                                    InputStream ret = GoogleDrive.driveDatat(GoogleDriveDestinationEndToEnd.driveService, node, localPath, this, this.table_3, currentRow, mf.txtrUpload, mf, 0);  //Reading the file data from the source
                                    if (null != ret) {
                                        this.table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow, 2);
                                        mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
                                        UploadSmallFileToGoogleDrive gDriveUpload = new UploadSmallFileToGoogleDrive(logger, mf);
                                        gDriveUpload.storagefull = false;
                                        // Uploads the stream into the folder in finalListS. A
                                        // false result with storagefull set means the destination
                                        // is out of space, and that case is not retried.
                                        boolean response = gDriveUpload.largeFileUpload(GoogleDriveDestinationEndToEnd.driveService, ret, this.table_3, currentRow, finalListS, mf.txtrUpload, node);  //Upload fucntion
                                        if (response) {
                                            mf.firstUpload = true;
                                            // With freeUpServerSpace on, the source file is
                                            // deleted only after its upload has succeeded.
                                            if (mf.freeUpServerSpace) {
                                                GoogleDrive.deleteTheFile(GoogleDriveDestinationEndToEnd.driveService, node.fileData.getId());
                                            }
                                            this.table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2);
                                            uploadedFile++;
                                        } else{
                                            // Out of space: the row says Failed(Insufficient
                                            // Storage) and uploadedFile is not raised.
                                            if (gDriveUpload.storagefull == true) {
                                                this.table_3.setValueAt("<html><font color=\"RED\">Failed(Insufficient Storage)</html></font>", currentRow, 2);
                                            } else {
                                                //Retry if failed
                                                ret = GoogleDrive.driveDatat(GoogleDriveDestinationEndToEnd.driveService, node, localPath, this, this.table_3, currentRow, mf.txtrUpload, mf, 0);  //Reading the file data from the source
                                                // Any other failure gets one more full attempt: the
                                                // file is read again from the source and a fresh
                                                // uploader is used. If that also fails without
                                                // storagefull, no new status is written here.
                                                if (null != ret) {
                                                    this.table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow, 2);
                                                    mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
                                                    gDriveUpload = new UploadSmallFileToGoogleDrive(logger, mf);
                                                    gDriveUpload.storagefull = false;
                                                    response = gDriveUpload.largeFileUpload(GoogleDriveDestinationEndToEnd.driveService, ret, this.table_3, currentRow, finalListS, mf.txtrUpload, node);  //Upload fucntion
                                                    if (response) {
                                                            mf.firstUpload = true;
                                                            if (mf.freeUpServerSpace) {
                                                                GoogleDrive.deleteTheFile(GoogleDriveDestinationEndToEnd.driveService, node.fileData.getId());
                                                            }
                                                            this.table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2);
                                                            uploadedFile++;
                                                        } else {
                                                        if (gDriveUpload.storagefull == true) {
                                                            this.table_3.setValueAt("<html><font color=\"RED\">Failed(Insufficient Storage)</html></font>", currentRow, 2);
                                                        } 
                                                        }
                                                }
                                            }
                                        }
                                        // Column 3 receives the formatted sz, which is 0 for files
                                        // whose size was unknown, replacing the NAN or estimated
                                        // size set when the row was added.
                                        this.table_3.setValueAt(GetSizeInFormat.getSize(sz), currentRow, 3);  //file size
                                        // Failed is table rows minus uploads, so it also counts
                                        // rows cancelled for size or duplication and the row still
                                        // in progress. Example: 7 rows with 5 uploaded shows
                                        // Failed File(s) : 2.
                                        if (this.table_3.getRowCount() - uploadedFile > 0) {
                                            mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + this.uploadedFile + "   Failed File(s) : " + (this.table_3.getRowCount() - this.uploadedFile));
                                        } else {
                                            mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + this.uploadedFile);
                                        }
                                    } else {
                                        // The first read returned null, so the file is read once
                                        // more. If that works, the upload follows with the same
                                        // single retry and storage check as in the branch above.
                                        mf.txtrUpload.setText("Reading " + nameOfFileModidfied);
                                        ret = GoogleDrive.driveDatat(GoogleDriveDestinationEndToEnd.driveService, node, localPath, this, this.table_3, currentRow, mf.txtrUpload, mf, 0);  //Reading the file data from the source
                                        if (null != ret) {
                                            this.table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow, 2);
                                            mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
                                            UploadSmallFileToGoogleDrive gDriveUpload = new UploadSmallFileToGoogleDrive(logger, mf);
                                            gDriveUpload.storagefull = false;
                                            boolean response = gDriveUpload.largeFileUpload(GoogleDriveDestinationEndToEnd.driveService, ret, this.table_3, currentRow, finalListS, mf.txtrUpload, node);  //Upload fucntion
                                            if (response) {
                                                    mf.firstUpload = true;
                                                    if (mf.freeUpServerSpace) {
                                                        GoogleDrive.deleteTheFile(GoogleDriveDestinationEndToEnd.driveService, node.fileData.getId());
                                                    }
                                                    this.table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2);
                                                    uploadedFile++;
                                                } else {
                                                //Retry if failed
                                                if (gDriveUpload.storagefull == true) {
                                                    this.table_3.setValueAt("<html><font color=\"RED\">Failed(Insufficient Storage)</html></font>", currentRow, 2);
                                                } else{
                                                ret = GoogleDrive.driveDatat(GoogleDriveDestinationEndToEnd.driveService, node, localPath, this, this.table_3, currentRow, mf.txtrUpload, mf, 0);  //Reading the file data from the source
                                                if (null != ret) {
                                                    this.table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow, 2);
                                                    mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
                                                    gDriveUpload = new UploadSmallFileToGoogleDrive(logger, mf);
                                                    gDriveUpload.storagefull = false;
                                                    response = gDriveUpload.largeFileUpload(GoogleDriveDestinationEndToEnd.driveService, ret, this.table_3, currentRow, finalListS, mf.txtrUpload, node);  //Upload fucntion
                                                    if (response) {
                                                            mf.firstUpload = true;
                                                            if (mf.freeUpServerSpace) {
                                                                GoogleDrive.deleteTheFile(GoogleDriveDestinationEndToEnd.driveService, node.fileData.getId());
                                                            }
                                                            this.table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2);
                                                            uploadedFile++;
                                                        } else {
                                                        if (gDriveUpload.storagefull == true) {
                                                            this.table_3.setValueAt("<html><font color=\"RED\">Failed(Insufficient Storage)</html></font>", currentRow, 2);
                                                        }	 
                                                        }
                                                }
                                            }

                                            }
                                            this.table_3.setValueAt(GetSizeInFormat.getSize(sz), currentRow, 3);  //file size
                                        } else {
                                            // Marked Failed only when both reads returned null.
                                            this.table_3.setValueAt("<html><font color=\"RED\">Failed</html></font>", currentRow, 2);
                                        }
                                        // The tally is refreshed after each file whatever the
                                        // outcome, using the same rows-minus-uploads rule.
                                        if (this.table_3.getRowCount() - uploadedFile > 0) {
                                            mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + this.uploadedFile + "   Failed File(s) : " + (this.table_3.getRowCount() - this.uploadedFile));
                                        } else {
                                            mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + this.uploadedFile);
                                        }
                                    }
                                }
                            }
                        } else //IF The Selected File Is More Then 20MB Then Do Following
                        {
                            // Demo files larger than 20971520 bytes still pass through the
                            // filters. Only those that pass are listed, as Cancelled with their
                            // size, and they are never read or uploaded.
                            this.downloadable = true;
                            boolean checkStatuOfSelectedOption = false;
                            if (this.dateFilter && this.extentionFilter) {
                                checkForExtention(node);
                                if (this.downloadable) {
                                    checkForDate(node);
                                }
                            } else if (this.dateFilter) {
                                checkForDate(node);
                            } else if (this.extentionFilter) {
                                checkStatuOfSelectedOption = true;
                                checkForExtention(node);
                            }

                            if (this.downloadable) {  //Selected Files
                                // Counted only for oversize files that survived the filters,
                                // matching the number of Cancelled size rows added here.
                                popUp++;
                                DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
                                Object[] ob = new Object[4];
                                ob[0] = rowNumber;
                                ob[1] = nameOfFileModidfied;
                                ob[2] = "<html><font color=\"Red\">Cancelled</html></font>";
                                // Example: a 31457280-byte file shows 30.00 MB (size bigger than
                                // 20 MB) in the size column.
                                ob[3] = "<html><font color=\"Red\">" + getSize(sz) + " (size bigger than 20 MB)</html></font>";
                                mode.addRow(ob);
                                rowNumber++;
                            }
                        }
                    } else {
                        // Full version: no size cap. The filter sequence is the same as in demo
                        // mode.
                        this.downloadable = true;
                        boolean checkStatuOfSelectedOption = false;
                        if (this.dateFilter && this.extentionFilter) {
                            checkForExtention(node);
                            if (this.downloadable) {
                                checkForDate(node);
                            }
                        } else if (this.dateFilter) {
                            checkForDate(node);
                        } else if (this.extentionFilter) {
                            checkStatuOfSelectedOption = true;
                            checkForExtention(node);
                        }
                        if (this.downloadable) {  //Selected Files

                            DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
                            Object[] ob = new Object[4];//Creating the temp obj to manage the file details in table 
                            //Purpose of Object rowNumber,itemName,Status(Uploadded/Caneled....etc),size of the item
                            ob[0] = rowNumber;
                            ob[1] = nameOfFileModidfied;
                            ob[2] = "Waiting...";
                            if (node.fileData.getSize() != null) {
                                ob[3] = getSize(node.fileData.getSize());
                            } else {
                                ob[3] = "NAN";
                            }
                            mode.addRow(ob); //Adding temp obj to the default table model
                            rowNumber++; //Increase the row number by one
                            //Creating the file path in the temp folder
                            String localPath ;
                            // Trashed files outside demo mode go into a Bin folder on the
                            // destination. It is created under listS only when the local T/D/Bin
                            // directory does not exist yet, so for the rest of the run that local
                            // directory stands for the destination Bin already existing.
                            if (node.fileData.getTrashed()) {
                                java.io.File f = new java.io.File(b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin");
                                if (!f.exists()) {
                                    f.mkdirs();
//Root Folder Bin
                                        File fileMetadata1 = new File();
                                        // The destination Bin folder is named Bin and sits
                                        // directly inside the top destination folder.
                                        fileMetadata1.setName("Bin");

                                        fileMetadata1.setMimeType("application/vnd.google-apps.folder");
                                        fileMetadata1.setParents(listS);
                                        File createdFolder = null;
                                        try {
                                            createdFolder = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata1)//Creating the Bin folder in the destination drive
                                                    .setSupportsTeamDrives(true)//Handling Team Drive
                                                    .setFields("id")
                                                    .execute();
                                        } catch (IOException e) {
                                            StringWriter sw = new StringWriter();
                                            PrintWriter pw = new PrintWriter(sw);
                                            e.printStackTrace(pw);
                                            logger.warning(sw.toString());
                                        }
//Destination parent 
                                        binLists = new ArrayList<>();
                                        // binLists becomes a one-element list holding the Bin
                                        // folder id. It is the parent for trashed top-level files
                                        // and for the first folder of each trashed path.
                                        binLists.add(createdFolder.getId());
//Root Folder Bin end 
                                }
                                if (!node.itsRoot) {
                                    String pathUpdated = this.pathToUpload.trim() + java.io.File.separator + node.pathOfFile.trim();
                                    // Same local layout as the demo branch: T/D/Bin/A/B/name for a
                                    // trashed file in A/B.
                                    localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin" + java.io.File.separator + node.pathOfFile.trim() + java.io.File.separator + nameOfFileModidfied; //Defining the locationpath
                                    String backUpPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin" + java.io.File.separator + node.pathOfFile.trim();
                                    java.io.File checkForPth = new java.io.File(backUpPath);
                                    if (!checkForPth.exists()) {
                                        checkForPth.mkdirs();
                                    }
                                    // Counter-suffix renaming again, so an existing
                                    // T/D/Bin/A/B/report.pdf makes the new copy report(1).pdf.
                                    if (mf.allowDuplicateFiles) {

                                        java.io.File fCheckForDuplicate = new java.io.File(localPath);
                                        if (fCheckForDuplicate.exists()) {
                                            int i = 0;
                                            String nameOfFile = nameOfFileModidfied;
                                            while (fCheckForDuplicate.exists()) {
                                                i++;
                                                if (nameOfFileModidfied.contains(".")) {
                                                    localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin" + java.io.File.separator + node.pathOfFile.trim() + java.io.File.separator + nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "(" + i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
                                                } else {
                                                    localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin" + java.io.File.separator + node.pathOfFile.trim() + java.io.File.separator + nameOfFile + "(" + i + ")";
                                                }
                                                fCheckForDuplicate = new java.io.File(localPath);
                                            }
                                        }
                                    }
                                    // The same segment walk and CSV caching as before. The
                                    // difference is that the first segment is created under the
                                    // destination Bin folder in binLists instead of under listS.
                                    StringJoiner sPt = new StringJoiner(java.io.File.separator);
                                    StringTokenizer tokenOfPath = new StringTokenizer(node.pathOfFile.trim(), java.io.File.separator);
                                    int checkPo = 0;
                                    java.io.File crFile = null;
                                    while (tokenOfPath.hasMoreTokens()) {
                                        String crToken = tokenOfPath.nextToken();
                                        sPt.add(crToken);
                                        crFile = new java.io.File(b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin" + java.io.File.separator + sPt.toString().trim() + java.io.File.separator + crToken.hashCode() + ".csv");
                                        if (!crFile.exists()) {
                                            try {
                                                if (checkPo == 0) {

                                                    File fileMetadata = new File();
                                                    fileMetadata.setName(crToken);

                                                    fileMetadata.setMimeType("application/vnd.google-apps.folder");
                                                    fileMetadata.setParents(binLists);
                                                    File createdFolder = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata)//Creating the folder in the destination drive
                                                            .setSupportsTeamDrives(true)//Handling Team Drive
                                                            .setFields("id")
                                                            .execute();
                                                    createCSV(crFile.getPath(), createdFolder.getId());
                                                } else {

                                                    // Parent lookup as before: segment B reads the CSV
                                                    // named after A's hashCode in T/D/Bin/A.
                                                    java.io.File parentDir = new java.io.File(crFile.getParent());
                                                    java.io.File paren = new java.io.File(parentDir.getParent());
                                                    java.io.File parentToken = new java.io.File(paren.getAbsolutePath() + java.io.File.separator + paren.getName().hashCode() + ".csv");
                                                    CkCsv csvFile = new CkCsv();
                                                    csvFile.LoadFile(parentToken.getPath());
                                                    String id = csvFile.getCell(0, 0);
                                                    File fileMetadata = new File();
                                                    fileMetadata.setName(crToken);

                                                    fileMetadata.setMimeType("application/vnd.google-apps.folder");
                                                    List<String> getParentId = new ArrayList<>();
                                                    getParentId.add(id);

                                                    fileMetadata.setParents(getParentId);
                                                    File createdFolder = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata)//Creating the folder in the destination drive
                                                            .setSupportsTeamDrives(true)//Handling Team Drive
                                                            .setFields("id")
                                                            .execute();
                                                    createCSV(crFile.getPath(), createdFolder.getId());
                                                    id = createdFolder.getId();
                                                }
                                            } catch (IOException e) {
                                                StringWriter sw = new StringWriter();
                                                PrintWriter pw = new PrintWriter(sw);
                                                e.printStackTrace(pw);
                                                logger.warning(sw.toString());
                                            }
                                        }
                                        checkPo++;

                                    }
                                    // The deepest segment's id becomes the upload parent for this
                                    // trashed file.
                                    if (crFile != null) {
                                        CkCsv csvFile = new CkCsv();
                                        csvFile.LoadFile(crFile.getPath());
                                        String id = csvFile.getCell(0, 0);
                                        List<String> listA = new ArrayList<>();
                                        listA.add(id);
                                        finalListS = listA;
                                    }
                                }else{
                                    //we need to upload in the bin which is in current location
                                    finalListS = binLists;
                                    String pathUpdated = this.pathToUpload.trim();
                                    // A trashed file at the top of the selection goes directly
                                    // into the destination Bin folder, and locally to
                                    // T/D/Bin/name.
                                    localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin" + java.io.File.separator + nameOfFileModidfied; //Defining the locationpath
                                    String backUpPath = b.getTempPath() ;

                                    if (mf.allowDuplicateFiles) {

                                        java.io.File fCheckForDuplicate = new java.io.File(localPath);
                                        if (fCheckForDuplicate.exists()) {
                                            int i = 0;
                                            String nameOfFile = nameOfFileModidfied;
                                            while (fCheckForDuplicate.exists()) {
                                                i++;
                                                if (nameOfFileModidfied.contains(".")) {
                                                    localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin" + java.io.File.separator + nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "(" + i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
                                                } else {
                                                    localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + "Bin" + java.io.File.separator + nameOfFile + "(" + i + ")";
                                                }
                                                fCheckForDuplicate = new java.io.File(localPath);
                                            }
                                        }
                                    }
                                }
                            } else if (!node.itsRoot) {
                                String pathUpdated = this.pathToUpload.trim() + java.io.File.separator + node.pathOfFile.trim();
                                // Non-trashed nested file in the full version: the local path is
                                // T/D/A/B/name, with its folder chain built under listS.
                                localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + node.pathOfFile.trim() + java.io.File.separator + nameOfFileModidfied; //Defining the locationpath
                                String backUpPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + node.pathOfFile.trim();
                                java.io.File checkForPth = new java.io.File(backUpPath);
                                if (!checkForPth.exists()) {
                                    checkForPth.mkdirs();
                                }
                                // Renaming for an existing local copy, same rule as elsewhere.
                                if (mf.allowDuplicateFiles) {

                                    java.io.File fCheckForDuplicate = new java.io.File(localPath);
                                    if (fCheckForDuplicate.exists()) {
                                        int i = 0;
                                        String nameOfFile = nameOfFileModidfied;
                                        while (fCheckForDuplicate.exists()) {
                                            i++;
                                            if (nameOfFileModidfied.contains(".")) {
                                                localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + node.pathOfFile.trim() + java.io.File.separator + nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "(" + i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
                                            } else {
                                                localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + node.pathOfFile.trim() + java.io.File.separator + nameOfFile + "(" + i + ")";
                                            }
                                            fCheckForDuplicate = new java.io.File(localPath);
                                        }
                                    }
                                }
                                // The folder-chain walk with CSVs under T/D. It shares the CSV
                                // files with any demo-mode pass over the same temp directory,
                                // since the names depend only on the path.
                                StringJoiner sPt = new StringJoiner(java.io.File.separator);
                                StringTokenizer tokenOfPath = new StringTokenizer(node.pathOfFile.trim(), java.io.File.separator);
                                int checkPo = 0;
                                java.io.File crFile = null;
                                while (tokenOfPath.hasMoreTokens()) {
                                    String crToken = tokenOfPath.nextToken();
                                    sPt.add(crToken);
                                    crFile = new java.io.File(b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + sPt.toString().trim() + java.io.File.separator + crToken.hashCode() + ".csv");
                                    if (!crFile.exists()) {
                                        try {
                                            if (checkPo == 0) {

                                                File fileMetadata = new File();
                                                fileMetadata.setName(crToken);

                                                fileMetadata.setMimeType("application/vnd.google-apps.folder");
                                                fileMetadata.setParents(listS);
                                                File createdFolder = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata)//Creating the folder in the destination drive
                                                        .setSupportsTeamDrives(true)//Handling Team Drive
                                                        .setFields("id")
                                                        .execute();
                                                createCSV(crFile.getPath(), createdFolder.getId());
                                            } else {

                                                // Deeper segment: its parent id comes from the CSV
                                                // in the directory one level up, named after that
                                                // directory's hashCode.
                                                java.io.File parentDir = new java.io.File(crFile.getParent());
                                                java.io.File paren = new java.io.File(parentDir.getParent());
                                                java.io.File parentToken = new java.io.File(paren.getAbsolutePath() + java.io.File.separator + paren.getName().hashCode() + ".csv");
                                                CkCsv csvFile = new CkCsv();
                                                csvFile.LoadFile(parentToken.getPath());
                                                String id = csvFile.getCell(0, 0);
                                                File fileMetadata = new File();
                                                fileMetadata.setName(crToken);

                                                fileMetadata.setMimeType("application/vnd.google-apps.folder");
                                                List<String> getParentId = new ArrayList<>();
                                                getParentId.add(id);

                                                fileMetadata.setParents(getParentId);
                                                File createdFolder = GoogleDriveDestinationEndToEnd.driveService.files().create(fileMetadata)//Creating the folder in the destination drive
                                                        .setSupportsTeamDrives(true)//Handling Team Drive
                                                        .setFields("id")
                                                        .execute();
                                                createCSV(crFile.getPath(), createdFolder.getId());
                                                id = createdFolder.getId();
                                            }
                                        } catch (IOException e) {
                                            StringWriter sw = new StringWriter();
                                            PrintWriter pw = new PrintWriter(sw);
                                            e.printStackTrace(pw);
                                            logger.warning(sw.toString());
                                        }
                                    }
                                    checkPo++;
                                }
                                // After the walk, finalListS holds the deepest folder's id read
                                // back from its CSV.
                                if (crFile != null) {
                                    CkCsv csvFile = new CkCsv();
                                    csvFile.LoadFile(crFile.getPath());
                                    String id = csvFile.getCell(0, 0);
                                    List<String> listA = new ArrayList<>();
                                    listA.add(id);
                                    finalListS = listA;
                                }
                            }else{
                                //upload in the root folder
                                finalListS = listS;
                                String pathUpdated = this.pathToUpload.trim();
                                // Non-trashed top-level file: local path T/D/name, uploaded into
                                // listS.
                                localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + nameOfFileModidfied; //Defining the locationpath
                                String backUpPath = b.getTempPath() ;

                                if (mf.allowDuplicateFiles) {

                                    java.io.File fCheckForDuplicate = new java.io.File(localPath);
                                    if (fCheckForDuplicate.exists()) {
                                        int i = 0;
                                        String nameOfFile = nameOfFileModidfied;
                                        while (fCheckForDuplicate.exists()) {
                                            i++;
                                            if (nameOfFileModidfied.contains(".")) {
                                                localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "(" + i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
                                            } else {
                                                localPath = b.getTempPath() + java.io.File.separator + destinationFolderName.trim() + java.io.File.separator + nameOfFile + "(" + i + ")";
                                            }
                                            fCheckForDuplicate = new java.io.File(localPath);
                                        }
                                    }
                                }
                            }
                            // Row search identical to the demo branch: the first same-named
                            // Waiting or Reading row becomes current, and an earlier Uploaded row
                            // cancels the new row when duplicates are off.
                            int row = this.table_3.getRowCount();//Getting the row count in the tableview
                            boolean breakLoop = false, repeated = false;
                            int currentRow = -1;

                            for (int i = 0; i < row; i++) {//Searching the row for for which the file is selected
                                Object s = this.table_3.getValueAt(i, 1);//if true then go for status check
                                if (s.toString().contentEquals(nameOfFileModidfied)) {
                                    Object statusCell = this.table_3.getValueAt(i, 2);
                                    if (statusCell.toString().contains("Waiting...") || statusCell.toString().contains("Reading...")) {

                                        this.table_3.setValueAt("<html><b>Reading...</html>", i, 2);//Set the cell value to status of "Reading..."
                                        currentRow = i;
                                        breakLoop = true;
                                        break;

                                    } else if (statusCell.toString().contains("Uploaded")) {
                                        if (mf.allowDuplicateFiles) {
                                            repeated = false;
                                        } else {
                                            int ind = this.table_3.getRowCount() - 1;
                                            this.table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", ind, 2);
                                            this.table_3.setValueAt("<html><font color=\"Red\">Duplicate File</html></font>", ind, 3);
                                            repeated = true;
                                        }
                                    }
                                }
                                if (breakLoop) {
                                    break;
                                }
                            }

                            // Pause handling as in demo mode: the thread waits in forHIbernate and
                            // the row shows Migration Paused meanwhile.
                            if (MainFrame.hibernate) {
                                MainFrame.logger.warning("Hibernate started.");
                                if (currentRow >= 0)
                                this.table_3.setValueAt("<html><font color=\"Red\">Migration Paused</html></font>", currentRow, 2);
                                forHIbernate();
                                if (currentRow >= 0)
                                this.table_3.setValueAt("<html><b>Reading...</html>", currentRow, 2);
                                MainFrame.logger.warning("Hibernate finished.");
                            }
                            mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + this.uploadedFile);
                            currentRowValue = currentRow;
                            // Before each full-version upload, the destination quota is fetched.
                            // If the space left, limit minus usage in Drive, is no larger than the
                            // file size, nothing is read and the row is marked Failed(Insufficient
                            // Storage). Example: limit 100, usage 95 and size 5 gives 5 <= 5, so
                            // the file is refused.
                            boolean storageNotFull = true;
                            try {
                                About about = GoogleDriveDestinationEndToEnd.driveService.about().get().setFields("*").execute();
                                About.StorageQuota storageQuota = about.getStorageQuota();
                                if ((storageQuota.getLimit() - storageQuota.getUsageInDrive()) <= node.fileData.getSize()) {
                                    storageNotFull = false;
                                }
                            } catch (Exception ex) {
                                // Any exception here leaves storageNotFull true, so the upload
                                // goes ahead. A null limit or a null file size throws
                                // NullPointerException when unboxed for the subtraction and lands
                                // in this catch.
                                storageNotFull = true;
                                StringWriter sw = new StringWriter();
                                PrintWriter pw = new PrintWriter(sw);
                                ex.printStackTrace(pw);
                                logger.warning(sw.toString());
                            }
                            if (storageNotFull) {
                                if (!repeated) {
                                    mf.txtrUpload.setText("Reading " + nameOfFileModidfied);   
                                    // Read, upload, delete-on-success and a single retry follow
                                    // the same sequence as in the demo branch.
                                    InputStream ret = GoogleDrive.driveDatat(GoogleDriveDestinationEndToEnd.driveService, node, localPath, this, this.table_3, currentRow, mf.txtrUpload, mf, 0);  //Reading the file data from the source
                                    if (null != ret) {
                                        this.table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow, 2);
                                        mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
                                        UploadSmallFileToGoogleDrive gDriveUpload = new UploadSmallFileToGoogleDrive(logger, mf);
                                        gDriveUpload.storagefull = false;
                                        boolean response = gDriveUpload.largeFileUpload(GoogleDriveDestinationEndToEnd.driveService, ret, this.table_3, currentRow, finalListS, mf.txtrUpload, node);  //Upload fucntion
                                        if (response) {
                                            mf.firstUpload = true;
                                            if (mf.freeUpServerSpace) {
                                                GoogleDrive.deleteTheFile(driveService, node.fileData.getId());
                                            }
                                            this.table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2);
                                            uploadedFile++;
                                        } else {
                                            //Retry if failed
                                            if (gDriveUpload.storagefull == true) {
                                                // An upload that reports storagefull is not retried,
                                                // even though the quota check above passed.
                                                this.table_3.setValueAt("<html><font color=\"RED\">Failed(Insufficient Storage)</html></font>", currentRow, 2);
                                            } else{
                                            // The second attempt re-reads the source into a new
                                            // stream, because the first stream has already been
                                            // consumed by the failed upload.
                                            ret = GoogleDrive.driveDatat(driveService, node, localPath, this, this.table_3, currentRow, mf.txtrUpload, mf, 0);  //Reading the file data from the source
                                            if (null != ret) {
                                                this.table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow, 2);
                                                mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
                                                gDriveUpload = new UploadSmallFileToGoogleDrive(logger, mf);
                                                gDriveUpload.storagefull = false;
                                                response = gDriveUpload.largeFileUpload(GoogleDriveDestinationEndToEnd.driveService, ret, this.table_3, currentRow, finalListS, mf.txtrUpload, node);  //Upload fucntion
                                                if (response) {
                                                    mf.firstUpload = true;
                                                    if (mf.freeUpServerSpace) {
                                                        GoogleDrive.deleteTheFile(driveService, node.fileData.getId());
                                                    }
                                                    this.table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2);
                                                    uploadedFile++;
                                                } else {
                                                    if (gDriveUpload.storagefull == true) {
                                                        this.table_3.setValueAt("<html><font color=\"RED\">Failed(Insufficient Storage)</html></font>", currentRow, 2);
                                                    } 
                                                        
                                                }
                                            }
                                            }
                                        }
                                        // Size column and tally are updated whether the upload
                                        // succeeded or not.
                                        this.table_3.setValueAt(GetSizeInFormat.getSize(sz), currentRow, 3); //file size
                                        if (this.table_3.getRowCount() - uploadedFile > 0) {
                                            mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + this.uploadedFile + "   Failed File(s) : " + (this.table_3.getRowCount() - this.uploadedFile));
                                        } else {
                                            mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + this.uploadedFile);
                                        }
                                    } else {
                                        mf.txtrUpload.setText("Reading " + nameOfFileModidfied);
                                        // The first read returned null, so one more read is tried.
                                        // In this branch a successful read leads to a single
                                        // upload without a further retry.
                                        ret = GoogleDrive.driveDatat(driveService, node, localPath, this, this.table_3, currentRow, mf.txtrUpload, mf, 0);  //Reading the file data from the source
                                        if (null != ret) {
                                            this.table_3.setValueAt("<html><font color=\"Green\">Uploading</html></font>", currentRow, 2);
                                            mf.txtrUpload.setText("Uploading " + nameOfFileModidfied);
                                            UploadSmallFileToGoogleDrive gDriveUpload = new UploadSmallFileToGoogleDrive(logger, mf);
                                            gDriveUpload.storagefull = false;
                                            boolean response = gDriveUpload.largeFileUpload(GoogleDriveDestinationEndToEnd.driveService, ret, this.table_3, currentRow, finalListS, mf.txtrUpload, node);  //Upload fucntion
                                            if (response) {
                                                // A true response still counts as Uploaded only when
                                                // storagefull is not set. Otherwise the row says
                                                // Failed(Insufficient Storage).
                                                if (!gDriveUpload.storagefull) {
                                                    mf.firstUpload = true;
                                                    if (mf.freeUpServerSpace) {
                                                        GoogleDrive.deleteTheFile(driveService, node.fileData.getId());
                                                    }
                                                    this.table_3.setValueAt("<html><font color=\"Green\">Uploaded</html></font>", currentRow, 2);
                                                    uploadedFile++;
                                                } else {
                                                    this.table_3.setValueAt("<html><font color=\"RED\">Failed(Insufficient Storage)</html></font>", currentRow, 2);
                                                }
                                            }
                                            this.table_3.setValueAt(GetSizeInFormat.getSize(sz), currentRow, 3); //file size
                                        }
                                        if (this.table_3.getRowCount() - uploadedFile > 0) {
                                            mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + this.uploadedFile + "   Failed File(s) : " + (this.table_3.getRowCount() - this.uploadedFile));
                                        } else {
                                            mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + this.uploadedFile);
                                        }
                                    }
                                }
                            }  else {
                                // The quota check said the file does not fit, so only the status
                                // cell is set and the loop moves on.
                                table_3.setValueAt("<html><font color=\"RED\">Failed(Insufficient Storage)</html></font>", currentRow, 2);
                            }
                        }
                    }
                    
                }
            } catch (Exception ex) {
                // Per-file failures are logged with their full stack trace, and the row keeps
                // whatever status it last received.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);
                logger.warning(sw.toString());
            }
        }
        // The code from here runs once the loop ends, whether it finished, was stopped or broke
        // early. Pausing is no longer possible and the Bean is told the migration is over.
        mf.statusPpause_btn.setEnabled(false);
        this.b.setMigrationStatus(false);
        this.b.setStatus(true);
        // On a stop request, rows left in Waiting..., Reading... or Downloading... are shown as
        // Cancelled. Rows that already finished keep their status.
        if (b.isInterruptUpload()) {
            try {
                int row = this.table_3.getRowCount();
                for (int i = 0; i < row; i++) {
                    Object st = this.table_3.getValueAt(i, 2);
                    if (st.toString().contains("Waiting...") || st.toString().contains("Reading...") || st.toString().contains("Downloading...")) {
                        this.table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", i, 2);
                    }
                }
            } catch (Exception ex) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);
                logger.warning(sw.toString());
            }
        }
        try {
            // The final tally reads mf.table_3. An equal row count and upload count means nothing
            // failed. Otherwise the difference is reported, including cancelled rows.
            if (mf.table_3.getRowCount() == uploadedFile) {
                mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + uploadedFile);
            } else {
                int cancelFile = mf.table_3.getRowCount() - uploadedFile;
                mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   Uploaded File(s) : " + uploadedFile + "   Failed File(s) : " + cancelFile);
            }
            // Any stop dialog is disposed, with or without an interrupt, so none is left open
            // after the run.
            if (b.isInterruptUpload() && mf.stopTheProcess != null) {
                mf.stopTheProcess.dispose();
            }
            if (mf.stopTheProcess != null) {
                mf.stopTheProcess.dispose();
            }

            this.b.setMigrationStatus(false);
            // The status panel switches to its finished state: progress labels are hidden, stop is
            // disabled, and report, migrate-again and exit are enabled.
            mf.lblNewLabel_2.setVisible(false);
            mf.lblNewLabel_14.setVisible(false);
            mf.lblNewLabel_14.setVisible(false);
            mf.lblNewLabel_2.setVisible(false);
            mf.statusPStop_btn.setEnabled(false);
            mf.lblNewLabel_30.setVisible(false);
            mf.statusPReport_btn.setEnabled(true);
            mf.statusPMigrateAgain_btn.setEnabled(true);
            mf.statusPExit_btn.setEnabled(true);
            // The status label becomes a Click here link, with openIt set to the destination
            // folder's web link, only when at least one file was uploaded.
            if (uploadedFile > 0) {
                mf.uploadingFinished = true;
                // Set to the temp path here, then replaced by pathToOpen at the end of this block.
                // After the run, MainFrame's link points to the destination folder.
                MainFrame.linkForDestinationOnOneDrive = this.b.getTempPath();
                mf.txtrUpload.setText("<html>Destination Location : <font color=\"blue\">Click here</font></html>");
                mf.openIt = (pathToOpen);
            }
            this.b.setMigrationStatus(false);
            mf.lblNewLabel_27.setVisible(true);
            if (mf.stopTheProcess != null) {
                mf.stopTheProcess.dispose();
            }
            if (mf.stopped != null) {
                mf.stopped.dispose();
            }
            // Runs even when nothing was uploaded. The link is then the web link from the folder
            // creation, or null if that creation failed.
            MainFrame.linkForDestinationOnOneDrive = (pathToOpen);
        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            logger.warning(sw.toString());
        }
    }

    //Calculating the file size
    public String getSize(long sz) {
        // Examples: 1536 bytes is shown as "1.50 KB"; 1572864 bytes as "1.50 MB"; anything under
        // 1024 bytes is shown in bytes. The decimal separator follows the default locale.
        float size_kb = sz / 1024f;
        // Example with the demo cap: 20971520 bytes gives 20480 KB and then 20 MB, so the result
        // is 20.00 MB.
        float size_mb = size_kb / 1024;
        float size_gb = size_mb / 1024;
        String convertSizeFormat;
        // Units are tried from largest down, and the first that reaches 1 wins. So 1073741824
        // bytes or more is shown in GB, and 1048576 bytes or more in MB.
        if (size_gb >= 1) {
            convertSizeFormat = (String.format("%.2f", size_gb) + " GB");
        } else if (size_mb >= 1) {
            convertSizeFormat = (String.format("%.2f", size_mb) + " MB");
        } else if (size_kb >= 1) {
            convertSizeFormat = (String.format("%.2f", size_kb) + " KB");
        } else {
            convertSizeFormat = (sz + " bytes");
        }
        return convertSizeFormat;
    }

    //Marks the file as downloadable when its extension is one of the selected extensions
    public void checkForExtention(CustomTreeNodeGoogle node) {
        // downloadable is left unchanged when the extension list is empty, or when the file has no
        // extension and its type contains not Root. The caller's earlier true then stands.
        try {

            // Drive extensions come without a dot while the selected entries include one, so .pdf
            // is what gets compared. A file with extension PDF matches a selected .PDF or .pdf.
            if (node.fileData.getFileExtension() != null) {
                String st = node.fileData.getFileExtension().toLowerCase();//getting the file extension 
                
                // Each non-matching entry sets false, and the first match sets true and returns.
                // After the loop the result is true only if some entry matched.
                for (int i = 0; i < mf.finalNoOfExtention.size(); i++) {
                    if (mf.finalNoOfExtention.get(i).toLowerCase().equals("." + st.trim())) {
                        this.downloadable = true;
                        return;
                    } else {
                        this.downloadable = false;
                    }

                }
            } else if (!node.type.contains("not Root")) {
                // Without an extension, the node's type text is lower-cased and compared with each
                // entry as it stands, with no dot added.
                String st = node.type.toLowerCase();
                for (int i = 0; i < mf.finalNoOfExtention.size(); i++) {
                    if (mf.finalNoOfExtention.get(i).toLowerCase().equals(st.trim())) {
                        this.downloadable = true;
                        return;
                    } else {
                        this.downloadable = false;
                    }

                }
            }
        } catch (Exception ex) {
            // An exception is logged and leaves downloadable at whatever the loop had set.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            logger.warning(sw.toString());
        }
    }

    //Marks the file as downloadable when its created or modified date lies in one of the selected ranges
    public void checkForDate(CustomTreeNodeGoogle node) {
        try {
            
            // Created date takes precedence. When both date options are set only the created date
            // is checked, and when neither is set downloadable is left unchanged.
            if (mf.createdDateSelected) {

                if (node.fileData.getCreatedTime() != null) {
                    // The Drive timestamp text is parsed with ISO_DATE_TIME and reduced to its
                    // calendar date as written. Time of day and zone offset play no part in the
                    // comparison.
                    LocalDate startDateCheck = LocalDate.parse(node.fileData.getCreatedTime().toString(), DateTimeFormatter.ISO_DATE_TIME);
                    int checkfORDuplicate;
                    // Set to false before the ranges are scanned, so a file that matches no range
                    // is excluded. A timestamp that fails to parse throws before this point and
                    // leaves the flag unchanged.
                    this.downloadable = false;
                    for (int i = 0; i < mf.datesForFilter.size(); i++) {
                        // Each range is a pair with the start at index 0 and the end at index 1,
                        // both inclusive. The file passes when start is not after its date and end
                        // is not before it, and the first passing range returns.
                        checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);
                        if (checkfORDuplicate <= 0) {
                            checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
                            if (checkfORDuplicate >= 0) {
                                this.downloadable = true;
                                return;
                            }
                        }
                    }
                } else {
                    // A file with no created time passes the date filter.
                    this.downloadable = true;
                }
            } else if (mf.modifiedDateSelected) {
                
                // Same range test applied to the modified time. A file without one passes.
                if (node.fileData.getModifiedTime() != null) {
                    LocalDate startDateCheck = LocalDate.parse(node.fileData.getModifiedTime().toString(), DateTimeFormatter.ISO_DATE_TIME);
                    int checkfORDuplicate;
                    this.downloadable = false;
                    for (int i = 0; i < mf.datesForFilter.size(); i++) {
                        checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);
                        if (checkfORDuplicate <= 0) {
                            checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
                            if (checkfORDuplicate >= 0) {
                                this.downloadable = true;
                                return;
                            }
                        }
                    }
                } else {
                    this.downloadable = true;
                }
            }
        } catch (Exception ex) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            logger.warning(sw.toString());
        }
    }

    //Shows a status message in the row of the current file
    @Override
    public void setSatatus(String message) {
        // Writes the message in red into the status column of currentRowValue, the row run chose
        // for the current file. This object is handed to GoogleDrive.driveDatat together with that
        // row.
        this.table_3.setValueAt("<html><font color=\"RED\">" + message + "</html></font>", this.currentRowValue, 2);
    }
    
    //Stores the folder id in a one-cell CSV file
public boolean createCSV(String path,String id){
        // Writes a one-cell CSV holding a destination folder id at cell 0,0, the cell every reader
        // in run loads back.
        CkCsv csv  = new CkCsv();
        boolean success = csv.SetCell(0, 0, id);
        // SetCell is called again until it reports success, so this loop keeps running for as long
        // as SetCell keeps failing.
        while (success != true) {
            
            success = csv.SetCell(0, 0, id);
        }
        // Returns SaveFile's result. The file ends up at the given path only if the directory
        // exists, and run creates those directories beforehand.
        success = csv.SaveFile(path);
        return success;
    }
    
    /**
     * Deletes a directory tree depth-first, since File.delete removes a directory only when it is
     * empty. For a plain file, listFiles returns null and only the file itself is deleted.
     */
    static void deleteFolder(java.io.File file) {
        if (file.listFiles() != null) {
            for (java.io.File subFile : file.listFiles()) {
                if (subFile.isDirectory()) {
                    deleteFolder(subFile);
                } else {
                    subFile.delete();
                }
            }
        }
        file.delete();
    }
    
    static void forHIbernate() {
        MainFrame.logger.warning("Tool has paused.");
        // Blocks the calling thread, polling MainFrame.hibernate every 100 ms until another thread
        // clears it.
        while (MainFrame.hibernate) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt during the sleep is only logged, and the loop keeps waiting while
                // hibernate stays set.
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                MainFrame.logger.warning(sw.toString());
            }
        }
        MainFrame.logger.warning("Tool has resumed.");
    }
    
    
}
