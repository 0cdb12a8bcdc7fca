/*
 * Holds an article row, the fields used to publish it, and the nested query criteria.
 * ArticleService maps rows with BeanPropertyRowMapper, so snake_case columns such as created_time
 * land in camelCase fields, and author_nickname comes from the service's coalesce of nickname and
 * author. On insert, circleList takes precedence over circle when choosing which article_circle
 * links to write. Example carries the paging and filter values that ArticleService's where builder
 * turns into SQL.
 */
package com.mycompany.iread.entity;

import java.util.Date;

/**
 * 文章
 */
public class Article {
	private Long id;
	private String title;
	private String brief;
	private String body;
	private String image;
	/**
	 * Holds a username; ArticleService joins user.username on it.
	 */
	private String author;
	/**
	 * Filled from the query alias author_nickname: the user's nickname, or the author value when
	 * no user row or nickname exists.
	 */
	private String authorNickname;
	private Date createdTime;
	private Date lastModified;
	/**
	 * ArticleService's counts and list queries return only rows where this is false; the
	 * single-article lookups ignore it.
	 */
	private boolean disabled;
	/** 被推荐到的圈子，0为主城 */
	private long pickedRealm;
	private String circleName;
	/** 发布到的圈子 */
	private Long[] circleList;
	/** 发布到的单个圈子 */
	private Long circle;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorNickname() {
		return authorNickname;
	}

	public void setAuthorNickname(String authorNickname) {
		this.authorNickname = authorNickname;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public long getPickedRealm() {
		return pickedRealm;
	}

	public void setPickedRealm(long pickedRealm) {
		this.pickedRealm = pickedRealm;
	}

	public String getCircleName() {
		return circleName;
	}

	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}

	public Long[] getCircleList() {
		return circleList;
	}

	public void setCircleList(Long[] circleList) {
		this.circleList = circleList;
	}

	public Long getCircle() {
		return circle;
	}

	public void setCircle(Long circle) {
		this.circle = circle;
	}

	/**
	 * 文章查询条件
	 */
	public static class Example {
		/**
		 * Row offset for paging; used only when rows is above 0.
		 */
		private int offset;
		/**
		 * Page size; 0 or less means no limit clause is added.
		 */
		private int rows;
		private int sort;
		/**
		 * When set, results are restricted to articles linked to this circle through
		 * article_circle.
		 */
		private Long circleId;
		/**
		 * When set, must equal the article's author column exactly.
		 */
		private String username;

		public int getOffset() {
			return offset;
		}

		public void setOffset(int offset) {
			this.offset = offset;
		}

		public int getRows() {
			return rows;
		}

		public void setRows(int rows) {
			this.rows = rows;
		}

		public int getSort() {
			return sort;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}

		public Long getCircleId() {
			return circleId;
		}

		public void setCircleId(Long circleId) {
			this.circleId = circleId;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}
	}
}
