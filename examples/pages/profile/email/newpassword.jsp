<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Template of the forgotten-password mail: the recipient's profile is the session's Profile, the
     generated password the newpassword parameter. --%>
<dsp:importbean bean="/atg/userprofiling/Profile"/>
<html><head><title>Your new password</title></head><body>
<p>Dear <dsp:valueof bean="Profile.firstName"/>,</p>
<p>the new password of your account <b><dsp:valueof bean="Profile.login"/></b> is
<span class="password"><dsp:valueof param="newpassword"/></span>. Please change it after you log in.</p>
</body></html>
