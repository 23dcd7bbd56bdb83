<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- TargetingForEach: every article the InterestArticles targeter picks for the current profile. --%>
<html><head><title>Articles for you</title></head><body>
<h1>Articles on your interests</h1>
<dsp:droplet name="/atg/targeting/TargetingForEach">
  <dsp:param name="targeter" bean="/atg/registry/RepositoryTargeters/ContentRepository/InterestArticles"/>
  <dsp:oparam name="outputStart"><ol></dsp:oparam>
  <dsp:oparam name="output"><li class="item" id="<dsp:valueof param="element.repositoryId"/>"><dsp:valueof param="element.title"/> (<dsp:valueof param="element.category"/>, rated <dsp:valueof param="element.rating"/>)</li></dsp:oparam>
  <dsp:oparam name="outputEnd"></ol></dsp:oparam>
  <dsp:oparam name="empty"><p class="empty">No articles for you.</p></dsp:oparam>
</dsp:droplet>
</body></html>
