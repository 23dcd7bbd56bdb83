package atg.userprofiling;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.droplet.DropletException;
import atg.droplet.DropletFormException;
import atg.droplet.GenericFormHandler;
import atg.nucleus.Nucleus;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.security.IdentityManager;
import atg.security.PasswordHasher;
import atg.security.PasswordRuleChecker;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.RequestLocale;
import atg.servlet.ServletUtil;
import atg.servlet.security.UserLoginManager;

import java.io.IOException;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * The form behind the profile pages: log in, log out, register (create), update the profile,
 * change the password, cancel and clear. A page sets the submitted values in
 * <code>value.&lt;property&gt;</code> (<code>value.login</code>, <code>value.password</code>,
 * <code>value.CONFIRMPASSWORD</code>, <code>value.OLDPASSWORD</code>, other profile properties)
 * and submits one of the handlers; each ends with a redirect to its success or error URL.
 * Errors become form exceptions whose messages come from ProfileUserResources.
 */
public class ProfileForm extends GenericFormHandler {

  /** A submitted value that clears a property. */
  public static final String NULL_SENTINEL = ProfileServiceConstants.NULL_SENTINEL;
  /** The value holding the repeated new password. */
  public static final String CONFIRMPASSWORD_PARAM = "CONFIRMPASSWORD";
  /** The value holding the current password when changing it. */
  public static final String OLDPASSWORD_PARAM = "OLDPASSWORD";

  Profile mProfile;
  ProfileTools mProfileTools;
  /** The manager of the request's security identity. */
  protected UserLoginManager mUserLoginManager;
  Dictionary mValue = new Hashtable();
  String mLoginSuccessURL, mLoginErrorURL, mLogoutSuccessURL, mLogoutErrorURL;
  String mCreateSuccessURL, mCreateErrorURL, mUpdateSuccessURL, mUpdateErrorURL;
  String mChangePasswordSuccessURL, mChangePasswordErrorURL, mCancelURL;
  boolean mConfirmPassword = true;
  boolean mConfirmOldPassword = true;
  String mLoginProfileType, mCreateProfileType;
  String[] mPropertiesToCopyOnLogin;
  long mBadPasswordDelay = 0;
  boolean mExpireSessionOnLogout = false;

  //-------------------------------------
  // properties

  /** Returns the profile of the session. */
  public Profile getProfile() { return mProfile; }
  public void setProfile(Profile pProfile) { mProfile = pProfile; }

  /** Returns the profile tools. */
  public ProfileTools getProfileTools() { return mProfileTools; }
  public void setProfileTools(ProfileTools pProfileTools) { mProfileTools = pProfileTools; }

  /** Returns the manager of the security identity (the profile tools' one if unset). */
  public UserLoginManager getUserLoginManager() {
    // The profile tools' manager is taken once and kept, so later changes to the tools' manager
    // are not seen here.
    if (mUserLoginManager == null && mProfileTools != null) mUserLoginManager = mProfileTools.getUserLoginManager();
    return mUserLoginManager;
  }
  public void setUserLoginManager(UserLoginManager pManager) { mUserLoginManager = pManager; }

  /** Returns the submitted values by property name. */
  public Dictionary getValue() { return mValue; }

  /** Returns the URL after a successful login. */
  public String getLoginSuccessURL() { return mLoginSuccessURL; }
  public void setLoginSuccessURL(String pURL) { mLoginSuccessURL = pURL; }
  /** Returns the URL after a failed login. */
  public String getLoginErrorURL() { return mLoginErrorURL; }
  public void setLoginErrorURL(String pURL) { mLoginErrorURL = pURL; }
  /** Returns the URL after logout. */
  public String getLogoutSuccessURL() { return mLogoutSuccessURL; }
  public void setLogoutSuccessURL(String pURL) { mLogoutSuccessURL = pURL; }
  /** Returns the URL after a failed logout. */
  public String getLogoutErrorURL() { return mLogoutErrorURL; }
  public void setLogoutErrorURL(String pURL) { mLogoutErrorURL = pURL; }
  /** Returns the URL after a successful registration. */
  public String getCreateSuccessURL() { return mCreateSuccessURL; }
  public void setCreateSuccessURL(String pURL) { mCreateSuccessURL = pURL; }
  /** Returns the URL after a failed registration. */
  public String getCreateErrorURL() { return mCreateErrorURL; }
  public void setCreateErrorURL(String pURL) { mCreateErrorURL = pURL; }
  /** Returns the URL after a successful update. */
  public String getUpdateSuccessURL() { return mUpdateSuccessURL; }
  public void setUpdateSuccessURL(String pURL) { mUpdateSuccessURL = pURL; }
  /** Returns the URL after a failed update. */
  public String getUpdateErrorURL() { return mUpdateErrorURL; }
  public void setUpdateErrorURL(String pURL) { mUpdateErrorURL = pURL; }
  /** Returns the URL after a successful password change. */
  public String getChangePasswordSuccessURL() { return mChangePasswordSuccessURL; }
  public void setChangePasswordSuccessURL(String pURL) { mChangePasswordSuccessURL = pURL; }
  /** Returns the URL after a failed password change. */
  public String getChangePasswordErrorURL() { return mChangePasswordErrorURL; }
  public void setChangePasswordErrorURL(String pURL) { mChangePasswordErrorURL = pURL; }
  /** Returns the URL after cancel. */
  public String getCancelURL() { return mCancelURL; }
  public void setCancelURL(String pURL) { mCancelURL = pURL; }

