// Stand-in for the page assembler integration: a user state whose segments include the visitor's
// profile groups.
package atg.endeca.assembler.navigation;

import com.endeca.infront.content.UserState;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A user state for live requests: computeSegments adds the visitor's profile groups as user
 * segments, each as <code>userSegmentPrefix + prefixDelimiter + group</code> when a prefix is set.
 */
public class LiveUserState extends UserState {
  private final Set<String> mProfileGroups = new LinkedHashSet<>();
  private String mUserSegmentPrefix;
  private String mPrefixDelimiter;

  /** Sets the prefix put before each group segment. */
  public void setUserSegmentPrefix(String pPrefix) { mUserSegmentPrefix = pPrefix; }
  /** Returns the prefix put before each group segment. */
  public String getUserSegmentPrefix() { return mUserSegmentPrefix; }
  /** Sets the text between the prefix and the group. */
  public void setPrefixDelimiter(String pDelimiter) { mPrefixDelimiter = pDelimiter; }
  /** Returns the text between the prefix and the group. */
  public String getPrefixDelimiter() { return mPrefixDelimiter; }

  /** Returns the visitor's profile groups. */
  public Set<String> getProfileGroups() { return mProfileGroups; }
  /** Adds profile groups. */
  public void addProfileGroups(String... pGroups) { for (String g : pGroups) if (g != null) mProfileGroups.add(g); }

  /** Adds the profile groups, prefixed, to the user segments. */
  public void computeSegments() {
    super.computeSegments();
    for (String g : getProfileGroups()) {
      String p = getUserSegmentPrefix();
      addUserSegments(p == null ? g : p + (getPrefixDelimiter() == null ? "" : getPrefixDelimiter()) + g);
    }
  }
}
