/*
 * Looks up the single newest app row, either for one partner or across all partners.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.entity.App;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 应用版本服务
 */
@Service
public class AppService {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 渠道的最新应用（按排序号），不传渠道时取全部渠道
	 */
	public App getLatestApp(Long partnerId) {
		// partnerId is bound twice; a null value makes the first test true, so every row
		// qualifies. Ties on sort go to the higher id: rows (sort 2, id 5) and (sort 2, id 7)
		// yield id 7. No matching row gives null.
		return DataAccessUtils.singleResult(jdbcTemplate.query("select * from app where (? is null or partner_id=?) order by sort desc, id desc limit 1",
				new BeanPropertyRowMapper<App>(App.class), partnerId, partnerId));
	}
}
