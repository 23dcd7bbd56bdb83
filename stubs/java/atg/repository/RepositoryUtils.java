// Stand-in for the platform's repository API: helpers over item types and items, and cached
// RQL queries.
package atg.repository;

import atg.repository.groups.GroupItemDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Static helpers about item types and items. */
public class RepositoryUtils {
  /** Returns the super-type of an item type, or null. */
  public static RepositoryItemDescriptor getParentItemDescriptor(RepositoryItemDescriptor pDesc) {
    RepositoryItemDescriptor d = unwrapItemDescriptor(pDesc);
    return d instanceof ItemDescriptorImpl ? ((ItemDescriptorImpl) d).getSuperType() : null;
  }

  /** Returns the root super-type of an item type (the type itself if it has none). */
  public static RepositoryItemDescriptor getBaseItemDescriptor(RepositoryItemDescriptor pDesc) {
    RepositoryItemDescriptor d = pDesc;
    for (RepositoryItemDescriptor p = getParentItemDescriptor(d); p != null; p = getParentItemDescriptor(p)) d = p;
    return d;
  }

  /** Returns the wrapped item type of a wrapping one, else the type itself. */
  public static RepositoryItemDescriptor unwrapItemDescriptor(RepositoryItemDescriptor pDesc) {
    RepositoryItemDescriptor d = pDesc;
    while (d instanceof GroupItemDescriptor && ((GroupItemDescriptor) d).getDataSourceItemDescriptor() != null)
      d = ((GroupItemDescriptor) d).getDataSourceItemDescriptor();
    return d;
  }

  /** Returns the (possibly dotted) path of the display-name property, or the id property's name. */
  public static String getItemDisplayPropertyPath(RepositoryItemDescriptor pDesc) throws RepositoryException {
    RepositoryItemDescriptor d = unwrapItemDescriptor(pDesc);
    String p = d instanceof ItemDescriptorImpl ? ((ItemDescriptorImpl) d).getItemDisplayNameProperty() : null;
    return p != null ? p : idPropertyName(d);
  }

  /** Returns the top-level display-name property (queryable if asked), else the id property's name. */
  public static String getItemDisplayPropertyName(RepositoryItemDescriptor pDesc, boolean pMustBeQueryable) throws RepositoryException {
    RepositoryItemDescriptor d = unwrapItemDescriptor(pDesc);
    String path = getItemDisplayPropertyPath(d);
    String name = path.indexOf('.') > 0 ? path.substring(0, path.indexOf('.')) : path;
    if (pMustBeQueryable) {
      RepositoryPropertyDescriptor pd = (RepositoryPropertyDescriptor) d.getPropertyDescriptor(name);
      if (pd == null || !pd.isQueryable()) return idPropertyName(d);
    }
    return name;
  }

  static String idPropertyName(RepositoryItemDescriptor pDesc) {
    for (Object o : pDesc.getPropertyDescriptors())
      if (o instanceof RepositoryPropertyDescriptor && ((RepositoryPropertyDescriptor) o).isIdProperty())
        return ((RepositoryPropertyDescriptor) o).getName();
    return RepositoryItemImpl.REPOSITORY_ID_PROPERTY;
  }

  /** Returns true if the item's type, or one of its super-types, has that name. */
  public static boolean isTypeOfItemDesc(RepositoryItem pItem, String pItemDescriptorName) throws RepositoryException {
    if (pItem == null || pItemDescriptorName == null) return false;
    for (RepositoryItemDescriptor d = pItem.getItemDescriptor(); d != null; d = getParentItemDescriptor(d))
      if (pItemDescriptorName.equals(d.getItemDescriptorName())) return true;
    return false;
  }

  /** Returns a writable version of an item, or null if its repository is not mutable. */
  public static MutableRepositoryItem getMutableRepositoryItem(RepositoryItem pItem) throws RepositoryException {
    if (pItem == null) return null;
    if (pItem.isTransient() && pItem instanceof MutableRepositoryItem) return (MutableRepositoryItem) pItem;
    if (pItem.getRepository() instanceof MutableRepository)
      return ((MutableRepository) pItem.getRepository()).getItemForUpdate(pItem.getRepositoryId(),
        pItem.getItemDescriptor().getItemDescriptorName());
    return pItem instanceof MutableRepositoryItem ? (MutableRepositoryItem) pItem : null;
  }

  /** Returns a URI naming an item: repository:/repositoryName/itemType/id. */
  public static String getUriForRepositoryItem(RepositoryItem pItem) throws RepositoryException {
    return "repository:/" + pItem.getRepository().getRepositoryName() + "/"
      + pItem.getItemDescriptor().getItemDescriptorName() + "/" + pItem.getRepositoryId();
  }

  /**
   * Makes a transient copy of an item in a repository. A deep copy also copies (and adds) the
   * items it references. pPropertyExceptions maps property names to values used instead of the
   * original's; pExcludedProperties names properties not copied.
   */
  public static MutableRepositoryItem cloneItem(RepositoryItem pItem, boolean pDeepCopy, Map pPropertyExceptions,
      Map pExcludedProperties, MutableRepository pRepository, Object pProgressMonitor) throws RepositoryException {
    return cloneItem(pItem, pDeepCopy, pPropertyExceptions, pExcludedProperties, pRepository, new HashMap<String, RepositoryItem>());
  }

