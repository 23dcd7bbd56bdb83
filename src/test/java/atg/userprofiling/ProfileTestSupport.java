package atg.userprofiling;

import atg.nucleus.Nucleus;
import atg.nucleus.ServerTestLayer;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.GenericHttpServletRequest;
import atg.servlet.GenericHttpServletResponse;
import atg.servlet.ServletUtil;
import atg.servlet.pipeline.HeadPipelineServlet;
import atg.servlet.sessiontracking.GenericHttpSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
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
  /** The layer the container runs on (its servers on free ports). */
  public static ServerTestLayer sLayer;
  /**
   * Set by start and cleared by stop; component resolves through it, so it needs the container
   * started.
   */
  public static Nucleus sNucleus;

  /** Starts the container on config and a fresh layer holding the extra files given as path, text, path, text... */
  public static void start(String... pExtraFiles) throws Exception {
    sLayer = new ServerTestLayer();
    // Takes path, text pairs; a trailing path without text is ignored.
    for (int i = 0; i + 1 < pExtraFiles.length; i += 2) sLayer.write(pExtraFiles[i], pExtraFiles[i + 1]);
    sNucleus = sLayer.start();
  }

  /** Returns the text of the mails the test mail server holds for an address. */
  public static List<String> mailOf(String pAddress) throws Exception {
    List<String> out = new java.util.ArrayList<String>();
    for (javax.mail.Message m : sLayer.mailOf(pAddress)) {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      m.writeTo(b);
      out.add(b.toString("UTF-8"));
    }
    return out;
  }

  /** Stops the container. */
  public static void stop() throws Exception {
    // Tolerates a start that never ran.
    if (sLayer != null) sLayer.stop();
    sNucleus = null;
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
    // A nanoTime id gives each call without a session a fresh session.
    GenericHttpSession session = pSession != null ? pSession : new GenericHttpSession("test-" + System.nanoTime());
    GenericHttpServletRequest req = new GenericHttpServletRequest(session);
    // The requested session id ties the request to this session in the pipeline.
    req.setRequestedSessionId(session.getId());
    req.setRequestURI(pURI);
    // Any Exception from the code is held here and rethrown after the pipeline returns, so the
    // caller sees it unwrapped.
    final Exception[] failure = new Exception[1];
    HeadPipelineServlet head = component("/atg/dynamo/servlet/dafpipeline/DynamoHandler");
    head.serviceRequest(req, new GenericHttpServletResponse(), new GenericServlet() {
      public void service(ServletRequest pReq, ServletResponse pRes) {
        try {
          // Uses the request the pipeline made current, not the raw one, so request- and
          // session-scoped names such as the Profile resolve.
          pCode.run(ServletUtil.getCurrentRequest());
        } catch (Exception e) {
          failure[0] = e;
        }
      }
    });
    if (failure[0] != null) throw failure[0];
    return session;
  }

  /** A browser: keeps all cookies (as the server sets and clears them), does not follow redirects. */
  public static class Browser extends ServerTestLayer.WebSession {
    /**
     * The map keeps insertion order, so the Cookie header has a stable order; a cookie set again
     * keeps its place.
     */
    public final Map<String, String> mCookies = new LinkedHashMap<String, String>();

    /** A browser of the started container's web front. */
    public Browser() { super(sLayer); }

    /** GETs a path of the web front (or a full URL). */
    public String get(String pPath) throws IOException { return http(pPath, null); }

    /** Loads a page, then posts its form pForm with the values (name, value, name, value...). */
    public String submit(String pPage, String pForm, String... pNameValues) throws IOException {
      get(pPage);
      StringBuilder body = new StringBuilder();
      // Pairs are URL-encoded into a form body; a trailing name without a value is ignored.
      for (int i = 0; i + 1 < pNameValues.length; i += 2)
        body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(pNameValues[i], "UTF-8"))
            .append('=').append(URLEncoder.encode(pNameValues[i + 1], "UTF-8"));
      // The _DARGS id is the page path without its query plus the form name, e.g.
      // "/profile/login.jsp.form0". The post also goes to the bare path.
      String page = pPage.indexOf('?') < 0 ? pPage : pPage.substring(0, pPage.indexOf('?'));
      return http(page + "?_DARGS=" + URLEncoder.encode(page + "." + pForm, "UTF-8"), body.toString());
    }

    protected String cookies() {
      // Returns null, not an empty string, when no cookie is kept.
      if (mCookies.isEmpty()) return null;
      StringBuilder sb = new StringBuilder();
      for (Map.Entry<String, String> e : mCookies.entrySet()) sb.append(sb.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
      return sb.toString();
    }

    protected void keepCookies(List<String> pSetCookies) {
      for (String s : pSetCookies) {
        // Only the name=value part before the first ';' counts; attributes are dropped.
        String nv = s.split(";")[0];
        int eq = nv.indexOf('=');
        String name = nv.substring(0, eq), value = nv.substring(eq + 1);
        // An empty value or Max-Age=0 clears the cookie.
        if (value.isEmpty() || s.contains("Max-Age=0")) mCookies.remove(name);
        else mCookies.put(name, value);
      }
    }

    /** Logs in through the login page. */
    public String login(String pLogin, String pPassword, boolean pRememberMe) throws IOException {
      String h = "/atg/userprofiling/ProfileFormHandler.";
      // Remember-me adds value.autoLogin=true; otherwise that field is left out altogether.
      return pRememberMe
        ? submit("/profile/login.jsp", "form0", h + "value.login", pLogin, h + "value.password", pPassword,
                 h + "value.autoLogin", "true", h + "loginSuccessURL", "index.jsp?loggedin=1", h + "login", "Log in")
        : submit("/profile/login.jsp", "form0", h + "value.login", pLogin, h + "value.password", pPassword,
                 h + "loginSuccessURL", "index.jsp?loggedin=1", h + "login", "Log in");
    }

    /** Returns the text of the element with the class on the profile page. */
    public String profileField(String pClass) throws IOException {
      String page = get("/profile/index.jsp");
      // For <p class="login">Login: alice</p> this returns "alice": the text after the first ':'
      // up to </p>, trimmed. It returns null when the class is absent.
      int i = page.indexOf("class=\"" + pClass + "\">");
      if (i < 0) return null;
      int s = page.indexOf(':', i) + 1;
      return page.substring(s, page.indexOf("</p>", s)).trim();
    }
  }
}
