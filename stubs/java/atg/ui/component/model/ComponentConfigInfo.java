// Stand-in for the desktop client framework's component browser: where a component's
// configuration comes from.
package atg.ui.component.model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The configuration files of a component, and whether the update layer can be written. */
public class ComponentConfigInfo implements Serializable {
  private final List<File> mSources = new ArrayList<>();
  private final boolean mWritable;

  /** Info for files, and whether their update layer is writable. */
  public ComponentConfigInfo(List<File> pSources, boolean pWritable) {
    if (pSources != null) mSources.addAll(pSources);
    mWritable = pWritable;
  }

  /** The files configuring the component. */
  public List<File> getSourceFiles() { return mSources; }

  /** Whether the configuration can be written (to the update layer). */
  public boolean areSourcesWritable() { return mWritable; }
}
