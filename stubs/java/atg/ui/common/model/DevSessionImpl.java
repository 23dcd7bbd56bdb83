// Stand-in for the desktop client framework: the server-side session of a desktop user.
package atg.ui.common.model;

import atg.security.User;

/**
 * The desktop user's session as the server agents see it. With the client in the same process
 * there is no login: the user is whatever was set (null means no user).
 */
public class DevSessionImpl {
  private User mUser;

  /** Creates a session. */
  public DevSessionImpl() {}

  /** The signed-in user, or null. */
  public User getUser() { return mUser; }

  /** Sets the signed-in user. */
  public void setUser(User pUser) { mUser = pUser; }
}
