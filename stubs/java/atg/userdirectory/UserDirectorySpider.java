// Stand-in for the platform's user directory API: walks a directory's organization tree.
package atg.userdirectory;

import atg.nucleus.GenericService;

/** Walks the organization tree of a directory from its root, visiting every organization and member user. */
public class UserDirectorySpider extends GenericService {
  private UserDirectory mUserDirectory;
  private int mOrganizationCount;
  private int mUserCount;

  /** Returns the directory walked. */
  public UserDirectory getUserDirectory() { return mUserDirectory; }
  public void setUserDirectory(UserDirectory pUserDirectory) { mUserDirectory = pUserDirectory; }
  /** Returns how many organizations the last walk visited. */
  public int getOrganizationCount() { return mOrganizationCount; }
  /** Returns how many users the last walk visited. */
  public int getUserCount() { return mUserCount; }

  /** Visits every organization and user below the root. */
  public void walkOrgUserTree() {
    mOrganizationCount = 0;
    mUserCount = 0;
    if (mUserDirectory == null || mUserDirectory.getRootOrganization() == null) return;
    walk(mUserDirectory.getRootOrganization(), 0);
    if (isLoggingInfo()) logInfo("walked " + mOrganizationCount + " organizations and " + mUserCount + " users");
  }

  private void walk(Organization pOrganization, int pDepth) {
    if (pDepth > 64) return;
    mUserCount += pOrganization.getChildUsers().size();
    for (Object child : pOrganization.getChildOrganizations()) {
      mOrganizationCount++;
      walk((Organization) child, pDepth + 1);
    }
  }
}
