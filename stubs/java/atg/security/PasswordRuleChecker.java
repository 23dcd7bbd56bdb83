// Stand-in for the platform's security API: checks a password against the configured rules.
package atg.security;

import atg.nucleus.GenericService;
import java.util.Map;

/** Checks a new password against a list of {@link PasswordRule}s and remembers the last rule checked. */
public class PasswordRuleChecker extends GenericService {
  private boolean mEnabled = true;
  private PasswordRule[] mRules = new PasswordRule[0];
  private final ThreadLocal<PasswordRule> mLastRule = new ThreadLocal<PasswordRule>();

  /** Returns true if rules are checked at all. */
  public boolean isEnabled() { return mEnabled; }
  /** Turns rule checking on or off. */
  public void setEnabled(boolean pEnabled) { mEnabled = pEnabled; }

  /** Returns the rules. */
  public PasswordRule[] getRules() { return mRules; }
  /** Sets the rules. */
  public void setRules(PasswordRule[] pRules) { mRules = pRules == null ? new PasswordRule[0] : pRules; }

  /** Checks the password against every rule in order; stops at the first failing one. */
  public boolean checkRules(String pPassword, Map pProfileProperties) {
    mLastRule.remove();
    if (!isEnabled()) return true;
    for (PasswordRule rule : mRules) {
      if (rule == null) continue;
      mLastRule.set(rule);
      if (!rule.checkRule(pPassword, pProfileProperties)) {
        if (isLoggingDebug()) logDebug("password failed rule " + rule);
        return false;
      }
    }
    return true;
  }

  /** Returns the description of the last rule checked in this thread (the failing one after a failure). */
  public String getLastRuleCheckedDescription() {
    PasswordRule rule = mLastRule.get();
    return rule == null ? null : rule.getRuleDescription();
  }
}
