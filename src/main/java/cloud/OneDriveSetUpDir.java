/*
 * Recreates a local folder tree under b.getTempPath() as folders in the destination OneDrive
 * through Microsoft Graph, authorised with the Bean's destination token. The constructor creates
 * the top folder at once, at the drive root when id contains "rootIsSelected" and under the item
 * id otherwise, and keeps the new folder's id. setdir must be called afterwards to walk the local
 * folder, create each subdirectory under its parent's new id, and close the folderDetails window.
 * Local files are only printed, not sent. A request that gets no response is retried every 30
 * seconds with no limit, and a taken name is retried with a numbered suffix.
 */
package cloud;

import com.chilkatsoft.CkHttp;
import com.chilkatsoft.CkHttpResponse;
import com.chilkatsoft.CkJsonObject;

import java.io.File;

import javax.swing.JFrame;

public class OneDriveSetUpDir {
	Bean b;
	/**
	 * Id of the top folder created in the constructor; setdir starts its walk from it.
	 */
	String oneDriveMigrationId;
	/**
	 * Destination parent item id, or a value containing "rootIsSelected" to target the drive root.
	 */
	String id;
	Waiting waitPanel;
	MainFrame mf;
	String folderName;
	/**
	 * Shows the name of the folder being created, and is disposed when setdir finishes.
	 */
	SettingFolder folderDetails;

	public OneDriveSetUpDir(Bean b, String id, Waiting waitPanel, JFrame parent, String folderName,
			SettingFolder folderDetails) {
		this.mf = (MainFrame) parent;
		this.folderName = folderName;
		this.folderDetails = folderDetails;
		System.out.println("calling thread waiting.");
		System.out.println("thread waiting started.");
		this.b = b;
		this.id = id;
		// Folder creation runs inside the constructor, so building this object blocks on network
		// calls and possibly on tryAgain waits.
		if (this.id.contains("rootIsSelected")) {
			System.out.println("Root is selected.");
			this.oneDriveMigrationId = createRootFolder(this.folderName);
		} else {
			System.out.println("Root is not selected.");
			this.oneDriveMigrationId = createFolder(this.folderName, this.id);
		}
		System.out.println("one drive set up selected folder name : " + this.id);

		System.out.println("ID for set Dir to destination : " + this.id);
	}

	public void setdir() {

		// The local folder must have the same name as the created top folder. If it is missing,
		// only the top folder exists remotely, but the window is still disposed.
		File maindir = new File(b.getTempPath() + File.separator + this.folderName);
		if (maindir.exists() && maindir.isDirectory()) {
			File arr[] = maindir.listFiles();

			RecursivePrint(arr, 0, 0, oneDriveMigrationId);
		}

		folderDetails.dispose();
	}

	/**
	 * Posts {"name":name,"folder":{}} to the children of parentId, or to the drive root when
	 * parentId is null, and returns the id from the last response loaded into json.
	 */
	public String createFolder(String name, String parentId) {

		folderDetails.setLabel1(name);

		CkJsonObject json = new CkJsonObject();
		json.put_EmitCompact(false);

		CkHttp http = new CkHttp();
		http.put_AuthToken(b.getoTokenDestination());

		CkJsonObject jsonReqBody = new CkJsonObject();
		jsonReqBody.AppendString("name", name);
		jsonReqBody.AppendObject("folder");

		System.out.println("JSON body:");
		System.out.println(jsonReqBody.emit());

		System.out.println("parent id : " + parentId);

		String url = null;
		if (parentId == null) {
			url = "https://graph.microsoft.com/v1.0/me/drive/root/children";
		} else {
			http.SetUrlVar("parent_item_id", parentId);
			url = "https://graph.microsoft.com/v1.0/me/drive/items/" + parentId + "/children";
		}

		// For name "Docs" the body is {"name":"Docs","folder":{}}.
		CkHttpResponse resp = http.PostJson2(url, "application/json", jsonReqBody.emit());

		if (http.get_LastMethodSuccess() != true) {
			System.out.println(http.lastErrorText());
		}

		// keep retrying until the request gets a response
		if (resp == null) {
			// Blocks until some response arrives.
			resp = tryAgain(http, url, jsonReqBody);
		}

		json.Load(resp.bodyStr());

		System.out.println("Response:");
		System.out.println(json.emit());

		String generatedId = null;

		// 201 means the folder was created. Any status other than 201 or 409 skips the loop, and
		// the id is then taken from that response body as it stands.
		if (resp.get_StatusCode() != 201) {

			System.out.println("Failed to create folder.");
			System.out.println("Response status code = " + resp.get_StatusCode());
			// Each retry appends a counter to the original name. "Docs" becomes "Docs1", then
			// "Docs2", never "Docs12". The loop runs only while the name is taken (409) and ends on 200.
			int i = 0;
			// retry with a numbered suffix on the folder name
			while (resp.get_StatusCode() == 409) {

				// A 201 for a suffixed name also ends the loop, since the status is then no longer
				// 409.
				i = i + 1;
				String nameUpdated = name;
				nameUpdated = nameUpdated + String.valueOf(i);

				CkJsonObject jsonReqBody1 = new CkJsonObject();
				jsonReqBody1.AppendString("name", nameUpdated);
				jsonReqBody1.AppendObject("folder");

				resp = http.PostJson2(url, "application/json", jsonReqBody1.emit());

				if (http.get_LastMethodSuccess() != true) {
					System.out.println(http.lastErrorText());
				}

				if (resp == null) {
					resp = tryAgain(http, url, jsonReqBody1);
				}

				json.Load(resp.bodyStr());
				System.out.println("Response:");
				System.out.println(json.emit());

				System.out.println("Response status code = " + resp.get_StatusCode());

				if (resp.get_StatusCode() == 200) {
					break;
				}
			}
			System.out.println("Failed to create folder.");
			System.out.println("Response status code = " + resp.get_StatusCode());
		}
		// json holds the body of the last response, whether the first post or the last retry.
		generatedId = json.stringOf("id");

		System.out.println("Successfully created folder.");

		return generatedId;
	}

