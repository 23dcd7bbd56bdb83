<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- The ForEach droplet over the item parameters, e.g. foreach.jsp?item=pear&item=apple&sort=%2B --%>
<html><head><title>ForEach</title></head><body>
<h1>Items</h1>
<dsp:droplet name="/atg/dynamo/droplet/ForEach">
  <dsp:param name="array" value="${paramValues.item}"/>
  <dsp:param name="sortProperties" param="sort"/>
  <dsp:oparam name="outputStart"><ol></dsp:oparam>
  <dsp:oparam name="output"><li class="item"><dsp:valueof param="count"/>: <dsp:valueof param="element"/></li></dsp:oparam>
  <dsp:oparam name="outputEnd"></ol><p><dsp:valueof param="size"/> items</p></dsp:oparam>
  <dsp:oparam name="empty"><p>No items: add ?item=pear&amp;item=apple</p></dsp:oparam>
</dsp:droplet>
</body></html>
