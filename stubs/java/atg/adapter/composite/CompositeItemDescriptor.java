// Stand-in for the platform's composite repositories: an item type joining a primary item type
// with a contributing one.
package atg.adapter.composite;

import atg.repository.ItemDescriptorImpl;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;

/** The primary item type's properties, plus those of the contributing item type it lacks. */
public class CompositeItemDescriptor extends ItemDescriptorImpl {
  final RepositoryItemDescriptor mPrimaryItemDescriptor;
  final RepositoryItemDescriptor mContributingItemDescriptor;

  /** Makes a composite item type. */
  public CompositeItemDescriptor(String pName, MutableCompositeRepository pRepository, RepositoryItemDescriptor pPrimary,
      RepositoryItemDescriptor pContributing) {
    super(pName, pRepository);
    mPrimaryItemDescriptor = pPrimary;
    mContributingItemDescriptor = pContributing;
    setBeanDescriptor(pPrimary.getBeanDescriptor());
    for (Object o : pPrimary.getPropertyDescriptors()) share((RepositoryPropertyDescriptor) o);
    if (pContributing != null)
      for (Object o : pContributing.getPropertyDescriptors())
        if (!pPrimary.hasProperty(((RepositoryPropertyDescriptor) o).getName())) share((RepositoryPropertyDescriptor) o);
  }

  final java.util.LinkedHashMap<String, RepositoryPropertyDescriptor> mShared = new java.util.LinkedHashMap<>();

  void share(RepositoryPropertyDescriptor pd) { mShared.put(pd.getName(), pd); }

  public RepositoryPropertyDescriptor getRepositoryPropertyDescriptor(String pName) { return pName == null ? null : mShared.get(pName); }

  public String[] getPropertyNames() { return mShared.keySet().toArray(new String[0]); }

  public atg.beans.DynamicPropertyDescriptor[] getPropertyDescriptors() { return mShared.values().toArray(new RepositoryPropertyDescriptor[0]); }

  /** Returns the primary item type. */
  public RepositoryItemDescriptor getPrimaryItemDescriptor() { return mPrimaryItemDescriptor; }
  /** Returns the contributing item type, or null. */
  public RepositoryItemDescriptor getContributingItemDescriptor() { return mContributingItemDescriptor; }

  boolean isPrimaryProperty(String pName) { return mPrimaryItemDescriptor.hasProperty(pName); }
}
