// Stand-in for the platform's file-based content repositories: the file filter component a data store names.
package atg.adapter.html;

import atg.nucleus.GenericService;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/** Accepts the files whose extension (case ignored) is one of the configured ones. */
public class ExtensionFilenameFilter extends GenericService implements FilenameFilter {
  String[] mExtensions = new String[0];

  /** @return the accepted extensions, without the dot ("html") */
  public String[] getExtensions() { return mExtensions; }
  /** Sets the accepted extensions. */
  public void setExtensions(String[] pExtensions) { mExtensions = pExtensions == null ? new String[0] : pExtensions; }

  public boolean accept(File pDir, String pName) {
    String name = pName.toLowerCase(Locale.ROOT);
    for (String e : mExtensions) {
      String ext = e.toLowerCase(Locale.ROOT);
      if (name.endsWith(ext.startsWith(".") ? ext : "." + ext)) return true;
    }
    return false;
  }
}
