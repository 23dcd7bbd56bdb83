/*
 * Runs each test against a freshly started container and drives logging in two ways: events sent
 * straight to the event distributor, and profile pages requested over HTTP in a client session.
 * The helper logged reads all items of one type from the log repository, and the tests compare
 * those entries, the summary facts and the services' own counters. The second test calls the user
 * event logging service and its type table directly to check type lookups, consecutive ids, and
 * the errors for an unknown type, disabled logging and a missing table. The third changes profile
 * items and group configuration, then reads the resulting change entries.
 */
package atg.reporting.datacollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.nucleus.ServerTestLayer;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.content.ContentRepositoryItem;
import atg.service.event.EventDistributor;
import atg.servlet.DynamoHttpServletRequest;
import atg.userprofiling.ContentEvent;
import atg.userprofiling.PageEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Rule;
import org.junit.Test;

/**
 * Job M3: a login and logout on the profile pages, a session that times out, a page view and a
 * content view reach the LoggingEventHandler, whose logging services make log entries that land as
 * log repository items and in the summary; profile messages, profile changes and segment changes
 * (journalled by the configuration monitor) are logged by the generators of config.
 */
public class LoggingEventHandlerTest {
  /**
   * A method rule, so every test gets its own container, ports and database. The timeout line is
   * appended to the layer before the rule starts the container, and it must expire within the
   * 3-second sleep of the first test.
   */
  @Rule public final ServerTestLayer mLayer = new ServerTestLayer().write("atg/dynamo/servlet/WebFront.properties", "sessionTimeout=2");
  /**
   * URL-encoded prefix of the form field names, /atg/userprofiling/ProfileFormHandler. followed by
   * the property.
   */
  static final String HANDLER = "%2Fatg%2Fuserprofiling%2FProfileFormHandler.";

  /**
   * Reads every item of one type; a null from executeQuery when nothing matches becomes an empty
   * array so callers can loop.
   */
  RepositoryItem[] logged(String pType) throws Exception {
    RepositoryView view = ((Repository) mLayer.mNucleus.resolveName("/atg/reporting/LogRepository")).getView(pType);
    RepositoryItem[] items = view.executeQuery(view.getQueryBuilder().createUnconstrainedQuery());
    return items == null ? new RepositoryItem[0] : items;
  }

  /** Loads a profile page and posts its form. */
  static void submit(ServerTestLayer.WebSession pSession, String pPage, String pForm) throws Exception {
    // The page is loaded first in the same session, then posted to with _DARGS naming its form0.
    pSession.http("/profile/" + pPage, null);
    pSession.http("/profile/" + pPage + "?_DARGS=%2Fprofile%2F" + pPage + ".form0", pForm);
  }

