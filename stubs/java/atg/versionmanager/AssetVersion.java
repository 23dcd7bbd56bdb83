// Stand-in for the platform's version manager: one version of an asset on a development line.
package atg.versionmanager;

import atg.repository.RemovedItemException;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.versionmanager.exceptions.VersionException;
import atg.vfs.VirtualFile;

/** A version of an asset on a line: the repository item it is, whether it was deleted. */
public class AssetVersion implements java.io.Serializable {
  final Asset mAsset;
  final DevelopmentLine mDevelopmentLine;
  final transient RepositoryItem mRepositoryItem;
  Workspace mCreatedInWorkspace;
  boolean mDeleted;

  /** Makes a version of an asset on a line. */
  public AssetVersion(Asset pAsset, DevelopmentLine pLine, RepositoryItem pItem) {
    mAsset = pAsset;
    mDevelopmentLine = pLine;
    mRepositoryItem = pItem;
  }

  /** Returns the asset. */
  public Asset getAsset() { return mAsset; }
  /** Returns the line of this version. */
  public DevelopmentLine getDevelopmentLine() throws VersionException { return mDevelopmentLine; }
  /** Returns the repository item of this version, or null; fails if the item was removed. */
  public RepositoryItem getRepositoryItem() throws RepositoryException {
    if (mDeleted) throw new RemovedItemException("Asset " + mAsset + " was removed");
    return mRepositoryItem;
  }
  /** Returns the URI of this version. */
  public VersionManagerURI getURI() { return mAsset.getURI(); }
  /** Returns the workspace this version was created in, or null. */
  public Workspace getCreatedInWorkspace() { return mCreatedInWorkspace; }
  /** Sets the workspace this version was created in. */
  public void setCreatedInWorkspace(Workspace pWorkspace) { mCreatedInWorkspace = pWorkspace; }
  /** Returns true if this version deletes the asset. */
  public boolean isDeleted() throws VersionException { return mDeleted; }
  /** Sets whether this version deletes the asset. */
  public void setDeleted(boolean pDeleted) { mDeleted = pDeleted; }
  transient VirtualFile mVirtualFile;

  /** Returns the file of a file asset (e.g. a component's configuration file); repository assets have none. */
  public VirtualFile getVirtualFile() { return mVirtualFile; }
  /** Sets the file of a file asset. */
  public void setVirtualFile(VirtualFile pFile) { mVirtualFile = pFile; }

  public String toString() { return "AssetVersion[" + mAsset.getURI() + "@" + mDevelopmentLine + "]"; }
}
