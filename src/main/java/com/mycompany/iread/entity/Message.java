/*
 * Holds one row of a user's activity feed from the message table; WOWService reads rows by type
 * and sets status to mark them read.
 */
package com.mycompany.iread.entity;

import java.util.Date;

/**
 * 动态消息
 */
public class Message {
	/**
	 * Sort key; WOWService lists messages newest first by id descending.
	 */
	private Long id;
	/** 类型：1博主动向 2评论 3提升 */
	private Integer messageType;
	/** 状态：0未读 1已读 */
	private Integer status;
	private String content;
	private Date createdTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getMessageType() {
		return messageType;
	}

	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}
}
