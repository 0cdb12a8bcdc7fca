/*
 * Reads a user's activity messages from the message table and marks a whole type as read by
 * setting status to 1.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.entity.Message;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 动态消息服务
 */
@Service
public class WOWService {
	private final BeanPropertyRowMapper<Message> mapper = new BeanPropertyRowMapper<Message>(Message.class);

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 按类型分页查询用户的消息，新的在前
	 */
	public List<Message> getWOWListById(String username, Long messageType, Long offset, int rows) {
		// offset and rows go into limit; for example, offset 10 and rows 10 return the second page
		// of ten.
		return jdbcTemplate.query("select * from message where username=? and message_type=? order by id desc limit ?,?", mapper,
				username, messageType, offset, rows);
	}

	public List<Message> getWOWListByUser(String username) {
		// Returns every type and status, without paging.
		return jdbcTemplate.query("select * from message where username=? order by id desc", mapper, username);
	}

	/**
	 * 把用户某类型的消息标为已读
	 */
	public void updateMessageByMessageTypeId(String username, Long messageType) {
		// Affects every message of that type for the user, whether already read or not.
		jdbcTemplate.update("update message set status=1 where username=? and message_type=?", username, messageType);
	}
}
