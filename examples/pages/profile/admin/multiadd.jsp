<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Registers two users at once; the email domain is shared, login and password are per user. --%>
<dsp:importbean bean="/atg/userprofiling/MultiProfileAddFormHandler"/>
<html><head><title>Add users</title></head><body>
<h1>Add users</h1>
<dsp:droplet name="/atg/dynamo/droplet/ForEach">
  <dsp:param name="array" bean="MultiProfileAddFormHandler.formExceptions"/>
  <dsp:oparam name="output"><p class="error"><dsp:valueof param="element.message"/></p></dsp:oparam>
</dsp:droplet>
<dsp:form action="multiadd.jsp" method="post">
  Member: <dsp:input bean="MultiProfileAddFormHandler.value.member" type="checkbox" value="true"/>
  User 1: <dsp:input bean="MultiProfileAddFormHandler.users[0].value.login" type="text"/>
    <dsp:input bean="MultiProfileAddFormHandler.users[0].value.password" type="password"/>
    <dsp:input bean="MultiProfileAddFormHandler.users[0].value.CONFIRMPASSWORD" type="password"/>
    <dsp:input bean="MultiProfileAddFormHandler.users[0].value.email" type="text"/>
  User 2: <dsp:input bean="MultiProfileAddFormHandler.users[1].value.login" type="text"/>
    <dsp:input bean="MultiProfileAddFormHandler.users[1].value.password" type="password"/>
    <dsp:input bean="MultiProfileAddFormHandler.users[1].value.CONFIRMPASSWORD" type="password"/>
    <dsp:input bean="MultiProfileAddFormHandler.users[1].value.email" type="text"/>
  <dsp:input bean="MultiProfileAddFormHandler.createSuccessURL" type="hidden" value="multiadd.jsp?added=1"/>
  <dsp:input bean="MultiProfileAddFormHandler.create" type="submit" value="Add"/>
</dsp:form>
</body></html>
