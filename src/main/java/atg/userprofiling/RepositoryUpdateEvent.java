package atg.userprofiling;

import atg.repository.RepositoryItem;

/**
 * <p> 
 * This interface should be implemented by all {@link GenericEvent generic
 * events} in the Dynamo Personalization Server (DPS) profile framework that
 * send information that may be processed within the Repository context. 
 */
public interface RepositoryUpdateEvent
{
  /**
   * Interface constant, implicitly public static final.
   */
  static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/RepositoryUpdateEvent.java#3 $$Change: 1174377 $";
  
  /**
   * Sets the profile/repository item that was added/updated which can be picked
   * up by any process that is listening to this event either from the logical event channel or any PLD target.
   *
   * @param pUpdatedItem profile/repository item that was added/updated
   */
  public void setUpdatedItem(RepositoryItem pUpdatedItem);

  /**
   * Returns the profile/repository item that was updated that can be used by
   * receivers of this event.
   *
   * @return profile/repository item that was updated
   */
  public RepositoryItem getUpdatedItem(); 
}
