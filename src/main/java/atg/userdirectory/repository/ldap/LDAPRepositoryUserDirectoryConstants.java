package atg.userdirectory.repository.ldap;

import atg.core.util.ResourceUtils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * User directory name, message texts and resource helpers for the LDAP repository user directory.
 */
public class LDAPRepositoryUserDirectoryConstants
{

  //---------------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userdirectory/repository/ldap/LDAPRepositoryUserDirectoryConstants.java#3 $$Change: 1174377 $";


  //---------------------------------------
  /**
   * Constants
   */

  public static final String USER_DIRECTORY_NAME =
    "LDAPRepositoryUserDirectory";


  //---------------------------------------
  /**
   * Name of the associated resource bundle
   **/

  public static final String RESOURCE_BUNDLE_NAME =
    "atg.userdirectory.repository.ldap.LDAPRepositoryUserDirectoryResources";

  //---------------------------------------
  /**
   * Loaded resource bundle.
   */

  private static ResourceBundle sResourceBundle =
    ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME,
                             Locale.getDefault());


  //---------------------------------------
  /**
   * This organization has multiple parent organizations.
   */

  public static final String MULTIPLE_PARENT_ORGS =
    getStringResource("multipleParentOrgs");
  

  //---------------------------------------
  /**
   * The directory properties object is not of type
   * LDAPRepositoryUserDirectoryProperties.
   */

  public static final String BAD_DIRECTORY_PROPERTIES_TYPE =
    getStringResource("badDirectoryPropertiesType");


  //---------------------------------------
  /**
   * Multiple LDAP repositories.
   */

  public static final String MULTIPLE_LDAP_REPOSITORIES =
    getStringResource("multipleLDAPRepositories");


  //---------------------------------------
  /**
   * The ldap repository is not an LDAPRepository.
   */

  public static final String LINK_REPOSITORY_NOT_LDAP =
    getStringResource("linkRepositoryNotLDAP");


  //---------------------------------------
  /**
   * No link property descriptor.
   */

  public static final String NO_LINK_DESCRIPTOR =
    getStringResource("noLinkDescriptor");


  //---------------------------------------
  /**
   * We can't create an organization in this directory.
   */

  public static final String CANT_CREATE_ORGANIZATION =
    getStringResource("cantCreateOrganization");


  //---------------------------------------
  /**
   * This property is not set.
   */

  public static final String PROPERTY_NOT_SET =
    getStringResource("propertyNotSet");


  //---------------------------------------
  /**
  ** Gets a resource String and throws an exception if the specified key was not found
  ** in the resource file
  **/
  public static String getStringResource(String pName)
    throws MissingResourceException
  {
    // Gives the message text for pName, or throws MissingResourceException after writing the error
    // to System.err. It never returns null.
    String resourceString;
    try
    {
      resourceString =
        ResourceUtils.getMsgResource(pName, RESOURCE_BUNDLE_NAME, sResourceBundle);

      if (resourceString == null)
      {
        String errmsg = "ERROR: Unable to load resource " + pName;
        System.err.println(errmsg);
        // The class name given to the exception is not this bundle's name, so code that reads
        // getClassName() from it will see a different class.
        throw new MissingResourceException(errmsg, "atg.commerce.pricing.Constants", pName);
      }
    }
    catch(MissingResourceException exc)
    {
        System.err.println("ERROR: Unable to load resource " + pName + ": " + exc);
        throw exc;
    }
    return resourceString;
  }


  /**
  ** Gets an int resource and passes this exception up the line
  **/

  public static int getIntResource(String pName)
    throws MissingResourceException
  {
    // The resource text must be a decimal integer such as "42". Any other text throws
    // NumberFormatException, which is not declared here.
    String resourceString = getStringResource(pName);
    return Integer.valueOf(resourceString).intValue();
  }

}
