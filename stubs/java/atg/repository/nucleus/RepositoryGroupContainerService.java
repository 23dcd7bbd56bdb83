// Stand-in for the platform's repository registry API: the registry of item groups per
// repository (profile groups, content groups), e.g. /atg/registry/RepositoryGroups.
package atg.repository.nucleus;

import atg.nucleus.ServiceException;
import atg.repository.ItemDescriptorImpl;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryImpl;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryItemGroup;
import atg.repository.RepositoryItemImpl;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.groups.GroupProperties;
import atg.repository.groups.GroupProperty;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

/**
 * The groups registered for a repository are the RepositoryItemGroup components configured in
 * the folder named after the repository below this component. They are also put in the
 * repository's group properties (when it is a RepositoryImpl) so items can tell membership, and
 * each group's item type gets a hidden read-only Boolean property named after the group (attribute
 * "GroupName") whose value is the item's membership. Once the container has started, the groups
 * of every repository folder are found.
 */
public class RepositoryGroupContainerService extends AbstractRepositoryContainerService implements RepositoryGroupContainer {
  final Map<String, GroupProperties> mGroupProperties = new java.util.HashMap<>();

  protected boolean accepts(Object pComponent) { return pComponent instanceof RepositoryItemGroup; }

  protected String viewOf(Object pComponent) {
    try {
      return ((RepositoryItemGroup) pComponent).getRepositoryView().getViewName();
    }
    catch (RepositoryException | RuntimeException e) {
      return null;
    }
  }

  public void doStartService() throws ServiceException {
    super.doStartService();
    if (getNucleus() != null) getNucleus().addPostStartupAction(() -> {
      for (File dir : getNucleus().getConfigPath()) {
        File[] folders = new File(dir, getAbsoluteName().substring(1)).listFiles(File::isDirectory);
        for (int i = 0; folders != null && i < folders.length; i++) contents(folders[i].getName());
      }
    });
  }

  protected synchronized Map<String, Object> contents(String pRepositoryName) {
    boolean found = mContents.containsKey(pRepositoryName);
    Map<String, Object> m = super.contents(pRepositoryName);
    if (!found) for (Map.Entry<String, Object> e : m.entrySet()) addGroupProperty(e.getKey(), (RepositoryItemGroup) e.getValue());
    return m;
  }

  /** Adds to a group's item type its membership property, unless the type has another property of that name. */
  void addGroupProperty(String pName, RepositoryItemGroup pGroup) {
    try {
      RepositoryItemDescriptor d = pGroup.getRepositoryView().getItemDescriptor();
      if (!(d instanceof ItemDescriptorImpl) || (d.hasProperty(pName) && !(d.getPropertyDescriptor(pName) instanceof GroupProperty))) return;
      ((ItemDescriptorImpl) d).addPropertyDescriptor(new MembershipProperty(pName, pGroup));
    }
    catch (RepositoryException | RuntimeException e) {
      if (isLoggingDebug()) logDebug("no membership property for group " + pName + ": " + e);
    }
  }

  /** A read-only Boolean property telling whether an item is in a group. */
  static class MembershipProperty extends RepositoryPropertyDescriptor implements GroupProperty {
    final transient RepositoryItemGroup mGroup;
    MembershipProperty(String pName, RepositoryItemGroup pGroup) {
      super(pName, Boolean.class, null);
      mGroup = pGroup;
      setTypeName("boolean");
      setWritable(false);
      setHidden(true);
      setValue("GroupName", pName);
    }
    public RepositoryItemGroup getGroup() { return mGroup; }
    public Object getPropertyValue(RepositoryItemImpl pItem, Object pValue) { return mGroup != null && mGroup.isGroupMember(pItem); }
  }

  public synchronized void refreshService() {
    super.refreshService();
    mGroupProperties.clear();
  }

  public RepositoryItemGroup getGroup(String pRepositoryName, String pGroupName) {
    return (RepositoryItemGroup) contents(pRepositoryName).get(pGroupName);
  }

  public Enumeration getGroups(String pRepositoryName) {
    return Collections.enumeration(contents(pRepositoryName).values());
  }

  public synchronized GroupProperties getGroupProperties(String pRepositoryName) {
    GroupProperties gp = mGroupProperties.get(pRepositoryName);
    if (gp == null) {
      gp = new GroupProperties();
      for (Map.Entry<String, Object> e : contents(pRepositoryName).entrySet()) {
        RepositoryItemGroup g = (RepositoryItemGroup) e.getValue();
        gp.addGroup(e.getKey(), g);
        Repository r = g.getRepository();
        if (r instanceof RepositoryImpl) ((RepositoryImpl) r).getGroupProperties().addGroup(e.getKey(), g);
      }
      mGroupProperties.put(pRepositoryName, gp);
    }
    return gp;
  }
}
