/*
 * Holds a user row plus the registration-source constant. UserService maps the user table into it
 * and stores passwords in the salted form that MD5.toHash produces.
 */
package com.mycompany.iread.entity;

/**
 * 用户
 */
public class User {
	/** 注册来源：网站 */
	public static final int SOURCE_WEB = 1;

	private Long id;
	private String username;
	/**
	 * insertUser hashes whatever value this holds. After a read it holds 80 characters: a
	 * 48-hex-digit salt followed by a 32-hex-digit MD5.
	 */
	private String password;
	private String nickname;
	private String email;
	private String icon;
	private Integer keyCount;
	private Long attentionUserCount;
	/**
	 * Boxed, so a missing value stays null; SOURCE_WEB is 1.
	 */
	private Integer source;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Integer getKeyCount() {
		return keyCount;
	}

	public void setKeyCount(Integer keyCount) {
		this.keyCount = keyCount;
	}

	public Long getAttentionUserCount() {
		return attentionUserCount;
	}

	public void setAttentionUserCount(Long attentionUserCount) {
		this.attentionUserCount = attentionUserCount;
	}

	public Integer getSource() {
		return source;
	}

	public void setSource(Integer source) {
		this.source = source;
	}
}
