// Stand-in for the platform's repository-backed file system: the item type new files get.
package atg.vfs.repository;

/** Per-thread item type used when a repository-backed file system creates files. */
public class RepositoryVFSContext {
  static final ThreadLocal<String> sItemType = new ThreadLocal<>();

  /** Sets the current thread's item type. */
  public static void setItemTypeContext(String pItemType) { sItemType.set(pItemType); }
}
