<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- TestRulesDroplet: the stages of the InterestArticles rules for the current profile and the query they give. --%>
<html><head><title>Rule stages</title></head><body>
<dsp:droplet name="/atg/targeting/TestRulesDroplet">
  <dsp:param name="ruleSetService" bean="/atg/targeting/rulesets/InterestArticles"/>
  <dsp:param name="targetingSourceMap" bean="/atg/targeting/TargetingSourceMap"/>
  <dsp:oparam name="output">
    <h2>Rule set</h2><pre class="ruleset"><dsp:valueof param="ruleset"/></pre>
    <h2>Rules</h2><pre class="irules"><dsp:valueof param="irules"/></pre>
    <h2>Optimized</h2><pre class="orules"><dsp:valueof param="orules"/></pre>
    <h2>Evaluated</h2><pre class="erules"><dsp:valueof param="erules"/></pre>
    <h2>Query</h2><pre class="query"><dsp:valueof param="query"/></pre>
  </dsp:oparam>
</dsp:droplet>
</body></html>
