// Stand-in for the desktop client framework's component browser: picks components to show.
package atg.ui.component.model;

/** Chooses which components a browser shows. */
public interface ComponentFilter {
  /** Whether a component (or folder) is shown. */
  boolean acceptComponent(ComponentTreeObject pComponent);
}
