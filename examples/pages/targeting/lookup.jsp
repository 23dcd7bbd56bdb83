<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- RepositoryLookup: one article by id, lookup.jsp?id=a100 (fires a view-item message). --%>
<html><head><title>Article</title></head><body>
<dsp:droplet name="/atg/targeting/RepositoryLookup">
  <dsp:param name="repository" bean="/atg/content/ContentRepository"/>
  <dsp:param name="itemDescriptor" value="article"/>
  <dsp:param name="id" param="id"/>
  <dsp:oparam name="output"><h1 class="title"><dsp:valueof param="element.title"/></h1>
    <p class="author">by <dsp:valueof param="element.author"/></p><p class="body"><dsp:valueof param="element.body"/></p></dsp:oparam>
  <dsp:oparam name="empty"><p class="empty">No article <dsp:valueof param="id"/>.</p></dsp:oparam>
</dsp:droplet>
</body></html>
