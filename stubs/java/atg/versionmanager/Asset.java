// Stand-in for the platform's version manager: a versioned asset (a repository item).
package atg.versionmanager;

import atg.versionmanager.exceptions.VersionException;

/** A versioned asset, named by its URI. */
public class Asset implements java.io.Serializable {
  final VersionManagerURI mURI;
  final transient VersionManager mVersionManager;

  /** Makes an asset of a version manager. */
  public Asset(VersionManagerURI pURI, VersionManager pVersionManager) {
    mURI = pURI;
    mVersionManager = pVersionManager;
  }

  /** Returns the asset's URI. */
  public VersionManagerURI getURI() { return mURI; }

  /** Returns the version of the asset on the main branch. */
  public AssetVersion getMainVersion() throws VersionException {
    if (mVersionManager == null) throw new VersionException("Asset " + mURI + " has no version manager");
    return mVersionManager.getAssetVersion(this);
  }

  public boolean equals(Object pOther) { return pOther instanceof Asset && ((Asset) pOther).mURI.equals(mURI); }
  public int hashCode() { return mURI.hashCode(); }
  public String toString() { return "Asset[" + mURI + "]"; }
}
