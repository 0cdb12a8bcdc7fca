<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>领域</title></head>
<body>
	<h2>领域</h2>
	<c:choose>
		<c:when test="${sessionScope.currentUser != null}">
			<p>${fn:escapeXml(sessionScope.currentUser.nickname)}（${sessionScope.currentUser.username}）：<a href="${ctx}/cms/articles">进入首页</a></p>
		</c:when>
		<c:otherwise>
			<p><a href="${ctx}/cms/user/login">登录</a> | <a href="${ctx}/cms/user/reg">注册</a></p>
		</c:otherwise>
	</c:choose>
</body>
</html>
