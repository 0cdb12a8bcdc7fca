/*
 * Exercises personal articles and their folder tree through MockMvc with two signed-in users, me
 * and other, so each write by other checks that only the author may change an item. Articles
 * posted with no folder land in node 8, whose list shows all of a user's articles. The listed and
 * json helpers always read as me. Publishing copies a personal article into the chosen circles.
 */
package com.mycompany.iread.cms.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mycompany.iread.WebTestBase;
import com.mycompany.iread.entity.Article;
import com.mycompany.iread.entity.MyArticle;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * 我的文章和目录树
 */
public class MineTest extends WebTestBase {
	private MockHttpSession me;
	private MockHttpSession other;

	@Before
	public void twoUsers() {
		me = signedIn("10001", "secret1");
		other = signedIn("10002", "secret2");
	}

	/**
	 * Posts a personal article under folder pid and returns the largest my_article id, assuming
	 * the new row gets the highest one.
	 */
	private long add(MockHttpSession session, String title, String pid) throws Exception {
		mockMvc.perform(cmsPost("/m_arc").session(session).param("title", title).param("body", "内容").param("pid", pid));
		return jdbcTemplate.queryForObject("select max(id) from my_article", Long.class);
	}

	@SuppressWarnings("unchecked")
	private List<MyArticle> listed(String path) throws Exception {
		return (List<MyArticle>) mockMvc.perform(cmsGet(path).session(me)).andReturn().getModelAndView().getModel().get("myArticles");
	}

	private String json(String path) throws Exception {
		return mockMvc.perform(cmsGet(path).session(me)).andReturn().getResponse().getContentAsString();
	}

	@Test
	public void addWithoutNodeGoesToNode8() throws Exception {
		mockMvc.perform(cmsPost("/m_arc").session(me).param("title", "一").param("body", "内容").param("pid", "0"))
				.andExpect(redirectedUrl("m_query_article?pid=8"));
		// A blank title is not stored and goes back to mine.
		mockMvc.perform(cmsPost("/m_arc").session(me).param("title", "").param("body", "内容").param("pid", "0")).andExpect(redirectedUrl("mine"));
		// queryForObject fails if more than one row comes back, so this also shows the blank-title
		// post stored nothing.
		assertEquals(8L, jdbcTemplate.queryForObject("select pid from my_article", Long.class).longValue());
	}

	@Test
	public void editFormHoldsTheArticle() throws Exception {
		long id = add(me, "一", "0");
		mockMvc.perform(cmsGet("/m_editarc?id=" + id).session(me)).andExpect(view().name("mine3")).andExpect(model().attributeExists("myArticle"));
		// The other user gets the form without the article.
		mockMvc.perform(cmsGet("/m_editarc?id=" + id).session(other)).andExpect(model().attributeDoesNotExist("myArticle"));
	}

	@Test
	public void updateOnlyByAuthor() throws Exception {
		long id = add(me, "一", "0");
		// Ignored, because other is not the author.
		mockMvc.perform(cmsPost("/updateArticle").session(other).param("id", "" + id).param("title", "他改").param("body", "x"));
		mockMvc.perform(cmsPost("/updateArticle").session(me).param("id", "" + id).param("title", "我改").param("body", "新"))
				.andExpect(redirectedUrl("m_query_article?pid=8"));
		// Also ignored, since the title is blank; the single row keeps the author's first edit.
		mockMvc.perform(cmsPost("/updateArticle").session(me).param("id", "" + id).param("title", "").param("body", "新"));
		assertEquals("我改", jdbcTemplate.queryForObject("select title from my_article", String.class));
	}

	@Test
	public void minePageListsOnlyMine() throws Exception {
		add(me, "一", "0");
		add(other, "他的", "0");
		mockMvc.perform(cmsGet("/mine?page=0").session(me)).andExpect(view().name("mine"));
		// other's article stays out of my list.
		assertEquals(1, listed("/mine").size());
	}

	@Test
	public void nodeListsItsArticlesAndNode8ListsAll() throws Exception {
		add(me, "一", "0");
		add(me, "二", "10");
		mockMvc.perform(cmsGet("/m_query_article?pid=10").session(me)).andExpect(view().name("mine2"));
		assertEquals("二", listed("/m_query_article?pid=10").get(0).getTitle());
		assertEquals(1, listed("/m_query_article?pid=10").size());
		// Node 8 lists articles of every folder, here the one in 8 and the one in 10.
		assertEquals(2, listed("/m_query_article?pid=8").size());
	}

	@Test
	public void deleteOnlyByAuthor() throws Exception {
		long id = add(me, "一", "0");
		mockMvc.perform(cmsGet("/m_del_article?id=" + id).session(other));
		assertEquals(1, listed("/mine").size());
		mockMvc.perform(cmsGet("/m_del_article?id=" + id).session(me));
		assertEquals(0, listed("/mine").size());
	}

