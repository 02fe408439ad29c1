// Stand-in for the Chilkat CkAuthGoogle class: an access token that CkRest sends as a bearer token.
package com.chilkatsoft;

public class CkAuthGoogle {
	String token;

	public void put_AccessToken(String t) { token = t; }
}
