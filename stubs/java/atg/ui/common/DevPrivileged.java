// Stand-in for the desktop client framework: tasks guarded by a privilege.
package atg.ui.common;

/** A task that needs a privilege to be used. */
public interface DevPrivileged {
  /** The privilege name, or null for the default. */
  String getPrivilege();
}
