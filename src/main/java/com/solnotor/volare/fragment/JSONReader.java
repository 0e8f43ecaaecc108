/*
 * Fetches one feed over HTTP with HttpURLConnection and returns its raw body as text; the caller
 * does any JSON parsing.
 */
package com.solnotor.volare.fragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Reads the backend's JSON services. */
public class JSONReader {

	/**
	 * Fetches url with a GET and returns the body as UTF-8 text. A failed connection or an
	 * error status throws.
	 */
	public static String readJsonResponse(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// The try-with-resources closes the stream before the finally block runs, so disconnect
		// always comes last, whether the read worked or threw.
		try (InputStream input = connection.getInputStream()) {
			return new String(input.readAllBytes(), "UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
