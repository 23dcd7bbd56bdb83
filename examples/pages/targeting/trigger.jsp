<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- TargetedContentTrigger: after showing each targeted article, fires its content events. --%>
<html><head><title>Content events</title></head><body>
<h1>Articles on your interests</h1>
<dsp:droplet name="/atg/targeting/TargetingForEach">
  <dsp:param name="targeter" bean="/atg/registry/RepositoryTargeters/ContentRepository/InterestArticles"/>
  <dsp:param name="fireViewItemEvent" value="false"/>
  <dsp:param name="fireContentEvent" value="false"/>
  <dsp:param name="fireContentTypeEvent" value="false"/>
  <dsp:oparam name="output"><p class="item"><dsp:valueof param="element.title"/></p>
    <dsp:droplet name="/atg/targeting/TargetedContentTrigger">
      <dsp:param name="targeterName" value="shownBy"/>
      <dsp:param name="shownBy" bean="/atg/registry/RepositoryTargeters/ContentRepository/InterestArticles"/>
      <dsp:param name="contentName" value="element"/>
      <dsp:param name="fireContentEvent" value="true"/>
      <dsp:param name="fireContentTypeEvent" value="true"/>
    </dsp:droplet></dsp:oparam>
</dsp:droplet>
</body></html>
