/*
 * Servlet filter that lets a request through when its URI is the context root, starts with a
 * public path, or the session already holds a user. Otherwise it tries a login from the username
 * and password cookies and redirects to the login page when that fails. A successful cookie login
 * is stored in the session as currentUser, so later requests skip the cookie check. Public
 * requests also pick up a cookie login, but only on the root and index.jsp.
 */
package com.mycompany.iread.cms.webapp;

import com.mycompany.iread.cms.SpringContextHolder;
import com.mycompany.iread.entity.User;
import com.mycompany.iread.service.UserService;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.DigestUtils;

public class AuthenticationFilter implements Filter{
	private static Logger log=LoggerFactory.getLogger(AuthenticationFilter.class);

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		
		HttpServletRequest httpServletRequest=(HttpServletRequest) request;
		// Creating the session here means every request has one, so the session reads below never
		// meet a null session.
		HttpSession session=httpServletRequest.getSession(true);
		
		HttpServletResponse httpServletResponse=(HttpServletResponse) response;
		String path=httpServletRequest.getRequestURI();
		String contextPath=httpServletRequest.getContextPath();
		
		String loginURI="/cms/user/login";
		String index="/index.jsp";
		// Matched by prefix after the context path; with context /app, the URI
		// /app/cms/app/article/5 passes without a login, and so does anything else that begins
		// with a listed path.
		String notFilter[] = {index,"/error.jsp","/footer.jsp","/cms/user/login","/cms/login","/cms/user/reg","/cms/reg","/cms/salt","/cms/userfind","/cms/user/uppd","/cms/uppd","/cms/app/article"};

		log.debug("authentication url:"+path);
		boolean isFilter=true;
		/*
		 * 主页不拦截
		 */
		if(!(contextPath+"/").equals(path)){
			/*
			 * 公开的URL不拦截
			 */
			for(String s:notFilter){
				if (path.startsWith(contextPath+s)) {
					isFilter=false;
					break;
				}
			}
		}else{
			isFilter=false;
		}

		
		Cookie[] cookies = httpServletRequest.getCookies();
		String username = null;
		String password = null;
		
		if(cookies!=null){
			for (Cookie cookie : cookies) {
				log.debug("cookie-"+cookie.getName());
				// If a cookie name appears more than once, the last one in the array wins.
				if ("username".equals(cookie.getName())) {
					username = cookie.getValue();
				}
				if ("password".equals(cookie.getName())) {
					password = cookie.getValue();
				}
			}
		}
		
		Object currentUser=session.getAttribute("currentUser");
		if(!isFilter){
			/*
			 * 首页：有用户名和密码cookie时设置current user
			 */
			if((path.startsWith(contextPath+index)||(contextPath+"/").equals(path))&&currentUser==null&&username!=null){
				// A failed check stores null, so the visitor stays anonymous and the page still
				// loads.
				session.setAttribute("currentUser", getLoginUser(username, password));
			}
			
			chain.doFilter(request, response);
			return;
		}
		
		if(currentUser!=null){
			chain.doFilter(request, response);
			return;
		}
		
		// With no username cookie there is no lookup; a missing password cookie stays null and
		// fails the comparison in getLoginUser.
		User loginUser=username==null?null:getLoginUser(username, password);
		if(loginUser==null){
			httpServletResponse.sendRedirect(contextPath+loginURI);
		}else{
			session.setAttribute("currentUser", loginUser);
			// The user is stored before the chain runs, so downstream code already finds
			// currentUser in the session.
			chain.doFilter(request, response);
		}
	}
	
	/**
	 * 根据用户名获取用户，密码cookie须为存储密码的md5，不符时为null
	 */
	private User getLoginUser(String username, String password){
		UserService userService=(UserService) SpringContextHolder.getBean("userService");
		User user=userService.queryUser(username);
		// The stored password is turned into bytes with the platform default charset, and its MD5
		// in hex must equal the cookie value exactly.
		if(user==null||!DigestUtils.md5DigestAsHex(user.getPassword().getBytes()).equals(password)){
			return null;
		}
		return user;
	}
	
	/**
	 * 检测用户是否登陆
	 */
	private boolean isLogin(HttpSession session){
		boolean isLogin=false;
		Object currentUser=session.getAttribute("currentUser");
		if(currentUser!=null){
			isLogin=true;
		}
		return isLogin;
	}

	@Override
	public void destroy() {
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		log.info("MobileAuthenticationFilter init...");
	}
}
