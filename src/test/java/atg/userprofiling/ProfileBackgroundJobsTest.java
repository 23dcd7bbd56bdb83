/*
 * Checks the profile work that happens outside a single page response: messages, the password
 * re-hash batch, search indexing and user-state segments. Before the class runs, the patch bay is
 * configured to route the view-item sender and each listed DPS message port to a recording sink.
 * The tests then drive a simulated browser and server-side components and read what the sink, the
 * database and the indexing configuration recorded. The shared profile support is started once
 * before the class and stopped after it.
 */
package atg.userprofiling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import atg.repository.MutableRepository;
import atg.repository.RepositoryItem;
import atg.repository.search.indexing.IndexingOutputConfig;
import atg.service.util.CurrentDate;
import atg.userprofiling.ProfileTestSupport.Browser;
import atg.userprofiling.dms.ProfilePropertyUpdateMessage;
import atg.userprofiling.upgrade.PasswordHasherUpgradeBatch;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Events and messages, the password re-hash batch, search indexing and user-state segments. */
public class ProfileBackgroundJobsTest {
  /**
   * Prefix for the form handler's property names in submitted form fields, for example H +
   * "value.firstName".
   */
  static final String H = "/atg/userprofiling/ProfileFormHandler.";

  @BeforeClass
  public static void start() throws Exception {
    // Each "routes+=" line adds a route to the patch bay instead of replacing its routes. Six DPS
    // ports plus the view-item sender all go to /test/Recorder.
    StringBuilder routes = new StringBuilder("routes+=/atg/userprofiling/ViewItemEventSender -> /test/Recorder\n");
    for (String port : new String[] { "StartSession", "PageVisit", "Login", "Logout", "ProfileUpdate", "ProfilePropertyUpdate" })
      routes.append("routes+=/atg/userprofiling/dms/DPSMessageSource:").append(port).append(" -> /test/Recorder\n");
    // The arguments come in pairs of a configuration path and its content. The second pair makes
    // /test/Recorder a RecordingMessageSink.
    ProfileTestSupport.start(
      "atg/dynamo/messaging/PatchBay.properties", routes.toString(),
      "test/Recorder.properties", "$class=atg.userprofiling.RecordingMessageSink\n");
  }

  @AfterClass
  public static void stop() throws Exception { ProfileTestSupport.stop(); }

  static MutableRepository profiles() { return ProfileTestSupport.component("/atg/userprofiling/ProfileAdapterRepository"); }

  /** Session, page, login, update, view item and logout messages reach the patch bay's sinks. */
  @Test
  public void testEventsAndMessages() throws Exception {
    // The sink collects every routed message, with their types in mTypes, so one browsing session
    // yields all seven expected types.
    RecordingMessageSink sink = ProfileTestSupport.component("/test/Recorder");
    Browser b = new Browser();
    b.get("/profile/index.jsp");
    b.login("alice", "Wonderland1", false);
    b.submit("/profile/update.jsp", "form0", H + "updateRepositoryId", "u100", H + "value.firstName", "Ally",
      H + "updateSuccessURL", "index.jsp", H + "update", "Update");
    b.get("/profile/viewitem.jsp");
    b.submit("/profile/logout.jsp", "form0", H + "logoutSuccessURL", "index.jsp", H + "logout", "Log out");
    // The recorded types are copied into a new list before the checks.
    List<String> types = new ArrayList<String>(sink.mTypes);
    for (String t : new String[] { "atg.dps.StartSession", "atg.dps.PageVisit", "atg.dps.Login", "atg.dps.ProfileUpdate",
                                   "atg.dps.ProfilePropertyUpdate", "atg.dps.ViewItem", "atg.dps.Logout" })
      assertTrue(t + " in " + types, types.contains(t));
    // The firstName update sends a property update message carrying the path, the old value
    // "Alice" and the new value "Ally".
    ProfilePropertyUpdateMessage m = (ProfilePropertyUpdateMessage) sink.of("atg.dps.ProfilePropertyUpdate").get(0);
    assertEquals("firstName", m.getPropertyPath());
    assertEquals("Alice", m.getOldValue());
    assertEquals("Ally", m.getNewValue());
    ProfileEventTrigger trigger = ProfileTestSupport.component("/atg/userprofiling/ProfileEventTrigger");
    // The order of recording shows that the login message came before the logout.
    assertTrue(types.indexOf("atg.dps.Login") < types.indexOf("atg.dps.Logout"));
    assertSame(trigger.getMessageSource(), ProfileTestSupport.component("/atg/userprofiling/dms/DPSMessageSource"));
  }

