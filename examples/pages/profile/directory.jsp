<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- The directory droplets: a principal of the profile user directory, whether the current user
     holds a role (and then one of its access rights), logical organizations. e.g. directory.jsp?org=Personalization%20Inc./Marketing&role=admin
     (org is the organization's path from the root) --%>
<dsp:importbean bean="/atg/userprofiling/Profile"/>
<html><head><title>Directory</title></head><body>
<h1>Directory</h1>
<dsp:droplet name="/atg/userprofiling/directory/GetDirectoryPrincipal">
  <dsp:param name="type" value="organization"/>
  <dsp:param name="id" param="org"/>
  <dsp:oparam name="output"><p class="principal">Organization: <dsp:valueof param="principal.name"/></p></dsp:oparam>
  <dsp:oparam name="empty"><p class="principal">No such organization</p></dsp:oparam>
</dsp:droplet>
<dsp:droplet name="/atg/userprofiling/directory/HasEffectivePrincipal">
  <dsp:param name="type" value="role"/>
  <dsp:param name="id" param="role"/>
  <dsp:oparam name="output"><p class="effective">You hold the role.</p>
    <dsp:droplet name="/atg/userprofiling/directory/HasAccessRight">
  <dsp:param name="accessRight" param="right"/>
  <dsp:oparam name="accessGranted"><p class="right">Access right granted</p></dsp:oparam>
  <dsp:oparam name="accessDenied"><p class="right">Access right denied</p></dsp:oparam>
</dsp:droplet>
  </dsp:oparam>
  <dsp:oparam name="default"><p class="effective">You do not hold the role.</p></dsp:oparam>
  <dsp:oparam name="unknown"><p class="effective">Log in to know.</p></dsp:oparam>
</dsp:droplet>
<dsp:droplet name="/atg/userprofiling/directory/LogicalOrganizationLookupDroplet">
  <dsp:param name="logicalOrganizationName" param="logical"/>
  <dsp:param name="memberUser" bean="Profile"/>
  <dsp:oparam name="output"><p class="logical">Logical organization <dsp:valueof param="logicalOrganizationInfo.item.name"/>,
    member: <dsp:valueof param="logicalOrganizationInfo.member"/></p></dsp:oparam>
  <dsp:oparam name="notFound"><p class="logical">No such logical organization</p></dsp:oparam>
</dsp:droplet>
</body></html>
