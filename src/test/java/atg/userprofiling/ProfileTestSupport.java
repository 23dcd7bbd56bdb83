package atg.userprofiling;

import atg.nucleus.Nucleus;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.GenericHttpServletRequest;
import atg.servlet.GenericHttpServletResponse;
import atg.servlet.ServletUtil;
import atg.servlet.WebFront;
import atg.servlet.pipeline.HeadPipelineServlet;
import atg.servlet.sessiontracking.GenericHttpSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.GenericServlet;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Starts the container from config (its servers on free ports) and drives it: browser-like HTTP
 * sessions, code run inside a request that went through the request pipeline, and the test mail
 * server's mailboxes.
 */
public class ProfileTestSupport {
  public static Nucleus sNucleus;
  public static String sBase;

  /** Ports of the servers started (free ports, so tests do not clash with running servers). */
  public static int sWebPort, sSmtpPort, sPop3Port, sLdapPort, sSsoPort;

  /**
   * Starts the container on config and a layer moving its servers to free ports (and holding the
   * extra files given as path, text, path, text...).
   */
  public static void start(String... pExtraFiles) throws Exception {
    File conf = Files.createTempDirectory("profile-test-config").toFile();
    sWebPort = freePort(); sSmtpPort = freePort(); sPop3Port = freePort(); sLdapPort = freePort(); sSsoPort = freePort();
    write(new File(conf, "atg/dynamo/servlet/WebFront.properties"), "port=" + sWebPort + "\n");
    write(new File(conf, "atg/dynamo/service/TestMailServer.properties"), "smtpPort=" + sSmtpPort + "\npop3Port=" + sPop3Port + "\n");
    write(new File(conf, "atg/dynamo/service/SMTPEmail.properties"), "port=" + sSmtpPort + "\n");
    write(new File(conf, "atg/dynamo/service/POP3Service.properties"), "port=" + sPop3Port + "\npollInterval=0\n");
    write(new File(conf, "atg/adapter/ldap/LDAPServer.properties"), "port=" + sLdapPort + "\n");
    write(new File(conf, "atg/adapter/ldap/JNDIEnvironment.properties"), "providerURL=ldap://localhost:" + sLdapPort + "\n");
    write(new File(conf, "atg/userprofiling/email/TemplateEmailSender.properties"), "siteHttpServerPort=" + sWebPort + "\n");
    write(new File(conf, "atg/userprofiling/sso/SSOServer.properties"), "port=" + sSsoPort + "\n");
    write(new File(conf, "atg/userprofiling/sso/LightweightSSOTools.properties"), "ssoServerPort=" + sSsoPort + "\n");
    for (int i = 0; i + 1 < pExtraFiles.length; i += 2) write(new File(conf, pExtraFiles[i]), pExtraFiles[i + 1]);
    sNucleus = Nucleus.startNucleus(new String[] { "config", conf.getPath() });
    sBase = ((WebFront) sNucleus.resolveName("/atg/dynamo/servlet/WebFront")).getURL();
  }

  static int freePort() throws IOException {
    try (java.net.ServerSocket s = new java.net.ServerSocket(0)) { return s.getLocalPort(); }
  }

