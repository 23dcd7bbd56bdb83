<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- The session's profile: who is logged in (or the anonymous profile), and links to the profile pages. --%>
<dsp:importbean bean="/atg/userprofiling/Profile"/>
<html><head><title>Profile</title></head><body>
<h1>Your profile</h1>
<p class="id">Id: <dsp:valueof bean="Profile.repositoryId">none</dsp:valueof></p>
<p class="login">Login: <dsp:valueof bean="Profile.login">anonymous</dsp:valueof></p>
<p class="transient">Transient: <dsp:valueof bean="Profile.transient"/></p>
<p class="securityStatus">Security status: <dsp:valueof bean="Profile.securityStatus"/></p>
<p class="name">Name: <dsp:valueof bean="Profile.firstName"/> <dsp:valueof bean="Profile.lastName"/></p>
<p class="email">Email: <dsp:valueof bean="Profile.email"/></p>
<p><a href="login.jsp">Log in</a> | <a href="register.jsp">Register</a> | <a href="update.jsp">Update</a> |
  <a href="changepassword.jsp">Change password</a> | <a href="forgotpassword.jsp">Forgot password</a> |
  <a href="logout.jsp">Log out</a></p>
</body></html>
