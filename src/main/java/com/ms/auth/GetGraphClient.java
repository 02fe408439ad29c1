/*
 * Builds Graph service clients that send one fixed bearer token obtained from a source or
 * destination token service. The plain getters take getAccessToken and the refresh variants take
 * getRefreshAccessTokenForGraph, each handing the string to getGraphClient. Every call makes a new
 * token service and a new client. Only the destination refresh client is also kept, in a static
 * field of the end-to-end test class.
 */
package com.ms.auth;

import com.microsoft.graph.authentication.IAuthenticationProvider;
import com.microsoft.graph.requests.GraphServiceClient;

import java.net.URL;
import java.util.concurrent.CompletableFuture;

import okhttp3.Request;

import testApi.MicrosoftApiTestOneDriveEndToEnd;

public class GetGraphClient implements GetOneDriveConnection {

	@Override
	public GraphServiceClient<Request> getGraphClientSource()
			throws Exception, Error {
		
		GetAccessToken tp = new AccessTokenServiceSource();

		final String accessToken = tp.getAccessToken();

		return getGraphClient(accessToken);
	}

	@Override
	public GraphServiceClient<Request> getGraphClientDestination()
			throws Exception, Error {
		
		GetAccessToken tp = new AccessTokenServiceDestination();

		final String accessToken = tp.getAccessToken();

		return getGraphClient(accessToken);
	}

	@Override
	public GraphServiceClient<Request> getRefreshConnectionForSource()
			throws Exception, Error {
		
		GetAccessToken tp = new AccessTokenServiceSource();

		String token = tp.getRefreshAccessTokenForGraph();
	
		return getGraphClient(token);

	}

	@Override 
	public GraphServiceClient<Request> getRefreshConnectionForDestination() throws Exception , Error {
		
		
		GetAccessToken tp = new AccessTokenServiceDestination();
		
		String token = tp.getRefreshAccessTokenForGraph();
		
		// The static field and the returned value are the same client instance.
		MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue =   getGraphClient(token);
		
		return MicrosoftApiTestOneDriveEndToEnd.graphClientDestinationValue;
	}
	@Override
	public GraphServiceClient<Request> getGraphClient(String accessToken)
			throws Exception, Error {

		// The provider ignores requestUrl and returns an already completed future holding the
		// captured token, so the client never renews it. After the token expires, a new client is
		// needed.
		IAuthenticationProvider authProvider = new IAuthenticationProvider() {

			@Override
			public CompletableFuture<String> getAuthorizationTokenAsync(URL requestUrl) {

				CompletableFuture<String> future = new CompletableFuture<>();
				future.complete(accessToken);
				return future; 
			}
		};
		
		return GraphServiceClient.builder().authenticationProvider(authProvider).buildClient();
	}
}
