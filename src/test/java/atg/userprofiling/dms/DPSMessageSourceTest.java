package atg.userprofiling.dms;

import static org.junit.Assert.assertEquals;

import atg.adapter.gsa.GSARepository;
import atg.dms.patchbay.MessageSource;
import atg.dms.patchbay.MessageSourceContext;
import atg.dms.patchbay.LocalObjectMessage;
import atg.nucleus.Nucleus;
import atg.repository.RepositoryItem;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each kind of message goes out on its own port with its atg.dps type; profiles of another repository go through their own source. */
public class DPSMessageSourceTest {
  static Nucleus sNucleus;
  static RepositoryItem sAlice;

  @BeforeClass
  public static void start() throws Exception {
    File conf = Files.createTempDirectory("dms-config").toFile();
    Files.write(new File(conf, "Initial.properties").toPath(), "initialServices=\n".getBytes());
    sNucleus = Nucleus.startNucleus(new String[] { "config", conf.getPath() });
    sAlice = ((GSARepository) sNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository")).getItem("u100", "user");
  }

  @AfterClass
  public static void stop() throws Exception {
    sNucleus.stopService();
  }

  /** A connected source that keeps what it sends as "port type payload". */
  static DPSMessageSource source(String pRepositoryName, List<String> pSent) {
    DPSMessageSource s = new DPSMessageSource();
    s.setRepositoryName(pRepositoryName);
    s.setMessageSourceContext(new MessageSourceContext() {
      public ObjectMessage createObjectMessage(String pPort) { return new LocalObjectMessage(); }
      public void sendMessage(String pPort, Message pMessage) throws javax.jms.JMSException {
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
    assertEquals(Arrays.asList("Login atg.dps.Login LoginMessage", "PageVisit atg.dps.PageVisit PageVisitMessage",
      "StartSession atg.dps.StartSession StartSessionMessage", "ProfileUpdate atg.dps.ProfileUpdate ProfileUpdateMessage"), sent);
  }

  @Test
  public void testProfileOfAnotherRepositoryUsesItsSource() throws Exception {
    List<String> mine = new ArrayList<>(), other = new ArrayList<>();
    DPSMessageSource session = source("SessionProfileRepository", mine);
    DPSMessageSource user = source("ProfileAdapterRepository", other);
    session.setOtherPossibleSources(new MessageSource[] { session, user });
    session.fireLogoutMessage(sAlice, "s1", null);
    session.fireLogoutMessage("u100");  // no profile item: sent here
    assertEquals(Arrays.asList("Logout atg.dps.Logout LogoutMessage"), other);
    assertEquals(Arrays.asList("Logout atg.dps.Logout LogoutMessage"), mine);
  }
}
