/*
 * Tests how bounced mail is handled. Each test sends the welcome mailing to one profile, builds a
 * delivery status report that refers to the sent mail, sends it to bounces@localhost through the
 * layer's SMTP port, and then has the POP3 service check mail. It then checks the profile's
 * emailStatus and the mailing's bounce counters. A 5.1.1 status must mark the address invalid and
 * count one bounce; a 4.2.2 status must leave it valid and count one soft bounce.
 */
package atg.userprofiling.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import atg.repository.MutableRepository;
import atg.repository.RepositoryItem;
import atg.service.email.pop.StoreService;
import java.util.Enumeration;
import java.util.Properties;
import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import org.junit.ClassRule;
import org.junit.Test;

/** A bounce of a sent mailing, read over POP3, marks the profile's address invalid and counts the bounce. */
public class EmailManagerTest {
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();

  @Test
  public void testBounceMarksAddressInvalid() throws Exception {
    MutableRepository profiles = (MutableRepository) sLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");
    MutableRepository mailings = (MutableRepository) sLayer.mNucleus.resolveName("/atg/userprofiling/email/Mailings");
    TemplateEmailSender sender = (TemplateEmailSender) sLayer.mNucleus.resolveName("/atg/userprofiling/email/TemplateEmailSender");
    TemplateEmailInfoImpl info = (TemplateEmailInfoImpl) sLayer.mNucleus.resolveName("/atg/userprofiling/email/WelcomeEmailInfo");
    sender.sendEmailMessage(info, new Object[] { profiles.getItem("u101", "user") }, false, true);
    MimeMessage sent = sLayer.mailOf("bob@example.com").get(0);
    // The sent mail carries its mailing id in a header; bounceOf copies every header of the sent
    // mail into the report.
    assertEquals(info.getMailingId(), sent.getHeader(TemplateEmailSender.ATG_MAILING_ID_HEADER_NAME, null));

    // Transport.send uses the session the bounce was built with, which points at localhost and the
    // layer's SMTP port.
    Transport.send(bounceOf(sent, "bob@example.com", "5.1.1"));
    ((StoreService) sLayer.mNucleus.resolveName("/atg/dynamo/service/POP3Service")).checkMail();

    RepositoryItem bob = profiles.getItem("u101", "user");
    assertEquals("invalid", bob.getPropertyValue("emailStatus"));
    // alice was not bounced, so her status must stay "valid"; only the bounced recipient changes.
    assertEquals("valid", profiles.getItem("u100", "user").getPropertyValue("emailStatus"));
    assertEquals(1, mailings.getItem(info.getMailingId(), "mailing").getPropertyValue("numBounces"));
  }

  @Test
  public void testSoftBounceOnlyCounted() throws Exception {
    MutableRepository profiles = (MutableRepository) sLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");
    MutableRepository mailings = (MutableRepository) sLayer.mNucleus.resolveName("/atg/userprofiling/email/Mailings");
    TemplateEmailSender sender = (TemplateEmailSender) sLayer.mNucleus.resolveName("/atg/userprofiling/email/TemplateEmailSender");
    TemplateEmailInfoImpl info = (TemplateEmailInfoImpl) sLayer.mNucleus.resolveName("/atg/userprofiling/email/WelcomeEmailInfo");
    sender.sendEmailMessage(info, new Object[] { profiles.getItem("u100", "user") }, false, true);
    MimeMessage sent = sLayer.mailOf("alice@example.com").get(0);

    Transport.send(bounceOf(sent, "alice@example.com", "4.2.2"));
    ((StoreService) sLayer.mNucleus.resolveName("/atg/dynamo/service/POP3Service")).checkMail();

    assertEquals("valid", profiles.getItem("u100", "user").getPropertyValue("emailStatus"));
    RepositoryItem mailing = mailings.getItem(info.getMailingId(), "mailing");
    // A 4.x status must leave numBounces at 0 and count only in numSoftBounces.
    assertEquals(0, mailing.getPropertyValue("numBounces"));
    assertEquals(1, mailing.getPropertyValue("numSoftBounces"));
  }

  /** A delivery status report for pSent, to the bounce mailbox, returning its headers. */
  MimeMessage bounceOf(MimeMessage pSent, String pRecipient, String pStatus) throws Exception {
    Properties props = new Properties();
    props.setProperty("mail.smtp.host", "localhost");
    // The port comes from the layer, since its servers run on free ports.
    props.setProperty("mail.smtp.port", String.valueOf(sLayer.mSmtpPort));
    MimeMessage bounce = new MimeMessage(Session.getInstance(props));
    bounce.setFrom(new InternetAddress("MAILER-DAEMON@localhost"));
    bounce.setRecipient(Message.RecipientType.TO, new InternetAddress("bounces@localhost"));
    bounce.setSubject("Undelivered Mail Returned to Sender");
    // A multipart/report with three parts: readable text, the message/delivery-status fields, and
    // the sent mail's headers.
    MimeMultipart report = new MimeMultipart("report; report-type=delivery-status");
    MimeBodyPart text = new MimeBodyPart();
    text.setText("The mail could not be delivered.");
    report.addBodyPart(text);
    // Action comes from the status class: "4.2.2" starts with 4 and gives "delayed", while "5.1.1"
    // gives "failed". The diagnostic code is 550 in both cases.
    report.addBodyPart(part("message/delivery-status", "Reporting-MTA: dns; localhost\r\n\r\nFinal-Recipient: rfc822; "
      + pRecipient + "\r\nAction: " + (pStatus.startsWith("4") ? "delayed" : "failed") + "\r\nStatus: " + pStatus
      + "\r\nDiagnostic-Code: smtp; 550 mailbox problem\r\n"));
    StringBuilder headers = new StringBuilder();
    // Each header line of the sent mail is copied with a CRLF ending, as in a mail header block.
    for (Enumeration e = pSent.getAllHeaderLines(); e.hasMoreElements();) headers.append(e.nextElement()).append("\r\n");
    report.addBodyPart(part("text/rfc822-headers", headers.toString()));
    bounce.setContent(report);
    // saveChanges updates the MIME headers to match the multipart content set above.
    bounce.saveChanges();
    return bounce;
  }

  /**
   * Builds a part from the text as US-ASCII bytes; the type is set on the data source and also
   * written out as the Content-Type header.
   */
  static MimeBodyPart part(String pType, String pText) throws Exception {
    MimeBodyPart p = new MimeBodyPart();
    p.setDataHandler(new DataHandler(new ByteArrayDataSource(pText.getBytes("US-ASCII"), pType)));
    p.setHeader("Content-Type", pType);
    return p;
  }
}
