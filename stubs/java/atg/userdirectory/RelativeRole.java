// Stand-in for the platform's user directory API: a role defined relative to an organization.
package atg.userdirectory;

/** A role that exists in the scope of one organization (e.g. "manager" of "/acme/sales"). */
public interface RelativeRole extends Role {
  /** Returns the role's function name. */
  String getFunction();
  /** Returns the organization the role is relative to, or null. */
  DirectoryPrincipal getTargetPrincipal();
}
