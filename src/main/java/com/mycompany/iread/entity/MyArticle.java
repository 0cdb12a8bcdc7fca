/*
 * Holds a user's own article from my_article, filed under a catalog node, plus the nested paging
 * criteria. MyArticleService fills it by column name. On update it writes back pid, the content
 * fields, last_modified and circleId, and leaves author and create_time untouched. Example
 * supplies author, pid, offset and rows to the paged queries.
 */
package com.mycompany.iread.entity;

import java.util.Date;

/**
 * 我的文章
 */
public class MyArticle {
	private Long id;
	/** 所在目录节点 */
	private long pid;
	private String title;
	private String brief;
	private String body;
	private String image;
	private String author;
	/**
	 * These underscored names match the create_time and last_modified columns as written.
	 */
	private Date create_time;
	private Date last_modified;
	/** 已发布到的圈子，逗号分隔 */
	private String circleId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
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

	public Date getCreate_time() {
		return create_time;
	}

	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}

	public Date getLast_modified() {
		return last_modified;
	}

	public void setLast_modified(Date last_modified) {
		this.last_modified = last_modified;
	}

	public String getCircleId() {
		return circleId;
	}

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	/**
	 * 我的文章查询条件
	 */
	public static class Example {
		/**
		 * Offset and rows go straight into limit ?,?, so rows must be positive for anything to be
		 * returned.
		 */
		private int offset;
		private int rows;
		private int sort;
		/**
		 * Required: both queries filter on author=?, and a null never matches.
		 */
		private String author;
		/**
		 * Read only by queryMyArticlesByExample; queryMyArticles does not filter on it.
		 */
		private Long pid;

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

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public Long getPid() {
			return pid;
		}

		public void setPid(Long pid) {
			this.pid = pid;
		}
	}
}
