/*
 * Each test gets a fresh server from a per-test rule, and start() fetches the profile repository
 * and the group service before it. profile() adds users with a login and userType. Tests either
 * set ruleset text or build rules by choosing grammar options at dotted element paths with choose
 * and literal. They then check the rendered text, the written ruleset text and group results.
 * Round-trip checks set the written text back and require the same text out. Calls that read site
 * filters or environment beans run with a current request installed, which finally clears.
 */
package atg.web.expreditor.targeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.nucleus.GenericContext;
import atg.nucleus.ServerTestLayer;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.targeting.overrides.RulesetGroupType;
import atg.targeting.rules.SiteFilterDefinition;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.dynamo.ExpressionRenderer;
import static atg.ui.expreditor.ExpressionGrammarTest.choose;
import static atg.ui.expreditor.ExpressionGrammarTest.literal;

import java.util.Set;
import java.util.TreeSet;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Job W3: a targeting expression service reads its rules from ruleset text and answers group
 * membership, members and count for profiles made here; the multi-type service rules over the
 * item type its rule chooses; the content group service keeps accept and reject rules as rulesets
 * and their site filters; the content targeter service reads, edits and writes rules with content,
 * people, time and environment parts.
 */
public class TargetingExpressionServiceTest {
  /**
   * Accepts profiles whose login starts with w3- and whose userType is above 4: w3-high at 5
   * matches, w3-low at 1 and x-high at 9 do not.
   */
  static final String RULES =
    "<ruleset><accepts><rule op=and tag=\"Show\"><rule op=and tag=\"Content\">"
    + "<rule op=any tag=\"ContentSources\"></rule><rule op=and tag=\"ContentConditions\">"
    + "<rule op=and><rule op=startswith><valueof target=\"login\"><valueof constant=\"w3-\"></rule>"
    + "<rule op=gt><valueof target=\"userType\"><valueof constant=\"4\"></rule></rule>"
    + "</rule></rule></rule></accepts></ruleset>";

  /**
   * Four parts under one and, tagged Content, People, Calendar and Environment. The Calendar
   * part's schedule is a single constant string.
   */
  static final String TARGETER_RULES =
    "<ruleset><accepts><rule op=and>"
    + "<rule op=any tag=\"Content\"><rule op=gteq><valueof target=\"rating\"><valueof constant=\"3\"></rule></rule>"
    + "<rule op=any tag=\"People\"><rule op=eq><valueof bean=\"Profile.gender\"><valueof constant=\"female\"></rule></rule>"
    + "<rule op=any tag=\"Calendar\"><rule op=inschedule><valueof bean=\"Today.timeAsDate\">"
    + "<valueof constant=\"dateAndTime date betweenDates 3/1/2026,0:0 null\"></rule></rule>"
    + "<rule op=any tag=\"Environment\"><rule op=eq><valueof bean=\"Profile.member\"><valueof constant=\"true\"></rule></rule>"
    + "</rule></accepts></ruleset>";

  @Rule public final ServerTestLayer mLayer = new ServerTestLayer();
  MutableRepository mProfiles;
  TargetingExpressionService mService;

  @Before
  public void start() throws Exception {
    mProfiles = (MutableRepository) mLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");
    mService = (TargetingExpressionService) mLayer.mNucleus.resolveName("/atg/web/expreditor/targeting/ProfileGroupService");
  }

  /**
   * Returns the item addItem gives back; tests pass it to isGroupMember.
   */
  RepositoryItem profile(String pLogin, int pUserType) throws RepositoryException {
    MutableRepositoryItem item = mProfiles.createItem("user");
    item.setPropertyValue("login", pLogin);
    item.setPropertyValue("userType", Integer.valueOf(pUserType));
    return mProfiles.addItem(item);
  }

  @Test
  public void testMembershipAndCount() throws Exception {
    RepositoryItem low = profile("w3-low", 1);
    RepositoryItem high = profile("w3-high", 5);
    RepositoryItem other = profile("x-high", 9);
    // Kept out of a variable but still counted: the members are w3-high and w3-top, so the count
    // is 2.
    profile("w3-top", 7);

    mService.setExpressionText(RULES);
    assertEquals("Login name starts with w3- and userType is greater than 4 ... ",
                 ExpressionRenderer.toString(mService.getRootExpression()));
    assertFalse(mService.isGroupMember(low));
    assertTrue(mService.isGroupMember(high));
    assertFalse(mService.isGroupMember(other));
    assertEquals(2, mService.getGroupCount());
    Set<Object> logins = new TreeSet<>();
    for (RepositoryItem m : mService.getGroupMembers()) logins.add(m.getPropertyValue("login"));
    assertEquals("[w3-high, w3-top]", logins.toString());
    // Whitespace is stripped so the check does not depend on how the text is laid out.
    String text = mService.getExpressionText().replaceAll("\\s", "");
    assertTrue(text, text.contains("<ruleop=startswith><valueoftarget=\"login\"><valueofconstant=\"w3-\">"));
  }

