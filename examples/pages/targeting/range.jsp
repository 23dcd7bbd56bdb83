<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- TargetingRange: a page of the well-rated articles, range.jsp?start=1&howMany=2, with links to the pages around it. --%>
<html><head><title>Articles by page</title></head><body>
<h1>Well-rated articles</h1>
<dsp:droplet name="/atg/targeting/TargetingRange">
  <dsp:param name="targeter" bean="/atg/registry/RepositoryTargeters/ContentRepository/WellRatedArticles"/>
  <dsp:param name="start" param="start"/>
  <dsp:param name="howMany" param="howMany"/>
  <dsp:param name="fireViewItemEvent" value="false"/>
  <dsp:oparam name="outputStart"><ol></dsp:oparam>
  <dsp:oparam name="output"><li class="item" id="<dsp:valueof param="element.repositoryId"/>"><dsp:valueof param="index"/>: <dsp:valueof param="element.title"/></li></dsp:oparam>
  <dsp:oparam name="outputEnd"></ol>
    <p class="nav">previous: <dsp:valueof param="hasPrev"/> (start <dsp:valueof param="prevStart"/>), next: <dsp:valueof param="hasNext"/> (start <dsp:valueof param="nextStart"/>)</p></dsp:oparam>
  <dsp:oparam name="empty"><p class="empty">Nothing to show.</p></dsp:oparam>
</dsp:droplet>
</body></html>
