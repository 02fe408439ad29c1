package com.ms.auth;

import java.sql.SQLException;

/**
 * Sign-in and refresh for the destination account; its token cache is the CacheDestination table.
 */
public class AccessTokenServiceDestination extends AccessTokenServiceBase {

	/** Set by PersonalDialogeD: the destination is a personal Microsoft account. */
	public static boolean personalAccount;

	@Override
	boolean personal() {
		return personalAccount;
	}

	@Override
	void store(String tokenCache, boolean firstTime, String name) throws Exception {
		CacheStore.insertTokenCacheDestination(tokenCache, firstTime, name);
	}

	@Override
	String storedCache() throws SQLException {
		return CacheStore.getDestinationCache();
	}
}
