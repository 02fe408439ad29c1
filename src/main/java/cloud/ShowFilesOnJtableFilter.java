/*
 * Clears a Swing table and refills it with OneDrive items from Microsoft Graph via Chilkat HTTP,
 * using the bean's source token. A node whose type contains "file" is looked up by drive search,
 * and only its exact-name match is added. Any other node has its children listed page by page in a
 * single loop that follows each page's nextLink, so the whole folder ends up in the table. Rows
 * carry a number, name, formatted size and type.
 */
package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

public class ShowFilesOnJtableFilter {

	private boolean stop;
	private CustomTreeNode root;
	private DefaultTreeModel treeModel;
	private static CheckboxTree tree;

	Object str[] = new Object[4];

	public void showFilesOnJtable(String foldername, JTable table,
			CustomTreeNode rootNode, DefaultTreeModel model,
			CheckboxTree checkboxTree, Bean b) {
		this.root = rootNode;

		treeModel = model;
		tree = checkboxTree;

		CkHttp http = new CkHttp();
		http.put_AuthToken(b.getoTokenSource());

		int rowToRemove = table.getRowCount();

		for (int i = 0; i < rowToRemove; i++) {
			((DefaultTableModel) table.getModel()).removeRow(0);
		}
		String resp = null;
		if (root.type.contains("file")) {
			
			// This uses the same quoted search as the other listing class, and again only the
			// first exact-name match is kept.
			resp = http
					.quickGetStr("https://graph.microsoft.com/v1.0/users/"
							+ OneDriveCredentials.sourceUserId
							+ "/drive/root/search(q='"
							+ encodeSearchTerm(root.name)
							+ "')");

			if (resp == null) {
				System.out.println(http.lastErrorText());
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

			String odata_context = json.stringOf("\"@odata.context\"");

			int count_i = json.SizeOfArray("value");
			int in = 0;
			for (int i = 0; i < count_i; i++) {

				json.put_I(i);
				if (root.name.equals(json.stringOf("value[i].name"))) {

					System.out.println("Data matched ");

					json.put_I(i);
					DefaultTableModel mode = (DefaultTableModel) table
							.getModel();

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

						// 1536 bytes shows as 1.50 KB.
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

						// This branch shows the raw MIME type, or "file" when the item has none.
						if (fileMimeType == null) {
							str[3] = "file";
						}

						else if (fileMimeType
								.equals("application/octet-stream")) {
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
		} else {

			// Each page's nextLink is followed until the last page.
			String link = "https://graph.microsoft.com/v1.0/users/" + OneDriveCredentials.sourceUserId  + "/drive/items/"+root.filepath+"/children";
			// One JSON object is reused across pages. Each Load replaces its content, so the loop
			// condition reads the nextLink of the page just loaded.
			CkJsonObject json = new CkJsonObject();
			DefaultTableModel mode = (DefaultTableModel) table.getModel();
			// j is not reset between pages, so numbering runs on: 200 items on page one make the
			// next page start at 201.
			int j = 0;
			do {
			try {
				resp = http.quickGetStr(link);
			} catch (Exception e) {

			}

			// If a later page fails, the method returns with the earlier pages' rows left in the
			// table.
			if (resp == null) {
				System.out.println(http.lastErrorText());
				return;
			}

			json.Load(resp);

			json.WriteFile("D:\\rightNowJson.json");

			int numOfFiles = json.SizeOfArray("value");

			// Putting files on table
			for (int i = 0; i < numOfFiles; i++) {
				json.put_I(i);
				str[0] = ++j;
				str[1] = json.stringOf("value[i].name");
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
				// Items with no file MIME type, such as folders, show "NA". A generic binary type
				// shows the extension, and any other type shows the MIME type itself.
				if (fileMimeType == null) {

					str[3] = "NA";

				}

				else if (fileMimeType.equals("application/octet-stream")) {
					int ch = json.stringOf("value[i].name").lastIndexOf(".");
					str[3] = json.stringOf("value[i].name").substring(++ch);
				}

				else {

					str[3] = fileMimeType;

				}
				
				mode.addRow(str);
			}
			} while ((link = json.stringOf("\"@odata.nextLink\"")) != null);
		}

	}

	/**
	 * Doubles single quotes so they stay inside the quoted search literal, URL-encodes the result,
	 * and swaps "+" for "%20" so spaces are encoded as a path expects.
	 */
	private static String encodeSearchTerm(String value) {
		try {
			return URLEncoder.encode(value.replace("'", "''"), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