  /** Returns true if a new password must be repeated in value.CONFIRMPASSWORD. */
  public boolean isConfirmPassword() { return mConfirmPassword; }
  public void setConfirmPassword(boolean pConfirm) { mConfirmPassword = pConfirm; }
  /** Returns true if changing the password needs the current one in value.OLDPASSWORD. */
  public boolean isConfirmOldPassword() { return mConfirmOldPassword; }
  public void setConfirmOldPassword(boolean pConfirm) { mConfirmOldPassword = pConfirm; }

  /** Returns the item type logins are looked up in (the default profile type if unset). */
  public String getLoginProfileType() {
    // An explicit type wins. With neither a type nor profile tools, null is returned.
    return mLoginProfileType != null || mProfileTools == null ? mLoginProfileType : mProfileTools.getDefaultProfileType();
  }
  public void setLoginProfileType(String pType) { mLoginProfileType = pType; }
  /** Returns the item type of registered profiles (the default profile type if unset). */
  public String getCreateProfileType() {
    return mCreateProfileType != null || mProfileTools == null ? mCreateProfileType : mProfileTools.getDefaultProfileType();
  }
  public void setCreateProfileType(String pType) { mCreateProfileType = pType; }

  /** Returns the properties an anonymous profile hands on to the profile logged in to. */
  public String[] getPropertiesToCopyOnLogin() { return mPropertiesToCopyOnLogin; }
  public void setPropertiesToCopyOnLogin(String[] pNames) { mPropertiesToCopyOnLogin = pNames; }

  /** Returns the pause (ms) after a wrong password for a known login. */
  public long getBadPasswordDelay() { return mBadPasswordDelay; }
  public void setBadPasswordDelay(long pDelay) { mBadPasswordDelay = pDelay; }

  /** Returns true if logging out ends the session. */
  public boolean isExpireSessionOnLogout() { return mExpireSessionOnLogout; }
  public void setExpireSessionOnLogout(boolean pExpire) { mExpireSessionOnLogout = pExpire; }

  //-------------------------------------
  // helpers

  PropertyManager pmgr() { return getProfileTools().getPropertyManager(); }

  /** Returns the submitted value of a property (trimmed text; null if empty). */
  protected String getStringValue(String pName) {
    Object v = pName == null ? null : mValue.get(pName);
    // A multi-valued submission uses its first value. An empty array counts as no value.
    if (v instanceof String[]) v = ((String[]) v).length == 0 ? null : ((String[]) v)[0];
    if (v == null) return null;
    String s = v.toString();
    // Only the empty string becomes null. Text of spaces is returned as is, so callers trim where
    // they need to.
    return s.length() == 0 ? null : s;
  }

  /** Returns the locale of the request's user. */
  protected Locale getUserLocale(DynamoHttpServletRequest pRequest) {
    RequestLocale rl = pRequest == null ? null : pRequest.getRequestLocale();
    // The request's own locale is used first. The servlet utility is the fallback.
    return rl != null ? rl.getLocale() : ServletUtil.getUserLocale(pRequest);
  }

  /** Returns a message of ProfileUserResources. */
  public String formatUserMessage(String pKey, DynamoHttpServletRequest pRequest) {
    return ProfileUserMessage.format(pKey, getUserLocale(pRequest));
  }

