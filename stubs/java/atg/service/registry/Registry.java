// Stand-in for the platform's registry API: a named, folder-structured store of items (e.g. the
// targeters under a component folder) that tools list, read and write.
package atg.service.registry;

/** A registry of items addressed by paths relative to the registry. */
public interface Registry {
  /** Returns the descriptor of the entry at the path, or null. */
  Descriptor getDescriptor(String pRelativePath) throws RegistryException;
  /** Returns the descriptors of the items in the folder. */
  Descriptor[] getDescriptors(String pRelativePath) throws RegistryException;
  /** Returns the names of the subfolders of the folder. */
  String[] getDirectoryList(String pRelativePath);
  /** Returns the descriptors of the items and subfolders of the folder. */
  Descriptor[] getDirectoriesAndDescriptors(String pRelativePath) throws RegistryException;
  /** Creates a folder. */
  boolean addDirectory(String pRelativePath);
  /** Returns the item at the path. */
  Object getItem(String pPath) throws RegistryException;
  /** Returns the item at the path, for the given context. */
  Object getItem(String pPath, Object pContext) throws RegistryException;
  /** Returns the item at the path, read with the translator. */
  Object getItem(String pPath, Object pContext, Translator pTranslator) throws RegistryException;
  /** Stores an item at the path. */
  boolean putItem(String pRelativePath, Object pObject) throws RegistryException;
  /** Stores an item at the path, for the given context. */
  boolean putItem(String pRelativePath, Object pObject, Object pContext) throws RegistryException;
  /** Stores an item at the path, written with the translator. */
  boolean putItem(String pRelativePath, Object pObject, Object pContext, Translator pTranslator) throws RegistryException;
  /** Removes the entry (and anything below it). */
  boolean removeItem(String pRelativePath);
  /** Renames an entry. */
  boolean renameItem(String pRelativePath, String pRenamedRelativePath);
  /** Copies an entry. */
  boolean copyItem(String pRelativePath, String pCopyRelativePath);
  /** Returns a path for a new item in the folder, based on the name and not yet used. */
  String getUniquePathname(String pPath, String pName);
  /** True if an entry exists at the path. */
  boolean itemExists(String pRelativePath);
  /** Drops any cached entries. */
  void flush();
}
