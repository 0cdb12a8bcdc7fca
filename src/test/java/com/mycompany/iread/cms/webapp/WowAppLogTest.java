/*
 * Exercises the message overview, unread types and message lists, the latest app download, and the
 * log list and level through MockMvc. Each test signs in as 10001 with five messages: two unread
 * of type 1, a read type 2, an unread type 3, and an unread type 2 belonging to 10002.
 */
package com.mycompany.iread.cms.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mycompany.iread.WebTestBase;
import com.mycompany.iread.entity.Message;

import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * 消息、最新应用、日志
 */
public class WowAppLogTest extends WebTestBase {
	private MockHttpSession session;

	@Before
	public void messages() {
		session = signedIn("10001", "secret1");
		jdbcTemplate.update("insert into message(username,message_type,status,content) values('10001',1,0,'旧动向'),('10001',1,0,'新动向'),"
				+ "('10001',2,1,'已读评论'),('10001',3,0,'提升'),('10002',2,0,'别人的')");
	}

	private String get(String path) throws Exception {
		return mockMvc.perform(cmsGet(path).session(session)).andReturn().getResponse().getContentAsString();
	}

	@Test
	public void overviewShowsNewestOfEachType() throws Exception {
		mockMvc.perform(cmsGet("/wow").session(session)).andExpect(view().name("user/wow"));
		// The later-inserted type 1 message is shown as the newest.
		assertEquals("新动向", ((Message) mockMvc.perform(cmsGet("/wow").session(session)).andReturn().getModelAndView().getModel().get("messagebole")).getContent());
	}

	@Test
	public void unreadTypes() throws Exception {
		// One entry for each unread message of 10001 gives its type; the read message and the
		// other user's are left out.
		assertEquals("[\"3\",\"1\",\"1\"]", get("/lidenAjax?i=0"));
	}

	@Test
	public void openingTypeMarksItRead() throws Exception {
		mockMvc.perform(cmsGet("/wowdetailed?messageTypeId=1").session(session)).andExpect(view().name("user/wowdetailed"))
				.andExpect(model().attribute("messageTypeId", 1L));
		// Opening type 1 marks both of its messages read.
		assertEquals("[\"3\"]", get("/lidenAjax?i=0"));
	}

	@Test
	public void messagesOfTypeAsJson() throws Exception {
		List<Message> messages = JSON.parseArray(get("/wowdetaileds?messageTypeId=2"), Message.class);
		// The list includes read messages, but not other users' messages.
		assertEquals(1, messages.size());
		assertEquals("已读评论", messages.get(0).getContent());
	}

	@Test
	public void latestAppByStoredOrderPerPartner() throws Exception {
		jdbcTemplate.update("insert into app(partner_id,url,sort) values(1,'a-1.apk',1),(1,'a-2.apk',2),(2,'b-1.apk',1)");
		// Within each partner, the highest sort wins.
		mockMvc.perform(cmsGet("/latestversion/android?partnerId=1").session(session)).andExpect(content().string("a-2.apk"));
		mockMvc.perform(cmsGet("/latestversion/android?partnerId=2").session(session)).andExpect(content().string("b-1.apk"));
	}

	@Test
	public void logListShowsWhatTheSiteLogged() throws Exception {
		// This sign-in attempt is expected to leave a log entry naming 10001.
		mockMvc.perform(cmsPost("/login").param("username", "10001").param("password", "x"));
		JSONObject logs = JSON.parseObject(mockMvc.perform(cmsPost("/queryLogRz").session(session)).andReturn().getResponse().getContentAsString());
		assertEquals(logs.getJSONArray("rows").size(), logs.getIntValue("total"));
		assertTrue(logs.getString("rows").contains("用户登录10001"));
	}

	@Test
	public void logLevelChangesWhatGetsLoggedNext() throws Exception {
		try {
			mockMvc.perform(cmsPost("/updateLogRz?priority=DEBUG").session(session)).andExpect(content().string("日志级别：DEBUG"))
					.andExpect(content().contentType("text/plain;charset=UTF-8"));
			get("/wow");
			assertTrue(jdbcTemplate.queryForObject("select count(*) from log_rz where level='DEBUG'", Integer.class) > 0);
		} finally {
			// Restores INFO so later tests do not log at DEBUG.
			LogManager.getRootLogger().setLevel(Level.INFO);
		}
	}
}
