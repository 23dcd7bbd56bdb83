// Stand-in for the desktop client framework's security tools: names of privileges.
package atg.ui.security.model;

/** Privilege naming. */
public class SecurityClient {
  /** The prefix of privileges made from a description. */
  public static final String DYNAMIC_PRIVILEGE_PREFIX = "dynamic-privilege-";

  /** The privilege name for a description: the prefix and the description with non-letters as '-'. */
  public static String getDynamicPrivilegeName(String pDescription) {
    if (pDescription == null) return null;
    StringBuilder sb = new StringBuilder(DYNAMIC_PRIVILEGE_PREFIX);
    for (char c : pDescription.trim().toCharArray()) sb.append(Character.isLetterOrDigit(c) ? Character.toLowerCase(c) : '-');
    return sb.toString();
  }
}
