<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="atg.servlet.*,atg.ui.expreditor.*,atg.ui.expreditor.dynamo.ExpressionRenderer,atg.web.expreditor.targeting.TargetingExpressionService" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Edits the session's profile group rule through ExpressionEditorFormHandler: each terminal of
     the expression is shown by the editor fragment its context names (editors/*.jsp); choices post
     handleUpdateChoice, values handleUpdateLiteral. ?reset=1 starts a new rule. --%>
<dsp:importbean bean="/atg/web/expreditor/ExpressionEditorFormHandler"/>
<%
  DynamoHttpServletRequest dreq = ServletUtil.getDynamoRequest(request);
  TargetingExpressionService model =
    (TargetingExpressionService) dreq.resolveName("/atg/web/expreditor/targeting/ProfileGroupEditor");
  if (request.getParameter("reset") != null) model.reset();
  Expression root = model.getRootExpression();
  ExpressionValidationException[] problems = model.validate();
  String count;
  try { count = String.valueOf(model.getGroupCount()); }
  catch (Exception e) { count = "-"; }
%>
<html><head><title>Expression editor</title></head><body>
<h1>Profile group rule</h1>
<dsp:droplet name="/atg/dynamo/droplet/ForEach">
  <dsp:param name="array" bean="ExpressionEditorFormHandler.formExceptions"/>
  <dsp:oparam name="output"><p class="error"><dsp:valueof param="element.message"/></p></dsp:oparam>
</dsp:droplet>
<p class="rule"><%= ServletUtil.escapeHtmlString(ExpressionRenderer.toString(root)) %></p>
<% if (problems != null) for (ExpressionValidationException p : problems) { %>
<p class="invalid"><%= ServletUtil.escapeHtmlString(p.getMessage()) %></p>
<% } %>
<p class="count">Members: <span id="count"><%= count %></span></p>
<div class="editor">
<% request.setAttribute("expreditor.expression", root); %>
<jsp:include page="<%= model.getJspExpressionContext().getJspEditorContextRoot(root) + '/' + model.getJspExpressionContext().getJspEditor(root) %>"/>
</div>
<p><a href="edit.jsp?reset=1">New rule</a></p>
</body></html>
