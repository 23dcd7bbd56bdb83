// Stand-in for the platform's version manager: the URI naming an asset (or a line) of a version manager.
package atg.versionmanager;

import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.versionmanager.exceptions.VersionRuntimeException;

/**
 * "rvfs:/versionManager/repository/itemType/id[;version]" for repository assets,
 * "line:/versionManager/lineName" for development lines.
 */
public class VersionManagerURI implements java.io.Serializable {
  final String mURI;

  /** Wraps URI text. */
  public VersionManagerURI(String pURI) { mURI = pURI; }

  /** Returns the URI of a repository asset (pVersion may be null). */
  public static VersionManagerURI getRVFSURI(String pVersionManager, String pRepository, String pItemType, String pRepositoryId, String pVersion) {
    return new VersionManagerURI("rvfs:/" + pVersionManager + "/" + pRepository + "/" + pItemType + "/" + pRepositoryId
      + (pVersion == null ? "" : ";" + pVersion));
  }

  /** Returns the URI of a development line. */
  public static VersionManagerURI getLineURI(String pVersionManager, String pLineName) {
    return new VersionManagerURI("line:/" + pVersionManager + "/" + pLineName);
  }

  /** Returns the URI text. */
  public String getURIString() { return mURI; }

  String[] parts() {
    int c = mURI.indexOf(":/");
    if (c < 0) throw new VersionRuntimeException("Malformed version manager URI: " + mURI);
    String rest = mURI.substring(c + 2);
    int semi = rest.indexOf(';');
    return (semi < 0 ? rest : rest.substring(0, semi)).split("/");
  }

  /** Returns true for a repository asset URI. */
  public boolean isRepositoryURI() { return mURI.startsWith("rvfs:"); }

  /** Returns the repository name of a repository asset URI. */
  public String getRepositoryName() { return part(1); }
  /** Returns the item type of a repository asset URI. */
  public String getItemType() { return part(2); }
  /** Returns the item id of a repository asset URI. */
  public String getRepositoryID() { return part(3); }
  /** Returns the last part (the line name of a line URI). */
  public String getLastPart() { String[] p = parts(); return p[p.length - 1]; }

  String part(int pIndex) {
    String[] p = parts();
    if (!isRepositoryURI() || p.length <= pIndex) throw new VersionRuntimeException("Not a repository asset URI: " + mURI);
    return p[pIndex];
  }

  /** Returns the item type of a repository asset URI, looked up through the version manager. */
  public RepositoryItemDescriptor getRepositoryItemDescriptor(VersionManager pVersionManager) {
    Repository r = pVersionManager.getVersionedRepository(getRepositoryName());
    if (r == null) throw new VersionRuntimeException("No versioned repository " + getRepositoryName());
    try {
      return r.getItemDescriptor(getItemType());
    }
    catch (RepositoryException e) {
      throw new VersionRuntimeException(e.getMessage());
    }
  }

  public boolean equals(Object pOther) { return pOther instanceof VersionManagerURI && ((VersionManagerURI) pOther).mURI.equals(mURI); }
  public int hashCode() { return mURI.hashCode(); }
  public String toString() { return mURI; }
}
