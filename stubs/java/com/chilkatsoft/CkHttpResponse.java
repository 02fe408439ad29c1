// Stand-in for the Chilkat CkHttpResponse class: status, reason, headers and body of one HTTP response.
package com.chilkatsoft;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Response;

public class CkHttpResponse {
	private final int status;
	private final String text, body;
	private final Headers headers;

	CkHttpResponse(Response r) throws IOException {
		status = r.code();
		text = r.message();
		headers = r.headers();
		body = r.body().string();
	}

	public int get_StatusCode() { return status; }

	public String statusText() { return text; }

	public String bodyStr() { return body; }

	public String getHeaderField(String name) { return headers.get(name); }

	String header() { return headers.toString(); }

	public String lastErrorText() { return ""; }
}
