/*
 * Password rule that fails any password containing the user's login, where the login is read from
 * the profile map under the name the ProfileTools' PropertyManager gives, and the rule's
 * description comes from a resource bundle in the user's locale.
 */
package atg.userprofiling;

import atg.core.util.ResourceUtils;
import atg.nucleus.GenericService;
import atg.security.PasswordRule;
import atg.servlet.ServletUtil;

import java.util.Map;

/**
  * Confirms that password does not contain the login.
  */
public class PasswordMustNotIncludeLoginRule extends GenericService 
                                             implements PasswordRule {

  //---------------------------------------------------------------------------
  // class version string

  /** Class version string */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/PasswordMustNotIncludeLoginRule.java#3 $$Change: 1174377 $";


  //---------------------------------------------------------------------------
  // constants

  public static String RESOURCE_BUNDLE = "atg.security.SecurityResources";


  //---------------------------------------------------------------------------
  // property: ProfileTools
  //---------------------------------------------------------------------------
  protected ProfileTools mProfileTools; 
  
  /**
   * Set the ProfileTools property
   **/

  public void setProfileTools( ProfileTools pProfileTools )
  {
    mProfileTools = pProfileTools;
  }

 public ProfileTools getProfileTools()
  {
    return mProfileTools;
  }

  
  //-------------------------------------
  /**
   * Checks to make sure that the password does not contain the user's 
   * login name.
   */

  public boolean checkRule (String password, Map profileProperties)
  {
      boolean passed = false;
      // A null password always fails, before any profile lookup.
      if (password == null) {
        return false;
      }

      // The profileTools property must be set before checkRule is called.
      ProfileTools ptools = getProfileTools();
      PropertyManager pmgr = ptools.getPropertyManager();
      String loginPropertyName = pmgr.getLoginPropertyName();

      String login = "";

      login = (String) profileProperties.get(loginPropertyName);
      // With no login in the profile there is nothing to compare, so the rule passes.
      if (login == null || login.equals("")) { return true; }

      login = login.trim();
      // Only the login is trimmed and the match is case-sensitive, so login "bob" rejects "xbob1"
      // but accepts "BOB1".
      if (password.indexOf(login) == -1) { passed = true; }
      return passed;
  }

  //-------------------------------------
  /** 
   * Returns a description of the rule.
   */
  public String getRuleDescription()
  {
    // Text is looked up under this key in the bundle for the current user's locale.
    return ResourceUtils.getBundle(RESOURCE_BUNDLE, 
      ServletUtil.getUserLocale()).getString("passwordMustNotIncludeLoginRule");
  }
}
