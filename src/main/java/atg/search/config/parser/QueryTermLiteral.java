package atg.search.config.parser;

import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.LiteralExpression;

import java.util.regex.Pattern;

/**
 * QueryTermLiteral extends a {@link LiteralExpression}. It validates each
 * query term.
 * 
 * $Id: //product/DPS/version/11.2/Java/atg/search/config/parser/QueryTermLiteral.java#3 $
 * $Change: 1174377 $
 **/
public class QueryTermLiteral extends LiteralExpression {
  //-------------------------------------
  // Constants
  //-------------------------------------
  /** Class version string. */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/search/config/parser/QueryTermLiteral.java#3 $$Change: 1174377 $";

  /** The simple matching pattern we're using. This is a superset of the search expressions pattern. */
  private static final Pattern SIMPLE_PATTERN = Pattern.compile("^[^!-.]+$", Pattern.CASE_INSENSITIVE);
  
  //-------------------------------------
  // Member Methods
  
  /**
   * @see atg.ui.expreditor.LiteralExpression#validate()
   */
  @Override
  public void validate() throws ExpressionValidationException {
    // The base literal checks run first, so their failures take precedence over the pattern check.
    super.validate();
    // If there is an advanced expression in the "and" branch don't test the value
    // because its value will be null and the pattern doesn't take null very well.
    Expression queryCriteriaAdvancedExpr = getParent().getElement("query-criteria-advanced-expr");
    // Any sibling advanced expression skips the pattern check completely, even when this literal
    // has a value.
    if (queryCriteriaAdvancedExpr == null) {
      // test the value
      Object value = getValue();
      if (value != null) {
        String tmp = value.toString(); 
        // An empty value is allowed. A non-empty value is rejected if it contains any character in
        // the range '!' through '.', that is the characters !"#$%&'()*+,-. and so "a-b" fails
        // while "ab" passes.
        if (tmp.length() > 0 && !SIMPLE_PATTERN.matcher(tmp).matches()) {
          throw new ExpressionValidationException(ExpressionUtils.getExpressionResourceBundle().getString("matchesQueryRulePattern"));
        }
      }
    }
  }
}
