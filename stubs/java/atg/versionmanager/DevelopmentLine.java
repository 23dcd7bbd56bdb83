// Stand-in for the platform's version manager: a line of development (a branch or a workspace).
package atg.versionmanager;

import atg.versionmanager.exceptions.VersionException;

/** A named line of development; branches have a parent branch, the main branch has none. */
public class DevelopmentLine implements java.io.Serializable {
  final String mName;
  final transient VersionManager mVersionManager;
  final DevelopmentLine mParentBranch;

  /** Makes a line of a version manager. */
  public DevelopmentLine(String pName, VersionManager pVersionManager, DevelopmentLine pParentBranch) {
    mName = pName;
    mVersionManager = pVersionManager;
    mParentBranch = pParentBranch;
  }

  /** Returns the line's id (its name). */
  public String getID() { return mName; }
  /** Returns the line's name. */
  public String getName() { return mName; }
  /** Returns the line's URI. */
  public VersionManagerURI getURI() { return VersionManagerURI.getLineURI(mVersionManager == null ? "" : mVersionManager.getName(), mName); }
  /** Returns the version manager. */
  public VersionManager getVersionManager() { return mVersionManager; }
  /** Returns the branch this line comes from. */
  public DevelopmentLine getParentBranch() throws VersionException {
    if (mParentBranch == null) throw new VersionException("Line " + mName + " has no parent branch");
    return mParentBranch;
  }

  public String toString() { return "DevelopmentLine[" + mName + "]"; }
}
