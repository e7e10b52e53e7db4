/*
 * Hashing and reversible scrambling helpers; shortDigest builds on digest, and unscrambleString
 * undoes scrambleString because the same byte XOR applied twice restores the input.
 */
package com.hk.garretra.resolve;

import java.security.MessageDigest;
import java.util.Base64;

public class HashUtil {
	// MD5(text + salt)，32 位小写十六进制
	public static String digest(String text, String salt) {
		try {
			StringBuilder sb = new StringBuilder();
			// Each of the 16 MD5 bytes becomes two hex digits, giving 32 characters; any exception
			// yields an empty string.
			for (byte b : MessageDigest.getInstance("MD5").digest((text + salt).getBytes("UTF-8")))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	// 请求签名：MD5(data + key) 的中间 16 位
	public static String shortDigest(String data, String key) {
		// Takes characters 8 to 23, so it relies on digest returning its full 32 characters.
		return digest(data, key).substring(8, 24);
	}

	// 密码的可逆变换：逐字节异或后 Base64
	public static String scrambleString(String text) {
		try {
			return Base64.getEncoder().encodeToString(xor(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	public static String unscrambleString(String text) {
		try {
			return new String(xor(Base64.getDecoder().decode(text)), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static byte[] xor(byte[] data) {
		for (int i = 0; i < data.length; i++)
			data[i] ^= 0x5a;
		return data;
	}
}
