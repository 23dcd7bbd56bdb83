<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- The path the SSO server calls (lightweightSSOLogout=true) to end a user's session here; the
     LightweightSSOServlet answers it before this page runs. --%>
no session
