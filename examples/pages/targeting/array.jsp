<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- TargetingArray: the targeted articles as one array (elements, size), listed with ForEach. --%>
<html><head><title>Targeted array</title></head><body>
<h1>Articles on your interests</h1>
<dsp:droplet name="/atg/targeting/TargetingArray">
  <dsp:param name="targeter" bean="/atg/registry/RepositoryTargeters/ContentRepository/InterestArticles"/>
  <dsp:oparam name="output">
    <p class="size"><dsp:valueof param="size"/> articles</p>
    <dsp:droplet name="/atg/dynamo/droplet/ForEach">
      <dsp:param name="array" param="elements"/>
      <dsp:oparam name="output"><p class="item" id="<dsp:valueof param="element.repositoryId"/>"><dsp:valueof param="element.title"/></p></dsp:oparam>
    </dsp:droplet>
  </dsp:oparam>
  <dsp:oparam name="empty"><p class="empty">No articles for you.</p></dsp:oparam>
</dsp:droplet>
</body></html>
