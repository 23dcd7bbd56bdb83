// Stand-in for the desktop client framework: error messages for the user.
package atg.ui.common;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows (and logs) errors; texts that are resource keys show the resource. */
public class DevErrorDialog {
  /** Shows an error over a component: message and title are texts or keys. */
  public static void showErrorDialog(Component pParent, String pMessage, String pTitle) {
    String msg = DevText.text(pMessage), title = DevText.text(pTitle);
    System.err.println("Error: " + title + ": " + msg);
    if (GraphicsEnvironment.isHeadless()) return;
    JOptionPane.showMessageDialog(pParent != null ? pParent : DevApp.getMainFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
  }

  /** Shows an error: message and title are texts or keys. */
  public static void showErrorDialog(String pMessage, String pTitle) { showErrorDialog(null, pMessage, pTitle); }

  /** Shows the message of a key with an exception. */
  public static void showErrorDialog(String pMessage, Throwable pException) {
    report(null, DevApp.getResourceString("errorTitle"), DevText.text(pMessage), pException, true);
  }

  /** Logs and shows an exception. */
  public static void reportAndLogException(Throwable pException) {
    report(null, DevApp.getResourceString("errorTitle"), String.valueOf(pException.getMessage()), pException, true);
  }

  /**
   * Logs and shows an exception with a title and message; pShowTrace adds the stack trace to the
   * dialog (the two other flags are accepted for compatibility and ignored).
   */
  public static void reportAndLogException(Component pParent, String pTitle, String pMessage, Throwable pException,
                                           boolean pShowTrace, boolean pFlag2, boolean pFlag3) {
    report(pParent, pTitle, pMessage, pException, pShowTrace);
  }

  static void report(Component pParent, String pTitle, String pMessage, Throwable pException, boolean pShowTrace) {
    System.err.println("Error: " + pTitle + ": " + pMessage);
    if (pException != null) pException.printStackTrace();
    if (GraphicsEnvironment.isHeadless()) return;
    Object body = pMessage;
    if (pException != null) {
      StringWriter sw = new StringWriter();
      if (pShowTrace) pException.printStackTrace(new PrintWriter(sw)); else sw.write(pException.toString());
      JTextArea ta = new JTextArea((pMessage == null ? "" : pMessage + "\n\n") + sw, 12, 60);
      ta.setEditable(false);
      body = new JScrollPane(ta);
    }
    JOptionPane.showMessageDialog(pParent != null ? pParent : DevApp.getMainFrame(), body, pTitle, JOptionPane.ERROR_MESSAGE);
  }
}
