package cloud;

/**
 * File-name cleaning for the migration classes, the same rule as the backup folder option.
 */
public class DateFormat {

	public static String getRidOfIllegalFileNameCharacters(String strName) {
		return CustomFolderOptionForBackup.getRidOfIllegalFileNameCharacters(strName);
	}
}
