<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><meta name="viewport" content="width=device-width"><title>${fn:escapeXml(article.title)}</title></head>
<body>
	<h2>${fn:escapeXml(article.title)}</h2>
	<div>${article.body}</div>
</body>
</html>
