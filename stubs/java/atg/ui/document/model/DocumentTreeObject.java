// Stand-in for the desktop client framework's document tools: a page (or folder) of the web
// documents.
package atg.ui.document.model;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A page or folder under a document root; its URI is the root's context path plus its path. */
public class DocumentTreeObject implements Serializable {
  private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private final String mPathname;
  private final boolean mDirectory;
  private DocumentRootInfo mRoot;
  private String mTitle;

  /** A document at a path under a root. */
  public DocumentTreeObject(String pPathname, boolean pDirectory, DocumentRootInfo pRoot) {
    mPathname = pPathname;
    mDirectory = pDirectory;
    mRoot = pRoot;
  }

  /** The path under the root ("/a/b.jsp"). */
  public String getPathname() { return mPathname; }

  /** The last part of the path. */
  public String getName() {
    String p = mPathname.endsWith("/") && mPathname.length() > 1 ? mPathname.substring(0, mPathname.length() - 1) : mPathname;
    return p.substring(p.lastIndexOf('/') + 1);
  }

  /** Whether this is a folder. */
  public boolean isDirectory() { return mDirectory; }

  /** Sets the root the document is served from. */
  public void setDocumentRootInfo(DocumentRootInfo pRoot) { if (pRoot != null) mRoot = pRoot; }

  /** The root the document is served from. */
  public DocumentRootInfo getDocumentRootInfo() { return mRoot; }

  /** The file. */
  public File getFile() { return (mRoot == null) ? new File(mPathname.substring(1)) : new File(mRoot.getDirectory(), mPathname.substring(1)); }

  /** The URI path the web front serves the page at. */
  public String getUri() throws IOException {
    if (!mDirectory && !getFile().isFile()) throw new IOException("No document " + mPathname);
    return ((mRoot == null) ? "" : mRoot.getContextPath()) + mPathname;
  }

  /** The page's &lt;title&gt;, or its name. */
  public String getTitle() {
    if (mTitle == null) {
      mTitle = getName();
      if (!mDirectory) {
        try {
          String s = new String(Files.readAllBytes(getFile().toPath()), StandardCharsets.UTF_8);
          Matcher m = TITLE.matcher(s);
          if (m.find()) mTitle = m.group(1).trim();
        } catch (IOException e) { /* keep the name */ }
      }
    }
    return mTitle;
  }

  public String toString() { return getName(); }
}
