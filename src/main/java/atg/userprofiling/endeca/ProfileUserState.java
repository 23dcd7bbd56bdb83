package atg.userprofiling.endeca;

import atg.endeca.assembler.navigation.LiveUserState;
import atg.repository.Repository;
import atg.repository.RepositoryImpl;
import atg.targeting.DynamicContentGroup;
import atg.targeting.DynamicProfileGroup;
import atg.userprofiling.Profile;

import java.util.Enumeration;
import java.util.Set;

/**
 * Live user state whose profile groups are the DynamicContentGroups that the profile belongs to.
 */
public class ProfileUserState
  extends LiveUserState{

  protected static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/endeca/ProfileUserState.java#4 $$Change: 1179550 $";

  Profile mProfile;
  private String mUserSegmentPrefix;

  /**
   * Default Constructor
   */
  public ProfileUserState () {
    super();
  }

  public void setProfile(Profile pProfile) {
    mProfile = pProfile;
  }

  public Profile getProfile() {
    return mProfile;
  }

  /**
   * Sets a prefix that is prepended to the user segment names.
   *
   * @param pUserSegmentPrefix The prefix value
   */
  public void setUserSegmentPrefix(String pUserSegmentPrefix) {
    mUserSegmentPrefix = pUserSegmentPrefix;
  }

  /**
   * @return The user segment prefix.
   */
  public String getUserSegmentPrefix() {
    return mUserSegmentPrefix;
  }


    /**
     * Starts true, so the first call to getProfileGroups computes the groups.
     */
    private boolean mProfileGroupsNeeded = true;

    /**
     * Set the flag used to determine if the profile groups still have to be computed.
     *
     * @param pProfileGroupsNeeded must be true or false
     */
    public void setProfileGroupsNeeded(boolean pProfileGroupsNeeded) {
        mProfileGroupsNeeded = pProfileGroupsNeeded;
    }

    /**
     * @return true if the profile groups still have to be computed. This property is set to false
     *  once they are computed, so they are not computed each time the getProfileGroups method is called.
     */
    public boolean getProfileGroupsNeeded() {
      return mProfileGroupsNeeded;
    }

    /**
     * {@inheritDoc}
     * @return {@inheritDoc}
     */
    @Override
    public Set<String> getProfileGroups() {
      // The groups are computed at most once. Changing the profile later does not recompute them
      // unless this flag is set back to true.
      if (getProfileGroupsNeeded()) {
        Profile profile = getProfile();
        Object groupObj;
        // Target all of the DynamicContentGroups that this profile is a member of.
        if (profile != null){
          Repository repository = profile.getRepository();
          // Group properties are read only from a RepositoryImpl; any other repository adds no
          // groups.
          if (repository instanceof RepositoryImpl) {
            Enumeration<DynamicProfileGroup> groups =
              ((RepositoryImpl)repository).getGroupProperties().getGroups();
            while (groups.hasMoreElements()){
              groupObj = groups.nextElement();
              if (groupObj instanceof DynamicContentGroup){
                DynamicContentGroup group = (DynamicContentGroup)groupObj;
                if (group.isGroupMember(profile)) {
                  addProfileGroups(group.getName());
                }
              }
            }
          }
        }
        // Cleared even when there is no profile or repository, so nothing is retried on a later
        // call.
        setProfileGroupsNeeded(false);
      }
      return super.getProfileGroups();
    }
}
