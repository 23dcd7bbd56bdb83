package atg.ui.repository.event;

import java.util.EventListener;

/**
 * This is the listener for the RepositoryItem Popup detail Edit events.
 **/

public interface RepositoryItemDetailEditorListener
  extends EventListener
{
  /**
   * Listeners receive the event whose item node is to be shown in the popup editor.
   */
  public static final String CLASS_VERSION 
    = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/RepositoryItemDetailEditorListener.java#3 $$Change: 1174377 $";
  
  /**
   * Callback called in order to Edit the given RepositoryItem
   */
  public void editRepositoryItemDetail(RepositoryItemDetailEditorEvent ev);
}
