package atg.userprofiling;

import atg.droplet.DropletException;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.RequestLocale;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * The profile form handler of the pages (see {@link ProfileForm} for login, logout, create,
 * update and change password). On top it:
 * <ul>
 * <li>sends a {@link ProfileUpdateEvent} with the changed properties after an update (to the
 * profileUpdateTrigger and the registered listeners);
 * <li>refuses an update of a form made for another profile (updateRepositoryId), and a
 * registration while a registered user is logged in unless createNewUser;
 * <li>turns the session's automatic login back on at login (off at logout) through the
 * ProfileRequestServlet, propagates the profile's locale, and flags an expired password in the
 * session for the ExpiredPasswordServlet;
 * <li>checks a password without logging in (verifyPassword);
 * <li>clears the values after a login, create or update when configured.
 * </ul>
 */
public class ProfileFormHandler extends ProfileForm {

  String mRepositoryId;
  String mUpdateRepositoryId;
  String mVerifyPasswordSuccessURL;
  String mTestPassword;
  boolean mClearValuesOnUpdate = true;
  boolean mClearValuesOnCreate = true;
  boolean mClearValuesOnLogin = true;
  boolean mCreateNewUser = false;
  boolean mGenerateProfileUpdateEvents = true;
  ProfileUpdateEvent mProfileUpdateEvent;
  ProfileUpdateTrigger mProfileUpdateTrigger;
  ExpiredPasswordService mExpiredPasswordService;
  String mProfileRequestServletPath = "/atg/userprofiling/ProfileRequestServlet";
  RequestLocale mRequestLocale;
  final List<ProfileUpdateListener> mProfileUpdateListeners = new ArrayList<ProfileUpdateListener>();
  ProfilePropertyUpdate[] mPendingUpdates;

  //-------------------------------------
  // properties

  /** Returns the id of the profile the form shows (the session's profile unless set). */
  public String getRepositoryId() {
    // An explicitly set id wins over the session's profile. With neither set, the result is null.
    return mRepositoryId != null ? mRepositoryId : getProfile() == null ? null : getProfile().getRepositoryId();
  }
  public void setRepositoryId(String pId) { mRepositoryId = pId; }

  /** Returns the id of the profile an update form was made for (checked against the session's profile). */
  public String getUpdateRepositoryId() { return mUpdateRepositoryId; }
  /**
   * An empty id counts as unset, so a blank form field does not start the profileChanged check in
   * preUpdateUser.
   */
  public void setUpdateRepositoryId(String pId) { mUpdateRepositoryId = pId == null || pId.length() == 0 ? null : pId; }

  /** Returns the URL after a successful password check. */
  public String getVerifyPasswordSuccessURL() { return mVerifyPasswordSuccessURL; }
  public void setVerifyPasswordSuccessURL(String pURL) { mVerifyPasswordSuccessURL = pURL; }

  /** Returns the password handleVerifyPassword checks. */
  public String getTestPassword() { return mTestPassword; }
  public void setTestPassword(String pPassword) { mTestPassword = pPassword; }

  /** Returns true if the values are cleared after a successful update. */
  public boolean getClearValuesOnUpdate() { return mClearValuesOnUpdate; }
  public void setClearValuesOnUpdate(boolean pClear) { mClearValuesOnUpdate = pClear; }
  /** Returns true if the values are cleared after a successful registration. */
  public boolean getClearValuesOnCreate() { return mClearValuesOnCreate; }
  public void setClearValuesOnCreate(boolean pClear) { mClearValuesOnCreate = pClear; }
  /** Returns true if the values are cleared after a successful login. */
  public boolean getClearValuesOnLogin() { return mClearValuesOnLogin; }
  public void setClearValuesOnLogin(boolean pClear) { mClearValuesOnLogin = pClear; }

  /** Returns true if a registration is allowed while a registered user is logged in. */
  public boolean isCreateNewUser() { return mCreateNewUser; }
  public void setCreateNewUser(boolean pCreate) { mCreateNewUser = pCreate; }

