package atg.userdirectory.repository.ldap;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.service.cache.CacheAdapter;
import atg.userdirectory.Organization;
import atg.userprofiling.RepositoryLinkProfileItemFinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;

/**
 * This service is for use with a cache to cache organization information when
 * using an LDAP user directory.
 */

public class LDAPOrganizationCacheAdapter extends GenericService implements CacheAdapter {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userdirectory/repository/ldap/LDAPOrganizationCacheAdapter.java#3 $$Change: 1174377 $";

  /**
   * Each name is turned into a "get" + name accessor that doStartService calls reflectively; the
   * entry must match a getter declared on this class.
   */
  private static String[] sRequiredPropertyNames = {
    "UserDirectory"
  };

  /**
   * The LDAP user directory used to access ldap organizations.
   */
  LDAPRepositoryUserDirectory mUserDirectory;

  /**
   * Sets the User Directory used by this LDAPOrganizationCacheAdapter.
   * @param pUserDirectory LDAPRepositoryUserDirectory with data
   * @beaninfo description: The user directory used by this LDAPOrganizationCacheAdapter.
   */

  public void setUserDirectory(LDAPRepositoryUserDirectory pUserDirectory) {
    mUserDirectory = pUserDirectory;
  }

  /**
   * Gets the user directory used by this LDAPOrganizationCacheAdapter.
   * @return LDAPRepositoryUserDirectory The user directory used by this LDAPOrganizationCacheAdapter.
   */
  public LDAPRepositoryUserDirectory getUserDirectory() {
    return mUserDirectory;
  }

  String mTestCacheKey;

  /**
   * Set the key used to access an organization in this cache.
   * @param pTestCacheKey the key to an organization in this Cache.
   * @beaninfo description: The key used to access an organization.
   */
  public void setTestCacheKey(String pTestCacheKey) {
    mTestCacheKey = pTestCacheKey;
  }

  /**
   * Gets the key used to access an organization in this cache.
   * @return String The key used to access an organization.
   */
  public String getTestCacheKey() {
    return mTestCacheKey;
  }

  /**
   * Getter method that is invoked when a new cache entry needs to be created.
   * This creates a LDAPOrganization instance for the given ID.
   * This method does so by getting the requested item from the local or LDAP
   * repository and wrapping the local organization item.
   *
   * @exception Exception The exception thrown if the item cannot be obtained.
   * @param pId Object ID used to reference the cache Entry.
   * @return Object A LDAPOrganization instance for the given ID, or null.
   */
  public Object getCacheElement(Object pId) throws Exception {
    if (isLoggingDebug()) {
      logDebug("finding organization cache element for key : " + pId);
    }

    // The key form depends on the directory setting: either a local repository id, or an LDAP
    // repository id that is mapped to its local item.
    if (getUserDirectory().isUseGSARepositoryIdAsPrimaryKey()) {
      // The cast throws ClassCastException for non-String keys; a null key passes through to
      // getItem unchecked on this branch.
      String gsaRepositoryId = (String)pId;
      //get a repository item from the local repository
      RepositoryItem localItem = 
        getUserDirectory().getRepository().getItem(gsaRepositoryId, getUserDirectory().getOrganizationViewName());
      if (localItem == null) {
        if (isLoggingDebug()) {
          logDebug("no org for key : " + gsaRepositoryId);
        }
        return null;
      }
      
      // Each call builds a new wrapper; caching it is what lets later lookups reuse the same
      // instance.
      return new LDAPOrganization(localItem, getUserDirectory());
    }
    
    String ldapRepositoryId = (String)pId;
    if (ldapRepositoryId == null) {
      return null;
    }
    
    String ldapOrganizationViewName = getUserDirectory().getLDAPOrganizationViewName();
    Repository ldapRepository = getUserDirectory().getLDAPRepository();
    
    //get a repository item from ldap repository
    RepositoryItem ldapOrganization = ldapRepository.getItem(ldapRepositoryId, ldapOrganizationViewName);
    
    if (ldapOrganization == null) {
      if (isLoggingDebug()) {
        logDebug("no org for key : " + pId);
      }
      return null;
    }

    RepositoryLinkProfileItemFinder finder = (RepositoryLinkProfileItemFinder)getUserDirectory().getOrganizationItemFinder();

    // An LDAP organization without a local counterpart yields null, so an absent cache element
    // covers both missing cases.
    RepositoryItem gsaOrg = finder.getLocalItem(ldapOrganization, getUserDirectory().getOrganizationViewName());
    if (gsaOrg == null) {
      if (isLoggingDebug()) {
        logDebug("failed to obtain local org for ldap org: " + ldapOrganization.getRepositoryId());
      }
      return null;
    }
    
    //get a repository user directory org from the gsa org item
    return new LDAPOrganization(gsaOrg, getUserDirectory());
  }

