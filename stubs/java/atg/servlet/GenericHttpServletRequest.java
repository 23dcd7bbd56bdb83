// Stand-in for the platform's request pipeline: an HTTP request built in memory (no container behind it).
package atg.servlet;

import atg.servlet.sessiontracking.GenericHttpSession;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.ReadListener;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUpgradeHandler;
import javax.servlet.http.Part;

/**
 * An HTTP request whose parts are set by the code that builds it (e.g. to render a page for an
 * email). Cookies come from the "Cookie" header; a session is made on demand.
 */
public class GenericHttpServletRequest implements HttpServletRequest {
  HttpSession mSession;
  String mRequestedSessionId;
  String mMethod = "GET";
  String mScheme = "http";
  String mProtocol = "HTTP/1.1";
  String mServerName = "localhost";
  int mServerPort = 80;
  String mRemoteAddr = "127.0.0.1";
  String mRequestURI = "/";
  String mQueryString;
  String mContextPath = "";
  String mServletPath = "";
  String mPathInfo;
  String mCharacterEncoding = "UTF-8";
  String mContentType;
  String mRemoteUser;
  Locale mLocale = Locale.getDefault();
  byte[] mContent = new byte[0];
  final Map<String, List<String>> mHeaders = new LinkedHashMap<>();
  final Map<String, String[]> mParameters = new LinkedHashMap<>();
  final Map<String, Object> mAttributes = new LinkedHashMap<>();

  /** Creates a request without a session yet. */
  public GenericHttpServletRequest() {}

  /** Creates a request bound to a session (may be null). */
  public GenericHttpServletRequest(HttpSession pSession) { mSession = pSession; }

  /** Sets the server name. */
  public void setServerName(String pName) { mServerName = pName; }

  /** Sets the server port. */
  public void setServerPort(int pPort) { mServerPort = pPort; }

  /** Sets the request URI; a "?query" part becomes the query string. */
  public void setRequestURI(String pURI) {
    int q = pURI == null ? -1 : pURI.indexOf('?');
    if (q >= 0) {
      mQueryString = pURI.substring(q + 1);
      pURI = pURI.substring(0, q);
    }
    mRequestURI = pURI;
  }

  /** Sets (replaces) a header. */
  public void setHeader(String pName, String pValue) {
    List<String> l = new ArrayList<>();
    l.add(pValue);
    mHeaders.put(pName.toLowerCase(Locale.ROOT), l);
  }

  /** Sets the session id the request asks for. */
  public void setRequestedSessionId(String pId) { mRequestedSessionId = pId; }

  //-------------------------------------
  // HttpServletRequest

  public String getAuthType() { return null; }

  public Cookie[] getCookies() {
    String h = getHeader("Cookie");
    if (h == null) return null;
    List<Cookie> cookies = new ArrayList<>();
    for (String part : h.split(";")) {
      int eq = part.indexOf('=');
      if (eq > 0) {
        try {
          cookies.add(new Cookie(part.substring(0, eq).trim(), part.substring(eq + 1).trim()));
        } catch (IllegalArgumentException e) {
          // not a valid cookie name
        }
      }
    }
    return cookies.toArray(new Cookie[0]);
  }

  /**
   * Parses the header as a plain number; an HTTP date string, which the servlet API converts to
   * milliseconds, throws NumberFormatException here.
   */
  public long getDateHeader(String pName) {
    String h = getHeader(pName);
    return h == null ? -1 : Long.parseLong(h);
  }

  public String getHeader(String pName) {
    List<String> l = mHeaders.get(pName.toLowerCase(Locale.ROOT));
    return l == null || l.isEmpty() ? null : l.get(0);
  }

  public Enumeration<String> getHeaders(String pName) {
    List<String> l = mHeaders.get(pName.toLowerCase(Locale.ROOT));
    return Collections.enumeration(l == null ? Collections.<String>emptyList() : l);
  }

  public Enumeration<String> getHeaderNames() { return Collections.enumeration(mHeaders.keySet()); }

  public int getIntHeader(String pName) {
    String h = getHeader(pName);
    return h == null ? -1 : Integer.parseInt(h);
  }

  public String getMethod() { return mMethod; }
  /** @return the path info set, else the request URI after the context and servlet paths (null if none is left) */
  public String getPathInfo() {
    if (mPathInfo != null) return mPathInfo;
    String rest = mRequestURI == null ? "" : mRequestURI;
    if (rest.startsWith(mContextPath + mServletPath)) rest = rest.substring((mContextPath + mServletPath).length());
    return rest.isEmpty() ? null : rest;
  }
  public String getPathTranslated() { return null; }
  public String getContextPath() { return mContextPath; }
  public String getQueryString() { return mQueryString; }
  public String getRemoteUser() { return mRemoteUser; }
  public boolean isUserInRole(String pRole) { return false; }
  public Principal getUserPrincipal() { return null; }
  public String getRequestedSessionId() { return mRequestedSessionId; }
  public String getRequestURI() { return mRequestURI; }

  public StringBuffer getRequestURL() {
    StringBuffer sb = new StringBuffer(mScheme).append("://").append(mServerName);
    if (mServerPort != 80) sb.append(':').append(mServerPort);
    return sb.append(mRequestURI);
  }

  public String getServletPath() { return mServletPath; }

  public HttpSession getSession(boolean pCreate) {
    if (mSession == null && pCreate) {
      mSession = new GenericHttpSession(mRequestedSessionId != null ? mRequestedSessionId : UUID.randomUUID().toString());
    }
    return mSession;
  }

