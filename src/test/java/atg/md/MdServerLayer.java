package atg.md;

import atg.nucleus.Nucleus;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the container from config plus a layer moving the servers' ports (web front, mail, LDAP,
 * sign-on) to free ones, and reads pages of the web front.
 */
public class MdServerLayer {
  public final int mWebPort = freePort();
  Nucleus mNucleus;

  /** Starts the container. */
  public Nucleus start() throws IOException {
    File dir = Files.createTempDirectory("md-layer").toFile();
    int smtp = freePort(), pop3 = freePort(), ldap = freePort(), sso = freePort();
    write(dir, "atg/dynamo/servlet/WebFront.properties", "port=" + mWebPort);
    write(dir, "atg/dynamo/service/TestMailServer.properties", "smtpPort=" + smtp + "\npop3Port=" + pop3);
    write(dir, "atg/dynamo/service/SMTPEmail.properties", "port=" + smtp);
    write(dir, "atg/dynamo/service/POP3Service.properties", "port=" + pop3 + "\npollInterval=0");
    write(dir, "atg/adapter/ldap/LDAPServer.properties", "port=" + ldap);
    write(dir, "atg/adapter/ldap/JNDIEnvironment.properties", "providerURL=ldap://localhost:" + ldap);
    write(dir, "atg/userprofiling/sso/SSOServer.properties", "port=" + sso);
    write(dir, "atg/userprofiling/sso/LightweightSSOTools.properties", "ssoServerPort=" + sso);
    return mNucleus = Nucleus.startNucleus(new String[] { "config", dir.getPath() });
  }

  /** Stops the container. */
  public void stop() throws Exception {
    if (mNucleus != null) mNucleus.stopService();
  }

  /** GETs a page, or POSTs a url-encoded form to it; returns the body (status 200 expected). */
  public String http(String pPath, String pForm) throws IOException {
    HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + mWebPort + pPath).openConnection();
    if (pForm != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = c.getOutputStream()) { out.write(pForm.getBytes(StandardCharsets.UTF_8)); }
    }
    try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  static void write(File pDir, String pPath, String pText) throws IOException {
    File f = new File(pDir, pPath);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), (pText + "\n").getBytes(StandardCharsets.UTF_8));
  }

  static int freePort() {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }
}
