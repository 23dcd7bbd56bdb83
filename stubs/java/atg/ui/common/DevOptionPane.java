// Stand-in for the desktop client framework: the option pane used for messages and questions.
package atg.ui.common;

import java.awt.Component;
import javax.swing.JOptionPane;

/**
 * The standard option pane (its static show methods are JOptionPane's), plus forms whose title
 * may be any object (e.g. a {@link LocaleString}).
 */
public class DevOptionPane extends JOptionPane {
  /** Creates an option pane. */
  public DevOptionPane() {}

  /** A message dialog whose message and title are shown as text. */
  public static void showMessageDialog(Component pParent, Object pMessage, Object pTitle, int pType) {
    JOptionPane.showMessageDialog(pParent, text(pMessage), String.valueOf(pTitle), pType);
  }

  /** A confirm dialog whose message and title are shown as text. */
  public static int showConfirmDialog(Component pParent, Object pMessage, Object pTitle, int pOptions, int pType) {
    return JOptionPane.showConfirmDialog(pParent, text(pMessage), String.valueOf(pTitle), pOptions, pType);
  }

  static Object text(Object pMessage) { return (pMessage instanceof LocaleString) ? pMessage.toString() : pMessage; }
}
