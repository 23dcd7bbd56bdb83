/*
 * Holds an operator code and an array of child expressions as bean properties, with value-based
 * equality over both. equals requires the same code and arrays of equal length whose slots match
 * pairwise. hashCode starts from the code and folds in each child in array order, so equal
 * elements hash alike.
 */
package atg.md.mdql;

public class RelationalExpressionElem
  extends MdqlTreeNode
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/RelationalExpressionElem.java#3 $$Change: 1174377 $";

  /**
   * Defaults to 0 when never set; the error message in RelationalExpression only names codes 200
   * to 205.
   */
  int mOperator;
  public int getOperator ()
  { return mOperator; }
  public void setOperator (int pOperator)
  { if (mOperator != pOperator) mOperator = pOperator; }

  MdqlExpression[] mExpressions;
  public MdqlExpression[] getExpressions ()
  { return mExpressions; }
  public void setExpressions (MdqlExpression[] pExpressions)
  { if (mExpressions != pExpressions) mExpressions = pExpressions; }

  public RelationalExpressionElem ()
  {
  }
  public RelationalExpressionElem (int pOperator, MdqlExpression[] pExpressions)
  {
    mOperator = pOperator;
    mExpressions = pExpressions;
  }

  /**
   * The child array is shared by reference, so both elements see any later change to its slots.
   */
  public void copyPropertiesTo (RelationalExpressionElem target)
  {
    target.setOperator(getOperator());
    target.setExpressions(getExpressions());
  }

  @Override
  public String toString ()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName()).append("(");
    buf.append("operator: " + getOperator() + "  ");
    buf.append("expressions: ");
    MdqlExpression[] exprs = getExpressions();
    if (exprs == null) {
      buf.append("null  ");
    } else {
      buf.append("[");
      for (int i = 0; i < exprs.length; i++) {
        if (i > 0) buf.append(",");
        buf.append(exprs[i]);
      }
      buf.append("]");
    }
    buf.append(")");
    return buf.toString();
  }

  @Override
  public boolean equals (Object pObj)
  {
    if (!(pObj instanceof RelationalExpressionElem))
      return false;

    RelationalExpressionElem obj = (RelationalExpressionElem)pObj;

    // Operator codes must match exactly before any child is compared.
    if (getOperator() != obj.mOperator)
      return false;

    MdqlExpression[] thisExprs = getExpressions();
    MdqlExpression[] otherExprs = obj.getExpressions();
    if (thisExprs != otherExprs) {
      if (thisExprs == null || otherExprs == null)
        return false;
      if (thisExprs.length != otherExprs.length)
        return false;
      for (int i = 0; i < thisExprs.length; i++) {
        if (thisExprs[i] != otherExprs[i]) {
          if (thisExprs[i] == null || otherExprs[i] == null)
            return false;
          if (!thisExprs[i].equals(otherExprs[i]))
            return false;
        }
      }
    }

    return true;
  }

  @Override
  public int hashCode ()
  {
    int ret = 0;

    // Starts from the operator and multiplies by 29 for each child. Operator 200 with two null
    // children gives 200*29*29 = 168200.
    ret = ret * 23 + getOperator();

    MdqlExpression[] exprs = getExpressions();
    if (exprs != null) {
      for (int i = 0; i < exprs.length; i++) {
        ret *= 29;
        if (exprs[i] != null)
          ret += exprs[i].hashCode();
      }
    }

    return ret;
  }
}


/**
 * @beaninfo
 *      description: Relational criteria expression
 */
