/*
 * Reads and writes articles through JdbcTemplate and links them to circles through article_circle.
 * Every read starts from SELECT and FROM, which join user so that author_nickname is filled. The
 * private where builder appends joins, filters and their bind values in one pass, so placeholders
 * and arguments stay in step. An article appears in a circle lookup only after insertArticle has
 * written its article_circle row.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.entity.Article;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.stereotype.Service;

/**
 * 文章服务
 */
@Service
public class ArticleService {
	/**
	 * Aliased author_nickname so the row mapper fills authorNickname; falls back to author when
	 * the nickname is null or no user matches.
	 */
	private static final String SELECT = "select a.*, coalesce(u.nickname,a.author) author_nickname";
	/**
	 * The left join keeps articles whose author has no user row.
	 */
	private static final String FROM = " from article a left join user u on u.username=a.author";

	private final BeanPropertyRowMapper<Article> mapper = new BeanPropertyRowMapper<Article>(Article.class);

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 新增文章并发布到 circleList 的每个圈子（没有时发布到 circle）
	 */
	public void insertArticle(Article article) {
		// The database assigns the id; SimpleJdbcInsert matches bean properties to the table's
		// columns.
		Number id = new SimpleJdbcInsert(jdbcTemplate).withTableName("article").usingGeneratedKeyColumns("id")
				.executeAndReturnKey(new BeanPropertySqlParameterSource(article));
		article.setId(id.longValue());
		// A non-null circleList wins even when it is empty, and then no link is written; otherwise
		// the single circle is wrapped in an array.
		Long[] circles = article.getCircleList() != null ? article.getCircleList() : new Long[] { article.getCircle() };
		// For example, circleList {1, null, 3} writes links for circles 1 and 3 only.
		for (Long circleId : circles) {
			if (circleId != null) {
				jdbcTemplate.update("insert into article_circle(article_id,circle_id) values(?,?)", id, circleId);
			}
		}
	}

	public long queryArticleCount() {
		// Counts enabled articles in every circle, without the circle join.
		return jdbcTemplate.queryForObject("select count(*) from article where disabled=0", Long.class);
	}

	public long queryArticleCountByExample(Article.Example example) {
		List<Object> args = new ArrayList<Object>();
		// Fills args while it appends placeholders, so args must be empty on entry.
		String where = where(example, args);
		// Shares where() with the list query, so the count matches the unpaged list.
		return jdbcTemplate.queryForObject("select count(*)" + where, Long.class, args.toArray());
	}

	/**
	 * 按条件分页查询文章（含作者昵称）
	 */
	public List<Article> queryArticlesFullInfoByExample(Article.Example example) {
		List<Object> args = new ArrayList<Object>();
		String sql = SELECT + where(example, args) + " order by a.id desc";
		// Rows of 0 or less returns every match. For example, offset 20 and rows 10 append limit
		// 20,10, which gives the 21st to 30th newest articles.
		if (example.getRows() > 0) {
			sql += " limit ?,?";
			// Added after where's arguments to match the order of the placeholders.
			args.add(example.getOffset());
			args.add(example.getRows());
		}
		return jdbcTemplate.query(sql, mapper, args.toArray());
	}

	public List<Article> queryArticlesByExample(Article.Example example) {
		// Runs the same query as queryArticlesFullInfoByExample, nickname included.
		return queryArticlesFullInfoByExample(example);
	}

	/**
	 * 查询圈子中的文章
	 */
	public Article getDetialArticle(Long id, Long circleId) {
		// Null unless the article is linked to that circle; disabled articles are still returned.
		return DataAccessUtils.singleResult(jdbcTemplate.query(SELECT + FROM + " join article_circle ac on ac.article_id=a.id where a.id=? and ac.circle_id=?",
				mapper, id, circleId));
	}

	public Article getMainDetialArticle(Long id) {
		// No circle join and no disabled filter; null when the id is absent.
		return DataAccessUtils.singleResult(jdbcTemplate.query(SELECT + FROM + " where a.id=?", mapper, id));
	}

	private String where(Article.Example example, List<Object> args) {
		StringBuilder sql = new StringBuilder(FROM);
		if (example.getCircleId() != null) {
			// The circle condition sits in the join, so only linked articles remain; its id goes
			// into args first because its placeholder comes first.
			sql.append(" join article_circle ac on ac.article_id=a.id and ac.circle_id=?");
			args.add(example.getCircleId());
		}
		// This condition is always present, so every later filter can start with "and".
		sql.append(" where a.disabled=0");
		if (example.getUsername() != null) {
			sql.append(" and a.author=?");
			args.add(example.getUsername());
		}
		return sql.toString();
	}
}
