/*
 * Creates one-time hex codes and checks a login submission built from such a code and the stored
 * password hash.
 */
package com.mycompany.iread.util;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 登录校验
 */
public class EncryptHash {
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 生成32位一次性校验码
	 */
	public static String createSecureRandom() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		// Sign 1 keeps the number non-negative and %032x pads leading zeros, so the output is
		// always 32 hex digits.
		return String.format("%032x", new BigInteger(1, bytes));
	}

	/**
	 * 校验登录密码：提交的密码为 校验码(32位) + md5(盐 + 明文密码)(32位)，存储的密码为 盐(48位) + md5(盐 + 明文密码)
	 */
	public static boolean doValid(String password, String stored, String code, String username) {
		// The length checks make both substring calls in range.
		if (password == null || stored == null || code == null || password.length() != 64 || stored.length() != 80) {
			return false;
		}
		// Letter case is ignored on the hash part only; the code prefix must match exactly.
		return password.startsWith(code) && password.substring(32).equalsIgnoreCase(stored.substring(48));
	}
}
