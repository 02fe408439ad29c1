/*
 * Builds a local File from the path part of a fixed image URL and prints that file's name and
 * length.
 */
package googleupload;

import com.google.api.services.drive.Drive;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public class UploadOnGoogle {
	public static void uploadToGoogle(Drive service) {

	}

	public static void main(String[] args) throws URISyntaxException {
		URI currentURL = new URI("https://images.pexels.com/photos/268533/pexels-photo-268533.jpeg");
		// getPath drops scheme and host, so getName yields the last segment,
		// pexels-photo-268533.jpeg.
		File f = new File(currentURL.getPath());
		System.out.println("get name : " + f.getName());
		// length reads the local file system, not the remote image, and gives 0 when no file
		// exists at that path.
		System.out.println("get lenght : " + f.length());

	}
}
