<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- A page for single sign-on users: anonymous visitors are sent to the SSO server's login, and come
     back with a ticket that the LightweightSSOServlet checks and logs in. --%>
<dsp:importbean bean="/atg/userprofiling/Profile"/>
<html><head><title>SSO</title></head><body>
<h1 class="guarded">Signed on as <dsp:valueof bean="Profile.login">nobody</dsp:valueof></h1>
</body></html>
