// Stand-in for the platform's virtual file system: a tree of files.
package atg.vfs;

/** A tree of files addressed by paths. */
public interface VirtualFileSystem {
  /** @return the file at pPath ("/"-separated); it may not exist */
  VirtualFile getFile(String pPath);
  /** @return the file system's descriptor */
  FileSystemDescriptor getDescriptor();
}
