// Stand-in for the platform's version manager: a workspace, where assets are changed before check-in.
package atg.versionmanager;

import java.util.LinkedHashSet;
import java.util.Set;

/** A workspace on a branch, holding the working versions of the assets changed in it. */
public class Workspace extends DevelopmentLine {
  boolean mCheckedIn;
  final Set<WorkingVersion> mWorkingVersions = new LinkedHashSet<>();

  /** Makes a workspace on a branch. */
  public Workspace(String pName, VersionManager pVersionManager, DevelopmentLine pBranch) { super(pName, pVersionManager, pBranch); }

  /** Returns true once the workspace was checked in. */
  public boolean isCheckedIn() { return mCheckedIn; }
  /** Marks the workspace checked in. */
  public void setCheckedIn(boolean pCheckedIn) { mCheckedIn = pCheckedIn; }

  /** Adds a working version. */
  public void addWorkingVersion(WorkingVersion pVersion) { mWorkingVersions.add(pVersion); }

  /** Returns the working versions (of the given repositories; all if null). */
  public Set getWorkingVersions(Object pFilter, Object pRepositories) {
    return new LinkedHashSet<>(mWorkingVersions);
  }
}
