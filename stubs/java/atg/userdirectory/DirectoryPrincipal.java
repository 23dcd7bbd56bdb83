// Stand-in for the platform's user directory API: a user, organization or role of a user directory.
package atg.userdirectory;

/** An entity of a user directory (user, organization, role) that can hold members. */
public interface DirectoryPrincipal extends java.security.Principal, java.io.Serializable {
  /** Returns the key that identifies the principal in its directory. */
  Object getPrimaryKey();
  /** Returns the principal's name. */
  String getName();
  /** Returns the principal's description, or null. */
  String getDescription();
  /** Returns the directory the principal belongs to. */
  UserDirectory getUserDirectory();
  /** Returns true if the other principal is this one or belongs to it (directly or through organizations). */
  boolean hasMember(DirectoryPrincipal pPrincipal);
}
