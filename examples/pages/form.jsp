<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- A form bound to a form handler: the submit input calls handleSubmit, which redirects back here. --%>
<dsp:importbean bean="/atg/examples/ExampleFormHandler"/>
<html><head><title>Form</title></head><body>
<h1>Greeting</h1>
<dsp:droplet name="/atg/dynamo/droplet/ForEach">
  <dsp:param name="array" bean="ExampleFormHandler.formExceptions"/>
  <dsp:oparam name="output"><p class="error"><dsp:valueof param="element.message"/></p></dsp:oparam>
</dsp:droplet>
<p class="message"><dsp:valueof bean="ExampleFormHandler.message">(no greeting yet)</dsp:valueof></p>
<dsp:form action="form.jsp" method="post">
  Name: <dsp:input bean="ExampleFormHandler.name" type="text"/>
  Times: <dsp:input bean="ExampleFormHandler.count" type="text" size="3"/>
  <dsp:input bean="ExampleFormHandler.successURL" type="hidden" value="form.jsp?sent=ok"/>
  <dsp:input bean="ExampleFormHandler.submit" type="submit" value="Greet"/>
</dsp:form>
</body></html>
