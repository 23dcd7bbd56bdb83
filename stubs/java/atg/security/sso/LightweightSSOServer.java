// Stand-in for the lightweight single sign-on server (a separate host program): issues service
// tickets after a password login and answers the ticket validation and keep-alive calls of the
// applications that use it.
package atg.security.sso;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.security.LoginUserAuthority;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A plain SSO server on localhost:port.
 * <ul>
 * <li>loginPath (GET): <code>service</code>, <code>user</code>, <code>password</code>; checks the
 * password with the login user authority and redirects to the service URL with
 * <code>ticket=ST-...</code> (a one-time service ticket), else answers 401.
 * <li>validationPath (POST): <code>ticket</code>, <code>service</code>; answers
 * "yes\nuser\nTGT-..." for an unused ticket issued for that service, else "no".
 * <li>keepAlivePath: the ticket-granting ticket in the ATG_SSO_TGT header; "yes" if it is known.
 * </ul>
 */
public class LightweightSSOServer extends GenericService {
  String mHost = "localhost";
  int mPort;
  String mLoginPath = "/sso/login";
  String mValidationPath = "/sso/validate";
  String mKeepAlivePath = "/sso/keepalive";
  LoginUserAuthority mLoginUserAuthority;
  HttpServer mServer;
  final SecureRandom mRandom = new SecureRandom();
  /** Unused service tickets: ticket to {user, service, tgt}. */
  final Map<String, String[]> mTickets = new ConcurrentHashMap<>();
  /** Ticket-granting tickets: tgt to user. */
  final Map<String, String> mGrantingTickets = new ConcurrentHashMap<>();

  /** Returns the host the server listens on. */
  public String getHost() { return mHost; }
  public void setHost(String pHost) { mHost = pHost; }
  /** Returns the port (0: any free port, known after start). */
  public int getPort() { return mServer != null ? mServer.getAddress().getPort() : mPort; }
  public void setPort(int pPort) { mPort = pPort; }
  public String getLoginPath() { return mLoginPath; }
  public void setLoginPath(String pPath) { mLoginPath = pPath; }
  public String getValidationPath() { return mValidationPath; }
  public void setValidationPath(String pPath) { mValidationPath = pPath; }
  public String getKeepAlivePath() { return mKeepAlivePath; }
  public void setKeepAlivePath(String pPath) { mKeepAlivePath = pPath; }
  /** Returns the authority that checks the logins' passwords. */
  public LoginUserAuthority getLoginUserAuthority() { return mLoginUserAuthority; }
  public void setLoginUserAuthority(LoginUserAuthority pAuthority) { mLoginUserAuthority = pAuthority; }

  public void doStartService() throws ServiceException {
    try {
      mServer = HttpServer.create(new InetSocketAddress(mHost, mPort), 0);
    }
    catch (IOException e) {
      throw new ServiceException("Cannot listen on " + mHost + ":" + mPort + ": " + e, e);
    }
    mServer.createContext(mLoginPath, this::login);
    mServer.createContext(mValidationPath, this::validate);
    mServer.createContext(mKeepAlivePath, this::keepAlive);
    mServer.start();
    if (isLoggingInfo()) logInfo("SSO server on " + mHost + ":" + getPort());
  }

  public void doStopService() throws ServiceException {
    if (mServer != null) mServer.stop(0);
    mServer = null;
  }

  /** Issues a service ticket for a user and service (as a successful login does). */
  public String issueTicket(String pUser, String pService) {
    String tgt = "TGT-" + Long.toHexString(mRandom.nextLong());
    String ticket = "ST-" + Long.toHexString(mRandom.nextLong());
    mGrantingTickets.put(tgt, pUser);
    mTickets.put(ticket, new String[] { pUser, pService, tgt });
    return ticket;
  }

  void login(HttpExchange pExchange) throws IOException {
    Map<String, String> p = params(pExchange.getRequestURI().getRawQuery());
    String user = p.get("user"), service = p.get("service");
    boolean ok = user != null && service != null && mLoginUserAuthority != null
      && mLoginUserAuthority.login(null, user, p.get("password"), null);
    if (!ok) {
      reply(pExchange, 401, "no");
      return;
    }
    String ticket = issueTicket(user, service);
    pExchange.getResponseHeaders().add("Location", service + (service.indexOf('?') < 0 ? "?" : "&") + "ticket=" + ticket);
    pExchange.sendResponseHeaders(302, -1);
    pExchange.close();
  }

  void validate(HttpExchange pExchange) throws IOException {
    String body = new String(pExchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    Map<String, String> p = params(body);
    String[] t = p.get("ticket") == null ? null : mTickets.remove(p.get("ticket"));
    boolean ok = t != null && t[1].equals(p.get("service"));
    if (isLoggingDebug()) logDebug("validate " + p.get("ticket") + " for " + p.get("service") + ": " + ok);
    reply(pExchange, 200, ok ? "yes\n" + t[0] + "\n" + t[2] + "\n" : "no\n");
  }

  void keepAlive(HttpExchange pExchange) throws IOException {
    String tgt = pExchange.getRequestHeaders().getFirst("ATG_SSO_TGT");
    reply(pExchange, 200, tgt != null && mGrantingTickets.containsKey(tgt) ? "yes\n" : "no\n");
  }

  static void reply(HttpExchange pExchange, int pStatus, String pText) throws IOException {
    byte[] b = pText.getBytes(StandardCharsets.UTF_8);
    pExchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
    pExchange.sendResponseHeaders(pStatus, b.length);
    try (OutputStream out = pExchange.getResponseBody()) { out.write(b); }
  }

  static Map<String, String> params(String pText) throws IOException {
    Map<String, String> m = new HashMap<>();
    if (pText == null) return m;
    for (String kv : pText.split("&")) {
      int eq = kv.indexOf('=');
      if (eq > 0) m.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
    }
    return m;
  }
}
