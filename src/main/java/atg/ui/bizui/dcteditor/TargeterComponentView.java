package atg.ui.bizui.dcteditor;

/** <p>
  * Interface to be implemented by all view components whose job it is to
  * edit components of a dynamic content package.
  *
  **/
interface TargeterComponentView
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/TargeterComponentView.java#3 $$Change: 1174377 $";

  /**
   * Allow the finder to respond to changes in the selection model
   */
   
  public void setSelectionModel(DCTSelectionModel pSelectionModel);

  /**
   * Receives a reference to the component map.  Each component view must
   * add itself to the map so that the selection model can easily redirect
   * selection events to itself.
   */

  public void setComponentMap(ViewCache pComponentMap);

  /**
   * Removes this component from the component map.
   */

  public void removeFromComponentMap();

  /**
   * Tell the property list what its invalid view list is.
   * Must be set before components are actually created.
   */
  public void setInvalidViewList (ViewList pInvalidViewList);

  /**
   * Does the actual creation of a set of components from information in the
   * model.
   */

  public void createComponents()
    throws DCTNotEditableException, atg.security.SecurityException;

  /**
   * Clears the contents of the components, but leaves the components intact.
   * Then one can just do an updateComponents to get the right values again.
   */

  public void clearComponents();

  /**
   * Updates the contents of the components from a given model.
   */

  public void updateComponents()
    throws DCTNotEditableException, atg.security.SecurityException;

  /**
   * On the heels of a setSelected method, usually called by the selection
   * model on the component view, this should make the UI actually react
   * to the change.
   */

  public void repaint();

  /**
   * Removes this component from the display
   */

  public void removeFromLayout();

  /**
   * Adds code to inform the user that something is selectable.
   */

  public void setSelected(boolean pSelected); 
}
