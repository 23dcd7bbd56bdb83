// Stand-in for the desktop client framework: objects whose icon shows an editing state.
package atg.ui.common;

/** An object that can be newly added or checked out; renderers decorate its icon. */
public interface EditingStatusFlaggedObject {
  /** Whether the object is new (not yet saved). */
  boolean isAdded();
  /** Whether the object is checked out for editing. */
  boolean isCheckedOut();
}
