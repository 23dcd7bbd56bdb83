package atg.userprofiling;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.nucleus.GenericService;
import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The AccessRightAccessController implements AccessController and
 * allows access only for users who have an access right that is included in a
 * configurable list of accessRights.
 *
 */
public class AccessRightAccessController
  extends GenericService
  implements AccessController {
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/AccessRightAccessController.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Member variables
  //-------------------------------------
  //-------------------------------------
  // accessRightsPropertyName
  String mAccessRightsPropertyName;

  /**
   * The name of the property on the user profile which holds the profile's access rights.
   * @beaninfo description: The name of the property on the user profile which holds
   * the profile's access rights.
   */
  public void setAccessRightsPropertyName(String pAccessRightsPropertyName) {
    mAccessRightsPropertyName = pAccessRightsPropertyName;
  }
  public String getAccessRightsPropertyName() {
    return mAccessRightsPropertyName;
  }

  //-------------------------------------
  // accessRightNamePropertyName
  String mAccessRightNamePropertyName;

  /**
   * The name of the property on an access right repository item which holds
   * the access right name.
   * @beaninfo description: The name of the property on an access right repository
   * item which holds the access right name.
   */
  public void setAccessRightNamePropertyName(String pAccessRightNamePropertyName) {
    mAccessRightNamePropertyName = pAccessRightNamePropertyName;
  }
  public String getAccessRightNamePropertyName() {
    return mAccessRightNamePropertyName;
  }
  //-------------------------------------
  // allowedAccessRightNames
  List mAllowedAccessRightNames = new ArrayList();

  /**
   * The list of access rights that are allowed access.
   * @beaninfo description: The list of access rights that are allowed access.
   */
  public void setAllowedAccessRightNames(List pAllowedAccessRightNames) {
    // The list is kept by reference, not copied, so later changes to the passed list change which
    // rights are allowed.
    mAllowedAccessRightNames = pAllowedAccessRightNames;
  }
  public List getAllowedAccessRightNames() {
    return mAllowedAccessRightNames;
  }
  //-------------------------------------
  // deniedAccessURL
  String mDeniedAccessURL;

  /**
   * The URL to return for the deniedAccessURL
   * @beaninfo description: the URL to return for the deniedAccessURL
   */
  public void setDeniedAccessURL(String pDeniedAccessURL) {
    mDeniedAccessURL = pDeniedAccessURL;
  }
  public String getDeniedAccessURL() {
    return mDeniedAccessURL;
  }
  /**
   * @see AccessController#getDeniedAccessURL(Profile)
   */
  public String getDeniedAccessURL(Profile pProfile) {
    return getDeniedAccessURL();
  }

  //-------------------------------------
  /**
   * Returns true if the user has an access right which is allowed access.
   * @see AccessController#allowAccess(Profile, DynamoHttpServletRequest)
   */
  public boolean allowAccess(Profile pProfile, DynamoHttpServletRequest pRequest) {
    // A null profile is denied before any property lookup, so the helpers below can assume a
    // non-null profile.
    if (pProfile == null)
      return false;

    return collectionContainsAllowedAccessRight(getAccessRightsProperty(pProfile));
  }
  //-------------------------------------
  /**
   * Returns true if the passed in collection of access right items contains
   * one or more access rights that is allowed to access the resource.
   * @param pAccessRights the collection of access rights items
   */
  protected boolean collectionContainsAllowedAccessRight(Collection pAccessRights) {
    if (pAccessRights == null)
      return false;

    List allowedAccessRights = getAllowedAccessRightNames();

    // An empty or null allowed list denies everyone rather than allowing everyone, so a controller
    // left unconfigured shuts access.
    if (allowedAccessRights == null || allowedAccessRights.size() == 0) {
      if (isLoggingDebug())
        logDebug("No allowedAccessRights configured for controller");
      return false;
    }

    Iterator accessRightIter = pAccessRights.iterator();
    while (accessRightIter.hasNext()) {
      String accessRightName = getAccessRightFromItem(accessRightIter.next());
      // Access is granted on the first match. A single allowed name among the profile's rights is
      // enough, and items that yield no name are skipped instead of denying. Matching uses equals
      // on strings, so names must agree exactly, including case.
      if (accessRightName != null && allowedAccessRights.contains(accessRightName)) {
        return true;
      }
    }
    return false;
  }

  //-------------------------------------
  /**
   * Returns the name of the access right represented by the passed in property of
   * the profile.
   * @param pAccessRightItem the property of the profile.
   */
  protected String getAccessRightFromItem(Object pAccessRightItem) {
    if (pAccessRightItem == null)
      return null;

    // Elements of the rights collection that are not repository items are treated as carrying no
    // right. They are skipped rather than failing the whole check.
    if (!(pAccessRightItem instanceof RepositoryItem)) {
      if (isLoggingDebug())
        logDebug("Access right item is not a RepositoryItem. Cannot determine access");
      return null;
    }

    return getAccessRightFromItem((RepositoryItem) pAccessRightItem);
  }
  //-------------------------------------
  /**
   * Returns the name of the access right held by the passed in item.
   * @param pAccessRightItem an item representing an access right.
   */
  protected String getAccessRightFromItem(RepositoryItem pAccessRightItem) {
    String accessRightPropertyName = getAccessRightNamePropertyName();
    if (accessRightPropertyName == null) {
      if (isLoggingDebug())
        logDebug("No accessRightPropertyName set on controller");
      return null;
    }

    Object accessRight = pAccessRightItem.getPropertyValue(accessRightPropertyName);

    if (accessRight == null)
      return null;

    // A name property of any type other than String yields no name, so for example a numeric value
    // never matches an entry in the allowed list.
    if (!(accessRight instanceof String)) {
      if (isLoggingDebug())
        logDebug(
          "AccessRight property of access right repository item is not of expected type " +
          String.class.getName() +
          " and is instead of type " +
          accessRight.getClass().getName());

      return null;
    }

    return (String) accessRight;
  }
  //-------------------------------------
  /**
   * Returns the collection of access right repository items.
   * @param pProfile the user profile
   */
  protected Collection getAccessRightsProperty(Profile pProfile) {
    String accessRightsPropertyName = getAccessRightsPropertyName();
    if (accessRightsPropertyName == null) {
      if (isLoggingDebug())
        logDebug("No accessRightsPropertyName configured for controller");
      return null;
    }

    Object accessRights = null;
    try {
      // A missing property on the profile means deny, not an error. The exception is caught and
      // logged only at debug level.
      accessRights = DynamicBeans.getPropertyValue(pProfile, accessRightsPropertyName);
    }
    catch (PropertyNotFoundException pnfe) {
      if (isLoggingDebug())
        logDebug("No property named " + accessRightsPropertyName + " present on Profile");
      return null;
    }

    if (accessRights == null)
      return null;

    // Only a Collection value is accepted. A single item or an array stored in the property is
    // treated as holding no rights.
    if (accessRights instanceof Collection)
      return (Collection) accessRights;

    if (isLoggingDebug())
      logDebug(
        "Expected " + getAccessRightsPropertyName() + " property to be of type " +
        Collection.class.getName() +
        " and is instead of type " +
        accessRights.getClass().getName());

    return null;
  }
  //-------------------------------------
}
