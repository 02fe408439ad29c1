// Stand-in for the Chilkat CkHttpRequest class: verb, path, headers, form parameters and a body
// streamed from a file (whole or a byte range read when the request is sent).
package com.chilkatsoft;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CkHttpRequest {
	String verb = "GET", path = "/";
	private String contentType, file, error = "";
	private long offset, length = -1;
	final Map<String, String> headers = new LinkedHashMap<>(), params = new LinkedHashMap<>();

	public void put_HttpVerb(String v) { verb = v; }

	public void put_Path(String p) { path = p; }

	public void put_ContentType(String t) { contentType = t; }

	public void AddHeader(String name, String value) { headers.put(name, value); }

	public void AddParam(String name, String value) { params.put(name, value); }

	/**
	 * The CkBinData is ignored and an empty body is sent, whereas Chilkat loads the body from its
	 * bytes.
	 */
	public boolean LoadBodyFromBd(CkBinData bd) {
		file = null;
		return true;
	}

	public boolean StreamBodyFromFile(String p) {
		if (!new File(p).canRead()) {
			error = "Cannot read " + p;
			return false;
		}
		file = p;
		length = -1;
		return true;
	}

	public boolean StreamChunkFromFile(String p, String off, String num) {
		file = p;
		offset = Long.parseLong(off);
		length = Long.parseLong(num);
		return true;
	}

	RequestBody body() throws IOException {
		MediaType t = contentType == null ? null : MediaType.parse(contentType);
		if (file == null) return RequestBody.create(new byte[0], t);
		if (length < 0) return RequestBody.create(new File(file), t);
		byte[] b = new byte[(int) length];
		try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
			f.seek(offset);
			f.readFully(b);
		}
		return RequestBody.create(b, t);
	}

	/**
	 * Empty here; in Chilkat it frees the native object.
	 */
	public void delete() { }

	public String lastErrorText() { return error; }
}
