/*
 * Keeps a per-user SQLite database that records export progress. MasterTable holds one root-folder
 * row per destination type, or per type and account, plus one row per source label with its
 * destination path, last message date and message count. Each label can also get its own table,
 * named from type, label id and optionally account with punctuation stripped, listing the
 * MessageId values and dates already handled. Each query method opens and closes its own
 * connection through getConnection, and every connection uses the file name held in the static
 * field set by setDataBase.
 */
package database;

import branding.All_Data;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

public class sqliteGmail {
	/**
	 * File name of the SQLite database inside the backup folder, shared by the whole process, so
	 * changing it redirects every later call.
	 */
	private static String DataBaseName= "";
    

    /**
     * Only stores the name; the folder, the file and MasterTable are created lazily by the next
     * getConnection.
     */
    public static void setDataBase(String dbName) {
		DataBaseName = dbName;
	}
    
	/**
	 * Builds the folder path under APPDATA on Windows, otherwise under the user's
	 * Library/Application Support, then a subfolder named by All_Data.messageboxtitle and "Backup
	 * databases". Returns a newly opened connection that the caller must close.
	 */
	public static Connection getConnection() throws SQLException {
    	File f = null;
        	if (System.getProperty("os.name").toLowerCase().contains("windows")) {
        		f = new File(System.getenv("APPDATA") + File.separator+ All_Data.messageboxtitle + File.separator + "Backup databases");
        	}else {
        		f = new File(System.getProperty("user.home") + File.separator + "Library" + File.separator + "Application Support" + File.separator + All_Data.messageboxtitle + File.separator+ "Backup databases");
        		
        	}
        	// mkdirs also creates missing parent folders, so the SQLite driver can create the
        	// database file inside them.
        	if (!f.exists()) {
				f.mkdirs();
				System.out.println("File created successsfully .....");
			}
        	String url = null;
        	// Both branches build the same URL. Only when the file is absent is MasterTable
        	// created first, over a short-lived connection whose opening makes SQLite create the
        	// file.
        	if(new File(f.getAbsolutePath() + File.separator + DataBaseName).exists()) {
        		url="jdbc:sqlite:" + f.getAbsoluteFile() + File.separator+ DataBaseName;
        	}else {
        		url="jdbc:sqlite:" + f.getAbsoluteFile() + File.separator+ DataBaseName;
        		// SourceLabelId stays NULL on root-folder rows and holds the label on label rows.
        		// id is the integer primary key that SQLite fills in on insert, and date and
        		// messageCount track progress per label row.
        		String query = "CREATE TABLE IF NOT EXISTS MasterTable (id Integer PRIMARY KEY,"+ "DestinationType Varchar(30)," +"destinationAccount Varchar(50),"+"SourceLabelId Varchar(200),"+ "destinationPath Varchar(600),"
         	        	+ "date Long,"+"messageCount Integer);";
         	    Connection con= DriverManager.getConnection(url);
         	    Statement stmt= con.createStatement();
         	    stmt.execute(query);
         	    con.close();
        	}
        return DriverManager.getConnection(url);
    }
	
	/**
	 * Returns true when at least one row, root or label, exists for the type and account.
	 * Try-with-resources closes the statement and connection even when the query throws.
	 */
	public static boolean DoesTablesExists(String destinationType,String Account) throws SQLException {
	    try (Connection con = getConnection()) {
	        String query = "SELECT COUNT(*) as count FROM MasterTable WHERE DestinationType=? AND destinationAccount=? ;";
	        try (PreparedStatement stmt = con.prepareStatement(query)) {
	            stmt.setString(1, destinationType);
	            stmt.setString(2, Account);
	            ResultSet rs = stmt.executeQuery();
	            return rs.getInt("count") > 0;
	        }
	    }
	}
	
	/**
	 * Same count check, matched across all accounts of the destination type.
	 */
	public static boolean DoesTablesExists(String destinationType) throws SQLException {
	    try (Connection con = getConnection()) {
	        String query = "SELECT COUNT(*) as count FROM MasterTable WHERE DestinationType=?;";
	        try (PreparedStatement stmt = con.prepareStatement(query)) {
	            stmt.setString(1, destinationType);
	            ResultSet rs = stmt.executeQuery();
	            return rs.getInt("count") > 0;
	        }
	    }
	}
	
