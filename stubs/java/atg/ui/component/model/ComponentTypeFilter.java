// Stand-in for the desktop client framework's component browser: shows components of a type
// (and the folders that may hold them).
package atg.ui.component.model;

/** Accepts folders and components whose class is (a subclass of) a type. */
public class ComponentTypeFilter implements ComponentFilter {
  private final Class mType;

  /** A filter for a type. */
  public ComponentTypeFilter(Class pType) { mType = pType; }

  /** The type. */
  public Class getType() { return mType; }

  public boolean acceptComponent(ComponentTreeObject pComponent) {
    if (pComponent == null) return false;
    if (pComponent.isNameContext()) return true;
    return mType == null || (pComponent.getComponentClass() != null && mType.isAssignableFrom(pComponent.getComponentClass()));
  }
}
