/*
 * Holds two matching sets of account credentials, one for a source and one for a destination, in
 * static fields that the whole program shares through static getters and setters. Because the
 * state is static, a value set anywhere is seen by every later caller. Each field reads null until
 * its setter runs, so the setters must be called before the getters are used. The setters store
 * their argument as given, null included, with no checks.
 */
package onedriveimpersonation;

public class AccountCreds {
    /**
     * The fields are package-private as well as static, so other classes in this package can read
     * or overwrite them directly without going through the accessors.
     */
    static String sourceClient_id;
    static String sourceClientSecret;
    static String sourceApplicationId;
    static String sourceTenantId;

    /**
     * The destination fields mirror the source fields one for one; when adding a credential, add
     * it to both groups.
     */
    static String destinationClient_id;
    static String destinationClientSecret;
    static String destinationApplicationId;
    static String destinationTenantId;

    public static String getSourceClient_id() {
        return sourceClient_id;
    }

    public static void setSourceClient_id(String sourceClient_id) {
        AccountCreds.sourceClient_id = sourceClient_id;
    }

    public static String getSourceClientSecret() {
        return sourceClientSecret;
    }

    public static void setSourceClientSecret(String sourceClientSecret) {
        AccountCreds.sourceClientSecret = sourceClientSecret;
    }

    public static String getSourceApplicationId() {
        return sourceApplicationId;
    }

    public static void setSourceApplicationId(String sourceApplicationId) {
        AccountCreds.sourceApplicationId = sourceApplicationId;
    }

    public static String getSourceTenantId() {
        return sourceTenantId;
    }

    public static void setSourceTenantId(String sourceTenantId) {
        AccountCreds.sourceTenantId = sourceTenantId;
    }

    public static String getDestinationClient_id() {
        return destinationClient_id;
    }

    public static void setDestinationClient_id(String destinationClient_id) {
        AccountCreds.destinationClient_id = destinationClient_id;
    }

    public static String getDestinationClientSecret() {
        return destinationClientSecret;
    }

    public static void setDestinationClientSecret(String destinationClientSecret) {
        AccountCreds.destinationClientSecret = destinationClientSecret;
    }

    public static String getDestinationApplicationId() {
        return destinationApplicationId;
    }

    public static void setDestinationApplicationId(String destinationApplicationId) {
        AccountCreds.destinationApplicationId = destinationApplicationId;
    }

    public static String getDestinationTenantId() {
        return destinationTenantId;
    }

    public static void setDestinationTenantId(String destinationTenantId) {
        AccountCreds.destinationTenantId = destinationTenantId;
    }
}
