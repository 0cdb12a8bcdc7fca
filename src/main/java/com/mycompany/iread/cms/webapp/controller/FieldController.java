/*
 * Loads the current user's circles through CircleService. /articles keeps them in the session and
 * redirects to circle, whose handler reads them back as mycircles. /myCircles puts them in the
 * model for the article/arc view.
 */
package com.mycompany.iread.cms.webapp.controller;

import com.mycompany.iread.cms.webapp.Util;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.CircleService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class FieldController {

	@Autowired
	private CircleService circleService;

	/**
	 * 查询圈子全部信息
	 */
	@RequestMapping(value = "/articles",method = {RequestMethod.GET, RequestMethod.POST })
	public String queryMyCirclesFullInfo(Model model, HttpServletRequest request, HttpSession session) {
		// There is no login check here; the user is read straight from the session and
		// dereferenced on the next line.
		User user = Util.getCurrentUser(session);
		List<Circle> mycircles = circleService.queryMyCircles(user.getUsername(), 0L, 10, null);
		// The session is used because the redirect drops model attributes;
		// ArticleController.queryArticles copies this list into its own model.
		session.setAttribute("mycircles", mycircles);
		return "redirect:circle";
	}

	/**
	 * 查询当前用户的圈子
	 */
	@RequestMapping(value = "/myCircles",method = {RequestMethod.GET, RequestMethod.POST })
	public String queryMyCircles(Model model, HttpSession session, HttpServletRequest request) {
		User user = Util.getCurrentUser(session);
		// This is the same query as above, but the result goes into the model because this view
		// renders directly, without a redirect.
		List<Circle> circle = circleService.queryMyCircles(user.getUsername(), 0l, 10, null);
		model.addAttribute("circle", circle);
		return "article/arc";
	}
}
