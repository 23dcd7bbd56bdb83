<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- TargetingRandom: howMany articles drawn at random from what the InterestArticles targeter picks. --%>
<html><head><title>Random articles</title></head><body>
<h1>Something to read</h1>
<dsp:droplet name="/atg/targeting/TargetingRandom">
  <dsp:param name="targeter" bean="/atg/registry/RepositoryTargeters/ContentRepository/InterestArticles"/>
  <dsp:param name="howMany" param="howMany"/>
  <dsp:param name="fireViewItemEvent" value="false"/>
  <dsp:oparam name="output"><p class="item" id="<dsp:valueof param="element.repositoryId"/>"><dsp:valueof param="element.title"/></p></dsp:oparam>
  <dsp:oparam name="empty"><p class="empty">Nothing to show.</p></dsp:oparam>
</dsp:droplet>
</body></html>
