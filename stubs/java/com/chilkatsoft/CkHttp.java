// Stand-in for the Chilkat CkHttp class: only the members this program calls, on OkHttp.
// LastMethodSuccess means a response arrived (any status), except Download, which also needs 2xx.
package com.chilkatsoft;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CkHttp {
	private String token, error = "", lastBody = "", lastHeader = "", redirect;
	private final Map<String, String> headers = new LinkedHashMap<>(), vars = new LinkedHashMap<>();
	private int status;
	private boolean ok;

	public void put_AuthToken(String t) { token = t; }

	/** Adds a header to every later request of this object. */
	public void SetRequestHeader(String name, String value) { headers.put(name, value); }

	/** "{$name}" in later URLs becomes value, percent-encoded except for '/'. */
	public boolean SetUrlVar(String name, String value) {
		vars.put("{$" + name + "}", URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/"));
		return true;
	}

	private Response send(String url, String verb, RequestBody body, Map<String, String> extra, boolean auth) throws Exception {
		for (Map.Entry<String, String> v : vars.entrySet()) url = url.replace(v.getKey(), v.getValue());
		Request.Builder b = new Request.Builder().url(url).method(verb, body);
		if (auth && token != null && !token.isEmpty()) b.header("Authorization", "Bearer " + token);
		Net.headers(b, headers);
		Net.headers(b, extra);
		return Net.CLIENT.newCall(b.build()).execute();
	}

	private CkHttpResponse call(String url, String verb, RequestBody body, Map<String, String> extra) {
		status = 0;
		try (Response r = send(url, verb, body, extra, true)) {
			CkHttpResponse res = new CkHttpResponse(r);
			status = res.get_StatusCode();
			lastBody = res.bodyStr();
			lastHeader = res.header();
			ok = true;
			error = "";
			return res;
		} catch (Exception e) {
			ok = false;
			error = e.toString();
			return null;
		}
	}

	public String quickGetStr(String url) {
		CkHttpResponse r = call(url, "GET", null, Map.of());
		return r == null ? null : r.bodyStr();
	}

	public CkHttpResponse PostJson2(String url, String contentType, String json) {
		return call(url, "POST", RequestBody.create(json.getBytes(StandardCharsets.UTF_8), MediaType.parse(contentType)), Map.of());
	}

	public CkHttpResponse PostJson3(String url, String contentType, CkJsonObject json) {
		return PostJson2(url, contentType, json.emit());
	}

	public CkHttpResponse PostUrlEncoded(String url, CkHttpRequest req) {
		FormBody.Builder f = new FormBody.Builder();
		req.params.forEach((k, v) -> f.add(k, v == null ? "" : v));
		return call(url, "POST", f.build(), req.headers);
	}

	/** Sends req to host:port; 3xx answers (e.g. 308) are returned as they are. */
	public CkHttpResponse SynchronousRequest(String host, int port, boolean ssl, CkHttpRequest req) {
		try {
			return call((ssl ? "https://" : "http://") + host + ":" + port + req.path, req.verb, req.body(), req.headers);
		} catch (Exception e) {
			ok = false;
			error = e.toString();
			return null;
		}
	}

	/** GETs url into localPath, following redirects (the token goes only to the first host). */
	public boolean Download(String url, String localPath) {
		status = 0;
		ok = false;
		redirect = null;
		File parent = new File(localPath).getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory()) {
			error = "The system cannot find the path specified: " + localPath;
			return false;
		}
		try {
			String host = HttpUrl.get(url).host();
			for (int hops = 0; ; hops++) {
				try (Response r = send(url, "GET", null, Map.of(), HttpUrl.get(url).host().equals(host))) {
					status = r.code();
					lastHeader = r.headers().toString();
					String loc = r.header("Location");
					if (r.isRedirect() && loc != null && hops < 10) {
						url = redirect = r.request().url().resolve(loc).toString();
						continue;
					}
					if (!r.isSuccessful()) {
						lastBody = r.body().string();
						error = "HTTP status " + status + " for GET " + url;
						return false;
					}
					Net.save(r.body(), localPath);
					error = "";
					return ok = true;
				}
			}
		} catch (Exception e) {
			error = e.toString();
			return false;
		}
	}

	public String finalRedirectUrl() { return redirect; }

	public boolean CloseAllConnections() {
		// The pool of the shared Net.CLIENT is emptied, so connections opened by every other stub
		// object are dropped too; Chilkat's CloseAllConnections acts only on this object's
		// connections.
		Net.CLIENT.connectionPool().evictAll();
		return true;
	}

	public boolean get_LastMethodSuccess() { return ok; }

	public int get_LastStatus() { return status; }

	public String lastErrorText() { return error; }

	public String lastResponseBody() { return lastBody; }

	public String lastResponseHeader() { return lastHeader; }
}
