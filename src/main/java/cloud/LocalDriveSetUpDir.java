package cloud;

import java.io.File;

import javax.swing.JFrame;

/**
 * Recreates, under a chosen local path, the folder tree found in a temp-path folder. Files are
 * only printed and never copied.
 */
public class LocalDriveSetUpDir {

Bean                b;
String              oneDriveMigrationId;
Waiting             waitPanel;
MainFrame           mf;
String              folderName;          //folder name to analyse for set of files
File                path;                 //path of the set of files   
String              parentFolName;
File                currentpath;
public LocalDriveSetUpDir(Bean b1,Waiting waitPanel1,JFrame parent,String folderName1,File path1){
    mf=(MainFrame) parent;    //MainFrame class Object
    folderName=folderName1;
    path=path1;
    waitPanel=waitPanel1;
    b=b1;
    currentpath=path;
}

/**
 * recursively create folder locally same as present in folderName w.r.t path
 */
public void setdir(){
      // If the folder is missing or is not a directory, nothing is created, but the wait panel is
      // still closed.
      try {
      File maindir = new File(b.getTempPath()+File.separator+folderName); //Creating a File object for directory
      if(maindir.exists() && maindir.isDirectory())
      { 
            File arr[] = maindir.listFiles();
            RecursivePrint(arr,0,0,currentpath);

      }
      } finally {
      waitPanel.dispose();
      }
}

/**
 * Never reuses an existing folder. If "Docs" exists, it tries "Docs1", "Docs2" and so on, and
 * takes the first free name. The File is returned even when mkdir fails. The log shows the
 * requested name, not the one actually used.
 */
public File createFolder(String name,File pathOfFol){
    File createFolder=new File(pathOfFol.getPath()+File.separator+name);
    if(createFolder.exists()){
        int i=0;
        String nameUpdated;
        while(createFolder.exists()){
            i++;
            nameUpdated=name;
            nameUpdated+=String.valueOf(i);
            createFolder=new File(pathOfFol.getPath()+File.separator+nameUpdated);
        }
        boolean done=createFolder.mkdir();
            if(done){
              System.out.println("created folder : "+name);
            }
            else{
                System.out.println("Did not create : "+name);
            }
        return createFolder;
    }
    else {
        System.out.println("here to create foldert locally : "+name);
          boolean done=createFolder.mkdir();
            if(done){
               System.out.println("created folder : "+name);
            }
            else{
                System.out.println("Did not create : "+name);
            }
        return createFolder;
    }
    
}


/**
 * Siblings are walked in a loop on index, so stack depth grows only with nesting depth.
 */
void RecursivePrint(File[] arr,int index,int level,File currentP)
{
    //terminate condition
    for(;index < arr.length;index++){
    
    //tabs for internal levels
    for(int i = 0;i<level;i++)
        System.out.print("\t");
    
    //for files
    if(arr[index].isFile()){
      System.out.println(arr[index].getName());  
    }
    else if(arr[index].isDirectory()) //for sub-directories
    {
        File currentPathChild=createFolder(arr[index].getName(),currentP);
        System.out.println("["+arr[index].getName() + "]");
     
        //recursion for sub-directories
        RecursivePrint(arr[index].listFiles(),0,level+1,currentPathChild);
    }
     
    //next entry of main directory
    }
}}
