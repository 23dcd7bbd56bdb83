// Stand-in for the platform's version manager: the version of an asset being changed in a workspace.
package atg.versionmanager;

import atg.repository.RepositoryItem;

/** The version of an asset being changed in a workspace. */
public class WorkingVersion extends AssetVersion {
  /** Makes the working version of an asset in a workspace. */
  public WorkingVersion(Asset pAsset, Workspace pWorkspace, RepositoryItem pItem) {
    super(pAsset, pWorkspace, pItem);
    setCreatedInWorkspace(pWorkspace);
  }
}
