// Stand-in for the platform's registry API: a registry entry as shown in a tree or table.
package atg.service.registry;

import java.io.Serializable;

/** A registry entry as a tree object: its descriptor, path, name and whether it has subfolders. */
public class RegistryTreeObject implements Serializable {
  private static final long serialVersionUID = 1L;
  private final Descriptor mDescriptor;
  private boolean mHasSubdirectories;

  /** Wraps the entry described. */
  public RegistryTreeObject(Descriptor pDescriptor) { mDescriptor = pDescriptor; }

  /** Returns the entry's descriptor. */
  public Descriptor getDescriptor() { return mDescriptor; }

  /** Returns the entry's path relative to the registry (its descriptor's id). */
  public String getPathname() { return mDescriptor == null ? null : mDescriptor.getID(); }

  /** Returns the last segment of the entry's path. */
  public String getName() {
    String p = getPathname();
    if (p == null) return null;
    String t = p.endsWith("/") && p.length() > 1 ? p.substring(0, p.length() - 1) : p;
    return t.substring(t.lastIndexOf('/') + 1);
  }

  /** Returns the display name (the descriptor's display-name, else the name). */
  public String getDisplayName() {
    String d = mDescriptor == null ? null : mDescriptor.getValue("display-name");
    return d == null ? getName() : d;
  }

  /** Returns the path of a child of this entry ("" or "/" is the registry root). */
  public String getChildPathname(String pName) {
    String p = getPathname();
    if (p == null || p.isEmpty() || p.equals("/")) return (p == null || p.isEmpty()) ? pName : "/" + pName;
    return p.endsWith("/") ? p + pName : p + "/" + pName;
  }

  /** True if the entry is a folder. */
  public boolean isDirectory() { return mDescriptor instanceof DirectoryDescriptor; }

  /** Records whether the entry has subfolders. */
  public void setHasSubdirectories(boolean pValue) { mHasSubdirectories = pValue; }
  /** True if the entry has subfolders. */
  public boolean hasSubdirectories() { return mHasSubdirectories; }

  public String toString() { return getDisplayName(); }
}
