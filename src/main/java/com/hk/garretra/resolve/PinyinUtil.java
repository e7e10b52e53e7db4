/*
 * Converts text to pinyin with ICU and maps letters to phone keypad digits for T9 matching.
 */
package com.hk.garretra.resolve;

import android.icu.text.Transliterator;

public class PinyinUtil {
	/**
	 * Digit for each letter by its index from 'a': 'z' is index 25, giving 9, so "zhang" becomes
	 * 94264.
	 */
	private static final String T9 = "22233344455566677778889999";
	private static Transliterator han;

	public static String toPinyin(String text) {
		return toPinyinAndInitials(text)[0];
	}

	// 拼音转为拨号键盘上的数字，其它字符不变
	public static String toPinyinString(String pinyin) {
		StringBuilder sb = new StringBuilder();
		for (char c : pinyin.toLowerCase().toCharArray())
			sb.append(c >= 'a' && c <= 'z' ? T9.charAt(c - 'a') : c);
		return sb.toString();
	}

	// 每个字一项：汉字转为拼音，其它字符转为小写
	public static String[] toCharPinyins(String text) {
		// The transliterator is created on first use and shared by all later calls.
		if (han == null)
			han = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Lower");
		String[] pinyins = new String[text.length()];
		// Each char is converted alone, giving one entry per char; empty text yields an empty
		// array, and toPinyinAndInitials then returns two empty strings.
		for (int i = 0; i < text.length(); i++)
			pinyins[i] = han.transliterate(text.substring(i, i + 1));
		return pinyins;
	}

	// [0] 全拼，[1] 每个字的首字母
	public static String[] toPinyinAndInitials(String text) {
		StringBuilder full = new StringBuilder();
		StringBuilder initials = new StringBuilder();
		for (String pinyin : toCharPinyins(text)) {
			full.append(pinyin);
			if (pinyin.length() > 0)
				initials.append(pinyin.charAt(0));
		}
		return new String[] { full.toString(), initials.toString() };
	}
}
