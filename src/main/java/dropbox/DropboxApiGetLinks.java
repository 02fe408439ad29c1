package dropbox;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.sharing.CreateSharedLinkWithSettingsErrorException;
import com.dropbox.core.v2.sharing.SharedLinkMetadata;

/**
 * Holds only static members and is used without an instance.
 */
public class DropboxApiGetLinks {
    /**
     * linkCreate never reads this field, because its parameter of the same name shadows it.
     */
    public static String path;

    //returns the link to the respective file/folder
    public static String linkCreate(DbxClientV2 client, String path ) throws CreateSharedLinkWithSettingsErrorException, DbxException {

        // This is used to create a link
        SharedLinkMetadata metadata = client.sharing()
                .createSharedLinkWithSettings("/" + path);//returns the link to the respective file/folder

        // A leading "/" is added to the path argument, so "docs/a.txt" becomes "/docs/a.txt".
        return metadata.getUrl();
    }

}
