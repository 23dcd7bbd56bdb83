// Stand-in for the platform's registry API: a registry browsed like a file tree.
package atg.service.registry;

/** A registry browsed as a tree of folders and items. */
public interface VirtualFileRegistry {
  /** Returns the tree object of the entry at the path, or null. */
  RegistryTreeObject getTreeObject(String pRelativePath) throws RegistryException;
  /** Lists the items and folders in the folder. */
  RegistryTreeObject[] listObjects(String pRelativePath, RegistryFilter pFilter, boolean pCheckSubdirs) throws RegistryException;
  /** Lists the subfolders of the folder. */
  RegistryTreeObject[] listDirectories(String pRelativePath, boolean pCheckSubdirs) throws RegistryException;
  /** Lists the items in the folder. */
  RegistryTreeObject[] listItems(String pRelativePath) throws RegistryException;
  /** Returns the tree below the path. */
  RegistryTreeNode getTreeNodes(String pRelativePath, RegistryFilter pFilter) throws RegistryException;
  /** Returns the tree of folders below the path. */
  RegistryTreeNode getDirectoryNodes(String pRelativePath) throws RegistryException;
  /** True if the registry keeps versions of its items. */
  boolean isVersioned();
}
