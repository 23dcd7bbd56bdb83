// Stand-in for the desktop client framework's security tools: messages about security refusals.
package atg.ui.security.acl;

import atg.ui.common.DevApp;
import atg.ui.common.DevResourceBundle;
import java.awt.GraphicsEnvironment;
import javax.swing.JOptionPane;

/** Shows security messages (texts from atg.ui.security.acl.ACLResources). */
public class ACLAlert {
  static final DevResourceBundle sResources = DevResourceBundle.getBundle("atg.ui.security.acl.ACLResources");

  /** The message of a key. */
  public static String getACLMessage(String pKey) { return sResources.getString(pKey); }

  /** Shows an error. */
  public static void error(String pMessage) { show(pMessage, sResources.getString("errorTitle"), JOptionPane.ERROR_MESSAGE); }

  /** Shows a refusal. */
  public static void securityViolation(String pMessage) {
    show(pMessage, sResources.getString("securityViolationTitle"), JOptionPane.WARNING_MESSAGE);
  }

  /** Shows a refusal from an exception. */
  public static void securityViolation(Exception pException) {
    String m = (pException == null || pException.getMessage() == null) ? sResources.getString("securityViolationText") : pException.getMessage();
    securityViolation(m);
  }

  static void show(String pMessage, String pTitle, int pType) {
    System.err.println(pTitle + ": " + pMessage);
    if (GraphicsEnvironment.isHeadless()) return;
    JOptionPane.showMessageDialog(DevApp.getMainFrame(), pMessage, pTitle, pType);
  }
}
