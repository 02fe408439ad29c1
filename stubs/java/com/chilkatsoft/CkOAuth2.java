// Stand-in for the Chilkat CkOAuth2 class: only the refresh-token grant this program uses.
package com.chilkatsoft;

import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class CkOAuth2 {
	private String accessToken, refreshToken, tokenEndpoint, clientId, clientSecret, error = "";

	public void put_AccessToken(String t) { accessToken = t; }

	public void put_RefreshToken(String t) { refreshToken = t; }

	/**
	 * Empty body: Chilkat keeps the value as its AuthorizationEndpoint property.
	 */
	public void put_AuthorizationEndpoint(String url) { }

	public void put_TokenEndpoint(String url) { tokenEndpoint = url; }

	public void put_ClientId(String id) { clientId = id; }

	public void put_ClientSecret(String s) { clientSecret = s; }

	/**
	 * Empty body: Chilkat keeps the value as its Scope property.
	 */
	public void put_Scope(String s) { }

	/** POSTs the refresh grant to the token endpoint and keeps the new access token. */
	public boolean RefreshAccessToken() {
		FormBody form = new FormBody.Builder().add("grant_type", "refresh_token").add("refresh_token", Objects.toString(refreshToken, ""))
				.add("client_id", Objects.toString(clientId, "")).add("client_secret", Objects.toString(clientSecret, "")).build();
		try (Response r = Net.CLIENT.newCall(new Request.Builder().url(tokenEndpoint).post(form).build()).execute()) {
			CkJsonObject json = new CkJsonObject();
			String body = r.body().string();
			json.Load(body);
			if (!r.isSuccessful() || json.stringOf("access_token") == null) {
				error = "Token endpoint answered " + r.code() + ": " + body;
				return false;
			}
			accessToken = json.stringOf("access_token");
			if (json.stringOf("refresh_token") != null) refreshToken = json.stringOf("refresh_token");
			return true;
		} catch (Exception e) {
			error = e.toString();
			return false;
		}
	}

	public String accessToken() { return accessToken; }

	public String lastErrorText() { return error; }
}
