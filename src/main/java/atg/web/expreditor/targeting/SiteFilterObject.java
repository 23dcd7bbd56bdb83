package atg.web.expreditor.targeting;

import atg.targeting.rules.SiteFilterDefinition;
import atg.targeting.rules.SiteRuleTree;
import atg.ui.expreditor.Expression;

/**
 * This class is wrapper for a site filter expression.
 * It also provides the  ability to convert between an expression and a definition through convenience 
 * conversion methods.
 * 
 */

public class SiteFilterObject {

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/SiteFilterObject.java#3 $$Change: 1174377 $";
  
  /**
   * These names must match construct names in the site filter expression. DEF_SITE and
   * DEF_SHAREABLE are prefixes matched with startsWith, and must agree with the token names that
   * SiteChoiceExpression and ShareableTypeChoiceExpression set.
   */
  public final static String DEF_ROOT = "siteFilter-def";
  public final static String DEF_TYPE_CHOICE = "typeChoice";
  public final static String DEF_SITES = "site-ids";
  public final static String DEF_SITE = "site-id-";
  public final static String DEF_SHAREABLE = "shareable-";
  
  public final static String DEF_WITH_SITE = "withSite";  
  public final static String DEF_WITH_CURRENT_SITE = "withSite-current"; 
  public final static String DEF_WITH_OTHER_SITE = "withSite-other"; 
  
//-------------------------------------
  // Property: expression
  //-------------------------------------
  
  private Expression mExpression;
  

  /**
   * Get the wrapped expression.
   * @return <code>Expression</code> - the root site filter expression.
   */
  public Expression getExpression() {
    return mExpression;
  }

  /**
   * It is used to create this object.
   * @param pExpression - the root site filter expression.
   */
  public SiteFilterObject(Expression pExpression) {
    mExpression = pExpression;
  }

  //-------------------------------------
  // Utility methods 
  //-------------------------------------
  
  /**
   * Convert this filter object to a definition object
   * @return definition represented by this object
   */
  public SiteFilterDefinition toDefinition() {
    // Each call parses the expression again into a new definition; the result is null when no
    // expression is wrapped.
    return SiteFilterConverter.toDefinition(this);
  }
  
  /**
   * Convert this filter object to a site rule tree
   * @return site rule tree represented by this object
   */
  public SiteRuleTree toSiteTree() {
    // A wrapped expression is required, because toDefinition returns null without one and that
    // null is used here.
    return toDefinition().toSiteTree();
  } 
  
}
