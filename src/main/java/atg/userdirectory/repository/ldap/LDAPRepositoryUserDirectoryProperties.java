package atg.userdirectory.repository.ldap;

import atg.nucleus.ServiceException;
import atg.userdirectory.repository.RepositoryUserDirectoryProperties;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;

/**
 * Configuration for the LDAP repository user directory: the names of the link properties on the
 * user and organization items, and the names of the id and parent id properties on the LDAP
 * entries. All six names are required before the service starts.
 */
public class LDAPRepositoryUserDirectoryProperties
extends RepositoryUserDirectoryProperties
{

  //---------------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userdirectory/repository/ldap/LDAPRepositoryUserDirectoryProperties.java#3 $$Change: 1174377 $";


  //---------------------------------------
  /**
   * Strings containing the required property names.
   */

  private static String[] sRequiredPropertyNames = {
    "OrganizationLinkPropertyName",
    "LDAPOrganizationEntryIdPropertyName",
    "LDAPOrganizationParentIdPropertyName",
    "UserLinkPropertyName",
    "LDAPUserEntryIdPropertyName",
    "LDAPUserParentIdPropertyName"
  };
  
  
  //---------------------------------------
  /*
   * The organization property that points at the LDAP
   * organization entry.
   *
   * Required.
   */
  String mOrganizationLinkPropertyName;

  /**
   * Method to set OrganizationLinkPropertyName
   */
  public void setOrganizationLinkPropertyName(String pOrganizationLinkPropertyName) {
    mOrganizationLinkPropertyName = pOrganizationLinkPropertyName;
  }

  /**
   * Method to get OrganizationLinkPropertyName
   */
  public String getOrganizationLinkPropertyName() {
    return mOrganizationLinkPropertyName;
  }


  //---------------------------------------
  /*
   * The ldap organization entry repositories's id property name.
   * This property contains the id of the organization entry in
   * the ldap repository.
   *
   * Required.
   */
  String mLDAPOrganizationEntryIdPropertyName;

  /**
   * Method to set LDAPOrganizationEntryIdPropertyName
   */
  public void setLDAPOrganizationEntryIdPropertyName(String pLDAPOrganizationEntryIdPropertyName) {
    mLDAPOrganizationEntryIdPropertyName = pLDAPOrganizationEntryIdPropertyName;
  }

  /**
   * Method to get LDAPOrganizationEntryIdPropertyName
   */
  public String getLDAPOrganizationEntryIdPropertyName() {
    return mLDAPOrganizationEntryIdPropertyName;
  }


  //---------------------------------------
  /*
   * The ldap organization entry repositories's parent id property name.
   * This property contains the id of the parent organization entry
   * in the ldap repository.
   *
   * Required.
   */
  String mLDAPOrganizationParentIdPropertyName;

  /**
   * Method to set LDAPOrganizationParentIdPropertyName
   */
  public void setLDAPOrganizationParentIdPropertyName(String pLDAPOrganizationParentIdPropertyName) {
    mLDAPOrganizationParentIdPropertyName = pLDAPOrganizationParentIdPropertyName;
  }

  /**
   * Method to get LDAPOrganizationParentIdPropertyName
   */
  public String getLDAPOrganizationParentIdPropertyName() {
    return mLDAPOrganizationParentIdPropertyName;
  }


  //---------------------------------------
  /*
   * The user property that points at the LDAP
   * user entry.
   *
   * Required.
   */
  String mUserLinkPropertyName;

  /**
   * Method to set UserLinkPropertyName
   */
  public void setUserLinkPropertyName(String pUserLinkPropertyName) {
    mUserLinkPropertyName = pUserLinkPropertyName;
  }

  /**
   * Method to get UserLinkPropertyName
   */
  public String getUserLinkPropertyName() {
    return mUserLinkPropertyName;
  }


  //---------------------------------------
  /*
   * The ldap user entry repositories's id property name.
   * This property contains the id of the user entry in
   * the ldap repository.
   *
   * Required.
   */
  String mLDAPUserEntryIdPropertyName;

  /**
   * Method to set LDAPUserEntryIdPropertyName
   */
  public void setLDAPUserEntryIdPropertyName(String pLDAPUserEntryIdPropertyName) {
    mLDAPUserEntryIdPropertyName = pLDAPUserEntryIdPropertyName;
  }

  /**
   * Method to get LDAPUserEntryIdPropertyName
   */
  public String getLDAPUserEntryIdPropertyName() {
    return mLDAPUserEntryIdPropertyName;
  }


  //---------------------------------------
  /*
   * The ldap user entry repositories's parent id property name.
   * This property contains the id of the parent user entry
   * in the ldap repository.
   *
   * Required.
   */
  String mLDAPUserParentIdPropertyName;

  /**
   * Method to set LDAPUserParentIdPropertyName
   */
  public void setLDAPUserParentIdPropertyName(String pLDAPUserParentIdPropertyName) {
    mLDAPUserParentIdPropertyName = pLDAPUserParentIdPropertyName;
  }

  /**
   * Method to get LDAPUserParentIdPropertyName
   */
  public String getLDAPUserParentIdPropertyName() {
    return mLDAPUserParentIdPropertyName;
  }



  //---------------------------------------
  /**
   * Constructor.
   */
  
  public LDAPRepositoryUserDirectoryProperties()
  {
    super();
  } // LDAPRepositoryUserDirectoryProperties()


  //---------------------------------------
  /*
   * The service is starting...
   */

  public void doStartService()
    throws ServiceException
  {
    // The base service starts before the required names are checked.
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
        // getDeclaredMethod finds only methods declared on this class, not inherited ones, so
        // these checks cover only getters defined here.
        propertyAccessor = LDAPRepositoryUserDirectoryProperties.class.
          getDeclaredMethod(methodName);
        // Only null counts as unset. An empty string passes this check, and it then fails later,
        // when the link property is looked up at directory startup.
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
      
      // The first unset name stops startup, and the message reports only that one name. Names
      // later in the list are not checked.
      if(propertyValue == null)
        throw new ServiceException(MessageFormat.
                                   format(LDAPRepositoryUserDirectoryConstants.PROPERTY_NOT_SET,
                                          sRequiredPropertyNames[i]));
      
    }

  } // doStartService()
  
} // class LDAPRepositoryUserDirectoryProperties
