// Stand-in for the platform's composite repositories: a mutable repository joining the items of a
// primary repository with those of a contributing repository.
package atg.adapter.composite;

import atg.nucleus.ServiceException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryImpl;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One item type per item type of the primary repository; an item is a primary item joined with
 * the contributing repository's item of the same type and id (or of the id in linkPropertyName).
 * Items are created, added, updated and removed in the primary repository.
 */
public class MutableCompositeRepository extends RepositoryImpl implements MutableRepository {
  MutableRepository mPrimaryRepository;
  Repository mContributingRepository;
  String mLinkPropertyName;

  /** Returns the primary repository. */
  public MutableRepository getPrimaryRepository() { return mPrimaryRepository; }
  /** Sets the primary repository. */
  public void setPrimaryRepository(MutableRepository pRepository) { mPrimaryRepository = pRepository; }
  /** Returns the contributing repository, or null. */
  public Repository getContributingRepository() { return mContributingRepository; }
  /** Sets the contributing repository. */
  public void setContributingRepository(Repository pRepository) { mContributingRepository = pRepository; }
  /** Returns the primary property holding the contributing item's id (null: same id). */
  public String getLinkPropertyName() { return mLinkPropertyName; }
  /** Sets the primary property holding the contributing item's id. */
  public void setLinkPropertyName(String pName) { mLinkPropertyName = pName; }

  public void doStartService() throws ServiceException {
    if (mPrimaryRepository == null) throw new ServiceException("No primaryRepository for " + getAbsoluteName());
    for (String n : mPrimaryRepository.getItemDescriptorNames()) {
      try {
        RepositoryItemDescriptor c = null;
        if (mContributingRepository != null) {
          try { c = mContributingRepository.getItemDescriptor(n); } catch (RepositoryException e) { /* none */ }
        }
        addItemDescriptor(new CompositeItemDescriptor(n, this, mPrimaryRepository.getItemDescriptor(n), c));
      }
      catch (RepositoryException e) {
        throw new ServiceException(e);
      }
    }
    if (getDefaultViewName() == null || mPrimaryRepository.getDefaultViewName() != null) setDefaultViewName(mPrimaryRepository.getDefaultViewName());
  }

  /** Returns the item type of the default view. */
  public CompositeItemDescriptor getDefaultItemDescriptor() throws RepositoryException {
    return (CompositeItemDescriptor) getItemDescriptor(getDefaultViewName());
  }

  CompositeItem wrap(RepositoryItem pItem, String pDescriptorName) throws RepositoryException {
    return pItem == null ? null : new CompositeItem(this, (CompositeItemDescriptor) getItemDescriptor(pDescriptorName), pItem);
  }

  static MutableRepositoryItem unwrap(MutableRepositoryItem pItem) {
    return pItem instanceof CompositeItem ? (MutableRepositoryItem) ((CompositeItem) pItem).getPrimaryItem() : pItem;
  }

  public RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException {
    return wrap(mPrimaryRepository.getItem(pId, pDescriptorName), pDescriptorName);
  }

  public MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException {
    return wrap(mPrimaryRepository.getItemForUpdate(pId, pDescriptorName), pDescriptorName);
  }

  public MutableRepositoryItem[] getItemsForUpdate(String[] pIds, String pDescriptorName) throws RepositoryException {
    if (pIds == null) return null;
    MutableRepositoryItem[] out = new MutableRepositoryItem[pIds.length];
    for (int i = 0; i < pIds.length; i++) out[i] = getItemForUpdate(pIds[i], pDescriptorName);
    return out;
  }

  public MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException {
    return wrap(mPrimaryRepository.createItem(pDescriptorName), pDescriptorName);
  }

  public MutableRepositoryItem createItem(String pId, String pDescriptorName) throws RepositoryException {
    return wrap(mPrimaryRepository.createItem(pId, pDescriptorName), pDescriptorName);
  }

  public RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException {
    RepositoryItem added = mPrimaryRepository.addItem(unwrap(pItem));
    return wrap(added, added.getItemDescriptor().getItemDescriptorName());
  }

  public void updateItem(MutableRepositoryItem pItem) throws RepositoryException { mPrimaryRepository.updateItem(unwrap(pItem)); }

  public void removeItem(String pId, String pDescriptorName) throws RepositoryException { mPrimaryRepository.removeItem(pId, pDescriptorName); }

  public Collection<? extends RepositoryItem> getAllItems(RepositoryItemDescriptor pDescriptor) {
    List<RepositoryItem> out = new ArrayList<>();
    try {
      String n = pDescriptor.getItemDescriptorName();
      RepositoryView v = mPrimaryRepository.getView(n);
      RepositoryItem[] items = v.executeQuery(v.getQueryBuilder().createUnconstrainedQuery());
      if (items != null) for (RepositoryItem i : items) out.add(wrap(i, n));
    }
    catch (RepositoryException e) {
      if (isLoggingError()) logError(e);
    }
    return out;
  }
}
