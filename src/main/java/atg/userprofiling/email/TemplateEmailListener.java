package atg.userprofiling.email;

import java.util.EventListener;

/**
 * Listener interface for template email events.
 **/


public
interface TemplateEmailListener extends EventListener {

  /**
   * Class version string
   */
  String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailListener.java#3 $$Change: 1174377 $";

  /** Called when a template email event occurs. **/
  void emailNotification(TemplateEmailEvent event);
}
