package atg.nucleus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;
import javax.sql.DataSource;
import org.junit.rules.ExternalResource;

/**
 * Starts the container from config plus a temporary layer that moves its servers (web front, test
 * mail server, POP3 reader, LDAP, sign-on) to free ports and keeps its database in a temporary
 * directory of its own, so tests do not clash with running servers or each other; a test adds its own files to the layer before the start. As a JUnit rule (or class
 * rule) it starts the container before the tests and stops it after. It also reads pages of the
 * web front and the mailboxes of the test mail server.
 */
public class ServerTestLayer extends ExternalResource {
  /** Ports of the servers. */
  public final int mWebPort = freePort(), mSmtpPort = freePort(), mPop3Port = freePort(), mLdapPort = freePort(),
    mSsoPort = freePort();
  /** The layer: the last configuration directory, so also the one the tools write to. */
  public final File mDir = tempDirectory("server-layer");
  /** The directory of the container's database. */
  public final File mData = tempDirectory("server-data");
  /** The started container, or null. */
  public Nucleus mNucleus;
  /**
   * Null until the first page(); then the web front's docRoot.
   */
  File mPages;

  /** Makes the layer that moves the servers to the free ports. */
  public ServerTestLayer() {
    // write appends, so lines a test adds after construction follow these in the same files.
    write("atg/dynamo/servlet/WebFront.properties", "port=" + mWebPort);
    write("atg/dynamo/service/TestMailServer.properties", "smtpPort=" + mSmtpPort + "\npop3Port=" + mPop3Port);
    write("atg/dynamo/service/SMTPEmail.properties", "port=" + mSmtpPort);
    write("atg/dynamo/service/POP3Service.properties", "port=" + mPop3Port + "\npollInterval=0");
    write("atg/adapter/ldap/LDAPServer.properties", "port=" + mLdapPort);
    // The JNDI provider must point at the moved LDAP port.
    write("atg/adapter/ldap/JNDIEnvironment.properties", "providerURL=ldap://localhost:" + mLdapPort);
    // Links in mails must point at this layer's web front.
    write("atg/userprofiling/email/TemplateEmailSender.properties", "siteHttpServerPort=" + mWebPort);
    write("atg/userprofiling/sso/SSOServer.properties", "port=" + mSsoPort);
    write("atg/userprofiling/sso/LightweightSSOTools.properties", "ssoServerPort=" + mSsoPort);
    // An HSQLDB file database under mData, so each layer has a database of its own.
    write("atg/dynamo/service/jdbc/JTDataSource.properties", "url=jdbc:hsqldb:file:" + new File(mData, "dynamo").getPath());
  }

