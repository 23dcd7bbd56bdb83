package atg.userprofiling;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.common.text.FastStandardDateFormatters;
import atg.core.i18n.LayeredResourceBundle;
import atg.core.text.DateFormatter;
import atg.core.util.NumberTable;
import atg.core.util.ResourceUtils;
import atg.core.util.StringMatcher;
import atg.core.util.StringUtils;
import atg.multisite.ProfileRealmManager;
import atg.nucleus.GenericService;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositoryUtils;
import atg.repository.nucleus.RepositoryGroupContainer;
import atg.repository.servlet.RepositoryFormHashtable;
import atg.repository.servlet.RepositoryFormList;
import atg.repository.servlet.RepositoryFormMap;
import atg.security.IdentityManager;
import atg.security.InvalidPersonaException;
import atg.security.PasswordHasher;
import atg.security.PasswordHasher2;
import atg.security.PasswordHasher2Adapter;
import atg.security.PasswordRuleChecker;
import atg.security.Persona;
import atg.security.PreviousNPasswordManager;
import atg.security.QueryUserAuthority;
import atg.security.SecurityUtils;
import atg.security.ThreadSecurityManager;
import atg.security.User;
import atg.security.UserAuthority;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.RequestLocale;
import atg.servlet.ServletUtil;
import atg.servlet.security.UserLoginManager;
import atg.userdirectory.UserDirectoryLoginUserAuthority;
import atg.userprofiling.email.TemplateEmailException;
import atg.userprofiling.email.TemplateEmailInfo;
import atg.userprofiling.email.TemplateEmailSender;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

/**
 * This service provides methods for creating new profiles, locating and updating
 * existing profiles, and other generic profile handling.
 */
