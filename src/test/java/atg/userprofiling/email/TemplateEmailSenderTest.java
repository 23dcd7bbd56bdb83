/*
 * Sends the welcome mailing to alice (u100) and bob (u101) and reads each mail back from the test
 * mail server. It checks that the template is filled in for each recipient, that the listener gets
 * events, and what the mailing record holds afterwards. The second test checks which profiles and
 * plain addresses verifyRecipient accepts, and sets bob's receiveEmail back to "yes" when it is
 * done. Both tests share one container.
 */
package atg.userprofiling.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import atg.repository.MutableRepository;
import atg.repository.RepositoryItem;
import java.util.ArrayList;
import java.util.List;
import javax.mail.internet.MimeMessage;
import org.junit.ClassRule;
import org.junit.Test;

/** A page template rendered per recipient and sent to the test mail server. */
public class TemplateEmailSenderTest {
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();

  @Test
  public void testTemplatedMailToTwoProfiles() throws Exception {
    TemplateEmailSender sender = (TemplateEmailSender) sLayer.mNucleus.resolveName("/atg/userprofiling/email/TemplateEmailSender");
    MutableRepository profiles = (MutableRepository) sLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");
    RepositoryItem alice = profiles.getItem("u100", "user"), bob = profiles.getItem("u101", "user");
    List<TemplateEmailEvent> events = new ArrayList<>();
    // Collects every event the sender fires; two recipients are expected to give two events.
    sender.addTemplateEmailListener(events::add);

    TemplateEmailInfoImpl info = (TemplateEmailInfoImpl) sLayer.mNucleus.resolveName("/atg/userprofiling/email/WelcomeEmailInfo");
    sender.sendEmailMessage(info, new Object[] { alice, bob }, false, true);

    String aliceMail = body(sLayer.mailOf("alice@example.com"));
    String bobMail = body(sLayer.mailOf("bob@example.com"));
    assertTrue(aliceMail, aliceMail.contains("Dear Alice") && aliceMail.contains("<b>alice</b>") && aliceMail.contains("Home Store"));
    // Bob's mail must not contain "Alice", so the page is rendered for each recipient and nothing
    // from alice's mail carries over.
    assertTrue(bobMail, bobMail.contains("Dear Bob") && bobMail.contains("<b>bob</b>") && !bobMail.contains("Alice"));
    assertEquals(2, events.size());
    assertEquals(TemplateEmailEvent.TYPE_EMAIL_SENT, events.get(0).getType());

    RepositoryItem mailing = ((MutableRepository) sLayer.mNucleus.resolveName("/atg/userprofiling/email/Mailings")).getItem(info.getMailingId(), "mailing");
    assertEquals("completed", mailing.getPropertyValue("status"));
    // The mailing records the site it was sent for, and alice's mail shows that site's "Home
    // Store" text.
    assertEquals("homeSite", mailing.getPropertyValue("siteId"));
    assertEquals(2, mailing.getPropertyValue("numSent"));
    assertEquals(2, ((List) mailing.getPropertyValue("recipients")).size());
    // A send also sets lastEmailed on the profile.
    assertTrue(profiles.getItem("u100", "user").getPropertyValue("lastEmailed") != null);
  }

  @Test
  public void testRecipientRules() throws Exception {
    TemplateEmailSender sender = (TemplateEmailSender) sLayer.mNucleus.resolveName("/atg/userprofiling/email/TemplateEmailSender");
    MutableRepository profiles = (MutableRepository) sLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");
    assertFalse(sender.verifyRecipient(profiles.getItem("u102", "user")));  // address marked invalid
    assertFalse(sender.verifyRecipient("no-address"));
    assertTrue(sender.verifyRecipient("someone@example.com"));
    // bob's receiveEmail is set to "no" and then back to "yes" on the same item, so he can receive
    // mail again after this test.
    atg.repository.MutableRepositoryItem bob = profiles.getItemForUpdate("u101", "user");
    bob.setPropertyValue("receiveEmail", "no");
    profiles.updateItem(bob);
    assertFalse(sender.verifyRecipient(profiles.getItem("u101", "user")));
    bob.setPropertyValue("receiveEmail", "yes");
    profiles.updateItem(bob);
    assertTrue(sender.verifyRecipient(profiles.getItem("u101", "user")));
  }

  /**
   * Expects exactly one mail with the subject Welcome. It returns the last part of the multipart,
   * which under MIME's multipart/alternative rule is the richest one; the checks above look for
   * HTML such as "<b>alice</b>".
   */
  static String body(List<MimeMessage> pMail) throws Exception {
    assertEquals(1, pMail.size());
    assertEquals("Welcome", pMail.get(0).getSubject());
    javax.mail.Multipart alternatives = (javax.mail.Multipart) pMail.get(0).getContent();
    return String.valueOf(alternatives.getBodyPart(alternatives.getCount() - 1).getContent());
  }
}
