<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%@ page import="java.sql.*,javax.sql.DataSource,atg.servlet.*" %>
<%-- Rebuilds the batch reporting tables (BatchReportingService) and lists the profiles mapped to
     profile groups. --%>
<html><head><title>Batch reporting</title></head><body>
<h1>Batch reporting tables</h1>
<dsp:form action="batch.jsp" method="post">
  <input type="hidden" name="successPage" value="batch.jsp?done=1"/>
  <input type="hidden" name="errorPage" value="batch.jsp?failed=1"/>
  <dsp:input bean="/atg/reporting/tools/BatchReportingService.createAndPopulateBatchTables" type="submit" value="Rebuild"/>
</dsp:form>
<% if (request.getParameter("failed") != null) { %><p class="error">The tables could not be rebuilt.</p><% } %>
<% if (request.getParameter("done") != null) {
     DataSource ds = (DataSource) ServletUtil.getCurrentRequest().resolveName("/atg/dynamo/service/jdbc/JTDataSource");
     try (Connection c = ds.getConnection(); Statement s = c.createStatement();
          ResultSet rs = s.executeQuery("SELECT m.profileId, g.profileGroupName FROM rpt_batch_profile_to_group m"
            + " JOIN rpt_batch_profile_group g ON g.profileGroupId = m.profileGroupId ORDER BY 1, 2")) { %>
<table border="1"><tr><th>Profile</th><th>Group</th></tr>
<%     while (rs.next()) { %><tr class="mapping"><td><%= rs.getString(1) %></td><td><%= rs.getString(2) %></td></tr>
<%     } %></table>
<%   }
   } %>
</body></html>
