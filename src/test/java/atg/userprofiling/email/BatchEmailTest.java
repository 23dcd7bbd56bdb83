/*
 * Tests for template mailings that are persisted and sent in batches, run against a
 * ServerTestLayer class rule whose written properties make the batch periodic service run every
 * second. Sending happens in the background, so tests poll with waitFor until mail arrives or a
 * mailing's status changes. start() resolves the seeded alice and bob profiles and the Mailings
 * repository into static fields. The restart test calls it again so those fields come from the new
 * Nucleus. Mailings are also driven directly through the persister, restarter and deleter
 * components, the admin page and the JMX admin bean.
 */
package atg.userprofiling.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import atg.userprofiling.ProfileTools;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.management.JMX;
import javax.management.ObjectName;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/** Batched mailings sent by the batch service, unfinished ones restarted after a restart, admin cancel/resume (page and JMX), deletion. */
public class BatchEmailTest {
  /**
   * A one-second schedule lets pending batches be sent well within waitFor's polling window.
   */
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer()
    .write("atg/userprofiling/email/BatchEmailPeriodicService.properties", "schedule=every 1 sec");
  static RepositoryItem sAlice, sBob;
  static MutableRepository sMailings;

  @BeforeClass
  public static void start() throws Exception {
    MutableRepository profiles = (MutableRepository) sLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");
    sAlice = profiles.getItem("u100", "user");
    sBob = profiles.getItem("u101", "user");
    sMailings = (MutableRepository) sLayer.mNucleus.resolveName("/atg/userprofiling/email/Mailings");
  }

  TemplateEmailInfoImpl welcome() {
    return (TemplateEmailInfoImpl) sLayer.mNucleus.resolveName("/atg/userprofiling/email/WelcomeEmailInfo");
  }

  TemplateEmailSender sender() {
    return (TemplateEmailSender) sLayer.mNucleus.resolveName("/atg/userprofiling/email/TemplateEmailSender");
  }

  @Test
  public void testBatchedMailingSentByBatchService() throws Exception {
    // Counts taken first, so the wait measures only mail sent by this test.
    int alice = sLayer.mailOf("alice@example.com").size(), bob = sLayer.mailOf("bob@example.com").size();
    TemplateEmailInfoImpl info = welcome();
    // With batching on, the send only records the mailing, which is still pending until the batch
    // service picks it up.
    info.setBatched(true);
    sender().sendEmailMessage(info, new Object[] { sAlice, sBob }, false, true);
    assertEquals("pending", sMailings.getItem(info.getMailingId(), "mailing").getPropertyValue("status"));

    waitFor(() -> sLayer.mailOf("bob@example.com").size() > bob && sLayer.mailOf("alice@example.com").size() > alice);
    waitFor(() -> "completed".equals(sMailings.getItem(info.getMailingId(), "mailing").getPropertyValue("status")));
    // Queries the batch items belonging to this mailing: one batch that sent to both recipients.
    RepositoryItem[] batches = sMailings.getView("mailingBatch").executeQuery(
      sMailings.getView("mailingBatch").getQueryBuilder().createIncludesQuery(
        sMailings.getView("mailingBatch").getQueryBuilder().createPropertyQueryExpression("mailingId"),
        sMailings.getView("mailingBatch").getQueryBuilder().createConstantQueryExpression(info.getMailingId())));
    assertEquals(1, batches.length);
    assertEquals(2, batches[0].getPropertyValue("numSent"));
  }

