// Stand-in for the platform's core utilities: tests strings against regular expressions.
package atg.core.util;

import java.util.regex.Pattern;

/** Matches strings against a list of regular expressions (any one must match). */
public class StringMatcher {
  Pattern[] mPatterns = new Pattern[0];
  String[] mPatternStrings = new String[0];

  /** @return the regular expressions */
  public String[] getPatterns() { return mPatternStrings; }

  /** Sets the regular expressions. */
  public void setPatterns(String[] pPatterns) {
    mPatternStrings = pPatterns == null ? new String[0] : pPatterns;
    mPatterns = new Pattern[mPatternStrings.length];
    for (int i = 0; i < mPatterns.length; i++) mPatterns[i] = Pattern.compile(mPatternStrings[i]);
  }

  /** @return true if pString matches one of the expressions entirely */
  public boolean matches(String pString) {
    if (pString == null) return false;
    for (Pattern p : mPatterns) if (p.matcher(pString).matches()) return true;
    return false;
  }
}
