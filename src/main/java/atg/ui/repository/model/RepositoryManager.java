package atg.ui.repository.model;

import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;
import atg.repository.content.ContentRepository;
import atg.repository.nucleus.RepositoryRegistryService;
import atg.userprofiling.ProfileTools;

import java.util.ResourceBundle;

/**
 * This class holds the registry mapping between repositories and a name
 * for them. Clients can register a repository with the client and then
 * reference that repository by the name it is registered under. Additionally
 * repositories that are not registered can be found by resolving into the
 * component tree.
 * This class also encapsulates all functionality having to do
 * with repositories.
 */
public class RepositoryManager
  extends GenericService
  implements RepositoryItemDescriptorResolver
{
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryManager.java#3 $$Change: 1174377 $";
  /**
   * A compile-time constant, so any code guarded by it is left out of the build.
   */
  static final boolean DEBUG = false;
  static ResourceBundle resources = ResourceBundle.getBundle("atg.ui.bizui.model.ModelResources");

  //-------------------------------------
  // Member variables
  //-------------------------------------
  RepositoryRegistryService mRepositoryRegistry;
  MutableRepository mProfileRepository;
  String mDefaultProfileType;
  ProfileTools mProfileTools;


  //-------------------------------------
  // Methods
  //-------------------------------------
  /**
   * Start the service.
   */
  public void doStartService()
  {
    // Installs this service as the global resolver that deserialized nodes use to find item
    // descriptors again; until the service starts, those lookups have no resolver.
    RepositoryItemState.setItemDescriptorResolver(this);
  }

  //-------------------------------------
  /**
   * Gets the repository item descriptor for the specified component path and
   * repository view.  This is used to support resolution of repository views
   * when reconstituting the model.  If no view is given, the repository's
   * default view is used.
   */
  public RepositoryItemDescriptor getRepositoryItemDescriptor(String pPath, String pView)
  {
    try
    {
      Repository repos;
      RepositoryItemDescriptor result;

      // pPath is resolved the same way as in getRepository: registry name, then profile repository
      // name, then component path.
      if (null == (repos = getRepository(pPath))) {
        return null;
      }
      // A null view selects the repository's default view, so callers may leave out the view for a
      // plain repository.
      if (null == pView) {
        // use default view
        pView = repos.getDefaultViewName();
      }
      RepositoryView view;
      try
      {
        if (null == (view = repos.getView(pView))) {
          return null;
        } else {
          result = view.getItemDescriptor();
        }
      } catch (RepositoryException e) {
        if (isLoggingError()) {
          logError(e);
        }
        // A failed view lookup is logged and treated as not found.
        return null;
      }

      return result;
    } catch(RuntimeException e) {
      if (isLoggingError()) {
        logError(e);
      }
      // Runtime failures are logged here and then rethrown unchanged.
      throw e;
    }
  }

  //-------------------------------------
  // Repository registry methods
  //-------------------------------------
  /**
   * Returns the repository for the name, otherwise null (if a repository
   * with the name was not associated).
   */
  public Repository getRepository(String pRep)
  {
    if(pRep == null) {
      return null;
    }

    try {
      Object obj;

      // The lookup order is the registry first, then the profile repository's own name, then a
      // Nucleus component path; the first match wins.
      if(mRepositoryRegistry != null) {
        // look in the RepositoryRegistry
        // It could return a null if no object is registed with name
        if((obj = mRepositoryRegistry.getElement(pRep)) != null) {
          // A registered element that is not a Repository is caught below, logged, and null is
          // returned without trying the other lookups.
          return (Repository) obj; // it should be repository or the cast will fail
        }
      }

      // let's hope the pRep is really the repository name, if findProfileRepository is not null
      Repository profiles;

      // This call may log an error on every lookup while ProfileTools is unset, because the
      // failure is not cached.
      if(((profiles = findProfileRepository()) != null) &&
              pRep.equals(profiles.getRepositoryName())) {
        return profiles;
      }

      // OK, since it wasn't the repository name, lets see if its a component path
      return getRepositoryByPath(pRep);
    } catch(ClassCastException cce) {
      // if we can't cast the object to a repository, log an error
      if(isLoggingError())
        logError(cce);

      return null;
    }
  }

  //-------------------------------------
  /**
   * If not found in the registry, tries to resolve the path as a component path.
   */
  public Repository getRepositoryByPath(String pComponentPath)
  {
    try {
      // assume full path
      Object obj;

      // resolveName looks up the string as a Nucleus component path; an unresolved path yields
      // null.
      if((obj = resolveName(pComponentPath)) == null) {
        return null;
      }

      return (Repository) obj;
    } catch(ClassCastException cce) {
      // if we can't cast the object to a repository, log an error
      if(isLoggingError())
        logError(cce);

      return null;
    }
  }

  //-------------------------------------
  /**
   * Finds and presist the profile repository to cache.
   * @return the profile repository from the ProfileTools.
   */
  public MutableRepository findProfileRepository()
  {
    // Cached after the first successful lookup; a null result is not cached, so the next call
    // retries.
    if(mProfileRepository == null) {
      if(mProfileTools != null) {
        mProfileRepository = mProfileTools.getProfileRepository();
      } else {
        logError(resources.getString("pccRepositoryAgentCanNotFindProfile"));
      }
    }

    return mProfileRepository;
  }

  //-------------------------------------
  /**
   * Gets the default profile type.
   * @return A profile type.
   */
  public String getDefaultProfileType()
  {
    // Cached in the same way as the profile repository: only a value other than null is kept.
    if(mDefaultProfileType == null) {
      if(mProfileTools != null) {
        mDefaultProfileType = mProfileTools.getDefaultProfileType();
      } else {
        logError(resources.getString("pccRepositoryAgentCanNotFindDefaultProfileType"));
      }
    }

    return mDefaultProfileType;
  }

  //-------------------------------------
  /**
   * Returns the content repository for the given action from the repository
   * registered with the name.
   *
   * @return null if the repository registered by the name is not a content repo
   */
  public ContentRepository getContentRepository(String pRepPath)
  {
    if(pRepPath == null) {
      return null;
    }

    Repository rep;

    // instanceof is false for null, so an unknown name also returns null.
    if((rep = getRepository(pRepPath)) instanceof ContentRepository) {
      return (ContentRepository) rep;
    } else {
      return null;
    }
  }

  //-------------------------------------
  // Property methods
  //-------------------------------------
  /**
   * Sets the repository registry. This registry service is used to
   * register and keep track of repositories that are assigned a name.
   */
  public void setRepositoryRegistryService(RepositoryRegistryService pRepositoryRegistryService)
  {
    mRepositoryRegistry = pRepositoryRegistryService;
  }

  //-------------------------------------
  public RepositoryRegistryService getRepositoryRegistryService()
  {
    return mRepositoryRegistry;
  }

  //-------------------------------------
  public void setProfileTools(ProfileTools pProfileTools)
  {
    mProfileTools = pProfileTools;
  }

  //-------------------------------------
  public ProfileTools getProfileTools()
  {
    return mProfileTools;
  }

}
