<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Login checked against the LDAP server; the user's LDAP groups become its LDAP organizations. --%>
<dsp:importbean bean="/atg/userprofiling/ldap/LDAPProfileFormHandler"/>
<html><head><title>LDAP log in</title></head><body>
<h1>Log in with your directory account</h1>
<dsp:droplet name="/atg/dynamo/droplet/ForEach">
  <dsp:param name="array" bean="LDAPProfileFormHandler.formExceptions"/>
  <dsp:oparam name="output"><p class="error"><dsp:valueof param="element.message"/></p></dsp:oparam>
</dsp:droplet>
<dsp:form action="ldaplogin.jsp" method="post">
  Login: <dsp:input bean="LDAPProfileFormHandler.value.login" type="text"/>
  Password: <dsp:input bean="LDAPProfileFormHandler.value.password" type="password"/>
  <dsp:input bean="LDAPProfileFormHandler.loginSuccessURL" type="hidden" value="index.jsp?ldap=1"/>
  <dsp:input bean="LDAPProfileFormHandler.login" type="submit" value="Log in"/>
</dsp:form>
</body></html>
