package atg.userprofiling.email;

import atg.nucleus.Nucleus;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

/**
 * Starts the container from config plus a layer that moves the web front, the test mail server,
 * the LDAP server and the sign-on server to free ports (so tests do not clash with running servers), and reads the
 * mail the test mail server received.
 */
public class TestServerLayer {
  public final int mWebPort = freePort(), mSmtpPort = freePort(), mPop3Port = freePort(), mLdapPort = freePort(),
    mSsoPort = freePort();
  public final File mDir;

  public TestServerLayer() throws IOException {
    mDir = Files.createTempDirectory("email-layer").toFile();
    write("atg/dynamo/servlet/WebFront.properties", "port=" + mWebPort);
    write("atg/dynamo/service/TestMailServer.properties", "smtpPort=" + mSmtpPort + "\npop3Port=" + mPop3Port);
    write("atg/dynamo/service/SMTPEmail.properties", "port=" + mSmtpPort);
    write("atg/dynamo/service/POP3Service.properties", "port=" + mPop3Port + "\npollInterval=0");
    write("atg/adapter/ldap/LDAPServer.properties", "port=" + mLdapPort);
    write("atg/adapter/ldap/JNDIEnvironment.properties", "providerURL=ldap://localhost:" + mLdapPort);
    write("atg/userprofiling/email/TemplateEmailSender.properties", "siteHttpServerPort=" + mWebPort);
    write("atg/userprofiling/sso/SSOServer.properties", "port=" + mSsoPort);
    write("atg/userprofiling/sso/LightweightSSOTools.properties", "ssoServerPort=" + mSsoPort);
  }

  /** Writes (or appends to) a properties file of the layer. */
  public void write(String pPath, String pText) throws IOException {
    File f = new File(mDir, pPath);
    f.getParentFile().mkdirs();
    String old = f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    Files.write(f.toPath(), (old + pText + "\n").getBytes(StandardCharsets.UTF_8));
  }

  /** Starts the container on config and this layer. */
  public Nucleus start() {
    return Nucleus.startNucleus(new String[] { "config", mDir.getPath() });
  }

  /** Reads (and leaves) the mail of a mailbox (mailboxes made on receipt use the address as login and password). */
  public List<MimeMessage> mailOf(String pAddress) throws Exception {
    Properties props = new Properties();
    Session session = Session.getInstance(props);
    for (javax.mail.Provider p : session.getProviders())
      if (p.getType() == javax.mail.Provider.Type.STORE && p.getProtocol().equals("pop3") && p.getClassName().startsWith("com.sun.mail."))
        session.setProvider(p);
    Store store = session.getStore("pop3");
    List<MimeMessage> out = new ArrayList<>();
    try {
      store.connect("localhost", mPop3Port, pAddress, pAddress);
    } catch (javax.mail.AuthenticationFailedException e) {
      return out; // no mail has come for the address yet
    }
    try {
      Folder inbox = store.getFolder("INBOX");
      inbox.open(Folder.READ_ONLY);
      for (Message m : inbox.getMessages()) out.add(new MimeMessage((MimeMessage) m));
      inbox.close(false);
    } finally {
      store.close();
    }
    return out;
  }

  static int freePort() {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
