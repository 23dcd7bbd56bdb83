<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Logout: the session gets a new anonymous profile and the profile cookies are expired. --%>
<dsp:importbean bean="/atg/userprofiling/ProfileFormHandler"/>
<html><head><title>Log out</title></head><body>
<h1>Log out</h1>
<dsp:form action="logout.jsp" method="post">
  <dsp:input bean="ProfileFormHandler.logoutSuccessURL" type="hidden" value="index.jsp?loggedout=1"/>
  <dsp:input bean="ProfileFormHandler.logout" type="submit" value="Log out"/>
</dsp:form>
</body></html>
