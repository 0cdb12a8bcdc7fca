/*
 * Row holder for the app table; AppService fills url by column name.
 */
package com.mycompany.iread.entity;

/**
 * 应用版本
 */
public class App {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
