/*
 * Runs DPSMessageSource without JMS. source() gives each source a context that returns
 * LocalObjectMessage objects and records every send as "port type payloadClass" in a list, then
 * starts it. One test fires four kinds of message on one source and checks their order, ports,
 * types and payload classes. The other sets up two sources as each other's possible sources and
 * checks where each logout is sent. sAlice, profile u100, is read once before the tests.
 */
package atg.userprofiling.dms;

import static org.junit.Assert.assertEquals;

import atg.adapter.gsa.GSARepository;
import atg.dms.patchbay.MessageSource;
import atg.dms.patchbay.MessageSourceContext;
import atg.dms.patchbay.LocalObjectMessage;
import atg.nucleus.ServerTestLayer;
import atg.repository.RepositoryItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/** Each kind of message goes out on its own port with its atg.dps type; profiles of another repository go through their own source. */
public class DPSMessageSourceTest {
  /**
   * The container starts with an empty initialServices list; the sources under test are built by
   * hand in source().
   */
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer().write("Initial.properties", "initialServices=");
  static RepositoryItem sAlice;

  @BeforeClass
  public static void start() throws Exception {
    sAlice = ((GSARepository) sLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository")).getItem("u100", "user");
  }

  /** A connected source that keeps what it sends as "port type payload". */
  static DPSMessageSource source(String pRepositoryName, List<String> pSent) {
    DPSMessageSource s = new DPSMessageSource();
    s.setRepositoryName(pRepositoryName);
    // The context has to be set before startMessageSource below, because every send goes through
    // it.
    s.setMessageSourceContext(new MessageSourceContext() {
      public ObjectMessage createObjectMessage(String pPort) { return new LocalObjectMessage(); }
      public void sendMessage(String pPort, Message pMessage) throws javax.jms.JMSException {
        // A record looks like "Login atg.dps.Login LoginMessage": the port, the JMS type, then the
        // simple class name of the payload.
        pSent.add(pPort + " " + pMessage.getJMSType() + " " + ((ObjectMessage) pMessage).getObject().getClass().getSimpleName());
      }
    });
    s.startMessageSource();
    return s;
  }

  @Test
  public void testPortsTypesAndPayloads() throws Exception {
    List<String> sent = new ArrayList<>();
    DPSMessageSource s = source("ProfileAdapterRepository", sent);
    s.fireLoginMessage(sAlice, "s1", null);
    s.firePageVisitMessage("/a.jsp", null, sAlice, "s1", null);
    s.fireStartSessionMessage("u100", "s1", null, "store");
    s.fireProfileUpdateMessage(Arrays.asList("email"), new HashMap(), new HashMap(), sAlice);
    // The list keeps the order in which the messages were fired.
    assertEquals(Arrays.asList("Login atg.dps.Login LoginMessage", "PageVisit atg.dps.PageVisit PageVisitMessage",
      "StartSession atg.dps.StartSession StartSessionMessage", "ProfileUpdate atg.dps.ProfileUpdate ProfileUpdateMessage"), sent);
  }

  @Test
  public void testProfileOfAnotherRepositoryUsesItsSource() throws Exception {
    List<String> mine = new ArrayList<>(), other = new ArrayList<>();
    DPSMessageSource session = source("SessionProfileRepository", mine);
    DPSMessageSource user = source("ProfileAdapterRepository", other);
    // The session source lists itself and the ProfileAdapterRepository source as the sources it
    // may send through.
    session.setOtherPossibleSources(new MessageSource[] { session, user });
    // sAlice comes from ProfileAdapterRepository, so her logout is expected on the user source's
    // list.
    session.fireLogoutMessage(sAlice, "s1", null);
    session.fireLogoutMessage("u100");  // no profile item: sent here
    assertEquals(Arrays.asList("Logout atg.dps.Logout LogoutMessage"), other);
    // Each list gets exactly one logout.
    assertEquals(Arrays.asList("Logout atg.dps.Logout LogoutMessage"), mine);
  }
}
