/*
 * Tries to open an HTTP connection to a public site and returns whether that worked.
 */
package cloud;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class CheckInternetConnection {

	/**
	 * Starts true and holds the result of the latest check call.
	 */
	static boolean connectionCheck=true;
	public static boolean check()
	{
			URL url;
			
			try {
				url = new URL("http://www.google.com");
			
	        URLConnection connection = url.openConnection();
	        // Only connect makes the network attempt.
	        connection.connect();
	        connectionCheck=true;

	        System.out.println("Connection is working.");
			}catch (MalformedURLException e) {
				
				System.out.println("Internet is not connected");
				connectionCheck=false;
			}catch (IOException e) {
				System.out.println("Internet is not connected");
				connectionCheck=false;
			}
			return connectionCheck;
	}
}
