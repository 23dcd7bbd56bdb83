// Stand-in for the content assembler API: what is known about the visitor a page is assembled for
// (date, user agent, workspace, user segments).
package com.endeca.infront.content;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/** The visitor's state: the date to show content for, user agent, workspace and user segments. */
public class UserState {
  /** Format of getDateAsString. */
  public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
  private Date mDate;
  private String mUserAgent;
  private String mWorkspaceId;
  private final Set<String> mUserSegments = new LinkedHashSet<>();

  /** Returns the date content is shown for (null: now). */
  public Date getDate() { return mDate; }
  /** Sets the date content is shown for. */
  public void setDate(Date pDate) { mDate = pDate; }
  /** Returns the date as text (DATE_FORMAT), or null. */
  public String getDateAsString() { return mDate == null ? null : new SimpleDateFormat(DATE_FORMAT).format(mDate); }
  /** Returns the user agent. */
  public String getUserAgent() { return mUserAgent; }
  /** Sets the user agent. */
  public void setUserAgent(String pUserAgent) { mUserAgent = pUserAgent; }
  /** Returns the workspace previewed, or null. */
  public String getWorkspaceId() { return mWorkspaceId; }
  /** Sets the workspace previewed. */
  public void setWorkspaceId(String pWorkspaceId) { mWorkspaceId = pWorkspaceId; }
  /** Returns the user segments (after computeSegments). */
  public Set<String> getUserSegments() { return mUserSegments; }
  /** Adds user segments. */
  public void addUserSegments(String... pSegments) { for (String s : pSegments) if (s != null) mUserSegments.add(s); }
  /** Works out the user segments; this base keeps those added. */
  public void computeSegments() { }
}
