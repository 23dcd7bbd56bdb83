<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="atg.md.*,atg.servlet.*" %>
<%-- One row of cube.jsp: the CubeForEach parameters of the current cell. --%>
<%
  DynamoHttpServletRequest r = ServletUtil.getCurrentRequest();
  Cube cube = (Cube) r.getObjectParameter("cube");
  MemberIndex[] index = (MemberIndex[]) r.getObjectParameter("mbrIndex");
  Cell cell = (Cell) r.getObjectParameter("cell");
%><tr class="cell"><td><%= cube.getDimension(0).getMember(index[0]) %></td><td><%= cell.getVariable("units") %></td></tr>
