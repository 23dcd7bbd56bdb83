// Stand-in for the platform's request security: logs the request's security user in.
package atg.servlet.security;

import atg.security.CertificateUserAuthority;
import atg.security.IdentityManager;
import atg.security.LoginUserAuthority;
import atg.security.User;
import atg.servlet.DynamoHttpServletRequest;
import atg.nucleus.GenericService;
import java.security.cert.Certificate;

/**
 * Finds the security user and identity manager of the request's session (session-scoped
 * components at userPath and identityManagerPath) and logs the user in through a user
 * authority.
 */
public class UserLoginManager extends GenericService {
  String mUserPath = "/atg/dynamo/security/User";
  String mIdentityManagerPath = "/atg/dynamo/security/IdentityManager";

  /** @return the path of the session's security user */
  public String getUserPath() { return mUserPath; }

  /** Sets the path of the session's security user. */
  public void setUserPath(String pPath) { mUserPath = pPath; }

  /** @return the path of the session's identity manager */
  public String getIdentityManagerPath() { return mIdentityManagerPath; }

  /** Sets the path of the session's identity manager. */
  public void setIdentityManagerPath(String pPath) { mIdentityManagerPath = pPath; }

  /** @return the security user of the request's session, or null */
  public User getCurrentUser(DynamoHttpServletRequest pRequest) {
    Object o = pRequest == null ? null : pRequest.resolveName(mUserPath, true);
    return o instanceof User ? (User) o : null;
  }

  /** @return the identity manager of the request's session, or null */
  public IdentityManager getIdentityManager(DynamoHttpServletRequest pRequest) {
    Object o = pRequest == null ? null : pRequest.resolveName(mIdentityManagerPath, true);
    return o instanceof IdentityManager ? (IdentityManager) o : null;
  }

  /** Logs the current user in with a login and (hashed) password. */
  public boolean loginCurrentUser(String pUserName, String pPasswordHash, Object pHashKey,
                                  DynamoHttpServletRequest pRequest, LoginUserAuthority pAuthority) {
    User user = getCurrentUser(pRequest);
    if (user == null || pAuthority == null) return false;
    boolean ok = pAuthority.login(user, pUserName, pPasswordHash, pHashKey);
    if (isLoggingDebug()) logDebug("login of " + pUserName + (ok ? " succeeded" : " failed"));
    return ok;
  }

  /** Logs the current user in with a client certificate. */
  public boolean loginCurrentUser(Certificate pCertificate, DynamoHttpServletRequest pRequest,
                                  CertificateUserAuthority pAuthority) {
    User user = getCurrentUser(pRequest);
    if (user == null || pAuthority == null) return false;
    return pAuthority.login(user, pCertificate);
  }
}
