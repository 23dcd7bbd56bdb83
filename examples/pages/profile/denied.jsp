<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Where access controllers send the profiles they refuse. --%>
<dsp:importbean bean="/atg/userprofiling/Profile"/>
<html><head><title>Access denied</title></head><body>
<h1 class="denied">Sorry <dsp:valueof bean="Profile.login">guest</dsp:valueof>, you may not see that page.</h1>
</body></html>
