<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>用户列表</title></head>
<body>
	<h2>用户列表</h2>
	<p><a href="${pageContext.request.contextPath}/cms/articles">首页</a></p>
</body>
</html>