	/**
	 * Same as createFolder, but it always targets the drive root. Its retry loop runs only while
	 * the name is taken.
	 */
	public String createRootFolder(String name) {

		folderDetails.setLabel1(name);

		CkHttp http = new CkHttp();
		http.put_AuthToken(b.getoTokenDestination());

		CkJsonObject json = new CkJsonObject();
		json.put_EmitCompact(false);

		CkJsonObject jsonReqBody = new CkJsonObject();
		jsonReqBody.AppendString("name", name);
		jsonReqBody.AppendObject("folder");

		String url = "https://graph.microsoft.com/v1.0/me/drive/root/children";

		CkHttpResponse resp = http.PostJson2(url, "application/json", jsonReqBody.emit());

		if (http.get_LastMethodSuccess() != true) {
			System.out.println(http.lastErrorText());
		}

		if (resp == null) {
			resp = tryAgain(http, url, jsonReqBody);
		}

		json.Load(resp.bodyStr());

		String generatedId = null;

		// The loop below does not load its responses, so json is reloaded after it to read the id
		// from the final response.
		if (resp.get_StatusCode() != 201) {
			int i = 0;
			// retry with a numbered suffix on the folder name
			while (resp.get_StatusCode() == 409) {
				i = i + 1;
				String nameUpdated = name;
				nameUpdated = nameUpdated + String.valueOf(i);

				CkJsonObject jsonReqBody1 = new CkJsonObject();
				jsonReqBody1.AppendString("name", nameUpdated);
				jsonReqBody1.AppendObject("folder");

				resp = http.PostJson2(url, "application/json", jsonReqBody1.emit());

				if (http.get_LastMethodSuccess() != true) {
					System.out.println(http.lastErrorText());
				}

				if (resp == null) {
					resp = tryAgain(http, url, jsonReqBody1);
				}
			}
			json.Load(resp.bodyStr());
			System.out.println("Failed to create folder.");
			System.out.println("Response status code = " + resp.get_StatusCode());
			System.out.println("Response statusText = " + resp.statusText());
			System.out.println("Response lastErrorText = " + resp.lastErrorText());
		}
		generatedId = json.stringOf("id");

		System.out.println("Successfully created folder.");

		return generatedId;
	}

	/**
	 * Handles arr[index..]. Each directory is created under parent, and its children are then
	 * walked with the new folder's id. Files are only printed, indented by one tab per level.
	 * Recursion depth grows only with nesting.
	 */
	void RecursivePrint(File[] arr, int index, int level, String parent) {
		// terminate condition
		if (index == arr.length)
			return;

		// loop over the main directory
		for (; index < arr.length; index += 1) {
			// Prints one tab per nesting level before each entry's name.
			for (int i = 0; i < level; i++)
				System.out.print("	");

			if (arr[index].isFile()) {
				System.out.println(arr[index].getName());
			}

			else if (arr[index].isDirectory()) {

				// The new folder's id becomes the parent for everything inside this directory.
				String currentParentId = createFolder(arr[index].getName(), parent);

				System.out.println("[" + arr[index].getPath() + "]");
				// recursion for sub-directory
				RecursivePrint(arr[index].listFiles(), 0, level + 1, currentParentId);
			}
		}
	}

	/**
	 * Re-posts the same body until a non-null response comes back, sleeping 30 seconds before each
	 * attempt with no cap on attempts. An interrupt is printed and ignored, so the loop keeps
	 * going.
	 */
	public CkHttpResponse tryAgain(CkHttp http, String url, CkJsonObject jsonReqBody) {
		CkHttpResponse resp = null;
		while (resp == null) {
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			resp = http.PostJson2(url, "application/json", jsonReqBody.emit());
		}
		return resp;
	}
}
