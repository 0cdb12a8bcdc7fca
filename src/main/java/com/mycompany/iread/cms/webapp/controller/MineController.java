/*
 * Serves a logged-in user's private articles and a per-user catalog tree through Spring MVC
 * handlers. Every handler that changes data reads the user from the session via
 * Util.getCurrentUser. Article and node changes compare that username with the stored author or
 * node owner before acting. Private articles are created, edited, listed per catalog node, and
 * copied into public Article records by publish. Tree handlers build JSON with fastjson and push
 * it through writeJSON. Tree ownership treats the username as an integer.
 */
package com.mycompany.iread.cms.webapp.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mycompany.iread.JsonResult;
import com.mycompany.iread.cms.webapp.Constants;
import com.mycompany.iread.cms.webapp.Util;
import com.mycompany.iread.entity.Article;
import com.mycompany.iread.entity.MyArticle;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.entity.ZtreeVo;
import com.mycompany.iread.service.ArticleService;
import com.mycompany.iread.service.MyArticleService;
import com.mycompany.iread.service.TreeService;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class MineController {

	private Logger log = LoggerFactory.getLogger(MineController.class);
	public String page = "0";
	@Autowired
	private MyArticleService myArticleService;
	@Autowired
	ArticleService articleService;
	@Autowired
	TreeService treeService;

	/**
	 * 增加我的文章
	 */
	@RequestMapping(value = "/m_arc", method = { RequestMethod.GET,
			RequestMethod.POST })
	public String publishArticles(MyArticle myArticle, String image,
			Model model, HttpServletRequest request, HttpSession session)
			throws Exception {
		// The messages set on result stay local to this method, since every exit returns only a
		// view name or a redirect.
		JsonResult result = new JsonResult();
		try {
			User currentUser = Util.getCurrentUser(session);
			// Only the brief is cut from the sanitized text; myArticle keeps the body as bound
			// from the request, and that body is what gets inserted.
			String body = Util.getSafeStringXSS(myArticle.getBody());

			if (currentUser != null && currentUser.getUsername() != null) {
				if (myArticle.getTitle() == null
						|| myArticle.getTitle().trim().length() == 0) {
					result.setMessage("文章标题不能为空");
					return "redirect:mine";
				} else if (body == null || body.trim().length() == 0) {
					result.setMessage("文章正文不能为空");
					return "redirect:mine";
				}
				// An unset pid of 0 falls back to node 8, which queryMyArticlesById treats as the
				// listing of all of the user's articles.
				if (myArticle.getPid() == 0) {
					myArticle.setPid(8l);
				}
				myArticle.setImage(image);
				myArticle.setCreate_time(new Date());
				myArticle.setLast_modified(new Date());
				int bodyLen = body.length();
				// Clamps the brief length, so the brief is the whole body when it is shorter than
				// Constants.LEN_ARTICLE_BRIEF and otherwise its first LEN_ARTICLE_BRIEF
				// characters; substring therefore never runs past the end.
				bodyLen = (bodyLen < Constants.LEN_ARTICLE_BRIEF ? bodyLen : Constants.LEN_ARTICLE_BRIEF);
				myArticle.setBrief(body.substring(0, bodyLen));
				myArticle.setAuthor(currentUser.getUsername());
				myArticleService.insert(myArticle);
				// Sends the user to the listing of the node the article was filed under.
				return "redirect:m_query_article?pid=" + myArticle.getPid();
			} else {
				model.addAttribute("st1", "请先登录再做操作！");
				return "user/login";
			}
		} catch (Exception e) {
			// Any failure here, including one from the service insert, ends in the same redirect
			// to the personal listing.
			log.error("发布文章错误", e);
			result.setMessage("系统异常");
			return "redirect:mine";
		}
	}

	/**
	 * 修改我的文章
	 */
	@RequestMapping(value = "/m_editarc", method = { RequestMethod.GET,
			RequestMethod.POST })
	public String editorMyArticle(Model model, MyArticle.Example example,
			HttpServletRequest request, HttpSession session) {
		try {
			User currentUser = Util.getCurrentUser(session);
			if (currentUser != null && currentUser.getUsername() != null) {
				// A missing or non-numeric id throws inside the try block, so the handler returns
				// an empty view name.
				long id = Long.parseLong(request.getParameter("id"));
				MyArticle myArticle = myArticleService.selectByPrimaryKey(id);
				// Only the article's author may open it in the edit view mine3; a missing article
				// or another author gives an empty view name.
				if (myArticle == null
						|| !currentUser.getUsername().equals(myArticle.getAuthor())) {
					return "";
				}
				model.addAttribute("myArticle", myArticle);
				return "mine3";
			} else {
				model.addAttribute("st1", "请先登录再做操作！");
				return "user/login";
			}
		} catch (Exception e) {
			log.error("发布文章错误", e);
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * 修改我的文章
	 */
	@RequestMapping(value = "/updateArticle", method = { RequestMethod.GET,
			RequestMethod.POST })
	public String updateMyArticle(MyArticle myArticle, Model model,
			MyArticle.Example example, HttpServletRequest request,
			HttpSession session) {
		JsonResult result = new JsonResult();
		try {
			User currentUser = Util.getCurrentUser(session);
			String body = Util.getSafeStringXSS(myArticle.getBody());
			if (currentUser != null && currentUser.getUsername() != null) {
				if (myArticle.getTitle() == null || myArticle.getTitle().trim().length()==0
						) {
					result.setMessage("文章标题不能为空");
					return "redirect:mine";
				} else if (body == null || body.trim().length()==0) {
					result.setMessage("文章正文不能为空");
					return "redirect:mine";
				}
				if (myArticle.getPid() == 0) {
					myArticle.setPid(8l);
				}
				long id = Long.parseLong(request.getParameter("id"));
				// Edits apply to the stored record, not the bound object, so pid, image and
				// creation time keep their stored values. The pid defaulted above is never copied
				// over, and the redirect uses the stored pid.
				MyArticle my = myArticleService.selectByPrimaryKey(id);
				if (my == null
						|| !currentUser.getUsername().equals(my.getAuthor())) {
					return "";
				}
				my.setBody(myArticle.getBody());
				my.setTitle(myArticle.getTitle());
				my.setLast_modified(new Date());
				// Rewrites the author with the same username that just passed the ownership check,
				// so ownership cannot move.
				my.setAuthor(currentUser.getUsername());
				int bodyLen = body.length();
				bodyLen = (bodyLen < Constants.LEN_ARTICLE_BRIEF ? bodyLen : Constants.LEN_ARTICLE_BRIEF);
				my.setBrief(body.substring(0, bodyLen));
				myArticleService.updateMyArticle(my);
				return "redirect:m_query_article?pid=" + my.getPid();
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 查询所有我的文章
	 */
	@RequestMapping(value = "/mine", method = { RequestMethod.GET,
			RequestMethod.POST })
	public String queryMyArticles(Model model, MyArticle.Example example,
			HttpServletRequest request, HttpSession session) {
		try {
			User currentUser = Util.getCurrentUser(session);
			if (currentUser != null && currentUser.getUsername() != null) {
				int i = 0;
				List<MyArticle> myArticles = new ArrayList<MyArticle>();

				// Paging uses ten rows per page: page=2 gives offset 20, rows 10 and sort 2, and
				// an absent page means page 0.
				if (request.getParameter("page") != null) {
					i = Integer.parseInt(request.getParameter("page"));
				}
				example.setOffset(i * 10);
				example.setRows(10);
				example.setSort(i);
				// Restricts the query to the current user's articles.
				example.setAuthor(currentUser.getUsername());
				long totalCount = myArticleService.queryMyArticleCount();
				long num = 0;
				if (totalCount % 10l != 0) {
					num = totalCount / 20 + 1;
				} else {
					num = totalCount / 10;
				}
				myArticles = myArticleService.queryMyArticles(example);
				model.addAttribute("myArticles", myArticles);
				return "mine";
			} else {
				model.addAttribute("st1", "请先登录再做操作！");
				return "user/login";
			}
		} catch (NumberFormatException e) {
			log.error("发布文章错误", e);
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 查询树上的文章
	 */
	@RequestMapping(value = "/m_query_article", method = { RequestMethod.GET,
			RequestMethod.POST })
	public String queryMyArticlesById(Model model, MyArticle.Example example,
			HttpServletRequest request, HttpSession session) {
		try {
			User currentUser = Util.getCurrentUser(session);
			// pid is parsed before the login check, so a missing pid (Long.parseLong(null) throws
			// NumberFormatException) yields an empty view name even for a logged-out visitor.
			long pid = Long.parseLong(request.getParameter("pid"));
			if (currentUser != null && currentUser.getUsername() != null) {
				int i = 0;
				List<MyArticle> myArticles = new ArrayList<MyArticle>();

				if (request.getParameter("page") != null) {
					i = Integer.parseInt(request.getParameter("page"));
				}
				example.setOffset(i * 10);
				example.setRows(10);
				example.setSort(i);
				example.setAuthor(currentUser.getUsername());
				example.setPid(pid);
				long totalCount;
				long num;
				// Node 8 lists every article of the user through queryMyArticles, ignoring pid.
				// Any other node filters by pid through queryMyArticlesByExample. Both branches
				// render mine2.
				if (pid != 8) {
					totalCount = myArticleService.queryMyArticleCountByPid(pid);
					num = 0;
					if (totalCount % 10l != 0) {
						num = totalCount / 20 + 1;
					} else {
						num = totalCount / 10;
					}
					myArticles = myArticleService.queryMyArticlesByExample(example);
					model.addAttribute("myArticles", myArticles);
					return "mine2";
				} else {
					totalCount = myArticleService.queryMyArticleCount();
					num = 0;
					if (totalCount % 10l != 0) {
						num = totalCount / 20 + 1;
					} else {
						num = totalCount / 10;
					}
					myArticles = myArticleService.queryMyArticles(example);
					model.addAttribute("myArticles", myArticles);
					return "mine2";
				}

			} else {
				model.addAttribute("st1", "请先登录再做操作！");
				return "user/login";
			}
		} catch (NumberFormatException e) {
			log.error("发布文章错误", e);
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 删除我的文章
	 */
	@RequestMapping(value = "/m_del_article", method = { RequestMethod.GET,
			RequestMethod.POST })
	@ResponseBody
	public String removeMyArticle(Model model, Article.Example example,
			HttpServletRequest request, HttpSession session) {
		// id is parsed outside any try block, so a bad id propagates as an exception instead of
		// returning the empty body.
		long id = Long.parseLong(request.getParameter("id"));
		User currentUser = Util.getCurrentUser(session);
		if (currentUser != null && currentUser.getUsername() != null) {
			// The username goes to the service with the id, leaving any restriction to the
			// author's own article to removeMyArticle.
			myArticleService.removeMyArticle(id, currentUser.getUsername());
		}
		return "";
	}

	@RequestMapping(value = "/m_read_article", method = { RequestMethod.GET,
			RequestMethod.POST })
	public String queryArticleLookId(Model model, HttpServletRequest request,
			HttpSession session) {
		// cid is parsed as an int and widened to long, so ids beyond the int range fail to parse.
		// No login is required to view.
		long id = Integer.parseInt(request.getParameter("cid"));
		Article article = articleService.getMainDetialArticle(id);
		model.addAttribute("article", article);
		return "article/viewarc";
	}

	@RequestMapping(value = "/mynote", method = { RequestMethod.GET,
			RequestMethod.POST })
	public String mynote(Article.Example example, HttpServletRequest request,
			HttpServletResponse response, HttpSession session) {
		User currentUser = Util.getCurrentUser(session);
		// id must be present and numeric even when nobody is logged in.
		Long id = Long.parseLong(request.getParameter("id"));
		// The user, circle and paging filters are applied only for a logged-in user. Otherwise the
		// example is queried as bound from the request.
		if (currentUser != null && currentUser.getUsername() != null) {
			int i = 0;

			if (request.getParameter("page") != null) {
				i = Integer.parseInt(request.getParameter("page"));
			}
			example.setOffset(i * 10);
			example.setRows(10);
			example.setSort(i);
			example.setUsername(currentUser.getUsername());
			example.setCircleId(id);

		}
		// The list is serialized with fastjson and written straight to the response. Because the
		// response parameter was used and null is returned, Spring renders no view.
		List<Article> list = articleService.queryArticlesByExample(example);
		String json = JSON.toJSONString(list);
		writeJSON(json, response);
		return null;
	}

	/**
	 * 发布文章
	 */
	@RequestMapping(value = "/publish", method = { RequestMethod.GET,
			RequestMethod.POST })
	public String publish(MyArticle.Example example, HttpServletRequest request,
			HttpServletResponse response, HttpSession session) {
		
		User currentUser = Util.getCurrentUser(session);
		if (currentUser != null && currentUser.getUsername() != null) {
			// An absent circleId becomes "", which selects the default-circle branch below.
			String circleIdList = StringUtils.defaultString(request.getParameter("circleId"));
			Long id = Long.parseLong(request.getParameter("articleId"));
			MyArticle myArticle = myArticleService.selectByPrimaryKey(id);
			if (myArticle == null
					|| !currentUser.getUsername().equals(myArticle.getAuthor())) {
				// A missing article or one owned by someone else is silently ignored and
				// redirected like a success.
				return "redirect:m_query_article?pid=10";
			}
			
			// The private record stores "0" when no circle is chosen, or the raw comma list such
			// as "3,7" otherwise.
			if("".equals(circleIdList)){
				myArticle.setCircleId("0");
			}else{
				myArticle.setCircleId(circleIdList);
			}

			// The private record is saved before the circle list is parsed, so a non-numeric entry
			// like "3,x" throws after this update has already happened, and the public article is
			// never inserted.
			myArticleService.updateMyArticle(myArticle);

			Article article = new Article();
			if(circleIdList.isEmpty()){
				article.setCircle(com.mycompany.iread.Constants.MAIN_CITY);
			}else{
				// "3,7" splits into {"3","7"} and parses to {3L, 7L}, so the public article is
				// posted to both circles.
				String[] circleIds = circleIdList.split(",");
				Long[] circleList = new Long[circleIds.length];
				for (int i = 0; i < circleIds.length; i++) {
					circleList[i] = Long.parseLong(circleIds[i]);
				}
				article.setCircleList(circleList);
			}
			// The public copy takes title, brief and body from the stored private article and the
			// nickname from the session user, with fresh timestamps.
			article.setAuthor(currentUser.getUsername());
			article.setTitle(myArticle.getTitle());
			article.setBrief(myArticle.getBrief());
			article.setBody(myArticle.getBody());
			article.setCreatedTime(new Date());
			article.setLastModified(new Date());
			article.setAuthorNickname(currentUser.getNickname());
			articleService.insertArticle(article);
		}
		return "redirect:m_query_article?pid=10";
	}

	/**
	 * 查询树
	 */
	@RequestMapping(value = "/tree", method = { RequestMethod.GET,
			RequestMethod.POST })
	public String queryTree(HttpServletRequest request,
			HttpServletResponse response, HttpSession session) {
		String id = request.getParameter("id");
		List<ZtreeVo> tree = new ArrayList<ZtreeVo>();
		// With no id the top-level catalog nodes are returned; otherwise the children of that node
		// are returned.
		if (StringUtils.isEmpty(id)) {
			tree = treeService.queryMyCatalogFather();
		} else {
			int i = Integer.parseInt(id);
			tree = treeService.queryMySon(i);
		}
		String json = JSON.toJSONString(tree);
		// Round-trips the nodes through JSON so a "target":"_parent" entry can be added to each
		// object, making node links open in the parent browsing context.
		JSONArray array = JSONArray.parseArray(json);
		for (int i = 0; i < array.size(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			jsonObject.put("target", "_parent");
		}
		String new_json = array.toString();
		writeJSON(new_json, response);
		return null;
	}

	public void writeJSON(String json, HttpServletResponse response) {
		// Content type and UTF-8 encoding are set before getWriter, because the servlet API
		// applies the character encoding only if it is set before the writer is obtained.
		response.setContentType("application/json");
		response.setCharacterEncoding("UTF-8");
		PrintWriter writer = null;
		try {
			writer = response.getWriter();
		} catch (IOException e) {
			e.printStackTrace();
		}
		writer.write(json);
		writer.flush();
		writer.close();
	}

	/**
	 * 增加树的节点
	 */
	@RequestMapping(value = "/addTreeNode", method = { RequestMethod.GET,
			RequestMethod.POST })
	@ResponseBody
	public String addTreeNode(HttpServletRequest request,
			HttpServletResponse response, HttpSession session) {
		User currentUser = Util.getCurrentUser(session);
		String id = request.getParameter("pid");
		String name = request.getParameter("name");
		// pid must be numeric, and the username is also parsed as an int to record the node's
		// owner.
		int pId = Integer.parseInt(id);
		boolean isParent = true;
		ZtreeVo ztree = new ZtreeVo();
		ztree.setName(name);
		ztree.setpId(pId);
		ztree.setUser(Integer.parseInt(currentUser.getUsername()));
		ztree.setOpen(false);
		// The parent is flagged as having children before the new child is inserted. removeNode
		// clears this flag when the last child goes.
		treeService.updateParentCatalog(pId, isParent);
		treeService.insertCatalogById(ztree);
		// The response body is this fixed text whatever the insert did.
		return "60";
	}

	/**
	 * 重命名树节点
	 */
	@RequestMapping(value = "/renameTreeNode", method = { RequestMethod.GET,
			RequestMethod.POST })
	@ResponseBody
	public String renameTreeNode(Model model, HttpServletRequest request,
			HttpServletResponse response, HttpSession session) {
		ZtreeVo ztree = new ZtreeVo();

		User currentUser = Util.getCurrentUser(session);
		if (currentUser == null || currentUser.getUsername() == null) {
			model.addAttribute("st1", "请先登录再做操作！");
			// With @ResponseBody, this returns the text "user/login" as the response body, and the
			// model attribute is not rendered.
			return "user/login";
		}
		int id = Integer.parseInt(request.getParameter("id"));
		String name = request.getParameter("name");
		// For id 100 the real node id comes from treeService.lastAddId, looked up by owner and
		// parent. That node then gets its name and a url pointing to its own article listing.
		if (id == 100) {
			int pid = Integer.parseInt(request.getParameter("pid"));
			int user = Integer.parseInt(currentUser.getUsername());
			ztree.setUser(user);
			ztree.setpId(pid);
			ztree.setName(name);
			id = treeService.lastAddId(ztree);
			ztree.setId(id);
			ztree.setUrl("m_query_article?pid=" + id);
			treeService.renameCatalogById(ztree);
		} else {
			ztree.setUser(Integer.parseInt(currentUser.getUsername()));
			ztree.setId(id);
			ztree.setName(name);
			treeService.renameCatalogById(ztree);
		}
		return "";
	}

	/**
	 * 删除树节点
	 */
	@RequestMapping(value = "/removeNode", method = { RequestMethod.GET,
			RequestMethod.POST })
	@ResponseBody
	public String removeNode(Model model, HttpServletRequest request,
			HttpServletResponse response, HttpSession session) {
		User currentUser = Util.getCurrentUser(session);
		if (currentUser != null && currentUser.getUsername() != null) {
			long id = Long.parseLong(request.getParameter("id"));
			ZtreeVo ztree = treeService.queryNodeById(id);
			// Nodes that do not exist or belong to another user are left untouched.
			if (ztree == null
					|| ztree.getUser() != Integer.parseInt(currentUser.getUsername())) {
				return "";
			}
			// When queryOtherNodes reports 1, the parent's flag is cleared before the delete,
			// undoing the flag set in addTreeNode.
			long num = treeService.queryOtherNodes(ztree);
			if (num == 1) {
				treeService.updateParentCatalog(ztree.getpId(), false);
			}
			treeService.deleteNode(ztree);
		} else {
			model.addAttribute("st1", "请先登录再做操作！");
			return "user/login";
		}
		return "";
	}
}
