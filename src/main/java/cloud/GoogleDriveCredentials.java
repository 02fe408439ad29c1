package cloud;

import branding.All_Data;

import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.json.GenericJson;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * The Google account key (its e-mail) for the Chilkat-based Google classes. It names the token file
 * <java.io.tmpdir>/Google Drive/<id>.json. Kept apart from OneDriveCredentials, because a
 * OneDrive-to-Google run needs both accounts at once.
 */
public class GoogleDriveCredentials {

static String               destinationUserId;

    public static String getDestinationUserId() {
        return destinationUserId;
    }

    public static void setDestinationUserId(String destinationUserId) {
        GoogleDriveCredentials.destinationUserId = destinationUserId;
    }

    /**
     * A Drive client on the access token saved for the account. While no id is set, the source
     * account name becomes the id.
     */
    static Drive tokenDrive() throws Exception {
        if (destinationUserId == null) {
            destinationUserId = MainFrame.sourceAccountName;
        }
        String token;
        try (InputStream in = new FileInputStream(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive" + File.separator + destinationUserId + ".json")) {
            token = (String) JacksonFactory.getDefaultInstance().fromInputStream(in, GenericJson.class).get("access_token");
        }
        return new Drive.Builder(GoogleNetHttpTransport.newTrustedTransport(), JacksonFactory.getDefaultInstance(),
                request -> request.getHeaders().setAuthorization("Bearer " + token)).setApplicationName(All_Data.messageboxtitle).build();
    }
}
