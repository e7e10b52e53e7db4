package com.mm.aiduoduo.util;

import android.text.TextUtils;

/**
 * 论坛内容(BBCode)转成 Html.fromHtml 可显示的HTML：表情 [ncsmiley]地址[/ncsmiley] 成为 img，换行成为 br
 */
public class BBCodeHelper {

	public static String processBBCode(String bbcode) {
		return TextUtils.htmlEncode(bbcode).replaceAll("\\[ncsmiley\\](.*?)\\[/ncsmiley\\]", "<img src=\"$1\">")
				.replace("\n", "<br>");
	}
}
