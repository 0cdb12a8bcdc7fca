<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${fn:escapeXml(article.title)}</title></head>
<body>
	<p><a href="${ctx}/cms/articles">首页</a></p>
	<h2>${fn:escapeXml(article.title)}</h2>
	<p>作者：${fn:escapeXml(article.authorNickname)}</p>
	<%-- 正文已在服务端转义 --%>
	<div style="white-space: pre-wrap">${article.body}</div>
	<c:forTokens items="${article.image}" delims="," var="img">
		<p><img src="${fileUrlPrefix}${img}" style="max-width: 100%"></p>
	</c:forTokens>
</body>
</html>