public class ProfileTools
  extends GenericService
{
  //-------------------------------------
  // Class version string
  
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileTools.java#4 $$Change: 1179550 $";

  
  //-------------------------------------
  // Constants

  static final String MSG_NO_TYPE_CONVERTER = "noTypeConverter";

  public static final String DPS_VERSION_NUM = "5.0";
  public static final String DPS_VERSION = "Dynamo Personalization Server v5.0";

  /** Prefix for logging information */
  static final String LOGGING_IDENTIFIER = "ProfileTools";

  /** Name of resource bundle. */
  private static final String RESOURCE_BUNDLE_NAME =
    "atg.userprofiling.ProfileResources";


  /** Key into resource bundle for messages */
  private static final String MSG_INVALID_ADD_PROPERTY = "invalidAddProperty";
  private static final String MSG_NULL_PROPERTY_NAME = "nullPropertyName";
  private static final String MSG_NULL_ITEM = "nullItem";
  private static final String MSG_REPOSITORY_NOT_MUTABLE = "repositoryNotMutable";
  private static final String MSG_NO_MUTABLE_ITEM = "noMutableItem";
  private static final String MSG_NULL_PROPERTY_TABLE = "nullPropertyTable";
  private static final String MSG_NULL_IDENTITY_MANAGER = "nullIdentityManager";
  private static final String MSG_PASSWORDS_DO_NOT_MATCH = "passwordsDoNotMatch";
  private static final String MSG_OLD_PASSWORDS_DO_NOT_MATCH = "oldPasswordsDoNotMatch";

  /** Resource bundle for messages */
  private static ResourceBundle sResourceBundle;

  static {
    // register the simple attributes mapper for the profile class.
    DynamicBeans.registerPropertyMapper(Profile.class,
                                        new ProfilePropertyMapper());

    // sDateFormatter is a blank final declared further down, and this is its only assignment. It
    // must stay in this block.
    sDateFormatter = FastStandardDateFormatters.getInstance().fromFormatString("MM/dd/yyyy", null, null);

    // Create resource bundle based on the licensed default locale.
    sResourceBundle = LayeredResourceBundle.getBundle(RESOURCE_BUNDLE_NAME,
                                                      LangLicense.getLicensedDefault());
  }

  //-------------------------------------
  // Property:  PasswordGenerator
  //-------------------------------------

  // this is the password generator component that is used to automatically
  // generate passwords.

  protected PasswordGenerator mPasswordGenerator;

  //---------------------------------------------------------------------------

  /**
   * Sets the automatic password generator 
   *
   * @param pPasswordGenerator the component that provides new passwords
   */
  public void setPasswordGenerator(PasswordGenerator pPasswordGenerator) {
    mPasswordGenerator = pPasswordGenerator;
  }

  //---------------------------------------------------------------------------

  /**
   * Returns the automatic password generator 
   *
   * @return the component that provides new passwords.
   */
  public PasswordGenerator getPasswordGenerator() {
    return mPasswordGenerator;
  }


  //-------------------------------------
  // Property:  ProfileRepository
  //-------------------------------------

  MutableRepository mProfileRepository;

  /**
   * Assigns the repository that stores profiles.
   * @param pProfileRepository the repository to retrieve profiles from
   */
  public void setProfileRepository(MutableRepository pProfileRepository) {
    mProfileRepository = pProfileRepository;
  }

  /**
   * @return the repository that stores profiles.
   */
  public MutableRepository getProfileRepository() {
    return mProfileRepository;
  }

  //-------------------------------------
  // Property:  Profile item type
  //-------------------------------------

  String mDefaultProfileType = "user";

  /**
   * Sets the profile item type to use when unspecified
   *
   * <p>Occasionally profiles of different types are required.  This parameter specifies
   *    which type to search for if not specified in the query.
   *
   * @param pDefaultProfileType the profile item type to use when unspecified
   */
  public void setDefaultProfileType(String pDefaultProfileType) {
    mDefaultProfileType = pDefaultProfileType;
  }

  /**
   * Returns the profile item type to use when unspecified
   *
   * <p>Occasionally profiles of different types are required.  This parameter specifies
   *    which type to search for if not specified in the query.
   *
   * @return the profile item type to use when unspecified
   */
  public String getDefaultProfileType() {
    return mDefaultProfileType;
  }

  //-------------------------------------
  // Property:  CookieManager
  //-------------------------------------

  CookieManager mCookieManager;

  /**
   * Assigns the object responsible for handling cookies.
   *
   * @param pCookieManager the object responsible for handling cookies
   */
  public void setCookieManager(CookieManager pCookieManager) {
    mCookieManager = pCookieManager;
  }

  /**
   * @return the object responsible for handling cookies
   */
  public CookieManager getCookieManager() {
    return mCookieManager;
  }

  //-------------------------------------
  // Property:  PropertyManager
  //-------------------------------------

  PropertyManager mPropertyManager;

  /**
   * Assigns the profile property names used either to track logins,
   * maintain user state, or control personalization.
   * @param pPropertyManager the property manager to set
   */
  public void setPropertyManager(PropertyManager pPropertyManager) {
    mPropertyManager = pPropertyManager;
  }

  /**
   * @return the property manager
   */
  public PropertyManager getPropertyManager() {
    return mPropertyManager;
  }

  //-------------------------------------
  // Property:  ProfileItemFinder
  //-------------------------------------

  RepositoryProfileItemFinder mProfileItemFinder;

  /**
   * Assigns a component used to retrieve profiles from a repository using
   * user-supplied information.
   *
   * @param pProfileItemFinder the item finder to set
   */
  public void setProfileItemFinder(RepositoryProfileItemFinder pProfileItemFinder) {
    mProfileItemFinder = pProfileItemFinder;
  }

  /**
   *
   * @return the component used to retrieve profiles from a repository using
   *       user-supplied information.
   */
  public RepositoryProfileItemFinder getProfileItemFinder() {
    return mProfileItemFinder;
  }

  //---------------------------------------------------------------------------

  boolean mEnableSecurityStatus = true;
 
  /**
   * Sets a flag indicating whether we should attempt to
   * track a profile's security status in a repository property.
   * @param pEnableSecurityStatus <code>true</code> if we should keep track of a profile's
   * security status in a repository property, <code>false</code> otherwise.*/
  public void setEnableSecurityStatus(boolean pEnableSecurityStatus) {
    mEnableSecurityStatus = pEnableSecurityStatus;
  }

  //---------------------------------------------------------------------------

  /**
   * Returns a flag indicating whether we should attempt to
   * track a profile's security status in a repository property.
   * @return <code>true</code> if we should keep track of a profile's
   * security status in a repository property.*/
  public boolean isEnableSecurityStatus() {
    return mEnableSecurityStatus;
  }

  //-------------------------------------
  // Property:  ProfileEventTrigger
  //-------------------------------------

  ProfileEventTrigger mProfileEventTrigger;

  /**
   * Assigns a component for triggering profile-related events in response to 
   * operations on a profile.
   *
   * @param pProfileEventTrigger the object used for triggering profile-related events
   */
  public void setProfileEventTrigger(ProfileEventTrigger pProfileEventTrigger) {
    mProfileEventTrigger = pProfileEventTrigger;
  }

  /**
   * Returns the component used for triggering profile-related events in response to 
   * operations on a profile.
   *
   * @return the object used for triggering profile-related events
   */
  public ProfileEventTrigger getProfileEventTrigger() {
    return mProfileEventTrigger;
  }

  //-------------------------------------
  // Property:  GroupContainer
  //-------------------------------------

  RepositoryGroupContainer mGroupContainer;

  /**
   * Assigns the a repository group container.
   *
   * @param pGroupContainer the a repository group container
   */
  public void setGroupContainer(RepositoryGroupContainer pGroupContainer) {
    mGroupContainer = pGroupContainer;
  }

  /**
   * Returns the repository group container for this ProfileTools
   * @return the repository group container for this ProfileTools
   */
  public RepositoryGroupContainer getGroupContainer() {
    return mGroupContainer;
  }

  //-------------------------------------
  // Property:  LoginUserAuthority
  //-------------------------------------

  UserDirectoryLoginUserAuthority mUserAuthority;

  /**
   * Assigns the authority for this profile security context.
   *
   * @param pUserAuthority the authority for this profile security context
   */
  public void setLoginUserAuthority(UserDirectoryLoginUserAuthority pUserAuthority) {
    mUserAuthority = pUserAuthority;
  }

  /**
   * Returns the authority for this profile security context.
   * @return the authority for this profile security context
   */
  public UserDirectoryLoginUserAuthority getLoginUserAuthority() {
    return mUserAuthority;
  }

  //-------------------------------------
  // Property:  UserLoginManager
  //-------------------------------------

  UserLoginManager mUserLoginManager;

  /**
   * Assigns the object responsible for managing user logins.
   *
   * <p>Used to retrieve the identity manager for the current request.
   *
   * @param pUserLoginManager the object responsible for managing user logins
   */
  public void setUserLoginManager(UserLoginManager pUserLoginManager) {
    mUserLoginManager = pUserLoginManager;
  }

  /**
   * Returns the object responsible for managing user logins
   * @return the object responsible for managing user logins
   */
  public UserLoginManager getUserLoginManager() {
    return mUserLoginManager;
  }

  //---------------------------------------------------------------------------
  // property: PreviousNPasswordManager
  //---------------------------------------------------------------------------

  /** this is used to track the previous passwords that the user has used */

  protected PreviousNPasswordManager mPreviousNPasswordManager;

  //---------------------------------------------------------------------------

  /**
   * Sets the previous password manager object
   * @param pPreviousNPasswordManager the password manager to use.*/
  public void setPreviousNPasswordManager (PreviousNPasswordManager pPreviousNPasswordManager) {
    mPreviousNPasswordManager = pPreviousNPasswordManager;
  }

  //---------------------------------------------------------------------------

  /**
   * Returns previous password manager object
   * @return the password manager to use.*/
  public PreviousNPasswordManager getPreviousNPasswordManager () {
    return mPreviousNPasswordManager;
  }

  //---------------------------------------------------------------------------
  // property:  PasswordRuleChecker
  //----------------------------------------------------------------------------

  /** this is the rule checker for passwords */
  protected PasswordRuleChecker mPasswordRuleChecker;

  //---------------------------------------------------------------------------

  /**
   * Set the rule checker for passwords
   * @param pPasswordRuleChecker the rule checker for passwords*/
  public void setPasswordRuleChecker (PasswordRuleChecker pPasswordRuleChecker) {
    mPasswordRuleChecker = pPasswordRuleChecker;
  }

  //---------------------------------------------------------------------------

  /**
   * Returns the rule checker for passwords
   * @return the rule checker for passwords*/
  public PasswordRuleChecker getPasswordRuleChecker () {
    return mPasswordRuleChecker;
  }

  //-------------------------------------
    // Property:  IllegalPasswordChecker
    //-------------------------------------

  /**
   * this is the StringMatcher that checks
   * automatically generated passwords for illegal passwords
   */
  private StringMatcher mIllegalPasswordChecker;

  /**
   * Returns the illegal automatic password checker
   * @return the illegal automatic password checker
   */
  public StringMatcher getIllegalPasswordChecker () {
    return mIllegalPasswordChecker;
  }

  /**
   * Set the illegal automatic password checker.
   * @param pIllegalPasswordChecker the illegal automatic password checker
   */
  public void setIllegalPasswordChecker (StringMatcher pIllegalPasswordChecker) {
    mIllegalPasswordChecker = pIllegalPasswordChecker;
  }  

  //---------------------------------------------------------------------------
  // property PasswordGenerationTriesLimit
  //---------------------------------------------------------------------------
  
  private int mPasswordGenerationTriesLimit = 20;

  /**
   * Returns the automatic password generator tries limit
   * @return automatic password generator tries limit
   */
  public int getPasswordGenerationTriesLimit () {
    return mPasswordGenerationTriesLimit;
  }

  //---------------------------------------------------------------------------

  /**
   * Sets the automatic password generator tries limit
   * This affects which we will re-generate a password if the
   * automatic generator returns a password that is on the
   * illegal password list.
   *
   * @param pPasswordGenerationTriesLimit the max number of times we will
   * generate a password.
   */
  public void setPasswordGenerationTriesLimit (int pPasswordGenerationTriesLimit) {
    mPasswordGenerationTriesLimit = pPasswordGenerationTriesLimit;
  }

  //---------------------------------------------------------------------------
  // property: ProfileRealmManager
  //---------------------------------------------------------------------------

  private ProfileRealmManager mProfileRealmManager;

  //---------------------------------------------------------------------------

  /**
   * Sets a profile realm manager for authorization on profile operations.
   * @param pProfileRealmManager Realm manager to associate with this ProfileTools
   */
  public void setProfileRealmManager(ProfileRealmManager pProfileRealmManager) {
    mProfileRealmManager = pProfileRealmManager;
  }

  //---------------------------------------------------------------------------

  /**
   * Returns the assigned profile realm manager.
   * @return The realm manager associated with this ProfileTools
   */
  public ProfileRealmManager getProfileRealmManager() {
    return mProfileRealmManager;
  }

  //-------------------------------------
  // Property: OrganizationItemType
  //-------------------------------------

  String mOrganizationItemType = "organization";

  public void setOrganizationItemType(String pOrganizationItemType) {
    mOrganizationItemType = pOrganizationItemType;
  }
  
  public String getOrganizationItemType() {
    return mOrganizationItemType;
  }

  //-------------------------------------

  public void doStartService() throws ServiceException {
    
    //
    // sanity check to see if securityStatus is enabled in a reasonable
    // way
    //

    PropertyManager pmgr = getPropertyManager();
    // Runs only when a security status property name is configured. The property manager must be
    // set before the service starts.
    if (pmgr.getSecurityStatusPropertyName() != null) {
      boolean hasSS = false;
      try {
        hasSS = pmgr.hasProperty(pmgr.getSecurityStatusPropertyName(),
			 getProfileRepository().getItemDescriptor(getDefaultProfileType()));
      } catch (RepositoryException r) {
        if (isLoggingWarning()) {
          logWarning("Error while trying to verify that SecurityStatus is setup properly");
        }
      }
     
      // When the check fails, including after a repository error during it, tracking is turned off
      // for the life of the component.
      if (isEnableSecurityStatus() && !hasSS) {
        if (isLoggingWarning()) {
          logWarning("SecurityStatus is enabled, but there is no property for " +
	       "storing it.  Disabling securityStatus.");
        }
        setEnableSecurityStatus(false);
      }   
    }
  }
 

 /**
  * Creates a a new user profile of type userType and associates it with the
  * supplied Profile bean
  *
  * <p>A new randomly generated id is assigned to the profile.
  *
  * @param pUserType String indicating the type of profile (user, organization, etc)
  *   to create.
  * @param pProfile the profile bean to use
  * @return true on success, false on failure of any sort.
  */
  public boolean createNewUser(String pUserType, Profile pProfile) {
    return (createNewUser(null, pUserType, pProfile));
  }

  //---------------------------------------------------------------------------

  /**
   * Creates a a new user profile of type userType and associates it with the
   * supplied Profile bean
   *
   * @param pProfileId (optional) String containing the id for the new profile.
   * @param pUserType String indicating the type of profile (user, organization, etc)
   *   to create.
   * @param pProfile the profile bean to use
   * @return true on success, false on failure of any sort.
   */
  public boolean createNewUser(String pProfileId, String pUserType, Profile pProfile) {
    try {
      RepositoryItem item;
      if (pProfileId != null) {
        // A given id goes to createItem as is. On a repository error, false is returned and the
        // profile bean is left unchanged.
        item = getProfileRepository().createItem(pProfileId, pUserType);
      } else {
        item = getProfileRepository().createItem(pUserType);
      }
      pProfile.setDataSource(item);
      return true;
    } catch (RepositoryException exc) {
      if (isLoggingError())
        logError(exc);
      return false;
    }
  }

  //---------------------------------------------------------------------------

  /**
   * Locates a user profile matching the supplied login/password pair
   * using the default profile repository type.
   *
   * <p>The supplied Profile will be wrapped around the discovered user profile item.
   *
   * @param pLogin String representing the user login 
   * @param pPassword String representing the user password by which to search
   * @param pProfile the profile bean to use
   * @see ProfileItemFinder
   * @return true if a profile was found, false otherwise.
   */
  public boolean locateUserFromLogin(String pLogin, String pPassword, Profile pProfile) {
    return (locateUserFromLogin(pLogin, pPassword, pProfile, getDefaultProfileType()));
  }

  //---------------------------------------------------------------------------

  /**
   * Locates a user profile matching the supplied login/password pair
   * and profile type.
   *
   * <p>The supplied Profile will be wrapped around the discovered user profile item.
   *
   * @param pLogin String representing the user login
   * @param pPassword String representing the user password by which to search
   * @param pProfile the profile bean to use
   * @param pProfileType the type of profile item to use
   * @see ProfileItemFinder
   * @return true if a profile was found, false otherwise.
   */
  public boolean locateUserFromLogin(String pLogin, String pPassword,
    Profile pProfile, String pProfileType)
  {
    if (isLoggingDebug()) {
      logDebug("Searching for user with login="+pLogin+"; type="+pProfileType);
    }
    if (pLogin == null) {
      return false;
    }
    RepositoryItem item = getItem(pLogin, pPassword, pProfileType);
    if (item != null) {
      if (isLoggingDebug()) {
        logDebug("User found: "+item+" from login="+pLogin+"; type="+pProfileType);
      }
      // With a password, the item returned by getItem is accepted as is.
      if (pPassword != null) {
        // A sucessful login occurred
        pProfile.setDataSource(item);
        return true;
      } else {
        // Locate item for autologin situation
        try {
          String password =
            (String)DynamicBeans.getSubPropertyValue(item, getPropertyManager().getPasswordPropertyName());
          // Without a password, only a profile whose stored password is null or empty is accepted.
          // Any stored password rejects it.
          if ((password == null) || (password.length() == 0)) {
            pProfile.setDataSource(item);
            return true;
          } else {
            return false;
          }
        }
        catch (PropertyNotFoundException exc) {
          if (isLoggingError())
            logError(exc);
          return false;
        }
      }
    } else {
      return false;
    }
  }

  //---------------------------------------------------------------------------
  // convenience methods
  //---------------------------------------------------------------------------

  /**
   * Locates a user profile matching the supplied login name
   * using the default profile repository type.
   *
   * <p>The supplied Profile will be wrapped around the discovered user profile item.
   *
   * @param pLogin String representing the user login 
   * @param pProfile the profile bean to use
   * @see ProfileItemFinder
   * @return true if a profile was found, false otherwise.
   */
  public boolean locateUserFromLogin(String pLogin, Profile pProfile) {
    return (locateUserFromLogin(pLogin, pProfile, getDefaultProfileType()));
  }

  //---------------------------------------------------------------------------

  /**
   * Locates a user profile matching the supplied login name
   * and profile type.
   *
   * <p>The supplied Profile will be wrapped around the discovered user profile item.
   *
   * @param pLogin String representing the user login
   * @param pProfile the profile bean to use
   * @param pProfileType the type of profile item to use
   * @see ProfileItemFinder
   * @return true if a profile was found, false otherwise.
   */
  public boolean locateUserFromLogin(String pLogin, Profile pProfile, String pProfileType)
  {
    if (isLoggingDebug()) {
      logDebug("Searching for user with login="+pLogin+"; type="+pProfileType);
    }
    if (pLogin == null) {
      return false;
    }
    // This variant accepts the profile found by login alone, whatever its password.
    RepositoryItem item = getItem(pLogin, null, pProfileType);
    if (item != null) {
      if (isLoggingDebug()) {
        logDebug("User found: "+item+" from login="+pLogin+"; type="+pProfileType);
      }
      pProfile.setDataSource(item);
      return true;
    } else {
      return false;
    }
  }

  //---------------------------------------------------------------------------

  /**
   * Locates a user profile matching the supplied id using the default profile
   * type.
   *
   * <p>The supplied Profile will be wrapped around the discovered user profile item.
   *
   * @param pId String ID representing the user
   * @param pProfile the profile bean to use
   * @return true if a profile was found, false otherwise.
   */
  public boolean locateUserFromId(String pId, Profile pProfile) {
    return (locateUserFromId(pId, pProfile, getDefaultProfileType()));
  }

  //---------------------------------------------------------------------------

  /**
   * Locates a user profile matching the supplied id and profile type.
   *
   * <p>The supplied Profile will be wrapped around the discovered user profile item.
   *
   * @param pId String representing the user ID to search for
   * @param pProfile the profile bean to use
   * @param pProfileType the type of profile item to search
   * @return true if a profile was found, false otherwise.
   */
  public boolean locateUserFromId(String pId, Profile pProfile, String pProfileType) {
    if (isLoggingDebug()) {
      logDebug("Searching for user with id="+pId+"; type="+pProfileType);
    }
    if (pId != null) {
      try {
        // A repository error is logged and reported as not found, leaving the profile bean
        // unchanged.
        RepositoryItem item = getProfileRepository().getItem(pId, pProfileType);
        if (isLoggingDebug()) {
          logDebug("User found: "+item+" from id="+pId+"; type="+pProfileType);
        }
        if (item != null) {
          pProfile.setDataSource(item);
          return true;
        } else {
          return false;
        }
      } catch (RepositoryException exc) {
        if (isLoggingError())
          logError(exc);
        return false;
      }
    } else {
      return false;
    }
  }

  //---------------------------------------------------------------------------

  /**
   * Returns the user item matching the user's email address using the
   * default profile repository type.
   *
   * <p>The supplied Profile will be wrapped around the discovered user profile item.
   *
   * @param pEmail the user's email address
   * @param pProfile the profile bean to use
   * @see ProfileItemFinder
   * @return true if a profile was found, false otherwise.
   */
  public boolean locateUserFromEmail(String pEmail, Profile pProfile) {
    return (locateUserFromEmail(pEmail, pProfile, getDefaultProfileType()));
  }

  //---------------------------------------------------------------------------

  /**
   * Returns the user item matching the user's email address.
   *
   * <p>The supplied Profile will be wrapped around the discovered user profile item.
   *
   * @param pEmail the user's e-mail address
   * @param pProfile the profile bean to use
   * @param pProfileType the type of profile item to search
   * @see ProfileItemFinder
   * @return true if a profile was found, false otherwise.
   */
  public boolean locateUserFromEmail(String pEmail, Profile pProfile, String pProfileType)
  {
    if (isLoggingDebug()) {
      logDebug("Searching for user with email="+pEmail+"; type="+pProfileType);
    }

    if (pEmail == null) {
      return false;
    }
    RepositoryItem item = getItemFromEmail(pEmail, pProfileType);
    if (item != null) {
      if (isLoggingDebug()) {
        logDebug("User found: "+item+" from email="+pEmail+"; type="+pProfileType);
      }
      pProfile.setDataSource(item);
      return true;
    } else {
      return false;
    }
  }

  //---------------------------------------------------------------------------

  /**
   * Updates a single property of a repository item.
   * @param pPropertyName name of property to modify
   * @param pPropertyValue value of the new property.
   * @param pItem the item to modify.
   * @exception RepositoryException if <var>pItem</var> is a non-writeable item 
   *                                or if the property update fails.
   */
  public void updateProperty(String pPropertyName, 
                             Object pPropertyValue,
                             RepositoryItem pItem)
    throws RepositoryException
  {
    if (pPropertyName == null) {
      throw new RepositoryException(msg(MSG_NULL_PROPERTY_NAME));
    }
    if (pItem == null) {
      throw new RepositoryException(msg(MSG_NULL_ITEM));
    }
    if (pItem.getRepository() instanceof MutableRepository) {
      MutableRepository mutableRepository = (MutableRepository)pItem.getRepository();
      MutableRepositoryItem mutableItem = null;
      // A Profile bean is replaced by its data source, so the update acts on the underlying item.
      // The repository was already taken from the original argument.
      if (pItem instanceof Profile) {
        pItem = ((Profile) pItem).getDataSource();
      }

      if (pItem instanceof MutableRepositoryItem) {
        mutableItem = (MutableRepositoryItem)pItem;
      } else {
        // A read-only item is reloaded for update by id and type. Null means no writable copy
        // exists.
        mutableItem = mutableRepository.getItemForUpdate(pItem.getRepositoryId(),
                                                         pItem.getItemDescriptor().getItemDescriptorName());
        if (mutableItem == null) {
          throw new RepositoryException(msg(MSG_NO_MUTABLE_ITEM, pItem.getRepositoryId()));
        }
      }

      try {
        DynamicBeans.setSubPropertyValue(mutableItem, pPropertyName, pPropertyValue);
      }
      catch (PropertyNotFoundException e) {
        throw new RepositoryException(e);
      }

      // The change is stored immediately with updateItem.
      mutableRepository.updateItem(mutableItem);
    } else {
      throw new RepositoryException(msg(MSG_REPOSITORY_NOT_MUTABLE));
    }
  }

  //---------------------------------------------------------------------------

  /**
   * Updates a set of properties in a repository item.
   * @param pPropertyTable table containing property names as keys 
   *                       and property values as values
   * @param pItem the item to modify.
   * @exception RepositoryException if <var>pItem</var> is a non-writeable item 
   *                                or if a property update fails.
   */

  public void updateProperties(Dictionary pPropertyTable,
                               RepositoryItem pItem)
    throws RepositoryException
  {
    if (pPropertyTable == null) {
      throw new RepositoryException(msg(MSG_NULL_PROPERTY_TABLE));
    }
 
    if (pItem == null) {
      throw new RepositoryException(msg(MSG_NULL_ITEM));
    }
 
    if (pItem.getRepository() instanceof MutableRepository) {
      MutableRepository mutableRepository = (MutableRepository)pItem.getRepository();
      MutableRepositoryItem mutableItem = null;
      if (pItem instanceof Profile) {
        pItem = ((Profile) pItem).getDataSource();
      }

      if (pItem instanceof MutableRepositoryItem) {
        mutableItem = (MutableRepositoryItem)pItem;
      } else {
        mutableItem = mutableRepository.getItemForUpdate(pItem.getRepositoryId(),
                                                         pItem.getItemDescriptor().getItemDescriptorName());
        if (mutableItem == null) {
          throw new RepositoryException(msg(MSG_NO_MUTABLE_ITEM, pItem.getRepositoryId()));
        }
      }

      // Keys must be Strings. A missing property aborts with RepositoryException before
      // updateItem, leaving earlier values set only on the mutable item.
      for (Enumeration propertyNames = pPropertyTable.keys();
           propertyNames.hasMoreElements(); )
      {
        String propertyName = (String) propertyNames.nextElement();
        Object propertyValue = pPropertyTable.get(propertyName);
        try {
          DynamicBeans.setSubPropertyValue(mutableItem, propertyName, propertyValue);
        }
        catch (PropertyNotFoundException e) {
          throw new RepositoryException(e);
        }
      }

      // All values are stored with a single updateItem call.
      mutableRepository.updateItem(mutableItem);

    } else {
      throw new RepositoryException(msg(MSG_REPOSITORY_NOT_MUTABLE));
    }
  }

  //---------------------------------------------------------------------------

  /**
   * Looks up a profile repository item with a login and password attribute
   * equal to special values pLogin and pPassword.
   *
   * <p>The default user type is used.
   *
   * @param pLogin String representing the user login 
   * @param pPassword String representing the user password by which to search
   * @return RepositoryItem containing the matched user, null if no matches
   * @see RepositoryProfileItemFinder
   */
  public RepositoryItem getItem(String pLogin, String pPassword) {
    return (getItem(pLogin, pPassword, getDefaultProfileType()));
  }

  //---------------------------------------------------------------------------

  /**
   * Generates a repository Query instance that searches for a user with
   * the given login, password and profile item type.
   *
   * @param pLogin String representing the user login
   * @param pPassword String representing the user password by which to search
   * @param pQueryBuilder QueryBuilder to create query with
   * @see RepositoryProfileItemFinder#generateLoginQuery
   * @return A repository Query instance created from the query builder that
   * when executed will find the matching profile.
   */
  protected Query generateLoginQuery(String pLogin, 
                                  String pPassword,
                                  QueryBuilder pQueryBuilder)
    throws RepositoryException
  {
    return getProfileItemFinder().generateLoginQuery(pLogin, pPassword, pQueryBuilder);
  }

  //---------------------------------------------------------------------------

  /**
   * Looks up a profile repository item of the given profile type with a
   * login and password attribute equal to special values pLogin and pPassword.
   * @param pLogin String representing the user login
   * @param pPassword String representing the user password by which to search
   * @param pProfileType the type of profile item to search
   * @return RepositoryItem representing the matched item
   * @see ProfileTools#getItem(String, String)
   */
  public RepositoryItem getItem(String pLogin, String pPassword,
    String pProfileType)
  {
    return getProfileItemFinder().findByLogin(pLogin, pPassword, pProfileType);
  }

  //---------------------------------------------------------------------------

  /**
   * Returns the user item list of all profiles matching the given first and last name.
   * The default user profile type is used
   *
   * @param pFirstName String representing the user's first name
   * @param pLastName String representing the user's last name
   * @return RepositoryItem[] containing the matched users
   * @see ProfileItemFinder
   */
  public RepositoryItem[] getItems(String pFirstName, String pLastName) {
    return (getItems(pFirstName, pLastName, getDefaultProfileType()));
  }

  //---------------------------------------------------------------------------

  /**
   * Returns the user list of all profiles that have a property matching the given
   * first and last name and profile type.
   *
   * @param pFirstName String representing the user's first name
   * @param pLastName String representing the user's last name
   * @param pProfileType String representing the type of profile item to search
   * @see ProfileItemFinder
   * @return RepositoryItem[] containing the matched users
   */
  public RepositoryItem[] getItems(String pFirstName, String pLastName,
                                  String pProfileType)
  {
    return getProfileItemFinder().findByName(pFirstName, pLastName, pProfileType);
  }

  //---------------------------------------------------------------------------

  /**
   * Generates a Query that searches for a profile with the given
   * first and last name using the given query builder.
   *
   * @param pFirstName String representing the user's first name
   * @param pLastName String representing the user's last name
   * @param pQueryBuilder QueryBuilder to create query with
   * @return A repository Query instance created from the query builder that
   * when executed will find the matching profiles.
   *
   * @see RepositoryProfileItemFinder#generateNameQuery
   */
  protected Query generateNameQuery(String pFirstName, String pLastName,
                                           QueryBuilder pQueryBuilder)
    throws RepositoryException
  {
    return getProfileItemFinder().generateNameQuery(pFirstName, pLastName, pQueryBuilder);
  }

  //---------------------------------------------------------------------------

  /**
   * Find a profile with the given email address.
   * The default profile type is used.
   *
   * @param pEmail the profile email address to search for
   * @return RepositoryItem of the matched profile
   */
  public RepositoryItem getItemFromEmail(String pEmail) {
    return (getItemFromEmail(pEmail, getDefaultProfileType()));
  }

  //---------------------------------------------------------------------------

  /**
   * Find a profile with the given email address.
   *
   * @param pEmail the profile email address to search for
   * @param pProfileType the profile type to search
   * @return RepositoryItem of the matched profile
   */
  public RepositoryItem getItemFromEmail(String pEmail, String pProfileType)
  {
    RepositoryItem[] items = getItemsFromEmail(pEmail, pProfileType);
    if (items == null || items.length == 0) {
      return null;
    } 
    // With several matches, the first one returned by the finder wins.
    return items[0];
  }

  //---------------------------------------------------------------------------

  /**
   * Find user items by the given email address in the default
   * profile repository type.
   *
   * @param pEmail the profile email address to search for
   * @return a list of user items matching that email address
   *
   */
  public RepositoryItem[] getItemsFromEmail(String pEmail) {
    return (getItemsFromEmail(pEmail, getDefaultProfileType()));
  }

  //---------------------------------------------------------------------------

  /**
   * Find user items by the given email address in the profile repository
   *
   * @param pEmail the profile email address to search for
   * @param pProfileType the type of profile item to search
   * @return a list of user items matching that email address
   *
   */
  public RepositoryItem[] getItemsFromEmail(String pEmail, String pProfileType)
  {
    return getProfileItemFinder().findByEmail(pEmail, pProfileType);
  }

 //---------------------------------------------------------------------------

 /**
  * Generates a Query that looks up profiles with a given email address
  * using the supplied query builder.
  *
  * @param pEmail the profile email address to search for
  * @param pQueryBuilder QueryBuilder to create query with
  * @return A repository Query instance created from the query builder that
  * when executed will return the matching profiles.
  * @see RepositoryProfileItemFinder#generateEmailQuery
  */
  protected Query generateEmailQuery(String pEmail, QueryBuilder pQueryBuilder)
    throws RepositoryException
  {
    return getProfileItemFinder().generateEmailQuery(pEmail, pQueryBuilder);
  }

  //-----------------------------------
  /**
   * Create a String description of the ProfileTools.
   * @return a String value from getLoggingIdentifier()
   */
  public String toString() {
    return getLoggingIdentifier();
  }

  //-------------------------------------

  /**
   * Return String identifying the ProfileTools for logging purposes
   * @return String getProfileRepository().getRepositoryName()
   */
  public String getLoggingIdentifier() {
    if (getProfileRepository() != null) {
      return (LOGGING_IDENTIFIER+":"+getProfileRepository().getRepositoryName());
    } else {
      return LOGGING_IDENTIFIER;
    }
  }


  //-----------------------------------
  /**
   * If -v flag, displays the version number of the Dynamo
   * Personalization Server.
   * @param args command-line arguments 
   */ 
  public static void main(String[] args) {
    for (int i=0; i < args.length; i++)
      if (args[i].equalsIgnoreCase("-v"))
        System.out.println (ProfileTools.DPS_VERSION);
    // Always exits with status 1, after printing the version once per -v argument.
    System.exit(1);
  }

  //-----------------------------------
  /**
   * Convenience method to format a message from the resources
   * @param pMsgKey key into resource bundle
   */
  private static final String msg(String pMsgKey) {
    return ResourceUtils.getMsgResource
      (pMsgKey, RESOURCE_BUNDLE_NAME, sResourceBundle);
  }

  /**
   * Convenience method to format a message from the resources
   * @param pMsgKey key into resource bundle
   * @param pArg1 first argument to plug into message
   */
  private static final String msg(String pMsgKey, Object pArg1) {
    // The single argument becomes the first parameter of the formatted message.
    Object[] args = {pArg1};
    return ResourceUtils.getMsgResource
      (pMsgKey, RESOURCE_BUNDLE_NAME, sResourceBundle, args);
  }

  //----------------------------------------------------------------------------
  // Security Management
  //----------------------------------------------------------------------------

  //---------------------------------------------------------------------------

  /**
   * Set security status on profile based on login attempt, where the status depends on
   * whether it was an SSL login (i.e., request.isSecure()), or not.
   * @param pProfile profile to set status on
   * @param pRequest request associated with status
   * @exception RepositoryException if a repository error occurs updating status
   */
  public void setLoginSecurityStatus(Profile pProfile,
                                     DynamoHttpServletRequest pRequest) 
    throws RepositoryException
  {
    PropertyManager pmgr = getPropertyManager();

    int securityStatus = pmgr.getSecurityStatusAnonymous();

    securityStatus = pmgr.getSecurityStatusLogin();
    // A secure request, for example over HTTPS, raises the login status to the secure login
    // status.
    if (pRequest.isSecure()) {
      securityStatus = pmgr.getSecurityStatusSecureLogin();
    }

    setSecurityStatus(pProfile, securityStatus);
  }

  //---------------------------------------------------------------------------

  /**
   * Sets security status for an automatic login attempt via Basic Auth, SSL client
   * certificate, URL credentials, or Cookies.
   * @param pProfile profile to set status on
   * @param pProfileRequest profile request associated with security status
   * @exception RepositoryException if a repository error occurs
   */
  public void setAutoLoginSecurityStatus(Profile pProfile,
                                         ProfileRequest pProfileRequest) 
    throws RepositoryException
  {
    PropertyManager pmgr = getPropertyManager();

    int securityStatus = pmgr.getSecurityStatusAnonymous();

    // Request sources other than the four listed keep the anonymous status.
    switch (pProfileRequest.getRequestSource()) {
    case 1:
      securityStatus = pmgr.getSecurityStatusCookie();
      break;

    case 2:
      securityStatus = pmgr.getSecurityStatusUrl();
      break;

    case 3:
      securityStatus = pmgr.getSecurityStatusBasicAuth();
      break;

    case 4:
      securityStatus = pmgr.getSecurityStatusCertificate();
      break;
    }

    setSecurityStatus(pProfile, securityStatus);
  }

  //---------------------------------------------------------------------------

  /**
   * Sets security status for an ANONYMOUS login.
   * @param pProfile profile to set status on
   * @exception RepositoryException if a repository error occurs
   */
  public void setAnonymousSecurityStatus (Profile pProfile) 
    throws RepositoryException
  {
    PropertyManager pmgr = getPropertyManager();
    int securityStatus = pmgr.getSecurityStatusAnonymous();
    setSecurityStatus(pProfile, securityStatus);
  }

  //---------------------------------------------------------------------------

  /**
   * Returns true if the given security status represents an auto-login.  
   * This includes URL login, Cookie login via and Basic Auth.  
   * It also includes certificate login. 
   * @param pSecurityStatus The security status to check
   */
  public boolean isAutoLoginSecurityStatus (int pSecurityStatus) {
    return ((pSecurityStatus == getPropertyManager().getSecurityStatusUrl()) ||
            (pSecurityStatus == getPropertyManager().getSecurityStatusCookie()) ||
            (pSecurityStatus == getPropertyManager().getSecurityStatusBasicAuth()) ||
            (pSecurityStatus == getPropertyManager().getSecurityStatusCertificate()));
  }  
 
  //---------------------------------------------------------------------------
  
  /**
   *  Sets the security status of the the profile.  This is
   *  used to indicate the acquisition of a particular security context.
   * @param pProfile profile to set status on.
   * @param pValue value to set the status to
   * @exception RepositoryException if a repository error occurs when setting the value.
   */
  public void setSecurityStatus(Profile pProfile, int pValue) 
    throws RepositoryException
  {
    // Goes through updateProperty, so the value is stored at once. A null status property name
    // throws RepositoryException.
    updateProperty(getPropertyManager().getSecurityStatusPropertyName(),
                   NumberTable.getInteger(pValue), 
                   pProfile);
  }

  //----------------------------------------------------------------------------
  // Profile Forms
  //----------------------------------------------------------------------------

  //---------------------------------------------------------------------------

  /** 
   * Compares supplied property values with the current repository item
   * and adds ProfilePropertyUpdate objects for the changed properties. 
   * @param repItem RepositoryItem that the changes are being compared to (original)
   * @param newValues Supplied values to compare against - If a String valued
   * has a value ProfileForm.NULL_SENTINEL, then treat as a null (delete value)
   * @param propertyUpdatesVector a Vector to store the ProfilePropertyUpdate objects in
   * @param pRequest The current DynamoHttpServletRequest
   * @param pResponse The current DynamoHttpServletResponse
   * @exception RepositoryException if a repository error occurs.
   */
  public void buildUpdateMessage(RepositoryItem repItem,
                                 Dictionary newValues,
                                 Vector propertyUpdatesVector,
                                 DynamoHttpServletRequest pRequest,
                                 DynamoHttpServletResponse pResponse)
    throws RepositoryException
  {
    buildUpdateMessage (repItem, repItem.getItemDescriptor(), newValues, 
                        propertyUpdatesVector, null, pRequest, pResponse);
  }

  //---------------------------------------------------------------------------
  /**
   * Compares supplied property values with the current repository item
   * and adds ProfilePropertyUpdate objects for the changed properties. 
   * @param repItem RepositoryItem that the changes are being compared to (original)
   * @param pItemDescriptor the RepositoryItemDescriptor for the item.
   * @param newValues Supplied values to compare against (Dictionary
   * representing the map of property names to values) - If a String valued
   * has a value ProfileForm.NULL_SENTINEL, then treat as a null (delete value)
   * @param propertyUpdatesVector a Vector to store the ProfilePropertyUpdate objects in
   * @param pPropertyPath the current path to the property we're dealing with.  this
   * is used when this method is called recursively.  The path is used when inserting 
   * the update into the propertyUpdatesVector.
   * @param pRequest The current DynamoHttpServletRequest
   * @param pResponse The current DynamoHttpServletResponse
   * @exception RepositoryException if a repository error occurs.
   */
  public void buildUpdateMessage(RepositoryItem repItem,
                                 RepositoryItemDescriptor pItemDescriptor,
                                 Dictionary newValues,
                                 Vector propertyUpdatesVector, 
                                 String pPropertyPath,
                                 DynamoHttpServletRequest pRequest,
                                 DynamoHttpServletResponse pResponse)
    throws RepositoryException
  {
    // initialize outer loop variables
    Dictionary valueDict = newValues;
      
    // loop through all properties
    for (Enumeration e = valueDict.keys(); e.hasMoreElements(); ) {

      // get the property value
      String propertyName = (String)e.nextElement();  
      // Keys must be Strings, each naming a property of pItemDescriptor.
      Object newValue = valueDict.get(propertyName);
        
      // exclude the repositoryId property- 
      // should have been excluded in the form but check also
      if (propertyName.equalsIgnoreCase ("repositoryId")) {
        if (isLoggingDebug()) {
          logDebug("repositoryId: " + valueDict.get(propertyName));
        }
        // repositoryId is skipped in any letter case.
        continue;
      }
      // grab the previous value for this property
      Object oldValue = (repItem == null) ? null : repItem.getPropertyValue(propertyName);
      // Nested calls pass the path so far. For example path "address" and property "city" give
      // "address.city" in the update.
      String fullPropertyName = (pPropertyPath == null) ? propertyName : pPropertyPath + "." + propertyName;
      RepositoryPropertyDescriptor pdesc =
        (RepositoryPropertyDescriptor) pItemDescriptor.getPropertyDescriptor(propertyName);

      // if the pass in value is the special null sentinel, set
      // the newValue to be null.
      if (newValue instanceof String &&
          ProfileForm.NULL_SENTINEL.equals(newValue))
      {
        // The NULL_SENTINEL string marks a value the form wants cleared.
        newValue = null;
      }

      // if we have associated item descriptor, then it might be a hierarchical item
      // (i.e. an item within an item). assume that the new value is a Dictionary, and
      // call this method recursively.
      RepositoryItemDescriptor propertyItemDescriptor = pdesc.getPropertyItemDescriptor();
      // A property whose type is another item descriptor expects a nested Dictionary of that
      // item's properties. Any other value is logged and skipped.
      if (propertyItemDescriptor != null)
      {
        if (newValue instanceof Dictionary)
        {
          RepositoryItem nonMutableItem = (RepositoryItem) oldValue;
          MutableRepositoryItem item = null;
          // A current nested item is fetched for update when it is not already mutable. With no
          // current item the recursion runs with null, so every non-empty nested value counts as a
          // change.
          if (nonMutableItem != null)
          {
            if (nonMutableItem instanceof MutableRepositoryItem)
              item = (MutableRepositoryItem) nonMutableItem;
            else
              item = ((MutableRepository) nonMutableItem.getRepository()).getItemForUpdate(
                nonMutableItem.getRepositoryId(), nonMutableItem.getItemDescriptor().getItemDescriptorName());
          }

          buildUpdateMessage(item, propertyItemDescriptor, (Dictionary) newValue, propertyUpdatesVector,
                             fullPropertyName, pRequest, pResponse);
        }
        else {
          if (isLoggingError())
            logError("invalid value supplied for hierarchical property value: " + newValue);
        }
      }
      else  {
        // attempt to match the new value to the property type
        Class propertyType = pdesc.getPropertyType();

        // Form values arrive mostly as strings or string arrays and are converted to the property
        // type before comparing.
        newValue = getValueFromObject(propertyType,pdesc.getComponentPropertyType(),newValue);

        if (isLoggingDebug()) {
          logDebug("buildUpdateMessage: checking equality " +
                   " - propertyName= " + fullPropertyName +
                   " oldValue= " + oldValue + " newValue = " + newValue + 
                   " propertyType= " + propertyType);
        }

        // if its a string and its length is zero, mark as a null (deleted) property
        if (newValue != null &&
            ((String.class.isAssignableFrom(propertyType) &&
              ((String)newValue).trim().length()==0) ||
             (Collection.class.isAssignableFrom(propertyType) &&
              ((Collection)newValue).isEmpty()) ||
             (propertyType.isArray() &&
              Array.getLength(newValue)==0)))
        {
          // Blank strings, empty collections and empty arrays count as null. Submitting one for an
          // unset property therefore produces no update.
          newValue=null;
        }

        // compare the property values
        if ((oldValue == null) && (newValue == null)) {
          // no need to add the property to the properties to be updated
          continue;
        }
		  
        // Equal old and new values produce no update.
        if ((oldValue != null) && (newValue != null)) {
          if (newValue.equals(oldValue)) {
            // no need to add the property to the properties to be updated
            continue;
          } else {
            if ((Collection.class.isAssignableFrom(propertyType)) ||
                (propertyType.isArray())) {
              // Collections or arrays that are not equal but have the same length are compared
              // element by element, in order. For example two distinct String arrays {"a","b"}
              // fail equals but match element-wise, so no update is made; {"b","a"} counts as a
              // change.
              int oldArrayLen = (propertyType.isArray()) ? 
                                Array.getLength(oldValue) : ((Collection)oldValue).size();
              int newArrayLen = (propertyType.isArray()) ? 
                                Array.getLength(newValue) : ((Collection)newValue).size();
        
              // A different length always produces an update.
              if (oldArrayLen == newArrayLen) {
            
                Object oArray[] = new Object[oldArrayLen];
                Object nArray[] = new Object[newArrayLen];
            
                if (Collection.class.isAssignableFrom(propertyType)) {
                  oArray = ((Collection)oldValue).toArray();
                  nArray = ((Collection)newValue).toArray();
                } else {
                  oArray = (Object[]) oldValue; 
                  nArray = (Object[]) newValue;
                }
            
                boolean bUpdate = false;
                for (int i = 0; i < oArray.length; i++) {
                  if (! oArray[i].equals(nArray[i])) {
                    bUpdate = true;
                    break;
                  }
                }
                if (! bUpdate) {
                  continue;
                }
              }
            } 
          }
        }

        // debug
        if (isLoggingDebug())
        {
          logDebug("buildUpdateMessage: add changed property to list " +
            " - propertyName= " + fullPropertyName +
            " oldValue= " + oldValue + " newValue = " + newValue +
            " propertyType= " + propertyType);
        }

        // create update link between the two properties
        propertyUpdatesVector.add(
          new ProfilePropertyUpdate(
            fullPropertyName, oldValue, newValue, propertyType));
      }
    }
  }

  //---------------------------------------------------------------------------
  // this method converts a value to the given class where a conversion
  // is available

  Object getValueFromObject(Class pClass, Class pComponentClass, Object pOldValue)
    throws IllegalArgumentException
  {
    Object newValue = null;

    if (pOldValue != null)
    {
      // A value already assignable to the target type passes through unchanged.
      if (!pClass.isAssignableFrom(pOldValue.getClass()))
      {
        if (pOldValue instanceof String) {
          if (((String)pOldValue).trim().length() == 0) {
            newValue = null;
          } else {
            // Blank strings become null. Other strings go through the property editor for pClass.
            newValue = getValueFromString(pClass, pComponentClass, (String)pOldValue);
          }
        } else if (pOldValue.getClass().isArray()) {
          // Arrays go to getValueFromObjectArray, which converts only String arrays.
          newValue = getValueFromObjectArray(pClass, pComponentClass, (Object[])pOldValue);
        } else if ((pClass == java.sql.Date.class) &&
                   (pOldValue instanceof java.util.Date)) {
          // The millisecond time is kept when a java.util.Date is rewrapped as java.sql.Date or
          // Timestamp.
          java.util.Date oldDate = (java.util.Date)pOldValue;
          newValue = new java.sql.Date (oldDate.getTime());
        } else if ((pClass == java.sql.Timestamp.class) &&
                   (pOldValue instanceof java.util.Date)) {
          java.util.Date oldDate = (java.util.Date)pOldValue;
          newValue = new java.sql.Timestamp (oldDate.getTime());        
        } else {
          if (isLoggingWarning()) {
            Object [] args = new Object [1];
            if (pOldValue != null){
              args[0] = pOldValue.getClass().getName();
            } else {
              args[0] = "null";
            }
            logWarning(ResourceUtils.getMsgResource
              (MSG_NO_TYPE_CONVERTER, RESOURCE_BUNDLE_NAME,
                 sResourceBundle, args));
          }
        }
      }
      else
        newValue = pOldValue;
    }

    // Null for a null input, and also after the warning when no conversion applies.
    return(newValue);
  }

  //---------------------------------------------------------------------------

  Object getValueFromObjectArray(Class pClass, Class pComponentClass,
                                    Object[] pOldValue)
    throws IllegalArgumentException
  {
    Object newValue = null;

    if (!pClass.isAssignableFrom(pOldValue.getClass()))
    {
      Class valueClass = null;
      Class valueType = null;

      valueClass = pOldValue.getClass();

      if (valueClass != null)
      {
        valueType = valueClass.getComponentType();

        if (valueType != null)
        {
          // Arrays whose elements are not Strings give null.
          if (valueType == String.class)
            newValue = getValueFromStringArray(pClass, pComponentClass, (String[])pOldValue);
        }
      }
    }
    else
      newValue = pOldValue;

    return(newValue);
  }

  Object getValueFromStringArray(Class pClass, Class pComponentClass,
                                 String [] pStrValues)
    throws IllegalArgumentException {
    Object value = null;

    // For an array type, each string is converted with the editor for the component type into a
    // new array of the same length.
    if (pClass.isArray()) {
      value = Array.newInstance(pComponentClass, pStrValues.length);
      Object arrayElementValue = null;
      for (int i = 0; i < pStrValues.length; i++) {
        arrayElementValue = null;
        arrayElementValue = getValueFromString(pComponentClass, null, pStrValues[i]);
        ((Object[])value)[i] = arrayElementValue;
      }
    } else if (Collection.class.isAssignableFrom(pClass)) {
      // A concrete collection class is created with its no-argument constructor. If that fails,
      // value stays null and null is returned.
      if (!pClass.isInterface()) {
        // try creating a new instance of the class. use default
        // constructor. if that fails, it'll be handled below.
        try {
          value = pClass.newInstance();
        } 
        catch (InstantiationException iae) {
        }
        catch (IllegalAccessException ilae) {
        }      
      } else if (List.class.isAssignableFrom(pClass)) {
        // Interfaces get a default implementation: ArrayList for List, HashSet for Set, and
        // ArrayList otherwise. A HashSet drops duplicate converted values.
        value = new ArrayList (); // the ArrayList implements List interface
      } else if (Set.class.isAssignableFrom(pClass)) {
        value = new HashSet(); // the HashSet implements Set interface
      } else {
        value = new ArrayList (); // the ArrayList implements List interface
      }

      if (value != null) {
        Object elementValue = null;
        for (int i = 0; i < pStrValues.length; i++) {
	  elementValue = null;
	  elementValue = getValueFromString(pComponentClass, null, pStrValues[i]);
	  ((Collection)value).add (elementValue);
        }
      }
    }
    // Types that are neither arrays nor collections give null.
    return value;
  }

  //---------------------------------------------------------------------------

  /** converts the string to a value of the given class using the property
   * editor found for that class; array classes without an editor are
   * handled by getValueFromArrayString */

  Object getValueFromString(Class pClass, Class pComponentClass, String pStrValue)
    throws IllegalArgumentException
  {
    PropertyEditor peditor = null;
    Object value = null;

    // Uses java.beans.PropertyEditorManager. An IllegalArgumentException from setAsText propagates
    // to the caller.
    peditor = PropertyEditorManager.findEditor(pClass);
    if (peditor != null) {
      peditor.setAsText(pStrValue);
      value = peditor.getValue();
    } else if (pClass.isArray()) {
      // Only array types without an editor are split. Other types without an editor give null
      // after the warning.
      value = getValueFromArrayString(pClass, pComponentClass, pStrValue);
    } else {
      if (isLoggingWarning()) {
        Object [] args = {pClass.getName()};
        logWarning(ResourceUtils.getMsgResource
          (MSG_NO_TYPE_CONVERTER, RESOURCE_BUNDLE_NAME,
             sResourceBundle, args));
      }
    }
    return value;
  }

  //---------------------------------------------------------------------------

 /** this is the same as getValueFromString but is used when the parameter
  is expected to be an array */

  Object getValueFromArrayString(Class pClass, Class pComponentClass, 
				 String pStrValue) 
    throws IllegalArgumentException{
    PropertyEditor peditor = null;
    Object value = null;

    // An editor registered for the array type itself takes precedence over splitting.
    peditor = PropertyEditorManager.findEditor(pClass);
    if (peditor != null) {
      peditor.setAsText(pStrValue);
      value = peditor.getValue();
    } else {    
      // The string is split at commas, with quoting handled by StringUtils. For example
      // "red,green" yields "red" and "green", each then converted to the component type.
      String [] strValues = StringUtils.splitStringAtCharacterWithQuoting(
        pStrValue, ',');

      if (strValues != null) {
	value = getValueFromStringArray(pClass, pComponentClass, strValues);
      }
    }
    return value;
  }

  //---------------------------------------------------------------------------
  // ValidCredential methods
  //---------------------------------------------------------------------------

  /**
   * Gives <code>pProfile</code> security identity by adding the appropriate
   * persona to <code>pProfile</code>.
   * <p>Assumes the caller has the permission to assume <em>any</em> identity.
   * <p>The identity manager is taken from the current request.
   * @param pProfile <code>Profile</code> to assume.
   * @return <code>true</code> if identity assumption succeeded.
   * False otherwise.
   */
  public boolean assumeSecurityIdentity(Profile pProfile) {
    return assumeSecurityIdentity(pProfile, getIdentityManager());
  }

  //---------------------------------------------------------------------------

  /**
   * Gives <code>pProfile</code> the security identity appropriate for
   * the context in which it was found by making the appropriate persona
   * a part of the <code>User</code> contained in <code>IdentityManager</code>.
   * The persona of the user is also set as a side effect.
   * <p>Assumes the caller has the permission to assume <em>any</em> identity.
   * @param pProfile <code>Profile</code> to assume.
   * @param pIdentityManager The identity manager to act on.
   * @return <code>true</code> if identity assumption succeeded.
   * False otherwise.
   */
  public boolean assumeSecurityIdentity(Profile pProfile, IdentityManager pIdentityManager) {
    if (pProfile==null) {
      if (isLoggingError()) {
        logError(msg(MSG_NULL_ITEM));
      }
      return false;
    }

    if (pIdentityManager==null) {
      if (isLoggingError()) {
        logError(msg(MSG_NULL_IDENTITY_MANAGER));
      }
      return false;
    }

    Persona persona = null;
    String repositoryId = pProfile.getRepositoryId();
    UserAuthority authority = pIdentityManager.getUserAuthority();
    // A QueryUserAuthority is queried by primary key, here the profile's repository id. Other
    // authorities are asked with the same id.
    if (authority instanceof QueryUserAuthority) {
      persona = ((QueryUserAuthority)authority).getUserPersonaByPrimaryKey(repositoryId);
    }
    else {
      persona = authority.getPersona(repositoryId);
    }
    
    User user = pIdentityManager.getUser();
    try {
      // Finding no persona still succeeds. The user's personae for this authority are cleared and
      // true is returned.
      if (persona==null) {
        user.setPersonae(authority, null);
      }
      else {
        user.setPersonae(authority, new Persona[] { persona });
      }
    }
    catch (InvalidPersonaException exc) {
      if (isLoggingError()) {
        logError(exc);
      }
      return false;
    }
    // The user is bound to the current thread only after its personae are set.
    ThreadSecurityManager.setThreadUser(user);
        
    return true;
  }

  //---------------------------------------------------------------------------

  public boolean revokeSecurityIdentity() {
    return revokeSecurityIdentity(getIdentityManager());
  }

  //---------------------------------------------------------------------------

  public boolean revokeSecurityIdentity(IdentityManager pIdentityManager) {
    if (pIdentityManager==null) {
      if (isLoggingError()) {
        logError(msg(MSG_NULL_IDENTITY_MANAGER));
      }
      return false;
    }
    User user = pIdentityManager.getUser();
    try {
      // With no user on the identity manager nothing is cleared there, but the thread user is
      // still removed.
      if (user!=null) {
        user.setPersonae(pIdentityManager.getUserAuthority(), null);
      }
    }
    catch (InvalidPersonaException exc) {
      if (isLoggingError()) {
        logError(exc);
      }
      return false;
    }
    
    ThreadSecurityManager.clearThreadUser();
        
    return true;
  }

  //---------------------------------------------------------------------------
  /**
   * Returns the IdentityManager for the current request.
   * @return the current user IdentityManager, or null if there is no current request.
   */
  private IdentityManager getIdentityManager () {
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    // Outside a request this returns null, and callers then log an error and return false.
    if (request == null) {
      return null;
    }
    return getUserLoginManager().getIdentityManager (request);
  }

  //-------------------------------------

  /**
   * Returns true if the user profile can have its cookie set
   * based on whether: <ul>
   * <li>The CookieManager is configured to send profile cookies
   * <li>The profile has an autologin value true
   * <li>It has no autologin value set (default is true) </ul>
   *<p>
   * @param pProfile the profile bean associated with the request
   */
  public boolean shouldSendProfileCookies(Profile pProfile) {

    if (pProfile == null) {
      if (isLoggingError()) {
        logError(msg(MSG_NULL_ITEM));
      }
      return false;
    }
    CookieManager cookieManager = getCookieManager();

    // cookies have been disabled for this manager
    if (cookieManager == null) {
      return false;
    }

    // cookies have been turned off for the manager
    if (! (cookieManager.isSendProfileCookies ())) {
      return false;
    }
    
    PropertyManager propManager = getPropertyManager();

    //no property manager - send cookies
    if (propManager == null) {
      return true;
    }

    // When looking at the auto login property we have to do it quietly,
    // it's definitely possible that we won't find it in the user's profile
    Boolean autoLogin = null;
    try {
      // A profile without the autologin property, or with no value in it, is treated as autologin
      // true.
      autoLogin = getAutoLogin(pProfile);
    } catch (PropertyNotFoundException exc) {}

    if (autoLogin == null) {
      return (true);
    } else {
      return (autoLogin.booleanValue());
    }
  }

  //---------------------------------------------------------------------------

  /**
   * Assumes identity based only username without password validation.
   *<p>
   * @return true if everything succeeds
   * @param pLogin  - user login name to use (login property)
   */

  public boolean isValidCredentials(String pLogin) {
    return isValidCredentials(pLogin, getIdentityManager());
  }

  //---------------------------------------------------------------------------

  /**
   * Checks authentication by username and cleartext password.
   *<p>
   * @return true if everything succeeds
   * @param pLogin  - user login name to use (login property)
   * @param pCleartextPassword -  unencrypted password to use
   */

  public boolean isValidCredentials(String pLogin, String pCleartextPassword) {
    return isValidCredentials(pLogin, pCleartextPassword, getIdentityManager());
  }

  //---------------------------------------------------------------------------

  /**
   * Assumes identity based only username without password validation using
   * given IdentityManager.
   *<p>
   * @return true if everything succeeds
   * @param pLogin  - user login name to use (login property)
   * @param pIdentityManager - IdentityManager to use.
   */

  public boolean isValidCredentials(String pLogin, 
                                    IdentityManager pIdentityManager) 
  {
    if (pIdentityManager==null) {
      if (isLoggingError()) {
        logError(msg(MSG_NULL_IDENTITY_MANAGER));
      }
      return false;
    }
    return pIdentityManager.assumeIdentityByLogin(pLogin);

  }

  //---------------------------------------------------------------------------

  /**
   * Checks authentication by username and cleartext password using
   * the given IdentityManager.
   *<p>
   * @return true if everything succeeds
   * @param pLogin  - user login name to use (login property)
   * @param pCleartextPassword -  unencrypted password to use
   * @param pIdentityManager - IdentityManager to use.
   */

  public boolean isValidCredentials(String pLogin, 
                                    String pCleartextPassword, 
                                    IdentityManager pIdentityManager) {
    if (pIdentityManager==null) {
      if (isLoggingError()) {
        logError(msg(MSG_NULL_IDENTITY_MANAGER));
      }
      return false;
    }
    try {
      return pIdentityManager.checkAuthenticationByPassword(pLogin, pCleartextPassword);
    }
    catch (atg.security.SecurityException exc) {
      if (isLoggingError()) {
        logError(exc);
      }
      return false;
    }
  }
  //---------------------------------------------------------------------------

  /**
   * Checks login/encrypted password credentials against the login user
   * authority.
   *
   * @param pLogin  - user login name to use (login property)
   * @param pEncryptedPassword -  password (pre-encrypted for transmittal & decrypted)
   * @param pHashKey - key to use for decryption
   */
  public boolean isValidCredentialsEncrypted(String pLogin, String pEncryptedPassword,
                                             String pHashKey) 
  {
    UserDirectoryLoginUserAuthority authority = getLoginUserAuthority();
    // The login result is recorded on a new User that is then discarded, not on the request's
    // user.
    User dummyUser = new User();
    return authority.login(dummyUser, pLogin, pEncryptedPassword, pHashKey);
  }

  //---------------------------------------------------------------------------

  /**
   * Return the current security status of a profile. The following  
   * states are recognized: 
   * 
   * <ul><li>Anonymous - this profile was just instantiated, and has not
   * had a cookie set from it.
   * <li>Login (assuming user_name and password match saved values).
   * <li>URL login (assuming user_name and password match corresponding URL params
   * <li>Cookie login (assuming user_name and password match corresponding 
   * cookie values
	* <li>BasicAuth login (assuming user_name and password match cookie
	* values)
   * <li>Certificate login (assuming certificate x509s are matched)</ul>
   *
   * @param pProfile profile to check status on
   * @exception PropertyNotFoundException repository item does not have the 
   * securityStatus property
   * @return integer representing the security status of this profile
   */
  public Integer getSecurityStatus(Profile pProfile) 
    throws PropertyNotFoundException
  {
    if (pProfile == null) {
      return null;
    }
    String securityStatusPropertyName = getPropertyManager ().getSecurityStatusPropertyName ();
    // Null when the profile is null or the status property name is unconfigured. The stored value
    // must be an Integer.
    Integer securityStatusValue = (Integer) getPropertyValue(pProfile, securityStatusPropertyName);
    return securityStatusValue;
  }

  //---------------------------------------------------------------------------

  /**
   * Return the login for a profile
   *
   * @param pProfile profile to get the login of
   * @exception PropertyNotFoundException repository item does not have the 
   * login property
   * @return the login value of this profile
   */
  public String getLogin(RepositoryItem pProfile) 
    throws PropertyNotFoundException
  {
    if (pProfile == null) {
      return null;
    }
    String loginPropertyName = getPropertyManager ().getLoginPropertyName ();
    String loginValue = (String) getPropertyValue(pProfile, loginPropertyName); 
    return loginValue;
  }

  //---------------------------------------------------------------------------

  /**
   * Return the password
   *
   * @return password value
   */
  public String getPassword(RepositoryItem pProfile) 
    throws PropertyNotFoundException
  {
    if (pProfile == null) {
      return null;
    }
    String passwordPropertyName = getPropertyManager ().getPasswordPropertyName ();
    String passwordValue = (String) getPropertyValue (pProfile, passwordPropertyName);
    return passwordValue;
  }

  //---------------------------------------------------------------------------

  /**
   * Return the value of the autologin property for the profile
   * @param pProfile the profile to check information on.
   * @return the autologin property setting for the profile, if it exists.
   * @exception PropertyNotFoundException if the autologin property was
   * not found for the profile.
   */
  public Boolean getAutoLogin(Profile pProfile) 
    throws PropertyNotFoundException
  {
    if (pProfile == null) {
      return null;
    }
    String autoLoginPropertyName = getPropertyManager ().getAutoLoginPropertyName ();
    Boolean autoLoginValue = (Boolean) getPropertyValue (pProfile, autoLoginPropertyName);
    return autoLoginValue;
  }

  /**
   * Checks to see if the locale property has changed, and propagates the
   * change to the current RequestLocale and causes a redirection (if needed).
   *
   * @param pProfile the profile bean to use
   * @param pRequestLocale the request locale to apply changes to
   * @param pRequest the http servlet request
   * @param pResponse the http servlet response
   */
  public void propagateLocale(Profile pProfile,
                              RequestLocale pRequestLocale,
                              DynamoHttpServletRequest pRequest,
                              DynamoHttpServletResponse pResponse)
  {
    if ((pProfile == null) || (pRequestLocale == null))
      return;

    PropertyManager propManager = getPropertyManager();
    if (propManager == null)
      return;

    String localePropertyName = propManager.getLocalePropertyName();
    String locale = null;
    try {
      locale = (String)getPropertyValue(pProfile, localePropertyName);
    } catch (PropertyNotFoundException exc) {
      return;
    }
    if (locale == null)
      return;

    Locale requestLocale = pRequestLocale.getLocale();
    if (requestLocale == null)
      return;

    // The stored locale is compared with Locale.toString, so Locale.US must be stored as "en_US".
    // Only a mismatch triggers handleRefresh, and a missing property or value does nothing.
    String requestLocaleString = requestLocale.toString();
    if (locale.equals(requestLocaleString))
      return;

    // this issues a redirect to the latest locale valid URL.
    pRequestLocale.handleRefresh(pRequest, pResponse);
  }

  //-------------------------------------

  /**
   * this is a convenience method that generically extracts a property value
   * from a profile item
   * @param pProfile the profile bean to use
   * @param pPropertyName the name of the property to retrieve the value of
   * @exception PropertyNotFoundException if the property was not found.
   * @return the value of the matching property
   */
  private Object getPropertyValue(RepositoryItem pProfile, String pPropertyName)
    throws PropertyNotFoundException
  {
    // A null property name, such as an unconfigured one, yields null rather than an exception.
    if (pProfile == null || pPropertyName == null) {
      return null;
    }
    else {
      return DynamicBeans.getSubPropertyValue(pProfile, pPropertyName);
    }
  }

  //-------------------------------------

  /**
   * Returns a mutable item for the given item
   * @param pItem the item to search for a mutable item
   * @exception RepositoryException if an error occurs while retrieving the
   *            mutable item
   * @return the mutable item, or null if none exists (i.e. not writeable)
   */
  public MutableRepositoryItem getMutableItem(RepositoryItem pItem)
    throws RepositoryException
  {
    if (pItem == null) {
      return null;
    }
    else if (pItem instanceof MutableRepositoryItem) {
      return (MutableRepositoryItem)pItem;
    }

    String id = pItem.getRepositoryId();
    String typename = pItem.getItemDescriptor().getItemDescriptorName();
    // The writable copy is looked up in the profile repository, whatever repository pItem came
    // from.
    return getProfileRepository().getItemForUpdate(id, typename);
  }

  //---------------------------------------------------------------------------
  public void addMultiPropertyValues (
                    String pPropertyName, 
                    RepositoryItem pSourceItem,
                    RepositoryItem pTargetItem)
    throws PropertyNotFoundException
  {
    // A null source value leaves the target untouched.
    Object value = DynamicBeans.getSubPropertyValue(pSourceItem, pPropertyName);
    
    if (value == null) return;

    // Collections and maps are merged into the target's current value object in place. No setter
    // is called for them.
    if (value instanceof Collection) {
      
      Collection oldValue = (Collection)
        DynamicBeans.getSubPropertyValue(pTargetItem, pPropertyName);

      oldValue.addAll((Collection)value);
    }
    else if (value instanceof Map) {
      Map oldValue = (Map)
        DynamicBeans.getSubPropertyValue(pTargetItem, pPropertyName);
      oldValue.putAll((Map) value);
    }
    else if (value.getClass().isArray()) {
      Object resultArray = null;

      Object oldValue = DynamicBeans.getSubPropertyValue(
        pTargetItem, pPropertyName); 

      if (oldValue != null) {
        int oldLength = Array.getLength(oldValue);
        int newLength = Array.getLength(value);
         
        // Arrays are concatenated old first, then new, into a new array of the source's component
        // type. For example old [a, b] and new [c] give [a, b, c].
        resultArray = Array.newInstance(
          value.getClass().getComponentType(), oldLength + newLength);

        System.arraycopy(oldValue, 0, resultArray, 0, oldLength);
        System.arraycopy(value, 0, resultArray, oldLength, newLength);
      } else {
        // With no target value, the source array itself is set.
        resultArray = value;
      }

      DynamicBeans.setSubPropertyValue(pTargetItem, pPropertyName, resultArray);
    } else {
      if (isLoggingWarning()) {
        Object [] args = {pPropertyName};
        logWarning(ResourceUtils.getMsgResource
          (MSG_INVALID_ADD_PROPERTY, RESOURCE_BUNDLE_NAME,
             sResourceBundle, args));
      }
    }
  }

  /**
   * Build the list of property updates to be applied to a given <var>pItem</var>.
   * @param pItem The item whose property values are to be updated.
   * @param pValues The list of new values.
   * @return A Collection of PropertyUpdate objects.
   */
  public Collection buildPropertyUpdatesForDictionary(RepositoryItem pItem, Dictionary pValues) {
    if (isLoggingDebug())
      logDebug("buildPropertyUpdatesForDictionary: started");

    RepositoryItem updatedItem = pItem;

    // A copy is made so special form values can be removed from it while the original is iterated.
    // Only plain properties reach buildUpdateMessage.
    Hashtable newValuesCopy = new Hashtable(pValues.size());
    Enumeration keyscopy = pValues.keys();
    while (keyscopy.hasMoreElements()) {
      Object key = (String)keyscopy.nextElement();
      Object value = pValues.get(key);
      newValuesCopy.put(key, value);
    }

    Collection propertyUpdates = new HashSet();

    // iterate over the properties, checking if any of them are special classes
    for (Enumeration keys=pValues.keys(); keys.hasMoreElements(); ) {
      String propertyName = (String)keys.nextElement();
      Object value = pValues.get(propertyName);
      // special classes 1 - RepositoryFormMap
      if (value instanceof RepositoryFormMap) {
        Collection newPropertyUpdates = buildPropertyUpdatesForRepositoryFormMap(
          updatedItem, (RepositoryFormMap)value );
        if (newPropertyUpdates != null && newPropertyUpdates.size() > 0)
          propertyUpdates.addAll(newPropertyUpdates);
        newValuesCopy.remove(propertyName);
        continue;
      }
      // special classes 2 - RepositoryFormList
      else if (value instanceof RepositoryFormList) {
        RepositoryFormList list = (RepositoryFormList)value;
        Collection newPropertyUpdates = buildPropertyUpdatesForRepositoryFormList(
          updatedItem, list);
        if (newPropertyUpdates != null && newPropertyUpdates.size() > 0)
          propertyUpdates.addAll(newPropertyUpdates);
        newValuesCopy.remove(propertyName);
        continue;
      }
      // special classes 3 - RepositoryFormHashtable
      if (value instanceof RepositoryFormHashtable) {
        RepositoryFormHashtable ht = (RepositoryFormHashtable)value;

        // A RepositoryFormHashtable edits a single item-valued property.
        RepositoryItem item = ht.getRepositoryItem();
        RepositoryItem oldItem = (RepositoryItem)pItem.getPropertyValue(propertyName);
        // With neither a current item nor a form item, one update records that a new item will be
        // created.
        if (item == null && oldItem == null) {
          PropertyUpdate update = new PropertyUpdate(0, propertyName,
            oldItem, "[new item created]");
          propertyUpdates.add(update);
          newValuesCopy.remove(propertyName);
          continue;
        }
        else if ((oldItem == null && item != null) || (item == null && oldItem != null)
                 || (!oldItem.getRepositoryId().equals(item.getRepositoryId()))) {
          // item has been replaced.
          PropertyUpdate update = new PropertyUpdate(0, propertyName,
                                                     oldItem, item);
          // A different item, judged by repository id, or one side missing, records a replacement
          // instead of field changes. The null tests before the id comparison keep it from running
          // on a missing item.
          propertyUpdates.add(update);
          newValuesCopy.remove(propertyName);
          continue;
        }

        // handle a list of changes from the ht object
        Collection newPropertyUpdates = buildPropertyUpdatesForDictionary(item, ht);
        // For the same item, field changes are computed recursively and renamed. For example
        // "city" under property "address" becomes "address.city".
        if (newPropertyUpdates != null && newPropertyUpdates.size() > 0) {
          // have to reset the property names to be dot-notation
          prefixPropertyNames(newPropertyUpdates, propertyName);
          propertyUpdates.addAll(newPropertyUpdates);
        }
        newValuesCopy.remove(propertyName);
      }
    }

    try {
      Vector updateVector = new Vector();
      
      buildUpdateMessage(updatedItem,
                         newValuesCopy,
                         updateVector,
                         ServletUtil.getCurrentRequest(),
                         ServletUtil.getCurrentResponse());

      // Results go into a HashSet, so order is lost and equal updates collapse.
      if (updateVector.size() > 0) {
        Set set = new HashSet();
        ProfilePropertyUpdate propertyUpdatesArray[] = new ProfilePropertyUpdate[updateVector.size()];
        updateVector.copyInto(propertyUpdatesArray);
        set.addAll(Arrays.asList(propertyUpdatesArray));
        propertyUpdates.addAll(set);
      }
    }
    catch (RepositoryException e1) {
      // A repository error is logged, and the updates gathered so far are still returned.
      if (isLoggingError()) {
        logError(e1.toString());
      }
    }
    if (isLoggingDebug())
      logDebug("buildPropertyUpdatesForDictionary: ended");
    
    return propertyUpdates;
  }

  /**
   * This method builds a collection of PropertyUpdates for the repositoryFormMap
   * , which is a hashMap that has all the data in it
   * @param pItem The item to apply this property update to.
   * @param pRepositoryFormMap  the SPECIAL map
   */
  protected Collection buildPropertyUpdatesForRepositoryFormMap(
      RepositoryItem pItem,
      RepositoryFormMap pRepositoryFormMap
    ) {
    if (isLoggingDebug())
      logDebug("buildPropertyUpdatesForRepositoryFormMap: started");
    
    RepositoryItem itemWithMap = pItem;

    String mapPropertyName = pRepositoryFormMap.getPropertyDescriptor().getName();

    // The item's current map value must be non-null.
    Map currentMap = (Map)itemWithMap.getPropertyValue(mapPropertyName);
    Collection currentMapValues = currentMap.values();
    Collection currentMapKeys = currentMap.keySet();
    Collection propertyUpdates = new HashSet();
    // take action based on the update mode.
    // if the mode is replace, we need to check existence
    if (pRepositoryFormMap.getUpdateMode().equalsIgnoreCase("replace")) {
      // keys and values are parallel arrays, so entry i is keys[i] mapped to values[i].
      String keys[] = pRepositoryFormMap.getKeys();
      Object values[] = pRepositoryFormMap.getValues();
      if (keys != null) {
        for (int i=0; i<keys.length; i++) {
          String key = keys[i];
          Object value = values[i];
          Object valueToCheck = value;
          if (value instanceof RepositoryFormHashtable) {
            valueToCheck = ((RepositoryFormHashtable)value).getRepositoryItem();
          }

          // Membership is tested on values only. An item moved to a different key is neither added
          // nor removed.
          if (!currentMapValues.contains(valueToCheck)) {
            String propNameForUpdate = formatMultiValueUpdateString(mapPropertyName, key, valueToCheck);
            PropertyUpdate update = createPropertyUpdate(2, propNameForUpdate, null, null);
            propertyUpdates.add(update);
          } else {
            // if there's another item in it, then we need to diff the item with the one we
            // found earlier
            if (valueToCheck instanceof RepositoryItem) {
              // A value already present that is an item is diffed recursively. Its updates are
              // prefixed with the formatted entry name, giving names like "prop[key:item].field".
              RepositoryItem checkItem = (RepositoryItem)valueToCheck;

              // process recursive update and merge events in
              Collection newPropertyUpdates = buildPropertyUpdatesForDictionary(checkItem, (RepositoryFormHashtable)value);
              if (newPropertyUpdates != null && newPropertyUpdates.size() > 0) {
                String propNameForUpdate = formatMultiValueUpdateString(mapPropertyName, key, checkItem);
                // need to format the new properties appropriately.
                prefixPropertyNames(newPropertyUpdates, propNameForUpdate);
                propertyUpdates.addAll(newPropertyUpdates);
              }
            }
          }
        }
        // Every current value absent from the form yields an update of type 1, while new values
        // above use type 2.
        Iterator currentMapKeyrator = currentMapKeys.iterator();
        while (currentMapKeyrator.hasNext()) {
          String currentKey = (String)currentMapKeyrator.next();
          Object currentValue = currentMap.get(currentKey);
          if (!isObjectInMap(pRepositoryFormMap, currentValue)) {
            String propNameForUpdate = formatMultiValueUpdateString(
              mapPropertyName, currentKey, currentValue);
            PropertyUpdate update = createPropertyUpdate(1, propNameForUpdate, null, null);
            propertyUpdates.add(update);
          }
        }
      }
    } // append and prepend mean the same thing
    else if (pRepositoryFormMap.getUpdateMode().equalsIgnoreCase("append") ||
             pRepositoryFormMap.getUpdateMode().equalsIgnoreCase("prepend"))  {
      // need to iterate over the entries and update
      Collection addPropertyUpdates = createMapPropertyUpdates(pRepositoryFormMap, 2);
      // append and prepend give the same result. An unrecognised mode yields an empty collection.
      if (addPropertyUpdates.size() > 0)
        propertyUpdates.addAll(addPropertyUpdates);
    }// remove mode
    else if (pRepositoryFormMap.getUpdateMode().equalsIgnoreCase("remove")) {
      Collection removePropertyUpdates = createMapPropertyUpdates(pRepositoryFormMap, 1);
      if (removePropertyUpdates.size() > 0)
        propertyUpdates.addAll(removePropertyUpdates);
    }
    if (isLoggingDebug())
      logDebug("buildPropertyUpdatesForRepositoryFormMap: ended");
    
    return propertyUpdates;
  }

  /**
   * Build the collection of PropertyUpdates to apply to the <var>pItemWithMultiValuedProperty</var>
   * <var>multiValuedPropertyName</var> is used to determine properties to update.
   * <var>pRepositoryFormList</var> is used to determine the information to use to build
   * the property updates.
   * @param pItemWithMultiValuedProperty The item whose properties are to be updated.
   * @param pRepositoryFormList value of a RepositoryFormList.  
   */
  protected Collection buildPropertyUpdatesForRepositoryFormList(
      RepositoryItem pItemWithMultiValuedProperty,
      RepositoryFormList pRepositoryFormList
    ) {
    if (isLoggingDebug())
      logDebug("buildPropertyUpdatesForRepositoryFormList: started");
    
    RepositoryItem itemWithMultiValuedProperty = pItemWithMultiValuedProperty;

    String multiValuedPropertyName = pRepositoryFormList.getPropertyDescriptor().getName();

    // get the property value from the repository item
    Object currentValueOfProperty =
      itemWithMultiValuedProperty.getPropertyValue(multiValuedPropertyName);

    // the property value can be either a array or a collection, so we
    // have to do some checking and casting to make sure that we can
    // get the appropriate data out of it
    Collection currentCollection = null;
    // The current value may be an object array or a Collection. An array is viewed as a list for
    // the membership tests.
    if (currentValueOfProperty instanceof Object[]) {
      currentCollection = Arrays.asList((Object[])currentValueOfProperty);
    } else {
      currentCollection = (Collection)currentValueOfProperty;
    }

    // we may add more property updates to this collection
    Collection propertyUpdates = new HashSet();

    // in replace mode, compare the replacement list with the current values
    if (pRepositoryFormList.getUpdateMode().equalsIgnoreCase("replace")) {
        // record an update for each element of the replacement list
        // that is new or whose item has changed
        int i=0;
        for (Iterator listerator = pRepositoryFormList.iterator(); listerator.hasNext(); ++i) {
          Object value = listerator.next();
          Object valueToCheck = value;
          if (value instanceof RepositoryFormHashtable) {
            valueToCheck = ((RepositoryFormHashtable)value).getRepositoryItem();
          } 
          // Membership uses equals against the current collection. Form entries wrapping a
          // RepositoryFormHashtable are compared by their item.
          if (!currentCollection.contains(valueToCheck)) {
            // could be a new value or a new repository item
            // inside the repository form hashtable
            String propNameForUpdate = formatMultiValueUpdateString(multiValuedPropertyName, null, valueToCheck);
            PropertyUpdate update = createPropertyUpdate(2, propNameForUpdate, null, null);
            propertyUpdates.add(update);

          } else {
            if (valueToCheck instanceof RepositoryItem) {
              RepositoryItem checkItem = (RepositoryItem)valueToCheck;

              // process recursive update and merge events in
              Collection newPropertyUpdates = buildPropertyUpdatesForDictionary(checkItem, (RepositoryFormHashtable)value);
              if (newPropertyUpdates != null && newPropertyUpdates.size() > 0) {
                String propNameForUpdate = formatMultiValueUpdateString(multiValuedPropertyName, null, checkItem);
                // need to format the new properties appropriately.
                prefixPropertyNames(newPropertyUpdates, propNameForUpdate);
                propertyUpdates.addAll(newPropertyUpdates);
              }
            }
          }
        }

        // go through all the entries in the current collection, and record
        // an update for those that are not in the replacement collection.
        Iterator currentCollectionerator = currentCollection.iterator();
        // Each current value missing from the form list yields an update of type 1.
        while (currentCollectionerator.hasNext()) {
          Object currentValue = currentCollectionerator.next();
          if (!isObjectInList(pRepositoryFormList, currentValue)) {
            String propNameForUpdate = formatMultiValueUpdateString(multiValuedPropertyName, null, currentValue);
            PropertyUpdate update = createPropertyUpdate(1, propNameForUpdate, null, null);
            propertyUpdates.add(update);
          }            
        }
    } // append and prepend mean the same thing
    else if (pRepositoryFormList.getUpdateMode().equalsIgnoreCase("append") ||
             pRepositoryFormList.getUpdateMode().equalsIgnoreCase("prepend"))
    {
      // need to iterate over the entries and update
      Collection addPropertyUpdates = createCollectionPropertyUpdates(pRepositoryFormList,
        multiValuedPropertyName, 2);
      // append and prepend give the same result. An unrecognised mode yields an empty collection.
      if (addPropertyUpdates.size() > 0)
        propertyUpdates.addAll(addPropertyUpdates);
    }// remove mode
    else if (pRepositoryFormList.getUpdateMode().equalsIgnoreCase("remove")) {
      Collection removePropertyUpdates = createCollectionPropertyUpdates(pRepositoryFormList,
        multiValuedPropertyName, 1);
      if (removePropertyUpdates.size() > 0)
        propertyUpdates.addAll(removePropertyUpdates);
    }
    if (isLoggingDebug())
      logDebug("buildPropertyUpdatesForRepositoryFormList: ended");
    
    return propertyUpdates;
  }

  private Collection createCollectionPropertyUpdates(Collection pCollection,
      String pPropertyName,
      int pPropertyUpdateType)
  {
    Collection propertyUpdates = new HashSet();
    for (Iterator listerator = pCollection.iterator(); listerator.hasNext();) {
      Object listvalue = listerator.next();
      if (listvalue instanceof RepositoryFormHashtable) {
        listvalue = ((RepositoryFormHashtable)listvalue).getRepositoryItem();
      }
      String propNameForUpdate = formatMultiValueUpdateString(pPropertyName, null, listvalue);
      PropertyUpdate update = createPropertyUpdate(pPropertyUpdateType, propNameForUpdate, null, null);
      propertyUpdates.add(update);
    }
    return propertyUpdates;
  }

  /**
   * This formats the string for multi valued property updates.  appends
   * the referenced item as well.
   * @param pPropertyName the name of the property (e.g. usertypes)
   * @param pKey the key (e.g. a string) 
   * @param pReferencedObject the referenced object
   * @return pPropertyName[pKey:pReferencedObject]
   */
  public String formatMultiValueUpdateString(String pPropertyName, String pKey, Object pReferencedObject)
  {
    // Examples: ("addresses", "home", item) gives "addresses[home:" + item.toString() + "]".
    // ("roles", null, "admin") gives "roles[admin]", and both null gives "roles[]".
    StringBuffer formattedString = new StringBuffer();
    formattedString.append(pPropertyName);
    formattedString.append('[');
    if (pKey != null) {
      formattedString.append(pKey);
    }
    if (pReferencedObject != null) {
      if (pKey != null) {
        formattedString.append(':');
      }
      formattedString.append(pReferencedObject.toString());
    }
    formattedString.append(']');
    return formattedString.toString();
  }

  private Collection createMapPropertyUpdates(RepositoryFormMap pRepositoryFormMap,
                                              int pPropertyUpdateType)
  {
    Collection propertyUpdates = new HashSet();
    String keys[] = pRepositoryFormMap.getKeys();
    Object values[] = pRepositoryFormMap.getValues();
    String propertyName = pRepositoryFormMap.getPropertyDescriptor().getName();
    if (keys != null) {
      for (int i=0; i<keys.length; i++) {
        String key = keys[i];
        Object value = values[i];
        // have to pull item out of RepositoryFormHashtable object
        if (value instanceof RepositoryFormHashtable) {
          value = ((RepositoryFormHashtable)value).getRepositoryItem();
        } 
        String propNameForUpdate = formatMultiValueUpdateString(propertyName, key, value);
        PropertyUpdate update = createPropertyUpdate(pPropertyUpdateType, propNameForUpdate, null, null);
        propertyUpdates.add(update);
      }
    }
    return propertyUpdates;
  }

  /**
   * ONLY USED FOR MULTIVALUES.
   * Simple constructor for setting the properties
   * @param pPropertyUpdateType the type of update
   * @param pPropertyName the afformatted name of the property with (KEY:REPITEM)
   * @param pOldValue the old value
   * @param pNewValue the new value
   */
  protected PropertyUpdate createPropertyUpdate(int pPropertyUpdateType, String pPropertyName,
                                  String pOldValue, String pNewValue)
  {
    // Multi-value callers pass null old and new values, so the formatted name carries the whole
    // change.
    PropertyUpdate update = new PropertyUpdate(pPropertyUpdateType,
                                               pPropertyName,
                                               pOldValue,
                                               pNewValue);
    return update;
  }

  /**
   * Convert the new property update value to a string value.  This handles some simple
   * transformations for before and after values.  For example, for Date properties,
   * transforms the value to MM/dd/yyyy, for RepositoryItems, logs the URI.
   * For everything else, so's toString.
   * @param pPropertyUpdate the property update to extrat the new value of
   * @return a string representation of the property update.
   */
  public String convertNewValueToString(PropertyUpdate pPropertyUpdate){
    return convertPropertyUpdateValueToString(pPropertyUpdate.getNewValue());    
  }

  public String convertOldValueToString(PropertyUpdate pPropertyUpdate){
    return convertPropertyUpdateValueToString(pPropertyUpdate.getOldValue());    
  }

  private static final DateFormatter sDateFormatter;

  public String convertPropertyUpdateValueToString(Object pValue){
    if (pValue == null) {
      return null;
    }
    // Dates use the shared MM/dd/yyyy formatter built in the static block.
    if (pValue instanceof java.util.Date) {
      return sDateFormatter.formatDate((java.util.Date)pValue);
    }
    else if (pValue instanceof RepositoryItem) {
      try {
        return RepositoryUtils.getUriForRepositoryItem(((RepositoryItem)pValue));
      }
      catch (RepositoryException e1) {
        if (isLoggingError()) {
          logError(e1);
        }
      }
    }
    // An item whose URI lookup fails falls back to toString after the error is logged.
    return pValue.toString();
  }

  
  /**
   * This returns true if the pObject passed in is present
   * @param pRepositoryFormList the repository form list to check
   * @param pObject the itemlink to look for
   * @return true if the item is found in the list
   */
  private boolean isObjectInList(RepositoryFormList pRepositoryFormList, Object pObject) {
    for (Iterator listerator = pRepositoryFormList.iterator(); listerator.hasNext();) {
      Object listObject = listerator.next();
      // Form entries wrapping an item are compared by that item.
      if (listObject instanceof RepositoryFormHashtable) {
         listObject = ((RepositoryFormHashtable)listObject).getRepositoryItem();
      } 
      if (listObject.equals(pObject)) {
        return true;
      }
    }
    return false;
  }

  /**
   * This returns true if the pObject passed in is present
   * @param pRepositoryFormMap the repository form map to check
   * @param pObject the item link to look for
   * @return true if the pObject is found in the repository form map
   */
  private boolean isObjectInMap(RepositoryFormMap pRepositoryFormMap, Object pObject) {
    Object repositoryFormMapValues[] = pRepositoryFormMap.getValues();
    for (int i=0; i<repositoryFormMapValues.length; i++) {
      Object mapObject = repositoryFormMapValues[i];
      // Form entries wrapping an item are compared by that item.
      if (mapObject instanceof RepositoryFormHashtable) {
        mapObject = ((RepositoryFormHashtable)mapObject).getRepositoryItem();
      } 
      if (mapObject.equals(pObject)) {
        return true;
      }
    }
    return false;
  }

  //---------------------------------------------------------------------------

  /**
   * Update property update property names to reflect a prefix.
   * @param pPropertyUpdates the collection of property updates to modify. 
   * @param pPropertyNamePrefix the prefix to apply to all elements in the collection.
   */
  public void prefixPropertyNames(Collection pPropertyUpdates,
                                  String pPropertyNamePrefix){
    // apply the property name for this item (from the parent)
    // to each of these property updates.  this manifests itself
    // as a simple prefixed change to the name of each property update.
    for (Iterator propertyUpdaterator = pPropertyUpdates.iterator(); propertyUpdaterator.hasNext();) {
      // Names are changed in place on the existing update objects. Nesting repeats this, so
      // "a.b.c" builds up one level at a time.
      PropertyUpdate update = (PropertyUpdate) propertyUpdaterator.next();
      // have to reset the property names to be dot-notation
      update.setPropertyName(
        pPropertyNamePrefix + '.' + update.getPropertyName());
    }
  }

  //----------------------------------------------------------------------------
  // password generation
  //----------------------------------------------------------------------------

  public String generateNewPasswordForProfile(RepositoryItem pProfile) 
    throws RepositoryException
  {
    // generate a new password that isn't matched by the
    // illegal password checker
    String generatedPassword = null;

    // Without an illegal-password checker, the first generated password is used.
    if (mIllegalPasswordChecker != null) {
      // Up to mPasswordGenerationTriesLimit candidates are drawn. If every one matches the
      // checker, the last candidate is still used.
      for (int i = 0; i < mPasswordGenerationTriesLimit; i++) {
        generatedPassword = getPasswordGenerator().generatePassword();
        if (!mIllegalPasswordChecker.matches(generatedPassword)) {
          break; // this is the auto-generated password.
        }
      }
    } else {
      generatedPassword = getPasswordGenerator().generatePassword();
    } 
    
    PropertyManager pmgr = getPropertyManager();

    String loginPropertyName = pmgr.getLoginPropertyName();
    String passwordPropertyName = pmgr.getPasswordPropertyName();
    String generatedPwdPropertyName = pmgr.getGeneratedPasswordPropertyName();
    String saltPropertyName = pmgr.getPasswordSaltPropertyName();


    // The profile's repository must be a MutableRepository, or this cast fails.
    MutableRepository repository = (MutableRepository) pProfile.getRepository();
    MutableRepositoryItem mutItem = repository.getItemForUpdate(
        pProfile.getRepositoryId(),
        pProfile.getItemDescriptor().getItemDescriptorName());
    
    String login = (String)pProfile.getPropertyValue(loginPropertyName);
    // An existing salt stored for this login is reused, and the item's own login property feeds
    // the lookup.
    String salt = passwordSaltForLogin(login);
    // A fresh salt is made only when none is stored and the hasher is a PasswordHasher2Adapter.
    // The hasher code is then recorded too, so later verification picks the matching hasher.
    if ((salt == null) &&
        (pmgr.getPasswordHasher() != null) &&
        (pmgr.getPasswordHasher() instanceof PasswordHasher2Adapter)) {
      salt = ((PasswordHasher2Adapter)pmgr.getPasswordHasher()).generateSalt();
      String pmgrPasswordHasherCompPath = ((PasswordHasher2Adapter)(pmgr.getPasswordHasher())).
        getPwdHasherComponentPath();
      String pmgrPasswordHasherCompCode = pmgr.
        getCryptoAgilityPasswordHasherCode(pmgrPasswordHasherCompPath);
      mutItem.setPropertyValue(pmgr.getUserPasswordHasherPropertyName(),
                               pmgrPasswordHasherCompCode);
    }
    else if (null == salt) {
      // salt is still null; punt to login
      salt = login;
    }

    // Hash, generated flag and salt go out in one updateItem call. Only the hash is stored; the
    // plain-text password is returned.
    mutItem.setPropertyValue(passwordPropertyName, pmgr.generatePassword(salt, generatedPassword));
    mutItem.setPropertyValue(generatedPwdPropertyName, new Boolean(true));
    mutItem.setPropertyValue(saltPropertyName, salt);

    repository.updateItem(mutItem);


    return generatedPassword;
  }


  //---------------------------------------------------------------------------

  /**
   * Return the salt for user accounts with the given login.
   * @param pLogin  String representing the user login value
   */
  public String passwordSaltForLogin(String pLogin) {
    PropertyManager pmgr = getPropertyManager ();
    if (pmgr == null) {
      return null;
    } 

    String passwordSaltPropertyName = pmgr.getPasswordSaltPropertyName ();
    if (passwordSaltPropertyName == null) {
      return null;
    }

    // The lookup uses the login with a null password and the default profile type. Null is
    // returned when no salt property is configured, no profile matches, or the property is missing
    // (logged).
    RepositoryItem user = getItem(pLogin, null);
    if (user == null) {
      // not found
      return null;
    }

    String salt = null;

    try {
      salt = (String)DynamicBeans.getPropertyValue(user, passwordSaltPropertyName);
    }
    catch (PropertyNotFoundException e) {
      logError(e);
    }

    return salt;
  }

  //---------------------------------------------------------------------------

  /**
   * Return the passwordHasher for user accounts with the given login.
   * @param pLogin String representing the user login value
   */
  public String passwordHashersForLogin(String pLogin) {
    PropertyManager pmgr = getPropertyManager ();
    if (pmgr == null) {
      return null;
    } 

    String passwordHasherPropertyName = pmgr.getUserPasswordHasherPropertyName ();
    if (passwordHasherPropertyName == null) {
      return null;
    }

    RepositoryItem user = getItem(pLogin, null);
    if (user == null) {
      // not found
      return null;
    }

    String passwordHasherComponentsString = null;

    try {
      passwordHasherComponentsString = (String)DynamicBeans.
        getPropertyValue(user, passwordHasherPropertyName);
    }
    catch (PropertyNotFoundException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }

    return passwordHasherComponentsString;
  }

  //---------------------------------------------------------------------------
  // this method performs all of the time bookkeeping necessary to
  // reset the users password, and set the appropriate properties
  //---------------------------------------------------------------------------

  /**
   * Resets the password of the a user item.  First confirms the user's
   * current password if <var>pMustConfirmOldPassword</var> is true.  Then, the password property
   * is updated with the new password and the salt value and the
   * lastPasswordUpdate property are updated as well.
   * @param pProfile The item whose password is to be updated.
   * @param pNewPassword The new password to set for the given profile item.
   * @param pConfirmNewPassword The new password again for confirmation.
   * @param pConfirmOldPassword The old password for confirmation.
   * @param pMustConfirmNewPassword A flag indicating whether confirm particulars of the
   * new password
   * @param pMustConfirmOldPassword A flag indicating whether confirm particulars of the
   * old password
   * @exception PasswordChangeException if the new password is invalid,
   * or if the account information can not be changed.
   * @exception RepositoryException if there is a repository error
   * @exception PropertyNotFoundException if a property is not found
   **/
  public void changePassword(RepositoryItem pProfile,
                             String pNewPassword,
			     String pConfirmNewPassword,
                             String pConfirmOldPassword,
                             boolean pMustConfirmNewPassword,
                             boolean pMustConfirmOldPassword)
    throws PasswordChangeException,
    RepositoryException,
    PropertyNotFoundException
  {
    changePassword(pProfile, null, pNewPassword, pConfirmNewPassword,
       pConfirmOldPassword, pMustConfirmNewPassword,
       pMustConfirmOldPassword);
  }

  /**
   * Resets the password of the a user item.  First confirms the user's
   * current password if <var>pMustConfirmOldPassword</var> is true.  Then, the password property
   * is updated with the new password and the salt value and the
   * lastPasswordUpdate property are updated as well.
   * @param pProfile The item whose password is to be updated.
   * @param pLogin The item's login name.  If profile.login is not empty,
   * this is ignored.
   * @param pNewPassword The new password to set for the given profile item.
   * @param pConfirmNewPassword The new password again for confirmation.
   * @param pConfirmOldPassword The old password for confirmation.
   * @param pMustConfirmNewPassword A flag indicating whether confirm particulars of the
   * new password
   * @param pMustConfirmOldPassword A flag indicating whether confirm particulars of the
   * old password
   * @exception PasswordChangeException if the new password is invalid,
   * or if the account information can not be changed.
   * @exception RepositoryException if there is a repository error
   * @exception PropertyNotFoundException if a property is not found
   */
  public void changePassword(RepositoryItem pProfile,
                             String pLogin,
                             String pNewPassword,
			     String pConfirmNewPassword,
                             String pConfirmOldPassword,
                             boolean pMustConfirmNewPassword,
                             boolean pMustConfirmOldPassword)
    throws PasswordChangeException,
    RepositoryException,
    PropertyNotFoundException {

    PropertyManager pmgr = getPropertyManager();

    String loginPropertyName = pmgr.getLoginPropertyName();
    String passwordPropertyName = pmgr.getPasswordPropertyName();
    String passwordSaltPropertyName = pmgr.getPasswordSaltPropertyName();
    String userPasswordHasherPropertyName = pmgr.getUserPasswordHasherPropertyName();
    String lastPasswordUpdatePropertyName = pmgr.getLastPasswordUpdatePropertyName();
    String generatedPwdPropertyName = pmgr.getGeneratedPasswordPropertyName();

    // first, confirm that the new password is correct
    if ((pMustConfirmNewPassword == true) &&
	((StringUtils.isEmpty(pConfirmNewPassword)) ||
	 (! pNewPassword.equals(pConfirmNewPassword)))) {
      // Reached when confirmation is required and the confirmation is empty or differs from the
      // new password. This message comes from the bundle for the user's locale, not the
      // licensed-default bundle behind msg().
      MessageFormat mformat = new MessageFormat(
        ResourceUtils.getBundle(RESOURCE_BUNDLE_NAME,
                                ServletUtil.getUserLocale())
            .getString( MSG_PASSWORDS_DO_NOT_MATCH ));
      String msg = mformat.format(null);
      throw new PasswordChangeException (msg);
    }

    // check password rules
    if (getPasswordRuleChecker().isEnabled()){
      // The rule checker receives the login under its property name, so rules can compare the
      // password with it. The map stays empty when no login is known.
      Map map = new Hashtable();

      String loginPropertyValue = (String)DynamicBeans.getPropertyValue(
        pProfile,loginPropertyName);

      // The profile's own login wins, and pLogin is used only when the profile has none.
      if (loginPropertyValue == null) {
        loginPropertyValue = pLogin;
      }

      if (loginPropertyValue != null) {
        map.put(loginPropertyName, loginPropertyValue);
      }

      // A failed rule aborts before the item is fetched for update, so nothing is changed.
      boolean passedRules = getPasswordRuleChecker().checkRules(
        pNewPassword, map);

      if (!passedRules) {
        // reject the new password with the description of the failed rule
        throw new PasswordChangeException(
          getPasswordRuleChecker().getLastRuleCheckedDescription());
      }
    }

    MutableRepository repository = (MutableRepository) pProfile.getRepository();
    String profileId = pProfile.getRepositoryId();
    String typename = pProfile.getItemDescriptor().getItemDescriptorName();
    // The writable copy is taken only after validation. All later reads and writes go through it
    // and are stored by the single updateItem at the end.
    MutableRepositoryItem mutableItem = repository.getItemForUpdate(profileId, typename);

    String login = (String)DynamicBeans.getPropertyValue(mutableItem, loginPropertyName);
    if (login == null) {
      login = pLogin;
    }

    // Read before any setter below runs, so the previous-passwords manager receives the hash being
    // replaced.
    String currentPassword = (String)DynamicBeans.getPropertyValue(mutableItem, passwordPropertyName);

    // confirm entry of the old password
    if (pMustConfirmOldPassword) {
      // The old password is hashed with the hasher recorded for this profile, not the current
      // default. Profiles not yet upgraded still verify.
      PasswordHasher hasher = getPasswordHasherForUserItem(mutableItem);
      // The salt is found by login, with the login itself as fallback. This matches how a salt is
      // chosen when a hasher produces none.
      String oldSalt = passwordSaltForLogin(login);
      if (oldSalt == null) {
        oldSalt = login;
      }

      String oldPasswordValue = pmgr.generatePassword(oldSalt, pConfirmOldPassword, hasher);

      // Blank values become null, so an empty stored hash never matches an empty computed one.
      // Either side being null rejects the old password.
      if (StringUtils.isBlank(currentPassword)) {
        currentPassword=null;
      }

      if (StringUtils.isBlank(oldPasswordValue)) {
        oldPasswordValue=null;
      }

      if ((currentPassword == null) ||
          (oldPasswordValue == null) ||
          (! currentPassword.equals(oldPasswordValue))) {
        MessageFormat mformat = new MessageFormat(
          ResourceUtils.getBundle(RESOURCE_BUNDLE_NAME,
                                  ServletUtil.getUserLocale())
            .getString( MSG_OLD_PASSWORDS_DO_NOT_MATCH ));
        String msg = mformat.format(null);
        throw new PasswordChangeException (msg);
      }
    }

    // Generate a new salt when the hasher supports it, otherwise use the login.
    String salt = null;
    // Only a PasswordHasher2Adapter generates a new salt. Another PasswordHasher2, a plain hasher,
    // or a null salt from the adapter all fall back to the login.
    if ((pmgr != null) &&
        (pmgr.getPasswordHasher() != null) &&
        (pmgr.getPasswordHasher() instanceof PasswordHasher2)) {
      if (pmgr.getPasswordHasher() instanceof PasswordHasher2Adapter) {
        salt = ((PasswordHasher2Adapter)pmgr.getPasswordHasher()).generateSalt();
      }
      if (salt == null) {
        salt = login;
      }
    } else {
      salt = login;
    }

    // if previous passwords are being tracked, then
    // update the list, while the item still holds the salt and hasher code of the hash being replaced.
    getPreviousNPasswordManager().updatePreviousPasswordsProperty(
      mutableItem, currentPassword);

    // Salt, hash, update time, hasher code and generated flag are all set on the same item, so
    // they reach the repository in one updateItem call.
    DynamicBeans.setPropertyValue(mutableItem, passwordSaltPropertyName, salt);
    DynamicBeans.setPropertyValue(mutableItem, passwordPropertyName, pmgr.generatePassword(salt, pNewPassword));
    DynamicBeans.setPropertyValue(mutableItem, lastPasswordUpdatePropertyName, Calendar.getInstance().getTime());
    // set the password hasher value in the user item
    if (null != pmgr.getPasswordHasher()) {
      // The hasher code is recorded only when a hasher is configured. Otherwise the code already
      // on the item stays.
      String pmgrPasswordHasherCompPath = pmgr.getPasswordHasher().getPwdHasherComponentPath();
      DynamicBeans.setPropertyValue(mutableItem, userPasswordHasherPropertyName, pmgr.
                                    getCryptoAgilityPasswordHasherCode(pmgrPasswordHasherCompPath));
    }
    // A password chosen here clears the generated flag that generateNewPasswordForProfile sets.
    DynamicBeans.setPropertyValue(mutableItem, generatedPwdPropertyName, new Boolean(false));

    if (isLoggingDebug()) {
      logDebug("updating the password in the repository");
    }
    // update the repository
    repository.updateItem(mutableItem);
  }

  /**
   * Return a passwordHasher for a user profile.  The password hasher code
   * saved in the profile item is mapped to a component path, which is
   * resolved in Nucleus.  If the profile has no code, the alternate user
   * password hasher is used.
   * @param pUserItem The user item to find a password hasher for.
   * @return passwordHasher
   */
  public PasswordHasher getPasswordHasherForUserItem(RepositoryItem pUserItem) {
    PropertyManager pmgr = getPropertyManager ();
    String userPasswordHasherPropertyName = pmgr.getUserPasswordHasherPropertyName ();

    String userPasswordHasherCompKey = null;
    try {
      userPasswordHasherCompKey = (String)DynamicBeans.getPropertyValue(
        pUserItem, userPasswordHasherPropertyName);
    }
    catch (PropertyNotFoundException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
    // The stored value is a code that the property manager maps to a component path. No stored
    // code leaves the path null.
    String userPasswordHasherCompString = (null != userPasswordHasherCompKey) ? pmgr.
      getCryptoAgilityPasswordHasherValue(userPasswordHasherCompKey) : null;

    // Used when the profile carries no hasher code.
    PasswordHasher hasher = pmgr.getAlternateUserPasswordHasher().getLoginPasswordHasher();

    if (null != userPasswordHasherCompString) {
      // The path is resolved in the global Nucleus. In both branches it is the login hasher of the
      // chosen component that is returned.
      hasher = ((PasswordHasher)Nucleus.getGlobalNucleus().resolveName(userPasswordHasherCompString)).
        getLoginPasswordHasher();
    }

    return (hasher);
  }

  //-------------------------------------
  /**
   * Sends an e-mail based on the supplied template information.
   * @param pProfile - user profile item to send message to
   * @param pRunInSeparateThread - run the email send request in a separate thread
   * @param pPersist - if the email handler should save this template information
   * @param pTemplateEmailSender - component responsible for sending the
   *        message.
   * @param pTemplateEmailInfo - the TemplateEmailInfo object associated with the
   *        email message to be delivered
   * @param pTemplateParameters - contains a mapping of parameter strings to
   *        values for the template.
   */

  public void sendEmailToUser(MutableRepositoryItem pProfile,
                              boolean pRunInSeparateThread,
                              boolean pPersist,
                              TemplateEmailSender pTemplateEmailSender,
                              TemplateEmailInfo pTemplateEmailInfo,
                              Map pTemplateParameters)
    throws TemplateEmailException
  {
    // copy in the template parameters
    if (pTemplateParameters != null) {
      // Parameters replace those on the info object only when a map is given. A null map keeps
      // what the object already holds.
      pTemplateEmailInfo.setTemplateParameters(pTemplateParameters);
    }

    // Tell handler to send e-mail
    MutableRepositoryItem[] users = { pProfile };
    // The single profile is passed as a one-element recipient array.
    pTemplateEmailSender.sendEmailMessage(pTemplateEmailInfo,
                                          users,
                                          pRunInSeparateThread,
                                          pPersist);
  }

  /**
   * this method is called when a user authenticates against their login and password and 
   * the current password property values and hasher value does not match the default 
   * password hasher values. 
   * @param user the items whose password is to be updated
   * @param pLogin String representing the user login
   * @param pPassword String representing the user plain-text password
   */
  public boolean upgradePassword(RepositoryItem user, String pLogin, String pPassword) {
    // pPassword is the plain-text password, and the new hash is computed from it.
    String login = pLogin;
    String password = pPassword;

    PropertyManager pmgr = getPropertyManager ();

    try {
      // Only item types with a password property can be upgraded. A failure while reading the
      // descriptor also returns false.
      boolean propertyExist = user.getItemDescriptor().hasProperty(pmgr.
                                                                    getPasswordPropertyName());
      if (!propertyExist) {
        return false;
      }
    }
    catch (RepositoryException e) {
      if (isLoggingError()) {
        logError(e);
      }
      return false;
    }

    String userPasswordHasherComponentsString = passwordHashersForLogin(login);

    // set the password hasher value using the user
    if (userPasswordHasherComponentsString == null) {
      // A profile with no stored hasher code is treated as if it carried the code of the alternate
      // user password hasher.
      userPasswordHasherComponentsString = pmgr.getCryptoAgilityPasswordHasherCode(pmgr.
        getAlternateUserPasswordHasher().getPwdHasherComponentPath());
    }
    // The stored hasher value may hold several codes joined by '-', as
    // calculateNewPropertiesForBatchUpdate writes them. For example "A-B" splits into two parts.
    String [] userPasswordHasherComponentsPath = userPasswordHasherComponentsString .split("-");
    // An upgrade runs when more than one code is stored, or when the single code resolves to a
    // hasher other than the property manager's current one. A single matching code returns false
    // and writes nothing.
    if ((userPasswordHasherComponentsPath.length > 1) ||
        ((userPasswordHasherComponentsPath.length == 1) && 
         ! SecurityUtils.checkUserPwdHasherMatchesPMGRPwdHasher(pmgr.getPasswordHasher(),
                                                                pmgr.getCryptoAgilityPasswordHasherValue(userPasswordHasherComponentsPath[0]))))
    {
      Dictionary upgradeProperties = new Hashtable();
      try {
        // A PasswordHasher2Adapter gets a fresh salt and the password is rehashed with it. Salt,
        // hash and hasher code are written together in one updateProperties call.
        if ((pmgr.getPasswordHasher() != null) &&
            (pmgr.getPasswordHasher() instanceof PasswordHasher2Adapter)) {
          String salt = ((PasswordHasher2Adapter) pmgr.getPasswordHasher()).generateSalt();
          String pmgrPasswordHasherCompPath = ((PasswordHasher2Adapter)(pmgr.getPasswordHasher())).
            getPwdHasherComponentPath();
          String pmgrPasswordHasherCompCode = pmgr.
            getCryptoAgilityPasswordHasherCode(pmgrPasswordHasherCompPath);

          // If the hasher yields no salt, the login is used as salt, the same fallback
          // generateNewPasswordForProfile and changePassword use.
          if (null == salt) {
            // salt is still null; punt to login
            salt = login;
          }
          // we update the salt, password and password hasher
          upgradeProperties.put(pmgr.getPasswordSaltPropertyName(), salt);
          upgradeProperties.put(pmgr.getPasswordPropertyName(), pmgr.generatePassword(salt, password));
          upgradeProperties.put(pmgr.getUserPasswordHasherPropertyName(), pmgrPasswordHasherCompCode);

          updateProperties(upgradeProperties, user);

          return true;
        } else if ((pmgr.getPasswordHasher() != null) && 
                   (pmgr.getPasswordHasher() instanceof PasswordHasher)) {
          // For any other hasher only the hash and the hasher code are written. The stored salt
          // property is left as it is.
          String salt = null;
          String pmgrPasswordHasherCompPath = pmgr.getPasswordHasher().getPwdHasherComponentPath();
          String pmgrPasswordHasherCompCode = pmgr.
            getCryptoAgilityPasswordHasherCode(pmgrPasswordHasherCompPath);

          // we update the password and password hasher only
          upgradeProperties.put(pmgr.getPasswordPropertyName(), pmgr.generatePassword(salt, password));
          upgradeProperties.put(pmgr.getUserPasswordHasherPropertyName(), pmgrPasswordHasherCompCode);

          updateProperties(upgradeProperties, user);

          return true;
        } else {
          // With no hasher configured nothing is written and false is returned.
          return false;
        }
      }
      catch (RepositoryException e) {
        if (isLoggingError()) {
          logError(e);
        }
        return false;
      }
    }
    return false;
  }

  /**
   * this method is called when a user authenticates against their login and password and
   * the current password hasher value does not exist in the respective property value and
   * we generate our password hasher value from our default password hasher
   * @param user the items whose password hasher property is to be updated
   * @param pLogin String representing the user login
   */
  public void updatePasswordHasherComponent(RepositoryItem user, String pLogin) {
    String login = pLogin;
    PropertyManager pmgr = getPropertyManager ();
    String userPasswordHasherComponentsString = passwordHashersForLogin(login);
    // Only profiles with no stored hasher code are touched. An existing code, even one that
    // differs from the current hasher, is left for upgradePassword.
    if (null != userPasswordHasherComponentsString) {
      return;
    }

    Dictionary upgradeProperties = new Hashtable();
    try {
      // we update the password hasher property value only
      String pmgrPasswordHasherCompPath = pmgr.getPasswordHasher().
        getPwdHasherComponentPath();
      String pmgrPasswordHasherCompCode = pmgr.
        getCryptoAgilityPasswordHasherCode(pmgrPasswordHasherCompPath);

      // Only the hasher code is written. The password hash and salt are left unchanged.
      upgradeProperties.put(pmgr.getUserPasswordHasherPropertyName(), pmgrPasswordHasherCompCode);

      updateProperties(upgradeProperties, user);
    }
    catch (RepositoryException e) {
      if (isLoggingError()) {
        logError(e);
      }
    }
  }

  /**
   * this method is called when a user authenticates against their login and password and
   * the current password property values and hasher value does not match the default
   * password hasher values (called from batch upgrade process)
   * @param user the items whose password is to be updated
   * @param pLogin String representing the user login
   * @param pSalt String representing the user salt value coming from record
   *   for the batch upgrade process
   * @param pPassword String representing the user plain-text password
   */
  public boolean upgradePasswordUsingBatch(RepositoryItem user, String pLogin,
                                String pSalt, String pPassword) throws RepositoryException {
    String userPasswordHasherComponentsString = passwordHashersForLogin(pLogin);

    Dictionary upgradeProperties = calculateNewPropertiesForBatchUpdate(pLogin, 
             pSalt, pPassword, userPasswordHasherComponentsString);

    // Returns true only when properties were actually written.
    if (!upgradeProperties.isEmpty()) {
      updateProperties(upgradeProperties, user);
      return true;
    }

    return false;
  }

  /**
   * Calculates new values for the user password, salt and password hasher
   * codes for the batch upgrade process
   * @param pLogin String representing the user login
   * @param pSalt String representing the user salt value coming from record
   *   for the batch upgrade process
   * @param pPassword String representing the user plain-text password
   * @param pUserPasswordHasherComponentsString String representing the 
   *   password hasher component path for the user
   */
  public Dictionary calculateNewPropertiesForBatchUpdate(String pLogin,
                           String pSalt, String pPassword,
                           String pUserPasswordHasherComponentsString) {
    String login = pLogin;
    String password = pPassword;

    PropertyManager pmgr = getPropertyManager ();

    String userPasswordHasherComponentsString = pUserPasswordHasherComponentsString;
    // As in upgradePassword, no stored code means the alternate user password hasher's code.
    userPasswordHasherComponentsString = (null != userPasswordHasherComponentsString) ? 
       userPasswordHasherComponentsString : pmgr.getCryptoAgilityPasswordHasherCode(pmgr.
           getAlternateUserPasswordHasher().getPwdHasherComponentPath());

    // Only the last code in the chain is checked against the current hasher. A chain that already
    // ends in the current hasher's code needs no work.
    String [] userPasswordHasherComponentsPath = userPasswordHasherComponentsString.split("-"); 

    String updatedSalt = pSalt;
    // Stays empty when the last stored code matches, and upgradePasswordUsingBatch then writes
    // nothing.
    Dictionary upgradeProperties = new Hashtable();

    // determine if we need to update the pwd hasher component and the corresponding values
    if (!SecurityUtils.checkUserPwdHasherMatchesPMGRPwdHasher(pmgr.getPasswordHasher(),
         pmgr.getCryptoAgilityPasswordHasherValue(userPasswordHasherComponentsPath[userPasswordHasherComponentsPath.length - 1]))) {

      String genSalt = null;
      if ((pmgr.getPasswordHasher() != null) && 
          (pmgr.getPasswordHasher() instanceof PasswordHasher2Adapter)) {
        genSalt = ((PasswordHasher2Adapter)pmgr.getPasswordHasher()).generateSalt();

        if (null == genSalt) {
          // salt is still null; punt to login
          genSalt = login;
        }

        // The new salt is appended to the record's salt rather than replacing it. For example
        // record salt "s1" and generated salt "s2" give "s1-s2", while the new hash is computed
        // from "s2" alone.
        updatedSalt = updatedSalt + "-" + genSalt;

        // update the password with the new salt
        upgradeProperties.put(pmgr.getPasswordPropertyName(), 
                            pmgr.generatePassword(genSalt, password));
      } else if ((pmgr.getPasswordHasher() != null) && 
                 (pmgr.getPasswordHasher() instanceof PasswordHasher)) {
        updatedSalt = updatedSalt + "-" + genSalt;

        // we update the password only
        upgradeProperties.put(pmgr.getPasswordPropertyName(), 
                              pmgr.generatePassword(password));
      }

      // The current hasher's code is appended the same way, so stored code "A" with current code
      // "B" becomes "A-B". This keeps the code chain in step with the salt chain.
      String pmgrPasswordHasherCompPath = pmgr.getPasswordHasher().getPwdHasherComponentPath();
      userPasswordHasherComponentsString = userPasswordHasherComponentsString + "-" +
        pmgr.getCryptoAgilityPasswordHasherCode(pmgrPasswordHasherCompPath);

      upgradeProperties.put(pmgr.getUserPasswordHasherPropertyName(), 
                            userPasswordHasherComponentsString);
      upgradeProperties.put(pmgr.getPasswordSaltPropertyName(), updatedSalt);
    }

    return upgradeProperties;
  }

}
