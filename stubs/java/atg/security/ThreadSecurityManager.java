// Stand-in for the platform's security API: binds a security User to the current thread.
package atg.security;

/** Holds the security User of the current thread (set at login or for a request). */
public class ThreadSecurityManager {
  private static final ThreadLocal<User> sThreadUser = new ThreadLocal<User>();

  /** Returns the current thread's user, or null. */
  public static User currentUser() { return sThreadUser.get(); }

  /** Binds a user to the current thread and returns the one it replaces. */
  public static User setThreadUser(User pUser) {
    User old = sThreadUser.get();
    if (pUser == null) sThreadUser.remove();
    else sThreadUser.set(pUser);
    return old;
  }

  /** Unbinds the current thread's user. */
  public static void clearThreadUser() { sThreadUser.remove(); }
}
