package com.ms.auth;

import com.microsoft.graph.requests.GraphServiceClient;

import okhttp3.Request;

/**
 * Supplies Graph clients for the source and destination accounts, either fresh or after a token
 * refresh.
 */
public interface GetOneDriveConnection {
	
	/*
	 * This is used to return connection for source
	 */

	GraphServiceClient<Request> getGraphClientSource() throws Exception, Error;

	/**
	 * Wraps the given access token as is; it is not checked or refreshed.
	 */
	GraphServiceClient<Request> getGraphClient(String accesstoken) throws Exception, Error;

	/*
	 * This is used to return connection for destination
	 */

	GraphServiceClient<Request> getGraphClientDestination() throws Exception, Error;
	
	/*
	 * This is used to return refresh connection for source
	 */

	GraphServiceClient<Request> getRefreshConnectionForSource() throws Exception, Error;
	
	/*
	 * This is used to return refresh connection for Destination
	 */
	
	GraphServiceClient<Request> getRefreshConnectionForDestination() throws Exception, Error;
}
