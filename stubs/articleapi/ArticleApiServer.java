/*
 * 替身（stand-in）：代替手机端文章接口服务器，只实现 ArticleController.displayArticleForApp 调用的
 * GET /article/info?articleId=&circleId=，从本站数据库的 article 表读出该文章，答 {"data": {...}}（body、image 照存储原样）。
 * 监听 system.properties 中 article.api.url 的端口（只在 127.0.0.1 上）。
 */
package articleapi;

import com.alibaba.fastjson.JSON;
import com.mycompany.iread.cms.SystemConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ArticleApiServer {

	public static void main(String[] args) throws IOException {
		start();
	}

	public static HttpServer start() throws IOException {
		int port = URI.create(SystemConfig.getProperty("article.api.url")).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/article/info", ArticleApiServer::info);
		server.start();
		return server;
	}

	private static void info(HttpExchange exchange) throws IOException {
		Map<String, Object> article = new HashMap<String, Object>();
		String query = exchange.getRequestURI().getQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("articleId=")) {
				article = load(Long.parseLong(pair.substring("articleId=".length())));
			}
		}
		byte[] body = JSON.toJSONString(Collections.singletonMap("data", article)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, Object> load(long articleId) throws IOException {
		Map<String, Object> article = new HashMap<String, Object>();
		try (Connection connection = DriverManager.getConnection(SystemConfig.getProperty("jdbc.url"), SystemConfig.getProperty("jdbc.username"),
				SystemConfig.getProperty("jdbc.password"));
				PreparedStatement statement = connection.prepareStatement("select id,title,body,image,author from article where id=?")) {
			statement.setLong(1, articleId);
			ResultSet rs = statement.executeQuery();
			if (rs.next()) {
				for (String column : new String[] { "id", "title", "body", "image", "author" }) {
					article.put(column, rs.getObject(column));
				}
			}
		} catch (SQLException e) {
			throw new IOException(e);
		}
		return article;
	}
}
