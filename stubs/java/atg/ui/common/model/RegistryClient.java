// Stand-in for the desktop client framework: the client of the server's registries (a registry is
// a component at a path, reached in process).
package atg.ui.common.model;

import atg.service.registry.Registry;
import atg.service.registry.RegistryException;
import atg.service.registry.RegistryTreeObject;
import atg.service.registry.VirtualFileRegistry;

/** Reads and writes the items of the server registries named by their component paths. */
public class RegistryClient {
  private final DevClient mClient;

  /** Creates a registry client. */
  public RegistryClient(DevClient pClient) { mClient = pClient; }

  /** Returns the registry component at a path. */
  public Registry getRegistry(String pRegistryName) throws RegistryException {
    Object o = (mClient != null) ? mClient.resolveName(pRegistryName) : null;
    if (!(o instanceof Registry)) throw new RegistryException("No registry at " + pRegistryName);
    return (Registry) o;
  }

  /** Returns the registry at a path as a folder-structured registry. */
  public VirtualFileRegistry fileRegistry(String pRegistryName) throws RegistryException {
    Registry r = getRegistry(pRegistryName);
    if (!(r instanceof VirtualFileRegistry)) throw new RegistryException("Not a folder registry: " + pRegistryName);
    return (VirtualFileRegistry) r;
  }

  /** Lists the items (folders and entries) of a folder. */
  public RegistryTreeObject[] listItems(String pRegistryName, String pPath) throws RegistryException {
    return fileRegistry(pRegistryName).listItems(pPath);
  }

  /** Lists the subfolders of a folder. */
  public RegistryTreeObject[] listDirectories(String pRegistryName, String pPath) throws RegistryException {
    return fileRegistry(pRegistryName).listDirectories(pPath, true);
  }

  /** Returns the tree object of an item. */
  public RegistryTreeObject getTreeObject(String pRegistryName, String pPath) throws RegistryException {
    return fileRegistry(pRegistryName).getTreeObject(pPath);
  }

  /** Returns an item. */
  public Object getItem(String pRegistryName, String pPath) throws RegistryException {
    return getRegistry(pRegistryName).getItem(pPath);
  }

  /** Stores an item. */
  public boolean putItem(String pRegistryName, String pPath, Object pItem) throws RegistryException {
    return getRegistry(pRegistryName).putItem(pPath, pItem);
  }

  /** Removes an item. */
  public boolean removeItem(String pRegistryName, String pPath) throws RegistryException {
    return getRegistry(pRegistryName).removeItem(pPath);
  }

  /** Renames (moves) an item. */
  public boolean renameItem(String pRegistryName, String pPath, String pNewPath) throws RegistryException {
    return getRegistry(pRegistryName).renameItem(pPath, pNewPath);
  }

  /** Copies an item. */
  public boolean copyItem(String pRegistryName, String pPath, String pCopyPath) throws RegistryException {
    return getRegistry(pRegistryName).copyItem(pPath, pCopyPath);
  }

  /** Creates a folder. */
  public boolean addDirectory(String pRegistryName, String pPath) throws RegistryException {
    return getRegistry(pRegistryName).addDirectory(pPath);
  }

  /** Whether an item exists. */
  public boolean itemExists(String pRegistryName, String pPath) throws RegistryException {
    return getRegistry(pRegistryName).itemExists(pPath);
  }

  /** A path in the folder not yet used, made from a name. */
  public String getUniquePathname(String pRegistryName, String pFolder, String pName) throws RegistryException {
    return getRegistry(pRegistryName).getUniquePathname(pFolder, pName);
  }
}
