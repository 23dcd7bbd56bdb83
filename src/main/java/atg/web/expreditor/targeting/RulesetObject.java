package atg.web.expreditor.targeting;

import atg.multisite.SiteManager;
import atg.targeting.rules.RuleException;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetBuilder;
import atg.targeting.rules.RulesFileParseException;
import atg.targeting.rules.SiteFilterDefinition;
import atg.targeting.rules.SiteRuleTree;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.ExpressionValidator;
import atg.web.expreditor.JspExpressionContext;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * This  class provides access to the list of accept and reject rules for a specific targeting rules expression.
 */

public class RulesetObject {

    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/RulesetObject.java#3 $$Change: 1174377 $";

    /**
     * Constructor
     */
    public RulesetObject(ContentGroupService pService) {
        // The service is never replaced after construction; it decides whether multisite is on and
        // creates the rule objects when text is parsed.
        mExpressionService = pService;
    }

    /**
     * Store a link to the content group service
     */
    private ContentGroupService mExpressionService;
    /**
     * Property: acceptRules--no properties affected.
     */
    private ArrayList mAcceptRules = new ArrayList();

    /**
     * The live list is returned, not a copy, so a caller that changes it changes this ruleset.
     */
    public ArrayList getAcceptRules() {
        return mAcceptRules;
    }

    /**
     * Every element must be a ContentGroupRuleObject, because the other methods cast each entry to
     * that type.
     */
    public void setAcceptRules(ArrayList pRules) {
        mAcceptRules = pRules;
    }

    /**
     * Property: rejectRules--no properties affected.
     */
    private ArrayList mRejectRules = new ArrayList();
    private SiteFilterObject mSiteFilter;

    public ArrayList getRejectRules() {
        return mRejectRules;
    }

    public void setRejectRules(ArrayList pRules) {
        mRejectRules = pRules;
    }


    public SiteFilterObject getSiteFilter() {
      return mSiteFilter;
    }
 
    public void setSiteFilter(SiteFilterObject pSiteFilter) {
      mSiteFilter = pSiteFilter;
    }


    /**
     * Check to see is the RulesetObject is empty. This is implemented by checking the size of the
     * two rules list
     *
     * @return <code>true</code> if the accept and reject rule lists do not contain an rule entries. A
     *         <code>false</code> otherwise.
     */
    public boolean isEmpty() {
        // The site filter is not counted, so a ruleset that holds only a site filter still reports
        // empty.
        return (mAcceptRules.size() == 0 && mRejectRules.size() == 0);
    }

    /**
     * Add a rule to the accept rules list
     * @param pRuleObject - the new accept rule entry
     */
    public void addAcceptRule(ContentGroupRuleObject pRuleObject) {
        mAcceptRules.add(pRuleObject);
    }

    /**
     * Add a rule to the reject rules list
     * @param pRuleObject - the new reject rule entry
     */
    public void addRejectRule(ContentGroupRuleObject pRuleObject) {
        mRejectRules.add(pRuleObject);
    }

    /**
     * Add a rule object to the accept or reject rules list depending on the value of <code>pAcceptRule</code>
     *
     * @param pRuleObject - the new rule entry.
     * @param pAcceptRule - a boolean flag used to indicate if the rule being added should ba placed
     *                      on the accept list or not. A value of <code>true</code> will place the rule
     *                      on the accept list. A value of <code>false</code> will place the rule on
     *                      the reject list.
     */
    public void addRule(ContentGroupRuleObject pRuleObject, boolean pAcceptRule) {
        if (pAcceptRule)
            addAcceptRule(pRuleObject);
        else
            addRejectRule(pRuleObject);
    }

