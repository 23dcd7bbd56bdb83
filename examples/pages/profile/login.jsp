<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Login with the profile form handler; a wrong password or an empty login shows the form errors. --%>
<dsp:importbean bean="/atg/userprofiling/ProfileFormHandler"/>
<html><head><title>Log in</title></head><body>
<h1>Log in</h1>
<%@ include file="errors.jspf" %>
<dsp:form action="login.jsp" method="post">
  Login: <dsp:input bean="ProfileFormHandler.value.login" type="text"/>
  Password: <dsp:input bean="ProfileFormHandler.value.password" type="password"/>
  Remember me: <dsp:input bean="ProfileFormHandler.value.autoLogin" type="checkbox" value="true"/>
  <dsp:input bean="ProfileFormHandler.loginSuccessURL" type="hidden" value="index.jsp?loggedin=1"/>
  <dsp:input bean="ProfileFormHandler.login" type="submit" value="Log in"/>
</dsp:form>
</body></html>
