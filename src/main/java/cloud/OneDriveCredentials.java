/*
 * Holds the identity of the source and destination OneDrive accounts in static fields that the
 * whole package shares. The user ids go into Graph request URLs. The mail ids and names label the
 * tree root, and the name is used when the mail id is null.
 */
package cloud;

public class OneDriveCredentials {

static String               sourceName;
static String               destinationName;
static String               sourceTokenPath;
/**
 * Inserted into the /users/{id}/drive URLs when the source side is listed, so it must be set
 * before listing starts.
 */
static String               sourceUserId;
static String               destinationUserId;
/**
 * Has no accessor here, so package code reads it directly; when it is null, the tree root shows
 * sourceName instead.
 */
static String               sourceMailId;
static String               destinationMailId;
static String               destinationTokenPath;

    public static String getSourceUserId() {
        return sourceUserId;
    }

    public static void setSourceUserId(String sourceUserId) {
        OneDriveCredentials.sourceUserId = sourceUserId;
    }

    public static String getDestinationUserId() {
        return destinationUserId;
    }

    public static void setDestinationUserId(String destinationUserId) {
        OneDriveCredentials.destinationUserId = destinationUserId;
    }
    
    public static String getSourceTokenPath() {
        return sourceTokenPath;
    }

    public static void setSourceTokenPath(String sourceTokenPath) {
        OneDriveCredentials.sourceTokenPath = sourceTokenPath;
    }

    public static String getDestinationTokenPath() {
        return destinationTokenPath;
    }

    public static void setDestinationTokenPath(String destinationTokenPath) {
        OneDriveCredentials.destinationTokenPath = destinationTokenPath;
    }

    public static String getSourceName() {
        return sourceName;
    }

    public static void setSourceName(String sourceName) {
        OneDriveCredentials.sourceName = sourceName;
    }

    public static String getDestinationName() {
        return destinationName;
    }

    public static void setDestinationName(String destinationName) {
        OneDriveCredentials.destinationName = destinationName;
    }
   
}
