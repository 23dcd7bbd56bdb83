// Stand-in for the platform's security API: one rule a new password must pass.
package atg.security;

import java.util.Map;

/** A rule a new password must satisfy, given the profile's properties. */
public interface PasswordRule {
  /** Returns true if the password passes the rule. */
  boolean checkRule(String pPassword, Map pProfileProperties);
  /** Returns a text describing the rule, shown when it fails. */
  String getRuleDescription();
}
