// Stand-in for the platform's user directory API: a role of a user directory.
package atg.userdirectory;

/** A role that users and organizations can hold. */
public interface Role extends DirectoryPrincipal {
  /** Removes the role from the directory. */
  void remove() throws DirectoryModificationException;
}
