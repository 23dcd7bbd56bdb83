// Stand-in for the desktop client framework's component browser: one entry of a folder listing.
package atg.ui.component.model;

import java.io.Serializable;

/** A folder listing entry. */
public class ComponentEntry implements Serializable {
  private final ComponentTreeObject mObject;

  /** An entry for a component. */
  public ComponentEntry(ComponentTreeObject pObject) { mObject = pObject; }

  /** The component. */
  public ComponentTreeObject getComponentTreeObject() { return mObject; }
}
