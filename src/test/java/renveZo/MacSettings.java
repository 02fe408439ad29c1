package renveZo;

/**
 * All_Data knows Windows and macOS only (the program starts with -Dos.name="Mac OS X"): tests load its macOS
 * settings, then hand the real OS name back to the JDK and to sqlite-jdbc, which pick native parts by it.
 */
public final class MacSettings {
    public static void load() {
        String os = System.getProperty("os.name");
        System.setProperty("os.name", "Mac OS X");
        String brand = All_Data.brand;
        System.setProperty("os.name", os);
    }
}
