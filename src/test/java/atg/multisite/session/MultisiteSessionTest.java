package atg.multisite.session;

import static org.junit.Assert.assertEquals;

import atg.nucleus.ServerTestLayer;
import org.junit.ClassRule;
import org.junit.Test;

/** E7: session components split by site (a site's own, a site group's shared) and by profile realm; preview site rules. */
public class MultisiteSessionTest {
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();
  final ServerTestLayer.WebSession mSession = new ServerTestLayer.WebSession(sLayer);

  static {
    sLayer.page("count.jsp", "<%@ page contentType=\"text/plain\" %><%"
      + " atg.servlet.DynamoHttpServletRequest r = atg.servlet.ServletUtil.getCurrentRequest(); %>"
      + "<%= ((atg.multisite.session.Counter) r.resolveName(\"/test/SiteCounter\")).increment() %>,"
      + "<%= ((atg.multisite.session.Counter) r.resolveName(\"/test/SharedCounter\")).increment() %>,"
      + "<%= ((atg.multisite.session.Counter) r.resolveName(\"/test/PlainCounter\")).increment() %>");
    sLayer.page("site.jsp", "<%@ page contentType=\"text/plain\" %><%"
      + " atg.servlet.DynamoHttpServletRequest r = atg.servlet.ServletUtil.getCurrentRequest();"
      + " if (r.getParameter(\"preview\") != null) r.resolveName(\"/atg/userprofiling/preview/PreviewContext\"); %>"
      + "<%= atg.multisite.SiteContextManager.getCurrentSiteId() %>,<%= ((atg.multisite.PreviewSiteBaseURLProcessor)"
      + " r.resolveName(\"/atg/multisite/PreviewSiteBaseURLProcessor\")).processSiteBaseURL(\"http://shop.example.com/garden/a.jsp\") %>");
    for (String c : new String[] { "SiteCounter", "SharedCounter", "PlainCounter" })
      sLayer.write("test/" + c + ".properties", "$class=atg.multisite.session.CounterImpl\n$scope=session");
    sLayer.write("test/CounterShareableType.properties", "$class=atg.multisite.NucleusComponentShareableType\nid=test.Counter\npaths=/test/SiteCounter");
    sLayer.write("atg/multisite/ShoppingCartShareableType.properties", "paths+=/test/SharedCounter");
    sLayer.write("atg/multisite/SiteGroupManager.properties", "shareableTypes+=/test/CounterShareableType");
    sLayer.write("atg/multisite/ProfileRealmManager.properties", "profileRealmsEnabled=true");
  }

  @Test
  public void testComponentsPerSiteGroupAndRealm() throws Exception {
    assertEquals("1,1,1", count("homeSite"));
    assertEquals("1,2,2", count("gardenSite"));  // own site counter; cart type shared by the stores group
    assertEquals("2,3,3", count("homeSite"));
    assertEquals("1,1,1", count("outletSite"));  // a realm of its own: new instances of all
    assertEquals("3,4,4", count("homeSite"));
    assertEquals("2,2,2", count("outletSite"));
  }

  @Test
  public void testPreviewSiteAndBaseURL() throws Exception {
    assertEquals("gardenSite,http://shop.example.com/garden/a.jsp", get("/site.jsp?Endeca_user_segments=gold%7Csite:gardenSite"));
    assertEquals("homeSite,/garden/a.jsp", get("/site.jsp?preview=1"));
    assertEquals("homeSite,/garden/a.jsp", get("/site.jsp"));
  }

  /** Counts on a site's request; returns "site,shared,plain". */
  String count(String pSite) throws Exception {
    return get("/count.jsp?pushSite=" + pSite);
  }

  /** Requests a page in this test's session; returns its text (for count.jsp "site,shared,plain"). */
  String get(String pPath) throws Exception {
    String body = mSession.http(pPath, null);
    assertEquals(200, mSession.mStatus);
    return body.trim();
  }
}
