package testApi;

import com.azure.identity.ClientSecretCredential;
import com.azure.identity.ClientSecretCredentialBuilder;
import com.microsoft.graph.authentication.TokenCredentialAuthProvider;
import com.microsoft.graph.models.DriveItem;
import com.microsoft.graph.requests.DriveItemCollectionPage;
import com.microsoft.graph.requests.GraphServiceClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/*
 * In this Class we get the files and folders which are present in the root 
 * of a onedrive account by using the api
 */


public class MicrosoftApiTest {
static  ArrayList<String> SCOPES = new ArrayList<>();
    public static void main(  String[] args ) throws IOException
    {
    // The .default scope requests all application permissions granted to the app registration. The
    // client-credential flow needs this.
    SCOPES.add("https://graph.microsoft.com/.default");
   
   // App-only credentials have no signed-in user, so every request must name the user by id.
   ClientSecretCredential clientSecretCredential = new ClientSecretCredentialBuilder()
   .clientId("YOUR_CLIENT_ID")
   .clientSecret("YOUR_CLIENT_SECRET")
   .tenantId("YOUR-TENANT-ID") // a tenant id holds only letters, digits, '.' and '-' (the builder refuses '_')
   .build();
   TokenCredentialAuthProvider tokenCredentialAuthProvider =new TokenCredentialAuthProvider(SCOPES,clientSecretCredential);
   GraphServiceClient graphClient = GraphServiceClient.builder().authenticationProvider(tokenCredentialAuthProvider).buildClient();

  //Extracting all the root data
  DriveItemCollectionPage children= graphClient.users("YOUR_USER_ID").drive().root().children().buildRequest().get();
  // Only the first page of root children is read.
  List<DriveItem> root=children.getCurrentPage();
  for(int i=0;i<root.size();i++) {
      DriveItem it =root.get(i);
      System.out.println(it.name);
    }
    
    }
}
