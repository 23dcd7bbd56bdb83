package atg.userprofiling.ldap;

import atg.adapter.composite.MutableCompositeRepository;
import atg.droplet.DropletException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.security.IdentityManager;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.userprofiling.ProfileFormHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;

/**
 * This class handles the login of users against an LDAP server.
 *
 *
 * @version $Id: //product/DPS/version/11.2/Java/atg/userprofiling/ldap/LDAPProfileFormHandler.java#2 $$Change: 1174377 $
 */
public class LDAPProfileFormHandler extends ProfileFormHandler {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ldap/LDAPProfileFormHandler.java#2 $$Change: 1174377 $";

  /** The accessDenied error message key. */
  public static final String MSG_ACCESS_DENIED = "accessDenied";

  //-------------------------------------
  // property: LDAPProfileServices
  //-------------------------------------
  LDAPProfileServices mLDAPProfileServices;
  /**
   * @beaninfo description: set the LDAPProfileServices.
   *
   * @param   pLDAPProfileServices  The LDAPProfileServices.
   * @see     #getLDAPProfileServices
   */
  public LDAPProfileServices getLDAPProfileServices() { return mLDAPProfileServices; }
  public void setLDAPProfileServices(LDAPProfileServices pLDAPProfileServices) {
    mLDAPProfileServices = pLDAPProfileServices;
  }

  //-------------------------------------
  // The name of the organization item descriptor's name property
  String mOrganizationNamePropertyName = "name";
  /**
   * @beaninfo description: set the organization 'name' property
   *
   * @param   pOrganizationNamePropertyName  The organization 'name' property.
   * @see     #getOrganizationNamePropertyName
   */
  public void setOrganizationNamePropertyName(String pOrganizationNamePropertyName) {
    mOrganizationNamePropertyName = pOrganizationNamePropertyName;
  }
  public String getOrganizationNamePropertyName() { return mOrganizationNamePropertyName; }

  /**
   * This method finds a profile given the name and password.  If
   * <code>shouldAutoCreateUser</code> is true and the user isn't found then
   * one will be created.
   */
  @Override
  protected RepositoryItem findUser(String pLogin, String pPassword,
                           Repository pProfileRepository,
                           DynamoHttpServletRequest pRequest,
                           DynamoHttpServletResponse pResponse)
       throws RepositoryException,
              ServletException,
              IOException
  {
    // The password is checked first. A known user is never looked up or synchronised with LDAP
    // unless the check passes.
    IdentityManager identityManager = mUserLoginManager.getIdentityManager(pRequest);
    try
    {
      boolean authenticated =identityManager.checkAuthenticationByPassword(pLogin, pPassword);
      vlogDebug("user: {0} authenticated: {1}",
                pLogin, authenticated);
      if(!authenticated) 
      {
        // A null return means the login failed.
        return null;
      }
      //user authenticated
      
      List<String> ldapGroupNames = getLDAPProfileServices().getLDAPUserGroupNames(pLogin);
      vlogDebug("user LDAP group names: {0}", ldapGroupNames);
    
      RepositoryItem user = getProfileTools().getItem(pLogin, null, 
                                                      getLoginProfileType());                 
      vlogDebug("profile item: {0}", user);
      // The profile is missing, so it is auto-created only if the user belongs to an LDAP group
      // whose name matches an organization.
      if(user==null)
      {
        if(!shouldAutoCreateUser(ldapGroupNames))
        {
          addFormException
            (new DropletException(formatUserMessage(MSG_ACCESS_DENIED,
              pRequest), MSG_ACCESS_DENIED));
          // Returns the current data source rather than null after recording the access-denied
          // form error.
          return getCurrentDataSource();
        }

        MutableRepository repository = getProfileTools().getProfileRepository();
        // A profile is auto-created only in a composite repository, inside the repository of its
        // primary item descriptor. With any other repository, user stays null and the login fails.
        if (repository instanceof MutableCompositeRepository) {
          //create the user in the repository of the composite's primary item descriptor
          MutableRepository primaryRepository=(MutableRepository) ((MutableCompositeRepository)repository).
                  getDefaultItemDescriptor().getPrimaryItemDescriptor().
                  getRepository();
          MutableRepositoryItem newUser =
              primaryRepository.createItem(getCreateProfileType());
          newUser.setPropertyValue(getProfileTools().getPropertyManager().
                                   getLoginPropertyName(), pLogin);
          primaryRepository.addItem(newUser);
          vlogDebug("auto-created user: {0}", newUser);
          
          // Looked up again so that the caller gets the item as seen through the profile
          // repository, not the raw primary item.
          user = getProfileTools().getItem(pLogin, null, 
                                           getLoginProfileType());
          vlogDebug("lookup for profile item: {0}", user);
          if(user==null)
          {
            addFormException
              (new DropletException(formatUserMessage("errorCreatingProfile", pRequest),
                "errorCreatingProfile"));
          }
        }
      }//user is null
      else
      {
        // An existing profile has its cached copy and organization caches cleared before groups
        // are synchronised, so the sync below works on fresh data.
        getLDAPProfileServices().invalidateProfile(user);
      }
      if(user==null) return null;

      // Organization membership is resynchronised on every successful login.
      getLDAPProfileServices().syncUserGroupMembership(user, ldapGroupNames);
      return user;
    }
    catch (atg.security.SecurityException e)
    {
      // Security failures are rethrown as RepositoryException to fit the findUser signature.
      throw new RepositoryException(e);
    }

  }

  /**
   * Checks if user should be automatically registered in the ATG object was not found in the ATG. <br/>
   * It applies logic the user has to belong to one of the ORGANIZATION to be created. <br/>
   *
   * @param pLdapGroupNames
   * @return true if user has to be automatically registered.
   * @throws RepositoryException
   */
  protected boolean shouldAutoCreateUser(List<String> pLdapGroupNames)
    throws RepositoryException {
    
    List<String> organizationNames = getOrganizationNames();    
    // getOrganizationNames returns a new list each call, so retainAll changes only this local
    // copy. The user qualifies if at least one name is shared.
    organizationNames.retainAll(pLdapGroupNames);
    
    return organizationNames.size() > 0;
  }

  /**
   * Loads the list of the organizations.
   * @return list of the organization names
   * @throws RepositoryException
   */
  protected List<String> getOrganizationNames() throws RepositoryException {
    // A null name property is added as null.
    List<String> groupNames = new ArrayList<String>();
    Repository repository =
      getProfileTools().getProfileItemFinder().getProfileRepository();
    RepositoryView view = repository.getView(
                            getProfileTools().getOrganizationItemType());
    // Loads every organization item; the cost grows with the number of organizations.
    Query query = view.getQueryBuilder().createUnconstrainedQuery();
    RepositoryItem[] items = view.executeQuery(query);
    if (items != null && items.length>0) {
      for (RepositoryItem item: items)
      {
        String name = (String) item.getPropertyValue(
                                mOrganizationNamePropertyName);
        groupNames.add(name);
      }
    }
    return groupNames;
  }

}
