/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 32-character lowercase hex digest. A
 * missing algorithm or charset becomes an IllegalStateException.
 */
package com.mellaren.yihubang.main.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5
 */
public class Md5Util {

	/**
	 * 字符串的MD5,32位小写十六进制
	 */
	public static String GetMD5Code(String strObj) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// String.valueOf turns null into "null", so a null input hashes the same as that text.
			byte[] digest = md.digest(String.valueOf(strObj).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0–255, and %02x keeps the leading zero: byte -1 becomes "ff" and
				// 10 becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
