/*
 * Drives MainFrame end to end for each pairing of source and destination, then checks the written
 * files on disk and the statuses in the result table. setUp writes the same small tree into a
 * folder of each account under the directory named by the standin.data property, plus a sibling
 * output folder. Each test calls migrate, which clicks through source sign-in, tree check,
 * destination choice, options and Start, waits for the run to end, and returns the result table as
 * file name to status. The instance fields from, filter, name and mf carry a test's choices into
 * migrate and its results back out. The window helpers come from SignInBrowseTest by static
 * import, and tests run in method-name order.
 */
package cloud;

import static cloud.SignInBrowseTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.ms.auth.PersonalDialogeD;
import com.ms.auth.PersonalDialogeS;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;
import branding.All_Data;

/**
 * Each direction, option and run control clicked through MainFrame against the cloud stand-in, as the
 * browser stand-in's default users, from the folder MigrateTest into the folder MigrateTestOut of each account.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class MigrateTest {
	/**
	 * Names the checked source folder in both accounts and, with "Out" appended, the output folder
	 * beside it.
	 */
	static final String T = "MigrateTest";
	/**
	 * The two account folders in the data directory; files written under them are what each
	 * service then lists.
	 */
	static Path od, g;
	static byte[] mid = new byte[5_000_000];
	MainFrame mf;
	String name; // of the run's destination folder in MigrateTestOut
	String from = T; // the source folder checked
	Step filter = () -> {}; // run on the source tree before the check

	@BeforeAll
	static void setUp() throws Exception {
		branding.MacSettings.load();
		System.setProperty("user.home", Files.createTempDirectory(T).toString());
		Path data = Path.of(System.getProperty("standin.data"));
		od = data.resolve("onedrive/alice@contoso.example");
		g = data.resolve("google/alice@gmail.example");
		// Seeded with 7, so mid holds the same bytes on every run and the byte comparisons after
		// each run are repeatable.
		new Random(7).nextBytes(mid);
		// Both accounts get MigrateTest with a.txt, Sub/deep.txt, empty.txt, mid.bin and big.bin,
		// plus an empty MigrateTestOut beside it.
		for (Path p : List.of(od.resolve(T), g.resolve(T))) {
			Files.createDirectories(p.resolve("Sub"));
			Files.createDirectories(p.resolveSibling(T + "Out"));
			Files.writeString(p.resolve("a.txt"), "a");
			Files.writeString(p.resolve("Sub/deep.txt"), "deep");
			Files.writeString(p.resolve("empty.txt"), "");
			Files.write(p.resolve("mid.bin"), mid); // a large-file upload session on OneDrive
			// 21 × 1,048,576 = 22,020,096 bytes, past 20 × 1,048,576 = 20,971,520, so the run
			// reports it as Cancelled.
			Files.write(p.resolve("big.bin"), new byte[21 * 1024 * 1024]); // over the demo's 20 MB
			Files.setLastModifiedTime(p.resolve("a.txt"), FileTime.fromMillis(0)); // 1970, for the date filter
		}
		Files.write(g.resolve(T + "/kb.bin"), new byte[2000]); // 1.95 KB
		// A zip holding word/document.xml, in the Google account only; googleToOneDrive expects it
		// listed as "Report" and written out as Report.docx.
		try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(g.resolve(T + "/Report.gdoc")))) {
			z.putNextEntry(new ZipEntry("word/document.xml"));
			z.write("<w:document/>".getBytes());
		}
		// Installed before any Google sign-in; it swaps System.out for the whole JVM, so every
		// later test class shares it.
		forwardGoogleSignIns(data);
	}

	@AfterEach
	void close() throws Exception {
		// Disposes the frame and any dialogs, so the next test's shown and message lookups cannot
		// find this test's windows.
		closeWindows();
	}

	// ---------- the six directions ----------

	@Test
	void oneDriveToOneDriveKeepsFoldersAndContentAndSkipsOver20MB() throws Exception {
		// An empty options step leaves every option box at its default.
		Map<String, String> rows = migrate(MainFrame.ONE, MainFrame.ONE, m -> {});
		// The checked folder is rebuilt by name inside the new folder, so files sit under
		// name/MigrateTest/.
		Path out = od.resolve(T + "Out/" + name);
		assertArrayEquals(mid, Files.readAllBytes(out.resolve(T + "/mid.bin")));
		assertEquals("deep", Files.readString(out.resolve(T + "/Sub/deep.txt")));
		assertFalse(Files.exists(out.resolve(T + "/big.bin")));
		assertEquals("Cancelled", rows.get("big.bin"));
		assertEquals("Uploaded", rows.get("a.txt"));
	}

	@Test
	void oneDriveToGoogleWithSkip0KB() throws Exception {
		// "o0" and "oPrev" are checkbox fields on MainFrame, reached by reflection through check.
		Map<String, String> rows = migrate(MainFrame.ONE, MainFrame.GOOGLE, m -> {
			check(m, "o0");
			check(m, "oPrev"); // a first run: nothing stored yet, so the new folder is made
		});
		Path out = g.resolve(T + "Out/" + name);
		assertArrayEquals(mid, Files.readAllBytes(out.resolve(T + "/mid.bin")));
		assertEquals("deep", Files.readString(out.resolve(T + "/Sub/deep.txt")));
		assertEquals("Skipped 0 KB File", rows.get("empty.txt"));
		assertFalse(Files.exists(out.resolve(T + "/empty.txt")));
	}

	@Test
	void oneDriveToLocalWithExtensionFilter() throws Exception {
		// A path starting with "/" is what migrate takes as a local destination.
		Path dir = Files.createTempDirectory(T);
		migrate(MainFrame.ONE, dir.toString(), m -> {
			check(m, "oExt");
			((JTextField) get(m, "fExt")).setText("txt");
		});
		// Local destinations land in All_Data.folderName3 under the chosen directory; name is
		// never set for them.
		Path out = dir.resolve(All_Data.folderName3);
		assertEquals("deep", Files.readString(out.resolve(T + "/Sub/deep.txt")));
		assertEquals("a", Files.readString(out.resolve(T + "/a.txt")));
		assertFalse(Files.exists(out.resolve(T + "/mid.bin")));
	}

	@Test
	void googleToOneDriveWithModifiedDateFilter() throws Exception {
		Map<String, String> rows = migrate(MainFrame.GOOGLE, MainFrame.ONE, m -> {
			// setUp dated a.txt at the epoch, so a lower bound of 2000-01-01 drops it, and
			// assertNull shows it never reached the table.
			check(m, "oDate");
			((AbstractButton) get(m, "rModified")).setSelected(true);
			((JTextField) get(m, "fFrom")).setText("2000-01-01");
		});
		Path out = od.resolve(T + "Out/" + name);
		assertArrayEquals(mid, Files.readAllBytes(out.resolve(T + "/mid.bin")));
		assertEquals("deep", Files.readString(out.resolve(T + "/Sub/deep.txt")));
		assertFalse(Files.exists(out.resolve(T + "/a.txt"))); // modified in 1970
		assertNull(rows.get("a.txt"));
		assertEquals("Cancelled", rows.get("big.bin"));
		assertEquals("Uploaded", rows.get("Report")); // a Google Doc, arriving as the Office file
		assertTrue(Files.exists(out.resolve(T + "/Report.docx")));
		// Column 3 of the result table holds sizes; 2000 / 1024 ≈ 1.953, shown as 1.95 KB.
		assertTrue(text(mf.table_3, 3).contains("1.95 KB"), text(mf.table_3, 3)); // the size written after the upload
	}

	@Test
	void googleToGoogleKeepsFoldersAndContent() throws Exception {
		Map<String, String> rows = migrate(MainFrame.GOOGLE, MainFrame.GOOGLE, m -> {});
		Path out = g.resolve(T + "Out/" + name);
		assertArrayEquals(mid, Files.readAllBytes(out.resolve(T + "/mid.bin")));
		assertEquals("deep", Files.readString(out.resolve(T + "/Sub/deep.txt")));
		assertEquals("Uploaded", rows.get("Report"));
		assertEquals("Cancelled", rows.get("big.bin"));
	}

	@Test
	void googleToLocalDownloadsTheFilesAndSkipsOver20MB() throws Exception {
		Path dir = Files.createTempDirectory(T);
		Map<String, String> rows = migrate(MainFrame.GOOGLE, dir.toString(), m -> {});
		Path out = dir.resolve(All_Data.folderName3);
		// Unlike the OneDrive-to-local case, these files are found directly under folderName3,
		// without the MigrateTest and Sub folders.
		assertArrayEquals(mid, Files.readAllBytes(out.resolve("mid.bin")));
		assertEquals("deep", Files.readString(out.resolve("deep.txt")));
		assertFalse(Files.exists(out.resolve("big.bin")));
		assertEquals("Downloaded", rows.get("a.txt"));
		assertEquals("Cancelled", rows.get("big.bin"));
	}

	@Test
	void filteredOneDriveSourceMigratesWhatTheFilterLeft() throws Exception {
		Path dir = Files.createTempDirectory(T);
		// mf is read when the step runs, after migrate has built the frame and listed the tree.
		filter = () -> filterByExtension(mf, "txt");
		Map<String, String> rows = migrate(MainFrame.ONE, dir.toString(), m -> {});
		Path out = dir.resolve(All_Data.folderName3);
		assertEquals("deep", Files.readString(out.resolve(T + "/Sub/deep.txt")));
		assertEquals("a", Files.readString(out.resolve(T + "/a.txt")));
		// Only the three .txt files reach the table; mid.bin and big.bin were dropped by the
		// filter before the folder was checked.
		assertEquals(java.util.Set.of("a.txt", "deep.txt", "empty.txt"), rows.keySet());
	}

	// ---------- the options, run control, the report ----------

	@Test
	void skipPreviouslyMigratedAndFreeUpServerSpace() throws Exception {
		Path dir = Files.createTempDirectory(T);
		// The first run with oPrev has nothing stored yet, so every file is downloaded and
		// recorded for the next run.
		migrate(MainFrame.ONE, dir.toString(), m -> check(m, "oPrev"));
		// Migrate Again must empty the table and uncheck the whole source tree.
		SwingUtilities.invokeAndWait(mf.statusPMigrateAgain_btn::doClick);
		assertEquals(0, mf.table_3.getRowCount());
		assertEquals(0, MainFrame.tree.getCheckingPaths().length);
		// Disposes this frame, so the second migrate builds a fresh one and its dialog lookups see
		// only new windows.
		close();
		assertEquals("Skipped Already Downloaded", migrate(MainFrame.ONE, dir.toString(), m -> check(m, "oPrev")).get("a.txt"));
		close();
		// A second source folder, so deleting its files cannot disturb the MigrateTest tree that
		// other tests use.
		from = T + "Free"; // its files go
		Files.createDirectories(od.resolve(from + "/Sub"));
		Files.writeString(od.resolve(from + "/Sub/deep.txt"), "gone");
		migrate(MainFrame.ONE, MainFrame.ONE, m -> check(m, "oFree"));
		// The completion notice comes first; the delete confirmation appears only after it is
		// closed.
		closeMessage("Completed");
		Window w = until(() -> message("really want to continue") == null ? null : SwingUtilities.getWindowAncestor(message("really want to continue")));
		SwingUtilities.invokeLater(find(w, AbstractButton.class, "Yes")::doClick);
		// The source file must disappear from the OneDrive account folder while its copy stays in
		// the output folder.
		until(() -> !Files.exists(od.resolve(from + "/Sub/deep.txt")));
		assertEquals("gone", Files.readString(od.resolve(T + "Out/" + name + "/" + from + "/Sub/deep.txt")));
	}

	@Test
	void pauseHoldsTheRunAndStopEndsIt() throws Exception {
		// invokeLater queues the pause click behind the Start click that runs in the same
		// event-thread task, so pausing begins after the run starts.
		Map<String, String> rows = migrate(MainFrame.GOOGLE, MainFrame.GOOGLE, m -> SwingUtilities.invokeLater(m.statusPpause_btn::doClick), () -> {
			// Column 2 shows the pause, and the pause button relabels itself "Resume".
			until(() -> text(mf.table_3, 2).contains("Migration Paused") && "Resume".equals(mf.statusPpause_btn.getText()));
			SwingUtilities.invokeLater(mf.statusPStop_btn::doClick);
			Window w = until(() -> message("stop the migration") == null ? null : SwingUtilities.getWindowAncestor(message("stop the migration")));
			SwingUtilities.invokeLater(find(w, AbstractButton.class, "Yes")::doClick);
		});
		assertEquals(1, rows.size(), rows.toString()); // the paused file ends, no other starts
		assertFalse(Files.exists(g.resolve(T + "Out/" + name + "/" + T + "/Sub/deep.txt")));
		// Once stopped, the stopTheProcess component is no longer on screen.
		assertFalse(mf.stopTheProcess.isShowing());
	}

	// ---------- clicking through ----------

	interface Step {
		/**
		 * Unlike Runnable, run may throw, so steps can call until and shown directly.
		 */
		void run() throws Exception;
	}

	/**
	 * The same click-through with nothing done while the run is going.
	 */
	Map<String, String> migrate(String src, String dst, Consumer<MainFrame> options) throws Exception {
		return migrate(src, dst, options, () -> {});
	}

	/** Signs in to src, checks folder T, chooses MigrateTestOut (or a local folder) on dst, sets the options, starts. */
	Map<String, String> migrate(String src, String dst, Consumer<MainFrame> options, Step during) throws Exception {
		// Builds the frame and picks the source on the event thread before anything is clicked.
		SwingUtilities.invokeAndWait(() -> {
			mf = new MainFrame();
			mf.setVisible(true);
			((JComboBox<?>) get(mf, "srcBox")).setSelectedItem(src);
		});
		// invokeLater, since Next opens modal sign-in dialogs and a blocking call would not return
		// until they closed.
		SwingUtilities.invokeLater(mf.p1Next_btn::doClick);
		// OneDrive asks for account type, account and loading mode; Google asks for the account,
		// then signs in through the browser script setUp installed.
		if (src.equals(MainFrame.ONE))
			signInOneDrive(PersonalDialogeS.class);
		else
			press(shown(QueryForAccount.class), "btn_Signin");
		// Waits until the tree is listed down to deep.txt, or down to Sub for Google; allowAccess
		// dismisses Google's notice on each poll, and until keeps polling while the expression is
		// false.
		until(() -> allowAccess(mf.destinstionPanelNext_btn.isEnabled() && MainFrame.tree.isShowing() // listed to the bottom
				&& (child(child(child((DefaultMutableTreeNode) MainFrame.tree.getModel().getRoot(), from), "Sub"), "deep.txt") != null || src.equals(MainFrame.GOOGLE)
						&& child(child((DefaultMutableTreeNode) MainFrame.tree.getModel().getRoot(), from), "Sub") != null))); // Google's tree: folders only
		// The filter runs after the full listing and before any checking, so it works on the whole
		// tree.
		filter.run();
		// Looked up only now, as a filter can re-list the tree into new nodes.
		DefaultMutableTreeNode folder = child((DefaultMutableTreeNode) MainFrame.tree.getModel().getRoot(), from);
		SwingUtilities.invokeAndWait(() -> {
			// Checking through the model marks the folder as a user's tick would, before Next
			// reads the checked paths.
			MainFrame.tree.getCheckingModel().addCheckingPath(new TreePath(folder.getPath()));
			mf.sPnext_btn.doClick();
			((JComboBox<?>) get(mf, "dstBox")).setSelectedItem(dst.startsWith("/") ? MainFrame.LOCAL : dst);
		});
		// invokeLater again, since Next opens the file chooser or a sign-in dialog, both modal.
		SwingUtilities.invokeLater(mf.destinstionPanelNext_btn::doClick);
		if (dst.startsWith("/")) {
			ImpersonationTest.choose(Path.of(dst));
			// Accepted with Ok, so the default backup name stays and output goes to
			// All_Data.folderName3.
			CustomFolderOptionForBackup o = shown(CustomFolderOptionForBackup.class);
			SwingUtilities.invokeLater(() -> find(o, AbstractButton.class, "Ok").doClick());
		} else {
			if (dst.equals(MainFrame.ONE))
				signInOneDrive(PersonalDialogeD.class);
			else
				press(shown(QueryForAccount.class), "btn_Signin");
			// OneDrive's destination tree is the static tree_2; Google's is the frame's treeG
			// field, read by reflection.
			CheckboxTree t = dst.equals(MainFrame.ONE) ? MainFrame.tree_2 : (CheckboxTree) get(mf, "treeG");
			DefaultMutableTreeNode out = until(() -> allowAccess(child((DefaultMutableTreeNode) t.getModel().getRoot(), T + "Out")));
			AbstractButton next = dst.equals(MainFrame.ONE) ? mf.btnNewButton_8 : mf.btnNewButton_10;
			until(() -> allowAccess(next.isEnabled() && mf.destinstionPanelNext_btn.isEnabled() && t.isShowing()));
			Thread.sleep(1000); // the listers reload the tree as they go, which clears the selection
			// Selecting and clicking in one event-thread task leaves no gap for a reload to clear
			// the selection.
			SwingUtilities.invokeAndWait(() -> {
				t.setSelectionPath(new TreePath(out.getPath()));
				next.doClick();
			});
		}
		JTextField folderName = (JTextField) get(mf, "fFolder");
		until(() -> folderName.isShowing());
		SwingUtilities.invokeAndWait(() -> {
			// Cloud destinations get a unique folder name from nanoTime, so runs never write into
			// an earlier run's folder in MigrateTestOut.
			if (!dst.startsWith("/"))
				folderName.setText(name = T + System.nanoTime());
			options.accept(mf);
			// Start is the button with that text found in the same container as the folder-name
			// field.
			find(folderName.getParent(), AbstractButton.class, "Start").doClick();
		});
		during.run();
		// Migrate Again turns enabled only when the run has ended, so the table is complete when
		// read.
		until(() -> mf.statusPMigrateAgain_btn.isEnabled());
		Map<String, String> rows = new HashMap<>();
		for (int i = 0; i < mf.table_3.getRowCount(); i++)
			rows.put(mf.table_3.getValueAt(i, 1).toString(), mf.table_3.getValueAt(i, 2).toString().replaceAll("<[^>]*>", "").trim());
		return rows;
	}

	/**
	 * Each press only queues a click; the shown call after it waits for the dialog that click
	 * opens.
	 */
	void signInOneDrive(Class<? extends Window> accountType) throws Exception {
		press(shown(accountType), "btn_Signin");
		press(shown(QueryForAccount.class), "btn_Signin");
		press(shown(WaitForUserSelection.class), "okButton");
	}

	/**
	 * setSelected changes the box's state without firing an ActionEvent, so the option only counts
	 * where its state is read.
	 */
	static void check(MainFrame m, String box) {
		((JCheckBox) get(m, box)).setSelected(true);
	}

	/**
	 * Each row's cell is followed by a newline, so rows "a" and "b" give "a\nb\n", which callers
	 * compare whole.
	 */
	static String text(javax.swing.JTable t, int col) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < t.getRowCount(); i++)
			s.append(t.getValueAt(i, col)).append('\n');
		return s.toString();
	}
}
