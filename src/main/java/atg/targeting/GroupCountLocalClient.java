package atg.targeting;

import atg.repository.RepositoryException;

/**
 * A group count client that executes locally when called.
 * 
 */
public class GroupCountLocalClient
  implements GroupCountClient {

  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/GroupCountLocalClient.java#3 $$Change: 1174377 $";

  /**
   * Must be set before getGroupCountByRules is called, or that call throws a NullPointerException.
   */
  private GroupCountService mGroupCountService;

  /**
   * <p>
   * Sets the value of the groupCountService property.
   * </p>
   * 
   * @param pGroupCountService the value to set
   */
  public void setGroupCountService(GroupCountService pGroupCountService) {
    mGroupCountService = pGroupCountService;
  }

  /**
   * <p>
   * Returns the value of the groupCountService property.
   * </p>
   * 
   * @return an object of type {@link GroupCountService}
   */
  public GroupCountService getGroupCountService() {
    return mGroupCountService;
  }

  /**
   * Off by default; callers are expected to check isEnabled, since getGroupCountByRules here does
   * not check it.
   */
  private boolean mEnabled = false;

  /**
   * @param pEnabled the value to set
   */
  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }

  /* (non-Javadoc)
   * @see atg.targeting.GroupCountClient#isEnabled()
   */
  @Override
  public boolean isEnabled() {
    return mEnabled;
  }

  /* (non-Javadoc)
   * @see atg.targeting.GroupCountClient#getGroupCountByRules(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public int getGroupCountByRules(String pRepository, String pRepositoryView, String pRules)
    throws TargetingException {
      
    try {
      return getGroupCountService().getGroupCountByRules(pRepository, pRepositoryView, pRules);
    }
    catch (RepositoryException re) {
      // Wraps the repository failure so callers only handle TargetingException; the original stays
      // as the cause.
      throw new TargetingException("Caught RepositoryException.", re);
    }
  }
  
}
