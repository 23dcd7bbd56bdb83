// Stand-in for the desktop client framework's document tools: reads the web documents (pages) of
// the server, which runs in this process.
package atg.ui.document.model;

import atg.ui.common.model.DevClient;
import atg.ui.component.model.ComponentClient;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the pages under the document root: system property <code>devapp.docroot</code>, else the
 * first of examples/pages, src/main/webapp that exists (served at the web front's top).
 */
public class DocumentClient {
  private final DevClient mClient;
  private final DocumentRootInfo mRoot;
  private ComponentClient mComponentClient;

  /** A client over a server link. */
  public DocumentClient(DevClient pClient) {
    mClient = pClient;
    String p = System.getProperty("devapp.docroot");
    File root = null;
    if (p != null) root = new File(p);
    else for (String c : new String[] { "examples/pages", "src/main/webapp" }) if (new File(c).isDirectory()) { root = new File(c); break; }
    mRoot = new DocumentRootInfo(root == null ? new File(".") : root, System.getProperty("devapp.docroot.context", ""));
  }

  /** The document root. */
  public DocumentRootInfo getDocumentRootInfo() { return mRoot; }

  /** The components of the server. */
  public synchronized ComponentClient getComponentClient() {
    if (mComponentClient == null) mComponentClient = new ComponentClient(mClient);
    return mComponentClient;
  }

  /** The document (or folder) at a path under the root ("/" is the root), or null. */
  public DocumentTreeObject getDocument(String pPath) {
    String p = (pPath == null || pPath.isEmpty()) ? "/" : (pPath.startsWith("/") ? pPath : "/" + pPath);
    File f = new File(mRoot.getDirectory(), p.substring(1));
    return f.exists() ? new DocumentTreeObject(p, f.isDirectory(), mRoot) : null;
  }

  /** The folders and pages of a folder, folders first, by name. */
  public DocumentTreeObject[] listDocuments(String pFolder) {
    String folder = (pFolder == null || pFolder.isEmpty()) ? "/" : pFolder;
    File dir = new File(mRoot.getDirectory(), folder.startsWith("/") ? folder.substring(1) : folder);
    File[] files = dir.listFiles();
    List<DocumentTreeObject> l = new ArrayList<>();
    if (files == null) return new DocumentTreeObject[0];
    Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
    String base = folder.endsWith("/") ? folder : folder + "/";
    for (File f : files) {
      if (f.getName().startsWith(".") || f.getName().equals("WEB-INF")) continue;
      l.add(new DocumentTreeObject(base + f.getName(), f.isDirectory(), mRoot));
    }
    return l.toArray(new DocumentTreeObject[0]);
  }
}
