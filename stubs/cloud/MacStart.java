// Stand-in for starting the program on macOS, used by stubs/cloud/run-program.sh on Linux: the program knows only
// Windows and macOS (branding.All_Data), but a JVM started with -Dos.name="Mac OS X" on Linux cannot open sockets
// (jdk.net looks for its macOS class), set up fonts (no macOS font configuration) nor load SQLite (its macOS native
// library). So these are set up first under the real name, then os.name becomes "Mac OS X" and cloud.MainFrame starts
// (or the class named by the first argument, with the other arguments: one of the small programs with their own main).
public class MacStart {
    public static void main(String[] args) throws Throwable {
        java.nio.channels.SocketChannel.open().close();
        java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        javax.swing.UIManager.getLookAndFeel();
        Class.forName("org.sqlite.SQLiteJDBCLoader").getMethod("initialize").invoke(null);
        System.setProperty("os.name", "Mac OS X");
        String main = args.length > 0 ? args[0] : "cloud.MainFrame";
        args = java.util.Arrays.copyOfRange(args, Math.min(1, args.length), args.length);
        Class.forName(main).getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
