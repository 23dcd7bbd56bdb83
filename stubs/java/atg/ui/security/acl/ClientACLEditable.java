// Stand-in for the desktop client framework's security tools: an access control list as the
// client edits it.
package atg.ui.security.acl;

import atg.security.AccessRight;
import java.util.List;

/** The rights of an object and the personae granted or denied them. */
public interface ClientACLEditable {
  /** The object's name. */
  String getDisplayName();
  /** The rights that apply to the object. */
  AccessRight[] getAccessRights();
  /** The personae that have entries. */
  List<PrincipalPersona> getPersonae();
  /** Whether a persona is granted a right. */
  boolean isGranted(PrincipalPersona pPersona, AccessRight pRight);
  /** Grants (true) or takes back (false) a right of a persona. */
  void setGranted(PrincipalPersona pPersona, AccessRight pRight, boolean pGranted);
  /** Whether a persona is denied a right. */
  boolean isDenied(PrincipalPersona pPersona, AccessRight pRight);
  /** Denies (true) or stops denying (false) a right of a persona. */
  void setDenied(PrincipalPersona pPersona, AccessRight pRight, boolean pDenied);
  /** Adds a persona without rights. */
  void addPersona(PrincipalPersona pPersona);
  /** Removes a persona's entries. */
  void removePersona(PrincipalPersona pPersona);
}
