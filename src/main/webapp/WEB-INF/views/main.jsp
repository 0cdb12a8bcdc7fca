<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>首页</title></head>
<body>
	<p>${fn:escapeXml(sessionScope.currentUser.nickname)}（${sessionScope.currentUser.username}）|
		<a href="${ctx}/cms/myCircles">发表文章</a> | <a href="${ctx}/cms/mine">我的文章</a> | <a href="${ctx}/cms/wow">消息</a></p>
	<h3>我的圈子</h3>
	<ul>
		<c:forEach items="${mycircles}" var="circle">
			<li><a href="${ctx}/cms/domain?id=${circle.id}">${circle.title}</a></li>
		</c:forEach>
	</ul>
	<h3>文章</h3>
	<ul>
		<c:forEach items="${articles}" var="article">
			<li><a href="${ctx}/cms/viewarc?id=${article.id}">${fn:escapeXml(article.title)}</a> - ${fn:escapeXml(article.authorNickname)}</li>
		</c:forEach>
	</ul>
	<p>共 ${num} 页：
		<c:forEach begin="1" end="${num}" var="p"><a href="${ctx}/cms/circle?page=${p - 1}">${p}</a> </c:forEach></p>
	<h3>修改密码</h3>
	<p id="pwdMsg" style="color: red"></p>
	<form onsubmit="return changePassword(this)">
		<p>原密码 <input type="password" name="old"> 新密码 <input type="password" name="password">
			确认 <input type="password" name="confirmPassword"> <button type="submit">修改</button></p>
	</form>
	<script src="${ctx}/webjars/js-md5/0.7.3/build/md5.min.js"></script>
	<script>
		// 原密码以 校验码 + md5(盐 + 原密码) 提交，新密码明文提交
		function changePassword(form) {
			fetch('${ctx}/cms/salt', {method: 'POST', body: new URLSearchParams({username: '${sessionScope.currentUser.username}'})}).then(function (r) {
				return r.json();
			}).then(function (salt) {
				return fetch('${ctx}/cms/uppds', {method: 'POST', body: new URLSearchParams({oldpawd: salt.data.code + md5(salt.data.salt + form.old.value),
					password: form.password.value, confirmPassword: form.confirmPassword.value})});
			}).then(function (r) {
				return r.text();
			}).then(function (msg) {
				document.getElementById('pwdMsg').textContent = msg;
			});
			return false;
		}
	</script>
</body>
</html>
