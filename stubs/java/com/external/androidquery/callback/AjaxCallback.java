/*
 * Stand-in for android-query's AjaxCallback (repackaged com.external.androidquery, not served by any
 * registry): POSTs the params to the url on a background thread (a form, or multipart/form-data when a
 * value is a java.io.File), parses the answer (JSONObject, or String), and calls callback(url, object,
 * status) on the main thread, the object null when the request or the parse fails. params(map) adds to
 * the params already set, so those set before (e.g. by url()) are kept. An exception thrown by
 * callback() is logged, as the library reports it, and does not stop the app.
 */
package com.external.androidquery.callback;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class AjaxCallback<T> {
	private String url;
	private Class<T> type;
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public AjaxCallback<T> url(String url) {
		this.url = url;
		return this;
	}

	public String getUrl() {
		return url;
	}

	public AjaxCallback<T> type(Class<T> type) {
		this.type = type;
		return this;
	}

	public AjaxCallback<T> param(String name, Object value) {
		params.put(name, value);
		return this;
	}

	public AjaxCallback<T> params(Map<String, ?> params) {
		this.params.putAll(params);
		return this;
	}

	public void callback(String url, T object, AjaxStatus status) {
	}

	public void async(final Dialog progress) {
		if (progress != null)
			progress.show();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final T object = fetch();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (progress != null)
							progress.dismiss();
						try {
							callback(url, object, new AjaxStatus());
						} catch (Exception e) {
							Log.w("AjaxCallback", "callback of " + url, e);
						}
					}
				});
			}
		}.start();
	}

	@SuppressWarnings("unchecked")
	private T fetch() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// This always sends a POST, even with no params. android-query sends a GET when no
			// params are set.
			conn.setDoOutput(true);
			boolean multipart = false;
			for (Object value : params.values())
				multipart |= value instanceof File;
			String boundary = "----aiduoduo" + System.nanoTime();
			conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
					: "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> e : params.entrySet()) {
				Object value = e.getValue();
				if (value == null)
					continue;
				if (!multipart) {
					form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
					continue;
				}
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"";
				if (value instanceof File) {
					out.write((head + "; filename=\"" + ((File) value).getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream((File) value);
					in.transferTo(out);
					in.close();
				} else {
					out.write((head + "\r\n\r\n" + value).getBytes("UTF-8"));
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write((multipart ? "--" + boundary + "--\r\n" : form.toString()).getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() / 100 != 2)
				return null;
			InputStream in = conn.getInputStream();
			String body = new String(in.readAllBytes(), "UTF-8");
			in.close();
			// Any type but String is parsed as a JSONObject, while android-query also gives
			// JSONArray, byte[], Bitmap and others.
			return (T) (type == String.class ? body : new JSONObject(body));
		} catch (Exception e) {
			return null;
		}
	}
}
