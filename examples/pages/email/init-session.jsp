<%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" session="true" %><%
  // Opens the session a template email sender renders its templates in, and names it in the
  // DYNSESSIONID cookie the sender reads back.
  response.addCookie(new javax.servlet.http.Cookie("DYNSESSIONID", session.getId()));
%>session <%= session.getId() %>
