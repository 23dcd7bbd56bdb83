package atg.ui.bizui;

import atg.ui.common.DevList;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.model.ComponentTreeObject;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Caches the selected slot itself instead of asking the list on each call.
 */
public class SlotSelectionPanel extends JPanel implements ListSelectionListener
{

  //-----------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/SlotSelectionPanel.java#3 $$Change: 1174377 $";

  //-----------------------------------
  // Member variables
  //-----------------------------------

  private ProjectModel mProjectModel;
  private SlotSelectionVector mSlots = null;
  private DevList mList = null;
  private ComponentTreeObject mSlotObject = null;

  //-----------------------------------
  public SlotSelectionPanel( ProjectModel pProjectModel )
  {
    super(new BorderLayout());
    mProjectModel = pProjectModel;
    mSlots = new SlotSelectionVector();
    // The vector must be built before getSlotVector, which returns null until then.
    mSlots.createSlotVector( mProjectModel );  //Force a creation of the vector
    Vector v = mSlots.getSlotVector();
    mList = new DevList(v);
    mList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
    mList.addListSelectionListener( this );
    
    //Must default the object to the first Slot in the list (if it's not empty)
    if(v.size() > 0)
    {
      mList.setSelectedIndex(0);
      mSlotObject = (ComponentTreeObject) mList.getSelectedValue();
    }
    add(mList, BorderLayout.CENTER);
  }

  public void refresh()
  {
    //Recreate the vector to pick up changes to slots
    mSlots.createSlotVector( mProjectModel );
    
    //Fill the list with the slot vector
    Vector v = mSlots.getSlotVector();
    mList.setListData( v );

    //Must default the object to the first Slot in the list (if it's not empty)
    if(v.size() > 0)
    {
      mList.setSelectedIndex(0);      
      mSlotObject = (ComponentTreeObject) mList.getSelectedValue();
    }
  }


  public String getSelectedPath()
  {
    // mSlotObject follows the list through valueChanged.
    if(mSlotObject != null)
    {
      return mSlotObject.getPathname();
    }
    return null;
  }

  public ComponentTreeObject getSelectedObject()
  {
    return mSlotObject;
  }

  public void valueChanged(ListSelectionEvent pEvent)
  {
    // Intermediate events during a drag are skipped; only the final selection is cached.
    if(!pEvent.getValueIsAdjusting())
    {
      JList source = (JList)pEvent.getSource();
      mSlotObject = (ComponentTreeObject)source.getSelectedValue();
    }
  }

  public void addListSelectionListener(ListSelectionListener pListener)
  {
    mList.addListSelectionListener(pListener);
  }

  public void removeListSelectionListener(ListSelectionListener pListener)
  {
    mList.removeListSelectionListener(pListener);
  }

}
