/*
 * Counts log_rz rows and returns the newest 1000 for display.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.entity.LogRz;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 日志服务
 */
@Service
public class LogRzService {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	public long queryLogRzCount() {
		// Counts every row, so the total can exceed the length of queryLogRz's list.
		return jdbcTemplate.queryForObject("select count(*) from log_rz", Long.class);
	}

	/**
	 * 最新的日志
	 */
	public List<LogRz> queryLogRz() {
		// Capped at 1000 rows by id descending; a new row mapper is built on each call.
		return jdbcTemplate.query("select * from log_rz order by id desc limit 1000", new BeanPropertyRowMapper<LogRz>(LogRz.class));
	}
}
