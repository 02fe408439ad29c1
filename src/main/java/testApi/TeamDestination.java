/*
 * Signs a user in through the browser with Microsoft Graph, then posts each given chat message to
 * the first channel of the first team that user has joined.
 */
package testApi;

import com.azure.identity.ClientSecretCredentialBuilder;
import com.azure.identity.InteractiveBrowserCredential;
import com.azure.identity.InteractiveBrowserCredentialBuilder;
import com.microsoft.graph.authentication.TokenCredentialAuthProvider;
import com.microsoft.graph.models.Channel;
import com.microsoft.graph.models.ChatMessage;
import com.microsoft.graph.models.Team;
import com.microsoft.graph.requests.ChannelCollectionPage;
import com.microsoft.graph.requests.GraphServiceClient;
import com.microsoft.graph.requests.TeamCollectionPage;

import java.util.ArrayList;
import java.util.List;

public class TeamDestination {

	static int level=1;
	
	static ArrayList<String> SCOPES = new ArrayList<>();
	
	public static void oathDestination(Team t, List<ChatMessage> messB){
		// SCOPES is static and appended to on each call, so repeated calls add the same default
		// scope again.
		SCOPES.add("https://graph.microsoft.com/.default");
		new ClientSecretCredentialBuilder()
                .clientId("YOUR_CLIENT_ID")
                .clientSecret("YOUR_CLIENT_SECRET")
                .tenantId("YOUR_TENANT_ID")
                .build();
		// The browser sign-in returns its result to this local redirect address, which must match
		// the app registration.
		InteractiveBrowserCredential interactiveBrowserCredential = new InteractiveBrowserCredentialBuilder()
                .clientId("YOUR_CLIENT_ID")
                 .redirectUrl("http://localhost:50916")
                .build();
		TokenCredentialAuthProvider tokenCredentialAuthProvider = new TokenCredentialAuthProvider(SCOPES, interactiveBrowserCredential);
		GraphServiceClient graphClient = GraphServiceClient.builder().authenticationProvider(tokenCredentialAuthProvider).buildClient();
		
		// Only the first page of joined teams is read. get(0) throws if the user has joined no
		// teams, and the same holds for the channel list below.
		TeamCollectionPage me=graphClient.me().joinedTeams().buildRequest().get();
		List<Team> listTeam=me.getCurrentPage();
		Team tm=listTeam.get(0);
		ChannelCollectionPage channels=graphClient.teams(tm.id).channels().buildRequest().get();
		List<Channel> listChanl=channels.getCurrentPage();
		Channel ch=listChanl.get(0);
		// Messages are posted one request each, in list order. A failing post throws and the
		// remaining messages are not sent.
		for(int i=0;i<messB.size(); i++) {
			graphClient.teams(tm.id).channels(ch.id).messages().buildRequest().post(messB.get(i));
		}
	}
	
}
