/*
 * Holds a logical operator code and an array of child MDQL expressions as one tree node. It gives
 * equality, hashing and a debug string over both fields. The subclass `LogicalExpression` reads
 * the codes 100, 101 and 102 as AND, OR and NOT. During initialization it requires 2, 2 and 1
 * children for these codes. Storage, copying and comparison here check neither the code nor the
 * array length.
 */
package atg.md.mdql;

/**
 * This class represents an "logical expression" element.
 *
 **/

public class LogicalExpressionElem extends MdqlTreeNode
{
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/LogicalExpressionElem.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------

  int mOperator;
  MdqlExpression[] mExpressions;
  
  //----------------------------------------
  // properties 
  //----------------------------------------

  public int getOperator()
  {
    return mOperator;
  }
  
  public void setOperator(int pOperator)
  {
    if (mOperator != pOperator) 
      mOperator = pOperator;
  }
  
  public MdqlExpression[] getExpressions()
  {
    return mExpressions;
  }
  
  public void setExpressions(MdqlExpression[] pExpressions)
  {
    if (mExpressions != pExpressions) 
      mExpressions = pExpressions;
  }

  //-------------------------------------
  // constructors 

  public LogicalExpressionElem ()
  {
  }

  public LogicalExpressionElem(int pOperator, MdqlExpression[] pExpressions)
  {
    mOperator = pOperator;
    // Stores the caller's array reference as is, so it is not protected from later changes made by
    // the caller.
    mExpressions = pExpressions;
  }

  //---------------------------------------
  // copy properties 
  //---------------------------------------

  public void copyPropertiesTo(LogicalExpressionElem target)
  {
    target.setOperator(getOperator());
    // The target ends up sharing this element's child array.
    target.setExpressions(getExpressions());
  }

  //---------------------------------------
  //  toString()
  //---------------------------------------

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName());
    buf.append("(");

    buf.append("operator: " + (getOperator()) + "  ");
    buf.append("expressions: ");

    // A null array prints "null  ". Otherwise the children are listed in order inside brackets,
    // separated by commas.
    MdqlExpression[] exprs = getExpressions();
    if ( exprs == null )
        buf.append("null  ");
    else
      {
        buf.append("[");
        for ( int i = 0; i < exprs.length; i++ )
          {
            if ( i > 0 ) buf.append(",");
            buf.append(exprs[i]);
          }    
        buf.append("]");
      }

    buf.append(")");
    return buf.toString();
  }

  //---------------------------------------
  //  equals()
  //---------------------------------------

  public boolean equals(Object pObj)
  {
    if (!(pObj instanceof LogicalExpressionElem) ) return false;

    LogicalExpressionElem obj = (LogicalExpressionElem) pObj;

    // Operators must match before the children are compared.
    if (getOperator() != obj.mOperator )
      return false;

    MdqlExpression[] thisExprs = getExpressions();
    MdqlExpression[] otherExprs = obj.getExpressions();

    // Two nulls or the same array match. Otherwise the lengths and each element must match, with
    // null entries equal only to null entries.
    if ( thisExprs != otherExprs)
      {
        if ( thisExprs == null || otherExprs == null) return false;
        if ( thisExprs.length != otherExprs.length) return false;
    
        for ( int i = 0; i < thisExprs.length ; i++ )
          {
            if ( thisExprs[i] != otherExprs[i] )
              {
                if ( thisExprs[i] == null || otherExprs[i] == null ) return false;
                if ( !(thisExprs[i].equals( otherExprs[i] )) ) return false;         
              }
          }
      }

    return true;
  }

  //---------------------------------------
  //  hashCode()
  //---------------------------------------

  public int hashCode()
  {
    int ret = 0;

    // Worked example: operator 100 with children hashing 7 and 11. This gives 100, then 2907, then
    // 84314. Unlike the function element, there is no extra multiply between the operator and the
    // first child.
    ret = ret * 23 + getOperator();

    MdqlExpression[] exprs = getExpressions();
    if ( exprs != null )
      {
        for ( int i = 0; i < exprs.length; i++ )
          {
            ret = ret * 29;
            if ( exprs[i] != null )
              ret += exprs[i].hashCode();
          }
      }

    return ret;
  }
}
