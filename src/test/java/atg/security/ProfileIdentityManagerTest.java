/*
 * Drives session identity managers through a JSP registered on the class rule. Each request names
 * a manager and an operation, and the page prints whether the call succeeded, whether the manager
 * is logged in, and the session profile's login. Each test instance has its own WebSession, so
 * operations within one test share their login state.
 */
package atg.security;

import static org.junit.Assert.assertEquals;

import atg.nucleus.ServerTestLayer;
import org.junit.ClassRule;
import org.junit.Test;

/** The session identity managers keep the profile in step with the identity (repository and LDAP passwords). */
public class ProfileIdentityManagerTest {
  /**
   * The page resolves the manager on every request. Any op other than password, check or login
   * logs out, and the login prints as null when the profile has no data source.
   */
  @ClassRule public static final ServerTestLayer sLayer = new ServerTestLayer()
    // identity.jsp?im=<identity manager>&op=password|check|login|logout&login=..&password=..
    .page("identity.jsp", "<%@ page contentType=\"text/plain\" %><%"
      + " atg.servlet.DynamoHttpServletRequest r = atg.servlet.ServletUtil.getCurrentRequest();"
      + " atg.security.ProfileIdentityManager im = (atg.security.ProfileIdentityManager) r.resolveName(r.getParameter(\"im\"));"
      + " String op = r.getParameter(\"op\"), login = r.getParameter(\"login\"), pw = r.getParameter(\"password\");"
      + " boolean ok = true;"
      + " if (op.equals(\"password\")) ok = im.authenticateByPassword(login, pw);"
      + " else if (op.equals(\"check\")) ok = im.checkAuthenticationByPassword(login, pw, null);"
      + " else if (op.equals(\"login\")) ok = im.assumeIdentityByLogin(login);"
      + " else im.logout();"
      + " atg.userprofiling.Profile p = (atg.userprofiling.Profile) r.resolveName(\"/atg/userprofiling/Profile\"); %>"
      + "<%= ok %>,<%= im.isLoggedIn() %>,<%= p.getDataSource() == null ? null : p.getPropertyValue(\"login\") %>");
  /**
   * JUnit builds a test instance per method, so each test starts with a new session.
   */
  final ServerTestLayer.WebSession mSession = new ServerTestLayer.WebSession(sLayer);

  @Test
  public void testPasswordLoginAndLogout() throws Exception {
    String im = "/atg/userprofiling/IdentityManager";
    // A wrong password fails and leaves nobody logged in.
    assertEquals("false,false,null", op(im, "password", "alice", "wrong"));
    assertEquals("true,true,alice", op(im, "password", "alice", "Wonderland1"));
    assertEquals("true,true,bob", op(im, "login", "bob", null));
    // no profile with that login: the identity (and profile) stay bob's
    assertEquals("false,true,bob", op(im, "login", "nobody", null));
    // Logout leaves the profile with no data source, so the login reads null.
    assertEquals("true,false,null", op(im, "logout", null, null));
  }

  @Test
  public void testLdapPasswordCheck() throws Exception {
    String im = "/atg/userprofiling/ldap/IdentityManager";
    // A password check succeeds without logging in. The LDAP password differs from the repository
    // one, so the repository password fails here.
    assertEquals("true,false,null", op(im, "check", "alice", "alicepw"));
    assertEquals("false,false,null", op(im, "check", "alice", "Wonderland1"));
  }

  /**
   * Builds the query string without URL encoding, so values must already be URL-safe; the call
   * fails unless the status is 200.
   */
  String op(String pIm, String pOp, String pLogin, String pPassword) throws Exception {
    String q = "/identity.jsp?im=" + pIm + "&op=" + pOp + (pLogin == null ? "" : "&login=" + pLogin)
      + (pPassword == null ? "" : "&password=" + pPassword);
    String body = mSession.http(q, null);
    assertEquals(200, mSession.mStatus);
    return body.trim();
  }
}
