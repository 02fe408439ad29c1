/*
 * Builds a checkbox tree of the signed-in user's OneDrive through the Microsoft Graph API, keeping
 * only items that pass a file-type filter and a creation-date filter, while a scanning dialog
 * shows progress. listOneDrive stores the tree, model, root node, filter and mode in fields. It
 * then pages through the drive root's children and, for each folder, hands the same CkHttp and the
 * folder's path to listNonRootDirectories, which recurses depth-first. Each accepted item becomes
 * a DefaultMutableTreeNode under its parent's node, followed by a model reload and full expansion,
 * so the tree grows visibly during the walk. The stop field is polled between pages and items, and
 * beforeEnd checks a date against the stored upper bound.
 */
package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.DefaultCheckboxTreeCellRenderer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ListOneDriveForFilter {

    /**
     * Polled by every paging loop and item loop; once true, no further page or item is started,
     * though the current item finishes.
     */
    boolean stop;

    /**
     * Static, so all instances share the tree last passed to listOneDrive; the recursive calls
     * read its cell renderer from here rather than from a parameter.
     */
    static CheckboxTree tree;

    private DefaultTreeModel treeModel;

    private DefaultMutableTreeNode root;

    /**
     * Mode flag: when true only folders are added to the tree; when false, files and folders go
     * through the type filter and, at the top level only, the date filter.
     */
    boolean status;

    /**
     * The progress dialog, created in listOneDrive; listNonRootDirectories also updates its label,
     * so listOneDrive must run first on this instance.
     */
    Scanning scanLayer;

    /**
     * Extension to keep, without its dot, or null to keep every type.
     */
    String type;

    /**
     * Dates are held as {day, month, year}: the prints and beforeEnd read index 2 as the year. A
     * from year of 0 turns date filtering off.
     */
    int[] from;

    int[] to;

    /**
     * Starts true and is only ever cleared, inside the item loop, when the from year is 0; once
     * cleared it stays false for later calls on this instance.
     */
    boolean dateEntered = true;

    MainFrame mf;

    /**
     * Fills rootNode with the filtered drive listing and returns after the whole walk, including
     * nested folders, has finished or a root page request has failed. fromDate and toDate need at
     * least three elements, since indexes 0 to 2 are read for every item.
     */
    public void listOneDrive(JFrame parent, JPanel sourcePanel, MainFrame frame, DefaultMutableTreeNode rootNode, DefaultTreeModel model, CheckboxTree checkboxTree, Bean bean, boolean statusFlag, String fileType, int[] fromDate, int[] toDate) throws InterruptedException
    {

        // The cast throws ClassCastException unless parent is a MainFrame; mf.side then picks
        // which token is used.
        mf = (MainFrame) parent;

        // An empty type, as the filter dialog passes when no extension is entered, means no type
        // filter, like a null one.
        type = "".equals(fileType) ? null : fileType;

        // The scanning dialog is built here and shown on its own thread, so the listing below does
        // not wait on it.
        scanLayer = new Scanning(parent, sourcePanel, frame, bean.getService());

        Thread th = new Thread(new Runnable() {
            @Override
            public void run()
            {
                scanLayer.setLocationRelativeTo(parent);

                scanLayer.setVisible(true);
            }
        });
        th.start();

        // These fields are set before any request, and the item loops and the recursion read them
        // instead of the parameters.
        tree = checkboxTree;

        treeModel = model;

        root = rootNode;

        status = statusFlag;

        from = fromDate;

        to = toDate;

        // One CkHttp carries the auth token and is passed down the recursion, so every nested
        // request uses the same token.
        CkHttp http = new CkHttp();

        // If side is neither "source" nor "destination", no auth token is set on the request.
        if (mf.side.equals("source"))
        {
            http.put_AuthToken(bean.getoTokenSource());
        }
        else if (mf.side.equals("destination"))
        {
            http.put_AuthToken(bean.getoTokenDestination());
        }

        try
        {
        // Each response page is read in turn, following its @odata.nextLink until none is left.
        String nextLink = "https://graph.microsoft.com/v1.0/me/drive/root/children";
        // A null nextLink after the last page ends the loop normally; a true stop ends it early.
        while (nextLink != null && stop != true)
        {
        String resp = http.quickGetStr(nextLink);
        // A transport failure ends the whole listing, keeping the nodes already added; the finally
        // block still hides the dialog.
        if (!http.get_LastMethodSuccess())
        {
            System.out.println(http.lastErrorText());
            return;
        }
        CkJsonObject json = new CkJsonObject();
        json.put_EmitCompact(false);
        // The body is loaded before the status check so that an error response can be printed in
        // full.
        json.Load(resp);
        if (http.get_LastStatus() != 200)
        {
            System.out.println(json.emit());
            System.out.println("Response status = " + http.get_LastStatus());
            return;
        }
        int i = 0;
        int numItems = json.SizeOfArray("value");

        // Top-level items sit directly under the drive root, so their Graph path is "/" plus their
        // name, such as "/Documents".
        String pathPrefix = "/";

        for (i = 0; i < numItems && stop != true; i++)
        {
            // put_I sets the index that "[i]" in the following paths refers to, so every stringOf
            // and HasMember below reads the current item; it must come before them.
            json.put_I(i);

            // A node is made for every item, even one the filter drops, because the folder branch
            // below still hands it to the recursion to fill.
            DefaultMutableTreeNode Childnode = new DefaultMutableTreeNode(json.stringOf("value[i].name"));

            scanLayer.setLabel("Scanning " + json.stringOf("value[i].name") + "..........");

            System.out.println("From date : " + from[2] + " " + from[1] + " " + from[0]);

            System.out.println("to date : " + to[2] + " " + to[1] + " " + to[0]);

            // A year of 0 means no date range was entered
            if (from[2] == 0)
            {
                dateEntered = false;
            }

            if (status != true)
            {

                System.out.println("enter 1=====================");
                // The check uses fileSystemInfo.createdDateTime, an ISO 8601 string such as
                // "2021-03-15T10:20:00Z", read by fixed positions: characters 0-4 give year 2021,
                // 5-7 month 3, 8-10 day 15. A value too short for these positions makes substring
                // throw.
                if (dateEntered)
                {
                    System.out.println("enter 2=====================" + json.stringOf("value[i].fileSystemInfo.createdDateTime"));

                    // Years before the from year or after the to year match none of the three
                    // branches below, so those items are dropped.
                    String fileSystemInfoCreatedDateTime = json.stringOf("value[i].fileSystemInfo.createdDateTime");

                    int year = Integer.parseInt((fileSystemInfoCreatedDateTime.substring(0, 4)));

                    System.out.println("year : " + year);

                    System.out.println("month : " + Integer.parseInt((fileSystemInfoCreatedDateTime.substring(5, 7))));

                    System.out.println("Date : " + Integer.parseInt((fileSystemInfoCreatedDateTime.substring(8, 10))));

                    // A year strictly between the two bound years passes without a month or day
                    // check. When both bound years are equal, this test is never true and only the
                    // next branch runs, so that branch also checks the upper bound.
                    if (year > from[2] && year < to[2])
                    {

                        System.out.println("enter 3=====================");

                        System.out.println("type : " + type);

                        String fileMimeType = json.stringOf("value[i].name");

                        // The name test uses endsWith, so with type "pdf" a name like "a.pdf.txt"
                        // does not match. Folders pass whatever the type. A null
                        // type becomes ".null" in the concatenation but is still accepted by the
                        // last test.
                        if (fileMimeType.endsWith("." + type) || json.HasMember("value[i].folder") || type == null)
                        {

                            // The whole model is reloaded after each add so the view keeps step
                            // with the walk; reloading drops the expansion state, which is why
                            // expandAll follows.
                            root.add(Childnode);

                            System.out.println();

                            Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
                            Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
                            Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));

                            // The cast requires the tree to use a DefaultCheckboxTreeCellRenderer;
                            // the icons are loaded from the classpath root through MainFrame's
                            // class.
                            DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();

                            render.setClosedIcon(close);
                            render.setOpenIcon(open);
                            render.setLeafIcon(Ram);

                            treeModel.reload();

                            tree.expandAll();
                        }

                    }
                    else if (year == from[2])
                    {

                        System.out.println("enter 30=====================");

                        // Example with from = {5, 3, 2021} and to = {10, 6, 2022}: a file from
                        // 2021-07-01 has month 7 > 3 and beforeEnd(2021, 7, 1) is true because
                        // 2021 < 2022, so it is kept; one from 2021-02-20 has month 2 < 3, matches
                        // neither branch and is dropped.
                        int monthFrom = Integer.parseInt(fileSystemInfoCreatedDateTime.substring(5, 7));

                        System.out.println("File's month : " + monthFrom + "  Calendar's months : " + from[1]);

                        // beforeEnd is needed here because when both bounds share a year this
                        // branch handles both ends; with to = {10, 6, 2021}, a file from
                        // 2021-08-01 is dropped.
                        if (monthFrom > from[1] && beforeEnd(year, monthFrom, Integer.parseInt(fileSystemInfoCreatedDateTime.substring(8, 10))))
                        {

                            System.out.println("enter 31=====================");

                            System.out.println("enter 4=====================");

                            System.out.println("type : " + type);

                            String fileMimeType = json.stringOf("value[i].name");

                            if (fileMimeType.endsWith("." + type) || json.HasMember("value[i].folder") || type == null)
                            {

                                root.add(Childnode);

                                System.out.println();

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
                        }
                        else if (monthFrom == from[1])
                        {

                            int date = Integer.parseInt(fileSystemInfoCreatedDateTime.substring(8, 10));

                            // The from day is inclusive: with from = {5, 3, 2021}, a file created
                            // 2021-03-05 gives 5 >= 5 and is kept, while 2021-03-04 is dropped.
                            if (date >= from[0] && beforeEnd(year, monthFrom, date))
                            {

                                System.out.println("enter 31=====================");

                                System.out.println("enter 4=====================");

                                System.out.println("type : " + type);

                                String fileMimeType = json.stringOf("value[i].name");

                                if (fileMimeType.endsWith("." + type) || json.HasMember("value[i].folder") || type == null)
                                {

                                    root.add(Childnode);

                                    System.out.println();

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

                            }

                        }

                    }
                    else if (year == to[2])
                    {

                        System.out.println("enter 30=====================");

                        int monthFrom = Integer.parseInt(fileSystemInfoCreatedDateTime.substring(5, 7));

                        // Reached only when the to year differs from the from year, so any earlier
                        // month of the to year lies inside the range with no day check; with to =
                        // {10, 6, 2022}, 2022-05-31 is kept.
                        if (monthFrom < to[1])
                        {

                            System.out.println("enter 31=====================");

                            System.out.println("enter 5=====================");

                            System.out.println("type : " + type);

                            String fileMimeType = json.stringOf("value[i].name");

                            if (fileMimeType.endsWith("." + type) || json.HasMember("value[i].folder") || type == null)
                            {

                                root.add(Childnode);

                                System.out.println();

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

                        }
                        else if (monthFrom == to[1])
                        {

                            int date = Integer.parseInt(fileSystemInfoCreatedDateTime.substring(8, 10));

                            // The to day is inclusive: 2022-06-10 is kept and 2022-06-11 dropped,
                            // while months after to[1] match neither branch and are dropped.
                            if (date <= to[0])
                            {
                                System.out.println("type : " + type);

                                String fileMimeType = json.stringOf("value[i].name");

                                if (fileMimeType.endsWith("." + type) || json.HasMember("value[i].folder") || type == null)
                                {

                                    root.add(Childnode);

                                    System.out.println();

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

                            }

                        }

                    }

                }
                else
                {

                    System.out.println("type : " + type);

                    // With no date range only the type filter applies, and with a null type every
                    // item is added.
                    String fileMimeType = json.stringOf("value[i].name");

                    if (fileMimeType.endsWith("." + type) || json.HasMember("value[i].folder") || type == null)
                    {

                        root.add(Childnode);

                        System.out.println();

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
                }
            }

            // Folders are recognised by the folder member of the item, so files never recurse.
            // This runs in both modes: in filtered mode a folder has already been added by the
            // filter above and is filled here.
            if (json.HasMember("value[i].folder"))
            {

                // In folder-only mode this is the only place a node is added, so files never
                // appear in the tree.
                if (status == true)
                {

                    root.add(Childnode);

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

                // The recursion runs before the next item of this page, giving depth-first order;
                // it uses its own JSON object, so this page's data and index are intact when the
                // loop resumes.
                listNonRootDirectories(http, pathPrefix + json.stringOf("value[i].name"), Childnode);

            }

        }

        // Quoting the key makes the whole "@odata.nextLink" one member name rather than a dotted
        // path. The link is a full URL that carries its own paging state, so later pages need no
        // URL variable.
        nextLink = json.HasMember("\"@odata.nextLink\"") ? json.stringOf("\"@odata.nextLink\"") : null;
        }
        }
        finally
        {
            // The dialog is hidden once the whole walk, including every nested folder, has
            // finished, failed or thrown.
            scanLayer.setVisible(false);
        }

    }

    /**
     * Prints the names of one folder's items to the console page by page and does not touch the
     * tree.
     */
    public void listLargeDirectories(CkHttp http, String path, DefaultMutableTreeNode rootNode)
    {
        // Set the Http auth token
        http = new CkHttp();
        http.put_AuthToken("MICROSOFT_GRAPH_ACCESS_TOKEN");

        http.SetUrlVar("item_path", "/lots-of-files");

        // Items are fetched page by page, following the nextLink of each response.
        CkJsonObject json = new CkJsonObject();
        json.put_EmitCompact(false);

        boolean bGetMore = true;
        // $top=50 caps each page at 50 items, and {$item_path} is filled from the URL variable set
        // above.
        String nextLink = "https://graph.microsoft.com/v1.0/me/drive/root:{$item_path}:/children?$top=50";
        // Ends after the page that has no nextLink, or early once stop is true.
        while (bGetMore && stop != true)
        {

            String resp = http.quickGetStr(nextLink);
            if (!http.get_LastMethodSuccess())
            {
                System.out.println(http.lastErrorText());
                return;
            }

            // The same JSON object serves every page; Load replaces its content with the new
            // response.
            json.Load(resp);
            if (http.get_LastStatus() != 200)
            {
                System.out.println(json.emit());
                System.out.println("Response status = " + http.get_LastStatus());
                return;
            }

            int i = 0;
            int numItems = json.SizeOfArray("value");
            for (i = 0; i < numItems && stop != true; i++)
            {
                json.put_I(i);
                System.out.println("name: " + json.stringOf("value[i].name"));
            }

            // If a nextLink is available, use it to get the next page.
            boolean hasNextLink = json.HasMember("\"@odata.nextLink\"");
            if (hasNextLink)
            {
                nextLink = json.stringOf("\"@odata.nextLink\"");
                System.out.println("nextLink: " + nextLink);
            }
            else
            {
                bGetMore = false;
            }
        }
    }

    /**
     * Takes a folder's path relative to the drive root, such as "/Documents/Reports", and the node
     * that receives its items. No date filter is applied at this depth. A failed request returns
     * only from this level, so the caller carries on with its remaining items.
     */
    public void listNonRootDirectories(CkHttp http, String path, DefaultMutableTreeNode rootNode) throws InterruptedException
    {
        // Lists the items of a sub-folder, page by page, and recurses into its folders.
        http.SetUrlVar("item_path", path);
        // item_path is set on the shared CkHttp just before the first request, so it holds this
        // folder's path when that request goes out; nested calls overwrite it, which leaves later
        // pages unaffected because they use the full nextLink.
        String nextLink = "https://graph.microsoft.com/v1.0/me/drive/root:{$item_path}:/children";
        while (nextLink != null && stop != true)
        {
        String resp = http.quickGetStr(nextLink);
        if (!http.get_LastMethodSuccess())
        {
            System.out.println(http.lastErrorText());
            return;
        }
        CkJsonObject json = new CkJsonObject();
        json.put_EmitCompact(false);
        json.Load(resp);
        if (http.get_LastStatus() != 200)
        {
            System.out.println(json.emit());
            System.out.println("Response status = " + http.get_LastStatus());
            return;
        }

        int i = 0;
        int numItems = json.SizeOfArray("value");
        for (i = 0; i < numItems && stop != true; i++)
        {
            json.put_I(i);

            DefaultMutableTreeNode childnode = new DefaultMutableTreeNode(json.stringOf("value[i].name"));

            scanLayer.setLabel("Scanning " + json.stringOf("value[i].name") + "..........");

            // In filtered mode only the type test applies below the top level.
            if (status != true)
            {

                String fileMimeType = json.stringOf("value[i].name");

                // Folders always pass, so the tree keeps the folder structure even when no file
                // inside a folder matches the type.
                if (fileMimeType.endsWith("." + type) || json.HasMember("value[i].folder") || type == null)
                {

                    rootNode.add(childnode);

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
            }

            // As at the top level, the folder is recursed into whether or not it was added above.
            if (json.HasMember("value[i].folder"))
            {

                // Folder-only mode adds folders here and never adds files.
                if (status == true)
                {

                    rootNode.add(childnode);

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

                // The child path is built by appending "/" and the name: "/Documents" and
                // "Reports" give "/Documents/Reports".
                listNonRootDirectories(http, path + "/" + json.stringOf("value[i].name"), childnode);

            }

        }
        // Read after the whole page, nested folders included, has been handled.
        nextLink = json.HasMember("\"@odata.nextLink\"") ? json.stringOf("\"@odata.nextLink\"") : null;
        }
    }

    /**
     * True when the given date falls on or before the to date, comparing year first, then month,
     * then day. With to = {10, 6, 2022}: (2022, 6, 10) is true, (2022, 6, 11) false, (2022, 7, 1)
     * false and (2021, 12, 31) true.
     */
    private boolean beforeEnd(int year, int month, int day)
    {
        return year < to[2] || (year == to[2] && (month < to[1] || (month == to[1] && day <= to[0])));
    }
}
