/*
 * Holds a circle row with member and article counts computed by CircleService's query, plus the
 * nested filter for the active and enabled flags.
 */
package com.mycompany.iread.entity;

/**
 * 圈子
 */
public class Circle {
	private Long id;
	private String title;
	/**
	 * Filled from the user_count subquery over circle_user in queryCirclesFullInfoByExample.
	 */
	private Long userCount;
	/**
	 * Filled from the article_count subquery over article_circle in the same query.
	 */
	private Long articleCount;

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

	public Long getUserCount() {
		return userCount;
	}

	public void setUserCount(Long userCount) {
		this.userCount = userCount;
	}

	public Long getArticleCount() {
		return articleCount;
	}

	public void setArticleCount(Long articleCount) {
		this.articleCount = articleCount;
	}

	/**
	 * 圈子查询条件
	 */
	public static class Example {
		/**
		 * Null leaves the active column unfiltered; any other value must equal it.
		 */
		private Integer active;
		private Integer enabled;

		public Integer getActive() {
			return active;
		}

		public void setActive(Integer active) {
			this.active = active;
		}

		public Integer getEnabled() {
			return enabled;
		}

		public void setEnabled(Integer enabled) {
			this.enabled = enabled;
		}
	}
}