  /** Returns a message of ProfileUserResources with one argument. */
  public String formatUserMessage(String pKey, Object pParam, DynamoHttpServletRequest pRequest) {
    return ProfileUserMessage.format(pKey, pParam, getUserLocale(pRequest));
  }

  /** Adds a form exception about a submitted value. */
  protected void addValueException(String pKey, String pProperty, DynamoHttpServletRequest pRequest) {
    // The path names the value.<property> field of this component, so the page can show the error
    // at that field.
    addFormException(new DropletFormException(formatUserMessage(pKey, pRequest),
                                              getAbsoluteName() + ".value." + pProperty, pKey));
  }

  /** Returns the profile's data source, the item the form works on (null if none). */
  protected RepositoryItem getCurrentDataSource() {
    return mProfile == null ? null : mProfile.getDataSource();
  }

  /** Returns true if the session's profile is a registered (persistent) one. */
  protected boolean isLoggedIn() {
    // An anonymous (transient) profile or one without an item is not logged in.
    return mProfile != null && mProfile.getDataSource() != null && !mProfile.isTransient();
  }

  //-------------------------------------
  // login

  /**
   * Logs in as the profile whose login and password are value.login and value.password.
   * @return false if a redirect was sent
   */
  public boolean handleLogin(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    preLoginUser(pRequest, pResponse);
    // A hook's form exception ends the login before any value is read.
    if (getFormError()) return checkFormRedirect(null, getLoginErrorURL(), pRequest, pResponse);
    String login = getStringValue(pmgr().getLoginPropertyName());
    String password = getStringValue(pmgr().getPasswordPropertyName());
    if (login != null) login = login.trim();
    // Login and password are both checked before returning, so both missing fields are reported
    // together.
    if (login == null || login.length() == 0) addValueException("missingLogin", pmgr().getLoginPropertyName(), pRequest);
    if (password == null) addValueException("missingPassword", pmgr().getPasswordPropertyName(), pRequest);
    if (getFormError()) return checkFormRedirect(null, getLoginErrorURL(), pRequest, pResponse);

    RepositoryItem user = null;
    try {
      user = findUser(login, password, getProfileTools().getProfileRepository(), pRequest, pResponse);
    }
    catch (RepositoryException e) {
      if (isLoggingError()) logError(e);
      addFormException(new DropletException(formatUserMessage("errorFindingUser", pRequest), e, "errorFindingUser"));
    }
    // findUser gives null both for an unknown login and for a wrong password, so both end in the
    // same invalidLogin message.
    if (!getFormError()) {
      if (user == null) {
        if (isLoggingDebug()) logDebug("login failed for " + login);
        addFormException(new DropletException(formatUserMessage("invalidLogin", pRequest), "invalidLogin"));
      }
      else {
        loginUser(user, pRequest, pResponse);
        postLoginUser(pRequest, pResponse);
      }
    }
    // The clear-text password is dropped from the values whatever the outcome, so it is not kept
    // or shown again after the redirect.
    mValue.remove(pmgr().getPasswordPropertyName());
    return checkFormRedirect(getLoginSuccessURL(), getLoginErrorURL(), pRequest, pResponse);
  }

  /** Hook before a login; a form exception stops it. */
  protected void preLoginUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {}

