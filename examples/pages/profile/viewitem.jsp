<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Reports that the visitor viewed an item (here the profile's home address) and this page. --%>
<dsp:importbean bean="/atg/userprofiling/Profile"/>
<html><head><title>View item</title></head><body>
<dsp:droplet name="/atg/userprofiling/ViewItemEventSender">
  <dsp:param name="eventObject" bean="Profile.homeAddress"/>
</dsp:droplet>
<dsp:droplet name="/atg/userprofiling/PageEventTriggerDroplet">
  <dsp:param name="pageviewed" value="/profile/address"/>
</dsp:droplet>
<p class="address"><dsp:valueof bean="Profile.homeAddress.city">no address</dsp:valueof></p>
</body></html>
