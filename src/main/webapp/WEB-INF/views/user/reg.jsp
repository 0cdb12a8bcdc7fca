<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>注册</title></head>
<body>
	<h2>注册</h2>
	<p style="color: red">${reg}</p>
	<form method="post" action="${ctx}/cms/reg">
		<p>昵称 <input name="nickname"></p>
		<p>密码 <input type="password" name="password"></p>
		<p>确认密码 <input type="password" name="confirmPassword"></p>
		<p>邮箱 <input name="email"></p>
		<button type="submit">注册</button> <a href="${ctx}/cms/user/login">登录</a>
	</form>
</body>
</html>
