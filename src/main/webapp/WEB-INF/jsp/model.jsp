<%@ page contentType="text/html; charset=UTF-8" %>
<%-- Introduction page of a questionnaire: what ModelAction read from the model's Start object --%>
<html>
<head><title>${questionnaireName}</title></head>
<body>
<h1>${questionnaireName}</h1>
<table>
  <tr><th>Model</th><td>${modelname}</td></tr>
  <tr><th>Version</th><td>${modelversion}</td></tr>
  <tr><th>Model type</th><td>${modeltype}</td></tr>
  <tr><th>Type of assessment</th><td>${type}</td></tr>
  <tr><th>Description</th><td>${description}</td></tr>
  <tr><th>Purpose</th><td>${purpose}</td></tr>
  <tr><th>Contact</th><td>${contact}</td></tr>
</table>
</body>
</html>
