package atg.userprofiling;

import atg.repository.RepositoryItem;

/**
 *
 * An AccessDeniedEvent stores information about the URL being denied access, the
 * user profile requesting access, and the URL the request will be redirected to.
 * An AccessDeniedEvent also stores the updated RepositoryItem after refreshing
 * from the repository.
 *
 */
public class AccessDeniedEvent implements RepositoryUpdateEvent {

  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/AccessDeniedEvent.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Member variables
  //-------------------------------------

  /** The URL being denied access */
  String mURL;

  /** The profile of the user trying to access the URL */
  Profile mProfile;

  /** The URL that the access denial is being redirected to */
  String mRedirectURL;

  /** The updated RepositoryItem after refreshing. */
  RepositoryItem mUpdatedItem;

  //-------------------------------------
  // Constructors / Destructors
  //-------------------------------------

  /**
   * Construct a new event with the specified URL, profile, and redirect URL
   */
  public AccessDeniedEvent(String pURL, Profile pProfile, String pRedirectURL) {
    // No argument is checked, so any of the three values may be null. The getters return them
    // unchanged.
    mURL = pURL;
    mProfile = pProfile;
    mRedirectURL = pRedirectURL;
  }

  //-------------------------------------
  // Accessors
  //-------------------------------------

  /**
   * Return the URL being denied access
   */
  public String getURL() {
    return mURL;
  }

  /**
   * Return the user profile requesting access to the URL.
   */
  public Profile getProfile() {
    return mProfile;
  }

  /**
   * Return the URL the denied access request is being redirected to
   */
  public String getRedirectURL() {
    return mRedirectURL;
  }

  /**
   * Set the repository item corresponding to this event
   * @beaninfo description: The repository item corresponding to the original
   *             item which is associated with this event.
   */
  public void setUpdatedItem(RepositoryItem pValue) {
    mUpdatedItem = pValue;
  }

  /**
   * Return the repository item corresponding to this event
   * @beaninfo description: The repository item corresponding to the original
   *             item which is associated with this event.
   */
  public RepositoryItem getUpdatedItem() {
    // Falls back to the profile when no refreshed item has been set, so listeners always get an
    // item and never null unless the profile itself is null. Calling setUpdatedItem with null
    // restores this fallback.
    return mUpdatedItem == null ? getProfile() : mUpdatedItem;
  }
  //-------------------------------------
  // Public methods
  //-------------------------------------

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("access denied to URL ");
    buf.append(mURL);
    buf.append(" for user ");
    // The profile may be null, so only its repository id is read here, and only when it is
    // present. This keeps toString from throwing for an event raised without a profile.
    buf.append(mProfile == null ? "null" : mProfile.getRepositoryId());
    buf.append(", redirected to ");
    buf.append(mRedirectURL);
    return buf.toString();
  }
}
