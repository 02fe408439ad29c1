package testApi;

/**
 * The single-account Graph session of the EndToEnd classes. It shares every static of
 * MicrosoftApiTestOneDrive (clients, ids, itsSource, fAccountPath, bl, reAuth()), so both names
 * see one session; only the source account's mail is its own.
 */
public class MicrosoftApiTestOneDriveEndToEnd extends MicrosoftApiTestOneDrive {

	public static String userMailSource;
}
