<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Finds profiles by last activity: within the span ("a year", "3 months", "a month", "a week"), or for any
     other span since the date given in the short date style (e.g. 2/20/24); lists the logins found. --%>
<dsp:importbean bean="/atg/userprofiling/ProfileFindForm"/>
<html><head><title>Find profiles</title></head><body>
<h1>Find profiles</h1>
<dsp:form action="find.jsp" method="post">
  Span: <dsp:input bean="ProfileFindForm.dateValue" type="text"/>
  Since: <dsp:input bean="ProfileFindForm.sinceDate" type="text"/>
  <dsp:input bean="ProfileFindForm.searchByDate" type="submit" value="Find"/>
</dsp:form>
<%
  atg.userprofiling.ProfileFindForm form = (atg.userprofiling.ProfileFindForm)
    atg.servlet.ServletUtil.getCurrentRequest().resolveName("/atg/userprofiling/ProfileFindForm");
  atg.repository.RepositoryItem[] found = form.getQuery() == null ? null
    : form.getRepository().getView("user").executeQuery(form.getQuery());
  if (found != null) for (atg.repository.RepositoryItem item : found) {
%><p class="found"><%= atg.servlet.ServletUtil.escapeHtmlString(String.valueOf(item.getPropertyValue("login"))) %></p>
<% } %>
</body></html>
