package atg.userprofiling;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.RepositoryItemGroup;
import atg.repository.nucleus.RepositoryGroupContainer;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;

import java.util.ResourceBundle;

/**
 * This class controls access to a service or file based on an allow group
 * list and a deny group list.
 *
 */
public class GroupAccessController
  extends GenericService
  implements ConfigurableAccessController {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/GroupAccessController.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // constants
  //-------------------------------------
  
  /** This class's resource names */
  static final String MY_RESOURCE_NAME = "atg.userprofiling.ProfileResources";

  /** Resources used in ResourceUtils.getMsgResource call */
  private static ResourceBundle sResourceBundle = 
    LayeredResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  //-------------------------------------
  // properties
  //-------------------------------------
  
  /**
   * Enable the Controller.  Default is true.
   */
  boolean mEnabled = true;
  public boolean isEnabled() {
    return mEnabled;
  }
  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }
  
  /**
   * Deny anonymous users.  Default is false.
   */
  boolean mDenyAnonymousUsers = false;
 
  /**
   * Groups that are allowed access.
   * If this is left null, everyone is allowed access, unless they are in the deny list.
   * If this is non-null, then only the users in one of these groups are allowed,
   * unless they are in the deny list.
   */
  String[] mAllowGroups = null;

  /**
   * Groups that are explicitly denied access.  Default is no one denied.
   * If this is left null or empty, then no one is explicitly denied access.
   */
  String[] mDenyGroups = null;

  /**
   * Registry of groups we look up our groups in
   */
  RepositoryGroupContainer mGroupRegistry = null;

  /** 
   * URL of the content to serve when access is denied.
   */
  String mDeniedAccessURL = null;

  /** 
   * DeniedAccessURL property.
   */
  public String getDeniedAccessURL() { return(mDeniedAccessURL); }
  public void setDeniedAccessURL(String deniedAccessURL) { 
    mDeniedAccessURL = deniedAccessURL; 
  }

  // ------------------------------------
  // constructors
  // ------------------------------------
  
  // empty constructor for initialization done externally
  public GroupAccessController() {
  }

  /** 
   * Sets the denyAnonymousUsers property.
   */
  public void setDenyAnonymousUsers(boolean pDenyAnonymousUsers) {
    mDenyAnonymousUsers = pDenyAnonymousUsers;
  } // setDenyAnonymousUsers()
  public boolean isDenyAnonymousUsers() { return mDenyAnonymousUsers; }

  //-------------------------------------
  /**
   * Gets the allowGroups property.
   */
  public String[] getAllowGroups() {
    return mAllowGroups;
  }
  
  //-------------------------------------
  /**
   * Sets the allowGroups property.
   */
  public void setAllowGroups(String[] pAllowGroups) {
    mAllowGroups = pAllowGroups;
  }
  
  //-------------------------------------
  /**
   * Gets the denyGroups property.
   */
  public String[] getDenyGroups() {
    return mDenyGroups;
  }
  
  //-------------------------------------
  /**
   * Sets the denyGroups property.
   */
  public void setDenyGroups(String[] pDenyGroups) {
    mDenyGroups = pDenyGroups;
  }
  
  //-------------------------------------
  /**
   * Gets the groupRegistry property.
   */
  public RepositoryGroupContainer getGroupRegistry() {
    return mGroupRegistry;
  }
  
  //-------------------------------------
  /**
   * Sets the groupRegistry property.
   */
  public void setGroupRegistry(RepositoryGroupContainer pGroupRegistry) {
    mGroupRegistry = pGroupRegistry;
  }
  
  //-------------------------------------
  /**
   * Returns true if the allowGroups property is null or the given profile
   * is a member of one of the allow groups.
   *
   * @param pProfile Profile to check for access rights.
   */
  protected boolean inAllowGroup(Profile pProfile) {
    // A null allow list admits everyone, but an empty array admits no one, because the loop finds
    // no group and returns false.
    if (mAllowGroups == null) {
      return(true);
    }
    String group;
    RepositoryItemGroup ri;
    for (int i = 0; i < mAllowGroups.length; i++) {
      group = mAllowGroups[i];
      // Groups are resolved in the registry under the profile's repository name each call; a group
      // name not found there is skipped, not treated as a denial.
      ri = mGroupRegistry.getGroup(pProfile.getRepository().getRepositoryName(), group);
      if (ri != null) {
        if (ri.isGroupMember(pProfile)) {
          return(true);
        }
      }
    }
    return(false);
  } // inAllowGroup

  protected boolean inDenyGroup(Profile pProfile) {
    // A null or empty deny list denies no one explicitly.
    if (mDenyGroups == null) {
      return(false);
    }
    String group;
    RepositoryItemGroup ri;
    for (int i = 0; i < mDenyGroups.length; i++) {
      group = mDenyGroups[i];
      ri = mGroupRegistry.getGroup(pProfile.getRepository().getRepositoryName(), group);
      if (ri != null) {
        if (ri.isGroupMember(pProfile)) {
          return(true);
        }
      }
    }
    return(false);
    
  } // inDenyGroup

  /**
   * Returns true if the given service should be made available to the given profile.  
   * This method returns true if the current user is in one of the allow groups,
   * or that property is null, and the user is not in any of the deny groups.
   * Anonymous users are denied if denyAnonymousUsers is set.
   * @param pProfile Profile to check for access rights.
   * @param pRequest the current request
   */
  public boolean allowAccess(Profile pProfile, DynamoHttpServletRequest pRequest) {
    // Anonymous (transient) profiles are rejected before any group lookup only when
    // denyAnonymousUsers is set; otherwise they go through the same group checks.
    if (isDenyAnonymousUsers() && pProfile.isTransient()) {
      return(false);
    }
    // Deny membership overrides allow membership, so a profile in both lists is refused.
    return(inAllowGroup(pProfile) && !inDenyGroup(pProfile));
  } // allowAccess

  //-------------------------------------
  /**
   * Returns the URL to render if access is denied. For now the same URL is
   * returned for all situations.
   *
   * @return URL
   **/
  public String getDeniedAccessURL (Profile pProfile) {
    // The same URL is returned regardless of profile, and it may be null if never configured.
    return mDeniedAccessURL;
  } // getDeniedAccessURL()
  
  //-------------------------------------
  /**
   * Implements GenericService start service method.
   */
  public void doStartService()
    throws ServiceException 
  {
    // With neither list configured the controller admits every profile, so this is only a warning.
    if ((mAllowGroups == null) && (mDenyGroups == null)) {
      if (isLoggingWarning()) {
        String logMsg = ResourceUtils.getMsgResource("noAllowOrDenyGroups",
                                                     MY_RESOURCE_NAME,
                                                     sResourceBundle);
        logWarning(logMsg);
      } // if isLoggingWarning()
    } // if
    // The registry is required at startup because both membership checks dereference it without a
    // null test.
    if (mGroupRegistry == null) {
      String logMsg = ResourceUtils.getMsgResource("noGroupRegistry",
                                                   MY_RESOURCE_NAME,
                                                   sResourceBundle);
      throw new ServiceException(logMsg);
    } // if
  } // doStartService()
  
} // GroupAccessController class
