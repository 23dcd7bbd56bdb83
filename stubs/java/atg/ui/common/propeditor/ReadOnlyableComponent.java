// Stand-in for the desktop client framework's property editors: displays that can be made read-only.
package atg.ui.common.propeditor;

/** A display that can be switched to read-only. */
public interface ReadOnlyableComponent {
  /** Makes the display read-only. */
  void setReadOnly();
}
