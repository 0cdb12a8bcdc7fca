/*
 * Reads circles with JdbcTemplate: either all circles with member and article counts, or the
 * circles a user has joined, one page at a time.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.entity.Circle;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 圈子服务
 */
@Service
public class CircleService {
	private final BeanPropertyRowMapper<Circle> mapper = new BeanPropertyRowMapper<Circle>(Circle.class);

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 按条件查询圈子及其成员数、文章数
	 */
	public List<Circle> queryCirclesFullInfoByExample(Circle.Example example) {
		// Each count is a correlated subquery per circle. coalesce(?,column) turns a null filter
		// into column=column, which still drops rows whose column is NULL.
		return jdbcTemplate.query("select c.*, (select count(*) from circle_user cu where cu.circle_id=c.id) user_count,"
				+ " (select count(*) from article_circle ac where ac.circle_id=c.id) article_count from circle c"
				+ " where c.active=coalesce(?,c.active) and c.enabled=coalesce(?,c.enabled) order by c.id", mapper,
				example.getActive(), example.getEnabled());
	}

	/**
	 * 查询用户加入的圈子
	 */
	public List<Circle> queryMyCircles(String username, Long offset, Integer rows, Integer active) {
		// offset and rows feed limit ?,? directly, and a null active turns that filter off. For
		// example, offset 0 and rows 10 give the user's first ten circles by id.
		return jdbcTemplate.query("select c.* from circle c join circle_user cu on cu.circle_id=c.id where cu.username=?"
				+ " and c.active=coalesce(?,c.active) order by c.id limit ?,?", mapper, username, active, offset, rows);
	}
}
