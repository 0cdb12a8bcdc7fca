<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>消息</title></head>
<body>
	<p><a href="${pageContext.request.contextPath}/cms/wow">消息</a></p>
	<ul>
		<c:forEach items="${messageLists}" var="m">
			<li><fmt:formatDate value="${m.createdTime}" pattern="yyyy-MM-dd HH:mm" /> <c:out value="${m.content}" /></li>
		</c:forEach>
	</ul>
</body>
</html>
