// Stand-in for the platform's content repository API: the in-memory index of a content
// repository (items by id, folders by id, items by property value).
package atg.repository.content;

import com.objectspace.jgl.OrderedMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds a content repository's items by id, its folders by id, and for each property an
 * ordered map from values to the items having them. Paths use '/' and folder ids are paths.
 */
public class ContentIndex {
  /** Items by id. */
  protected Hashtable mIdTable = new Hashtable();
  /** Folders by id. */
  protected Hashtable mFolderTable = new Hashtable();
  /** Property name to ordered map of value to the items having it. */
  protected Hashtable mPropertyTable = new Hashtable();

  /** Returns the item with an id, or null. */
  public ContentRepositoryItem getItem(String pId) { return pId == null ? null : (ContentRepositoryItem) mIdTable.get(pId); }

  /** Returns all items. */
  public Collection<ContentRepositoryItem> getItems() { return new ArrayList<ContentRepositoryItem>(mIdTable.values()); }

  /** Returns the folder with an id, or null. */
  public ContentRepositoryFolder getFolder(String pId) { return pId == null ? null : (ContentRepositoryFolder) mFolderTable.get(pId); }

  /** Returns all folders. */
  public Collection<ContentRepositoryFolder> getFolders() { return new ArrayList<ContentRepositoryFolder>(mFolderTable.values()); }

  /** Adds an item and the folders above it. */
  public synchronized void addItem(ContentRepositoryItem pItem) {
    mIdTable.put(pItem.getRepositoryId(), pItem);
    String[] ids = pItem.getAncestorFolderIds();
    if (ids != null && ids.length > 0) {
      ContentRepositoryFolderImpl f = folder(ids[ids.length - 1]);
      f.mChildContentPaths = add(f.mChildContentPaths, pItem.getItemPath());
      f.mChildContentIds = add(f.mChildContentIds, pItem.getRepositoryId());
    }
  }

  ContentRepositoryFolderImpl folder(String pPath) {
    Object o = mFolderTable.get(pPath);
    if (o instanceof ContentRepositoryFolderImpl) return (ContentRepositoryFolderImpl) o;
    String[] anc = generateAncesterFolderPaths(pPath);
    ContentRepositoryFolderImpl f = new ContentRepositoryFolderImpl(pPath, pPath, generateName(pPath), anc, anc, null, null, null, null);
    mFolderTable.put(pPath, f);
    if (anc.length > 0) {
      ContentRepositoryFolderImpl parent = folder(anc[anc.length - 1]);
      parent.mChildFolderPaths = add(parent.mChildFolderPaths, pPath);
      parent.mChildFolderIds = add(parent.mChildFolderIds, pPath);
    }
    return f;
  }

  static String[] add(String[] pArray, String pValue) {
    if (pArray == null) return new String[] { pValue };
    for (String s : pArray) if (s.equals(pValue)) return pArray;
    String[] a = java.util.Arrays.copyOf(pArray, pArray.length + 1);
    a[pArray.length] = pValue;
    return a;
  }

  /** Returns the value map of a property, or null. */
  protected OrderedMap getPropertyValueMap(Dictionary pPropertyMap, String pPropertyName) {
    return (OrderedMap) pPropertyMap.get(pPropertyName);
  }

  /** Sets the value map of a property. */
  protected void setPropertyValueMap(Dictionary pPropertyMap, String pPropertyName, OrderedMap pMap) {
    pPropertyMap.put(pPropertyName, pMap);
  }

  /** Returns the order of property values in the value maps (numbers by value, else by text). */
  protected Comparator getOrderedComparator() {
    return (a, b) -> atg.repository.query.Values.sortCompare(a, b, true);
  }

  /** Returns the last part of a path. */
  public static String generateName(String pPath) {
    if (pPath == null) return null;
    String p = pPath.endsWith("/") && pPath.length() > 1 ? pPath.substring(0, pPath.length() - 1) : pPath;
    int i = p.lastIndexOf('/');
    return i < 0 || p.length() == 1 ? p : p.substring(i + 1);
  }

  /** Returns the paths of the folders above a path, root ("/") first; none for the root. */
  public static String[] generateAncesterFolderPaths(String pPath) {
    List<String> l = new ArrayList<>();
    if (pPath == null || pPath.equals("/") || pPath.isEmpty()) return new String[0];
    l.add("/");
    String p = pPath.startsWith("/") ? pPath.substring(1) : pPath;
    if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
    String[] parts = p.split("/");
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < parts.length - 1; i++) {
      sb.append('/').append(parts[i]);
      l.add(sb.toString());
    }
    return l.toArray(new String[0]);
  }

  /** Returns the ids of the folders above a path; folder ids are their paths. */
  public static String[] generateAncesterFolderIds(String pPath) { return generateAncesterFolderPaths(pPath); }
}
