/*
 * Listener contract notified through cardSelected with an event holding the selected card's name
 * and value.
 */
package atg.ui.builder.event;

import java.util.EventListener;

public interface CardSelectionListener extends EventListener
{
  public static String CLASS_VERSION = "$Id" + ": //product/DPS/version/11.2/Java/atg/ui/builder/event/CardSelectionListener.java#3 $$Change: 1174377 $";
  
  public void cardSelected(CardSelectionEvent pEvent);
}