  /**
   * Returns the profile item of a login if the password is right, else null. The password is
   * checked with the hasher(s) the profile records; a profile hashed with an older hasher is
   * re-hashed with the current one.
   */
  protected RepositoryItem findUser(String pLogin, String pPassword, Repository pProfileRepository,
                                    DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws RepositoryException, ServletException, IOException
  {
    // Logins are looked up in the login profile type only. A profile of another type is not found.
    RepositoryItem user = getProfileTools().getItem(pLogin, null, getLoginProfileType());
    if (user == null) return null;
    if (!checkPassword(user, pLogin, pPassword)) {
      // The pause applies only to a known login with a wrong password. An unknown login returns at
      // once. An interrupt keeps the thread's interrupt flag set, and the login still fails.
      if (getBadPasswordDelay() > 0) {
        try {
          Thread.sleep(getBadPasswordDelay());
        }
        catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
      return null;
    }
    // The codes are read before upgradePassword runs. The hasher component is recorded only when
    // no upgrade happened and the profile recorded no codes.
    Object codes = user.getPropertyValue(pmgr().getUserPasswordHasherPropertyName());
    if (!getProfileTools().upgradePassword(user, pLogin, pPassword) && codes == null)
      getProfileTools().updatePasswordHasherComponent(user, pLogin);
    return user;
  }

  /**
   * Returns true if a clear-text password is the stored password of a profile: it is hashed
   * with each hasher the profile records (codes joined with '-', each with its own salt of the
   * '-' joined salts, the login standing in for a missing one), or with the alternate hasher if
   * it records none.
   */
  protected boolean checkPassword(RepositoryItem pUser, String pLogin, String pPassword) {
    PropertyManager pmgr = pmgr();
    Object stored = pUser.getPropertyValue(pmgr.getPasswordPropertyName());
    if (stored == null || pPassword == null) return false;
    Object codes = pUser.getPropertyValue(pmgr.getUserPasswordHasherPropertyName());
    Object salts = pUser.getPropertyValue(pmgr.getPasswordSaltPropertyName());
    // The -1 limit keeps trailing empty parts, so salts "ab-" give ["ab", ""], and the empty
    // second part falls back to the login in salt().
    String[] saltParts = salts == null ? new String[0] : salts.toString().split("-", -1);
    String value = pPassword;
    if (codes == null || codes.toString().length() == 0) {
      PasswordHasher hasher = pmgr.getAlternateUserPasswordHasher();
      // With no recorded codes, the first salt part (or the login) is used with the alternate
      // hasher.
      value = pmgr.generatePassword(salt(saltParts, 0, pLogin), value, hasher == null ? null : hasher.getLoginPasswordHasher());
    }
    else {
      // Without a limit, trailing empty codes are dropped, so "1-" is the single code "1".
      String[] parts = codes.toString().split("-");
      // Each recorded hasher is applied to the previous one's output. For codes "1-3" and salts
      // "s1-s2" the stored value must equal hasher3(s2, hasher1(s1, password)). A null result
      // stops the loop and fails the compare.
      for (int i = 0; i < parts.length && value != null; i++) {
        String path = pmgr.getCryptoAgilityPasswordHasherValue(parts[i]);
        Object hasher = path == null ? null : Nucleus.getGlobalNucleus().resolveName(path);
        // A code with no PasswordHasher component behind it fails the login instead of skipping
        // that step, since a skipped step could never match the stored value.
        if (!(hasher instanceof PasswordHasher)) {
          if (isLoggingError()) logError("No password hasher for code " + parts[i] + " of " + pLogin);
          return false;
        }
        // A single code with a '-' in the salts uses the whole salt text. For codes "2" and salts
        // "ab-cd" the salt is "ab-cd", not "ab".
        String salt = parts.length == 1 && saltParts.length > 1 ? salts.toString() : salt(saltParts, i, pLogin);
        value = pmgr.generatePassword(salt, value, ((PasswordHasher) hasher).getLoginPasswordHasher());
      }
    }
    return stored.toString().equals(value);
  }

  /**
   * Picks the salt for a hasher position. The login is used when the index is past the parts, or
   * when the part is empty or the literal text "null".
   */
  static String salt(String[] pParts, int pIndex, String pLogin) {
    String s = pIndex < pParts.length ? pParts[pIndex] : null;
    return s == null || s.length() == 0 || "null".equals(s) ? pLogin : s;
  }

  /**
   * Makes the session's profile the logged-in user, handing on the anonymous profile's values;
   * a submitted value.autoLogin ("remember me") is stored on the user.
   */
  protected void loginUser(RepositoryItem pUser, DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    String autoLogin = getStringValue(pmgr().getAutoLoginPropertyName());
    if (autoLogin != null) {
      try {
        // "true" or "on" in any case stores true. Any other non-empty text stores false. No
        // submitted value leaves the property as it is.
        getProfileTools().updateProperty(pmgr().getAutoLoginPropertyName(),
                                         Boolean.valueOf("true".equalsIgnoreCase(autoLogin) || "on".equalsIgnoreCase(autoLogin)), pUser);
      }
      catch (RepositoryException e) {
        if (isLoggingError()) logError(e);
      }
    }
    RepositoryItem guest = getCurrentDataSource();
    // Values are handed on only from an anonymous (transient) profile. Null values and empty
    // collections are skipped so they don't overwrite the user's stored ones.
    if (guest != null && guest.isTransient() && mPropertiesToCopyOnLogin != null) {
      try {
        MutableRepositoryItem target = getProfileTools().getMutableItem(pUser);
        boolean changed = false;
        for (String name : mPropertiesToCopyOnLogin) {
          Object v = guest.getPropertyValue(name);
          if (v == null || v instanceof java.util.Collection && ((java.util.Collection) v).isEmpty()) continue;
          target.setPropertyValue(name, v);
          changed = true;
        }
        // The user item is stored only if at least one value was copied. A repository failure is
        // logged and the login still goes ahead.
        if (changed) ((MutableRepository) target.getRepository()).updateItem(target);
      }
      catch (RepositoryException e) {
        if (isLoggingError()) logError(e);
      }
    }
    // The anonymous item must be read before this line, because setDataSource replaces what
    // getCurrentDataSource returns.
    mProfile.setDataSource(pUser);
  }

  /** After a login: security status and identity, profile cookies, the login event. */
  protected void postLoginUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    establishLogin(pRequest, pResponse);
    ProfileTools tools = getProfileTools();
    if (tools.getProfileEventTrigger() != null) tools.getProfileEventTrigger().sendLoginEvent(mProfile, pRequest);
  }

  /** The profile is now the session's logged-in user: its security status and identity, its profile cookies. */
  void establishLogin(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) throws IOException
  {
    ProfileTools tools = getProfileTools();
    if (tools.isEnableSecurityStatus()) {
      try {
        tools.setLoginSecurityStatus(mProfile, pRequest);
      }
      catch (RepositoryException e) {
        if (isLoggingError()) logError(e);
      }
    }
    assumeSecurityIdentity(pRequest);
    // Cookies are forced only when the tools allow them for this profile. A failure to set the
    // security status is logged and doesn't stop the login.
    if (isSendCookie(mProfile)) tools.getCookieManager().forceProfileCookies(mProfile, pRequest, pResponse);
  }

  /** Returns true if profile cookies may be sent for a profile. */
  protected boolean isSendCookie(Profile pProfile) {
    return getProfileTools().shouldSendProfileCookies(pProfile);
  }

  void assumeSecurityIdentity(DynamoHttpServletRequest pRequest) {
    UserLoginManager ulm = getUserLoginManager();
    IdentityManager im = ulm == null ? null : ulm.getIdentityManager(pRequest);
    if (im != null) getProfileTools().assumeSecurityIdentity(mProfile, im);
  }

  //-------------------------------------
  // logout

  /** Logs out: the session's profile becomes a new anonymous one (or the session ends). */
  public boolean handleLogout(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    // Read before preLogoutUser and before postLogoutUser replaces the profile, so the logout
    // event is sent only for a registered profile.
    boolean loggedIn = isLoggedIn();
    preLogoutUser(pRequest, pResponse);
    if (!getFormError()) {
      UserLoginManager ulm = getUserLoginManager();
      IdentityManager im = ulm == null ? null : ulm.getIdentityManager(pRequest);
      // The security identity is revoked even when the profile was anonymous.
      if (im != null) getProfileTools().revokeSecurityIdentity(im);
      // Sent before postLogoutUser, while mProfile still holds the user's item.
      if (loggedIn && getProfileTools().getProfileEventTrigger() != null)
        getProfileTools().getProfileEventTrigger().sendLogoutEvent(mProfile, pRequest);
      postLogoutUser(pRequest, pResponse);
    }
    return checkFormRedirect(getLogoutSuccessURL(), getLogoutErrorURL(), pRequest, pResponse);
  }

  /** Hook before a logout; a form exception stops it. */
  protected void preLogoutUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {}

  /** After a logout: expires the profile cookies and drops (or ends) the session's profile. */
  public void postLogoutUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    ProfileTools tools = getProfileTools();
    CookieManager cm = tools.getCookieManager();
    if (cm != null && cm.isSendProfileCookies() && cm.isExpireProfileCookiesOnLogout())
      cm.expireProfileCookies(mProfile, pRequest, pResponse);
    // The submitted values are dropped on every logout path.
    mValue = new Hashtable();
    if (isExpireSessionOnLogout()) {
      // getSession(false) creates no session. With no session there is nothing to end.
      HttpSession session = pRequest.getSession(false);
      if (session != null) {
        ServletUtil.invalidateSessionNameContext(pRequest, session);
        ServletUtil.invalidateSession(pRequest, session);
      }
    }
    else if (!tools.createNewUser(tools.getDefaultProfileType(), mProfile)) {
      mProfile.setDataSource(null);
    }
  }

