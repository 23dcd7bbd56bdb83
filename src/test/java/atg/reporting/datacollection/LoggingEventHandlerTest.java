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
import atg.service.datacollection.DataListener;
import atg.service.event.EventDistributor;
import atg.servlet.DynamoHttpServletRequest;
import atg.userprofiling.ContentEvent;
import atg.userprofiling.PageEvent;
import atg.userprofiling.SessionEvent;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Rule;
import org.junit.Test;

/**
 * Job M3: a login, a page view and a content view sent by the profile event sources reach the
 * LoggingEventHandler, whose logging services make log entries that land as log repository items.
 */
public class LoggingEventHandlerTest {
  @Rule public final ServerTestLayer mLayer = new ServerTestLayer();

  RepositoryItem[] logged(String pType) throws Exception {
    RepositoryView view = ((Repository) mLayer.mNucleus.resolveName("/atg/reporting/LogRepository")).getView(pType);
    RepositoryItem[] items = view.executeQuery(view.getQueryBuilder().createUnconstrainedQuery());
    return items == null ? new RepositoryItem[0] : items;
  }

  @Test
  public void testLoginPageViewAndContentViewLogged() throws Exception {
    EventDistributor distributor = (EventDistributor) mLayer.mNucleus.resolveName("/atg/dynamo/service/event/EventDistributor");
    RepositoryItem alice = ((Repository) mLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository")).getItem("u100", "user");
    ContentRepositoryItem article = (ContentRepositoryItem)
      ((Repository) mLayer.mNucleus.resolveName("/atg/content/ContentRepository")).getItem("a100", "article");
    DynamoHttpServletRequest request = new DynamoHttpServletRequest();

    SessionEvent login = new SessionEvent(this, SessionEvent.TYPE_LOGIN);
    login.setProfile(alice);
    distributor.sendEvent(login, SessionEvent.buildEventChannel());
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

    RepositoryItem[] events = logged("userEvent");
    assertEquals(1, events.length);
    assertEquals("u100", events[0].getPropertyValue("profileId"));
    assertEquals(Integer.valueOf(3), events[0].getPropertyValue("eventType"));
    assertEquals(Boolean.TRUE, events[0].getPropertyValue("member"));
    RepositoryItem[] requests = logged("request");
    assertEquals("/travel/index.jsp", requests[0].getPropertyValue("name"));
    RepositoryItem[] views = logged("contentViewed");
    assertEquals("a100", views[0].getPropertyValue("contentId"));
    assertEquals(Long.valueOf(requests[0].getRepositoryId()), views[0].getPropertyValue("requestId"));
    assertEquals(request.getAttribute(RequestLoggingService.REQUEST_ID_ATTRIBUTE_KEY), views[0].getPropertyValue("requestId"));
    Set<String> groups = new TreeSet<>();
    for (RepositoryItem g : logged("groupView")) groups.add(g.getPropertyValue("groupName") + ":" + g.getPropertyValue("contentName"));
    assertEquals("[Members:/travel/index.jsp, Members:TravelArticles, Travellers:/travel/index.jsp, Travellers:TravelArticles]",
                 groups.toString());
    LoggingEventHandler handler = (LoggingEventHandler) mLayer.mNucleus.resolveName("/atg/reporting/datacollection/LoggingEventHandler");
    assertEquals(3, handler.getEventCount());
  }

  @Test
  public void testEventTypesIdsAndDisabledLogging() throws Exception {
    UserEventLoggingService events = (UserEventLoggingService) mLayer.mNucleus.resolveName("/atg/reporting/datacollection/UserEventLoggingService");
    assertEquals(Integer.valueOf(5), events.getEventTypeId("logout"));
    assertNull(events.getEventTypeId("purchase"));
    UserEventLoggingService unstarted = new UserEventLoggingService();
    unstarted.setUserEventTypes(events.getUserEventTypes());
    unstarted.setLogoutLoggingEventTypeName("purchase");
    try {
      unstarted.logLogout("s1", "u100", true);
      fail("an event type missing from the table was logged");
    } catch (LoggingException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("purchase"));
    }
    Long first = events.logNewSession("s1", "u100", true), second = events.logNewSession("s2", null, false);
    assertEquals(first.longValue() + 1, second.longValue());
    events.setEnableLogging(false);
    try {
      events.logLogin("s1", "u100", true);
      fail("logged while disabled");
    } catch (LoggingException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("UserEventLoggingService"));
    }
    UserEventTypes types = (UserEventTypes) mLayer.mNucleus.resolveName("/atg/reporting/datacollection/UserEventTypes");
    types.setEventTypesTable("no_such_table");
    try {
      types.initialize();
      fail("a missing table was read");
    } catch (LoggingException e) {
      assertTrue(e.getRealRootCause() instanceof SQLException);
      assertSame(e.getRootCause(), e.getRealRootCause());
    }
    LoggingException nested = new LoggingException("outer", new LoggingException("inner", new SQLException("sql")));
    assertEquals("sql", nested.getRealRootCause().getMessage());
  }

  @Test
  public void testRepositoryChangeAndDpsEntries() throws Exception {
    final List<Object> entries = new ArrayList<>();
    UserLogEntryGenerator generator = new UserLogEntryGenerator();
    MutableRepository profiles = (MutableRepository) mLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");
    generator.setRepository(profiles);
    generator.setDataListeners(new DataListener[] { pItem -> entries.add(pItem) });
    generator.doStartService();
    MutableRepositoryItem address = profiles.getItemForUpdate("ci100", "contactInfo");
    address.setPropertyValue("city", "Salem");
    profiles.updateItem(address);
    MutableRepositoryItem bob = profiles.getItemForUpdate("u101", "user");
    bob.setPropertyValue("firstName", "Robert");
    profiles.updateItem(bob);
    assertEquals(2, entries.size());
    RepositoryItemChangeLogEntry owner = (RepositoryItemChangeLogEntry) entries.get(0);
    assertEquals("u100 UPDATE user /atg/userprofiling/ProfileAdapterRepository",
      owner.getItemId() + " " + owner.getEventType() + " " + owner.getItemDescriptorName() + " " + owner.getRepositoryPath());
    assertEquals("u101", ((RepositoryItemChangeLogEntry) entries.get(1)).getItemId());

    RepositoryGroupListManager groups = new RepositoryGroupListManager();
    groups.setGroupContainer((atg.repository.nucleus.RepositoryGroupContainer) mLayer.mNucleus.resolveName("/atg/registry/RepositoryGroups"));
    assertEquals("Travellers,Members", groups.generateGroupsString(new String[] { "Travellers", "Nobody", "Members" },
                                                                   profiles.getItem("u100", "user")));
    assertEquals("", groups.generateGroupsString(null, null));

    SegmentChangeListenerService segments =
      (SegmentChangeListenerService) mLayer.mNucleus.resolveName("/atg/reporting/datacollection/SegmentChangeListenerService");
    segments.bulkLoad();
    segments.configurationUpdated(new atg.nucleus.ConfigurationEvent(this, 0,
      "/atg/registry/RepositoryGroups/ProfileAdapterRepository/Members", true));
    Set<String> changes = new TreeSet<>();
    for (RepositoryItem c : logged("segmentChange")) changes.add(c.getPropertyValue("segmentName") + " " + c.getPropertyValue("changeType"));
    assertTrue(changes.toString(), changes.containsAll(java.util.Arrays.asList("Members UPDATE", "Travellers UPDATE")));
    assertEquals(changes.size() + 1, logged("segmentChange").length);
  }
}
