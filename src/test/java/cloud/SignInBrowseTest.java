/*
 * Tests sign-in, browsing, filtering and destination choice through MainFrame, and holds the
 * click-through helpers that MigrateTest imports statically. The helpers reach the window only
 * from outside: windows are found by class, private fields by reflection, buttons by their text,
 * and every wait polls through until for up to 60 seconds. Clicks that may open a modal dialog are
 * queued with invokeLater, and shown then waits for the dialog to appear. setUp writes folders
 * into each account under the standin.data directory and redirects System.out, so Google sign-in
 * addresses are opened by a browser script and counted.
 */
package cloud;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ms.auth.PersonalDialogeD;
import com.ms.auth.PersonalDialogeS;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;
import branding.All_Data;
import testApi.CheckFoorChildOneDriveEndToEnd;

/**
 * The window's sign-in, browse and choose jobs, clicked through MainFrame against the cloud stand-in as the
 * browser stand-in's default users (alice@contoso.example, alice@gmail.example), in folders named after this class.
 */
class SignInBrowseTest {
	static final String T = "SignInBrowseTest";
	static Path data;
	/**
	 * Counts Google addresses forwarded to the browser script; static, so it also counts sign-ins
	 * made by MigrateTest in the same JVM.
	 */
	static int googleBrowserSignIns;
	/**
	 * The frame built by start for the current test.
	 */
	MainFrame mf;

	@BeforeAll
	static void setUp() throws Exception {
		branding.MacSettings.load();
		System.setProperty("user.home", Files.createTempDirectory(T).toString());
		data = Path.of(System.getProperty("standin.data"));
		// OneDrive gets SignInBrowseTest/Docs with a.txt, report.pdf and Sub, plus Target; Google
		// gets SignInBrowseTest/GFolder/g.txt.
		Path od = data.resolve("onedrive/alice@contoso.example/" + T), g = data.resolve("google/alice@gmail.example/" + T);
		Files.createDirectories(od.resolve("Docs/Sub"));
		Files.writeString(od.resolve("Docs/a.txt"), "a");
		Files.writeString(od.resolve("Docs/report.pdf"), "pdf");
		// Target already holds a folder named folderName3, which the OneDrive destination test
		// relies on.
		Files.createDirectories(od.resolve("Target/" + All_Data.folderName3));
		Files.createDirectories(g.resolve("GFolder"));
		Files.writeString(g.resolve("GFolder/g.txt"), "g");
		forwardGoogleSignIns(data);
	}

