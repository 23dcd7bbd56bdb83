<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Update of the logged-in profile; the changes go out as a profile update event. --%>
<dsp:importbean bean="/atg/userprofiling/ProfileFormHandler"/>
<dsp:importbean bean="/atg/userprofiling/Profile"/>
<html><head><title>Update</title></head><body>
<h1>Update your profile</h1>
<%@ include file="errors.jspf" %>
<dsp:form action="update.jsp" method="post">
  <dsp:input bean="ProfileFormHandler.updateRepositoryId" type="hidden" value="${Profile.repositoryId}"/>
  First name: <dsp:input bean="ProfileFormHandler.value.firstName" type="text"/>
  Last name: <dsp:input bean="ProfileFormHandler.value.lastName" type="text"/>
  Email: <dsp:input bean="ProfileFormHandler.value.email" type="text"/>
  Locale: <dsp:input bean="ProfileFormHandler.value.locale" type="text"/>
  <dsp:input bean="ProfileFormHandler.updateSuccessURL" type="hidden" value="index.jsp?updated=1"/>
  <dsp:input bean="ProfileFormHandler.update" type="submit" value="Update"/>
  <dsp:input bean="ProfileFormHandler.cancelURL" type="hidden" value="index.jsp"/>
  <dsp:input bean="ProfileFormHandler.cancel" type="submit" value="Cancel"/>
</dsp:form>
</body></html>