  /** The batch hashes the stored MD5 hashes again; such users then log in (also through ProfileServices) and get one current hash. */
  @Test
  public void testPasswordHasherUpgradeBatch() throws Exception {
    // Runs the upgrade batch once. The stored hasher codes are then read both through SQL and
    // through the repository.
    PasswordHasherUpgradeBatch batch = ProfileTestSupport.component("/atg/userprofiling/upgrade/PasswordHasherUpgradeBatch");
    batch.batchPasswordHasherUpgrade();
    // "1-3" records a chain: the stored MD5 hash is hashed again by the current hasher, code "3".
    // alice already used the current hasher and keeps "3".
    assertEquals("1-3", sqlHasher("carol"));
    RepositoryItem carol = profiles().getItem("u102", "user");
    assertEquals("1-3", carol.getPropertyValue("userPasswordHasher"));
    // The salt is recorded with a "null-" prefix, which goes with the unsalted first step of the
    // chain.
    assertTrue(String.valueOf(carol.getPropertyValue("passwordSalt")).startsWith("null-"));
    assertEquals("3", sqlHasher("alice"));
    // the login authority checks the chain too
    ProfileTestSupport.inRequest(null, r -> assertEquals("u102", ProfileServicesJobsTest.services().loginUser("carol", "Clark333")));

    Browser b = new Browser();
    b.login("carol", "Clark333", false);
    // A successful browser login answers with a 302 redirect. After it, carol's stored code is the
    // single current "3", so logging in re-hashed her password.
    assertEquals(302, b.mStatus);
    assertEquals("3", profiles().getItem("u102", "user").getPropertyValue("userPasswordHasher"));
    // A wrong password after the re-hash still fails, with a page saying it is not correct.
    assertTrue(new Browser().login("carol", "Clark334", false).contains("not correct"));
  }

  /**
   * Reads password_kdf straight from the dps_user table by login, so the check does not go through
   * the repository.
   */
  static String sqlHasher(String pLogin) throws Exception {
    return ProfileTestSupport.sLayer.queryString("SELECT password_kdf FROM dps_user WHERE login = ?", pLogin);
  }

  /** Only changes of member profiles go on to the indexing; a profile's groups are its user segments. */
  @Test
  public void testSearchAndUserState() throws Exception {
    ProfileTools tools = ProfileTestSupport.component("/atg/userprofiling/ProfileTools");
    // Of the two profiles updated, only u100's change is queued for indexing; u101's change is
    // not.
    tools.updateProperty("lastName", "Adamson", profiles().getItem("u100", "user"));
    tools.updateProperty("lastName", "Brownlow", profiles().getItem("u101", "user"));
    IndexingOutputConfig config = ProfileTestSupport.component("/atg/userprofiling/search/ProfileIndexingOutputConfig");
    String queued = config.getQueuedChanges().toString();
    assertTrue(queued, queued.contains("user:u100") && !queued.contains("user:u101"));

    Browser alice = new Browser();
    alice.login("alice", "Wonderland1", false);
    // Once logged in, alice's segments page lists the DPS:Members segment.
    assertTrue(alice.get("/profile/segments.jsp").contains("DPS:Members"));
    // The Endeca_date request parameter sets the preview date: with 2025-05-01, PreviewCurrentDate
    // reports the year 2025.
    ProfileTestSupport.inRequest(null, "/test/page.jsp?Endeca_date=2025-05-01", r -> {
      CurrentDate date = (CurrentDate) r.resolveName("/atg/dynamo/service/PreviewCurrentDate");
      Calendar c = Calendar.getInstance();
      c.setTime(date.getTimeAsDate());
      assertEquals(2025, c.get(Calendar.YEAR));
    });
  }

  /** A preview date that cannot be read is logged; the page still renders the user's segments. */
  @Test
  public void testUnreadablePreviewDate() throws Exception {
    Browser alice = new Browser();
    alice.login("alice", "Wonderland1", false);
    // With an unreadable Endeca_date value such as "soon", the page still renders and still lists
    // alice's segment.
    assertTrue(alice.get("/profile/segments.jsp?Endeca_date=soon").contains("DPS:Members"));
  }
}
