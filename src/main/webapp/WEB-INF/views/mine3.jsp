<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>编辑文章</title></head>
<body>
	<p><a href="${ctx}/cms/mine">我的文章</a></p>
	<form method="post" action="${ctx}/cms/updateArticle">
		<input type="hidden" name="id" value="${myArticle.id}">
		<input type="hidden" name="pid" value="${myArticle.pid}">
		<p>标题 <input name="title" value="<c:out value="${myArticle.title}" />"></p>
		<p><textarea name="body" rows="10" cols="60"><c:out value="${myArticle.body}" /></textarea></p>
		<button type="submit">保存</button>
	</form>
</body>
</html>
