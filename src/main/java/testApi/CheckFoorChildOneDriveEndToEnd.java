/*
 * Makes a folder name unique among the child folders of a OneDrive item or at the destination
 * drive root. It uses the graph client and user id in static fields of
 * MicrosoftApiTestOneDriveEndToEnd, which must be set first. A clash appends "(n)" and restarts
 * the scan at the first child, and only folders, not files, force a rename.
 */
package testApi;

import com.microsoft.graph.requests.DriveItemCollectionPage;

import java.util.List;

public class CheckFoorChildOneDriveEndToEnd {

	public static String check(String folderName, com.microsoft.graph.models.DriveItem t) {

		DriveItemCollectionPage dit = MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue
				.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive().items(t.id).children().buildRequest().get();
		List<com.microsoft.graph.models.DriveItem> root = dit.getCurrentPage();
		for (int i = 0; i < root.size(); i++) {
			com.microsoft.graph.models.DriveItem it = root.get(i);
			if (it.file == null) {
				int ch = 0;
				while (it.name.equals(folderName)) {

					ch++;
					folderName += "(" + String.valueOf(ch) + ")";
					// Restarting at index 0 rechecks the lengthened name against every child;
					// "Docs" beside folders "Docs" and "Docs(1)" ends as "Docs(1)(1)".
					i = -1;
				}

			}
		}

		return folderName;
	}

	// Checks the destination drive root (not the given item) for folder name conflicts

	public static String checkForRootFolders(String folderName, com.microsoft.graph.models.DriveItem t) {

		DriveItemCollectionPage children = MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue
				.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive().root().children().buildRequest().get();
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

}
