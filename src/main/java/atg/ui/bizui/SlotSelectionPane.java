/*
 * Shows slot components in a single-selection list inside a scroll pane, refilled from a
 * SlotSelectionVector when a project model is set or refresh is called. Selection queries and
 * listeners go straight to the list.
 */
package atg.ui.bizui;

import atg.ui.common.DevList;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.model.ComponentTreeObject;

import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class SlotSelectionPane extends JScrollPane {

  //-----------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/SlotSelectionPane.java#3 $$Change: 1174377 $";

  //-----------------------------------
  // Member variables
  //-----------------------------------

  private ProjectModel mProjectModel;
  /**
   * Holds no slot data until setProjectModel runs, so getNumSlots and refresh need a project model
   * set first.
   */
  private SlotSelectionVector mSlots = null;
  private DevList mList = null;

  //-----------------------------------
  /**
   * Creates a new SlotSelectionPane.
   */
  public SlotSelectionPane()
  {
    mSlots = new SlotSelectionVector();
    mList = new DevList();
    mList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    getViewport().add( mList );
  }
  
  public void setProjectModel( ProjectModel pProjectModel )
  {
    mProjectModel = pProjectModel;
    refresh();
    // Selects the first slot after a new project model; setListData replaces the list model and
    // clears selection, so refresh alone leaves nothing selected.
    if( getNumSlots() > 0 ) mList.setSelectedIndex( 0 );
  }

  public void refresh()
  {
    //Recreate the vector to pick up changes to slots
    mSlots.createSlotVector( mProjectModel );
    
    //Fill the list with the slot vector
    Vector v = mSlots.getSlotVector();
    mList.setListData( v );
  }

  public String getSelectedPath()
  {
    ComponentTreeObject slotObject = getSelectedObject();
    if(slotObject != null)
    {
      // Returns null when nothing is selected.
      return slotObject.getPathname();
    }
    return null;
  }

  public ComponentTreeObject getSelectedObject()
  {
    return (ComponentTreeObject)mList.getSelectedValue();
  }

  public void addListSelectionListener(ListSelectionListener pListener)
  {
    mList.addListSelectionListener(pListener);
  }

  public void removeListSelectionListener(ListSelectionListener pListener)
  {
    mList.removeListSelectionListener(pListener);
  }

  public DevList getList() { return mList; }
  
  /**
   * Returns the number of slots currently in the list.
   */
  public int getNumSlots() 
  { 
    return mSlots.getSlotVector().size();
  }
  
  /**
   * Sets the selected value in the list.
   */
  public void setSelectedSlot(ComponentTreeObject pSlot) 
  {
    // Passing true also scrolls the matched slot into view.
    mList.setSelectedValue(pSlot, true);
  }
   
}
