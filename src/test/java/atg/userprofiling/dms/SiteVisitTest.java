package atg.userprofiling.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.servlet.sessiontracking.GenericSessionManager;
import org.junit.ClassRule;
import org.junit.Test;

/** Page visits reach the session's site visit request; the visit's end is logged by the sink's data listener. */
public class SiteVisitTest {
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();

  @Test
  public void testVisitOfTwoPagesReported() throws Exception {
    ServerTestLayer.WebSession session = new ServerTestLayer.WebSession(sLayer);
    get(session, "/email/init-session.jsp");
    String cookie = session.mCookie;
    get(session, "/email/welcome.jsp");
    // The cookie is "name=id.suffix", and the session id is the part between "=" and the first
    // dot. "JSESSIONID=abc123.node1" gives "abc123".
    String id = cookie.substring(cookie.indexOf('=') + 1).replaceAll("\\..*", "");
    GenericSessionManager sessions = (GenericSessionManager) sLayer.mNucleus.resolveName("/atg/dynamo/servlet/sessiontracking/GenericSessionManager");
    // Invalidating the session ends the visit, which is what makes the sink's listener write it to
    // the log.
    sessions.getSession(id).invalidate();

    // the sink's listener in config stores the visit in the reporting log
    Repository logs = (Repository) sLayer.mNucleus.resolveName("/atg/reporting/LogRepository");
    RepositoryItem[] visits = logs.getView("siteVisit").executeQuery(logs.getView("siteVisit").getQueryBuilder().createUnconstrainedQuery());
    assertEquals(1, visits.length);
    // Two pages were visited: init-session.jsp and welcome.jsp.
    assertEquals(2, visits[0].getPropertyValue("pageVisits"));
    assertEquals(id, visits[0].getPropertyValue("sessionId"));
    assertTrue(visits[0].getPropertyValue("site") != null);
  }

  /** GETs a page in the session. */
  static void get(ServerTestLayer.WebSession pSession, String pPath) throws Exception {
    pSession.http(pPath, null);
    assertEquals(200, pSession.mStatus);
  }
}
