package atg.md.support;

import atg.md.Expression;
import atg.md.VariableDefinition;

/**
 * A variable of a projection: the expression giving its value in each cell.
 */
public class VariableDefinitionImpl implements VariableDefinition
{
  /**
   * Never null when the definition is made by ProjectionImpl.createVariableDefinition. JDBCSpace
   * evaluates it over each cell's rows.
   */
  Expression mExpression;

  /** Creates the definition of pExpression. */
  public VariableDefinitionImpl(Expression pExpression)
  {
    mExpression = pExpression;
  }

  public Expression getVariableDefinitionExpression() { return mExpression; }
}
