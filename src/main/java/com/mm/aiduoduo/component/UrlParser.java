/*
 * Turns a URL's query part into a name-to-value map.
 */
package com.mm.aiduoduo.component;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlParser {

	/**
	 * 取出url问号后的参数，值已解码
	 */
	public static Map<String, String> URLRequest(String url) {
		Map<String, String> params = new HashMap<String, String>();
		int start = url.indexOf('?');
		if (start < 0)
			return params;
		for (String pair : url.substring(start + 1).split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no '=' or an empty name are skipped. Names stay encoded and a later
			// duplicate overwrites an earlier one, so "?a=1&a=%202" gives a=" 2".
			if (eq > 0)
				params.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
		}
		return params;
	}
}
