/*
 * Has the same session-user and CircleCache fill-in helpers as the cms Util, reading the session
 * key from this package's Constants. It also has a character-by-character escaper for strings
 * placed into HTML.
 */
package com.mycompany.iread.cms.webapp;

import com.mycompany.iread.cms.CircleCache;
import com.mycompany.iread.entity.Article;
import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.entity.User;

import java.util.List;

import javax.servlet.http.HttpSession;

public class Util {

	public static User getCurrentUser(HttpSession session) {
		User currentUser=null;
		Object userObject=session.getAttribute(Constants.CURRENT_USER);
		if (userObject!=null) {
			currentUser=(User)userObject;
		}
		return currentUser;
	}

	public static void getCircleFullInfo(List<Circle> circles) {
		if(circles!=null&&!circles.isEmpty()){
			for(Circle circle:circles){
				// Ids missing from the cache get 0 for both counts, because CircleCache returns 0
				// for them.
				circle.setUserCount(CircleCache.getInstance().getUserCount(circle.getId()));
				circle.setArticleCount(CircleCache.getInstance().getArticleCount(circle.getId()));
			}
		}
	}

	public static void getPickedRealmInfo(List<Article> articles) {
		if(articles!=null&&!articles.isEmpty()){
			for(Article article:articles){
				if(article.getPickedRealm() == com.mycompany.iread.Constants.MAIN_CITY){
					article.setCircleName(com.mycompany.iread.Constants.MAIN_CITY_NAME);
				}else{
					// An id missing from the cache leaves circleName as it was.
					Circle circle=CircleCache.getInstance().getCircle(article.getPickedRealm());
					if(circle!=null){
						article.setCircleName(circle.getTitle());
					}
				}
			}
		}
		
	}

	public static void getArticleFullInfo(List<Article> articles) {
		if (articles != null && !articles.isEmpty()) {
			articles.clear();
		}

	}
	/**
	 * Null and empty input come back unchanged. Each other character is mapped on its own, so the
	 * output can be longer: a<b becomes a&lt;b. The & turns into a full-width form rather than
	 * &amp;, so running the method again on a&lt;b gives a, then full-width &, then lt;b.
	 */
	public static String getSafeStringXSS(String s) { 
        if (s == null || "".equals(s)) { 
            return s; 
        } 

        // Reserves the input length plus 1600 characters; for a 10-character input that is 1610,
        // and the builder grows if the output needs more.
        StringBuilder sb = new StringBuilder(s.length() + 16*100); 
        for (int i = 0; i < s.length(); i++) { 
            char c = s.charAt(i); 
            switch (c) { 
            case '\"': 
                sb.append("&quot;");// 转义双引号 
                break; 
            case '#': 
                sb.append("\uff03");// #替换为全角
                break; 
            case '&': 
                sb.append("\uff06");// &替换为全角
                break; 
            case '\'': 
                sb.append("&prime;");// 转义单引号 
                break; 
            case '<': 
                sb.append("&lt;");// 转义小于号 
                break; 
            case '=': 
                sb.append("&#61;");// 转义等号 
                break; 
            case '>': 
                sb.append("&gt;");// 转义大于号 
                break; 
            case '\\': 
                sb.append('\uffe5');// 反斜杠替换为全角符号
                break; 
            case '\u2032': 
                sb.append("&prime;");// 转义撇号 
                break; 
            case '\uff02': 
                sb.append("&quot;");// 转义全角双引号 
                break; 
            default: 
                sb.append(c);
                break; 
        } 
      } 

      return sb.toString(); 
}
}
