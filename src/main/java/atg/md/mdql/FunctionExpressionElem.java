/*
 * Holds a function code, an interval `Expression` and an array of child MDQL expressions as one
 * tree node. It gives value-based equality, hashing and a debug string over those three fields.
 * Setters and the constructor store the given references as they are. So `copyPropertiesTo` leaves
 * the target sharing the same interval object and the same array as this element. `equals` and
 * `hashCode` read the same three fields, so two elements that compare equal also produce the same
 * hash, provided the children's own `equals` and `hashCode` agree.
 */
package atg.md.mdql;

import atg.md.Expression;

/**
 * This class represents an "function expression" element.
 *
 **/

public class FunctionExpressionElem extends MdqlTreeNode
{
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/FunctionExpressionElem.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------

  int mFunction;
  Expression mTimestampIntervalExpression;
  MdqlExpression[] mExpressions;
  
  //----------------------------------------
  // properties 
  //----------------------------------------

  public int getFunction()
  {
    return mFunction;
  }
  
  public void setFunction(int pFunction)
  {
    if (mFunction != pFunction) 
      mFunction = pFunction;
  }
  
  public Expression getTimestampIntervalExpression()
  {
    return mTimestampIntervalExpression;
  }
  
  public void setTimestampIntervalExpression(Expression pTimestampIntervalExpression)
  {
    if (mTimestampIntervalExpression != pTimestampIntervalExpression) 
      mTimestampIntervalExpression = pTimestampIntervalExpression;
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

  public FunctionExpressionElem ()
  {
  }

  /**
   * Stores the array reference itself, so later changes to the caller's array show up in this
   * element.
   */
  public FunctionExpressionElem(int pFunction, Expression pTimestampIntervalExpression, MdqlExpression[] pExpressions)
  {
    mFunction = pFunction;
    mTimestampIntervalExpression = pTimestampIntervalExpression;
    mExpressions = pExpressions;
  }

  //---------------------------------------
  // copy properties 
  //---------------------------------------

  public void copyPropertiesTo(FunctionExpressionElem target)
  {
    target.setFunction(getFunction());
    target.setTimestampIntervalExpression(getTimestampIntervalExpression());
    // The target receives this element's array, not a copy, so both elements then share one array.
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

    buf.append("function: " + (getFunction()) + "  ");
    buf.append("timestampIntervalExpression: " + (getTimestampIntervalExpression()) + "  ");
    buf.append("expressions: ");

    MdqlExpression[] exprs = getExpressions();
    // A null array prints as "null  ", while an empty array prints as "[]". Null entries inside
    // the array print as "null" through `StringBuffer.append(Object)`.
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
    if (!(pObj instanceof FunctionExpressionElem) ) return false;

    FunctionExpressionElem obj = (FunctionExpressionElem) pObj;

    // The function codes must match exactly before any child is looked at.
    if (getFunction() != obj.mFunction )
      return false;

    // Passes when both references are the same object or both are null. It fails when only one is
    // null or when `equals` says they differ.
    if (getTimestampIntervalExpression() != obj.getTimestampIntervalExpression())
      if (getTimestampIntervalExpression() == null ||
          obj.getTimestampIntervalExpression() == null ||
          !getTimestampIntervalExpression().equals(obj.getTimestampIntervalExpression()))
        return false;

    MdqlExpression[] thisExprs = getExpressions();
    MdqlExpression[] otherExprs = obj.getExpressions();

    // Passes at once for the same array or for two nulls. Otherwise it needs equal lengths and, at
    // each index, either the same reference, two nulls, or elements that are equal.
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

    // Worked example: function 5, null interval and an array of two null entries. This gives 5,
    // then 145 after the next step, then 4205 and 121945 in the loop. Larger values wrap silently
    // in `int` arithmetic.
    ret = ret * 23 + getFunction();

    // This multiply shifts the function code before the interval hash is added, so the two fields
    // are weighted differently.
    ret = ret * 29;

    if ( getTimestampIntervalExpression() != null )
      ret += getTimestampIntervalExpression().hashCode();

    MdqlExpression[] exprs = getExpressions();
    if ( exprs != null )
      {
        for ( int i = 0; i < exprs.length; i++ )
          {
            // Shifting before each element makes the hash depend on order, so swapping two
            // children usually changes it. A null entry still shifts but adds nothing.
            ret = ret * 29;
            if ( exprs[i] != null )
              ret += exprs[i].hashCode();
          }
      }

    return ret;
  }

}
