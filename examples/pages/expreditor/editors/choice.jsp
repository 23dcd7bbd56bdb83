<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="atg.servlet.*,atg.ui.expreditor.*,atg.web.expreditor.*" %>
<%-- Choice: the editor of the current choice. --%>
<%
  ChoiceExpression choice = (ChoiceExpression) request.getAttribute("expreditor.expression");
  Expression current = choice.getCurrentChoice();
  if (current != null) {
    JspExpressionContext ctx = (JspExpressionContext) choice.getContext();
    request.setAttribute("expreditor.expression", current);
%><jsp:include page="<%= ctx.getJspEditorContextRoot(current) + '/' + ctx.getJspEditor(current) %>"/><%
    request.setAttribute("expreditor.expression", choice);
  }
%>
