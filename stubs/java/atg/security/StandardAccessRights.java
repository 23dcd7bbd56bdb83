// Stand-in for the platform's security API: the standard access rights of secured resources.
package atg.security;

/** The standard access rights checked on secured repositories, items and components. */
public class StandardAccessRights {
  /** Read an object's value. */
  public static final AccessRight READ = new GenericAccessRight("read");
  /** Change an object's value. */
  public static final AccessRight WRITE = new GenericAccessRight("write");
  /** See that an object exists (list it). */
  public static final AccessRight LIST = new GenericAccessRight("list");
  /** Delete an object. */
  public static final AccessRight DESTROY = new GenericAccessRight("destroy");
  /** Read an object's access control list. */
  public static final AccessRight READ_ACL = new GenericAccessRight("read_acl");
  /** Change an object's access control list. */
  public static final AccessRight WRITE_ACL = new GenericAccessRight("write_acl");
  /** Read an object's owner. */
  public static final AccessRight READ_OWNER = new GenericAccessRight("read_owner");
  /** Change an object's owner. */
  public static final AccessRight WRITE_OWNER = new GenericAccessRight("write_owner");

  /** All standard rights. */
  public static final AccessRight[] ALL = { READ, WRITE, LIST, DESTROY, READ_ACL, WRITE_ACL, READ_OWNER, WRITE_OWNER };

  /** Returns the standard right of this name, or a new generic right if none is standard. */
  public static AccessRight getAccessRight(String pName) {
    for (AccessRight right : ALL)
      if (right.getName().equals(pName)) return right;
    return new GenericAccessRight(pName);
  }
}