    /**
     * Get the string representation of the rule set
     *
     * @return <code>String</code> - the string representation of the rule set
     */
    public String getExpressionText() {

        // Create a new ruleset
        RuleSet targetingRuleset = new RuleSet();

        // Take the <code>RuleNode</code> object of each accept rule in the UI layer
        // and add it to the ruleset.
        for (int i = 0; i < mAcceptRules.size(); i++) {
            // Any element that is not a ContentGroupRuleObject fails here with a
            // ClassCastException.
            ContentGroupRuleObject ruleObj = (ContentGroupRuleObject)mAcceptRules.get(i);
            RuleNode ruleNode = ruleObj.getRuleNode();
            // All accept rules are added before any reject rule, and each list keeps its order in
            // the text.
            targetingRuleset.addAccept(ruleNode);
        }

        // Take the <code>RuleNode</code> object of each reject rule in the UI layer
        // and add it to the ruleset.
        for (int i = 0; i < mRejectRules.size(); i++) {
            ContentGroupRuleObject ruleObj = (ContentGroupRuleObject)mRejectRules.get(i);
            RuleNode ruleNode = ruleObj.getRuleNode();
            targetingRuleset.addReject(ruleNode);
        }
        
        // filter the ruleset with the site filter
        if (getSiteFilter() != null && isMultisiteEnabled()) {
            // The filter is only written when multisite is enabled; otherwise the text has no site
            // filter even if one is set. Each call rebuilds the site tree from the filter
            // expression.
            targetingRuleset.setSiteFilter(getSiteFilter().toSiteTree());
        }     

        // Return the string representation of resulting ruleset.
        return targetingRuleset.toString();
    }

    /**
     * Return whether multisite is enabled.
     * @return <code>true</code> if the expression context provides a site manager with multisite enabled.
     */
    private boolean isMultisiteEnabled() {
        
        // Only a SiteTargetingExpressionContext can supply a site manager. Any other context,
        // including null (instanceof is false for null), counts as multisite disabled.
        JspExpressionContext ctx = mExpressionService.getJspExpressionContext();
        if (ctx instanceof SiteTargetingExpressionContext) {
            
          SiteManager sm = ((SiteTargetingExpressionContext)ctx).getSiteManager();
          // A missing site manager counts as disabled rather than failing.
          return sm == null ? false : sm.isMultisiteEnabled();
        }
        else return false;
    }

    /**
     * Return the accept rule at index <code>pIndex</code> ot null if <code>pIndex</code> is
     * out of range
     *
     * @param pIndex - the map index
     * @return <code>ContentGroupRuleObject</code> - an accept rule from the accept rule
     *                                               list in the map object.
     */
    public ContentGroupRuleObject getAcceptRuleAt(int pIndex) {
        // An out-of-range index returns null instead of throwing, so callers must check for null.
        if (pIndex < 0 || pIndex >= mAcceptRules.size())
            return null;
        else
            return(ContentGroupRuleObject)mAcceptRules.get(pIndex);
    }

    /**
     * Return the reject rule at index <code>pIndex</code> or null if <code>pIndex</code>
     * is out of range.
     *
     * @param pIndex - the map index
     * @return <code>ContentGroupRuleObject</code> - a reject rule from the reject rule
     *                                               list in the map object.
     */
    public ContentGroupRuleObject getRejectRuleAt(int pIndex) {
        if (pIndex < 0 || pIndex >= mRejectRules.size())
            return null;
        else
            return(ContentGroupRuleObject)mRejectRules.get(pIndex);
    }

    /**
     * Delete an entry from the reject list at index <code>pIndex</code> if
     * <code>pIndex</code> is within range.
     *
     * @param pIndex - the map index
     */
    public void deleteRejectRule(int pIndex) {
        // An out-of-range index is ignored. A removal shifts every later reject rule down one
        // index.
        if (!(pIndex < 0 || pIndex >= mRejectRules.size()))
            mRejectRules.remove(pIndex);
    }

    /**
     * Delete an entry from the accept list at index <code>pIndex</code> if
     * <code>pIndex</code> is within range.
     *
     * @param pIndex - the map index
     */
    public void deleteAcceptRule(int pIndex) {
        // An out-of-range index is ignored. A removal shifts every later accept rule down one
        // index.
        if (!(pIndex < 0 || pIndex >= mAcceptRules.size()))
            mAcceptRules.remove(pIndex);
    }

    /**
     * Delete a rule from the accept or reject rule set depending on <code>pAcceptRule</code>
     *
     * @param pIndex - the map index
     * @param pAcceptRule - the rule type
     */
    public void deleteRule(int pIndex, boolean pAcceptRule) {
        if (pAcceptRule)
            deleteAcceptRule(pIndex);
        else
            deleteRejectRule(pIndex);
    }

