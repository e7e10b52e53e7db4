/*
 * Stands in for ShareSDK's Platform (cn.sharesdk.framework), a share service that cannot be had here:
 * a share target by name, and the ShareParams built for it. Own code, with only the members the app calls.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** What is shared: title, text, url, titleUrl, imageUrl. */
	public static class ShareParams {
		private final HashMap<String, Object> params;

		public ShareParams(HashMap<String, Object> params) {
			this.params = params;
		}

		public String getTitle() {
			return (String) params.get("title");
		}

		public String getText() {
			return (String) params.get("text");
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public HashMap<String, Object> toMap() {
			return params;
		}
	}
}
