/*
 * Keeps cached token strings for a source side and a destination side in a per-user SQLite
 * database file named Cache. Every method opens its own connection through getConnection and
 * closes it before returning, so calls share only the database file. The insert methods create
 * their table first. The getters and DropTable assume the tables exist and throw SQLException
 * otherwise. Both tables have the same columns, and the status column holds the name argument used
 * to match rows on update.
 */
package com.ms.auth;

import branding.All_Data;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class CacheStore {
	
	//Creating the connection to access the databse
	  static Connection getConnection()throws SQLException
	  {
		 File  file = null;
			
			// Windows uses the APPDATA folder. Every other system gets the macOS-style
			// Library/Application Support path under the home directory. In both cases the
			// branding title is appended.
			if (System.getProperty("os.name").toLowerCase().contains("windows"))
			{
				file = new File(System.getenv("APPDATA") + File.separator + All_Data.messageboxtitle);
				
			} else {
				file = new File(System.getProperty("user.home") + File.separator + "Library" + File.separator
						+ "Application Support" + File.separator + All_Data.messageboxtitle);
			}
			
			// The folder is created up front because the SQLite driver makes the Cache file but
			// not its parent folders.
			if (!file.exists()) {
				file.mkdirs();
				System.out.println("File create successs .....");
			}
			
			
			String url = "jdbc:sqlite:"+file.getAbsoluteFile()+File.separator+"Cache";
			Connection connection = null;

			// A failed open prints the stack trace and returns null instead of throwing the
			// exception.
			try {
				connection = DriverManager.getConnection(url);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return connection;
	  }
	  
	  //Creating <CacheSource> for the Storing Access Token used in Source
	  static void createTableForCacheSource()throws SQLException
	  {
		  Connection con = getConnection();
		  // IF NOT EXISTS turns repeat calls into no-ops, which lets each insert call this first.
		  // Id integer PRIMARY KEY aliases the rowid, so inserts that omit Id get the next number.
		  String query = "CREATE TABLE IF NOT EXISTS CacheSource(Id integer PRIMARY KEY,TokenCache varchar(10000), status varchar(2000));";
		  Statement stmt = con.createStatement();
		  stmt.execute(query);
		  con.close();
		
	  }
	  
	  /**
	   * status picks the statement: true inserts a new row; false rewrites TokenCache on every row
	   * whose status equals name and adds nothing if none match. Example: ("t1", true, "a") then
	   * ("t2", false, "a") leaves one row a/t2, while two true calls leave two rows.
	   */
	  static void insertTokenCacheSource(String tokenCache,boolean status,String name)throws  SQLException
	  {
		  PreparedStatement statement;
		  createTableForCacheSource();
		  Connection con = getConnection();
		  try {
		  if(status)
		  {
			  String query = "INSERT INTO CacheSource (TokenCache ,status) VALUES (?,?);";
			  statement =  con.prepareStatement(query);
			  statement.setString(1, tokenCache);
			  statement.setString(2, name);
		  }
		  else
		  {
			  String query = "UPDATE CacheSource SET TokenCache = ? WHERE status = ?";
			  statement =  con.prepareStatement(query);
			  statement.setString(1, tokenCache);
			  statement.setString(2, name);
		  }
		  statement.executeUpdate();
		  statement.close();
		  } finally {
		  con.close();
		  }
	  }
	  
	  //Creating <CacheDestination> for the Storing Access Token used in Destination
	
	  static void createTableForCacheDestination()throws SQLException
	  {
		  Connection con = getConnection();
		  String query = "CREATE TABLE IF NOT EXISTS CacheDestination(Id integer PRIMARY KEY,TokenCache varchar(10000),status varchar(2000));";
		  Statement stmt = con.createStatement();
		  stmt.execute(query);
		  con.close();
	  }
	  
	  static void insertTokenCacheDestination(String tokenCache,boolean status,String name)throws  Exception
	  {
		  PreparedStatement statement;
		  createTableForCacheDestination();
		  Connection con = getConnection();
		  try {
		  if(status)
		  {
			  String query = "INSERT INTO CacheDestination (TokenCache,status) VALUES (?,?);";
			  statement =  con.prepareStatement(query);
			  statement.setString(1, tokenCache);
			  statement.setString(2, name);
		  }
		  else 
		  {
			  String query = "UPDATE CacheDestination SET TokenCache = ? WHERE status = ?";
			  statement =  con.prepareStatement(query);
			  statement.setString(1, tokenCache);
			  statement.setString(2, name);
		  }
		  statement.executeUpdate();
		  statement.close();
		  } finally {
		  con.close();
		  }
	  }
	  
	  /**
	   * Each row read overwrites tokenCache, so the last row wins whatever its status value. An
	   * empty table gives null.
	   */
	  static String getSourceCache()throws  SQLException
	  {
		  String tokenCache = null;
		  String querry = "SELECT * FROM CacheSource;";
		  Connection con = getConnection();
		  try {
		  Statement statement = con.createStatement();
		  ResultSet rs = statement.executeQuery(querry);
		  while(rs.next())
		  {
			  tokenCache = rs.getString("TokenCache");
		  }
		  rs.close();
		  statement.close();
		  } finally {
		  con.close();
		  }
		  return tokenCache;
	  }
	  
	  
	  static String getDestinationCache()throws  SQLException
	  {
		  String tokenCache = null;
		  String querry = "SELECT * FROM CacheDestination;";
		  Connection con = getConnection();
		  try {
		  Statement statement = con.createStatement();
		  ResultSet rs = statement.executeQuery(querry);
		  while(rs.next())
		  {
			  tokenCache = rs.getString("TokenCache");
		  }
		  rs.close();
		  statement.close();
		  } finally {
		  con.close();
		  }
		  return tokenCache;
	  }
	  
	  
	  /**
	   * Without IF EXISTS, a missing table makes its DROP throw. CacheSource is dropped first, so
	   * if CacheDestination is missing, CacheSource has still been removed.
	   */
	  static void DropTable()throws SQLException
	  {
		  Connection con = getConnection();
		  try {
		  // SQLite drops only one table per statement
		  String querry = "DROP TABLE CacheSource;";
		  Statement stmt = con.createStatement();
		  stmt.execute(querry);
		  stmt.execute("DROP TABLE CacheDestination;");
		  } finally {
		  con.close();
		  }
	  }
	  
}