  @Test
  public void testUnfinishedMailingSentAfterRestart() throws Exception {
    String h = "/atg/userprofiling/ProfileFormHandler.";
    ServerTestLayer.WebSession web = new ServerTestLayer.WebSession(sLayer);
    web.http("/profile/register.jsp", null);
    // The register form is fetched first, then posted with _DARGS naming its form0.
    web.http("/profile/register.jsp?_DARGS=/profile/register.jsp.form0", h + "value.login=dave&" + h + "value.password=Diver2024&"
      + h + "value.CONFIRMPASSWORD=Diver2024&" + h + "value.email=dave@example.com&" + h + "create=Register");
    RepositoryItem dave = ((ProfileTools) sLayer.mNucleus.resolveName("/atg/userprofiling/ProfileTools")).getItemFromEmail("dave@example.com");
    TemplateEmailPersister persister = (TemplateEmailPersister) sLayer.mNucleus.resolveName("/atg/userprofiling/email/TemplateEmailPersister");
    TemplateEmailInfoImpl info = welcome(), started = welcome();
    // as left by a server stopped before sending the first mailing and after sending the second to its first recipient
    persister.persistEmailInfo(info, Arrays.asList(sAlice, dave));
    persister.persistEmailInfo(started, Arrays.asList(sAlice, sBob));
    MutableRepositoryItem mailing = sMailings.getItemForUpdate(started.getMailingId(), "mailing");
    mailing.setPropertyValue("numSent", 1);
    sMailings.updateItem(mailing);

    // After the container restarts, start() re-resolves the static items and repository from the
    // new Nucleus.
    sLayer.stopContainer();
    sLayer.start();
    start();
    waitFor(() -> "completed".equals(sMailings.getItem(info.getMailingId(), "mailing").getPropertyValue("status")));
    waitFor(() -> "completed".equals(sMailings.getItem(started.getMailingId(), "mailing").getPropertyValue("status")));
    // Each address gets one mail: alice only from the first mailing, since the second resumes
    // after her, and bob only from the second.
    assertEquals(1, sLayer.mailOf("dave@example.com").size());
    assertEquals(1, sLayer.mailOf("alice@example.com").size());
    assertEquals(1, sLayer.mailOf("bob@example.com").size());
    assertEquals(2, sMailings.getItem(started.getMailingId(), "mailing").getPropertyValue("numSent"));
    web = new ServerTestLayer.WebSession(sLayer);
    web.http("/profile/login.jsp", null);
    // dave's registered profile survives the restart and can log in.
    String page = web.http("/profile/login.jsp?_DARGS=/profile/login.jsp.form0", h + "value.login=dave&" + h + "value.password=Diver2024&"
      + h + "loginSuccessURL=index.jsp&" + h + "login=Log+in");
    assertEquals(page, 302, web.mStatus);
  }

  @Test
  public void testAdminCancelResumeAndDeleter() throws Exception {
    TemplateEmailPersister persister = (TemplateEmailPersister) sLayer.mNucleus.resolveName("/atg/userprofiling/email/TemplateEmailPersister");
    TemplateEmailInfoImpl info = welcome();
    persister.persistEmailInfo(info, Arrays.asList(sAlice));
    String id = info.getMailingId();
    String admin = "/dyn/admin/nucleus/atg/userprofiling/email/TemplateEmailSender";

    // The admin page takes the mailing id and an operation: cancel sets the status to canceled and
    // resume sets it back to pending.
    String page = http(admin + "?mailingId=" + id + "&mailingOp=cancel");
    assertTrue(page, page.contains("Canceling mailing"));
    assertEquals("canceled", sMailings.getItem(id, "mailing").getPropertyValue("status"));
    http(admin + "?mailingId=" + id + "&mailingOp=resume");
    assertEquals("pending", sMailings.getItem(id, "mailing").getPropertyValue("status"));
    http(admin + "?mailingId=" + id + "&mailingOp=cancel");

    // The deleter is invoked directly, without its schedule, and removes the canceled mailing.
    TemplateEmailDeleter deleter = (TemplateEmailDeleter) sLayer.mNucleus.resolveName("/atg/userprofiling/email/TemplateEmailDeleter");
    deleter.performScheduledTask(null, null);
    assertNull(sMailings.getItem(id, "mailing"));
  }

