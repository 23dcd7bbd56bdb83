package atg.md;

/**
 * A node of an expression tree made by an ExpressionBuilder: a property, a constant, or an
 * operator (logical, relational, aggregate, function) over sub-expressions, its terms.
 */
public interface Expression
{
  /**
   * Returns the node's value: the property name of a property expression, the value of a
   * constant, or the operator code of an operator node.
   */
  public Object getValue();

  /**
   * Returns the type of value the expression gives when evaluated.
   */
  public Class getType();

  /**
   * Returns the number of sub-expressions (0 for properties and constants).
   */
  public int getNumTerms() throws MDException;

  /**
   * Returns the sub-expression at an index.
   * @exception MDException if the index is out of range
   */
  public Expression getTerm(int pTermIndx) throws MDException;
}
