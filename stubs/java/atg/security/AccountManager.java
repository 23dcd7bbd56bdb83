// Stand-in for the platform's security API: creates and finds accounts.
package atg.security;

import java.util.Map;

/** Creates and looks up accounts (logins, groups, privileges). */
public interface AccountManager {
  /** Returns the account of this name, or null. */
  Account getAccount(String pName);
  /** Creates an account; fails if it exists. */
  Account createAccount(String pName, int pType, Map pAttributes) throws SecurityException;
  /** Returns the attribute name under which account descriptions are kept. */
  String getDescriptionAttribute();
}
