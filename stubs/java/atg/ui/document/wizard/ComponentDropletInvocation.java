// Stand-in for the desktop client framework's page editor: the droplet (servlet bean) a wizard
// inserts, with its parameters.
package atg.ui.document.wizard;

import atg.droplet.DropletInvocation;
import atg.ui.component.model.ComponentTreeObject;

/** A droplet invocation of a component (its path names the droplet). */
public class ComponentDropletInvocation extends DropletInvocation {
  private final ComponentTreeObject mComponent;

  /** An invocation of a component. */
  public ComponentDropletInvocation(ComponentTreeObject pComponent) {
    super(pComponent == null ? null : pComponent.getPathname());
    mComponent = pComponent;
  }

  /** The component invoked. */
  public ComponentTreeObject getComponentTreeObject() { return mComponent; }
}
