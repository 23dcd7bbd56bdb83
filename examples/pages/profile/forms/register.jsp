<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Guarded by a form property path controller: anonymous users may only submit the profile form here. --%>
<dsp:importbean bean="/atg/userprofiling/ProfileFormHandler"/>
<html><head><title>Register (guarded)</title></head><body>
<dsp:form action="register.jsp" method="post">
  Login: <dsp:input bean="ProfileFormHandler.value.login" type="text"/>
  <dsp:input bean="ProfileFormHandler.cancel" type="submit" value="Cancel"/>
</dsp:form>
</body></html>
