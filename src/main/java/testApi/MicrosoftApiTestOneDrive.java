/*
 * Authenticates Microsoft Graph clients for a source or destination account and publishes them,
 * with ids, mail addresses and result flags, through public static fields that other classes read.
 * auth() branches on bl: when set, it builds a client from the client id, secret and tenant, then
 * either lists the tenant's users for an admin login or checks an imported list of principal names
 * in parallel Graph batches, and opens a user-tree dialog. When bl is clear it refreshes a token
 * file and builds a client around a single access token. reAuth, ReAuthSource and
 * ReAuthDestination rebuild the clients later, and getGraphClient wraps a fixed token string in a
 * provider. responseAuth is the outcome flag; in the single-account destination path a background
 * thread sets it after auth has already returned.
 */
package testApi;

import branding.All_Data;

import cloud.Bean;
import cloud.MainFrame;
import cloud.OneDriveRefereshTokenRebuild;
import cloud.ShowFolderPanel;
import cloud.SilentLogger;
import cloud.WaitForauth;

import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ClientCredentialParameters;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.IClientCredential;
import com.microsoft.graph.authentication.IAuthenticationProvider;
import com.microsoft.graph.authentication.TokenCredentialAuthProvider;
import com.microsoft.graph.content.BatchRequestContent;
import com.microsoft.graph.content.BatchResponseContent;
import com.microsoft.graph.content.BatchResponseStep;
import com.microsoft.graph.http.GraphServiceException;
import com.microsoft.graph.http.IHttpRequest;
import com.microsoft.graph.models.Drive;
import com.microsoft.graph.models.User;
import com.microsoft.graph.requests.GraphServiceClient;
import com.microsoft.graph.requests.UserCollectionPage;
import com.ms.auth.AccessTokenServiceDestination;
import com.ms.auth.AccessTokenServiceSource;
import com.ms.auth.GetAccessToken;

import onedriveimpersonation.AccountCreds;

import java.awt.CardLayout;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import okhttp3.Request;

import showusers.CustomUserNode;
import showusers.Mappings;
import showusers.ShowUsers;
import showusers.ShowUsersForSingle;

import database.SqlLite;

public class MicrosoftApiTestOneDrive {  

	
	/**
	 * Logger for warnings on the failure paths of auth, reAuth and openBrowser's callers; it is
	 * dereferenced without a null check, so it must be assigned before those paths can run.
	 */
	public static Logger loggervalue;
	
	static String p = null;
	/**
	 * Token read by the anonymous provider in the token-file branch on every request, not copied;
	 * a later auth call that reassigns it changes the token sent by clients built earlier.
	 */
	static String tp;
	static int level = 1;

	public static Bean bn;
	/**
	 * Depending on the path, destinationId holds the user's principal name (single-account
	 * confirmation) or the Graph object id (token-file branch and reAuth).
	 */
	public static  String sourceId;
	public static  String destinationId;
	
	/**
	 * The client id, secret and tenant must be set through the setters before auth runs with bl
	 * true; they feed the token provider and are copied into AccountCreds.
	 */
	private static String clientId;
	private static String clientSecret;
	public static String tenant_id;
	/**
	 * Selects the auth path: true uses the app credentials above, false uses the token file at
	 * fAccountPath. The 401 handlers set it to true before asking to log in again.
	 */
	public static boolean bl;
	
	public static String getClientId() {
		return clientId;
	}
	public static void setClientId(String clientId) {
		MicrosoftApiTestOneDrive.clientId = clientId;
	}
	public static String getClientSecret() {
		return clientSecret;
	}
	public static void setClientSecret(String clientSecret) {
		MicrosoftApiTestOneDrive.clientSecret = clientSecret;
	}
	public static String getTenant_id() {
		return tenant_id;
	}
	public static void setTenant_id(String tenant_id) {
		MicrosoftApiTestOneDrive.tenant_id = tenant_id;
	}
	public static boolean reAuth=false;
	/**
	 * Outcome flag for the last authentication; read by callers once auth or reAuth has finished.
	 */
	public static boolean responseAuth=false;
	public static String sourceDriveId;
	/**
	 * Path of the token file refreshed by OneDriveRefereshTokenRebuild and then checked for
	 * existence before the token-file login proceeds.
	 */
	public static String fAccountPath;
	public static GraphServiceClient<Request> graphClientSourceValue,graphClientDestinationValue;
	/**
	 * Used by the token-file branch and by the outer error handler to choose the side and the card
	 * to show; the app-credential branch reads MainFrame.itsSource instead.
	 */
	public static boolean itsSource=true;
	public static MainFrame mfObj;
	/**
	 * Only ever set to false in this class, when a Graph call fails with a GraphServiceException.
	 */
	public static boolean status=true;
	public static String userMail;
	/**
	 * Client the rest of auth uses for its lookups; it points at whichever of the source or
	 * destination clients was assigned most recently in the app-credential branch.
	 */
	public static GraphServiceClient<Request> graphClient;	
	static ArrayList<String> SCOPES = new ArrayList<>();
	public static String userMailDestination;
	public static boolean flag =false;
	/**
	 * Filled from the batch worker threads while holding the class lock; nothing in this class
	 * clears either list, so entries from earlier imports stay in them.
	 */
	public static List<String> invalidUsers = new ArrayList<>();
	public static List<String> validUsers = new ArrayList<>();




