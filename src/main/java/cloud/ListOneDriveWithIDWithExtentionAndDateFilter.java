/*
 * Builds a checkbox tree of a OneDrive account through the Microsoft Graph API, walking the drive
 * root and every folder below it, and recreates each folder as an empty directory under a
 * OneDriveMigration folder in the temp path. listOneDrive sets the shared state (date range,
 * extension, status flag, tree and model), shows a progress dialog, fetches the root's children
 * and passes each folder to listNonRootDirectories, which recurses depth first with the same
 * CkHttp. After the last item of each page, both loops call nextPage to follow @odata.nextLink.
 * When status is false, files are kept only if their creation date is in range and their name
 * contains the extension. When status is true, only folders are added.
 */
package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.DefaultCheckboxTreeCellRenderer;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

public class ListOneDriveWithIDWithExtentionAndDateFilter {

    /**
     * Static, so it is shared by every instance. listOneDrive resets it to false; once it is true,
     * both loops break before the next item and nextPage fetches no more pages.
     */
    static boolean stop = false;
    /**
     * Static like stop; set from the tree passed to listOneDrive and used for its cell renderer
     * and expandAll.
     */
    static CheckboxTree tree;
    private DefaultTreeModel treeModel;
    /**
     * False is filter mode: files must pass the date and extension tests, and folders are always
     * added. True means folders only, with no file nodes.
     */
    boolean status;
    Scanning2 scanLayer;
    MainFrame mf;
    /**
     * Starts true, so listOneDrive makes the extra /me/drives request, and a failure there ends
     * the listing.
     */
    boolean updateFileName = true;
    Logger logger;
    String endDate;
    String startDate;
    /**
     * Only the date parts of the start and end strings are kept; the time of day is dropped, so
     * the range test compares whole days.
     */
    LocalDate startdateCheck;
    LocalDate enddateCheck;
    /**
     * Tested with String.contains against each file name, so it matches anywhere in the name, not
     * only as a suffix.
     */
    String extention;

    /**
     * Local root under which the drive's folder structure is recreated as empty directories.
     */
    File homeDir;

