/*
 * Picks a folder name that does not clash with existing folders among the children of a given
 * OneDrive item, at the root of the destination OneDrive, or at the root of a Google Drive. The
 * OneDrive methods read the shared graph client and user id held in static fields of
 * MicrosoftApiTestOneDrive, so those must be set before any call. They list the children once and
 * append "(n)" to the name whenever a folder with that name is found, rescanning from the start
 * after each change.
 */
package testApi;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.microsoft.graph.requests.DriveItemCollectionPage;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckFoorChildOneDrive {

	/**
	 * Lists the children of item t in the destination user's drive and returns folderName,
	 * lengthened until no child folder carries it; a file with the same name does not count as a
	 * clash.
	 */
	public static String check(String folderName, com.microsoft.graph.models.DriveItem t) {

		DriveItemCollectionPage dit = MicrosoftApiTestOneDrive.graphClientDestinationValue
				.users(MicrosoftApiTestOneDrive.destinationId).drive().items(t.id).children().buildRequest().get();
		List<com.microsoft.graph.models.DriveItem> root = dit.getCurrentPage();
		for (int i = 0; i < root.size(); i++) {
			com.microsoft.graph.models.DriveItem it = root.get(i);
			// A null file facet marks a folder, so only folders are compared.
			if (it.file == null) {
				int ch = 0;
				// The body runs at most once per item, because the lengthened name can no longer
				// equal it.
				while (it.name.equals(folderName)) {

					// ch restarts at 0 for each item, so suffixes pile up: with folders "Docs" and
					// "Docs(1)" present, "Docs" becomes "Docs(1)" and then "Docs(1)(1)".
					ch++;
					folderName += "(" + String.valueOf(ch) + ")";
					// Setting i to -1 makes the for loop resume at index 0, so the new name is
					// checked against every child, including ones already passed.
					i = -1;
				}

			}
		}

		return folderName;
	}

	// Checks the destination drive root (not the given item) for folder name conflicts

	public static String checkForRootFolders(String folderName, com.microsoft.graph.models.DriveItem t) {

		// Scans the destination drive's root children with the same suffix rules as check.
		DriveItemCollectionPage children = MicrosoftApiTestOneDrive.graphClientDestinationValue
				.users(MicrosoftApiTestOneDrive.destinationId).drive().root().children().buildRequest().get();
		List<com.microsoft.graph.models.DriveItem> root = children.getCurrentPage();
		for (int i = 0; i < root.size(); i++) {
			com.microsoft.graph.models.DriveItem it = root.get(i);
			if (it.file == null) {
				int ch = 0;
				while (it.name.equals(folderName)) {

					ch++;
					folderName += "(" + String.valueOf(ch) + ")";
					i = -1;
				}

			}
		}

		return folderName;
	}

	// Checks the destination drive root for folder name conflicts

	public static String checkForRootFolders(String folderName, String destinationId) {

		// Lists the root children for MicrosoftApiTestOneDrive.destinationId, then applies the
		// same suffix rules.
		DriveItemCollectionPage children = MicrosoftApiTestOneDrive.graphClientDestinationValue
				.users(MicrosoftApiTestOneDrive.destinationId).drive().root().children().buildRequest().get();
		List<com.microsoft.graph.models.DriveItem> root = children.getCurrentPage();
		for (int i = 0; i < root.size(); i++) {
			com.microsoft.graph.models.DriveItem it = root.get(i);
			if (it.file == null) {
				int ch = 0;
				while (it.name.equals(folderName)) {

					ch++;
					folderName += "(" + String.valueOf(ch) + ")";
					i = -1;
				}

			}
		}

		return folderName;
	}

	public static String checkForRootFolders(String folderName) {

		System.out.println("Impersination"+MicrosoftApiTestOneDrive.destinationId);
		System.out.println(" end to end "+MicrosoftApiTestOneDrive.destinationId);
		DriveItemCollectionPage children = MicrosoftApiTestOneDrive.graphClientDestinationValue
				.users(MicrosoftApiTestOneDrive.destinationId).drive().root().children().buildRequest().get();
		List<com.microsoft.graph.models.DriveItem> root = children.getCurrentPage();
		for (int i = 0; i < root.size(); i++) {
			com.microsoft.graph.models.DriveItem it = root.get(i);
			if (it.file == null) {
				int ch = 0;
				while (it.name.equals(folderName)) {

					ch++;
					folderName += "(" + String.valueOf(ch) + ")";
					i = -1;
				}

			}
		}

		return folderName;
	}
	
  //	Checking For Google Drive Root Folder
	public static String checkForRootFoldersGoogle(Drive driveService, String folderName) {
	    try {
	        System.out.println("Checking root folders in Google Drive for name conflicts...");
	        // The query limits the listing to folders whose parent is the root and that are not
	        // trashed; only id and name are requested.
	        String query = "parents = 'root' and mimeType = 'application/vnd.google-apps.folder' and trashed = false";

	        FileList result = driveService.files().list()
	                .setQ(query)
	                .setFields("files(id, name)")
	                .execute();

	        List<File> folders = result.getFiles();
	        // Names go into a set so that each candidate is checked in constant time.
	        Set<String> existingNames = new HashSet<>();
	        for (File folder : folders) {
	            existingNames.add(folder.getName());
	        }

	        String originalName = folderName;
	        int counter = 1;

	        // Each candidate is built from the original name, so suffixes do not pile up: with
	        // "Docs" and "Docs(1)" present, "Docs(2)" is returned.
	        while (existingNames.contains(folderName)) {
	            folderName = originalName + "(" + counter + ")";
	            counter++;
	        }

	        return folderName;
	    } catch (Exception e) {
	        // Errors are reported on stderr and not rethrown, so callers cannot tell a checked
	        // name from an unchecked one.
	        System.err.println("Error checking root folders for Google Drive: " + e.getMessage());
	        return folderName; // Return original name if there's an error
	    }
	}
	
}
