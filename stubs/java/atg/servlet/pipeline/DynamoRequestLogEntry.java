// Stand-in for the platform's request pipeline: a record of one served request.
package atg.servlet.pipeline;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import javax.servlet.http.HttpSession;

/** What was requested, in which session, from where, when and how long it took. */
public class DynamoRequestLogEntry {
  final String mRequestURI;
  final String mSessionId;
  final String mRemoteAddr;
  final long mStartTime;
  final long mEndTime = System.currentTimeMillis();

  /** Records the request as served from pStartTime until now. */
  public DynamoRequestLogEntry(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse, long pStartTime) {
    mRequestURI = pRequest.getRequestURIWithQueryString();
    HttpSession s = pRequest.getSession(false);
    mSessionId = s == null ? null : s.getId();
    mRemoteAddr = pRequest.getRemoteAddr();
    mStartTime = pStartTime;
  }

  /** @return the request URI with its query string */
  public String getRequestURI() { return mRequestURI; }

  /** @return the session id, or null */
  public String getSessionId() { return mSessionId; }

  /** @return the client's address */
  public String getRemoteAddr() { return mRemoteAddr; }

  /** @return when serving started (ms) */
  public long getStartTime() { return mStartTime; }

  /** @return how long serving took (ms) */
  public long getDuration() { return mEndTime - mStartTime; }

  public String toString() { return "request " + mRequestURI + " session " + mSessionId + " " + getDuration() + "ms"; }
}
