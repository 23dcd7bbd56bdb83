// Stand-in for the desktop client framework's security tools: a persona (user, role) as the
// client shows it.
package atg.ui.security.acl;

import java.io.Serializable;
import java.util.Objects;

/** A persona by name and the name of its user authority. */
public class PrincipalPersona implements Serializable {
  private final String mName;
  private final String mAuthorityName;

  /** A persona of an authority. */
  public PrincipalPersona(String pName, String pAuthorityName) {
    mName = pName;
    mAuthorityName = pAuthorityName;
  }

  /** The persona's name. */
  public String getName() { return mName; }

  /** The authority's name. */
  public String getAuthorityName() { return mAuthorityName; }

  /** The name shown. */
  public String getDisplayName() { return mName; }

  public boolean equals(Object o) {
    return o instanceof PrincipalPersona && Objects.equals(mName, ((PrincipalPersona) o).mName)
        && Objects.equals(mAuthorityName, ((PrincipalPersona) o).mAuthorityName);
  }

  public int hashCode() { return Objects.hash(mName, mAuthorityName); }
  public String toString() { return mName; }
}
