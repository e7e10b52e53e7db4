/*
 * Sends a POST body to a URL and returns the status code and the response text as strings.
 */
package com.hk.garretra.resolve;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	// POST 数据，超时以秒计；返回 {状态码, 应答内容}
	public static String[] postBytes(String url, byte[] body, int connectTimeout, int readTimeout) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts are given in seconds, so 15 becomes 15000 ms.
		conn.setConnectTimeout(connectTimeout * 1000);
		conn.setReadTimeout(readTimeout * 1000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		int code = conn.getResponseCode();
		// Codes 400 and up read the error stream, which may be null, leaving the text empty.
		InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		if (in != null) {
			for (int n; (n = in.read(buf)) > 0;)
				text.write(buf, 0, n);
			in.close();
		}
		// The body is decoded as UTF-8 and the code turned into decimal text such as "200".
		return new String[] { String.valueOf(code), text.toString("UTF-8") };
	}
}
