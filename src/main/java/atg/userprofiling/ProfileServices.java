package atg.userprofiling;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.core.util.StringUtils;
import atg.multisite.ProfileRealmManager;
import atg.multisite.ProfileRealmPushPop;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.nucleus.naming.ComponentName;
import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.xml.AddException;
import atg.repository.xml.AddService;
import atg.repository.xml.GetException;
import atg.repository.xml.GetService;
import atg.repository.xml.ItemDescriptorMappingManager;
import atg.repository.xml.MatchException;
import atg.repository.xml.MaxNumberItemsException;
import atg.repository.xml.UpdateException;
import atg.repository.xml.UpdateService;
import atg.repository.xml.XMLSchemaConstants;
import atg.security.DigestPasswordHasher;
import atg.security.IdentityManager;
import atg.security.LoginUserAuthority;
import atg.security.MD5PasswordHasher;
import atg.security.PasswordHasher;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.RequestLocale;
import atg.servlet.ServletUtil;
import atg.userdirectory.UserDirectoryLoginUserAuthority;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 *  Nucleus service offering a programmatic interface to the Profile subsystem:
 *  logging users in (with clear-text, client-hashed or trusted credentials),
 *  logging them out, registering, updating, changing passwords of and deleting
 *  profiles, plus helpers that convert profile items to and from XML.
 *
 *  <P>
 *  Each operation stores its arguments as request parameters and then runs a
 *  pre, do and post step.  Any step may end the operation early by setting the
 *  operation end request parameter.
 *
 *  @see atg.userprofiling.Profile
 *  @see atg.userprofiling.PropertyManager
 *  @see atg.repository.Repository
 */
