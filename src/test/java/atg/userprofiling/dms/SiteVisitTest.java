package atg.userprofiling.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.nucleus.Nucleus;
import atg.service.datacollection.DataListener;
import atg.servlet.sessiontracking.GenericSessionManager;
import atg.userprofiling.email.TestServerLayer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** E4: page visits reach the session's site visit request; the visit's end reaches the data listeners. */
public class SiteVisitTest {
  static TestServerLayer sLayer;
  static Nucleus sNucleus;

  @BeforeClass
  public static void start() throws Exception {
    sLayer = new TestServerLayer();
    sNucleus = sLayer.start();
  }

  @AfterClass
  public static void stop() throws Exception {
    sNucleus.stopService();
  }

  @Test
  public void testVisitOfTwoPagesReported() throws Exception {
    List<Object> reported = new ArrayList<>();
    SiteVisitMessageSink sink = (SiteVisitMessageSink) sNucleus.resolveName("/atg/userprofiling/dms/SiteVisitMessageSink");
    sink.setDataListeners(new DataListener[] { new DataListener() {
      public void addDataItem(Object pItem) { reported.add(pItem); }
    } });

    String cookie = get("/email/init-session.jsp", null);
    get("/email/welcome.jsp", cookie);
    String id = cookie.substring(cookie.indexOf('=') + 1).replaceAll("\\..*", "");
    GenericSessionManager sessions = (GenericSessionManager) sNucleus.resolveName("/atg/dynamo/servlet/sessiontracking/GenericSessionManager");
    sessions.getSession(id).invalidate();

    assertEquals(1, reported.size());
    SiteVisitMessage visit = (SiteVisitMessage) reported.get(0);
    assertEquals(2, visit.getNumberPageVisits());
    assertEquals(id, visit.getSessionId());
    assertTrue(visit.getSite() != null);
  }

  /** GETs a page (in the session of pCookie); returns the session cookie. */
  String get(String pPath, String pCookie) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + sLayer.mWebPort + pPath).openConnection();
    if (pCookie != null) c.setRequestProperty("Cookie", pCookie);
    assertEquals(200, c.getResponseCode());
    c.getInputStream().readAllBytes();
    for (String set : c.getHeaderFields().getOrDefault("Set-Cookie", new ArrayList<>()))
      if (set.startsWith("JSESSIONID=")) return set.split(";")[0];
    return pCookie;
  }
}
