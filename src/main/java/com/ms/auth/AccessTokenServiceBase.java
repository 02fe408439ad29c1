package com.ms.auth;

import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.InteractiveRequestParameters;
import com.microsoft.aad.msal4j.Prompt;
import com.microsoft.aad.msal4j.PublicClientApplication;
import com.microsoft.aad.msal4j.RefreshTokenParameters;

import java.net.MalformedURLException;
import java.net.URI;
import java.sql.SQLException;
import java.time.Instant;
import java.util.concurrent.CompletableFuture;

/**
 * MSAL sign-in and refresh for one side of a transfer, with TestTemp's client, redirect and
 * scopes. A personal account uses the consumers authority, a business account common. Each side
 * keeps its serialised token cache through CacheStore, and a refresh redeems the refresh token
 * stored there. WaitForauth's Stop cancels a pending sign-in through the two statics, which both
 * sides share.
 */
public abstract class AccessTokenServiceBase extends TestTemp implements GetAccessToken {

	public static volatile boolean businessCancelRequested;
	public static volatile CompletableFuture<IAuthenticationResult> currentBusinessAuthFuture;

	static final String CLIENT_ID = "YOUR_CLIENT_ID";
	static final String PERSONAL = "https://login.microsoftonline.com/consumers/";
	static final String BUSINESS = "https://login.microsoftonline.com/common/";

	abstract boolean personal();

	abstract void store(String tokenCache, boolean firstTime, String name) throws Exception;

	abstract String storedCache() throws SQLException;

	@Override
	public String getAccessToken() {
		return personal() ? getPersonalAccessToken() : signIn(BUSINESS);
	}

	@Override
	public String getPersonalAccessToken() {
		return signIn(PERSONAL);
	}

	@Override
	public String getRefreshAccessTokenForGraph() {
		return personal() ? getPersonalRefreshAccessTokenForGraph() : refresh(BUSINESS);
	}

	@Override
	public String getPersonalRefreshAccessTokenForGraph() {
		return refresh(PERSONAL);
	}

	/** The access token in a serialised token cache. */
	@Override
	public String getAccessTokenFromTokenCache(String tokenCache) {
		return valueAfter(tokenCache, "\"AccessToken\":{", "\"secret\":\"");
	}

	/** True when the access token in a serialised token cache has expired. */
	@Override
	public boolean getAccessTokenExpiryFromTokenCache(String tokenCache) {
		return Long.parseLong(valueAfter(tokenCache, "\"AccessToken\":{", "\"expires_on\":\"")) <= Instant.now()
				.getEpochSecond();
	}

	/** Browser sign-in; null when it fails or Stop cancels it. */
	String signIn(String authority) {
		businessCancelRequested = false;
		try {
			PublicClientApplication app = app(authority);
			currentBusinessAuthFuture = app.acquireToken(InteractiveRequestParameters
					.builder(new URI("http://localhost:35075")).prompt(Prompt.SELECT_ACCOUNT).scopes(scopes).build());
			if (businessCancelRequested) {
				currentBusinessAuthFuture.cancel(true);
			}
			IAuthenticationResult result = currentBusinessAuthFuture.join();
			keep(app, true);
			return result.accessToken();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			currentBusinessAuthFuture = null;
		}
	}

	String refresh(String authority) {
		String tokenCache = null;
		try {
			tokenCache = storedCache();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		PublicClientApplication app = app(authority);
		IAuthenticationResult result = app
				.acquireToken(RefreshTokenParameters.builder(scopes, getTokenRefreshFromTokenCache(tokenCache)).build())
				.join();
		keep(app, false);
		return result.accessToken();
	}

	private void keep(PublicClientApplication app, boolean firstTime) {
		setTokenCacheString(app.tokenCache().serialize());
		try {
			store(tokenCacheString, firstTime, getUserName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static PublicClientApplication app(String authority) {
		try {
			return PublicClientApplication.builder(CLIENT_ID).authority(authority).build();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String valueAfter(String json, String block, String key) {
		int start = json.indexOf(key, json.indexOf(block)) + key.length();
		return json.substring(start, json.indexOf("\"", start));
	}
}
