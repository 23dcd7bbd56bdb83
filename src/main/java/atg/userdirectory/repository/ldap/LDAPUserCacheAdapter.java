package atg.userdirectory.repository.ldap;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.service.cache.CacheAdapter;
import atg.userprofiling.RepositoryLinkProfileItemFinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;

/**
 * Cache adapter that loads LDAPUser objects for cache keys.
 * 
 */

public class LDAPUserCacheAdapter extends GenericService implements CacheAdapter
{
  //-------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userdirectory/repository/ldap/LDAPUserCacheAdapter.java#3 $$Change: 1174377 $";

  // Following properties should be initialized in .properties file
  private static String[] sRequiredPropertyNames = {
    "UserDirectory"
  };

  /**
   * This is required. doStartService refuses to start while it is null.
   */
  LDAPRepositoryUserDirectory mUserDirectory;
  public void setUserDirectory (LDAPRepositoryUserDirectory pUserDirectory) { mUserDirectory = pUserDirectory; }
  public LDAPRepositoryUserDirectory getUserDirectory () { return mUserDirectory; }

  //---------------------------------------------------------------------

  /** This function returns the cache element for the specified key.
   *
   *
   * @param key - key object
   */

  public Object getCacheElement(Object key) throws Exception
  {
    if (isLoggingDebug())
      logDebug("finding user cache element for key : " + key);

    // The meaning of the key depends on this flag. It is either the local repository id or the
    // LDAP repository id, and in both cases it must be a String or the cast throws.
    if (getUserDirectory().isUseGSARepositoryIdAsPrimaryKey())
      {
	String gsaRepositoryId = (String)key;
	// A key with no local user caches nothing and returns null.
	RepositoryItem localItem = getUserDirectory().getRepository().getItem(gsaRepositoryId, getUserDirectory().getUserViewName());
	if (localItem == null)
	  {
	    if (isLoggingDebug())
	      logDebug("no user for key : " + gsaRepositoryId);
	    return null;
	  }
	return new atg.userdirectory.repository.ldap.LDAPUser(localItem, getUserDirectory());
      }
    else
      {
	// Only this branch returns null early for a null key.
	String ldapRepositoryId = (String) key;
	if (ldapRepositoryId == null)
	  return null;
	String ldapUserViewName = getUserDirectory().getLDAPUserViewName();
	Repository ldapRepository = getUserDirectory().getLDAPRepository();

	RepositoryItem ldapUser = ldapRepository.getItem(ldapRepositoryId, ldapUserViewName);
	if (ldapUser == null)
	  {
	    if (isLoggingDebug())
	      logDebug("no user for key : " + key);
	    return null;
	  }
	
	// The LDAP user must have a linked local item. The LDAPUser always wraps the local item,
	// whichever kind of key was used.
	RepositoryLinkProfileItemFinder finder = (RepositoryLinkProfileItemFinder) getUserDirectory().getProfileItemFinder();
	RepositoryItem gsaUser = finder.getLocalItem(ldapUser, getUserDirectory().getUserViewName());
	if (gsaUser == null) {
	  if (isLoggingDebug())
	    logDebug ("failed to obtain local user for ldap user: " + ldapUser.getRepositoryId());
	  return null;
	}
	return new atg.userdirectory.repository.ldap.LDAPUser(gsaUser, getUserDirectory ());
      }
  } // getCacheElement

  //---------------------------------------------------------------------
  /** This function returns array of cache elements for specified keys,
   * or null if there are no keys.
   *
   * @param keys - array of key objects
   */

  public Object[] getCacheElements(Object[] keys) throws Exception
  {
	// Null or empty input returns null, not an empty array.
	if (keys == null || keys.length == 0) {
		  if (isLoggingDebug())
		    logDebug("no cache elements to get. returning null");
	  return null;
	}
    // create array for cache elements
    Object[] ret = new Object[keys.length];
    // fill array by cache elements
    for (int i = 0; i < keys.length; i ++)
      ret[i] = getCacheElement(keys[i]);
    // Each slot matches the key at the same index and holds null for a missing user. An exception
    // for any key aborts the whole batch.
    return ret;
  } // getCacheElements


  //---------------------------------------------------------------------

  /** This function returns size of key object.  */

  public int getCacheKeySize(Object key) { return 0; }

  /** This function returns size of element for specified key. */

  public int getCacheElementSize(Object element, Object key) { return 0; }

  /** Does nothing.
   *
   * @param element - cache element
   * @param key - key object
   */
  
  public void removeCacheElement(Object element, Object key)  {  }
    
  //---------------------------------------------------------------------
  /**
   * Checks to make sure all required properties are specified.
   * @exception ServiceException if a required property is not set
   **/

  @Override
  public void doStartService() throws ServiceException
  {
    // Each name N must have a no-argument getN() declared on this class. For example,
    // "UserDirectory" resolves to getUserDirectory().
    for (int i = 0; i < sRequiredPropertyNames.length; ++i)
    {
      // Use reflexion to check property is set
      String methodName = "get" + sRequiredPropertyNames[i];
      Method propertyAccessor = null;
      Object propertyValue = null;
      try
      {
        // getDeclaredMethod does not see inherited getters, so a required property must be
        // declared here.
        propertyAccessor = LDAPUserCacheAdapter.class.getDeclaredMethod(methodName);
        propertyValue = propertyAccessor.invoke(this);
      }
      catch (NoSuchMethodException e)
      {
        // Reflection failures are wrapped so that startup fails instead of running
        // half-configured.
        throw new ServiceException (e);
      }
      catch (IllegalAccessException e)
      {
        throw new ServiceException (e);
      }
      catch (InvocationTargetException e)
      {
        throw new ServiceException (e);
      }

      if (isLoggingDebug())
        logDebug("property " + sRequiredPropertyNames[i] + " is set to: " + propertyValue);
      // An unset required property stops the service from starting.
      if (propertyValue == null)
      {
        throw new ServiceException (MessageFormat.format(LDAPRepositoryUserDirectoryConstants.PROPERTY_NOT_SET,
                                                          sRequiredPropertyNames[i]));
      }
    }
  }
  
} // class
