// Stand-in for the platform's component container: a component's configuration changed.
package atg.nucleus;

import java.util.EventObject;

/** Tells configuration listeners that the configuration of a component path changed. */
public class ConfigurationEvent extends EventObject {
  /** Type: configuration updated */
  public static final int UPDATED = 0;
  /** Type: configuration deleted */
  public static final int DELETED = 1;
  int mType;
  String mPath;
  boolean mLocal;

  /** Creates the event. */
  public ConfigurationEvent(Object pSource, int pType, String pPath, boolean pLocal) {
    super(pSource);
    mType = pType;
    mPath = pPath;
    mLocal = pLocal;
  }
  /** @return UPDATED or DELETED */
  public int getType() { return mType; }
  /** @return the component path */
  public String getPath() { return mPath; }
  /** @return true if the change was made in this process */
  public boolean isLocal() { return mLocal; }
}
