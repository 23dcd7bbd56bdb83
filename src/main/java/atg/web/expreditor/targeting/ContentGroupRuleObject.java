package atg.web.expreditor.targeting;

import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleTree;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.targeting.RuleBuilder;

/**
 * This class contains two expressions (containing RuleBuilder targeting terminals).
 * One expression represents the full content group, and the subexpression represents
 * the content included in the content group.
 */
public class ContentGroupRuleObject {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/ContentGroupRuleObject.java#3 $$Change: 1174377 $";
  
  // Whether this is an accept rule
  private boolean mIsAcceptRule;

  // The root expression, from which we will get a rule tree
  private Expression mRootExpression;
  
  // This is the expression containing the content objects
  private Expression mContentSubExpression;
  
  /**
   * The accept flag and the sub-expression are only stored here. The rule tree is always built
   * from the root expression.
   */
  public ContentGroupRuleObject(Expression pRootExpression,
      Expression pContentSubExpression, boolean pIsAcceptRule)
  {
    mRootExpression = pRootExpression;
    mContentSubExpression = pContentSubExpression;
    mIsAcceptRule = pIsAcceptRule;
  }

  /**
   * Builds a new rule tree from the root expression on every call. Nothing is cached, so later
   * edits to the expression show up.
   */
  public RuleNode getRuleNode()
  {
    RuleBuilder builder = new RuleBuilder();
    RuleTree tree = RuleBuilder.buildRuleTree(builder, mRootExpression);
    return tree;
  }

  public Expression getContentSubExpression()
  {
    return mContentSubExpression;
  }
  
  public Expression getRootExpression()
  {
    return mRootExpression;
  }

  public boolean getIsAcceptRule()
  {
    return mIsAcceptRule;
  }
}
