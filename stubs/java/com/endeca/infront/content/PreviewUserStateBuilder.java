// Stand-in for the content assembler API: reads a preview user state from request parameters.
package com.endeca.infront.content;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import javax.servlet.http.HttpServletRequest;

/**
 * Builds the user state of a preview request from its parameters: <code>dateParam</code>
 * (yyyy-MM-dd HH:mm, yyyy-MM-dd or milliseconds), <code>userAgentParam</code> (else the
 * User-Agent header), <code>workspaceParam</code> and <code>userSegmentsParam</code> (separated by |).
 */
public class PreviewUserStateBuilder {
  private String mDateParam = "Endeca_date";
  private String mUserAgentParam = "Endeca_user_agent";
  private String mWorkspaceParam = "Endeca_workspace";
  private String mUserSegmentsParam = "Endeca_user_segments";

  public void setDateParam(String p) { mDateParam = p; }
  public String getDateParam() { return mDateParam; }
  public void setUserAgentParam(String p) { mUserAgentParam = p; }
  public String getUserAgentParam() { return mUserAgentParam; }
  public void setWorkspaceParam(String p) { mWorkspaceParam = p; }
  public String getWorkspaceParam() { return mWorkspaceParam; }
  public void setUserSegmentsParam(String p) { mUserSegmentsParam = p; }
  public String getUserSegmentsParam() { return mUserSegmentsParam; }

  /** Reads the user state from the request; a date that cannot be read is an error. */
  public UserState parseUserState(HttpServletRequest pRequest) throws ContentException {
    UserState us = new UserState();
    if (pRequest == null) return us;
    us.setDate(parseDate(pRequest.getParameter(mDateParam)));
    String ua = pRequest.getParameter(mUserAgentParam);
    us.setUserAgent(ua != null ? ua : pRequest.getHeader("User-Agent"));
    us.setWorkspaceId(pRequest.getParameter(mWorkspaceParam));
    String segs = pRequest.getParameter(mUserSegmentsParam);
    if (segs != null) for (String s : segs.split("\\|")) if (s.trim().length() > 0) us.addUserSegments(s.trim());
    return us;
  }

  private static Date parseDate(String pText) throws ContentException {
    if (pText == null || pText.trim().length() == 0) return null;
    String t = pText.trim();
    if (t.matches("\\d{9,}")) return new Date(Long.parseLong(t));
    for (String f : new String[] { UserState.DATE_FORMAT, "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd" }) {
      try {
        SimpleDateFormat sdf = new SimpleDateFormat(f);
        sdf.setLenient(false);
        return sdf.parse(t);
      }
      catch (ParseException e) {
        // try the next format
      }
    }
    throw new ContentException("cannot read preview date " + pText);
  }
}