  //-------------------------------------
  // create

  /** Registers a new profile from the values and logs it in. */
  public boolean handleCreate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    preCreateUser(pRequest, pResponse);
    if (!getFormError()) checkNewUser(pRequest);
    if (!getFormError()) {
      createUser(pRequest, pResponse);
      if (!getFormError()) postCreateUser(pRequest, pResponse);
    }
    // Password and confirmation are dropped whatever the outcome, so they aren't shown again after
    // the redirect.
    mValue.remove(pmgr().getPasswordPropertyName());
    mValue.remove(CONFIRMPASSWORD_PARAM);
    return checkFormRedirect(getCreateSuccessURL(), getCreateErrorURL(), pRequest, pResponse);
  }

  /** Hook before registration; a form exception stops it. */
  protected void preCreateUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {}

  /** Checks the values of a registration: login free, password given, confirmed and passing the rules. */
  protected void checkNewUser(DynamoHttpServletRequest pRequest) {
    PropertyManager pmgr = pmgr();
    String login = getStringValue(pmgr.getLoginPropertyName());
    String password = getStringValue(pmgr.getPasswordPropertyName());
    if (login == null || login.trim().length() == 0) {
      addValueException("missingLogin", pmgr.getLoginPropertyName(), pRequest);
      return;
    }
    login = login.trim();
    // The trimmed login is written back so copyValues stores it without spaces.
    mValue.put(pmgr.getLoginPropertyName(), login);
    // Only the registered type is searched. Checks stop at the first failure, so at most one of
    // these errors is shown.
    if (getProfileTools().getItem(login, null, getCreateProfileType()) != null) {
      addFormException(new DropletFormException(formatUserMessage("userAlreadyExists", login, pRequest),
                                                getAbsoluteName() + ".value." + pmgr.getLoginPropertyName(), "userAlreadyExists"));
      return;
    }
    if (password == null) {
      addValueException("missingPassword", pmgr.getPasswordPropertyName(), pRequest);
      return;
    }
    checkNewPassword(login, password, pRequest);
  }

  /** Checks a new password: repeated when confirmPassword is on, and passing the password rules. */
  protected void checkNewPassword(String pLogin, String pPassword, DynamoHttpServletRequest pRequest) {
    // A missing confirmation counts as a mismatch. pPassword must not be null.
    if (isConfirmPassword() && !pPassword.equals(getStringValue(CONFIRMPASSWORD_PARAM))) {
      addValueException("passwordsDoNotMatch", CONFIRMPASSWORD_PARAM, pRequest);
      return;
    }
    PasswordRuleChecker checker = getProfileTools().getPasswordRuleChecker();
    if (checker != null && checker.isEnabled()) {
      Map props = new Hashtable();
      // The login is passed so rules may compare the password with it.
      if (pLogin != null) props.put(pmgr().getLoginPropertyName(), pLogin);
      if (!checker.checkRules(pPassword, props)) {
        String text = checker.getLastRuleCheckedDescription();
        // The description of the failed rule is preferred over the generic message.
        addFormException(new DropletFormException(text != null ? text : formatUserMessage("passwordRuleFailed", pRequest),
                                                  getAbsoluteName() + ".value." + pmgr().getPasswordPropertyName(), "passwordRuleFailed"));
      }
    }
  }

  /** Creates the profile item from the values (password hashed) and makes it the session's profile. */
  protected void createUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    PropertyManager pmgr = pmgr();
    MutableRepository repository = getProfileTools().getProfileRepository();
    try {
      RepositoryItem current = getCurrentDataSource();
      MutableRepositoryItem item;
      // An anonymous item of the created type becomes the registered item, keeping its values. Any
      // other current item is left as is and a new item is made.
      if (current instanceof MutableRepositoryItem && current.isTransient()
          && current.getItemDescriptor().getItemDescriptorName().equals(getCreateProfileType()))
        item = (MutableRepositoryItem) current;
      else
        item = repository.createItem(getCreateProfileType());
      String login = getStringValue(pmgr.getLoginPropertyName());
      String password = getStringValue(pmgr.getPasswordPropertyName());
      // copyValues has already added the form exceptions. The item is not added, though values
      // already set stay on it.
      if (!copyValues(item, pRequest)) return;
      // The password fields are skipped by copyValues and set here: a salt made from the login,
      // the hash made with it, and the code of the current hasher, so checkPassword can repeat the
      // steps.
      String salt = pmgr.generatePasswordSalt(login);
      item.setPropertyValue(pmgr.getPasswordSaltPropertyName(), salt);
      item.setPropertyValue(pmgr.getPasswordPropertyName(), pmgr.generatePassword(salt, password));
      if (pmgr.getPasswordHasher() != null)
        item.setPropertyValue(pmgr.getUserPasswordHasherPropertyName(),
                              pmgr.getCryptoAgilityPasswordHasherCode(pmgr.getPasswordHasher().getPwdHasherComponentPath()));
      setIfPresent(item, pmgr.getLastPasswordUpdatePropertyName(), new Date());
      // The stored item returned by addItem, not the transient one, becomes the profile's data
      // source.
      mProfile.setDataSource(repository.addItem(item));
      if (isLoggingDebug()) logDebug("registered " + login + " as " + mProfile.getRepositoryId());
    }
    catch (RepositoryException | RuntimeException e) {
      if (isLoggingError()) logError(e);
      addFormException(new DropletException(formatUserMessage("errorCreatingProfile", pRequest), e, "errorCreatingProfile"));
    }
  }

  /**
   * Types without the property are left alone instead of failing the registration.
   */
  void setIfPresent(MutableRepositoryItem pItem, String pName, Object pValue) throws RepositoryException {
    if (pName != null && pItem.getItemDescriptor().hasProperty(pName)) pItem.setPropertyValue(pName, pValue);
  }

  /**
   * Sets the submitted values (but the password fields) on an item: NULL_SENTINEL and empty text
   * of a non-text property clear it; values the item type has no property for are form errors.
   * @return false if a value could not be set
   */
  protected boolean copyValues(MutableRepositoryItem pItem, DynamoHttpServletRequest pRequest) throws RepositoryException {
    PropertyManager pmgr = pmgr();
    RepositoryItemDescriptor d = pItem.getItemDescriptor();
    boolean ok = true;
    // The loop goes on after a failed value, so every bad value is reported in one submit.
    for (Enumeration e = mValue.keys(); e.hasMoreElements();) {
      String name = (String) e.nextElement();
      // Password, salt and hasher values can never be set from the form. Only createUser and
      // changePassword write them.
      if (isPasswordValue(name)) continue;
      Object v = mValue.get(name);
      if (!d.hasProperty(name)) {
        addValueException("noSuchProfileProperty", name, pRequest);
        ok = false;
        continue;
      }
      // Any property whose value is NULL_SENTINEL is cleared.
      if (NULL_SENTINEL.equals(v)) v = null;
      else if (v instanceof String && ((String) v).trim().length() == 0 && d.getPropertyDescriptor(name).getPropertyType() != String.class) v = null;
      try {
        DynamicBeans.setSubPropertyValue(pItem, name, v);
      }
      catch (PropertyNotFoundException | IllegalArgumentException | ClassCastException ex) {
        addFormException(new DropletFormException(formatUserMessage("invalidValue", name, pRequest), ex,
                                                  getAbsoluteName() + ".value." + name, "invalidValue"));
        ok = false;
      }
    }
    return ok;
  }

  boolean isPasswordValue(String pName) {
    PropertyManager pmgr = pmgr();
    return pName.equals(pmgr.getPasswordPropertyName()) || pName.equals(CONFIRMPASSWORD_PARAM) || pName.equals(OLDPASSWORD_PARAM)
      || pName.equals(pmgr.getPasswordSaltPropertyName()) || pName.equals(pmgr.getUserPasswordHasherPropertyName());
  }

  /** After registration: the new profile is logged in and the register event sent. */
  protected void postCreateUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    establishLogin(pRequest, pResponse);
    ProfileTools tools = getProfileTools();
    if (tools.getProfileEventTrigger() != null) tools.getProfileEventTrigger().sendRegisterEvent(mProfile, pRequest);
  }

  //-------------------------------------
  // update

  /** Sets the submitted values on the logged-in profile. */
  public boolean handleUpdate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    preUpdateUser(pRequest, pResponse);
    // An anonymous profile can't be updated. The hook's own errors take precedence over this one.
    if (!getFormError() && !isLoggedIn()) addFormException(new DropletException(formatUserMessage("notLoggedIn", pRequest), "notLoggedIn"));
    if (!getFormError()) {
      updateUser(pRequest, pResponse);
      if (!getFormError()) postUpdateUser(pRequest, pResponse);
    }
    return checkFormRedirect(getUpdateSuccessURL(), getUpdateErrorURL(), pRequest, pResponse);
  }

  /** Hook before an update; a form exception stops it. */
  protected void preUpdateUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {}

  /** Copies the values to the profile's item and stores it. */
  protected void updateUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException
  {
    try {
      MutableRepositoryItem item = getProfileTools().getMutableItem(getCurrentDataSource());
      if (item == null) {
        addFormException(new DropletException(formatUserMessage("errorUpdatingProfile", pRequest), "errorUpdatingProfile"));
        return;
      }
      String login = getStringValue(pmgr().getLoginPropertyName());
      // The login may stay the profile's own. It is refused only if another item in the login type
      // already holds it. No submitted login skips the check.
      RepositoryItem other = login == null ? null : getProfileTools().getItem(login, null, getLoginProfileType());
      if (other != null && !other.getRepositoryId().equals(item.getRepositoryId())) {
        addFormException(new DropletFormException(formatUserMessage("userAlreadyExists", login, pRequest),
                                                  getAbsoluteName() + ".value." + pmgr().getLoginPropertyName(), "userAlreadyExists"));
        return;
      }
      // Nothing is stored when any value failed, so a partial update is not saved.
      if (copyValues(item, pRequest)) ((MutableRepository) item.getRepository()).updateItem(item);
    }
    catch (RepositoryException e) {
      if (isLoggingError()) logError(e);
      addFormException(new DropletException(formatUserMessage("errorUpdatingProfile", pRequest), e, "errorUpdatingProfile"));
    }
  }

  /** Hook after a successful update. */
  protected void postUpdateUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {}

  //-------------------------------------
  // change password

  /**
   * Changes the logged-in profile's password to value.password, repeated in
   * value.CONFIRMPASSWORD (confirmPassword) after value.OLDPASSWORD (confirmOldPassword).
   */
  public boolean handleChangePassword(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    PropertyManager pmgr = pmgr();
    String password = getStringValue(pmgr.getPasswordPropertyName());
    String confirm = getStringValue(CONFIRMPASSWORD_PARAM);
    String old = getStringValue(OLDPASSWORD_PARAM);
    // Only the first failed check is reported. A missing confirmation is left to changePassword,
    // which gets the confirmPassword flag.
    if (!isLoggedIn()) addFormException(new DropletException(formatUserMessage("notLoggedIn", pRequest), "notLoggedIn"));
    else if (password == null) addValueException("missingPassword", pmgr.getPasswordPropertyName(), pRequest);
    else if (isConfirmOldPassword() && old == null) addValueException("missingOldPassword", OLDPASSWORD_PARAM, pRequest);
    if (!getFormError()) {
      try {
        // isLoggedIn() has ensured a data source, so this is not null here.
        String login = (String) getCurrentDataSource().getPropertyValue(pmgr.getLoginPropertyName());
        getProfileTools().changePassword(getCurrentDataSource(), login, password, confirm, old,
                                         isConfirmPassword(), isConfirmOldPassword());
        postChangePassword(pRequest, pResponse);
      }
      catch (PasswordChangeException e) {
        addFormException(new DropletFormException(e.getMessage(), getAbsoluteName() + ".value." + pmgr.getPasswordPropertyName(),
                                                  "passwordChangeFailed"));
      }
      catch (RepositoryException | PropertyNotFoundException e) {
        if (isLoggingError()) logError(e);
        addFormException(new DropletException(formatUserMessage("errorUpdatingProfile", pRequest), e, "errorUpdatingProfile"));
      }
    }
    // All three password values are dropped on every outcome.
    mValue.remove(pmgr.getPasswordPropertyName());
    mValue.remove(CONFIRMPASSWORD_PARAM);
    mValue.remove(OLDPASSWORD_PARAM);
    return checkFormRedirect(getChangePasswordSuccessURL(), getChangePasswordErrorURL(), pRequest, pResponse);
  }

  /** Hook after a successful password change. */
  protected void postChangePassword(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {}

  //-------------------------------------
  // cancel, clear

  /** Drops the values and goes to the cancel URL. */
  public boolean handleCancel(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    mValue = new Hashtable();
    resetFormExceptions();
    // The cancel URL is passed as both targets, so cancel always goes there, even with form
    // errors.
    return checkFormRedirect(getCancelURL(), getCancelURL(), pRequest, pResponse);
  }

  /** Drops the values and the form exceptions. */
  public boolean handleClear(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    mValue = new Hashtable();
    resetFormExceptions();
    // true means no redirect: the same page is rendered with empty values.
    return true;
  }
}
