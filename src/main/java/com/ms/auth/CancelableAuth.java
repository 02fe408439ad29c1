/*
 * Contract for an authentication flow that a caller can stop through cancelAuth.
 */
package com.ms.auth;

public interface CancelableAuth {
	public void cancelAuth();
}
