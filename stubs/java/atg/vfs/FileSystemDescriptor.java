// Stand-in for the platform's virtual file system: names a file system.
package atg.vfs;

/** The name of a file system (e.g. a config layer). */
public class FileSystemDescriptor {
  final String mName;

  /** Creates a descriptor. */
  public FileSystemDescriptor(String pName) { mName = pName; }
  /** @return the name */
  public String getName() { return mName; }
  public String toString() { return mName; }
}
