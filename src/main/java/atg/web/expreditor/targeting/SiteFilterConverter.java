package atg.web.expreditor.targeting;

import atg.targeting.rules.SiteFilterDefinition;
import atg.ui.expreditor.Expression;

/**
 * 
 *
 * This class is responsible for converting between a site filter expression and a site filter
 * definition, in both directions.
 * 
 */

public class SiteFilterConverter {

  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/SiteFilterConverter.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Property: definition
  //-------------------------------------
  
  /**
   * site filter definition.
   */ 
  private SiteFilterDefinition mDefinition;
  
  /**
   * The site filter definition used to create this converter.  This should not change during that course of the converter's life.
   * @return definition.
   */
  public SiteFilterDefinition getDefinition() {
    return mDefinition;
  }
    
  //-------------------------------------
  // Property: expression
  //-------------------------------------
  
  /**
   * site filter expression.
   */
  private SiteFilterObject mExpression;
  
  /**
   * The expression used to create this converter.  This should not change during the course of the converter's life.
   * @return expression.
   */
  public SiteFilterObject getExpression() {
    return mExpression;
  }

  //-------------------------------------
  // Utilities 
  //-------------------------------------
  
  /**
   * Create expression from the site filter definition used.
   * @param pDefinition site filter definition
   * @param pExpression site filter expression to populate
   * @return site filter expression.
   */
  public static SiteFilterObject fromDefinition(SiteFilterDefinition pDefinition, SiteFilterObject pExpression) {
    // The expression wrapped by pExpression is filled in place. A new wrapper is always returned,
    // but it wraps null when pExpression is null or wraps null.
    SiteFilterConverter converter = new SiteFilterConverter(pDefinition, pExpression);
    Expression expr = converter.buildExpression();
    return new SiteFilterObject(expr);
  }

  /**
   * Create definition from the expression used
   * @param pExpression expression to convert
   * @return site filter definition.
   */
  public static SiteFilterDefinition toDefinition(SiteFilterObject pExpression) {
    // Parsing needs only the expression, not a definition.
    SiteFilterConverter converter = new SiteFilterConverter(pExpression);
    return converter.buildDefinition();
  }
  
  //-------------------------------------
  // Constructors.
  //-------------------------------------

  /**
   * Standard constructor.
   * @param pDefinition site filter definition.
   * @param pExpression site filter expression.
   */
  public SiteFilterConverter(SiteFilterDefinition pDefinition, SiteFilterObject pExpression) {
    // Each direction reads only one of the two fields. buildDefinition uses the expression;
    // buildExpression uses the expression as the template and treats a null definition as leaving
    // it unchanged.
    this.mDefinition = pDefinition;
    this.mExpression = pExpression;
  }

  /**
   * Standard constructor.
   * @param pDefinition site filter definition.
   */
  public SiteFilterConverter(SiteFilterDefinition pDefinition) {
    mDefinition = pDefinition;
  }

  /**
   * Standard constructor.
   * @param pExpression site filter expression.
   */
  public SiteFilterConverter(SiteFilterObject pExpression) {
    mExpression = pExpression;
  }

  /**
   * Standard constructor.
   */
  public SiteFilterConverter() {}

  //-------------------------------------
  // APIs 
  //-------------------------------------
  
  /**
   * Build the site filter definition that represents the site filter expression.
   * @return definition object that represents the built site filter definition.
   */
  public SiteFilterDefinition buildDefinition() {

    // A missing wrapper or a wrapper around null gives a null definition rather than an error.
    if (null == getExpression() || null == getExpression().getExpression())
      // nothing to parse
      return null;

    SiteFilterParser parser = new SiteFilterParser(getExpression().getExpression());
    return parser.parse();
  }
  
  /**
   * Build the site filter expression that represents the site filter definition object.
   * @return expression object creating according to the given site filter definition.
   */
  public Expression buildExpression() {

    // Only the wrapper is checked here; a wrapper around null gives null from the builder.
    if (null == getExpression())
      // no site filter expression to populate
      return null;

    SiteFilterBuilder builder = new SiteFilterBuilder(getExpression().getExpression());
    return builder.build(getDefinition());
  }

}
