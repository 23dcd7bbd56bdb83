/*
 * Checks and assembles expression nodes. Each create method checks its operator code against the
 * ExpressionBuilder constants, then node rejects any null operand before wrapping the code and
 * operands in an ExpressionImpl. Properties and constants become ExpressionImpl leaves with no
 * terms. Errors surface as MDException when the tree is built, and the term counts that
 * ExpressionImpl.evaluate reads by position are fixed here.
 */
package atg.md.support;

import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.MDException;

/**
 * Builds ExpressionImpl trees, checking each operator code and that every operand is given.
 */
public class ExpressionBuilderImpl implements ExpressionBuilder
{
  public Expression createLogicalExpression(Expression pExpression1, Expression pExpression2,
                                            int pLogicalOperator) throws MDException
  {
    if (pLogicalOperator != LOGICAL_AND && pLogicalOperator != LOGICAL_OR)
      throw new MDException("Invalid logical operator: " + pLogicalOperator);
    return node(pLogicalOperator, new Expression[] { pExpression1, pExpression2 });
  }

  /**
   * The code is fixed to ExpressionImpl.LOGICAL_NOT, so only the operand needs checking, which
   * node does.
   */
  public Expression createLogicalNotExpression(Expression pExpression1) throws MDException
  {
    return node(ExpressionImpl.LOGICAL_NOT, new Expression[] { pExpression1 });
  }

  public Expression createRelationalExpression(Expression pExpression1, Expression pExpression2,
                                               int pRelationalOperator) throws MDException
  {
    // Any code from RELATION_EQUAL to RELATION_GREATER_THAN_EQUAL passes, so this check relies on
    // the relational constants lying in one unbroken range; the aggregate check below relies on
    // the same for COUNT to MAX.
    if (pRelationalOperator < RELATION_EQUAL || pRelationalOperator > RELATION_GREATER_THAN_EQUAL)
      throw new MDException("Invalid relational operator: " + pRelationalOperator);
    return node(pRelationalOperator, new Expression[] { pExpression1, pExpression2 });
  }

  public Expression createPropertyExpression(String pPropertyName) throws MDException
  {
    // A null, empty or all-blank name is refused; otherwise the name is stored trimmed, so " price
    // " becomes the property price and must match a row key exactly at evaluation.
    if (pPropertyName == null || pPropertyName.trim().length() == 0)
      throw new MDException("Missing property name");
    return new ExpressionImpl(ExpressionImpl.PROPERTY, pPropertyName.trim(), null);
  }

  public Expression createConstantExpression(Object pValue) throws MDException
  {
    // A null constant is accepted; it evaluates to null and its getType is Object.
    return new ExpressionImpl(ExpressionImpl.CONSTANT, pValue, null);
  }

  public Expression createAggregateExpression(Expression pExpression1, int pAggregateOperator)
    throws MDException
  {
    if (pAggregateOperator < AGGREGATE_COUNT || pAggregateOperator > AGGREGATE_MAX)
      throw new MDException("Invalid aggregate function: " + pAggregateOperator);
    return node(pAggregateOperator, new Expression[] { pExpression1 });
  }

  public Expression createFunctionExpression(Expression[] pArguments, int pFunctor)
    throws MDException
  {
    // arity throws for an unknown functor before any count is checked. Concat and substring accept
    // their arity or more, with no upper limit; every other function needs exactly its arity, so a
    // three-argument ADD is refused while a three-argument SUBSTR (string, start, length) is
    // accepted.
    int min = arity(pFunctor);
    if (pArguments == null || pArguments.length < min
        || (pFunctor != FUNCTOR_STR_CONCAT && pFunctor != FUNCTOR_STR_SUBSTR && pArguments.length > min))
      throw new MDException("Wrong number of arguments for function " + pFunctor);
    return node(pFunctor, pArguments);
  }

  /** Returns the number of arguments a function takes (the least, for concat and substring). */
  static int arity(int pFunctor) throws MDException
  {
    // The count returned is exact for every function but concat and substring, where
    // createFunctionExpression treats it as a minimum.
    switch (pFunctor) {
    case FUNCTOR_ADD: case FUNCTOR_SUB: case FUNCTOR_MUL: case FUNCTOR_DIV:
    case FUNCTOR_NUM_MOD: case FUNCTOR_NUM_POW: case FUNCTOR_STR_CONCAT: case FUNCTOR_STR_SUBSTR:
      return 2;
    // Timestamp add takes interval, amount and timestamp, and diff takes interval and two
    // timestamps, in the order ExpressionImpl.function reads them.
    case FUNCTOR_TS_ADD: case FUNCTOR_TS_DIFF:
      return 3;
    case FUNCTOR_NUM_ABS: case FUNCTOR_NUM_FLOOR: case FUNCTOR_NUM_CEIL: case FUNCTOR_NUM_ROUND:
    case FUNCTOR_NUM_TRUNC: case FUNCTOR_NUM_SQRT: case FUNCTOR_STR_LEN: case FUNCTOR_STR_LCASE:
    case FUNCTOR_STR_UCASE: case FUNCTOR_STR_LTRIM: case FUNCTOR_STR_RTRIM: case FUNCTOR_DATE_YEAR:
    case FUNCTOR_DATE_QTR: case FUNCTOR_DATE_MONTH: case FUNCTOR_DATE_WEEK: case FUNCTOR_DATE_DAY:
    case FUNCTOR_TIME_HOUR: case FUNCTOR_TIME_MIN: case FUNCTOR_TIME_SEC:
      return 1;
    }
    throw new MDException("Invalid function: " + pFunctor);
  }

  /**
   * Operands are checked in order and the first null is reported with its one-based position, so
   * AND with a null second operand fails as "Missing operand 2" followed by the operator code.
   */
  static Expression node(int pOperator, Expression[] pTerms) throws MDException
  {
    for (int i = 0; i < pTerms.length; i++)
      if (pTerms[i] == null) throw new MDException("Missing operand " + (i + 1) + " of operator " + pOperator);
    return new ExpressionImpl(pOperator, null, pTerms);
  }
}
