<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="atg.servlet.*,atg.ui.expreditor.*" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Literal: a text field for its value (ExpressionEditorFormHandler.updateLiteral). --%>
<%
  LiteralExpression literal = (LiteralExpression) request.getAttribute("expreditor.expression");
  String text = literal.getValueAsText();
  pageContext.setAttribute("tid", literal.getIdentifier());
  pageContext.setAttribute("text", text == null ? "" : text);
  pageContext.setAttribute("formId", "l" + literal.getIdentifier());
%><dsp:form method="post" id="${formId}" style="display:inline">
  <dsp:input bean="/atg/web/expreditor/ExpressionEditorFormHandler.terminalIdentifier" type="hidden" value="${tid}"/>
  <dsp:input bean="/atg/web/expreditor/ExpressionEditorFormHandler.literalTextValue" type="text" value="${text}" size="12"/>
  <dsp:input bean="/atg/web/expreditor/ExpressionEditorFormHandler.updateLiteral" type="submit" value="Set"/>
</dsp:form>
