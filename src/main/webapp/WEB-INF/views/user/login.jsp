<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="ctx" value="${pageContext.request.contextPath}" />
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>登录</title>
<script src="${ctx}/webjars/js-md5/0.7.3/build/md5.min.js"></script>
</head>
<body>
	<h2>登录</h2>
	<p id="st1" style="color: red">${st1}</p>
	<form onsubmit="return login()">
		<p>账号 <input id="username" name="username"></p>
		<p>密码 <input id="password" type="password"></p>
		<button type="submit">登录</button> <a href="${ctx}/cms/user/reg">注册</a>
	</form>
	<h3>找回密码</h3>
	<p id="findMsg" style="color: red"></p>
	<form id="findForm" onsubmit="return findPassword()">
		<p>账号 <input name="username"> 邮箱 <input name="email"> <button type="submit">发送邮件</button></p>
	</form>
	<script>
		// 找回密码：把重设链接发到账号的邮箱
		function findPassword() {
			post('${ctx}/cms/userfind', new FormData(document.getElementById('findForm'))).then(function (r) {
				return r.text();
			}).then(function (msg) {
				document.getElementById('findMsg').textContent = msg;
			});
			return false;
		}
		function post(url, data) {
			return fetch(url, {method: 'POST', body: new URLSearchParams(data)});
		}
		// 先取盐和一次性校验码，提交 校验码 + md5(盐 + 密码)
		function login() {
			var username = document.getElementById('username').value;
			var plain = document.getElementById('password').value;
			post('${ctx}/cms/salt', {username: username}).then(function (r) {
				return r.ok ? r.json() : null;
			}).then(function (salt) {
				var password = plain && salt && salt.data ? salt.data.code + md5(salt.data.salt + plain) : plain;
				return post('${ctx}/cms/login', {username: username, password: password});
			}).then(function (r) {
				return r.json();
			}).then(function (res) {
				if (res.data == 'success') {
					location.href = '${ctx}/cms/articles';
				} else {
					document.getElementById('st1').textContent = res.data;
				}
			});
			return false;
		}
	</script>
</body>
</html>