  /** Returns true if updates send profile update events. */
  public boolean isGenerateProfileUpdateEvents() { return mGenerateProfileUpdateEvents; }
  public void setGenerateProfileUpdateEvents(boolean pGenerate) { mGenerateProfileUpdateEvents = pGenerate; }

  /** Returns the last profile update event sent. */
  public ProfileUpdateEvent getProfileUpdateEvent() { return mProfileUpdateEvent; }
  public void setProfileUpdateEvent(ProfileUpdateEvent pEvent) { mProfileUpdateEvent = pEvent; }

  /** Returns the trigger that turns profile update events into messages. */
  public ProfileUpdateTrigger getProfileUpdateTrigger() { return mProfileUpdateTrigger; }
  public void setProfileUpdateTrigger(ProfileUpdateTrigger pTrigger) { mProfileUpdateTrigger = pTrigger; }

  /** Returns the service that tells whether a password has expired. */
  public ExpiredPasswordService getExpiredPasswordService() { return mExpiredPasswordService; }
  public void setExpiredPasswordService(ExpiredPasswordService pService) { mExpiredPasswordService = pService; }

  /** Returns the path of the pipeline servlet that keeps the session's auto-login and cookie flags. */
  public String getProfileRequestServletPath() { return mProfileRequestServletPath; }
  public void setProfileRequestServletPath(String pPath) { mProfileRequestServletPath = pPath; }

  /** Returns the request locale the profile's locale is propagated to (the request's own if unset). */
  public RequestLocale getRequestLocale() { return mRequestLocale; }
  public void setRequestLocale(RequestLocale pRequestLocale) { mRequestLocale = pRequestLocale; }

  /** Registers a listener of profile update events. */
  public void addProfileUpdateListener(ProfileUpdateListener pListener) {
    // A listener added twice is kept once and so gets each event once.
    synchronized (mProfileUpdateListeners) { if (!mProfileUpdateListeners.contains(pListener)) mProfileUpdateListeners.add(pListener); }
  }
  /** Removes a listener of profile update events. */
  public void removeProfileUpdateListener(ProfileUpdateListener pListener) {
    synchronized (mProfileUpdateListeners) { mProfileUpdateListeners.remove(pListener); }
  }

  /** Sends a profile update event to the trigger and the listeners. */
  public void sendProfileUpdateEvent(ProfileUpdateEvent pEvent) {
    // The event is recorded before delivery, so getProfileUpdateEvent returns it even if the
    // trigger or a listener throws.
    mProfileUpdateEvent = pEvent;
    if (mProfileUpdateTrigger != null) mProfileUpdateTrigger.profileUpdate(pEvent);
    List<ProfileUpdateListener> ls;
    // Listeners are copied under the lock and called outside it. A listener may then add or remove
    // listeners during delivery without disturbing the loop, and no callback runs while the lock
    // is held.
    synchronized (mProfileUpdateListeners) { ls = new ArrayList<ProfileUpdateListener>(mProfileUpdateListeners); }
    for (ProfileUpdateListener l : ls) l.profileUpdate(pEvent);
  }

  ProfileRequestServlet getProfileRequestServlet(DynamoHttpServletRequest pRequest) {
    // A null path, or a name that does not resolve to a ProfileRequestServlet, gives null. Callers
    // then skip their auto-login, cookie or servlet-rule steps.
    Object o = mProfileRequestServletPath == null ? null : pRequest.resolveName(mProfileRequestServletPath);
    return o instanceof ProfileRequestServlet ? (ProfileRequestServlet) o : null;
  }

  /**
   * Returns true if profile cookies may be sent for a profile: the ProfileRequestServlet's rule
   * (the profile's auto-login flag) and the profile tools' one.
   */
  public boolean isSendCookie(Profile pProfile) {
    DynamoHttpServletRequest req = atg.servlet.ServletUtil.getCurrentRequest();
    // Outside a request there is no servlet to ask, so only the profile tools' rule decides.
    ProfileRequestServlet prs = req == null ? null : getProfileRequestServlet(req);
    if (prs != null && !prs.isSendCookie(pProfile)) return false;
    return getProfileTools().shouldSendProfileCookies(pProfile);
  }

