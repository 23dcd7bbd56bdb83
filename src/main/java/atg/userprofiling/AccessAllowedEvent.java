package atg.userprofiling;

import atg.repository.RepositoryItem;

/**
 * This event is sent to AccessAllowedListener after access granted to specified URL. 
 */

public class AccessAllowedEvent
  implements RepositoryUpdateEvent
{
  //-------------------------------------
  // Class version string
    
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/AccessAllowedEvent.java#3 $$Change: 1174377 $"; 

  String mURL;
  Profile mProfile;
  /**
   * This stays null until setUpdatedItem is called. getUpdatedItem then falls back to the profile.
   */
  RepositoryItem mUpdatedItem;
  
  /**
   * Constructor
   * @param pURL - the URL to which access was granted
   * @param pProfile - the profile
   */
  public AccessAllowedEvent( String pURL, Profile pProfile)
  {
    mURL = pURL;
    mProfile = pProfile;
  }

  /**
   * Returns the URL to which access was granted
   */
  public String getURL()
  {
    return mURL;
  }
  
  /**
   * Returns the Profile
   */
  public Profile getProfile() 
  {
    return mProfile;
  }

  /**
   * Sets the item that was updated.
   *
   * @param pValue the item just added or updated
   */
  @Override
  public void setUpdatedItem(RepositoryItem pValue)
  {
    mUpdatedItem = pValue;
  }

  /**
   * Returns the item that was updated, or the profile if none was set.
   */
  @Override
  public RepositoryItem getUpdatedItem()
  {
    // Listeners receive the profile when no item was set. This still returns null if the profile
    // itself is null.
    return (mUpdatedItem == null) ? getProfile() : mUpdatedItem;
  }

  @Override
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("access allowed to URL ");
    buf.append(mURL);
    buf.append(" for user ");
    // A null profile is printed as "null" instead of throwing.
    buf.append(mProfile == null? "null" : mProfile.getRepositoryId());
    return buf.toString();
  }
  
  
}
