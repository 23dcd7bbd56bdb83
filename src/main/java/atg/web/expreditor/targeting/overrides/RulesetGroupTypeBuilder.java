package atg.web.expreditor.targeting.overrides;

import atg.core.util.StringUtils;
import atg.targeting.overrides.RulesetGroupType;
import atg.targeting.overrides.RulesetGroupTypeDefinition;
import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalExpression;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class provides utility methods for building an instance of RulesetGroupTypeDefinition
 * from an expression tree represented by the 'top' expression.
 *
 */
public class RulesetGroupTypeBuilder
  extends DefaultExpressionVisitor
{
  /**
   * The class version string.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/overrides/RulesetGroupTypeBuilder.java#4 $$Change: 1179550 $";

  /**
   * Default constructor.
   */
  public RulesetGroupTypeBuilder()
  {
    super();
  }

  /**
   * This method builds an instance of RulesetGroupTypeDefinition from the
   * expression tree represented by the input expression.
   * @param pExpression - the 'top' of the expression tree to build the definition from.
   * @param pDefinition - an existing instance to populate, or a new instance is created.
   * @return an instance of RulesetGroupTypeDefinition populated from the expression tree,
   * or null if the input expression was null.
   */
  public RulesetGroupTypeDefinition build(Expression pExpression, RulesetGroupTypeDefinition pDefinition)
  {
    if (pExpression == null)
    {
      return null;
    }

    if (pDefinition == null)
    {
      pDefinition = new RulesetGroupTypeDefinition();
    }
    else
    {
      // A reused definition is reset first so values left over from an earlier build do not
      // survive into this one.
      pDefinition.reset();
    }

    pExpression.accept(this, pDefinition);
    return pDefinition;
  }

  /**
   * Converts the input text into a List of id strings.
   * @param pText - the text to convert.
   * @return a List instance containing id strings will be returned if the input text is not
   * blank, split at ','.  Otherwise, an empty list will be returned.
   */
  protected List<String> convertTextToIds(String pText)
  {
    // Arrays.asList gives a fixed-size list, so callers cannot add to or remove from the result.
    return (!StringUtils.isBlank(pText) ?
            Arrays.asList(StringUtils.splitStringAtCharacter(pText, ',')) :
            Collections.<String>emptyList());
  }

  //--------------------------------------------------------------------------
  // The RuleExpressionVisitor methods.

  /**
   * This override method checks if the {@link SequenceExpression#getConstruct() expression construct}
   * is a type declaration and sets it in the data object if true.
   * @param pExpression - The current expression in the tree.
   * @param pParam - a RulesetGroupTypeDefinition instance representing the data object to set
   * the expression attributes on.
   * @return 'true' if the construct has no name, otherwise the result of the super class visit.
   * @see SequenceExpression Sequence Expression
   */
  @Override
  public boolean visit(SequenceExpression pExpression, Object pParam)
  {
    String exprName = pExpression.getConstruct().getName();
    if (exprName == null)
    {
      // Unnamed constructs carry no definition data; returning true lets the visit continue into
      // children.
      return true;
    }

    RulesetGroupTypeDefinition definition = (RulesetGroupTypeDefinition) pParam;

    // The following code block checks if the expression is the type declaration.
    boolean expressionIsTypeDeclaration =
      (exprName.equals("defaultRulesetGroupType") ||
       exprName.equals("siteRulesetGroupType") ||
       exprName.equals("siteGroupRulesetGroupType"));

    // Sets the type in the definition if the expression is the type declaration.
    if (expressionIsTypeDeclaration)
    {
      // The construct name doubles as the group type key, so these three names must match what
      // RulesetGroupType.fromString accepts.
      definition.setGroupType(RulesetGroupType.fromString(exprName));
    }

    // Delegating to the superclass keeps traversal going into the sequence's children, where the
    // ids and priority terminals live.
    return super.visit(pExpression, pParam);
  }

  /**
   * This method is called for visiting the 'terminal expression' (the values)
   * in the choice expression.
   * @param pExpression - The current expression in the tree.
   * @param pParam - a RulesetGroupTypeDefinition instance representing the data object to set terminal
   * expression values on.
   * @return 'true' if the construct has no name or is an id list or priority value, otherwise 'false'.
   * @throws NumberFormatException if the text value of the priority expression will not
   *   {@link Integer#parseInt(String) parse} to an integer.
   */
  @Override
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
      // Both site and group id lists land in the same overridden-ids field; whichever is visited
      // last wins.
      definition.setOverriddenIds(
          convertTextToIds((String) (pExpression).getValue()));

      return true;
    }
    else if (exprName.equals("priorityValue"))
    {
      LiteralExpression expression = (LiteralExpression) pExpression;
      Integer priority =
        (StringUtils.isBlank(expression.getValueAsText()) ?
         Integer.MAX_VALUE :
         Integer.parseInt(expression.getValueAsText()));
      definition.setPriority(priority);
      return true;
    }

    return false;
  }
}
