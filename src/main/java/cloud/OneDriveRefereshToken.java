package cloud;

/**
 * Refreshes the source account's token; the same job as OneDriveRefereshTokenSource.
 */
public class OneDriveRefereshToken extends OneDriveRefereshTokenSource {
}
