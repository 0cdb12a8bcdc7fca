<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>圈子</title></head>
<body>
	<p><a href="${ctx}/cms/articles">首页</a> | <a href="${ctx}/cms/myCircles?id=${id}">发表文章</a></p>
	<h3>我的圈子</h3>
	<ul>
		<c:forEach items="${circle}" var="c">
			<li><a href="${ctx}/cms/domain?id=${c.id}">${c.title}</a></li>
		</c:forEach>
	</ul>
	<h3>圈子文章</h3>
	<ul>
		<c:forEach items="${articles}" var="article">
			<li><a href="${ctx}/cms/viewarc?id=${article.id}&circleId=${id}">${fn:escapeXml(article.title)}</a> - ${fn:escapeXml(article.authorNickname)}</li>
		</c:forEach>
	</ul>
	<p>共 ${num} 页：
		<c:forEach begin="1" end="${num}" var="p"><a href="${ctx}/cms/domain?id=${id}&page=${p - 1}">${p}</a> </c:forEach></p>
</body>
</html>
