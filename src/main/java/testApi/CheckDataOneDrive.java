/*
 * Signs a user in through an interactive browser flow, builds a Microsoft Graph client from that
 * credential, and uploads one local file into the signed-in user's OneDrive through a resumable
 * upload session. main creates the credential, the token provider and the client, and makes one
 * call for the user's profile. It then opens the file, hands the stream and client to
 * uploadTheFile, and closes the stream afterwards whether or not the upload failed. uploadTheFile
 * creates the session at a fixed folder path plus the given name, and LargeFileUploadTask sends
 * the stream while progress is printed.
 */
package testApi;

import com.azure.identity.InteractiveBrowserCredential;
import com.azure.identity.InteractiveBrowserCredentialBuilder;
import com.microsoft.graph.authentication.TokenCredentialAuthProvider;
import com.microsoft.graph.models.DriveItem;
import com.microsoft.graph.models.DriveItemCreateUploadSessionParameterSet;
import com.microsoft.graph.models.DriveItemUploadableProperties;
import com.microsoft.graph.models.UploadSession;
import com.microsoft.graph.requests.GraphServiceClient;
import com.microsoft.graph.tasks.IProgressCallback;
import com.microsoft.graph.tasks.LargeFileUploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CheckDataOneDrive {
	/**
	 * Scopes passed to the token provider; main adds the Graph .default scope before the provider
	 * is built, so the list must be filled first.
	 */
	static ArrayList<String> SCOPES = new ArrayList<>();

	public static void main(String[] args) throws FileNotFoundException {

		SCOPES.add("https://graph.microsoft.com/.default");
		InteractiveBrowserCredential interactiveBrowserCredential = new InteractiveBrowserCredentialBuilder()
				.clientId("YOUR_CLIENT_ID").redirectUrl("http://localhost:50916").build();

		TokenCredentialAuthProvider tokenCredentialAuthProvider = new TokenCredentialAuthProvider(SCOPES,
				interactiveBrowserCredential);

		GraphServiceClient graphClient = GraphServiceClient.builder()
				.authenticationProvider(tokenCredentialAuthProvider).buildClient();

		// Fetching the profile makes the first token request, so the browser sign-in happens here,
		// before the local file is opened.
		graphClient.me().buildRequest().get();

		FileInputStream fin = new FileInputStream("E:\\microsoft api\\Cloud Jars\\aalto-xml-1.0.0.jar");
		try {
			// The uploaded drive item is named "value" inside the fixed folder.
			uploadTheFile(fin, graphClient, "value");
		} finally {
			try {
				fin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void uploadTheFile(InputStream fin, GraphServiceClient graphClient, String name) {
		long streamSize = 0;
		try {
			// available() supplies the length the upload task is told to send; if it throws, the
			// size stays 0.
			streamSize = fin.available();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		IProgressCallback callback = new IProgressCallback() {
			@Override
			public void progress(final long current, final long max) {
				System.out.println(String.format("Uploaded %d bytes of %d total bytes", current, max));
			}
		};

		DriveItemCreateUploadSessionParameterSet uploadParams = DriveItemCreateUploadSessionParameterSet
				.newBuilder().withItem(new DriveItemUploadableProperties()).build();

		// The item path is the folder "567879", then File.separator, then name; posting creates
		// the session that the upload task sends its chunks to.
		UploadSession uploadSession = graphClient.me().drive().root()
				.itemWithPath("567879" + File.separator + name).createUploadSession(uploadParams).buildRequest().post();

		LargeFileUploadTask<DriveItem> largeFileUploadTask = new LargeFileUploadTask<DriveItem>(uploadSession,
				graphClient, fin, streamSize, DriveItem.class);

		try {
			// Upload failures are printed and not rethrown, so main cannot tell success from
			// failure.
			largeFileUploadTask.upload(0, null, callback);
		} catch (IOException e) {

			e.printStackTrace();
		}

	}

}
