<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- The request locale (from the profile's locale property, else the browser's), and the site name
     the ProfilePropertyServlet copied to the profile. --%>
<dsp:importbean bean="/atg/userprofiling/Profile"/>
<html><head><title>Locale</title></head><body>
<p class="locale">Locale: <%= atg.servlet.ServletUtil.getUserLocale() %></p>
<p class="site">Site: <dsp:valueof bean="Profile.currentSiteName"/></p>
</body></html>
