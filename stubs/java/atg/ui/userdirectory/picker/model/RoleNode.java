// Stand-in for the desktop client framework's user directory picker: a role.
package atg.ui.userdirectory.picker.model;

/** A role: global, or relative to an organization. */
public class RoleNode extends UserDirectoryDisplayNode {
  private final boolean mOrganizationalRole;
  private String mDescription;

  /** A role of a directory (pOrganizational: relative to an organization). */
  public RoleNode(String pUserDirectoryName, String pName, Object pPrimaryKey, boolean pOrganizational) {
    super(pUserDirectoryName, pName, pPrimaryKey);
    mOrganizationalRole = pOrganizational;
    setType(UserDirectoryConstants.ROLES);
  }

  /** Whether the role is relative to an organization. */
  public boolean isOrganizationalRole() { return mOrganizationalRole; }

  /** The description. */
  public String getDescription() { return mDescription; }

  /** Sets the description. */
  public void setDescription(String pDescription) { mDescription = pDescription; }
}
