package atg.targeting;

/**
 * <p>
 * Defines a client that can get a group count based on repository, view name, and rules.
 * </p>
 * 
 */
public interface GroupCountClient {

  //-------------------------------------
  /** Class version string */
  String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/GroupCountClient.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   * <p>
   * Returns <code>true</code> if this client is enabled, <code>false</code> otherwise.
   * </p>
   * 
   * @return a boolean value
   */
  boolean isEnabled();
  
  /**
   * Returns the number of items in the group described by the rules.
   * 
   * @param pRepository the repository name
   * @param pRepositoryView the repository view name
   * @param pRules the rules string
   * @return the group count
   * @throws TargetingException if the count cannot be obtained
   */
  int getGroupCountByRules(String pRepository, String pRepositoryView, String pRules)
    throws TargetingException;

}
