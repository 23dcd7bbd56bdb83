// Stand-in for the desktop client framework: shows a web page (a page of the server's web front).
package atg.ui.common;

import atg.ui.common.model.ProjectModel;
import java.awt.Desktop;
import java.awt.Dimension;
import java.net.URI;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Opens a page in the system browser when there is one, else in a simple HTML window. A path
 * of the web front ("/x/y.jsp") is prefixed with the web front's address (system property
 * <code>devapp.web.url</code>, default http://localhost:8840).
 */
public class HtmlBrowser {
  /** The address of the server's web front. */
  public static String getWebRoot() { return System.getProperty("devapp.web.url", "http://localhost:8840"); }

  /** Shows a page of the web front (or any URL). */
  public static void viewDocument(ProjectModel pModel, String pUri) { viewDocument(pUri); }

  /** Shows a URL (or a path of the web front). */
  public static void viewDocument(String pUri) {
    if (pUri == null) return;
    String url = pUri.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? pUri : getWebRoot() + (pUri.startsWith("/") ? "" : "/") + pUri;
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
