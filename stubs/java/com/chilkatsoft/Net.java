// Shared by the Chilkat stand-ins (not a Chilkat class): one OkHttp client that never follows
// redirects by itself, header copying and streaming a response body to a file.
package com.chilkatsoft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

final class Net {
	static final OkHttpClient CLIENT = new OkHttpClient.Builder().followRedirects(false)
			.followSslRedirects(false).readTimeout(Duration.ofMinutes(1)).build();

	static void headers(Request.Builder b, Map<String, String> h) {
		h.forEach((k, v) -> { if (v != null) b.header(k, v); });
	}

	/** Writes the body to path; a partly written file is removed. */
	static void save(ResponseBody body, String path) throws IOException {
		try (InputStream in = body.byteStream()) {
			Files.copy(in, Path.of(path), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			Files.deleteIfExists(Path.of(path));
			throw e;
		}
	}
}
