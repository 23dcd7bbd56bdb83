<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- Who the page is shown as: in a preview request (atgForcePreview=true, atgPreviewAutoLogin=Base64 of the
     editor's login and the keyed hash of the editor's profile id, or a logged-in editor, atgPreviewId=the preview user's id) the preview user; the session's date (the desktop's
     Preview Site task sets profile and date in its session); the site's base URL (relative once the session
     previews); and the preview information. --%>
<dsp:importbean bean="/atg/userprofiling/Profile"/>
<html><head><title>Preview</title></head><body>
<p class="login">Shown as: <dsp:valueof bean="Profile.login">anonymous</dsp:valueof></p>
<p class="name">Name: <dsp:valueof bean="Profile.firstName"/> <dsp:valueof bean="Profile.lastName"/></p>
<p class="date">Date: <dsp:valueof bean="/atg/dynamo/service/CurrentDate.timeAsDate"/></p>
<p class="site">Site: <dsp:valueof bean="/atg/multisite/SiteURLManager.currentSiteBaseURL"/></p>
<p class="previewUser">Preview user: <dsp:valueof bean="/atg/userprofiling/preview/PreviewContext.previewItem.login">none</dsp:valueof></p>
<p class="info">Preview info: <dsp:valueof bean="/atg/dynamo/service/preview/PreviewInfoService.previewInfoJsonString" valueishtml="true"/></p>
</body></html>
