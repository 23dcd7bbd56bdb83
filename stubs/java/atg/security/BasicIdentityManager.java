// Stand-in for the platform's security API: the identity manager of a session's security User.
package atg.security;

import atg.nucleus.GenericService;
import atg.userdirectory.UserDirectoryLoginUserAuthority;

/**
 * Keeps a security {@link User} in step with the identity a caller assumes, using a user authority
 * to find personae and, when it is a {@link LoginUserAuthority}, to check passwords.
 */
public class BasicIdentityManager extends GenericService implements IdentityManager {
  private User mUser;
  private UserAuthority mUserAuthority;

  /** Returns the managed security user. */
  public User getUser() { return mUser; }
  /** Sets the managed security user (usually the session's /atg/dynamo/security/User). */
  public void setUser(User pUser) { mUser = pUser; }

  /** Returns the authority that issues personae. */
  public UserAuthority getUserAuthority() { return mUserAuthority; }
  /** Sets the authority that issues personae. */
  public void setUserAuthority(UserAuthority pUserAuthority) { mUserAuthority = pUserAuthority; }

  /** Finds the persona of a user by id through the authority. */
  protected Persona findPersonaById(String pId) {
    UserAuthority ua = getUserAuthority();
    if (ua == null || pId == null) return null;
    if (ua instanceof QueryUserAuthority) return ((QueryUserAuthority) ua).getUserPersonaByPrimaryKey(pId);
    return ua.getPersona(pId);
  }

  /** Finds the persona of a user by login through the authority. */
  protected Persona findPersonaByLogin(String pLogin) {
    UserAuthority ua = getUserAuthority();
    if (ua == null || pLogin == null) return null;
    if (ua instanceof QueryUserAuthority) return ((QueryUserAuthority) ua).getUserPersonaByLogin(pLogin);
    return ua.getPersona(pLogin);
  }

  private boolean assume(Persona pPersona) {
    if (pPersona == null || getUser() == null) return false;
    try {
      getUser().setPersonae(getUserAuthority(), new Persona[] { pPersona });
      return true;
    } catch (InvalidPersonaException e) {
      if (isLoggingError()) logError(e);
      return false;
    }
  }

  /** Assumes the identity of the user with this id. */
  public boolean assumeIdentityById(String pId) {
    boolean ok = assume(findPersonaById(pId));
    if (isLoggingDebug()) logDebug("assumeIdentityById(" + pId + ") = " + ok);
    return ok;
  }

  /** Assumes the identity of the user with this login. */
  public boolean assumeIdentityByLogin(String pLogin) {
    boolean ok = assume(findPersonaByLogin(pLogin));
    if (isLoggingDebug()) logDebug("assumeIdentityByLogin(" + pLogin + ") = " + ok);
    return ok;
  }

  /** Checks the password and on success assumes the identity of the login. */
  public boolean authenticateByPassword(String pLogin, String pPassword) throws SecurityException {
    if (!checkAuthenticationByPassword(pLogin, pPassword, null)) return false;
    return assumeIdentityByLogin(pLogin);
  }

  /** Checks a clear-text password without changing the identity. */
  public boolean checkAuthenticationByPassword(String pLogin, String pPassword) throws SecurityException {
    return checkAuthenticationByPassword(pLogin, pPassword, null);
  }

  /**
   * Checks a password without changing the identity.
   * @param pHashKey null for a clear-text password, else the key the client hashed it with
   * @throws SecurityException if the authority cannot check passwords
   */
  public boolean checkAuthenticationByPassword(String pLogin, String pPassword, Object pHashKey) throws SecurityException {
    UserAuthority ua = getUserAuthority();
    if (!(ua instanceof LoginUserAuthority))
      throw new SecurityException("User authority " + (ua == null ? null : ua.getName()) + " cannot check passwords");
    User scratch = new User();
    if (ua instanceof UserDirectoryLoginUserAuthority)
      return ((UserDirectoryLoginUserAuthority) ua).login(scratch, pLogin, pPassword, getPasswordSalt(pLogin), pHashKey);
    return ((LoginUserAuthority) ua).login(scratch, pLogin, pPassword, pHashKey);
  }

  /** Returns the salt of a login's stored password, or null to let the authority find it. */
  protected String getPasswordSalt(String pLogin) {
    UserAuthority ua = getUserAuthority();
    if (ua instanceof UserDirectoryLoginUserAuthority)
      return ((UserDirectoryLoginUserAuthority) ua).getPasswordSalt(pLogin);
    return null;
  }

  /** Drops the identity assumed through this manager's authority. */
  public void logout() {
    if (getUser() == null) return;
    try {
      getUser().setPersonae(getUserAuthority(), null);
    } catch (InvalidPersonaException e) {
      if (isLoggingError()) logError(e);
    }
  }

  /** Returns true if the user holds a persona of this manager's authority. */
  public boolean isLoggedIn() {
    return getUser() != null && getUser().getPrimaryPersona(getUserAuthority()) != null;
  }
}
