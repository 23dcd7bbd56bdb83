// Stand-in for the platform's content repository API: a read-only repository component whose
// items (of one item type) and folders are held in a ContentIndex.
package atg.repository.content;

import atg.nucleus.ServiceException;
import atg.repository.RepositoryException;
import atg.repository.RepositoryImpl;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;
import atg.repository.nucleus.RepositoryGroupContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A content repository: one item type, items and folders in a {@link ContentIndex}; queries run
 * over the indexed items. Subclasses fill {@link #mContentIndex}.
 */
public class ContentRepositoryService extends RepositoryImpl implements ContentRepository {
  /** The index of items and folders. */
  protected ContentIndex mContentIndex = new ContentIndex();
  RepositoryItemDescriptor mItemDescriptor;
  RepositoryGroupContainer mGroupRegistry;

  /** Returns the index. */
  public ContentIndex getContentIndex() { return mContentIndex; }

  /** Returns the item type. */
  public RepositoryItemDescriptor getItemDescriptor() { return mItemDescriptor; }
  /** Sets the item type. */
  public void setItemDescriptor(RepositoryItemDescriptor pDescriptor) {
    mItemDescriptor = pDescriptor;
    mItemDescriptors.clear();
    if (pDescriptor != null) addItemDescriptor(pDescriptor);
    // a type configured as a component of its own belongs to the first repository using it (its view queries this one)
    if (pDescriptor instanceof atg.repository.ItemDescriptorImpl && pDescriptor.getRepository() == null)
      ((atg.repository.ItemDescriptorImpl) pDescriptor).setRepository(this);
  }

  /** Returns the registry of groups over repositories. */
  public RepositoryGroupContainer getGroupRegistry() { return mGroupRegistry; }
  /** Sets the registry of groups over repositories. */
  public void setGroupRegistry(RepositoryGroupContainer pRegistry) { mGroupRegistry = pRegistry; }

  public void doStartService() throws ServiceException {
    if (mItemDescriptor != null && mItemDescriptors.isEmpty()) addItemDescriptor(mItemDescriptor);
  }

  public RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException {
    if (mItemDescriptor != null && (pName == null || pName.equals(getDefaultViewName()))) return mItemDescriptor;
    return super.getItemDescriptor(pName);
  }

  public RepositoryView getView(String pName) throws RepositoryException { return getItemDescriptor(pName).getRepositoryView(); }

  public String[] getViewNames() { return new String[] { getDefaultViewName() }; }

  public RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException {
    return mContentIndex.getItem(pId);
  }

  public Collection<? extends RepositoryItem> getAllItems(RepositoryItemDescriptor pDescriptor) { return mContentIndex.getItems(); }

  public ContentRepositoryFolder getFolder(String pFolderId) { return mContentIndex.getFolder(pFolderId); }

  public ContentRepositoryFolder getFolderByPath(String pPath) {
    for (ContentRepositoryFolder f : mContentIndex.getFolders()) if (f.getItemPath() != null && f.getItemPath().equals(pPath)) return f;
    return null;
  }

  public ContentRepositoryFolder getRootFolder() { return getFolderByPath(getPathSeparator()); }

  public ContentRepositoryItem getItemByPath(String pPath) {
    for (ContentRepositoryItem i : mContentIndex.getItems()) if (i.getItemPath() != null && i.getItemPath().equals(pPath)) return i;
    return null;
  }

  public ContentRepositoryItem[] getItemsByPath(String[] pPaths) {
    if (pPaths == null) return null;
    List<ContentRepositoryItem> l = new ArrayList<>();
    for (String p : pPaths) l.add(getItemByPath(p));
    return l.toArray(new ContentRepositoryItem[0]);
  }

  public String getPathSeparator() { return "/"; }
}
