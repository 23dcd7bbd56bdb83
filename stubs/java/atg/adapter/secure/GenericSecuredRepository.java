// Stand-in for the platform's secured repository: a repository component wrapping another one.
package atg.adapter.secure;

import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;
import atg.repository.SecuredRepository;

/**
 * A secured view of a repository. No access control lists are configured for the module's
 * repositories, so every operation is passed to the wrapped repository.
 */
public class GenericSecuredRepository extends GenericService implements SecuredRepository {
  Repository mRepository;
  String mRepositoryName;

  /** Returns the wrapped repository. */
  public Repository getRepository() { return mRepository; }
  /** Sets the wrapped repository. */
  public void setRepository(Repository pRepository) { mRepository = pRepository; }
  /** Sets the name of this repository (default: the wrapped one's). */
  public void setRepositoryName(String pName) { mRepositoryName = pName; }

  public String getRepositoryName() { return mRepositoryName != null ? mRepositoryName : mRepository.getRepositoryName(); }
  /**
   * Each call goes straight to the wrapped repository with no access check, unlike the platform's
   * secured repository, which checks the configured access rights.
   */
  public RepositoryItem getItem(String pId) throws RepositoryException { return mRepository.getItem(pId); }
  public RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException { return mRepository.getItem(pId, pDescriptorName); }
  public RepositoryItem[] getItems(String[] pIds) throws RepositoryException { return mRepository.getItems(pIds); }
  public RepositoryItem[] getItems(String[] pIds, String pDescriptorName) throws RepositoryException { return mRepository.getItems(pIds, pDescriptorName); }
  public RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException { return mRepository.getItemDescriptor(pName); }
  public String[] getItemDescriptorNames() { return mRepository.getItemDescriptorNames(); }
  public RepositoryView getView(String pName) throws RepositoryException { return mRepository.getView(pName); }
  public String[] getViewNames() { return mRepository.getViewNames(); }
  public String getDefaultViewName() { return mRepository.getDefaultViewName(); }
}
