/*
 * Downloads a list of cloud drive items to a folder on the local disk on its own thread, showing
 * each file's status in a Swing table and a running summary label on the main window. download()
 * stores the items, window, table, logger and filter flags, and it has to run before start(),
 * because run() reads those fields. run() takes the items in list order and handles each one in
 * turn. It may skip an item already recorded in SQLite or of zero size, then applies the date and
 * extension filters through the shared downloadable flag, builds a path under the bean's temp
 * path, streams the file to disk with live progress and records its id in SQLite. When the loop
 * ends it resets the window's buttons and labels and shows a completion dialog.
 */
package cloud;

import branding.All_Data;

import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedList;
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

import writestring.WriteString;

/**
 * run() is the thread body and uses only the fields that download() fills in, so start() must
 * follow download(); started first, run() fails at its first use of those still-null fields.
 */
public class OneDriveDownloadToLocalDrive extends Thread implements GoogleDriveDownloadAPI
{
    /**
     * Supplies the temp path that every local path is built under, plus the interrupt flag that
     * run() polls and the status flags it sets at the end.
     */
    private Bean bean;
    /**
     * Main window; its static flags (skip options, hibernate) and its instance fields (demo,
     * allowDuplicateFiles, filter lists, labels, buttons) steer what run() does for each item.
     */
    MainFrame mf;
    /**
     * Holds the current item's parent path with "/" turned into the platform separator and the
     * first 13 characters removed, or null when the path has 12 characters or fewer; it is
     * reassigned for every item, so its value belongs only to the item in hand.
     */
    String pathset;
    /**
     * Temp path captured when download() runs; it is stored next to each downloaded id in SQLite.
     */
    String localSublocalPath;
    /**
     * No. of downloaded files.
     */
    int downloadedFile = 0;
    /**
     * Status table with four columns: row number, sanitized name, status HTML and size text. Rows
     * are found again by the name column, so two items with the same sanitized name share one
     * lookup key.
     */
    private JTable table_3;
    ArrayList<String> allIds = new ArrayList<>();
    /**
     * Result flag shared by checkForExtention and checkForDate: run() sets it to true before
     * calling them, either check may turn it false, and run() adds a row and downloads only when
     * it is still true afterwards.
     */
    boolean downloadable = true;
    CustomTreeNode allNode;
    /**
     * Items to process, in list order; its size is shown as the total count in the summary label.
     */
    ArrayList<CustomTreeNodeOneDriveMS> nodeDetails;
    ArrayList<CustomTreeNode> downloadAgain = new ArrayList<>();
    Drive driveService;
    int p = 0;
    int setCount = 0;
    int popUp = 0;
    Logger logger;
    String destinationFolderName;
    /**
     * Incremented for every item that gets past the skip checks, before the stop check, so it also
     * counts items that are then filtered out or have no file field.
     */
    int totlaFiles = 0;
    /**
     * Files written in full; compared with the table's row count to work out the failed count in
     * the summary label.
     */
    int uploadedFile = 0;
    /**
     * Set by download(); together they pick which of checkForDate and checkForExtention run for
     * each file item.
     */
    boolean dateFilter, extentionFilter;
    /**
     * Items passed over by the already-downloaded or zero-size checks; each one adds a row, so it
     * is subtracted from the row count when the failed count is worked out.
     */
    int skippedCount;

    /**
     * Only stores what run() needs and marks the window as doing a local backup; it does not start
     * the thread. The parent has to be a MainFrame, or the cast throws ClassCastException.
     */
    public void download(JFrame parent, JTable table, ArrayList<CustomTreeNodeOneDriveMS> nodeDetails, Bean bean, LinkedList<DownloadingFileDetails> downloadDetails, Logger logger, JTable table2, String destinationFolderName, boolean dateFilter, boolean extentionFilter)
    {
        this.bean = bean;
        this.dateFilter = dateFilter;
        this.extentionFilter = extentionFilter;
        this.nodeDetails = nodeDetails;
        mf = (MainFrame) parent;
        table_3 = table;
        this.logger = logger;
        this.destinationFolderName = destinationFolderName;
        localSublocalPath = bean.getTempPath();
        mf.localBackup = true;
    }

