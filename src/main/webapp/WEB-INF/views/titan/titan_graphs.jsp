<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <title>通用titan 图页面</title>
</head>
<body>
<h1>通用titan 图页面</h1>
</body>
</html>