  static MutableRepositoryItem cloneItem(RepositoryItem pItem, boolean pDeep, Map pExceptions, Map pExcluded,
      MutableRepository pRepository, Map<String, RepositoryItem> pDone) throws RepositoryException {
    RepositoryItemDescriptor d = pItem.getItemDescriptor();
    MutableRepositoryItem copy = pRepository.createItem(d.getItemDescriptorName());
    pDone.put(pItem.getRepositoryId(), copy);
    for (Object o : d.getPropertyDescriptors()) {
      RepositoryPropertyDescriptor pd = (RepositoryPropertyDescriptor) o;
      String n = pd.getName();
      if (pd.isIdProperty() || !pd.isWritable() || (pExcluded != null && pExcluded.containsKey(n))) continue;
      Object v = pExceptions != null && pExceptions.containsKey(n) ? pExceptions.get(n) : pItem.getPropertyValue(n);
      if (pDeep && !(pExceptions != null && pExceptions.containsKey(n))) v = deepValue(v, pExceptions, pExcluded, pRepository, pDone);
      else if (v instanceof Collection || v instanceof Map) v = RepositoryItemImpl.copy(v);
      copy.setPropertyValue(n, v);
    }
    return copy;
  }

  static Object deepValue(Object pValue, Map pExceptions, Map pExcluded, MutableRepository pRepository,
      Map<String, RepositoryItem> pDone) throws RepositoryException {
    if (pValue instanceof RepositoryItem) {
      RepositoryItem r = (RepositoryItem) pValue;
      if (r.getRepository() != pRepository) return r;
      RepositoryItem done = pDone.get(r.getRepositoryId());
      if (done != null) return done;
      MutableRepositoryItem c = cloneItem(r, true, null, null, pRepository, pDone);
      return pRepository.addItem(c);
    }
    if (pValue instanceof Map) {
      Map<Object, Object> m = new LinkedHashMap<>();
      for (Map.Entry<?, ?> e : ((Map<?, ?>) pValue).entrySet()) m.put(e.getKey(), deepValue(e.getValue(), pExceptions, pExcluded, pRepository, pDone));
      return m;
    }
    if (pValue instanceof Collection) {
      Collection<Object> c = pValue instanceof Set ? new LinkedHashSet<>() : new ArrayList<>();
      for (Object o : (Collection<?>) pValue) c.add(deepValue(o, pExceptions, pExcluded, pRepository, pDone));
      return c;
    }
    return pValue;
  }

  /** Returns the items of the item's repository that reference it. */
  public static List<RepositoryItem> referencing(RepositoryItem pItem) {
    List<RepositoryItem> out = new ArrayList<>();
    Repository r = pItem.getRepository();
    if (!(r instanceof RepositoryImpl)) return out;
    RepositoryImpl ri = (RepositoryImpl) r;
    Set<RepositoryItem> seen = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    for (String n : ri.getItemDescriptorNames()) {
      try {
        for (RepositoryItem i : ri.getAllItems(ri.getItemDescriptor(n))) {
          if (seen.add(i) && refersTo(i, pItem)) out.add(i);
        }
      }
      catch (RepositoryException e) { /* next type */ }
    }
    return out;
  }

  static boolean refersTo(RepositoryItem pFrom, RepositoryItem pTo) throws RepositoryException {
    for (Object o : pFrom.getItemDescriptor().getPropertyDescriptors()) {
      RepositoryPropertyDescriptor pd = (RepositoryPropertyDescriptor) o;
      if (pd.getPropertyItemDescriptor() == null && pd.getComponentItemDescriptor() == null) continue;
      Object v = pFrom instanceof RepositoryItemImpl ? ((RepositoryItemImpl) pFrom).getStoredValue(pd.getName()) : pFrom.getPropertyValue(pd.getName());
      for (Object e : atg.repository.query.Values.asCollection(v)) if (e == pTo) return true;
    }
    return false;
  }

  /** Removes every reference to an item from the items of its repository. */
  public static void removeReferences(RepositoryItem pItem) throws RepositoryException {
    for (RepositoryItem from : referencing(pItem)) {
      MutableRepositoryItem m = getMutableRepositoryItem(from);
      if (m == null) continue;
      for (Object o : from.getItemDescriptor().getPropertyDescriptors()) {
        RepositoryPropertyDescriptor pd = (RepositoryPropertyDescriptor) o;
        if (pd.getPropertyItemDescriptor() == null && pd.getComponentItemDescriptor() == null) continue;
        Object v = from.getPropertyValue(pd.getName());
        if (v == pItem) m.setPropertyValue(pd.getName(), null);
        else if (v instanceof Map) {
          Map<Object, Object> c = new LinkedHashMap<>((Map<?, ?>) v);
          c.values().removeIf(x -> x == pItem);
          if (c.size() != ((Map) v).size()) m.setPropertyValue(pd.getName(), c);
        }
        else if (v instanceof Collection && ((Collection) v).contains(pItem)) {
          Collection<Object> c = (Collection<Object>) RepositoryItemImpl.copy(v);
          c.removeIf(x -> x == pItem);
          m.setPropertyValue(pd.getName(), c);
        }
      }
      if (from.getRepository() instanceof MutableRepository) ((MutableRepository) from.getRepository()).updateItem(m);
    }
  }
}
