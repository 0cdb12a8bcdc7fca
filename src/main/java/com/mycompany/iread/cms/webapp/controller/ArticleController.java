/*
 * Web handlers for articles. They render one article fetched as JSON from a separate article API,
 * publish a new article into one or more circles, and store and recompress uploaded article images
 * on disk. They also delete an uploaded image, list articles ten per page (all articles or one
 * circle's), and show a single article's detail. Handlers that need a login read the user from the
 * session through Util.getCurrentUser and return the login view when it has no username.
 * Publishing redirects either to articles, which FieldController maps, or to domain, which
 * queryArticlebyCircleId serves.
 */
package com.mycompany.iread.cms.webapp.controller;

import com.appleframework.boot.utils.HttpUtils;
import com.mycompany.iread.JsonResult;
import com.mycompany.iread.cms.SystemConfig;
import com.mycompany.iread.cms.webapp.Constants;
import com.mycompany.iread.cms.webapp.Util;
import com.mycompany.iread.entity.Article;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.ArticleService;
import com.mycompany.iread.service.CircleService;
import com.mycompany.iread.service.UserService;
import com.mycompany.iread.util.DateUtil;
import com.taobao.diamond.utils.JSONUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.coobird.thumbnailator.Thumbnails;

import org.apache.commons.lang.text.StrSubstitutor;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class ArticleController {

	private Logger log = Logger.getLogger(ArticleController.class);
	public String page = "0";

	@Autowired
	ArticleService articleService;

	@Autowired
	private CircleService circleService;

	@Autowired
	private UserService userService;

	/**
	 * 跳转到文章浏览页面.
	 */
	@SuppressWarnings("unchecked")
	@RequestMapping(value = "app/article",method = {RequestMethod.GET, RequestMethod.POST })
	public ModelAndView displayArticleForApp(long articleId, long circleId) {
		log.info("begin execute displayArticleForApp");
		ModelAndView mv = new ModelAndView("app/article");
		Map params = new HashMap();
		try {
			// The base URL comes from config key article.api.url, falling back to a built-in
			// default, and both ids are appended as query parameters.
			String response = HttpUtils.get(
					SystemConfig.getProperty("article.api.url", "http://203.0.113.10:8001") + "/article/info?articleId=" + articleId + "&circleId=" + circleId, params);
			Map rmap = (Map) JSONUtils.deserializeObject(response, Map.class);
			
			// The response's data object becomes the article model; if it is missing, the put
			// below throws, and the catch returns the view with no article object.
			Map dataMap = (Map)(rmap.get("data"));
			// The body is sanitized before convertToImage runs, so the image markup inserted
			// afterwards is not passed through the XSS filter.
			dataMap.put("body", Util.getSafeStringXSS((String) dataMap.get("body")));
			convertToImage(dataMap);
			
			mv.addObject("article", dataMap);
		} catch (Exception e) {
			log.error("displayArticleForApp occur exception:", e);
		}
		log.info("after execute displayArticleForApp");
		return mv;
	}
	
	/**
	 * Replaces ${name} placeholders in the body with a centered image div for each comma-separated
	 * entry of image, using file.url.prefix as the src prefix. For example, image "a.jpg,b.jpg"
	 * turns ${a.jpg} into a div whose img src is the prefix followed by a.jpg. Placeholders with
	 * no matching entry are left as they are.
	 */
	private void convertToImage(Map dataMap) {
		// With no image list the body is left untouched.
		if(dataMap.get("image")==null || "".equals(dataMap.get("image"))) {
			return;
		}
		String[] imageArray = ((String)dataMap.get("image")).split(",");
		Map<String, String> imageMap = new HashMap<String, String>();
		String fileUrlPrefix = SystemConfig.getProperty("file.url.prefix");
		for(String strImage : imageArray) {
			String reStr = "<div id=\"imgdiv\" class=\"text-center\" style=\"margin-bottom: 10px;\">"
					+ "<img src=\"" + fileUrlPrefix + strImage + "\" id=\"img\" /></div>";
			imageMap.put(strImage, reStr);
		}
		
		StrSubstitutor sub = new StrSubstitutor(imageMap);
		dataMap.put("body", sub.replace(dataMap.get("body")));
	}

	/**
	 * 发布文章
	 */
	@RequestMapping(value = "/arc",method = {RequestMethod.GET, RequestMethod.POST })
	public ModelAndView publishArticles(Article article, String image, Model model, HttpServletRequest request,
			HttpSession session) throws Exception {
		article.setImage(image);
		JsonResult result = new JsonResult();
		// allid holds comma-separated circle ids, so "3,7" becomes [3, 7]. A missing parameter or
		// a non-numeric entry throws here, before the try, so the exception leaves the handler.
		String circleIdList = request.getParameter("allid");
		String[] circleIds = circleIdList.split(",");
		Long[] circleList = new Long[circleIds.length];
		for (int i = 0; i < circleIds.length; i++) {
			circleList[i] = Long.parseLong(circleIds[i]);
		}
		article.setCircleList(circleList);

		try {
			User currentUser = Util.getCurrentUser(session);
			// Sanitizing comes first so the emptiness check and the brief both work on the
			// filtered body.
			String body = Util.getSafeStringXSS(article.getBody());
			if (currentUser == null || currentUser.getUsername() == null) {
				model.addAttribute("st1", "请先登录再做操作！");
				return new ModelAndView("user/login");
			}
			if (article.getTitle() == null || article.getTitle().trim().length() == 0) {
				result.setMessage("文章标题不能为空");
				return new ModelAndView("redirect:articles");
			} else if (body == null || body.trim().length() == 0) {
				result.setMessage("文章正文不能为空");
				return new ModelAndView("redirect:articles");
			}

			article.setCreatedTime(new Date());
			article.setLastModified(new Date());
			article.setDisabled(false);
			int bodyLen = body.length();
			// The brief is the first min(body length, LEN_ARTICLE_BRIEF) characters of the
			// sanitized body, so a short body is kept whole.
			bodyLen = bodyLen < Constants.LEN_ARTICLE_BRIEF ? bodyLen : Constants.LEN_ARTICLE_BRIEF;
			article.setBrief(body.substring(0, bodyLen));
			article.setAuthor(currentUser.getUsername());
			articleService.insertArticle(article);
			ModelMap mp = null;
			// id is the circle the user published from: nonzero redirects to that circle's domain
			// page, zero to articles. A missing or non-numeric id throws after the insert, so the
			// article is saved and the catch sends the user to articles.
			int circleId = Integer.parseInt(request.getParameter("id"));
			if (circleId != 0) {
				long id = circleId;
				mp = new ModelMap();
				mp.addAttribute("id", id);
				return new ModelAndView("redirect:domain", mp);
			} else {
				return new ModelAndView("redirect:articles");
			}
		} catch (Exception e) {
			log.error("发布文章错误", e);
			result.setMessage("系统异常");
		}
		return new ModelAndView("redirect:articles");
	}

	/**
	 * 文章图片路径
	 */
	@RequestMapping(value = "/imageFile", method = RequestMethod.POST)
	public void imageFile(HttpServletRequest request, HttpServletResponse response,
			@RequestParam("imageFile") MultipartFile imageFile, HttpSession session) throws Exception {
		User currentUser = Util.getCurrentUser(session);

		// The extension is kept with its dot only when the dot is not the last character:
		// "photo.JPG" gives ".JPG", while "photo." or "photo" give "".
		String suffix = imageFile.getOriginalFilename();
		int lastDotIndex = suffix.lastIndexOf(".");
		if (lastDotIndex > -1 && lastDotIndex < (suffix.length() - 1)) {
			suffix = suffix.substring(lastDotIndex);
		} else {
			suffix = "";
		}
		// 上传文件路径
		String pathPrefix = SystemConfig.getProperty("upload.file.path", "/res");
		Date current = new Date();
		String imageDir = SystemConfig.getProperty("upload.image.directory");
		String articleImageDir = SystemConfig.getProperty("upload.image.article.directory");
		String filePath = File.separator + imageDir + File.separator + articleImageDir + File.separator + DateUtil.getDateTime("yyyyMM", current);
		File dirPath = new File(pathPrefix + filePath);
		if (!dirPath.exists()) {
			dirPath.mkdirs();
		}
		// The name is the username, an underscore, the millisecond time and a random 0–9999 with
		// no separator, then the suffix; user u, time 1234 and random 42 give u_123442.png.
		filePath = filePath + File.separator + currentUser.getUsername() + "_" + current.getTime()
				+ (int) (Math.random() * 10000) + suffix;
		String uploadFile = pathPrefix + filePath;// 保存文件绝对路径
		// Forward slashes from config values are turned into the platform separator, so the same
		// settings work on Windows.
		uploadFile = uploadFile.replace("/", File.separator);
		log.debug("save uploaded file to " + uploadFile);
		// Try-with-resources closes both streams even if the copy fails partway.
		try (InputStream stream = imageFile.getInputStream(); OutputStream bos = new FileOutputStream(uploadFile)) {
			byte[] buffer = new byte[8192];
			int bytesRead = 0;
			while ((bytesRead = stream.read(buffer, 0, 8192)) != -1) {
				bos.write(buffer, 0, bytesRead);
				bos.flush();
			}
		}

		// 压缩文件路径
		String fileUrl = File.separator + imageDir + File.separator + articleImageDir + File.separator + DateUtil.getDateTime("yyyyMM", current);

		fileUrl = fileUrl + File.separator + currentUser.getUsername() + "_" + current.getTime()
				+ (int) (Math.random() * 10000) + "D" + suffix;
		String upFile = pathPrefix + fileUrl;// 保存文件绝对路径
		upFile = upFile.replace("/", File.separator);
		log.debug("save upFile file to " + upFile);
		// 写入压缩后的文件，再删除原文件
		Thumbnails.of(uploadFile).scale(1.0).outputQuality(0.8).toFile(upFile);

		File files = new File(uploadFile);

		files.delete();

		// The client receives the path relative to the upload root with forward slashes, not the
		// absolute disk path.
		fileUrl = fileUrl.replace(File.separator, "/");
		response.getWriter().write(fileUrl);

	}

	/**
	 * 删除文章图片路径
	 */
	@RequestMapping(value = "/deleteImgPath", method = RequestMethod.POST)
	@ResponseBody
	public void deleteImgPath(String imgPath) {
		// 上传文件路径
		String pathPrefix = SystemConfig.getProperty("upload.file.path", "/res");
		// imgPath is taken as a path relative to the upload root.
		File fileTemp = new File(pathPrefix + imgPath);
		// 只允许删除上传目录下的文件
		try {
			// Canonical paths resolve ".." and links, so a path escaping the root fails the prefix
			// test. The added separator keeps a sibling such as /res2 from matching /res.
			String basePath = new File(pathPrefix).getCanonicalPath() + File.separator;
			if (!fileTemp.getCanonicalPath().startsWith(basePath)) {
				return;
			}
		} catch (IOException e) {
			// If the paths cannot be resolved, nothing is deleted.
			return;
		}
		// The delete result is ignored, so a missing file is a silent no-op.
		fileTemp.delete();
	}

	/**
	 * 查询文章全部信息
	 */
	@RequestMapping(value = "/circle",method = {RequestMethod.GET, RequestMethod.POST })
	public String queryArticles(Model model, Article.Example example, HttpServletRequest request, HttpSession session) {
		User currentUser = Util.getCurrentUser(session);
		if (currentUser == null || currentUser.getUsername() == null) {
			model.addAttribute("st1", "请先登录再做操作！");
			return "user/login";
		}
		// page is zero-based and defaults to 0. The offset is page*10, so page 2 reads rows 20–29.
		int i = 0;
		List<Article> articles = new ArrayList<Article>();
		if (request.getParameter("page") != null) {
			i = Integer.parseInt(request.getParameter("page"));
		}
		example.setOffset(i * 10);
		example.setRows(10);// 先写死
		example.setSort(i);
		// This counts all articles, not only those matching example.
		long totalCount = articleService.queryArticleCount();

		// num is the page count rounded up: 25 articles give 3 pages, 30 give 3, and 0 gives 0.
		long num = 0;
		if (totalCount % 10 != 0) {
			num = totalCount / 10 + 1;
		} else {
			num = totalCount / 10;
		}

		articles = articleService.queryArticlesFullInfoByExample(example);

		model.addAttribute("articles", articles);
		model.addAttribute("num", num);
		model.addAttribute("pagebean", example);
		// mycircles was put in the session by FieldController's /articles handler before it
		// redirected here.
		model.addAttribute("mycircles", session.getAttribute("mycircles"));
		request.setAttribute("i", i);

		return "/main";
	}

	/**
	 * 通过圈子id查询文章全部信息
	 */
	@RequestMapping(value = "/domain",method = {RequestMethod.GET, RequestMethod.POST })
	public String queryArticlebyCircleId(Article.Example example, Model model, HttpServletRequest request,
			HttpSession session) {
		int i = 0;
		User currentUser = Util.getCurrentUser(session);
		if (currentUser == null || currentUser.getUsername() == null) {
			model.addAttribute("st1", "请先登录再做操作！");
			return "user/login";
		}
		List<Article> articles = new ArrayList<Article>();
		if (request.getParameter("page") != null) {
			i = Integer.parseInt(request.getParameter("page"));
		}

		// id is the circle to list and is required; without it parsing throws.
		long id = Long.parseLong(request.getParameter("id"));
		example.setCircleId(id);
		example.setOffset(i * 10);
		example.setRows(10);
		example.setSort(i);

		// Unlike /circle, the total here is limited to the given circle, so num counts only that
		// circle's pages.
		long totalCount = articleService.queryArticleCountByExample(example);// 根据圈子id得到总记录数
		long num = 0;
		if (totalCount % 10 != 0) {
			num = totalCount / 10 + 1;
		} else {
			num = totalCount / 10;
		}
		// The same call FieldController uses, feeding the circle list shown next to the articles.
		List<Circle> circle = circleService.queryMyCircles(currentUser.getUsername(), 0l, 10, null);
		articles = articleService.queryArticlesFullInfoByExample(example);
		model.addAttribute("num", num);
		model.addAttribute("articles", articles);
		model.addAttribute("pagebeans", example);
		model.addAttribute("id", id);
		model.addAttribute("circle", circle);
		request.setAttribute("i", i);
		return "/domain";
	}

	/**
	 * 查询单个文章及评论
	 */
	@RequestMapping("/viewarc")
	public ModelAndView queryArticleLookId(Model model, Long id, Long circleId, HttpSession session,
			HttpServletRequest request) {
		ModelAndView mav = new ModelAndView("viewarc");
		Article article;
		// A positive circleId selects the circle-specific detail; a null or non-positive one falls
		// back to the main detail lookup.
		if (circleId != null && circleId > 0) {
			article = articleService.getDetialArticle(id, circleId);
		} else {
			article = articleService.getMainDetialArticle(id);
		}
		String path = request.getContextPath();
		String basePath = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + path;
		article.setBody(Util.getSafeStringXSS(article.getBody()));
		String fileUrlPrefix = SystemConfig.getProperty("file.url.prefix");
		mav.addObject("article", article);
		mav.addObject("circleId", circleId);
		mav.addObject("id", id);
		mav.addObject("basePath", basePath);
		mav.addObject("fileUrlPrefix", fileUrlPrefix);
		return mav;
	}
}
