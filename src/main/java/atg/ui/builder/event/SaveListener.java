/*
 * Listener contract whose save method receives a plain EventObject, which carries only its source.
 */
package atg.ui.builder.event;

import java.util.EventListener;
import java.util.EventObject;

public interface SaveListener extends EventListener
{
  public static String CLASS_VERSION = "$Id" + ": //product/DPS/version/11.2/Java/atg/ui/builder/event/SaveListener.java#3 $$Change: 1174377 $";
  
  public void save(EventObject pEvent);
}
