// Stand-in for the desktop client framework: shows a web page (a page of the server's web front).
package atg.ui.common;

import atg.nucleus.Nucleus;
import atg.servlet.WebFront;
import atg.ui.common.model.ProjectModel;
import java.awt.Desktop;
import java.awt.Dimension;
import java.net.URI;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Opens a page in the system browser when there is one, else in a simple HTML window. A path
 * of the web front ("/x/y.jsp") is prefixed with the running web front's address (else system
 * property <code>devapp.web.url</code>, default http://localhost:8840).
 */
public class HtmlBrowser {
  /** The web front component. */
  public static final String WEB_FRONT_PATH = "/atg/dynamo/servlet/WebFront";

  /** The address of the server's web front. */
  public static String getWebRoot() {
    Nucleus n = Nucleus.getGlobalNucleus();
    Object wf = (n == null) ? null : n.resolveName(WEB_FRONT_PATH, false);
    return (wf instanceof WebFront) ? ((WebFront) wf).getURL() : System.getProperty("devapp.web.url", "http://localhost:8840");
  }

  /** The URL of a page of the web front (or any URL). */
  public static String getURL(String pUri) {
    return pUri.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? pUri : getWebRoot() + (pUri.startsWith("/") ? "" : "/") + pUri;
  }

  /** The URL of a page of the web front in the desktop user's session (the component agent's). */
  public static String getDocumentURL(ProjectModel pModel, String pUri) {
    String url = getURL(pUri), id = (pModel == null) ? null : pModel.getComponentClient().getAgent().getSessionId();
    int q = url.indexOf('?');
    return (id == null) ? url : (q < 0) ? url + ";jsessionid=" + id : url.substring(0, q) + ";jsessionid=" + id + url.substring(q);
  }

  /** Shows a page of the web front in the desktop user's session. */
  public static void viewDocument(ProjectModel pModel, String pUri) { if (pUri != null) viewDocument(getDocumentURL(pModel, pUri)); }

  /** Shows a URL (or a path of the web front). */
  public static void viewDocument(String pUri) {
    if (pUri == null) return;
    String url = getURL(pUri);
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(new URI(url));
        return;
      }
    } catch (Exception e) {
      /* fall back to the built-in window */
    }
    try {
      JEditorPane pane = new JEditorPane(url);
      pane.setEditable(false);
      JFrame f = new JFrame(url);
      f.getContentPane().add(new JScrollPane(pane));
      f.setSize(new Dimension(800, 600));
      f.setLocationRelativeTo(DevApp.getMainFrame());
      f.setVisible(true);
    } catch (Exception e) {
      DevErrorDialog.showErrorDialog(DevApp.getResourceString("cannotShowPageText") + " " + url + ": " + e, DevApp.getResourceString("errorTitle"));
    }
  }
}
