/*
 * Downloads the update description on AsyncTask's background thread and returns the whole body as
 * a string. Any IOException is logged and gives null. This includes a bad URL, and an HTTP status
 * of 400 or above, which makes getInputStream throw.
 */
package com.mm.android.update.request;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches the update description in the background; its result is the body, or null when the fetch failed. */
public class UpdateRequestTask extends AsyncTask<Void, Void, String> {
	private final Request request;

	public UpdateRequestTask(Request request) {
		this.request = request;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			try {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					body.write(buf, 0, n);
				}
				// Decoding once after the loop keeps intact any multi-byte UTF-8 character that is
				// split across two 4096-byte reads.
				return body.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			Log.e("UpdateRequestTask", "update description not fetched: " + request.getUrl(), e);
			return null;
		}
	}
}
