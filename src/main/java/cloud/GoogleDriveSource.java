package cloud;

import googleimpersonation.CredValues;
import branding.All_Data;

import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;

import java.io.File;
import java.util.Collections;

/**
 * Holds the source Google Drive client. Impersonation runs build it per source user through the
 * service account (domain-wide delegation). The OAuth sign-in of a Google source leaves its client
 * here too (GoogleDriveDestinationEndToEnd.printFile), so a later destination sign-in does not
 * replace it.
 */
public class GoogleDriveSource {

    public static Drive driveService = null;

    /**
     * Builds userEmail's client and keeps it in driveService. On failure driveService stays as it
     * was and null is returned.
     */
    public static Drive createThisUserDriveObj(CredValues cred, String userEmail) {
        Drive drive = forUser(cred, userEmail);
        if (drive != null) {
            driveService = drive;
        }
        return drive;
    }

    /**
     * A Drive client acting as userEmail, signed in as the service account with its P12 key.
     */
    static Drive forUser(CredValues cred, String userEmail) {
        try {
            NetHttpTransport transport = GoogleNetHttpTransport.newTrustedTransport();
            GoogleCredential credential = new GoogleCredential.Builder().setTransport(transport)
                    .setJsonFactory(JacksonFactory.getDefaultInstance()).setServiceAccountId(cred.getServiceAccountId())
                    .setServiceAccountPrivateKeyFromP12File(new File(cred.getP12FilePath()))
                    .setServiceAccountScopes(Collections.singleton(DriveScopes.DRIVE)).setServiceAccountUser(userEmail).build();
            return new Drive.Builder(transport, JacksonFactory.getDefaultInstance(), credential).setApplicationName(All_Data.messageboxtitle).build();
        } catch (Exception e) {
            MainFrame.logger.warning("Google Drive client for " + userEmail + " not built : " + e);
            return null;
        }
    }

    /**
     * Deletes the source file for good, to free up server space. The source client is used;
     * service only while there is none.
     */
    public static void deleteTheFile(Drive service, String fileId) {
        try {
            (driveService != null ? driveService : service).files().delete(fileId).setSupportsAllDrives(true).execute();
        } catch (Exception e) {
            MainFrame.logger.warning("File " + fileId + " not deleted : " + e);
        }
    }
}
