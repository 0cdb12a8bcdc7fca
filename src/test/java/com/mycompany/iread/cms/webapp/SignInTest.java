/*
 * Exercises sign-in with a salted hash, the guard that sends requests without a signed-in user to
 * the sign-in page, and the circle cache. login asks /salt for a code and salt, then posts the
 * code plus md5Hex of salt and password in the same session, and expects a username cookie back.
 * The cache test changes the circle tables directly and refreshes the cache by hand.
 */
package com.mycompany.iread.cms.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.cookie;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mycompany.iread.WebTestBase;
import com.mycompany.iread.cms.CircleCache;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.User;

import java.util.List;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;


/**
 * 登录、访问拦截、圈子缓存
 */
public class SignInTest extends WebTestBase {

	private MockHttpServletResponse login(MockHttpSession session, String username, String plain) throws Exception {
		// The salt reply is JSON whose data object carries code and salt.
		JSONObject salt = JSON.parseObject(mockMvc.perform(cmsPost("/salt").session(session).param("username", username)).andReturn()
				.getResponse().getContentAsString()).getJSONObject("data");
		String code = salt.getString("code");
		String password = code + md5Hex(salt.getString("salt") + plain);
		return mockMvc.perform(cmsPost("/login").session(session).param("username", username).param("password", password))
				.andExpect(cookie().value("username", username)).andReturn().getResponse();
	}

	@Test
	public void signInWithSaltedHash() throws Exception {
		// The session from signedIn is not used; sign-in runs in a fresh one.
		signedIn("10001", "secret1");
		MockHttpSession session = new MockHttpSession();
		assertEquals("{\"data\":\"success\"}", login(session, "10001", "secret1").getContentAsString());
		assertEquals("10001", ((User) session.getAttribute("currentUser")).getUsername());
	}

	@Test
	public void signInMistakesEachHaveTheirMessage() throws Exception {
		signedIn("10001", "secret1");
		mockMvc.perform(cmsPost("/login").param("username", "").param("password", ""))
				.andExpect(content().string("{\"data\":\"用户名或密码为空！\"}"));
		// Asking for the salt of an unknown name still answers 200, and the login then reports the
		// name as unknown.
		mockMvc.perform(cmsPost("/salt").param("username", "99999")).andExpect(status().isOk());
		mockMvc.perform(cmsPost("/login").param("username", "99999").param("password", "x"))
				.andExpect(content().string("{\"data\":\"用户名不存在！\"}"));
		MockHttpSession session = new MockHttpSession();
		mockMvc.perform(cmsPost("/salt").session(session).param("username", "10001"));
		mockMvc.perform(cmsPost("/login").session(session).param("username", "10001").param("password", "x"))
				.andExpect(content().string("{\"data\":\"用户名或密码错误！\"}"));
		// A wrong password leaves the session without a current user.
		assertNull(session.getAttribute("currentUser"));
	}

	@Test
	public void guardRedirectsToSignInPageOrLoadsUserFromSignInCookies() throws Exception {
		mockMvc.perform(cmsGet("/articles")).andExpect(redirectedUrl("/iread-cms/cms/user/login"));
		// The sign-in page itself is not redirected.
		mockMvc.perform(cmsGet("/user/login")).andExpect(forwardedUrl("/WEB-INF/views/user/login.jsp"));

		signedIn("10001", "secret1");
		// A username cookie alone does not get past the guard.
		mockMvc.perform(cmsGet("/articles").cookie(new Cookie("username", "10001"))).andExpect(redirectedUrl("/iread-cms/cms/user/login"));
		Cookie[] cookies = login(new MockHttpSession(), "10001", "secret1").getCookies();
		MockHttpSession session = new MockHttpSession();
		// The cookies from a real sign-in let a new session through. The guard loads the user into
		// it, and the request reaches the redirect to circle.
		mockMvc.perform(cmsGet("/articles").session(session).cookie(cookies)).andExpect(redirectedUrl("circle"));
		assertNotNull(session.getAttribute("currentUser"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void circleCacheHoldsActiveEnabledCirclesWithCounts() {
		// The cache is filled at startup, before any refresh.
		assertNotNull(wac.getServletContext().getAttribute("circleList"));
		jdbcTemplate.update("insert into circle(id,title,active,enabled) values(1,'读书',1,1),(2,'旧圈',0,1),(3,'停用',1,0)");
		jdbcTemplate.update("insert into circle_user(circle_id,username) values(1,'10001'),(1,'10002'),(2,'10001')");
		jdbcTemplate.update("insert into article_circle(article_id,circle_id) values(5,1)");
		// Only circle 1 is both active and enabled, so the list keeps one circle; circle 2's
		// membership row does not count toward circle 1.
		CircleCache.getInstance().refreshCircleCache(wac.getServletContext());
		List<Circle> circles = (List<Circle>) wac.getServletContext().getAttribute("circleList");
		assertEquals(1, circles.size());
		assertEquals(2, CircleCache.getInstance().getUserCount(1));
		assertEquals(1, CircleCache.getInstance().getArticleCount(1));
		assertEquals("读书", CircleCache.getInstance().getCircle(1).getTitle());
		jdbcTemplate.update("update circle set active=0 where id=1");
		// The cache changes only on refresh; after it, the deactivated circle is gone.
		CircleCache.getInstance().refreshCircleCache(wac.getServletContext());
		assertNull(CircleCache.getInstance().getCircle(1));
	}
}
