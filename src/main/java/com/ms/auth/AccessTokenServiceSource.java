package com.ms.auth;

import java.sql.SQLException;

/**
 * Sign-in and refresh for the source account; its token cache is the CacheSource table.
 */
public class AccessTokenServiceSource extends AccessTokenServiceBase {

	/** Set by PersonalDialogeS: the source is a personal Microsoft account. */
	public static boolean personalAccount;

	@Override
	boolean personal() {
		return personalAccount;
	}

	@Override
	void store(String tokenCache, boolean firstTime, String name) throws Exception {
		CacheStore.insertTokenCacheSource(tokenCache, firstTime, name);
	}

	@Override
	String storedCache() throws SQLException {
		return CacheStore.getSourceCache();
	}
}
