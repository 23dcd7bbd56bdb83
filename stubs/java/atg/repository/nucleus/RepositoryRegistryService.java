// Stand-in for the platform's repository registry API: the registry of repositories by name
// (e.g. /atg/registry/ContentRepositories).
package atg.repository.nucleus;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.Repository;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/** Repositories by repository name; the configured initialRepositories are registered at start. */
public class RepositoryRegistryService extends GenericService {
  Repository[] mInitialRepositories;
  final Map<String, Object> mElements = Collections.synchronizedMap(new LinkedHashMap<>());

  /** Returns the repositories registered at start. */
  public Repository[] getInitialRepositories() { return mInitialRepositories; }
  /** Sets the repositories registered at start. */
  public void setInitialRepositories(Repository[] pRepositories) { mInitialRepositories = pRepositories; }

  public void doStartService() throws ServiceException {
    if (mInitialRepositories != null)
      for (Repository r : mInitialRepositories) if (r != null) putElement(r.getRepositoryName(), r);
  }

  /** Returns the registered repositories. */
  public Enumeration listElements() {
    synchronized (mElements) { return Collections.enumeration(new java.util.ArrayList<>(mElements.values())); }
  }
  /** Returns a registered repository by name, or null. */
  public Object getElement(String pName) { return mElements.get(pName); }
  /** Registers a repository under a name. */
  public void putElement(String pName, Object pElement) { mElements.put(pName, pElement); }
  /** Unregisters a name. */
  public void removeElement(String pName) { mElements.remove(pName); }
}
