package cloud;

/**
 * Refreshes the token JSON file at path in place, as OneDriveRefereshTokenRebuildWithSecret does.
 */
public class OneDriveRefereshTokenRebuild {

	public static void refresh(String path) {
		OneDriveRefereshTokenRebuildWithSecret.refresh(path);
	}
}
