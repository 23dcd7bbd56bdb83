// Stand-in for the desktop client framework's document tools: a dialog choosing a page.
package atg.ui.document;

import atg.ui.common.DevApp;
import atg.ui.common.UIUtilities;
import atg.ui.component.model.ComponentFilter;
import atg.ui.document.model.DocumentClient;
import atg.ui.document.model.DocumentTreeObject;
import java.awt.Dimension;
import java.awt.Frame;
import javax.swing.JOptionPane;

/** Asks for a page (or, for folder pickers, a folder) in a modal dialog. */
public class DocumentPicker {
  /**
   * Shows the page picker; returns the page chosen, or null when cancelled.
   * @param pFrame owner
   * @param pTitle dialog title
   * @param pClient document client (null: the global one)
   * @param pExtensions file extensions shown (null: all)
   * @param pFilter unused component filter
   * @param pRoot start folder (null: the root)
   * @param pSelected path selected first
   * @param pHelpID help ID (unused)
   * @param pDocumentsOnly true when a folder is not an answer
   * @param pByTitle show page titles
   */
  public static DocumentTreeObject getDocument(Frame pFrame, String pTitle, DocumentClient pClient, String[] pExtensions,
                                               ComponentFilter pFilter, String pRoot, String pSelected, String pHelpID,
                                               boolean pDocumentsOnly, boolean pByTitle) {
    return pick(pFrame, pTitle, pClient, pSelected, pDocumentsOnly, pByTitle);
  }

  static DocumentTreeObject pick(Frame pFrame, String pTitle, DocumentClient pClient, String pSelected, boolean pDocumentsOnly, boolean pByTitle) {
    J2eeDocumentSelector sel = new J2eeDocumentSelector(pClient, pSelected);
    sel.getDocumentTree().setDocumentsByTitle(pByTitle);
    sel.setPreferredSize(new Dimension(360, 400));
    int r = JOptionPane.showConfirmDialog(pFrame != null ? pFrame : DevApp.getMainFrame(), sel, pTitle,
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if (r != JOptionPane.OK_OPTION) return null;
    DocumentTreeObject d = sel.getDocumentTree().getSelectedDocumentTreeObject();
    if (d == null || (pDocumentsOnly && d.isDirectory())) return null;
    return d;
  }
}
