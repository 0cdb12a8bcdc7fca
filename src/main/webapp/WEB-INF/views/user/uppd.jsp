<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>重设密码</title></head>
<body>
	<h2>重设密码：${fn:escapeXml(param.username)}</h2>
	<p id="msg" style="color: red"></p>
	<form id="uppd" onsubmit="return resetPassword()">
		<input type="hidden" name="username" value="<c:out value="${param.username}" />">
		<input type="hidden" name="email" value="<c:out value="${param.email}" />">
		<input type="hidden" name="code" value="<c:out value="${param.code}" />">
		<p>新密码 <input type="password" name="password"></p>
		<p>确认密码 <input type="password" name="confirmPassword"></p>
		<button type="submit">提交</button> <a href="${ctx}/cms/user/login">登录</a>
	</form>
	<script>
		function resetPassword() {
			var form = document.getElementById('uppd');
			fetch('${ctx}/cms/uppd', {method: 'POST', body: new URLSearchParams(new FormData(form))}).then(function (r) {
				return r.text();
			}).then(function (msg) {
				document.getElementById('msg').textContent = msg;
			});
			return false;
		}
	</script>
</body>
</html>
