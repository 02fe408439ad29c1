/*
 * Runs a card-based Swing wizard for copying files between OneDrive, Google Drive and a local
 * folder. Single-account runs go p1 → sourceNext (sign-in and listing into tree) → sourcePanel →
 * destinationNext → show2, googlePanel or a local folder → options → startRun, which starts one
 * worker thread chosen by the source and destination pair. Admin runs go Auth → adminAuth →
 * mappings, and Mappings' OK calls impersonation(), which migrates each user pair in turn on one
 * background thread. Workers and dialogs share the public static flags and the Bean b, whose temp
 * path each run sets. dateFilter, extFilter and startFlags must run before any worker starts.
 */
package cloud;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.logging.FileHandler;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.ms.auth.PersonalDialogeD;
import com.ms.auth.PersonalDialogeS;

import onedriveimpersonation.OneDriveMsToLocalDriveImpersonation;
import onedriveimpersonation.OneDriveMsToOneDriveMSImpersonation;
import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;
import googleimpersonation.CredInput;
import googleimpersonation.CredValues;
import googleimpersonation.GoogleDriveToGoogleDriveUpload;
import googleimpersonation.OneDriveMSDownloadToGoogleDriveGApiImpersonation;
import googleimpersonation.OneDriveMsUploadFromGoogleDrive;
import branding.All_Data;
import showusers.Mappings;
import showusers.SelectOption;
import testApi.CheckFoorChildOneDrive;
import testApi.CheckFoorChildOneDriveEndToEnd;
import testApi.ListItem;
import testApi.ListOnedriveItems;
import testApi.ListOnedriveItemsEndToEnd;
import testApi.ListOnedriveItemsEndToEnd2;
import testApi.ListOnedriveItemsTest;
import testApi.MicrosoftApiTestOneDrive;
import testApi.MicrosoftApiTestOneDriveEndToEnd;
import testApi.ParentDataGoogleDrive;

