/*
 * Drives the targeting example pages over HTTP against one server shared by the whole class, with
 * each Browser holding its own session cookie. Tests log users in, fetch a page, and compare
 * items(page), the ids of the rendered items in page order. Counters on the PatchBay and the
 * EventDistributor are read before and after page requests, so that messages or events caused by
 * one user's page can be told apart from another's. The filter test posts a rule set to the form
 * handler and then fetches the page again in the same session, which changes what that page lists.
 */
package atg.targeting;

import static org.junit.Assert.*;

import atg.nucleus.ServerTestLayer;
import atg.service.event.EventDistributor;

import java.net.URLEncoder;
import org.junit.ClassRule;
import org.junit.Test;

/** The targeting droplets and the filter form handler on the pages of examples/pages/targeting. */
public class TargetingPagesTest {
  /**
   * A class rule starts one server for all tests here, and Browser reaches it through this static
   * field.
   */
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();

  /** A browser session: keeps the session cookie. */
  static class Browser extends ServerTestLayer.WebSession {
    /**
     * Each Browser is a separate web session on the shared layer, so alice, bob and an anonymous
     * visitor never share a cookie.
     */
    Browser() { super(sLayer); }

    /**
     * Passes a null body, where the form posts below pass an encoded body string.
     */
    String get(String pPath) throws Exception { return http(pPath, null); }

    /**
     * Login values are concatenated into the body without URL encoding, so logins and passwords
     * must use only characters that are safe in a form body.
     */
    Browser login(String pLogin, String pPassword) throws Exception {
      get("/profile/login.jsp");
      // Each posted field name is this component path prefix followed by the property name.
      String h = "/atg/userprofiling/ProfileFormHandler.";
      // _DARGS names the page's first form (form0), and loginSuccessURL is where the handler sends
      // the browser after a successful login.
      http("/profile/login.jsp?_DARGS=%2Fprofile%2Flogin.jsp.form0", h + "value.login=" + pLogin + "&" + h
           + "value.password=" + pPassword + "&" + h + "loginSuccessURL=index.jsp&" + h + "login=Log+in");
      // mStatus is the status of the last request; a 302 redirect to the success URL is what marks
      // a successful login.
      assertEquals("login of " + pLogin, 302, mStatus);
      return this;
    }
  }

  /**
   * Joins, in page order, the ids of elements written exactly as class="item" id="..."; for
   * example, a103 then a100 gives "a103 a100", and a page with no items gives "".
   */
  static String items(String pPage) {
    StringBuilder sb = new StringBuilder();
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("class=\"item\" id=\"(\\w+)\"").matcher(pPage);
    while (m.find()) sb.append(sb.length() == 0 ? "" : " ").append(m.group(1));
    return sb.toString();
  }

