// Stand-in for the desktop client framework's component browser: a configuration layer.
package atg.ui.component.model;

import java.io.File;
import java.io.Serializable;

/** A configuration layer: a name (its directory path) and its directory. */
public class ConfigLayerDescriptor implements Serializable {
  private final File mDirectory;

  /** A layer of a directory. */
  public ConfigLayerDescriptor(File pDirectory) { mDirectory = pDirectory; }

  /** The layer's name (its directory path). */
  public String getName() { return mDirectory.getPath(); }

  /** The directory. */
  public File getDirectory() { return mDirectory; }

  public String toString() { return getName(); }
}
