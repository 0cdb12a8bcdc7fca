/*
 * Turns a plain password into the salted stored form that EncryptHash.doValid expects.
 */
package com.mycompany.iread.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.springframework.util.DigestUtils;

/**
 * 密码散列
 */
public class MD5 {
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 明文密码转为存储形式：48位盐 + md5(盐 + 明文密码)
	 */
	public static String toHash(String password, String username) {
		byte[] bytes = new byte[24];
		RANDOM.nextBytes(bytes);
		// 24 random bytes become exactly 48 hex digits, with %048x keeping any leading zeros.
		String salt = String.format("%048x", new BigInteger(1, bytes));
		// The total length is 80, which matches doValid's stored-length check.
		return salt + DigestUtils.md5DigestAsHex((salt + password).getBytes(StandardCharsets.UTF_8));
	}
}
