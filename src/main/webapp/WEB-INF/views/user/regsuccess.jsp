<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>注册成功</title></head>
<body>
	<h2>注册成功</h2>
	<p>您的领域号：<b>${name}</b>，请用它登录。</p>
	<p><a href="${pageContext.request.contextPath}/cms/user/login">登录</a></p>
</body>
</html>
