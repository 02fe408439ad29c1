package googleimpersonation;

import cloud.GoogleDrive;
import cloud.GoogleDriveSource;
import cloud.MainFrame;

import com.google.api.services.drive.model.File;

import java.io.InputStream;

/**
 * Reads the source files of the Google impersonation runs.
 */
public class GoogleDriveToGoogleDrive {

    /**
     * The user GoogleDriveSource.driveService was last built for here.
     */
    static String user;

    /**
     * Opens file's content as sourceUserEmail, through the source service account
     * (mf.credValuesSource); Google-native files come as Office files (GoogleDrive.open). The client
     * is built when the user changes. Returns null when the file cannot be read.
     */
    public static InputStream driveDatat(File file, String path, MainFrame mf, String type, String sourceUserEmail) {
        if (GoogleDriveSource.driveService == null || !sourceUserEmail.equals(user)) {
            if (GoogleDriveSource.createThisUserDriveObj(mf.credValuesSource, sourceUserEmail) != null) {
                user = sourceUserEmail;
            }
        }
        return GoogleDrive.open(GoogleDriveSource.driveService, file, null);
    }
}
