/*
 * Obtains delegated Microsoft Graph access tokens through MSAL4J and keeps the serialized token
 * cache in storage through CacheStore. getAccessToken signs the user in through the browser,
 * serializes the cache into the shared tokenCacheString field, reads the username and expiry out
 * of that text and stores it. getRefreshAccessTokenForGraph reads the stored cache, extracts the
 * refresh token and redeems it for a new token, then stores the new cache. main passes a token to
 * getGraphClient and fetches the signed-in user and drive. getAuthProviderUsingTenantForGraph
 * builds an app-only provider from a client id, secret and tenant.
 */
package com.ms.auth;

import com.azure.identity.ClientSecretCredential;
import com.azure.identity.ClientSecretCredentialBuilder;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.InteractiveRequestParameters;
import com.microsoft.aad.msal4j.Prompt;
import com.microsoft.aad.msal4j.PublicClientApplication;
import com.microsoft.aad.msal4j.RefreshTokenParameters;
import com.microsoft.aad.msal4j.TokenCache;
import com.microsoft.graph.authentication.IAuthenticationProvider;
import com.microsoft.graph.authentication.TokenCredentialAuthProvider;
import com.microsoft.graph.models.Drive;
import com.microsoft.graph.models.User;
import com.microsoft.graph.requests.GraphServiceClient;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.SQLException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import okhttp3.Request;

public class TestTemp {
	
