/*
 * Maintains the catalog table behind the directory tree. Roots have pid 0, children point at their
 * parent through pid, and each node records its owner in user. insertCatalogById returns no key,
 * so lastAddId reads the newest id for the same owner and parent afterward. The is_parent flag is
 * set separately through updateParentCatalog.
 */
package com.mycompany.iread.service;

import com.mycompany.iread.entity.ZtreeVo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 目录树服务
 */
@Service
public class TreeService {
	private final BeanPropertyRowMapper<ZtreeVo> mapper = new BeanPropertyRowMapper<ZtreeVo>(ZtreeVo.class);

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 查询根节点
	 */
	public List<ZtreeVo> queryMyCatalogFather() {
		// Returns the roots of every user, ordered by id.
		return jdbcTemplate.query("select * from catalog where pid=0 order by id", mapper);
	}

	/**
	 * 查询子节点
	 */
	public List<ZtreeVo> queryMySon(int id) {
		// Returns direct children only; grandchildren need another call.
		return jdbcTemplate.query("select * from catalog where pid=? order by id", mapper, id);
	}

	public ZtreeVo queryNodeById(long id) {
		// Null when no node has that id.
		return DataAccessUtils.singleResult(jdbcTemplate.query("select * from catalog where id=?", mapper, id));
	}

	/**
	 * 同一父节点下的节点数（含自身）
	 */
	public long queryOtherNodes(ZtreeVo ztree) {
		// Counts by the node's parent id, so a node whose parent has two children yields 2.
		return jdbcTemplate.queryForObject("select count(*) from catalog where pid=?", Long.class, ztree.getpId());
	}

	public void updateParentCatalog(int id, boolean isParent) {
		jdbcTemplate.update("update catalog set is_parent=? where id=?", isParent, id);
	}

	public void insertCatalogById(ZtreeVo ztree) {
		// A null isParent is stored as false; the node's id comes from the database.
		jdbcTemplate.update("insert into catalog(pid,name,user,is_parent,open,url) values(?,?,?,?,?,?)", ztree.getpId(), ztree.getName(),
				ztree.getUser(), ztree.getIsParent() != null && ztree.getIsParent(), ztree.isOpen(), ztree.getUrl());
	}

	/**
	 * 用户在父节点下最后新增的节点 id
	 */
	public int lastAddId(ZtreeVo ztree) {
		// Takes the highest id the owner has under that parent, which is the row just inserted
		// when ids increase.
		return jdbcTemplate.queryForObject("select max(id) from catalog where user=? and pid=?", Integer.class, ztree.getUser(), ztree.getpId());
	}

	/**
	 * 重命名用户自己的节点，有链接时一并保存
	 */
	public void renameCatalogById(ZtreeVo ztree) {
		// A null url keeps the stored one; a node owned by a different user is left unchanged.
		jdbcTemplate.update("update catalog set name=?,url=coalesce(?,url) where id=? and user=?", ztree.getName(), ztree.getUrl(),
				ztree.getId(), ztree.getUser());
	}

	public void deleteNode(ZtreeVo ztree) {
		// Matches on id only.
		jdbcTemplate.update("delete from catalog where id=?", ztree.getId());
	}
}
