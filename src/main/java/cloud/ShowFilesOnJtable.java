/*
 * Fills a Swing table with OneDrive items fetched from Microsoft Graph through Chilkat HTTP, using
 * the bean's source token. showFilesOnJtable empties the table first. For a node whose type
 * contains "file", it searches the drive and adds that node's single exact-name match. Otherwise
 * it lists the children of the node's item id. Each row holds a number, the name, a formatted size
 * and a type. When a children listing has further pages, its next link is kept in odata_nextLink,
 * and getMoreChildren can follow that link to append the remaining rows.
 */
package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

public class ShowFilesOnJtable {

	private boolean stop;
	private CustomTreeNode root;
	private DefaultTreeModel treeModel;
	private static CheckboxTree tree;
	String odata_context;
	String odata_nextLink;
	MainFrame mf;
	Bean b;
	JTable table1;

	/**
	 * Holds the four cells of one row: number, name, size text and type. addRow copies the array
	 * into a new row vector, so the same array can be refilled for the next item.
	 */
	Object str[] = new Object[4];

	public void showFilesOnJtable(JFrame f, String foldername, JTable table,
			CustomTreeNode rootNode, DefaultTreeModel model,
			CheckboxTree checkboxTree, Bean b) {
		this.root = rootNode;
		this.mf = (MainFrame) f;
		this.table1 = table;
		// The label stays visible for the whole load and is hidden again before each normal return
		// below.
		mf.lblNewLabel_34.setVisible(true);
		this.b = b;

		treeModel = model;
		tree = checkboxTree;

		CkHttp http = new CkHttp();
		http.put_AuthToken(b.getoTokenSource());

		int rowToRemove = table.getRowCount();

		// Removing row 0 rowCount times empties the model. Removing at index i would skip rows,
		// because the later rows shift up after each removal.
		for (int i = 0; i < rowToRemove; i++) {
			((DefaultTableModel) table.getModel()).removeRow(0);
		}
		String resp = null;
		if (root.type.contains("file")) {

			// The name is escaped by encodeQuery to sit inside the quoted search term. Results are
			// compared to the node name below.
			resp = http
					.quickGetStr("https://graph.microsoft.com/v1.0/users/"
							+ OneDriveCredentials.sourceUserId
							+ "/drive/root/search(q='"
							+ encodeQuery(root.name)
							+ "')");

			if (resp == null) {
				System.out.println(http.lastErrorText());
				mf.lblNewLabel_34.setVisible(false);
				return;
			}

			CkJsonObject json = new CkJsonObject();
			json.Load(resp);
			json.WriteFile("D:\\fileDetails.json");
			String id;
			String name = null;
			long size = 0;
			String fileMimeType = null;

			String lastModifiedDate;

			json.stringOf("\"@odata.context\"");

			int count_i = json.SizeOfArray("value");
			int in = 0;
			for (int i = 0; i < count_i; i++) {

				json.put_I(i);
				// Only the first result whose name equals the node name exactly is added, always
				// as row number 1. The break stops there, and non-matching results are only
				// logged.
				if (root.name.equals(json.stringOf("value[i].name"))) {

					System.out.println("Data matched ");

					json.put_I(i);
					DefaultTableModel mode = (DefaultTableModel) table.getModel();

					fileMimeType = json.stringOf("value[i].file.mimeType");
					id = json.stringOf("value[i].id");
					lastModifiedDate = json
							.stringOf("value[i].lastModifiedDateTime");

					name = json.stringOf("value[i].name");

					size = Long.parseLong(json.stringOf("value[i].size"));

						in++;

						str[0] = in;
						if (name != null) {
							str[1] = name;
						} else {
							str[1] = "NA";
						}

						
						// All divisions are in float: 1536 bytes gives 1.50 KB, and
						// 1,572,864 bytes is 1536 KB and shows as 1.50 MB.
						float size_kb = size / 1024f;
						float size_mb = size_kb / 1024;
						float size_gb = size_mb / 1024;


						// The largest unit that reaches 1 is used: 3,221,225,472 bytes gives
						// "3.000 GB", and 900 bytes stays "900 bytes".
						if (size_gb >= 1) {
							str[2] = String.format("%.3f", size_gb) + " GB";
						}

						else if (size_mb >= 1) {
							str[2] = String.format("%.2f", size_mb) + " MB";
						}

						else if (size_kb >= 1) {
							str[2] = String.format("%.2f", size_kb) + " KB";
						}

						else {

							str[2] = size + " bytes";
						}

						if (fileMimeType == null) {
							str[3] = "file";
						}

						else if (fileMimeType
								.equals("application/octet-stream")) {
							// A generic binary type shows the text after the last dot, so
							// "backup.tar.gz" gives "gz". With no dot, lastIndexOf returns -1,
							// ++ch makes it 0, and the whole name is shown.
							int ch = name.lastIndexOf(".");
							str[3] = name.substring(++ch);
						}

						else {
							str[3] = fileMimeType;
						}

						mode.addRow(str);
					break;
				}

				else {
					System.out.println("Data did not match... ");
				}

			}
			mf.lblNewLabel_34.setVisible(false);
			return;
		} else {
			
			try
			{
				long noOfChild = root.noOfChild;
				// Setting $top to the node's child count asks for that many children in one page.
				// Any further page's link is stored in odata_nextLink.
				resp = http.quickGetStr("https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.sourceUserId  + "/drive/items/"+root.filepath+"/children?$top=" + noOfChild);
			}
			catch(Exception e)
			{
				
			}
			

			if (resp == null) {
				System.out.println(http.lastErrorText());
				mf.lblNewLabel_34.setVisible(false);
				return;
			}

			CkJsonObject json = new CkJsonObject();
			json.Load(resp);
			json.WriteFile("E:\\rightNowJson1.json");

			int numOfFiles = json.SizeOfArray("value");

			// The quotes keep the whole member name as one key, so its dots aren't read as path
			// separators. A missing member gives null, which getMoreChildren uses as its stopping
			// point.
			odata_context = json.stringOf("\"@odata.context\"");
			odata_nextLink = json.stringOf("\"@odata.nextLink\"");

			DefaultTableModel mode = (DefaultTableModel) table.getModel();
			int j = 0;

			// Putting files on table
			for (int i = 0; i < numOfFiles; i++) {
				json.put_I(i);
				str[1] = json.stringOf("value[i].name");
				String name = json.stringOf("value[i].name");
				System.out.println(json.stringOf("value[i].name") + " == "
						+ json.stringOf("value[i].name"));
				long size = Long.parseLong(json.stringOf("value[i].size"));

				float size_kb = size / 1024f;
				float size_mb = size_kb / 1024;
				float size_gb = size_mb / 1024;


				if (size_gb >= 1) {
					str[2] = String.format("%.3f", size_gb) + " GB";
				}

				else if (size_mb >= 1) {
					str[2] = String.format("%.2f", size_mb) + " MB";
				}

				else if (size_kb >= 1) {
					str[2] = String.format("%.2f", size_kb) + " KB";
				}

				else {

					str[2] = size + " bytes";
				}

				String fileMimeType = json.stringOf("value[i].file.mimeType");
				// An item with no file MIME type shows "folder" if it has a folder member, and
				// "NA" otherwise. An item with a MIME type shows its name's extension, whether or
				// not the type is generic.
				if (fileMimeType == null) {

					if (json.HasMember("value[i]." + "folder")
							) {
						str[3] = "folder";
					}

					else {
						str[3] = "NA";
					}

				}

				else if (fileMimeType.equals("application/octet-stream")) {
					int ch = json.stringOf("value[i].name").lastIndexOf(".");
					str[3] = json.stringOf("value[i].name").substring(++ch);
				}

				else {

					int ch = json.stringOf("value[i].name").lastIndexOf(".");
					str[3] = json.stringOf("value[i].name").substring(++ch);

				}

				// With a filter applied, only names containing filterValue are added. j counts
				// only the rows actually added, so the numbers run 1, 2, 3 with no gaps.
				if (mf.filterApllied == true) {

					if (name.contains(mf.filterValue)) {
						str[0] = ++j;
						mode.addRow(str);

					}

				} else {
					str[0] = ++j;
					mode.addRow(str);

				}
			}

		}
		mf.lblNewLabel_34.setVisible(false);
	}

	/**
	 * Appends one more page of children from a next link, then recurses while the response carries
	 * another link, so n pages nest n calls deep. It reads b, mf and table1, so showFilesOnJtable
	 * must have run on this object first.
	 */
	public void getMoreChildren(String link) {
		String resp = null;
		CkHttp http = new CkHttp();
		http.put_AuthToken(b.getoTokenSource());

		try {
			resp = http.quickGetStr(link);
		} catch (Exception e) {

		}

		if (resp == null) {
			System.out.println(http.lastErrorText());
			return;
		}

		CkJsonObject json = new CkJsonObject();
		json.Load(resp);

		json.WriteFile("E:\\rightNowJson1.json");

		int numOfFiles = json.SizeOfArray("value");

		odata_context = json.stringOf("\"@odata.context\"");
		odata_nextLink = json.stringOf("\"@odata.nextLink\"");

		DefaultTableModel mode = (DefaultTableModel) table1.getModel();
		// Numbering continues from the rows already shown: with 200 rows present, the first
		// appended item is 201.
		int j = mode.getRowCount();

		// Putting files on table
		for (int i = 0; i < numOfFiles; i++) {
			json.put_I(i);
			str[1] = json.stringOf("value[i].name");
			String name = json.stringOf("value[i].name");
			System.out.println(json.stringOf("value[i].name") + " == "
					+ json.stringOf("value[i].name"));
			long size = Long.parseLong(json.stringOf("value[i].size"));

			// Float division keeps the fraction, so 1536 bytes shows as 1.50 KB.
			float size_kb = size / 1024f;
			float size_mb = size_kb / 1024;
			float size_gb = size_mb / 1024;


			if (size_gb >= 1) {
				str[2] = String.format("%.3f", size_gb) + " GB";
			}

			else if (size_mb >= 1) {
				str[2] = String.format("%.2f", size_mb) + " MB";
			}

			else if (size_kb >= 1) {
				str[2] = String.format("%.2f", size_kb) + " KB";
			}

			else {

				str[2] = size + " bytes";
			}

			String fileMimeType = json.stringOf("value[i].file.mimeType");
			if (fileMimeType == null) {

				if (json.HasMember("value[i]." + "folder")
						) {
					str[3] = "folder";
				}

				else {
					str[3] = "NA";
				}

			}

			else if (fileMimeType.equals("application/octet-stream")) {
				int ch = json.stringOf("value[i].name").lastIndexOf(".");
				str[3] = json.stringOf("value[i].name").substring(++ch);
			}

			else {

				int ch = json.stringOf("value[i].name").lastIndexOf(".");
				str[3] = json.stringOf("value[i].name").substring(++ch);

			}

			if (mf.filterApllied == true) {

				if (name.contains(mf.filterValue)) {
					str[0] = ++j;
					mode.addRow(str);

				}

			} else {
				str[0] = ++j;
				mode.addRow(str);

			}
		}

		if (odata_nextLink != null) {
			getMoreChildren(odata_nextLink);
		}
	}

	/**
	 * Doubles each single quote, which would otherwise end the quoted search literal, then
	 * URL-encodes and turns "+" into "%20". For example, "a b's" becomes "a%20b%27%27s". UTF-8 is
	 * always supported, so the catch only rethrows.
	 */
	private static String encodeQuery(String s) {
		try {
			return URLEncoder.encode(s.replace("'", "''"), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
