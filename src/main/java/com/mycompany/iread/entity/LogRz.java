/*
 * Row holder for the log_rz table, which LogRzService reads back newest first.
 */
package com.mycompany.iread.entity;

import java.util.Date;

/**
 * 日志
 */
public class LogRz {
	/**
	 * Ordering key: LogRzService sorts by id descending to get the latest entries.
	 */
	private Long id;
	private Date createdTime;
	/**
	 * Level, logger and message are kept as the strings stored in the table; nothing here parses
	 * them.
	 */
	private String level;
	private String logger;
	private String message;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLogger() {
		return logger;
	}

	public void setLogger(String logger) {
		this.logger = logger;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
