package atg.targeting.rules;

import atg.nucleus.logging.ApplicationLogging;
import atg.nucleus.logging.LoggingSupport;
import atg.repository.SortDirectives;
import atg.service.dynamo.LangLicense;

import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * An abstract syntax tree representation of a set of rules.  A rule set is
 * comprised of accept and reject rules, rule set references, an optional sort
 * directive, and an optional site filter.  Accept and reject rules are
 * specified through accept and reject rule trees, respectively.  Rule set
 * references are specified by the fully qualified paths to rule sets contained
 * in other files (analogous to file #include directives).
 */
public class RuleSet extends LoggingSupport implements RuleConstants {

  //----------------------------------------------------------------------------
  // class constants
  //----------------------------------------------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleSet.java#3 $$Change: 1174377 $";
  
  static private ResourceBundle sResourceBundle = ResourceBundle.getBundle("atg.targeting.TargetingResources",LangLicense.getLicensedDefault());


  //----------------------------------------------------------------------------
  // instance variables
  //----------------------------------------------------------------------------

  /**
   * The tag identifying this rule set.
   */
  protected String mTag = null;

  /**
   * The accept trees contained in this rule set. Must be a list of RuleNode
   * instances.
   */
  protected Vector mAccepts = new Vector();

  /**
   * The reject trees contained in this rule set. Must be a list of RuleNode
   * instances.
   */
  protected Vector mRejects = new Vector();

  /**
   * The rule sets included in this rule set. Must be a list of
   * RuleSetReference instances.
   */
  protected Vector mIncludes = new Vector();

  /**
   * The calculated rule tree for this rule set. This tree represents the
   * resolved ruleset, which includes all external references.
   */
  protected RuleNode mRules = null;

  /**
   * The calculated accept rule tree for this rule set. This tree represents
   * the resolved accept rules, which includes all rule set accepts trees and 
   * include accepts trees.
   */
  protected RuleNode mAcceptRules;

  /**
   * The calculated reject rule tree for this rule set. This tree represents
   * the resolved reject rules, which includes all rule set reject trees and 
   * include reject trees.
   */
  protected RuleNode mRejectRules;

  /**
   * The calculated accept rule tree for this rule set. This tree represents
   * the resolved accept rules, which includes all rule set accepts trees and 
   * include accepts trees. (Unoptimized.)
   */
  protected volatile RuleNode mUnoptimizedAcceptRules;

  /**
   * The calculated reject rule tree for this rule set. This tree represents
   * the resolved reject rules, which includes all rule set reject trees and 
   * include reject trees. (Unoptimized.)
   */
  protected volatile RuleNode mUnoptimizedRejectRules;

  /**
   * The sort directives of this rule set. This instance is either a
   * SortDirectives or a SortDirectivesReference.
   */
  protected Object mSortby = null;

  /**
   * The site filter associated with this rule set.
   */
  protected SiteRuleTree mSiteFilter = null;

  //----------------------------------------------------------------------------
  // constructors
  //----------------------------------------------------------------------------

  public RuleSet() {
  }

  public RuleSet(ApplicationLogging pLogger) {
    super(pLogger);
  }

  //----------------------------------------------------------------------------
  // public methods
  //----------------------------------------------------------------------------

  /**
   * Deep copies this instance to a new RuleSet instance.
   */
  public RuleSet copy() {

    // create a copy of this instance
    RuleSet result = new RuleSet(getLogger());
    // The tag is a String and is shared, not copied; every other component below is rebuilt
    // through its own copy method.
    result.setTag(getTag());

    // copy accepts
    RuleNode accepts[] = new RuleNode[mAccepts.size()];
    // Copying into a typed array first casts every element to RuleNode, so a non-RuleNode in the
    // vector fails here with an ArrayStoreException rather than later.
    mAccepts.copyInto(accepts);
    for (int n = 0; n < accepts.length; n++) {
      // Each tree is copied so edits to the copy's trees never reach this rule set.
      result.addAccept(accepts[n].copy());
    }

    // copy rejects
    RuleNode rejects[] = new RuleNode[mRejects.size()];
    mRejects.copyInto(rejects);
    for (int n = 0; n < rejects.length; n++) {
      result.addReject(rejects[n].copy());
    }

    // copy includes
    RuleSetReference includes[] = new RuleSetReference[mIncludes.size()];
    // Includes are copied one by one; a copied reference carries only its name and tag, so nothing
    // resolved is shared.
    mIncludes.copyInto(includes);
    for (int n = 0; n < includes.length; n++) {
      result.addInclude(includes[n].copy());
    }

    // copy the sortby
    if (mSortby != null) {
      // The sortby field holds one of two types, so the copy must branch on the runtime type; any
      // other type is silently dropped from the copy.
      if (mSortby instanceof SortDirectives) {
        result.setSortby(((SortDirectives) mSortby).copy());
      }
      else if (mSortby instanceof SortDirectivesReference) {
        result.setSortby(((SortDirectivesReference) mSortby).copy());
      }
    }

    // copy the site filter
    if (mSiteFilter != null) {
      // The cast is needed because copy on the site filter is declared to return a more general
      // type.
      result.setSiteFilter((SiteRuleTree) mSiteFilter.copy());
    }

    // return the copied rule set
    return result;
  }

  /**
   * Gets the tag of this rule set.
   */
  public String getTag() {
    return mTag;
  }

  /**
   * Sets the tag of this rule set.
   */
  public void setTag(String pTag) {
    mTag = pTag;
  }

  /**
   * Gets the number of accept rule trees.
   */
  public int getNumAccepts() {
    return mAccepts.size();
  }

  /**
   * Gets an accept rule tree at the specified index.
   */
  public RuleNode getAccept(int pIndex) {
    return (RuleNode) mAccepts.elementAt(pIndex);
  }

  /**
   * Indicates whether an accept rule tree exists in this rule set.
   */
  public boolean containsAccept(RuleNode pNode) {
    return mAccepts.contains(pNode);
  }

  /**
   * Adds an accept rule tree to this rule set.
   */
  public void addAccept(RuleNode pAccept) {
    mAccepts.addElement(pAccept);
  }

  /**
   * Removes an accept rule tree from this rule set.
   */
  public void removeAccept(int pIndex) {
    mAccepts.removeElementAt(pIndex);
  }

  /**
   * Removes an accept rule tree from this rule set.
   */
  public void removeAccept(RuleNode pNode) {
    // Removing by node uses equals, and only the first match is removed; an absent node raises
    // NoSuchElementException instead of being ignored.
    if (!mAccepts.removeElement(pNode)) {
      throw new NoSuchElementException();
    }
  }

  /**
   * Replaces an accept rule tree in this rule set.
   */
  public void replaceAccept(int pIndex, RuleNode pNewNode) {
    mAccepts.setElementAt(pNewNode, pIndex);
  }

  /**
   * Replaces an accept rule tree in this rule set.
   */
  public void replaceAccept(RuleNode pOldNode, RuleNode pNewNode) {
    // If the old node is absent, indexOf returns -1 and setElementAt throws
    // ArrayIndexOutOfBoundsException.
    replaceAccept(mAccepts.indexOf(pOldNode), pNewNode);
  }

  /**
   * Gets the number of reject rule trees.
   */
  public int getNumRejects() {
    return mRejects.size();
  }

  /**
   * Gets a reject rule tree at the specified index.
   */
  public RuleNode getReject(int pIndex) {
    return (RuleNode) mRejects.elementAt(pIndex);
  }

  /**
   * Indicates whether an reject rule tree exists in this rule set.
   */
  public boolean containsReject(RuleNode pNode) {
    return mRejects.contains(pNode);
  }

  /**
   * Adds a reject rule tree to this rule set.
   */
  public void addReject(RuleNode pReject) {
    mRejects.addElement(pReject);
  }

  /**
   * Removes a reject rule tree from this rule set.
   */
  public void removeReject(int pIndex) {
    mRejects.removeElementAt(pIndex);
  }

  /**
   * Removes a reject rule tree from this rule set.
   */
  public void removeReject(RuleNode pNode) {
    // Same rule as for accepts: only the first equal tree is removed, and a missing tree throws.
    if (!mRejects.removeElement(pNode)) {
      throw new NoSuchElementException();
    }
  }

  /**
   * Replaces a reject rule tree in this rule set.
   */
  public void replaceReject(int pIndex, RuleNode pNewNode) {
    mRejects.setElementAt(pNewNode, pIndex);
  }

  /**
   * Replaces a reject rule tree in this rule set.
   */
  public void replaceReject(RuleNode pOldNode, RuleNode pNewNode) {
    // An absent old node gives index -1, which makes the indexed replace throw.
    replaceReject(mRejects.indexOf(pOldNode), pNewNode);
  }

  /**
   * Gets the number of included rule sets.
   */
  public int getNumIncludes() {
    return mIncludes.size();
  }

  /**
   * Gets the included rule set at the specified index.
   */
  public RuleSetReference getInclude(int pIndex) {
    return (RuleSetReference) mIncludes.elementAt(pIndex);
  }

  /**
   * Indicates whether an include reference exists in this rule set.
   */
  public boolean containsInclude(RuleSetReference pInclude) {
    return mIncludes.contains(pInclude);
  }

  /**
   * Adds an included rule set to this rule set.
   */
  public void addInclude(RuleSetReference pInclude) {
    mIncludes.addElement(pInclude);
  }

  /**
   * Removes an included rule set from this rule set.
   */
  public void removeInclude(int pIndex) {
    mIncludes.removeElementAt(pIndex);
  }

  /**
   * Removes an included rule set from this rule set.
   */
  public void removeInclude(RuleSetReference pInclude) {
    // A reference that is not present throws NoSuchElementException rather than returning quietly.
    if (!mIncludes.removeElement(pInclude)) {
      throw new NoSuchElementException();
    }
  }

  /**
   * Replaces an included rule set in this rule set.
   */
  public void replaceInclude(int pIndex, RuleSetReference pInclude) {
    mIncludes.setElementAt(pInclude, pIndex);
  }

  /**
   * Replaces an included rule set in this rule set.
   */
  public void replaceInclude(RuleSetReference pOld, RuleSetReference pNew) {
    // A missing old reference yields -1 from indexOf and the indexed replace throws.
    replaceInclude(mIncludes.indexOf(pOld), pNew);
  }

  //
  //  AST / Evaluation Accessor Methods
  //

  /**
   * Returns the calculated rule tree of this rule set.
   */
  public RuleNode getRules() {
    return mRules;
  }

  /**
   * Returns the optimized accept rule tree of this rule set.
   */
  public RuleNode getAcceptRules() {
    return mAcceptRules;
  }

  /**
   * Returns the optimized reject rule tree of this rule set.
   */
  public RuleNode getRejectRules() {
    return mRejectRules;
  }

  /**
   * Returns the unoptimized accept rule tree of this rule set.
   */
  public RuleNode getUnoptimizedAcceptRules() {
    return mUnoptimizedAcceptRules;
  }

  /**
   * Returns the unoptimized reject rule tree of this rule set.
   */
  public RuleNode getUnoptimizedRejectRules() {
    return mUnoptimizedRejectRules;
  }

  /**
   * Updates this rule set from its constituent accepts, rejects, and includes.
   */
  public void updateRules(boolean pOptimize) throws RuleException {

    // calculate the unoptimized rules
    mAcceptRules = mUnoptimizedAcceptRules = calculateAcceptRules(false);
    // Both fields start as the same unoptimized tree, so the unoptimized copies stay available for
    // display after optimization replaces the others. The calculate calls pass false here because
    // optimization is applied just below.
    mRejectRules = mUnoptimizedRejectRules = calculateRejectRules(false);

    // optimize the accept and reject trees, if requested
    if (pOptimize) {
      // A rule set with no accepts and no includes yields a null accept tree, which must not be
      // optimized.
      if (mAcceptRules != null) {
        mAcceptRules = mAcceptRules.optimize();
      }
      // Null here means no rejects and no includes.
      if (mRejectRules != null) {
        mRejectRules = mRejectRules.optimize();
      }
    }

    // update the combined rules
    mRules = calculateRules(mAcceptRules, mRejectRules, pOptimize);
  }

  /**
   * Returns a display string for the unoptimized rules of this rule set.
   */
  public String getDisplayRulesString() {
    return getDisplayRulesString(null);
  }

  /**
   * Returns a display string for the unoptimized rules of this rule set.
   */
  public String getDisplayRulesString(RuleNodeDisplayContext pDisplayContext) {
    // create a new display context, if necessary
    RuleNodeDisplayContext context = pDisplayContext;
    // A null context gets a fresh default one, so the returned string holds only this rule set's
    // text.
    if (context == null) {
      context =
        RuleNodeDisplayRenderer.DEFAULT_RENDERER.createContext();
    }

    // determine whether using the default renderer
    boolean bUsingDefault =
      context.getDefaultRenderer() ==
      RuleNodeDisplayRenderer.DEFAULT_RENDERER;

    // get the display string buffer
    StringBuilder strbuf = context.getBuffer();
    
    // accept and reject trees
    RuleNode acceptRules = getUnoptimizedAcceptRules();
    RuleNode rejectRules = getUnoptimizedRejectRules();

    // add the accept tree block
    if (acceptRules != null) {
      
      // determine the indentation
      String strIndent = null;
      // With the default renderer, a tagged tree is printed without the localized heading or
      // indentation. Any other renderer, or an untagged tree, gets the heading and two-space
      // indent.
      if (bUsingDefault && acceptRules.getTag() != null) {
        strIndent = "";
      }
      else {
        // The resource key is built from the runtime class's simple name, so a subclass needs its
        // own entry in the bundle or getString throws MissingResourceException.
        String strFormat = sResourceBundle.getString(getClass().getSimpleName()+"."+"getDisplayRulesStringAccepts");

        strbuf.append(strFormat).append("\n");

        strIndent = "  ";
      }

      // add the rule string
      context.getDefaultRenderer().appendDisplayString(context, acceptRules, strIndent);
    }

    // add the reject tree block
    if (rejectRules != null) {

      // separate rule blocks, if necessary
      if (acceptRules != null) {
        // A blank line separates the reject block from the accept block, and only when both are
        // printed.
        strbuf.append("\n\n");
      }

      // determine the indentation
      String strIndent;
      if (bUsingDefault && rejectRules.getTag() != null) {
        strIndent = "";
      }
      else {
        String strFormat = sResourceBundle.getString(getClass().getSimpleName()+"."+"getDisplayRulesStringRejects");

        strbuf.append(strFormat).append("\n");

        strIndent = "  ";
      }

      // add the rule string
      context.getDefaultRenderer().appendDisplayString(context, rejectRules, strIndent);
    }

    // get the final display string
    return strbuf.toString();
  }

  /**
   * Returns the accept filter tree of this rule set.
   */
  public RuleNode calculateAcceptRules(boolean pOptimize) throws RuleException {

    // determine the number of accepts and includes
    int numAccepts = getNumAccepts();
    int numIncludes = getNumIncludes();

    // return if no accepts or includes
    if (numAccepts == 0 && numIncludes == 0) {
      return null;
    }

    // create the accept filter tree
    RuleNode acceptRules;
    ApplicationLogging logger = getLogger();

    // With only one source the tree itself is returned with no OR wrapper, so a lone accept comes
    // back as the same node instance that is stored here.
    if (numIncludes == 0) {
      if (numAccepts == 1) {
        acceptRules = getAccept(0);
      }
      else {
        RuleTree or = new OrRuleTree(logger);
        for (int i = 0; i < numAccepts; i++) {
          or.addNode(getAccept(i));
        }
        acceptRules = or;
      }
    }
    else if (numAccepts == 0) {
      if (numIncludes == 1) {
        // Each include contributes a reference named after the included rule set, resolved later,
        // rather than a copy of its rules.
        acceptRules = getInclude(0).getAcceptRuleNodeReference();
      }
      else {
        RuleTree or = new OrRuleTree(logger);
        for (int i = 0; i < numIncludes; i++) {
          or.addNode(getInclude(i).getAcceptRuleNodeReference());
        }
        acceptRules = or;
      }
    }
    else {
      // Local accepts go before included accepts in the OR, so a rule set with 2 accepts and 1
      // include gives OR(a0, a1, include0.acceptRules).
      RuleTree or = new OrRuleTree(logger);
      for (int i = 0; i < numAccepts; i++) {
        or.addNode(getAccept(i));
      }
      for (int i = 0; i < numIncludes; i++) {
        or.addNode(getInclude(i).getAcceptRuleNodeReference());
      }
      acceptRules = or;
    }

    // return the accept rules
    return pOptimize ? acceptRules.optimize() : acceptRules;
  }

  /**
   * Returns the reject filter tree of this rule set.
   */
  public RuleNode calculateRejectRules(boolean pOptimize) throws RuleException {

    // determine the number of rejects and includes
    int numRejects = getNumRejects();
    int numIncludes = getNumIncludes();

    // return if no rejects or includes
    if (numRejects == 0 && numIncludes == 0) {
      return null;
    }

    // create the reject filter tree
    RuleNode rejectRules;
    ApplicationLogging logger = getLogger();

    // This follows the same shape as the accept calculation: null with no sources, a bare node for
    // exactly one, otherwise an OR with local rejects first.
    if (numIncludes == 0) {
      if (numRejects == 1) {
        rejectRules = getReject(0);
      }
      else {
        RuleTree or = new OrRuleTree(logger);
        for (int i = 0; i < numRejects; i++) {
          or.addNode(getReject(i));
        }
        rejectRules = or;
      }
    }
    else if (numRejects == 0) {
      if (numIncludes == 1) {
        rejectRules = getInclude(0).getRejectRuleNodeReference();
      }
      else {
        RuleTree or = new OrRuleTree(logger);
        for (int i = 0; i < numIncludes; i++) {
          or.addNode(getInclude(i).getRejectRuleNodeReference());
        }
        rejectRules = or;
      }
    }
    else {
      RuleTree or = new OrRuleTree(logger);
      for (int i = 0; i < numRejects; i++) {
        or.addNode(getReject(i));
      }
      for (int i = 0; i < numIncludes; i++) {
        or.addNode(getInclude(i).getRejectRuleNodeReference());
      }
      rejectRules = or;
    }

    // return the reject rules
    return pOptimize ? rejectRules.optimize() : rejectRules;
  }

  /**
   * Returns the accept and reject filter trees of this rule set. If there 
   * are no accepts and rejects, then no filter tree exists and a null 
   * instance is returned. The root filter tree will be a NotRuleTree 
   * instance if no accepts exist, the accepts/includes tree itself if no 
   * rejects exist, or an AndRuleTree instance if both accepts/includes and 
   * rejects exist.
   */
  public RuleNode calculateRules(boolean pOptimize) throws RuleException {

    // calculate the accept and reject rules
    RuleNode acceptRules = calculateAcceptRules(pOptimize);
    RuleNode rejectRules = calculateRejectRules(pOptimize);

    // combine the accept and reject rules
    return calculateRules(acceptRules, rejectRules, pOptimize);
  }

  /**
   * Helper method to calculate a rule tree from accept and reject
   * trees.  The root filter tree will be a NotRuleTree instance if no accepts
   * exist, the accepts tree itself if no rejects exist, or an AndRuleTree 
   * instance if both accepts and rejects exist.
   */
  protected RuleNode calculateRules(RuleNode pAcceptRules, RuleNode pRejectRules, boolean pOptimize)
    throws RuleException {

    // return null if the accept and reject trees are null
    if (pAcceptRules == null && pRejectRules == null) {
      return null;
    }

    // create the filter tree
    RuleNode rules;
    ApplicationLogging logger = getLogger();

    // Accepts only: the accept tree is used unchanged. Rejects only: NOT(rejects), so everything
    // not rejected matches. Both: AND(accepts, NOT(rejects)), so the reject side always wins.
    if (pRejectRules == null) {
      rules = pAcceptRules;
    }
    else if (pAcceptRules == null) {
      RuleTree not = new NotRuleTree(logger);
      not.addNode(pRejectRules);
      rules = not;
    }
    else {
      RuleTree and = new AndRuleTree(logger);
      and.addNode(pAcceptRules);
      RuleTree not = new NotRuleTree(logger);
      not.addNode(pRejectRules);
      and.addNode(not);
      rules = and;
    }

    // return the filter tree
    return pOptimize ? rules.optimize() : rules;
  }

  /**
   * Gets the sortby instance of this rule set.
   */
  public Object getSortby() {
    return mSortby;
  }

  /**
   * Sets the sortby instance of this rule set.
   */
  public void setSortby(SortDirectives pSortby) {
    mSortby = pSortby;
  }

  /**
   * Sets the sortby expression of this rule set.
   */
  public void setSortby(SortDirectivesReference pSortby) {
    mSortby = pSortby;
  }

  /**
   * Gets the site filter expression.
   */
  public SiteRuleTree getSiteFilter() {
    return mSiteFilter;
  }

  /**
   * Sets the site filter expression.
   */
  public void setSiteFilter(SiteRuleTree pSiteFilter) {
    mSiteFilter = pSiteFilter;
  }

  /**
   * This writes an XML-like form with nested parts indented two spaces per level. Empty sections
   * are left out, and a lone accept tree is not wrapped in an OR.
   */
  public String toString(String pIndent) {

    StringBuilder buf = new StringBuilder();
    buf.append(pIndent);
    buf.append("<");
    buf.append("ruleset");

    // append the tag, if available
    if (getTag() != null) {
      buf.append(" ");
      buf.append("tag");
      buf.append("=\"");
      buf.append(getTag());
      buf.append("\"");
    }

    buf.append(">\n");

    // append the accepts, if available
    int numAccepts = getNumAccepts();
    if (numAccepts > 0) {
      buf.append(pIndent);
      buf.append("  <");
      buf.append("accepts");
      buf.append(">\n");
      for (int i = 0; i < numAccepts; i++) {
        buf.append(getAccept(i).toString(pIndent + "    "));
        buf.append("\n");
      }
      buf.append(pIndent);
      buf.append("  </");
      buf.append("accepts");
      buf.append(">\n");
    }

    // append the rejects, if available
    int numRejects = getNumRejects();
    if (numRejects > 0) {
      buf.append(pIndent);
      buf.append("  <");
      buf.append("rejects");
      buf.append(">\n");
      for (int i = 0; i < numRejects; i++) {
        buf.append(getReject(i).toString(pIndent + "    "));
        buf.append("\n");
      }
      buf.append(pIndent);
      buf.append("  </");
      buf.append("rejects");
      buf.append(">\n");
    }

    // append the includes, if available
    int numIncludes = getNumIncludes();
    if (numIncludes > 0) {
      buf.append(pIndent);
      buf.append("  <");
      buf.append("includes");
      buf.append(">\n");
      for (int i = 0; i < numIncludes; i++) {
        buf.append(getInclude(i).toString(pIndent + "    "));
        buf.append("\n");
      }
      buf.append(pIndent);
      buf.append("  </");
      buf.append("includes");
      buf.append(">\n");
    }

    // print the sortby, if available
    if (mSortby != null) {
      if (mSortby instanceof SortDirectives) {
        SortDirectives sortby = (SortDirectives) mSortby;
        buf.append(sortby.toString(pIndent + "  "));
      }
      else {
        // Any sortby that is not a SortDirectives is cast to SortDirectivesReference; the setters
        // allow only these two types.
        SortDirectivesReference sortby = (SortDirectivesReference) mSortby;
        buf.append(sortby.toString(pIndent + "  "));
      }
      buf.append("\n");
    }

    // print the site filter
    if (mSiteFilter != null) {
      buf.append(mSiteFilter.toString(pIndent + "  "));
    }

    buf.append(pIndent);
    buf.append("</");
    buf.append("ruleset");
    buf.append(">");

    return buf.toString();
  }

  public String toString() {
    return toString("");
  }
}
