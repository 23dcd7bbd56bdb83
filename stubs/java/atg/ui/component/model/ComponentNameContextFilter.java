// Stand-in for the desktop client framework's component browser: shows folders only.
package atg.ui.component.model;

/** Accepts folders (name contexts) only. */
public class ComponentNameContextFilter implements ComponentFilter {
  public boolean acceptComponent(ComponentTreeObject pComponent) { return pComponent != null && pComponent.isNameContext(); }
}
