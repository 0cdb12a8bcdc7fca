<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>发表文章</title></head>
<body>
	<p><a href="${ctx}/cms/articles">首页</a></p>
	<h2>发表文章</h2>
	<form method="post" action="${ctx}/cms/arc" onsubmit="return collect()">
		<p>标题 <input name="title"></p>
		<p>正文<br><textarea name="body" rows="10" cols="60"></textarea></p>
		<p>图片 <input type="file" id="imageFile" accept="image/*" onchange="upload()"> <span id="images"></span></p>
		<input type="hidden" name="image" id="image">
		<p>发布到：
			<c:forEach items="${circle}" var="c">
				<label><input type="checkbox" class="circle" value="${c.id}">${c.title}</label>
			</c:forEach></p>
		<input type="hidden" name="allid" id="allid">
		<input type="hidden" name="id" value="${empty param.id ? 0 : param.id}">
		<button type="submit">发布</button>
	</form>
	<script>
		// 上传图片，保存返回的路径
		function upload() {
			var data = new FormData();
			data.append('imageFile', document.getElementById('imageFile').files[0]);
			fetch('${ctx}/cms/imageFile', {method: 'POST', body: data}).then(function (r) {
				return r.text();
			}).then(function (path) {
				var image = document.getElementById('image');
				image.value = image.value ? image.value + ',' + path : path;
				document.getElementById('images').textContent = image.value;
			});
		}
		// 选中的圈子以逗号分隔提交
		function collect() {
			var ids = [];
			document.querySelectorAll('.circle:checked').forEach(function (box) {
				ids.push(box.value);
			});
			if (!ids.length) {
				alert('请选择圈子');
				return false;
			}
			document.getElementById('allid').value = ids.join(',');
			return true;
		}
	</script>
</body>
</html>
