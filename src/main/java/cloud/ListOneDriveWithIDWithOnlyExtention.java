/*
 * Lists the files and folders of one OneDrive account into a checkbox tree through the Microsoft
 * Graph API, and creates a matching local directory for each folder under the temp path.
 * listOneDrive shows a progress dialog and sets the root label and token for the side chosen in
 * MainFrame. It then reads the drive root and passes each folder to listNonRootDirectories, which
 * walks the subfolders depth first on the same CkHttp session. Both loops page through results
 * with loadNextPage. When status is false, files whose names contain the extension go into the
 * tree along with every folder; when true, only folders do.
 */
package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.DefaultCheckboxTreeCellRenderer;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

public class ListOneDriveWithIDWithOnlyExtention {

/**
 * Checked before each item in both listing loops; once true, the current loop breaks and no next
 * page is fetched. It is static, so every instance shares it, and listOneDrive resets it to false
 * at the start of each run.
 */
static boolean              stop = false;
/**
 * Static, so the renderer and expansion calls reach the tree passed to the most recent
 * listOneDrive call.
 */
static CheckboxTree         tree;
private DefaultTreeModel    treeModel;
/**
 * False lists selectable files filtered by extention; true lists folders only, for choosing a
 * target folder.
 */
boolean                     status;
Scanning2                   scanLayer;
MainFrame                   mf;
boolean                     updateFileName=true;
Logger                      logger;
String                      extention;
File                        homeDir;
/**
 * Set by listNonRootDirectories or loadNextPage when a folder page cannot be fetched; listOneDrive
 * clears it per run and shows a warning at the end if it is set.
 */
boolean                     listingFailed;
/**
 * @param parent is JFrame class Object
 * @param sourcePanel is JPanel class Object
 * @param frame is MainFrame class Object
 * @param rootNode is root node i.e. CustomTreeNode class Object
 * @param model is the DefaltTreeModel Object which is corresponding to tree
 * @param checkboxTree is CheckboxTree Object initilize with the DefaltTreeModel parameter
 * @param b is Bean class Object
 * @param newStatus is boolean value 
 * @param log is Logger object to record the loging info
 * @param extension is String specifying the extension provide by User
 * List all files one drive account which match the selected extension(with id) chosen by user
 * @throws InterruptedException
 */
public void listOneDrive(JFrame parent,JPanel sourcePanel, MainFrame frame, CustomTreeNode rootNode, DefaultTreeModel model, CheckboxTree checkboxTree, Bean b, boolean newStatus,Logger log,String extension) throws InterruptedException {
    System.out.println("IDWithOnlyExtention");
    // parent must be a MainFrame, since its side and scanningStopeed fields steer the whole run;
    // the cast throws ClassCastException for any other JFrame.
    mf=(MainFrame) parent;
    
    // mkdir creates only the last directory, so the temp path itself must already exist; every
    // local folder made later sits under this one.
    homeDir=new File(b.getTempPath()+File.separator+"OneDriveMigration");
    if (!homeDir.exists()) {
        homeDir.mkdir();
    }
    logger=log;
    extention=extension;
    stop = false;
    listingFailed = false;
    scanLayer = new Scanning2 (parent,sourcePanel,frame,b.getService());
    scanLayer.setLocationRelativeTo(parent);
    // setVisible runs on its own thread, so a blocking dialog does not hold up the listing that
    // follows on the calling thread.
    Thread th = new Thread(new Runnable() {
        @Override
        public void run() {
            scanLayer.setVisible(true);
            
        }
    });
    th.start();
    System.out.println("here");
    tree=checkboxTree;
    treeModel=model;
    status=newStatus;
    CustomTreeNode root=null;
    // The root label shows the account's mail id, or its name when the mail id is null.
    if(mf.side.equals("source")){
        if(OneDriveCredentials.sourceMailId==null){
            root = new CustomTreeNode("<html> <b>One Drive ("+OneDriveCredentials.sourceName+")");
        }
        else{
        root=new CustomTreeNode("<html> <b>One Drive ("+OneDriveCredentials.sourceMailId+")");
        }
    }
    else if(mf.side.equals("destination")){
        if(OneDriveCredentials.destinationMailId==null){
            root=new CustomTreeNode("<html> <b>One Drive ("+OneDriveCredentials.destinationName+")");
        }
        else{
        root=new CustomTreeNode("<html> <b>One Drive ("+OneDriveCredentials.destinationMailId+")");
        }
    }

    treeModel.setRoot(root);  
    CkHttp http = new CkHttp();
    System.out.println("before error : "+mf.side); 
    String resp=null;
    

    // The token set here stays on this CkHttp object and is reused by every later request on it,
    // including subfolder and next-page calls.
    if(mf.side.equals("source")){
         http.put_AuthToken(b.getoTokenSource());
        resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/"+OneDriveCredentials.sourceUserId+"/drive/root/children");
    }
    else if(mf.side.equals("destination")){
           http.put_AuthToken(b.getoTokenDestination());
           resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/"+OneDriveCredentials.destinationUserId+"/drive/root/children"); 
    }
     // When the request fails, the dialog is closed, authentication runs again and the side's
     // listing restarts through list1 or list2, so this call returns with only the root node set.
     // A non-200 reply is handled separately below and only ends the run.
     if (http.get_LastMethodSuccess() != true) {
         scanLayer.dispose();
         OneDriveAuth auth1=new OneDriveAuth();
        auth1.auth(mf,"","",b,sourcePanel);
        if(mf.side.equals("source")){
            mf.list1();
        }
        else if(mf.side.equals("destination")){
            mf.list2();
        }
        System.out.println(http.lastErrorText());
        return;
    }
    CkJsonObject json = new CkJsonObject();
    json.put_EmitCompact(false);
    json.Load(resp);
    // Only the first page is saved to this file; later pages from loadNextPage replace json in
    // memory but are not written out.
    json.WriteFile(b.getTempPath()+File.separator+"OneDriveList.json");

    if (http.get_LastStatus() != 200) {
        System.out.println(json.emit());
        System.out.println("Response status = " + http.get_LastStatus());
        scanLayer.dispose();
        return;
    }

    int i = 0;
    int numItems = json.SizeOfArray("value");
    String s="/";
    for (i = 0; i < numItems; i++) {
        System.out.println("in filter loop with stop value : "+stop);
        if(stop)
            break;
        // put_I sets the index that the i in the value[i] paths refers to, so each stringOf below
        // reads the current array entry.
        json.put_I(i);
        CustomTreeNode Childnode = new CustomTreeNode(json.stringOf("value[i].name"));
        System.out.println("name : "+json.stringOf("value[i].name") +" id: "+ json.stringOf("value[i].id"));
        // An entry with a folder member is a folder; any other entry is treated as a file.
        if (json.HasMember("value[i].folder")) {
            Childnode.filepath=json.stringOf("value[i].id");
            Childnode.name=json.stringOf("value[i].name");
            Childnode.type="folder";
            String valueOfPath=json.stringOf("value[i].parentReference.path");
            // A parent path of 12 characters or fewer is taken as the drive root. A longer one
            // loses its first 13 characters: for example, the 22-character /drive/root:/Docs/Work
            // gives Docs/Work, which then names the local parent directory.
            if(valueOfPath.length()>12){
                Childnode.pathOfFile=valueOfPath.substring(13, valueOfPath.length());
                // mkdir makes no parents; it works here because a folder's own directory is
                // created before listNonRootDirectories descends into it.
                File createFolder=new File(homeDir.getPath()+File.separator+Childnode.pathOfFile.trim()+File.separator+Childnode.name.trim());
                if(!createFolder.exists()){
                    createFolder.mkdir(); 
                }
             }
            else{
                File createFolder=new File(homeDir.getPath()+File.separator+Childnode.name.trim());
                if(!createFolder.exists()){
                    createFolder.mkdir(); 
                }
             }
        } else {
            Childnode.filepath=json.stringOf("value[i].id");
            Childnode.name=json.stringOf("value[i].name");
            Childnode.type="file";
            // size must be present and numeric, since Long.parseLong throws NumberFormatException
            // on null or on other text.
            Childnode.fileSize=Long.parseLong (json.stringOf("value[i].size"));
              String valueOfPath1=json.stringOf("value[i].parentReference.path");
                // %20 becomes a space only in file paths at this level; the folder branch above
                // uses the raw path.
                String valueOfPath= valueOfPath1.replaceAll("%20"," ");
                if(valueOfPath.length()>12){
                    Childnode.pathOfFile=valueOfPath.substring(13, valueOfPath.length());
                }
                else{
                    // rootFile marks a file that sits directly at the drive root, where the parent
                    // path is 12 characters or fewer.
                    Childnode.pathOfFile="rootFile";
             }
        }
        System.out.println("value of status : "+status);
        // In selection mode a file is added only when its name contains extention anywhere, so
        // with .pdf both report.pdf and a.pdf.bak match. Folders are always added, so matching
        // files below them have a place in the tree.
        if(!status){
            if (!json.HasMember("value[i].folder")) {
                if (Childnode.name.contains(extention)) {
                    scanLayer.setLabel1("Scanning \\ ");
                    scanLayer.setLabel2(json.stringOf("value[i].name"));
                    root.add(Childnode);
                    Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
                    Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
                    Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
                    DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();
                    render.setClosedIcon(close);
                    render.setOpenIcon(open);
                    render.setLeafIcon(Ram);
                    treeModel.reload();
                }
            }
            else{
                scanLayer.setLabel1("Scanning Folder " + json.stringOf("value[i].name"));
               root.add(Childnode);
                Icon open = new ImageIcon(MainFrame.class.getResource("/Open-folder-accept-icon.png"));
                Icon close = new ImageIcon(MainFrame.class.getResource("/closed-folder-add-icon.png"));
                Icon Ram = new ImageIcon(MainFrame.class.getResource("/leaf-icon.png"));
                DefaultCheckboxTreeCellRenderer render = (DefaultCheckboxTreeCellRenderer) tree.getCellRenderer();
                render.setClosedIcon(close);
                render.setOpenIcon(open);
                render.setLeafIcon(Ram);
            }    
        }
        // Every folder is descended into in both modes. In folder mode it is added first, then the
        // tree is reloaded and expanded, so progress shows while its subfolders load.
        if (json.HasMember("value[i].folder")) {
            if(status){
                if(json.stringOf("value[i].name")!=null){
                    scanLayer.setLabel1("Scanning Folder " + json.stringOf("value[i].name"));
                }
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
            listNonRootDirectories(http, Childnode);
        }
        // After the last entry of a page, the next page replaces json's content; numItems is read
        // again and i is set to -1, so the loop's i++ restarts at 0. The loop ends when no
        // nextLink remains, a fetch fails or stop is set.
        if (!stop && i == numItems - 1 && loadNextPage(http, json)) {
            numItems = json.SizeOfArray("value");
            i = -1;
        }
    }
  // A final reload and expand shows nodes that were added without a reload, such as folders in
  // selection mode and deeper folders in folder mode.
  treeModel.reload();
  tree.expandAll();
  scanLayer.dispose();
  // The warning is skipped when scanningStopeed is set.
  if(listingFailed && !mf.scanningStopeed){
      JOptionPane.showMessageDialog(mf, "Some folders could not be listed, so the list may be incomplete.", "Sysinfo Microsoft OneDrive Migration Tool", JOptionPane.WARNING_MESSAGE);
  }
  if(!status){
      if(!mf.scanningStopeed){
      JOptionPane.showMessageDialog(mf, "Scanning Completed. Please Select Folder(s) or File(s) you want to migrate.", "Sysinfo Microsoft OneDrive Migration Tool", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
      }
      // scanningStopeed is cleared after each run, so the next scan shows its messages again.
      mf.scanningStopeed=false;
   }
   else if(status){
       if(!mf.scanningStopeed){
        JOptionPane.showMessageDialog(mf, "Scanning completed. Please Select a Folder where you want to migarte.", "Sysinfo Microsoft OneDrive Migration Tool", JOptionPane.INFORMATION_MESSAGE, new ImageIcon(MainFrame.class.getResource("/information.png")));
       }
       mf.scanningStopeed=false;
      }
}

/**
 * 
 * @param http is Ckhttp class Object initialize in listOneDrive function
 * @param root is CustimTreenode class Object for ancestor node
 * recursively list all files and directories contain in root node.
 * @throws InterruptedException
 */
public void  listNonRootDirectories(CkHttp http, CustomTreeNode root) throws InterruptedException {
    // Uses the token that listOneDrive already set on http. Recursion depth equals the folder
    // nesting depth, and each level keeps its own json, so paging inside a subfolder does not
    // disturb its parent's loop.
    String resp=null;
    if(mf.side.equals("source")){
        resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/"+OneDriveCredentials.sourceUserId+"/drive/items/"+root.filepath+"/children"); 
    }
    else if(mf.side.equals("destination")){
        resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/"+OneDriveCredentials.destinationUserId+"/drive/items/"+root.filepath+"/children"); 
    }
    // A failed or non-200 request leaves this folder's node without children and records
    // listingFailed; the caller goes on with its next entry.
    if (http.get_LastMethodSuccess() != true) {
        System.out.println(http.lastErrorText());
        listingFailed = true;
        return;
    }
    CkJsonObject json = new CkJsonObject();
    json.put_EmitCompact(false);
    json.Load(resp);
    if (http.get_LastStatus() != 200) {
        listingFailed = true;
        System.out.println(json.emit());
        System.out.println("Response status = " + http.get_LastStatus());
        return;
    }
    int i = 0;
    int numItems = json.SizeOfArray("value");
    for (i = 0; i < numItems; i++) {
        if (stop) {
            break;
        }
        json.put_I(i);
        CustomTreeNode childnode = new CustomTreeNode(json.stringOf("value[i].name"));
        System.out.println("non root name : "+json.stringOf("value[i].name") +" id: "+ json.stringOf("value[i].id"));
        if (json.HasMember("value[i].folder")) {
            childnode.filepath=json.stringOf("value[i].id");
            childnode.name=json.stringOf("value[i].name");
            childnode.type="folder";    
            String valueOfPath=json.stringOf("value[i].parentReference.path");
            if(valueOfPath.length()>12){
            childnode.pathOfFile=valueOfPath.substring(13, valueOfPath.length());
                
                // Unlike the root level, %20 in the parent path is replaced by a space for the
                // local directory, while pathOfFile keeps the raw form.
                File createFolder=new File(homeDir.getPath()+File.separator+childnode.pathOfFile.replaceAll("%20"," ")+File.separator+childnode.name.trim());
                if(!createFolder.exists()){     
                boolean done=createFolder.mkdir();
                    if(!done){
                        // A failed mkdir is only logged and listing goes on; folders below this
                        // one then fail the same way, since mkdir makes no parents.
                        logger.warning("did not Create folder : "+childnode.name+" Path : "+homeDir.getPath()+File.separator+childnode.pathOfFile.trim()+File.separator+childnode.name.trim());
                     }
                }
            }
            else{
                 File createFolder=new File(homeDir.getPath()+File.separator+childnode.name.replaceAll("%20"," "));
                 if(!createFolder.exists()){
                     boolean done=createFolder.mkdir(); 
                     if(!done){
                       logger.warning("did not Create folder : "+childnode.name+" Parent : "+root.name+" lenght : "+childnode.name.length());
                       logger.warning("did not Create folder : "+childnode.name+" Path : "+homeDir.getPath()+File.separator+childnode.pathOfFile.trim()+File.separator+childnode.name.trim());
                     }
                 }
            }
        }
        else {
            childnode.filepath=json.stringOf("value[i].id");
            childnode.name=json.stringOf("value[i].name");
            childnode.type="file";
            childnode.fileSize=Long.parseLong (json.stringOf("value[i].size"));
            String valueOfPath1=json.stringOf("value[i].parentReference.path").toString();
            String valueOfPath= valueOfPath1.replaceAll("%20"," ");
            if(valueOfPath.length()>12){
            childnode.pathOfFile=valueOfPath.substring(13, valueOfPath.length());
            }
            else{
                childnode.pathOfFile="rootFile";
             }    
        }
        if(!status){
          if(!json.HasMember("value[i].folder")){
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
                    treeModel.reload();
                }
            }
            else{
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
        
        if (json.HasMember("value[i].folder")) {
            // Folders in folder mode are added here without a reload; listOneDrive reloads the
            // whole model once listing ends.
            if(status){
                if(json.stringOf("value[i].name")!=null){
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
        // Same paging as in listOneDrive, applied to this folder's own json.
        if (!stop && i == numItems - 1 && loadNextPage(http, json)) {
            numItems = json.SizeOfArray("value");
            i = -1;
        }
    }
}

/**
 * Returns true only when a nextLink is present, fetched with status 200 and loaded into json,
 * which replaces the current page. A failed fetch sets listingFailed and ends paging for that
 * folder. The member name is quoted in the path because it contains a dot.
 */
private boolean loadNextPage(CkHttp http, CkJsonObject json) {
    if (!json.HasMember("\"@odata.nextLink\"")) {
        return false;
    }
    String resp = http.quickGetStr(json.stringOf("\"@odata.nextLink\""));
    if (http.get_LastMethodSuccess() != true || http.get_LastStatus() != 200) {
        System.out.println(http.lastErrorText());
        listingFailed = true;
        return false;
    }
    return json.Load(resp);
}
}
