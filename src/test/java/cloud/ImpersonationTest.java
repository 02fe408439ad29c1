/*
 * Clicks MainFrame's admin path through its real windows for each pair of services. Every account
 * is a folder under the directory named by the standin.data property, carrying the imptest-
 * prefix. setUp fills the source users' folders. Each test then picks the services, signs in
 * through the admin dialogs and maps two source users to two destination users. It waits for the
 * run to end and compares folder contents. Component access, button presses and polling come from
 * SignInBrowseTest, and the tests that save accounts to the Backup database remove them again.
 */
package cloud;

import static cloud.SignInBrowseTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import googleimpersonation.CredInput;
import showusers.Mappings;
import showusers.SelectOption;
import showusers.ShowUsers;
import showusers.ShowUsersForSingle;

/**
 * The admin path, clicked through MainFrame against the cloud stand-in. Per direction two source users go
 * to two destination users: OneDrive users of tenant "contoso" and "fabrikam" (the destination with its own app),
 * Google users through a service-account key; each user's files must reach only its own account.
 */
class ImpersonationTest {
	/**
	 * The prefix added to every account folder and user address these tests create or look up.
	 */
	static final String T = "imptest-";
	static Path data, key, csv;
	MainFrame mf;

	@BeforeAll
	static void setUp() throws Exception {
		branding.MacSettings.load();
		// user.home points at a fresh temp directory before any MainFrame is built.
		System.setProperty("user.home", Files.createTempDirectory(T).toString());
		data = Path.of(System.getProperty("standin.data"));
		// Four source users, two on OneDrive and two on Google. Each gets a top file and a Docs
		// file named by the first three characters of the user, such as ann.txt and
		// Docs/ann-doc.txt, and both hold the user's address.
		for (String u : new String[] { "ann@contoso", "bob@contoso", "eve@gworks", "fay@gworks" }) {
			Path h = data.resolve((u.contains("contoso") ? "onedrive/" : "google/") + T + u + ".example");
			Files.createDirectories(h.resolve("Docs"));
			Files.writeString(h.resolve(u.substring(0, 3) + ".txt"), u);
			Files.writeString(h.resolve("Docs/" + u.substring(0, 3) + "-doc.txt"), u);
		}
		// 21 << 20 bytes is 21 MB, which is over the limit. arrived later confirms this file never
		// reaches the destination.
		try (RandomAccessFile f = new RandomAccessFile(data.resolve("onedrive/" + T + "ann@contoso.example/big.bin").toFile(), "rw")) {
			f.setLength(21 << 20); // over the demo's 20 MB
		}
		for (String u : new String[] { "onedrive/admin@contoso", "onedrive/admin@fabrikam", "onedrive/cat@fabrikam", "onedrive/dan@fabrikam",
				"google/gus@gdest", "google/hal@gdest" })
			Files.createDirectories(data.resolve(u.replace("/", "/" + T) + ".example"));
		key = Files.createTempDirectory(T).resolve("key.p12");
		// The JDK's keytool generates a PKCS12 key pair that serves as the service-account key
		// file for CredInput. waitFor makes sure the file exists before any test starts.
		new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "privatekey",
				"-storetype", "PKCS12", "-storepass", "notasecret", "-keystore", key.toString(), "-dname", "CN=sa", "-keyalg", "RSA").start().waitFor();
		// Three addresses under a User header; only the first two have account folders.
		csv = Files.writeString(key.resolveSibling("users.csv"), "User\n" + T + "ann@contoso.example\n" + T + "bob@contoso.example\nnobody@contoso.example\n");
	}

	@AfterEach
	void close() throws Exception {
		closeWindows();
	}

	@Test
	void oneDriveToOneDriveOfAnotherTenantAfterAWrongAdminUpn() throws Exception {
		// 11 << 20 bytes of seeded random data. The byte-for-byte comparison at the destination
		// only passes if every upload chunk was written at its own offset.
		byte[] mid = new byte[11 << 20]; // three upload chunks
		new java.util.Random(7).nextBytes(mid);
		Path src = Files.write(data.resolve("onedrive/" + T + "bob@contoso.example/mid.bin"), mid);
		start(MainFrame.ONE);
		auth();
		SelectOption o = shown(SelectOption.class);
		// An address without an account comes first. It must bring the "Invalid Email/UPN" message
		// and the INVALID label before the real admin is used.
		SwingUtilities.invokeAndWait(() -> ((JTextField) get(o, "textField")).setText("nobody@contoso.example"));
		press(o, "btnNewButton");
		closeMessage("Invalid Email/UPN");
		until(() -> MainFrame.lblNewLabel_61.getText().contains("INVALID"));
		// Remember me is set before the source sign-in, and the Accountscred query below checks
		// that the admin's e-mail and tenant were stored.
		MainFrame.rememberMe_ChkBox.setSelected(true);
		oneDriveSource(false);
		destination(MainFrame.ONE);
		((JCheckBox) get(mf, "multiTenant")).setSelected(true);
		oneDriveUsers(T + "admin@fabrikam.example", "cat@fabrikam", "dan@fabrikam");
		map("ann@contoso", "cat@fabrikam", "bob@contoso", "dan@fabrikam");
		Path dan = data.resolve("onedrive/" + T + "dan@fabrikam.example");
		// The migrated mid.bin is found by its suffix. It is deleted after the comparison,
		// together with the source copy, so arrived counts only the two small files and no later
		// test carries the large file.
		Path got = dan.resolve(files(dan).stream().filter(f -> f.endsWith("mid.bin")).findFirst().get());
		assertArrayEquals(mid, Files.readAllBytes(got)); // each chunk holds its own range
		Files.delete(got);
		Files.delete(src);
		arrived("onedrive/", "cat@fabrikam", "ann");
		arrived("onedrive/", "dan@fabrikam", "bob");
		assertEquals("Migrated(3) / Skipped(0)", mf.table_3.getValueAt(1, 3)); // bob's count, after ann's big.bin was skipped
		try (java.sql.Connection c = java.sql.DriverManager.getConnection("jdbc:sqlite:" + MainFrame.appDir() + "/Backup");
				java.sql.ResultSet r = c.createStatement().executeQuery("SELECT Email, TenantId FROM Accountscred")) {
			assertTrue(r.next() && r.getString(1).equals(T + "admin@contoso.example") && r.getString(2).equals("contoso")); // remember me
		}
		// The checkbox is static, so it is cleared here. Every saved account is then deleted as
		// well.
		MainFrame.rememberMe_ChkBox.setSelected(false); // else the other tests are offered it
		for (String a : database.SqlLite.getAllSavedEmails()) // the destination's admin too
			database.SqlLite.deleteAccount(a);
	}

	@Test
	void savedAdminIsOfferedAndASingleUserMustBePicked() throws Exception {
		// A saved SOURCE account is inserted. Ticking adminChk offers it in QueryForAccount, and
		// signing in with it must fill the tenant and id fields from the stored row. The finally
		// block deletes the row whatever happens.
		database.SqlLite.insertOrUpdateAccount("saved@contoso.example", "sid", "ssecret", "stenant", "SOURCE");
		try {
			SwingUtilities.invokeAndWait(() -> {
				mf = new MainFrame();
				mf.setVisible(true);
			});
			SwingUtilities.invokeLater(((JCheckBox) get(mf, "adminChk"))::doClick);
			press(shown(QueryForAccount.class), "btn_Signin");
			until(() -> "stenant".equals(((JTextField) get(mf, "fTenant")).getText()) && "sid".equals(((JTextField) get(mf, "fId")).getText()));
		} finally {
			database.SqlLite.deleteAccount("saved@contoso.example");
		}
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox<?>) get(mf, "srcBox")).setSelectedItem(MainFrame.ONE);
			((JTextField) get(mf, "fTenant")).setText("contoso");
			((JCheckBox) get(mf, "single")).setSelected(true);
		});
		auth();
		SelectOption o = shown(SelectOption.class);
		SwingUtilities.invokeAndWait(() -> ((JTextField) get(o, "textField")).setText(T + "admin@contoso.example"));
		press(o, "btnNewButton");
		ShowUsersForSingle s = shown(ShowUsersForSingle.class);
		// Pressing OK with nothing selected must show "Please select any user." and leave the
		// dialog open.
		press(s, "btnNewButton");
		closeMessage("Please select any user.");
		assertTrue(s.isShowing());
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) s.getTree().getModel().getRoot();
		SwingUtilities.invokeAndWait(() -> s.getTree().setSelectionPath(new TreePath(new Object[] { root, child(root, T + "ann@contoso.example") })));
		press(s, "btnNewButton");
		destination(MainFrame.LOCAL);
		// After the single pick, the user list holds exactly that one user.
		assertEquals(List.of(T + "ann@contoso.example"), MainFrame.getListUsers());
	}

	@Test
	void oneDriveToLocalForUsersOfACsvFile() throws Exception {
		start(MainFrame.ONE);
		oneDriveSource(true);
		destination(MainFrame.LOCAL);
		Path dir = Files.createTempDirectory(T);
		// Next opens a folder chooser. The chosen temp directory receives a folderName3 folder
		// with one subfolder per user.
		SwingUtilities.invokeLater(mf.destinstionPanelNext_btn::doClick);
		choose(dir);
		SwingUtilities.invokeLater(find(shown(CustomFolderOptionForBackup.class), AbstractButton.class, "Ok")::doClick);
		Mappings m = shown(Mappings.class);
		// Add All Users must produce one mapping row for each of the two users ticked in the tree.
		SwingUtilities.invokeLater(find(m, AbstractButton.class, "Add All Users")::doClick);
		until(() -> find(m, javax.swing.JTable.class).getRowCount() == 2);
		runMapping(m);
		Path b = dir.resolve(branding.All_Data.folderName3);
		for (String u : new String[] { "ann", "bob" })
			assertEquals(List.of(u + ".txt", "Docs/" + u + "-doc.txt"), files(b.resolve(T + u + "@contoso.example")));
		assertEquals("Migrated", status(1));
	}

	@Test
	void oneDriveToGoogle() throws Exception {
		start(MainFrame.ONE);
		oneDriveSource(false);
		destination(MainFrame.GOOGLE);
		cred("gdest");
		// Records the temp path whenever Stop is disabled during a user's run, so the empty result
		// below shows it stayed enabled.
		StringBuilder early = offDuringAUsersRun(mf.statusPStop_btn);
		map("ann@contoso", "gus@gdest", "bob@contoso", "hal@gdest");
		arrived("google/", "gus@gdest", "ann");
		arrived("google/", "hal@gdest", "bob");
		assertEquals("Migrated(2) / Skipped(0)", mf.table_3.getValueAt(1, 3)); // counted after each upload
		assertEquals("", early.toString()); // Stop stays usable until the last user is done
	}

	@Test
	void googleToOneDriveOfATenant() throws Exception {
		start(MainFrame.GOOGLE);
		cred("gworks");
		destination(MainFrame.LOCAL);
		// Google Drive to local in admin mode is refused with a message. The test then switches
		// the destination to OneDrive.
		SwingUtilities.invokeLater(mf.destinstionPanelNext_btn::doClick);
		closeMessage("is not supported"); // no admin runner backs up Google Drive users
		destination(MainFrame.ONE);
		((JCheckBox) get(mf, "multiTenant")).setSelected(true);
		oneDriveUsers(T + "admin@fabrikam.example", "cat@fabrikam", "dan@fabrikam");
		map("eve@gworks", "cat@fabrikam", "fay@gworks", "dan@fabrikam");
		arrived("onedrive/", "cat@fabrikam", "eve");
		arrived("onedrive/", "dan@fabrikam", "fay");
		assertEquals("Migrated", status(1)); // the user's run ended
		// In this direction the count cell holds a Long rather than the Migrated(n) text the
		// OneDrive source runs write.
		assertEquals(2L, mf.table_3.getValueAt(1, 3)); // files, not the folder
		assertFalse(mf.statusPReport_btn.isVisible()); // CSVReport knows the single-account table only
	}

	@Test
	void googleToGoogleIntoTheFolderKeepsDepthAndAStopAfterTheEndWaitsForNothing() throws Exception {
		// A third folder level is added for the first Google user. The finally block removes it,
		// so other tests still see two files.
		Path deep = Files.createDirectories(data.resolve("google/" + T + "eve@gworks.example/Docs/Deep"));
		Files.writeString(deep.resolve("eve-deep.txt"), "deep");
		try {
			start(MainFrame.GOOGLE);
			cred("gworks");
			destination(MainFrame.GOOGLE);
			cred("gdest");
			StringBuilder early = offDuringAUsersRun(mf.statusPpause_btn);
			map(() -> {
				// Stop is pressed during the run. The test waits for the confirmation question and
				// for lblNewLabel_27, which marks the end of the run, and only then answers Yes.
				SwingUtilities.invokeLater(mf.statusPStop_btn::doClick); // and the run ends while the question is open
				Window w = until(() -> message("stop the migration") == null ? null : SwingUtilities.getWindowAncestor(message("stop the migration")));
				until(() -> mf.lblNewLabel_27.isVisible());
				SwingUtilities.invokeLater(find(w, AbstractButton.class, "Yes")::doClick);
			}, "eve@gworks", "gus@gdest", "fay@gworks", "hal@gdest");
			assertEquals("", early.toString()); // Pause stays usable for the next items
		} finally {
			Files.delete(deep.resolve("eve-deep.txt"));
			Files.delete(deep);
		}
		// The first user's files land inside the folderName3 folder with the Deep level kept.
		// arrived accepts that folder prefix because it matches on suffixes.
		String f = branding.All_Data.folderName3 + "/";
		assertEquals(List.of(f + "eve.txt", f + "Docs/eve-doc.txt", f + "Docs/Deep/eve-deep.txt"), files(data.resolve("google/" + T + "gus@gdest.example")));
		arrived("google/", "hal@gdest", "fay");
		assertEquals("Migrated", status(0));
		// After a second, no WaitingForLastFile dialog may exist, because the stop was confirmed
		// after the last file.
		Thread.sleep(1000);
		assertNull(shownOrNull(WaitingForLastFile.class));
	}

	/** Collects the temp folders of the user runs during which b was turned off. */
	StringBuilder offDuringAUsersRun(AbstractButton b) {
		StringBuilder off = new StringBuilder();
		b.addPropertyChangeListener("enabled", e -> {
			// A temp path ending in messageboxtitle is the program's own folder between user runs.
			// Disabling the button at that point is not recorded.
			if (Boolean.FALSE.equals(e.getNewValue()) && !mf.b.getTempPath().endsWith(branding.All_Data.messageboxtitle))
				off.append(mf.b.getTempPath());
		});
		return off;
	}

	// ---------- clicking through the window ----------

	void start(String source) throws Exception {
		// Builds the window and fills the source, app id, secret and tenant, then ticks admin, all
		// in one event-thread task.
		SwingUtilities.invokeAndWait(() -> {
			mf = new MainFrame();
			mf.setVisible(true);
			((JComboBox<?>) get(mf, "srcBox")).setSelectedItem(source);
			((JTextField) get(mf, "fId")).setText("app");
			((JTextField) get(mf, "fSecret")).setText("secret");
			((JTextField) get(mf, "fTenant")).setText("contoso");
			((JCheckBox) get(mf, "adminChk")).doClick();
		});
	}

	/** Auth on the admin panel (static: each MainFrame adds its fields to it, so the last Auth is this window's). */
	static void auth() {
		java.awt.Component[] c = MainFrame.panel_17.getComponents();
		for (int i = c.length - 1; i >= 0; i--)
			if (c[i] instanceof AbstractButton && "Auth".equals(((AbstractButton) c[i]).getText())) {
				// Clicked with invokeLater, because the dialogs that Auth opens would hold the
				// test thread until they close.
				SwingUtilities.invokeLater(((AbstractButton) c[i])::doClick);
				return;
			}
	}

	/** The source's Auth: the admin's UPN (or the CSV file) in SelectOption, then ann and bob in ShowUsers. */
	void oneDriveSource(boolean fromCsv) throws Exception {
		if (!fromCsv) {
			oneDriveUsers(T + "admin@contoso.example", "ann@contoso", "bob@contoso");
			return;
		}
		auth();
		SelectOption o = shown(SelectOption.class);
		// The CSV route: radio button, then file button, then the file chooser. It waits until the
		// user list holds four entries.
		press(o, "rdbtnNewRadioButton");
		press(o, "btnNewButton_2");
		choose(csv);
		until(() -> MainFrame.getListUsers() != null && MainFrame.getListUsers().size() == 4);
		users(o, null, "ann@contoso", "bob@contoso");
	}

	void oneDriveUsers(String admin, String... users) throws Exception {
		auth();
		SelectOption o = shown(SelectOption.class);
		// rdbtnNewRadioButton_1 selects the route where the admin's UPN is typed.
		press(o, "rdbtnNewRadioButton_1");
		users(o, admin, users);
	}

	void users(SelectOption o, String admin, String... users) throws Exception {
		if (admin != null)
			SwingUtilities.invokeAndWait(() -> ((JTextField) get(o, "textField")).setText(admin));
		press(o, "btnNewButton");
		ShowUsers s = shown(ShowUsers.class);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) s.getTree().getModel().getRoot();
		for (String u : users)
			s.getTree().getCheckingModel().addCheckingPath(new TreePath(new Object[] { root, child(root, T + u + ".example") }));
		press(s, "ok_btn");
	}

	void destination(String service) throws Exception {
		// The shared panel_17 moving into destPanel marks the source step as finished.
		until(() -> MainFrame.panel_17.getParent() == get(mf, "destPanel"));
		SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) get(mf, "dstBox")).setSelectedItem(service));
	}

	void cred(String domain) throws Exception {
		auth();
		CredInput c = shown(CredInput.class);
		// The service-account id and the admin address are built from the domain, and the key file
		// comes from setUp. The method returns only after CredInput is disposed.
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) get(c, "serviceAccountIdTextField")).setText("sa@" + domain + ".iam.example");
			((JTextField) get(c, "serviceAccountUserTextField")).setText(T + "admin@" + domain + ".example");
			((JTextField) get(c, "p12FilePath")).setText(key.toString());
		});
		SwingUtilities.invokeLater(find(c, AbstractButton.class, "OK")::doClick);
		until(() -> !c.isDisplayable());
	}

	String status(int row) {
		// The status column holds HTML, so its tags are stripped before it is compared.
		return mf.table_3.getValueAt(row, 4).toString().replaceAll("<[^>]*>", "");
	}

	void map(String... pairs) throws Exception {
		map(() -> {}, pairs);
	}

	/** Pairs source and destination users in Mappings (Add User), then runs the migration with Ok. */
	void map(MigrateTest.Step during, String... pairs) throws Exception {
		Mappings m = shown(Mappings.class);
		for (int i = 0; i < pairs.length; i += 2) {
			// The pairs alternate source and destination. Each short name is expanded with the
			// prefix and .example.
			String s = T + pairs[i] + ".example", d = T + pairs[i + 1] + ".example";
			SwingUtilities.invokeAndWait(() -> {
				Mappings.getComboBox().setSelectedItem(s);
				Mappings.getComboBox_1().setSelectedItem(d);
				find(m, AbstractButton.class, "Add User").doClick();
			});
		}
		runMapping(m, during);
	}

	void runMapping(Mappings m) throws Exception {
		runMapping(m, () -> {});
	}

	void runMapping(Mappings m, MigrateTest.Step during) throws Exception {
		// Empties the four destination accounts before each run, so arrived counts only this run's
		// files. deleteAll keeps the account folder itself.
		for (String u : new String[] { "cat@fabrikam", "dan@fabrikam", "gus@gdest", "hal@gdest" })
			deleteAll(data.resolve((u.contains("fabrikam") ? "onedrive/" : "google/") + T + u + ".example"));
		press(m, "btnNewButton");
		// during runs right after Ok, while the migration is still going.
		during.run();
		// a row per user; at the loop's end (not a runner's) the temp folder is the program's again
		until(() -> mf.table_3.getRowCount() == 2 && mf.lblNewLabel_27.isVisible() && mf.b.getTempPath().endsWith(branding.All_Data.messageboxtitle));
	}

	static void choose(Path p) throws Exception {
		// Returns the first showing window's chooser once until sees it as non-null.
		JFileChooser c = until(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, JFileChooser.class) != null)
					return find(w, JFileChooser.class);
			return null;
		});
		SwingUtilities.invokeLater(() -> {
			c.setSelectedFile(p.toFile());
			c.approveSelection();
		});
	}

	/** The destination account holds the source user's two small files (and not big.bin, over the demo's limit). */
	static void arrived(String service, String dst, String src) throws Exception {
		List<String> l = files(data.resolve(service + T + dst + ".example"));
		assertEquals(2, l.size(), l.toString());
		assertTrue(l.get(0).endsWith(src + ".txt") && l.get(1).endsWith("Docs/" + src + "-doc.txt"), l.toString());
	}

	static List<String> files(Path dir) throws Exception {
		try (Stream<Path> s = Files.walk(dir)) {
			// Sorting by the length of the relative path puts the top file before Docs and Docs
			// before Docs/Deep, an order the callers check by index.
			return s.filter(Files::isRegularFile).map(p -> dir.relativize(p).toString()).sorted((a, b) -> a.length() - b.length())
					.collect(Collectors.toList());
		}
	}

	static void deleteAll(Path dir) throws Exception {
		try (Stream<Path> s = Files.walk(dir)) {
			// Reverse path order visits children before their parents, so each folder is already
			// empty when it is deleted.
			s.sorted((a, b) -> b.compareTo(a)).filter(p -> !p.equals(dir)).forEach(p -> p.toFile().delete());
		}
	}
}
