// Stand-in for the Chilkat CkRest class: only the members this program calls, on OkHttp.
// Requests go to the host given to Connect; headers and query parameters stay until replaced or
// cleared; headers added after put_PartSelector("n") belong to multipart part n.
package com.chilkatsoft;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CkRest {
	private String base, part = "", statusText = "", header = "", error = "";
	private final Map<String, Map<String, String>> headers = new TreeMap<>();
	private final Map<String, byte[]> parts = new TreeMap<>();
	private final Map<String, String> query = new LinkedHashMap<>();
	private CkAuthGoogle google;
	private CkAuthAws aws;
	private CkStream sink;
	private int sinkStatus, status, failReason;
	private boolean ok;
	private Response pending;

	/** Checks that host:port takes a connection; later requests go to it. */
	public boolean Connect(String host, int port, boolean tls, boolean autoReconnect) {
		base = (tls ? "https://" : "http://") + host + ":" + port;
		// Only a test socket is opened and closed here, without TLS. Chilkat's Connect opens the
		// connection that later requests use; in this stub each request goes through Net.CLIENT
		// instead, and autoReconnect is ignored.
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(host, port), 30000);
			failReason = 0;
			return ok = true;
		} catch (Exception e) {
			// Every failure gives 1 in this stub, whereas Chilkat reports the cause of the failure
			// through several distinct codes.
			failReason = 1;
			error = e.toString();
			return ok = false;
		}
	}

	/** 0 after a good Connect, 1 after a failed one. */
	public int get_ConnectFailReason() { return failReason; }

	public boolean SetAuthGoogle(CkAuthGoogle a) { google = a; return true; }

	public boolean SetAuthAws(CkAuthAws a) { aws = a; return true; }

	public boolean AddHeader(String name, String value) {
		headers.computeIfAbsent(part, k -> new LinkedHashMap<>()).put(name, value);
		return true;
	}

	public boolean AddQueryParam(String name, String value) { query.put(name, value); return true; }

	public boolean ClearAllQueryParams() { query.clear(); return true; }

	public void put_PartSelector(String p) { part = p; }

	public boolean SetMultipartBodyString(String s) { parts.put(part, s.getBytes(StandardCharsets.UTF_8)); return true; }

	public boolean SetMultipartBodyBinary(CkByteData d) { parts.put(part, d.data); return true; }

	/** A later response with this status has its body written to the stream's sink file. */
	public boolean SetResponseBodyStream(int expectedStatus, boolean autoSetCharset, CkStream s) {
		sinkStatus = expectedStatus;
		sink = s;
		return true;
	}

	private Response send(String verb, String path, byte[] body, RequestBody multipart) throws Exception {
		if (pending != null) pending.close();
		pending = null;
		HttpUrl.Builder u = HttpUrl.get(base + path).newBuilder();
		query.forEach(u::addQueryParameter);
		HttpUrl url = u.build();
		Map<String, String> h = headers.getOrDefault("", Map.of());
		String type = h.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase("Content-Type")).map(Map.Entry::getValue).findFirst().orElse(null);
		Request.Builder b = new Request.Builder().url(url).method(verb, multipart != null ? multipart
				: body != null ? RequestBody.create(body, type == null ? null : MediaType.parse(type)) : null);
		Net.headers(b, h);
		if (google != null && google.token != null) b.header("Authorization", "Bearer " + google.token);
		if (aws != null) aws.sign(b, verb, url, h, body == null ? new byte[0] : body);
		Response r = Net.CLIENT.newCall(b.build()).execute();
		status = r.code();
		statusText = r.message();
		header = r.headers().toString();
		ok = true;
		error = "";
		return r;
	}

	private String request(String verb, String path, byte[] body, RequestBody multipart) {
		try (Response r = send(verb, path, body, multipart)) {
			if (sink == null || status != sinkStatus) return r.body().string();
			Net.save(r.body(), sink.sink);
			return "";
		} catch (Exception e) {
			ok = false;
			error = e.toString();
			return null;
		}
	}

	public String fullRequestNoBody(String verb, String path) { return request(verb, path, null, null); }

	public boolean FullRequestNoBodySb(String verb, String path, CkStringBuilder resp) {
		String s = fullRequestNoBody(verb, path);
		return s != null && resp.SetString(s);
	}

	public boolean FullRequestSb(String verb, String path, CkStringBuilder req, CkStringBuilder resp) {
		String s = request(verb, path, req.getAsString().getBytes(StandardCharsets.UTF_8), null);
		return s != null && resp.SetString(s);
	}

	/** Sends a multipart body built from the parts set under each PartSelector. */
	public String fullRequestMultipart(String verb, String path) {
		String top = headers.getOrDefault("", Map.of()).getOrDefault("Content-Type", "multipart/mixed");
		MultipartBody.Builder m = new MultipartBody.Builder().setType(MediaType.get(top));
		parts.forEach((p, bytes) -> {
			String t = headers.getOrDefault(p, Map.of()).get("Content-Type");
			m.addPart(RequestBody.create(bytes, t == null ? null : MediaType.parse(t)));
		});
		return request(verb, path, null, m.build());
	}

	/** Sends the request; the response is then read with the Read* members. */
	public boolean SendReqNoBody(String verb, String path) {
		try {
			pending = send(verb, path, null, null);
			return true;
		} catch (Exception e) {
			ok = false;
			error = e.toString();
			return false;
		}
	}

	/** Status of the response to SendReqNoBody, -1 when there is none. */
	public int ReadResponseHeader() { return ok ? status : -1; }

	private String pendingBody() throws Exception {
		if (pending == null) return "";
		try (Response r = pending) {
			pending = null;
			return r.body().string();
		}
	}

	public boolean ReadRespSb(CkStringBuilder sb) {
		try {
			return sb.SetString(pendingBody());
		} catch (Exception e) {
			error = e.toString();
			return false;
		}
	}

	public String readRespBodyString() {
		try {
			return pendingBody();
		} catch (Exception e) {
			error = e.toString();
			return null;
		}
	}

	public boolean ReadRespBodyStream(CkStream s, boolean autoSetCharset) {
		if (pending == null) return false;
		try (Response r = pending) {
			pending = null;
			Net.save(r.body(), s.sink);
			return true;
		} catch (Exception e) {
			error = e.toString();
			return false;
		}
	}

	/** Closes a response not yet read; the next request connects again. */
	public boolean Disconnect(int maxWaitMs) {
		// maxWaitMs is ignored, and no socket is closed beyond the unread response; Chilkat's
		// Disconnect closes the REST connection itself.
		if (pending != null) pending.close();
		pending = null;
		return true;
	}

	public boolean get_LastMethodSuccess() { return ok; }

	public int get_ResponseStatusCode() { return status; }

	public String responseStatusText() { return statusText; }

	public String responseHeader() { return header; }

	public void get_ResponseHeader(CkString out) { out.s = header; }

	public String lastErrorText() { return error; }
}
