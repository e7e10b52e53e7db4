package com.hk.garretra.resolve;

public class PkgTagParser {
	// 取出 <pkg> 与 </pkg> 之间的内容
	public static String extractTagContent(String text) {
		return text.substring(text.indexOf("<pkg>") + 5, text.indexOf("</pkg>"));
	}
}
