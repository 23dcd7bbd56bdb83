// Stand-in for the platform's repository API: a filter letting through items of one context (site).
package atg.repository;

/** Lets through items belonging to one context (site); optionally also items belonging to none. */
public class ContextFilteringRule {
  final String mContextId;
  final boolean mExcludeUnassigned;

  /**
   * Makes a rule.
   * @param pContextId the context (site) id
   * @param pExcludeUnassigned if false, items that belong to no context also pass
   */
  public ContextFilteringRule(String pContextId, boolean pExcludeUnassigned) {
    mContextId = pContextId;
    mExcludeUnassigned = pExcludeUnassigned;
  }

  /** Returns the context id. */
  public String getContextId() { return mContextId; }

  /** Returns true if an item with these memberships passes. */
  public boolean accepts(java.util.Collection<String> pMemberships) {
    if (pMemberships == null || pMemberships.isEmpty()) return !mExcludeUnassigned;
    return pMemberships.contains(mContextId);
  }

  public boolean equals(Object pOther) {
    return pOther instanceof ContextFilteringRule && String.valueOf(mContextId).equals(String.valueOf(((ContextFilteringRule) pOther).mContextId))
      && mExcludeUnassigned == ((ContextFilteringRule) pOther).mExcludeUnassigned;
  }

  public int hashCode() { return String.valueOf(mContextId).hashCode(); }

  public String toString() { return "context " + mContextId; }
}
