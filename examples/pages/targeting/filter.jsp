<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- FilterFormHandler builds an article group from the rules entered; RepositoryItemGroupFilter
     keeps the well-rated articles that belong to it. --%>
<dsp:importbean bean="/atg/targeting/FilterFormHandler"/>
<html><head><title>Filter articles</title></head><body>
<h1>Filter the well-rated articles</h1>
<dsp:form action="filter.jsp" method="post">
  Rules: <dsp:input bean="FilterFormHandler.ruleRepresentation" type="text" size="120"/>
  <dsp:input bean="FilterFormHandler.submit" type="submit" value="Filter"/>
</dsp:form>
<dsp:droplet name="/atg/targeting/TargetingArray">
  <dsp:param name="targeter" bean="/atg/registry/RepositoryTargeters/ContentRepository/WellRatedArticles"/>
  <dsp:oparam name="output">
    <dsp:droplet name="/atg/targeting/RepositoryItemGroupFilter">
      <dsp:param name="inputItems" param="elements"/>
      <dsp:param name="repositoryItemGroup" bean="FilterFormHandler.repositoryItemGroup"/>
      <dsp:oparam name="output">
        <dsp:droplet name="/atg/dynamo/droplet/ForEach">
          <dsp:param name="array" param="filteredItems"/>
          <dsp:oparam name="output"><p class="item" id="<dsp:valueof param="element.repositoryId"/>"><dsp:valueof param="element.title"/> (<dsp:valueof param="element.category"/>)</p></dsp:oparam>
          <dsp:oparam name="empty"><p class="empty">No article matches.</p></dsp:oparam>
        </dsp:droplet>
      </dsp:oparam>
    </dsp:droplet>
  </dsp:oparam>
</dsp:droplet>
</body></html>
