// Stand-in for the platform's repository groups API: an item type wrapping another, adding one
// read-only boolean property per group.
package atg.repository.groups;

import atg.beans.DynamicBeanDescriptor;
import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.repository.ItemDescriptorImpl;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryItemGroup;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositoryView;

import java.util.ArrayList;
import java.util.List;

/** The properties of a data-source item type plus a boolean group-membership property per group. */
public class GroupItemDescriptor extends ItemDescriptorImpl {
  RepositoryItemDescriptor mDataSourceItemDescriptor;
  GroupProperties mGroupProperties;

  /** Makes an empty descriptor. */
  public GroupItemDescriptor() {}

  /** Makes a descriptor wrapping an item type and adding group properties. */
  public GroupItemDescriptor(RepositoryItemDescriptor pDataSourceItemDescriptor, GroupProperties pGroupProperties) {
    mDataSourceItemDescriptor = pDataSourceItemDescriptor;
    mGroupProperties = pGroupProperties;
    if (pDataSourceItemDescriptor != null) {
      setItemDescriptorName(pDataSourceItemDescriptor.getItemDescriptorName());
      setRepository(pDataSourceItemDescriptor.getRepository());
    }
  }

  /** Returns the wrapped item type. */
  public RepositoryItemDescriptor getDataSourceItemDescriptor() { return mDataSourceItemDescriptor; }
  /** Returns the group properties. */
  public GroupProperties getGroupProperties() { return mGroupProperties; }

  public RepositoryPropertyDescriptor getRepositoryPropertyDescriptor(String pName) {
    if (mGroupProperties != null && mGroupProperties.getGroup(pName) != null) return new Property(pName, mGroupProperties.getGroup(pName));
    if (mDataSourceItemDescriptor != null) return (RepositoryPropertyDescriptor) mDataSourceItemDescriptor.getPropertyDescriptor(pName);
    return super.getRepositoryPropertyDescriptor(pName);
  }

  public String[] getPropertyNames() {
    List<String> l = new ArrayList<>();
    if (mDataSourceItemDescriptor != null) for (String n : mDataSourceItemDescriptor.getPropertyNames()) l.add(n);
    else for (String n : super.getPropertyNames()) l.add(n);
    if (mGroupProperties != null) for (String n : mGroupProperties.getPropertyNames()) if (!l.contains(n)) l.add(n);
    return l.toArray(new String[0]);
  }

  public DynamicPropertyDescriptor[] getPropertyDescriptors() {
    List<RepositoryPropertyDescriptor> l = new ArrayList<>();
    for (String n : getPropertyNames()) {
      RepositoryPropertyDescriptor pd = getRepositoryPropertyDescriptor(n);
      if (pd != null) l.add(pd);
    }
    return l.toArray(new RepositoryPropertyDescriptor[0]);
  }

  public DynamicBeanDescriptor getBeanDescriptor() {
    return mDataSourceItemDescriptor != null ? mDataSourceItemDescriptor.getBeanDescriptor() : super.getBeanDescriptor();
  }

  public boolean isInstance(Object pObj) {
    return mDataSourceItemDescriptor != null ? mDataSourceItemDescriptor.isInstance(pObj) : super.isInstance(pObj);
  }

  public boolean areInstances(DynamicBeanInfo pInfo) {
    return pInfo == this || (mDataSourceItemDescriptor != null ? mDataSourceItemDescriptor.areInstances(pInfo) : super.areInstances(pInfo));
  }

  protected RepositoryView createRepositoryView() {
    return mDataSourceItemDescriptor != null ? mDataSourceItemDescriptor.getRepositoryView() : super.createRepositoryView();
  }

  /** A read-only boolean property telling membership in a group. */
  static class Property extends RepositoryPropertyDescriptor implements GroupProperty {
    final transient RepositoryItemGroup mGroup;
    Property(String pName, RepositoryItemGroup pGroup) {
      super(pName, Boolean.class, null);
      mGroup = pGroup;
      setWritable(false);
      setQueryable(false);
      setTypeName("boolean");
    }
    public RepositoryItemGroup getGroup() { return mGroup; }
  }
}
