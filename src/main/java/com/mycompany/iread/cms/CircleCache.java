/*
 * Keeps a process-wide in-memory copy of the circles that are both active and enabled, keyed by
 * id, with their user and article counts in two side maps. initializeContext loads them through
 * the circleService bean and also puts the list into the servlet context as circleList.
 * refreshCircleCache empties all three maps and reloads. A lookup for an unknown id returns null
 * for the circle and 0 for either count.
 */
package com.mycompany.iread.cms;

import com.mycompany.iread.entity.Circle;
import com.mycompany.iread.service.CircleService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CircleCache {
	private Logger log=LoggerFactory.getLogger(CircleCache.class);
	private static CircleCache circleCache=null;
	private Map<Long, Circle> cache =new ConcurrentHashMap<Long, Circle>();
	private Map<Long, Long> userCountMap =new ConcurrentHashMap<Long, Long>();
	private Map<Long, Long> articleCountMap =new ConcurrentHashMap<Long, Long>();
	
	/**
	 * Lazily builds the one instance; synchronized so two first callers cannot each create
	 * separate maps.
	 */
	public static synchronized CircleCache getInstance(){
		if(circleCache==null){
			circleCache=new CircleCache();
		}
		return circleCache;
	}
	
	/**
	 * Only adds entries and never removes them, so it expects empty maps on its first run, which
	 * refreshCircleCache guarantees on later runs.
	 */
	public void initializeContext(ServletContext context) {
		CircleService service=(CircleService) SpringContextHolder.getBean("circleService");
		Circle.Example example=new Circle.Example();
		example.setActive(1);
		example.setEnabled(1);
		List<Circle> circleList=service.queryCirclesFullInfoByExample(example);
		
		for(Circle circle:circleList){
			cache.put(circle.getId(), circle);
			userCountMap.put(circle.getId(), circle.getUserCount());
			articleCountMap.put(circle.getId(), circle.getArticleCount());
		}
		context.setAttribute("circleList", circleList);
		log.info("load circle cache count"+(circleList!=null&&!circleList.isEmpty()?circleList.size():0));
	}
	
	public void refreshCircleCache(ServletContext context){
		// Between these clears and the reload, readers see empty maps and get null or 0.
		cache.clear();
		userCountMap.clear();
		articleCountMap.clear();
		initializeContext(context);
	}
	

	/**
	 * Hands out the live map itself, so a caller's change is seen by every reader.
	 */
	public Map<Long, Circle> getCache() {
		return cache;
	}
	
	public Circle getCircle(long realmId){
		return cache.get(realmId);
	}

	public long getUserCount(long realmId){
		Long userCount=userCountMap.get(realmId);
		return userCount!=null?userCount:0l;
	}
	
	public long getArticleCount(long realmId){
		Long articleCount=articleCountMap.get(realmId);
		return articleCount!=null?articleCount:0l;
	}


}
