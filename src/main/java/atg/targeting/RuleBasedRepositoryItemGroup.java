package atg.targeting;

import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.repository.ContextFilteringRules;
import atg.repository.MembershipContext;
import atg.repository.Query;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemGroup;
import atg.service.dynamo.LangLicense;
import atg.targeting.rules.RuleException;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetException;
import atg.targeting.rules.SiteRuleTree;

import java.util.ResourceBundle;

/** 
 ** A rule-based group of {@link atg.repository.RepositoryItem}s, each
 ** of which satisfies the rules of the rule set obtained from the
 ** <code>ruleSetService</code> and passes the rule set's site filter.
 **
 ** <p>You can optionally specify a
 ** {@link atg.naming.NameResolver} to use when testing the
 ** ruleset's rules and when building the group query.
 **/

public class RuleBasedRepositoryItemGroup
  extends RuleBasedRepositoryTargeter
  implements RepositoryItemGroup, RepositoryItemGroupTargeter
{
  //---------------------------------------
  // class variables
  
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/RuleBasedRepositoryItemGroup.java#3 $$Change: 1174377 $";
  
  // this is the name of the resource file where strings are
  // kept for internationalization.
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
  
  /** Targeting error message strings. */
  private static ResourceBundle sResourceBundle = ResourceBundle.getBundle
    (MY_RESOURCE_NAME, LangLicense.getLicensedDefault());
  
  //---------------------------------------
  // member variables

  /** The name resolver to use in membership rule testing */
  private NameResolver mRuleNameResolver;

  /** The name of the group in displays */
  String mGroupName;

  //---------------------------------------
  // member functions
  
  /**
   * Set the name resolver to use in membership rule testing
   **/
  
  public void setRuleNameResolver (NameResolver pResolver)
    {
      // May be null; it is passed as-is to rule testing, targeting and query building.
      mRuleNameResolver = pResolver;
    }
  public NameResolver getRuleNameResolver () { return mRuleNameResolver; }
  
  //-------------------------------------
  /** Set the display name of this group; the component name is used when unset */
  public void setGroupName (String pGroupName)
    { mGroupName = pGroupName; }
  public String getGroupName () {
    // Falls back to the component name on every call while unset, so a renamed component changes
    // the displayed name.
    if(mGroupName == null){ return getName(); }
    return mGroupName;
  }

  //-------------------------------------
  /**
   ** Tests whether the specified item is a member of this group. The
   ** item must pass the site filter and the rules of the
   ** {@link RuleSet} obtained from the
   ** {@link atg.targeting.rules.RuleSetService}.
   **
   ** @param pItem an item to test membership in this group
   **
   ** @return boolean indicating whether the specified item is a
   ** member of the group
   **/
  public boolean isGroupMember (RepositoryItem pItem)
  {
    // get rules

    RuleNode rules;
    
    // Any failure to get the rules is logged and treated as "not a member" instead of being
    // propagated.
    try {
      RuleSet ruleSet = getRuleSetService().getRuleSet();

      if (ruleSet == null) {
        if (isLoggingError())
          logError(ResourceUtils.getMsgResource
                   ("targeterNullRuleSet",
                    MY_RESOURCE_NAME, sResourceBundle));
        return false;
      }
      
      rules = ruleSet.getRules();
      
      if (rules == null) {
        if (isLoggingError())
          logError(ResourceUtils.getMsgResource
                   ("targeterNullRules",
                    MY_RESOURCE_NAME, sResourceBundle));
        return false;
      }
      
      if (isLoggingDebug())
        logDebug("unevaluated rules:\n" +  rules.toString("  "));
    }
    catch (RuleSetException exc) {
      if (isLoggingError())
        logError(exc);
      return false;
    }

    // test

    try {
      // The site filter is checked first, so items it rejects are never tested against the rules.
      if (! isSiteFilterGroupMember(pItem))
        return false;
      return rules.testTarget(pItem, getRuleNameResolver());
    }
    catch (RuleException exc) {
      if (isLoggingError())
        logError(exc);
      return false;
    }
  }

  //-------------------------------------
  /**
   ** Returns the items targeted with this group's rule name resolver.
   **
   ** @return an array of Items that match the rule set obtained from
   ** this group's {@link atg.targeting.rules.RuleSetService}, or
   ** <code>null</code> if targeting fails
   ** @see Targeter#target
   **/
  public RepositoryItem[] getGroupMembers ()
  {
    try {
      // The cast assumes target() returns a RepositoryItem[] typed array; makeSubset preserves the
      // component type for sliced results.
      return (RepositoryItem[]) target(getRuleNameResolver());
    }
    catch (TargetingException exc) {
      if (isLoggingError())
        logError(exc);
      // Null, not an empty array, signals failure here, so callers must tell the two apart.
      return null;
    }
  }
  
  //-------------------------------------
  /**
   ** Returns the number of items in the group. This is accomplished
   ** by executing the group query as a count query on the
   ** repository view.
   **/

  public int getGroupCount () throws RepositoryException
  {
    Query query = getGroupQuery();
    // No rule set or no rules yields a count of 0 rather than an error.
    if (query == null)
      return 0;
    else
      return getRepositoryView().executeCountQuery(query);
  }

  //-------------------------------------
  /**
   ** Generate a query from the rules and return the query object.
   ** The purpose of this method is to allowing the targeter to be
   ** combined with other queries.
   **/
  public Query getGroupQuery () throws RepositoryException
  {
    try {
      RuleSet ruleSet = getRuleSetService().getRuleSet();

      if (ruleSet == null) {
        return null;
      }
      
      // The rules are refreshed before building the query, unlike isGroupMember, which reads them
      // as they are.
      ruleSet.updateRules(true);
      
      RuleNode rules = ruleSet.getRules();
      
      if (rules == null) {
        return null;
      }
      
      // The query is built against the view's own item descriptor and query builder, so it can be
      // combined with other queries on that view.
      Query query = rules.createQueryWithConversion
        (getRuleNameResolver(),
         getRepositoryView().getItemDescriptor(),
         getRepositoryView().getQueryBuilder());

      // Site filters are added last, so the count and group query match isGroupMember, which also
      // applies the site filter.
      query = applySiteFilters(query);
      
      return query;
    } catch (RepositoryException exc) {
      // All three failure types are wrapped in the same message, keeping the original as the
      // cause.
      throw new RepositoryException("error inlining content group", exc);
    } catch (RuleException exc) {
      throw new RepositoryException("error inlining content group", exc);
    } catch (RuleSetException exc) {
      throw new RepositoryException("error inlining content group", exc);
    }
  }

  //-------------------------------------
  /**
   ** Joins the specified query with the site filter queries.
   ** This is used by the {@link #getGroupQuery} method to also join
   ** with any Site Filter queries.
   **/
  protected Query applySiteFilters (Query pQuery) throws RepositoryException
  {
    ContextFilteringRules contextFilteringRules =
      getContextFilteringRules();
    if (contextFilteringRules != null) {
      return getRepositoryView().getQueryBuilder().addContextMembershipFilters
        (pQuery, contextFilteringRules);
    }
    else {
      return pQuery;
    }
  }


  /**
   * Returns null when there is no rule set or no site filter; callers then skip filtering or use
   * the membership context.
   */
  protected ContextFilteringRules getContextFilteringRules()
    throws RepositoryException
  {
    try {
      RuleSet ruleSet = getRuleSetService().getRuleSet();
      if (ruleSet == null) {
        return null;
      }
      SiteRuleTree sitetRuleTree = ruleSet.getSiteFilter();
      if (sitetRuleTree == null) {
        return null;
      }
      return sitetRuleTree.getContextFilteringRules();

    } catch (RuleSetException e) {
      throw new RepositoryException("Error getting Site Filter for group.", e);
    } catch (RuleException e) {
      throw new RepositoryException("Error getting Site Filter for group.", e);
    }
  }

  /** 
   ** Checks if the repository item exists in the set of items
   ** that pass the filtering applied by the Site filter .
   **/
  protected boolean isSiteFilterGroupMember (RepositoryItem pItem)
    throws RuleException
  {
    if (pItem == null) {
      return false;
    }
    
    // without a site filter on the rule set, the current membership
    // context's filtering rules are used.
    try { 
      ContextFilteringRules siteFilteringRules =
        getContextFilteringRules();
      
      if (siteFilteringRules == null) {
        // With no site filter on the rule set, membership falls back to the current membership
        // context's rules, so the result can depend on the calling context.
        siteFilteringRules= MembershipContext.toContextFilteringRules();
      }
      
      RepositoryItem[] filteredItems =
        siteFilteringRules.filter(new RepositoryItem[]{pItem});
      
      if (filteredItems == null) {
        return false;
      }
      // The item is a member only if it survives filtering; a null or empty filter result means it
      // was excluded.
      return(filteredItems.length > 0);
    } catch (RepositoryException e) {
      throw new RuleException("Error checking site membership.", e);
    }
  }

}
