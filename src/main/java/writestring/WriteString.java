package writestring;

import cloud.OneDriveCredentials;

/**
 * The account (token file) paths stored at sign-in, for workers that resume after a pause while
 * MainFrame holds no saved account path.
 */
public class WriteString {

	public static String sourcePath() {
		return OneDriveCredentials.getSourceTokenPath();
	}

	public static String destinationPath() {
		return OneDriveCredentials.getDestinationTokenPath();
	}
}
