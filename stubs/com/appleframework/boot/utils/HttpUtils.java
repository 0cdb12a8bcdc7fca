/*
 * 替身（stand-in）：代替未在仓库中提供的 com.appleframework.boot.utils.HttpUtils，
 * 只实现本项目调用的 get(url, params)：真实发出 HTTP GET 并返回响应正文。
 */
package com.appleframework.boot.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	public static String get(String url, Map params) throws IOException {
		StringBuilder query = new StringBuilder(url);
		for (Object key : params.keySet()) {
			query.append(query.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
		InputStream in = connection.getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
