// Stand-in for the platform's virtual file system: a path made of name elements.
package atg.vfs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A path of name elements (no leading or trailing separator). */
public class VirtualPath {
  final String[] mElements;

  /** Splits pPath at pSeparator (empty elements are dropped). */
  public VirtualPath(String pPath, String pSeparator) {
    List<String> l = new ArrayList<>();
    for (String s : pPath.split(java.util.regex.Pattern.quote(pSeparator))) if (!s.isEmpty()) l.add(s);
    mElements = l.toArray(new String[0]);
  }

  /** @return the elements joined with pSeparator */
  public String getPath(String pSeparator) { return String.join(pSeparator, mElements); }

  /** @return the last element ("" for the root) */
  public String getName() { return mElements.length == 0 ? "" : mElements[mElements.length - 1]; }

  /** @return the elements */
  public String[] getElements() { return mElements.clone(); }

  /** @return true if pPrefix's elements begin this path */
  public boolean startsWith(VirtualPath pPrefix) {
    if (pPrefix.mElements.length > mElements.length) return false;
    for (int i = 0; i < pPrefix.mElements.length; i++) if (!mElements[i].equals(pPrefix.mElements[i])) return false;
    return true;
  }

  public boolean equals(Object pOther) { return pOther instanceof VirtualPath && Arrays.equals(mElements, ((VirtualPath) pOther).mElements); }
  public int hashCode() { return Arrays.hashCode(mElements); }
  public String toString() { return "/" + getPath("/"); }
}
