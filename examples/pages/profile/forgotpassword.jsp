<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Forgotten password: a new password is generated and mailed to the user. --%>
<dsp:importbean bean="/atg/userprofiling/ForgotPasswordHandler"/>
<html><head><title>Forgot password</title></head><body>
<h1>Forgot your password?</h1>
<dsp:droplet name="/atg/dynamo/droplet/ForEach">
  <dsp:param name="array" bean="ForgotPasswordHandler.formExceptions"/>
  <dsp:oparam name="output"><p class="error"><dsp:valueof param="element.message"/></p></dsp:oparam>
</dsp:droplet>
<dsp:form action="forgotpassword.jsp" method="post">
  Login: <dsp:input bean="ForgotPasswordHandler.value.login" type="text"/>
  or email: <dsp:input bean="ForgotPasswordHandler.value.email" type="text"/>
  <dsp:input bean="ForgotPasswordHandler.forgotPasswordSuccessURL" type="hidden" value="index.jsp?sent=1"/>
  <dsp:input bean="ForgotPasswordHandler.forgotPassword" type="submit" value="Send me a new password"/>
</dsp:form>
</body></html>
