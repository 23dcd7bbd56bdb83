// Stand-in for the platform's version manager: a plain in-memory version manager with a main
// branch, named workspaces and the repositories it versions; assets are the repositories' items.
package atg.versionmanager;

import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.versionmanager.event.VersionEvent;
import atg.versionmanager.event.VersionListener;
import atg.versionmanager.exceptions.VersionException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the main branch, the workspaces named in workspaceNames (on the main branch), and the
 * versioned repositories by name. An asset's version is the repository's current item; there is no
 * version history.
 */
public class VersionManager extends GenericService {
  final DevelopmentLine mMainBranch = new DevelopmentLine("main", this, null);
  final Map<String, DevelopmentLine> mLines = new LinkedHashMap<>();
  final Map<String, Repository> mRepositories = new LinkedHashMap<>();
  final List<VersionListener> mListeners = new CopyOnWriteArrayList<>();

  /** Makes a version manager with its main branch. */
  public VersionManager() { mLines.put(mMainBranch.getName(), mMainBranch); }

  /** Sets the workspaces (made on the main branch). */
  public void setWorkspaceNames(String[] pNames) {
    if (pNames != null) for (String n : pNames) mLines.put(n, new Workspace(n, this, mMainBranch));
  }
  /** Returns the names of the lines. */
  public String[] getWorkspaceNames() { return mLines.keySet().toArray(new String[0]); }

  /** Sets the versioned repositories (registered under their repository names). */
  public void setVersionedRepositories(Repository[] pRepositories) {
    mRepositories.clear();
    if (pRepositories != null) for (Repository r : pRepositories) mRepositories.put(r.getRepositoryName(), r);
  }
  /** Returns the versioned repositories. */
  public Repository[] getVVFSVersionedRepositories() { return mRepositories.values().toArray(new Repository[0]); }

  /** Returns a versioned repository by name, or null. */
  public Repository getVersionedRepository(String pName) { return mRepositories.get(pName); }

  /** Returns the name under which the repository at a component path is versioned, or null. */
  public String getRepositoryNameInVersionManager(String pComponentPath) {
    Object r = pComponentPath == null ? null : resolveName(pComponentPath);
    for (Map.Entry<String, Repository> e : mRepositories.entrySet()) if (e.getValue() == r) return e.getKey();
    return null;
  }

  /** Returns the main branch. */
  public DevelopmentLine getMainBranch() throws VersionException { return mMainBranch; }

  /** Returns a line by name. */
  public DevelopmentLine getLineByName(String pName) throws VersionException {
    DevelopmentLine l = mLines.get(pName);
    if (l == null) throw new VersionException("No development line " + pName);
    return l;
  }

  /** Returns a line by URI. */
  public DevelopmentLine getLine(VersionManagerURI pURI) throws VersionException {
    return getLineByName(pURI.getLastPart());
  }

  /** Returns the asset of a repository item. */
  public Asset getAsset(RepositoryItem pItem) throws VersionException {
    try {
      return new Asset(VersionManagerURI.getRVFSURI(getName(), pItem.getRepository().getRepositoryName(),
        pItem.getItemDescriptor().getItemDescriptorName(), pItem.getRepositoryId(), null), this);
    }
    catch (RepositoryException e) {
      throw new VersionException(e.getMessage());
    }
  }

  /** Returns the asset a URI names, or null if its item does not exist. */
  public Asset getAsset(VersionManagerURI pURI) throws VersionException {
    return item(pURI) == null ? null : new Asset(pURI, this);
  }

  /** Returns the current version of an asset (on the main branch). */
  public AssetVersion getAssetVersion(Asset pAsset) throws VersionException {
    RepositoryItem item = item(pAsset.getURI());
    AssetVersion v = new AssetVersion(pAsset, mMainBranch, item);
    v.setDeleted(item == null);
    return v;
  }

  /** Returns the version of an asset on a line (the current item; lines share it). */
  public AssetVersion getAssetVersion(Asset pAsset, DevelopmentLine pLine) throws VersionException {
    RepositoryItem item = item(pAsset.getURI());
    AssetVersion v = new AssetVersion(pAsset, pLine, item);
    v.setDeleted(item == null);
    return v;
  }

  /** Returns the current version of the asset a URI names. */
  public AssetVersion getAssetVersion(VersionManagerURI pURI) throws VersionException { return getAssetVersion(new Asset(pURI, this)); }

  RepositoryItem item(VersionManagerURI pURI) throws VersionException {
    Repository r = mRepositories.get(pURI.getRepositoryName());
    if (r == null) throw new VersionException("No versioned repository " + pURI.getRepositoryName());
    try {
      return r.getItem(pURI.getRepositoryID(), pURI.getItemType());
    }
    catch (RepositoryException e) {
      throw new VersionException(e.getMessage());
    }
  }

  /** Adds a listener of asset changes. */
  public void addVersionListener(VersionListener pListener) { if (pListener != null) mListeners.add(pListener); }

  /** Tells the listeners of an asset change. */
  public void fireVersionEvent(VersionEvent pEvent) { for (VersionListener l : mListeners) l.managedItemChanged(pEvent); }
}
