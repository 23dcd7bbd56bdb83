// Stand-in for the platform's virtual file system: a folder of the local disk as a component.
package atg.vfs;

import atg.nucleus.GenericService;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** A VirtualFileSystem over a local folder ({@code localPath}). */
public class LocalFileSystem extends GenericService implements VirtualFileSystem {
  File mLocalPath = new File(".");

  /** @return the root folder */
  public File getLocalPath() { return mLocalPath; }
  /** Sets the root folder. */
  public void setLocalPath(File pPath) { mLocalPath = pPath; }

  public VirtualFile getFile(String pPath) {
    VirtualPath vp = new VirtualPath(pPath, "/");
    File f = new File(mLocalPath, vp.getPath(File.separator));
    return new VirtualFile() {
      public VirtualPath getVirtualPath() { return vp; }
      public boolean exists() { return f.exists(); }
      public long lastModified() { return f.lastModified(); }
      public InputStream getInputStream() throws IOException { return new FileInputStream(f); }
      public String toString() { return f.getPath(); }
    };
  }

  public FileSystemDescriptor getDescriptor() {
    return new FileSystemDescriptor(getAbsoluteName() != null ? getAbsoluteName() : mLocalPath.getPath());
  }
}
