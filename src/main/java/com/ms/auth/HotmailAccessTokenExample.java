/*
 * Command-line run of the OAuth authorization-code flow with MSAL for Java. It prints a sign-in
 * URL, reads back the address the browser was sent to, and redeems the code in it for an access
 * token that it prints.
 */
package com.ms.auth;

import com.microsoft.aad.msal4j.AbstractClientApplicationBase;
import com.microsoft.aad.msal4j.AuthorizationCodeParameters;
import com.microsoft.aad.msal4j.AuthorizationRequestUrlParameters;
import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.Prompt;
import com.microsoft.aad.msal4j.PublicClientApplication;
import com.microsoft.aad.msal4j.ResponseMode;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

/**
 * Example of acquiring an access token for a hotmail account
 *
 */

public class HotmailAccessTokenExample {

	private static PublicClientApplication createClientApplication() throws MalformedURLException {

		return PublicClientApplication.builder("clientId").authority("https://login.microsoftonline.com/common")
				.build();

	}

	/**
	 * Holds Graph's .default scope, filled once in the static block and used for both the
	 * authorization request and the code redemption.
	 */
	public static Set<String> scopes = new HashSet<String>();

	static {
		scopes.add("https://graph.microsoft.com/.default");
	}

	public static void main(String[] args) {

		final  String CLIENT_ID = "YOUR_CLIENT_ID";
		final String secret = "YOUR_CLIENT_SECRET";
		
		ConfidentialClientApplication app = null;
		try {
			app = ConfidentialClientApplication
					.builder(CLIENT_ID, ClientCredentialFactory.createFromSecret(secret))
					.authority("https://login.live.com/oauth20_authorize.srf").build();
		} catch (MalformedURLException e) {

			e.printStackTrace();
		}
		// QUERY mode puts the code in the redirect's query string, which the regex below reads.
		// SELECT_ACCOUNT makes the sign-in page show an account picker.
		AuthorizationRequestUrlParameters aut = AuthorizationRequestUrlParameters
				.builder("http://localhost:35075", scopes).responseMode(ResponseMode.QUERY).prompt(Prompt.SELECT_ACCOUNT)
				.build();

		String authorizationUrl = app.getAuthorizationRequestUrl(aut).toString();
		System.out.println(authorizationUrl);

		try {		
			 // Reads one pasted line, and replaceFirst keeps only the code value:
			 // ...?code=abc&state=x becomes abc, while a line without code= passes through whole.
			 // The redirect URI given here matches the one in the authorization request.
			 AuthorizationCodeParameters parameters = AuthorizationCodeParameters
				.builder(new java.util.Scanner(System.in).nextLine().replaceFirst(".*[?&]code=([^&]*).*", "$1"), // the code of the address the browser returns to
						new URI("http://localhost:35075"))
				.scopes(scopes)
				.build();
	
		// join blocks until the request finishes and rethrows failures as an unchecked
		// CompletionException, which the catch below does not handle.
		IAuthenticationResult result = ((AbstractClientApplicationBase) app).acquireToken(parameters).join();
		System.out.println(result.accessToken());
		

	} catch (URISyntaxException e) {
		
		e.printStackTrace();
	}
	

	}
}
