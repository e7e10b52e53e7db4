package com.mm.android.update.request;

/** Where the update description is. */
public class Request {
	private final String url;

	public Request(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