  public HttpSession getSession() { return getSession(true); }

  /**
   * Always throws, even when a session exists; the servlet API throws IllegalStateException only
   * when the request has no session.
   */
  public String changeSessionId() { throw new IllegalStateException("no container session"); }

  public boolean isRequestedSessionIdValid() {
    return mSession != null && mSession.getId().equals(mRequestedSessionId);
  }

  /**
   * Any requested id counts as coming from a cookie, whatever set it, and an id is never reported
   * as coming from the URL.
   */
  public boolean isRequestedSessionIdFromCookie() { return mRequestedSessionId != null; }
  public boolean isRequestedSessionIdFromURL() { return false; }
  public boolean isRequestedSessionIdFromUrl() { return false; }
  public boolean authenticate(HttpServletResponse pResponse) { return false; }
  public void login(String pUser, String pPassword) {}
  public void logout() {}
  public Collection<Part> getParts() { return Collections.emptyList(); }
  public Part getPart(String pName) { return null; }
  public <T extends HttpUpgradeHandler> T upgrade(Class<T> pClass) { throw new IllegalStateException("no upgrade"); }

  //-------------------------------------
  // ServletRequest

  public Object getAttribute(String pName) { return mAttributes.get(pName); }
  public Enumeration<String> getAttributeNames() { return Collections.enumeration(new ArrayList<>(mAttributes.keySet())); }
  public String getCharacterEncoding() { return mCharacterEncoding; }
  public void setCharacterEncoding(String pEncoding) { mCharacterEncoding = pEncoding; }
  public int getContentLength() { return mContent.length; }
  public long getContentLengthLong() { return mContent.length; }
  public String getContentType() { return mContentType; }

  /**
   * Each call gives a new stream over the whole body, and both this and getReader may be used on
   * one request, where the servlet API throws IllegalStateException for the second.
   */
  public ServletInputStream getInputStream() {
    final ByteArrayInputStream in = new ByteArrayInputStream(mContent);
    return new ServletInputStream() {
      public int read() { return in.read(); }
      public boolean isFinished() { return in.available() == 0; }
      public boolean isReady() { return true; }
      public void setReadListener(ReadListener pListener) {}
    };
  }

  public String getParameter(String pName) {
    String[] v = getParameterValues(pName);
    return v == null || v.length == 0 ? null : v[0];
  }

  public Enumeration<String> getParameterNames() { return Collections.enumeration(parameters().keySet()); }

  public String[] getParameterValues(String pName) { return parameters().get(pName); }

  public Map<String, String[]> getParameterMap() { return Collections.unmodifiableMap(parameters()); }

  /**
   * Parameters come only from the query string and mParameters, whose entries replace query values
   * of the same name; a form-encoded POST body is not read as a container would.
   */
  Map<String, String[]> parameters() {
    Map<String, String[]> all = new LinkedHashMap<>();
    if (mQueryString != null) {
      for (String pair : mQueryString.split("&")) {
        if (pair.isEmpty()) continue;
        int eq = pair.indexOf('=');
        String n = DynamoHttpServletRequest.decode(eq < 0 ? pair : pair.substring(0, eq));
        String v = eq < 0 ? "" : DynamoHttpServletRequest.decode(pair.substring(eq + 1));
        String[] old = all.get(n);
        String[] nv = old == null ? new String[1] : java.util.Arrays.copyOf(old, old.length + 1);
        nv[nv.length - 1] = v;
        all.put(n, nv);
      }
    }
    all.putAll(mParameters);
    return all;
  }

  public String getProtocol() { return mProtocol; }
  public String getScheme() { return mScheme; }
  public String getServerName() { return mServerName; }
  public int getServerPort() { return mServerPort; }

  public BufferedReader getReader() {
    // Always decodes as UTF-8 and ignores the character encoding set on the request, which the
    // servlet API says the reader uses.
    return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(mContent), StandardCharsets.UTF_8));
  }

  public String getRemoteAddr() { return mRemoteAddr; }
  public String getRemoteHost() { return mRemoteAddr; }

  public void setAttribute(String pName, Object pValue) {
    if (pValue == null) mAttributes.remove(pName); else mAttributes.put(pName, pValue);
  }

  public void removeAttribute(String pName) { mAttributes.remove(pName); }
  public Locale getLocale() { return mLocale; }
  /**
   * Gives only the one locale, the JVM default unless changed, without reading Accept-Language.
   */
  public Enumeration<Locale> getLocales() { return Collections.enumeration(Collections.singletonList(mLocale)); }
  public boolean isSecure() { return "https".equals(mScheme); }
  public RequestDispatcher getRequestDispatcher(String pPath) { return null; }
  public String getRealPath(String pPath) { return null; }
  public int getRemotePort() { return 0; }
  public String getLocalName() { return mServerName; }
  public String getLocalAddr() { return "127.0.0.1"; }
  public int getLocalPort() { return mServerPort; }
  /**
   * Returns null, where a request in a container always has a servlet context.
   */
  public ServletContext getServletContext() { return null; }
  public AsyncContext startAsync() { throw new IllegalStateException("not asynchronous"); }
  public AsyncContext startAsync(ServletRequest pRequest, ServletResponse pResponse) { return startAsync(); }
  public boolean isAsyncStarted() { return false; }
  public boolean isAsyncSupported() { return false; }
  public AsyncContext getAsyncContext() { throw new IllegalStateException("not asynchronous"); }
  public DispatcherType getDispatcherType() { return DispatcherType.REQUEST; }
}
