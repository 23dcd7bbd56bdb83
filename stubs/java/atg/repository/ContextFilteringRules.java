// Stand-in for the platform's repository API: the context (site) filters of a query or group.
package atg.repository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** A set of context rules: an item passes if any rule lets it through (or if the rules are global). */
public class ContextFilteringRules {
  final ContextFilteringRule[] mRules;
  final GlobalContextType mGlobal;

  /** Makes rules from single-context rules. */
  public ContextFilteringRules(ContextFilteringRule[] pRules) { mRules = pRules == null ? new ContextFilteringRule[0] : pRules; mGlobal = null; }

  /** Makes global rules. */
  public ContextFilteringRules(GlobalContextType pType) { mRules = new ContextFilteringRule[0]; mGlobal = pType; }

  /** Returns the single-context rules. */
  public ContextFilteringRule[] getRules() { return mRules; }

  /** Returns true if the item passes. Items of types without context memberships always pass. */
  public boolean accepts(RepositoryItem pItem) {
    if (pItem == null) return false;
    if (mGlobal == GlobalContextType.ANY) return true;
    try {
      RepositoryItemDescriptor d = pItem.getItemDescriptor();
      if (d != null && !d.isContextMembershipEnabled()) return true;
      Collection<String> m = pItem.getContextMemberships();
      for (ContextFilteringRule r : mRules) if (r.accepts(m)) return true;
      return false;
    }
    catch (RepositoryException | UnsupportedOperationException e) {
      return true;
    }
  }

  /** Returns the items that pass, or null if none. */
  public RepositoryItem[] filter(RepositoryItem[] pItems) {
    if (pItems == null) return null;
    List<RepositoryItem> out = new ArrayList<>();
    for (RepositoryItem i : pItems) if (accepts(i)) out.add(i);
    return out.isEmpty() ? null : out.toArray(new RepositoryItem[0]);
  }

  /** Returns a readable form, each line starting with pIndent. */
  public String toString(String pIndent) { return pIndent + toString(); }

  public String toString() { return mGlobal != null ? "ANY CONTEXT" : "CONTEXT IN " + Arrays.toString(mRules); }
}
