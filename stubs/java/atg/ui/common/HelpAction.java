// Stand-in for the desktop client framework: the "help" action of a task.
package atg.ui.common;

import java.awt.event.ActionEvent;
import java.net.URL;

/**
 * Shows the help page of a help ID. The ID is a resource key whose value is a URL or a class
 * path resource; the page opens in the {@link HtmlBrowser}.
 */
public class HelpAction extends DevAction {
  private String mHelpID;

  /** A help action with the default key "help". */
  public HelpAction() { super("help"); }

  /** A help action for a help ID and an action key. */
  public HelpAction(String pHelpID, String pKey) {
    super(pKey);
    mHelpID = pHelpID;
  }

  /** Sets the help ID. */
  public void setHelpID(String pHelpID) { mHelpID = pHelpID; }

  /** The help ID. */
  public String getHelpID() { return mHelpID; }

  /** The URL of the help page, or null. */
  public URL getHelpURL() {
    if (mHelpID == null) return null;
    String ref = DevApp.hasResource(mHelpID) ? DevApp.getResourceString(mHelpID) : mHelpID;
    try { return new URL(ref); } catch (java.net.MalformedURLException e) { /* a resource path */ }
    ClassLoader l = Thread.currentThread().getContextClassLoader();
    return (l != null ? l : HelpAction.class.getClassLoader()).getResource(ref.startsWith("/") ? ref.substring(1) : ref);
  }

  public void actionPerformed(ActionEvent pEvent) {
    URL u = getHelpURL();
    if (u == null) {
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(), DevApp.getResourceString("noHelpAvailable") + (mHelpID == null ? "" : " (" + mHelpID + ")"));
      return;
    }
    HtmlBrowser.viewDocument(u.toString());
  }
}
