/*
 * Exercises the circle home page, circle pages, article reading and publishing, image upload and
 * delete, and the mobile article page through MockMvc. Each test starts signed in as 10001 with
 * three circles, of which 10001 joins only 1 and 2, so lists of the user's circles should have two
 * entries. The mobile page test also starts ArticleApiServer, which reads the article table over
 * JDBC.
 */
package com.mycompany.iread.cms.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.mycompany.iread.WebTestBase;
import com.mycompany.iread.cms.SystemConfig;
import com.mycompany.iread.entity.Article;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.sun.net.httpserver.HttpServer;

import articleapi.ArticleApiServer;

/**
 * 首页、圈子页、阅读、发表文章、图片上传与删除、手机端文章页
 */
public class CircleArticleTest extends WebTestBase {
	private MockHttpSession session;

	@Before
	public void twoCircles() {
		session = signedIn("10001", "secret1");
		jdbcTemplate.update("insert into circle(id,title) values(1,'读书'),(2,'旅行'),(3,'别人的')");
		jdbcTemplate.update("insert into circle_user(circle_id,username) values(1,'10001'),(2,'10001')");
	}

	/**
	 * Posts an article into the circles in allid and returns the largest article id, which assumes
	 * the new row gets the highest id.
	 */
	private long publish(String allid, String id) throws Exception {
		mockMvc.perform(cmsPost("/arc").session(session).param("title", "第一篇").param("body", "正文<b>")
				.param("image", "/image/a.png").param("allid", allid).param("id", id));
		return jdbcTemplate.queryForObject("select max(id) from article", Long.class);
	}

	@SuppressWarnings("unchecked")
	private List<Article> articles(String path) throws Exception {
		return (List<Article>) mockMvc.perform(cmsGet(path).session(session)).andReturn().getModelAndView().getModel().get("articles");
	}

	@Test
	public void homeListsArticlesAndMyCircles() throws Exception {
		publish("1", "1");
		mockMvc.perform(cmsGet("/articles").session(session)).andExpect(redirectedUrl("circle"));
		mockMvc.perform(cmsGet("/circle").session(session)).andExpect(view().name("/main"))
				.andExpect(model().attribute("num", 1L)).andExpect(model().attribute("mycircles", session.getAttribute("mycircles")));
		assertEquals(2, ((List<?>) session.getAttribute("mycircles")).size());
		assertEquals("nick10001", articles("/circle").get(0).getAuthorNickname());
	}

	@Test
	public void publishGoesIntoEachCircleChosen() throws Exception {
		// A non-zero id redirects to that circle's page; the article goes into both chosen
		// circles.
		mockMvc.perform(cmsPost("/arc").session(session).param("title", "t").param("body", "b").param("allid", "1,2").param("id", "1"))
				.andExpect(redirectedUrl("domain?id=1"));
		// A blank title is not stored and sends the user back to articles.
		mockMvc.perform(cmsPost("/arc").session(session).param("title", " ").param("body", "b").param("allid", "1").param("id", "1"))
				.andExpect(redirectedUrl("articles"));
		// With id 0, the redirect goes to articles, yet the article is still stored in circle 2.
		mockMvc.perform(cmsPost("/arc").session(session).param("title", "t2").param("body", "b").param("allid", "2").param("id", "0"))
				.andExpect(redirectedUrl("articles"));
		// Circle 1 holds only the first article, circle 2 the first and third, and circle 3 none.
		assertEquals(1, articles("/domain?id=1").size());
		assertEquals(2, articles("/domain?id=2").size());
		assertEquals(0, articles("/domain?id=3").size());
	}

	@Test
	public void circlePageShowsItsArticlesAndPageCount() throws Exception {
		publish("2", "2");
		mockMvc.perform(cmsGet("/domain?id=2&page=0").session(session)).andExpect(view().name("/domain"))
				.andExpect(model().attribute("num", 1L)).andExpect(model().attribute("id", 2L));
	}

	@Test
	public void readArticleEscapesBodyAndNamesImagePrefix() throws Exception {
		long id = publish("1", "1");
		Map<String, Object> model = mockMvc.perform(cmsGet("/viewarc?id=" + id + "&circleId=1").session(session))
				.andExpect(view().name("viewarc")).andReturn().getModelAndView().getModel();
		// The body is HTML-escaped for display; circleId is optional, as the next request shows.
		assertEquals("正文&lt;b&gt;", ((Article) model.get("article")).getBody());
		assertEquals("/res", model.get("fileUrlPrefix"));
		mockMvc.perform(cmsGet("/viewarc?id=" + id).session(session)).andExpect(model().attributeExists("article"));
	}

	@Test
	public void publishFormOffersMyCircles() throws Exception {
		mockMvc.perform(cmsGet("/myCircles").session(session)).andExpect(view().name("article/arc"));
		assertEquals(2, ((List<?>) mockMvc.perform(cmsGet("/myCircles").session(session)).andReturn().getModelAndView().getModel().get("circle")).size());
	}

	@Test
	public void uploadWritesCompressedCopyAndDeleteStaysInUploadFolder() throws Exception {
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		// This request is built without cmsPost, so the context and servlet paths are given here
		// to match the URI. The response body is the saved path relative to upload.file.path.
		String path = mockMvc.perform(MockMvcRequestBuilders.multipart("/iread-cms/cms/imageFile").file(new MockMultipartFile("imageFile", "a.jpg", "image/jpeg", jpg.toByteArray()))
				.contextPath("/iread-cms").servletPath("/cms").session(session)).andReturn().getResponse().getContentAsString();
		String base = SystemConfig.getProperty("upload.file.path");
		File image = new File(base + path);
		// Only the compressed copy, ending in D.jpg, may remain in the folder, and it keeps the
		// 40-pixel width of the blank test JPEG.
		assertTrue(path.endsWith("D.jpg"));
		assertEquals(40, ImageIO.read(image).getWidth());
		assertEquals(0, image.getParentFile().list((dir, name) -> !name.endsWith("D.jpg")).length);

		// A file one level above the upload folder, used to check that a path containing .. is not
		// deleted.
		File outside = new File(base + "/../outside.txt");
		new FileOutputStream(outside).close();
		mockMvc.perform(cmsPost("/deleteImgPath").session(session).param("imgPath", "/../outside.txt"));
		// delete() returns true only if the file still exists, so this asserts it survived and
		// also removes it.
		assertTrue(outside.delete());
		mockMvc.perform(cmsPost("/deleteImgPath").session(session).param("imgPath", path));
		assertFalse(image.exists());
	}

	@Test
	public void appArticlePageEscapesBodyAndReplacesImagePlaceholders() throws Exception {
		// The stored body holds raw HTML and a ${...} image placeholder. The page must escape the
		// first and turn the second into an img under the /res prefix.
		jdbcTemplate.update("insert into article(id,title,body,image,author) values(7,'手机','<b>图${/image/a.png}尾','/image/a.png','10001')");
		HttpServer api = ArticleApiServer.start();
		try {
			Map<?, ?> article = (Map<?, ?>) mockMvc.perform(cmsGet("/app/article?articleId=7&circleId=1")).andExpect(view().name("app/article"))
					.andReturn().getModelAndView().getModel().get("article");
			assertEquals("手机", article.get("title"));
			assertTrue((String) article.get("body"), ((String) article.get("body")).matches("&lt;b&gt;图<div .*<img src=\"/res/image/a.png\".*</div>尾"));
		} finally {
			// Stopped without delay so the port is free for the next start.
			api.stop(0);
		}
	}
}
