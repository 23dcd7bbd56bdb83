// Stand-in for the desktop client framework's document tools: a document root (folder of pages
// and the URL path it is served at).
package atg.ui.document.model;

import java.io.File;
import java.io.Serializable;

/** A document root: its folder and the URL path prefix the web front serves it at. */
public class DocumentRootInfo implements Serializable {
  private final File mDirectory;
  private final String mContextPath;

  /** A root folder served at a context path ("" for the top). */
  public DocumentRootInfo(File pDirectory, String pContextPath) {
    mDirectory = pDirectory;
    mContextPath = (pContextPath == null) ? "" : pContextPath;
  }

  /** The folder. */
  public File getDirectory() { return mDirectory; }

  /** The URL path prefix. */
  public String getContextPath() { return mContextPath; }
}
