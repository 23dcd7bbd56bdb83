// Stand-in for the desktop client framework: supplies the context menu of a list or tree.
package atg.ui.common;

import javax.swing.Action;

/**
 * Gives the actions of the context menu for the object under the mouse (null entries are
 * separators) and the action a double click runs.
 */
public abstract class PopupAdapter {
  /** The menu actions for an object (the list element or tree node), or null for none. */
  public abstract Action[] getActions(Object pObject);

  /** The double-click action for an object, or null. */
  public Action getDefaultAction(Object pObject) { return null; }
}