  @Test
  public void testInvalidExpressionHasNoMembers() throws Exception {
    RepositoryItem high = profile("w3-high", 5);
    // Null text starts from an empty expression.
    mService.setExpressionText(null);
    // a new rule compares a property with a required value not yet given
    choose(mService.getRootExpression(), "0.0.0.0.0", "Login name");
    // An invalid rule makes no profile a member, while the count throws a RepositoryException
    // naming the missing value.
    assertFalse(mService.isGroupMember(high));
    try {
      mService.getGroupCount();
      fail("an invalid rule has no count");
    } catch (RepositoryException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("required value"));
    }
  }

  @Test
  public void testMultiTypeRuleOverChosenType() throws Exception {
    MutableRepository content = (MutableRepository) mLayer.mNucleus.resolveName("/atg/content/ContentRepository");
    // Three articles by the same author, rated 1, 3 and 5.
    for (int rating : new int[] { 1, 3, 5 }) {
      MutableRepositoryItem article = content.createItem("article");
      article.setPropertyValue("title", "w3 article " + rating);
      article.setPropertyValue("author", "w3-author");
      article.setPropertyValue("rating", Integer.valueOf(rating));
      content.addItem(article);
    }
    MultiTypeTargetingExpressionService service = (MultiTypeTargetingExpressionService)
      mLayer.mNucleus.resolveName("/atg/web/expreditor/targeting/MultiTypeGroupService");
    Expression e = service.getRootExpression();
    // Choosing Article sets the item type, which the view name reflects below.
    choose(e, "0.0.0", "Article");
    choose(e, "0.1.0.0.0", "Author");
    literal(e, "0.1.0.1.0.1.1").setValueAsText("w3-author");
    choose(e, "0.1.1.0", "and");
    choose(e, "0.1.1.1.1.0.0.0", "Rating");
    choose(e, "0.1.1.1.1.0.1.0.0.0", "is at least");
    literal(e, "0.1.1.1.1.0.1.0.1.1").setValueAsText("3");
    assertEquals("article", service.getRepositoryViewName());
    // Author w3-author and rating at least 3 match the articles rated 3 and 5.
    assertEquals(2, service.getGroupCount());
  }

  @Test
  public void testContentGroupRulesetsRoundTrip() throws Exception {
    ContentGroupService groups = (ContentGroupService) mLayer.mNucleus.resolveName("/atg/web/expreditor/targeting/ContentGroupService");
    groups.setExpressionText(null);
    assertTrue(groups.getIsEmpty());
    // The two calls differ only in the flag; afterwards one rule is read from each of the accept
    // and reject lists.
    groups.addRuleAt(RulesetGroupType.DEFAULT, 0, 0, true);
    groups.addRuleAt(RulesetGroupType.DEFAULT, 0, 0, false);
    RulesetObject rules = groups.getRulesetAt(RulesetGroupType.DEFAULT, 0);
    Expression accept = ((ContentGroupRuleObject) rules.getAcceptRules().get(0)).getRootExpression();
    Expression reject = ((ContentGroupRuleObject) rules.getRejectRules().get(0)).getRootExpression();
    choose(accept, "0.1.0.0.0", "Rating");
    choose(accept, "0.1.0.1.0.0.0", "is at least");
    literal(accept, "0.1.0.1.0.1.1").setValueAsText("3");
    // The reject rule gets only a value; the written text below shows it compares author with eq.
    literal(reject, "0.1.0.1.0.1.1").setValueAsText("Kim");
    assertTrue(groups.getIsValid());
    String text = groups.getExpressionText();
    // Rejects are written in their own section, apart from accepts.
    assertTrue(text, text.replaceAll("\\s", "").contains("<rejects><ruleop=eq><valueoftarget=\"author\"><valueofconstant=\"Kim\">"));
    // Reading the text back and writing it again must give the same text.
    groups.setExpressionText(text);
    assertEquals(text, groups.getExpressionText());
    assertEquals("Include items whose Rating is at least 3 ... ", ExpressionRenderer.toString(
      ((ContentGroupRuleObject) groups.getRulesetAt(RulesetGroupType.DEFAULT, 0).getAcceptRules().get(0)).getRootExpression()));

    // a site filter added to the ruleset shows in the text and reads back (in a request, as on a page)
    groups.addSiteFilterAt(RulesetGroupType.DEFAULT, 0, 0);
    Expression filter = groups.getRulesetAt(RulesetGroupType.DEFAULT, 0).getSiteFilter().getExpression();
    // The choice is made on the filter's parent, at path 0.1.0.
    choose(filter.getParent(), "0.1.0", "any of the sites");
    // before any site is chosen the filter's site list walks no sites
    for (String site : groups.getRulesetAt(RulesetGroupType.DEFAULT, 0).getSiteFilter().toDefinition().getSiteList())
      fail("no site chosen yet, but walked " + site);
    ((RepositoryItemSetExpression) filter.getElement(2).getElement(1)).setValue("homeSite,gardenSite");
    // a site added to the filter's definition joins the sites it lists
    SiteFilterDefinition definition = groups.getRulesetAt(RulesetGroupType.DEFAULT, 0).getSiteFilter().toDefinition();
    // Adding storeSite to the definition lists it after the two sites set on the expression.
    definition.addSite("storeSite");
    assertEquals("homeSite,gardenSite,storeSite", definition.getSiteList().toString(","));
    text = groups.getExpressionText();
    // The written text holds only the two sites set on the expression; the site added to the
    // definition does not appear.
    assertTrue(text, text.replaceAll("\\s", "").contains("<sitetype=any><valueofsite=\"homeSite\"><valueofsite=\"gardenSite\"></site>"));
    // Reading the site filter back is done in a current request, which finally clears for later
    // code.
    ServletUtil.setCurrentRequest(new DynamoHttpServletRequest());
    try {
      groups.setExpressionText(text);
    } finally {
      ServletUtil.setCurrentRequest(null);
    }
    assertEquals(text, groups.getExpressionText());

    // a ruleset group for some sites must name them
    groups.addRulesetGroup(RulesetGroupType.SITE);
    // validate returns the errors; the message numbers ruleset groups from 1.
    assertEquals("Ruleset group 1 lists no sites.", groups.validate()[0].getMessage());
    // a group whose rulesets are set to none has none to check or write
    groups.getRulesetGroupAt(RulesetGroupType.SITE, 0).setRulesets(null);
    // With rulesets set to null, the same error remains and no override text is written.
    assertEquals("Ruleset group 1 lists no sites.", groups.validate()[0].getMessage());
    assertEquals("", groups.getOverrideText());
  }

  @Test
  public void testContentTargeterRulesRoundTrip() throws Exception {
    ContentTargeterService targeter = (ContentTargeterService) mLayer.mNucleus.resolveName(
      "/atg/web/expreditor/targeting/ContentTargeterService", null, new GenericContext(), true);
    // the environment's beans are found in the request, as on a page
    ServletUtil.setCurrentRequest(new DynamoHttpServletRequest());
    try {
      // commas inside a ruleset are doubled for the ruleset list and again for the group list
      targeter.setExpressionText(TARGETER_RULES.replace(",", ",,,,"));
      // Takes the first accept rule of ruleset 0 in the default group.
      Expression e = ((ContentTargeterRuleObject) targeter.getRulesetAt(RulesetGroupType.DEFAULT, 0)
        .getAcceptRules().get(0)).getRootExpression();
      assertEquals("Include items whose Rating is at least 3 ... gender is female ... after March 1 2026 all day"
        + " Profile's member is True ... ", ExpressionRenderer.toString(e));
      // Changes the People value; the written text then compares gender with male.
      choose(e, "0.2.1.0.1.0.1.0.2", "male");
      String text = targeter.getExpressionText();
      assertTrue(text, text.replaceAll("\\s", "").contains(
        "<ruleop=anytag=\"People\"><ruleop=eq><valueofbean=\"Profile.gender\"><valueofconstant=\"male\">"));
      targeter.setExpressionText(text);
      assertEquals(text, targeter.getExpressionText());

      // a schedule on given weekdays between two times of day reads in, writes back the same, and edits
      String weekly = TARGETER_RULES.replace("date betweenDates 3/1/2026,0:0 null",
        "date daysOfWeek every mon,fri time betweenTimes 9:0 17:30").replace(",", ",,,,");
      targeter.setExpressionText(weekly);
      e = ((ContentTargeterRuleObject) targeter.getRulesetAt(RulesetGroupType.DEFAULT, 0)
        .getAcceptRules().get(0)).getRootExpression();
      String shown = ExpressionRenderer.toString(e);
      assertTrue(shown, shown.contains("female ... every Monday and Friday ... between 9:00 AM and 5:30 PM Profile's"));
      // The weekly schedule round-trips, compared with whitespace stripped.
      assertEquals(weekly.replaceAll("\\s", ""), targeter.getExpressionText().replaceAll("\\s", ""));
      // Changes every to the first.
      choose(e, "0.3.1.0.4.0.0", "the first");
      // Choosing 6 moves the end from 17:30 (5:30 PM) to 18:30 (6:30 PM).
      choose(e, "0.3.1.1.1.3.0.4", "6");
      text = targeter.getExpressionText();
      // The comma inside the written constant appears quadrupled, as mon,,,,fri.
      assertTrue(text, text.contains("\"dateAndTime date daysOfWeek first mon,,,,fri time betweenTimes 9:0 18:30\""));
    } finally {
      ServletUtil.setCurrentRequest(null);
    }
  }
}