	/**
	 * Root rows have a NULL SourceLabelId and are dropped by the null check, so only label ids
	 * remain. The set also merges duplicate ids. Returns an empty set when nothing matches.
	 */
	public static HashSet<String> getTables(String destinationType,String Account) throws SQLException {
	    
	    try (Connection con = getConnection()) {
	        String query="SELECT SourceLabelId as labels FROM MasterTable WHERE DestinationType=? AND destinationAccount=?;";
	        HashSet<String> tables=new HashSet<>();
	        try (PreparedStatement stmt = con.prepareStatement(query)) {	          
	            stmt.setString(1, destinationType);
	            stmt.setString(2, Account);
	            ResultSet rs = stmt.executeQuery();
	           
	            while(rs.next()) {
	                String lbl=rs.getString("labels");
	                if(lbl!=null) {                 
	                    tables.add(lbl);
	                }
	            }
	            return tables;
	        }
	    }
	}
	
	/**
	 * Same as the account variant, but across every account of the type, including rows stored
	 * with no account.
	 */
	public static HashSet<String> getTables(String destinationType) throws SQLException {
	    
	    try (Connection con = getConnection()) {
	        String query="SELECT SourceLabelId as labels FROM MasterTable WHERE DestinationType=? ;";
	        HashSet<String> tables=new HashSet<>();
	        try (PreparedStatement stmt = con.prepareStatement(query)) {	          
	            stmt.setString(1, destinationType);
	            ResultSet rs = stmt.executeQuery();
	            while(rs.next()) {
	                String lbl=rs.getString("labels");
	                if(lbl!=null) {                 
	                    tables.add(lbl);
	                }
	            }
	            return tables;
	        }
	    }
	}
	
	/**
	 * Changes destinationPath only on root rows of this type and account. When none exist, nothing
	 * is written and no row is created; insertRootFolder is what adds one.
	 */
	public static void updateRootFolder(String type,String account,String path) throws SQLException {
        Connection con= getConnection();
        String updateQuery="UPDATE MasterTable SET destinationPath=? WHERE DestinationType=? AND destinationAccount=? AND SourceLabelId IS NULL;";
        PreparedStatement statement=con.prepareStatement(updateQuery);
        statement.setString(1, path);
        statement.setString(2, type);
        statement.setString(3, account);
        statement.executeUpdate();
        statement.close();
        con.close();

    }
    /**
     * Adds a root row with SourceLabelId, date and messageCount left NULL. Nothing rejects a
     * second root row for the same pair, and getRootFolder then returns whichever matching row it
     * reads last.
     */
    public static void insertRootFolder(String type,String account, String path) throws SQLException {
        Connection con=getConnection();
        String insertQuery="INSERT INTO MasterTable (DestinationType,destinationAccount,destinationPath) VALUES(?,?,?);";
        PreparedStatement statement=con.prepareStatement(insertQuery);
        statement.setString(1, type);
        statement.setString(2, account);
        statement.setString(3,path);
        statement.executeUpdate();   
        statement.close();
        con.close();
}
  
    /**
     * The loop overwrites root on every matching row, so the last root row read is returned. With
     * no match the result stays null.
     */
    public static String getRootFolder(String type,String account) throws SQLException {
        Connection con= getConnection();
        String fetchQuery= "SELECT * FROM MasterTable WHERE DestinationType = ? AND destinationAccount=? AND SourceLabelId IS NULL ;";
        PreparedStatement statement=con.prepareStatement(fetchQuery);
        statement.setString(1, type);
        statement.setString(2, account);
        String root=null;
        ResultSet rs=statement.executeQuery();
        while (rs.next()) {
            root=rs.getString("destinationPath");
            System.out.println(root+" inside sqldbOffice");
        }
        statement.close();
        con.close();
        return root;
    }
    
