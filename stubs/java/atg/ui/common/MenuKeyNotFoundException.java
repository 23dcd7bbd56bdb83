// Stand-in for the desktop client framework: a menu key no action answers.
package atg.ui.common;

/** Thrown when no action exists for a menu key. */
public class MenuKeyNotFoundException extends Exception {
  /** Creates the exception for a key. */
  public MenuKeyNotFoundException(String pKey) { super("No menu action for key " + pKey); }
}
