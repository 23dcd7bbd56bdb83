/*
 * Checks repository item groups resolved from the registry, and the group count clients, against
 * the layer's profile and content data. Group members are compared as id strings through ids,
 * while counts and the membership of single profiles are checked separately. A pushed site context
 * switches a content group to its site's query. Counts by rule text are taken from the service
 * directly, from the local client, and from the web service client pointed at the running
 * WebFront. That client must also refuse to count when disabled. TargetingTools turns simple
 * characteristics into rule text and parses it back.
 */
package atg.targeting;

import static atg.targeting.TargetingTestSupport.*;
import static org.junit.Assert.*;

import atg.multisite.SiteContext;
import atg.multisite.SiteContextManager;
import atg.nucleus.ServerTestLayer;
import atg.repository.RepositoryItemGroup;
import atg.servlet.WebFront;
import atg.targeting.html.SimpleTargetingRule;
import atg.targeting.html.TargetingTools;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.ClassRule;
import org.junit.Test;

/** Profile and content groups (members, count, site overrides) and the group count clients. */
public class GroupsTest {
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();
  /**
   * This rule set accepts items whose member property equals true. In the profile data that means
   * two users, u100 and u102, as the group counts below show.
   */
  static final String MEMBERS = "<ruleset><accepts><rule op=eq><valueof target=\"member\"><valueof constant=\"true\"></rule></accepts></ruleset>";

  static RepositoryItemGroup group(String pPath) {
    return (RepositoryItemGroup) sLayer.mNucleus.resolveName("/atg/registry/RepositoryGroups/" + pPath);
  }

  @Test
  public void groupMembersAndCounts() throws Exception {
    RepositoryItemGroup members = group("ProfileAdapterRepository/Members");
    assertEquals("u100 u102", ids(members.getGroupMembers()));
    assertEquals(2, members.getGroupCount());
    assertTrue(members.isGroupMember(profile(sLayer.mNucleus, "u100")));
    assertFalse(members.isGroupMember(profile(sLayer.mNucleus, "u101")));
    assertEquals("u100 u102", ids(group("ProfileAdapterRepository/Travellers").getGroupMembers()));
    assertEquals("a101", ids(group("ContentRepository/SportsArticles").getGroupMembers()));

    RepositoryItemGroup travel = group("ContentRepository/TravelArticles");
    assertEquals("a100 a103", ids(travel.getGroupMembers()));
    SiteContextManager scm = (SiteContextManager) sLayer.mNucleus.resolveName("/atg/multisite/SiteContextManager");
    SiteContext garden = scm.getSiteContext("gardenSite");
    // While gardenSite is pushed, the TravelArticles group answers with that site's query, travel
    // with a rating of at least 4. The pop in finally restores the site context even if an
    // assertion fails, since the layer is shared by every test in the class.
    scm.pushSiteContext(garden);
    try {
      assertEquals("(category = \"travel\") AND (rating >= 4)", travel.getGroupQuery().toString());
      assertEquals(2, travel.getGroupCount());
    } finally {
      scm.popSiteContext(garden);
    }
  }

  @Test
  public void groupCountsLocallyAndThroughTheWebService() throws Exception {
    GroupCountService service = (GroupCountService) sLayer.mNucleus.resolveName("/atg/targeting/GroupCountService");
    assertEquals(2, service.getGroupCountByName("/atg/registry/RepositoryGroups/ProfileAdapterRepository/Members"));
    // With no repository or item type given, the count matches the Members profile group above, so
    // the rules run against profiles.
    assertEquals(2, service.getGroupCountByRules(null, null, MEMBERS));
    assertEquals(1, service.getGroupCountByRules("/atg/content/ContentRepository", "article",
        "<ruleset><accepts><rule op=eq><valueof target=\"category\"><valueof constant=\"finance\"></rule></accepts></ruleset>"));

    GroupCountClient local = (GroupCountClient) sLayer.mNucleus.resolveName("/atg/targeting/GroupCountLocalClient");
    assertEquals(2, local.getGroupCountByRules(null, "user", MEMBERS));

    GroupCountWSClient ws = (GroupCountWSClient) sLayer.mNucleus.resolveName("/atg/targeting/GroupCountWSClient");
    String url = ((WebFront) sLayer.mNucleus.resolveName("/atg/dynamo/servlet/WebFront")).getURL();
    // The client is pointed at the layer's own web front, so the count travels over HTTP to this
    // same server.
    ws.setServiceURL(url + "/webservices/GetGroupCountByRules");
    assertEquals(2, ws.getGroupCountByRules("/atg/userprofiling/ProfileAdapterRepository", "user", MEMBERS));
    // Null rule text gives a count of 0 rather than an exception.
    assertEquals(0, ws.getGroupCountByRules("/atg/userprofiling/ProfileAdapterRepository", "user", null));
    // A disabled client throws before counting. The finally block turns it back on, because the
    // component is shared with the other tests in the class.
    ws.setEnabled(false);
    try {
      ws.getGroupCountByRules(null, "user", MEMBERS);
      fail("a disabled client counts");
    } catch (TargetingException e) {
      assertEquals("Client not enabled.", e.getMessage());
    } finally {
      ws.setEnabled(true);
    }
  }

  @Test
  public void characteristicsBecomeRulesAndCounts() throws Exception {
    TargetingTools tools = (TargetingTools) sLayer.mNucleus.resolveName("/atg/targeting/TargetingTools");
    ArrayList list = new ArrayList(Arrays.asList(new SimpleTargetingRule("gender", "is", "female"),
                                                 new SimpleTargetingRule("member", "is", "true")));
    String rules = tools.convertToRuleString(list);
    // Both characteristics together, female and member, match two profiles.
    assertEquals(2, tools.getGroupCount(rules));
    ArrayList back = tools.parseRuleString(rules);
    assertEquals(2, back.size());
    SimpleTargetingRule first = (SimpleTargetingRule) back.get(0);
    assertEquals("gender is female", first.getTarget() + " " + first.getOperator() + " " + first.getOperand());
    try {
      // A value that is neither true nor false for the member property is refused while the rule
      // text is being built.
      tools.convertToRuleString(new ArrayList(Arrays.asList(new SimpleTargetingRule("member", "is", "maybe"))));
      fail("not a boolean");
    } catch (TargetingException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("is not true or false"));
    }
  }
}
