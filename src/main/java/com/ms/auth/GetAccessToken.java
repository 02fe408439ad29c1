/*
 * Contract for obtaining tokens: plain, refreshed and personal-account access tokens, cache
 * lookups keyed by URL or scopes, the user name, and a Graph auth provider built from tenant and
 * client credentials.
 */
package com.ms.auth;

import com.microsoft.graph.authentication.TokenCredentialAuthProvider;

public interface GetAccessToken {

	String getAccessToken();
	
	String getTokenRefreshFromTokenCache(String scopes);
	
	String getPersonalAccessToken();
	
	String getUserName();
	
	String getPersonalRefreshAccessTokenForGraph();
	
	String getRefreshAccessTokenForGraph();
	
	boolean getAccessTokenExpiryFromTokenCache(String url);
	
	String getAccessTokenFromTokenCache(String url);

	TokenCredentialAuthProvider getAuthProviderUsingTenantForGraph(String tenant, String clientId, String clientSecret);
}
