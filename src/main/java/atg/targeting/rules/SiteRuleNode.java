package atg.targeting.rules;

import atg.nucleus.logging.ApplicationLogging;

/**
 * A representation of a site constraint rule in the rules tree. Used only for site and multisite
 * rules support.
 *
 */
public class SiteRuleNode extends ConstantRuleNode {
  
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/SiteRuleNode.java#3 $$Change: 1174377 $";

  //=============================================================================
  // Constructors
  //=============================================================================
  
  public SiteRuleNode(ApplicationLogging pLogger, Object pValue) {
    super(pLogger, pValue);
  }
  
  public SiteRuleNode(Object pValue) {
    super(pValue);
  }
  
  //=============================================================================
  // Methods
  //=============================================================================

  public String getRuleOperation() {
    // The "site" operation is how SiteRuleTree tells site children apart from "constant" shareable
    // children.
    return "site";
  }
  
}
