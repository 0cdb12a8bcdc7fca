/*
 * Keeps the Spring ApplicationContext in a static field so that code outside Spring can look up
 * beans by name.
 */
package com.mycompany.iread.cms;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 保存 Spring 上下文，供非 Spring 管理的类取 bean
 */
@Component
public class SpringContextHolder implements ApplicationContextAware {
	/**
	 * Stays null until Spring creates this component, so getBean works only after the context has
	 * started.
	 */
	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) {
		applicationContext = context;
	}

	public static Object getBean(String name) {
		// Spring throws if no bean has that name.
		return applicationContext.getBean(name);
	}
}
