/*
 * Hashes a UTF-8 string with a named MessageDigest algorithm and returns the digest as lowercase
 * hex.
 */
package com.melmetor.elvatix.utils;

import java.security.MessageDigest;

/**
 * 内部的加密算法（默认MD5）
 */
public class EncryptUtils {
	/**
	 * 内部加密算法
	 * @param value 需要加密的字符串
	 * @param algorithm 加密的算法（如MD5 SHA）
	 * @return 加密后十六进制小写字符串
	 */
	private static String encrypt(String value, String algorithm) {
		// Null or blank input gives null, and a failed digest also gives null after printing the
		// trace.
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		if (algorithm == null || algorithm.trim().length() == 0) {
			algorithm = "MD5";
		}
		String str = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			messageDigest.reset();
			messageDigest.update(value.getBytes("UTF-8"));
			str = hex(messageDigest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 将加密出来的byte字节转换为十六进制小写的文本
	 */
	private static String hex(byte[] bts) {
		StringBuilder des = new StringBuilder();
		String hexPair;
		for (int i = 0; i < bts.length; i++) {
			// OR-ing 0x100 forces three hex digits, so the substring keeps two with any leading
			// zero: byte 0x0A becomes "10a", then "0a".
			hexPair = Integer.toHexString(bts[i] & 0xFF | 0x100).substring(1, 3);
			des.append(hexPair);
		}
		return des.toString();
	}

	/**
	 * MD5加密
	 */
	public static String md5(String value) {
		return encrypt(value, "md5");
	}

	/**
	 * SHA加密
	 */
	public static String sha(String value) {
		return encrypt(value, "sha");
	}
}
