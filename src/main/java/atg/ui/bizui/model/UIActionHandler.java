/*
 * Declares an action handler type for this package that adds nothing but a version string, so all
 * of its behavior comes from RepositoryEnabledConfigurableActionHandler.
 */
package atg.ui.bizui.model;

import atg.userprofiling.RepositoryEnabledConfigurableActionHandler;

//-------------------------------------------------------------------

public
class UIActionHandler
  extends RepositoryEnabledConfigurableActionHandler
{

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/UIActionHandler.java#3 $$Change: 1174377 $";
  
}


//-------------------------------------------------------------------
// end of class
//-------------------------------------------------------------------
