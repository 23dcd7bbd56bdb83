/*
 * Walks an expression and appends each placeholder expression it meets to the List passed as the
 * visit parameter. The two-argument findPlaceholders uses definitions-only mode, in which
 * placeholders without a name are skipped. For a matched choice or sequence placeholder, visit
 * returns true without calling the inherited visit method, so whatever that method does for the
 * node is skipped.
 */
package atg.ui.expreditor;

import java.util.List;

/**
 * Expression visitor that locates the placeholders in an expression.
 */
public class PlaceholderFinder extends DefaultExpressionVisitor {

  //-------------------------------------
  /**
   * Standard version property.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/PlaceholderFinder.java#3 $$Change: 1174377 $";


  //-------------------------------------
  // State
  //-------------------------------------
  boolean mFindDefinitionsOnly;

  //-------------------------------------
  /**
   * Constructor.
   */
  PlaceholderFinder(boolean findDefinitionsOnly) {
    // Set once per search; each findPlaceholders call makes a new finder.
    mFindDefinitionsOnly = findDefinitionsOnly;
  }

  //-------------------------------------
  /**
   * Finds the definitions of all placeholders in an expression.
   */
  public static void findPlaceholders(Expression expression, List placeholders) {
    findPlaceholders(expression, placeholders, true);
  }

  //-------------------------------------
  /**
   * Finds the placeholders in an expression.
   */
  public static void findPlaceholders
    (Expression expression, List placeholders, boolean findDefinitionsOnly) {
    PlaceholderFinder finder = new PlaceholderFinder(findDefinitionsOnly);
    // The list is filled in place, so callers pass an existing, usually empty, list and read it
    // afterwards.
    expression.accept(finder, placeholders);
  }

  //-------------------------------------
  public boolean visit(TerminalExpression pExpression, Object pListParam) {
    // The result of the check is ignored, and true is returned for every terminal.
    checkPlaceholder(pExpression, pListParam);
    return true;
  }

  //-------------------------------------
  public boolean visit(ChoiceExpression pExpression, Object pListParam) {
    // An unnamed placeholder in definitions-only mode does not match, so the inherited visit runs
    // for it as for any other choice.
    if (checkPlaceholder(pExpression, pListParam))
      return true;

    return super.visit(pExpression, pListParam);
  }

  //-------------------------------------
  public boolean visit(SequenceExpression pExpression, Object pListParam) {
    if (checkPlaceholder(pExpression, pListParam))
      return true;

    return super.visit(pExpression, pListParam);
  }

  //-------------------------------------
  private boolean checkPlaceholder(Expression pExpression, Object pListParam) {
    // Add the definition of a placeholder
    if (pExpression instanceof Placeholder) {
      if (mFindDefinitionsOnly) {
        // Example: with mFindDefinitionsOnly true, a placeholder whose name is null is left out
        // and reported as no match; with it false, every placeholder is added.
        String placeholderName = ((Placeholder)pExpression).getPlaceholderName();
        if (placeholderName == null)
          return false;
      }

      ((List)pListParam).add(pExpression);
      return true;
    }

    return false;
  }

}
