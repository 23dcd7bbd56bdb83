/*
 * Declares the single callback that receives a ClientRepositoryItem for which a transient task is
 * to be launched.
 */
package atg.ui.repository.event;

import atg.ui.repository.model.ClientRepositoryItem;

import java.util.EventListener;

/**
 * Listener launching Transient Task
 **/
public interface LaunchTransientTaskListener extends EventListener
{

    public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/LaunchTransientTaskListener.java#3 $$Change: 1174377 $";

  public abstract void launchTransientTask(ClientRepositoryItem pItem);

}