    /**
     * Has no account condition, so it also matches root rows stored with an account, not only
     * those from the two-argument insertRootFolder.
     */
    public static String getRootFolder(String type) throws SQLException {
        Connection con= getConnection();
        String fetchQuery= "SELECT * FROM MasterTable WHERE DestinationType = ? AND SourceLabelId IS NULL ;";
        PreparedStatement statement=con.prepareStatement(fetchQuery);
        statement.setString(1, type);
        String root=null;
        ResultSet rs=statement.executeQuery();
        while (rs.next()) {
            root=rs.getString("destinationPath");
            System.out.println(root+" inside sqldbOffice");
        }
        statement.close();
        con.close();
        return root;
    }

    /**
     * Leaves destinationAccount NULL. The account-based lookups compare with
     * "destinationAccount=?", and NULL never equals a bound value in SQL, so those lookups never
     * see this row.
     */
    public static void insertRootFolder(String type, String path) throws SQLException {
        Connection con=getConnection();
        String insertQuery="INSERT INTO MasterTable (DestinationType,destinationPath) VALUES(?,?);";
        PreparedStatement statement=con.prepareStatement(insertQuery);
        statement.setString(1, type);
        statement.setString(2,path);
        statement.executeUpdate();   
        statement.close();
        con.close();
    }

    private static void createLabelTableFileFormats(
            String TableName) throws SQLException {
        try (Connection con = getConnection(); Statement stmt= con.createStatement()) {
        // strip punctuation so the name can be used as a table identifier
        TableName = TableName.replaceAll("[!\"#$%&'()*+,-./:;<=>?@[\\\\]^`{|}~@]", "");
String query= "CREATE TABLE IF NOT EXISTS \"" + TableName + "\" (id Integer PRIMARY KEY,"+ "MessageId Varchar(100)," +"Date Long);";
System.out.println(TableName+" TableName");
stmt.execute(query);
stmt.close();
con.close();
        }
    }

    /**
     * Adds a label row without an account. Unless NottoCreateTable is true, it then creates the
     * message table named outType_LabelId, after the row insert has already been committed.
     */
    public static void insertDestFolder(String outType, String LabelId,
            String DestinationFolder,boolean NottoCreateTable)
            throws SQLException {
        Connection con=getConnection();
        String insertQuery="INSERT INTO MasterTable (DestinationType,SourceLabelId,destinationPath) VALUES(?,?,?);";
        PreparedStatement statement=con.prepareStatement(insertQuery);
        statement.setString(1, outType);
        statement.setString(2, LabelId);
        statement.setString(3, DestinationFolder);
        
        statement.executeUpdate();   
        statement.close();
        con.close();
        if(!NottoCreateTable) {
           createLabelTableFileFormats(outType+"_"+LabelId);
        }
    }

    /**
     * Returns the id of the matching label row, the last one read if several match. SQLite assigns
     * ids from 1 upward, so 0 means no row matched.
     */
    public static int getIdCurrentRow(String outType,
            String account,
            String LabelId) throws SQLException {
        Connection con= getConnection();
        String fetchQuery= "SELECT * FROM MasterTable Where DestinationType=? AND destinationAccount =? AND SourceLabelId=?;";
        PreparedStatement statement=con.prepareStatement(fetchQuery);
        statement.setString(1, outType);
        statement.setString(2, account);
        statement.setString(3, LabelId);
        int id=0;
        ResultSet rs=statement.executeQuery();
        while (rs.next()) {
            id =rs.getInt("id");
        }
        statement.close();
        con.close();
        return id;
        
    }
    
    /**
     * Applies no condition on destinationAccount, so it also matches label rows stored with an
     * account.
     */
    public static int getIdCurrentRow(String outType,
            String LabelId) throws SQLException {
        Connection con= getConnection();
        String fetchQuery= "SELECT * FROM MasterTable Where DestinationType=? AND SourceLabelId=?;";
        PreparedStatement statement=con.prepareStatement(fetchQuery);
        statement.setString(1, outType);
        statement.setString(2, LabelId);
        int id=0;
        ResultSet rs=statement.executeQuery();
        while (rs.next()) {
            id =rs.getInt("id");
        }
        statement.close();
        con.close();
        return id;
        
    }

