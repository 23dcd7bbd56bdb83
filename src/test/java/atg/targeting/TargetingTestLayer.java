package atg.targeting;

import atg.naming.NameResolver;
import atg.nucleus.Nucleus;
import atg.repository.Repository;
import atg.repository.RepositoryItem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * Starts the container from config/ plus a temporary layer that moves every server port (web
 * front, mail, LDAP) to free ones, so the targeting tests can run next to other servers.
 */
public class TargetingTestLayer {

  /** @return the container, started from config/ and a fresh port layer */
  public static Nucleus start() throws IOException {
    File dir = Files.createTempDirectory("targeting-config").toFile();
    int smtp = freePort(), pop3 = freePort(), ldap = freePort();
    write(dir, "atg/dynamo/servlet/WebFront.properties", "port=0\n");
    write(dir, "atg/dynamo/service/TestMailServer.properties", "smtpPort=" + smtp + "\npop3Port=" + pop3 + "\n");
    write(dir, "atg/dynamo/service/SMTPEmail.properties", "port=" + smtp + "\n");
    write(dir, "atg/dynamo/service/POP3Service.properties", "port=" + pop3 + "\n");
    write(dir, "atg/adapter/ldap/LDAPServer.properties", "port=" + ldap + "\n");
    write(dir, "atg/adapter/ldap/JNDIEnvironment.properties", "providerURL=ldap://localhost:" + ldap + "\n");
    return Nucleus.startNucleus(new String[] { "config", dir.getPath() });
  }

  /** @return a resolver that gives pProfile for the Profile component and resolves the rest in pNucleus */
  public static NameResolver profileResolver(final Nucleus pNucleus, final RepositoryItem pProfile) {
    final ContentHistory history = new ContentHistory();
    TargetingSourceMap map = (TargetingSourceMap) pNucleus.resolveName("/atg/targeting/TargetingSourceMap");
    return map.getNameResolver(new NameResolver() {
      public Object resolveName(String pName) {
        if ("/atg/userprofiling/Profile".equals(pName)) return pProfile;
        if ("/atg/targeting/ContentHistory".equals(pName)) return history;
        return pNucleus.resolveName(pName);
      }
    });
  }

  /** @return the profile item with the id */
  public static RepositoryItem profile(Nucleus pNucleus, String pId) throws Exception {
    return ((Repository) pNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository")).getItem(pId, "user");
  }

  /** @return the repository ids of the items, space-separated ("" for none) */
  public static String ids(Object[] pItems) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; pItems != null && i < pItems.length; i++)
      sb.append(i == 0 ? "" : " ").append(((RepositoryItem) pItems[i]).getRepositoryId());
    return sb.toString();
  }

  static int freePort() throws IOException {
    try (ServerSocket s = new ServerSocket(0)) {
      return s.getLocalPort();
    }
  }

  static void write(File pDir, String pPath, String pText) throws IOException {
    File f = new File(pDir, pPath);
    f.getParentFile().mkdirs();
    try (FileWriter w = new FileWriter(f)) {
      w.write(pText);
    }
  }
}