  //-------------------------------------
  // login

  protected void postLoginUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    // Auto-login and cookies are re-enabled before the superclass's post-login steps. Those steps
    // then already see the servlet's rule allowing this session.
    ProfileRequestServlet prs = getProfileRequestServlet(pRequest);
    if (prs != null) {
      prs.allowAutoLogin(pRequest);
      prs.allowSendCookie(pRequest);
    }
    super.postLoginUser(pRequest, pResponse);
    // A configured request locale takes precedence over the request's own.
    RequestLocale rl = mRequestLocale != null ? mRequestLocale : pRequest.getRequestLocale();
    getProfileTools().propagateLocale(getProfile(), rl, pRequest, pResponse);
    // This runs after the superclass's post-login steps, so the expiry check sees the profile
    // those steps leave in place.
    checkPasswordExpired(pRequest);
    if (getClearValuesOnLogin()) mValue = new Hashtable();
  }

  /** Flags an expired password in the session, for the ExpiredPasswordServlet's redirect. */
  void checkPasswordExpired(DynamoHttpServletRequest pRequest) {
    ExpiredPasswordService eps = getExpiredPasswordService();
    if (eps == null || !eps.isEnabled()) return;
    // The session is created if needed so the flag can be stored. A password that is not expired
    // removes a flag left by an earlier login.
    HttpSession session = pRequest.getSession(true);
    String attr = expiredAttribute();
    if (eps.isPasswordExpired(getProfile())) {
      if (isLoggingDebug()) logDebug("password of " + getProfile().getRepositoryId() + " has expired");
      session.setAttribute(attr, Boolean.TRUE);
    }
    else session.removeAttribute(attr);
  }

  String expiredAttribute() {
    ExpiredPasswordService eps = getExpiredPasswordService();
    // Setting the flag at login and removing it at logout or on a password change all take the
    // name from here, so all three agree. Without an ExpiredPasswordServiceImpl the name is
    // "passwordexpired".
    return eps instanceof ExpiredPasswordServiceImpl ? ((ExpiredPasswordServiceImpl) eps).getPasswordExpiredSessionParam() : "passwordexpired";
  }

  //-------------------------------------
  // logout

  /** After a logout the session's automatic login stays off (until the next login). */
  public void postLogoutUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    ProfileRequestServlet prs = getProfileRequestServlet(pRequest);
    // Auto-login is turned off only when the session outlives the logout.
    if (prs != null && !isExpireSessionOnLogout()) prs.disableAutoLogin(pRequest);
    HttpSession session = pRequest.getSession(false);
    // getSession(false) avoids creating a session just to remove an attribute. The flag is cleared
    // only when a service is configured, as in checkPasswordExpired.
    if (session != null && getExpiredPasswordService() != null) session.removeAttribute(expiredAttribute());
    super.postLogoutUser(pRequest, pResponse);
  }

  //-------------------------------------
  // create

  /** Registers a new profile; refused while a registered user is logged in unless createNewUser. */
  public boolean handleCreate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    // The refusal for a logged-in user is in preCreateUser.
    return super.handleCreate(pRequest, pResponse);
  }

  protected void preCreateUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    // The refusal is reported as a form exception with the key userAlreadyLoggedIn, not thrown.
    if (isLoggedIn() && !isCreateNewUser())
      addFormException(new DropletException(formatUserMessage("userAlreadyLoggedIn", pRequest), "userAlreadyLoggedIn"));
  }

  protected void postCreateUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    ProfileRequestServlet prs = getProfileRequestServlet(pRequest);
    if (prs != null) {
      prs.allowAutoLogin(pRequest);
      prs.allowSendCookie(pRequest);
    }
    super.postCreateUser(pRequest, pResponse);
    // The explicit id is dropped so getRepositoryId falls back to the session's profile.
    mRepositoryId = null;
    if (getClearValuesOnCreate()) mValue = new Hashtable();
  }

  //-------------------------------------
  // update

  /** Updates the logged-in profile and sends a profile update event with the changes. */
  public boolean handleUpdate(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    return super.handleUpdate(pRequest, pResponse);
  }

  protected void preUpdateUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    // This is reset first, so changes computed for an earlier update that never reached
    // postUpdateUser are never sent with this one.
    mPendingUpdates = null;
    String id = getProfile() == null ? null : getProfile().getRepositoryId();
    // An unset id skips the check. A set id with no session profile compares against null and is
    // refused.
    if (mUpdateRepositoryId != null && !mUpdateRepositoryId.equals(id)) {
      addFormException(new DropletException(formatUserMessage("profileChanged", pRequest), "profileChanged"));
      return;
    }
    RepositoryItem item = getCurrentDataSource();
    // Skipping this leaves mPendingUpdates null, so postUpdateUser sends no event.
    if (!isGenerateProfileUpdateEvents() || item == null || !isLoggedIn()) return;
    Dictionary values = new Hashtable();
    for (Enumeration e = mValue.keys(); e.hasMoreElements();) {
      String name = (String) e.nextElement();
      // Password values are left out of the comparison, so they never appear in the event's
      // changes.
      if (!isPasswordValue(name)) values.put(name, mValue.get(name));
    }
    Vector updates = new Vector();
    try {
      getProfileTools().buildUpdateMessage(item, values, updates, pRequest, pResponse);
    }
    catch (RepositoryException | RuntimeException e) {
      if (isLoggingWarning()) logWarning("Cannot work out the changed properties: " + e);
    }
    mPendingUpdates = (ProfilePropertyUpdate[]) updates.toArray(new ProfilePropertyUpdate[updates.size()]);
  }

  protected void postUpdateUser(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    // When nothing changed, no event is sent.
    if (mPendingUpdates != null && mPendingUpdates.length > 0)
      sendProfileUpdateEvent(new ProfileUpdateEvent(getProfile(), mPendingUpdates));
    mPendingUpdates = null;
    // The form's profile id holds for one update only. The next form must set it again to be
    // checked.
    mUpdateRepositoryId = null;
    if (getClearValuesOnUpdate()) mValue = new Hashtable();
  }

  //-------------------------------------
  // change password

  /** A changed password is no longer expired. */
  protected void postChangePassword(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    HttpSession session = pRequest.getSession(false);
    // A new password ends the expired state, so the session flag is removed. No session is created
    // just to remove it.
    if (session != null && getExpiredPasswordService() != null) session.removeAttribute(expiredAttribute());
  }

  //-------------------------------------
  // verify password, cancel, clear

  /** Checks testPassword against the logged-in profile's password, without logging in. */
  public boolean handleVerifyPassword(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    RepositoryItem item = getCurrentDataSource();
    if (!isLoggedIn()) addFormException(new DropletException(formatUserMessage("notLoggedIn", pRequest), "notLoggedIn"));
    else {
      // The login is read from the stored profile, not from the form, so only the password is
      // tested.
      String login = (String) item.getPropertyValue(pmgr().getLoginPropertyName());
      if (!checkPassword(item, login, mTestPassword))
        addFormException(new DropletException(formatUserMessage("invalidPassword", pRequest), "invalidPassword"));
    }
    // The test password is cleared whether the check passed or failed, so it is not kept in the
    // handler after this request.
    mTestPassword = null;
    return checkFormRedirect(getVerifyPasswordSuccessURL(), null, pRequest, pResponse);
  }

  /** Drops the values and goes to the cancel URL. */
  public boolean handleCancel(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    // Dropping the id keeps a later update from being checked against an abandoned form.
    mUpdateRepositoryId = null;
    return super.handleCancel(pRequest, pResponse);
  }

  /** Drops the values and the form exceptions. */
  public boolean handleClear(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException
  {
    mUpdateRepositoryId = null;
    // Clearing also forgets the explicit id, so getRepositoryId falls back to the session's
    // profile again.
    mRepositoryId = null;
    return super.handleClear(pRequest, pResponse);
  }
}