  /** Returns the text of the mails the test mail server holds for an address. */
  public static List<String> mailOf(String pAddress) throws Exception {
    javax.mail.Session session = javax.mail.Session.getInstance(new java.util.Properties());
    for (javax.mail.Provider p : session.getProviders())
      if (p.getType() == javax.mail.Provider.Type.STORE && p.getProtocol().equals("pop3") && p.getClassName().startsWith("com.sun.mail."))
        session.setProvider(p);
    javax.mail.Store store = session.getStore("pop3");
    List<String> out = new java.util.ArrayList<String>();
    try {
      store.connect("localhost", sPop3Port, pAddress, pAddress);
    } catch (javax.mail.AuthenticationFailedException e) {
      return out;
    }
    try {
      javax.mail.Folder inbox = store.getFolder("INBOX");
      inbox.open(javax.mail.Folder.READ_ONLY);
      for (javax.mail.Message m : inbox.getMessages()) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        m.writeTo(b);
        out.add(b.toString("UTF-8"));
      }
      inbox.close(false);
    } finally {
      store.close();
    }
    return out;
  }

  /** Stops the container. */
  public static void stop() throws Exception {
    if (sNucleus != null) sNucleus.stopService();
    sNucleus = null;
  }

  static void write(File pFile, String pText) throws IOException {
    pFile.getParentFile().mkdirs();
    Files.write(pFile.toPath(), pText.getBytes(StandardCharsets.UTF_8));
  }

  /** Resolves a global component. */
  @SuppressWarnings("unchecked")
  public static <T> T component(String pPath) { return (T) sNucleus.resolveName(pPath); }

  /** Code run inside a request. */
  public interface InRequest { void run(DynamoHttpServletRequest pRequest) throws Exception; }

  /**
   * Runs code as the page of a request that went through the request pipeline, in the session
   * given (made if null); returns the session.
   */
  public static GenericHttpSession inRequest(GenericHttpSession pSession, final InRequest pCode) throws Exception {
    return inRequest(pSession, "/test/page.jsp", pCode);
  }

  /** Runs code as the page of a request for pURI (with its query). */
  public static GenericHttpSession inRequest(GenericHttpSession pSession, String pURI, final InRequest pCode) throws Exception {
    GenericHttpSession session = pSession != null ? pSession : new GenericHttpSession("test-" + System.nanoTime());
    GenericHttpServletRequest req = new GenericHttpServletRequest(session);
    req.setRequestedSessionId(session.getId());
    req.setRequestURI(pURI);
    final Exception[] failure = new Exception[1];
    HeadPipelineServlet head = component("/atg/dynamo/servlet/dafpipeline/DynamoHandler");
    head.serviceRequest(req, new GenericHttpServletResponse(), new GenericServlet() {
      public void service(ServletRequest pReq, ServletResponse pRes) {
        try {
          pCode.run(ServletUtil.getCurrentRequest());
        } catch (Exception e) {
          failure[0] = e;
        }
      }
    });
    if (failure[0] != null) throw failure[0];
    return session;
  }

  /** A browser: keeps cookies, does not follow redirects. */
  public static class Browser {
    public final Map<String, String> mCookies = new LinkedHashMap<String, String>();
    public int mStatus;
    public String mLocation;

    /** GETs a path of the web front (or a full URL). */
    public String get(String pPath) throws IOException { return send(pPath, null); }

    /** Loads a page, then posts its form pForm with the values (name, value, name, value...). */
    public String submit(String pPage, String pForm, String... pNameValues) throws IOException {
      get(pPage);
      StringBuilder body = new StringBuilder();
      for (int i = 0; i + 1 < pNameValues.length; i += 2)
        body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(pNameValues[i], "UTF-8"))
            .append('=').append(URLEncoder.encode(pNameValues[i + 1], "UTF-8"));
      String page = pPage.indexOf('?') < 0 ? pPage : pPage.substring(0, pPage.indexOf('?'));
      return send(page + "?_DARGS=" + URLEncoder.encode(page + "." + pForm, "UTF-8"), body.toString());
    }

    String send(String pPath, String pForm) throws IOException {
      HttpURLConnection c = (HttpURLConnection) new URL(pPath.startsWith("http") ? pPath : sBase + pPath).openConnection();
      c.setInstanceFollowRedirects(false);
      if (!mCookies.isEmpty()) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mCookies.entrySet()) sb.append(sb.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
        c.setRequestProperty("Cookie", sb.toString());
      }
      if (pForm != null) {
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) { out.write(pForm.getBytes(StandardCharsets.UTF_8)); }
      }
      mStatus = c.getResponseCode();
      mLocation = c.getHeaderField("Location");
      List<String> set = c.getHeaderFields().get("Set-Cookie");
      if (set != null) for (String s : set) {
        String nv = s.split(";")[0];
        int eq = nv.indexOf('=');
        String name = nv.substring(0, eq), value = nv.substring(eq + 1);
        if (value.isEmpty() || s.contains("Max-Age=0")) mCookies.remove(name);
        else mCookies.put(name, value);
      }
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      try (InputStream in = mStatus < 400 ? c.getInputStream() : c.getErrorStream()) {
        if (in != null) in.transferTo(b);
      }
      return b.toString("UTF-8");
    }

    /** Logs in through the login page. */
    public String login(String pLogin, String pPassword, boolean pRememberMe) throws IOException {
      String h = "/atg/userprofiling/ProfileFormHandler.";
      return pRememberMe
        ? submit("/profile/login.jsp", "form0", h + "value.login", pLogin, h + "value.password", pPassword,
                 h + "value.autoLogin", "true", h + "loginSuccessURL", "index.jsp?loggedin=1", h + "login", "Log in")
        : submit("/profile/login.jsp", "form0", h + "value.login", pLogin, h + "value.password", pPassword,
                 h + "loginSuccessURL", "index.jsp?loggedin=1", h + "login", "Log in");
    }

    /** Returns the text of the element with the class on the profile page. */
    public String profileField(String pClass) throws IOException {
      String page = get("/profile/index.jsp");
      int i = page.indexOf("class=\"" + pClass + "\">");
      if (i < 0) return null;
      int s = page.indexOf(':', i) + 1;
      return page.substring(s, page.indexOf("</p>", s)).trim();
    }
  }
}
