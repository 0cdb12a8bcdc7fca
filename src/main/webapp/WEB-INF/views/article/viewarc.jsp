<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><c:out value="${article.title}" /></title></head>
<body>
	<p><a href="${pageContext.request.contextPath}/cms/mine">我的文章</a></p>
	<h2><c:out value="${article.title}" /></h2>
	<p>作者：<c:out value="${article.authorNickname}" /></p>
	<div style="white-space: pre-wrap"><c:out value="${article.body}" /></div>
</body>
</html>
