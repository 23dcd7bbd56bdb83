<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Password change (also where the ExpiredPasswordServlet sends users whose password has expired). --%>
<dsp:importbean bean="/atg/userprofiling/ProfileFormHandler"/>
<html><head><title>Change password</title></head><body>
<h1>Change your password</h1>
<%@ include file="errors.jspf" %>
<dsp:droplet name="/atg/userprofiling/PasswordExpiresSoonDroplet">
  <dsp:oparam name="soontoexpiremessage"><p class="expiresSoon">Your password expires in <dsp:valueof param="daysUntilExpired"/> days.</p></dsp:oparam>
</dsp:droplet>
<dsp:form action="changepassword.jsp" method="post">
  Current password: <dsp:input bean="ProfileFormHandler.value.OLDPASSWORD" type="password"/>
  New password: <dsp:input bean="ProfileFormHandler.value.password" type="password"/>
  Confirm: <dsp:input bean="ProfileFormHandler.value.CONFIRMPASSWORD" type="password"/>
  <dsp:input bean="ProfileFormHandler.changePasswordSuccessURL" type="hidden" value="index.jsp?changed=1"/>
  <dsp:input bean="ProfileFormHandler.changePassword" type="submit" value="save"/>
</dsp:form>
</body></html>
