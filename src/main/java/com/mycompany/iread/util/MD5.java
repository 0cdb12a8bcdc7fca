package com.mycompany.iread.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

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
		String salt = String.format("%048x", new BigInteger(1, bytes));
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((salt + password).getBytes(StandardCharsets.UTF_8));
			return salt + String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
