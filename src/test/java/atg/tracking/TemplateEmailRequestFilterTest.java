/*
 * Makes one ordinary page request through a web session and checks that the usage tracker's
 * request count rises by one. It then sends the welcome template email to profile u100 and checks
 * that the request rendering the template is counted as filtered instead.
 */
package atg.tracking;

import static org.junit.Assert.assertEquals;

import atg.nucleus.ServerTestLayer;
import atg.repository.Repository;
import atg.userprofiling.email.TemplateEmailInfoImpl;
import atg.userprofiling.email.TemplateEmailSender;
import org.junit.ClassRule;
import org.junit.Test;

/** The usage tracker counts page requests; its filter leaves out the template renderer's (marked _templateEmailRequest). */
public class TemplateEmailRequestFilterTest {
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer();

  @Test
  public void testTemplateEmailRequestsLeftOut() throws Exception {
    UsageTracker tracker = (UsageTracker) sLayer.mNucleus.resolveName("/atg/tracking/UsageTracker");
    long used = tracker.getRequestCount();
    new ServerTestLayer.WebSession(sLayer).http("/email/welcome.jsp", null);
    assertEquals(used + 1, tracker.getRequestCount());

    TemplateEmailSender sender = (TemplateEmailSender) sLayer.mNucleus.resolveName("/atg/userprofiling/email/TemplateEmailSender");
    Repository profiles = (Repository) sLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");
    sender.sendEmailMessage((TemplateEmailInfoImpl) sLayer.mNucleus.resolveName("/atg/userprofiling/email/WelcomeEmailInfo"),
      new Object[] { profiles.getItem("u100", "user") }, false, false);
    // The filtered count is compared as an absolute number, not against a saved value, so the test
    // expects no earlier template rendering in this layer.
    assertEquals(1, tracker.getFilteredRequestCount());  // the rendering of the template
  }
}