public class ProfileServices 
  extends GenericService
  implements ProfileServiceConstants
{
  
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileServices.java#4 $$Change: 1179550 $";

  /** Request parameter that makes this logout expire the session, whatever expireSessionOnLogout says. */
  public static final String FORCED_LOGOUT_PARAM = "wsForcedLogout";
    
  
  
  // //////////////////////////////////////
  //     Member Variables
  // //////////////////////////////////////
  ProfileTools mProfileTools;
  
  /**
   * XML service that renders repository items as XML
   */
  GetService mXmlGetService;

  TransactionManager mTransactionManager;

  ItemDescriptorMappingManager mMappingManager;

  /**
   * XML service that updates repository items from XML
   */  
  UpdateService mXmlUpdateService;
  
  /**
   * XML service that creates repository items from XML
   */  
  AddService mXmlAddService;
  
   /**
    * A array of ProfileUpdateListener
    */
   ProfileUpdateListener[] mUpdateEventListeners;

   /** Public boolean to enable or disable login events. */
  boolean mGenerateLoginEvents = true;
  boolean mGenerateUpdateEvents = true;
  boolean mGenerateAdminUpdateEvents = true;
  boolean mGenerateRegisterEvents = true;
  boolean mGenerateAdminRegisterEvents = true;
  boolean mGenerateLogoutEvents = true;
  boolean mExpireSessionOnLogout = true;
  boolean mUsingLDAPProfile = false;
  
  /**
   * Whether getXMLItem looks up a mapping file from the mapping manager
   * when no mapping file is given.
   */
  boolean mUseDefaultMappings = true;
  
  String mLogoutProfileType = "user";
  String mCreateProfileType = "user";
  String mLoginProfileType = "user";

  String[] mPropertiesToCopyOnLogin = null;
  String[] mPropertiesToAddOnLogin = null;

  long mMaxAuthenticationWait = 30000;

  
  long mBadPasswordDelay = 1000;

  static Map sValidPasswordHasherClasses = new HashMap();

  String mProfilePath = "/atg/userprofiling/Profile";
  ComponentName mProfileComponentName =
    ComponentName.getComponentName(mProfilePath);

  String mRequestLocalePath = "/atg/dynamo/servlet/RequestLocale";
  ComponentName mRequestLocaleComponentName =
    ComponentName.getComponentName(mRequestLocalePath);

  boolean mAllowEncryptedPasswords = true;

  List mSwapEventListeners = new ArrayList (1);

  private ProfileRealmManager mProfileRealmManager;

  //-------------------------------------
  // STATIC INITIALIZATION
  //-------------------------------------

  static 
  {
    sValidPasswordHasherClasses.put (MD5PasswordHasher.class, "MD5");
    sValidPasswordHasherClasses.put (DigestPasswordHasher.class, "dynamic");
  }

  // //////////////////////////////////////
  //     Properties
  // //////////////////////////////////////

  /**
   * Sets whether clients may send passwords hashed with the session's
   * password hash key.
   * 
   * @param pAllowEncryptedPasswords true to allow client-hashed passwords
   * @beaninfo description:  whether clients may send hashed passwords
   */
  public void setAllowEncryptedPasswords(boolean pAllowEncryptedPasswords)
  {
    mAllowEncryptedPasswords = pAllowEncryptedPasswords;
  }
  
  
  /**
   * Returns whether clients may send hashed passwords.
   *
   * @return boolean
   */
  public boolean isAllowEncryptedPasswords() 
  { 
    return mAllowEncryptedPasswords; 
  }
  
  /**
	* Sets whether getXMLItem looks up a mapping file from the mapping manager
	* when the caller gives none.
	* 
	* @beaninfo description:  whether getXMLItem looks up a default mapping file
	* 
	* @param pUseDefaultMappings
	*/
   public void setUseDefaultMappings (boolean pUseDefaultMappings)
   {
   	mUseDefaultMappings = pUseDefaultMappings;
   }


  /**
   * Returns whether getXMLItem looks up a default mapping file.
   *
   * @return boolean
   */
  public boolean isUseDefaultMappings()
  {
    return mUseDefaultMappings;
  }


  /**
   * Sets whether login events are sent.
   *
   * @param pGenerateLoginEvents -- true to send login events 
   * @beaninfo description:  whether user logins are reported
   * to the ProfileEventTrigger
   */
  public void setGenerateLoginEvents (boolean pGenerateLoginEvents)
  {
    mGenerateLoginEvents = pGenerateLoginEvents;
  }
  
  
  /**
   * Returns whether login events are sent.
   *
   * @return true if login events are sent 
   */
  public boolean isGenerateLoginEvents() 
  { 
    return mGenerateLoginEvents; 
  }
  
  /**
   * Sets whether profile update events are sent to the update listeners.
   *
   * @param pGenerateUpdateEvents -- true to send this type of event 
   * @beaninfo description:  whether profile updates are reported
   * to the update event listeners
   */
  public void setGenerateUpdateEvents (boolean pGenerateUpdateEvents)
  {
    mGenerateUpdateEvents = pGenerateUpdateEvents;
  }
  
  
  /**
   * Returns whether profile update events are sent.
   *
   * @return true if update events are sent 
   */
  public boolean isGenerateUpdateEvents() 
  { 
    return mGenerateUpdateEvents; 
  }

  /**
   * Sets whether admin updates gather the old property values for update events.
   *
   * @param pGenerateAdminUpdateEvents -- true to send this type of event 
   */
  private void setGenerateAdminUpdateEvents (boolean pGenerateAdminUpdateEvents)
  {
    mGenerateAdminUpdateEvents = pGenerateAdminUpdateEvents;
  }
  
  
  /**
   * Returns whether admin updates gather the old property values for update events.
   *
   * @return boolean
   */
  private boolean isGenerateAdminUpdateEvents() 
  { 
    return mGenerateAdminUpdateEvents; 
  }
  
  /**
   * Sets whether register events are sent.
   *
   * @param pGenerateRegisterEvents -- true to send this type of event 
   * @beaninfo description:  whether user registrations are reported
   * to the ProfileEventTrigger
   */
  public void setGenerateRegisterEvents (boolean pGenerateRegisterEvents)
  {
    mGenerateRegisterEvents = pGenerateRegisterEvents;
  }
  
  
  /**
   * Returns whether register events are sent.
   *
   * @return true if register events are sent 
   */
  public boolean isGenerateRegisterEvents() 
  { 
    return mGenerateRegisterEvents; 
  }

  /**
   * Sets whether admin register events are sent.
   *
   * @param pGenerateAdminRegisterEvents -- true to send this type of event 
   */
  private void setGenerateAdminRegisterEvents (boolean pGenerateAdminRegisterEvents)
  {
    mGenerateAdminRegisterEvents = pGenerateAdminRegisterEvents;
  }
  
  
  /**
   * Returns whether admin register events are sent.
   *
   * @return boolean
   */
  private boolean isGenerateAdminRegisterEvents() 
  { 
    return mGenerateAdminRegisterEvents; 
  }
  
  
   /**
   * Sets whether logout events are sent.
   *
   * @param pGenerateLogoutEvents -- true to send this type of event 
   * @beaninfo description: if true, then this component will notify other subsystems when
   * a user has logged out.
   */
  public void setGenerateLogoutEvents (boolean pGenerateLogoutEvents)
  {
    mGenerateLogoutEvents = pGenerateLogoutEvents;
  }
  
  
  /**
   * Returns whether logout events are sent.
   *
   * @return true if logout events are sent 
   */
  public boolean isGenerateLogoutEvents() { return mGenerateLogoutEvents; }


  /**
   * Sets the listeners that receive profile update events.
   *
   * @param pUpdateEventListeners -- update listeners
   * @beaninfo description: listeners for ProfileUpdateEvents
   */
  public void setUpdateEventListeners (ProfileUpdateListener[] pUpdateEventListeners)
  {
    mUpdateEventListeners = pUpdateEventListeners;
  }
  
  
  /**
   * Returns the listeners that receive profile update events.
   * @return ProfileUpdateListener[] 
   */
  public ProfileUpdateListener[] getUpdateEventListeners()
  { 
    return mUpdateEventListeners; 
  }

  
  /**
   * Set the Nucleus path of the RequestLocale component.
   *
   * @param pRequestLocalePath -- path of the RequestLocale component
   * 
   * @beaninfo preferred: false
   *           description: a Nucleus path of where RequestLocale can be found
   */
  public void setRequestLocalePath(String pRequestLocalePath)
  {
    mRequestLocalePath = pRequestLocalePath;
    if (mRequestLocalePath != null) {
      mRequestLocaleComponentName = 
        ComponentName.getComponentName (mRequestLocalePath);
    }
  }

  
  /**
	* Returns the Nucleus path of the RequestLocale component.
	* 
	* @return the RequestLocale component path
	*/
  public String getRequestLocalePath() 
  { 
    return mRequestLocalePath;  
  }  


   //------------------------------------
   // Property: ProfilePath
   //------------------------------------

   /**
    * Set the path to where the Profile component lives.
   *
   * @param pProfilePath -- Nucleus path of the Profile component
    * 
    * @beaninfo preferred: false
    *           description: The profile component
    */
   public void setProfilePath(String pProfilePath)
   {
    mProfilePath = pProfilePath;
    if (mProfilePath != null) {
      mProfileComponentName = 
        ComponentName.getComponentName (mProfilePath);
    }      
  }

   /**
   * The Profile component
   * @return the Profile component path
   */
   public String getProfilePath() 
   { 
     return mProfilePath; 
   }

 
   //------------------------------------
   // Property: CreateProfileType
   //------------------------------------
   
   /**
    * Set the profile item type used when deleting users.
   *
   * @param pCreateProfileType -- item descriptor name
    * 
    * @beaninfo preferred: false
    *           description: The profile item type to be created
    */
   public void setCreateProfileType(String pCreateProfileType)
   {
      mCreateProfileType = pCreateProfileType;
   }
   
   
	/**
   * Returns the profile item type used when deleting users.
   * @return the Profile item type to be created
   */
   public String getCreateProfileType()
   {
      return mCreateProfileType;
   }   


   //------------------------------------
   // Property: LoginProfileType
   //------------------------------------
   
   /**
    * Set the profile item type used to look up profiles, for example
    * during login and password changes.
   *
   * @param pLoginProfileType -- item descriptor name
    * 
    * @beaninfo preferred: false
    *           description: The profile item type used for lookups
    */
   public void setLoginProfileType(String pLoginProfileType)
   {
    mLoginProfileType = pLoginProfileType;
   }
   
   
	/**
   * Returns the profile item type used to look up profiles.
   * @return the Profile item type used during a user login
   */
   public String getLoginProfileType()
   {
    return mLoginProfileType;
   }   



   //------------------------------------
   // Property: LogoutProfileType
   //------------------------------------
   
   /**
    * Set the profile item type created as the new data source on logout when
    * the session is not expired.  If null, the data source is set to null.
   *
   * @param pLogoutProfileType -- item descriptor name
    * 
    * @beaninfo preferred: false
    *           description: The profile item type created upon user logout
    */
   public void setLogoutProfileType(String pLogoutProfileType)
   {
    mLogoutProfileType = pLogoutProfileType;
   }
   
   
	/**
   * Returns the profile item type created on logout.
   * @return the Profile item type created during a user logout operation
   */
   public String getLogoutProfileType()
   {
    return mLogoutProfileType;
   }   


   //------------------------------------
   // Property: UsingLDAPProfile
   //------------------------------------
   
   /**
    * Sets whether profiles are LDAP profiles, whose full name is filled in
    * from the first and last name on creation.
    *
   * @param pUsingLDAPProfile -- true for LDAP profiles
    *
    * @beaninfo preferred: false
    *           description:  property specifies whether you are using a profile backed against LDAP
    */
   public void setUsingLDAPProfile(boolean pUsingLDAPProfile)
   {
    mUsingLDAPProfile = pUsingLDAPProfile;
   }
  
  
  /**
   * Returns whether profiles are LDAP profiles.
   *
   * @return boolean
   */
  public boolean isUsingLDAPProfile() 
  { 
    return mUsingLDAPProfile; 
  }


  //-------------------------------------
  // property: BadPasswordDelay
  //-------------------------------------
  
  /**
   * Sets how long a login with a known login but bad password waits.
   *
   * @param pBadPasswordDelay -- delay in ms
   *
   * @beaninfo description: delay in milliseconds
   */
  public void setBadPasswordDelay (long pBadPasswordDelay)
  {
    mBadPasswordDelay = pBadPasswordDelay;
  }
  
  
  /**
   * Returns how long a login with a bad password waits.
   *
   * @return long -- delay in ms
   */
  public long getBadPasswordDelay() 
  { 
    return mBadPasswordDelay; 
  }
  
  
  //-------------------------------------
  // property: ExpireSessionOnLogout
  //-------------------------------------
  
  /**
   * Should the session be invalidated on logout.
   * 
   * @param pExpireSessionOnLogout -- true if session should be invalidated on logout. 
   * @beaninfo description: true if session should be invalidated on logout.
   */
  public void setExpireSessionOnLogout (boolean pExpireSessionOnLogout)
  {
    mExpireSessionOnLogout = pExpireSessionOnLogout;
  }
  
  
  /**
   * True if session should be invalidated on logout.
   * @return boolean
   */
  public boolean isExpireSessionOnLogout() 
  { 
    return mExpireSessionOnLogout; 
  }
  
  
  //-------------------------------------
  // property: PropertiesToCopyOnLogin
  //-------------------------------------
  
  /**
   * Set the properties that are copied from the guest profile 
   * to the persistent profile upon successful login.
   *
   * 
   * @beaninfo description: properties copied from the guest user to the persistent user upon login
   */
  public void setPropertiesToCopyOnLogin(String[] pPropertiesToCopyOnLogin)
  {
    mPropertiesToCopyOnLogin = pPropertiesToCopyOnLogin;
  }
  
  
  /**
   * Returns the properties copied from the guest profile to the persistent
   * profile upon login.
   *
   * @return String[]
   */
  public String[] getPropertiesToCopyOnLogin() 
  { 
    return mPropertiesToCopyOnLogin; 
  }
  
 
  //-------------------------------------
  // property: PropertiesToAddOnLogin
  //-------------------------------------
  
  /**
   * Set the multi-valued properties whose guest values are added to the
   * persistent profile upon login.
   *
   * 
   * @beaninfo description:  properties added from the guest user to the persistent user upon login
   */
  public void setPropertiesToAddOnLogin(String[] pPropertiesToAddOnLogin)
  {
    mPropertiesToAddOnLogin = pPropertiesToAddOnLogin;
  }
  
  
  /**
   * Returns the properties added from the guest profile upon login.
   *
   * @return String[]
   */
  public String[] getPropertiesToAddOnLogin() 
  { 
    return mPropertiesToAddOnLogin; 
  }
  


  //-------------------------------------
  // property: mappingManager
  //-------------------------------------  
  /**
   * Set the mapping manager, which is used for choosing a mapping file based
   * on item-descriptor.
   *
   * @param pMappingManager -- mapping manager
   *
   * @beaninfo description: XML mapping manager
   */
  public void setMappingManager(ItemDescriptorMappingManager pMappingManager) 
  {
    mMappingManager = pMappingManager;
  }
  
  
  /**
   * Returns the mapping manager.
   *
   * @return ItemDescriptorMappingManager
   */
  public ItemDescriptorMappingManager getMappingManager() 
  { 
    return mMappingManager;    
  }


  //-------------------------------------
  // property: mXmlAddService
  //-------------------------------------
  /**
   * Set the XML add service used to create items from XML.
   *
   * @param pXmlAddService -- XML add service
   *
   * @beaninfo description: XML add service
   */
  public void setXmlAddService (AddService pXmlAddService) 
  {
    mXmlAddService = pXmlAddService;
  }
  
  
  /**
   * Returns the XML add service.
   *
   * @return AddService
   */
  public AddService getXmlAddService()
  {
    return mXmlAddService;
  }


  //-------------------------------------
  // property: mXmlGetService
  //-------------------------------------
  /**
   * Set the XML get service used to render items as XML.
   *
   * @param pXmlGetService -- XML get service
   *
   * @beaninfo description: XML get service
   */
  public void setXmlGetService (GetService pXmlGetService) 
  {
    mXmlGetService = pXmlGetService;
  }
  
  
  /**
   * Returns the XML get service.
   *
   * @return GetService
   */
  public GetService getXmlGetService()
  {
    return mXmlGetService;
  }


  //-------------------------------------
  // property: mXmlUpdateService
  //-------------------------------------
  /**
   * Set the XML update service used to update items from XML.
   *
   * @param pXmlUpdateService -- XML update service
   *
   * @beaninfo description: XML update service
   */
  public void setXmlUpdateService (UpdateService pXmlUpdateService) 
  {
    mXmlUpdateService = pXmlUpdateService;
  }
  
  
  /**
   * Returns the XML update service.
   *
   * @return UpdateService
   */
  public UpdateService getXmlUpdateService()
  {
    return mXmlUpdateService;
  }


  //-------------------------------------
  // property: mProfileTools
  //-------------------------------------  
  /**
   * Set the ProfileTools component, which implements much of the
   * profile handling.
   *
   * @param pProfileTools -- ProfileTools component
   *
   * @beaninfo description : Profile tools
   */
  public void setProfileTools(ProfileTools pProfileTools) 
  {
    mProfileTools = pProfileTools;
  }
  
  
  /**
   * Get the ProfileTools component.
   *
   * @return ProfileTools
   */
  public ProfileTools getProfileTools() 
  { 
    return mProfileTools;  
  }


  //-------------------------------------
  // property: mTransactionManager
  //-------------------------------------
  /**
   * Set the transaction manager.
   *
   * @param pTransactionManager -- transaction manager
   *
   * @beaninfo description: transaction manager
   */
  public void setTransactionManager (TransactionManager pTransactionManager) 
  {
    mTransactionManager = pTransactionManager;
  }
  
  
  /**
   * Get the transaction manager.
   *
   * @return TransactionManager
   */
  public TransactionManager getTransactionManager()
  {
    return mTransactionManager;
  }


  //-------------------------------------
  // property: mMaxAuthenticationWait
  //-------------------------------------
  /**
   * Set the maximum time in ms between handing out a password hash key and
   * logging in with a password hashed by it; -1 means no limit.
   *
   * @param pMaxAuthenticationWait -- time in ms
   *
   * @beaninfo description: maximum wait between getting a hash key and logging in
   */
  public void setMaxAuthenticationWait (long pMaxAuthenticationWait) 
  {
    mMaxAuthenticationWait = pMaxAuthenticationWait;
  }
  
  
  /**
   * Returns the maximum time in ms allowed for a hashed password login.
   *
   * @return long -- time in ms
   */
  public long getMaxAuthenticationWait()
  {
    return mMaxAuthenticationWait;
  }

  /**
   * Adds a listener that is told when the current profile's data source
   * changes on login, logout, registration or deletion.
   *
   * @param pListener listener to add
   */
  public synchronized void addSwapEventListener (ProfileSwapEventListener pListener)
  {
    if (pListener != null) mSwapEventListeners.add (pListener);
  }


  /**
   * Removes a profile swap listener.
   *
   * @param pListener -- listener to remove
   */
  public synchronized void removeSwapEventListener (ProfileSwapEventListener pListener)
  {
    if (pListener != null) mSwapEventListeners.remove (pListener);
  }
  
  
  /**
   * Sets the profile realm manager.
   * 
   * @param pProfileRealmManager -- profile realm manager
   */
  public void setProfileRealmManager(ProfileRealmManager pProfileRealmManager) {
    mProfileRealmManager = pProfileRealmManager;
  }

  /**
   * Returns the profile realm manager.
   *
   * @return ProfileRealmManager
   */
  public ProfileRealmManager getProfileRealmManager() {
    return mProfileRealmManager;
  }

  /**
   * Overrides the locale of the current request.  An empty name restores
   * the default request locale.
   *
   * @param pLocaleName -- locale name
   * @exception ServletException if there is no request or RequestLocale
   */
  public void setSessionLocale (String pLocaleName) throws ServletException
  {
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    if (request == null) 
      throw new ServletException (NULL_REQUEST);

    RequestLocale reqLocale = (RequestLocale) 
      request.resolveName (mRequestLocaleComponentName);

    if (reqLocale == null) 
    {
      Object[] args = {mRequestLocaleComponentName};
      
      String msg = ProfileServiceUtils.getMessage (NULL_REQUEST_LOCALE, args);
      throw new ServletException (msg);
    }

    if (StringUtils.isEmpty (pLocaleName)) 
      reqLocale.setOverrideRequestLocaleName 
        (reqLocale.getDefaultRequestLocaleName());
    else
      reqLocale.setOverrideRequestLocaleName (pLocaleName);
  }


  /**
   * Sets the password of a profile without checking the old password.
   *
   * @param pProfileId -- repository id of the profile
   * @param pNewPassword -- new password; null clears the password
   * @exception ServletException problem setting the password for the named
   *   Profile
   */
  private void adminSetPassword (final String pProfileId, 
                                 final String pNewPassword) 
    throws ServletException 
  {
    if (isLoggingDebug()) 
      logDebug ("Inside adminSetPassword: repositoryId = " + pProfileId);

    if (StringUtils.isEmpty (pProfileId)) 
    {
      Object[] args = {pProfileId};
      
      String msg = ProfileServiceUtils.getMessage (NULL_PROFILE_BY_ID, args);
      throw new ServletException (msg);
    }

    // request parameters cannot carry null, so "NULL::VALUE" stands for it
    String password = pNewPassword;
    if (password == null) 
      password = "NULL::VALUE";

    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    if (request == null) 
      throw new ServletException (NULL_REQUEST);
    DynamoHttpServletResponse response = request.getResponse();

    request.setParameter ("wsNewPassword", password);
    request.setParameter ("wsUpdateId", pProfileId);

    Transaction t = ensureTransaction();
    try 
    {
      preAdminSetPassword (request, response);
      if (endOperation (request)) return;
      doAdminSetPassword (request, response);
      if (endOperation (request)) return;
      postAdminSetPassword (request, response);
    }
    
    finally 
    {
      if (t == null) commitTransaction();
    }
  }


  /**
   * Step before setting the password; only logs.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException
   */
  private void preAdminSetPassword (DynamoHttpServletRequest pRequest,
                                    DynamoHttpServletResponse pResponse) 
    throws ServletException 
  {
    if (isLoggingDebug()) 
      logDebug ("Inside preAdminSetPassword");
  }




  /**
   * Stores the new password on the profile named in the request.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException general problem accessing the repository, or
   *   the parameters necessary have not been passed in, or the profile
   *   does not exist
   */
  private void doAdminSetPassword (DynamoHttpServletRequest pRequest,
                                   DynamoHttpServletResponse pResponse) 
    throws ServletException 
  {
    if (isLoggingDebug()) 
      logDebug ("Inside doAdminSetPassword");
    
    String newPassword = pRequest.getParameter (NEW_PASSWORD_PARAM_NAME);
    String repositoryId = pRequest.getParameter (UPDATE_ID_PARAM_NAME);
    
    if (StringUtils.isEmpty (newPassword)) 
    {
      Object[] args = {"wsNewPassword"};
      
      String msg = ProfileServiceUtils.getMessage (NULL_REQUEST_PARAMETER, 
                                                   args);
      throw new ServletException (msg);
    }
    
    if (StringUtils.isEmpty (repositoryId)) 
    {
      Object[] args = {"wsUpdateId"};
      
      String msg = ProfileServiceUtils.getMessage (NULL_REQUEST_PARAMETER, 
                                                   args);
      
      throw new ServletException (msg);
    }
    
    try 
    {
      MutableRepositoryItem itemToUpdate = 
        mProfileTools.getMutableItem (mProfileTools.getProfileRepository().
                                      getItem (repositoryId, 
                                               mLoginProfileType));
      
      if (itemToUpdate == null) 
      {
        Object[] args = {repositoryId};
        String msg = ProfileServiceUtils.getMessage (NULL_PROFILE_BY_ID, 
                                                     args);
        
        throw new ServletException (msg);
      }
      
      // the login is needed to generate the new password
      String currentLogin = null;
      try 
      {
        currentLogin = mProfileTools.getLogin (itemToUpdate);
      }
      catch (PropertyNotFoundException exc) 
      {
        if (isLoggingWarning()) 
          logWarning ("Unable to find login property. " + 
                       "Password encryption may fail");
      }
      
      // encrypt the new password
      String passwordValue = null;
      if (!newPassword.equals ("NULL::VALUE")) 
        passwordValue = 
          mProfileTools.getPropertyManager().generatePassword 
            (currentLogin, newPassword);
      
      // set the new password and update the item
      if (isLoggingDebug()) 
        logDebug ("Setting new password and updating item: " + 
                  itemToUpdate.getRepositoryId());
      setPasswordInternal (itemToUpdate, passwordValue);

      mProfileTools.getProfileRepository().updateItem (itemToUpdate);
    }
    catch (RepositoryException exc) 
    {
      throw new ServletException (exc.toString());
    }    
  }


  /**
   * Step after setting the password; only logs.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException
   */
  private void postAdminSetPassword (DynamoHttpServletRequest pRequest,
                                     DynamoHttpServletResponse pResponse) 
    throws ServletException 
  {
    if (isLoggingDebug()) 
      logDebug ("Inside postAdminSetPassword");
  }


  /**
   * Changes the password of a profile after checking the old password.
   *
   * @param pProfileId -- repository id of the profile
   * @param pOldPassword -- current password; null if the profile has none
   * @param pNewPassword -- new password; null clears the password
   * @exception ServletException -- general problem accessing the repository, 
   *    the parameters necessary have not been passed in, there is no 
   *    request, the profile does not exist or the old password does not match
   */
  public void setPassword (String pProfileId, 
                           String pOldPassword, 
                           String pNewPassword) 
    throws ServletException 
  {
    if (isLoggingDebug()) 
      logDebug ("Inside setPassword: repositoryId = " + pProfileId);

    if (StringUtils.isEmpty (pProfileId)) 
    {
      Object[] args = {pProfileId};
      
      String msg = ProfileServiceUtils.getMessage (NULL_PROFILE_BY_ID, args);
      throw new ServletException (msg);
    }

    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    if (request == null) throw new ServletException (NULL_REQUEST);
    DynamoHttpServletResponse response = request.getResponse();

    String oldPassword = pOldPassword;
    String newPassword = pNewPassword;

    // request parameters cannot carry null, so "NULL::VALUE" stands for it
    if (oldPassword == null) 
      oldPassword = "NULL::VALUE";
    if (newPassword == null) 
      newPassword = "NULL::VALUE";

    request.setParameter ("wsPassword", oldPassword);
    request.setParameter ("wsNewPassword", newPassword);
    request.setParameter ("wsUpdateId", pProfileId);

    Transaction t = ensureTransaction();
    try 
    {
      preSetPassword (request, response);
      if (endOperation (request)) return;
      doSetPassword (request, response);
      if (endOperation (request)) return;
      postSetPassword (request, response);
    }
    finally 
    {
      if (t == null) commitTransaction();
    }
  }


  /**
   * Step before changing the password; only logs.
   *
   * @param pRequest -- Servlet request
   * @param pResponse -- Servlet response
   */
  protected void preSetPassword (DynamoHttpServletRequest pRequest,
                                 DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) 
      logDebug ("Inside preSetPassword");
  }


  /**
   * Checks the old password and stores the new one.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException general problem accessing the repository, 
   *     the parameters necessary have not been passed in, 
   *     the profile does not exist, or the old password does not match
   */
  protected void doSetPassword (DynamoHttpServletRequest pRequest,
                                  DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside doSetPassword");

    // get the passwords to change
    String passwordConfirm = pRequest.getParameter(PASSWORD_PARAM_NAME);
    String newPassword = pRequest.getParameter(NEW_PASSWORD_PARAM_NAME);
    
    // get the id of the item to change the password for
    String repositoryId = pRequest.getParameter(UPDATE_ID_PARAM_NAME);
    
    // step out if a parameter is null
    if (StringUtils.isEmpty (passwordConfirm)) 
    {
      Object[] args = {PASSWORD_PARAM_NAME};
      
      String msg = ProfileServiceUtils.getMessage (NULL_REQUEST_PARAMETER, 
                                                   args);
      throw new ServletException (msg);
    }
    
    if (StringUtils.isEmpty (newPassword)) 
    {
      Object[] args = {"wsNewPassword"};
      
      String msg = ProfileServiceUtils.getMessage (NULL_REQUEST_PARAMETER, 
                                                   args);
      throw new ServletException (msg);
    }
    
    if (StringUtils.isEmpty (repositoryId)) 
    {
      Object[] args = {"wsUpdateId"};
      
      String msg = ProfileServiceUtils.getMessage (NULL_REQUEST_PARAMETER, 
                                                   args);
      throw new ServletException (msg);
    }
    
    try 
    {
      MutableRepositoryItem itemToUpdate = 
        mProfileTools.getMutableItem (mProfileTools.getProfileRepository().
                                      getItem (repositoryId, 
                                               mLoginProfileType));
      
      if (itemToUpdate == null) 
      {
        Object[] args = {repositoryId};
        
        String msg = ProfileServiceUtils.getMessage (NULL_PROFILE_BY_ID, args);
        throw new ServletException (msg);
      }
      
      // get the password to verify, login to create possible new password
      String currentPassword = null;
      String currentLogin = null;
      
      try 
      {
        currentPassword = mProfileTools.getPassword (itemToUpdate);
      }
      catch (PropertyNotFoundException exc) 
      {
        throw new ServletException (exc.getMessage());
      }
      
      try 
      {
        currentLogin = mProfileTools.getLogin (itemToUpdate);
      }
      catch (PropertyNotFoundException exc) 
      {
        if (isLoggingWarning()) 
          logWarning ("Unable to find login property. " + 
                       "Password encryption may fail");
      }
      
      /*
       * encrypt the passed in old password and check that it equals the
       * current password; "NULL::VALUE" stands for a null old password
       */
      String encryptedArgPassword = null;
      if (!passwordConfirm.equals ("NULL::VALUE")) 
        encryptedArgPassword = 
          mProfileTools.getPropertyManager().generatePassword 
            (currentLogin, passwordConfirm);
      
      // a profile without a password only matches a null old password
      if (currentPassword == null) 
      {
        if (encryptedArgPassword != null) 
          throw new ServletException (CHANGE_PASSWORD_MISMATCH);
      }
      else 
      {
        if (!currentPassword.equals (encryptedArgPassword)) 
          throw new ServletException (CHANGE_PASSWORD_MISMATCH);
      }
      
      // set the new password; "NULL::VALUE" clears it
      String encryptedNewPassword = null;
      if (!newPassword.equals ("NULL::VALUE")) 
        encryptedNewPassword = 
          mProfileTools.getPropertyManager().generatePassword 
            (currentLogin, newPassword);
      setPasswordInternal (itemToUpdate, encryptedNewPassword);
      
      mProfileTools.getProfileRepository().updateItem (itemToUpdate);
    }
    catch (RepositoryException exc) 
    {
      throw new ServletException (exc.toString());
    }    
  }


  /**
   * Step after changing the password; only logs.
   *
   * @param pRequest -- Servlet request
   * @param pResponse -- Servlet response
   */
  protected void postSetPassword (DynamoHttpServletRequest pRequest,
                                    DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) 
      logDebug ("Inside postSetPassword");
  }


  /**
   * Returns a profile as XML, using the default mapping file.
   *
   * @param pProfileId -- repository id of the profile
   * @return String -- the profile as XML, or null if not found
   * @throws RepositoryException
   */
  public String getProfile (String pProfileId) 
    throws RepositoryException 
  {
    return getProfile (pProfileId, null);
  }


  /**
   * Returns a profile as XML.
   *
   * @param pProfileId -- repository id of the profile
   * @param pMappingFile -- mapping file to use; if null, the default mapping
   *   for the item descriptor may be used
   * @return String -- the profile as XML, or null if not found
   * @throws RepositoryException
   */
  public String getProfile (String pProfileId, String pMappingFile)
    throws RepositoryException
  {
    if (isLoggingDebug()) 
      logDebug ("Calling getProfile service with id = " + pProfileId + 
                ", mappingFile = " + pMappingFile);
    
    if (StringUtils.isEmpty (pProfileId)) 
      return null;
    
    Repository profileRepository = mProfileTools.getProfileRepository();
    if (profileRepository == null) 
      throw new RepositoryException (NULL_PROFILE_REPOSITORY);
    String profileType = mLoginProfileType;
    
    Transaction t = ensureTransaction();
    try 
    {
      // try to load the current item from the repository
      RepositoryItem profile = profileRepository.getItem (pProfileId, 
                                                          profileType);
      if (profile == null) 
        return null;
      
      profileType = profile.getItemDescriptor().getItemDescriptorName();
      
      if (isLoggingDebug()) 
        logDebug ("Found profile of type " + profileType + " with id " + 
                  pProfileId);
      
      return getXMLItem (profile, profileRepository, profileType, pMappingFile);
    }
    
    finally 
    {
      if (t == null) commitRepositoryTransaction();
    }
  }


  /**
   * Returns the repository id of the profile with the given login, or null
   * if there is none.
   *
   * @param pLogin -- login of the profile
   * @return String -- repository id
   * @throws RepositoryException
   */
  public String getProfileId (String pLogin) throws RepositoryException
  {
    if (isLoggingDebug()) 
      logDebug ("Calling getProfileId service with login = " + pLogin);
    
    if (StringUtils.isEmpty (pLogin)) 
      return null;
    
    Transaction t = ensureTransaction();
    try 
    {
      // try to load the current item from the repository
      RepositoryItem profile = mProfileTools.getItem (pLogin, null);
      if (profile == null) return null;
      if (isLoggingDebug()) 
        logDebug ("Found an item with login = " + pLogin);
      
      return profile.getRepositoryId();
    }
    
    finally 
    {
      if (t == null) commitRepositoryTransaction();
    }
  }


  /**
   * Updates several profiles from XML, matching them by repository id.
   *
   * @param pProfilesAsXML -- profiles as XML
   * @throws ServletException
   */
  private void adminUpdateUser (String[] pProfilesAsXML)
    throws ServletException
  {
    // call adminUpdateUser(String, String[]) passing null as the 2nd param.
    adminUpdateUser (pProfilesAsXML, null);
  }


  /**
   * Updates several profiles from XML, independently of the current user.
   * The existing profiles are found by matching the given properties.
   *
   * @param pProfilesAsXML String[] -- profiles as XML
   * @param pMatchProperties String[] -- names of the properties to match on
   * @throws ServletException
   */
  private void adminUpdateUser (String[] pProfilesAsXML, String[] pMatchProperties)
   throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside adminUpdateUser");

    if (pProfilesAsXML == null || pProfilesAsXML.length == 0) 
      throw new ServletException (UPDATE_NO_ARGS);

    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    if (request == null) throw new ServletException (NULL_REQUEST);
    DynamoHttpServletResponse response = request.getResponse();

    request.setParameter ("wsMatchProperties", pMatchProperties);

    Transaction t = ensureTransaction();
    try 
    {
      for (int i = 0; i < pProfilesAsXML.length; i++) 
      {
        try 
        {
          if (pProfilesAsXML[i] == null) 
            throw new ServletException (ADMIN_UPDATE_NULL_ELEMENT);
          request.setParameter ("wsXMLItem", pProfilesAsXML[i]);
          
          // the item must exist in the profile repository
          try 
          {
            RepositoryItem itemToUpdate = 
              getRepositoryItemFromXML (pProfilesAsXML[i], pMatchProperties);
            if (itemToUpdate == null) 
              throw new ServletException (UPDATE_NO_ITEM);
            if (!itemToUpdate.getRepository().
                  equals (mProfileTools.getProfileRepository())) 
            {
              Object[] args = 
                {itemToUpdate.getRepository().getRepositoryName(),
                  mProfileTools.getProfileRepository().getRepositoryName()};
              
              String msg = 
                ProfileServiceUtils.getMessage (UPDATE_INVALID_REP, args);
              throw new ServletException (msg);
            }
          }
          catch (RepositoryException exc) 
          {
            throw new ServletException (exc.toString());
          }
          preAdminUpdateUser (request, response);
          if (endOperation (request)) 
            return;
          
          doAdminUpdateUser (request, response);
          if (endOperation (request)) 
            return;
          
          postAdminUpdateUser (request, response);
        }
        catch (ServletException exc) 
        {
          // mark the transaction for rollback and report the failing index
          rollback();
          throw new ServletException ("Error processing item at index: " + i, 
                                      exc);
        }
      }
    }    
    finally 
    {
      if (t == null) commitTransaction();
    }
  }


  /**
   * Saves the profile's old property values for the update event.
   *
   * @param pRequest
   * @param pResponse
   * @throws ServletException
   */
  private void preAdminUpdateUser (DynamoHttpServletRequest pRequest,
                                   DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) 
      logDebug ("Inside preAdminUpdateUser");
    
    if (mGenerateAdminUpdateEvents) 
    {
      String profileAsXML = pRequest.getParameter (XML_ITEM_PARAM_NAME);
      if (StringUtils.isEmpty (profileAsXML)) 
      {
        Object[] args = {"wsXMLItem"};
        String msg = 
          ProfileServiceUtils.getMessage (NULL_REQUEST_PARAMETER, args);
        
        throw new ServletException (msg);
      }
      
      try 
      {
        String[] matchProps = 
          (String[]) pRequest.getObjectParameter (MATCH_PROP_PARAM_NAME);
        RepositoryItem oldItem = 
          getRepositoryItemFromXML (profileAsXML, matchProps);
        
        if (oldItem == null) 
          throw new ServletException (UPDATE_NO_ITEM);
        RepositoryItemDescriptor itemDesc = oldItem.getItemDescriptor();
        
        String[] propertyNames = itemDesc.getPropertyNames();
        Map oldProperties = new HashMap();
        
        for (int i = 0; i < propertyNames.length; i++) 
        {
          String propName = propertyNames[i];
          oldProperties.put (propName, oldItem.getPropertyValue (propName));
        }

        pRequest.setParameter ("wsUpdateEvent", oldProperties);
        
        if (isLoggingDebug()) 
          logDebug ("Prepared update event");
      }
      
      catch (RepositoryException exc) 
      {
        throw new ServletException (exc.toString());
      }
    }
  }


  /**
   * Applies the update given as XML.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException
   */
  private void doAdminUpdateUser (DynamoHttpServletRequest pRequest,
                                  DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) 
      logDebug ("Inside doAdminUpdateUser");
    
    String xmlItem = pRequest.getParameter (XML_ITEM_PARAM_NAME);
    if (StringUtils.isEmpty (xmlItem)) 
    {
      Object[] args = {"wsXMLItem"};
      String msg = 
        ProfileServiceUtils.getMessage (NULL_REQUEST_PARAMETER, args);
      throw new ServletException (msg);
    }
    
    try 
    {
      if (isLoggingDebug()) 
        logDebug ("Attempting to update profile");
      
      String[] matchProps = 
        (String[])pRequest.getObjectParameter(MATCH_PROP_PARAM_NAME);
      updateXMLItem (xmlItem, matchProps);
    }
    catch (RepositoryException exc) 
    {
      throw new ServletException (exc.toString());
    }
    
  }


  /**
   * Sends an admin update event listing the changed properties.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException
   */
  private void postAdminUpdateUser (DynamoHttpServletRequest pRequest,
                                    DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) 
      logDebug ("Inside postAdminUpdateUser");
    
    // get the updated Profile
    String xmlItem = pRequest.getParameter (XML_ITEM_PARAM_NAME);
    RepositoryItem updatedItem = null;
    try 
    {
      String[] matchProps = 
        (String[])pRequest.getObjectParameter(MATCH_PROP_PARAM_NAME);
      updatedItem = getRepositoryItemFromXML (xmlItem, matchProps);
    }
    catch (RepositoryException exc) 
    {
      throw new ServletException (exc.toString());
    }
    Map oldProperties = (Map)pRequest.getObjectParameter(UPDATE_EVENT_PARAM_NAME);
    
    if (mGenerateUpdateEvents && oldProperties != null) 
    {
      List propertyUpdates = new ArrayList();
      for (Iterator iter = oldProperties.keySet().iterator(); iter.hasNext();) 
      {
        String propName =	(String)iter.next();
        try 
        {
          RepositoryItemDescriptor itemDesc = updatedItem.getItemDescriptor();
          RepositoryPropertyDescriptor propDesc = (RepositoryPropertyDescriptor) itemDesc.getPropertyDescriptor (propName);
          if (propDesc == null) 
            continue;
          Class propType = propDesc.getPropertyType();
          
          Object oldValue = oldProperties.get (propName);
          Object newValue = updatedItem.getPropertyValue (propName);
          if (oldValue == null ? newValue == null : oldValue.equals (newValue)) 
            continue;
          ProfilePropertyUpdate update = 
            new ProfilePropertyUpdate(propName, 
                                      oldValue,
                                      newValue,
                                      propType);
          
          if (isLoggingDebug()) logDebug ("Adding property update: " + update.toString());
          propertyUpdates.add (update);
        }
        catch (RepositoryException exc) 
        {
          throw new ServletException (exc.toString());
        }
      }
      ProfileUpdateEvent updateEvent = new ProfileUpdateEvent();
      ProfilePropertyUpdate[] updateArray = (ProfilePropertyUpdate[]) propertyUpdates.toArray (new ProfilePropertyUpdate[0]);
      updateEvent.setPropertyUpdates (updateArray);
      updateEvent.setProfile (updatedItem);
      updateEvent.setAdminProfile (getCurrentProfile());
      
      if (isLoggingDebug()) 
        logDebug ("Sending admin update event for profile " + 
                  updatedItem.getRepositoryId() + ", updated by profile " + 
                  getCurrentProfileId());
      
      sendUpdateEvent (updateEvent);
    }
  }
  

  /**
   * Updates a profile from XML, matching it by repository id.
   *
   * @param pProfileAsXML -- the profile as XML
   * @throws ServletException 
   */
  public void updateUser (String pProfileAsXML)
    throws ServletException
  {
    updateUser (pProfileAsXML, null);
  }
  
  
  /**
   * Updates a profile from XML.  The existing profile is found by matching
   * the given properties.
   *
   * @param pProfileAsXML -- the profile as XML
   * @param pMatchProperties -- names of the properties to match on; null means the repository id
   * @exception ServletException 
   */
  public void updateUser (String pProfileAsXML, 
                          String[] pMatchProperties)
   throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside updateUser");
    if (StringUtils.isEmpty (pProfileAsXML)) 
      throw new ServletException (UPDATE_NO_ARGS);

    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    if (request == null) throw new ServletException (NULL_REQUEST);
    DynamoHttpServletResponse response = request.getResponse();

    try 
    {
      RepositoryItem itemToUpdate = 
        getRepositoryItemFromXML (pProfileAsXML, pMatchProperties);
      if (itemToUpdate == null) 
        throw new ServletException (UPDATE_NO_ITEM);
      if (!itemToUpdate.getRepository().
      equals (mProfileTools.getProfileRepository())) 
  	{
  	  Object[] args = 
        {itemToUpdate.getRepository().getRepositoryName(), 
          mProfileTools.getProfileRepository().getRepositoryName()};
  	  
      String msg = 
        ProfileServiceUtils.getMessage (UPDATE_INVALID_REP, args);
  	  throw new ServletException (msg);
  	}
    }

    catch (RepositoryException exc) 
    {
 	    throw new ServletException (exc.toString());
    }    

    request.setParameter ("wsXMLItem", pProfileAsXML);
    request.setParameter ("wsMatchProperties", pMatchProperties);

    Transaction t = ensureTransaction();
    try 
    {
      preUpdateUser (request, response);
      if (endOperation (request)) 
        return;
      doUpdateUser (request, response);
      if (endOperation (request)) 
        return;
      postUpdateUser (request, response);
    }  
    finally 
    {
      if (t == null) commitTransaction();
    }
  }


  /**
   * Saves the profile's old property values for the update event.
   *
   * @param pRequest
   * @param pResponse
   * @throws ServletException
   */
  private void preUpdateUser (DynamoHttpServletRequest pRequest, 
                              DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) 
      logDebug ("Inside preUpdateUser");
    
    if (mGenerateUpdateEvents) 
    {
      String profileAsXML = pRequest.getParameter (XML_ITEM_PARAM_NAME);
      if (StringUtils.isEmpty (profileAsXML)) 
      {
        Object[] args = {"wsXMLItem"};
        String msg = 
          ProfileServiceUtils.getMessage (NULL_REQUEST_PARAMETER, args);
        
        throw new ServletException (msg);
      }
      
      try 
      {
        String[] matchProps = 
          (String[]) pRequest.getObjectParameter (MATCH_PROP_PARAM_NAME);
        RepositoryItem oldItem = 
          getRepositoryItemFromXML (profileAsXML, matchProps);
        
        if (oldItem == null) 
          throw new ServletException (UPDATE_NO_ITEM);
        RepositoryItemDescriptor itemDesc = oldItem.getItemDescriptor();
        
        String[] propertyNames = itemDesc.getPropertyNames();
        Map oldProperties = new HashMap();
        
        for (int i = 0; i < propertyNames.length; i++) 
        {
          String propName = propertyNames[i];
          oldProperties.put (propName, oldItem.getPropertyValue (propName));
        }
        
        pRequest.setParameter ("wsUpdateEvent", oldProperties);
        
        if (isLoggingDebug()) 
          logDebug ("Prepared update event");
      }
      
      catch (RepositoryException exc) 
      {
        throw new ServletException (exc.toString());
      }
    }
  }


  /**
   * Applies the update given as XML.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException
   */
  protected void doUpdateUser (DynamoHttpServletRequest pRequest,
                               DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) 
      logDebug ("Inside doUpdateUser");
    
    String xmlItem = pRequest.getParameter (XML_ITEM_PARAM_NAME);
    if (StringUtils.isEmpty (xmlItem)) 
    {
      Object[] args = {"wsXMLItem"};
      String msg = 
        ProfileServiceUtils.getMessage (NULL_REQUEST_PARAMETER, args);
      throw new ServletException (msg);
    }
    
    try 
    {
      if (isLoggingDebug()) 
        logDebug ("Attempting to update profile");
      
      String[] matchProps = 
        (String[]) pRequest.getObjectParameter (MATCH_PROP_PARAM_NAME);
      updateXMLItem (xmlItem, matchProps);
    }
    catch (RepositoryException exc) 
    {
      throw new ServletException (exc.toString());
    }
    
  }


  /**
   * Propagates the locale, expires profile cookies if auto-login is off,
   * and sends an update event listing the changed properties.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException
   */
  protected void postUpdateUser (DynamoHttpServletRequest pRequest,
                                 DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) 
      logDebug ("Inside postUpdateUser");
    
    // get the updated Profile
    String xmlItem = pRequest.getParameter (XML_ITEM_PARAM_NAME);
    RepositoryItem updatedItem = null;
    try 
    {
      String[] matchProps = 
        (String[]) pRequest.getObjectParameter (MATCH_PROP_PARAM_NAME);
      updatedItem = getRepositoryItemFromXML (xmlItem, matchProps);
    }
    
    catch (RepositoryException exc) 
    {
      throw new ServletException (exc.toString());
    }
    
    Profile profile = getCurrentProfile();
    
    // propagate the profile's locale to the request
    RequestLocale reqLocale = 
      (RequestLocale) pRequest.resolveName (mRequestLocaleComponentName);
    if (reqLocale != null) 
    {
      mProfileTools.propagateLocale (profile, reqLocale, pRequest, pResponse);
    }    
    
    // expire the profile cookies if auto-login is off
    Boolean autoLogin = null;
    try 
    {
      autoLogin = mProfileTools.getAutoLogin (profile);
    }
    
    catch (PropertyNotFoundException exc) 
    {
    }
    
    if (autoLogin == null) 
      autoLogin = Boolean.TRUE;
    if (!autoLogin && 
        mProfileTools.getCookieManager() != null && 
        mProfileTools.getCookieManager().isSendProfileCookies()) 
    {
      try 
      {
        if (isLoggingDebug()) 
          logDebug ("Auto-login is false, expiring profile cookies");
        mProfileTools.getCookieManager().expireProfileCookies (profile,
                                                                pRequest,
                                                                pResponse);
      }
      
      catch (IOException exc) 
      {
        throw new ServletException (exc.getMessage());
      }
    }
    
    Map oldProperties = (Map) pRequest.getObjectParameter (UPDATE_EVENT_PARAM_NAME);
    if (mGenerateUpdateEvents && oldProperties != null) 
    {
      List propertyUpdates = new ArrayList();
      for (Iterator iter = oldProperties.keySet().iterator(); iter.hasNext();) 
      {
        String propName =	(String)iter.next();
        try 
        {
          RepositoryItemDescriptor itemDesc = updatedItem.getItemDescriptor();
          RepositoryPropertyDescriptor propDesc = (RepositoryPropertyDescriptor) itemDesc.getPropertyDescriptor (propName);
          if (propDesc == null) continue;
          Class propType = propDesc.getPropertyType();
          
          Object oldValue = oldProperties.get (propName);
          Object newValue = updatedItem.getPropertyValue (propName);
          if (oldValue == null ? newValue == null : oldValue.equals (newValue)) 
            continue;
          ProfilePropertyUpdate update = 
            new ProfilePropertyUpdate (propName, oldValue, newValue, propType);

          if (isLoggingDebug()) 
            logDebug ("Adding property update: " + update.toString());
          propertyUpdates.add (update);
        }
        
        catch (RepositoryException exc) 
        {
          throw new ServletException (exc.toString());
        }
      }
      ProfileUpdateEvent updateEvent = new ProfileUpdateEvent();
      
      ProfilePropertyUpdate[] updateArray = 
        (ProfilePropertyUpdate[]) propertyUpdates.toArray (new ProfilePropertyUpdate[0]);
      updateEvent.setPropertyUpdates (updateArray);
      updateEvent.setProfile (updatedItem);
      if (isLoggingDebug()) 
        logDebug ("Sending update event for profile " + 
                  updatedItem.getRepositoryId());
      
      sendUpdateEvent (updateEvent);
    }
  }


  /**
   * Sets the contact info of a profile.  If the contact info given as XML
   * does not exist yet, it is added.
   *
   * @param pProfileId -- repository id of the profile
   * @param pContactInfoAsXML -- contact info as XML; null clears the contact info
   * @exception RepositoryException -- if the id is empty or the profile
   *  does not exist
   */
  public void setContactInfo (String pProfileId, String pContactInfoAsXML)
    throws RepositoryException
  {
    if (isLoggingDebug()) 
      logDebug ("Setting contact info for profile: " + pProfileId);
    
    if (StringUtils.isEmpty (pProfileId)) 
    {
      Object[] args = {pProfileId};
      String msg = ProfileServiceUtils.getMessage (NULL_PROFILE_BY_ID, args);
      throw new RepositoryException (msg);
    }
    
    Transaction t = ensureTransaction();
    try 
    {
      // find the profile by the passed in repository id
      RepositoryItem profile = getItem (pProfileId);
      if (profile == null) 
      {
        Object[] args = {pProfileId};
        String msg = ProfileServiceUtils.getMessage (NULL_PROFILE_BY_ID, args);
        throw new RepositoryException (msg);
      }
      
      MutableRepositoryItem mutableItem = 
        mProfileTools.getMutableItem (profile);
      
      RepositoryItem contactInfo;
      if (pContactInfoAsXML == null) 
      {
        setContactInfoInternal (mutableItem, null);
        mProfileTools.getProfileRepository().updateItem (mutableItem);
        return;
      }
      
      contactInfo = getRepositoryItemFromXML (pContactInfoAsXML);
      if (contactInfo == null) 
      {
        if (isLoggingDebug()) 
          logDebug ("Adding new contact info item");
        contactInfo = addXMLItem (pContactInfoAsXML, true);
      }
      if (isLoggingDebug()) 
        logDebug ("Setting contactInfo: " + contactInfo.getRepositoryId()
            + " on item: " + mutableItem.getRepositoryId());
      setContactInfoInternal (mutableItem, contactInfo);
      
      mProfileTools.getProfileRepository().updateItem(mutableItem);
    }
    
    finally 
    {
      if (t == null) commitRepositoryTransaction();
    }
  }


  /**
   * Sets the locale of a profile.  If the profile is the current user's,
   * the locale is also propagated to the request.
   *
   * @param pProfileId -- repository id of the profile
   * @param pLocaleName -- locale name
   * @exception RepositoryException -- if the id is empty or the profile
   *  does not exist
   */
  public void setLocale (String pProfileId, String pLocaleName)
    throws RepositoryException
  {
    if (isLoggingDebug()) 
      logDebug ("Setting locale to " + pLocaleName + " for profile: " + 
                pProfileId);
    
    if (StringUtils.isEmpty (pProfileId)) 
    {
      Object[] args = {pProfileId};
      String msg = ProfileServiceUtils.getMessage (NULL_PROFILE_BY_ID, args);
      throw new RepositoryException (msg);
    }
    
    Transaction t = ensureTransaction();
    try 
    {
      // find the profile by the passed in repository id
      RepositoryItem profile = getItem (pProfileId);
      if (profile == null) 
      {
        Object[] args = {pProfileId};
        String msg = ProfileServiceUtils.getMessage (NULL_PROFILE_BY_ID, args);
        throw new RepositoryException (msg);
      }
      
      MutableRepositoryItem mutableItem = 
        mProfileTools.getMutableItem (profile);
      setLocaleInternal (mutableItem, pLocaleName);
      
      mProfileTools.getProfileRepository().updateItem(mutableItem);

      // if this is the current user's profile, update the request locale too
      if (getCurrentProfileId() != null &&
          getCurrentProfileId().equals (pProfileId)) 
      {
        DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
        DynamoHttpServletResponse response = request.getResponse();
        RequestLocale reqLocale = 
          (RequestLocale) request.resolveName (mRequestLocaleComponentName);
        if (isLoggingDebug()) 
          logDebug ("Setting RequestLocale for user: " + 
                    pProfileId + "to " + pLocaleName);
        mProfileTools.propagateLocale (getCurrentProfile(), 
                                       reqLocale, 
                                       request, 
                                       response);
      }
    }
    
    finally 
    {
      if (t == null) commitRepositoryTransaction();
    }
  }


  /**
   * Logs in the user with the given login without a password.
   *
   * @param pLogin -- login of the user
   * @return String -- the id of the current profile after login
   * @exception ServletException -- if login is empty or there is no request
   */
  public String loginTrustedUser (String pLogin)
      throws ServletException
  {
    if (isLoggingDebug()) 
      logDebug ("Calling loginUser with login = " + pLogin);
    
    if (StringUtils.isEmpty (pLogin)) 
    {
      Object[] args = {pLogin};
      String msg = ProfileServiceUtils.getMessage (LOGIN_BAD_ARGS, args);
      throw new ServletException (msg);
    }
    
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    if (request == null) throw new ServletException (NULL_REQUEST);
    DynamoHttpServletResponse response = request.getResponse();
    
    request.setParameter ("wsLogin", pLogin);
  
    Transaction t = ensureTransaction();
    try 
    {
      RepositoryItem preLoginDataSource = getCurrentDataSource();
      
      preLoginUser (request, response, true);
      if (endOperation (request)) 
        return (String) endOperationValue (request);
      doLoginUser (request, response, true);
      if (endOperation (request)) 
        return (String) endOperationValue (request);
      // 0: login swap event
      sendProfileSwapEvent (0, 
          preLoginDataSource, getCurrentDataSource());
      postLoginUser (request, response, true);
    }    
    finally 
    {
      if (t == null) commitTransaction();
    }
    return getCurrentProfileId();
  }


  /**
   * Logs in the user with a clear-text password.
   *
   * @param pLogin -- login of the user
   * @param pPassword -- password of the user
   * @return String -- the id of the current profile after login
   * @exception ServletException -- if login is empty or there is no request
   */
  public String loginUser (String pLogin, String pPassword)
    throws ServletException
  {
    return loginUser (pLogin, pPassword, false);
  }


  /**
   * Logs in the user.
   *
   * @param pLogin -- login of the user
   * @param pPassword -- password of the user
   * @param pIsPasswordEncrypted -- whether the password was hashed with the
   *   hash key from getPasswordHashKey
   * @return String -- the id of the current profile after login
   * @exception ServletException -- if login is empty or there is no request
   */
  public String loginUser (String pLogin, 
                           String pPassword, 
                           boolean pIsPasswordEncrypted)
    throws ServletException
  {
    return loginUserOnRealm(pLogin, pPassword, pIsPasswordEncrypted, null, null);
  }  

  /**
   * Logs in the user, optionally within a given realm or the realm of a
   * given site.
   *
   * @param pLogin -- login of the user
   * @param pPassword -- password of the user
   * @param pIsPasswordEncrypted -- whether the password was hashed with the
   *   hash key from getPasswordHashKey
   * @param pPushRealm -- realmId for the login operation
   * @param pPushSite -- siteId for the login operation
   * @return String -- the id of the current profile after login
   * @exception ServletException -- if login is empty or there is no request
   */
  public String loginUserOnRealm (String pLogin, 
                           String pPassword, 
                           boolean pIsPasswordEncrypted,
                           String pPushRealm,
                           String pPushSite)
    throws ServletException
  {
    if (isLoggingDebug()) 
      logDebug ("Calling loginUser with login = " + pLogin + 
        ", isPasswordEncrypted = " + pIsPasswordEncrypted);
    
    if (StringUtils.isEmpty (pLogin)) 
    {
      Object[] args = {pLogin};
      String msg = ProfileServiceUtils.getMessage (LOGIN_BAD_ARGS, args);
      throw new ServletException (msg);
    }
    
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    if (request == null) throw new ServletException (NULL_REQUEST);
    DynamoHttpServletResponse response = request.getResponse();
    
    if (pIsPasswordEncrypted) 
    {
      processEncryptedPassword (request);
    }
    request.setParameter ("wsLogin", pLogin);
    request.setParameter ("wsPassword", pPassword);

    boolean isPushingRealm = false;
    if (! StringUtils.isEmpty(pPushRealm)) {
      request.setParameter ("wsPushRealm", pPushRealm);
      isPushingRealm = true;
    }
    if (! StringUtils.isEmpty(pPushSite)) {
      request.setParameter("wsPushSite", pPushSite);
      isPushingRealm = true;
    }

    Profile guestProfile = getCurrentProfile();
    String currentRealmId = null;
    if (isPushingRealm) {
      boolean isDefaultRealmIdBeforePush = false;
      if (getProfileRealmManager() != null && 
          getProfileRealmManager().isCurrentlyDefaultRealm()) {
        isDefaultRealmIdBeforePush = true;
      }

      // If there is a push in the request, it takes precedence
      currentRealmId = pushRealmFromRequest(request);
      if (currentRealmId != null && isDefaultRealmIdBeforePush) {
        // resolve the guest profile in the default realm
        boolean success = false;
        try {
          success = getProfileRealmManager().pushRealmId(null);
          guestProfile = getCurrentProfile();
        }
        finally {
          if (success) {
            getProfileRealmManager().popRealmId(null);
          }
        }
      }
    }
    
    try  {
      Transaction t = ensureTransaction();
      try {
        RepositoryItem preLoginDataSource = getCurrentDataSource();
        
        preLoginUser (request, response);
        if (endOperation (request)) 
          return (String) endOperationValue (request);
        doLoginUser (request, response, guestProfile);
        if (endOperation (request)) 
          return (String) endOperationValue (request);
        // 0: login swap event
        sendProfileSwapEvent (0, 
            preLoginDataSource, getCurrentDataSource());
        postLoginUser (request, response);
      }    
      finally {
        if (t == null) commitTransaction();
      }
      return getCurrentProfileId();
    }
    finally {
      if (isPushingRealm) {
        // The realm was pushed, so now we have to pop it
        popRealm(currentRealmId);
      }
    }
  }


  /**
   * If a persistent profile is already logged in: logs it out if it belongs
   * to another login or the credentials are invalid, otherwise updates the
   * security status and ends the operation with the current profile id.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException if there is no current profile or the repository fails
   */
  protected void preLoginUser (DynamoHttpServletRequest pRequest, 
                               DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("In preLoginUser");
    
    Profile profile = getCurrentProfile();
    
    if (profile == null) 
      throw new ServletException (NULL_CURRENT_PROFILE);
    
    // only a persistent profile needs checking
    if (!profile.isTransient()) 
    {
      if (isLoggingDebug()) 
        logDebug ("Profile " + profile.getRepositoryId() + " is not transient");
      
      String login = pRequest.getParameter (LOGIN_PARAM_NAME);
      String password = pRequest.getParameter (PASSWORD_PARAM_NAME);
      
      // a different user is logged in: log them out and end the operation
      String currentLogin = null;
      try 
      {
        currentLogin = mProfileTools.getLogin (profile);
      }
      
      catch (PropertyNotFoundException exc) 
      {
      }

      boolean differentUser = false;
      if (currentLogin!= null && !currentLogin.equals (login)) 
      {
        differentUser = true;
        forcedLogout (pRequest, pResponse);
        pRequest.setParameter ("wsOperationEnd", "NULL::VALUE");
        return;
      }
      
      String hashKey = pRequest.getParameter (HASHKEY_PARAM_NAME);
      boolean loggedIn = 
      (hashKey == null ? mProfileTools.isValidCredentials (login, password) :
        mProfileTools.isValidCredentialsEncrypted (login, password, hashKey));
      
      
      if (loggedIn) 
      {
        if (mProfileTools.isEnableSecurityStatus()) 
        {
          Integer currentSecurityStatus = null;
          
          try 
          {
            currentSecurityStatus = mProfileTools.getSecurityStatus (profile);
          }
          
          catch (PropertyNotFoundException exc) 
          {
          }
          
          boolean setStatus = true;
          if (currentSecurityStatus != null) 
          {
            int loginStatus = 
              mProfileTools.getPropertyManager().getSecurityStatusLogin();
            setStatus = (loginStatus != currentSecurityStatus.intValue());
          }
          
          // set login security status
          if (setStatus) 
          {
            if (isLoggingDebug()) 
              logDebug ("Setting login security setting for profile: " + 
                        profile.getRepositoryId());
            
            try 
            {
              mProfileTools.setLoginSecurityStatus (profile, pRequest);
            }
            
            catch (RepositoryException exc) 
            {
              throw new ServletException (exc.toString());
            }
          }
        }
        if (!differentUser) 
        {
          pRequest.setParameter ("wsOperationEnd", getCurrentProfileId());
          return;
        }
      }
      else
      {
        forcedLogout (pRequest, pResponse);
        Object[] args = {login};
        String msg = ProfileServiceUtils.getMessage (LOGIN_PASSWORD_MISMATCH, args);
        if (isLoggingWarning()) logWarning ("Error calling preLoginUser: " + msg);
        pRequest.setParameter ("wsOperationEnd", "NULL::VALUE");
      }
    }
  }

  
  /**
   * Trusted variant of preLoginUser, which only checks that the login exists.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException
   */
  protected void preLoginUser (DynamoHttpServletRequest pRequest, 
                               DynamoHttpServletResponse pResponse,
                               boolean pTrusted)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("In preLoginUser");
    
    Profile profile = getCurrentProfile();
    
    if (profile == null) 
     throw new ServletException (NULL_CURRENT_PROFILE);
    
    // only a persistent profile needs checking
    if (!profile.isTransient()) 
    {
      if (isLoggingDebug()) 
        logDebug ("Profile " + profile.getRepositoryId() + " is not transient");
      
      String login = pRequest.getParameter (LOGIN_PARAM_NAME);
      
      // a different user is logged in: log them out and end the operation
      String currentLogin = null;
      try 
      {
        currentLogin = mProfileTools.getLogin (profile);
      }
      
      catch (PropertyNotFoundException exc) 
      {
      }
      boolean differentUser = false;
      if (currentLogin != null && !currentLogin.equals (login)) 
      {
        differentUser = true;
        forcedLogout (pRequest, pResponse);
        pRequest.setParameter ("wsOperationEnd", "NULL::VALUE");
        return;
      }
      
      boolean loggedIn = mProfileTools.locateUserFromLogin (login, profile);
      
      if (loggedIn) 
      {
        if (mProfileTools.isEnableSecurityStatus()) 
        {
          Integer currentSecurityStatus = null;
          
          try 
          {
            currentSecurityStatus = mProfileTools.getSecurityStatus (profile);
          }
          catch (PropertyNotFoundException exc) 
          {
          }
          boolean setStatus = true;
          
          if (currentSecurityStatus != null) 
          {
            int loginStatus = mProfileTools.getPropertyManager().
              getSecurityStatusLogin();
            setStatus = (loginStatus != currentSecurityStatus.intValue());
          }
          
          // set login security status
          if (setStatus) 
          {
            if (isLoggingDebug()) 
              logDebug ("Setting login security setting for profile: " + 
                        profile.getRepositoryId());
            
            try 
            {
              mProfileTools.setLoginSecurityStatus (profile, pRequest);
            }
            
            catch (RepositoryException exc) 
            {
              throw new ServletException (exc.toString());
            }
          }
        }
        if (!differentUser) 
        {
          pRequest.setParameter ("wsOperationEnd", getCurrentProfileId());
          return;
        }
      }
      
      else 
      {
        forcedLogout (pRequest, pResponse);
        Object[] args = {login};
        String msg = ProfileServiceUtils.getMessage (LOGIN_PASSWORD_MISMATCH, args);
        if (isLoggingWarning()) logWarning ("Error calling preLoginUser: " + msg);
        pRequest.setParameter ("wsOperationEnd", "NULL::VALUE");
      }
    }
  }


  /**
   * Logs in the user, copying properties from the current profile.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException
   */
  protected void doLoginUser (DynamoHttpServletRequest pRequest, 
                              DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    doLoginUser (pRequest, pResponse, getCurrentProfile());
  }

  /**
   * Checks the credentials, copies and adds the configured properties from
   * the guest profile to the persistent profile, and makes the persistent
   * profile the data source of the current profile.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @param pGuestProfile  Profile that is source of any information to copy
   * @exception ServletException
   */
  protected void doLoginUser (DynamoHttpServletRequest pRequest, 
                                DynamoHttpServletResponse pResponse,
                                Profile pGuestProfile)
    throws ServletException
  {
    if (isLoggingDebug()) 
      logDebug ("In doLoginUser");
    
    String login = pRequest.getParameter (LOGIN_PARAM_NAME);
    String password = pRequest.getParameter (PASSWORD_PARAM_NAME);
    String hashKey = pRequest.getParameter (HASHKEY_PARAM_NAME);
    
    RepositoryItem persistentProfile = null;
    
    boolean authenticated = (hashKey == null ? mProfileTools.isValidCredentials 
                             (login, password) : 
                             mProfileTools.isValidCredentialsEncrypted 
                             (login, password, hashKey));
    if (authenticated) 
      persistentProfile = mProfileTools.getItem (login, null, mLoginProfileType);
    
    // login failed; wait a bit if the login exists
    if (persistentProfile == null) 
    {
      if (mProfileTools.locateUserFromLogin (login, 
                                             new Profile(), 
                                             mLoginProfileType)) 
      {
        try 
        {
          Thread.sleep (mBadPasswordDelay);
        }
        
        catch (InterruptedException exc) 
        {
        }

        Object[] args = {login};
        
        String msg = 
          ProfileServiceUtils.getMessage (LOGIN_PASSWORD_MISMATCH, args);
        if (isLoggingWarning()) 
          logWarning (msg);
      }
      pRequest.setParameter ("wsOperationEnd", "NULL::VALUE");
      return;
    }

    // copy the configured properties from the guest to the persistent user
    try 
    {
      copyProperties (pGuestProfile,
                      persistentProfile,
                      getPropertiesToCopyOnLogin());

      // add the guest's values of the configured multi-valued properties
      addProperties (pGuestProfile,
                     persistentProfile,
                     getPropertiesToAddOnLogin());
    }  
    
    catch (RepositoryException exc) 
    { 
      rollback();
      throw new ServletException (exc.toString());
    }
    
    // point the current profile at the persistent item
    Profile currentProfile = getCurrentProfile();
    currentProfile.setDataSource (persistentProfile);    
  }



  /**
   * Trusted variant of doLoginUser, which only checks the login.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException
   */
  protected void doLoginUser (DynamoHttpServletRequest pRequest, 
                              DynamoHttpServletResponse pResponse,
                              boolean pTrusted)
    throws ServletException
  {
    if (isLoggingDebug()) 
      logDebug ("In doLoginUser");
    
    String login = pRequest.getParameter (LOGIN_PARAM_NAME);
    
    RepositoryItem persistentProfile = null;
    
    boolean authenticated = mProfileTools.isValidCredentials (login);
    if (authenticated) 
      persistentProfile = mProfileTools.getItem (login, null, mLoginProfileType);
    
    // login failed; wait a bit if the login exists
    if (persistentProfile == null) 
    {
      if (mProfileTools.locateUserFromLogin (login, 
                                             new Profile(), 
                                             mLoginProfileType)) 
      {
        try 
        {
          Thread.sleep (mBadPasswordDelay);
        }
        catch (InterruptedException exc) 
        {
        }
        Object[] args = {login};
        
        String msg = 
          ProfileServiceUtils.getMessage (LOGIN_PASSWORD_MISMATCH, args);
        if (isLoggingWarning()) 
          logWarning (msg);
      }
      pRequest.setParameter ("wsOperationEnd", "NULL::VALUE");
      return;
    }
    
    Profile guestProfile = getCurrentProfile();

    // copy the configured properties from the guest to the persistent user
    try 
    {
      copyProperties (guestProfile,
                      persistentProfile,
                      getPropertiesToCopyOnLogin());      
      // add the guest's values of the configured multi-valued properties
      addProperties (guestProfile,
                     persistentProfile,
                     getPropertiesToAddOnLogin());
    }  
    
    catch (RepositoryException exc) 
    { 
      rollback();
      throw new ServletException (exc.toString());
    }
    
    // point the current profile at the persistent item
    guestProfile.setDataSource (persistentProfile);    
  }

  /**
   * Sends profile cookies, assumes the security identity, sends the login
   * event, sets the security status and propagates the locale.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException
   */
  protected void postLoginUser (DynamoHttpServletRequest pRequest, 
                                DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside postLoginUser");

    // if we need to send profile cookies in this request, and we haven't
    // sent them yet, here is where we do that...
    Profile profile = getCurrentProfile();
    
    if (mProfileTools.shouldSendProfileCookies (profile)) 
    {
      try 
      {
        if (isLoggingDebug()) logDebug ("Sending profile cookies for profile " + profile.getRepositoryId());
        mProfileTools.getCookieManager().forceProfileCookies (profile, 
                                                               pRequest,
                                                               pResponse);
      }
      catch (IOException exc) 
      {
        throw new ServletException (exc.getMessage());
      }
    }

    mProfileTools.assumeSecurityIdentity (profile);
    
    // log the login event for this login...
    if (mGenerateLoginEvents) 
    {
      if (isLoggingDebug()) logDebug ("Sending login event for profile " + profile.getRepositoryId());
      mProfileTools.getProfileEventTrigger().sendLoginEvent (profile, pRequest);
    }
    
    // set login security status if property is available
    if (mProfileTools.isEnableSecurityStatus()) 
    {
      try 
      {
        mProfileTools.setLoginSecurityStatus (profile, pRequest);
      }
      catch (RepositoryException exc) 
      {
        throw new ServletException (exc.toString());
      }
    }
    
    // propagate the profile's locale to the request
    RequestLocale reqLocale = 
      (RequestLocale) pRequest.resolveName (mRequestLocaleComponentName);
    if (reqLocale != null) 
    {
      mProfileTools.propagateLocale (profile, reqLocale, pRequest, pResponse);
    }
  }


  /**
   * Trusted variant of postLoginUser; does the same.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException
   */
  protected void postLoginUser (DynamoHttpServletRequest pRequest, 
                                DynamoHttpServletResponse pResponse,
                                boolean pTrusted)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside postLoginUser");

    // if we need to send profile cookies in this request, and we haven't
    // sent them yet, here is where we do that...
    Profile profile = getCurrentProfile();
    
    if (mProfileTools.shouldSendProfileCookies (profile)) 
    {
      try 
      {
        if (isLoggingDebug()) logDebug ("Sending profile cookies for profile " + profile.getRepositoryId());
        mProfileTools.getCookieManager().forceProfileCookies (profile, 
                                                               pRequest,
                                                               pResponse);
      }
      
      catch (IOException exc) 
      {
        throw new ServletException (exc.getMessage());
      }
    }

    mProfileTools.assumeSecurityIdentity (profile);
    
    // log the login event for this login...
    if (mGenerateLoginEvents) 
    {
      if (isLoggingDebug()) logDebug ("Sending login event for profile " + profile.getRepositoryId());
      mProfileTools.getProfileEventTrigger().sendLoginEvent (profile, pRequest);
    }
    
    // set login security status if property is available
    if (mProfileTools.isEnableSecurityStatus()) 
    {
      try 
      {
        mProfileTools.setLoginSecurityStatus (profile, pRequest);
      }
      
      catch (RepositoryException exc) 
      {
        throw new ServletException (exc.toString());
      }
    }
    
    // propagate the profile's locale to the request
    RequestLocale reqLocale = 
      (RequestLocale) pRequest.resolveName (mRequestLocaleComponentName);
    if (reqLocale != null) 
    {
      mProfileTools.propagateLocale (profile, reqLocale, pRequest, pResponse);
    }
  }


  /**
   * Log out the current user.
   *
   * @exception ServletException
   */
  public void logoutUser()
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside logoutUser");

    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    if (request == null) throw new ServletException (NULL_REQUEST);
    DynamoHttpServletResponse response = request.getResponse();
      
    Transaction t = ensureTransaction();
    try
    {
      RepositoryItem preLogoutDataSource = getCurrentDataSource();

      preLogoutUser (request, response);
      if (endOperation (request)) return;
      doLogoutUser (request, response);
      if (endOperation (request)) return;
      // 1: logout swap event
      sendProfileSwapEvent (1, 
        preLogoutDataSource, getCurrentDataSource());
      postLogoutUser (request, response);
    }
    finally 
    {
      if (t == null) commitTransaction();
    }
  }


  /**
   * Saves the profile id for the logout event and revokes the security identity.
   * @param pRequest Servlet request
   * @param pResponse
   * @exception ServletException
   */
  protected void preLogoutUser (DynamoHttpServletRequest pRequest, 
                                DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside preLogoutUser");
    
    // save the profile id here; postLogoutUser needs it for the logout event
    if (mGenerateLogoutEvents) 
    {  
      Profile pro = getCurrentProfile();
      if (pro == null) throw new ServletException (NULL_CURRENT_PROFILE);
      String id = pro.getRepositoryId();
      if (isLoggingDebug()) logDebug ("Setting up a logout event with id: " + id);
      pRequest.setParameter ("wsLogoutId", id);     
    }

    IdentityManager identityManager = 
      mProfileTools.getUserLoginManager().getIdentityManager (pRequest);

    if (isLoggingDebug()) logDebug ("Revoking security identity for current profile");
    mProfileTools.revokeSecurityIdentity (identityManager);    
  }
  
  
  /**
   * Logout step; only logs.
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException
   */
  protected void doLogoutUser (DynamoHttpServletRequest pRequest, 
                               DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside doLogoutUser");
  }


  /**
   * Expires the profile cookies, sends the logout event, and either
   * invalidates the session or replaces the profile's data source.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException
   */
  protected void postLogoutUser (DynamoHttpServletRequest pRequest, 
                                 DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside postLogoutUser");    

    // expire the profile cookies
    Profile profile = getCurrentProfile();

    if (mProfileTools.getCookieManager() != null && 
        mProfileTools.getCookieManager().isSendProfileCookies()) 
    {
      try 
      {
        if (isLoggingDebug()) 
          logDebug ("Auto-login is false, expiring profile cookies");
        mProfileTools.getCookieManager().expireProfileCookies (profile,
                                                                pRequest,
                                                                pResponse);
      }
      catch (IOException exc) 
      {
        throw new ServletException (exc.getMessage());
      }
    }
    
    // log logout event -- id of item should have been set in preLogoutUser
    if (mGenerateLogoutEvents) 
    {
      String logoutId = pRequest.getParameter (LOGOUT_ID_PARAM_NAME);
      if (!StringUtils.isEmpty (logoutId)) 
      {
        if (isLoggingDebug()) 
          logDebug ("Sending logout event for id: " + logoutId);
        mProfileTools.getProfileEventTrigger().sendLogoutEvent (logoutId, pRequest);
      }
    }
    
    // if they want to expire the session (or the logout is forced), do that, if not clear the profile data source
    if (mExpireSessionOnLogout || pRequest.getObjectParameter (FORCED_LOGOUT_PARAM) != null) 
    {
      HttpSession session = pRequest.getSession (false);
      if (session != null) 
      {
        if (isLoggingDebug()) logDebug ("Invalidating the current session: " + session);
        ServletUtil.invalidateSessionNameContext (pRequest, session);
        ServletUtil.invalidateSession (pRequest, session);
      }
    }
    
    // otherwise, clear out the current item
    else 
    {
      if (profile != null) 
      {
        if (mLogoutProfileType == null) 
        {
          if (isLoggingDebug()) 
            logDebug ("No logoutProfileType set, so setting the current " + 
              "data source to null");
          profile.setDataSource (null);
        }
        else 
        {
          try 
          {
            RepositoryItem newItem = 
              mProfileTools.getProfileRepository().createItem (mLogoutProfileType);
            if (isLoggingDebug()) logDebug ("Setting the current data source to: " + newItem.getRepositoryId());            
            profile.setDataSource (newItem);
          }
          catch (RepositoryException exc) 
          {
            throw new ServletException (exc.toString());
          }
        }
      }
    }
  }


  /**
   * Creates several profiles from XML, independently of the current user.
   *
   * @param pProfilesAsXML -- profiles as XML
   * @return String[] ids of the created profiles
   * @throws ServletException if any profile cannot be created; the
   *   transaction is then marked for rollback
   */
  private String[] adminCreateUser (String[] pProfilesAsXML)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside adminCreateUser");

    if (pProfilesAsXML == null || pProfilesAsXML.length == 0) 
      throw new ServletException (REGISTER_BAD_ARGS);
    
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    if (request == null) throw new ServletException (NULL_REQUEST);
    DynamoHttpServletResponse response = request.getResponse();

    String[] ret = new String[pProfilesAsXML.length];
    
    Transaction t = ensureTransaction();
    try 
    {
      for (int i = 0; i < pProfilesAsXML.length; i++) 
      {
        try 
        {
          if (pProfilesAsXML[i] == null) 
            throw new ServletException (ADMIN_UPDATE_NULL_ELEMENT);
          request.setParameter ("wsXMLItem", pProfilesAsXML[i]);
          
          preAdminCreateUser (request, response);
          if (endOperation (request)) 
          {
            ret[i] = (String) endOperationValue (request);
          }
          else 
          {
            doAdminCreateUser (request, response);
            if (endOperation (request)) 
            {
              ret[i] = (String) endOperationValue (request);
            }
            else 
            {
              postAdminCreateUser (request, response);
              ret[i] = request.getParameter (CREATE_ID_PARAM_NAME);
            }
          }
        }
      
        catch (ServletException exc) 
        {
          // mark the transaction for rollback and report the failing index
          rollback();
          throw new ServletException ("Error processing item at index: " + i, 
                                      exc);
        }
      }
    }
    
    finally 
    {
      if (t == null) commitTransaction();
    }
    return ret;
  }


  /**
   * Checks that the item given as XML does not exist yet.
   *
   * @param pRequest Servlet request
   * @param pResponse
   * @exception ServletException
   */
  private void preAdminCreateUser (DynamoHttpServletRequest pRequest, 
                                   DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside preAdminCreateUser");
    
    String xmlItem = pRequest.getParameter (XML_ITEM_PARAM_NAME);
    if (StringUtils.isEmpty (xmlItem)) 
    {
      Object[] args = {"wsXMLItem"};
      String msg = 
        ProfileServiceUtils.getMessage (NULL_REQUEST_PARAMETER, args);

      throw new ServletException (msg);
    }
    
    // see if the XML item is in fact being used in the repository
    try 
    {
      RepositoryItem existingUser = getRepositoryItemFromXML (xmlItem);
      if (existingUser != null) 
      {
        Object[] args = {existingUser.getRepositoryId()};
        String msg = 
          ProfileServiceUtils.getMessage (CREATE_EXISTING_ITEM_ID, args);
        
        throw new ServletException (msg);
      }
    }
    
    catch (RepositoryException exc) 
    {
      throw new ServletException (exc);
    }
  }


 /**
  * Creates the profile given as XML, unless its login is already taken,
  * encrypting its password before adding it.
  *
  * @param pRequest Servlet request
  * @param pResponse
  * @exception ServletException
  */
  private void doAdminCreateUser (DynamoHttpServletRequest pRequest, 
                                  DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside doAdminCreateUser");
    
    String xmlItem = pRequest.getParameter (XML_ITEM_PARAM_NAME);
    if (StringUtils.isEmpty (xmlItem)) 
    {
      Object[] args = {"wsXMLItem"};
      String msg = 
        ProfileServiceUtils.getMessage (NULL_REQUEST_PARAMETER, args);
      throw new ServletException (msg);
    }
    
    // get an in-memory item for the new user
    RepositoryItem newProfile = null;
    try 
    {
      newProfile = addXMLItem (xmlItem, false);
    }
    catch (RepositoryException exc) 
    {
      throw new ServletException (exc.toString());
    }
    
    if (newProfile == null) 
      throw new ServletException (CREATE_NULL_ITEM);
    
    String login = null;
    try 
    {
      login = mProfileTools.getLogin (newProfile);
    }
    catch (PropertyNotFoundException exc) 
    {
      // a missing login property leaves login null
    }

    RepositoryItem existingUser = 
      mProfileTools.getItem (login, null, mLoginProfileType);
    if (existingUser != null) 
    {
      Object[] args = {login};
      String msg = 
        ProfileServiceUtils.getMessage (CREATE_EXISTING_ITEM_LOGIN, args);
      
      throw new ServletException (msg);
    }
    
    // get a mutable version of the new item
    MutableRepositoryItem mutableItem = null;
    try 
    {
      mutableItem = mProfileTools.getMutableItem (newProfile);
    }
    
    catch (RepositoryException exc) 
    {
      throw new ServletException (exc.toString());
    }
    
    try 
    {
      // LDAP profiles get their full name from first and last name
      if (mUsingLDAPProfile) 
        updateLDAPProfileAttributes (mutableItem);

      encryptPassword (mutableItem);
      mProfileTools.getProfileRepository().addItem (mutableItem);
    } 
    
    catch (RepositoryException exc) 
    {
      throw new ServletException (exc.toString());
    }
    pRequest.setParameter ("wsCreateId", mutableItem.getRepositoryId());
  }


  /**
   * Sends an admin register event for the created profile.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException
   */
  private void postAdminCreateUser (DynamoHttpServletRequest pRequest, 
                                    DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside postAdminCreateUser");
    
    if (mGenerateAdminRegisterEvents) 
    {
      // get the created Profile
      String profileId = pRequest.getParameter (CREATE_ID_PARAM_NAME);
      if (StringUtils.isEmpty (profileId)) 
      {
        Object[] args = {"wsCreateId"};
        String msg = 
          ProfileServiceUtils.getMessage (NULL_REQUEST_PARAMETER, args);
        throw new ServletException (msg);
      }
      
      RepositoryItem xmlItem = null;
      try 
      {
        xmlItem = getItem (profileId);
      }
      
      catch (RepositoryException exc) 
      {
        throw new ServletException (exc.toString());
      }
      
      mProfileTools.getProfileEventTrigger().
        sendAdminRegisterEvent (getCurrentProfile(), xmlItem, pRequest);
    }
  }
 
 
  /**
   * Registers a new profile from XML and makes it the current user's profile.
   *
   * @param pProfileAsXML -- the profile as XML
   * @exception ServletException
   * @return String -- the id of the current profile
   */
  public String createUser (String pProfileAsXML)
   throws ServletException
  {
    if (pProfileAsXML == null) 
      throw new ServletException (REGISTER_BAD_ARGS);
    
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    if (request == null) throw new ServletException (NULL_REQUEST);
    DynamoHttpServletResponse response = request.getResponse();
    
    request.setParameter ("wsXMLItem", pProfileAsXML);
    
    Transaction t = ensureTransaction();
    try 
    {
      RepositoryItem preCreateDataSource = getCurrentDataSource();
      preCreateUser (request, response);
      if (endOperation (request)) 
        return (String) endOperationValue (request);
      doCreateUser (request, response);
      if (endOperation (request)) 
        return (String) endOperationValue (request);
      // 3: register swap event
      sendProfileSwapEvent (3, 
          preCreateDataSource, getCurrentDataSource());
      postCreateUser (request, response);
    } 
    
    finally 
    {
      if (t == null) commitTransaction();
    }
    return getCurrentProfileId();
  }


  /**
   * Checks that the item given as XML does not exist yet.
   *
   * @param pRequest Servlet request
   * @param pResponse
   * @exception ServletException
   */
  protected void preCreateUser (DynamoHttpServletRequest pRequest, 
                                DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside preCreateUser");
    
    String xmlItem = pRequest.getParameter (XML_ITEM_PARAM_NAME);
    if (StringUtils.isEmpty (xmlItem)) 
    {
      Object[] args = {"wsXMLItem"};
      String msg = 
        ProfileServiceUtils.getMessage (NULL_REQUEST_PARAMETER, args);
      throw new ServletException (msg);
    }
    
    // see if the XML item is in fact being used in the repository
    try 
    {
      RepositoryItem existingUser = getRepositoryItemFromXML (xmlItem);
      if (existingUser != null) 
      {
        Object[] args = {existingUser.getRepositoryId()};
        String msg = 
          ProfileServiceUtils.getMessage (CREATE_EXISTING_ITEM_ID, args);
        
        throw new ServletException (msg);
      }
    }
    
    catch (RepositoryException exc) 
    {
      throw new ServletException (exc);
    }
  }


 /**
  * Creates the profile given as XML, unless its login is already taken in
  * its realm, sets its realm, encrypts its password, adds it and makes it
  * the data source of the current profile.
  *
  * @param pRequest Servlet request
  * @param pResponse
  * @exception ServletException
  */
  protected void doCreateUser (DynamoHttpServletRequest pRequest, 
                               DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside doCreateUser");
    
    String xmlItem = pRequest.getParameter (XML_ITEM_PARAM_NAME);
    if (StringUtils.isEmpty (xmlItem)) 
    {
      Object[] args = {"wsXMLItem"};
      String msg = 
        ProfileServiceUtils.getMessage (NULL_REQUEST_PARAMETER, args);
      throw new ServletException (msg);
    }
    
    // get an in-memory item for the new user
    RepositoryItem newProfile = null;
    
    boolean overrideCurrentRealm = false;
    String explicitCurrentRealm = null;
    try {
      newProfile = addXMLItem (xmlItem, false);

      if (getProfileRealmManager() != null &&
          getProfileRealmManager().isProfileRealmsEnabled()) {
        // Get realmId from the new RepositoryItem
        explicitCurrentRealm = 
          (String) newProfile.getPropertyValue("realmId");
        if (explicitCurrentRealm != null) {
          overrideCurrentRealm = true;
        
          // Treat "atg.multisite.profileRealms.DefaultRealmId" as if it means null
          if ("atg.multisite.profileRealms.DefaultRealmId".equals(explicitCurrentRealm))
            explicitCurrentRealm = null;
        }
      }
    }
    
    catch (RepositoryException exc) 
    {
      throw new ServletException (exc.toString());
    }
    
    if (newProfile == null) 
      throw new ServletException (CREATE_NULL_ITEM);
    
    String login = null;
    try 
    {
      login = mProfileTools.getLogin (newProfile);
    }
    catch (PropertyNotFoundException exc) 
    {
      // a missing login property leaves login null
    }
    
    RepositoryItem existingUser = null;
    if (overrideCurrentRealm) {
      // look the login up within the explicit realm
      final String oLogin = login;
      final String oLoginProfileType = mLoginProfileType;
      final ProfileTools oProfileTools = mProfileTools;
      try {
        existingUser = (RepositoryItem) new ProfileRealmPushPop(
                                          explicitCurrentRealm, this) {
          public Object executeInContext() throws Exception {
            return oProfileTools.
              getItem(oLogin, null, oLoginProfileType);
          }
        }.pushPop();
      }
      catch (Exception nse) {
        // a failed lookup counts as no existing user
      }
    }
    else {
      existingUser = mProfileTools.getItem (login, null, mLoginProfileType);
    }

    if (existingUser != null) 
    {
      Object[] args = {login};
      String msg = 
        ProfileServiceUtils.getMessage (CREATE_EXISTING_ITEM_LOGIN, args);
      
      throw new ServletException (msg);
    }
    
    // get a mutable version of the new item
    MutableRepositoryItem mutableItem = null;
    try 
    {
      mutableItem = mProfileTools.getMutableItem (newProfile);
    }
    
    catch (RepositoryException exc) 
    {
      throw new ServletException (exc.toString());
    }
    
    try 
    {
      // LDAP profiles get their full name from first and last name
      if (mUsingLDAPProfile) 
        updateLDAPProfileAttributes (mutableItem);

      if (getProfileRealmManager() != null && 
            getProfileRealmManager().isProfileRealmsEnabled()) {

        // an explicit default realm id means no realm
        if (overrideCurrentRealm && explicitCurrentRealm == null)
          mutableItem.setPropertyValue("realmId", null);

        // without an explicit realm, use the current one
        if (! overrideCurrentRealm) {
          String currentRealmId = ProfileRealmManager.
                                    getCurrentRealmId();
          mutableItem.setPropertyValue("realmId", currentRealmId);
        }
      }

      encryptPassword (mutableItem);
      mProfileTools.getProfileRepository().addItem (mutableItem);
    }
    
    catch (RepositoryException exc) 
    {
      throw new ServletException (exc.toString());
    }
    Profile profile = getCurrentProfile();
    profile.setDataSource (mutableItem);
    pRequest.setParameter ("wsCreateId", mutableItem.getRepositoryId());
  }


  /**
   * Sends profile cookies, assumes the security identity, sends the
   * register event, sets the security status and propagates the locale.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet response
   * @exception ServletException
   */
  protected void postCreateUser (DynamoHttpServletRequest pRequest, 
                                 DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside postCreateUser");    

    // if we need to send profile cookies in this request, and we haven't
    // sent them yet, here is where we do that...
    Profile profile = getCurrentProfile();
    if (mProfileTools.shouldSendProfileCookies (profile)) 
    {
      try 
      {
        mProfileTools.getCookieManager().forceProfileCookies (profile, 
                                                               pRequest,
                                                               pResponse);
      }
      catch (IOException exc) 
      {
        throw new ServletException (exc.getMessage());
      }
    }

    mProfileTools.assumeSecurityIdentity (profile);
    
    // log the register event
    if (mGenerateRegisterEvents) 
    {
      if (isLoggingDebug()) logDebug ("Sending register event for profile " + profile.getRepositoryId());
      mProfileTools.getProfileEventTrigger().sendRegisterEvent (profile, pRequest);
    }
    
    // set login security status if property is available
    if (mProfileTools.isEnableSecurityStatus()) 
    {
      try 
      {
        mProfileTools.setLoginSecurityStatus (profile, pRequest);
      }
      catch (RepositoryException exc) 
      {
        throw new ServletException (exc.toString());
      }
    }
    
    // propagate the profile's locale to the request
    RequestLocale reqLocale = 
      (RequestLocale) pRequest.resolveName (mRequestLocaleComponentName);
    if (reqLocale != null) 
    {
      mProfileTools.propagateLocale (profile, reqLocale, pRequest, pResponse);
    }
  }


  /**
   * Removes a profile from the repository.
   *
   * @param pProfileId -- repository id of the profile to delete
   * @return boolean -- true if the profile was deleted, or the value the
   *   operation ended with
   * @throws ServletException
   */
  public boolean deleteUser (String pProfileId) throws ServletException 
  {
    if (isLoggingDebug()) 
      logDebug ("Calling deleteUser service with id = " + pProfileId);
    
    if (StringUtils.isEmpty (pProfileId)) 
    {
      Object[] args = {pProfileId};
      String msg = ProfileServiceUtils.getMessage (NULL_PROFILE_BY_ID, args);
      throw new ServletException (msg);
    }
    
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    if (request == null) throw new ServletException (NULL_REQUEST);
    DynamoHttpServletResponse response = request.getResponse();
    
    request.setParameter ("wsUpdateId", pProfileId);

    Transaction t = ensureTransaction();
    try 
    {
      RepositoryItem preDeleteDataSource = getCurrentDataSource();
      preDeleteUser (request, response);
      if (endOperation (request)) 
      {
        Object val = endOperationValue (request);
        if (val instanceof String) 
          return ((String) val).equals ("true");
        else if (val instanceof Boolean) 
          return ((Boolean) val).booleanValue();
        return false;
      }
      doDeleteUser (request, response);
      if (endOperation (request)) 
      {
        Object val = endOperationValue (request);
        if (val instanceof String) 
           return ((String) val).equals ("true");
        else if (val instanceof Boolean) 
           return ((Boolean) val).booleanValue();
        return false;
      }
      // 4: delete swap event
      sendProfileSwapEvent (4, 
        preDeleteDataSource, getCurrentDataSource());
      postDeleteUser (request, response);
    }
    finally 
    {
      if (t == null) commitTransaction();
    }
    return true;
  }

  /**
   * Step before deleting; only logs.
   *
   * @param pRequest -- Servlet request
   * @param pResponse -- Servlet response
   * @exception ServletException
   */
  protected void preDeleteUser (DynamoHttpServletRequest pRequest, 
                                DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside preDeleteUser");
  }

  /**
   * Step after deleting; only logs.
   *
   * @param pRequest -- Servlet request
   * @param pResponse -- Servlet response
   * @exception ServletException
   */
  protected void postDeleteUser (DynamoHttpServletRequest pRequest, 
                                 DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside postDeleteUser");
  }


  /**
   * Removes the profile named in the request.
   *
   * @param pRequest -- Servlet request
   * @param pResponse -- Servlet response
   * @exception ServletException -- if the id is missing or the removal fails
   */
  protected void doDeleteUser (DynamoHttpServletRequest pRequest, 
                               DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    if (isLoggingDebug()) logDebug ("Inside doDeleteUser");
    
    String profileId = pRequest.getParameter (UPDATE_ID_PARAM_NAME);
    if (StringUtils.isEmpty (profileId)) 
    {
      Object[] args = {"wsUpdateId"};
      String msg = 
        ProfileServiceUtils.getMessage (NULL_REQUEST_PARAMETER, args);
      throw new ServletException (msg);
    }
    try 
    {
      if (isLoggingDebug()) 
        logDebug ("Attempting to remove item of type " + mCreateProfileType +
          " with id: " + profileId);
      mProfileTools.getProfileRepository().removeItem (profileId, mCreateProfileType);
    }
    catch (RepositoryException exc) 
    {
      throw new ServletException (exc.toString());
    }
  }


  /**
   * Returns the password hash key for a client-hashed login and stores it,
   * with the start time, in the session.
   *
   * @return String -- the hash key, or null if there is no request, session,
   *   hasher or key
   * @exception ServletException -- if a previous hash key has expired; the
   *   next call then starts a new wait
   */
  public String getPasswordHashKey() throws ServletException 
  {
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    if (request == null) 
      return null;

    HttpSession session = request.getSession (false);
    if (session == null) 
      return null;

    PasswordHasher hasher = getLoginPasswordHasher();
    if (hasher == null) 
      return null;

    Object stuff;

    // set the authentication timer if it doesn't exist
    Long authenticateTime =
    (Long) session.getAttribute ("authenticateTimer");
    if (authenticateTime == null) 
    {
      Long currentTime = new Long (System.currentTimeMillis());
      session.setAttribute ("authenticateTimer", currentTime);
    }
    
    // the timer exists, so check that it hasn't run out
    else 
    {
      if (!isValidPasswordConversation (request)) 
      {
        session.removeAttribute ("authenticateTimer");
        throw new ServletException (ENCRYPT_INVALID_PASS_CONVERSATION);
      }
    }

    // the hasher may not have been configured for a hash algorithm, 
    // in which case we don't ever have a hash key
    stuff = hasher.getPasswordHashKey();
    if (stuff == null) return null;
    
    String key = null;
    if (stuff instanceof byte[]) 
      key = new String ((byte[]) stuff);
    else 
      key = stuff.toString();
    session.setAttribute ("authenticateHashKey", key);
    
    return key;
  }


  /**
   * Get the hashing algorithm used for password protection.
   *
   * @return String -- algorithm name
   * @exception ServletException -- if the hasher class is not supported
   */
  public String getPasswordHashAlgorithm() throws ServletException
  {
    PasswordHasher hasher = getLoginPasswordHasher();
    
    Class hasherClass = hasher.getClass();
    
    String algorithm =
      (String) sValidPasswordHasherClasses.get (hasherClass);
    
    if (algorithm == null) 
    {
      Object[] args = {hasherClass.getName()};
      String msg = ProfileServiceUtils.getMessage (NO_ALGORITHM_FOUND, args);
      throw new ServletException (msg);
    }
    
    // if the algorithm is dynamic, ask the hasher for it
    if (algorithm.equals ("dynamic")) 
    {
      try 
      {
        Method method = hasherClass.getMethod ("getAlgorithm");
        
        algorithm = (String) method.invoke (hasher);
      }

      catch (Exception exc) 
      {
        // log and keep "dynamic"
        if (isLoggingWarning()) logWarning (exc);
      }
    }
    
    return algorithm;
  }


  /**
   * Determines whether clients can send hashed passwords: this must be
   * allowed, and the property manager's hasher must have a hash key and be
   * of a supported class.
   *
   * @return boolean
   */
  public boolean canClientEncryptPasswords() 
  {
    // general check
    if (!mAllowEncryptedPasswords) 
      return false;

    PropertyManager propManager = mProfileTools.getPropertyManager();
    if (propManager == null) 
      return false;

    PasswordHasher hasher = propManager.getPasswordHasher();
    if (hasher == null) return false;

    Object oHashKey = hasher.getPasswordHashKey();
    if (oHashKey == null) 
      return false;

    Class hasherClass = hasher.getClass();
    Iterator iter = sValidPasswordHasherClasses.keySet().iterator();
    Class testClass;
    
    while (iter.hasNext()) 
    {
      testClass = (Class) iter.next();
      
      if (testClass.equals (hasherClass)) 
        return true;
    }
    return false;
  }


  /**
   * Updates an existing item from XML.  The item is found by matching the
   * given properties.
   *
   * @param pItemAsXML -- the item as XML
   * @param pMatchedProperties -- names of the properties to match on; null means the repository id
   * @exception RepositoryException -- if the update fails
   * @see UpdateService
   */
  public void updateXMLItem (String pItemAsXML, String[] pMatchedProperties)
    throws RepositoryException
  {
    String[] matchProps = pMatchedProperties;
    if (matchProps == null) 
      matchProps = new String[]{XMLSchemaConstants.REPOSITORY_ID};

    try 
    {
      mXmlUpdateService.updateItem (pItemAsXML, matchProps);
    }
    catch(MaxNumberItemsException exc)
    {
      throw new RepositoryException (exc);      
    }
    catch (UpdateException exc)
    {
      throw new RepositoryException (exc);
    }
    catch (MatchException exc) 
    {
      throw new RepositoryException (exc);
    }
  }


  /**
   * Returns an item as XML.  Without a mapping file, the default mapping
   * for the item descriptor is used if useDefaultMappings is set.
   *
   * @param pItem -- the item
   * @param pRepository -- repository of the item
   * @param pItemDescriptorName -- item descriptor name of the item
   * @param pMappingFile -- mapping file, or null
   * @return String -- the item as XML
   * @exception RepositoryException -- if the item cannot be rendered
   * @see #getMappingFile
   * @see GetService
   */
  public String getXMLItem (RepositoryItem pItem, 
                            Repository pRepository, 
                            String pItemDescriptorName,
                            String pMappingFile)
    throws RepositoryException
  {
    String mappingFile = pMappingFile;
    if (mappingFile == null && mUseDefaultMappings) 
      mappingFile = getMappingFile (pRepository, pItemDescriptorName);

    try 
    {
      return mXmlGetService.getItemAsXML (pItem, mappingFile);
    }
    catch (GetException exc) 
    {
      throw new RepositoryException (exc);
    }
  }


  /**
   * Creates an item from XML.
   *
   * @param pItemAsXML -- the item as XML
   * @param pPersist -- whether to add the item to the repository
   * @return RepositoryItem -- the created item
   * @exception RepositoryException -- if the item cannot be created
   * @see AddService
   */
  public RepositoryItem addXMLItem (String pItemAsXML, boolean pPersist) 
    throws RepositoryException
  {
    try 
    {
      return mXmlAddService.addItem (pItemAsXML, mXmlAddService.isValidate(),
                                      mXmlAddService.isEmptyTagIsNull(),
                                      mXmlAddService.isMissingTagIsNull(),
                                      pPersist, 
                                      mXmlAddService.isEmptyTagIsEmptyString());
    }
    catch (AddException exc) 
    {
      throw new RepositoryException (exc);
    }
  }


  /**
   * Returns the mapping file for an item descriptor from the mapping
   * manager, or null if there is no mapping manager.
   *
   * @param pRepository -- repository
   * @param pItemDescriptorName -- item descriptor name
   * @return String -- file path name
   */
  public String getMappingFile (Repository pRepository, 
                                 String pItemDescriptorName)
  {
    if (mMappingManager == null) 
      return null;

    return mMappingManager.getMappingFileName (pRepository, 
                                               pItemDescriptorName);
  }


  /**
   * Finds the existing item described by the XML, matching by repository id.
   * @param pItemAsXML -- the item as XML
   * @return the item, or null if not found
   * @exception RepositoryException 
   */
  public RepositoryItem getRepositoryItemFromXML (String pItemAsXML)
    throws RepositoryException 
  {
    String[] props =new String[]{XMLSchemaConstants.REPOSITORY_ID};
    return getRepositoryItemFromXML (pItemAsXML, props);
    
  }


  /**
   * Finds the existing item described by the XML, matching the given
   * properties.  Returns the first match, or null if none is found.
   *
   * @param pItemAsXML -- the item as XML
   * @param pMatchedProperties -- names of the properties to match on; null means the repository id
   * @see #updateXMLItem
   */
  public RepositoryItem getRepositoryItemFromXML (String pItemAsXML, 
                                                  String[] pMatchedProperties)
    throws RepositoryException 
  {
    if (pItemAsXML == null) return null;
    RepositoryItem[] foundItems = null;
    
    // use repositoryID unless specified
    String[] matchProps = pMatchedProperties;
    if(pMatchedProperties == null)
      matchProps = new String[]{XMLSchemaConstants.REPOSITORY_ID};

    try 
    {
      // use the XML tools associated with the GetService to retrieve the 
      // RepositoryItem in question
      foundItems = 
        mXmlGetService.getRepositoryXMLTools().getRepositoryItemsFromXML 
          (pItemAsXML, matchProps);
    }
    catch (MatchException exc) 
    {
      throw new RepositoryException (exc);
    }
    
    if (foundItems != null && foundItems.length > 0) 
      return foundItems[0];
    return null;
  }


  /**
   * Begins a transaction if none is active.
   *
   * @return Transaction -- the already active transaction, or null if one
   *   was begun here (or beginning failed)
   */
  protected Transaction ensureTransaction() 
  {
    try 
    {
      TransactionManager tm = getTransactionManager();
      Transaction t = tm.getTransaction();
      if (t == null) 
      {
        tm.begin();
        return null;
      }
      return t;
    }
    
    catch (NotSupportedException exc) 
    {
    }
    
    catch (SystemException exc) 
    {
      if (isLoggingError()) 
        logError (exc);
    }
    
    return null;
  }


  /**
   * Commits the current transaction; one marked rollback-only by a failing
   * operation, which reports its own failure, is rolled back.
   *
   * @exception ServletException if the commit fails
   */
  protected void commitTransaction() throws ServletException
  {
    try 
    {
      if (getTransactionManager().getStatus() == Status.STATUS_MARKED_ROLLBACK) 
        getTransactionManager().rollback();
      else 
        getTransactionManager().commit();
    }
    catch (RollbackException exc) 
    {
      throw new ServletException (exc.toString());
    }
    
    catch (HeuristicMixedException exc) 
    {
      throw new ServletException (exc.toString());
    }
    
    catch (HeuristicRollbackException exc) 
    {
      throw new ServletException (exc.toString());
    }
    
    catch (SystemException exc) 
    {
      if (isLoggingError()) 
        logError (exc);
    }
  }


  /**
   * Commits the current transaction for the methods that report failures as
   * RepositoryException.
   *
   * @exception RepositoryException if the commit fails
   */
  private void commitRepositoryTransaction() throws RepositoryException
  {
    try 
    {
      commitTransaction();
    }
    catch (ServletException exc) 
    {
      throw new RepositoryException (exc.getMessage());
    }
  }


  //-----------------------------------------------------------------------------
  /**
   * Resolves ProfileTools if it was not configured.
   *
   * @exception atg.nucleus.ServiceException if there is no ProfileTools
   */
  @Override
  public void doStartService() throws ServiceException 
  {
    // did we get a ProfileTools component?
    if (mProfileTools == null) 
    {
      mProfileTools = 
        (ProfileTools) resolveName ("/atg/userprofiling/ProfileTools");
    }
    
    if (mProfileTools == null) 
      throw new ServiceException (SERVICE_NO_TOOLS);
  }


  /* -----------------------------------------------------------------------------
   * UTILS BELOW
   */
  private boolean isValidPasswordConversation (DynamoHttpServletRequest pRequest) 
  {
    HttpSession session = pRequest.getSession (false);
    if (session == null) 
      return false;

    Long startingTime = 
    (Long) session.getAttribute ("authenticateTimer");
    if (startingTime == null) 
      return false;

    long maxTime = getMaxAuthenticationWait();

    // -1 means no time limit
    if (maxTime == -1) 
      return true;

    long currentTime = System.currentTimeMillis();

    return (currentTime - startingTime.longValue() <= maxTime);
  }


  private String getPasswordConversationHashKey (DynamoHttpServletRequest pRequest) 
  {
    HttpSession session = pRequest.getSession (false);
    if (session == null) 
      return null;

    String hashKey = 
      (String) session.getAttribute ("authenticateHashKey");
    if (StringUtils.isEmpty (hashKey)) 
      return null;

    return hashKey;
  }


  private boolean checkForValidAttributes (DynamoHttpServletRequest pRequest) 
  {
    HttpSession session = pRequest.getSession (false);
    
    if (session == null) 
      return false;
    if (session.getAttribute ("authenticateHashKey") == null) 
      return false;
    if (session.getAttribute ("authenticateTimer") == null) 
      return false;

    return true;
  }


  /**
   * Returns the password hasher used for logins: the property manager's
   * hasher, else the login user authority's, preferring its login password
   * hasher if it has one.
   *
   * @return PasswordHasher, or null if there is none
   */
  public PasswordHasher getLoginPasswordHasher() 
  {
    PropertyManager propManager = mProfileTools.getPropertyManager();
    UserDirectoryLoginUserAuthority loginUserAuthority =
      mProfileTools.getLoginUserAuthority();
    
    PasswordHasher hasher = null;

    // if a propmanager exists use it
    if (propManager != null && propManager.getPasswordHasher() != null)
      hasher = propManager.getPasswordHasher();
    // else use the login user authority's hasher
    else if (loginUserAuthority != null &&
      ((LoginUserAuthority) loginUserAuthority).getPasswordHasher() != null)
      hasher = ((LoginUserAuthority) loginUserAuthority).getPasswordHasher();

    if (hasher == null) return null;

    // prefer the hasher's login password hasher if it has one
    if (hasher.getLoginPasswordHasher() == null)
      return hasher;
    else
      return hasher.getLoginPasswordHasher();
  }


  /**
   * Returns the repository id of the current profile.
   *
   * @return String -- current profile id, or null if there is no profile
   */
  public String getCurrentProfileId() 
  {
    Profile profile = getCurrentProfile();
    if (profile == null) 
      return null;

    return profile.getRepositoryId();
  }


  /**
   * Get the Profile of the current request.
   *
   * @return Profile, or null if there is no request
   */
  public Profile getCurrentProfile() 
  {
    DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
    if (request == null) return null;
    Profile profile = (Profile) request.resolveName (mProfileComponentName);

    return profile;
  }


  /**
   * Returns the repository item behind the current profile.
   * 
   * @return RepositoryItem, or null if there is no profile
   */
  private RepositoryItem getCurrentDataSource() 
  {
    // get the profile item from the request
    Profile profile = getCurrentProfile();
    if (profile != null) 
      return profile.getDataSource();
    else 
      return null;
  }


  /**
   * Logs the current user out, always expiring the session; the request,
   * not the shared expireSessionOnLogout setting, says so.
   *
   * @param pRequest Servlet request
   * @param pResponse Servlet Response
   * @exception ServletException
   */
  private void forcedLogout (DynamoHttpServletRequest pRequest, 
                             DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    pRequest.setParameter (FORCED_LOGOUT_PARAM, Boolean.TRUE);
    preLogoutUser (pRequest, pResponse);
    doLogoutUser (pRequest, pResponse);
    postLogoutUser (pRequest, pResponse);
    pRequest.setParameter (FORCED_LOGOUT_PARAM, null);
  }


  /**
   * Sets the full name of an LDAP profile to its first and last name.
   *
   * @param pItem -- the profile item
   * @exception atg.repository.RepositoryException 
   */
  public void updateLDAPProfileAttributes (MutableRepositoryItem pItem) 
    throws RepositoryException 
  {
    PropertyManager pmgr = mProfileTools.getPropertyManager();

    String fullNameProp = pmgr.getFullNamePropertyName();
    String firstNameProp = pmgr.getFirstNamePropertyName();
    String lastNameProp = pmgr.getLastNamePropertyName();
    
    if (StringUtils.isBlank (fullNameProp) || 
        StringUtils.isBlank (firstNameProp) || 
        StringUtils.isBlank (lastNameProp)) 
      return;
    
    try 
    {
      Object firstName = 
        DynamicBeans.getSubPropertyValue (pItem, firstNameProp);
      Object lastName = 
        DynamicBeans.getSubPropertyValue (pItem, lastNameProp);
      if (firstName == null || lastName == null) 
        return;
      DynamicBeans.setSubPropertyValue (pItem, 
                                        fullNameProp, 
                                        firstName + " " + lastName);
    }
    
    catch (PropertyNotFoundException exc) 
    {
    }
  }


  
  /**
   * Copies the given properties from the guest user to the authenticated
   * user and updates the authenticated user.
   *
   * @param pGuestUser -- source of the values
   * @param pAuthenticatedUser -- target of the values
   * @param pPropertiesToCopy -- names of the properties to copy
   * @exception atg.repository.RepositoryException 
   */
  public void copyProperties (RepositoryItem pGuestUser,
                              RepositoryItem pAuthenticatedUser,
                              String[] pPropertiesToCopy)
    throws RepositoryException
  {
    // nothing to do without both users and some properties
    if (pGuestUser == null ||
        pAuthenticatedUser == null ||
        pPropertiesToCopy == null ||
        pPropertiesToCopy.length == 0)
      return;
    
    MutableRepositoryItem mutableItem;
    mutableItem = mProfileTools.getMutableItem (pAuthenticatedUser);
    if (mutableItem == null) 
    {
      Object[] args = {pAuthenticatedUser.getRepositoryId(),
                       pGuestUser.getRepositoryId()};
      
      String msg = ProfileServiceUtils.getMessage (COPY_NULL_ITEM, args);
      throw new RepositoryException (msg);
    }
    
    // we're good, so start the copy process
    String propName;
    Object sourceValue;
    for (int i = 0; i < pPropertiesToCopy.length; i++) 
    {
      // get name of the property
      propName = pPropertiesToCopy[i];
      
      try 
      {
        // get source value
        sourceValue = DynamicBeans.getSubPropertyValue (pGuestUser, propName);
        
        // set destination value, will trigger property exception if
        // property doesn't exist
        DynamicBeans.setSubPropertyValue (mutableItem, propName, sourceValue);
      }
      
      catch (PropertyNotFoundException exc) 
      {
        throw new RepositoryException (exc);
      }
    }
    
    // all done, so update the item
    mProfileTools.getProfileRepository().updateItem (mutableItem);
  }


  /**
   * Adds the guest user's values of the given multi-valued properties to
   * the authenticated user and updates the authenticated user.
   *
   * @param pGuestUser -- source of the values
   * @param pAuthenticatedUser -- target of the values
   * @param pPropertiesToAdd -- names of the properties to add
   * @exception atg.repository.RepositoryException 
   */
  public void addProperties (RepositoryItem pGuestUser,
                             RepositoryItem pAuthenticatedUser,
                             String[] pPropertiesToAdd)
    throws RepositoryException
  {
    // nothing to do without both users and some properties
    if (pGuestUser == null ||
        pAuthenticatedUser == null ||
        pPropertiesToAdd == null ||
        pPropertiesToAdd.length == 0)
      return;
    
    MutableRepositoryItem mutableItem;
    mutableItem = mProfileTools.getMutableItem (pAuthenticatedUser);
    if (mutableItem == null) 
    {
      Object[] args = {pAuthenticatedUser.getRepositoryId(),
                       pGuestUser.getRepositoryId()};
      
      String msg = ProfileServiceUtils.getMessage (COPY_NULL_ITEM, args);
      throw new RepositoryException (msg);
    }
    
    String propName;
    for (int i = 0; i < pPropertiesToAdd.length; i++) 
    {
      // get name of the property
      propName = pPropertiesToAdd[i];
      addProperty (propName, pGuestUser, mutableItem);
    }
    mProfileTools.getProfileRepository().updateItem (mutableItem);
  }


  /**
   * Adds the guest user's values of a multi-valued property to the
   * authenticated user.
   *
   * @param pPropertyName -- the property name
   * @param pGuestUser -- source of the values
   * @param pAuthenticatedUser -- target of the values
   * @exception atg.repository.RepositoryException 
   */
  public void addProperty (String pPropertyName,
                           RepositoryItem pGuestUser,
                           RepositoryItem pAuthenticatedUser)
    throws RepositoryException
  {
    try 
    {
      mProfileTools.addMultiPropertyValues (pPropertyName,
                                            pGuestUser,
                                            pAuthenticatedUser);
    }
    catch (PropertyNotFoundException exc) {
      throw new RepositoryException (exc);
    }
  }


  /**
   * Adds a listener for profile update events.
   *
   * @param pListener listener to add
   */
  public void addUpdateListener (ProfileUpdateListener pListener) 
  {
    if (pListener == null) return;
    
    if (mUpdateEventListeners == null) 
    {
      mUpdateEventListeners = new ProfileUpdateListener[]{pListener};
      return;
    }
   
    synchronized (mUpdateEventListeners) 
    {
      List listeners = new ArrayList (Arrays.asList (mUpdateEventListeners));
      listeners.add (pListener);
      mUpdateEventListeners = 
      (ProfileUpdateListener[]) listeners.toArray (new ProfileUpdateListener[0]);
    }
  }


  /**
   * Removes a listener for profile update events.
   *
   * @param pListener -- listener to remove
   */
  public void removeUpdateListener (ProfileUpdateListener pListener) 
  {
    if (pListener == null || mUpdateEventListeners == null) 
      return;
    
    synchronized (mUpdateEventListeners) 
    {
      List listeners = new ArrayList (Arrays.asList (mUpdateEventListeners));
      listeners.remove (pListener);
      mUpdateEventListeners =
      (ProfileUpdateListener[]) listeners.toArray (new ProfileUpdateListener[0]);
    }
  }


  /**
   * Sends an update event to all update listeners.
   *
   * @param pEvent -- the event
   */
  public void sendUpdateEvent (ProfileUpdateEvent pEvent)
  {
    if (mUpdateEventListeners == null || mUpdateEventListeners.length == 0) 
      return;
    
    synchronized (mUpdateEventListeners) 
    {
      ProfileUpdateListener listener;
      
      for (int i = 0; i < mUpdateEventListeners.length; i++) 
      {
        listener = mUpdateEventListeners[i];
        listener.profileUpdate (pEvent);
      }
    }
  }


  /**
   * Checks the session's hash key and timer for a hashed password login,
   * puts the hash key into the request and removes both from the session.
   *
   * @param pRequest Servlet request
   * @exception ServletException if the session attributes are missing,
   *   expired or empty
   */
  private void processEncryptedPassword (DynamoHttpServletRequest pRequest)
    throws ServletException 
  {
    HttpSession session = pRequest.getSession (false);

    try 
    {
      if (!checkForValidAttributes (pRequest)) throw new ServletException (ENCRYPT_INVALID_SESSION_ATTRS);
      if (!isValidPasswordConversation (pRequest)) throw new ServletException (ENCRYPT_INVALID_PASS_CONVERSATION);

      String hashKeyToUse = getPasswordConversationHashKey (pRequest);
      if (hashKeyToUse == null) throw new ServletException (ENCRYPT_NULL_HASHKEY);
      pRequest.setParameter ("wsHashKey", hashKeyToUse);
    }
    finally {
      if (session != null) {
        try {
          session.removeAttribute ("authenticateHashKey");
          session.removeAttribute ("authenticateTimer");
        }
        catch (IllegalStateException exc) {
        }
      }
    }
  }


  /**
   * Replaces the clear-text password of a profile with the generated
   * (encrypted) password.
   *
   * @param pProfile -- the profile item
   * @exception atg.repository.RepositoryException 
   */
  public void encryptPassword (MutableRepositoryItem pProfile)
    throws RepositoryException
  {
    try 
    {
      String clearTextPassword = mProfileTools.getPassword (pProfile);
      String login = mProfileTools.getLogin (pProfile);
      String encrypted = 
      mProfileTools.getPropertyManager().generatePassword (login, clearTextPassword);
      
      setPasswordInternal (pProfile, encrypted);
    }

    catch (PropertyNotFoundException exc) 
    {
      throw new RepositoryException (exc);
    }
  }


  /**
   * Sets the password property of a profile.
   *
   * @param pProfile -- the profile item
   * @param pPassword -- the value to store
   * @exception atg.repository.RepositoryException 
   */
  private void setPasswordInternal (MutableRepositoryItem pProfile,
                                    String pPassword)
    throws RepositoryException
  {
    // figure out where the password property is
    String passwordPropertyName = 
    mProfileTools.getPropertyManager().getPasswordPropertyName();

    setPropertyValue (pProfile, passwordPropertyName, pPassword);
  }


  /**
   * Sets the contact info property of a profile.
   *
   * @param pProfile -- the profile item
   * @param pContactInfo -- contact info item
   * @exception atg.repository.RepositoryException 
   */
  private void setContactInfoInternal (MutableRepositoryItem pProfile,
                                       RepositoryItem pContactInfo)
    throws RepositoryException
  {
    // figure out where the contact info property is
    String contactInfoPropertyName = 
    mProfileTools.getPropertyManager().getContactInfoPropertyName();
    
    setPropertyValue (pProfile, contactInfoPropertyName, pContactInfo);
  }


  /**
   * Sets the locale property of a profile.
   *
   * @param pProfile -- the profile item
   * @param pLocaleName -- locale name
   * @exception atg.repository.RepositoryException 
   */
  private void setLocaleInternal (MutableRepositoryItem pProfile,
                                  String pLocaleName)
    throws RepositoryException
  {
    // figure out where the locale property is
    String localePropertyName = 
    mProfileTools.getPropertyManager().getLocalePropertyName();
    
    setPropertyValue (pProfile, localePropertyName, pLocaleName);
  }


  /**
   * Sets a (sub)property value on a profile.
   *
   * @param pProfile -- the profile item
   * @param pPropertyName -- the property name
   * @param pPropertyValue -- the value
   * @exception atg.repository.RepositoryException if the property is not found
   */
  private void setPropertyValue (MutableRepositoryItem pProfile,
                                 String pPropertyName, 
                                 Object pPropertyValue)
    throws RepositoryException
  {
    try 
    {
      DynamicBeans.setSubPropertyValue (pProfile, pPropertyName, pPropertyValue);  
    }
    catch (PropertyNotFoundException exc) 
    {
      throw new RepositoryException (exc.toString());
    }
  }


  /**
   * Looks up a profile of the login profile type by repository id.
   *
   * @param pProfileId -- repository id
   * @exception atg.repository.RepositoryException 
   */
  private RepositoryItem getItem (String pProfileId) 
    throws RepositoryException
  {
    return mProfileTools.getProfileRepository().getItem (pProfileId, 
                                                         mLoginProfileType);
  }


  /**
   * Determines whether a step has ended the current operation.
   *
   * @param pRequest Servlet request 
   * @return boolean -- true if the operation end parameter is set
   */
  public boolean endOperation (DynamoHttpServletRequest pRequest)
  { 
    if (pRequest == null) return false;
    return pRequest.getParameter (OPERATION_END_PARAM_NAME) != null;
  }


  /**
   * Returns the value the current operation ended with.
   *
   * @param pRequest Servlet request
   * 
   * @return Object -- the value, or null for "NULL::VALUE" or a blank string
   */
  public Object endOperationValue (DynamoHttpServletRequest pRequest) 
  { 
    if (pRequest == null) 
      return null;
         
    Object val = pRequest.getObjectParameter (OPERATION_END_PARAM_NAME);
    
    // "NULL::VALUE" stands for null
    if (val == null || val.equals ("NULL::VALUE")) 
      return null;
    
    if ((val instanceof String))
      if (StringUtils.isBlank ((String)val)) 
        return null;
    
    return val; 
  }


  /**
   * Marks the current transaction rollback-only.
   *
   */
  void rollback()
  {
    try 
    {
      TransactionManager mgr = getTransactionManager();
      if (mgr != null) mgr.setRollbackOnly();
    }
    
    catch (SystemException se) 
    {
      if (isLoggingError()) 
        logError (se);
    }
  }

  /**
   * Tells all swap listeners that the current profile's data source changed.
   *
   * @param pEventType -- kind of operation that caused the change
   * @param pPreSwapItem -- data source before the change
   * @param pPostSwapItem -- data source after the change
   */
  public void sendProfileSwapEvent (int pEventType, 
      RepositoryItem pPreSwapItem, RepositoryItem pPostSwapItem)
  {
    ProfileSwapEvent event = new ProfileSwapEvent (this, 
      pPreSwapItem, pPostSwapItem, pEventType);
    synchronized (mSwapEventListeners)
    {
      for (Iterator iter = mSwapEventListeners.iterator(); iter.hasNext();)
      {
        ProfileSwapEventListener listener = (ProfileSwapEventListener) iter.next();
	      listener.receiveSwapEvent (event);
      }
    }
  }

  /**
   * Pushes the realm named by the push-realm request parameter, or else the
   * realm of the site named by the push-site request parameter.
   *
   * @param pRequest request containing the parameters
   *
   * @return the realmId to pop by method client or null if client should not pop
   */
  public String pushRealmFromRequest (DynamoHttpServletRequest pRequest)
  {
    boolean realmPushed = false;
    String realmId = null;

    String pushRealmId = pRequest.getParameter (ProfileServiceConstants.PUSH_REALM_PARAM_NAME);
    String pushSiteId = pRequest.getParameter (ProfileServiceConstants.PUSH_SITE_PARAM_NAME);
    if (getProfileRealmManager() != null) {
      if (! StringUtils.isEmpty(pushRealmId)) {
        realmPushed = getProfileRealmManager().pushRealmId(pushRealmId);
        if (realmPushed)
          realmId = pushRealmId;
      }
      if (! StringUtils.isEmpty(pushSiteId) && ! realmPushed) {
        String realmIdForSite = getProfileRealmManager().getRealmIdForSite(pushSiteId);
        if (! StringUtils.isEmpty(realmIdForSite)) {
          realmPushed = getProfileRealmManager().pushRealmId(realmIdForSite);
          if (realmPushed)
            realmId = realmIdForSite;
        }
      }
    }
    return realmId;
  }

  public boolean popRealm (String pRealmId)
  {
    boolean realmPopped = false;
    if (! StringUtils.isEmpty(pRealmId) && getProfileRealmManager() != null) {
      String realmId = getProfileRealmManager().popRealmId(pRealmId);
      if (realmId.equals(pRealmId))
        realmPopped = true;
    }
    return realmPopped;
  }

} /* ProfileServices */
