// Stand-in for the desktop client framework's property editors: a component known by a key.
package atg.ui.common.propeditor;

/** A display component that frameworks find by key. */
public interface DisplayComponent {
  /** The key. */
  String getKey();
  /** Sets the key. */
  void setKey(String pKey);
}
