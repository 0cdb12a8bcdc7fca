<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>我的文章</title></head>
<body>
	<p><a href="${ctx}/cms/articles">首页</a> | <a href="${ctx}/cms/mine">我的文章</a></p>
	<h3>目录 ${fn:escapeXml(param.pid)} 下的文章</h3>
	<%@ include file="myArticleList.jspf" %>
</body>
</html>