	/**
	 * Control leaves through many early returns, each of which disposes WaitForauth1 and, on
	 * failure, switches mfObj's card layout back to an input panel.
	 */
	public static void auth() {
		WaitForauth WaitForauth1 = new WaitForauth(mfObj);
		try {
			 
			 Thread t1= new Thread(new Runnable() {
					@Override
					public void run() {
						WaitForauth1.setLocationRelativeTo(mfObj);
						WaitForauth1.setVisible(true);  
					}
				});
		 
	    }
		catch(Exception e) {
			 
		}
         
	

		if (bl) {
			// This admin principal name is stored as the source or destination "TenantId" in
			// AccountCreds, while tenant_id goes into the "ApplicationId" slot.
			String userPrincipleName =MainFrame.adminIdValue;
			
			try {	
				
				// Builds a provider from the app credentials; in the source and multi-tenant
				// destination paths the actual Graph call that proves the credentials are valid
				// comes later, at the users lookup.
				GetAccessToken tokenService = new AccessTokenServiceSource();
				TokenCredentialAuthProvider authProvider = tokenService.getAuthProviderUsingTenantForGraph(clientId,
						clientSecret, tenant_id);
				if (MainFrame.itsSource) {
					
					graphClientSourceValue = GraphServiceClient.builder().authenticationProvider(authProvider).logger(new SilentLogger()).buildClient();
					graphClient = graphClientSourceValue;

					// ReAuthSource reads these values back in the same slots, so its ApplicationId
					// argument is the tenant id saved here.
					AccountCreds.setSourceClient_id(clientId);
					AccountCreds.setSourceClientSecret(clientSecret);
					AccountCreds.setSourceApplicationId(tenant_id);
					AccountCreds.setSourceTenantId(userPrincipleName);									
					
					System.out.println("Source client id : " +AccountCreds.getSourceClient_id());
					// The secret is masked in the console output, while the other three values are
					// printed as they are.
					System.out.println("Source client secret : ****");
					System.out.println("Source application id : " +AccountCreds.getSourceApplicationId());
					System.out.println("Source tenant id : " +AccountCreds.getSourceTenantId());
				} else {

					// Single-account destination: the Graph work runs on its own thread, and auth
					// returns straight after starting it.
					if (!(MainFrame.destinationMultiTenantMode)) {
						
						System.out.println("Impersonation to single account logic");
						WaitForauth waitDialog = new WaitForauth(mfObj);
						waitDialog.setLocationRelativeTo(mfObj);
						// The wait dialog is shown on the event thread; the worker thread disposes
						// it once the token call returns.
						SwingUtilities.invokeLater(() -> waitDialog.setVisible(true));						
												
							// Because auth returns right after start(), the admin and CSV code
							// below never runs on this path, and the final responseAuth value
							// comes from this thread.
							new Thread(() -> {
								GetAccessToken tokenServicedest = new AccessTokenServiceDestination();												    
								String p = tokenServicedest.getAccessToken();
								SwingUtilities.invokeLater(waitDialog::dispose);
								
									try {
										 try {
												// If building the client fails, the error is only
												// printed, and graphClientDestinationValue keeps
												// whatever value it held before.
												graphClientDestinationValue = getGraphClient(p);
											} catch (Exception e) {
												e.printStackTrace();
											} catch (Error e) {
												e.printStackTrace();
											}
										graphClient = graphClientDestinationValue;
										User me = null;
										Drive drive = null;
										
										try {
											// A failure here is printed and leaves me null; the
											// confirmation dialog then throws on
											// me.userPrincipalName, and the catch below disposes
											// the wait dialog and returns without changing
											// responseAuth.
											me = graphClient.me().buildRequest().get();
											drive = graphClient.me().drive().buildRequest().get();
										} catch (Exception e) {
											e.printStackTrace();
										}

										// Showing the PopUp With Authenticated email before starting migration
										int ans = 1;
										try {
											ans = JOptionPane.showConfirmDialog(null, 
									                "<html>Do you want to continue with <b>" + me.userPrincipalName + "</b>?</html>", 
									                All_Data.messageboxtitle, 
																		JOptionPane.YES_NO_OPTION,
																		JOptionPane.QUESTION_MESSAGE, 
																		new ImageIcon(MicrosoftApiTestOneDriveEndToEnd.class.getResource("/information.png")));
											// OK_OPTION and YES_OPTION are both 0, so this test
											// checks that the user pressed Yes.
											if (!(ans == JOptionPane.OK_OPTION)) {
												WaitForauth1.dispose();
												return;
											}
											userMailDestination = me.userPrincipalName;											
											
											Mappings.comboBox.getItemCount();
											// Prints the entry currently selected in the shared
											// Mappings combo box before the mapping dialog is
											// opened.
											System.out.println("Destination user principal name : "+Mappings.comboBox.getItemAt(Mappings.comboBox.getSelectedIndex()));

											Mappings mappingsDialog = new Mappings(mfObj);
											mappingsDialog.setLocationRelativeTo(mfObj);
											mappingsDialog.setVisible(true);
											
											// Mapping values are read back through a static getter
											// once the dialog's setVisible call returns.
											ArrayList<String> selectedMappings = Mappings.getMapping_value();
											if (selectedMappings != null) {
												for (String s : selectedMappings) {										
												}
											}	
										} catch (Exception ex1) {													
											WaitForauth1.dispose();
											return;
										}

										if (ans == JOptionPane.OK_OPTION) {
											String toSend = null;
											// The principal name, not the object id, is stored for
											// the destination on this path.
											destinationId = me.userPrincipalName;
											WaitForauth1.dispose();

											// Written from the worker thread after auth has
											// already returned to its caller.
											responseAuth = true;
											return;
										} else {
											openBrowser("https://onedrive.live.com/about/en-us/signin/",
													loggervalue);
											WaitForauth1.dispose();
											responseAuth = false;
											return;
										}

									} catch (GraphServiceException ex1) {
										// A 401 response only sets bl for the next login; unlike
										// the outer handler, it does not call auth again itself.
										if(WaitForauth1!= null)
										WaitForauth1.dispose();
										status = false;
										responseAuth = false;
										if (ex1.getResponseCode() == 401) {

											loggervalue.warning(
													"Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
															+ "MicrosoftApiTestOneDrive ready to reauth");
											int option1 = JOptionPane.showConfirmDialog(null,
													"Authenticaton failed. Click OK button to authenticate.", "Login",
													JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
											if (option1 == JOptionPane.OK_OPTION) {
												bl = true;
											}
										} else {
											loggervalue.warning("Line Number : "
													+ new Throwable().getStackTrace()[0].getLineNumber()
													+ ex1.getMessage() + System.lineSeparator()
													+ "MicrosoftApiTestOneDrive");

										}
										CardLayout cl = (CardLayout) mfObj.cardLayout.getLayout();
										cl.show(mfObj.cardLayout, "DestinationPanel1");
										return;
									}

							}).start();
						
						return;
					}

					else {
					// Multi-tenant destination: built the same way as the source client, then
					// falls through to the shared admin and CSV handling below.
					GetAccessToken tokenServiced = new AccessTokenServiceDestination();
					TokenCredentialAuthProvider authProviderd = tokenServiced.getAuthProviderUsingTenantForGraph(clientId,
							clientSecret, tenant_id);
					graphClientDestinationValue = GraphServiceClient.builder().authenticationProvider(authProviderd).logger(new SilentLogger()).buildClient();
					graphClient = graphClientDestinationValue;

					// ReAuthDestination later reads these four values back to rebuild the
					// destination client.
					AccountCreds.setDestinationClient_id(clientId);
					AccountCreds.setDestinationClientSecret(clientSecret);
					AccountCreds.setDestinationApplicationId(tenant_id);
					AccountCreds.setDestinationTenantId(userPrincipleName);
					}
				}
				User me = null;
				Drive drive = null;

				// Admin login: the admin's own record is looked up first, so a wrong principal
				// name gives a 404, which the handler below reports as an invalid email.
				if(MainFrame.adminId) {
					try {
						String userEmail = userPrincipleName;
						
						me = graphClient.users(userEmail).buildRequest().get();
						MainFrame.lblNewLabel_61.setText("<html><font color=\"Green\">Authenticated Succesfully.</html></font>");
						// Before saving, the credentials are tested with a one-user query; a
						// failure here only shows a message, and the user listing still goes
						// ahead.
						if (MainFrame.rememberMe_ChkBox.isSelected() == true) {											
	    					
	    					if(graphClient!=null) {
	    						try {
	    				            // Test Graph API
	    				            graphClient.users().buildRequest().top(1).get();

	    				            // Save only if no exception
	    				            SqlLite.insertOrUpdateAccount(
	    				            		userEmail, 
	    				                    clientId, 
	    				                    clientSecret, 
	    				                    tenant_id, 
	    				                    "SOURCE"
	    				            );

	    				        } catch (GraphServiceException ex) {
	    				            // Handle specific Graph API exception

	    				            JOptionPane.showMessageDialog(
	    				                MainFrame.panel_17,
	    				                "Authentication failed (GraphServiceException).\n" +
	    				                ex.getMessage()
	    				            );
	    				            ex.printStackTrace();

	    				        } catch (Exception ex) {
	    				            // Handle any other general exception
	    				            JOptionPane.showMessageDialog(
	    				            		MainFrame.panel_17,
	    				                "Unexpected error during authentication.\n" +
	    				                ex.getMessage()
	    				            );
	    				            ex.printStackTrace();
	    				        }

	    					}
			    			
			    		}
						
						// Graph returns users page by page; this is only the first page, and the
						// loop below follows the next-page links.
						UserCollectionPage usercolpage = graphClient.users().buildRequest().get();
						 
						 Set<User> seTUser = new HashSet<>();
						 List<User> users2 = usercolpage.getCurrentPage();
							for(User a:users2) {
								// Either condition alone marks the account as external; a null
								// userType or a null principal name is not treated as a match.
								if ((a.userType != null && "Guest".equalsIgnoreCase(a.userType)) 
									    || (a.userPrincipalName != null && a.userPrincipalName.contains("#EXT#"))) {
								            // Skip guest accounts
								            System.out.println("Skipping guest/external user: " + a.userPrincipalName);
								            java.util.logging.Logger.getLogger("MicrosoftApiTestOneDrive")
								                .info("Skipping guest/external user: " + a.userPrincipalName);
								            continue;
								        }
								seTUser.add(a);
							}
						 // Each further page is requested twice: once inside getUsers to read its
						 // users, and once more below to move usercolpage forward. With three
						 // pages, page 1 is read directly, page 2 is fetched twice, page 3 is
						 // fetched twice, and the loop stops because page 3 has no next link.
						 while((usercolpage.getNextPage())!=null)
						 {
							 
							 List<User> users3 = getUsers(usercolpage);						
							 for(User a:users3) {
								 if ((a.userType != null && "Guest".equalsIgnoreCase(a.userType)) 
									    || (a.userPrincipalName != null && a.userPrincipalName.contains("#EXT#"))) {
								            // Skip guest accounts
								            System.out.println("Skipping guest/external user: " + a.userPrincipalName);
								            java.util.logging.Logger.getLogger("MicrosoftApiTestOneDrive")
								                .info("Skipping guest/external user: " + a.userPrincipalName);
								            continue;
								        }
								seTUser.add(a);
							}
							 usercolpage = usercolpage.getNextPage().buildRequest().get();
							
						 }
						 
						 // The set does not keep page order, so the list is sorted explicitly
						 // before the tree is built.
						 List<User> arrayUser= new ArrayList<User>(seTUser);  
						 // Sorts by mail in ascending order, with null mail placed last: mails b,
						 // null, a become a, b, null. The tree nodes show principal names, but the
						 // order comes from mail.
						 Collections.sort(arrayUser, new Comparator<User>() {
								@Override
								public int compare(User u1, User u2) {
									if (u1.mail == null && u2.mail == null) {
										return 0;
									}
									if (u1.mail == null) {
										return 1;
									}
									if (u2.mail == null) {
										return -1;
									}
									return u1.mail.compareTo(u2.mail);
								}
							});
						 System.out.println(usercolpage.getCount());
									
						 // Single-user mode uses its own dialog; unlike the multi-user branch, it
						 // leaves authwaitpanel open.
						 if(MainFrame.singleUserSelected) {

							 ShowUsersForSingle showUsers= new ShowUsersForSingle(ShowFolderPanel.mf);
								
								DefaultMutableTreeNode root = (DefaultMutableTreeNode) showUsers.getTree().getModel().getRoot();
								
								for(User us: arrayUser)
								{
									CustomUserNode child = new CustomUserNode(us.userPrincipalName);					
									
									root.add(child);					
								}
								showUsers.setLocationRelativeTo(ShowFolderPanel.mf);
								showUsers.setVisible(true);

								
								// MainFrame's user list must have at least one entry by this
								// point, or get(0) throws.
								userPrincipleName = MainFrame.getListUsers().get(0);
							}
						 else {
							 mfObj.authwaitpanel.dispose();
							 ShowUsers showUsers= new ShowUsers(ShowFolderPanel.mf);
							
							DefaultMutableTreeNode root = (DefaultMutableTreeNode) showUsers.getTree().getModel().getRoot();
							
							for(User us: arrayUser)
							{
								CustomUserNode child = new CustomUserNode(us.userPrincipalName);					
								
								root.add(child);					
							}
							showUsers.setLocationRelativeTo(ShowFolderPanel.mf);
							showUsers.setVisible(true);
						 }
										 									
					 }catch(GraphServiceException ex) {
							// A 404 here normally comes from the admin lookup above, meaning the
							// principal name entered does not exist in the tenant.
							if (ex.getResponseCode() == 404) {
				            	JOptionPane.showMessageDialog(MainFrame.panel_17,"❌ Invalid Email/UPN entered. Please check and try again.");
				            	MainFrame.lblNewLabel_61.setText("<html><font color=\"Red\">INVALID EMAIL ENTERED </html></font>");
				            }
							else {
				            	JOptionPane.showMessageDialog(MainFrame.panel_17,"❌ Authentication failed.\n" +ex.getMessage());
				            }
				            ex.printStackTrace();
				            responseAuth = false;
				            return;

					 } catch (Exception e) {
				            // Handle any other general exception
				            JOptionPane.showMessageDialog(
				            		MainFrame.panel_17,
				            		"❌ Authentication failed.Please Check the Credentials Enterd "
				            );
				            MainFrame.lblNewLabel_61.setText("<html><font color=\"Red\">Authentication failed.</html></font>");
				            WaitForauth1.dispose();

				            e.printStackTrace();
				            responseAuth = false;
				            return;
					 }
				}
				else if(MainFrame.importCSVFile) {	
					userPrincipleName =null;
					List<User> users = Collections.synchronizedList(new ArrayList<>());
					// The first entry of the list is skipped, and later duplicates are dropped
					// while first-seen order is kept: [x, a, b, a] becomes [a, b]. If the list is
					// empty, subList throws.
					List<String> allUserPrincipalNames = new ArrayList<>(new LinkedHashSet<>(MainFrame.getListUsers().subList(1, MainFrame.getListUsers().size())));

					// Twenty is the maximum number of requests Graph accepts in one JSON batch.
					// For example, 45 names give the chunks 0–19, 20–39 and 40–44, submitted as
					// three tasks.
					int batchSize = 20; // requests per Graph batch
					int threadPoolSize = 3;
					// Three workers send the batches in parallel; the shared results go into a
					// synchronized list and into the class-locked valid and invalid lists.
					ExecutorService executor = Executors.newFixedThreadPool(threadPoolSize);
					List<Future<Void>> futures = new ArrayList<>();

					for (int i = 0; i < allUserPrincipalNames.size(); i += batchSize) {
					    List<String> chunk = allUserPrincipalNames.subList(i, Math.min(i + batchSize, allUserPrincipalNames.size()));
					    
					    Future<Void> future = executor.submit(() -> {
					        BatchRequestContent batchContent = new BatchRequestContent();
					        // Batch responses are matched by step id, so this map links each step
					        // back to the principal name it looked up.
					        Map<String, String> stepIdToUpn = new HashMap<>();

					        for (String upn : chunk) {
					        	IHttpRequest request = graphClient.users(upn).buildRequest();
					            String stepId = batchContent.addBatchRequestStep(request);
					            stepIdToUpn.put(stepId, upn);
					        }

					        // ✅ Retry Logic for each batch
					        int maxRetries = 5;
					        int attempt = 0;
					        boolean success = false;

					        while (!success && attempt < maxRetries) {
					            try {
					                BatchResponseContent batchResponse = graphClient.batch().buildRequest().post(batchContent);

					                for (Map.Entry<String, String> entry : stepIdToUpn.entrySet()) {
					                    String stepId = entry.getKey();
					                    String upn = entry.getValue();

					                    BatchResponseStep<?> step = batchResponse.getResponseById(stepId);
					                    // Only a 200 counts as found; any other status, or a step
					                    // missing from the response, puts the name in
					                    // invalidUsers.
					                    if (step != null && step.status == 200) {
					                        User user = step.getDeserializedBody(User.class);
					                        users.add(user);
					                        synchronized (MicrosoftApiTestOneDrive.class) { validUsers.add(upn); }
					                        System.out.println("User exists in tenant: " + upn);
					                    } else {
					                        synchronized (MicrosoftApiTestOneDrive.class) { invalidUsers.add(upn); }
					                        System.out.println("User not found or error for: " + upn +
					                                " (status=" + (step == null ? "null" : step.status) + ")");
					                        Logger.getLogger("MicrosoftApiTestOneDrive")
					                              .warning("User not found or error for: " + upn +
					                                       " (status=" + (step == null ? "null" : step.status) + ")");
					                    }
					                }

					                // Ends the retry loop; only a 429 response leads to another
					                // attempt.
					                success = true; // ✅ chunk processed successfully, exit retry loop

					            } catch (GraphServiceException ex) {
					                if (ex.getResponseCode() == 429) {
					                    // Raw cast so the Retry-After header can be read as a list
					                    // of strings.
					                    Map<String, List<String>> headers = (Map) ex.getResponseHeaders();
					                    List<String> retryAfterValues = headers != null ? headers.get("Retry-After") : null;
					                    int delay;

					                    if (retryAfterValues != null && !retryAfterValues.isEmpty()) {
					                        // Retry-After is given in whole seconds and converted
					                        // to milliseconds: "10" becomes 10000.
					                        delay = Integer.parseInt(retryAfterValues.get(0)) * 1000;
					                    } else {
					                        // Without the header, the wait doubles with each try:
					                        // attempts 0 to 4 wait 2000, 4000, 8000, 16000 and
					                        // 32000 ms.
					                        delay = (int) Math.pow(2, attempt + 1) * 1000; // exponential backoff fallback
					                    }

					                    System.out.println("⚠️ Throttled on chunk " + chunk + ". Retrying in " + delay + "ms (attempt " + (attempt + 1) + ")");
					                    try {
					                        Thread.sleep(delay);
					                    } catch (InterruptedException ignored) {}

					                    // After five throttled attempts the loop ends with success
					                    // false, and that chunk's names go into neither validUsers
					                    // nor invalidUsers.
					                    attempt++;
					                } else {
					                    Logger.getLogger("MicrosoftApiTestOneDrive")
					                          .warning("Error executing batch for chunk: " + chunk);
					                    System.out.println("Error executing batch for chunk: " + chunk);
					                    ex.printStackTrace();
					                    // Any other Graph error also leaves the chunk's names in
					                    // neither list.
					                    break; // ❌ do not retry for non-429 errors
					                }
					            } catch (Exception e) {
					                System.out.println("Unexpected error executing batch for chunk: " + chunk);
					                
					                // This runs on a worker thread, so the dialog and label update
					                // are queued onto the Swing event thread.
					                SwingUtilities.invokeLater(() -> {
							            JOptionPane.showMessageDialog(
						            		MainFrame.panel_17, 
						                "❌ Authentication failed. Please check the credentials entered."
						            );
						            MainFrame.lblNewLabel_61.setText("<html><font color='Red'>Authentication failed.</font></html>");
						            
						        });
					                e.printStackTrace();
					                break;
					            }
					        }

					        return null;
					    });

					    futures.add(future);
					}

					// Wait for all tasks to finish before continuing
					for (Future<Void> f : futures) {
					    try { f.get(); } catch (Exception e) { e.printStackTrace(); }
					}

					executor.shutdown();
					java.util.logging.Logger.getLogger("MicrosoftApiTestOneDrive")
					.warning("Total valid users: " + users.size());
					System.out.println("Total valid users: " + users.size());

					
					// Shows success whatever the number of valid users, including none.
					MainFrame.lblNewLabel_61.setText("<html><font color=\"Green\">Authenticated Succesfully.</html></font>");
		            
		            try {
					mfObj.authwaitpanel.dispose();
					ShowUsers showUsers= new ShowUsers(ShowFolderPanel.mf);
					DefaultMutableTreeNode root = (DefaultMutableTreeNode) showUsers.getTree().getModel().getRoot();									
					// The order of the tree nodes follows the order in which the batches finished,
					// not the order of the CSV.
					for(User us: users)
					{
					CustomUserNode child = new CustomUserNode(us.userPrincipalName);				
					root.add(child);					
					}
					showUsers.setLocationRelativeTo(ShowFolderPanel.mf);
					showUsers.setVisible(true);
					
		            }catch(Exception e) {
		            	e.printStackTrace();
		            }
		            
				}					
				// Reached whenever no GraphServiceException escapes; the admin-branch catches
				// above return after reporting a failure, so they do not reach this line.
				responseAuth = true;
			} catch (GraphServiceException ex) {
				ex.printStackTrace();
				if(WaitForauth1!= null)	
					WaitForauth1.dispose();
				status = false;
				responseAuth = false;
				if (ex.getResponseCode() == 401) {

					loggervalue.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
							+ "MicrosoftApiTestOneDrive ready to reauth");
					int option = JOptionPane.showConfirmDialog(null,
							"Authenticaton failed. Click OK button to authenticate.", "Login",
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
					// Choosing OK runs auth again recursively with bl forced on.
					if (option == JOptionPane.OK_OPTION) {
						bl = true;
						auth();
					}
				} else {
					loggervalue.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
							+ ex.getMessage() + System.lineSeparator() + "MicrosoftApiTestOneDrive");

				}
				// The card shown is chosen by the class field itsSource, not by
				// MainFrame.itsSource, which chose the branch above.
				if (itsSource) {
					CardLayout cl = (CardLayout) mfObj.cardLayout.getLayout();
					cl.show(mfObj.cardLayout, "p1");
					return;
				} else {
					CardLayout cl = (CardLayout) mfObj.cardLayout.getLayout();
					cl.show(mfObj.cardLayout, "DestinationPanel1");
					return;
				}
			}
		} else {
			
			// The token file is refreshed first; the whole login below is skipped if the file does
			// not exist afterwards.
			OneDriveRefereshTokenRebuild.refresh(fAccountPath);

			File tempFile = new File(fAccountPath);
			if (new File(fAccountPath).exists()) {
				if (itsSource) {
					GetAccessToken tokenService = new AccessTokenServiceSource();
					tp = tokenService.getAccessToken();
				} else {
					GetAccessToken tokenService = new AccessTokenServiceDestination();
					tp = tokenService.getAccessToken();
				}

				try {
					// The provider hands out the current value of tp on every request, completing
					// the future straight away with no refresh logic.
					IAuthenticationProvider authProvider = new IAuthenticationProvider() {
						@Override
						public CompletableFuture<String> getAuthorizationTokenAsync(URL requestUrl) {
							// Supply your Microsoft Graph access token to
							// request.

							CompletableFuture<String> future = new CompletableFuture<>();
							future.complete(tp);
							return future;
						}
					};

					// This local client shadows the static graphClient, so on this path only
					// graphClientSourceValue or graphClientDestinationValue is updated.
					GraphServiceClient<Request> graphClient = GraphServiceClient.builder()
							.authenticationProvider(authProvider).buildClient();
					if (itsSource) {
						graphClientSourceValue = graphClient;
					} else {
						graphClientDestinationValue = graphClient;
					}
					User me = null;
					Drive drive = null;

					String userId = null;

					try {
						// These calls act as the connectivity check. The loop keeps the id of the
						// second user on the first page, or of the last one when there are fewer:
						// [u1, u2, u3] gives u2, and [u1] gives u1.
						me = graphClient.me().buildRequest().get();
						UserCollectionPage usercolpage = graphClient.users().buildRequest().get();
						List<User> users = usercolpage.getCurrentPage();
						int i = 0;
						for (User us : users) {
							userId = us.id;
							i++;
							if (i == 2)
								break;
						}
						User user = graphClient.users(userId).buildRequest().get();
						drive = graphClient.me().drive().buildRequest().get();

					} catch (Exception e) {

						// Any failure here is reported as a connection problem and returns to the
						// p1 card, even on the destination side, without setting responseAuth.
						JOptionPane.showMessageDialog(null,"Please check your internet connection.", All_Data.messageboxtitle, JOptionPane.ERROR_MESSAGE,
									new ImageIcon(MainFrame.class.getResource("/information.png")));
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						loggervalue.warning(sw.toString());
						WaitForauth1.dispose();
						CardLayout cl = (CardLayout) mfObj.cardLayout.getLayout();
						cl.show(mfObj.cardLayout, "p1");
						return;
					}

					// The source side also publishes its mail to MicrosoftApiTestOneDriveEndToEnd;
					// the destination side sets only the fields in this class.
					if (itsSource) {
						sourceId = me.id;
						sourceDriveId = drive.id;
						MicrosoftApiTestOneDriveEndToEnd.userMailSource = me.mail;
					} else {
						destinationId = me.id;
						userMailDestination = me.mail;
					}

					userMail = me.mail;
					WaitForauth1.dispose();
				} catch (GraphServiceException ex) {
					WaitForauth1.dispose();

					status = false;
					if (ex.getResponseCode() == 401) {

						loggervalue.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
								+ "MicrosoftApiTestOneDrive ready to reauth");
						int option = JOptionPane.showConfirmDialog(null,
								"Authenticaton failed. Click OK button to authenticate.", "Login",
								JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
						if (option == JOptionPane.OK_OPTION) {
							bl = true;
							auth();
						}
					} else {
						loggervalue.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
								+ ex.getMessage() + System.lineSeparator() + "MicrosoftApiTestOneDrive");

					}
					WaitForauth1.dispose();
					if (itsSource) {
						CardLayout cl = (CardLayout) mfObj.cardLayout.getLayout();
						cl.show(mfObj.cardLayout, "p1");
					} else {
						CardLayout cl = (CardLayout) mfObj.cardLayout.getLayout();
						cl.show(mfObj.cardLayout, "DestinationPanel1");
					}

				}
				responseAuth = true;
				return;
			}

		}
	}

	/**
	 * Fetches the page after usercolpage and returns its users; the caller must first check that
	 * getNextPage is not null.
	 */
	public static List<User> getUsers(UserCollectionPage usercolpage) {
		UserCollectionPage usercolpage2 = usercolpage.getNextPage().buildRequest().get();
		return usercolpage2.getCurrentPage();

	}

	/**
	 * MSAL client-credentials flow for the Graph .default scope; it waits on the future and
	 * returns null when acquisition fails.
	 */
	private static String getAuth() {
		ConfidentialClientApplication app = null;
		String CLIENT_ID = "YOUR_CLIENT_ID";
		String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
		String TENANT_ID = "YOUR_TENANT_ID";
		IClientCredential credential = ClientCredentialFactory.createFromSecret(CLIENT_SECRET);

		try {
			app = ConfidentialClientApplication.builder(CLIENT_ID, credential)
					.authority("https://login.microsoftonline.com/" + TENANT_ID + "/").build();
		} catch (MalformedURLException e) {
			System.out.println(e.getMessage());
		}

		ClientCredentialParameters parameters = ClientCredentialParameters
				.builder(Collections.singleton("https://graph.microsoft.com/.default")).build();

		CompletableFuture<IAuthenticationResult> future = app.acquireToken(parameters);

		try {

			IAuthenticationResult result = future.get();
			return result.accessToken();
		} catch (ExecutionException e) {
			System.out.println(e.getMessage());
		} catch (InterruptedException e) {
			System.out.println(e.getMessage());
		}

		return null;
	}

	/**
	 * Uses the AWT Desktop browser when it is supported, and otherwise falls back to running
	 * xdg-open with the URL.
	 */
	static void openBrowser(final String url, Logger logger) {
		if (Desktop.isDesktopSupported()) {
			Desktop desktop = Desktop.getDesktop();
			try {
				desktop.browse(new URI(url));
			} catch (final IOException | URISyntaxException e) {
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + "One Drive Auth" + e.getMessage());
			}
		} else {
			Runtime runtime = Runtime.getRuntime();
			try {
				runtime.exec("xdg-open " + url);
			} catch (final IOException e) {
				logger.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber() + "One Drive Auth" + e.getMessage());
			}
		}
	}

	/**
	 * Opens a local file by converting its path to a file URI for the desktop browser.
	 */
	public static void openUrl(String path) {
		File htmlFile = new File(path);
		try {
			Desktop.getDesktop().browse(htmlFile.toURI());
		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Single-user mode refreshes both clients; every other mode refreshes only the destination.
	 * Both copies are also pushed into MicrosoftApiTestOneDriveEndToEnd.
	 */
	public static void reAuth() {
		
		try {
			try {
				if(MainFrame.singleUserSelected) {
					GetAccessToken tokenService = new AccessTokenServiceSource();
					String token=tokenService.getRefreshAccessTokenForGraph();
					graphClientSourceValue = getGraphClient(token);
					System.out.println("Token Refereshed for Source Account single user migration  ");
					MicrosoftApiTestOneDriveEndToEnd.graphClientSourceValue = graphClientSourceValue;
					
					GetAccessToken tokenServiceD = new AccessTokenServiceDestination();
					String tokenD=tokenServiceD.getRefreshAccessTokenForGraph();
					graphClientDestinationValue = getGraphClient(tokenD);
					System.out.println("Token Refereshed for Destination Account single user migration  ");
					MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue = graphClientDestinationValue;

					
				}else {					
						GetAccessToken tokenServiceD = new AccessTokenServiceDestination();
						String tokenD=tokenServiceD.getRefreshAccessTokenForGraph();
						graphClientDestinationValue = getGraphClient(tokenD);
						System.out.println("Token Refereshed for impersonation to bussiness account Migration ");
						MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue = graphClientDestinationValue;
						
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error e) {
				e.printStackTrace();
			}
			User me = null;
			Drive drive = null;

			try {
				
				// The /me probe's failures are swallowed; then me stays null and destinationId and
				// userMail keep their old values.
				me = graphClientDestinationValue.me().buildRequest().get();
				drive = graphClientDestinationValue.me().drive().buildRequest().get();
				loggervalue.warning("Token refereshed for the destination in Impersonation to bussiness account migration...");
			} catch (Exception e) {
			}

			if (me != null) {
				destinationId = me.id;
				userMail = me.mail;
			}

		} catch (GraphServiceException ex) {
			status = false;
			if (ex.getResponseCode() == 401) {

				loggervalue.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
						+ "MicrosoftApiTestOneDrive ready to reauth");
				int option = JOptionPane.showConfirmDialog(null,
						"Authenticaton failed. Click OK button to authenticate.", "Login",
						JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
				if (option == JOptionPane.OK_OPTION) {
					bl = true;
					auth();
				}
			} else {
				loggervalue.warning("Line Number : " + new Throwable().getStackTrace()[0].getLineNumber()
						+ ex.getMessage() + System.lineSeparator() + "MicrosoftApiTestOneDrive");

			}
			
		}
		// Set to true on every path through this method.
		responseAuth = true;
	}

	/**
	 * The token is captured once; the client sends that same string until it is rebuilt, so an
	 * expired token needs a new getGraphClient call, as reAuth makes.
	 */
	public static GraphServiceClient<Request> getGraphClient(String token)throws Exception, Error{
		
			// ---------------------token for particular account--------------------
			
			IAuthenticationProvider authProvider = new IAuthenticationProvider() {
				
				@Override
				public CompletableFuture<String> getAuthorizationTokenAsync(URL requestUrl) {

					// Supply your Microsoft Graph access token to
					// request.

					CompletableFuture<String> future = new CompletableFuture<>();
					future.complete(token);
					return future;
				}
			};

			return GraphServiceClient.builder().authenticationProvider(authProvider).buildClient();
		
		
		}

	/**
	 * Rebuilds only graphClientSourceValue from the AccountCreds values saved by auth; graphClient
	 * and the EndToEnd copies are left unchanged.
	 */
	public static void ReAuthSource() {
		
		MainFrame.logger.warning("source token refreshed");

		try {

			GetAccessToken tokenService = new AccessTokenServiceSource();
			TokenCredentialAuthProvider authProvider = tokenService.getAuthProviderUsingTenantForGraph(AccountCreds.getSourceClient_id(),
					AccountCreds.getSourceClientSecret(), AccountCreds.getSourceApplicationId());

			GraphServiceClient<Request> graphClient = GraphServiceClient.builder().authenticationProvider(authProvider)
					.buildClient();

			graphClientSourceValue = graphClient;

		} catch (Exception ex) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			MainFrame.logger.warning(sw.toString());
		}
		
	}
	

	/**
	 * Builds the provider through AccessTokenServiceSource, passing the destination values stored
	 * by auth; the new client replaces graphClientDestinationValue only.
	 */
	public static void ReAuthDestination() {
		
		MainFrame.logger.warning("destination token refreshed");

		try {

			GetAccessToken tokenService = new AccessTokenServiceSource();
			TokenCredentialAuthProvider authProvider = tokenService.getAuthProviderUsingTenantForGraph(
					AccountCreds.getDestinationClient_id(), AccountCreds.getDestinationClientSecret(),
					AccountCreds.getDestinationApplicationId());

			GraphServiceClient<Request> graphClient = GraphServiceClient.builder().authenticationProvider(authProvider)
					.buildClient();

			graphClientDestinationValue = graphClient;
		} catch (Exception ex) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			MainFrame.logger.warning(sw.toString());
		}
	}
	
}
