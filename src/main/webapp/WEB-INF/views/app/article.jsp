<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><meta name="viewport" content="width=device-width"><title>${article.title}</title></head>
<body>
	<h2>${article.title}</h2>
	<div>${article.body}</div>
</body>
</html>
