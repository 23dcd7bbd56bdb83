<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="atg.servlet.*,atg.ui.expreditor.*" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Token: its text, and when other terminals can take its place, one button per terminal that
     chooses it (ExpressionEditorFormHandler.updateChoice with the terminal's index). --%>
<%
  TerminalExpression token = (TerminalExpression) request.getAttribute("expreditor.expression");
  TerminalSet terminals = new TerminalChoice(token).getTerminals();
  pageContext.setAttribute("tid", token.getIdentifier());
  pageContext.setAttribute("text", token.getText());
  if (token.getConstruct().getAttribute("hidden") == null) {
%><span class="token" id="t${tid}"><dsp:valueof value="${text}"/></span>
<%  if (terminals.size() > 1) { %><span class="choices"><%
      for (int i = 0; i < terminals.size(); i++) {
        pageContext.setAttribute("index", i);
        pageContext.setAttribute("label", terminals.terminalAt(i).getText());
        pageContext.setAttribute("formId", "c" + token.getIdentifier() + "-" + i);
%><dsp:form method="post" id="${formId}" style="display:inline">
  <dsp:input bean="/atg/web/expreditor/ExpressionEditorFormHandler.terminalIdentifier" type="hidden" value="${tid}"/>
  <dsp:input bean="/atg/web/expreditor/ExpressionEditorFormHandler.terminalChoiceIndex" type="hidden" value="${index}"/>
  <dsp:input bean="/atg/web/expreditor/ExpressionEditorFormHandler.updateChoice" type="submit" value="${label}"/>
</dsp:form><%
      } %></span>
<%  }
  } %>
