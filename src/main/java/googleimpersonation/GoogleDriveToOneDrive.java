package googleimpersonation;

/**
 * Reads the source files of the Google to OneDrive impersonation runs, as GoogleDriveToGoogleDrive
 * does.
 */
public class GoogleDriveToOneDrive extends GoogleDriveToGoogleDrive {
}
