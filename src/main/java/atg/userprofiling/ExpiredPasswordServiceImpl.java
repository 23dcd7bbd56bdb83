package atg.userprofiling;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

import java.util.Calendar;
import java.util.Date;

/**
 * This service wraps information about whether passwords are considered expired
 * for this particular installation, and what processing to do for expired passwords.
 *
 */
public class ExpiredPasswordServiceImpl extends GenericService 
  implements ExpiredPasswordService {

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ExpiredPasswordServiceImpl.java#3 $$Change: 1174377 $";
  
  
  // Property: enabled default not enabled
  // Is password expiration enabled for this installation
  private boolean mEnabled = false;
  
  public boolean isEnabled() {
    return mEnabled;
  }
  
  public void setEnabled(boolean pEnabled) {
    this.mEnabled = pEnabled;
  }
  
  // Property: passwordValidForNumDays  default 120
  // Number of days an individual password is considered valid from the date it is set
  private int mPasswordValidForNumDays = 120;
  
  public int getPasswordValidForNumDays() {
    return mPasswordValidForNumDays;
  }
  
  public void setPasswordValidForNumDays(int pPasswordValidForNumDays) {
    this.mPasswordValidForNumDays = pPasswordValidForNumDays;
  }
  
  // Property: redirectPath
  // Relative path for redirect for expired password, relative to the calling page
  private String mRedirectPath = "";
  
  public String getRedirectPath() {
    return mRedirectPath;
  }
  
  public void setRedirectPath(String pRedirectpath) {
    this.mRedirectPath = pRedirectpath;
  }
  
  // Property: forcePasswordUpdateTimestamp
  // Date before which any password will be considered expired if set prior to this
  private java.util.Date mForcePasswordUpdateTimestamp = null;
  
  public java.util.Date getForcePasswordUpdateTimestamp() {
    return mForcePasswordUpdateTimestamp;
  }
  
  public void setForcePasswordUpdateTimestamp(java.util.Date pForcePasswordUpdateTimestamp) {
    this.mForcePasswordUpdateTimestamp = pForcePasswordUpdateTimestamp;
  }
  
  // Property: passwordExpiredSessionParam  default "passwordexpired"
  // Name of session variable to store that a password is expired
  private String mPasswordExpiredSessionParam = "passwordexpired";
  
  public String getPasswordExpiredSessionParam() {
    return mPasswordExpiredSessionParam;
  }
  
  public void setPasswordExpiredSessionParam(String pPasswordExpiredSessionParam) {
    this.mPasswordExpiredSessionParam = pPasswordExpiredSessionParam;
  }
  
  // Property: changePwdFormElementName  default "/atg/userprofiling/ProfileFormHandler.changePassword"
  // Name of form element submit to change password
  private String mChangePwdFormElementName = "/atg/userprofiling/ProfileFormHandler.changePassword";
  
  public String getChangePwdFormElementName() {
    return mChangePwdFormElementName;
  }
  
  public void setChangePwdFormElementName(String pChangePwdFormElementName) {
    this.mChangePwdFormElementName = pChangePwdFormElementName;
  }
  
  // Property: changePwdFormElementValue  default "save"
  // Value of form submit element to change password
  private String mChangePwdFormElementValue = "save";
  
  public String getChangePwdFormElementValue() {
    return mChangePwdFormElementValue;
  }
  
  public void setChangePwdFormElementValue(String pChangePwdFormElementValue) {
    this.mChangePwdFormElementValue = pChangePwdFormElementValue;
  }

  /**
   * This method will check to see if a user's password is expired.  Will take
   * into account the configured valid number of days and any global timestamp.
   * If the user has changed their password prior to the global timestamp, but
   * after the the number of valid days, the password will still be considered
   * expired.
   *
   * will return false if the password is not expired.
   */
  public boolean isPasswordExpired(Profile pProfile) {
    // A null profile counts as not expired, so callers never get an exception here.
    if (pProfile == null) {
      if (isLoggingWarning())
        logWarning("Attempt to check for expired password on null Profile.");
      return false;
    }
    
    Calendar today = Calendar.getInstance();
    
    // The global timestamp is optional
    Calendar forcedUpdate = null;
    if (this.mForcePasswordUpdateTimestamp != null) {
      forcedUpdate = Calendar.getInstance();
      forcedUpdate.setTime(this.mForcePasswordUpdateTimestamp);
    }
    
    Date lastPasswordUpdate = (Date) pProfile.getPropertyValue("lastPasswordUpdate");
    // A profile with no recorded update is treated as last updated at epoch 0, so it will always
    // be past the valid window.
    if (lastPasswordUpdate == null) {
      if (isLoggingDebug())
        logDebug("lastPasswordUpdate date is null for user " + (String) pProfile.getPropertyValue("login") + ". Setting to epoch 1.1.1970. ");
      
      lastPasswordUpdate = new Date(0);
    }
    
    Calendar lastPwdUpdate = Calendar.getInstance();
    lastPwdUpdate.setTime(lastPasswordUpdate);
    
    // If the global timestamp has passed and the password was last set
    // before it, the password is expired
    if (forcedUpdate != null && forcedUpdate.before(today) && forcedUpdate.after(lastPwdUpdate)) {
      if (isLoggingDebug())
        logDebug("Forcing password expire for user " + (String) pProfile.getPropertyValue("login"));
      
      return true;
    }
    
    Calendar passwordValidThrough = Calendar.getInstance();
    passwordValidThrough.setTime(lastPasswordUpdate);
    // Calendar.DATE adds calendar days, which keeps the local time of day across daylight saving
    // changes.
    passwordValidThrough.add(Calendar.DATE, getPasswordValidForNumDays());
    
    // This is a strict comparison, so at exactly the expiry instant the password still counts as
    // valid.
    if (today.after(passwordValidThrough)) {
      if (isLoggingDebug())
        logDebug("Password is expired for user " + (String) pProfile.getPropertyValue("login"));
      
      return true;
    }
    
    // Otherwise, password not expired
    return false;
  }
  
  /**
   * This method will return the number of days until the users current password
   * expires based on current time and the valid number of days as configured.
   * Note this does not take into account any global force update timestamp.
   */
  public long numberOfDaysUntilPasswordExpires(Profile pProfile) {
    // 86,400,000 ms. The multiplication is done in int, which still fits the value.
    final long ONE_DAY = 1000 * 60 * 60 * 24;
    // This constant is not used in the calculation below.
    final long ONE_HOUR = 1000 * 60 * 60;
    
    if (pProfile == null) {
      if (isLoggingWarning())
        logWarning("Attempt to determine number of days until password expires on null Profile.");
      // A null profile returns 0, the same value as a password that expires within a day.
      return 0l;
    }
    
    Calendar today = Calendar.getInstance();
    
    Date lastPasswordUpdate = (Date) pProfile.getPropertyValue("lastPasswordUpdate");
    if (lastPasswordUpdate == null) {
      if (isLoggingDebug())
        logDebug("lastPasswordUpdate date is null for user " + (String) pProfile.getPropertyValue("login") + ". Setting to epoch 1.1.1970. ");
      
      lastPasswordUpdate = new Date(0);
    }
    
    Calendar lastPwdUpdate = Calendar.getInstance();
    lastPwdUpdate.setTime(lastPasswordUpdate);
    
    Calendar passwordValidThrough = Calendar.getInstance();
    passwordValidThrough.setTime(lastPasswordUpdate);
    passwordValidThrough.add(Calendar.DATE, getPasswordValidForNumDays());
    
    // Integer division truncates toward zero. For example, 36 hours left gives 1, and 12 hours
    // past expiry gives 0, not -1. Values become negative only after a full day past expiry.
    long retValue = (passwordValidThrough.getTime().getTime() - today.getTime().getTime()) / ONE_DAY;
    return retValue;
  }

  /**
   *  @beaninfo
   *  description: startService determines if a redirect path has been set
   */
  public void doStartService() throws ServiceException {
    // Only a warning is logged; startup still goes ahead with an empty redirect path.
    if (isEnabled() && (getRedirectPath() == null || getRedirectPath().equals("")) ) {
      if (isLoggingWarning())
        logWarning("Property /atg/userprofiling/ExpiredPasswordService.redirectPath not set.  This must be set to a relative URL for a redirect target if a password is expired.");
    }
  }
  
}
