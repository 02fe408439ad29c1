/*
 * Appends the children of a OneDrive folder, addressed by path under the signed-in user's drive
 * root, to a Swing table. The folder is fetched through Microsoft Graph with Chilkat HTTP and the
 * bean's source token. Each row holds the item id, name, formatted size and a file or folder
 * label. Rows are added after whatever the table already holds.
 */
package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkJsonObject;

import it.cnr.imaa.essi.lablib.gui.checkboxtree.CheckboxTree;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

public class ShowFilesOnJtableG {

	private boolean stop;
	private CustomTreeNode root;
	private DefaultTreeModel treeModel;
	private static CheckboxTree tree;

	public void showFilesOnJtable(String foldername, JTable table,
			CustomTreeNode rootNode, DefaultTreeModel model, CheckboxTree checkboxTree, Bean b) {
		this.root = rootNode;

		treeModel = model;
		tree = checkboxTree;

		CkHttp http = new CkHttp();
		http.put_AuthToken(b.getoTokenSource());

		String resp = null;
		
		try {
		// SetUrlVar substitutes foldername for {$item_path} in the URL, so the folder is found by
		// its path rather than by its item id.
		http.SetUrlVar("item_path", foldername);
		// Tell Chilkat that we want to use the item_path in /v1.0/me/drive/root:/{$item_path}:/children
		
		resp = http
				.quickGetStr("https://graph.microsoft.com/v1.0/me/drive/root:/{$item_path}:/children");
		//{$item_path}is where  the path to the items are added 
		}catch(Exception e){
			
		}

		if (resp == null) {
			System.out.println(http.lastErrorText());
			return;
		}

		CkJsonObject json = new CkJsonObject();
		json.Load(resp);

		//get the children

		int numOfFiles = json.SizeOfArray("value");

		Object str[] = new Object[4];
		DefaultTableModel mode = (DefaultTableModel) table.getModel();

		// Putting files on table
		for (int i = 0; i < numOfFiles; i++) {
			json.put_I(i);
			// Column 0 holds the item id, not a row number.
			str[0] = json.stringOf("value[i].id");
			str[1] = json.stringOf("value[i].name");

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

			// Later checks override earlier ones. A "type" member is the fallback, a file member
			// sets "file", and a folder member wins over both. If none is present, the cell reads
			// "not defined".
			str[3] = null;

			str[3] = json.stringOf("value[i].type");

			if (json.HasMember("value[i].file")) {
				str[3] = "file";
			}

			if (json.HasMember("value[i].folder")) {
				str[3] = "folder";
			}

			if (str[3] == null) {
				str[3] = "not defined";
			}

			mode.addRow(str);

		}

	}

}
