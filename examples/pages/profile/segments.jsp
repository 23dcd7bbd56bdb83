<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- The user segments of the request's user state: the profile's groups, as the page assembler sees them. --%>
<html><head><title>Segments</title></head><body>
<p class="segments">Segments: <dsp:valueof bean="/atg/userprofiling/endeca/UserState.userSegments"/></p>
</body></html>
