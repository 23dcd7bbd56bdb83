<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Registration: creates the profile (password hashed, checked against the password rules) and logs it in. --%>
<dsp:importbean bean="/atg/userprofiling/ProfileFormHandler"/>
<html><head><title>Register</title></head><body>
<h1>Register</h1>
<%@ include file="errors.jspf" %>
<dsp:form action="register.jsp" method="post">
  Login: <dsp:input bean="ProfileFormHandler.value.login" type="text"/>
  Password: <dsp:input bean="ProfileFormHandler.value.password" type="password"/>
  Confirm: <dsp:input bean="ProfileFormHandler.value.CONFIRMPASSWORD" type="password"/>
  First name: <dsp:input bean="ProfileFormHandler.value.firstName" type="text"/>
  Last name: <dsp:input bean="ProfileFormHandler.value.lastName" type="text"/>
  Email: <dsp:input bean="ProfileFormHandler.value.email" type="text"/>
  <dsp:input bean="ProfileFormHandler.createSuccessURL" type="hidden" value="index.jsp?registered=1"/>
  <dsp:input bean="ProfileFormHandler.create" type="submit" value="Register"/>
</dsp:form>
</body></html>