  @Test
  public void testLoginPageViewAndContentViewLogged() throws Exception {
    EventDistributor distributor = (EventDistributor) mLayer.mNucleus.resolveName("/atg/dynamo/service/event/EventDistributor");
    RepositoryItem alice = ((Repository) mLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository")).getItem("u100", "user");
    ContentRepositoryItem article = (ContentRepositoryItem)
      ((Repository) mLayer.mNucleus.resolveName("/atg/content/ContentRepository")).getItem("a100", "article");
    DynamoHttpServletRequest request = new DynamoHttpServletRequest();

    // The page view and the content view share one request object, which is what links their log
    // entries below.
    PageEvent view = new PageEvent(this, PageEvent.TYPE_VIEW);
    view.setPath("/travel/index.jsp");
    view.setProfile(alice);
    view.setRequest(request);
    distributor.sendEvent(view, PageEvent.buildEventChannel("/travel/index.jsp"));
    ContentEvent content = new ContentEvent(this, ContentEvent.TYPE_VIEW);
    content.setContent(article);
    content.setProfile(alice);
    content.setRequest(request);
    distributor.sendEvent(content, ContentEvent.buildEventChannel("ContentRepository", "a100"));

    RepositoryItem[] requests = logged("request");
    assertEquals("/travel/index.jsp", requests[0].getPropertyValue("name"));
    RepositoryItem[] views = logged("contentViewed");
    assertEquals("a100", views[0].getPropertyValue("contentId"));
    // The content view's requestId is the request entry's repository id as a Long, and also the id
    // the request logging service stored as an attribute on the shared request.
    assertEquals(Long.valueOf(requests[0].getRepositoryId()), views[0].getPropertyValue("requestId"));
    assertEquals(request.getAttribute(RequestLoggingService.REQUEST_ID_ATTRIBUTE_KEY), views[0].getPropertyValue("requestId"));
    // One groupView entry per group of the profile for each viewed item; the TreeSet makes the
    // check independent of logging order.
    Set<String> groups = new TreeSet<>();
    for (RepositoryItem g : logged("groupView")) groups.add(g.getPropertyValue("groupName") + ":" + g.getPropertyValue("contentName"));
    assertEquals("[Members:/travel/index.jsp, Members:TravelArticles, Travellers:/travel/index.jsp, Travellers:TravelArticles]",
                 groups.toString());
    LoggingEventHandler handler = (LoggingEventHandler) mLayer.mNucleus.resolveName("/atg/reporting/datacollection/LoggingEventHandler");
    // Only the two events sent above have reached the handler at this point.
    assertEquals(2, handler.getEventCount());

    // These page loads send no session cookie, so they stay outside the browser session created
    // next.
    for (String page : new String[] { "login.jsp", "logout.jsp", "index.jsp" }) mLayer.http("/profile/" + page, null);
    ServerTestLayer.WebSession browser = new ServerTestLayer.WebSession(mLayer);
    // Logs in as alice in the browser session, then logs out in that same session.
    submit(browser, "login.jsp", HANDLER + "value.login=alice&" + HANDLER + "value.password=Wonderland1&" + HANDLER + "login=Log+in");
    submit(browser, "logout.jsp", HANDLER + "logout=Log+out");
    // Longer than the sessionTimeout of 2 set by the rule, so the browser's session expires before
    // the next request.
    Thread.sleep(3000);
    browser.http("/profile/index.jsp", null);
    List<String> sessionEvents = new ArrayList<>();
    // Entries of type 1 are left out. Of the rest, the first two follow the login and logout posts
    // and must be 3 and 5 for u100 (5 is logout, as the next test shows), and the last must be of
    // type 2.
    for (RepositoryItem e : logged("userEvent"))
      if (!e.getPropertyValue("eventType").equals(1)) sessionEvents.add(e.getPropertyValue("eventType") + " " + e.getPropertyValue("profileId"));
    assertEquals("[3 u100, 5 u100]", sessionEvents.subList(0, 2).toString());
    assertTrue(sessionEvents.toString(), sessionEvents.get(sessionEvents.size() - 1).startsWith("2 "));
    Thread.sleep(5);
    ((atg.reporting.summary.ReportSummaryService) mLayer.mNucleus.resolveName("/atg/reporting/summary/ReportSummaryService")).generateSummary();
    RepositoryView facts = ((Repository) mLayer.mNucleus.resolveName("/atg/reporting/ReportRepository")).getView("userEventFact");
    RepositoryItem fact = facts.executeQuery(facts.getQueryBuilder().createUnconstrainedQuery())[0];
    assertEquals("1 1 1", fact.getPropertyValue("logins") + " " + fact.getPropertyValue("logouts") + " " + fact.getPropertyValue("sessionExpirations"));
    Set<String> messages = new TreeSet<>();
    // segmentList is split and sorted, so every dpsMessage for u100 must carry exactly Members and
    // Travellers, in any order.
    for (RepositoryItem m : logged("dpsMessage")) if ("u100".equals(m.getPropertyValue("profileId"))) 
      messages.add(new TreeSet<>(java.util.Arrays.asList(((String) m.getPropertyValue("segmentList")).split(","))).toString());
    assertEquals("[[Members, Travellers]]", messages.toString());
  }

  @Test
  public void testEventTypesIdsAndDisabledLogging() throws Exception {
    UserEventLoggingService events = (UserEventLoggingService) mLayer.mNucleus.resolveName("/atg/reporting/datacollection/UserEventLoggingService");
    // Type names map to ids from the types table; an unknown name gives null rather than an error.
    assertEquals(Integer.valueOf(5), events.getEventTypeId("logout"));
    assertNull(events.getEventTypeId("purchase"));
    // A service that was never started shares the running one's types but is told to log logouts
    // as purchase, so it fails with a LoggingException naming the missing type.
    UserEventLoggingService unstarted = new UserEventLoggingService();
    unstarted.setUserEventTypes(events.getUserEventTypes());
    unstarted.setLogoutLoggingEventTypeName("purchase");
    try {
      unstarted.logLogout("s1", "u100", true);
      fail("an event type missing from the table was logged");
    } catch (LoggingException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("purchase"));
    }
    // Ids are consecutive across calls: the second new session gets the first id plus 1, even with
    // a null profile.
    Long first = events.logNewSession("s1", "u100", true), second = events.logNewSession("s2", null, false);
    assertEquals(first.longValue() + 1, second.longValue());
    // With logging disabled, a log call throws instead of dropping the entry, and the message
    // names the service.
    events.setEnableLogging(false);
    try {
      events.logLogin("s1", "u100", true);
      fail("logged while disabled");
    } catch (LoggingException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("UserEventLoggingService"));
    }
    UserEventTypes types = (UserEventTypes) mLayer.mNucleus.resolveName("/atg/reporting/datacollection/UserEventTypes");
    // Pointing the types at a table that does not exist makes initialize fail with the
    // SQLException as the real root cause; with a single level of wrapping, getRootCause is that
    // same object.
    types.setEventTypesTable("no_such_table");
    try {
      types.initialize();
      fail("a missing table was read");
    } catch (LoggingException e) {
      assertTrue(e.getRealRootCause() instanceof SQLException);
      assertSame(e.getRootCause(), e.getRealRootCause());
    }
    // getRealRootCause goes through nested LoggingExceptions down to the innermost cause, the
    // SQLException.
    LoggingException nested = new LoggingException("outer", new LoggingException("inner", new SQLException("sql")));
    assertEquals("sql", nested.getRealRootCause().getMessage());
  }

  @Test
  public void testRepositoryChangeAndDpsEntries() throws Exception {
    MutableRepository profiles = (MutableRepository) mLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");
    // Updating contactInfo ci100 is logged under profile u100, not under the item's own id; the
    // user update below is logged under u101.
    MutableRepositoryItem address = profiles.getItemForUpdate("ci100", "contactInfo");
    address.setPropertyValue("city", "Salem");
    profiles.updateItem(address);
    MutableRepositoryItem bob = profiles.getItemForUpdate("u101", "user");
    bob.setPropertyValue("firstName", "Robert");
    profiles.updateItem(bob);
    List<String> entries = new ArrayList<>();
    for (RepositoryItem c : logged("userChange"))
      entries.add(c.getPropertyValue("profileId") + " " + c.getPropertyValue("changeType") + " " + c.getPropertyValue("repositoryPath"));
    assertEquals("[u100 UPDATE /atg/userprofiling/ProfileAdapterRepository, u101 UPDATE /atg/userprofiling/ProfileAdapterRepository]",
      entries.toString());

    // Keeps the given names that apply to the profile, in the order given, drops Nobody, and joins
    // the rest with commas; null names with a null profile give the empty string.
    RepositoryGroupListManager groups = new RepositoryGroupListManager();
    groups.setGroupContainer((atg.repository.nucleus.RepositoryGroupContainer) mLayer.mNucleus.resolveName("/atg/registry/RepositoryGroups"));
    assertEquals("Travellers,Members", groups.generateGroupsString(new String[] { "Travellers", "Nobody", "Members" },
                                                                   profiles.getItem("u100", "user")));
    assertEquals("", groups.generateGroupsString(null, null));

    String dir = "atg/registry/RepositoryGroups/ProfileAdapterRepository/";
    // mDir is the layer's last configuration directory: write appends to Members and creates
    // Readers, and one run of the configuration monitor's scheduled task picks up both.
    mLayer.write(dir + "Members.properties", "$description=Registered members");
    mLayer.write(dir + "Readers.properties", "$class=atg.targeting.DynamicProfileGroup\nrepository=/atg/userprofiling/ProfileAdapterRepository");
    ((atg.service.configuration.PersonalizationConfigurationMonitor)
      mLayer.mNucleus.resolveName("/atg/dynamo/service/configuration/PersonalizationConfigurationMonitor")).doScheduledTask(null, null);
    Set<String> changes = new TreeSet<>();
    for (RepositoryItem c : logged("segmentChange")) changes.add(c.getPropertyValue("segmentName") + " " + c.getPropertyValue("changeType"));
    // Members is logged as an UPDATE and the new Readers group as an INSERT.
    assertEquals("[Members UPDATE, Readers INSERT]", changes.toString());
  }
}
