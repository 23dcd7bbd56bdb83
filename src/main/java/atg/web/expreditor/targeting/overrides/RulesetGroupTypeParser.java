package atg.web.expreditor.targeting.overrides;

import atg.targeting.overrides.GroupTypeConverter;
import atg.targeting.overrides.RulesetGroupTypeDefinition;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.MutableTokenExpression;
import atg.ui.expreditor.TerminalExpression;

/**
 * This class provides utility method for parsing a RulesetGroupTypeDefinition instance
 * and setting its data onto an expression tree represented by the root expression.
 *
 */
public class RulesetGroupTypeParser
  extends DefaultExpressionVisitor
{
  /**
   * The class version string.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/overrides/RulesetGroupTypeParser.java#4 $$Change: 1179550 $";

  /**
   * Default constructor.
   */
  public RulesetGroupTypeParser()
  {
    super();
  }

  /**
   * This method sets the data object values onto the expression tree.
   * @param pExpression - the 'top' of the expression tree to set the definition's data to.
   * @param pDefinition - a definition object to set onto the expression tree.
   * @return the expression tree that was set with the definition's values.
   */
  public Expression parse(Expression pExpression, RulesetGroupTypeDefinition pDefinition)
  {
    if (pExpression == null)
    {
      return null;
    }

    if (pDefinition == null)
    {
      // With no definition there is nothing to apply, so the tree is returned unchanged.
      return pExpression;
    }

    pExpression.accept(this, pDefinition);
    return pExpression;
  }

  //--------------------------------------------------------------------------
  // The RuleExpressionVisitor methods.

  /**
   * This override method sets the choice on the {@link ChoiceExpression choice expression}
   * that contains representation of the rulesetGroupType type.
   * @param pExpression - The current expression in the tree.
   * @param pParam - a RulesetGroupTypeDefinition instance representing the data object to set the
   * expression's attributes from.
   * @return 'true' if the construct has no name, otherwise the result of the super class visit.
   * @see ChoiceExpression Choice Expression
   */
  public boolean visit(ChoiceExpression pExpression, Object pParam)
  {
    String exprName = pExpression.getConstruct().getName();
    if (exprName == null)
    {
      return true;
    }

    // The following code block sets the type in the choice expression for the choice rule.
    if (exprName.equals("rulesetTypeChoice"))
    {
      RulesetGroupTypeDefinition definition = (RulesetGroupTypeDefinition) pParam;
      // The group type is assumed non-null here; a definition without one throws
      // NullPointerException.
      pExpression.setChoice(definition.getGroupType().getExpressionName());
    }

    return super.visit(pExpression, pParam);
  }

  /**
   * This method is called for visiting the 'terminal expression' (the website or group ID values)
   * in the choice expression.
   * @param pExpression - the current expression in the tree.
   * @param pParam - a RulesetGroupTypeDefinition instance representing the data object to set terminal
   * expression values on.
   * @return 'true' if the construct has no name or is an id list or priority value, otherwise 'false'.
   * @see MutableTokenExpression Mutable Token Expression
   */
  public boolean visit(TerminalExpression pExpression, Object pParam)
  {
    String exprName = pExpression.getConstruct().getName();
    if (exprName == null)
    {
      return true;
    }

    RulesetGroupTypeDefinition definition = (RulesetGroupTypeDefinition) pParam;

    // The following code block checks if the expression is the ruleset override id list of the ruleset type.
    if (exprName.equals("site-ids") || exprName.equals("group-ids"))
    {
      MutableTokenExpression expr = (MutableTokenExpression) pExpression;

      // Ids are joined with ',' to match the split done when building, so a round trip keeps the
      // list, for example [a, b] becomes "a,b".
      String overriddenIds = GroupTypeConverter.join(definition.getOverriddenIds(), ',');

      expr.setValue(overriddenIds);
      return true;
    }

    else if (exprName.equals("priorityValue"))
    {
      LiteralExpression expr = (LiteralExpression) pExpression;
      // A priority of Integer.MAX_VALUE read from a blank field is written back as that number,
      // not as blank.
      expr.setValue(definition.getPriority());
      return true;
    }

    return false;
  }
}
