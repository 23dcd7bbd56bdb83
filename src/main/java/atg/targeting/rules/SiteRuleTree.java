package atg.targeting.rules;

import atg.beans.DynamicBeanInfo;
import atg.multisite.SiteGroupManager;
import atg.naming.NameResolver;
import atg.nucleus.Nucleus;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.ContextFilteringRule;
import atg.repository.ContextFilteringRules;
import atg.repository.GlobalContextType;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A tree of site rules.
 */
public class SiteRuleTree extends RuleTree {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/SiteRuleTree.java#3 $$Change: 1174377 $";

  //=============================================================================
  // Constants
  //=============================================================================

  private static final String SITE_GROUP_MANAGER_PATH = "/atg/multisite/SiteGroupManager";

  //=============================================================================
  // Member Variables
  //=============================================================================

  protected String mRuleOperation = null;
  private SiteGroupManager mSiteGroupManager = null;

  //=============================================================================
  // Constructors
  //=============================================================================

  public SiteRuleTree(ApplicationLogging pLogger, String pOperation) {
    super(pLogger);
    mRuleOperation = pOperation;
  }

  //=========================================================================
  // Methods
  //=========================================================================

  public RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo, NameResolver pNameResolver) throws RuleException {
    // Site trees are not evaluated against targets or queries. These return null and are only read
    // through getContextFilteringRules.
    return null;
  }

  protected void convertConstantTypes(DynamicBeanInfo pBeanInfo) {
  }

  protected QueryExpression createQueryExpression(QueryBuilder pBuilder)
      throws RuleException, RepositoryException {
    return null;
  }

  /**
   * Returns the rule type code for this rule node.
   */
  protected int getReturnTypeCode() {
    // Fixed type code for site trees.
    return 255;
  }

  /**
   * Returns the return type for this rule node.
   */
  protected Object getReturnType(DynamicBeanInfo pBeanInfo) {
    return null;
  }

  /**
   * Returns the operation code for this rule node.
   */
  public String getRuleOperation() {
    return mRuleOperation;
  }

  /**
   * Returns a deep copy of the current rule hierarchy as an object.
   */
  public RuleNode copy() {
    SiteRuleTree copy = new SiteRuleTree(getLogger(), getRuleOperation());

    for (int i = 0; i < getNumNodes(); i++) {
      // Children are copied so the copy owns its nodes. The cached site group manager is shared
      // rather than copied.
      RuleNode childCopy = getNode(i).copy();
      copy.addNode(childCopy);
    }
    if (mSiteGroupManager != null) {
      copy.setSiteGroupManager(mSiteGroupManager);
    }
    return copy;
  }

  public ContextFilteringRules getContextFilteringRules() throws RuleException {
    validateNodeTypes();

    // "current" returns null, meaning no extra filtering; callers apply the current site. An
    // unknown operation also returns null at the end.
    if ("current".equals(getRuleOperation())) {
      // This rule refers by default to the current site.
      return null; 
    }
    else if ("any".equals(getRuleOperation())) {
      // For site rules, any site include a list of site eg: <any><site id="xyz"/></any>. 
      // The child nodes can only be SiteRuleNodes. For any rule list of sites could be empty
      // If empty then just return all sites, <any><empty /></any>
      if (getNumNodes() > 0) {
        Set<ContextFilteringRule> filters = new HashSet<ContextFilteringRule>();

        for (int i = 0; i < getNumNodes(); i++) {
          // Only "site" children become filters. A shareable constant under "any" is ignored here.
          if ("site".equals(getNode(i).getRuleOperation())) {
            SiteRuleNode siteNode = (SiteRuleNode)getNode(i);
            String siteId = siteNode.getValue().toString();
            filters.add(new ContextFilteringRule(siteId, false));
          }
        }
        return new ContextFilteringRules(filters.toArray(new ContextFilteringRule[0]));
      } else {                
        return new ContextFilteringRules(GlobalContextType.ANY);
      }
    }
    else if ("shareable".equals(getRuleOperation())) {
      // find shareable sites - first there will be a constant rule with shareable property name
      // then if there is a site rule, that indicates that user wants shareable from the specified site.
      // otherwise, if only the shareable constant rule is specified, then it means:
      // shareable from all sites which can reuse the specified shareable.
      String shareableId = null;
      String siteId = null;
      for (int i = 0; i < getNumNodes(); i++) {
        RuleNode node = getNode(i);
        if ("constant".equals(node.getRuleOperation())) {
          // return value for shareable is String
          shareableId = ((ConstantRuleNode)node).getValue().toString();
        }
        else if ("site".equals(node.getRuleOperation())) {
          siteId = ((SiteRuleNode)node).getValue().toString();
        }
      }

      // With no constant child, shareableId stays null and is still passed to the manager.
      Collection<String> sharingSiteIds = null;

      if (siteId == null) {
        // Finds all the sites which can reuse the specified shareable
        sharingSiteIds = getSiteGroupManager().getSharingSiteIds(shareableId);
      }
      else {
        // Finds all the sites which can reuse the shareable from the specified site.
        sharingSiteIds = getSiteGroupManager().getSharingSiteIds(siteId, shareableId); 
      }

      Set<ContextFilteringRule> filters = new HashSet<ContextFilteringRule>();

      // When no site can share it, this falls back to matching every site rather than none.
      if (sharingSiteIds == null || sharingSiteIds.size() == 0) {
        // if the shareable cannot be reused by any site, then 
        // just return a rule that matches all sites.
        return new ContextFilteringRules(GlobalContextType.ANY);
      }

      for (String sharingSiteId : sharingSiteIds) {
        ContextFilteringRule filter = new ContextFilteringRule(sharingSiteId, false);
        filters.add(filter);
      }

      return new ContextFilteringRules(filters.toArray(new ContextFilteringRule[0]));
    }

    return null;
  }

  /**
   * Returns a string representation of the rule node and all of its child rule nodes indented by the given
   * whitespace.
   *
   * @param pIndent A string consisting of spaces or tabs used to indent a level of the tree.
   * @return A string representing the rule node and its child rule nodes.
   */
  public String toString (String pIndent) {

    StringBuffer buf = new StringBuffer();
    buf.append (pIndent);
    buf.append ("<"); buf.append("site");
    buf.append (" "); buf.append("type");
    buf.append ("="); buf.append(getRuleOperation());
    buf.append (">\n");

    for (int i=0; i < mNumNodes; i++)
      {
        buf.append (getNode(i).toString(pIndent+"  "));
        buf.append ("\n");
      }

    buf.append (pIndent);
    buf.append ("</"); buf.append("site");
    buf.append (">"); buf.append("\n");

    return buf.toString();
  }

  public void validateNodeTypes() throws RuleException {
    super.validateNodeTypes();

    int numShareableNodes = 0;
    // Allows only "constant" and "site" children, with at most one constant. Each child is
    // validated as it is reached.
    for (int i = 0; i < getNumNodes(); i++) {
      RuleNode node = getNode(i);
      if ("constant".equals(node.getRuleOperation())) {	
        numShareableNodes++;
        node.validate();
        if (numShareableNodes > 1) {
          throw new RuleException("site can only have one shareable child node.");
        }
      } else if ("site".equals(node.getRuleOperation())) {
        node.validate();
      } else {
        throw new RuleException(node.getRuleOperation() + " is unsupported as a child of " + "site" + ".");
      }
    }
  }

  protected String getSiteGroupManagerPath() {
    return SITE_GROUP_MANAGER_PATH;
  }

  protected SiteGroupManager getSiteGroupManager() {
    if (mSiteGroupManager == null) {
      // Resolved lazily from the global Nucleus and cached. A failed lookup leaves it null, and it
      // is retried on the next call.
      mSiteGroupManager = (SiteGroupManager) Nucleus.getGlobalNucleus().resolveName(getSiteGroupManagerPath());
    }

    return mSiteGroupManager;
  }

  protected void setSiteGroupManager(SiteGroupManager pSiteGroupManager) {
    mSiteGroupManager = pSiteGroupManager;
  }
}
