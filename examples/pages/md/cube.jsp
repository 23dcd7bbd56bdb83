<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%@ page import="atg.md.*,atg.servlet.*,java.util.Properties" %>
<%-- Units sold per region (optionally of one product: cube.jsp?product=widget): a projection built
     through the space's API, projected by the Project droplet, its cells listed by CubeForEach. --%>
<%
  DynamoHttpServletRequest dreq = ServletUtil.getCurrentRequest();
  Space space = ((Domain) dreq.resolveName("/atg/md/SalesDomain")).getSpace("md_sales", new Properties());
  Projection projection = space.createProjection("unitsByRegion");
  ExpressionBuilder b = projection.getExpressionBuilder();
  projection.addVariableDefinition("units", projection.createVariableDefinition(
    b.createAggregateExpression(b.createPropertyExpression("quantity"), ExpressionBuilder.AGGREGATE_SUM)));
  DimensionQuery dq = projection.createDimensionQuery();
  HierarchyQuery hq = dq.createHierarchyQuery();
  String product = request.getParameter("product");
  hq.addMemberQuery("region", hq.createMemberQuery(product == null ? b.createPropertyExpression("region")
    : b.createRelationalExpression(b.createPropertyExpression("product"), b.createConstantExpression(product),
                                   ExpressionBuilder.RELATION_EQUAL)));
  dq.addHierarchyQuery("geography", hq);
  projection.addDimensionQuery("Region", dq);
  pageContext.setAttribute("space", space);
  pageContext.setAttribute("projection", projection);
%>
<html><head><title>Cube</title></head><body>
<h1>Units by region</h1>
<dsp:droplet name="/atg/md/servlet/Project">
  <dsp:param name="space" value="${space}"/>
  <dsp:param name="projection" value="${projection}"/>
  <dsp:oparam name="output">
    <dsp:droplet name="/atg/md/servlet/CubeForEach">
      <dsp:param name="cube" param="cube"/>
      <dsp:oparam name="outputStart"><table border="1"><tr><th>Region</th><th>Units</th></tr></dsp:oparam>
      <dsp:oparam name="output"><jsp:include page="cell.jsp"/></dsp:oparam>
      <dsp:oparam name="outputEnd"></table></dsp:oparam>
      <dsp:oparam name="empty"><p>No sales.</p></dsp:oparam>
    </dsp:droplet>
  </dsp:oparam>
  <dsp:oparam name="error"><p class="error"><dsp:valueof param="throwable"/></p></dsp:oparam>
</dsp:droplet>
<% space.close(); %>
</body></html>
