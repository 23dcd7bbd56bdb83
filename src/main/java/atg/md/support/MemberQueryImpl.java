package atg.md.support;

import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.MemberQuery;

/**
 * The query of one level's members: its expression and optional keep expression.
 */
public class MemberQueryImpl implements MemberQuery
{
  Expression mExpression;
  /**
   * The builder of the hierarchy query that created this query.
   */
  ExpressionBuilder mExpressionBuilder;
  /**
   * Stored only; JDBCSpace does not use it when computing a projection.
   */
  Expression mKeepExpression;

  /** Creates the query of pExpression. */
  public MemberQueryImpl(Expression pExpression, ExpressionBuilder pBuilder)
  {
    mExpression = pExpression;
    mExpressionBuilder = pBuilder;
  }

  public Expression getMemberQueryExpression() { return mExpression; }

  public void setKeepExpression(Expression pExpression) { mKeepExpression = pExpression; }

  public Expression getKeepExpression() { return mKeepExpression; }

  public ExpressionBuilder getExpressionBuilder() { return mExpressionBuilder; }
}