    /**
     * Check for incomplete rules in the accept and reject rules list.
     * @return <code>ExpressionValidationException[]</code>
     */
    public ExpressionValidationException[] validate() {
        // Accept rules are checked before reject rules, and only the first rule with problems is
        // reported. Null means every rule passed, which includes two empty lists.
        Expression expr;
        ExpressionValidationException[] exceptions;

        // Validate each of the expressions in the accept rules list.
        for (int i = 0; i < mAcceptRules.size(); i++) {
            expr = ((ContentGroupRuleObject)mAcceptRules.get(i)).getRootExpression();
            exceptions = ExpressionValidator.validationExceptions(expr);

            if (exceptions != null) {
                return exceptions; // Return an array of <code>ExpressionValidationException</code>
            }
        }

        // Validate each of the expressions in the reject rules list.
        for (int i = 0; i < mRejectRules.size(); i++) {
            expr = ((ContentGroupRuleObject)mRejectRules.get(i)).getRootExpression();
            exceptions = ExpressionValidator.validationExceptions(expr);
            if (exceptions != null) {
                return exceptions; // Return an array of <code>ExpressionValidationException</code>
            }
        }

        return null;
    }

    /**
     * Set the expression used to populate the ruleset
     * @param pText - string representation of a ruleset expression
     *
     * @exception RuleException
     * @exception RulesFileParseException
     */
    public void setExpressionText(String pText) throws RuleException, RulesFileParseException {

        // Not much to do here. Must have an expression used to build the ruleset.
        if (null == pText) return;

        // Create a ruleset from the given string.
        RuleSetBuilder builder = new RuleSetBuilder();
        // A parse failure throws here, before any rule is added, so the lists keep their old
        // contents.
        RuleSet ruleset = builder.parseRuleSet(new StringReader(pText));
        ruleset.updateRules(false);

        // Set the accept rules from the ruleset
        RuleNode acceptRuleNode;
        ContentGroupRuleObject ruleObj;
        int numAccepts = ruleset.getNumAccepts();
        if (numAccepts > 0) {

            // Parsed rules are added after whatever the lists already hold; nothing is cleared
            // first.
            for (int i = 0; i < numAccepts; i++) {
                acceptRuleNode = ruleset.getAccept(i);
                // Each rule is added before its expression tree is filled, so if parseRules
                // throws, that partly filled rule stays in the list.
                ruleObj = mExpressionService.createNewAcceptOrRejectRule(true);
                addAcceptRule(ruleObj);
                RuleParser.parseRules(ruleObj.getRootExpression(), acceptRuleNode, mExpressionService);
            }
        }

        // Set the reject rules from the ruleset
        RuleNode rejectRuleNode;
        int numRejects = ruleset.getNumRejects();
        if (numRejects > 0) {

            for (int i = 0; i < numRejects; i++) {
                rejectRuleNode = ruleset.getReject(i);
                ruleObj = mExpressionService.createNewAcceptOrRejectRule(false);
                addRejectRule(ruleObj);
                RuleParser.parseRules(ruleObj.getRootExpression(), rejectRuleNode, mExpressionService);
            }
        }
        
        // layout site filter 
        if (ruleset.getSiteFilter() != null && isMultisiteEnabled()) {
        
          // The parsed filter is only kept when multisite is enabled; otherwise the current site
          // filter is left unchanged.
          setSiteFilter(createSiteFilterObject(ruleset.getSiteFilter()));
        }
    }

    /**
     * Translate site rule tree into expression
     * @param pSiteRuleTree
     * @return SiteFilterObject
     */
    private SiteFilterObject createSiteFilterObject(SiteRuleTree pSiteRuleTree) {
      
      if (null == pSiteRuleTree) return null;
      
      // The refiner, if one is set, may replace the parsed site list before it is laid out.
      SiteFilterDefinition def = new SiteFilterDefinition(pSiteRuleTree);
      if (mExpressionService.getSiteListRefiner() != null) {
        
        SiteListRefiner refiner = mExpressionService.getSiteListRefiner();
        def.setSiteList(refiner.refineSiteList(def.getSiteList()));
      }
      // The service's site filter expression is the template that the converter fills in from the
      // definition.
      SiteFilterObject srcObj = new SiteFilterObject(mExpressionService.getSiteFilterExpression());
      return SiteFilterConverter.fromDefinition(def, srcObj);     
    }

    /**
     * Create a new, empty RulesetObject that uses the same content group service.
     * @return the new RulesetObject.
     */
    public RulesetObject getClone() {
        // Only the service is shared; rules and the site filter are not copied.
        return new RulesetObject(mExpressionService);
    }
}