    /**
     * The parent must be a MainFrame, because it is cast. Start and end must parse as ISO
     * date-times, or a DateTimeParseException is thrown before any request. All HTTP calls block
     * the caller's thread; only showing the dialog runs on a new thread.
     */
    public void listOneDrive(JFrame parent, JPanel sourcePanel, MainFrame frame, CustomTreeNode rootNode, DefaultTreeModel model, CheckboxTree checkboxTree, Bean b, boolean statusFlag, Logger log, String start, String end, String extension) throws InterruptedException {
        mf = (MainFrame) parent;
        homeDir = new File(b.getTempPath() + File.separator + "OneDriveMigration");
        // If the directory does not exist, create it
        if (!homeDir.exists()) {
            // mkdir makes only this last level, so the temp path must already exist. Every later
            // per-folder mkdir depends on this directory being in place.
            homeDir.mkdir();
        }
        logger = log;
        startDate = start;
        endDate = end;
        extention = extension;

        stop = false;
        System.out.println("Date in one drive start date : " + startDate);
        System.out.println("Date in one drive end date : " + endDate);
        // ISO_DATE_TIME needs a time part, so a string holding only a date fails here.
        startdateCheck = LocalDate.parse(startDate, DateTimeFormatter.ISO_DATE_TIME);
        enddateCheck = LocalDate.parse(endDate, DateTimeFormatter.ISO_DATE_TIME);
        // scanLayer is assigned before this thread starts, the thread only shows it, and the loop
        // below calls setLabel1/setLabel2 and dispose on it.
        scanLayer = new Scanning2(parent, sourcePanel, frame, b.getService());
        scanLayer.setLocationRelativeTo(parent);
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                scanLayer.setVisible(true);
            }
        });
        th.start();

        System.out.println("here");
        tree = checkboxTree;
        treeModel = model;
        status = statusFlag;
        CustomTreeNode root = null;
        // The root label uses the mail id and falls back to the display name when it is null. If
        // side is neither value, root stays null and setRoot receives null.
        if (mf.side.equals("source")) {
            if (OneDriveCredentials.sourceMailId == null) {
                root = new CustomTreeNode("<html> <b>One Drive (" + OneDriveCredentials.sourceName + ")");
            } else {
                root = new CustomTreeNode("<html> <b>One Drive (" + OneDriveCredentials.sourceMailId + ")");
            }
        } else if (mf.side.equals("destination")) {
            if (OneDriveCredentials.destinationMailId == null) {
                root = new CustomTreeNode("<html> <b>One Drive (" + OneDriveCredentials.destinationName + ")");
            } else {
                root = new CustomTreeNode("<html> <b>One Drive (" + OneDriveCredentials.destinationMailId + ")");
            }
        }
        treeModel.setRoot(root);

        CkHttp http = new CkHttp();

        System.out.println("before error : " + mf.side);

        String resp = null;
        if (mf.side.equals("source")) {
            // The token is chosen by side. This same CkHttp, carrying that token, is reused for
            // every subfolder and next-page request.
            http.put_AuthToken(b.getoTokenSource());
            resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.sourceUserId + "/drive/root/children");
        } else if (mf.side.equals("destination")) {
            http.put_AuthToken(b.getoTokenDestination());
            resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.destinationUserId + "/drive/root/children");
        }

        // Did the GET fail?
        if (http.get_LastMethodSuccess() != true) {
            // Only a transport failure lands here, not an HTTP error status. The dialog is closed,
            // authentication runs again, list1 or list2 is called on the frame by side, and this
            // call returns with just the empty root set.
            scanLayer.dispose();

            //call onedrive autentication class again
            OneDriveAuth oneDriveAuth = new OneDriveAuth();
            oneDriveAuth.auth(mf, "", "", b, sourcePanel);
            if (mf.side.equals("source")) {
                mf.list1();
            } else if (mf.side.equals("destination")) {
                mf.list2();
            }
            System.out.println(http.lastErrorText());
            return;
        }

        CkJsonObject json = new CkJsonObject();
        json.put_EmitCompact(false);
        json.Load(resp);
        // The first page is written to OneDriveList.json before the status check, so an error body
        // is written as well.
        json.WriteFile(b.getTempPath() + File.separator + "OneDriveList.json");

        if (updateFileName) {
            System.out.println("Second condition executing");
            CkHttp httpUser = new CkHttp();

            if (mf.side.equals("source")) {
                httpUser.put_AuthToken(b.getoTokenSource());
            } else if (mf.side.equals("destination")) {
                httpUser.put_AuthToken(b.getoTokenDestination());
            }
            // Unlike the listing calls, this request uses /me rather than users/{id}. On failure
            // it closes the dialog and returns, leaving only the empty root.
            String respDrives = httpUser.quickGetStr("https://graph.microsoft.com/v1.0/me/drives");
            if (httpUser.get_LastMethodSuccess() != true) {
                System.out.println(httpUser.lastErrorText());
                scanLayer.dispose();
                return;
            }
            CkJsonObject jsonDrives = new CkJsonObject();
            jsonDrives.put_EmitCompact(false);
            jsonDrives.Load(respDrives);

        }

        // Success is indicated by a 200 response status code.
        if (http.get_LastStatus() != 200) {
            System.out.println(json.emit());
            System.out.println("Response status = " + http.get_LastStatus());
            scanLayer.dispose();
            return;
        }

        int numItems = json.SizeOfArray("value");
        String s = "/";
        // Loop over the items.
        for (int i = 0; i < numItems; i++) {
            if (stop) {
                break;
            }
            // Sets the index that Chilkat substitutes for "i" in paths such as "value[i].name".
            // The index belongs to this json object, so the recursive call, which has its own
            // object, does not disturb it.
            json.put_I(i);
            CustomTreeNode Childnode = new CustomTreeNode(json.stringOf("value[i].name"));
            System.out.println("name : " + json.stringOf("value[i].name") + " id: " + json.stringOf("value[i].id"));
            if (json.HasMember("value[i].folder")) // Check if it's a folder

            {
                // filepath holds the Graph item id, not a path; listNonRootDirectories builds the
                // children URL from it.
                Childnode.filepath = json.stringOf("value[i].id");
                Childnode.name = json.stringOf("value[i].name");
                Childnode.type = "folder";
                String valueOfPath = json.stringOf("value[i].parentReference.path");
                // "/drive/root:" is 12 characters, so a longer path such as
                // "/drive/root:/Docs/Sub" loses its first 13 characters and gives "Docs/Sub". A
                // path of 12 characters or fewer uses only the folder name.
                if (valueOfPath.length() > 12) {
                    Childnode.pathOfFile = valueOfPath.substring(13, valueOfPath.length());
                    // mkdir makes one level only. It works because a parent folder is handled, and
                    // its directory made, before the recursion reaches its children.
                    File createFolder = new File(homeDir.getPath() + File.separator + Childnode.pathOfFile.trim() + File.separator + Childnode.name.trim());
                    if (!createFolder.exists()) {
                        createFolder.mkdir();
                        logger.warning("tO CREATE FOLDER : " + Childnode.name + System.lineSeparator() + "path : " + Childnode.pathOfFile);
                    }
                } else {
                    File createFolder = new File(homeDir.getPath() + File.separator + Childnode.name.trim());
                    if (!createFolder.exists()) {
                        createFolder.mkdir();
                        logger.warning("tO CREATE FOLDER : " + Childnode.name + System.lineSeparator());
                    }
                }

            } else {
                Childnode.filepath = json.stringOf("value[i].id");
                Childnode.name = json.stringOf("value[i].name");
                Childnode.type = "file";
                // parseLong throws NumberFormatException if size is missing or not numeric, and
                // that ends the whole listing.
                Childnode.fileSize = Long.parseLong(json.stringOf("value[i].size"));
                String rawPath = json.stringOf("value[i].parentReference.path");
                // Only %20 is turned into a space; other escapes stay as they are.
                String valueOfPath = rawPath.replaceAll("%20", " ");
                if (valueOfPath.length() > 12) {
                    Childnode.pathOfFile = valueOfPath.substring(13, valueOfPath.length());
                } else {
                    // Files directly under the drive root get the marker "rootFile" instead of a
                    // relative path.
                    Childnode.pathOfFile = "rootFile";
                }

            }

            if (status != true) {
                if (json.HasMember("value[i].folder") != true) {
                    LocalDate filedateCheck = LocalDate.parse(json.stringOf("value[i].createdDateTime"), DateTimeFormatter.ISO_DATE_TIME);
                    // Java reads this as (start <= created && end > created) || end == created.
                    // With start not after end, a file passes when its creation day lies in the
                    // inclusive range. For a range of day 1 to day 10, a file from day 10 passes
                    // through the last clause, and one from day 11 fails both.
                    if ((startdateCheck.compareTo(filedateCheck) < 0 || startdateCheck.isEqual(filedateCheck)) && enddateCheck.compareTo(filedateCheck) > 0 || enddateCheck.isEqual(filedateCheck)) {
                        if (Childnode.name.contains(extention)) {
                            scanLayer.setLabel1("Scanning \\ ");
                            scanLayer.setLabel2(json.stringOf("value[i].name"));
                            root.add(Childnode);
                            logger.warning(Childnode + System.lineSeparator());
                            // The icons are loaded from the classpath and set on the renderer for
                            // every added node. The cast requires the tree to use
                            // DefaultCheckboxTreeCellRenderer.
                            Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
                            Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
                            Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
                            DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();
                            render.setClosedIcon(close);
                            render.setOpenIcon(open);
                            render.setLeafIcon(Ram);
                        }
                    }
                } else {
                    // Folders are added without any date or extension test, even if none of their
                    // files pass.
                    scanLayer.setLabel1("Scanning Folder " + json.stringOf("value[i].name"));
                    root.add(Childnode);
                    logger.warning(Childnode + System.lineSeparator());
                    Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
                    Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
                    Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
                    DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();
                    render.setClosedIcon(close);
                    render.setOpenIcon(open);
                    render.setLeafIcon(Ram);
                }
            }
            //if it is folder then go inside the folder 
            if (json.HasMember("value[i].folder")) {
                if (status) {
                    // The null check guards the label text only; the folder is added either way.
                    if (json.stringOf("value[i].name") != null) {
                        scanLayer.setLabel1("Scanning Folder " + json.stringOf("value[i].name"));
                    }
                    root.add(Childnode);
                    logger.warning(Childnode + System.lineSeparator());
                    Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
                    Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
                    Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
                    DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();
                    render.setClosedIcon(close);
                    render.setOpenIcon(open);
                    render.setLeafIcon(Ram);
                    treeModel.reload();
                    tree.expandAll();
                }
                listNonRootDirectories(http, Childnode);
            }
            // A next page is requested only after the last item of a page. nextPage returns null
            // when there is no link, when stop is set, or when the request fails; the loop then
            // ends with what it has read.
            CkJsonObject next = (i == numItems - 1) ? nextPage(http, json) : null;
            if (next != null) {
                json = next;
                numItems = json.SizeOfArray("value");
                i = -1;
            }

        }

        // The final reload and expansion show nodes added by the filter branch and by the
        // subfolder calls, which never reload the model themselves.
        treeModel.reload();
        tree.expandAll();
        scanLayer.dispose();
        if (status != true) {
            // The completion message is skipped when scanningStopeed is set on the frame. The flag
            // is cleared in both branches, so the next scan starts with it false.
            if (!mf.scanningStopeed) {
                JOptionPane.showMessageDialog(mf, "Scanning Completed. Please Select Folder(s) or File(s) you want to migrate.", "Acme Microsoft OneDrive Migration Tool", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
            }
            mf.scanningStopeed = false;
        } else if (status) {
            if (!mf.scanningStopeed) {
                JOptionPane.showMessageDialog(mf, "Scanning completed. Please Select a Folder where you want to migarte.", "Acme Microsoft OneDrive Migration Tool", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
            }
            mf.scanningStopeed = false;
        }

    }

    /**
     * Lists one folder's children by its item id (root.filepath), using the token already set on
     * http. Kept items are added under root, and each subfolder is recursed into depth first. A
     * failed request prints the error and returns, leaving this node without children, and the
     * caller continues with its siblings.
     */
    public void listNonRootDirectories(CkHttp http, CustomTreeNode root) throws InterruptedException {
        String resp = null;
        if (mf.side.equals("source")) {
            resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.sourceUserId + "/drive/items/" + root.filepath + "/children");
        } else if (mf.side.equals("destination")) {
            resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.destinationUserId + "/drive/items/" + root.filepath + "/children");
        }
        // Did the GET fail?
        if (http.get_LastMethodSuccess() != true) {
            System.out.println(http.lastErrorText());
            return;
        }

        CkJsonObject json = new CkJsonObject();
        json.put_EmitCompact(false);
        json.Load(resp);

        // Success is indicated by a 200 response status code.
        if (http.get_LastStatus() != 200) {
            System.out.println(json.emit());
            System.out.println("Response status = " + http.get_LastStatus());
            return;
        }

        int numItems = json.SizeOfArray("value");
        for (int i = 0; i < numItems; i++) {
            if (stop) {
                break;
            }
            json.put_I(i);
            CustomTreeNode childnode = new CustomTreeNode(json.stringOf("value[i].name"));
            System.out.println("non root name : " + json.stringOf("value[i].name") + " id: " + json.stringOf("value[i].id"));
            if (json.HasMember("value[i].folder")) // Check if it's a folder
            {
                childnode.filepath = json.stringOf("value[i].id");
                childnode.name = json.stringOf("value[i].name");
                childnode.type = "folder";
                String valueOfPath = json.stringOf("value[i].parentReference.path");
                if (valueOfPath.length() > 12) {
                    // Unlike the root loop, %20 in the parent path is turned into a space before
                    // the directory is made, so the path matches folders created with decoded
                    // names.
                    childnode.pathOfFile = valueOfPath.substring(13, valueOfPath.length());
                    File createFolder = new File(homeDir.getPath() + File.separator + childnode.pathOfFile.replaceAll("%20", " ") + File.separator + childnode.name.trim());
                    if (!createFolder.exists()) {
                        // A failed mkdir, for example a name the local file system rejects or a
                        // parent that was never made, is only logged. The node is still added and
                        // the scan goes on.
                        boolean done = createFolder.mkdir();
                        if (!done) {
                            logger.warning("did not Create folder : " + childnode.name + " Parent : " + root.name + " lenght : " + childnode.name.length());
                            logger.warning("did not Create folder : " + childnode.name + " Path : " + homeDir.getPath() + File.separator + childnode.pathOfFile.trim() + File.separator + childnode.name.trim());
                        }
                    }
                } else {
                    // Here %20 is decoded in the name itself, whereas the root loop only trims it.
                    File createFolder = new File(homeDir.getPath() + File.separator + childnode.name.replaceAll("%20", " "));
                    if (!createFolder.exists()) {
                        boolean done = createFolder.mkdir();
                        if (!done) {
                            logger.warning("did not Create folder : " + childnode.name + " Parent : " + root.name + " lenght : " + childnode.name.length());
                            logger.warning("did not Create folder : " + childnode.name + " Path : " + homeDir.getPath() + File.separator + childnode.pathOfFile.trim() + File.separator + childnode.name.trim());
                        }
                    }
                }
            } else {
                childnode.filepath = json.stringOf("value[i].id");
                childnode.name = json.stringOf("value[i].name");
                childnode.type = "file";
                childnode.fileSize = Long.parseLong(json.stringOf("value[i].size"));
                String rawPath = json.stringOf("value[i].parentReference.path").toString();
                String valueOfPath = rawPath.replaceAll("%20", " ");
                if (valueOfPath.length() > 12) {
                    childnode.pathOfFile = valueOfPath.substring(13, valueOfPath.length());
                } else {
                    childnode.pathOfFile = "rootFile";
                }
            }

            // Same filter rules as in listOneDrive, but without logging each node.
            if (status != true) {
                if (json.HasMember("value[i].folder") != true) {
                    LocalDate filedateCheck = LocalDate.parse(json.stringOf("value[i].createdDateTime"), DateTimeFormatter.ISO_DATE_TIME);
                    if ((startdateCheck.compareTo(filedateCheck) < 0 || startdateCheck.isEqual(filedateCheck)) && enddateCheck.compareTo(filedateCheck) > 0 || enddateCheck.isEqual(filedateCheck)) {
                        if (childnode.name.contains(extention)) {
                            scanLayer.setLabel1("Scanning \\ ");
                            scanLayer.setLabel2(json.stringOf("value[i].name"));
                            root.add(childnode);
                            Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
                            Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
                            Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
                            DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();
                            render.setClosedIcon(close);
                            render.setOpenIcon(open);
                            render.setLeafIcon(Ram);
                        }
                    }
                } else {
                    scanLayer.setLabel1("Scanning Folder " + json.stringOf("value[i].name"));
                    root.add(childnode);
                    Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
                    Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
                    Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
                    DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();
                    render.setClosedIcon(close);
                    render.setOpenIcon(open);
                    render.setLeafIcon(Ram);
                }
            }
            //if it is folder then go inside the folder 
            if (json.HasMember("value[i].folder")) {
                // Unlike the root loop, this does not reload or expand the tree; these nodes
                // appear at the final reload in listOneDrive.
                if (status) {
                    if (json.stringOf("value[i].name") != null) {
                        scanLayer.setLabel1("Scanning Folder " + json.stringOf("value[i].name"));
                    }
                    root.add(childnode);
                    Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
                    Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
                    Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
                    DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();
                    render.setClosedIcon(close);
                    render.setOpenIcon(open);
                    render.setLeafIcon(Ram);
                }
                listNonRootDirectories(http, childnode);
            }
            // Same paging as the root loop. The next page is fetched only after any subfolder
            // under the last item has been fully walked.
            CkJsonObject next = (i == numItems - 1) ? nextPage(http, json) : null;
            if (next != null) {
                json = next;
                numItems = json.SizeOfArray("value");
                i = -1;
            }

        }

    }

    /**
     * Returns the next page of a Graph listing, or null when there is none, when stop is set, or
     * when the request fails.
     */
    private CkJsonObject nextPage(CkHttp http, CkJsonObject json) {
        // The member name is quoted so that its dot is not read as a path separator.
        String nextLink = json.stringOf("\"@odata.nextLink\"");
        if (stop || nextLink == null) {
            return null;
        }
        // nextLink is a full URL. The token already set on http is sent with it, so pages of any
        // folder reuse the side's token.
        String resp = http.quickGetStr(nextLink);
        if (http.get_LastMethodSuccess() != true || http.get_LastStatus() != 200) {
            System.out.println(http.lastErrorText());
            return null;
        }
        CkJsonObject next = new CkJsonObject();
        next.Load(resp);
        return next;
    }

}