  /**
   * Getter method which is invoked when new cache entries need to be created.
   * This creates LDAPOrganization instances for the given IDs by calling
   * getCacheElement for each one.
   *
   * @exception Exception The exception thrown if an item cannot be obtained.
   * @param pIds An Object array of IDs used to reference the cache Entry.
   * @return Object[] The LDAPOrganization instances for the given IDs, or null if no IDs were given.
   */
  public Object[] getCacheElements(Object[] pIds) throws Exception {
    
    Object[] ret = null;

    if ((pIds != null) && (pIds.length != 0)) {

      // Results keep the order of pIds, and keys with no organization leave a null slot. An empty
      // or null input returns null, not an empty array.
      ret = new Object[pIds.length];
      for (int i = 0; i < pIds.length; i++) {
        ret[i] = getCacheElement(pIds[i]);
      }

    } else {

      if (isLoggingDebug()) {
        logDebug("no cache elements to get. returning null");
      }
    }

    return ret;
  }

  /**
   * Returns 0.
   * @param pId Object The ID used to reference this cached object.
   * @return int This implementation returns 0.
   */
  public int getCacheKeySize(Object pId) {
    // Size zero means these entries add nothing to any size-based accounting.
    return 0;
  }

  /**
   * Returns 0.
   * @param pElement Object The object to be cached.
   * @param pId Object The ID used to reference this cached object.
   * @return int This implementation returns 0.
   */
  public int getCacheElementSize(Object pElement, Object pId) {
    return 0;
  }

  /**
   * Performs no action.
   * @param pElement Object The object to be cached.
   * @param pId Object The ID used to reference this cached object.
   */
  public void removeCacheElement(Object pElement, Object pId) {
    return;
  }

  /**
   * Starts the service by checking that the required properties are set.
   * @exception ServiceException Occurs if there is a configuration parameter missing.
   */

  @Override
  public void doStartService() throws ServiceException {
    for (int i = 0; i < sRequiredPropertyNames.length; i++) {
      String methodName = "get" + sRequiredPropertyNames[i];

      // Get the accessor.
      Method propertyAccessor = null;

      // Call the accessor to get the value.
      Object propertyValue = null;
      try {
        // getDeclaredMethod only finds methods declared on this class, so a getter inherited by a
        // subclass will not satisfy the check.
        propertyAccessor = LDAPOrganizationCacheAdapter.class.getDeclaredMethod(methodName);
        propertyValue = propertyAccessor.invoke(this);
      } catch (NoSuchMethodException e) {
        throw new ServiceException(e);
      } catch (IllegalAccessException e) {
        throw new ServiceException(e);
      } catch (InvocationTargetException e) {
        throw new ServiceException(e);
      }

      if (isLoggingDebug()) {
        logDebug("property " + sRequiredPropertyNames[i] + " is set to: " + propertyValue);
      }

      // Startup fails here, so getCacheElement can assume the user directory is not null.
      if (propertyValue == null) {
        throw new ServiceException(MessageFormat.format(LDAPRepositoryUserDirectoryConstants.PROPERTY_NOT_SET, sRequiredPropertyNames[i]));
      }
    }
  }

  /**
   * Method for testing only.
   */
  public void test() {
    try {
      Organization org = (Organization)getCacheElement(getTestCacheKey());
      if (org == null) {
        System.out.println("no org for key: " + getTestCacheKey());
      }
      else {
        System.out.println(org);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
