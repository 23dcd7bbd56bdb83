<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- TargetingFirst: the first howMany articles of the ArticlesForYou targeter, whose rule sets depend on
     the site (first.jsp?howMany=2&pushSite=gardenSite). --%>
<html><head><title>Top articles</title></head><body>
<h1>Top articles</h1>
<dsp:droplet name="/atg/targeting/TargetingFirst">
  <dsp:param name="targeter" bean="/atg/registry/RepositoryTargeters/ContentRepository/ArticlesForYou"/>
  <dsp:param name="howMany" param="howMany"/>
  <dsp:param name="fireViewItemEvent" value="false"/>
  <dsp:oparam name="output"><p class="item" id="<dsp:valueof param="element.repositoryId"/>"><dsp:valueof param="count"/>. <dsp:valueof param="element.title"/></p></dsp:oparam>
  <dsp:oparam name="empty"><p class="empty">Nothing to show.</p></dsp:oparam>
</dsp:droplet>
</body></html>
