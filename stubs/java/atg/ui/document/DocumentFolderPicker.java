// Stand-in for the desktop client framework's document tools: a dialog choosing a folder of pages.
package atg.ui.document;

import atg.ui.document.model.DocumentClient;
import atg.ui.document.model.DocumentTreeObject;
import java.awt.Frame;

/** Asks for a folder (or page) of the web documents. */
public class DocumentFolderPicker {
  /** Shows the picker starting at a path; the folder chosen, or null when cancelled. */
  public static DocumentTreeObject getDocument(Frame pFrame, String pTitle, DocumentClient pClient, String pStartPath) {
    return DocumentPicker.pick(pFrame, pTitle, pClient, pStartPath, false, false);
  }
}