    /**
     * One outer try wraps the whole body, so an exception thrown outside the per-item and
     * completion blocks is logged and ends the thread without the completion dialog.
     */
    @Override
    public void run()
    {
        try
        {

            // Counts every item passed in, including ones later skipped, filtered out or with no
            // file field, so the shown total can be larger than the number of table rows.
            long allFiles = nodeDetails.size();
            mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   " + "Downloaded File(s) : " + uploadedFile + "  Skipped  File(s) : " + skippedCount);
            mf.txtrUpload.setText("Getting file");
            // Number for the first column; it advances only when a row is added, so items removed
            // by a filter use up no number.
            int rowNumber = 1;

            if (mf.demo)
            {
                logger.warning("Demo Version");
            }
            for (int k = 0; k < nodeDetails.size(); k++)
            {
                CustomTreeNodeOneDriveMS treeNode = nodeDetails.get(k);

                //Check for skip previous and 0 kb file size
                try
                {
                    if (MainFrame.skipPrevios)
                    {
                        String id = treeNode.driveItem.id;
                        String tableName = MicrosoftApiTestOneDriveEndToEnd.userMailSource.replaceAll("[@.]", "") + "_LocalDrive";
                        if (SqlLite.findDriveDataUpdated(tableName, id))
                        {
                            DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
                            // Row layout: number, sanitized name, status HTML, size text; an item
                            // with no size shows "NAN".
                            Object ob[] = new Object[4];
                            ob[0] = rowNumber++;
                            ob[1] = DateFormat.getRidOfIllegalFileNameCharacters(treeNode.driveItem.name);
                            ob[2] = "<html><font color=\"Green\"> Skipped Already Downloaded</font></html>";
                            if (treeNode.driveItem.size != null)
                            {
                                ob[3] = getSize(treeNode.driveItem.size);
                            } else
                            {
                                ob[3] = "NAN";
                            }
                            logger.info("Skipped already // Downloaded file: " + treeNode.driveItem.name);
                            logger.info("__________________________________________________________________________________________");
                            mode.addRow(ob);
                            // The continue that follows means skipped items never reach
                            // totlaFiles, the stop check or the filters.
                            skippedCount++;
                            continue;
                        }
                    }
                    if (MainFrame.skip0Kb)
                    {
                        // A null size counts as zero, so items whose size is unknown are skipped
                        // as well while this option is on.
                        Long size = treeNode.driveItem.size;
                        if (size == null || size == 0)
                        {
                            DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
                            Object ob[] = new Object[4];
                            ob[0] = rowNumber++;
                            ob[1] = DateFormat.getRidOfIllegalFileNameCharacters(treeNode.driveItem.name);
                            ob[2] = "<html><font color=\"Green\">Skipped 0 KB File</font></html>";

                            ob[3] = "0 KB";

                            mode.addRow(ob);
                            logger.info("Skipped 0 KB file: " + treeNode.driveItem.name);
                            logger.info("__________________________________________________________________________________________");
                            skippedCount++;
                            continue;
                        }
                    }
                } catch (Exception e1)
                {
                    e1.printStackTrace();
                }

                // Sanitized name; it becomes the file name on disk and is the key used to find
                // this item's row again.
                String nameOfFileModidfied = DateFormat.getRidOfIllegalFileNameCharacters(treeNode.driveItem.name);

                long sizeOfItem;
                if (treeNode.driveItem.size != null)
                {
                    sizeOfItem = treeNode.driveItem.size;
                } else
                {
                    // 20971520 is 20 × 1024 × 1024, the demo size limit used below; an item of
                    // unknown size counts as exactly at the limit and so is allowed in demo mode.
                    sizeOfItem = 20971520;
                }

                // This block runs outside the per-item try, so an exception here leaves the loop
                // and goes to the outer catch. The completion steps after the loop are then
                // skipped as well. A missing parent reference puts the file under the temp path.
                pathset = (treeNode.driveItem.parentReference != null && treeNode.driveItem.parentReference.path != null) ? treeNode.driveItem.parentReference.path.trim() : "";

                pathset = pathset.replace("/", File.separator);

                // Example: a parent path of 20 characters keeps its last 7, and one of exactly 13
                // becomes empty, so its file lands under the temp path joined with an empty folder
                // name. Paths of 12 characters or fewer, and missing ones, put the file straight
                // under the temp path.
                if (pathset.length() > 12)
                {

                    pathset = pathset.substring(13, pathset.length());
                } else
                {
                    pathset = null;
                }

                try
                {
                    mf.txtrUpload.setText(nameOfFileModidfied);

                    totlaFiles++;

                    // Checked once per item, before its row is added, so a stop takes effect
                    // between files; a file that is already streaming is not cut short here.
                    if (bean.isInterruptUpload())
                    {
                        break;
                    }

                    // Items whose file field is null get no row and no download.
                    if (treeNode.driveItem.file != null)
                    {
                        // Demo mode splits items by size: up to the limit they download through a
                        // single-attempt stream, above it they get only a Cancelled row.
                        if (mf.demo)
                        {
                            // The comparison includes the limit: 20971520 bytes downloads, while
                            // 20971521 bytes takes the Cancelled branch.
                            if (sizeOfItem <= 20971520)
                            {
                                // The reset is needed because the flag still holds the previous
                                // item's result. With both filters on, the date check runs only if
                                // the extension check passed; with neither on, the flag stays
                                // true.
                                downloadable = true;
                                boolean checkStatuOfSelectedOption = false;
                                if (dateFilter && extentionFilter)
                                {
                                    checkForExtention(treeNode);
                                    if (downloadable)
                                    {
                                        checkForDate(treeNode);
                                    }
                                } else
                                {
                                    if (dateFilter)
                                    {
                                        checkForDate(treeNode);
                                    } else
                                    {
                                        if (extentionFilter)
                                        {
                                            checkStatuOfSelectedOption = true;
                                            checkForExtention(treeNode);
                                        }
                                    }
                                }
                                // The new row starts as "Waiting..." so that the row scan below
                                // can find it and switch it to Downloading.
                                if (downloadable)
                                {
                                    DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
                                    Object ob[] = new Object[4];
                                    ob[0] = rowNumber;
                                    ob[1] = nameOfFileModidfied;
                                    ob[2] = "Waiting...";
                                    if (treeNode.driveItem.size != null)
                                    {
                                        ob[3] = getSize(treeNode.driveItem.size);
                                    } else
                                    {
                                        ob[3] = "NAN";
                                    }
                                    mode.addRow(ob);

                                    rowNumber++;
                                    String localPath = null;
                                    String backUpPath = null;
                                    String pathUpdated = null;
                                    String pathForBin = null;
                                    boolean offTheTrash = false;

                                    if (!offTheTrash)
                                    {
                                        // A null pathset puts the file directly in the temp path.
                                        if (pathset == null)
                                        {
                                            localPath = bean.getTempPath() + File.separator + nameOfFileModidfied;
                                            backUpPath = bean.getTempPath();

                                            // Numbered names try (1), (2) and so on until one is
                                            // free: "report.pdf" becomes "report(1).pdf", and
                                            // "a.b.txt" becomes "a.b(1).txt" because the number
                                            // goes before the last dot. A name with no dot gets
                                            // the number at the end, as "notes(1)". The table row
                                            // keeps showing the unnumbered name.
                                            if (mf.allowDuplicateFiles)
                                            {
                                                File fCheckForDuplicate = new File(localPath);
                                                if (fCheckForDuplicate.exists())
                                                {
                                                    int i = 0;
                                                    String nameOfFile = nameOfFileModidfied;
                                                    while (fCheckForDuplicate.exists())
                                                    {
                                                        i++;
                                                        if (nameOfFileModidfied.contains("."))
                                                        {
                                                            localPath = bean.getTempPath() + File.separator + nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "(" + i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
                                                        } else
                                                        {
                                                            localPath = bean.getTempPath() + File.separator + nameOfFile + "(" + i + ")";
                                                        }
                                                        fCheckForDuplicate = new File(localPath);
                                                    }
                                                }
                                            }

                                            backUpPath = bean.getTempPath().trim();
                                        } else
                                        {
                                            // The item's subfolder under the temp path is created
                                            // here, before any stream is opened, with mkdirs
                                            // building every missing level.
                                            localPath = bean.getTempPath() + File.separator + pathset + File.separator + nameOfFileModidfied;

                                            backUpPath = bean.getTempPath() + File.separator + pathset;
                                            File checkForPth = new File(backUpPath);

                                            if (!checkForPth.exists())
                                            {
                                                checkForPth.mkdirs();
                                            }

                                            if (mf.allowDuplicateFiles)
                                            {
                                                File fCheckForDuplicate = new File(localPath);
                                                if (fCheckForDuplicate.exists())
                                                {
                                                    int i = 0;
                                                    String nameOfFile = nameOfFileModidfied;
                                                    while (fCheckForDuplicate.exists())
                                                    {
                                                        i++;
                                                        if (nameOfFileModidfied.contains("."))
                                                        {
                                                            localPath = bean.getTempPath() + File.separator + pathset + File.separator + nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "(" + i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
                                                        } else
                                                        {
                                                            localPath = bean.getTempPath() + File.separator + pathset + File.separator + nameOfFile + "(" + i + ")";
                                                        }
                                                        fCheckForDuplicate = new File(localPath);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                            // Scans rows from the top for this item's name. The
                                            // first match still showing "Waiting..." or
                                            // "Reading..." becomes this item's row (currentRow)
                                            // and is set to Downloading. If an earlier match shows
                                            // "Downloaded" and duplicates are not allowed, the
                                            // last row, the one just added, becomes
                                            // Cancelled/Duplicate File and repeated blocks the
                                            // download. That row no longer reads "Waiting...", so
                                            // currentRow stays -1. A "Skipped Already Downloaded"
                                            // row also contains "Downloaded" and counts the same
                                            // way.
                                            int row = table_3.getRowCount();
                                            boolean breakLoop = false;
                                            boolean repeated = false;
                                            int currentRow = -1;
                                            for (int i = 0; i < row; i++)
                                            {
                                                Object s = table_3.getValueAt(i, 1);
                                                if (s.toString().equals(nameOfFileModidfied))
                                                {
                                                    Object st1 = table_3.getValueAt(i, 2);
                                                    if (st1.toString().contains("Waiting...") || st1.toString().contains("Reading..."))
                                                    {
                                                        table_3.setValueAt("<html><b>Downloading (0.00 MB)</html>", i, 2);
                                                        currentRow = i;
                                                        breakLoop = true;
                                                        break;
                                                    } else
                                                    {
                                                        if (st1.toString().contains("Downloaded"))
                                                        {
                                                            if (mf.allowDuplicateFiles)
                                                            {
                                                                repeated = false;
                                                            } else
                                                            {
                                                                int ind = table_3.getRowCount() - 1;
                                                                table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", ind, 2);
                                                                table_3.setValueAt("<html><font color=\"Red\">Duplicate File</html></font>", ind, 3);
                                                                repeated = true;
                                                            }
                                                        }
                                                    }
                                                }
                                                if (breakLoop)
                                                {
                                                    break;
                                                }
                                            }

                                            // If hibernation is already on, the row shows
                                            // Migration Paused while forHIbernate blocks until it
                                            // clears and re-authenticates; the row then goes back
                                            // to Downloading before the stream opens.
                                            if (MainFrame.hibernate)
                                            {
                                                MainFrame.logger.warning("Hibernate started.");
                                                if (currentRow >= 0)
                                                table_3.setValueAt("<html><font color=\"Red\">Migration Paused</html></font>", currentRow, 2);
                                                forHIbernate();
                                                if (currentRow >= 0)
                                                table_3.setValueAt("<html><b>Downloading (0.00 MB)</html>", currentRow, 2);
                                                MainFrame.logger.warning("Hibernate finished.");
                                            }
                                            // Passes through once when hibernation is off. If
                                            // hibernation turns on between the check above and
                                            // this point, the row shows Paused and the loop polls
                                            // every 100 ms until it clears, without the
                                            // re-authentication that forHIbernate does.
                                            while (true)
                                            {
                                                if (!MainFrame.hibernate)
                                                {
                                                    if (!repeated)
                                                    {
                                                        // A null stream marks the row Failed; demo mode
                                                        // makes no second request.
                                                        InputStream ret = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(treeNode, currentRow, table_3);


                                                        if (ret != null)
                                                        {
                                                            File file = new File(localPath);

                                                            // Parent folders are checked again because a path
                                                            // directly under the temp path skips the mkdirs
                                                            // above.
                                                            String parentPathOfFile = file.getParent();
                                                            if (!new File(parentPathOfFile).exists())
                                                            {
                                                                new File(parentPathOfFile).mkdirs();
                                                            }

                                                            try {
                                                                // Demo mode streams once, without
                                                                // FileStreamerToLocal's retries; an IOException
                                                                // marks the row Failed and nothing is stored in
                                                                // SQLite.
                                                                streamToFileWithProgress(ret, file, sizeOfItem, currentRow, treeNode);
                                                                table_3.setValueAt("<html><font color=\"Green\">Downloaded</html></font>", currentRow, 2);
                                                                uploadedFile = uploadedFile + 1;
                                                                // Failed is rows minus downloaded minus skipped, so
                                                                // Cancelled and duplicate rows count as failed: 10
                                                                // rows with 6 downloaded and 2 skipped show 2. The
                                                                // condition leaves the skipped rows in, so 3 rows
                                                                // with 1 downloaded and 2 skipped still show "Failed
                                                                // File(s) : 0".
                                                                if (table_3.getRowCount() - uploadedFile > 0)
                                                                {

                                                                    mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   " + "Downloaded File(s) : " + uploadedFile + "   " + "Failed File(s) : " + (table_3.getRowCount() - uploadedFile - skippedCount) + "  Skipped  File(s) : " + skippedCount);
                                                                } else
                                                                {
                                                                    mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   " + "Downloaded File(s) : " + uploadedFile + "  Skipped  File(s) : " + skippedCount);
                                                                }
                                                                try {
                                                                    String id = treeNode.driveItem.id;
                                                                    String tableName = MicrosoftApiTestOneDriveEndToEnd.userMailSource.replaceAll("[@.]", "") + "_" + "LocalDrive";
                                                                    // Stores the id and the unsanitized name in the
                                                                    // per-account table that the skip check reads, so a
                                                                    // later run with skip-previous on passes this item
                                                                    // over. If storing fails, the error is printed and
                                                                    // the file still counts as downloaded.
                                                                    SqlLite.insertDriveDataUpdated(tableName, id, treeNode.driveItem.name, localSublocalPath);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } catch (IOException e) {
                                                                table_3.setValueAt("<html><font color=\"RED\">Failed</html></font>", currentRow, 2);
                                                                e.printStackTrace();
                                                            }
                                                        } else {
                                                            table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>", currentRow, 2);
                                                            if (table_3.getRowCount() - uploadedFile > 0) {
                                                                mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   " + "Downloaded File(s) : " + uploadedFile + "   " + "Failed File(s) : " + (table_3.getRowCount() - uploadedFile - skippedCount) + "  Skipped  File(s) : " + skippedCount);
                                                            } else {
                                                                mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   " + "Downloaded File(s) : " + uploadedFile + "  Skipped  File(s) : " + skippedCount);
                                                            }

                                                        }
                                                    }
                                                    break;
                                                } else
                                                {
                                                    table_3.setValueAt("<html><font color=\"Orange\">Paused</html></font>", currentRow, 2);
                                                    try {
                                                        Thread.sleep(100);
                                                    } catch (InterruptedException ie) {
                                                        // Restore interrupted state
                                                        logger.warning("Pause wait interrupted: " + ie.getMessage());
                                                        Thread.currentThread().interrupt();
                                                    }
                                                }
                                            }

                                }
                            } else {
                                // Over the demo limit: the filters still run, and only items that
                                // pass them get a Cancelled row, which popUp counts.
                                downloadable = true;
                                boolean checkStatuOfSelectedOption = false;
                                if (dateFilter && extentionFilter)
                                {
                                    checkForExtention(treeNode);
                                    if (downloadable)
                                    {
                                        checkForDate(treeNode);
                                    }
                                } else
                                {
                                    if (dateFilter)
                                    {
                                        checkForDate(treeNode);
                                    } else
                                    {
                                        if (extentionFilter)
                                        {
                                            checkStatuOfSelectedOption = true;
                                            checkForExtention(treeNode);
                                        }
                                    }
                                }
                                if (downloadable)
                                {
                                    popUp++;
                                    DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
                                    Object ob[] = new Object[4];
                                    ob[0] = rowNumber;
                                    ob[1] = nameOfFileModidfied;
                                    ob[2] = "<html><font color=\"Red\">Cancelled</html></font>";
                                    // sizeOfItem is the real size here, because an unknown size
                                    // falls back to the limit itself and so never reaches this
                                    // branch.
                                    ob[3] = "<html><font color=\"Red\">" + getSize(sizeOfItem) + " (size bigger than 20 MB)</html></font>";
                                    mode.addRow(ob);
                                    rowNumber++;
                                }
                            }
                        } else {
                            // Full version: the same filtering, path building, row scan and
                            // hibernation handling as the demo branch, but the first stream goes
                            // through FileStreamerToLocal's retries.
                            downloadable = true;
                            boolean checkStatuOfSelectedOption = false;
                            if (dateFilter && extentionFilter)
                            {
                                checkForExtention(treeNode);
                                if (downloadable)
                                {
                                    checkForDate(treeNode);
                                }
                            } else
                            {
                                if (dateFilter)
                                {
                                    checkForDate(treeNode);
                                } else
                                {
                                    if (extentionFilter)
                                    {
                                        checkStatuOfSelectedOption = true;
                                        checkForExtention(treeNode);
                                    }
                                }
                            }
                            if (downloadable)
                            {
                                DefaultTableModel mode = (DefaultTableModel) table_3.getModel();
                                Object ob[] = new Object[4];
                                ob[0] = rowNumber;
                                ob[1] = nameOfFileModidfied;
                                ob[2] = "Waiting...";
                                if (treeNode.driveItem.size != null)
                                {
                                    ob[3] = getSize(treeNode.driveItem.size);
                                } else
                                {
                                    ob[3] = "NAN";
                                }
                                mode.addRow(ob);

                                rowNumber++;
                                    String localPath = null;
                                    String backUpPath = null;
                                    String pathUpdated = null;
                                    String pathForBin = null;
                                    boolean offTheTrash = false;

                                    if (!offTheTrash)
                                    {
                                        // Same path choice as in the demo branch: temp root when
                                        // pathset is null, otherwise the created subfolder, with
                                        // numbered names when duplicates are allowed.
                                        if (pathset == null)
                                        {
                                            localPath = bean.getTempPath() + File.separator + nameOfFileModidfied;
                                            backUpPath = bean.getTempPath();

                                            if (mf.allowDuplicateFiles)
                                            {
                                                File fCheckForDuplicate = new File(localPath);
                                                if (fCheckForDuplicate.exists())
                                                {
                                                    int i = 0;
                                                    String nameOfFile = nameOfFileModidfied;
                                                    while (fCheckForDuplicate.exists())
                                                    {
                                                        i++;
                                                        if (nameOfFileModidfied.contains("."))
                                                        {
                                                            localPath = bean.getTempPath() + File.separator + nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "(" + i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
                                                        } else
                                                        {
                                                            localPath = bean.getTempPath() + File.separator + nameOfFile + "(" + i + ")";
                                                        }
                                                        fCheckForDuplicate = new File(localPath);
                                                    }
                                                }
                                            }

                                            backUpPath = bean.getTempPath().trim();
                                        } else
                                        {
                                            localPath = bean.getTempPath() + File.separator + pathset + File.separator + nameOfFileModidfied;

                                            backUpPath = bean.getTempPath() + File.separator + pathset;
                                            File checkForPth = new File(backUpPath);

                                            if (!checkForPth.exists())
                                            {
                                                checkForPth.mkdirs();
                                            }

                                            if (mf.allowDuplicateFiles)
                                            {
                                                File fCheckForDuplicate = new File(localPath);
                                                if (fCheckForDuplicate.exists())
                                                {
                                                    int i = 0;
                                                    String nameOfFile = nameOfFileModidfied;
                                                    while (fCheckForDuplicate.exists())
                                                    {
                                                        i++;
                                                        if (nameOfFileModidfied.contains("."))
                                                        {
                                                            localPath = bean.getTempPath() + File.separator + pathset + File.separator + nameOfFile.substring(0, nameOfFile.lastIndexOf(".")) + "(" + i + ")" + nameOfFile.substring(nameOfFile.lastIndexOf("."), nameOfFile.length());
                                                        } else
                                                        {
                                                            localPath = bean.getTempPath() + File.separator + pathset + File.separator + nameOfFile + "(" + i + ")";
                                                        }
                                                        fCheckForDuplicate = new File(localPath);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Same row scan as in the demo branch: it finds this item's
                                    // Waiting row, or cancels the new row as a duplicate.
                                    int row = table_3.getRowCount();
                                    boolean breakLoop = false;
                                    boolean repeated = false;
                                    int currentRow = -1;
                                    for (int i = 0; i < row; i++)
                                    {
                                        Object s = table_3.getValueAt(i, 1);
                                        if (s.toString().equals(nameOfFileModidfied))
                                        {
                                            Object st1 = table_3.getValueAt(i, 2);
                                            if (st1.toString().contains("Waiting...") || st1.toString().contains("Reading..."))
                                            {
                                                table_3.setValueAt("<html><b>Downloading (0.00 MB)</html>", i, 2);
                                                currentRow = i;
                                                breakLoop = true;
                                                break;
                                            } else
                                            {
                                                if (st1.toString().contains("Downloaded"))
                                                {
                                                    if (mf.allowDuplicateFiles)
                                                    {
                                                        repeated = false;
                                                    } else
                                                    {
                                                        int ind = table_3.getRowCount() - 1;
                                                        table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", ind, 2);
                                                        table_3.setValueAt("<html><font color=\"Red\">Duplicate File</html></font>", ind, 3);
                                                        repeated = true;
                                                    }
                                                }
                                            }
                                        }
                                        if (breakLoop)
                                        {
                                            break;
                                        }
                                    }
                                    if (MainFrame.hibernate)
                                    {
                                        MainFrame.logger.warning("Hibernate started.");
                                        if (currentRow >= 0)
                                        table_3.setValueAt("<html><font color=\"Red\">Migration Paused</html></font>", currentRow, 2);
                                        forHIbernate();
                                        if (currentRow >= 0)
                                        table_3.setValueAt("<html><b>Downloading (0.00 MB)</html>", currentRow, 2);
                                        MainFrame.logger.warning("Hibernate finished.");
                                    }
                                    // Same single pass or pause polling as in the demo branch,
                                    // keyed on the static hibernate flag.
                                    while (true)
                                    {
                                        if (!MainFrame.hibernate)
                                        {
                                            if (!repeated)
                                            {
                                                InputStream ret = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(treeNode, currentRow, table_3);


                                                if (ret != null)
                                                {
                                                    File file = new File(localPath);

                                                    String parentPathOfFile = file.getParent();
                                                    if (!new File(parentPathOfFile).exists())
                                                    {
                                                        new File(parentPathOfFile).mkdirs();
                                                    }

                                                    try {
                                                        // Starts the retry chain at attempt 0; it returns
                                                        // false after ten failed attempts, on a full disk,
                                                        // or when a stop or an interrupt arrives while it
                                                        // waits for the connection.
                                                        boolean isSuccess = FileStreamerToLocal(ret, file,0,currentRow, treeNode);
                                                        if (isSuccess)
                                                        {
                                                            table_3.setValueAt("<html><font color=\"Green\">Downloaded</html></font>", currentRow, 2);
                                                            uploadedFile = uploadedFile + 1;
                                                            if (table_3.getRowCount() - uploadedFile > 0)
                                                            {

                                                                mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   " + "Downloaded File(s) : " + uploadedFile + "   " + "Failed File(s) : " + (table_3.getRowCount() - uploadedFile - skippedCount) + "  Skipped  File(s) : " + skippedCount);
                                                            } else
                                                            {
                                                                mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   " + "Downloaded File(s) : " + uploadedFile + "  Skipped  File(s) : " + skippedCount);
                                                            }
                                                            try {
                                                                String id = treeNode.driveItem.id;
                                                                String tableName = MicrosoftApiTestOneDriveEndToEnd.userMailSource.replaceAll("[@.]", "") + "_" + "LocalDrive";
                                                                // Written only after FileStreamerToLocal reports
                                                                // success, so a file that failed after ten attempts
                                                                // is not recorded and a later run with skip-previous
                                                                // on will try it again.
                                                                SqlLite.insertDriveDataUpdated(tableName, id, treeNode.driveItem.name, localSublocalPath);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }else{
                                                            table_3.setValueAt("<html><font color=\"RED\">Failed</html></font>", currentRow, 2);

                                                        }
                                                    } catch (Exception e) {
                                                        table_3.setValueAt("<html><font color=\"RED\">Failed</html></font>", currentRow, 2);

                                                    }
                                                } else {
                                                    // When the first request returns no stream, one more
                                                    // request is made, and its stream is written in a
                                                    // single attempt without FileStreamerToLocal's
                                                    // retries.
                                                    ret = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(treeNode, currentRow, table_3);
                                                    if (ret != null)
                                                    {
                                                        File file = new File(localPath);

                                                        String parentPathOfFile = file.getParent();
                                                        if (!new File(parentPathOfFile).exists())
                                                        {
                                                            new File(parentPathOfFile).mkdirs();
                                                        }

                                                        try {
                                                            streamToFileWithProgress(ret, file, sizeOfItem, currentRow, treeNode);
                                                            table_3.setValueAt("<html><font color=\"Green\">Downloaded</html></font>", currentRow, 2);
                                                            uploadedFile = uploadedFile + 1;
                                                            if (table_3.getRowCount() - uploadedFile > 0)
                                                            {

                                                                mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   " + "Downloaded File(s) : " + uploadedFile + "   " + "Failed File(s) : " + (table_3.getRowCount() - uploadedFile - skippedCount) + "  Skipped  File(s) : " + skippedCount);
                                                            } else
                                                            {
                                                                mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   " + "Downloaded File(s) : " + uploadedFile + "  Skipped  File(s) : " + skippedCount);
                                                            }
                                                            try {
                                                                String id = treeNode.driveItem.id;
                                                                String tableName = MicrosoftApiTestOneDriveEndToEnd.userMailSource.replaceAll("[@.]", "") + "_" + "LocalDrive";
                                                                SqlLite.insertDriveDataUpdated(tableName, id, treeNode.driveItem.name, localSublocalPath);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            // A full disk is recognised only by the exception
                                                            // message; a null message or any other text gives
                                                            // the plain Failed status.
                                                            if (e.getMessage() == null || !e.getMessage().contains("not enough space on the disk")) {
                                                                table_3.setValueAt("<html><font color=\"RED\">Failed</html></font>", currentRow, 2);
                                                                e.printStackTrace();
                                                            } else {
                                                                table_3.setValueAt("<html><font color=\"Red\">There is not enough space on the disk.</html></font>", currentRow, 2);
                                                            }
                                                        }
                                                    } else {
                                                        table_3.setValueAt("<html><font color=\"Red\">Failed</html></font>", currentRow, 2);
                                                    }
                                                    // Refreshed after the second request whatever its
                                                    // outcome, so a row that has just failed is already
                                                    // in the failed count.
                                                    if (table_3.getRowCount() - uploadedFile > 0) {
                                                        mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   " + "Downloaded File(s) : " + uploadedFile + "   " + "Failed File(s) : " + (table_3.getRowCount() - uploadedFile - skippedCount) + "  Skipped  File(s) : " + skippedCount);
                                                    } else {
                                                        mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   " + "Downloaded File(s) : " + uploadedFile + "  Skipped  File(s) : " + skippedCount);
                                                    }
                                                }
                                            }
                                            break;
                                        } else
                                        {
                                            table_3.setValueAt("<html><font color=\"Orange\">Paused</html></font>", currentRow, 2);
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException ie) {
                                                // Restore interrupted state
                                                logger.warning("Pause wait interrupted: " + ie.getMessage());
                                                Thread.currentThread().interrupt();
                                            }
                                        }
                                    }

                            }
                        }

                    }
                } catch (Exception ex)
                {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    ex.printStackTrace(pw);
                    logger.warning(sw.toString());
                }
            }

            // Reached after the last item or after a stop; the pause button is turned off before
            // the final tallies are shown.
            mf.statusPpause_btn.setEnabled(false);
            bean.setMigrationStatus(false);
            bean.setStatus(true);

            // After a stop, rows still marked as waiting, reading or downloading are set to
            // Cancelled so they do not stay in a pending state.
            if (bean.isInterruptUpload())
            {
                try {
                    int row = table_3.getRowCount();
                    for (int i = 0; i < row; i++) {
                        Object st = table_3.getValueAt(i, 2);
                        if (st.toString().contains("Waiting...") || st.toString().contains("Reading...") || st.toString().contains("Downloading...")) {
                            table_3.setValueAt("<html><font color=\"Red\">Cancelled</html></font>", i, 2);
                        }
                    }
                }catch (Exception ex){
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    ex.printStackTrace(pw);
                    logger.warning(sw.toString());
                }
            }
            try {
                // Final summary: when every row is a download, no failed count appears; otherwise
                // failed is rows minus downloaded minus skipped, as during the loop.
                if (mf.table_3.getRowCount() == uploadedFile) {
                    mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   " + "Downloaded File(s) : " + uploadedFile + "  Skipped  File(s) : " + skippedCount);
                } else {
                    int cancelFile = mf.table_3.getRowCount() - uploadedFile - skippedCount;
                    mf.txtrUploadedYugank.setText("Total File(s) : " + allFiles + "   " + "Downloaded File(s) : " + uploadedFile + "   " + "Failed File(s) : " + cancelFile + "  Skipped  File(s) : " + skippedCount);
                }


                if (bean.isInterruptUpload()) {
                    if (mf.stopTheProcess != null) {
                        mf.stopTheProcess.dispose();
                    }
                }

                if (mf.stopTheProcess != null) {
                    mf.stopTheProcess.dispose();
                }
                bean.setMigrationStatus(false);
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

                // The backup location points at the temp path: the label becomes a clickable
                // "Click here", and openIt holds the folder that the window opens.
                MainFrame.linkForDestinationOnOneDrive = bean.getTempPath();
                mf.txtrUpload.setText("<html>Backup Location : <font color=\"blue\">Click here</font></html>");
                // The dialog is modal and blocks this worker thread until it is dismissed, so the
                // tooltip, openIt and the label below are set only afterwards.
                JOptionPane.showMessageDialog(null, "Migration has been Completed.", All_Data.messageboxtitle,
                        JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
                mf.txtrUpload.setToolTipText("<html>Backup Location : " + bean.getTempPath() + "</html>");
                mf.openIt = bean.getTempPath();
                bean.setMigrationStatus(false);
                mf.lblNewLabel_27.setVisible(true);


                if (mf.stopTheProcess != null) {
                    mf.stopTheProcess.dispose();
                }

                // Also closes the stopped dialog, if one was shown.
                if (mf.stopped != null) {
                    mf.stopped.dispose();
                }

            }catch (Exception ex) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);
                logger.warning(sw.toString());
            }
        }catch (Exception e1){
            // Last-resort handler for the whole run: anything thrown before or inside the loop,
            // outside the per-item try, ends up here and the completion dialog is never shown.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e1.printStackTrace(pw);
            logger.warning(sw.toString());


        }
    }


    /**
     * Divides by 1024 at each step and uses the largest unit whose value is at least 1, so
     * 1073741824 bytes gives "1.00 GB". String.format follows the default locale, so the decimal
     * mark may be a comma.
     */
    public String getSize(long sz)
    {
        // For example, 1536 bytes gives "1.50 KB" and 1572864 bytes "1.50 MB". Values under 1024
        // print as whole bytes.
        float size_kb = sz / 1024f;
        float size_mb = size_kb / 1024;
        float size_gb = size_mb / 1024;
        String convertSizeFormat;
        if (size_gb >= 1)
        {
            convertSizeFormat = String.format("%.2f", size_gb) + " GB";
        } else if (size_mb >= 1)
        {
            convertSizeFormat = String.format("%.2f", size_mb) + " MB";
        } else if (size_kb >= 1)
        {
            convertSizeFormat = String.format("%.2f", size_kb) + " KB";
        } else
        {
            convertSizeFormat = sz + " bytes";
        }
        return convertSizeFormat;
    }


    /**
     * Takes the text from the last dot, dot included, lowercases it and compares it with each
     * configured extension, also lowercased. A match sets downloadable true and stops; a miss sets
     * it false and goes on, so a non-empty list ends true only if some entry matches. Entries must
     * include the dot: ".pdf" matches "Report.PDF", but "pdf" does not. An empty list leaves the
     * flag as it was, and a null name sets it true.
     */
    public void checkForExtention(CustomTreeNodeOneDriveMS treeNode)
    {
        try
        {
            if (treeNode.driveItem.name != null)
            {
                String tempname = treeNode.driveItem.name;
                // With no dot in the name, lastIndexOf gives -1 and substring throws; the catch
                // below logs it and sets downloadable false, so such files are filtered out while
                // the extension filter is on.
                String st = tempname.substring(tempname.lastIndexOf("."), tempname.length()).toLowerCase();
                for (int i = 0; i < mf.finalNoOfExtention.size(); i++)
                {
                    if (mf.finalNoOfExtention.get(i).toLowerCase().equals(st.trim()))
                    {
                        downloadable = true;
                        break;

                    } else
                    {
                        downloadable = false;
                        continue;

                    }
                }
            } else
            {
                downloadable = true;
            }
        } catch (Exception ex)
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            logger.warning(sw.toString());
            downloadable = false;
        }
    }

    /**
     * When the created-date option is on, it wins over the modified date. The item's date-time
     * text is parsed with ISO_DATE_TIME and reduced to a calendar date, and downloadable becomes
     * true only if some pair in datesForFilter has start ≤ date ≤ end. A missing date lets the
     * item through, neither option selected leaves the flag as it was, and a parse failure happens
     * before the flag is cleared, so it is logged and the flag keeps its earlier value.
     */
    public void checkForDate(CustomTreeNodeOneDriveMS treeNode)
    {
        try
        {
            if (mf.createdDateSelected)
            {
                if (treeNode.driveItem.createdDateTime != null)
                {
                    LocalDate startDateCheck = LocalDate.parse(treeNode.driveItem.createdDateTime.toString(), DateTimeFormatter.ISO_DATE_TIME);
                    downloadable = false;
                    for (int i = 0; i < mf.datesForFilter.size(); i++)
                    {
                        // Both ends are inclusive: start.compareTo(date) ≤ 0 means start is on or
                        // before the date, and end.compareTo(date) ≥ 0 means end is on or after
                        // it, so a date equal to either end passes.
                        int checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);
                        if (checkfORDuplicate <= 0)
                        {
                            checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
                            if (checkfORDuplicate >= 0)
                            {
                                downloadable = true;
                                break;
                            }
                        }
                    }
                } else
                {
                    downloadable = true;
                }

            } else if (mf.modifiedDateSelected)
            {
                if (treeNode.driveItem.lastModifiedDateTime != null)
                {
                    LocalDate startDateCheck = LocalDate.parse(treeNode.driveItem.lastModifiedDateTime.toString(), DateTimeFormatter.ISO_DATE_TIME);
                    downloadable = false;
                    for (int i = 0; i < mf.datesForFilter.size(); i++)
                    {
                        int checkfORDuplicate = mf.datesForFilter.get(i).get(0).compareTo(startDateCheck);
                        if (checkfORDuplicate <= 0)
                        {
                            checkfORDuplicate = mf.datesForFilter.get(i).get(1).compareTo(startDateCheck);
                            if (checkfORDuplicate >= 0)
                            {
                                downloadable = true;
                                break;
                            }
                        }
                    }
                } else
                {
                    downloadable = true;
                }

            }
        }
        catch (Exception ex) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            logger.warning(sw.toString());
        }
    }

    /**
     * Empty body: status messages passed to this method are dropped.
     */
    @Override
    public void setSatatus(String message) {

    }
    /**
     * Waits while the tool is hibernating, then re-authenticates the source account.
     */


    static void forHIbernate()
    {
        // Polls the static hibernate flag every 100 ms. An interrupt during a sleep is only logged
        // and the wait goes on, so only clearing the flag ends it. Everything runs on the calling
        // download thread, so the current file waits for the re-authentication below too.
        MainFrame.logger.warning("Tool has paused.");
        try
        {
            while (MainFrame.hibernate)
            {
                try
                {
                    Thread.sleep(100);
                } catch (InterruptedException e)
                {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    MainFrame.logger.warning(sw.toString());
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        MainFrame.logger.warning("Tool has resumed.");
        // Before re-authenticating, itsSource and bl are cleared and the account path is taken
        // from MainFrame.fSourceAccountPath, or from WriteString.sourcePath() when that is null.
        MicrosoftApiTestOneDrive.itsSource = false;
        if (MainFrame.fSourceAccountPath != null)
        {
            MicrosoftApiTestOneDrive.fAccountPath = MainFrame.fSourceAccountPath;
            MicrosoftApiTestOneDrive.bl = false;
            MicrosoftApiTestOneDrive.reAuth();

        } else
        {
            MicrosoftApiTestOneDrive.fAccountPath = WriteString.sourcePath();
            MicrosoftApiTestOneDrive.bl = false;
            MicrosoftApiTestOneDrive.reAuth();
        }
    }
    /*This function will recursively call the "downloadFromOneDrive" function up to 10 times if the stream download for a single file fails.*/
    private boolean FileStreamerToLocal(InputStream ret, File localFile, int count,int currentRow, CustomTreeNodeOneDriveMS treeNode)
    {
      // count is the number of attempts already made: calls with 0 through 9 each write one
      // stream, so at most ten streams are written, and the call made with 10 returns false
      // without reading the stream it was given.
      if(count == 10)
      {
          return false;
      }
        try
        {
            // Same size fallback as in run(); it only feeds the stream writer's size argument.
            long sizeOfItem = treeNode.driveItem.size != null ? treeNode.driveItem.size : 20971520L;
            streamToFileWithProgress(ret, localFile, sizeOfItem, currentRow, treeNode);
            return true;
        } catch (Exception ex)
        {
            ex.printStackTrace();
            // A full-disk message ends the chain at once, since reopening would hit the same
            // limit. Any other exception starts a new request, including the NullPointerException
            // thrown when a null stream is read.
            if (ex.getMessage() == null || !ex.getMessage().contains("not enough space on the disk"))
            {
               // When the connection is down, this waits, checking every 3 seconds, until the
               // connection returns, a stop is requested or the thread is interrupted.
               // The stream is reopened only after the check reports a connection again.
               boolean connected = CheckInternetConnection.check();
                        if(!connected)
                        {
                            table_3.setValueAt("<html><font color=\"Red\">Check your Internet Connection.</html></font>", currentRow, 2);
                            while(!connected) {
                                if (bean.isInterruptUpload()) {
                                    return false;
                                }
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt();
                                    return false;
                                }
                                connected = CheckInternetConnection.check();
                            }
                        }
                // The row goes back to Downloading (0.00 MB) before the new request, so the shown
                // progress restarts with the truncated rewrite of the file.
                table_3.setValueAt("<html><b>Downloading (0.00 MB)</html>", currentRow, 2);
                InputStream newRet = MicrosoftOneDriveStreamTheFileEndToEnd.downloadFromOneDrive(treeNode, currentRow, table_3);
                        // The count check bounds the recursion, so the chain never goes deeper
                        // than eleven calls.
                        return FileStreamerToLocal(newRet, localFile,count + 1, currentRow, treeNode);
            }
            // Full disk: the row gets the disk-space message and false goes back to run().
            table_3.setValueAt("<html><font color=\"Red\">There is not enough space on the disk.</html></font>", currentRow, 2);
            return false;
        }
    }


    /**
     * Copies the stream to the file in 8192-byte chunks and after each chunk writes the running
     * total in MB into the row's status cell; for example, 3145728 bytes read shows "Downloading
     * (3.00 MB)". IOExceptions go to the caller, which sets the row's final status.
     */
    private void streamToFileWithProgress(InputStream input, File outputFile, long totalSize, int row, CustomTreeNodeOneDriveMS treeNode) throws IOException {
        long downloadedBytes = 0;
        final long startTime = System.currentTimeMillis(); // Start time in milliseconds

        // Buffer for reading data in chunks

        double currentSpeed = 0.0;

        byte[] buffer = new byte[8192];
        int bytesRead;

        // FileOutputStream without append truncates the target. Each retry therefore rewrites the
        // file from the start, and an existing file of the same name is overwritten when duplicate
        // renaming is off. Both the input and the output stream are closed here.
        try (InputStream in = input; OutputStream fos = new FileOutputStream(outputFile)) {
            // Reads from input, the same object as the resource named in, so it is closed when the
            // try ends.
            while ((bytesRead = input.read(buffer)) != -1) {

                // Write the chunk of bytes to the file
                fos.write(buffer, 0, bytesRead);

                downloadedBytes += bytesRead;

                // Update the download progress
                double downloadedMB = downloadedBytes / (1024.0 * 1024.0);

                // Calculate speed (MB per second)
                long elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000; // Elapsed seconds
                // Speed is the average since the start over whole elapsed seconds and is computed
                // only after the first full second: 5 MB read after 2.4 s gives 5 / 2 = 2.50 MB/s.
                // A file finished within one second logs 0.00 MB/s.
                if (elapsedSeconds > 0) {
                    currentSpeed = (downloadedBytes / (1024.0 * 1024.0)) / elapsedSeconds; // Speed in MB/s
                    mf.updateUploadSpeed("Speed:" + formatSpeed(currentSpeed));
                }
                // Update progress in the UI
                String progressText = String.format("<html><b>Downloading (%.2f MB)</html>", downloadedMB);
                // The table cell is updated on every chunk from this worker thread, not from the
                // Swing event thread.
                table_3.setValueAt(progressText, row, 2);
            }
        }

        // Log the completion and final speed
        logger.info("Live Speed for " + treeNode.driveItem.name + ": " + String.format("%.2f MB/s", currentSpeed));
    }

    /**
     * Two-decimal MB/s text used for the speed label and matching the completion log line.
     */
    private String formatSpeed(double speed) {
        return String.format("%.2f MB/s", speed);
    }
}
