// Stand-in for the desktop client framework: tells the user an action was not allowed.
package atg.ui.common;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import javax.swing.JOptionPane;

/** Shows a security refusal. */
public class DevSecurityDialog {
  /** Shows the refusal over the main window. */
  public static void showSecurityDialog(Exception pException) { showSecurityDialog(null, pException); }

  /** Shows the refusal over a component. */
  public static void showSecurityDialog(Component pParent, Exception pException) {
    String msg = DevApp.getResourceString("securityViolationText") + (pException == null || pException.getMessage() == null ? "" : "\n" + pException.getMessage());
    System.err.println("Security: " + msg);
    if (GraphicsEnvironment.isHeadless()) return;
    JOptionPane.showMessageDialog(pParent != null ? pParent : DevApp.getMainFrame(), msg,
        DevApp.getResourceString("securityViolationTitle"), JOptionPane.WARNING_MESSAGE);
  }
}
