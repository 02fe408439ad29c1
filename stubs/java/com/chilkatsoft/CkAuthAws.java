// Stand-in for the Chilkat CkAuthAws class: AWS keys with which CkRest signs each request
// (AWS Signature Version 4).
package com.chilkatsoft;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class CkAuthAws {
	private String accessKey, secretKey, region, service;

	public void put_AccessKey(String k) { accessKey = k; }

	public void put_SecretKey(String k) { secretKey = k; }

	public void put_Region(String r) { region = r; }

	public void put_ServiceName(String s) { service = s; }

	private static byte[] hmac(byte[] key, String text) throws Exception {
		Mac m = Mac.getInstance("HmacSHA256");
		m.init(new SecretKeySpec(key, "HmacSHA256"));
		return m.doFinal(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String sha256(byte[] b) throws Exception {
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(b));
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	void sign(Request.Builder b, String verb, HttpUrl url, Map<String, String> headers, byte[] body) throws Exception {
		String time = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
		TreeMap<String, String> h = new TreeMap<>();
		headers.forEach((k, v) -> h.put(k.toLowerCase(), v.trim()));
		h.put("host", url.host() + (url.port() == HttpUrl.defaultPort(url.scheme()) ? "" : ":" + url.port()));
		h.put("x-amz-date", time);
		TreeMap<String, String> q = new TreeMap<>();
		for (String n : url.queryParameterNames()) q.put(enc(n), enc(url.queryParameter(n)));
		String signed = String.join(";", h.keySet()), scope = time.substring(0, 8) + "/" + region + "/" + service + "/aws4_request";
		String canonical = verb + "\n/" + url.encodedPathSegments().stream().map(CkAuthAws::enc).collect(Collectors.joining("/")) + "\n"
				+ q.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&")) + "\n"
				+ h.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue() + "\n").collect(Collectors.joining()) + "\n"
				+ signed + "\n" + sha256(body);
		byte[] key = ("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8);
		for (String s : scope.split("/")) key = hmac(key, s);
		String toSign = "AWS4-HMAC-SHA256\n" + time + "\n" + scope + "\n" + sha256(canonical.getBytes(StandardCharsets.UTF_8));
		b.header("x-amz-date", time).header("Authorization", "AWS4-HMAC-SHA256 Credential=" + accessKey + "/" + scope
				+ ", SignedHeaders=" + signed + ", Signature=" + HexFormat.of().formatHex(hmac(key, toSign)));
	}
}