  @Test
  public void dropletsRenderTheTargetedItemsOfTheProfile() throws Exception {
    Browser alice = new Browser().login("alice", "Wonderland1");
    Browser bob = new Browser().login("bob", "Builder22");
    // foreach.jsp sends a view-item message per article shown
    atg.dms.patchbay.PatchBay bay = (atg.dms.patchbay.PatchBay) sLayer.mNucleus.resolveName("/atg/dynamo/messaging/PatchBay");
    // The baseline is taken after both logins, so only the two page requests below are counted.
    long sent = bay.getMessagesSent();
    assertEquals("a103 a100 a104", items(alice.get("/targeting/foreach.jsp")));
    long aliceSent = bay.getMessagesSent() - sent;
    assertEquals("a101", items(bob.get("/targeting/foreach.jsp")));
    // Bob's delta is the total minus the baseline minus alice's delta; alice sees 3 articles and
    // bob 1, so one message per article makes the difference 3 - 1 = 2, whatever each request
    // sends in common.
    assertEquals(2, aliceSent - (bay.getMessagesSent() - sent - aliceSent));
    // ArticlesForYou: the request's site (homeSite by default) picks the rule sets
    assertEquals("a102 a103", items(alice.get("/targeting/first.jsp?howMany=2")));
    // pushSite swaps the site, and with it the rule sets, so the same user and howMany give a
    // different pair.
    assertEquals("a103 a100", items(alice.get("/targeting/first.jsp?howMany=2&pushSite=gardenSite")));
    // howMany=5 still yields only the 3 articles this site targets.
    assertEquals("a103 a100 a104", items(alice.get("/targeting/first.jsp?howMany=5&pushSite=outletSite")));
    String array = alice.get("/targeting/array.jsp");
    assertTrue(array, array.contains("3 articles") && items(array).equals("a103 a100 a104"));
    String random = items(alice.get("/targeting/random.jsp?howMany=2"));
    // Any two of a100, a103 and a104 in any order pass; the pattern also allows the same id twice.
    assertTrue(random, random.matches("a10[034] a10[034]"));
    // With start=3 and howMany=2, the previous range starts at 3 - 2 = 1, and no later range
    // exists.
    String range = bob.get("/targeting/range.jsp?start=3&howMany=2");
    assertEquals("a100 a101", items(range));
    assertTrue(range, range.contains("previous: true (start 1), next: false"));
    // A fresh session that is not logged in gets the empty-list text.
    assertTrue(new Browser().get("/targeting/foreach.jsp").contains("No articles for you."));
  }

  @Test
  public void lookupTriggerRuleStagesAndAccessRight() throws Exception {
    Browser alice = new Browser().login("alice", "Wonderland1");
    assertTrue(alice.get("/targeting/lookup.jsp?id=a102").contains("<h1 class=\"title\">Saving for Retirement</h1>"));
    assertTrue(alice.get("/targeting/lookup.jsp?id=nope").contains("No article nope."));

    EventDistributor events = (EventDistributor) sLayer.mNucleus.resolveName("/atg/dynamo/service/event/EventDistributor");
    Browser bob = new Browser().login("bob", "Builder22");
    long sent = events.getEventsSent();
    alice.get("/targeting/trigger.jsp");
    long aliceSent = events.getEventsSent() - sent;
    bob.get("/targeting/trigger.jsp");
    // a content and a content type event per article: 3 for alice, 1 for bob
    assertEquals(4, aliceSent - (events.getEventsSent() - sent - aliceSent));

    String stages = alice.get("/targeting/testrules.jsp");
    assertTrue(stages, stages.matches("(?s).*class=\"query\">.*keywords INCLUDES ANY .*travel.*"));

    assertTrue(alice.get("/targeting/access.jsp?right=viewReports").contains("You may viewReports."));
    assertTrue(bob.get("/targeting/access.jsp?right=viewReports")
               .contains("You may not viewReports."));
    // an anonymous visitor has no user in the directory: denied, not an error
    assertTrue(new Browser().get("/targeting/access.jsp?right=viewReports").contains("You may not viewReports."));
    String admin = alice.get("/dyn/admin/nucleus/atg/targeting/rulesets/InterestArticles");
    assertTrue(admin, admin.contains("Rules read from the rules file") && admin.contains("Optimized rules:"));
  }

  @Test
  public void filterFormBuildsTheGroupThePageFiltersWith() throws Exception {
    Browser b = new Browser();
    assertEquals("a102 a103 a100 a101", items(b.get("/targeting/filter.jsp")));
    String rules = "<ruleset><accepts><rule op=eq><valueof target=\"category\"><valueof constant=\"travel\"></rule></accepts></ruleset>";
    b.http("/targeting/filter.jsp?_DARGS=%2Ftargeting%2Ffilter.jsp.form0", "/atg/targeting/FilterFormHandler.ruleRepresentation="
           + URLEncoder.encode(rules, "UTF-8") + "&/atg/targeting/FilterFormHandler.submit=Filter");
    assertEquals("a103 a100", items(b.get("/targeting/filter.jsp")));
  }
}
