package atg.multisite.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.ClassRule;
import org.junit.Test;

/** A session form handler shared by the sites of a group (the shipped cart type), the page and form on it; preview site rules and base URLs. */
public class MultisiteSessionTest {
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();
  /**
   * JUnit makes a new instance per test, so each test gets its own session; within a test every
   * request shares the cookie.
   */
  final ServerTestLayer.WebSession mSession = new ServerTestLayer.WebSession(sLayer);

  @Test
  public void testFormSharedBySiteGroup() throws Exception {
    // Read before the filter is posted, so the outlet can be compared with the unfiltered list.
    String all = items(get("/targeting/filter.jsp?pushSite=homeSite"));
    String rules = "<ruleset><accepts><rule op=eq><valueof target=\"category\"><valueof constant=\"travel\"></rule></accepts></ruleset>";
    // The post goes through this test's session, since the filter handler is session-scoped.
    mSession.http("/targeting/filter.jsp?pushSite=homeSite&_DARGS=%2Ftargeting%2Ffilter.jsp.form0", "/atg/targeting/FilterFormHandler.ruleRepresentation="
      + URLEncoder.encode(rules, "UTF-8") + "&/atg/targeting/FilterFormHandler.submit=Filter");
    String filtered = items(get("/targeting/filter.jsp?pushSite=homeSite"));
    assertEquals("a103 a100", filtered);
    assertEquals(filtered, items(get("/targeting/filter.jsp?pushSite=gardenSite")));  // the stores group shares the filter
    assertEquals(all, items(get("/targeting/filter.jsp?pushSite=outletSite")));  // the outlet has its own
  }

  @Test
  public void testPreviewSiteAndBaseURL() throws Exception {
    // the site URL manager hands the base URL to the preview processor: relative once the session previews
    String page = get("/preview/index.jsp?Endeca_user_segments=gold%7Csite:gardenSite");
    assertTrue(page, page.contains("Site: " + sLayer.url() + "/garden<"));
    // The same request again, now in a session that previews.
    assertTrue(get("/preview/index.jsp?Endeca_user_segments=gold%7Csite:gardenSite").contains("Site: /garden<"));
    assertTrue(get("/preview/index.jsp").contains("Site: /home<"));
  }

  /** The ids of the articles a page lists. */
  static String items(String pPage) {
    StringBuilder sb = new StringBuilder();
    // Ids are joined in page order, so the assertions also check the order.
    Matcher m = Pattern.compile("class=\"item\" id=\"([^\"]+)\"").matcher(pPage);
    while (m.find()) sb.append(sb.length() > 0 ? " " : "").append(m.group(1));
    return sb.toString();
  }

  /** Requests a page in this test's session; returns its text. */
  String get(String pPath) throws Exception {
    String body = mSession.http(pPath, null);
    // Every request must succeed; an error page fails the test here.
    assertEquals(200, mSession.mStatus);
    return body.trim();
  }
}
