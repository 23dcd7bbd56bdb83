<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="atg.servlet.*,atg.ui.expreditor.*,atg.web.expreditor.*" %>
<%-- Sequence: the editors of the elements in order. --%>
<%
  Expression seq = (Expression) request.getAttribute("expreditor.expression");
  JspExpressionContext ctx = (JspExpressionContext) seq.getContext();
  for (int i = 0; i < seq.getNumElements(); i++) {
    Expression element = seq.getElement(i);
    request.setAttribute("expreditor.expression", element);
%><jsp:include page="<%= ctx.getJspEditorContextRoot(element) + '/' + ctx.getJspEditor(element) %>"/><%
  }
  request.setAttribute("expreditor.expression", seq);
%>
