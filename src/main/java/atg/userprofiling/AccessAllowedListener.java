package atg.userprofiling;

import java.util.EventListener;

/**
 * Listener notified whenever someone is allowed to access a resource.  
 */
public interface AccessAllowedListener
  extends EventListener
{
  //-------------------------------------
  // Class version string
    
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/AccessAllowedListener.java#3 $$Change: 1174377 $"; 

  /**
   * Called to let listeners process the fact that access was allowed.
   * @param pEvent the access allowed event
   */
  public void accessAllowed(AccessAllowedEvent pEvent);
}
