// Stand-in for the platform's registry API: describes a folder of a registry.
package atg.service.registry;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;

/** Describes a registry folder; its only value is its display name. */
public class DirectoryDescriptor implements Descriptor, Serializable {
  private static final long serialVersionUID = 1L;
  private final String mID;
  private final String mName;

  /** Describes the folder at the relative path, showing the given name. */
  public DirectoryDescriptor(String pID, String pName) {
    mID = pID;
    mName = pName;
  }

  public String getID() { return mID; }
  public Iterator getKeys() { return Collections.singleton("display-name").iterator(); }
  public String getValue(String pKey) { return "display-name".equals(pKey) ? mName : null; }
}