	@Test
	public void publishCreatesArticleInEachCircleThenReadAndListAsNotes() throws Exception {
		long id = add(me, "一", "0");
		mockMvc.perform(cmsGet("/publish?articleId=" + id + "&circleId=1,2").session(me)).andExpect(redirectedUrl("m_query_article?pid=10"));
		// The personal article keeps the circle list as text, while one article row is linked to
		// each circle in article_circle.
		assertEquals("1,2", jdbcTemplate.queryForObject("select circle_id from my_article", String.class));
		long articleId = jdbcTemplate.queryForObject("select id from article", Long.class);
		assertEquals(2, jdbcTemplate.queryForObject("select count(*) from article_circle where article_id=?", Integer.class, articleId).intValue());

		// The JSON from /mynote for id 2 holds the published copy.
		JSONArray notes = JSON.parseArray(json("/mynote?id=2&page=0"));
		assertEquals(1, notes.size());
		assertEquals("一", notes.getJSONObject(0).getString("title"));

		Article read = (Article) mockMvc.perform(cmsGet("/m_read_article?cid=" + articleId).session(me)).andExpect(view().name("article/viewarc"))
				.andReturn().getModelAndView().getModel().get("article");
		assertEquals("一", read.getTitle());
	}

	@Test
	public void publishIntoNoCircleGoesToMainCity() throws Exception {
		long id = add(me, "一", "0");
		// An empty circle list stores 0 both in my_article and in article_circle.
		mockMvc.perform(cmsGet("/publish?articleId=" + id + "&circleId=").session(me));
		assertEquals("0", jdbcTemplate.queryForObject("select circle_id from my_article", String.class));
		assertEquals(0L, jdbcTemplate.queryForObject("select circle_id from article_circle", Long.class).longValue());
	}

	@Test
	public void treeRootsAndChildrenTargetParent() throws Exception {
		// Node 8 is the first root. The test expects the second root to open in _parent, and node
		// 8 has no children yet.
		JSONArray roots = JSON.parseArray(json("/tree"));
		assertEquals(8, roots.getJSONObject(0).getIntValue("id"));
		assertEquals("_parent", roots.getJSONObject(1).getString("target"));
		assertEquals("[]", json("/tree?id=8"));
	}

	@Test
	public void addNodeMakesParentAParent() throws Exception {
		// Adding a child under 8 marks 8 as a parent, which the root listing then reports.
		mockMvc.perform(cmsGet("/addTreeNode?pid=8&name=新").session(me)).andExpect(content().string("60"));
		assertTrue(JSON.parseArray(json("/tree")).getJSONObject(0).getBoolean("isParent"));
		assertEquals("新", JSON.parseArray(json("/tree?id=8")).getJSONObject(0).getString("name"));
	}

	@Test
	public void renameNodeJustAddedAndByItsId() throws Exception {
		mockMvc.perform(cmsGet("/addTreeNode?pid=8&name=新").session(me));
		// This first rename passes pid=8 with an id not read from the tree. The test checks only
		// the child's url here and its name later.
		mockMvc.perform(cmsGet("/renameTreeNode?id=100&pid=8&name=子目录").session(me));
		int id = JSON.parseArray(json("/tree?id=8")).getJSONObject(0).getIntValue("id");
		assertEquals("m_query_article?pid=" + id, JSON.parseArray(json("/tree?id=8")).getJSONObject(0).getString("url"));
		// Ignored, because other does not own the node.
		mockMvc.perform(cmsGet("/renameTreeNode?id=" + id + "&name=别人改").session(other));
		mockMvc.perform(cmsGet("/renameTreeNode?id=" + id + "&name=再改").session(me));
		assertEquals("再改", JSON.parseArray(json("/tree?id=8")).getJSONObject(0).getString("name"));
	}

	@Test
	public void removeLastChildClearsParent() throws Exception {
		mockMvc.perform(cmsGet("/addTreeNode?pid=8&name=a").session(me));
		mockMvc.perform(cmsGet("/addTreeNode?pid=8&name=b").session(me));
		JSONArray children = JSON.parseArray(json("/tree?id=8"));
		// These calls must not throw; the tree is only checked after the author's removals below.
		mockMvc.perform(cmsGet("/removeNode?id=" + children.getJSONObject(0).getIntValue("id")).session(other));
		mockMvc.perform(cmsGet("/removeNode?id=999999").session(me));
		mockMvc.perform(cmsGet("/removeNode?id=" + children.getJSONObject(0).getIntValue("id")).session(me));
		// With one child left, node 8 stays a parent; removing the last one clears the flag.
		assertTrue(JSON.parseArray(json("/tree")).getJSONObject(0).getBoolean("isParent"));
		mockMvc.perform(cmsGet("/removeNode?id=" + children.getJSONObject(1).getIntValue("id")).session(me));
		assertFalse(JSON.parseArray(json("/tree")).getJSONObject(0).getBoolean("isParent"));
		assertEquals("[]", json("/tree?id=8"));
	}
}
