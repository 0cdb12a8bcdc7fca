<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>我的文章</title></head>
<body>
	<p><a href="${ctx}/cms/articles">首页</a></p>
	<h3>目录 <button onclick="addNode(0)">+</button></h3>
	<ul id="tree"></ul>
	<h3>我的文章</h3>
	<%@ include file="myArticleList.jspf" %>
	<h3>写文章</h3>
	<form method="post" action="${ctx}/cms/m_arc">
		<p>标题 <input name="title"> 目录节点 <input name="pid" value="0" size="4">（0 为全部）</p>
		<p><textarea name="body" rows="8" cols="60"></textarea></p>
		<button type="submit">保存</button>
	</form>
	<h3>我发布到圈子的文章</h3>
	<p><c:forEach items="${sessionScope.mycircles}" var="c"><button onclick="notes(${c.id})">${c.title}</button> </c:forEach></p>
	<ul id="notes"></ul>
	<script>
		var cms = '${ctx}/cms/';
		function get(path) {
			return fetch(cms + path).then(function (r) {
				return r.text();
			});
		}
		function item(parent, html) {
			var li = document.createElement('li');
			li.innerHTML = html;
			parent.appendChild(li);
			return li;
		}
		// 目录树：点节点名展开子节点
		function load(ul, id) {
			ul.innerHTML = '';
			get('tree' + (id ? '?id=' + id : '')).then(JSON.parse).then(function (nodes) {
				nodes.forEach(function (n) {
					var li = item(ul, '<a href="' + cms + (n.url || 'm_query_article?pid=' + n.id) + '" target="' + n.target + '"></a>'
						+ (n.isParent ? ' <button class="open">展开</button>' : '') + ' <button class="add">+</button>'
						+ ' <button class="rename">改名</button> <button class="remove">删除</button><ul></ul>');
					li.querySelector('a').textContent = n.name;
					if (n.isParent) li.querySelector('.open').onclick = function () { load(li.querySelector('ul'), n.id); };
					li.querySelector('.add').onclick = function () { addNode(n.id); };
					li.querySelector('.rename').onclick = function () {
						var name = prompt('新名称', n.name);
						if (name) get('renameTreeNode?id=' + n.id + '&name=' + encodeURIComponent(name)).then(reload);
					};
					li.querySelector('.remove').onclick = function () { get('removeNode?id=' + n.id).then(reload); };
				});
			});
		}
		// 新增节点，再以 id=100 给刚加的节点命名
		function addNode(pid) {
			var name = prompt('节点名称');
			if (!name) return;
			name = encodeURIComponent(name);
			get('addTreeNode?pid=' + pid + '&name=' + name).then(function () {
				return get('renameTreeNode?id=100&pid=' + pid + '&name=' + name);
			}).then(reload);
		}
		function reload() {
			load(document.getElementById('tree'));
		}
		function notes(id) {
			var ul = document.getElementById('notes');
			ul.innerHTML = '';
			get('mynote?id=' + id).then(JSON.parse).then(function (articles) {
				articles.forEach(function (a) {
					item(ul, '<a href="' + cms + 'm_read_article?cid=' + a.id + '"></a>').firstChild.textContent = a.title;
				});
			});
		}
		reload();
	</script>
</body>
</html>
