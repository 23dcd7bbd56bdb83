package atg.userprofiling.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import atg.service.datacollection.DataListener;
import atg.servlet.sessiontracking.GenericSessionManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.ClassRule;
import org.junit.Test;

/** E4: page visits reach the session's site visit request; the visit's end reaches the data listeners. */
public class SiteVisitTest {
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();

  @Test
  public void testVisitOfTwoPagesReported() throws Exception {
    List<Object> reported = new ArrayList<>();
    SiteVisitMessageSink sink = (SiteVisitMessageSink) sLayer.mNucleus.resolveName("/atg/userprofiling/dms/SiteVisitMessageSink");
    sink.setDataListeners(new DataListener[] { new DataListener() {
      public void addDataItem(Object pItem) { reported.add(pItem); }
    } });

    ServerTestLayer.WebSession session = new ServerTestLayer.WebSession(sLayer);
    get(session, "/email/init-session.jsp");
    String cookie = session.mCookie;
    get(session, "/email/welcome.jsp");
    String id = cookie.substring(cookie.indexOf('=') + 1).replaceAll("\\..*", "");
    GenericSessionManager sessions = (GenericSessionManager) sLayer.mNucleus.resolveName("/atg/dynamo/servlet/sessiontracking/GenericSessionManager");
    sessions.getSession(id).invalidate();

    assertEquals(1, reported.size());
    SiteVisitMessage visit = (SiteVisitMessage) reported.get(0);
    assertEquals(2, visit.getNumberPageVisits());
    assertEquals(id, visit.getSessionId());
    assertTrue(visit.getSite() != null);
  }

  /** GETs a page in the session. */
  static void get(ServerTestLayer.WebSession pSession, String pPath) throws Exception {
    pSession.http(pPath, null);
    assertEquals(200, pSession.mStatus);
  }
}
