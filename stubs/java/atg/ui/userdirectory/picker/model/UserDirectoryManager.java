// Stand-in for the desktop client framework's user directory picker (server side): the user
// directories the agents work on.
package atg.ui.userdirectory.picker.model;

import atg.nucleus.GenericService;
import atg.userdirectory.UserDirectory;

/** Holds the configured user directories (property userDirectories) and finds them by name. */
public class UserDirectoryManager extends GenericService {
  private UserDirectory[] mUserDirectories = new UserDirectory[0];

  /** Sets the directories. */
  public void setUserDirectories(UserDirectory[] pDirectories) { mUserDirectories = (pDirectories == null) ? new UserDirectory[0] : pDirectories; }

  /** The directories. */
  public UserDirectory[] getUserDirectories() { return mUserDirectories; }

  /** The directory of a name (the only one when just one is configured and the name is null), or null. */
  public UserDirectory getUserDirectory(String pName) {
    for (UserDirectory d : mUserDirectories) if (d != null && d.getUserDirectoryName() != null && d.getUserDirectoryName().equals(pName)) return d;
    return (pName == null && mUserDirectories.length == 1) ? mUserDirectories[0] : null;
  }
}
