// Stand-in for the desktop client framework: the base of client wrappers around server agents.
package atg.ui.common.model;

import java.rmi.RemoteException;

/** Base of the objects that wrap a server agent; failed calls are reported to the user. */
public class BasicClientImpl {
  /** Creates a client. */
  public BasicClientImpl() {}

  /** Reports a failed agent call (logged, and shown when a main window is up). */
  public void handleRemoteException(RemoteException pException) {
    Throwable cause = (pException.detail != null) ? pException.detail : pException;
    System.err.println(getClass().getName() + ": server call failed: " + cause);
    if (atg.ui.common.DevApp.getGlobalApp() != null && atg.ui.common.DevApp.getMainFrame() != null
        && !java.awt.GraphicsEnvironment.isHeadless())
      atg.ui.common.DevErrorDialog.reportAndLogException(cause);
  }

  /** Reports a refused agent call (logged, and shown as a security alert when a main window is up). */
  public void handleSecurityException(atg.security.SecurityException pException) {
    System.err.println(getClass().getName() + ": access denied: " + pException.getMessage());
    if (atg.ui.common.DevApp.getGlobalApp() != null && atg.ui.common.DevApp.getMainFrame() != null
        && !java.awt.GraphicsEnvironment.isHeadless())
      atg.ui.security.acl.ACLAlert.securityViolation(pException);
  }
}
