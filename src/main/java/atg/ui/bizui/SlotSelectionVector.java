/*
 * Collects the components listed under /atg/registry/Slots whose class is Targeter or a subtype,
 * for the slot list widgets. Each createSlotVector call builds a new Vector, so a caller holding
 * the old one keeps old contents.
 */
package atg.ui.bizui;

import atg.targeting.Targeter;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.model.ComponentClient;
import atg.ui.component.model.ComponentTreeObject;

import java.util.Vector;

public class SlotSelectionVector
{

  //-----------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/SlotSelectionVector.java#3 $$Change: 1174377 $";

  //-----------------------------------
  // Member variables
  //-----------------------------------

  private Vector mSlots = null;

  //-----------------------------------
  public SlotSelectionVector() {}

  //-----------------------------------
  public SlotSelectionVector( ProjectModel pProjectModel )
  {
    createSlotVector( pProjectModel );
  }
  
  //-----------------------------------
  private boolean validateSlot( ComponentTreeObject pComponent )
  {
    Class c = pComponent.getComponentClass();
    return Targeter.class.isAssignableFrom( c );
  }

  //-----------------------------------
  // Public Methods
  //-----------------------------------

  public void createSlotVector( ProjectModel pProjectModel )
  {
    ComponentClient client = pProjectModel.getComponentClient();
    ComponentTreeObject[] comps =
        client.listComponents("/atg/registry/Slots");
    mSlots = new Vector( 50 );
    // The vector exists before this check, so a null listing leaves it empty rather than null.
    if( comps == null ) return;
    for( int i = 0; i < comps.length; i++ )
    {
      if( validateSlot( comps[ i ] ) )
      {
        mSlots.add( comps[ i ] );
      }
    }
  }
  
  /**
   * Null until createSlotVector has run once.
   */
  public Vector getSlotVector() { return mSlots; }
  
}
