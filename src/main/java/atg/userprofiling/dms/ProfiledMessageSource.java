package atg.userprofiling.dms;

import atg.dms.patchbay.MessageSource;
import atg.nucleus.dms.DASMessageSource;
import atg.repository.RepositoryItem;

/**
 * This message source represents a source of profile-specific messages
 * based on either Session or User repositories.  If the message source is running in 
 * a multi-site mode, there may be multiple sources configured, so the message generator
 * is able to search the other possible sources to find the one
 * that is configured for the profile in question when deciding which source to use 
 * for a given message.  
 */
public class ProfiledMessageSource extends DASMessageSource{

  /** The version string for this class */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/ProfiledMessageSource.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------
  // Properties
  //---------------------------------------------------------------------
  // property: RepositoryName
  String mRepositoryName;

  /**
   * Set the full name of the repository for the type of profiles that this
   * message source will be generating events for.  For example, the name for the
   * Session repository may be /atg/userprofiling/SessionProfileRepository.
   * 
   * @param pRepositoryName the name of the repository associated with this
   * message source
   **/
  public void setRepositoryName(String pRepositoryName) {
    mRepositoryName = pRepositoryName;
  }

  /**
   * Get the full name of the repository associated with this message source,
   * for example, /atg/userprofiling/SessionProfileRepository.
   * 
   * @return the name of the profile repository associated with this source
   **/
  public String getRepositoryName() {
    return mRepositoryName;
  }

  // property: OtherPossibleSources
  //---------------------------------------------------------------------
  MessageSource[] mOtherPossibleSources;
  
  /**
   * Set the value of the other possible sources property, which holds a list
   * of other ProfiledMessageSources that this source will search in order
   * to decide if it's the correct source for a given profile subject.
   * 
   * @param pOtherPossibleSources the array of other possible message sources
   */
  public void setOtherPossibleSources(MessageSource[] pOtherPossibleSources) {
    mOtherPossibleSources = pOtherPossibleSources;
  }
  
  /**
   * Get the value of the other possible sources.  The elements in this array
   * should be of type ProfiledMessageSource.
   *    
   * @return the list of other possible message sources
   */
  public MessageSource[] getOtherPossibleSources() {
    return mOtherPossibleSources;
  }
 
  //---------------------------------------------------------------------
  // method: findProfiledSourceForHandlingProfile()
  //---------------------------------------------------------------------
  /**
   * Search through the other possible sources to find the one that is
   * configured for the given profile.
   * A message coming in from a source might be associated with either
   * the Session or the User repository, i.e., a session or persistent
   * profile.  On the other hand, a message handling component like
   * a default coordinator dispatches messages into the system for different
   * possible message types (Session, User), and needs to check each of
   * these possible sources to see what type to use for a given incoming
   * message.  The first one matching the profile (if any) is used.
   *
   * @return the possible source for handling this profile
   **/
  public ProfiledMessageSource findProfiledSourceForHandlingProfile(RepositoryItem pProfile) {
    ProfiledMessageSource rc = null;
    MessageSource[] possible = getOtherPossibleSources();
    // Returns null when no other sources are configured or none matches.
    if(possible==null || possible.length == 0){
      return rc;
    }
    for(int i=0;i<possible.length;i++){
      // Every configured source must be a ProfiledMessageSource, or this cast throws
      // ClassCastException. The array order decides which source wins when several match.
      ProfiledMessageSource pms = (ProfiledMessageSource)possible[i];
      if(pms.isConfiguredForProfileSubject(pProfile)){
        rc = pms;
        return rc;
      }
    }
    return rc;
  }
  
  //---------------------------------------------------------------------
  // method: isConfiguredForProfileSubject()
  //---------------------------------------------------------------------
  /**
   * Return true if this profiled source is configured to handle the
   * profile passed in.
   */
  public boolean isConfiguredForProfileSubject(RepositoryItem pProfile){
    // safety
    if(pProfile == null)
      return false;
    // Only the single configured repository name is compared.
    String repName = getRepositoryName();
    // Repository names are compared ignoring case; a null on either side counts as no match.
    if(repName == null)
      return false;
    // The profile must have a repository, since no null check is made on getRepository().
    String itemsRepName = pProfile.getRepository().getRepositoryName();
    if(itemsRepName == null)
      return false;
    if(repName.equalsIgnoreCase(itemsRepName)){
      return true;
    }
    return false;
  }
}
