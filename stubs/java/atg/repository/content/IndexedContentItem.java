// Stand-in for the platform's content repository API: a read-only content item held in a
// ContentIndex (e.g. a file of a file-based repository).
package atg.repository.content;

import atg.repository.Repository;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A content item: a path (also its id), property values converted to the item type's property
 * types. Values may be changed; a writable repository stores them with its updateItem.
 */
public class IndexedContentItem implements ContentRepositoryItem, atg.repository.MutableRepositoryItem, java.io.Serializable {
  final String mPath;
  final transient Repository mRepository;
  final RepositoryItemDescriptor mItemDescriptor;
  final Map<String, Object> mValues = new HashMap<>();

  /** Makes an item; values whose property the item type lacks are kept as text. */
  public IndexedContentItem(String pPath, Repository pRepository, RepositoryItemDescriptor pItemDescriptor, Map<String, ?> pValues) {
    mPath = pPath;
    mRepository = pRepository;
    mItemDescriptor = pItemDescriptor;
    for (Map.Entry<String, ?> e : pValues.entrySet()) {
      Object pd = pItemDescriptor.getPropertyDescriptor(e.getKey());
      Object v = e.getValue();
      if (pd instanceof RepositoryPropertyDescriptor) {
        try { v = ((RepositoryPropertyDescriptor) pd).convertValue(v); }
        catch (IllegalArgumentException ex) { /* keep the text */ }
      }
      mValues.put(e.getKey(), v);
    }
  }

  /** Sets a property value (converted to the property's type when the item type has it). */
  public void setPropertyValue(String pName, Object pValue) {
    Object pd = mItemDescriptor.getPropertyDescriptor(pName);
    Object v = pValue;
    if (pd instanceof RepositoryPropertyDescriptor && v != null) {
      try { v = ((RepositoryPropertyDescriptor) pd).convertValue(v); }
      catch (IllegalArgumentException ex) { /* keep the value as given */ }
    }
    if (v == null) mValues.remove(pName); else mValues.put(pName, v);
  }

  /** The property values by name. */
  public Map<String, Object> getPropertyValues() { return Collections.unmodifiableMap(mValues); }

  public String getRepositoryId() { return mPath; }
  public Object getPropertyValue(String pName) { return mValues.get(pName); }
  public RepositoryItemDescriptor getItemDescriptor() { return mItemDescriptor; }
  public String getItemDisplayName() {
    Object t = mValues.get("title");
    return t != null && !"".equals(t) ? String.valueOf(t) : ContentIndex.generateName(mPath);
  }
  public Repository getRepository() { return mRepository; }
  public boolean isTransient() { return false; }
  public Collection<String> getContextMemberships() { return Collections.emptyList(); }
  public String getItemPath() { return mPath; }
  public String[] getAncestorFolderIds() { return ContentIndex.generateAncesterFolderIds(mPath); }

  public String toString() { return "ContentItem[" + mPath + "]"; }
}
