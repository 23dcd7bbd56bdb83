// Stand-in for the platform's component container: the config directories as file systems.
package atg.nucleus;

import atg.vfs.LocalFileSystem;
import atg.vfs.VirtualFileSystem;
import java.io.File;

/** The config directories, each as a file system; the last one is where updates are written. */
public class ConfigurationFileSystems {
  final VirtualFileSystem[] mFileSystems;

  ConfigurationFileSystems(File[] pDirs) {
    mFileSystems = new VirtualFileSystem[pDirs.length];
    for (int i = 0; i < pDirs.length; i++) {
      LocalFileSystem fs = new LocalFileSystem();
      fs.setLocalPath(pDirs[i]);
      mFileSystems[i] = fs;
    }
  }

  /** @return the file systems, lowest layer first */
  public VirtualFileSystem[] getFileSystems() { return mFileSystems.clone(); }

  /** @return the file system updates go to (the last config directory) */
  public VirtualFileSystem getDefaultUpdateSystem() { return mFileSystems[mFileSystems.length - 1]; }
}
