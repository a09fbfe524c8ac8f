/*
 * Sends a form-encoded POST with HttpURLConnection and collects the whole reply body in memory;
 * the caller gets raw bytes and must decode them itself.
 */
package com.ixvario.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * POSTs formParams ("a=1&b=2") to url and returns the reply's body.
	 */
	public static byte[] sendPost(String url, String formParams) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		// setDoOutput(true) must be set before getOutputStream, or that call fails because the
		// connection would not accept a body.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(formParams.getBytes("UTF-8"));
		out.close();
		// getInputStream finishes the exchange and throws IOException on an error status, so no
		// body is returned then.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		// Copies in 4096-byte chunks until read returns -1 at end of stream.
		while ((len = in.read(buf)) != -1) {
			body.write(buf, 0, len);
		}
		in.close();
		conn.disconnect();
		return body.toByteArray();
	}
}
