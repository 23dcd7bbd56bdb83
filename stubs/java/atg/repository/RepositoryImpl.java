// Stand-in for the platform's repository API: the base of repository components (name,
// transaction manager, item types, views, group properties, undo of changes on rollback).
package atg.repository;

import atg.nucleus.GenericService;
import atg.repository.groups.GroupProperties;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * The base of repositories as components. Holds the item types by name; each item type's view
 * has the type's name. Changes made to items inside a transaction are undone if it rolls back.
 */
public abstract class RepositoryImpl extends GenericService implements Repository {
  String mRepositoryName;
  String mDescription;
  String mDefaultViewName;
  TransactionManager mTransactionManager;
  protected final Map<String, RepositoryItemDescriptor> mItemDescriptors = new LinkedHashMap<>();
  final GroupProperties mGroupProperties = new GroupProperties();
  final Map<Transaction, Map<RepositoryItemImpl, Map<String, Object>>> mSnapshots =
    Collections.synchronizedMap(new IdentityHashMap<>());

  /** Returns the repository's name (the component name if not set). */
  public String getRepositoryName() { return mRepositoryName != null ? mRepositoryName : getName(); }
  /** Sets the repository's name. */
  public void setRepositoryName(String pName) { mRepositoryName = pName; }

  /** Returns the description. */
  public String getDescription() { return mDescription; }
  /** Sets the description. */
  public void setDescription(String pDescription) { mDescription = pDescription; }

  /** Returns the transaction manager. */
  public TransactionManager getTransactionManager() { return mTransactionManager; }
  /** Sets the transaction manager. */
  public void setTransactionManager(TransactionManager pTransactionManager) { mTransactionManager = pTransactionManager; }

  atg.repository.nucleus.RepositoryGroupContainer mGroupContainer;
  boolean mGroupsLoaded;

  /** Returns the registry of the item groups (profile groups, content groups) of this repository, or null. */
  public atg.repository.nucleus.RepositoryGroupContainer getGroupContainer() { return mGroupContainer; }
  /** Sets the registry whose groups of this repository getGroupProperties gives. */
  public void setGroupContainer(atg.repository.nucleus.RepositoryGroupContainer pContainer) { mGroupContainer = pContainer; }

  /** Returns the properties telling group membership of items (the group registry's groups, loaded on first use). */
  public GroupProperties getGroupProperties() {
    atg.repository.nucleus.RepositoryGroupContainer c = null;
    synchronized (mGroupProperties) {
      if (!mGroupsLoaded && mGroupContainer != null) {
        mGroupsLoaded = true;
        c = mGroupContainer;
      }
    }
    if (c != null) {
      GroupProperties gp = c.getGroupProperties(getRepositoryName());
      for (String n : gp.getPropertyNames()) if (mGroupProperties.getGroup(n) == null) mGroupProperties.addGroup(n, gp.getGroup(n));
    }
    return mGroupProperties;
  }

  public RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException {
    RepositoryItemDescriptor d = pName == null ? null : mItemDescriptors.get(pName);
    if (d == null) throw new RepositoryException("No item descriptor " + pName + " in repository " + getRepositoryName());
    return d;
  }

  public String[] getItemDescriptorNames() { return mItemDescriptors.keySet().toArray(new String[0]); }

  /** Adds an item type. */
  public void addItemDescriptor(RepositoryItemDescriptor pDescriptor) {
    mItemDescriptors.put(pDescriptor.getItemDescriptorName(), pDescriptor);
  }

  public RepositoryView getView(String pName) throws RepositoryException {
    return getItemDescriptor(pName == null ? getDefaultViewName() : pName).getRepositoryView();
  }

  public String[] getViewNames() { return getItemDescriptorNames(); }

  public String getDefaultViewName() {
    if (mDefaultViewName != null) return mDefaultViewName;
    return mItemDescriptors.isEmpty() ? null : mItemDescriptors.keySet().iterator().next();
  }
  /** Sets the default view (item type). */
  public void setDefaultViewName(String pName) { mDefaultViewName = pName; }

  public RepositoryItem getItem(String pId) throws RepositoryException { return getItem(pId, getDefaultViewName()); }

  public RepositoryItem[] getItems(String[] pIds) throws RepositoryException { return getItems(pIds, getDefaultViewName()); }

  public RepositoryItem[] getItems(String[] pIds, String pDescriptorName) throws RepositoryException {
    if (pIds == null) return null;
    RepositoryItem[] out = new RepositoryItem[pIds.length];
    for (int i = 0; i < pIds.length; i++) out[i] = getItem(pIds[i], pDescriptorName);
    return out;
  }

  /** Returns the items of a type (and its sub-types) that queries run over. */
  public Collection<? extends RepositoryItem> getAllItems(RepositoryItemDescriptor pDescriptor) {
    return Collections.emptyList();
  }

  /** Drops cached state; items live in memory, so this only tells each type's listeners. */
  public void invalidateCaches() {
    for (RepositoryItemDescriptor d : mItemDescriptors.values())
      if (d instanceof ItemDescriptorImpl) ((ItemDescriptorImpl) d).invalidateItemCache(true);
  }

  Transaction currentTransaction() {
    try {
      if (mTransactionManager == null) return null;
      Transaction t = mTransactionManager.getTransaction();
      return t != null && t.getStatus() == Status.STATUS_ACTIVE ? t : null;
    }
    catch (Exception e) {
      return null;
    }
  }

  /** Runs pUndo if the active transaction rolls back; returns false if there is none. */
  protected boolean onRollback(final Runnable pUndo) {
    Transaction t = currentTransaction();
    if (t == null) return false;
    try {
      t.registerSynchronization(new Synchronization() {
        public void beforeCompletion() {}
        public void afterCompletion(int pStatus) { if (pStatus == Status.STATUS_ROLLEDBACK) pUndo.run(); }
      });
      return true;
    }
    catch (Exception e) {
      if (isLoggingWarning()) logWarning("Cannot join transaction: " + e);
      return false;
    }
  }

  /** Called before a stored item is first changed: keeps its values to restore on rollback. */
  void itemChanging(final RepositoryItemImpl pItem) {
    final Transaction t = currentTransaction();
    if (t == null) return;
    Map<RepositoryItemImpl, Map<String, Object>> snaps = mSnapshots.get(t);
    if (snaps == null) {
      final Map<RepositoryItemImpl, Map<String, Object>> s = new IdentityHashMap<>();
      mSnapshots.put(t, snaps = s);
      try {
        t.registerSynchronization(new Synchronization() {
          public void beforeCompletion() {}
          public void afterCompletion(int pStatus) {
            mSnapshots.remove(t);
            if (pStatus == Status.STATUS_ROLLEDBACK)
              for (Map.Entry<RepositoryItemImpl, Map<String, Object>> e : s.entrySet()) e.getKey().restoreValues(e.getValue());
          }
        });
      }
      catch (Exception e) {
        mSnapshots.remove(t);
        return;
      }
    }
    synchronized (snaps) {
      if (!snaps.containsKey(pItem)) snaps.put(pItem, pItem.copyValues());
    }
  }
}
