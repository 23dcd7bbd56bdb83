package atg.userprofiling.preview;

/**
 * An instance of PreviewEventListener can be registered with PreviewEventSource.
 * It will get notified when a preview session starts/stops 
 * on the current web application instance.
 * 
 */

public interface PreviewEventListener
{
  /**
   * This string holds the version information.
   */
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/PreviewEventListener.java#3 $$Change: 1174377 $";
  
  /**
   * Receives a PreviewEvent when a preview session starts or stops
   * on the current web application instance.
   */
  public void preview(PreviewEvent pEvent);

  /**
   * Receives a PreviewSyncEvent when a preview session starts or stops
   * on another server.
   */
  public void preview(PreviewSyncEvent pEvent);
}