	/**
	 * Shared state written by both token flows and read by getUserName, so getUserName only works
	 * after one of those flows has run.
	 */
	public String tokenCacheString;


public static void main(String[] args) {
	TestTemp tmp = new TestTemp();
	String accessToken = tmp.getAccessToken();
	GraphServiceClient<Request> graphClient=null;
	try {
		// If building fails, graphClient stays null, and the first call in the next block throws
		// into that block's catch.
		graphClient= getGraphClient(accessToken);
	} catch (Exception e) {
		e.printStackTrace();
	} catch (Error e) {
		e.printStackTrace();
	}
	
	GraphServiceClient graphClientSourceValue = graphClient;
	
	User me = null;
	Drive drive = null;
	
	try {
		System.out.println("____________ "+ graphClient.me().buildRequest().getRequestUrl());
		me = graphClient.me().buildRequest().get();
		System.out.println("username .........." + me.givenName);

		// The drive is fetched only to confirm access; its value is not used.
		drive = graphClient.me().drive().buildRequest().get();

		System.out.println("login complete..........");
	} catch (Exception e) {
		e.printStackTrace();
	}
}

public String getTokenCacheString() {
	return tokenCacheString;
}

public void setTokenCacheString(String tokenCacheString) {
	this.tokenCacheString = tokenCacheString;
}

public static Set<String> scopes = new HashSet<>();

static {
	scopes.add("https://graph.microsoft.com/.default");
	// This entry is one string holding three space-separated scopes. offline_access is the OAuth
	// scope that asks for the refresh token that getRefreshAccessTokenForGraph later reads from
	// the stored cache.
	scopes.add("openid profile offline_access");
}

public String getAccessToken() {
	String CLIENT_ID =  "YOUR_CLIENT_ID";


	// A fresh application starts with an empty in-memory cache, so the serialized cache holds only
	// this sign-in.
	PublicClientApplication publicClientApplication = PublicClientApplication.builder(CLIENT_ID).build();

	InteractiveRequestParameters parameters = null;
	try {
		// MSAL listens on this loopback URI for the browser redirect, and SELECT_ACCOUNT makes the
		// account picker appear.
		parameters = InteractiveRequestParameters.builder(new URI("http://localhost:35075"))
				.prompt(Prompt.SELECT_ACCOUNT)
				.scopes(scopes)
				.build();
	} catch (URISyntaxException e) {
		e.printStackTrace();
	}
	
	
	// join blocks until the browser sign-in finishes and rethrows any failure as an unchecked
	// exception.
	IAuthenticationResult result = publicClientApplication.acquireToken(parameters).join();
	
	TokenCache tokenChache = publicClientApplication.tokenCache();
	
	tokenCacheString = tokenChache.serialize();
	
	setTokenCacheString(tokenCacheString);

	String name;
	try {
		// A failure to read the name or store the cache is only printed, and the token is still
		// returned. The flag is true here and false in the refresh path.
		name = getUserName();
		// to store destination tokens to database
		CacheStore.insertTokenCacheDestination(tokenCacheString,true,name);
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	
	String token= result.accessToken();
	
	String startKey = "\"expires_on\":\"";
	// The key is 14 characters long. For a cache containing "expires_on":"1700000000", start
	// points at the first digit and end at the next quote, so fout is 1700000000.
	int start = tokenCacheString.indexOf(startKey) + startKey.length();
	int end = tokenCacheString.indexOf("\"", tokenCacheString.indexOf(startKey) + startKey.length());
	
	String fout = tokenCacheString.substring(start, end);
	
	
      // The converted expiry is only printed and does not affect the returned token.
      long long1 = Long.parseLong(fout);
      Instant instant = Instant.ofEpochSecond(long1);
      LocalDateTime dateTimeUTC = LocalDateTime.ofInstant(instant, ZoneId.of("UTC"));
      
      LocalDateTime dateTimeUTC2 = LocalDateTime.now();

      System.out.println("current Date and Time (UTC): " + dateTimeUTC2);

      System.out.println("Exact Date and Time (UTC): " + dateTimeUTC );

	return token;
}
	
	
	static GraphServiceClient<Request> getGraphClient(String token) throws Exception, Error {
		
	// Every request gets the same fixed token in an already-completed future, so this client never
	// refreshes it.
	IAuthenticationProvider authProvider = new IAuthenticationProvider() {
		@Override
		public CompletableFuture<String> getAuthorizationTokenAsync(URL requestUrl) {
			CompletableFuture<String> future = new CompletableFuture<>();
			future.complete(token);
			return future;
		}
	};

	// Create the Graph Client
	return GraphServiceClient.builder()
			.authenticationProvider(authProvider)
			.buildClient();
}

	

	public String getTokenRefreshFromTokenCache(String tokenCacheString) {

		String startKey = "\"RefreshToken\":{";
		String secretKey = "\"secret\":\"";
		// Searches for the first "secret":" after the "RefreshToken":{ section. In
		// "RefreshToken":{"k":{"secret":"abc"}} that yields abc.
		int startIndex = tokenCacheString.indexOf(startKey) + startKey.length();
		int startIndex2 = tokenCacheString.indexOf(secretKey, startIndex) + secretKey.length();
		return tokenCacheString.substring(startIndex2, tokenCacheString.indexOf("\"", startIndex2));
	}

	public String getUserName() {

		tokenCacheString = getTokenCacheString();

		// get the user name from the token cache string
		String key = "\"username\":\"";
		int startIndex = tokenCacheString.indexOf(key) + key.length();
		// Returns the text of the first "username":" value in the cache, up to the next quote.
		return tokenCacheString.substring(startIndex, tokenCacheString.indexOf("\"", startIndex));
	}

	public String getRefreshAccessTokenForGraph() {
		
		String tokenCacheString =null;
		try {
			tokenCacheString = CacheStore.getDestinationCache();// fetch destination cache from database
		} catch (SQLException e) {
			// A database failure stops the refresh instead of continuing without a cache.
			throw new IllegalStateException("Could not read the stored token cache", e);
		}
		
		String refreshToken = getTokenRefreshFromTokenCache(tokenCacheString);
		
		String CLIENT_ID = "YOUR_CLIENT_ID";

		
		PublicClientApplication publicClientApplication = PublicClientApplication.builder(CLIENT_ID).build();
		
		// The shared scopes set is reused, so the refreshed token asks for the same permissions as
		// the interactive sign-in.
		RefreshTokenParameters parameters = RefreshTokenParameters.builder(scopes, refreshToken).build();
		
        IAuthenticationResult result = publicClientApplication.acquireToken(parameters)
        		.join();
       
		TokenCache tokenCache = publicClientApplication.tokenCache();
		// The new cache holds the tokens from this refresh, so storing it keeps the newest refresh
		// token for the next call.
		tokenCacheString = tokenCache.serialize();
		setTokenCacheString(tokenCacheString);
		
		
		String name;
		try {
			name = getUserName();
			// to store the destination tokens to database
			CacheStore.insertTokenCacheDestination(tokenCacheString,false,name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		result.accessToken();
		return result.accessToken();
	}
	
	
	
	public TokenCredentialAuthProvider getAuthProviderUsingTenantForGraph(String clientId, String clientSecret, String tenant_id) {

		
		ClientSecretCredential clientSecretCredentialBuilder = new ClientSecretCredentialBuilder()
				.clientId(clientId)
				.clientSecret(clientSecret)
				.tenantId(tenant_id)
				.build();
		
		
		// The app-only .default scope grants the permissions configured for the application, with
		// no user sign-in.
		TokenCredentialAuthProvider authProvider = new TokenCredentialAuthProvider( List.of("https://graph.microsoft.com/.default"), clientSecretCredentialBuilder);

		return authProvider;

	}
	
}
