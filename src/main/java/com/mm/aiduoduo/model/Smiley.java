/*
 * Holds one smiley and builds its bbcode tag from the path.
 */
package com.mm.aiduoduo.model;

import java.text.MessageFormat;

public class Smiley {

	public static final String BBCODE_TEMPLATE = "[ncsmiley]{0}[/ncsmiley]";

	public String path;
	public String code;
	public String name;
	public String localName;

	public Smiley() {
	}

	public Smiley(String code, String path) {
		this.code = code;
		this.path = path;
	}

	public String getBbcode() {
		// The path, not the code, is inserted. For example, path "a.gif" gives
		// "[ncsmiley]a.gif[/ncsmiley]".
		return MessageFormat.format(BBCODE_TEMPLATE, path);
	}

	@Override
	public String toString() {
		return "Face [code=" + code + ", name=" + name + ", bbcode="
				+ getBbcode() + ", path=" + path + ", localName=" + localName
				+ "]";
	}
}
