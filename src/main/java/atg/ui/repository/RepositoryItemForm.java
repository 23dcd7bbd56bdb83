package atg.ui.repository;

import atg.beans.PropertyNotFoundException;
import atg.ui.common.propeditor.DynamicBeanFormPanel;
import atg.ui.repository.event.DisplayActionEvent;
import atg.ui.repository.event.DisplayActionListener;
import atg.ui.repository.event.ValidActions;
import atg.ui.repository.event.ValidActionsEvent;
import atg.ui.repository.event.ValidActionsListener;

import java.beans.IntrospectionException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This component is simply a DynamicBeanFormPanel with a couple of additional capabilities.
 */
public class RepositoryItemForm
  extends DynamicBeanFormPanel
  implements ValidActions
{
  /**
   * DynamicBeanFormPanel with a listener list for display actions and one for valid-actions
   * changes.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryItemForm.java#3 $$Change: 1174377 $";

  /**
   * a vector of DisplayActionListeners
   */
  Vector mDisplayActionListeners = new Vector();

  /**
   * adds a display action listener to this dispatcher.
   * <p>This method can be used to be notified when a display action is fired.
   *
   * @param l the listener to add to the list
   *
   * @beaninfo
   * description: Class that listens for the display actions fired.
   */
  public void addDisplayActionListener( DisplayActionListener l ) {
    if ( !mDisplayActionListeners.contains( l ) )
      mDisplayActionListeners.addElement( l );
  }

  /**
   * removes a display action listener from this dispatcher.
   *
   * @param l the listener to remove from the list
   *
   * @beaninfo
   * description: Class that listens for the display actions fired.
   */
  public void removeDisplayActionListenerListener( DisplayActionListener l ) {
    mDisplayActionListeners.removeElement( l );
  }

  /**
   * fires DisplayActionEvent to notify all DisplayActionListeners.
   * @param pType
   */
  void fireDisplayAction( int pType, String[] pItemDescriptorName, boolean pCreateSubTypes ) {
    Enumeration e = mDisplayActionListeners.elements();
    while(e.hasMoreElements()) {
      ((DisplayActionListener)e.nextElement()).
        displayAction( new DisplayActionEvent( this, pType, pItemDescriptorName, pCreateSubTypes ) );
    }
  }

  /**
   * A Vector of ValidActionsListenerListener
   */
  Vector mValidActionsListeners = new Vector();

  /**
   * <p>Adds a ValidActionsListener to the validActionsListener's list.</p>
   *
   * @param l the ValidActionsListener
   *
   * @beaninfo
   * description: Adds a ValidActionsListener to the validActionsListener's list.
   */
  public void addValidActionsListener(ValidActionsListener l) {
    // Duplicates are ignored, so each listener is told only once per change.
    if ( !mValidActionsListeners.contains(l) )
      mValidActionsListeners.addElement(l);
  }

  /**
   * <p>Removes a ValidActionsListener from the validActionsListener's list.</p>
   *
   * @param l the ValidActionsListener
   *
   * @beaninfo
   * description: Removes a ValidActionsListener from the validActionsListener's list.
   */
  public void removeValidActionsListener(ValidActionsListener l) {
    mValidActionsListeners.removeElement(l);
  }

  /**
   * method that fires valid actions event.
   */
  public void fireValidActionsEvent() {
    Enumeration e = mValidActionsListeners.elements();
    while(e.hasMoreElements()) {
      ((ValidActionsListener)e.nextElement()).validActionsChanged(
        new ValidActionsEvent( this, getValidActions(), getValidActionTypes() ) );
    }
  }

  /**
   * gets a mask of the valid actions
   */
  public int getValidActions() {
    // Returns mask 2 with no bean and 5 once a bean is set; this form offers no action types.
    if ( getBean() == null )
      return 2;

    return 5;
  }

  /**
   * Get the valid action types.
   * @return types if available, null otherwise
   */
  public String[] getValidActionTypes() {
    return null;
  }

  /**
   * Set the object that will be edited by this component.
   * @param pObject the object to edit.
   */
  public void setBean( Object pObject )
    throws IntrospectionException, PropertyNotFoundException
  {
    // The panel is updated first, so listeners that query getBean or getValidActions during the
    // event already see the new bean.
    super.setBean( pObject );
    fireValidActionsEvent();
  }
}
