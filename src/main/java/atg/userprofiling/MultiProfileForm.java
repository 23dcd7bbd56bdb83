package atg.userprofiling;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.core.util.StringUtils;
import atg.droplet.DropletException;
import atg.droplet.DropletFormException;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.servlet.RepositoryFormHandler;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.RequestLocale;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.transaction.TransactionManager;

/**
 *
 * Repository form handler for profiles, with password hashing and
 * optional password and old password confirmation.
 */

public class MultiProfileForm
  extends RepositoryFormHandler
{
  //====================================================================
  //
  // Class Data
  //
  //====================================================================
  /** class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/MultiProfileForm.java#3 $$Change: 1174377 $";

  static final String RESOURCE_BUNDLE_NAME =
    "atg.userprofiling.ProfileUserResources";

  /**
   * The bundle is loaded once per class, using the licensed default locale and not any request's
   * locale.
   */
  static ResourceBundle sResourceBundle =
    ResourceBundle.getBundle(RESOURCE_BUNDLE_NAME,
                        LangLicense.getLicensedDefault());

  /**
  * Property name of extra property in confirm passwod form.
  */
  public static final String  CONFIRMPASSWORD_PARAM = "CONFIRMPASSWORD";
  /**
  * Property name of extra property in confirm old passwod form.
  */
  public static final String  OLDPASSWORD_PARAM = "OLDPASSWORD";

  //====================================================================
  //
  // Instance Data
  //
  //====================================================================
  //--------------------------------------------------------------------
  // Property: Profile
  //--------------------------------------------------------------------
  Profile mProfile;

  /** 
   * Sets property Profile
   **/
  public void setProfile(Profile pProfile) { mProfile = pProfile; }

  /** 
   * Returns property Profile
   **/
  public Profile getProfile() { return mProfile; }

  //--------------------------------------------------------------------
  // Property: ProfileTools
  //--------------------------------------------------------------------
  ProfileTools mProfileTools;

  /** 
   * Sets property ProfileTools
   **/
  public void setProfileTools(ProfileTools pProfileTools)
  { mProfileTools = pProfileTools; }

  /** 
   * Returns property ProfileTools
   **/
  public ProfileTools getProfileTools() { return mProfileTools; }

  //--------------------------------------------------------------------
  // property: confirmPassword
  //--------------------------------------------------------------------
  /** 
   * Used to signal the handler that an additional level of form validation needs to
   * be performed for the password. Basically, when the  password is changed and
   * this flag is set to true, the user will have to enter the same password twice
   * (typically in two <input type=password> fields). If the two passwords match,
   * form validation passes and the operation is performed. If the two vaues are
   * different, validation fails, all form exceptions are set on the form handler
   * and no property value is changed in the repository item.
   **/
  boolean mConfirmPassword = false;
  public void setConfirmPassword(boolean pConfirmPassword)
  { mConfirmPassword = pConfirmPassword; }
  public boolean isConfirmPassword() { return mConfirmPassword; }

  //--------------------------------------------------------------------
  // property: confirmOldPassword
  //--------------------------------------------------------------------

  /** 
   * Used to signal the handler that an additional level of form validation needs to
   * be performed for the password. Basically, when the  password is changed and
   * this flag is set to true, the user will have to enter the correct old password
   * (typically in one <input type=password> field). If the old passwords match,
   * form validation passes and the operation is performed. If the two vaues are
   * different, validation fails, all form exceptions are set on the form handler
   * and no property value is changed in the repository item.
   **/
  boolean mConfirmOldPassword = false;
  public void setConfirmOldPassword(boolean pConfirmOldPassword)
  { mConfirmOldPassword = pConfirmOldPassword; }
  public boolean isConfirmOldPassword() { return mConfirmOldPassword; }

  /** Property: transactionManager **/
  TransactionManager mTransactionManager;
  /**
   * Sets TransactionManager.
   **/
  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }
  /**
   * Returns TransactionManager.
   **/
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  /** Transaction begun in beforeSet() and ended in afterSet() **/
  private TransactionDemarcation mTransactionDemarcation = null;

  //====================================================================
  //
  // Handler Methods
  //
  //====================================================================
  /**
   * Can be initiated by: &lt;input type=submit value=Clear&gt; <br>
   * To provide this: reset all form accessible parameters to their default values
   * of this object <br>
   * Parameters to override in current object if provided by input:
   *     (form accessible parameters only, see form handler reference)
   *     <br>  none
   * Parameters to override in form handlers associated with request: <br>
   *     resetFormExceptions, cancelURL and all (Create|Update|Delete)(Success|Error)URL
   * parameters.<br>
   *     Note: If these success or error URL parameters are not overridden,
   * any previously set values for them will still be in effect.
   * @exception ServletException - Servlet specific exception
   * @exception IOException - I/O error occurred while we were processing
   * the request or response
   */
  public boolean handleClear(DynamoHttpServletRequest pRequest,
                           DynamoHttpServletResponse pResponse)
       throws ServletException, IOException
  {
    // Form exceptions from the previous submission are dropped before the URLs are reset.
    resetFormExceptions();
    setUpdateErrorURL(null);
    setUpdateSuccessURL(null);
    setCreateErrorURL(null);
    setCreateSuccessURL(null);
    setDeleteErrorURL(null);
    setDeleteSuccessURL(null);
    setCancelURL(null);

    // Both confirmation flags are put back to their declared default of false, so later forms skip
    // the extra checks unless they set the flags again.
    setConfirmPassword(false);
    setConfirmOldPassword(false);

    // This handler always returns true and never redirects.
    return true;
  }

  /**
   * Begins a transaction using the standard ATG
   * TransactionDemarcation class
   **/
  @Override
  public boolean beforeSet(DynamoHttpServletRequest request,
                           DynamoHttpServletResponse response)
    throws DropletFormException
  {
    try {
      // A fresh demarcation is created on every request. If begin fails, the object is still kept,
      // and afterSet still calls end on it.
      mTransactionDemarcation = new TransactionDemarcation();
      // With no transaction manager, the values are still set, just outside a demarcated
      // transaction.
      if (mTransactionManager != null) {
        mTransactionDemarcation.begin
          (mTransactionManager, 3);
      } else {
        logError("No transaction manager");
      }
    }
    catch (TransactionDemarcationException exc) {
      if (isLoggingError()) 
        logError(exc);
    }

    // The superclass beforeSet runs whether or not a transaction began.
    return super.beforeSet(request, response);
  }

  /**
   * Ends the transaction begun in beforeSet() using the standard ATG
   * TransactionDemarcation class
   **/
  @Override
  public boolean afterSet(DynamoHttpServletRequest request,
                          DynamoHttpServletResponse response)
    throws DropletFormException
  {
    try {
      // The null check covers an afterSet call that has no matching beforeSet.
      if(mTransactionDemarcation != null)
	      mTransactionDemarcation.end();
      
      // The field is cleared so that a later afterSet does not end the same demarcation twice. If
      // end throws, this line is skipped and the field keeps its value until the next beforeSet
      // replaces it.
      mTransactionDemarcation = null;
    }
    catch (TransactionDemarcationException exc) {
      if (isLoggingError()) 
        logError(exc);
    }

    // The superclass afterSet runs even when ending the transaction failed.
    return super.afterSet(request, response);
  }

  //====================================================================
  //
  // Other Methods
  //
  //====================================================================
  protected Locale getUserLocale(DynamoHttpServletRequest pRequest) {
    // A null request, or one without a request locale, yields a null locale, and
    // ProfileUserMessage is then left to choose the default.
    if(pRequest == null) return null;
    RequestLocale rLocale = pRequest.getRequestLocale();
    if(rLocale != null)
      return rLocale.getLocale();
    return null;
  }

  public String formatUserMessage(String pKey,
				  DynamoHttpServletRequest pRequest) {
      return ProfileUserMessage.format(pKey,getUserLocale(pRequest));
  }
  public String formatUserMessage(String pKey,
				  Object pParam,
				  DynamoHttpServletRequest pRequest) {
      return ProfileUserMessage.format(pKey,pParam,getUserLocale(pRequest));
  }
  public String formatUserMessage(String pKey,
				  Object pParam1,
				  Object pParam2,
				  DynamoHttpServletRequest pRequest) {
    // The two parameters are packed in order, so {0} is pParam1 and {1} is pParam2 in the message
    // pattern.
    Object[] params = new Object[2];
    params[0] = pParam1;
    params[1] = pParam2;
    return ProfileUserMessage.format(pKey,params,getUserLocale(pRequest));
  }
  public String formatUserMessage(String pKey,
				  Object[] pParams,
				  DynamoHttpServletRequest pRequest) {
      return ProfileUserMessage.format(pKey,pParams,getUserLocale(pRequest));
  }

  /**
   * Ends the transaction of a form before it reports success, so a failed commit becomes a form
   * error with the given message key.
   */
  protected void endTransaction(TransactionDemarcation pTd, String pErrorKey,
                                DynamoHttpServletRequest pRequest) {
    try {
      pTd.end();
    }
    catch (TransactionDemarcationException e) {
      addFormException(new DropletException(formatUserMessage(pErrorKey, pRequest), e, pErrorKey));
      if (isLoggingError())
        logError(e);
    }
  }

  /**
   * Deals with setting a new password into the value dictionary of the given
   * form handler. Two forms of password changing are supported. In the first,
   * when no extra confirmation is required, the password is simply hashed so
   * that no cleartext reaches the repository.
   *
   * When confirmation is called for, the new password has to come in twice through
   * an extra form parameter (CONFIRMPASSWORD). If they don't match, a form
   * exception is added. The password in the dictionary is still replaced with its
   * hashed value, so that cleartext is never left in the dictionary.
   *
   * The CONFIRMPASSWORD property is always removed from the value dictionary,
   * so that it is never saved with the repository item.
   *
   * @return Boolean property that is true if no errors occur, else returns false.
   **/

  public boolean updatePasswordValue(String pPasswordPropertyName,
                                     RepositoryFormHandler pFormHandler,
                                     int pUserIndex,
                                     DynamoHttpServletRequest pRequest,
          DynamoHttpServletResponse pResponse)
       throws PropertyNotFoundException, ServletException, IOException
  {
    boolean bReturn = true;
    ProfileTools ptools = getProfileTools();
    PropertyManager pmgr = ptools.getPropertyManager();
    String propertyPathPrefix;
    // A user index of -1 selects the single-item path "<handler>.value.". Any other index selects
    // "<handler>.users[i].value.", so users[2] gives "...users[2].value.CONFIRMPASSWORD". The
    // prefix is used only to tag form exceptions with the field that failed.
    if(pUserIndex == -1) {
      propertyPathPrefix = getAbsoluteName() + ".value.";
    } else {
      propertyPathPrefix = getAbsoluteName() + ".users[" + pUserIndex +
                              "].value.";
    }
    Dictionary valueDict = pFormHandler.getValue();
    // Null means the form did not carry a password. In that case no confirmation check and no
    // hashing happen, and only the CONFIRMPASSWORD removal below still runs.
    String password = (String)getValueProperty(valueDict, pPasswordPropertyName);


    if (password!=null) {
      // Confirmation required but not supplied
      if (isConfirmPassword() && valueDict.get(CONFIRMPASSWORD_PARAM) == null) {
        String msg = formatUserMessage("missingRequiredProperty",
             CONFIRMPASSWORD_PARAM, pRequest);
        String propertyPath = propertyPathPrefix + CONFIRMPASSWORD_PARAM;
        pFormHandler.addFormException(new DropletFormException(msg,
          propertyPath, "missingRequiredProperty"));
        bReturn = false;
      }

      else if (isConfirmPassword()) {
        // This cast cannot be null, because the branch above already handled a null value.
        String confirmPassword = (String)valueDict.get(CONFIRMPASSWORD_PARAM);

        // Confirmation must be non-empty and match the password
        if (confirmPassword.equals("") || !password.equals(confirmPassword)) {
          String msg = formatUserMessage("passwordsDoNotMatch", 
           CONFIRMPASSWORD_PARAM, pRequest);
          String propertyPath = propertyPathPrefix + CONFIRMPASSWORD_PARAM;
          pFormHandler.addFormException(new DropletFormException(msg,
            propertyPath, "passwordsDoNotMatch"));
          bReturn = false;
        }
      }
    }


    // Hashing runs even after a confirmation failure above, so the dictionary never keeps the
    // cleartext. An empty password is left unhashed, and so is any password when no property
    // manager is set.
    if (pmgr != null && password != null && !password.equals("")) {
      // generate and set secure password value into the correct dictionary
      String loginPropertyName = pmgr.getLoginPropertyName();

      // First try to get the value from the create dictionary.
      String login = (String)getValueProperty(valueDict, loginPropertyName);
    
      // If it wasn't found there, get it from the RepositoryItem.
      if (login == null) {
        // Login falls back to the stored item only if the form did not supply it. With no item, or
        // with the property missing, login stays null and is still passed to the salt generator.
        RepositoryItem profile = pFormHandler.getRepositoryItem();
        if (profile != null) {	
          try {
            login = (String)DynamicBeans.getSubPropertyValue(profile,
                                                     loginPropertyName);
          }
          catch(PropertyNotFoundException e) {
            String msg = formatUserMessage("noSuchProfileProperty", 
               loginPropertyName, pRequest);
            String propertyPath = propertyPathPrefix + loginPropertyName;
            // This exception goes on this handler, not on pFormHandler as the other errors do.
            addFormException(new DropletFormException(msg, e, propertyPath,
              "noSuchProfileProperty"));
            if (isLoggingError())
              logError(e);
          }
        }
      }
  
      // Generate and set password salt
      String passwordSalt = pmgr.generatePasswordSalt(login);
      String encryptedPass = pmgr.generatePassword(passwordSalt, password);

      // Hash, salt and hasher code are written into the same dictionary, so they reach the item
      // together with the same salt.
      DynamicBeans.setSubPropertyValue(valueDict,
                         pPasswordPropertyName, encryptedPass);
      DynamicBeans.setSubPropertyValue(valueDict,
              pmgr.getPasswordSaltPropertyName(), passwordSalt);

      // Stores a code for the hasher component that produced the hash, looked up from that
      // component's path.
      DynamicBeans.setSubPropertyValue(valueDict,
              pmgr.getUserPasswordHasherPropertyName(),
        pmgr.getCryptoAgilityPasswordHasherCode(
        pmgr.getPasswordHasher().getPwdHasherComponentPath()));
    }

    // Remove the confirmation password so it never leaks into the
    // RepositoryItem and the database, whether or not it matched.
    valueDict.remove(CONFIRMPASSWORD_PARAM);
    return bReturn;
  }

  /** 
   * When confirmOldPassword is set, checks the supplied old password against
   * the password stored in the profile and adds a form exception if it is
   * missing or does not match.
   *
   * @return true if no errors occur, else false.
   **/
  public boolean confirmPasswordValue(String pPasswordPropertyName,
                                      String pOldPassword,
                                      RepositoryFormHandler pFormHandler,
                                      DynamoHttpServletRequest pRequest,
          DynamoHttpServletResponse pResponse)
       throws PropertyNotFoundException, RepositoryException, ServletException,
        IOException
  {
    boolean bReturn = true;
    ProfileTools ptools = getProfileTools();
    PropertyManager pmgr = ptools.getPropertyManager();
    // No user index is applied here, so error paths always point at the single-item
    // "<handler>.value." prefix.
    String propertyPathPrefix = getAbsoluteName() + ".value.";

    // Here we have the following sets of conditions:
    // If we need to confirm and have no password to confirm, complain
    if ((isConfirmOldPassword() && pOldPassword == null)) {
      String msg = formatUserMessage("missingRequiredProperty", 
         OLDPASSWORD_PARAM, pRequest);
      String propertyPath = propertyPathPrefix + OLDPASSWORD_PARAM;
      pFormHandler.addFormException(new DropletFormException(msg,
        propertyPath, "missingRequiredProperty"));
      bReturn = false;
    }

    // If we need to confirm, check the old password against the stored one
    else if (isConfirmOldPassword()) {
      MutableRepository repository =
        getProfileTools().getProfileRepository();
      // The stored item is fetched by this handler's repository id and the default profile type,
      // not from pFormHandler's item.
      MutableRepositoryItem mutableItem = repository.getItemForUpdate(
        getRepositoryId(),getProfileTools().getDefaultProfileType());

      // This stored value is the hashed password, so the supplied old password must be hashed the
      // same way before the two are compared.
      String currentPassword = (String)DynamicBeans.getSubPropertyValue(
          mutableItem, pPasswordPropertyName);

      String loginPropertyName = pmgr.getLoginPropertyName();
      String login = null;
      // If the login property is missing, login stays null. The hash below is still computed and
      // compared, so the form fails on the mismatch check and not at this point.
      try {
        login = (String)DynamicBeans.getSubPropertyValue(mutableItem,
                                                   loginPropertyName);
      }
      catch(PropertyNotFoundException e) {
        String msg = formatUserMessage("noSuchProfileProperty", 
          loginPropertyName, pRequest);
        String propertyPath = propertyPathPrefix + loginPropertyName;
        addFormException(new DropletFormException(msg, e, propertyPath,
          "noSuchProfileProperty"));
        if (isLoggingError())
          logError(e);
      }
      // The old password is hashed with the login as the first argument, and the result is
      // compared with the stored hash.
      String oldPasswordValue = pmgr.generatePassword(login, pOldPassword);

      // An empty hash always counts as a failure. A null stored password never equals a hash, so
      // it fails as well.
      if (oldPasswordValue.equals("") || !oldPasswordValue.equals(currentPassword)) {
        String msg = formatUserMessage("permissionDefinedPasswordChange",
                     OLDPASSWORD_PARAM, pRequest);
        String propertyPath = propertyPathPrefix + OLDPASSWORD_PARAM;
        pFormHandler.addFormException(new DropletFormException(msg,
              propertyPath, "permissionDefinedPasswordChange"));
        bReturn = false;
      }
    }

    return bReturn;
  }


  /**
   * Form keys are looked up in upper case, so callers pass the property name in any case. A
   * missing key returns null instead of throwing, and callers read null as "not supplied in the
   * form".
   */
  protected Object getValueProperty(Dictionary pValueDictionary,String pName) {
    try {
      return DynamicBeans.getSubPropertyValue(pValueDictionary,
        StringUtils.toUpperCase(pName));
    }
    catch (PropertyNotFoundException e) {
      return null;
    }
   

  }
}
