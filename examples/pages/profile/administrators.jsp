<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- A page the RoleAccessFilter /atg/userprofiling/AdministratorsFilter guards: only the admin role gets in. --%>
<dsp:importbean bean="/atg/userprofiling/Profile"/>
<html><head><title>Administrators</title></head><body>
<h1 class="guarded">Welcome to the administrators' page, <dsp:valueof bean="Profile.login">guest</dsp:valueof></h1>
</body></html>
