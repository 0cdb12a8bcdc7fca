<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>首页</title></head>
<body>
	<p>${sessionScope.currentUser.nickname}（${sessionScope.currentUser.username}）|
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
			<li><a href="${ctx}/cms/viewarc?id=${article.id}">${article.title}</a> - ${article.authorNickname}</li>
		</c:forEach>
	</ul>
	<p>共 ${num} 页：
		<c:forEach begin="1" end="${num}" var="p"><a href="${ctx}/cms/circle?page=${p - 1}">${p}</a> </c:forEach></p>
</body>
</html>
