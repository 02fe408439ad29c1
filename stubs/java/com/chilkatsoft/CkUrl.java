// Stand-in for the Chilkat CkUrl class: splits a URL into host, port, TLS flag and path with query.
package com.chilkatsoft;

import okhttp3.HttpUrl;

public class CkUrl {
	private HttpUrl u;

	public boolean ParseUrl(String url) { return (u = url == null ? null : HttpUrl.parse(url)) != null; }

	public String host() { return u == null ? null : u.host(); }

	public int get_Port() { return u == null ? 0 : u.port(); }

	public boolean get_Ssl() { return u != null && u.isHttps(); }

	public String pathWithQueryParams() {
		return u == null ? null : u.encodedPath() + (u.encodedQuery() == null ? "" : "?" + u.encodedQuery());
	}
}