	/** Google's installed-app sign-in prints the address to open: hand it to the browser stand-in. */
	static void forwardGoogleSignIns(Path data) {
		// The original stream is kept, and every byte is still written to it.
		PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			StringBuilder line = new StringBuilder();

			@Override
			public void write(int c) {
				out.write(c);
				// Bytes are buffered until a newline ends the line.
				if (c != '\n') {
					line.append((char) c);
					return;
				}
				// trim also drops a trailing carriage return, so lines ended by \r\n match too.
				String s = line.toString().trim();
				line.setLength(0);
				// Only lines beginning with Google's sign-in address are forwarded; any other
				// output just passes through.
				if (s.startsWith("https://accounts.google.com/"))
					try {
						googleBrowserSignIns++;
						// Runs stubs/cloud/browser/open, resolved against the working directory,
						// with the address as its argument; start does not wait for it to finish.
						ProcessBuilder p = new ProcessBuilder(new File("stubs/cloud/browser/open").getAbsolutePath(), s);
						// Tells the script which data directory to use.
						p.environment().put("CLOUD_STANDIN_DATA", data.toString());
						p.inheritIO().start();
					} catch (Exception e) {
						// write(int) here declares no checked exception, so a failure to start the
						// script is rethrown unchecked.
						throw new RuntimeException(e);
					}
			}
		}, true));
	}

	@AfterEach
	void close() throws Exception {
		closeWindows();
	}

	/**
	 * Disposes every window, dialogs included, and waits for the event thread to finish doing so.
	 */
	static void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	// ---------- the jobs ----------

	@Test
	void oneDriveSourceSignsInListsTreeAndProperties() throws Exception {
		start();
		// Eager loading lists the tree down to the files.
		signInOneDriveSource(false);
		CustomTreeNodeOneDriveMS root = (CustomTreeNodeOneDriveMS) MainFrame.tree.getModel().getRoot();
		assertEquals("alice@contoso.example", mf.lblNewLabel_36.getText());
		assertTrue(mf.lblNewLabel_38.getText().endsWith("GB"), mf.lblNewLabel_38.getText()); // total space
		// Listing is asynchronous, so the test polls until Docs appears under the test folder.
		CustomTreeNodeOneDriveMS docs = until(() -> child(child(root, T), "Docs"));
		until(() -> child(docs, "report.pdf"));
		select(MainFrame.tree, docs);
		// The label shows "Folder" once the selection's properties load; the count then is 3, for
		// Sub, a.txt and report.pdf.
		until(() -> "Folder".equals(mf.lblNewLabel_38.getText()));
		assertEquals("3", mf.lblNewLabel_52.getText());
		assertTrue(mf.sPnext_btn.isEnabled());
	}

	@Test
	void failedOneDriveSignInGoesBackToP1() throws Exception {
		start();
		// Holding this port for the whole try block keeps it busy during the sign-in attempt; it
		// is freed on leaving the block.
		try (java.net.ServerSocket busy = new java.net.ServerSocket(35075)) { // the sign-in cannot get its redirect port
			nextOnP1(MainFrame.ONE);
			press(shown(PersonalDialogeS.class), "btn_Signin");
			press(shown(QueryForAccount.class), "btn_Signin");
			press(shown(WaitForUserSelection.class), "okButton");
			closeMessage("internet connection");
		}
		// After the error, the window must be back on p1 with its Next button usable again.
		until(() -> card() == get(mf, "p1") && mf.p1Next_btn.isEnabled());
	}

	@Test
	void googleSourceSignsInListsTreePropertiesAndQuota() throws Exception {
		start();
		nextOnP1(MainFrame.GOOGLE);
		QueryForAccount q = shown(QueryForAccount.class);
		// "Another Account" forces a fresh browser sign-in, which googleBrowserSignIns counts.
		SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) get(q, "comboBox")).setSelectedItem("Another Account"));
		press(q, "btn_Signin");
		CustomTreeNodeGoogle folder = until(() -> allowAccess(child((DefaultMutableTreeNode) MainFrame.tree.getModel().getRoot(), T)));
		until(() -> card() == get(mf, "sourcePanel") && "alice@gmail.example".equals(mf.lblNewLabel_38.getText()));
		assertFalse(find((Container) get(mf, "sourcePanel"), AbstractButton.class, "Filter").isVisible()); // FilterBox lists OneDrive only
		assertNotEquals("0 bytes", mf.lblNewLabel_40.getText()); // total space
		select(MainFrame.tree, folder);
		until(() -> mf.lblNewLabel_36.getText().contains(T));
		assertEquals("Folder", mf.lblNewLabel_38.getText());

		int signIns = googleBrowserSignIns; // next time the account is offered and opens with its stored token
		// mf.show("p1") returns to the first card without closing the frame.
		SwingUtilities.invokeAndWait(() -> mf.show("p1"));
		nextOnP1(MainFrame.GOOGLE);
		QueryForAccount q2 = shown(QueryForAccount.class);
		SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) get(q2, "comboBox")).setSelectedItem("alice@gmail.example"));
		press(q2, "btn_Signin");
		// A root different from the first tree's shows the tree was rebuilt by the second sign-in.
		until(() -> card() == get(mf, "sourcePanel") && MainFrame.tree.getModel().getRoot() != folder.getRoot()
				&& child((DefaultMutableTreeNode) MainFrame.tree.getModel().getRoot(), T) != null);
		// The count is unchanged, so no browser sign-in happened the second time.
		assertEquals(signIns, googleBrowserSignIns);
	}

	@Test
	void sourceFilterListsByExtensionAndDateAndRefusesAWrongEntry() throws Exception {
		// 201 empty .pdf files go into Docs/Sub before the frame starts.
		for (int i = 0; i < 201; i++) // more than a page of children
			Files.writeString(data.resolve("onedrive/alice@contoso.example/" + T + "/Docs/Sub/p" + i + ".pdf"), "");
		start();
		signInOneDriveSource(true);
		FilterBox f = openFilter(mf);
		SwingUtilities.invokeAndWait(() -> {
			((AbstractButton) get(f, "extentionSelected")).doClick();
			((JComboBox<?>) get(f, "comboBox")).setSelectedItem("Other"); // and no extension typed
		});
		press(f, "btn_Signin");
		closeMessage("Please Enter Extention");
		Thread.sleep(1000);
		assertTrue(MainFrame.tree.getModel().getRoot() instanceof CustomTreeNodeOneDriveMS); // nothing re-listed
		assertTrue(f.isShowing()); // stays open to correct the entry
		// A second click unticks Extension, leaving no criterion set.
		SwingUtilities.invokeAndWait(((AbstractButton) get(f, "extentionSelected"))::doClick);
		press(f, "btn_Signin"); // nothing checked and the extension's hint untouched: every file
		closeMessage("Scanning has completed");
		// names sorts its result, and "Sub" sorts before "a.txt" because 'S' (83) is below 'a'
		// (97).
		assertEquals(List.of("Sub", "a.txt", "report.pdf"),
				names((CustomTreeNode) child(child((DefaultMutableTreeNode) MainFrame.tree.getModel().getRoot(), T), "Docs")));

		// A .pdf filter keeps the folder Sub and drops a.txt.
		filterByExtension(mf, "pdf");
		// Looked up again after the filter, since the listing may have been rebuilt.
		CustomTreeNode docs = (CustomTreeNode) child(child((DefaultMutableTreeNode) MainFrame.tree.getModel().getRoot(), T), "Docs");
		assertEquals(List.of("Sub", "report.pdf"), names(docs));
		select(MainFrame.tree, docs); // the filter's table lister shows the folder's files
		until(() -> MigrateTest.text(mf.sourceTable, 1).equals("a.txt\nreport.pdf\nSub\n"));
		select(MainFrame.tree, (CustomTreeNode) child(docs, "Sub"));
		// Sub holds exactly the 201 .pdf files written at the start of this test.
		until(() -> mf.sourceTable.getRowCount() == 201);
		select(MainFrame.tree, (CustomTreeNode) MainFrame.tree.getModel().getRoot());
		until(() -> MigrateTest.text(mf.sourceTable, 1).contains(T + "\n") && !mf.lblNewLabel_34.isVisible());

		// LocalDate.toString gives the yyyy-MM-dd form typed into the date fields.
		String today = LocalDate.now().toString(), old = "2000-01-01";
		// Every file here was written on the day the test runs, so 2000-01-01 to 2000-12-31 keeps
		// only the folder Sub, while a range ending today keeps a.txt and report.pdf too.
		for (String[] range : new String[][] { { old, "2000-12-31" }, { old, today } }) {
			FilterBox f3 = openFilter(mf);
			SwingUtilities.invokeAndWait(() -> {
				((AbstractButton) get(f3, "dateSelected")).doClick();
				((JTextField) get(f3, "fromDateEditor")).setText(range[0]);
				((JTextField) get(f3, "toDateEditor")).setText(range[1]);
			});
			press(f3, "btn_Signin");
			closeMessage("Scanning Completed");
			CustomTreeNode d = (CustomTreeNode) child(child((DefaultMutableTreeNode) MainFrame.tree.getModel().getRoot(), T), "Docs");
			assertEquals(range[1].equals(today) ? List.of("Sub", "a.txt", "report.pdf") : List.of("Sub"), names(d));
		}
	}

	@Test
	void oneDriveDestinationListsFoldersOnShow2AndNamesTheFolder() throws Exception {
		start();
		// Goes straight to the destination card, without signing in to a source.
		nextOnDestination(MainFrame.ONE);
		press(shown(PersonalDialogeD.class), "btn_Signin");
		press(shown(QueryForAccount.class), "btn_Signin");
		press(shown(WaitForUserSelection.class), "okButton");
		// tree_2 is the OneDrive destination tree; the wait covers its asynchronous listing.
		CustomTreeNodeOneDriveMS target = until(() -> child(child((DefaultMutableTreeNode) MainFrame.tree_2.getModel().getRoot(), T), "Target"));
		assertTrue(card().isAncestorOf(MainFrame.tree_2));
		select(MainFrame.tree_2, target);
		press(mf, "btnNewButton_8");
		until(() -> card().isAncestorOf((Component) get(mf, "fFolder")));
		// Target already has a folder named folderName3, and the expected answer is that name with
		// "(1)" appended.
		assertEquals(All_Data.folderName3 + "(1)", CheckFoorChildOneDriveEndToEnd.check(All_Data.folderName3, target.driveItem));
	}

	@Test
	void googleDestinationListsFoldersOnGooglePanel() throws Exception {
		start();
		nextOnDestination(MainFrame.GOOGLE);
		QueryForAccount q = shown(QueryForAccount.class);
		SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) get(q, "comboBox")).setSelectedItem("Another Account"));
		press(q, "btn_Signin");
		CheckboxTree treeG = (CheckboxTree) get(mf, "treeG");
		CustomTreeNodeGoogle folder = until(() -> allowAccess(child((DefaultMutableTreeNode) treeG.getModel().getRoot(), T)));
		// btnNewButton_10 is Next on the Google destination panel; it must be enabled before the
		// click.
		until(() -> card().isAncestorOf(treeG) && mf.btnNewButton_10.isEnabled());
		select(treeG, folder);
		press(mf, "btnNewButton_10");
		until(() -> card().isAncestorOf((Component) get(mf, "fFolder")));
	}

	@Test
	void localDestinationTakesTheChosenFolderAndItsBackupFolderName() throws Exception {
		Path dir = Files.createTempDirectory(T);
		start();
		nextOnDestination(MainFrame.LOCAL);
		// The chooser sits inside a showing JDialog, so the test waits for both.
		JFileChooser c = until(() -> find(shown(JDialog.class), JFileChooser.class));
		SwingUtilities.invokeLater(() -> {
			c.setSelectedFile(dir.toFile());
			c.approveSelection();
		});
		CustomFolderOptionForBackup o = shown(CustomFolderOptionForBackup.class);
		SwingUtilities.invokeAndWait(() -> ((JTextField) get(o, "textField")).setText("My Backup"));
		SwingUtilities.invokeLater(() -> find(o, AbstractButton.class, "Ok").doClick());
		until(() -> card().isAncestorOf((Component) get(mf, "fFolder")));
		assertEquals("My Backup", MainFrame.foldernameFoDestination);
		assertEquals("My Backup", ((JTextField) get(mf, "fFolder")).getText());
		// Ok must also have created the named folder inside the chosen directory.
		assertTrue(Files.isDirectory(dir.resolve("My Backup")));
	}

	@Test
	void savedAccountIsOfferedWithinNoOfAccountAndAnotherAccountSignsInAnew() throws Exception {
		start();
		signInOneDriveSource(true); // saves alice@contoso.example in the account table
		close();
		start();
		// noOfAccount limits the choices: with 2, "Another Account" is added after the saved
		// account; with 1, only the saved account is offered.
		mf.noOfAccount = 2;
		assertEquals(List.of("alice@contoso.example", "Another Account"), offered());
		mf.noOfAccount = 1;
		assertEquals(List.of("alice@contoso.example"), offered());
		mf.noOfAccount = 2;
		nextOnP1(MainFrame.ONE);
		press(shown(PersonalDialogeS.class), "btn_Signin");
		QueryForAccount q = shown(QueryForAccount.class);
		SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) get(q, "comboBox")).setSelectedItem("Another Account"));
		press(q, "btn_Signin");
		WaitForUserSelection w = shown(WaitForUserSelection.class);
		// Lazy loading, then OK, finishes the second sign-in to the same account.
		press(w, "lazyBtn");
		press(w, "okButton");
		until(() -> card() == get(mf, "sourcePanel") && MainFrame.tree.getModel().getRoot() instanceof CustomTreeNodeOneDriveMS
				&& child((DefaultMutableTreeNode) MainFrame.tree.getModel().getRoot(), T) != null);
		assertEquals(List.of("alice@contoso.example", "Another Account"), offered()); // still one saved account
	}

	// ---------- clicking through the window ----------

	void start() throws Exception {
		// The frame is built and shown on the event thread and is visible before start returns.
		SwingUtilities.invokeAndWait(() -> {
			mf = new MainFrame();
			mf.setVisible(true);
		});
	}

	void nextOnP1(String service) throws Exception {
		SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) get(mf, "srcBox")).setSelectedItem(service));
		// invokeLater, since Next opens a modal dialog.
		SwingUtilities.invokeLater(mf.p1Next_btn::doClick);
	}

	void nextOnDestination(String service) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox<?>) get(mf, "dstBox")).setSelectedItem(service);
			// Showing DestinationPanel1 directly skips the source steps.
			mf.show("DestinationPanel1");
		});
		SwingUtilities.invokeLater(mf.destinstionPanelNext_btn::doClick);
	}

	/** "One Drive" on p1: account type, account, loading mode, then the tree on sourcePanel. */
	void signInOneDriveSource(boolean lazy) throws Exception {
		nextOnP1(MainFrame.ONE);
		press(shown(PersonalDialogeS.class), "btn_Signin");
		press(shown(QueryForAccount.class), "btn_Signin");
		WaitForUserSelection w = shown(WaitForUserSelection.class);
		press(w, lazy ? "lazyBtn" : "eagerBtn");
		press(w, "okButton");
		// Returns once the source card shows and the test folder is listed under the root.
		until(() -> card() == get(mf, "sourcePanel") && child((DefaultMutableTreeNode) MainFrame.tree.getModel().getRoot(), T) != null);
	}

	/** The accounts QueryForAccount offers on p1 for a OneDrive source; closes it with Cancel. */
	List<String> offered() throws Exception {
		nextOnP1(MainFrame.ONE);
		press(shown(PersonalDialogeS.class), "btn_Signin");
		QueryForAccount q = shown(QueryForAccount.class);
		List<String> l = new ArrayList<>();
		JComboBox<?> c = (JComboBox<?>) get(q, "comboBox");
		for (int i = 0; i < c.getItemCount(); i++)
			l.add(c.getItemAt(i).toString());
		// btnNewButton cancels the dialog without signing in.
		press(q, "btnNewButton");
		// Waiting until the dialog is disposed keeps the next shown(QueryForAccount.class) from
		// finding this one.
		until(() -> !q.isDisplayable());
		return l;
	}

	/** Filter with an extension typed under "Other", until the listing is done. */
	static void filterByExtension(MainFrame mf, String ext) throws Exception {
		FilterBox f = openFilter(mf);
		SwingUtilities.invokeAndWait(() -> {
			((AbstractButton) get(f, "extentionSelected")).doClick();
			((JComboBox<?>) get(f, "comboBox")).setSelectedItem("Other");
			((JTextField) get(f, "txtEnterExtentionOf")).setText(ext);
		});
		press(f, "btn_Signin");
		// The filter is done once its "Scanning Completed" message is up, and that message is then
		// closed.
		closeMessage("Scanning Completed");
	}

	static FilterBox openFilter(MainFrame mf) throws Exception {
		until(() -> shownOrNull(FilterBox.class) == null); // the last one has closed
		// The Filter button is found by its text inside sourcePanel.
		SwingUtilities.invokeLater(find((Container) get(mf, "sourcePanel"), AbstractButton.class, "Filter")::doClick);
		return shown(FilterBox.class);
	}

	/**
	 * mf.cardLayout is a container whose children are the cards; the first visible one is taken as
	 * the current card, or null if none is visible.
	 */
	Container card() {
		for (Component c : mf.cardLayout.getComponents())
			if (c.isVisible())
				return (Container) c;
		return null;
	}

	static void select(CheckboxTree t, DefaultMutableTreeNode n) throws Exception {
		SwingUtilities.invokeAndWait(() -> t.setSelectionPath(new TreePath(n.getPath())));
	}

	/**
	 * The button is read reflectively and its click queued, so a click that opens a modal dialog
	 * cannot block the test thread.
	 */
	static void press(Object owner, String button) {
		AbstractButton b = (AbstractButton) get(owner, button);
		SwingUtilities.invokeLater(b::doClick);
	}

	static void closeMessage(String text) throws Exception {
		// Waits up to 60 s for a showing message with that text, then disposes its window.
		JOptionPane p = until(() -> message(text));
		SwingUtilities.invokeLater(() -> SwingUtilities.getWindowAncestor(p).dispose());
	}

	static JOptionPane message(String text) {
		for (Window w : Window.getWindows()) {
			// Only the first JOptionPane found in each showing window is checked.
			JOptionPane o = w.isShowing() ? find((Container) w, JOptionPane.class) : null;
			// String.valueOf allows non-string or null messages; a null message reads as "null".
			if (o != null && String.valueOf(o.getMessage()).contains(text))
				return o;
		}
		return null;
	}

	/** Closes the Google sign-in's "Redirect to Browser please Allow Access" notice if it is up; passes t on. */
	static <T> T allowAccess(T t) {
		// Meant to be called inside until polls, so the notice is closed whenever it appears
		// during a wait.
		JOptionPane p = message("Allow Access");
		if (p != null)
			SwingUtilities.invokeLater(() -> SwingUtilities.getWindowAncestor(p).dispose());
		return t;
	}

	static <W extends Window> W shown(Class<W> c) throws Exception {
		// Waits up to 60 s for a showing window of that class.
		return until(() -> shownOrNull(c));
	}

	static <W extends Window> W shownOrNull(Class<W> c) {
		// Takes the first showing match in Window.getWindows order.
		for (Window w : Window.getWindows())
			if (c.isInstance(w) && w.isShowing())
				return c.cast(w);
		return null;
	}

	/**
	 * A null parent yields null, so chained calls return null until every level is listed, and
	 * until keeps polling; the unchecked cast fails with ClassCastException only where the caller
	 * uses the wrong type.
	 */
	@SuppressWarnings("unchecked")
	static <T> T child(DefaultMutableTreeNode n, String name) {
		for (int i = 0; n != null && i < n.getChildCount(); i++)
			if (n.getChildAt(i).toString().equals(name))
				return (T) n.getChildAt(i);
		return null;
	}

	static List<String> names(DefaultMutableTreeNode n) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < n.getChildCount(); i++)
			l.add(n.getChildAt(i).toString());
		// Sorted by natural String order, so the comparisons don't depend on listing order.
		l.sort(null);
		return l;
	}

	static <T extends Component> T find(Container c, Class<T> type) {
		return find(c, type, null);
	}

	/**
	 * Depth-first, returning the first match in component order; a text argument casts to
	 * AbstractButton, so it may only be given with button types.
	 */
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component x : c.getComponents()) {
			if (type.isInstance(x) && (text == null || text.equals(((AbstractButton) x).getText())))
				return type.cast(x);
			T t = x instanceof Container ? find((Container) x, type, text) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	/**
	 * Walks the class and its superclasses for the field, so private and inherited fields are both
	 * found; if none has it, an IllegalArgumentException carries the field name.
	 */
	static Object get(Object o, String field) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				java.lang.reflect.Field f = c.getDeclaredField(field);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		throw new IllegalArgumentException(field);
	}

	/** Polls until the value is non-null and not false; at most 60 s. */
	static <T> T until(Callable<T> c) throws Exception {
		// Polls every 200 ms, about 300 times before the 60 s limit; an exception from the
		// callable ends the wait at once rather than being retried.
		for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			T t = c.call();
			// Boolean.FALSE counts as not ready, so boolean conditions work; any other value, such
			// as Boolean.TRUE or a found node, is returned.
			if (t != null && !Boolean.FALSE.equals(t))
				return t;
		}
		throw new AssertionError("timed out");
	}
}
