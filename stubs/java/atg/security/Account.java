// Stand-in for the platform's security API: an account (user, group or privilege) of an account manager.
package atg.security;

import java.util.Map;

/** A named account: a login, a group or a privilege; accounts can hold groups. */
public interface Account {
  /** Account type of a user login. */
  int TYPE_USER = 1;
  /** Account type of a group. */
  int TYPE_GROUP = 2;
  /** Account type of a privilege. */
  int TYPE_PRIVILEGE = 4;
  /** Returns the account's name. */
  String getName();
  /** Returns the account type. */
  int getType();
  /** Returns the account's attributes (e.g. its description). */
  Map getAttributes();
  /** Returns the names of the groups this account holds. */
  String[] getGroups();
  /** Adds a group (or privilege) to this account. */
  void addGroup(String pGroupName);
}
