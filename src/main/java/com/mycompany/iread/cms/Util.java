/*
 * Static helpers that read the current user from the session and fill circles and articles in
 * place from the CircleCache singleton. The cache must already be loaded, or counts come back 0
 * and names stay unset.
 */
package com.mycompany.iread.cms;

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
			// Throws ClassCastException if something other than a User was stored under the key.
			currentUser=(User)userObject;
		}
		return currentUser;
	}

	public static void getCircleFullInfo(List<Circle> circles) {
		if(circles!=null&&!circles.isEmpty()){
			for(Circle circle:circles){
				circle.setUserCount(CircleCache.getInstance().getUserCount(circle.getId()));
				circle.setArticleCount(CircleCache.getInstance().getArticleCount(circle.getId()));
			}
		}
	}

	public static void getPickedRealmInfo(List<Article> articles) {
		if(articles!=null&&!articles.isEmpty()){
			for(Article article:articles){
				// The main-city id gets a fixed name; any other id takes the cached circle's
				// title, and an id missing from the cache leaves circleName unchanged.
				if(article.getPickedRealm() == com.mycompany.iread.Constants.MAIN_CITY){
					article.setCircleName(com.mycompany.iread.Constants.MAIN_CITY_NAME);
				}else{
					Circle circle=CircleCache.getInstance().getCircle(article.getPickedRealm());
					if(circle!=null){
						article.setCircleName(circle.getTitle());
					}
				}
			}
		}
		
	}	

}
