<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Template of a welcome mail: rendered once per recipient, whose profile is the session's Profile. --%>
<dsp:importbean bean="/atg/userprofiling/Profile"/>
<html><head><title>Welcome</title></head><body>
<p class="greeting">Dear <dsp:valueof bean="Profile.firstName"/> <dsp:valueof bean="Profile.lastName"/>,</p>
<p>your account <b><dsp:valueof bean="Profile.login"/></b> is registered with the address
<dsp:valueof bean="Profile.email"/>.</p>
<p class="site"><dsp:valueof bean="Profile.currentSiteName"/></p>
</body></html>
