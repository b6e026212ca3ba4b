<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="/page-tags" prefix="p" %>
<html>
<head>
<title>列表</title>
<script type="text/javascript" src="IconPage/page.js"></script>
</head>
<body>
<form method="post">
<p:page dataProvider="rows" pageTitle="编号;姓名;部门;经理" pageVaule="id;name;dept.title;dept.boss.name" pageNum="10" sort="id;name" actionUrl="list.action"
	menu="true" addUsed="true" addLink="list.action" updateUsed="true" updateLink="list.action" deleteUsed="true" deleteLink="list.action"
	operationUsed="true" operationLink="list.action" operationWarn="请至少选择一条记录!" checkUsed="true" checkValue="id" dcLineUsed="true" dcLink="list.action"/>
</form>
</body>
</html>
