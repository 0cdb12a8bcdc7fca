/*
 * Holds one catalog node; TreeService maps catalog rows into it and writes them back.
 */
package com.mycompany.iread.entity;

/**
 * 目录树节点（zTree 节点格式）
 */
public class ZtreeVo {
	private int id;
	/**
	 * The getter getpId makes the property name pId, which BeanPropertyRowMapper matches to the
	 * pid column; pid 0 marks a root.
	 */
	private int pId;
	private String name;
	private int user;
	private boolean open;
	/**
	 * Boxed, so it may be null; insertCatalogById stores null as false.
	 */
	private Boolean isParent;
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getpId() {
		return pId;
	}

	public void setpId(int pId) {
		this.pId = pId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUser() {
		return user;
	}

	public void setUser(int user) {
		this.user = user;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public Boolean getIsParent() {
		return isParent;
	}

	public void setIsParent(Boolean isParent) {
		this.isParent = isParent;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