    /**
     * Creates the table first so a label never used before yields an empty set instead of a
     * missing-table error. The name is stripped here and again inside createLabelTableFileFormats;
     * the second pass changes nothing, so both refer to the same table.
     */
    public static HashSet<String> fetchTableData(String tableName) throws SQLException {
    	tableName = tableName.replaceAll("[!\"#$%&'()*+,-./:;<=>?@[\\\\]^`{|}~@]", "");
    	createLabelTableFileFormats(tableName);
    	Connection con= getConnection();
    	HashSet<String> x = new HashSet<String>();
        String fetchQuery= "SELECT * FROM \"" + tableName + "\";";
        PreparedStatement statement=con.prepareStatement(fetchQuery);
        String root=null;
        ResultSet rs=statement.executeQuery();
        while (rs.next()) {
            root=rs.getString("MessageId");
            x.add(root);
        }
        statement.close();
        con.close();
        return x;
    }
    
    
    /**
     * Records one handled message and its date. This method does not create the table, unlike
     * fetchTableData and countRows. Stripping the name the same way makes the same raw name reach
     * the same table.
     */
    public static void insertMessageLabelTable(String tableName,String msgId,long date) throws SQLException {
        try (Connection con=getConnection()) {
        tableName = tableName.replaceAll("[!\"#$%&'()*+,-./:;<=>?@[\\\\]^`{|}~@]", "");
        String insertQuery="INSERT INTO \"" + tableName + "\"(MessageId,Date) VALUES(?,?);";
        PreparedStatement statement=con.prepareStatement(insertQuery);
        statement.setString(1, msgId);
        statement.setLong(2, date);
        statement.executeUpdate();   
        statement.close();
        con.close();
        }
   }
    
    /**
     * Leaves Date NULL. SQL MIN and MAX skip NULLs, so dateMinMax ignores rows written this way.
     */
    public static void insertMessageLabelTable(String tableName,String msgId) throws SQLException {
        try (Connection con=getConnection()) {
        tableName = tableName.replaceAll("[!\"#$%&'()*+,-./:;<=>?@[\\\\]^`{|}~@]", "");
        String insertQuery="INSERT INTO \"" + tableName + "\"(MessageId) VALUES(?);";
        PreparedStatement statement=con.prepareStatement(insertQuery);
        statement.setString(1, msgId);
        statement.executeUpdate();   
        statement.close();
        con.close();
        }
   }

    public static void insertDestFolder(String outputSource, String LabelId, String account,
            String newimapFolderPath,boolean NottoCreateTable) throws SQLException {
        Connection con=getConnection();
        String insertQuery="INSERT INTO MasterTable"
        		+ " (DestinationType,SourceLabelId,destinationAccount,destinationPath)"
        		+ " VALUES(?,?,?,?);";
        PreparedStatement statement=con.prepareStatement(insertQuery);
        statement.setString(1, outputSource);
        statement.setString(2, LabelId);
        statement.setString(3, account);
        statement.setString(4, newimapFolderPath);
        statement.executeUpdate();   
        statement.close();
        con.close(); 
        if(!NottoCreateTable) {
        	  createLabelTableFileFormats(outputSource+"_"+LabelId+"_"+account);
           }
		
    }

    /**
     * Rewrites the path on every row matching type, label and account. If none match, no row is
     * added.
     */
    public static void updateDestFolder(String outputSource, String LabelId, String account,
            String newimapFolderPath) throws SQLException {
        Connection con= getConnection();
        String updateQuery="UPDATE MasterTable SET destinationPath=? WHERE DestinationType=? AND SourceLabelId=? AND destinationAccount=? ;";
        PreparedStatement statement=con.prepareStatement(updateQuery);
        
        statement.setString(1, newimapFolderPath);
        statement.setString(2, outputSource);
        statement.setString(3, LabelId);
        statement.setString(4, account);
        statement.executeUpdate();
        statement.close();
        con.close();
       		
    }
    
    /**
     * Returns the path of the matching label row, the last one read if several match, or null if
     * none match.
     */
    public static String fetchDestPath(String outputSource, String LabelId, String account) throws SQLException {
    	 Connection con= getConnection();
         String fetchQuery= "SELECT * FROM MasterTable Where DestinationType=? AND destinationAccount =? AND SourceLabelId=?;";
         PreparedStatement statement=con.prepareStatement(fetchQuery);
         statement.setString(1, outputSource);
         statement.setString(2, account);
         statement.setString(3, LabelId);
         String root=null;
         ResultSet rs=statement.executeQuery();
         while (rs.next()) {
             root=rs.getString("destinationPath");
         }
         statement.close();
         con.close();
         return root;
    }

