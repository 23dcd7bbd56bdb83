// Stand-in for the directory server the LDAP repository talks to: an in-memory LDAP server on localhost.
package atg.adapter.ldap;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import java.io.File;
import java.net.InetAddress;

/**
 * Runs an in-memory LDAP server (UnboundID) on localhost:port for the base DN given, seeded from
 * an LDIF file (a path relative to a config directory, or absolute). Schema checking is off, so the
 * seed may use any attributes.
 */
public class EmbeddedLDAPServer extends GenericService {
  private int mPort = 10389;
  private String mBaseDN = "dc=example,dc=com";
  private String mLdifFile;
  private String mBindDN = "cn=Directory Manager";
  private String mBindPassword = "password";
  private InMemoryDirectoryServer mServer;

  /** Returns the listening port (on localhost). */
  public int getPort() { return mPort; }
  public void setPort(int pPort) { mPort = pPort; }
  /** Returns the base DN served. */
  public String getBaseDN() { return mBaseDN; }
  public void setBaseDN(String pBaseDN) { mBaseDN = pBaseDN; }
  /** Returns the seed LDIF file. */
  public String getLdifFile() { return mLdifFile; }
  public void setLdifFile(String pLdifFile) { mLdifFile = pLdifFile; }
  /** Returns the administrator DN. */
  public String getBindDN() { return mBindDN; }
  public void setBindDN(String pBindDN) { mBindDN = pBindDN; }
  /** Returns the administrator password. */
  public String getBindPassword() { return mBindPassword; }
  public void setBindPassword(String pBindPassword) { mBindPassword = pBindPassword; }

  /** Returns the running server (to add or change entries), or null when stopped. */
  public InMemoryDirectoryServer getDirectoryServer() { return mServer; }

  /** Returns the server's URL, e.g. ldap://localhost:10389. */
  public String getURL() { return "ldap://localhost:" + mPort; }

  /** Finds the LDIF file: as given if absolute or present, else under each config directory. */
  protected File findLdif() {
    if (mLdifFile == null) return null;
    File file = new File(mLdifFile);
    if (file.isAbsolute() || file.exists()) return file;
    if (getNucleus() != null)
      for (File dir : getNucleus().getConfigPath()) {
        File candidate = new File(dir, mLdifFile);
        if (candidate.exists()) return candidate;
      }
    return file;
  }

  @Override
  public void doStartService() throws ServiceException {
    try {
      InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(mBaseDN);
      config.setSchema(null);
      if (mBindDN != null) config.addAdditionalBindCredentials(mBindDN, mBindPassword);
      config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default", InetAddress.getByName("localhost"), mPort, null));
      mServer = new InMemoryDirectoryServer(config);
      File ldif = findLdif();
      if (ldif != null) {
        int count = mServer.importFromLDIF(true, ldif);
        if (isLoggingInfo()) logInfo("loaded " + count + " entries from " + ldif);
      }
      mServer.startListening();
      if (isLoggingInfo()) logInfo("LDAP server listening on " + getURL());
    } catch (Exception e) {
      mServer = null;
      throw new ServiceException("Cannot start the LDAP server on port " + mPort, e);
    }
  }

  @Override
  public void doStopService() {
    if (mServer != null) mServer.shutDown(true);
    mServer = null;
  }
}
