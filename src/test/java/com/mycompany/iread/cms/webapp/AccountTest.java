/*
 * Exercises registration, password recovery and password changes through MockMvc, and checks the
 * results in the user store and in mail caught by a local GreenMail SMTP server. A new mail server
 * runs for each test, so getReceivedMessages holds only that test's mail. Stored passwords are
 * verified with storedAs, and reset codes are read from the newest mail with mailedCode.
 */
package com.mycompany.iread.cms.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.mycompany.iread.WebTestBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * 注册、找回密码、重设密码、修改密码、密码转换、用户列表
 */
public class AccountTest extends WebTestBase {
	private GreenMail greenMail;

	@Before
	public void startMail() {
		greenMail = new GreenMail(new ServerSetup(3125, "127.0.0.1", "smtp"))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		greenMail.start();
	}

	@After
	public void stopMail() {
		greenMail.stop();
	}

	/** 存储的密码是否为 盐 + md5(盐 + plain) */
	private boolean storedAs(String username, String plain) throws Exception {
		String stored = userService.queryUser(username).getPassword();
		// Only an 80-character value passes. The first 48 characters act as the salt, and the rest
		// must equal md5Hex of the salt plus the plain text, so a plain or unsalted value fails.
		return stored.length() == 80 && stored.endsWith(md5Hex(stored.substring(0, 48) + plain));
	}

	@Test
	public void registerGivesNewNumericAccount() throws Exception {
		// The test expects the new account to be numbered 10008, one above the 10007 account set
		// up here.
		signedIn("10007", "secret1");
		mockMvc.perform(cmsPost("/reg").param("nickname", "李四").param("password", "abcdef").param("confirmPassword", "abcdef")
				.param("email", "li@example.com")).andExpect(view().name("user/regsuccess")).andExpect(model().attribute("name", "10008"));
		assertEquals("李四", userService.queryUser("10008").getNickname());
		assertTrue(storedAs("10008", "abcdef"));
	}

	@Test
	public void registerMistakesEachHaveTheirMessage() throws Exception {
		// Each row holds a nickname, password, confirmation, email and expected message. The rows
		// cover, in turn, empty fields, a password under six characters, a mismatched confirmation
		// and an email with no dot in its domain.
		String[][] cases = { { "", "", "", "a@b.c", "用户名和密码不能为空！请填写！！" }, { "a", "abc", "abc", "a@b.c", "填写密码小于6位！请核对！！" },
				{ "a", "abcdef", "abcdeg", "a@b.c", "密码不一致！" }, { "a", "abcdef", "abcdef", "a@b", "*邮箱有误请重新输入" } };
		for (String[] c : cases) {
			mockMvc.perform(cmsPost("/reg").param("nickname", c[0]).param("password", c[1]).param("confirmPassword", c[2]).param("email", c[3]))
					.andExpect(view().name("user/reg")).andExpect(model().attribute("reg", c[4]));
		}
		assertTrue(userService.queryUsers().isEmpty());
	}

	/** 最后一封邮件里重设链接的校验码 */
	private String mailedCode() throws Exception {
		MimeMessage[] mails = greenMail.getReceivedMessages();
		// Takes the 32 hex characters between &code= and the link's closing quote in the last
		// mail, so with several mails it reads the newest.
		Matcher code = Pattern.compile("&code=([0-9a-f]{32})'").matcher(mails[mails.length - 1].getContent().toString());
		assertTrue(code.find());
		return code.group(1);
	}

	@Test
	public void forgottenPasswordMailsResetLink() throws Exception {
		signedIn("10001", "secret1");
		// The server name set here becomes the link's host; the test expects port 80, the
		// /iread-cms/cms prefix and a URL-encoded email.
		mockMvc.perform(cmsPost("/userfind").param("username", "10001").param("email", "10001@example.com").with(request -> {
			request.setServerName("site.test");
			return request;
		})).andExpect(content().string("*邮件已发送至邮箱，请登录邮箱验收！"));
		MimeMessage[] mails = greenMail.getReceivedMessages();
		assertEquals(1, mails.length);
		assertEquals("10001@example.com", mails[0].getAllRecipients()[0].toString());
		assertTrue(mails[0].getContent().toString().contains("'http://site.test:80/iread-cms/cms/user/uppd?username=10001&email=10001%40example.com&code="));

		mockMvc.perform(cmsPost("/userfind").param("username", "10001").param("email", "x@example.com"))
				.andExpect(content().string("*邮箱输入错误或未绑定邮箱！"));
		mockMvc.perform(cmsPost("/userfind").param("username", "99").param("email", "x@example.com")).andExpect(content().string("*用户不存在！"));
	}

