<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- A page the AccessControlServlet guards (see /atg/userprofiling/AccessControlServlet: /profile/club/*). --%>
<dsp:importbean bean="/atg/userprofiling/Profile"/>
<html><head><title>club</title></head><body>
<h1 class="guarded">Welcome to the club area, <dsp:valueof bean="Profile.login">guest</dsp:valueof></h1>
</body></html>