    /**
     * Creates the table first, so an unknown label counts as 0. COUNT(*) always returns exactly
     * one row, which the loop reads.
     */
    public static Integer countRows(String tableName) throws SQLException {
        tableName = tableName.replaceAll("[!\"#$%&'()*+,-./:;<=>?@[\\\\]^`{|}~@]", "");
        createLabelTableFileFormats(tableName);
        Connection con = getConnection();
        System.out.println(tableName+" tableName");
        String fetchQuery = "SELECT COUNT(*) as total FROM \"" + tableName + "\";";
        Statement stmt = con.createStatement();
        ResultSet rs = stmt.executeQuery(fetchQuery);
        int total = 0;
        while (rs.next()) {
            total = rs.getInt("total");
        }
        stmt.close();
        con.close();
        return total;
    }

	/**
	 * Reads messageCount and increments it in Java, then writes it back with the new date over a
	 * second connection. Example: a stored count of 4 becomes 5. A fresh row's NULL count reads as
	 * 0 through getInt, so the first call stores 1. An unknown rowId gives 0 and the UPDATE
	 * touches no row.
	 */
	public static void updateDateAndCountInDb(int rowId, long date) throws SQLException {
		int messageCount = countMessageInDBLabel(rowId);
		messageCount++;
		
		Connection con=getConnection();
		// SQLite identifiers are case-insensitive, so "Date" here addresses the column created as
		// "date".
		String updateQuery = "UPDATE MasterTable SET Date=?,messageCount=? WHERE id=? ;";
		PreparedStatement statement=con.prepareStatement(updateQuery);
        
        statement.setLong(1, date);
        statement.setInt(2, messageCount);
        statement.setInt(3, rowId);
       
        statement.executeUpdate();
        statement.close();
		con.close();
	}
	
	/**
	 * Returns the row's messageCount. JDBC getInt reads NULL as 0, and a missing id also gives 0,
	 * so the two cases look the same to callers.
	 */
	public static Integer countMessageInDBLabel(int id) throws SQLException {
		Connection con= getConnection();
        String fetchQuery= "SELECT * FROM MasterTable Where id=?;";
        PreparedStatement statement=con.prepareStatement(fetchQuery);
        
        statement.setInt(1, id);
        int msgCount=0;
        ResultSet rs=statement.executeQuery();
        while (rs.next()) {
            msgCount =rs.getInt("messageCount");
        }
        statement.close();
        con.close();
        return msgCount;
	}
	
	/**
	 * Returns the row's stored date. getLong reads NULL as 0, so both an unset date and a missing
	 * id return 0.
	 */
	public static long lastMsgDateInDB(int id) throws SQLException {
		Connection con= getConnection();
        String fetchQuery= "SELECT * FROM MasterTable Where id=?;";
        PreparedStatement statement=con.prepareStatement(fetchQuery);
        
        statement.setInt(1, id);
        long msgDate=0;
        ResultSet rs=statement.executeQuery();
        while (rs.next()) {
            msgDate =rs.getLong("Date");
        }
        statement.close();
        con.close();
        return msgDate;
	}

	/**
	 * Returns index 0 as the minimum and index 1 as the maximum. An aggregate always yields one
	 * row; on an empty table both values are NULL and read as 0, giving {0, 0}. The table must
	 * already exist, since this method does not create it.
	 */
	public static long[] dateMinMax(String tableName) throws SQLException {
		try (Connection con = getConnection(); Statement stmt = con.createStatement()) {
		tableName = tableName.replaceAll("[!\"#$%&'()*+,-./:;<=>?@[\\\\]^`{|}~@]", "");
		String fetchQuery = "SELECT MAX(Date) as maxDate, MIN(Date) as minDate FROM \"" + tableName + "\";";
		ResultSet rs = stmt.executeQuery(fetchQuery);
		long[] maxMin = new long[2];
		while (rs.next()) {
			maxMin[0] = rs.getLong("minDate");
			maxMin[1] = rs.getLong("maxDate");
		}
		stmt.close();
		con.close();
		return maxMin;
		}
	}
}
