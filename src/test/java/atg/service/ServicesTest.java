package atg.service;

import static org.junit.Assert.*;

import atg.dms.patchbay.MessageSink;
import atg.nucleus.ServerTestLayer;
import atg.nucleus.dms.DASMessageSource;
import atg.service.email.MimeMessageUtils;
import atg.service.email.SMTPEmailSender;
import atg.service.email.TestMailServer;
import atg.service.email.pop.StoreService;
import atg.service.scheduler.PeriodicSchedule;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.mail.internet.MimeMessage;
import org.junit.ClassRule;
import org.junit.Test;

/** Messaging, scheduling and mail through the container (config + a layer with a test source routed to a test sink). */
public class ServicesTest {
  /** Test sink: records the messages routed to it. */
  public static class RecordingSink implements MessageSink {
    public final List<String> mReceived = new CopyOnWriteArrayList<>();
    public void receiveMessage(String pPortName, Message pMessage) throws javax.jms.JMSException {
      mReceived.add(pPortName + "|" + pMessage.getJMSType() + "|" + ((ObjectMessage) pMessage).getObject());
    }
  }

  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer()
    .write("atg/dynamo/messaging/PatchBay.properties", "routes+=/test/MessageSource:Greetings -> /test/MessageSink:In")
    .write("test/MessageSink.properties", "$class=atg.service.ServicesTest$RecordingSink")
    .write("test/MessageSource.properties", "$class=atg.nucleus.dms.DASMessageSource");

  @Test
  public void messageReachesConfiguredSink() {
    assertNotNull(sLayer.mNucleus.resolveName("/atg/dynamo/messaging/PatchBay"));
    DASMessageSource source = (DASMessageSource) sLayer.mNucleus.resolveName("/test/MessageSource");
    RecordingSink sink = (RecordingSink) sLayer.mNucleus.resolveName("/test/MessageSink");
    source.fireObjectMessage("hello", "Greetings", "test.Hello");
    source.fireObjectMessage("lost", "Unrouted", "test.Hello");
    assertEquals(List.of("In|test.Hello|hello"), sink.mReceived);
  }

  @Test
  public void scheduledJobRuns() throws Exception {
    Scheduler scheduler = (Scheduler) sLayer.mNucleus.resolveName("/atg/dynamo/service/Scheduler");
    CountDownLatch runs = new CountDownLatch(2);
    int id = scheduler.addScheduledJob(new ScheduledJob("test", "counts runs", "/test",
      new PeriodicSchedule(100), (s, job) -> runs.countDown(), false));
    try {
      assertTrue("job ran twice", runs.await(5, TimeUnit.SECONDS));
    } finally {
      scheduler.removeScheduledJob(id);
    }
  }

  @Test
  public void mailSentArrivesAndIsReadOverPop3() throws Exception {
    TestMailServer server = (TestMailServer) sLayer.mNucleus.resolveName("/atg/dynamo/service/TestMailServer");
    SMTPEmailSender sender = (SMTPEmailSender) sLayer.mNucleus.resolveName("/atg/dynamo/service/SMTPEmail");
    StoreService pop3 = (StoreService) sLayer.mNucleus.resolveName("/atg/dynamo/service/POP3Service");
    assertTrue(server.isRunning());
    List<javax.mail.Message> heard = new CopyOnWriteArrayList<>();
    pop3.addInboundListener(e -> heard.add(e.getInboundMail()));

    MimeMessage msg = MimeMessageUtils.createMessage("sender@localhost", "Greetings", MimeMessageUtils.createSession());
    MimeMessageUtils.setRecipient(msg, javax.mail.Message.RecipientType.TO, "bounces@localhost");
    MimeMessageUtils.setContent(msg, "Hello over SMTP", "text/plain; charset=UTF-8", null, false);
    sender.sendEmailMessage(msg);
    assertTrue("arrived", server.waitForIncomingEmail(5000, 1));

    List<javax.mail.Message> read = pop3.checkMail();
    assertEquals(1, read.size());
    assertEquals("Greetings", read.get(0).getSubject());
    assertEquals("Hello over SMTP", String.valueOf(read.get(0).getContent()).trim());
    assertFalse(pop3.getEmailExaminer().isBouncedEmail(read.get(0)));
    assertEquals(1, heard.size());
    assertEquals(0, pop3.checkMail().size());
  }
}