	@Test
	public void resetFromMailedLinkOnceStoresNewPassword() throws Exception {
		signedIn("10001", "secret1");
		mockMvc.perform(cmsPost("/userfind").param("username", "10001").param("email", "10001@example.com"));
		String code = mailedCode();
		mockMvc.perform(cmsGet("/user/uppd?username=10001&email=10001@example.com&code=" + code)).andExpect(view().name("user/uppd"));
		// Without the code, the reset is refused as an expired link even though both passwords
		// match.
		mockMvc.perform(cmsPost("/uppd").param("password", "newpw1").param("confirmPassword", "newpw1").param("username", "10001")
				.param("email", "10001@example.com")).andExpect(content().string("*链接已失效，请重新找回密码！"));
		mockMvc.perform(cmsPost("/uppd").param("password", "newpw1").param("confirmPassword", "newpw1").param("username", "10001")
				.param("email", "10001@example.com").param("code", code)).andExpect(content().string("*邮件已发送至邮箱，请登录邮箱验收！"));
		assertTrue(storedAs("10001", "newpw1"));
		// The confirmation mail sent by the reset must not reveal the new password.
		assertFalse(greenMail.getReceivedMessages()[1].getContent().toString().contains("newpw1"));
		// Reusing the code is refused, so each code works once.
		mockMvc.perform(cmsPost("/uppd").param("password", "newpw2").param("confirmPassword", "newpw2").param("username", "10001")
				.param("email", "10001@example.com").param("code", code)).andExpect(content().string("*链接已失效，请重新找回密码！"));

		// The confirmation mail carries a fresh code, read here from the newest mail.
		String next = mailedCode();
		// With mail stopped, the reset still goes through but reports the failed send.
		greenMail.stop();
		mockMvc.perform(cmsPost("/uppd").param("password", "newpw3").param("confirmPassword", "newpw3").param("username", "10001")
				.param("email", "10001@example.com").param("code", next)).andExpect(content().string("*密码已修改，邮件发送失败！"));

		// Empty and mismatched passwords are rejected before any user lookup; a username and email
		// pair that matches no user is checked last.
		mockMvc.perform(cmsPost("/uppd").param("password", "").param("confirmPassword", "")).andExpect(content().string("*密码不能为空！"));
		mockMvc.perform(cmsPost("/uppd").param("password", "a").param("confirmPassword", "b"))
				.andExpect(content().string("*两次输入密码不相同，请重新出入！"));
		mockMvc.perform(cmsPost("/uppd").param("password", "a").param("confirmPassword", "a").param("username", "10001").param("email", "x@y.z"))
				.andExpect(content().string("*错误,用户不存在！"));
	}

	@Test
	public void changeOwnPasswordChecksOldHash() throws Exception {
		MockHttpSession session = signedIn("10001", "secret1");
		String stored = userService.queryUser("10001").getPassword();
		// Same shape as the sign-in password: a fixed prefix, then md5Hex of the stored salt plus
		// the plain password.
		String oldpawd = "c0de0000000000000000000000000000" + md5Hex(stored.substring(0, 48) + "secret1");
		mockMvc.perform(cmsPost("/uppds").session(session).param("oldpawd", oldpawd).param("password", "a1").param("confirmPassword", "b1"))
				.andExpect(content().string("*两次输入密码不相同，请重新出入！"));
		mockMvc.perform(cmsPost("/uppds").session(session).param("oldpawd", oldpawd).param("password", "newpw1").param("confirmPassword", "newpw1"))
				.andExpect(content().string("*密码已成功修改！"));
		assertTrue(storedAs("10001", "newpw1"));
		// The old value now fails, since the stored password belongs to newpw1.
		mockMvc.perform(cmsPost("/uppds").session(session).param("oldpawd", oldpawd).param("password", "x").param("confirmPassword", "x"))
				.andExpect(content().string("*用户原始密码填写错误，请重新确认 ！"));
	}

	@Test
	public void convertStoredPlainPasswords() throws Exception {
		jdbcTemplate.update("insert into user(username,password) values('10001','plain1')");
		MockHttpSession session = signedIn("10002", "secret2");
		// Running the conversion twice checks that it leaves values already salted alone:
		// afterwards both the converted plain row and the 10002 row still check against their
		// plain passwords.
		mockMvc.perform(cmsGet("/changePWD").session(session));
		mockMvc.perform(cmsGet("/changePWD").session(session));
		assertTrue(storedAs("10001", "plain1"));
		assertTrue(storedAs("10002", "secret2"));
	}

	@Test
	public void userListPage() throws Exception {
		mockMvc.perform(cmsGet("/users").session(signedIn("10001", "secret1"))).andExpect(view().name("userList"));
	}
}