/**
 * Main window: cards p1 (source) → sourcePanel → DestinationPanel1 → show2 / googlePanel →
 * options → status. Starts as the unlicensed demo.
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * These are compared with equals against the items of Data.service, so they must match those
	 * strings exactly; any other item falls into the "not supported" branches.
	 */
	static final String ONE = "One Drive", GOOGLE = "Google Drive", LOCAL = "Backup to Local Drive";

	// static state read by the workers and dialogs
	public static int accoutcount;
	public static String licName;
	/**
	 * stopTheMigrationNow is raised by stopRun and cleared by startFlags and migrateAgain; the
	 * upload progress callbacks throw CancellationException while it is set. hibernate is toggled
	 * by the Pause button.
	 */
	public static boolean adminId, destinationMultiTenantMode, hibernate, importCSVFile, itsSource, oneDrivesource,
			singleUserSelected, skip0Kb, skipPrevios, stopTheMigrationNow;
	public static String adminIdValue, fDestinationAccountPath, foldernameFoDestination, fSourceAccountPath,
			linkForDestinationOnOneDrive, sourceAccountName;
	/**
	 * Starts as "" so that the options card's Back button matches neither service before a
	 * destination is chosen, and goes to DestinationPanel1.
	 */
	public static Object destination = "";
	public static JCheckBox importCSV = new JCheckBox("Import CSV");
	public static File importedCSVFile;
	public static Logger logger = Logger.getLogger("cloud");
	/**
	 * One panel that is moved between p1 and the destination card, since a Swing component has
	 * only one parent; adminAuth tells the source side from the destination side by which card
	 * holds it.
	 */
	public static JPanel panel_17 = new JPanel();
	public static JCheckBox rememberMe_ChkBox = new JCheckBox("Remember me");
	public static Date starting_time = new Date(), starting_time_Destination = new Date();
	public static CheckboxTree tree, tree_2;
	/**
	 * Synchronized because the worker threads add to it while the UI thread clears it in
	 * startFlags and migrateAgain.
	 */
	public static List<String> uploadedFileInfo = Collections.synchronizedList(new ArrayList<>());
	public static List<String> uploadedFolderInfo = Collections.synchronizedList(new ArrayList<>());
	public static JLabel lblNewLabel_61 = new JLabel();
	private static List<String> listUsers;

	// options, filters and run flags
	public boolean allowDuplicateFiles, cancelButton, check400, createdDateSelected, demo = true, destroyPleaseWait,
			filterApllied, firstUpload, forAccountSelection, freeUpServerSpace, impersonationMigrationStop, isItDestination,
			isTreeStoppedDestination, isTreeStoppedSource, lazyVsEager, localBackup, localDriveBackupSituation,
			migrationStopped, modifiedDateSelected, queryForAccountStatus, scanningStopeed, startWithCustomFolder,
			treeSelectionEmpty, uploadingFinished;
	public Bean b = new Bean();
	public CredValues credValues, credValuesSource;
	/**
	 * date_for_Folder is formatted once, when the window is built, with hyphens in place of
	 * slashes and colons so that it can be used in a folder name.
	 */
	public String currentName = "", date_for_Folder = new java.text.SimpleDateFormat("dd-MM-yyyy HH-mm").format(new Date()),
			filterValue = "", gmailAccountName, linkForDestinationOnOneDrive400, linkFromsource, nameForGoogleDrive = "",
			nameForOneDrive = "", openIt, quotaBytesTotalGoogle = "0", quotaBytesUsedGoogle = "0", side = "source";
	public List<List<LocalDate>> datesForFilter = new ArrayList<>();
	public List<String> finalNoOfExtention = new ArrayList<>();
	public List<File> remainingFile = Collections.synchronizedList(new ArrayList<>());
	public int noOfAccount = 10;

	// components
	public JPanel cardLayout = new JPanel(new CardLayout());
	public JButton btnNewButton_10, btnNewButton_8, destinstionPanelNext_btn, p1Next_btn, sPnext_btn, statusPExit_btn,
			statusPMigrateAgain_btn, statusPpause_btn, statusPReport_btn, statusPStop_btn;
	public JTable table_3 = new JTable(), sourceTable = new JTable();
	public JLabel label, labelForStatus, txtrUpload, txtrUploadedYugank, uploadSpeedLabel, lblNewLabel_2, lblNewLabel_14,
			lblNewLabel_20, lblNewLabel_21, lblNewLabel_22, lblNewLabel_27, lblNewLabel_30, lblNewLabel_31, lblNewLabel_32,
			lblNewLabel_34, lblNewLabel_35, lblNewLabel_36, lblNewLabel_37, lblNewLabel_38, lblNewLabel_39, lblNewLabel_40,
			lblNewLabel_41, lblNewLabel_42, lblNewLabel_43, lblNewLabel_44, lblNewLabel_45, lblNewLabel_46, lblNewLabel_47,
			lblNewLabel_48, lblNewLabel_49, lblNewLabel_50, lblNewLabel_51, lblNewLabel_52, lblNewLabel_53, lblNewLabel_54,
			lblNewLabel_55, lblNewLabel_56, lblNewLabel_57;

	// helpers and dialogs the workers use
	public JDialog authwaitpanel, stopped, stopTheProcess, waitPanel;
	public GoogleDriveShowData googleDriveShowDataSource;
	public ListOneDriveWithID list;
	public ListOneDriveWithIDDestination listD;
	public ListOneDriveForFilter listFilter;
	public ListGoolgeDrive listG;
	public ListGoolgeDriveSource listGoogleSource;
	public ShowPropertiesOfOneDrive propertiesOfOneDrive = new ShowPropertiesOfOneDrive();

	/**
	 * Both boxes use the same Data.service array, and the renderer in serviceBox looks up each
	 * icon by its index in that array.
	 */
	private final JComboBox<String> srcBox = new JComboBox<>(Data.service), dstBox = new JComboBox<>(Data.service);
	private final CheckboxTree treeG = new CheckboxTree();
	private final JCheckBox adminChk = new JCheckBox("Admin account (all users)"), multiTenant = new JCheckBox("Own app"),
			single = new JCheckBox("Single user"), o0 = new JCheckBox("Skip 0 KB files"),
			oPrev = new JCheckBox("Skip previously migrated items"), oDup = new JCheckBox("Allow duplicate files"),
			oFree = new JCheckBox("Free up server space"), oDate = new JCheckBox("Date filter"),
			oExt = new JCheckBox("Extension filter");
	private final JRadioButton rCreated = new JRadioButton("Created date", true), rModified = new JRadioButton("Modified date");
	private final JTextField fId = new JTextField(), fSecret = new JTextField(), fTenant = new JTextField(),
			fFrom = new JTextField("2000-01-01"), fTo = new JTextField(LocalDate.now().toString()), fExt = new JTextField(),
			fFolder = new JTextField(All_Data.folderName3);
	private JPanel p1, sourcePanel, destPanel;
	private String srcAccount, dstAccount;
	private File localDir;
	private JButton filterBtn;

	/**
	 * Copies the stream to a file of that name in java.io.tmpdir and replaces any file already
	 * there. It returns the absolute path, or null after logging when the copy fails. Files.copy
	 * reads the stream to its end without closing it, so the caller closes it.
	 */
	public static String createFile(InputStream in, String name) {
		try {
			File f = new File(System.getProperty("java.io.tmpdir"), name);
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return f.getAbsolutePath();
		} catch (Exception e) {
			logger.warning(e.toString());
			return null;
		}
	}

	public static List<String> getListUsers() { return listUsers; }

	public static void setListUsers(List<String> l) { listUsers = l; }

	/**
	 * The same cleaning rule as DateFormat and the backup folder dialog.
	 */
	public static String getRidOfIllegalFileNameCharacters(String s) {
		return CustomFolderOptionForBackup.getRidOfIllegalFileNameCharacters(s);
	}

	/**
	 * Cleans each segment of a path on its own, so the separators survive. Splitting with limit -1
	 * keeps empty segments, and a separator is written before every segment after the first, and
	 * also before the first when the path starts with one.
	 */
	public static String getRidOfIllegalFileNameCharactersForFolders(String s) {
		StringBuilder r = new StringBuilder();
		for (String p : s.split(java.util.regex.Pattern.quote(File.separator), -1))
			r.append(r.length() > 0 || s.startsWith(File.separator) ? File.separator : "").append(getRidOfIllegalFileNameCharacters(p));
		// A leading separator can come out doubled, once before the empty first segment and once
		// before the next, so a double separator at the start is turned back into one. Both the
		// pattern and the replacement are quoted because the Windows separator, a backslash, is
		// special in each.
		return r.toString().replaceFirst("^" + java.util.regex.Pattern.quote(File.separator + File.separator), java.util.regex.Matcher.quoteReplacement(File.separator));
	}

	public static Logger logFile() { return logger; }

	/**
	 * On Windows this is %APPDATA%/<title>; on any other system it is the Library/Application
	 * Support path under the user's home. The log file, the Cache SQLite file and the
	 * ABC(<account>) folders of saved Google accounts live there.
	 */
	static String appDir() {
		return System.getProperty("os.name").toLowerCase().contains("windows") ? System.getenv("APPDATA") + File.separator + All_Data.messageboxtitle
				: System.getProperty("user.home") + "/Library/Application Support/" + All_Data.messageboxtitle;
	}

	/**
	 * The window is built and shown on the event thread.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			MainFrame f = new MainFrame();
			f.setVisible(true);
		});
	}

	public MainFrame() {
		super(All_Data.messageboxtitle);
		// The log handler appends to log.txt. If it cannot be opened, the error is only printed
		// and the window is still built, with logging going to the default handlers.
		try {
			new File(appDir()).mkdirs();
			FileHandler h = new FileHandler(appDir() + File.separator + "log.txt", true);
			h.setFormatter(new SimpleFormatter());
			logger.addHandler(h);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These classes reach the window through static fields, so the links are set before any
		// sign-in or listing can use them.
		ShowFolderPanel.mf = ParentDataGoogleDrive.source = this;
		MicrosoftApiTestOneDrive.mfObj = ListOnedriveItems.mfObj = ListOnedriveItemsTest.mfObj = ListOnedriveItemsEndToEnd.mfObj = ListOnedriveItemsEndToEnd2.mfObj = this;
		MicrosoftApiTestOneDrive.loggervalue = logger;
		MicrosoftApiTestOneDrive.bn = b;
		propertiesOfOneDrive.parent = this;
		// The default working folder; startRun replaces it for local backups, and impersonation
		// uses a new temp folder for each user.
		b.setTempPath(System.getProperty("java.io.tmpdir") + File.separator + All_Data.messageboxtitle);
		b.setDemo(demo);
		// All four dialog fields start as one empty dialog, so code that disposes one of them
		// before a run has put its own dialog there finds an object to dispose.
		authwaitpanel = stopped = stopTheProcess = waitPanel = new JDialog(this);
		tree = new CheckboxTree();
		tree_2 = new CheckboxTree();
		// Each tree gets an empty root, so it shows nothing until a lister installs its nodes.
		for (CheckboxTree t : new CheckboxTree[] { tree, tree_2, treeG })
			t.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("")));
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setResizable(false);
		setBounds(100, 100, 900, 600);
		getContentPane().setLayout(null);
		getContentPane().setBackground(Color.WHITE);
		JLabel head = new JLabel("  " + All_Data.messageboxtitle + "  (Demo Version)", icon("/48x48.png"), JLabel.LEFT);
		head.setOpaque(true);
		head.setBackground(new Color(0, 120, 215));
		head.setForeground(Color.WHITE);
		head.setFont(new Font("Tahoma", Font.BOLD, 16));
		head.setBounds(0, 0, 900, 55);
		getContentPane().add(head);
		cardLayout.setBounds(0, 55, 894, 516);
		getContentPane().add(cardLayout);
		buildSourceCards();
		buildDestinationCards();
		buildOptionsAndStatus();
		show("p1");
	}

	// ---------- building the cards ----------

	private void buildSourceCards() {
		p1 = card("p1");
		lbl(p1, "<html><b>Select Source</b></html>", 40, 20, 300, 25);
		serviceBox(p1, srcBox);
		adminChk.setBounds(40, 100, 250, 23);
		adminChk.setBackground(Color.WHITE);
		// Turning admin mode on shows the credential panel and offers the admin accounts saved
		// earlier.
		adminChk.addActionListener(e -> {
			panel_17.setVisible(adminChk.isSelected());
			if (adminChk.isSelected())
				savedAdmin();
		});
		p1.add(adminChk);
		buildAdminPanel();
		p1Next_btn = btn(p1, "Next", 760, 440, 100, 30, e -> sourceNext());

		sourcePanel = card("sourcePanel");
		tree.addTreeSelectionListener(e -> {
			if (e.isAddedPath()) // not the selection a new tree removes
				showNode(e.getPath().getLastPathComponent());
		});
		scroll(sourcePanel, tree, 10, 10, 330, 420);
		scroll(sourcePanel, sourceTable, 350, 10, 520, 170);
		sourceTable.setModel(new DefaultTableModel(new String[] { "No.", "Name", "Size", "Type" }, 0));
		// Lays out 22 labels in rows of two, 22 px apart: even indexes go in the narrow left
		// column at x 350, odd ones in the wide right column at x 520. For example, i = 5 lands at
		// x 520, y 190 + 2 × 22 = 234.
		JLabel[] p = new JLabel[22];
		for (int i = 0; i < 22; i++)
			p[i] = lbl(sourcePanel, "", 350 + (i % 2) * 170, 190 + (i / 2) * 22, i % 2 == 0 ? 165 : 350, 20);
		// The order of these assignments sets the screen slot each named label takes, and the
		// property classes write into those names. For example, lblNewLabel_52 is slot 9 and
		// lblNewLabel_44 is slot 17.
		lblNewLabel_35 = p[0]; lblNewLabel_36 = p[1]; lblNewLabel_37 = p[2]; lblNewLabel_38 = p[3]; lblNewLabel_39 = p[4];
		lblNewLabel_40 = p[5]; lblNewLabel_41 = p[6]; lblNewLabel_42 = p[7]; lblNewLabel_43 = p[8]; lblNewLabel_52 = p[9];
		lblNewLabel_45 = p[10]; lblNewLabel_46 = p[11]; lblNewLabel_47 = p[12]; lblNewLabel_48 = p[13]; lblNewLabel_49 = p[14];
		lblNewLabel_51 = p[15]; lblNewLabel_50 = p[16]; lblNewLabel_44 = p[17]; lblNewLabel_53 = p[18]; lblNewLabel_54 = p[19];
		lblNewLabel_55 = p[20]; lblNewLabel_56 = p[21];
		// Clicking this label opens linkFromsource as it stands at the moment of the click.
		link(lblNewLabel_54, () -> linkFromsource);
		lblNewLabel_34 = busy(sourcePanel, 20, 440);
		// sourceNext shows this button for a OneDrive source only.
		filterBtn = btn(sourcePanel, "Filter", 540, 440, 100, 30, e -> new FilterBox(this, srcBox.getSelectedItem().toString(), b, sourcePanel, this).setVisible(true));
		btn(sourcePanel, "Back", 650, 440, 100, 30, e -> {
			p1.add(panel_17); // Next and Auth take it to the destination card
			show("p1");
		});
		sPnext_btn = btn(sourcePanel, "Next", 760, 440, 100, 30, e -> {
			// Leaving the source card requires at least one checked item; startRun later migrates
			// exactly the checked nodes.
			if (tree.getCheckingPaths() == null || tree.getCheckingPaths().length == 0) {
				msg("Please select the items to migrate.");
				return;
			}
			panel_17.setVisible(adminChk.isSelected());
			// The admin panel moves with the user, so its Auth button now acts for the destination
			// side.
			destPanel.add(panel_17);
			show("DestinationPanel1");
		});
	}

	private void buildAdminPanel() {
		panel_17.setLayout(null);
		panel_17.setBackground(Color.WHITE);
		panel_17.setBounds(300, 80, 560, 300);
		panel_17.setVisible(false);
		String[] n = { "Client ID", "Client Secret", "Tenant ID" };
		JTextField[] f = { fId, fSecret, fTenant };
		// Three label and field rows, 35 px apart.
		for (int i = 0; i < 3; i++) {
			lbl(panel_17, n[i], 10, 10 + i * 35, 100, 25);
			f[i].setBounds(120, 10 + i * 35, 400, 25);
			panel_17.add(f[i]);
		}
		JComponent[] c = { single, multiTenant, rememberMe_ChkBox, importCSV };
		// Four check boxes in a two-by-two grid: i % 2 picks the column, 260 px apart, and i / 2
		// picks the row, 30 px apart.
		for (int i = 0; i < 4; i++) {
			c[i].setBounds(10 + (i % 2) * 260, 120 + (i / 2) * 30, 250, 23);
			c[i].setBackground(Color.WHITE);
			panel_17.add(c[i]);
		}
		// The user cannot tick this box; adminAuth sets it from importCSVFile.
		importCSV.setEnabled(false);
		lblNewLabel_61.setBounds(10, 190, 540, 25);
		lblNewLabel_61.setText("<html><span style='color:#0078D4; font-weight:bold;'>Click on Auth</span> to grant permission.</html>");
		panel_17.add(lblNewLabel_61);
		btn(panel_17, "Auth", 10, 225, 100, 30, e -> adminAuth());
		p1.add(panel_17);
	}

	/** Offers the admin accounts saved with Remember me, as the saved single accounts are offered. */
	private void savedAdmin() {
		try {
			ArrayList<String> saved = new ArrayList<>(database.SqlLite.getAllSavedEmails());
			// The fields are filled only when the account chooser was confirmed and an account
			// name is set; nextOn runs in every case.
			if (!saved.isEmpty() && account(saved) && gmailAccountName != null) {
				onedriveimpersonation.Creds c = database.SqlLite.getAccountByEmail(gmailAccountName);
				fId.setText(c.getClientId());
				fSecret.setText(c.getClientSecret());
				fTenant.setText(c.getTenantId());
			}
		} catch (Exception e) {
			logger.warning(e.toString());
		}
		nextOn();
	}

	private void buildDestinationCards() {
		destPanel = card("DestinationPanel1");
		lbl(destPanel, "<html><b>Select Destination</b></html>", 40, 20, 300, 25);
		serviceBox(destPanel, dstBox);
		btn(destPanel, "Back", 650, 440, 100, 30, e -> show("sourcePanel"));
		destinstionPanelNext_btn = btn(destPanel, "Next", 760, 440, 100, 30, e -> destinationNext());

		// show2 holds the OneDrive destination tree (tree_2) and googlePanel the Google
		// destination tree (treeG); a Next on either one leads to the options card.
		JPanel show2 = card("show2");
		scroll(show2, tree_2, 10, 10, 500, 420);
		lblNewLabel_31 = busy(show2, 20, 440);
		lblNewLabel_22 = lbl(show2, "", 530, 20, 340, 25);
		btn(show2, "Back", 650, 440, 100, 30, e -> show("DestinationPanel1"));
		btnNewButton_8 = btn(show2, "Next", 760, 440, 100, 30, e -> show("options"));

		JPanel gp = card("googlePanel");
		scroll(gp, treeG, 10, 10, 500, 420);
		lblNewLabel_32 = busy(gp, 20, 440);
		lblNewLabel_21 = lbl(gp, "", 530, 20, 340, 25);
		btn(gp, "Back", 650, 440, 100, 30, e -> show("DestinationPanel1"));
		btnNewButton_10 = btn(gp, "Next", 760, 440, 100, 30, e -> show("options"));
	}

	private void buildOptionsAndStatus() {
		JPanel o = card("options");
		lbl(o, "<html><b>Options</b></html>", 40, 20, 300, 25);
		// c and at are paired by index. The first four boxes and the extension box (index 7) get a
		// width of 250; the date row gets 130.
		JComponent[] c = { o0, oPrev, oDup, oFree, oDate, rCreated, rModified, oExt };
		int[][] at = { { 40, 60 }, { 40, 90 }, { 40, 120 }, { 40, 150 }, { 40, 200 }, { 200, 200 }, { 340, 200 }, { 40, 270 } };
		// The group keeps exactly one of Created and Modified selected; Created starts selected.
		javax.swing.ButtonGroup g = new javax.swing.ButtonGroup();
		g.add(rCreated);
		g.add(rModified);
		for (int i = 0; i < c.length; i++) {
			c[i].setBounds(at[i][0], at[i][1], i < 4 || i == 7 ? 250 : 130, 23);
			c[i].setBackground(Color.WHITE);
			o.add(c[i]);
		}
		lbl(o, "From (yyyy-mm-dd)", 60, 230, 120, 25);
		fFrom.setBounds(180, 230, 100, 25);
		lbl(o, "To", 300, 230, 30, 25);
		fTo.setBounds(330, 230, 100, 25);
		lbl(o, "Extensions (e.g. pdf,docx)", 60, 300, 170, 25);
		fExt.setBounds(230, 300, 200, 25);
		lbl(o, "Destination folder name", 40, 350, 170, 25);
		fFolder.setBounds(230, 350, 250, 25);
		for (JTextField f : new JTextField[] { fFrom, fTo, fExt, fFolder })
			o.add(f);
		// Back returns to the destination tree that was used; a local destination has none, so it
		// goes to the destination choice.
		btn(o, "Back", 650, 440, 100, 30, e -> show(destination.equals(GOOGLE) ? "googlePanel" : destination.equals(ONE) ? "show2" : "DestinationPanel1"));
		btn(o, "Start", 760, 440, 100, 30, e -> startRun());

		JPanel s = card("status");
		table_3.setModel(statusModel());
		scroll(s, table_3, 10, 10, 870, 280);
		txtrUpload = lbl(s, "", 10, 295, 870, 22);
		// The link works only after uploadingFinished is set. A local backup opens its folder, any
		// other run opens the OneDrive link of the destination.
		link(txtrUpload, () -> uploadingFinished ? (localBackup ? openIt : linkForDestinationOnOneDrive) : null);
		txtrUploadedYugank = lbl(s, "", 10, 320, 870, 22);
		lblNewLabel_57 = lbl(s, "", 10, 345, 400, 22);
		label = lbl(s, "", 420, 345, 220, 22);
		uploadSpeedLabel = lbl(s, "", 650, 345, 220, 22);
		labelForStatus = lbl(s, "", 10, 370, 600, 22);
		link(labelForStatus, () -> linkForDestinationOnOneDrive400);
		lblNewLabel_20 = lbl(s, "", 10, 395, 870, 40);
		lblNewLabel_27 = lbl(s, "<html><b>Migration has been Completed.</b></html>", 620, 370, 250, 22);
		lblNewLabel_2 = busy(s, 10, 440);
		lblNewLabel_14 = lbl(s, "Migration in progress...", 45, 440, 170, 30);
		lblNewLabel_30 = busy(s, 220, 440);
		statusPpause_btn = btn(s, "Pause", 260, 440, 100, 30, e -> {
			hibernate = !hibernate;
			statusPpause_btn.setText(hibernate ? "Resume" : "Pause");
		});
		statusPStop_btn = btn(s, "Stop", 370, 440, 100, 30, e -> stopRun());
		statusPReport_btn = btn(s, "Report", 480, 440, 100, 30, e -> CSVReport.openFile(new CSVReport(table_3).generateCSVReport()));
		statusPMigrateAgain_btn = btn(s, "Migrate Again", 590, 440, 150, 30, e -> migrateAgain());
		statusPExit_btn = btn(s, "Exit", 750, 440, 100, 30, e -> System.exit(0));
		// The idle state before any run: progress hidden, Pause and Stop off, and Report, Migrate
		// Again and Exit on.
		running(false);
		lblNewLabel_27.setVisible(false);
	}

	private JPanel card(String name) {
		// Every card uses absolute positions, so each component on it needs setBounds.
		JPanel p = new JPanel(null);
		p.setBackground(Color.WHITE);
		cardLayout.add(p, name);
		return p;
	}

	private static JLabel lbl(JPanel p, String text, int x, int y, int w, int h) {
		JLabel l = new JLabel(text);
		l.setFont(new Font("Tahoma", Font.PLAIN, 12));
		l.setBounds(x, y, w, h);
		p.add(l);
		return l;
	}

	private static JButton btn(JPanel p, String text, int x, int y, int w, int h, ActionListener a) {
		JButton bt = new JButton(text);
		bt.setFont(new Font("Verdana", Font.BOLD, 12));
		bt.setForeground(new Color(30, 144, 255));
		bt.setBackground(Color.WHITE);
		bt.setFocusPainted(false);
		bt.setBounds(x, y, w, h);
		bt.addActionListener(a);
		p.add(bt);
		return bt;
	}

	private JLabel busy(JPanel p, int x, int y) {
		JLabel l = lbl(p, "", x, y, 30, 30);
		l.setIcon(icon("/pb (1).gif"));
		l.setVisible(false);
		return l;
	}

	private static void scroll(JPanel p, Component c, int x, int y, int w, int h) {
		JScrollPane sp = new JScrollPane(c);
		sp.setBounds(x, y, w, h);
		p.add(sp);
	}

	private static ImageIcon icon(String n) {
		return new ImageIcon(MainFrame.class.getResource(n));
	}

	private void serviceBox(JPanel p, JComboBox<String> box) {
		box.setBounds(40, 55, 250, 32);
		box.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList<?> l, Object v, int i, boolean s, boolean f) {
				JLabel r = (JLabel) super.getListCellRendererComponent(l, v, i, s, f);
				r.setIcon(icon(Data.im[Math.max(0, Arrays.asList(Data.service).indexOf(v))]));
				return r;
			}
		});
		p.add(box);
	}

	/** Makes the label open the supplied link (web address or local path) when clicked. */
	private void link(JLabel l, java.util.function.Supplier<String> target) {
		l.setCursor(new Cursor(Cursor.HAND_CURSOR));
		l.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				String t = target.get();
				try {
					if (t != null)
						Desktop.getDesktop().browse(t.matches("^[a-z]+://.*") ? new URI(t) : new File(t).toURI());
				} catch (Exception ex) {
					logger.warning(ex.toString());
				}
			}
		});
	}

	void show(String name) {
		((CardLayout) cardLayout.getLayout()).show(cardLayout, name);
	}

	/**
	 * Each call starts a new plain thread; there is no pool and no limit on how many run at once.
	 */
	private static void bg(Runnable r) {
		new Thread(r).start();
	}

	private void msg(String m) {
		JOptionPane.showMessageDialog(this, m, All_Data.messageboxtitle, JOptionPane.INFORMATION_MESSAGE, icon("/information.png"));
	}

	/**
	 * The dialog is made visible on a later turn of the event thread, so a modal dialog does not
	 * block the caller. The dialog is returned so the caller can dispose it when its work ends.
	 */
	private JDialog showLater(JDialog d) {
		d.setLocationRelativeTo(this);
		SwingUtilities.invokeLater(() -> d.setVisible(true));
		return d;
	}

	// ---------- source ----------

	public Object getSource() {
		return srcBox.getSelectedItem();
	}

	private void sourceNext() {
		// The service, the filter button, the table and side are set before any dialog, because
		// account() reads side to decide which chosen account to keep.
		String s = getSource().toString();
		b.setService(s);
		filterBtn.setVisible(s.equals(ONE)); // FilterBox lists OneDrive only
		clearSourceTable(); // the filter's table lister fills it
		side = "source";
		oneDrivesource = true;
		if (!s.equals(ONE) && !s.equals(GOOGLE)) {
			msg(s + " is not supported as a source.");
			return;
		}
		// In admin mode the Auth button signs in; Next stops here.
		if (adminChk.isSelected()) {
			msg("Please use Auth to sign in with the admin account.");
			return;
		}
		if (s.equals(ONE)) {
			// PersonalDialogeS is modal, so executed is read only after it closes; the saved
			// accounts come from the CacheSource table.
			new PersonalDialogeS(this).setVisible(true);
			if (!PersonalDialogeS.executed || !account(saved("CacheSource")))
				return;
			signInOneDrive(true, tree, "sourcePanel");
		} else {
			if (!account(savedGoogle()))
				return;
			// true marks a Google sign-in as the source; signInGoogle reads it back through
			// b.isPanelNo().
			b.setPanelNo(true);
			signInGoogle(srcAccount, (DefaultTreeModel) tree.getModel());
		}
	}

	/** QueryForAccount over the saved accounts; false when closed. */
	private boolean account(ArrayList<String> names) {
		// On the destination side the source account already chosen is kept, while the destination
		// account is always cleared. QueryForAccount is modal, so cancelButton holds its outcome
		// when this returns: true for a confirmed choice.
		srcAccount = side.equals("source") ? null : srcAccount;
		dstAccount = null;
		new QueryForAccount(this, names).setVisible(true);
		return cancelButton;
	}

	public void setAccountNameSource(String n) {
		// The static sourceAccountName is also the account id GoogleDriveCredentials falls back to
		// when none is set.
		sourceAccountName = srcAccount = n;
	}

	public void setAccountNameDestination(String n) {
		dstAccount = n;
	}

	private ArrayList<String> saved(String table) {
		ArrayList<String> n = new ArrayList<>();
		// Reads the Cache SQLite file in the application folder. Only the fixed table names
		// CacheSource and CacheDestination are passed in. A missing file or table yields an empty
		// list, logged at info level.
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + appDir() + File.separator + "Cache");
				ResultSet r = c.createStatement().executeQuery("SELECT DISTINCT status FROM " + table)) {
			while (r.next())
				n.add(r.getString(1));
		} catch (Exception e) {
			logger.info(e.toString());
		}
		return n;
	}

	private ArrayList<String> savedGoogle() {
		ArrayList<String> n = new ArrayList<>();
		// Saved Google accounts are folders named ABC(<account>). substring(4, length − 1) drops
		// "ABC(" and ")", so "ABC(x@y)" gives "x@y". A missing application folder makes listFiles
		// return null, which is read as no saved accounts.
		File[] d = new File(appDir()).listFiles((x, name) -> name.startsWith("ABC(") && name.endsWith(")"));
		for (File f : d == null ? new File[0] : d)
			n.add(f.getName().substring(4, f.getName().length() - 1));
		return n;
	}

	/** Single-account Graph sign-in for one side, then the listing into the given tree. */
	private void signInOneDrive(boolean source, CheckboxTree t, String card) {
		MicrosoftApiTestOneDrive.itsSource = source;
		MicrosoftApiTestOneDrive.bl = false;
		// The account file is the side's static path, else the path from WriteString, else the
		// Cache file in the application folder, which is created when it does not exist.
		String path = source ? fSourceAccountPath : fDestinationAccountPath;
		if (path == null)
			path = source ? writestring.WriteString.sourcePath() : writestring.WriteString.destinationPath();
		if (path == null || !new File(path).exists()) {
			path = appDir() + File.separator + "Cache";
			try {
				new File(path).createNewFile();
			} catch (Exception e) {
				logger.warning(e.toString());
			}
		}
		MicrosoftApiTestOneDrive.fAccountPath = path;
		// The user-selection dialog is modal and returns before the wait dialog is shown and the
		// sign-in thread starts.
		new WaitForUserSelection(this).setVisible(true);
		JDialog wait = showLater(new WaitForauth(this));
		bg(() -> {
			MicrosoftApiTestOneDrive.responseAuth = false;
			try {
				MicrosoftApiTestOneDrive.auth();
			} finally {
				SwingUtilities.invokeLater(wait::dispose);
				nextOn();
			}
			if (!MicrosoftApiTestOneDrive.responseAuth)
				return;
			if (source) {
				MicrosoftApiTestOneDriveEndToEnd.userMailSource = MicrosoftApiTestOneDrive.userMail;
				starting_time = new Date();
			} else {
				MicrosoftApiTestOneDrive.userMailDestination = MicrosoftApiTestOneDrive.userMail;
				starting_time_Destination = new Date();
			}
			// lazyVsEager picks between the two Graph listers; both fill the given tree's model.
			ListItem l = lazyVsEager ? new ListOnedriveItemsEndToEnd(logger) : new ListOnedriveItemsEndToEnd2(logger);
			l.setTreeModel((DefaultTreeModel) t.getModel());
			show(card);
			// The listing runs on this thread, so the Next button is enabled only after it has
			// finished.
			l.listItems();
			(source ? sPnext_btn : btnNewButton_8).setEnabled(true);
		});
	}

	private void signInGoogle(String acct, DefaultTreeModel m) {
		// A null account means a new sign-in with no saved folder; otherwise the account's
		// ABC(<account>) folder is passed on.
		String parent = acct == null ? null : appDir() + File.separator + "ABC(" + acct + ")";
		bg(() -> {
			GoogleDriveDestinationEndToEnd.printFile(null, m, this, b, acct, parent, logger);
			nextOn();
			if (b.isPanelNo()) {
				nameForGoogleDrive = sourceAccountName = GoogleDriveDestinationEndToEnd.userId;
				lblNewLabel_36.setText(""); // ParentDataGoogleDrive leaves the name row of an earlier OneDrive source
				ParentDataGoogleDrive.userNameSource = nameForGoogleDrive;
				try {
					// The quota comes from the Drive v3 about call on the source client that
					// printFile left in GoogleDriveSource. A failure is logged, and the labels
					// show whatever values the fields held before.
					com.google.api.services.drive.model.About.StorageQuota q = GoogleDriveSource.driveService.about().get().setFields("storageQuota").execute().getStorageQuota();
					ParentDataGoogleDrive.totalSpaceSource = q.getLimit();
					ParentDataGoogleDrive.usedSpaceSource = q.getUsage();
					ParentDataGoogleDrive.usedSpaceOfTrashSource = q.getUsageInDriveTrash();
				} catch (Exception e) {
					logger.warning(e.toString());
				}
				ParentDataGoogleDrive.setSourceMetadata();
				starting_time = new Date();
			} else
				starting_time_Destination = new Date();
		});
	}

	/** Next on p1 and DestinationPanel1 again, which QueryForAccount's OK turned off for the sign-in. */
	private void nextOn() {
		p1Next_btn.setEnabled(true);
		destinstionPanelNext_btn.setEnabled(true);
	}

	private void showNode(Object n) {
		// OneDrive and Google nodes are shown only when their item data is set. Any other
		// CustomTreeNode, such as those of the Chilkat and filter listers, is listed into
		// sourceTable.
		if (n instanceof CustomTreeNodeOneDriveMS && ((CustomTreeNodeOneDriveMS) n).driveItem != null)
			new ShowFilesPropertiesOneDrive().showFilesOnJtable(this, n.toString(), sourceTable, (CustomTreeNodeOneDriveMS) n, (DefaultTreeModel) tree.getModel(), tree, b);
		else if (n instanceof CustomTreeNodeGoogle && ((CustomTreeNodeGoogle) n).fileData != null)
			new GetMetadataFileGoogleDrive().showFilesOnJtable(this, (CustomTreeNodeGoogle) n);
		else if (n instanceof CustomTreeNode) {
			CustomTreeNode c = (CustomTreeNode) n;
			if (c.type == null) { // the listers' root: the drive's root folder
				c.type = "folder";
				c.filepath = "root";
			}
			clearSourceTable();
			// filterApllied chooses the lister that keeps to the filter chosen in FilterBox.
			if (filterApllied)
				new ShowFilesOnJtableFilter().showFilesOnJtable(n.toString(), sourceTable, c, model(), tree, b);
			else
				new ShowFilesOnJtable().showFilesOnJtable(this, n.toString(), sourceTable, c, model(), tree, b);
		}
	}

	// ---------- Chilkat listers (re-listing after a token refresh, and the source filter) ----------

	private CustomTreeNode relist(String s) {
		// side is set before the token check, because OneDriveAuth and the listers act on that
		// side. The sign-in runs only when the Bean has no token for the side. The returned node
		// is a fresh root for the new listing.
		side = s;
		if ((s.equals("source") ? b.getoTokenSource() : b.getoTokenDestination()) == null)
			new OneDriveAuth().auth(this, "", "", b, sourcePanel); // the Chilkat listers read the token from the Bean
		scanningStopeed = false;
		return new CustomTreeNode(s.equals("source") ? "One Drive" : "One Drive (destination)");
	}

	private interface Lister {
		void run() throws Exception;
	}

	/**
	 * Listing runs on a background thread, and its exceptions are logged, not shown.
	 */
	private void run(Lister l) {
		bg(() -> {
			try {
				l.run();
			} catch (Exception e) {
				logger.warning(e.toString());
			}
		});
	}

	private DefaultTreeModel model() {
		return (DefaultTreeModel) tree.getModel();
	}

	public void list1() throws InterruptedException {
		CustomTreeNode r = relist("source");
		// Shown before the lister starts, so the lister can dispose it when it ends.
		waitPanel = showLater(new Waiting(this)); // ListOneDriveWithID disposes it
		list = new ListOneDriveWithID();
		run(() -> list.listOneDrive(this, sourcePanel, this, r, model(), tree, b, false, logger, cardLayout));
	}

	public void list2() throws InterruptedException {
		CustomTreeNode r = relist("destination");
		waitPanel = showLater(new Waiting(this));
		listD = new ListOneDriveWithIDDestination();
		// The same listing for the destination side, into tree_2, with the destination flag set to
		// true.
		run(() -> listD.listOneDrive(this, sourcePanel, this, r, (DefaultTreeModel) tree_2.getModel(), tree_2, b, true, logger, cardLayout));
	}

	/**
	 * This replaces java.awt.Component.list(), which prints the component tree, with the source
	 * listing.
	 */
	@Override
	public void list() {
		try {
			list1();
		} catch (InterruptedException e) {
			logger.warning(e.toString());
		}
	}

	public void goWithFilter(String type, int[] from, int[] to) throws InterruptedException {
		CustomTreeNode r = relist("source");
		listFilter = new ListOneDriveForFilter();
		run(() -> listFilter.listOneDrive(this, sourcePanel, this, r, model(), tree, b, false, type, from, to));
	}

	public void goWithFilterDate(String start, String end, boolean x, String ext) {
		CustomTreeNode r = relist("source");
		run(() -> new ListOneDriveWithIDWithOnlyDateFilter().listOneDrive(this, sourcePanel, this, r, model(), tree, b, false, logger, start, end));
	}

	public void goWithFilterDateAndExtention(String start, String end, boolean x, String ext) {
		CustomTreeNode r = relist("source");
		run(() -> new ListOneDriveWithIDWithExtentionAndDateFilter().listOneDrive(this, sourcePanel, this, r, model(), tree, b, false, logger, start, end, ext));
	}

	public void goWithFilterExtention(String ext) {
		CustomTreeNode r = relist("source");
		run(() -> new ListOneDriveWithIDWithOnlyExtention().listOneDrive(this, sourcePanel, this, r, model(), tree, b, false, logger, ext));
	}

	public void clearSourceTable() {
		((DefaultTableModel) sourceTable.getModel()).setRowCount(0);
	}

	public void pleaseWait() {
		// Polls every 500 ms until destroyPleaseWait is set or both Google listers have confirmed;
		// a lister that does not exist counts as done. The dialog is then disposed on the event
		// thread.
		destroyPleaseWait = false;
		JDialog w = showLater(new Waiting(this));
		bg(() -> {
			while (!destroyPleaseWait && !((listG == null || listG.confirm) && (listGoogleSource == null || listGoogleSource.confirm)))
				sleep(500);
			SwingUtilities.invokeLater(w::dispose);
		});
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt flag is set again so that the caller can still see it.
			Thread.currentThread().interrupt();
		}
	}

	// ---------- destination ----------

	private void destinationNext() {
		// destination is read before the branches; mappings, startRun and the options Back button
		// use it.
		destination = dstBox.getSelectedItem();
		String d = destination.toString();
		side = "destination";
		oneDrivesource = false;
		b.setService(d);
		if (adminChk.isSelected()) {
			if (d.equals(LOCAL) && getSource().equals(GOOGLE)) // the admin runners back up OneDrive users only
				msg(d + " is not supported for Google Drive users.");
			else if (d.equals(LOCAL) && chooseLocal())
				mappings(localDir.getPath());
			else if (!d.equals(LOCAL))
				msg("Please use Auth to sign in with the admin account.");
			return;
		}
		if (d.equals(ONE)) {
			// Reset before the dialog opens, so that a true left by an earlier run does not count
			// as this run's confirmation.
			PersonalDialogeD.executed = false;
			new PersonalDialogeD(this).setVisible(true);
			if (PersonalDialogeD.executed && account(saved("CacheDestination")))
				signInOneDrive(false, tree_2, "show2");
		} else if (d.equals(GOOGLE)) {
			if (!account(savedGoogle()))
				return;
			// false marks this Google sign-in as the destination, so signInGoogle stamps only the
			// destination start time.
			b.setPanelNo(false);
			signInGoogle(dstAccount, (DefaultTreeModel) treeG.getModel());
		} else if (d.equals(LOCAL)) {
			if (chooseLocal())
				show("options");
		} else
			msg(d + " is not supported as a destination.");
	}

	/** Local folder, then the name of the backup folder inside it (CustomFolderOptionForBackup). */
	private boolean chooseLocal() {
		JFileChooser c = new JFileChooser();
		c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (c.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return false;
		// The default name and a false flag are set before the modal dialog; only the dialog's
		// confirmation sets startWithCustomFolder, so closing it cancels the choice.
		foldernameFoDestination = All_Data.folderName3;
		startWithCustomFolder = false;
		new CustomFolderOptionForBackup(this, b, c.getSelectedFile()).setVisible(true);
		if (!startWithCustomFolder)
			return false;
		fFolder.setText(foldernameFoDestination);
		// The backup goes into a folder of the chosen name inside the chosen folder, which is
		// created here.
		localDir = new File(c.getSelectedFile(), foldernameFoDestination);
		localDir.mkdirs();
		return true;
	}

	// ---------- admin (impersonation) ----------

	private void adminAuth() {
		// The admin panel sits on p1 before the source Auth and on the destination card after it,
		// which tells the two sides apart.
		boolean src = panel_17.getParent() == p1;
		itsSource = src;
		Object service = src ? getSource() : dstBox.getSelectedItem();
		destination = src ? destination : service;
		if (service.equals(GOOGLE)) {
			CredInput ci = new CredInput(this);
			ci.setLocationRelativeTo(this);
			ci.setVisible(true);
			if (!ci.wantToSubmit)
				return;
			// A Google source has no sign-in here: its credentials are kept, and the Mappings
			// source column becomes editable for typed user addresses.
			if (src) {
				credValuesSource = ci.getCredValues();
				Mappings.getComboBox().removeAllItems();
				Mappings.getComboBox().setEditable(true);
				show("DestinationPanel1");
				destPanel.add(panel_17);
			} else {
				credValues = ci.getCredValues();
				mappings(null);
			}
			return;
		}
		singleUserSelected = single.isSelected();
		// Own-app mode applies only to the destination; SelectOption opens for the source or for
		// an own-app destination.
		destinationMultiTenantMode = !src && multiTenant.isSelected();
		if (src || destinationMultiTenantMode)
			new SelectOption(this).setVisible(true);
		importCSV.setSelected(importCSVFile);
		MicrosoftApiTestOneDrive.setClientId(fId.getText().trim());
		MicrosoftApiTestOneDrive.setClientSecret(fSecret.getText().trim());
		MicrosoftApiTestOneDrive.setTenant_id(fTenant.getText().trim());
		// bl switches the Graph sign-in to the admin flow, and status is cleared first, so a
		// success from an earlier sign-in does not count.
		MicrosoftApiTestOneDrive.bl = true;
		MicrosoftApiTestOneDrive.status = false;
		authwaitpanel = showLater(new WaitForauth2(this));
		bg(() -> {
			MicrosoftApiTestOneDrive.auth();
			SwingUtilities.invokeLater(authwaitpanel::dispose);
			// After a source sign-in the destination card follows. After an own-app destination
			// sign-in Mappings opens. Any other destination sign-in starts no further step here.
			if (src && MicrosoftApiTestOneDrive.status) {
				starting_time = new Date();
				SwingUtilities.invokeLater(() -> {
					if (singleUserSelected) // ShowUsersForSingle hands its user only to setListUsers
						Mappings.setComboBox(new JComboBox<>(getListUsers().toArray(new String[0])));
					destPanel.add(panel_17);
					show("DestinationPanel1");
				});
			} else if (destinationMultiTenantMode && MicrosoftApiTestOneDrive.status)
				SwingUtilities.invokeLater(() -> mappings(null));
		});
	}

	/** Opens Mappings; its OK calls impersonation(). A fixed destination fills the right column. */
	private void mappings(String fixed) {
		// The destination start time is taken when Mappings opens, before the user confirms.
		starting_time_Destination = new Date();
		if (fixed == null && destination.equals(GOOGLE)) {
			Mappings.getComboBox_1().removeAllItems(); // Google users are typed in
			Mappings.getComboBox_1().setEditable(true);
		}
		Mappings m = new Mappings(this);
		if (fixed != null) { // after the constructor, which puts the signed-in OneDrive mailbox there
			Mappings.getComboBox_1().removeAllItems();
			Mappings.getComboBox_1().addItem(fixed);
		}
		m.setLocationRelativeTo(this);
		m.setVisible(true);
	}

	public void impersonation() {
		// Each entry is "source,destination"; split with limit 2 keeps any further comma in the
		// destination part.
		ArrayList<String> pairs = Mappings.getMapping_value();
		// The admin status table has a row per user pair; column 4 holds the status that the
		// runners and this loop write.
		DefaultTableModel m = new DefaultTableModel(new String[] { "No.", "Source", "Destination", "Count", "Status" }, 0);
		table_3.setModel(m);
		boolean srcGoogle = getSource().equals(GOOGLE), df, ef;
		// Dates are parsed before any flag changes, so a bad date leaves the previous run's state
		// as it was.
		try {
			df = dateFilter();
			ef = extFilter();
		} catch (Exception e) {
			msg("Please enter the dates as yyyy-mm-dd.");
			return;
		}
		String dst = destination.toString(), folder = fFolder.getText().trim();
		startFlags();
		bg(() -> {
			for (String p : pairs) {
				if (impersonationMigrationStop)
					break;
				String[] u = p.split(",", 2);
				int row = m.getRowCount();
				m.addRow(new Object[] { row + 1, u[0], u[1], 0, "Migrating" });
				try {
					b.setTempPath(Files.createTempDirectory(All_Data.brand).toString()); // the runners keep folder ids there per run
					// requireNonNull turns a failed client build into an exception, which the
					// catch below turns into a Failed row for this pair.
					Drive sd = srcGoogle ? Objects.requireNonNull(GoogleDriveSource.createThisUserDriveObj(credValuesSource, u[0])) : null;
					if (dst.equals(GOOGLE)) // a failed sign-in would leave the client of the user before
						Objects.requireNonNull(GoogleDriveDestination.createThisUserDriveObj(credValues, u[1]));
					if (srcGoogle) {
						if (dst.equals(ONE)) {
							MicrosoftApiTestOneDrive.destinationId = u[1];
							OneDriveMsUploadFromGoogleDrive r = new OneDriveMsUploadFromGoogleDrive();
							r.download(this, m, b, logger, table_3, folder, df, ef);
							// Folders are walked but not passed on: the OneDrive runner builds the
							// folders from each file's path, which is null for files at the Drive
							// root.
							walk(sd, "root", "", (f, path, root) -> {
								if (!"application/vnd.google-apps.folder".equals(f.getMimeType())) // files arrive in their folders
									r.downloadAndUpload(f, root ? null : path, f.getMimeType(), root, u[0]);
							});
						} else {
							// The folder has no parent set, so Drive creates it in the destination
							// user's root. Its id is the first entry of listS.
							com.google.api.services.drive.model.File d = new com.google.api.services.drive.model.File().setName(folder).setMimeType("application/vnd.google-apps.folder");
							GoogleDriveToGoogleDriveUpload.listS = new ArrayList<>(List.of(GoogleDriveDestination.driveService.files().create(d).setFields("id").execute().getId()));
							GoogleDriveToGoogleDriveUpload r = new GoogleDriveToGoogleDriveUpload();
							r.download(this, m, b, logger, table_3, folder, df, ef, folder);
							walk(sd, "root", "", (f, path, root) -> r.run(f, path, f.getMimeType(), root, u[0], u[1]));
						}
					} else {
						MicrosoftApiTestOneDrive.sourceId = u[0];
						if (dst.equals(GOOGLE)) {
							OneDriveMSDownloadToGoogleDriveGApiImpersonation r = new OneDriveMSDownloadToGoogleDriveGApiImpersonation();
							r.download(this, m, b, logger, folder, df, ef);
							r.run(u[1]);
						} else if (dst.equals(ONE)) {
							MicrosoftApiTestOneDrive.destinationId = u[1];
							OneDriveMsToOneDriveMSImpersonation.uploadedFile = OneDriveMsToOneDriveMSImpersonation.skippedFileCount = 0; // per user
							OneDriveMsToOneDriveMSImpersonation r = new OneDriveMsToOneDriveMSImpersonation();
							r.download(this, m, new ArrayList<>(), b, new LinkedList<>(), logger, table_3, folder, df, ef);
							r.run();
						} else {
							// For a local destination u[1] is the folder fixed in mappings, so
							// this user's files go to <folder>/<source user>.
							b.setTempPath(u[1] + File.separator + u[0]); // each user's backup in a folder of its own
							openIt = u[1];
							OneDriveMsToLocalDriveImpersonation.localMigratedFiles = OneDriveMsToLocalDriveImpersonation.localSkippedFiles = 0;
							OneDriveMsToLocalDriveImpersonation r = new OneDriveMsToLocalDriveImpersonation();
							r.download(this, m, new ArrayList<>(), b, new LinkedList<>(), logger, table_3, u[0], df, ef);
							r.run();
						}
					}
					// After a stop the row reads Stopped. Otherwise it becomes Migrated only while
					// it still reads migrating, so a status written by the runner stays.
					if (impersonationMigrationStop || m.getValueAt(row, 4).toString().toLowerCase().contains("migrating"))
						m.setValueAt(impersonationMigrationStop ? "<html><font color=\"RED\">Stopped</html></font>" : "<html><font color=\"GREEN\">Migrated</html></font>", row, 4);
				} catch (Exception e) {
					logger.warning(e.toString());
					m.setValueAt("Failed", row, 4);
				}
			}
			// The default working folder is restored once the loop ends.
			b.setTempPath(System.getProperty("java.io.tmpdir") + File.separator + All_Data.messageboxtitle);
			finished();
		});
	}

	private interface Walk {
		void on(com.google.api.services.drive.model.File f, String path, boolean root) throws Exception;
	}

	/** Walks a source Drive depth-first, handing every item with its folder path to the runner. */
	private void walk(Drive d, String id, String path, Walk w) throws Exception {
		// Lists one folder's children page by page through nextPageToken, skipping trashed items.
		// Each item gets the path of its folder, and the root flag is true only for items with an
		// empty path. For example, a root file a.txt gets ("", true), folder F then recurses, and
		// its child b gets ("F", false). The stop flag is checked before each item.
		String token = null;
		do {
			FileList l = d.files().list().setQ("'" + id + "' in parents and trashed=false").setPageToken(token)
					.setFields("nextPageToken,files(id,name,mimeType,size,createdTime,modifiedTime,fileExtension,parents,trashed)").execute();
			for (com.google.api.services.drive.model.File f : l.getFiles()) {
				if (impersonationMigrationStop)
					return;
				w.on(f, path, path.isEmpty());
				if ("application/vnd.google-apps.folder".equals(f.getMimeType()))
					walk(d, f.getId(), path.isEmpty() ? f.getName() : path + File.separator + f.getName(), w);
			}
			token = l.getNextPageToken();
		} while (token != null);
	}

	// ---------- options and run ----------

	private boolean dateFilter() {
		// Created and modified are set only while the date filter is ticked. LocalDate.parse
		// accepts only yyyy-mm-dd and throws on anything else, which the callers report.
		createdDateSelected = oDate.isSelected() && rCreated.isSelected();
		modifiedDateSelected = oDate.isSelected() && rModified.isSelected();
		datesForFilter.clear();
		if (oDate.isSelected())
			datesForFilter.add(List.of(LocalDate.parse(fFrom.getText().trim()), LocalDate.parse(fTo.getText().trim())));
		return oDate.isSelected();
	}

	private boolean extFilter() {
		finalNoOfExtention.clear();
		// Entries are trimmed, lower-cased and given exactly one leading dot, so " .PDF, docx"
		// gives ".pdf" and ".docx". Blank entries are skipped. The filter counts as on only when
		// the box is ticked and at least one extension is left.
		for (String e : fExt.getText().split(","))
			if (oExt.isSelected() && !e.isBlank())
				finalNoOfExtention.add("." + e.trim().replaceFirst("^\\.", "").toLowerCase());
		return oExt.isSelected() && !finalNoOfExtention.isEmpty();
	}

	/** Reads the options and resets the run flags, then shows the status card. */
	private void startFlags() {
		skip0Kb = o0.isSelected();
		skipPrevios = oPrev.isSelected();
		allowDuplicateFiles = oDup.isSelected();
		freeUpServerSpace = oFree.isSelected();
		// Every stop and pause flag is cleared, so a stop left from the last run does not cancel
		// this one at once.
		b.setInterruptUpload(false);
		stopTheMigrationNow = hibernate = impersonationMigrationStop = uploadingFinished = migrationStopped = false;
		firstUpload = true;
		uploadedFileInfo.clear();
		uploadedFolderInfo.clear();
		statusPpause_btn.setText("Pause");
		statusPReport_btn.setVisible(!adminChk.isSelected()); // CSVReport reads the single-account table
		running(true);
		show("status");
	}

	private void running(boolean on) {
		// A running state shows the progress labels and enables Pause and Stop; Report, Migrate
		// Again and Exit are enabled only while nothing runs. stopRun relies on this to tell
		// whether a run has ended.
		for (JComponent c : new JComponent[] { lblNewLabel_2, lblNewLabel_14, lblNewLabel_30, statusPpause_btn, statusPStop_btn })
			c.setEnabled(on);
		for (JComponent c : new JComponent[] { lblNewLabel_2, lblNewLabel_14, lblNewLabel_30 })
			c.setVisible(on);
		for (JComponent c : new JComponent[] { statusPReport_btn, statusPMigrateAgain_btn, statusPExit_btn })
			c.setEnabled(!on);
	}

	/** End of an impersonation run (the single-account workers end the run themselves). */
	private void finished() {
		SwingUtilities.invokeLater(() -> {
			// stopTheProcess holds the stop dialog when Stop was used, and otherwise the empty
			// placeholder dialog.
			stopTheProcess.dispose();
			running(false);
			lblNewLabel_27.setVisible(true);
		});
	}

	private <T extends DefaultMutableTreeNode> ArrayList<T> checked(CheckboxTree t, Class<T> c) {
		// Keeps the last node of each checked path that is of the given class, once each; no
		// checked paths gives an empty list.
		ArrayList<T> l = new ArrayList<>();
		TreePath[] paths = t.getCheckingPaths();
		for (TreePath p : paths == null ? new TreePath[0] : paths) {
			Object o = p.getLastPathComponent();
			if (c.isInstance(o) && !l.contains(o))
				l.add(c.cast(o));
		}
		return l;
	}

	private Object target(CheckboxTree t) {
		TreePath p = t.getSelectionPath();
		// The selected destination node, or the tree's root when nothing is selected.
		return p != null ? p.getLastPathComponent() : t.getModel().getRoot();
	}

	private void startRun() {
		boolean df, ef;
		try {
			df = dateFilter();
			ef = extFilter();
		} catch (Exception e) {
			msg("Please enter the dates as yyyy-mm-dd.");
			return;
		}
		// The folder name is cleaned of characters that are illegal in file names before any
		// worker sees it.
		String dst = destination.toString(), name = getRidOfIllegalFileNameCharacters(fFolder.getText().trim());
		boolean srcOne = getSource().equals(ONE);
		localBackup = dst.equals(LOCAL);
		if (localBackup) {
			// A local backup works directly in the chosen folder; every other run uses the temp
			// folder under java.io.tmpdir.
			b.setTempPath(localDir.getPath());
			openIt = localDir.getPath();
		} else
			b.setTempPath(System.getProperty("java.io.tmpdir") + File.separator + All_Data.messageboxtitle);
		new File(b.getTempPath()).mkdirs();
		table_3.setModel(statusModel());
		startFlags();
		LinkedList<DownloadingFileDetails> dl = new LinkedList<>();
		ArrayList<CustomTreeNodeOneDriveMS> ms = checked(tree, CustomTreeNodeOneDriveMS.class);
		// Only OneDrive nodes that carry a Graph item can be migrated; the rest are dropped here.
		ms.removeIf(n -> n.driveItem == null);
		ArrayList<CustomTreeNodeGoogle> gc = checked(tree, CustomTreeNodeGoogle.class);
		ArrayList<CustomTreeNode> filtered = checked(tree, CustomTreeNode.class);
		bg(() -> {
			for (CustomTreeNode n : filtered) // the filter listers' files, as the items the workers take
				if ("file".equals(n.type))
					try {
						CustomTreeNodeOneDriveMS c = new CustomTreeNodeOneDriveMS(n.name);
						// Files listed by the filter listers carry only their id in filepath, so
						// the Graph item is fetched by that id from the source drive. A failure
						// drops that file after logging.
						c.driveItem = MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue.users(MicrosoftApiTestOneDriveEndToEnd.sourceId).drive().items(n.filepath).buildRequest().get();
						ms.add(c);
					} catch (Exception e) {
						logger.warning(e.toString());
					}
			ArrayList<CustomTreeNodeGoogle> g = googleFiles(gc);
			Thread w;
			if (dst.equals(ONE)) {
				CustomTreeNodeOneDriveMS d = (CustomTreeNodeOneDriveMS) target(tree_2);
				// The root of tree_2 has no Graph item, so the destination drive's root is
				// fetched.
				if (d.driveItem == null)
					d.driveItem = MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue.users(MicrosoftApiTestOneDriveEndToEnd.destinationId).drive().root().buildRequest().get();
				String n = CheckFoorChildOneDriveEndToEnd.check(name, d.driveItem), path = n;
				if (d.driveItem.parentReference != null && d.driveItem.parentReference.path != null)
					path = (d.driveItem.parentReference.path.replaceFirst("^.*?root:/?", "") + "/" + d.driveItem.name + "/" + n).replaceFirst("^/", "");
				if (srcOne) {
					OneDriveMsToOneDriveMSEndToEnd x = new OneDriveMsToOneDriveMSEndToEnd();
					x.download(this, table_3, ms, b, dl, logger, table_3, n, df, ef, path, d);
					w = x;
				} else {
					GoogleDriveGAPIStreamToOneDriveMs x = new GoogleDriveGAPIStreamToOneDriveMs();
					x.download(this, table_3, g, b, dl, logger, table_3, n, df, ef, path, d);
					w = x;
				}
			} else if (dst.equals(GOOGLE)) {
				CustomTreeNodeGoogle d = (CustomTreeNodeGoogle) target(treeG);
				// The name is checked against the root folders of the destination Drive, and the
				// name returned is the one used.
				String n = CheckFoorChildOneDrive.checkForRootFoldersGoogle(GoogleDriveDestinationEndToEnd.driveService, name);
				if (srcOne) {
					OneDriveMSDownloadToGoogleDriveGApiEndToEnd x = new OneDriveMSDownloadToGoogleDriveGApiEndToEnd();
					x.download(this, table_3, ms, b, dl, logger, table_3, n, df, ef, n, d);
					w = x;
				} else {
					GoogleDriveDownloadToGoogleDriveGApi x = new GoogleDriveDownloadToGoogleDriveGApi();
					x.download(this, table_3, g, b, dl, logger, table_3, n, df, ef, n, d);
					w = x;
				}
			} else if (!srcOne) {
				GoogleDriveDownload x = new GoogleDriveDownload();
				x.download(this, table_3, googleNodes(g), b, dl, logger, table_3);
				// This download runs on this thread, not as a worker thread, so its status rows
				// are settled here once it returns.
				x.run();
				for (int i = 0; i < table_3.getRowCount(); i++) {
					Object n = table_3.getValueAt(i, 1);
					// A row still waiting is marked Downloaded when a file of that name is in the
					// downloaded list, and Failed otherwise.
					if ("Waiting...".equals(table_3.getValueAt(i, 2)))
						table_3.setValueAt(dl.stream().anyMatch(d -> d.getName().equals(n)) ? "<html><font color=\"Green\">Downloaded</html></font>"
								: "<html><font color=\"Red\">Failed</html></font>", i, 2);
				}
				uploadingFinished = true;
				txtrUpload.setText("<html>Backup Location : <font color=\"blue\">Click here</font></html>");
				finished();
				return;
			} else {
				OneDriveDownloadToLocalDrive x = new OneDriveDownloadToLocalDrive();
				x.download(this, table_3, ms, b, dl, logger, table_3, foldernameFoDestination, df, ef);
				w = x;
			}
			// Every other pair has a worker thread, which ends the run itself.
			w.start();
		});
	}

	/**
	 * The Google tree holds folders only, and the Google workers take files: each checked folder (My Drive for the
	 * checked root) brings its files, as nodes whose pathOfFile is the folder's path (at the root: null, and itsRoot).
	 */
	private ArrayList<CustomTreeNodeGoogle> googleFiles(ArrayList<CustomTreeNodeGoogle> checked) {
		ArrayList<CustomTreeNodeGoogle> l = new ArrayList<>();
		for (CustomTreeNodeGoogle n : checked) {
			// The root is recognised by identity with the source tree's root; any other node is
			// used only when it is a folder.
			boolean root = n == tree.getModel().getRoot();
			if (!root && (n.fileData == null || !n.fileData.getMimeType().contains("folder")))
				continue;
			// Checked folders are passed on as well as their files.
			if (!root)
				l.add(n);
			// The path a folder's files get: its own name under a null parent path, or else its
			// parent path joined with its name. For example, folder B with pathOfFile A gives
			// "A/B". Only the files directly in a checked folder are added, one results page at a
			// time.
			String path = root ? null : n.pathOfFile == null ? n.toString() : n.pathOfFile + File.separator + n;
			try {
				String token = null;
				do {
					FileList r = GoogleDriveSource.driveService.files().list().setQ("'" + (root ? "root" : n.fileData.getId()) + "' in parents and trashed = false")
							.setFields("nextPageToken,files(fileExtension,id,description,name,mimeType,modifiedTime,size,trashed,webViewLink,createdTime,shared)").setPageToken(token).execute();
					for (com.google.api.services.drive.model.File f : r.getFiles())
						if (!f.getMimeType().contains("folder")) {
							CustomTreeNodeGoogle c = new CustomTreeNodeGoogle(f.getName());
							c.fileData = f;
							c.pathOfFile = path;
							c.itsRoot = root;
							l.add(c);
						}
					token = r.getNextPageToken();
				} while (token != null);
			} catch (Exception e) {
				logger.warning(e.toString());
			}
		}
		return l;
	}

	/**
	 * What GoogleDriveDownload needs: the checked files as CustomTreeNodes (id in filepath), a Waiting row each (it
	 * marks failures by name), and the Google sign-in's access token in <tmp>/Google Drive/<nameForGoogleDrive>.json.
	 * It has no demo check, so files over 20 MB only get the workers' Cancelled row.
	 */
	private ArrayList<CustomTreeNode> googleNodes(ArrayList<CustomTreeNodeGoogle> g) {
		// GoogleDriveCredentials.tokenDrive reads access_token from this file, named after the
		// account. signInGoogle sets nameForGoogleDrive equal to sourceAccountName, which
		// tokenDrive takes as the id while none is set.
		File t = new File(System.getProperty("java.io.tmpdir") + File.separator + "Google Drive", nameForGoogleDrive + ".json");
		try {
			t.getParentFile().mkdirs();
			Files.writeString(t.toPath(), "{\"access_token\":\"" + GoogleDriveDestinationEndToEnd.auth.getAccessToken() + "\"}");
		} catch (Exception e) {
			logger.warning(e.toString());
		}
		ArrayList<CustomTreeNode> l = new ArrayList<>();
		DefaultTableModel m = (DefaultTableModel) table_3.getModel();
		for (CustomTreeNodeGoogle n : g) {
			com.google.api.services.drive.model.File f = n.fileData;
			if (f.getMimeType().contains("folder"))
				continue;
			long size = f.getSize() == null ? 0 : f.getSize();
			// 20971520 bytes is 20 × 1024 × 1024, the 20 MB limit of the demo. A larger file gets
			// a Cancelled row and is left out of the list. A file without a size counts as 0
			// bytes.
			boolean big = demo && size > 20971520;
			m.addRow(new Object[] { m.getRowCount() + 1, f.getName(), big ? "<html><font color=\"Red\">Cancelled</html></font>" : "Waiting...",
					big ? "<html><font color=\"Red\">" + Test.getSize(size) + " (size bigger than 20 MB)</html></font>" : Test.getSize(size) });
			CustomTreeNode c = new CustomTreeNode(f.getName());
			c.name = f.getName();
			c.filepath = f.getId();
			c.mimetype = f.getMimeType();
			if (!big)
				l.add(c);
		}
		return l;
	}

	private static DefaultTableModel statusModel() {
		// Column 2 is the status and column 3 the size, as IProgressCallbackCustom writes them.
		return new DefaultTableModel(new String[] { "No.", "Name", "Status", "Size" }, 0);
	}

	private void stopRun() {
		if (JOptionPane.showConfirmDialog(this, "Do you want to stop the migration?", All_Data.messageboxtitle,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon("/information.png")) != JOptionPane.YES_OPTION)
			return;
		if (statusPReport_btn.isEnabled()) // the run ended while the question was open
			return;
		// All three stop flags are raised together. Pause is cleared at the same time, the Bean's
		// upload is interrupted, and Stop is disabled so that it cannot be pressed twice.
		stopTheMigrationNow = impersonationMigrationStop = migrationStopped = true;
		hibernate = false;
		b.setInterruptUpload(true);
		statusPStop_btn.setEnabled(false);
		// The waiting dialog is kept in stopTheProcess, so that finished() closes it when an admin
		// run ends.
		stopped = stopTheProcess = showLater(new WaitingForLastFile(this, txtrUpload.getText()));
	}

	private void migrateAgain() {
		table_3.setModel(statusModel());
		for (JLabel l : new JLabel[] { txtrUpload, txtrUploadedYugank, lblNewLabel_57, label, uploadSpeedLabel, labelForStatus, lblNewLabel_20 })
			l.setText("");
		lblNewLabel_27.setVisible(false);
		stopTheMigrationNow = hibernate = uploadingFinished = impersonationMigrationStop = false;
		uploadedFileInfo.clear();
		uploadedFolderInfo.clear();
		remainingFile.clear();
		tree.clearChecking();
		p1Next_btn.setEnabled(true);
		destinstionPanelNext_btn.setEnabled(true);
		// The admin panel returns to the source card, so a new Auth acts for the source again.
		p1.add(panel_17);
		show("p1");
	}

	public void updateUploadSpeed(String s) {
		// Workers call this from their own threads, so the label is updated on the event thread.
		SwingUtilities.invokeLater(() -> uploadSpeedLabel.setText(s));
	}
}