  @Test
  public void testSenderAdminListsCancelsResumes() throws Exception {
    // Proxy to the admin MBean registered under its Nucleus name on the platform MBean server.
    TemplateEmailSenderAdminMBean admin = JMX.newMBeanProxy(ManagementFactory.getPlatformMBeanServer(),
      new ObjectName("Nucleus:name=/atg/userprofiling/email/TemplateEmailSenderAdmin"), TemplateEmailSenderAdminMBean.class);
    // Baseline, as mailings left by other tests may also be pending.
    int pending = admin.getNumMailingsByStatus("pending", Boolean.FALSE);
    TemplateEmailPersister persister = (TemplateEmailPersister) sLayer.mNucleus.resolveName("/atg/userprofiling/email/TemplateEmailPersister");
    TemplateEmailInfoImpl info = welcome();
    // The batch execution id groups the mailing under "spring" for the group calls below.
    info.setBatchExecutionId("spring");
    persister.persistEmailInfo(info, Arrays.asList(sAlice));
    assertEquals(pending + 1, admin.getNumMailingsByStatus("pending", Boolean.FALSE));
    assertEquals(1, admin.getMailingsByGroup("spring").length);
    admin.cancelMailingsByGroup("spring");
    assertEquals("canceled", sMailings.getItem(info.getMailingId(), "mailing").getPropertyValue("status"));
    // grouped by status: the spring group is among the canceled mailings, not the pending ones
    assertTrue(Arrays.stream(admin.getGroupedMailingsByStatus("canceled")).anyMatch(g -> "spring".equals(g.getBatchExecutionId()))
      && Arrays.stream(admin.getGroupedMailingsByStatus("pending")).noneMatch(g -> "spring".equals(g.getBatchExecutionId())));
    admin.resumeMailing(info.getMailingId());
    assertEquals("pending", sMailings.getItem(info.getMailingId(), "mailing").getPropertyValue("status"));
    admin.cancelMailing(info.getMailingId());
    // After the final cancel, the pending count is back at the baseline.
    assertEquals(0, admin.getNumMailingsByStatus("pending", Boolean.FALSE) - pending);
    assertNull(admin.getMailingsByGroup("autumn"));  // no mailings: none listed
  }

  @Test
  public void testRestartOfMailingWithSimpleContent() throws Exception {
    int alice = sLayer.mailOf("alice@example.com").size();
    TemplateEmailPersister persister = (TemplateEmailPersister) sLayer.mNucleus.resolveName("/atg/userprofiling/email/TemplateEmailPersister");
    TemplateEmailInfoImpl info = welcome();
    // The simple processor is set only while persisting and restored in finally, so the shared
    // component keeps its own processor even if persisting throws.
    MessageContentProcessor processor = info.getContentProcessor();
    info.setContentProcessor(new SimpleContentProcessor());
    try {
      persister.persistEmailInfo(info, Arrays.asList(sAlice));
    } finally {
      info.setContentProcessor(processor);
    }
    TemplateEmailRestarter restarter = (TemplateEmailRestarter) sLayer.mNucleus.resolveName("/atg/userprofiling/email/TemplateEmailRestarter");
    // The restart starts from the mailing as read back from the persister.
    restarter.restartMailing(persister.getMailing(info.getMailingId()));
    waitFor(() -> sLayer.mailOf("alice@example.com").size() > alice);
    waitFor(() -> "completed".equals(sMailings.getItem(info.getMailingId(), "mailing").getPropertyValue("status")));
  }

  /**
   * Plain GET against the server, with the body read as UTF-8.
   */
  String http(String pPath) throws Exception {
    try (InputStream in = new URL(sLayer.url() + pPath).openStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /**
   * Lets the polling lambdas throw checked repository exceptions.
   */
  interface Check { boolean ok() throws Exception; }

  /**
   * Polls up to 150 times, 100 ms apart (about 15 seconds). The final check then fails with "timed
   * out" if the condition never held.
   */
  static void waitFor(Check pCheck) throws Exception {
    for (int i = 0; i < 150 && !pCheck.ok(); i++) Thread.sleep(100);
    assertTrue("timed out", pCheck.ok());
  }
}
