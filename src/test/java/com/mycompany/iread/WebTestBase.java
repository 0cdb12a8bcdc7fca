/*
 * Base class for MockMvc tests. Before each test it builds a fresh MockMvc over the web context,
 * with the UTF-8 encoding filter and AuthenticationFilter, and empties the tables. Subclasses
 * build requests with cmsGet or cmsPost and get a logged-in session from signedIn, which registers
 * the user through UserService so the password is stored hashed.
 */
package com.mycompany.iread;

import com.mycompany.iread.cms.webapp.AuthenticationFilter;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.UserService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.util.DigestUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;

/**
 * 测试基类：项目自己的 Spring 配置和过滤器，测试库 iread_test，每个测试前清空数据
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:spring-mvc.xml")
public abstract class WebTestBase {
	@Autowired
	protected WebApplicationContext wac;
	@Autowired
	protected JdbcTemplate jdbcTemplate;
	@Autowired
	protected UserService userService;
	protected MockMvc mockMvc;

	@Before
	public void resetData() {
		// Rebuilt before each test; the filters are added explicitly because webAppContextSetup
		// does not read web.xml.
		mockMvc = MockMvcBuilders.webAppContextSetup(wac)
				.addFilters(new CharacterEncodingFilter("UTF-8", true), new AuthenticationFilter()).build();
		// A table left out of this list keeps its rows from one test to the next.
		for (String table : new String[] { "user", "circle", "circle_user", "article", "article_circle", "my_article", "message", "app", "log_rz" }) {
			jdbcTemplate.update("delete from " + table);
		}
		// Catalog rows 8 and 10 survive; every other node is removed.
		jdbcTemplate.update("delete from catalog where id not in (8,10)");
		// Clears is_parent on the kept rows so they start as leaves.
		jdbcTemplate.update("update catalog set is_parent=0");
	}

	protected static MockHttpServletRequestBuilder cmsGet(String path) {
		// Setting contextPath and servletPath makes the request URI split into /iread-cms, /cms
		// and the path, as it would in a container.
		return MockMvcRequestBuilders.get("/iread-cms/cms" + path).contextPath("/iread-cms").servletPath("/cms");
	}

	protected static MockHttpServletRequestBuilder cmsPost(String path) {
		return MockMvcRequestBuilders.post("/iread-cms/cms" + path).contextPath("/iread-cms").servletPath("/cms");
	}

	/** 十六进制 md5，同登录页的 md5() */
	protected static String md5Hex(String text) throws Exception {
		// Returns lowercase hex of the text's UTF-8 bytes.
		return DigestUtils.md5DigestAsHex(text.getBytes("UTF-8"));
	}

	/**
	 * 注册一个用户，返回已登录的会话
	 */
	protected MockHttpSession signedIn(String username, String password) {
		User user = new User();
		user.setUsername(username);
		user.setNickname("nick" + username);
		// Plain text here; insertUser hashes it with a random salt.
		user.setPassword(password);
		user.setEmail(username + "@example.com");
		userService.insertUser(user);
		MockHttpSession session = new MockHttpSession();
		// Reads the user back, so the session holds the stored hashed password and the database
		// id.
		session.setAttribute("currentUser", userService.queryUser(username));
		return session;
	}
}
