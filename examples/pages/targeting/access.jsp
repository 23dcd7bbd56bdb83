<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- HasAccessRight: whether the logged-in user holds an access right, access.jsp?right=editContent. --%>
<html><head><title>Access right</title></head><body>
<dsp:droplet name="/atg/userdirectory/droplet/HasAccessRight">
  <dsp:param name="accessRight" param="right"/>
  <dsp:param name="profile" bean="/atg/userprofiling/Profile"/>
  <dsp:oparam name="accessGranted"><p class="granted">You may <dsp:valueof param="right"/>.</p></dsp:oparam>
  <dsp:oparam name="accessDenied"><p class="denied">You may not <dsp:valueof param="right"/>.</p></dsp:oparam>
</dsp:droplet>
</body></html>
