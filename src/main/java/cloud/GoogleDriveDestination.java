package cloud;

import googleimpersonation.CredValues;

import com.google.api.services.drive.Drive;

/**
 * The destination Drive client of the impersonation runs. driveService is the one of
 * GoogleDriveDestinationEndToEnd.
 */
public class GoogleDriveDestination extends GoogleDriveDestinationEndToEnd {

    /**
     * Builds userEmail's client through the service account and keeps it in driveService. On
     * failure driveService stays as it was and null is returned.
     */
    public static Drive createThisUserDriveObj(CredValues cred, String userEmail) {
        Drive drive = GoogleDriveSource.forUser(cred, userEmail);
        if (drive != null) {
            driveService = drive;
        }
        return drive;
    }
}
