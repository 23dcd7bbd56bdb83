package atg.userprofiling;

/**
 * This interface wraps information about whether passwords are considered expired
 * for this particular installation, and what processing to do for expired passwords.
 *
 */
public interface ExpiredPasswordService {

  /**
   * Version tag; it is a constant because interface fields are implicitly static and final.
   */
  public String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ExpiredPasswordService.java#3 $$Change: 1174377 $";
  
  // Property: enabled default not enabled
  // Is password expiration enabled for this installation
  public boolean isEnabled();
  
  // Property: redirectPath
  // Relative path for redirect for expired password, relative to the calling page
  public String getRedirectPath();

  /**
   * This method will check to see if a user's password is expired.  Will take
   * into account the configured valid number of days and any global timestamp.
   * If the user has changed their password prior to the global timestamp, but
   * after the the number of valid days, the password will still be considered
   * expired.
   * 
   * Will return false if the password is not expired.
   */
  public boolean isPasswordExpired(Profile pProfile);

  /**
   * This method will return the number of days until the users current password
   * expires based on current time and the valid number of days as configured.
   * Note this does not take into account any global force update timestamp.
   */
  public long numberOfDaysUntilPasswordExpires(Profile pProfile);
}
