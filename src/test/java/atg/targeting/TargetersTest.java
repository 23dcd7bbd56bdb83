package atg.targeting;

import static atg.targeting.TargetingTestSupport.*;
import static org.junit.Assert.*;

import atg.multisite.SiteContext;
import atg.multisite.SiteContextManager;
import atg.naming.NameResolver;
import atg.nucleus.ServerTestLayer;
import atg.repository.RepositoryItem;
import org.junit.ClassRule;
import org.junit.Test;

/** The targeters of config/ on the content repository, for different profiles and sites. */
public class TargetersTest {
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();

  static Targeter targeter(String pName) {
    return (Targeter) sLayer.mNucleus.resolveName("/atg/registry/RepositoryTargeters/ContentRepository/" + pName);
  }

  static NameResolver as(String pProfileId) throws Exception {
    return profileResolver(sLayer.mNucleus, profile(sLayer.mNucleus, pProfileId));
  }

  @Test
  public void rulesFileTargeterPicksPerProfileInSortOrder() throws Exception {
    Targeter t = targeter("InterestArticles");
    // alice: travel and technology, female member; rating descending, then title
    assertEquals("a103 a100 a104", ids(t.target(as("u100"))));
    // bob: sports and finance; a102 is for members only, which bob is not
    assertEquals("a101", ids(t.target(as("u101"))));
    // carol: travel and sports, female; a101 is for male readers
    assertEquals("a103 a100", ids(t.target(as("u102"))));
    // Starting at index 1 of "a103 a100 a104" and taking one item gives a100.
    assertEquals("a100", ids(t.target(as("u100"), 1, 1)));
  }

  @Test
  public void siteOverridesReplaceTheDefaultRuleSets() throws Exception {
    Targeter t = targeter("ArticlesForYou");
    SiteContextManager scm = (SiteContextManager) sLayer.mNucleus.resolveName("/atg/multisite/SiteContextManager");
    assertEquals("a101", ids(t.target(as("u101"))));
    // Each site replaces the default rule sets, so the same profile gets a different list per
    // site.
    String[][] sites = { { "gardenSite", "a103 a100" }, { "homeSite", "a102 a103 a100 a101" }, { "outletSite", "a101" } };
    for (String[] site : sites) {
      SiteContext c = scm.getSiteContext(site[0]);
      scm.pushSiteContext(c);
      try {
        assertEquals(site[0], site[1], ids(t.target(as("u101"))));
      } finally {
        scm.popSiteContext(c);
      }
    }
  }

  @Test
  public void impressionLimitDropsItemsShownTooOften() throws Exception {
    DynamicContentTargeter t = (DynamicContentTargeter) targeter("ArticlesForYou");
    // Resolved once so that both showings land in this resolver's ContentHistory; a fresh as()
    // call would start with an empty history.
    NameResolver alice = as("u100");
    assertEquals("a103 a100 a104", ids(t.target(alice)));
    RepositoryItem a103 = (RepositoryItem) t.target(alice)[0];
    t.registerContentShown(alice, a103);
    // After two showings a103 drops out of the targeted list.
    t.registerContentShown(alice, a103);
    assertEquals(2, t.countContentShown(alice, a103));
    assertEquals("a100 a104", ids(t.target(alice)));
    assertEquals("a100", ids(t.target(alice, 1)));
  }

  @Test
  public void macroAndCollectionTargeters() throws Exception {
    // a rule set that includes the WellRatedTravel macro by reference
    assertEquals("a100 a103", ids(targeter("TravelPicks").target(as("u101"))));
    // rules evaluated in memory over components: 30 or older and fond of travel, name descending
    Object[] people = ((Targeter) sLayer.mNucleus.resolveName("/atg/targeting/test/AdultTravellers")).target(sLayer.mNucleus);
    assertEquals(2, people.length);
    assertEquals("Cid", ((atg.targeting.test.Person) people[0]).getName());
    assertEquals("Ann", ((atg.targeting.test.Person) people[1]).getName());
  }
}
