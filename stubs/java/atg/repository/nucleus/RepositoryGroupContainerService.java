// Stand-in for the platform's repository registry API: the registry of item groups per
// repository (profile groups, content groups), e.g. /atg/registry/RepositoryGroups.
package atg.repository.nucleus;

import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryImpl;
import atg.repository.RepositoryItemGroup;
import atg.repository.groups.GroupProperties;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

/**
 * The groups registered for a repository are the RepositoryItemGroup components configured in
 * the folder named after the repository below this component. They are also put in the
 * repository's group properties (when it is a RepositoryImpl) so items can tell membership.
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
