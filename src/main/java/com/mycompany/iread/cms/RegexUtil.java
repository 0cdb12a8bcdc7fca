/*
 * Provides a static regular-expression check and an email pattern string.
 */
package com.mycompany.iread.cms;

import java.util.regex.Pattern;

/**
 * 正则工具
 */
public class RegexUtil {

	/**
	 * 文本中是否有符合表达式的内容
	 */
	public static boolean contains(String text, String expression) {
		// The expression is compiled on every call, and find() accepts a match anywhere in the
		// text. Null text gives false.
		return text != null && Pattern.compile(expression).matcher(text).find();
	}

	/**
	 * 邮箱表达式
	 */
	public String Bds() {
		// The pattern is anchored with ^ and $, so when passed to contains it must match the whole
		// text.
		return "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
	}
}
