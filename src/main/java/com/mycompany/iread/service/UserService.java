/*
 * Reads and writes the user table. insertUser and updateById pass passwords through MD5.toHash,
 * producing the 80-character stored form that EncryptHash.doValid compares against; updateUser
 * writes the password field as given. createUsername derives the next numeric account from the
 * largest all-digit username.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.entity.User;
import com.mycompany.iread.util.MD5;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 用户服务
 */
@Service
public class UserService {
	/** 第一个账号 */
	private static final long FIRST_USERNAME = 10000L;

	private final BeanPropertyRowMapper<User> mapper = new BeanPropertyRowMapper<User>(User.class);

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 按账号查询用户
	 */
	public User queryUser(String username) {
		// Null when no row matches; singleResult throws when more than one row matches.
		return DataAccessUtils.singleResult(jdbcTemplate.query("select * from user where username=?", mapper, username));
	}

	/**
	 * 查询用户声望信息，用户不存在时为 null
	 */
	public User queryUserPrestige(String username) {
		// Runs the same lookup as queryUser, with no extra columns.
		return queryUser(username);
	}

	/**
	 * 按账号和邮箱查询用户
	 */
	public User queryUserByemail(String username, String email) {
		// Both values must match exactly as stored.
		return DataAccessUtils.singleResult(jdbcTemplate.query("select * from user where username=? and email=?", mapper, username, email));
	}

	public List<User> queryUsers() {
		return jdbcTemplate.query("select * from user order by id", mapper);
	}

	/**
	 * 生成新的数字账号
	 */
	public String createUsername() {
		// Only usernames made entirely of digits count, and the cast gives numeric rather than
		// text order, so 9999 ranks below 10000.
		Long max = jdbcTemplate.queryForObject("select max(cast(username as unsigned)) from user where username regexp '^[0-9]+$'", Long.class);
		// With no numeric username the result is 10000; otherwise it is the larger of max+1 and
		// 10000. For example, max 10041 gives 10042, and max 57 gives 10000.
		return String.valueOf(max == null ? FIRST_USERNAME : Math.max(max + 1, FIRST_USERNAME));
	}

	/**
	 * 新增用户，密码以存储形式保存
	 */
	public void insertUser(User user) {
		// Each call uses a fresh random salt, so two users with the same password store different
		// values.
		jdbcTemplate.update("insert into user(username,password,nickname,email,icon,source) values(?,?,?,?,?,?)", user.getUsername(),
				MD5.toHash(user.getPassword(), user.getUsername()), user.getNickname(), user.getEmail(), user.getIcon(), user.getSource());
	}

	public void updateUser(User user) {
		// Keyed by username; the password is written without hashing, unlike insertUser.
		jdbcTemplate.update("update user set password=?,nickname=?,email=?,icon=? where username=?", user.getPassword(), user.getNickname(),
				user.getEmail(), user.getIcon(), user.getUsername());
	}

	/**
	 * 按账号修改密码，密码以存储形式保存
	 */
	public void updateById(String password, String username) {
		// Hashes the password with a new salt.
		jdbcTemplate.update("update user set password=? where username=?", MD5.toHash(password, username), username);
	}
}
