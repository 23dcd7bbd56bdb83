// Stand-in for the platform's virtual file system: a file of a virtual file system.
package atg.vfs;

import java.io.IOException;
import java.io.InputStream;

/** A file in a VirtualFileSystem. */
public interface VirtualFile {
  /** @return the file's path in its file system */
  VirtualPath getVirtualPath();
  /** @return true if the file exists */
  boolean exists();
  /** @return the modification time (ms), 0 if unknown */
  long lastModified();
  /** @return the content */
  InputStream getInputStream() throws IOException;
}
