/*
 * Loads system.properties from the classpath root once, when the class is first used. Lookups then
 * prefer a JVM system property with the same key over the file's value.
 */
package com.mycompany.iread.cms;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 系统配置：读取 system.properties，同名系统属性（-D）优先
 */
public class SystemConfig {
	private static final Properties props = new Properties();

	static {
		InputStream in = SystemConfig.class.getResourceAsStream("/system.properties");
		try {
			// Reads the file as UTF-8, so non-ASCII values load correctly; the InputStream
			// overload of load would assume ISO-8859-1.
			props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			in.close();
		} catch (IOException e) {
			// A read failure aborts class initialization.
			throw new IllegalStateException("cannot read system.properties", e);
		}
	}

	public static String getProperty(String key) {
		// The file's value is the fallback, returned only when no system property exists; the
		// result is null if neither source has the key.
		return System.getProperty(key, props.getProperty(key));
	}

	public static String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value != null ? value : defaultValue;
	}
}
