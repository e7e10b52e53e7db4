package com.hk.garretra.resolve;

public class PinyinUtil {
	private static final String T9 = "22233344455566677778889999";

	public static String toPinyin(String text) {
		return PinyinUtil2.toPinyinAndInitials(text)[0];
	}

	// 拼音转为拨号键盘上的数字，其它字符不变
	public static String toPinyinString(String pinyin) {
		StringBuilder sb = new StringBuilder();
		for (char c : pinyin.toLowerCase().toCharArray())
			sb.append(c >= 'a' && c <= 'z' ? T9.charAt(c - 'a') : c);
		return sb.toString();
	}
}
