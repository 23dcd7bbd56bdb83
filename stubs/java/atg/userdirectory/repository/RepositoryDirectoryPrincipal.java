// Stand-in for the platform's user directory API: the common base of principals backed by repository items.
package atg.userdirectory.repository;

import atg.repository.RepositoryItem;
import atg.userdirectory.DirectoryPrincipal;
import atg.userdirectory.UserDirectory;

/** A directory principal backed by a repository item of a {@link RepositoryUserDirectoryImpl}. */
public abstract class RepositoryDirectoryPrincipal implements DirectoryPrincipal {
  /** The item behind the principal (null for a virtual root). */
  protected transient RepositoryItem mItem;
  /** The directory that made the principal. */
  protected transient RepositoryUserDirectoryImpl mDirectory;
  private final int mType;

  /** Makes a principal of a given key type (see RepositoryUserDirectoryImpl.TYPE_*). */
  protected RepositoryDirectoryPrincipal(RepositoryItem pItem, RepositoryUserDirectoryImpl pDirectory, int pType) {
    mItem = pItem;
    mDirectory = pDirectory;
    mType = pType;
  }

  /** Returns the repository item behind the principal. */
  public RepositoryItem getRepositoryItem() { return mItem; }
  /** Returns the directory. */
  public UserDirectory getUserDirectory() { return mDirectory; }
  /** Returns the principal's key. */
  public Object getPrimaryKey() { return mDirectory.findPrimaryKey(mItem, mType); }

  /** Returns a string property of the item. */
  protected String stringProperty(String pName) {
    Object value = (mItem == null || pName == null) ? null : mItem.getPropertyValue(pName);
    return value == null ? null : value.toString();
  }

  /** Returns the name (the name property). */
  public String getName() { return stringProperty(props().getNamePropertyName()); }
  /** Returns the description. */
  public String getDescription() { return stringProperty(props().getDescriptionPropertyName()); }

  /** Returns the directory's property names. */
  protected RepositoryUserDirectoryProperties props() { return mDirectory.getRepositoryUserDirectoryProperties(); }

  /** Debug logging goes to the directory. */
  public boolean isLoggingDebug() { return mDirectory != null && mDirectory.isLoggingDebug(); }
  public void logDebug(String pMessage) { mDirectory.logDebug(pMessage); }
  /** Error logging goes to the directory. */
  public boolean isLoggingError() { return mDirectory != null && mDirectory.isLoggingError(); }
  public void logError(String pMessage) { mDirectory.logError(pMessage); }
  public void logError(Throwable pError) { mDirectory.logError(pError); }

  @Override
  public boolean equals(Object pOther) {
    if (!(pOther instanceof RepositoryDirectoryPrincipal)) return false;
    RepositoryDirectoryPrincipal other = (RepositoryDirectoryPrincipal) pOther;
    Object key = getPrimaryKey();
    return other.mType == mType && key != null && key.equals(other.getPrimaryKey());
  }

  @Override
  public int hashCode() {
    Object key = getPrimaryKey();
    return key == null ? 0 : key.hashCode();
  }

  @Override
  public String toString() { return getClass().getSimpleName() + "[" + getPrimaryKey() + ":" + getName() + "]"; }
}
