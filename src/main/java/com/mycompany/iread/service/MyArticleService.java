/*
 * Stores a user's own articles in my_article. Insert copies the generated id onto the object,
 * lookups map rows by column name, and paged queries filter by author and optionally by catalog
 * node. Updates and deletes are keyed by id, and deletion also requires the author to match.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.entity.MyArticle;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;

/**
 * 我的文章服务
 */
@Service
public class MyArticleService {
	private final BeanPropertyRowMapper<MyArticle> mapper = new BeanPropertyRowMapper<MyArticle>(MyArticle.class);

	@Autowired
	private JdbcTemplate jdbcTemplate;

	public void insert(MyArticle myArticle) {
		// The database assigns the id, and it is copied back so the caller can use it straight
		// away.
		Number id = new SimpleJdbcInsert(jdbcTemplate).withTableName("my_article").usingGeneratedKeyColumns("id")
				.executeAndReturnKey(new BeanPropertySqlParameterSource(myArticle));
		myArticle.setId(id.longValue());
	}

	public MyArticle selectByPrimaryKey(long id) {
		// Null when no row has that id.
		return DataAccessUtils.singleResult(jdbcTemplate.query("select * from my_article where id=?", mapper, id));
	}

	public void updateMyArticle(MyArticle myArticle) {
		// Overwrites every listed column, so null fields clear the stored values; author and
		// create_time stay as inserted.
		jdbcTemplate.update("update my_article set pid=?,title=?,brief=?,body=?,image=?,last_modified=?,circle_id=? where id=?",
				myArticle.getPid(), myArticle.getTitle(), myArticle.getBrief(), myArticle.getBody(), myArticle.getImage(),
				myArticle.getLast_modified(), myArticle.getCircleId(), myArticle.getId());
	}

	public long queryMyArticleCount() {
		// Counts rows for every author.
		return jdbcTemplate.queryForObject("select count(*) from my_article", Long.class);
	}

	public long queryMyArticleCountByPid(long pid) {
		// Counts articles from all authors under that node, unlike the per-author listing.
		return jdbcTemplate.queryForObject("select count(*) from my_article where pid=?", Long.class, pid);
	}

	/**
	 * 分页查询作者的全部文章
	 */
	public List<MyArticle> queryMyArticles(MyArticle.Example example) {
		// For example, offset 0 and rows 20 return the author's 20 newest articles by id; pid is
		// not used here.
		return jdbcTemplate.query("select * from my_article where author=? order by id desc limit ?,?", mapper,
				example.getAuthor(), example.getOffset(), example.getRows());
	}

	/**
	 * 分页查询作者在某目录节点下的文章
	 */
	public List<MyArticle> queryMyArticlesByExample(MyArticle.Example example) {
		// Both author and pid must match; a null pid matches nothing.
		return jdbcTemplate.query("select * from my_article where author=? and pid=? order by id desc limit ?,?", mapper,
				example.getAuthor(), example.getPid(), example.getOffset(), example.getRows());
	}

	/**
	 * 删除作者本人的文章
	 */
	public void removeMyArticle(long id, String username) {
		// When the owner does not match, zero rows are deleted and no error is raised.
		jdbcTemplate.update("delete from my_article where id=? and author=?", id, username);
	}
}
