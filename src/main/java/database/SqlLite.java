/*
 * Stores migration progress, settings and saved accounts in local SQLite databases through static
 * methods on one interface. Nearly every method opens a new connection, runs one or two statements
 * and closes it, so calls share no connection or cache. The main database sits in a per-user
 * application folder. It holds per-job folder-mapping tables, small single-row checkpoint tables,
 * account credentials and two kinds of resumable-upload records. A second database under a config
 * subfolder holds the UserList table. Most writers call their create-table method first so they
 * work on a fresh database, while many readers do not, and those readers throw SQLException when
 * their table is missing.
 */
package database;

import branding.All_Data;

import cloud.MainFrame;

import onedriveimpersonation.Creds;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public interface SqlLite {

    /**
     * Builds the path to the main database and returns a new JDBC connection to it; every caller
     * in this interface closes the connection it gets, so each call must pair with exactly one
     * close.
     */
    static Connection getConnection() throws SQLException {
        // Path to the folder where you want to save the database
        File file=null;

        // The os.name check is case-insensitive, so a value such as "Windows 11" picks the APPDATA
        // branch and every other system uses the home-folder branch.
        if (System.getProperty("os.name").toLowerCase().contains("windows")) {
            file = new File(System.getenv("APPDATA") + File.separator + All_Data.messageboxtitle);
        } else {
            // Non-Windows systems get the Library/Application Support layout under the user's home
            // folder, in a folder named by All_Data.messageboxtitle, the same folder name the
            // Windows branch uses.
            file = new File(System.getProperty("user.home") + File.separator + "Library" + File.separator + "Application Support" + File.separator + All_Data.messageboxtitle);
        }
        // Create the folder if it doesn't exist
        if (!file.exists()) {
            // The folder must exist before the driver opens the database file, because SQLite
            // creates the file but not its parent folders.
            file.mkdirs();
            System.out.println("File create successs .....");
        }

        // The database file is named Backup with no extension; the SQLite driver creates it on
        // first connection, so a missing file gives an empty database rather than an error.
        String url = "jdbc:sqlite:" + file.getAbsoluteFile() + File.separator+"Backup";
        return DriverManager.getConnection(url);
    }
    /**
     * Plain holder that getUploadSession fills from one UploadSessions row, so a caller can resume
     * an upload from where it stopped.
     */
    class UploadSessionInfo {
        /**
         * Upload URL saved when the session row was inserted.
         */
        public String uploadUrl;
        /**
         * Byte count last written by updateUploadedBytes, or 0 for a row that has not been updated
         * since insertUploadSession.
         */
        public long uploadedBytes;
        /**
         * True only when the stored completed column equals 1, which markUploadSessionCompleted
         * sets.
         */
        public boolean completed;

        public UploadSessionInfo(String uploadUrl, long uploadedBytes, boolean completed) {
            this.uploadUrl = uploadUrl;
            this.uploadedBytes = uploadedBytes;
            this.completed = completed;
        }
    }

    /**
     * Creates a per-job folder-mapping table if it is absent; CREATE TABLE IF NOT EXISTS leaves an
     * existing table and its columns untouched, so the call is cheap to repeat before every write.
     */
    static void createTable(String NameOfTable) throws SQLException {
        Connection con = getConnection();
        String query = "";
        // Table names containing Office365 or Hotmail get an extra folderId column. For example,
        // "Office365_job" gets seven columns and "Gmail_job" gets six, so updateFolderId works
        // only on the first kind.
        if (NameOfTable.contains("Office365") || NameOfTable.contains("Hotmail"))
        {
            query =  "CREATE TABLE IF NOT EXISTS " + NameOfTable + "(Id integer PRIMARY KEY, RootFolderName varchar(300),currentSourceFolder varchar(1000), currentDestFolder varchar(1000), messageId Varchar(100) ,cellNo Integer,folderId Varchar(500));";
        }
        else
        {
            query =  "CREATE TABLE IF NOT EXISTS " + NameOfTable + "(Id integer PRIMARY KEY, RootFolderName varchar(300),currentSourceFolder varchar(1000), currentDestFolder varchar(1000), messageId Varchar(100) ,cellNo Integer);";
        }

        Statement stmt = con.createStatement();
        stmt.execute(query);
        con.close();
    }

    /**
     * Reports whether a table with the exact given name exists in the main database by counting
     * matching sqlite_master entries; the name is bound as a parameter, so it is compared as a
     * value and not spliced into SQL.
     */
    static boolean doesTableExist(String tableName) throws SQLException {
        Connection con = getConnection();
        String query = "SELECT COUNT(*) as count FROM sqlite_master WHERE type='table' AND name=?;";
        try {
            try (PreparedStatement stmt = con.prepareStatement(query)) {
                stmt.setString(1, tableName);
                ResultSet rs = stmt.executeQuery();
                return rs.getInt("count") > 0; // If the count is greater than 0, the table exists
            }
        } finally {
            con.close();
        }
    }

    /**
     * Empties the named table but keeps its schema; the table must already exist or executeUpdate
     * throws SQLException.
     */
    static void deleteAllRows(String tableName) throws SQLException {
        Connection con = getConnection();
        try (Statement stmt = con.createStatement()) {
            String query = "DELETE FROM " + tableName;
            stmt.executeUpdate(query);
        }
        con.close();
    }

    /**
     * Adds one row that carries only RootFolderName, leaving the source, destination and message
     * columns NULL.
     */
    static void insertRootFolder(String tablename, String path) throws SQLException {

        // Creating the table first lets this be the first write to a fresh database.
        createTable(tablename);
        Connection con = getConnection();
        // No Id is given, so SQLite assigns the next rowid; in an empty table that is 1, the row
        // that updateRootFolder and getRootFolder address.
        String insertQuery = "INSERT INTO "+ tablename +"(RootFolderName) VALUES(?);";

        PreparedStatement statement = con.prepareStatement(insertQuery);
        statement.setString(1, path);
        statement.executeUpdate();

        statement.close();
        con.close();
    }

    /**
     * Overwrites RootFolderName on the row with Id 1; if that row does not exist nothing changes,
     * because an UPDATE never creates a row.
     */
    static void updateRootFolder(String tablename , String root) throws SQLException {

        createTable(tablename);
        String updateQuery = "UPDATE " + tablename + " SET RootFolderName = ? WHERE Id = 1;";
        Connection con = getConnection();
        PreparedStatement statement = con.prepareStatement(updateQuery);
        statement.setString(1, root);

        System.out.println("Source: " + root );

        statement.executeUpdate();

        statement.close();
        con.close();
    }

    /**
     * Returns RootFolderName of row 1, or null when that row is absent; unlike the writers it does
     * not create the table, so an unknown table name throws SQLException.
     */
    static String getRootFolder(String tablename) throws SQLException {

        Connection con = getConnection();
        Statement statement = con.createStatement();
        String fetchQuery = "SELECT * FROM "+ tablename +" WHERE Id = 1;" ;
        String root = null;

        ResultSet rs = statement.executeQuery(fetchQuery);

        // Id is the primary key, so at most one row matches and the loop runs zero or one time.
        while (rs.next()){
            root = rs.getString("RootFolderName");
            System.out.println(root + " inside sqldbOffice");
        }
        statement.close();
        con.close();
        return root;
    }

    /**
     * Reports whether any row maps the given source folder; the first matching row is enough, and
     * the connection is closed in finally on both the true and the false path.
     */
    static  boolean doesCurrentSourceFolderExists(String TableName,String folder) throws SQLException {

        Connection con = getConnection();
        // Uses SQL equality, so a null folder argument never matches, not even rows whose
        // currentSourceFolder is NULL.
        String fetchQuery = "SELECT * FROM " + TableName + " WHERE currentSourceFolder = ? ;";
        try {
            try (PreparedStatement statement = con.prepareStatement(fetchQuery)) {
                statement.setString(1, folder);
                ResultSet rs = statement.executeQuery();

                // Check if there are any results
                if (rs.next()) {
                    return true; // Folder exists
                }
            }
        } finally {
            con.close();
        }
        return false; // Folder does not exist
    }

    /**
     * Appends a new row holding only the source folder on every call; it does not check for an
     * existing entry, which doesCurrentSourceFolderExists can test first.
     */
    static void insertSourceFolder(String tablename, String folderpath) throws SQLException {
        createTable(tablename);
        Connection con = getConnection();
        String insertQuery = "INSERT INTO "+ tablename +"(currentSourceFolder) VALUES(?);";

        PreparedStatement statement = con.prepareStatement(insertQuery);
        statement.setString(1, folderpath);
        statement.executeUpdate();

        statement.close();
        con.close();

    }
    /**
     * Looks up the destination folder recorded for a source folder and returns null both when no
     * row matches and when the matching row has no destination yet.
     */
    static String gettheDestinationFolder(String tablename, String sourceFolder) throws SQLException {
        Connection con = getConnection();
        String fetchQuery = "SELECT * FROM " + tablename + " WHERE currentSourceFolder = ? ;";
        try {
            try (PreparedStatement statement = con.prepareStatement(fetchQuery)) {
                statement.setString(1, sourceFolder);
                ResultSet rs = statement.executeQuery();

                if (rs.next()) {
                    return rs.getString("currentDestFolder");
                }
            }
        } finally {
            con.close();
        }
        return null;
    }

    /**
     * Despite its name it runs an UPDATE, so the source folder must already have a row from
     * insertSourceFolder; otherwise zero rows change and nothing is stored.
     */
    static void insertDestFolder(String tablename, String folderpath ,String DestFPath ) throws SQLException {
        createTable(tablename);
        Connection con = getConnection();
        // Every row with this source folder gets the destination, so duplicate source rows all
        // receive the same value.
        String updateQuery = "UPDATE " + tablename + " SET currentDestFolder = ? WHERE currentSourceFolder = ?;";
        // SQL UPDATE statement

        PreparedStatement statement = con.prepareStatement(updateQuery);
        statement.setString(1, DestFPath);
        statement.setString(2, folderpath);

        System.out.println("Source: " + folderpath + " Set Dest:" + DestFPath);

        statement.executeUpdate();

        statement.close();
        con.close();
    }

    /**
     * Returns the Id of the first row for the source folder, which callers can pass to
     * getuniqueMessageId, updateUniqueId or updateFolderId.
     */
    static int getCurrentRowId(String tableName, String sourceFolder) throws SQLException {
        Connection con = getConnection();
        String fetchQuery = "SELECT * FROM " + tableName + " WHERE currentSourceFolder = ? ;";
        try {
            try (PreparedStatement statement = con.prepareStatement(fetchQuery)) {
                statement.setString(1, sourceFolder);
                ResultSet rs = statement.executeQuery();

                if (rs.next()) {
                    return rs.getInt("Id");
                }
            }
        } finally {
            con.close();
        }
        // Rows inserted by this interface never set Id explicitly, so SQLite numbers them from 1,
        // and 0 here means no matching row.
        return 0;
    }


    /**
     * Reads messageId from the row with the given Id and returns null when the row is missing or
     * its messageId is NULL; the int is placed straight into the SQL text.
     */
    static String getuniqueMessageId(String TableName,int Id ) throws SQLException {
        Connection con = getConnection();
        Statement statement = con.createStatement();
        String fetchQuery = "SELECT * FROM "+ TableName +" WHERE Id = " +Id + ";" ;
        String root = null;
        ResultSet rs = statement.executeQuery(fetchQuery);
        while (rs.next()){
            root = rs.getString("messageId");

        }
        statement.close();
        con.close();
        return root;
    }

    /**
     * Saves the message id on the row with the given Id, for example the Id from getCurrentRowId;
     * a missing Id changes nothing.
     */
    static void updateUniqueId(String tablename , int id, String msgId) throws SQLException {

        createTable(tablename);
        Connection con = getConnection();
        String updateQuery = "UPDATE " + tablename + " SET messageId = ? WHERE Id = ?;";

        PreparedStatement statement = con.prepareStatement(updateQuery);
        statement.setString(1, msgId);
        statement.setInt(2, id);

        statement.executeUpdate();
        statement.close();
        con.close();


    }

    /**
     * Saves a folder id on the row with the given Id; the table must have the folderId column,
     * which createTable adds only for Office365 or Hotmail names, or SQLite reports no such
     * column.
     */
    static void updateFolderId(String tablename , int id, String folderId) throws SQLException {
        createTable(tablename);
        Connection con = getConnection();
        String updateQuery = "UPDATE " + tablename + " SET folderId = ? WHERE Id = ?;";

        PreparedStatement statement = con.prepareStatement(updateQuery);
        statement.setString(1, folderId);
        statement.setInt(2, id);

        statement.executeUpdate();
        statement.close();
        con.close();
    }

    /**
     * Sets both folderId and RootFolderName on row 1 in one statement, the row that
     * insertMsRootFolderId creates first in an empty table.
     */
    static void updateMsRootFolderId(String tablename,String rootFolder, String folderId) throws SQLException {
        createTable(tablename);
        Connection con = getConnection();
        String updateQuery = "UPDATE " + tablename + " SET folderId=?, RootFolderName=? WHERE Id=?";
        PreparedStatement statement = con.prepareStatement(updateQuery);
        int id=1;
        statement.setString(1, folderId);
        statement.setString(2, rootFolder);
        statement.setInt(3,id);
        statement.executeUpdate();
        statement.close();
        con.close();

    }


    /**
     * Inserts a new row with folderId and RootFolderName; in an empty table SQLite gives it Id 1,
     * which updateMsRootFolderId and getFolderId then address.
     */
    static void insertMsRootFolderId(String tablename,String rootFolder, String folderId) throws SQLException {
        createTable(tablename);
        Connection con = getConnection();
        String updateQuery = "INSERT INTO " + tablename + " (folderId, RootFolderName) VALUES (?, ?);";
        PreparedStatement statement = con.prepareStatement(updateQuery);
        int id=1;
        statement.setString(1, folderId);
        statement.setString(2, rootFolder);

        statement.executeUpdate();
        statement.close();
        con.close();

    }

    /**
     * Returns folderId from row 1 of the named table, or null when that row is missing or the
     * value is NULL.
     */
    static String getFolderId(String TableName,int Id ) throws SQLException {
        Connection con = getConnection();
        Statement statement = con.createStatement();
        System.out.println(Id +" id");
        String fetchQuery = "SELECT * FROM "+ TableName +" WHERE Id = 1;" ;
        String root = null;
        ResultSet rs = statement.executeQuery(fetchQuery);
        while (rs.next()){
            root = rs.getString("folderId");
            System.out.println(root + " in side dd sql folder id");
        }
        statement.close();
        con.close();
        return root;

    }

    /**
     * Returns Path from the highest-Id Label row, which is row 1 when only insertLabel and
     * insertRootFolder(String) have written, or null when the table is empty; it throws if the
     * Label table has not been created.
     */
    static String findLastInsertedLabel() throws SQLException {
        Connection con= getConnection();
        Statement stmt = con.createStatement();
        String label=null;

        String fetchQuery = "SELECT * FROM Label ORDER BY Id DESC LIMIT 1 ;" ;

        ResultSet rs = stmt.executeQuery(fetchQuery);
        while (rs.next()){
            System.out.println(rs.getString("Path"));
            label=rs.getString("Path");
        }
        con.close();
        return label;

    }

    /**
     * Creates the Label table if absent; of its columns the methods here write only Path.
     */
    static void createTableForLabel() throws SQLException {

        {
            Connection con = getConnection();
            String query = "CREATE TABLE IF NOT EXISTS Label(Id integer PRIMARY KEY, Path varchar(2000),DateFolder varchar(100), rootFolder varchar(1000), splitcount Integer);";
            Statement stmt = con.createStatement();
            stmt.execute(query);
            con.close();
        }
    }

    /**
     * Keeps a single Label row: the first call inserts it, and later calls overwrite its Path.
     */
    static void insertLabel(String path) throws SQLException {

        createTableForLabel();
        Connection con = getConnection();
        String  insertQuery ="";

        Statement schsqlstmt = con.createStatement();
        ResultSet reslt = schsqlstmt.executeQuery("select * from Label;");
        // The result set is only tested for a first row. Example: a call with "A" on an empty
        // table inserts row 1 with Path "A", and a later call with "B" updates row 1, so
        // findLastInsertedLabel returns "B".
        if(!reslt.next()) {
            insertQuery = "INSERT INTO Label(Path) VALUES(?);";
        }
        else
        {
            insertQuery = "UPDATE Label SET Path = ? WHERE Id = 1;";
        }

        PreparedStatement statement = con.prepareStatement(insertQuery);
        statement.setString(1, path);
        statement.executeUpdate();

        con.close();
    }

    /**
     * Same single-row write as insertLabel: the path goes into Label.Path, not into a per-job
     * table, and it overwrites whatever label path row 1 held.
     */
    static void insertRootFolder( String path) throws SQLException {

        createTableForLabel();
        Connection con = getConnection();
        String  insertQuery ="";
        Statement schsqlstmt = con.createStatement();
        ResultSet reslt = schsqlstmt.executeQuery("select * from Label;");
        if(!reslt.next()) {
            insertQuery = "INSERT INTO Label(Path) VALUES(?);";
        }
        else
        {
            insertQuery = "UPDATE Label SET Path = ? WHERE Id = 1;";
        }

        PreparedStatement statement = con.prepareStatement(insertQuery);

        statement.setString(1, path);
        statement.executeUpdate();
        con.close();
    }


    /**
     * Creates the Mailboxes table used as a one-row store for the last email address.
     */
    static void createTableForMailboxes() throws SQLException {
        Connection con = getConnection();
        String query = "CREATE TABLE IF NOT EXISTS Mailboxes(Id integer PRIMARY KEY, Email varchar(100));";
        Statement stmt = con.createStatement();
        stmt.execute(query);
        con.close();

    }

    /**
     * Returns Email from the highest-Id Mailboxes row, or null when the table is empty; it throws
     * if the table has not been created.
     */
    static String findLastMailBoxes() throws SQLException {
        String email=null;
        Connection con= getConnection();
        Statement stmt = con.createStatement();

        String fetchQuery = "SELECT * FROM Mailboxes ORDER BY Id DESC LIMIT 1 ;" ;

        ResultSet rs = stmt.executeQuery(fetchQuery);
        while (rs.next()){
            System.out.println(rs.getString("Email"));
            email=rs.getString("Email");
        }
        con.close();
        return email;
    }

    /**
     * Inserts the email into an empty Mailboxes table, which gives it Id 1, and on later calls
     * overwrites Email on row 1.
     */
    static void insertMailBoxes(String email) throws SQLException {

        createTableForMailboxes();
        Connection con = getConnection();
        String  insertQuery ="";

        Statement schsqlstmt = con.createStatement();
        ResultSet reslt = schsqlstmt.executeQuery("select * from Mailboxes;");
        if(!reslt.next()) {
            insertQuery = "INSERT INTO Mailboxes(Email) VALUES(?);";
        }
        else
        {
            insertQuery = "UPDATE Mailboxes SET Email = ? WHERE Id = 1;";
        }

        PreparedStatement statement = con.prepareStatement(insertQuery);
        statement.setString(1, email);
        statement.executeUpdate();

        con.close();
    }

    /**
     * Creates MessageDetails, whose single row is shared by insertMessage, insertMessageId and
     * insertPageCount, each writing its own columns.
     */
    static void createTableForMassage() throws SQLException {
        Connection con = getConnection();
        String query = "CREATE TABLE IF NOT EXISTS MessageDetails(Id integer PRIMARY KEY, Date varchar(2000) ,MessageCount integer, PageCount integer);";
        Statement stmt = con.createStatement();
        stmt.execute(query);
        con.close();

    }

    /**
     * Returns the Date column of the highest-Id row, the value written by insertMessage or
     * insertMessageId, or null when the table is empty.
     */
    static String findLastMessage() throws SQLException {
        String email=null;
        Connection con= getConnection();
        Statement stmt = con.createStatement();

        String fetchQuery = "SELECT * FROM MessageDetails ORDER BY Id DESC LIMIT 1 ;" ;

        ResultSet rs = stmt.executeQuery(fetchQuery);
        while (rs.next()){
            System.out.println(rs.getString("Date"));
            email=rs.getString("Date");
        }
        con.close();
        return email;
    }

    /**
     * Returns MessageCount from the highest-Id row, or 0 when the table is empty.
     */
    static int findLastMessageCount() throws SQLException {
        int count=0;
        Connection con= getConnection();
        Statement stmt = con.createStatement();
        String fetchQuery = "SELECT * FROM MessageDetails ORDER BY Id DESC LIMIT 1 ;" ;

        ResultSet rs = stmt.executeQuery(fetchQuery);
        while (rs.next()){
            System.out.println(rs.getString("MessageCount"));
            // JDBC getInt yields 0 for SQL NULL, so a row created by insertPageCount or
            // insertMessageId alone also reads as count 0.
            count=rs.getInt("MessageCount");
        }
        con.close();
        return count;
    }

    //PageCount
    static int findLastPageCount() throws SQLException {
        // Returns PageCount from the highest-Id row, or 0 when there is no row or PageCount is
        // still NULL.
        int count=0;
        Connection con= getConnection();
        Statement stmt = con.createStatement();
        String fetchQuery = "SELECT * FROM MessageDetails ORDER BY Id DESC LIMIT 1 ;" ;

        ResultSet rs = stmt.executeQuery(fetchQuery);
        while (rs.next()){
            System.out.println(rs.getString("PageCount"));
            count=rs.getInt("PageCount");
        }
        con.close();
        return count;
    }

    /**
     * Writes Date and MessageCount into the shared row: insert when the table is empty, else
     * update row 1, leaving PageCount as it was.
     */
    static void insertMessage(String date, int messageCount) throws SQLException {
       createTableForMassage();
       Connection con = getConnection();
       String  insertQuery ="";

       Statement schsqlstmt = con.createStatement();
       ResultSet reslt = schsqlstmt.executeQuery("select * from MessageDetails ;");
       if(!reslt.next()) {
           insertQuery = "INSERT INTO MessageDetails (Date, MessageCount) VALUES (?, ?);";
       }
       else
       {
           insertQuery = "UPDATE MessageDetails SET Date = ?, MessageCount = ? WHERE Id = 1;";
       }

       PreparedStatement statement = con.prepareStatement(insertQuery);
       statement.setString(1, date);
       statement.setInt(2, messageCount);
       statement.executeUpdate();

       // closeOnCompletion only marks the statements; closing the connection right after is what
       // ends them.
       statement.closeOnCompletion();
       schsqlstmt.closeOnCompletion();
       con.close();
    }

    /**
     * Stores the given id string in the Date column of the shared row, so findLastMessage returns
     * it afterwards; MessageCount and PageCount are untouched.
     */
    static void insertMessageId(String id) throws SQLException {
        createTableForMassage();
        Connection con = getConnection();
        String  insertQuery ="";

        Statement schsqlstmt = con.createStatement();
        ResultSet reslt = schsqlstmt.executeQuery("select * from MessageDetails;");
        if(!reslt.next()) {
            insertQuery = "INSERT INTO MessageDetails (Date) VALUES (?);";
        }
        else
        {
            insertQuery = "UPDATE MessageDetails SET Date = ? WHERE Id = 1;";
        }

        PreparedStatement statement = con.prepareStatement(insertQuery);
        statement.setString(1, id);
        statement.executeUpdate();

        statement.close();

        con.close();
    }

    /**
     * Writes PageCount into the shared MessageDetails row without disturbing Date or MessageCount.
     */
    static void insertPageCount(int pagecount) throws SQLException {
        createTableForMassage();
        Connection con = getConnection();
        String  updateQuery ="";
        Statement schsqlstmt = con.createStatement();
        ResultSet reslt = schsqlstmt.executeQuery("select * from MessageDetails;");
        // On an empty table the inserted row has only PageCount. Example: insertPageCount(3) then
        // insertMessage("d", 5) leaves row 1 with Date "d", MessageCount 5 and PageCount 3.
        if(!reslt.next()) {
            updateQuery = "INSERT INTO MessageDetails (PageCount) VALUES (?);";
        }
        else
        {
            updateQuery = "UPDATE MessageDetails SET PageCount = ? WHERE Id = 1;";
        }




        PreparedStatement statement = con.prepareStatement(updateQuery);
        statement.setInt(1, pagecount);
        statement.executeUpdate();
        reslt.close();
        statement.close();
        con.close();
    }


    //ShareDrivesFilesUpdateted
    static void createTableForShareDrivesFilesUpdateted() throws SQLException {
        // Creates ShareDrivesFilesUpdated, an append-only list of file names whose newest entry is
        // read back by findShareDriveDataUpdated.
        Connection con = getConnection();
        String query = "CREATE TABLE IF NOT EXISTS ShareDrivesFilesUpdated(Id integer PRIMARY KEY, FileName varchar(2000) );";
        Statement stmt = con.createStatement();
        stmt.execute(query);
        con.close();

    }

    /**
     * Creates a per-drive table keyed by a text Id, so a file id string can be the key. The name
     * is double-quoted, so names with spaces or dashes are accepted as given.
     */
    static void createTableForDrivesFilesUpdateted(String NameOfTable) throws SQLException {
        Connection con = getConnection();
        // The query is printed before it runs, so the exact table name used shows in the console
        // output.
        String query = "CREATE TABLE IF NOT EXISTS \"" + NameOfTable + "\" (Id varchar(2000) PRIMARY KEY, FileName varchar(2000), rootFolder varchar(2000));";
        System.out.println(query);
        Statement stmt = con.createStatement();
        stmt.execute(query);
        con.close();
    }

    /**
     * createTableForDrivesFilesUpdateted does nothing if the table already exists, and its schema
     * has a rootFolder column. This insert therefore succeeds on a new table, or on an existing
     * table that already has a rootFolder column.
     */
    static void insertRootFolderGdrive(String tablename, String path) throws SQLException {
        createTableForDrivesFilesUpdateted(tablename);
        Connection con = getConnection();
        // Only rootFolder is given, so Id is NULL; SQLite accepts NULL in a non-integer primary
        // key, and each call therefore adds another row instead of conflicting.
        String insertQuery = "INSERT INTO " + tablename + "(rootFolder) VALUES(?);";

        PreparedStatement statement = con.prepareStatement(insertQuery);
        statement.setString(1, path);
        statement.executeUpdate();

        statement.close();
        con.close();
    }


    /**
     * Records one file by its text id as an upsert. Example: ("t", "f1", "a.txt", "R") inserts a
     * row, and a later call with "f1", "b.txt", "R2" replaces fileName and rootFolder on that same
     * row.
     */
    static void insertDriveDataUpdated(String NameOfTable,String id, String fileName,String rootFolder) throws SQLException {
        createTableForDrivesFilesUpdateted(NameOfTable);
        Connection con = getConnection();

        // Insert or Update query to handle both cases
        String insertQuery = "INSERT INTO \"" + NameOfTable + "\" (id, fileName, rootFolder) VALUES (?, ?, ?) " +
                "ON CONFLICT(id) DO UPDATE SET fileName = excluded.fileName, rootFolder = excluded.rootFolder;";

        // The parameter order matches the column list (id, fileName, rootFolder); excluded refers
        // to the values of the rejected insert.
        PreparedStatement statement = con.prepareStatement(insertQuery);
        statement.setString(1, id);      // Set the id for both inserting and updating
        statement.setString(2, fileName); // Set the fileName for both cases
        statement.setString(3, rootFolder); // Set the rootFolder for both cases

        // Execute the insert or update operation
        statement.executeUpdate();

        // Clean up resources
        statement.close();
        con.close();
    }


    /**
     * Returns one rootFolder value and logs it when a row exists, or returns null for an empty
     * table.
     */
    static String findDriveRootFolder(String NameOfTable) throws SQLException {
        String getFileName = null;
        Connection con = getConnection();
        Statement stmt = con.createStatement();

        // DESC sorting picks the greatest value by text order, and SQLite sorts NULL lowest, so
        // NULL rows are chosen only when every row is NULL. Example: "Alpha", "Beta" and NULL give
        // "Beta".
        String fetchQuery = "SELECT rootFolder FROM " + NameOfTable + " ORDER BY rootFolder DESC LIMIT 1 ;";

        ResultSet rs = stmt.executeQuery(fetchQuery);
        if (rs.next()){
            System.out.println(rs.getString("rootFolder"));
            // Log the root folder through the logger from MainFrame
            Logger logger = MainFrame.logFile();
            // The logger comes from MainFrame.logFile() and is fetched only when a row exists, so
            // an empty table writes nothing to the log.
            logger.info("This is the Root folder where the files are being migrated  =   ("+rs.getString("rootFolder")+")");
            logger.info("-----------------------------------------------------------------------------------------");

            getFileName = rs.getString("rootFolder");
        }
        con.close();
        return getFileName;
    }

    /**
     * Reports whether a row with this text Id exists, as a check before insertDriveDataUpdated;
     * the first match ends the search and finally closes the connection on every path.
     */
    static boolean findDriveDataUpdated(String NameOfTable, String id) throws SQLException {
        // Establish connection
        Connection con = getConnection();
        // Use a parameterized query for the id
        String fetchQuery = "SELECT * FROM " + NameOfTable + " WHERE Id = ? ;";

        try {
            // Prepare the statement
            try (PreparedStatement statement = con.prepareStatement(fetchQuery)) {

                // Set the parameter (record id) for the query
                statement.setString(1, id);

                // Execute the query and get the result set
                ResultSet rs = statement.executeQuery();

                // Check if there are any results
                if (rs.next()) {
                    return true; // Record exists
                }
            }
        } finally {
            con.close();
        }

        return false; // Record does not exist
    }

    //ShareDrivesFilesUpdated

    static void insertShareDriveDataUpdated(String fileName) throws SQLException {
        // Appends one file name to ShareDrivesFilesUpdated on every call, so repeated names make
        // repeated rows.
        createTableForShareDrivesFilesUpdateted();
        Connection con = getConnection();
        String  insertQuery ="INSERT INTO ShareDrivesFilesUpdated(FileName) VALUES(?);";
        PreparedStatement statement = con.prepareStatement(insertQuery);
        statement.setString(1, fileName);
        statement.executeUpdate();
        con.close();
    }

    /**
     * Returns the FileName with the highest Id, which is the most recently appended name, or null
     * for an empty table.
     */
    static String findShareDriveDataUpdated() throws SQLException {
        String getFileName = null;
        Connection con = getConnection();
        Statement stmt = con.createStatement();
        String fetchQuery = "SELECT * FROM ShareDrivesFilesUpdated ORDER BY Id DESC LIMIT 1 ;";

        ResultSet rs = stmt.executeQuery(fetchQuery);
        while (rs.next()){
            System.out.println(rs.getString("FileName"));
            getFileName=rs.getString("FileName");
        }
        con.close();
        return getFileName;
    }

    //ContactData
    static void createTableContactData() throws SQLException {
        // Creates ContactData, a one-row checkpoint holding a file name and a count.
        Connection con = getConnection();
        String query = "CREATE TABLE IF NOT EXISTS ContactData(Id integer PRIMARY KEY, FileName varchar(2000),Count integer);";
        Statement stmt = con.createStatement();
        stmt.execute(query);
        con.close();
    }

    /**
     * First call inserts the single row, which gets Id 1; later calls overwrite FileName and Count
     * on row 1, so only the latest pair is kept.
     */
    static void insertContactData(String fileName , int count) throws SQLException {
        createTableContactData();
        Connection con = getConnection();
        String  insertQuery ="";

        Statement schsqlstmt = con.createStatement();
        ResultSet reslt = schsqlstmt.executeQuery("select * from ContactData;");
        if(!reslt.next()) {
            insertQuery = "INSERT INTO ContactData(FileName,Count) VALUES(?,?);";
        }
        else
        {
            insertQuery = "UPDATE ContactData SET FileName = ? , Count = ? WHERE Id = 1;";
        }

        PreparedStatement statement = con.prepareStatement(insertQuery);
        statement.setString(1, fileName);
        statement.setInt(2,count);
        statement.executeUpdate();
        statement.closeOnCompletion();
        con.close();

    }

    /**
     * Returns FileName of the highest-Id ContactData row, or null when it is empty; it throws if
     * the table has not been created.
     */
    static String findContactData() throws SQLException {
        String getFileName = null;
        Connection con = getConnection();
        Statement stmt = con.createStatement();
        String fetchQuery = "SELECT * FROM ContactData ORDER BY Id DESC LIMIT 1 ;";

        ResultSet rs = stmt.executeQuery(fetchQuery);
        while (rs.next()){
            System.out.println(rs.getString("FileName"));
            getFileName=rs.getString("FileName");
        }
        con.close();
        return getFileName;
    }

    /**
     * Returns Count of the highest-Id ContactData row, or 0 when the table is empty.
     */
    static int findContactCount() throws SQLException {
        int cnt=0;
        Connection con = getConnection();
        Statement stmt = con.createStatement();
        String fetchQuery = "SELECT * FROM ContactData ORDER BY Id DESC LIMIT 1 ;";

        ResultSet rs = stmt.executeQuery(fetchQuery);
        while (rs.next()){
            System.out.println(rs.getInt("Count"));
            cnt=rs.getInt("Count");
        }
        con.close();
        return cnt;
    }

    //CalendarData
    static void createTableCalendarData() throws SQLException {
        // Creates CalendarData, laid out exactly like ContactData with FileName and Count.
        Connection con = getConnection();
        String query = "CREATE TABLE IF NOT EXISTS CalendarData(Id integer PRIMARY KEY, FileName varchar(2000),Count integer);";
        Statement stmt = con.createStatement();
        stmt.execute(query);
        con.close();
    }

    /**
     * Inserts the single CalendarData row when the table is empty, otherwise overwrites FileName
     * and Count on row 1.
     */
    static void insertCalendarData(String fileName , int count) throws SQLException {
        createTableCalendarData();
        Connection con = getConnection();
        String  insertQuery ="";

        Statement schsqlstmt = con.createStatement();
        ResultSet reslt = schsqlstmt.executeQuery("select * from CalendarData;");
        if(!reslt.next()) {
            insertQuery = "INSERT INTO CalendarData(FileName,Count) VALUES(?,?);";
        }
        else
        {
            insertQuery = "UPDATE CalendarData SET FileName = ? , Count = ? WHERE Id = 1;";
        }

        PreparedStatement statement = con.prepareStatement(insertQuery);
        statement.setString(1, fileName);
        statement.setInt(2,count);
        statement.executeUpdate();

        con.close();
    }

    /**
     * Returns FileName of the highest-Id CalendarData row, or null when it is empty.
     */
    static String findCalendarData() throws SQLException {
        String getFileName = null;
        Connection con = getConnection();
        Statement stmt = con.createStatement();
        String fetchQuery = "SELECT * FROM CalendarData ORDER BY Id DESC LIMIT 1 ;";

        ResultSet rs = stmt.executeQuery(fetchQuery);
        while (rs.next()){
            System.out.println(rs.getString("FileName"));
            getFileName=rs.getString("FileName");
        }
        con.close();
        return getFileName;
    }


     /**
      * Returns Count of the highest-Id CalendarData row, or 0 when it is empty.
      */
     static int findCalenderCount() throws SQLException {
        int cnt=0;
        Connection con = getConnection();
        Statement stmt = con.createStatement();
        String fetchQuery = "SELECT * FROM CalendarData ORDER BY Id DESC LIMIT 1 ;";

        ResultSet rs = stmt.executeQuery(fetchQuery);
        while (rs.next()){
            System.out.println(rs.getInt("Count"));
            cnt=rs.getInt("Count");
        }
        con.close();
        return cnt;
    }


    //Photos
    static void createTablePhotosData() throws SQLException {
        // Creates PhotoData, a one-row checkpoint holding only a file name.
        Connection con = getConnection();
        String query = "CREATE TABLE IF NOT EXISTS PhotoData(Id integer PRIMARY KEY, FileName varchar(2000));";
        Statement stmt = con.createStatement();
        stmt.execute(query);
        con.close();
    }

    /**
     * Inserts the single PhotoData row when empty, otherwise overwrites FileName on row 1.
     */
    static void insertPhotosData( String fileName) throws SQLException {
        createTablePhotosData();
        Connection con = getConnection();
        String  insertQuery ="";

        Statement schsqlstmt = con.createStatement();
        ResultSet reslt = schsqlstmt.executeQuery("select * from PhotoData;");
        if(!reslt.next()) {
            insertQuery = "INSERT INTO PhotoData(FileName) VALUES(?);";
        }
        else
        {
            insertQuery = "UPDATE PhotoData SET FileName = ? WHERE Id = 1;";
        }

        PreparedStatement statement = con.prepareStatement(insertQuery);
        statement.setString(1, fileName);
        statement.executeUpdate();

        con.close();
    }

    /**
     * Returns FileName of the highest-Id PhotoData row, or null when it is empty; it throws if the
     * table has not been created.
     */
    static String findPhotosData() throws SQLException {
        String getFileName = null;
        Connection con = getConnection();
        Statement stmt = con.createStatement();
        String fetchQuery = "SELECT * FROM PhotoData ORDER BY Id DESC LIMIT 1 ;";

        ResultSet rs = stmt.executeQuery(fetchQuery);
        while (rs.next()){
            System.out.println(rs.getString("FileName"));
            getFileName=rs.getString("FileName");
        }
        con.close();
        return getFileName;

    }

    //===========Kit================

    static void createTableForCkMassage() throws SQLException {
        // Creates ckMessageDetails, whose single row holds a numeric TimeStamp and a MessageCount.
        Connection con = getConnection();
        String query = "CREATE TABLE IF NOT EXISTS ckMessageDetails(Id integer PRIMARY KEY, TimeStamp BIGINT ,MessageCount integer);";
        Statement stmt = con.createStatement();
        stmt.execute(query);
        con.close();

    }

    /**
     * Returns TimeStamp from the highest-Id row as a long, or 0 when the table is empty.
     */
    static long findCkLastMessage() throws SQLException {
        long msSec = 0;
        Connection con = getConnection();
        Statement stmt = con.createStatement();

        String fetchQuery = "SELECT * FROM ckMessageDetails ORDER BY Id DESC LIMIT 1 ;" ;

        ResultSet rs = stmt.executeQuery(fetchQuery);
        while (rs.next()){
            System.out.println(rs.getString("TimeStamp"));
            msSec = rs.getLong("TimeStamp");
        }
        con.close();
        return msSec;


    }
    /**
     * Returns MessageCount from the highest-Id ckMessageDetails row, or 0 when empty.
     */
    static int findCkLastMessageCount() throws SQLException {
        int count=0;
        Connection con= getConnection();
        Statement stmt = con.createStatement();
        String fetchQuery = "SELECT * FROM ckMessageDetails ORDER BY Id DESC LIMIT 1 ;" ;

        ResultSet rs = stmt.executeQuery(fetchQuery);
        while (rs.next()){
            System.out.println(rs.getString("MessageCount"));
            count=rs.getInt("MessageCount");
        }
        con.close();
        return count;
    }

    /**
     * Inserts the single row when empty, otherwise overwrites TimeStamp and MessageCount on row 1;
     * the long goes in through setLong, so full 64-bit values are stored.
     */
    static void ckinsertMessage(long date, int messageCount) throws SQLException {
        createTableForCkMassage();
        Connection con = getConnection();
        String  insertQuery ="";

        Statement schsqlstmt = con.createStatement();
        ResultSet reslt = schsqlstmt.executeQuery("select * from ckMessageDetails ;");
        if(!reslt.next()) {
            insertQuery = "INSERT INTO ckMessageDetails (TimeStamp, MessageCount) VALUES (?, ?);";
        }
        else
        {
            insertQuery = "UPDATE ckMessageDetails SET TimeStamp = ?, MessageCount = ? WHERE Id = 1;";
        }

        PreparedStatement statement = con.prepareStatement(insertQuery);
        statement.setLong(1, date);

        statement.setInt(2, messageCount);
        statement.executeUpdate();
        con.close();
    }

    //msLabel
    static void createTableForMSLabel() throws SQLException {
        {
            // Creates msLabel, a one-row Path store kept apart from the Label table.
            Connection con = getConnection();
            String query = "CREATE TABLE IF NOT EXISTS msLabel(Id integer PRIMARY KEY, Path varchar(2000));";
            Statement stmt = con.createStatement();
            stmt.execute(query);
            con.close();
        }
    }

    /**
     * Inserts the single msLabel row when empty, otherwise overwrites Path on row 1.
     */
    static void insertMSLabel(String path) throws SQLException {

        createTableForMSLabel();
        Connection con = getConnection();
        String  insertQuery ="";

        Statement schsqlstmt = con.createStatement();
        ResultSet reslt = schsqlstmt.executeQuery("select * from msLabel;");
        if(!reslt.next()) {
            insertQuery = "INSERT INTO msLabel(Path) VALUES(?);";
        }
        else
        {
            insertQuery = "UPDATE msLabel SET Path = ? WHERE Id = 1;";
        }

        PreparedStatement statement = con.prepareStatement(insertQuery);
        statement.setString(1, path);
        statement.executeUpdate();

        con.close();
    }

    /**
     * Returns Path from the highest-Id msLabel row, or null when empty; it throws if the table has
     * not been created.
     */
    static String findLastInsertedMSLabel() throws SQLException {
        Connection con= getConnection();
        Statement stmt = con.createStatement();
        String label=null;

        String fetchQuery = "SELECT * FROM msLabel ORDER BY Id DESC LIMIT 1 ;" ;

        ResultSet rs = stmt.executeQuery(fetchQuery);
        while (rs.next()){
            System.out.println(rs.getString("Path"));
            label=rs.getString("Path");
        }
        con.close();
        return label;

    }

    // for connection
    static  Connection getConnectionForUserLimit() throws SQLException {
        // Path to the folder where you want to save the database
        File file=null;

        // Opens the second database: same folder rules as getConnection but one level deeper in a
        // config subfolder, which is created when missing, so UserList is kept apart from the main
        // database.
        if (System.getProperty("os.name").toLowerCase().contains("windows")) {
            file = new File(System.getenv("APPDATA") + File.separator + All_Data.messageboxtitle+File.separator+"config");
        } else {
            file = new File(System.getProperty("user.home") + File.separator + "Library" + File.separator + "Application Support" + File.separator + All_Data.messageboxtitle+File.separator+"config");
        }
        // Create the folder if it doesn't exist
        if (!file.exists()) {
            file.mkdirs();
            System.out.println("File create successs .....");
        }

        // The file name differs from Backup, so this connection never sees the tables of the main
        // database.
        String url = "jdbc:sqlite:" + file.getAbsoluteFile() + File.separator+"ConfigFile_9821";
        return DriverManager.getConnection(url);
    }
    /**
     * Creates UserList in the config database; userId is the primary key, so each id can be stored
     * once.
     */
    static void  createTableForUserLimitation()throws SQLException{
        String NameOfTable="UserList";
        Connection con = getConnectionForUserLimit();
        String query =  "CREATE TABLE IF NOT EXISTS " + NameOfTable + "(userId varchar(2000) PRIMARY KEY);";
        System.out.println(query);
        Statement stmt = con.createStatement();
        stmt.execute(query);
        stmt.close();
        con.close();
    }

    /**
     * Reports whether the UserList table exists in the config database by counting its
     * sqlite_master entry, not whether any user is stored.
     */
    static  boolean userAvailable() throws SQLException {
        String tableName="UserList";
        Connection con = getConnectionForUserLimit();
        String query = "SELECT COUNT(*) as count FROM sqlite_master WHERE type='table' AND name=?;";
        try {
            try (PreparedStatement stmt = con.prepareStatement(query)) {
                stmt.setString(1, tableName);
                ResultSet rs = stmt.executeQuery();
                return rs.getInt("count") > 0; // If the count is greater than 0, the table exists
            }
        } finally {
            con.close();
        }

    }

    /**
     * Returns every stored userId as a raw List of strings; an empty table gives an empty list,
     * and a missing table throws SQLException.
     */
    static List totalUsers() throws SQLException {
        List resulttest = new ArrayList<>();
        String tableName="UserList";
        Connection con = getConnectionForUserLimit();
        Statement schsqlstmt = con.createStatement();
        ResultSet reslt = schsqlstmt.executeQuery("Select * from "+tableName);
        while (reslt.next()) {
            // Column 1 is userId, the table's only column.
            resulttest.add(reslt.getString(1));
        }
        schsqlstmt.close();
        con.close();
        return resulttest;
    }



    /**
     * Adds one user id without creating the table first, so createTableForUserLimitation must have
     * run; an id already present breaks the primary key and throws SQLException.
     */
    static void insertUserID(String userId) throws SQLException {

        Connection con = getConnectionForUserLimit();
        String  insertQuery ="INSERT INTO UserList"+"(userId) VALUES(?);";

        PreparedStatement statement = con.prepareStatement(insertQuery);
        statement.setString(1, userId);
        statement.executeUpdate();

        statement.close();
        con.close();



    }



    //==================Accounts=====================

    static void createTableForAccounts() throws SQLException {
        // Creates Accountscred in the main database, one row per email address with its client id,
        // secret, tenant id and account type.
        Connection con = getConnection();
        // AUTOINCREMENT keeps Ids from being reused after deletes, and UNIQUE on Email is the
        // conflict target that insertOrUpdateAccount relies on.
        String query =
                "CREATE TABLE IF NOT EXISTS Accountscred(" +
                        "Id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "Email TEXT UNIQUE," +
                        "ClientId TEXT," +
                        "ClientSecret TEXT," +
                        "TenantId TEXT," +
                        "AccountType TEXT" +
                        ");";


        Statement stmt = con.createStatement();
        stmt.execute(query);
        stmt.close();
        con.close();
    }

    //   Inserts new account or updates existing account if email already exists
    static void insertOrUpdateAccount(String emailUPN, String clientId, String clientSecret, String tenantId, String accountType) throws SQLException {
        // Saves an account as an upsert on Email. Example: saving an address twice with a new
        // secret the second time keeps one row with the new secret and the same Id.
        createTableForAccounts();
        Connection con = getConnection();
        // Every column except Email and Id is replaced from the new values, including with NULL
        // when a null argument is passed.
        String query =
                "INSERT INTO Accountscred(Email, ClientId, ClientSecret, TenantId, AccountType) " +
                        "VALUES(?,?,?,?,?) " +
                        "ON CONFLICT(Email) DO UPDATE SET " +
                        "ClientId = excluded.ClientId, " +
                        "ClientSecret = excluded.ClientSecret, " +
                        "TenantId = excluded.TenantId, " +
                        "AccountType = excluded.AccountType;";

        System.out.println("Inserting into DB: " + emailUPN);

        PreparedStatement ps = con.prepareStatement(query);
        ps.setString(1, emailUPN);
        ps.setString(2, clientId);
        ps.setString(3, clientSecret);
        ps.setString(4, tenantId);
        ps.setString(5, accountType);
        ps.executeUpdate();
        ps.close();
        con.close();
    }

    //  Fetch all saved email IDs
    static List<String> getAllSavedEmails() throws SQLException {
        // Creates the table first, so a fresh database yields an empty list instead of an error.
        createTableForAccounts();
        List<String> emails = new ArrayList<>();
        Connection con = getConnection();
        Statement stmt = con.createStatement();
        ResultSet rs = stmt.executeQuery("SELECT Email FROM Accountscred;");

        while (rs.next()) {
            emails.add(rs.getString("Email"));
        }

        rs.close();
        stmt.close();
        con.close();
        return emails;
    }

    //  Fetch all data for a specific email
    static Creds getAccountByEmail(String emailUPN) throws SQLException {
        // Returns the stored credentials for one email as a Creds object, or null when no row has
        // that exact email; the comparison is case-sensitive for ordinary text.
        createTableForAccounts();
        Connection con = getConnection();
        String query = "SELECT * FROM Accountscred WHERE Email = ?";
        PreparedStatement ps = con.prepareStatement(query);
        ps.setString(1, emailUPN);
        ResultSet rs = ps.executeQuery();

        Creds creds = null;

        // UNIQUE on Email means at most one row can match.
        if (rs.next()) {
            creds = new Creds();
            creds.setEmail(rs.getString("Email"));
            creds.setClientId(rs.getString("ClientId"));
            creds.setClientSecret(rs.getString("ClientSecret"));
            creds.setTenantId(rs.getString("TenantId"));
            creds.setAccountType(rs.getString("AccountType"));
        }

        rs.close();
        ps.close();
        con.close();
        return creds;
    }

    //  Delete account by email
    static void deleteAccount(String email) throws SQLException {
        // Removes the account row for the email; an unknown email deletes nothing and raises no
        // error.
        createTableForAccounts();
        Connection con = getConnection();
        String query = "DELETE FROM Accountscred WHERE Email = ?";
        PreparedStatement ps = con.prepareStatement(query);
        ps.setString(1, email);
        ps.executeUpdate();
        ps.close();
        con.close();
    }

    // upload session

    static void createTableForUploadSessions() throws SQLException {
        // Creates UploadSessions, where one resumable upload is identified by source id, file
        // path, file name and file size together.
        Connection con = getConnection();
        // The composite UNIQUE makes a second insert with the same four values fail; SQLite treats
        // NULLs as distinct here, so a row with a NULL key part never conflicts.
        String query =
                "CREATE TABLE IF NOT EXISTS UploadSessions(" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "source_id VARCHAR(2000)," +
                        "destination_id VARCHAR(2000)," +
                        "file_path VARCHAR(2000)," +
                        "file_name VARCHAR(2000)," +
                        "file_size BIGINT," +
                        "upload_url VARCHAR(2000)," +
                        "uploaded_bytes BIGINT DEFAULT 0," +
                        "completed INTEGER DEFAULT 0," +
                        "created_at BIGINT," +
                        "UNIQUE(source_id, file_path, file_name, file_size)" +
                        ");";

        Statement stmt = con.createStatement();
        stmt.execute(query);
        stmt.close();
        con.close();
    }

    /**
     * Insert new upload session
     */
    static void insertUploadSession(String sourceId, String destinationId, String filePath,
                                    String fileName, long fileSize, String uploadUrl) throws SQLException {
        // Plain INSERT with uploaded_bytes and completed both 0; for a file that already has a row
        // it throws, so callers check getUploadSession or call deleteUploadSession first.
        createTableForUploadSessions();
        Connection con = getConnection();
        String insertQuery =
                "INSERT INTO UploadSessions (source_id, destination_id, file_path, file_name, file_size, upload_url, uploaded_bytes, completed, created_at) " +
                        "VALUES (?, ?, ?, ?, ?, ?, 0, 0, ?);";

        PreparedStatement statement = con.prepareStatement(insertQuery);
        statement.setString(1, sourceId);
        statement.setString(2, destinationId);
        statement.setString(3, filePath);
        statement.setString(4, fileName);
        statement.setLong(5, fileSize);
        statement.setString(6, uploadUrl);
        // created_at holds epoch milliseconds, the unit cleanupOldUploadSessions compares against.
        statement.setLong(7, System.currentTimeMillis());

        statement.executeUpdate();
        statement.close();
        con.close();
    }
    /**
     * Retrieve existing upload session
     */
    static UploadSessionInfo getUploadSession(String sourceId, String filePath,
                                              String fileName, long fileSize) throws SQLException {
        // Looks up a session by the same four key values used at insert and returns null when no
        // row matches.
        createTableForUploadSessions();
        Connection con = getConnection();
        String fetchQuery =
                "SELECT upload_url, uploaded_bytes, completed FROM UploadSessions " +
                        "WHERE source_id = ? AND file_path = ? AND file_name = ? AND file_size = ?;";

        PreparedStatement statement = con.prepareStatement(fetchQuery);
        statement.setString(1, sourceId);
        statement.setString(2, filePath);
        statement.setString(3, fileName);
        statement.setLong(4, fileSize);

        ResultSet rs = statement.executeQuery();
        UploadSessionInfo sessionInfo = null;

        if (rs.next()) {
            String uploadUrl = rs.getString("upload_url");
            long uploadedBytes = rs.getLong("uploaded_bytes");
            // Only the stored value 1 counts as completed; 0 or NULL both read as not completed.
            boolean completed = rs.getInt("completed") == 1;
            sessionInfo = new UploadSessionInfo(uploadUrl, uploadedBytes, completed);
        }

        rs.close();
        statement.close();
        con.close();
        return sessionInfo;
    }

    /**
     * Update uploaded bytes for a session
     */
    static void updateUploadedBytes(String sourceId, String filePath, String fileName,
                                    long fileSize, long uploadedBytes) throws SQLException {
        // Records upload progress for the session with these four key values; if no row matches,
        // nothing is stored.
        createTableForUploadSessions();
        Connection con = getConnection();
        String updateQuery =
                "UPDATE UploadSessions SET uploaded_bytes = ? " +
                        "WHERE source_id = ? AND file_path = ? AND file_name = ? AND file_size = ?;";

        PreparedStatement statement = con.prepareStatement(updateQuery);
        statement.setLong(1, uploadedBytes);
        statement.setString(2, sourceId);
        statement.setString(3, filePath);
        statement.setString(4, fileName);
        statement.setLong(5, fileSize);

        statement.executeUpdate();
        statement.close();
        con.close();
    }

    /**
     * Mark session as completed
     */
    static void markUploadSessionCompleted(String sourceId, String filePath,
                                           String fileName, long fileSize) throws SQLException {
        // Sets completed to 1 without changing uploaded_bytes, which makes the row eligible for
        // cleanupOldUploadSessions regardless of its age.
        createTableForUploadSessions();
        Connection con = getConnection();
        String updateQuery =
                "UPDATE UploadSessions SET completed = 1 " +
                        "WHERE source_id = ? AND file_path = ? AND file_name = ? AND file_size = ?;";

        PreparedStatement statement = con.prepareStatement(updateQuery);
        statement.setString(1, sourceId);
        statement.setString(2, filePath);
        statement.setString(3, fileName);
        statement.setLong(4, fileSize);

        statement.executeUpdate();
        statement.close();
        con.close();
    }

    /**
     * Delete upload session
     */
    static void deleteUploadSession(String sourceId, String filePath,
                                    String fileName, long fileSize) throws SQLException {
        // Deletes the session row with these four key values so a fresh insertUploadSession can
        // follow without a UNIQUE conflict.
        createTableForUploadSessions();
        Connection con = getConnection();
        String deleteQuery =
                "DELETE FROM UploadSessions " +
                        "WHERE source_id = ? AND file_path = ? AND file_name = ? AND file_size = ?;";

        PreparedStatement statement = con.prepareStatement(deleteQuery);
        statement.setString(1, sourceId);
        statement.setString(2, filePath);
        statement.setString(3, fileName);
        statement.setLong(4, fileSize);

        statement.executeUpdate();
        statement.close();
        con.close();
    }

    /**
     * Delete completed sessions and sessions older than the given age
     */
    static void cleanupOldUploadSessions(long maxAgeMillis) throws SQLException {
        // Prunes UploadSessions and prints how many rows went.
        createTableForUploadSessions();
        Connection con = getConnection();
        // Example: with the clock at 10,000,000 ms and maxAgeMillis 3,600,000, cutoff is
        // 6,400,000; a maxAgeMillis of 0 puts the cutoff at the moment of the call.
        long cutoff = System.currentTimeMillis() - maxAgeMillis;
        // A row goes if either test holds, so completed sessions are removed whatever their age
        // and unfinished ones only when older than the cutoff.
        String deleteQuery = "DELETE FROM UploadSessions WHERE completed = 1 OR created_at < ?;";

        PreparedStatement statement = con.prepareStatement(deleteQuery);
        statement.setLong(1, cutoff);

        int rowsDeleted = statement.executeUpdate();
        System.out.println("Cleanup: Deleted " + rowsDeleted + " old upload sessions.");
        statement.close();
        con.close();
    }
    //*************************************** GDrives ******************8

    /**
     * Create table for chunked upload progress in your SQLite database.
     */
    static void createTableForDrivesFiles(String tableName) {
        // Creates a per-drive progress table keyed by the unique fileId; uploadedBytes and status
        // start at 0 and 'pending' unless given.
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "fileId TEXT UNIQUE, " + // File ID from Drive for resuming updates
                "fileName TEXT, " +
                "fileSize INTEGER, " +
                "uploadedBytes INTEGER DEFAULT 0, " +
                "uploadUrl TEXT, " + // Session URI for resumable uploads
                "status TEXT DEFAULT 'pending', " +
                "rootFolderName TEXT, " + // Store root folder name
                "lastUpdated DATETIME DEFAULT CURRENT_TIMESTAMP" +
                ");";

        // Errors are printed and not rethrown, so a caller cannot tell from this call whether the
        // table exists.
        try (Connection conn = getConnection();
             Statement stmt = conn.createStatement()) {
            stmt.execute(sql);
            System.out.println("✅ Table '" + tableName + "' created or already exists.");
        } catch (SQLException e) {
            System.err.println("❌ Error creating table '" + tableName + "': " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Insert or update file progress record for chunked uploads in your SQLite database.
     */
    static void insertOrUpdateFileRecord(String tableName, String fileId, String fileName,
                                         long fileSize, long uploadedBytes,
                                         String uploadUrl, String status, String rootFolderName) {
        // Upserts on fileId. The conflict branch updates progress, URL, status, root folder and
        // lastUpdated but not fileName or fileSize, so those keep their first values. Failures are
        // printed, not thrown.
        String sql = "INSERT INTO " + tableName + " (fileId, fileName, fileSize, uploadedBytes, uploadUrl, status, rootFolderName) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?) " +
                "ON CONFLICT(fileId) DO UPDATE SET " +
                "uploadedBytes = excluded.uploadedBytes, " +
                "uploadUrl = excluded.uploadUrl, " +
                "status = excluded.status, " +
                "rootFolderName = excluded.rootFolderName, " +
                "lastUpdated = CURRENT_TIMESTAMP;";

        try (Connection conn = getConnection();
             PreparedStatement pstmt = conn.prepareStatement(sql)) {

            pstmt.setString(1, fileId);
            pstmt.setString(2, fileName);
            pstmt.setLong(3, fileSize);
            pstmt.setLong(4, uploadedBytes);
            pstmt.setString(5, uploadUrl);
            pstmt.setString(6, status);
            pstmt.setString(7, rootFolderName);
            pstmt.executeUpdate();

        } catch (SQLException e) {
            System.err.println("❌ Failed to insert/update file record: " + fileName);
            e.printStackTrace();
        }
    }

    /**
     * Update the number of uploaded bytes and status for a file during chunked upload.
     */
    static void updateUploadProgress(String tableName, String fileId, long uploadedBytes, String status) {
        // Updates progress and status for one fileId and refreshes lastUpdated; a missing row is
        // reported on the console instead of raising an error.
        String sql = "UPDATE " + tableName + " SET uploadedBytes = ?, status = ?, lastUpdated = CURRENT_TIMESTAMP WHERE fileId = ?;";

        try (Connection conn = getConnection();
             PreparedStatement pstmt = conn.prepareStatement(sql)) {

            pstmt.setLong(1, uploadedBytes);
            pstmt.setString(2, status);
            pstmt.setString(3, fileId);
            int rowsUpdated = pstmt.executeUpdate();
            // Zero rows means insertOrUpdateFileRecord has not stored this fileId yet.
            if (rowsUpdated == 0) {
                System.out.println("⚠️ No record found for fileId: " + fileId + " in table: " + tableName);
            }
        } catch (SQLException e) {
            System.err.println("❌ Failed to update upload progress for fileId: " + fileId);
            e.printStackTrace();
        }
    }

    /**
     * Mark the chunked upload session as completed.
     */
    static void markUploadSessionCompleted(String tableName, String fileId) {
        // Sets uploadedBytes from the row's own fileSize. Example: a 5,000,000-byte file stopped
        // at 3,000,000 ends with uploadedBytes 5,000,000 and status 'completed'.
        String sql = "UPDATE " + tableName + " SET status = 'completed', uploadedBytes = fileSize, lastUpdated = CURRENT_TIMESTAMP WHERE fileId = ?;";

        try (Connection conn = getConnection();
             PreparedStatement pstmt = conn.prepareStatement(sql)) {

            pstmt.setString(1, fileId);
            int rowsUpdated = pstmt.executeUpdate();
            if (rowsUpdated == 0) {
                System.out.println("⚠️ No record found to mark as completed for fileId: " + fileId);
            } else {
                System.out.println("✅ File marked as completed: " + fileId);
            }
        } catch (SQLException e) {
            System.err.println("❌ Failed to mark file as completed for fileId: " + fileId);
            e.printStackTrace();
        }
    }

    /**
     * Check if a chunked file has been completely uploaded (status = completed).
     */
    static boolean isFileCompleted(String tableName, String fileId) {
        // Reads the status of one fileId and reports true only when it is completed.
        String sql = "SELECT status FROM " + tableName + " WHERE fileId = ?;";

        try (Connection conn = getConnection();
             PreparedStatement pstmt = conn.prepareStatement(sql)) {

            pstmt.setString(1, fileId);
            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) {
                    String status = rs.getString("status");
                    // The comparison ignores case, so "Completed" also counts, and a NULL status
                    // gives false.
                    return "completed".equalsIgnoreCase(status);
                }
            }
        } catch (SQLException e) {
            System.err.println("❌ Failed to check if file is completed for fileId: " + fileId);
            e.printStackTrace();
        }
        // Reached when there is no row or a SQLException was printed; both read as not completed.
        return false;
    }

    /**
     * Get the root folder name from the table
     */
    static String getRootFolderName(String tableName) {
        String rootFolderName = null;
        // No ORDER BY, so which row supplies rootFolderName is left to SQLite; null is returned
        // for an empty table or after a printed error.
        String sql = "SELECT rootFolderName FROM " + tableName + " LIMIT 1;";

        try (Connection conn = getConnection();
             Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery(sql)) {

            if (rs.next()) {
                rootFolderName = rs.getString("rootFolderName");
            }

        } catch (SQLException e) {
            System.err.println("❌ Failed to get root folder name from table: " + tableName);
            e.printStackTrace();
        }
        return rootFolderName;
    }

    /**
     * Returns the saved byte offset and upload URL for a file still in progress, under the keys
     * uploadedBytes (a Long) and uploadUrl.
     */
    static Map<String, Object> getFileProgress(String tableName, String fileId) {
        Map<String, Object> progress = new HashMap<>();
        // Completed rows are excluded, so a finished file looks the same as an unknown one: the
        // result is an empty map.
        String sql = "SELECT uploadedBytes, uploadUrl FROM \"" + tableName + "\" WHERE fileId = ? AND status != 'completed';";
        try (Connection conn = getConnection();
             PreparedStatement pstmt = conn.prepareStatement(sql)) {
            pstmt.setString(1, fileId);
            try (ResultSet rs = pstmt.executeQuery()) {
                if (rs.next()) {
                    progress.put("uploadedBytes", rs.getLong("uploadedBytes"));
                    progress.put("uploadUrl", rs.getString("uploadUrl"));
                    System.out.println("✅ Found progress: uploadedBytes=" + rs.getLong("uploadedBytes") + ", uploadUrl=" + rs.getString("uploadUrl"));
                } else {
                    System.out.println("ℹ️ No existing progress found for fileId: " + fileId);
                }
            }
        } catch (SQLException e) {
            System.err.println("❌ Failed to get file progress for fileId: " + fileId);
            e.printStackTrace();
        }
        // The map is never null; callers tell "resume" from "start over" by whether it has
        // entries, and a printed SQLException also leaves it empty.
        return progress;
    }



}
