package atg.userdirectory.repository.ldap;

import atg.adapter.ldap.LDAPRepository;
import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.ServiceException;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.linked.RepositoryLinkPropertyDescriptor;
import atg.userdirectory.DirectoryModificationException;
import atg.userdirectory.Organization;
import atg.userdirectory.User;
import atg.userdirectory.UserDirectorySpider;
import atg.userdirectory.repository.RepositoryUserDirectoryImpl;
import atg.userdirectory.repository.RepositoryUserDirectoryProperties;
import atg.userprofiling.RepositoryProfileItemFinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;

import javax.transaction.TransactionManager;

/**
 * Directory whose users and organizations live in a repository view and link, through link
 * properties, to entries in one LDAP repository. Organizations are never created here; both
 * createOrganization overloads always throw.
 */
public class LDAPRepositoryUserDirectory
extends RepositoryUserDirectoryImpl
{

  //---------------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userdirectory/repository/ldap/LDAPRepositoryUserDirectory.java#3 $$Change: 1174377 $";


  //---------------------------------------
  /**
   * Strings containing the required property names.
   */

  private static String[] sRequiredPropertyNames = {
    "ProfileItemFinder",
    "OrganizationItemFinder"
  };
  
  
  //---------------------------------------
  /**
   * The link property from the user repository view to the LDAP
   * repository.
   */

  RepositoryLinkPropertyDescriptor mUserLinkPropertyDescriptor = null;


  //---------------------------------------
  /**
   * The link property from the organization repository view to the LDAP
   * repository.
   */

  RepositoryLinkPropertyDescriptor mOrganizationLinkPropertyDescriptor = null;


  //---------------------------------------
  /**
   * The LDAP repository.
   */

  LDAPRepository mLDAPRepository = null;


  //---------------------------------------
  /**
   * The LDAP repository's user view.
   */

  String mLDAPUserViewName = null;


  //---------------------------------------
  /**
   * The LDAP repository's organization view.
   */

  String mLDAPOrganizationViewName = null;

  
  //---------------------------------------
  /*
   * Property: UserDirectorySpider
   */
  UserDirectorySpider mUserDirectorySpider;

  /**
   * Method to set UserDirectorySpider
   */
  public void setUserDirectorySpider(UserDirectorySpider pUserDirectorySpider) {
    mUserDirectorySpider = pUserDirectorySpider;
  }

  /**
   * Method to get UserDirectorySpider
   */
  public UserDirectorySpider getUserDirectorySpider() {
    return mUserDirectorySpider;
  }

  
  //---------------------------------------
  /*
   * Property: UseGSARepositoryIdAsPrimaryKey
   * True if this user directory should always use the GSA item's
   * repository id as the primary key.
   */
  boolean mUseGSARepositoryIdAsPrimaryKey = true;

  /**
   * Sets UseGSARepositoryIdAsPrimaryKey
   */
  public void setUseGSARepositoryIdAsPrimaryKey(boolean pUseGSARepositoryIdAsPrimaryKey) {
    mUseGSARepositoryIdAsPrimaryKey = pUseGSARepositoryIdAsPrimaryKey;
  }

  /**
   * Returns UseGSARepositoryIdAsPrimaryKey
   */
  public boolean isUseGSARepositoryIdAsPrimaryKey() {
    return mUseGSARepositoryIdAsPrimaryKey;
  }

  
  //---------------------------------------
  /*
   * Property: ProfileItemFinder
   */
  RepositoryProfileItemFinder mProfileItemFinder;

  /**
   * Method to set ProfileItemFinder
   */
  public void setProfileItemFinder(RepositoryProfileItemFinder pProfileItemFinder) {
    mProfileItemFinder = pProfileItemFinder;
  }

  /**
   * Method to get ProfileItemFinder
   */
  public RepositoryProfileItemFinder getProfileItemFinder() {
    return mProfileItemFinder;
  }


  //---------------------------------------
  /*
   * Property: OrganizationItemFinder
   * A RepositoryProfileItemFinder to use to find the GSA organization
   * items.
   */
  RepositoryProfileItemFinder mOrganizationItemFinder;

  /**
   * Method to set OrganizationItemFinder
   */
  public void setOrganizationItemFinder(RepositoryProfileItemFinder pOrganizationItemFinder) {
    mOrganizationItemFinder = pOrganizationItemFinder;
  }

  /**
   * Method to get OrganizationItemFinder
   */
  public RepositoryProfileItemFinder getOrganizationItemFinder() {
    return mOrganizationItemFinder;
  }



  //---------------------------------------
  /**
   * Constructor.
   */
  
  public LDAPRepositoryUserDirectory()
  {
    super();
  } // LDAPRepositoryUserDirectory()

  
  //---------------------------------------
  /**
   * Returns the link from the user view to the LDAP repository.
   */
  
  RepositoryLinkPropertyDescriptor getUserLinkPropertyDescriptor()
  {
    return mUserLinkPropertyDescriptor;
  } // getUserLinkPropertyDescriptor()


  //---------------------------------------
  /**
   * Returns the link from the organization view to the LDAP repository.
   */
  
  RepositoryLinkPropertyDescriptor getOrganizationLinkPropertyDescriptor()
  {
    return mOrganizationLinkPropertyDescriptor;
  } // getOrganizationLinkPropertyDescriptor()


  //---------------------------------------
  /**
   * Returns the LDAP repository.
   */
  
  LDAPRepository getLDAPRepository()
  {
    return mLDAPRepository;
  } // getLDAPRepository()


  //---------------------------------------
  /**
   * Returns the LDAP repository's user view.
   */
  
  String getLDAPUserViewName()
  {
    return mLDAPUserViewName;
  } // getLDAPUserViewName()


  //---------------------------------------
  /**
   * Returns the LDAP repository's organization view.
   */
  
  String getLDAPOrganizationViewName()
  {
    return mLDAPOrganizationViewName;
  } // getLDAPOrganizationViewName()


  //---------------------------------------
  /**
   * Find a user with a given login. The user returned is the current
   * state of the user item's user authority. This may not coincide
   * with the data in the user item.
   * <p>
   * If a user with the given login is not found, null is returned.
   *
   * @param loginName The login of the user to find.
   *
   * @return An instance of User representing the current state of the
   * user with <b>loginName</b> or null if no such user was found.
   */
  
  public User findUserByLogin(String loginName)
  {
    // The lookup runs inside a demarcation begun with mode 3 and always ended in the finally
    // block, so the finder and the primary key lookup share one transaction scope.
    TransactionManager tm = getTransactionManager();
    TransactionDemarcation td = new TransactionDemarcation();
    RepositoryItem profile;
    
    try
    {
      td.begin(tm, TransactionDemarcation.REQUIRED);

      String userViewName = getUserViewName();
      RepositoryProfileItemFinder profileFinder = getProfileItemFinder();
      
      // A null filter argument is passed together with the user view name, so the login is matched
      // only against items of the configured user view.
      profile = profileFinder.findByLogin(loginName, null, userViewName);

      if(profile == null) {
        if(isLoggingDebug())
          logDebug("no user found with login: " + loginName);
        
        // No match is logged at debug level only and gives null, the same as any failure in this
        // method.
        return null;
      } // if
      
      // type 0: user item
      return findUserByPrimaryKey(findPrimaryKey(profile, 0));
    }
    catch(Exception e) {
      // Every exception, including one from findUserByPrimaryKey, is logged and turned into null,
      // so a caller cannot tell "not found" from "lookup failed".
      if(isLoggingError())
        logError(e);
      return null;
    }
    finally {
      try {
        // A failure while ending the demarcation is swallowed so that it cannot replace the value
        // already being returned.
        td.end();
      } catch(TransactionDemarcationException tde) {
      }
    } // finally
  } // findUserByLogin()


  //---------------------------------------
  /**
   * Returns the name of this user directory.
   */
  
  public String getUserDirectoryName()
  {
    return LDAPRepositoryUserDirectoryConstants.USER_DIRECTORY_NAME;
  } // getUserDirectoryName()


  //---------------------------------------
  /**
   * Organizations can't be created in this directory; always throws
   * a DirectoryModificationException.
   */
  
  public Organization createOrganization(String orgName,
                                         String orgDescription,
                                         Organization parentOrg)
    throws RepositoryException, DirectoryModificationException
  {
    //We can't create organizations.
    throw new DirectoryModificationException(LDAPRepositoryUserDirectoryConstants.
                                             CANT_CREATE_ORGANIZATION);
  } // createOrganization()


  //---------------------------------------
  /**
   * Organizations can't be created in this directory; always throws
   * a DirectoryModificationException.
   */
  
  public Organization createOrganization(String pOrgName,
                                         String pOrgDescription,
                                         Object pParentOrgPrimaryKey)
    throws RepositoryException, DirectoryModificationException
  {
    //We can't create organizations.
    throw new DirectoryModificationException(LDAPRepositoryUserDirectoryConstants.
                                             CANT_CREATE_ORGANIZATION);
  } // createOrganization()


  //---------------------------------------
  /*
   * The service is starting...
   */

  public void doStartService()
    throws ServiceException
  {
    // The base service starts first, so the repository, the view names and the directory
    // properties that are read below are already in place.
    super.doStartService();
    
    /**
     * Verify that the required properties are set, and initialize the
     * appropriate variables to their correct values.
     **/

    for(int i=0; i<sRequiredPropertyNames.length; i++) {
      String methodName = "get" + sRequiredPropertyNames[i];
      Method propertyAccessor = null;
      Object propertyValue = null;
      
      try {
        // getDeclaredMethod finds only methods declared on this class, not inherited ones, so a
        // required property whose getter lives in a superclass would fail here with
        // NoSuchMethodException.
        propertyAccessor = LDAPRepositoryUserDirectory.class.
          getDeclaredMethod(methodName);
        propertyValue = propertyAccessor.invoke(this);
      }
      catch(NoSuchMethodException e) {
        throw new ServiceException(e);
      }
      catch(IllegalAccessException e) {
        throw new ServiceException(e);
      }
      catch(InvocationTargetException e) {
        throw new ServiceException(e);
      }
      if(isLoggingDebug())
        logDebug("property " + sRequiredPropertyNames[i] +
                 " is set to: " + propertyValue);
      
      // An unset required property stops startup with a message naming the property, before any
      // link descriptor is looked up.
      if(propertyValue == null)
        throw new ServiceException(MessageFormat.
                                   format(LDAPRepositoryUserDirectoryConstants.
                                          PROPERTY_NOT_SET,
                                          sRequiredPropertyNames[i]));
      
    }

    RepositoryUserDirectoryProperties props = getRepositoryUserDirectoryProperties();
    // The LDAP link property names exist only on the LDAP subclass of the properties object.
    // Rejecting any other type here makes the casts below, and the cast in findPrimaryKey, succeed
    // once startup has passed.
    if (! (props instanceof LDAPRepositoryUserDirectoryProperties) )
      throw new ServiceException(LDAPRepositoryUserDirectoryConstants.
                                 BAD_DIRECTORY_PROPERTIES_TYPE);

    LDAPRepositoryUserDirectoryProperties directoryProperties =
      (LDAPRepositoryUserDirectoryProperties) getRepositoryUserDirectoryProperties();

    //The objects we use to initialize the LDAP stuff for the user view
    //and the user item descriptor.
    DynamicPropertyDescriptor pdesc = null;

    //Get the user property descriptor for the link to the LDAP repository.
    try {
      // The property named by UserLinkPropertyName must exist on the item descriptor of the user
      // view in the main repository, and it must be a link property. Otherwise startup fails with
      // a message naming the property, the view and the repository.
      pdesc = getRepository().
        getView(getUserViewName()).getItemDescriptor().
        getPropertyDescriptor(directoryProperties.getUserLinkPropertyName());

    } catch(RepositoryException e) {
      throw new ServiceException(e);
    }

    //Be sure that the specified property is a link property.
    if(! (pdesc instanceof RepositoryLinkPropertyDescriptor)) {
      throw new ServiceException(MessageFormat.
        format(LDAPRepositoryUserDirectoryConstants.NO_LINK_DESCRIPTOR,
               directoryProperties.getUserLinkPropertyName(),
               getUserViewName(), getRepository().getRepositoryName()));
    }

    mUserLinkPropertyDescriptor = (RepositoryLinkPropertyDescriptor) pdesc;

    //Get the organization property descriptor for the link to the LDAP
    //repository.
    try {
      // The same check is made for the organization view and OrganizationLinkPropertyName.
      pdesc = getRepository().
        getView(getOrganizationViewName()).getItemDescriptor().
        getPropertyDescriptor(directoryProperties.getOrganizationLinkPropertyName());

    } catch(RepositoryException e) {
      throw new ServiceException(e);
    }

    //Be sure that the specified property is a link property.
    if(! (pdesc instanceof RepositoryLinkPropertyDescriptor)) {
      throw new ServiceException(MessageFormat.
        format(LDAPRepositoryUserDirectoryConstants.NO_LINK_DESCRIPTOR,
               directoryProperties.getOrganizationLinkPropertyName(),
               getOrganizationViewName(), getRepository().getRepositoryName()));
    }

    mOrganizationLinkPropertyDescriptor = (RepositoryLinkPropertyDescriptor) pdesc;

    //Be sure that the user and the organization properties both point
    //to the same LDAP repository.
    Repository userRep =
      mUserLinkPropertyDescriptor.
      getPropertyItemDescriptor().getRepository();

    Repository orgRep =
      mOrganizationLinkPropertyDescriptor.
      getPropertyItemDescriptor().getRepository();

    LDAPRepositoryUserDirectoryProperties properties =
      (LDAPRepositoryUserDirectoryProperties) getRepositoryUserDirectoryProperties();

    // Users and organizations must link into the same repository. mLDAPRepository holds only one,
    // and it is taken from the user link.
    if(! userRep.equals(orgRep)) {
      throw new ServiceException(MessageFormat.
         format(LDAPRepositoryUserDirectoryConstants.MULTIPLE_LDAP_REPOSITORIES,
                properties.getUserLinkPropertyName(),
                getUserViewName(),
                getRepository().getRepositoryName(),
                userRep.getRepositoryName(),

                properties.getOrganizationLinkPropertyName(),
                getOrganizationViewName(),
                getRepository().getRepositoryName(),
                orgRep.getRepositoryName()));
    }

    //Be sure that the link properties point to LDAPRepository objects.
    if(! (userRep instanceof LDAPRepository)) {
      throw new ServiceException(MessageFormat.
         format(LDAPRepositoryUserDirectoryConstants.LINK_REPOSITORY_NOT_LDAP,
                directoryProperties.getUserLinkPropertyName(),
                getUserViewName(), getRepository().getRepositoryName(),
                userRep.getClass().getName()));
    }
    mLDAPRepository = (LDAPRepository) userRep;

    //Get the ldap user view name.
    String ldapUserViewName = mUserLinkPropertyDescriptor.getPropertyItemDescriptor().
      getRepositoryView().getViewName();

    mLDAPUserViewName = ldapUserViewName;
    
    //Get the ldap organization view name.
    String ldapOrganizationViewName =
      mOrganizationLinkPropertyDescriptor.getPropertyItemDescriptor().
      getRepositoryView().getViewName();
    mLDAPOrganizationViewName = ldapOrganizationViewName;

    //If we have a spider, walk the tree to keep the orgs and users
    //in synch.
    if(getUserDirectorySpider() != null) {
      getUserDirectorySpider().walkOrgUserTree();
    }
  } // doStartService()


  //---------------------------------------
  /**
   * Return the user's primary key: either their repository id or their
   * user directory link to the ldap entry.
   */
  
  public String findPrimaryKey(RepositoryItem pItem, int pType)
  {
    // A null item gives a null key for either type.
    if(pItem == null)
      return null;

    // By default (true), the key is whatever the superclass gives and the LDAP link is never
    // followed.
    if(isUseGSARepositoryIdAsPrimaryKey()) {
      return super.findPrimaryKey(pItem, pType);
    }
    
    String linkProperty = null;

    LDAPRepositoryUserDirectoryProperties properties =
      (LDAPRepositoryUserDirectoryProperties) getRepositoryUserDirectoryProperties();

    // type 0: user, type 1: organization
    if(pType == 0) {
      linkProperty = properties.getUserLinkPropertyName();
    }
    else if(pType == 1) {
      linkProperty = properties.getOrganizationLinkPropertyName();
    }
    else
      return super.findPrimaryKey(pItem, pType);

    //Get the item corresponding to the item in this repository.
    RepositoryItem remoteItem = null;
    try {
      // The linked LDAP item is read through the link property. A missing property is logged, and
      // the method then falls back as if there were no linked item.
      remoteItem =
        (RepositoryItem) DynamicBeans.getSubPropertyValue(pItem, linkProperty);
    } catch(PropertyNotFoundException e) {
      if(isLoggingError())
        logError(e);
    }
    
    if(remoteItem == null) {
      if(isLoggingDebug())
        logDebug("gsa user has no ldap counterpart");
      
      // With no LDAP counterpart the local repository id is used. This means keys from the two
      // repositories can appear side by side in one directory.
      return pItem.getRepositoryId();
    }

    return remoteItem.getRepositoryId();
  } // findPrimaryKey()

} // class LDAPRepositoryUserDirectory
