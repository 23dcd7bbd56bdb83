<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Registers two users at once in an organization with roles (ids, e.g. org101 and role101); login, password and email are per user. --%>
<dsp:importbean bean="/atg/userprofiling/MultiUserAddFormHandler"/>
<html><head><title>Add users</title></head><body>
<h1>Add users</h1>
<dsp:droplet name="/atg/dynamo/droplet/ForEach">
  <dsp:param name="array" bean="MultiUserAddFormHandler.formExceptions"/>
  <dsp:oparam name="output"><p class="error"><dsp:valueof param="element.message"/></p></dsp:oparam>
</dsp:droplet>
<dsp:form action="multiadd.jsp" method="post">
  Member: <dsp:input bean="MultiUserAddFormHandler.value.member" type="checkbox" value="true"/>
  Organization: <dsp:input bean="MultiUserAddFormHandler.organizationId" type="text"/>
  Roles: <dsp:input bean="MultiUserAddFormHandler.roleIds" type="text"/>
  User 1: <dsp:input bean="MultiUserAddFormHandler.users[0].value.login" type="text"/>
    <dsp:input bean="MultiUserAddFormHandler.users[0].value.password" type="password"/>
    <dsp:input bean="MultiUserAddFormHandler.users[0].value.CONFIRMPASSWORD" type="password"/>
    <dsp:input bean="MultiUserAddFormHandler.users[0].value.email" type="text"/>
  User 2: <dsp:input bean="MultiUserAddFormHandler.users[1].value.login" type="text"/>
    <dsp:input bean="MultiUserAddFormHandler.users[1].value.password" type="password"/>
    <dsp:input bean="MultiUserAddFormHandler.users[1].value.CONFIRMPASSWORD" type="password"/>
    <dsp:input bean="MultiUserAddFormHandler.users[1].value.email" type="text"/>
  <dsp:input bean="MultiUserAddFormHandler.createSuccessURL" type="hidden" value="multiadd.jsp?added=1"/>
  <dsp:input bean="MultiUserAddFormHandler.create" type="submit" value="Add"/>
</dsp:form>
</body></html>
