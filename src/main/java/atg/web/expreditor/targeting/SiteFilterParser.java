/*
 * Turns a site-filter expression tree into a SiteFilterDefinition by walking it as a visitor.
 * parse creates an empty definition and passes it down as the visit parameter. Each visit method
 * reads the construct name of the node it reaches and fills the matching field. Choice, sequence
 * and terminal nodes can each set the filter type, so the final type depends on the order in which
 * the walk reaches them.
 */
package atg.web.expreditor.targeting;

import atg.targeting.rules.SiteFilterDefinition;
import atg.targeting.rules.SiteFilterType;
import atg.targeting.rules.SiteList;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalExpression;

public class SiteFilterParser extends DefaultExpressionVisitor
{
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/SiteFilterParser.java#3 $$Change: 1174377 $";

  // --------------------------------------------------------
  /**
   * Instance variables
   */
  private Expression mExpression;

  // --------------------------------------------------------
  /**
   * Property methods
   */

  /** 
   * Getter property: expression
   */
  public Expression getExpression ()
  {
    return mExpression;
  }

  // --------------------------------------------------------
  /**
   * Constructor
   */
  public SiteFilterParser(Expression pExpression)
  {
    mExpression = pExpression;
  }

  // --------------------------------------------------------
  // API
  // --------------------------------------------------------

  /** Builds a site filter definition by visiting the expression tree */
  public SiteFilterDefinition parse()
  {
    SiteFilterDefinition def = new SiteFilterDefinition();
    // The definition travels as the visitor parameter, and the visit methods cast pParam back to
    // SiteFilterDefinition.
    getExpression().accept(this, def);
    return def;
  }
  
  /**
   * Uses the suffix after a single dash: "typeChoice-x" splits into two tokens and "x" goes to
   * fromString. A null name, a name with no dash or several dashes, or one with a trailing dash
   * falls back to CURRENT.
   */
  private SiteFilterType parseSiteFilterType(String pStr)
  {
    if (null == pStr)
      return SiteFilterType.CURRENT;
   
    String[] tokens = pStr.split("-");
    if (tokens.length != 2)
      return SiteFilterType.CURRENT;
    
    return SiteFilterType.fromString(tokens[1]);
  }
    
  public boolean visit (ChoiceExpression pExpression, Object pParam)
  {
    String exprName = pExpression.getConstruct().getName();    
    if ("withSite".equals(exprName)){
      Expression expr = pExpression.getCurrentChoice();
      SiteFilterDefinition def = (SiteFilterDefinition)pParam;
      // Only the exact name "withSite-other" selects SHAREABLE_OTHER_SITE, and every other current
      // choice gives SHAREABLE_CURRENT_SITE.
      if ("withSite-other".equals(expr.getConstruct().getName()))
        def.setType(SiteFilterType.SHAREABLE_OTHER_SITE);
      else
        def.setType(SiteFilterType.SHAREABLE_CURRENT_SITE);
    }
      
    return super.visit(pExpression, pParam);
  }
    
  public boolean visit (SequenceExpression pExpression, Object pParam)
  {
    String exprName = pExpression.getConstruct().getName();          
    // The type comes from the suffix of the sequence's own name, not from any node value.
    if (exprName != null && exprName.startsWith("typeChoice")){
      SiteFilterDefinition def = (SiteFilterDefinition)pParam;
      def.setType(parseSiteFilterType(exprName));
    }

    return super.visit(pExpression, pParam);
  }
  
  public boolean visit (TerminalExpression pExpression, Object pParam)
  {
    String exprName = pExpression.getConstruct().getName();    
    // Unnamed terminals carry no filter data and are skipped before the cast.
    if (null == exprName)
      return true;
    
    SiteFilterDefinition def = (SiteFilterDefinition)pParam;
    // Every branch treats the value as a String: "site-ids" holds a comma-separated list, while
    // each "site-id-" terminal adds one site.
    String value = (String)pExpression.getValue();
    if (exprName.startsWith("typeChoice"))
      def.setType(SiteFilterType.fromString(value));
    else if ("site-ids".equals(exprName))
      def.setSiteList(SiteList.valueOf(value, ","));
    else if (exprName.startsWith("site-id-"))
      def.addSite(value);
    else if (exprName.startsWith("shareable-"))
      def.setShareable(value);

    return true;
  }
}