  /** Writes (or appends a line to) a file of the layer; returns the layer. */
  public ServerTestLayer write(String pPath, String pText) {
    File f = new File(mDir, pPath);
    f.getParentFile().mkdirs();
    try {
      // Reads the old text so this call appends; a missing file counts as empty.
      String old = f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
      // Each call ends with a newline, so the next append starts a line of its own.
      Files.write(f.toPath(), (old + pText + "\n").getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return this;
  }

  /** Adds a page to a document root of the layer's own, which the web front then serves; returns the layer. */
  public ServerTestLayer page(String pName, String pText) {
    // docRoot is written only once, on the first page, pointing at a directory made for it.
    if (mPages == null) {
      mPages = tempDirectory("server-pages");
      write("atg/dynamo/servlet/WebFront.properties", "docRoot=" + mPages.getAbsolutePath());
    }
    try {
      // Subdirectories of pName are not created, so a missing parent throws, wrapped as
      // UncheckedIOException.
      Files.write(new File(mPages, pName).toPath(), pText.getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return this;
  }

  /** Starts the container on config and this layer. */
  public Nucleus start() {
    // mDir is listed last, so it is the last configuration directory.
    return mNucleus = Nucleus.startNucleus(new String[] { "config", mDir.getPath() });
  }

  /** Stops the container and deletes the layer and the data. */
  public void stop() {
    try {
      // The files are deleted even if stopping throws; the exception still propagates.
      stopContainer();
    } finally {
      delete(mDir);
      delete(mData);
      if (mPages != null) delete(mPages);
    }
  }

  /** Stops the container and closes its database; the layer and the data stay for the next start. */
  public void stopContainer() {
    Nucleus n = mNucleus;
    // Cleared before stopping, so a second call returns at once even after a failed stop.
    mNucleus = null;
    if (n == null) return;
    try {
      n.stopService();
      // Looked up without creating the component; SHUTDOWN then closes the HSQLDB file database so
      // its files can be deleted or reopened.
      Object ds = n.resolveName("/atg/dynamo/service/jdbc/JTDataSource", false);
      if (ds instanceof DataSource)
        try (Connection c = ((DataSource) ds).getConnection(); Statement s = c.createStatement()) { s.execute("SHUTDOWN"); }
    } catch (ServiceException | SQLException e) {
      // Unchecked, because ExternalResource.after cannot throw checked exceptions.
      throw new IllegalStateException(e);
    }
  }

  /** The first column of the first row of a query on the layer's database with one string parameter, or null. */
  public String queryString(String pSql, String pValue) throws SQLException {
    // Needs a started container; before start mNucleus is null.
    DataSource ds = (DataSource) mNucleus.resolveName("/atg/dynamo/service/jdbc/JTDataSource");
    try (Connection c = ds.getConnection(); PreparedStatement ps = c.prepareStatement(pSql)) {
      ps.setString(1, pValue);
      try (ResultSet rs = ps.executeQuery()) { return rs.next() ? rs.getString(1) : null; }
    }
  }

  @Override
  protected void before() { start(); }

  @Override
  protected void after() { stop(); }

  /** @return the address of the web front */
  public String url() {
    return "http://localhost:" + mWebPort;
  }

  /** GETs a page, or POSTs a url-encoded form to it, outside any session; returns the body (of an error too). */
  public String http(String pPath, String pForm) throws IOException {
    // A fresh session sends no cookie, and unlike WebSession.http it follows redirects.
    return new WebSession(this).send(pPath, pForm, true);
  }

  /** Reads (and leaves) the mail of a mailbox (mailboxes made on receipt use the address as login and password). */
  public List<MimeMessage> mailOf(String pAddress) throws Exception {
    Session session = Session.getInstance(new Properties());
    // Picks a pop3 store from the com.sun.mail providers; when several match, the last one wins.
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
      // Opened read-only and closed with close(false), so the mail stays for later reads.
      inbox.open(Folder.READ_ONLY);
      // Copies each message so its content stays readable after the store is closed.
      for (Message m : inbox.getMessages()) out.add(new MimeMessage((MimeMessage) m));
      inbox.close(false);
    } finally {
      store.close();
    }
    return out;
  }

  /** A client session of the web front: keeps the session cookie, does not follow redirects. */
  public static class WebSession {
    final ServerTestLayer mLayer;
    /** The session cookie (name=value) once the server set one. */
    public String mCookie;
    /** The status of the last response. */
    public int mStatus;
    /** The Location header of the last response. */
    public String mLocation;

    /** A session of the layer's web front. */
    public WebSession(ServerTestLayer pLayer) { mLayer = pLayer; }

    /**
     * GETs a page (a path of the web front, or a full URL), or POSTs a url-encoded form to it, in
     * this session; returns the body (of an error too).
     */
    public String http(String pPath, String pForm) throws IOException {
      return send(pPath, pForm, false);
    }

    /** @return the Cookie header a request sends (null: none) */
    protected String cookies() { return mCookie; }

    /** Keeps the session cookie a response sets. */
    protected void keepCookies(List<String> pSetCookies) {
      for (String set : pSetCookies)
        if (set.startsWith("JSESSIONID=")) mCookie = set.split(";")[0];
    }

    String send(String pPath, String pForm, boolean pFollowRedirects) throws IOException {
      // A full URL is used as it stands; a path goes to this layer's web front.
      HttpURLConnection c = (HttpURLConnection) new URL(pPath.startsWith("http") ? pPath : mLayer.url() + pPath).openConnection();
      // Without following, mStatus and mLocation show the redirect itself.
      c.setInstanceFollowRedirects(pFollowRedirects);
      String cookies = cookies();
      if (cookies != null) c.setRequestProperty("Cookie", cookies);
      if (pForm != null) {
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) { out.write(pForm.getBytes(StandardCharsets.UTF_8)); }
      }
      // This sends the request.
      mStatus = c.getResponseCode();
      mLocation = c.getHeaderField("Location");
      keepCookies(c.getHeaderFields().getOrDefault("Set-Cookie", Collections.emptyList()));
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      // At 400 and above the body comes from the error stream, which may be null when there is
      // none.
      try (InputStream in = mStatus < 400 ? c.getInputStream() : c.getErrorStream()) {
        if (in != null) in.transferTo(b);
      }
      // The body is always decoded as UTF-8, whatever charset the response declares.
      return b.toString("UTF-8");
    }
  }

  /** Ports already handed to a layer of this run; a closed probe socket's port can come back from the system. */
  static final Set<Integer> sGivenPorts = new HashSet<>();

  /**
   * Synchronized because layers of parallel tests share sGivenPorts; the port is free only when
   * probed, and another process can still take it before the server binds.
   */
  static synchronized int freePort() {
    try (ServerSocket s = new ServerSocket(0)) {
      // Retries until the system hands out a port not given before in this run.
      return sGivenPorts.add(s.getLocalPort()) ? s.getLocalPort() : freePort();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** @return a new temporary directory */
  protected static File tempDirectory(String pPrefix) {
    try {
      return Files.createTempDirectory(pPrefix).toFile();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /** Deletes a file or a directory with all it holds. */
  protected static void delete(File pFile) {
    File[] children = pFile.listFiles();
    // Children go first, since a directory must be empty to be deleted; listFiles is null for a
    // plain file.
    for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
    pFile.delete();
  }
}
