<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>消息</title></head>
<body>
	<p><a href="${ctx}/cms/articles">首页</a></p>
	<h3><a href="${ctx}/cms/wowdetailed?messageTypeId=1">博主动向</a> <span id="new1"></span></h3>
	<p><c:out value="${messagebole.content}" /></p>
	<h3><a href="${ctx}/cms/wowdetailed?messageTypeId=2">评论</a> <span id="new2"></span></h3>
	<p><c:out value="${messagetima.content}" /></p>
	<h3><a href="${ctx}/cms/wowdetailed?messageTypeId=3">提升</a> <span id="new3"></span></h3>
	<p><c:out value="${messagepromote.content}" /></p>
	<script>
		// 标出有未读消息的类型
		fetch('${ctx}/cms/lidenAjax?i=0').then(function (r) {
			return r.json();
		}).then(function (types) {
			types.forEach(function (type) {
				document.getElementById('new' + type).textContent = '（未读）';
			});
		});
	</script>
</body>
</html>
