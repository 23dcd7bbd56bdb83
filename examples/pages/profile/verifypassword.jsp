<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Checks the logged-in user's password again (e.g. before a sensitive change). --%>
<dsp:importbean bean="/atg/userprofiling/ProfileFormHandler"/>
<html><head><title>Verify password</title></head><body>
<h1>Confirm your password</h1>
<%@ include file="errors.jspf" %>
<dsp:form action="verifypassword.jsp" method="post">
  Password: <dsp:input bean="ProfileFormHandler.testPassword" type="password"/>
  <dsp:input bean="ProfileFormHandler.verifyPasswordSuccessURL" type="hidden" value="index.jsp?verified=1"/>
  <dsp:input bean="ProfileFormHandler.verifyPassword" type="submit" value="Verify"/>
</dsp:form>
</body></html>
