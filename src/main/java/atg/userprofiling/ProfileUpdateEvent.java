package atg.userprofiling;

import atg.repository.RepositoryItem;

/**
 * Event describing an update to a profile item.
 */
public class ProfileUpdateEvent implements RepositoryUpdateEvent {

    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileUpdateEvent.java#3 $$Change: 1174377 $";

    //-------------------------------------
    // member variables
    //-------------------------------------
    RepositoryItem mProfile ;     /* the profile -- the item */
    /**
     * Stays null unless a three-argument constructor or setAdminProfile supplies it; readers must
     * allow null.
     */
    RepositoryItem mAdminProfile = null ; /* the adminProfile -- the admin item */
    /**
     * Held as given, not copied; may be null after the no-argument constructor.
     */
    ProfilePropertyUpdate[] mPropertyUpdates ; // the specific property updates


    //-------------------------------------
    /**
     *  basic constructor
     */
    public  ProfileUpdateEvent() {}

    /**
     *  constructor providing the profile and its property updates
     */
    public  ProfileUpdateEvent(RepositoryItem pProfile, ProfilePropertyUpdate[] pPropertyUpdates) {
        // The two-argument form leaves the admin profile null.
        this.mProfile = pProfile ;
        this.mPropertyUpdates = pPropertyUpdates;
    }

    /**
     * Variant that also records the admin profile, which may itself be null.
     */
    public  ProfileUpdateEvent(RepositoryItem pProfile, RepositoryItem pAdminProfile, ProfilePropertyUpdate[] pPropertyUpdates) {
        this.mProfile = pProfile ;
        this.mAdminProfile = pAdminProfile ;
        this.mPropertyUpdates = pPropertyUpdates;
    }

    //-------------------------------------

    /** Return the repository item corresponding to the profile.
      * @return the Profile RepositoryItem object.
      */
    public RepositoryItem getProfile() {
        return mProfile ;
    }

 /**
  * Sets the profile item for this event.
  *
  * @param pProfile the profile RepositoryItem
  */
    public void setProfile(RepositoryItem pProfile) {
        mProfile = pProfile ;
    }

    /** Return the repository item corresponding to the admin profile.  The
      * returned value may be null.
      * @return the AdminProfile RepositoryItem object.
      */
    public RepositoryItem getAdminProfile() {
        return mAdminProfile ;
    }

    /** Set the repository item corresponding to the admin profile.  The
      * admin profile will be returned as part of the event and may be null.
      * @param pAdminProfile the AdminProfile RepositoryItem object.
      */
    public void setAdminProfile(RepositoryItem pAdminProfile) {
        mAdminProfile = pAdminProfile ;
    }

  /**
   *  gets the property updates for this profile
   *
   * @return property updates for this profile
   */
    public ProfilePropertyUpdate[] getPropertyUpdates() {
        return mPropertyUpdates;
    }

  /**
   *  sets the property updates for this profile
   */
    public void setPropertyUpdates(ProfilePropertyUpdate[] pPropertyUpdates) {
        mPropertyUpdates = pPropertyUpdates;
    }

    //-----------------------------------------
    // ---------- RepositoryUpdateEvent API ----------
    //-----------------------------------------

    /**
     * Called to set the updated item into the event.
     *
     * @param pValue a <code>RepositoryItem</code> value
     */
    public void setUpdatedItem(RepositoryItem pValue)
    {
        // Same field as setProfile, so the RepositoryUpdateEvent view and the profile view always
        // refer to one item.
        mProfile = pValue;
    }

    /**
     * Called to get the updated item from the event.
     *
     * @return the <code>RepositoryItem</code> that has been updated
     */
    public RepositoryItem getUpdatedItem()
    {
        return mProfile;
    }
}
