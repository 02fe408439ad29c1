package branding;

/**
 * The program knows Windows and macOS only and starts on Linux as on macOS (stubs/cloud/MacStart.java): sockets,
 * fonts, the look and feel and SQLite are set up under the real OS name, then os.name becomes "Mac OS X".
 */
public final class MacSettings {
    public static void load() throws Exception {
        if (System.getProperty("os.name").startsWith("Mac"))
            return;
        java.nio.channels.SocketChannel.open().close();
        java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        javax.swing.UIManager.getLookAndFeel();
        org.sqlite.SQLiteJDBCLoader.initialize();
        System.setProperty("os.name", "Mac OS X");
    }
}
