// Stand-in for the desktop client framework's document tools: chooses a page of the web front.
package atg.ui.document;

import atg.ui.document.model.DocumentClient;
import atg.ui.document.model.DocumentRootInfo;
import atg.ui.document.model.DocumentTreeObject;
import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A document tree in a panel; the selection is a page of the (one) document root. */
public class J2eeDocumentSelector extends JPanel {
  private final DocDirectoryTree mTree;

  /** A selector over a document client (the global one when null), starting at a path. */
  public J2eeDocumentSelector(DocumentClient pClient, String pSelectedPath) {
    super(new BorderLayout());
    mTree = new DocDirectoryTree(pClient);
    add(new JScrollPane(mTree), BorderLayout.CENTER);
    if (pSelectedPath != null) mTree.setSelectedDocumentPath(pSelectedPath);
  }

  /** The tree. */
  public DocDirectoryTree getDocumentTree() { return mTree; }

  /** The selected page (not folder), or null. */
  public DocumentTreeObject getSelectedDocument() {
    DocumentTreeObject d = mTree.getSelectedDocumentTreeObject();
    return (d == null || d.isDirectory()) ? null : d;
  }

  /** The root of the selected page. */
  public DocumentRootInfo getSelectedRootInfo() {
    DocumentClient c = mTree.getDocumentClient();
    return (c == null) ? null : c.getDocumentRootInfo();
  }
}
