/*
 * Wraps a single child MDQL expression as a tree node. Copying, printing, equality and hashing all
 * depend only on that one reference. The subclass `KeepExpression` sends `initialize` and
 * `createExpression` straight to this child, so a null child makes those calls fail there.
 */
package atg.md.mdql;

/**
 * This class represents an "keep expression" element.
 *
 **/

public class KeepExpressionElem extends MdqlTreeNode
{
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/KeepExpressionElem.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------


  MdqlExpression mExpression;
  
  //----------------------------------------
  // properties 
  //----------------------------------------


  public MdqlExpression getExpression()
  {
    return mExpression;
  }
  
  public void setExpression(MdqlExpression pExpression)
  {
    if (mExpression != pExpression) 
      mExpression = pExpression;
  }
  

  //-------------------------------------
  // constructors 

  public KeepExpressionElem ()
  {
  }

  public KeepExpressionElem(MdqlExpression pExpression)
  {
    // Keeps the given reference and does not copy it.
    mExpression = pExpression;
  }

  //---------------------------------------
  // copy properties 
  //---------------------------------------

  public void copyPropertiesTo(KeepExpressionElem target)
  {
    // After this call the target and this element point to the same child object.
    target.setExpression(getExpression());
  }

  //---------------------------------------
  //  toString()
  //---------------------------------------

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName());
    buf.append("(");

    buf.append("expression: " + (getExpression()) + "  ");

    buf.append(")");
    return buf.toString();
  }

  //---------------------------------------
  //  equals()
  //---------------------------------------

  public boolean equals(Object pObj)
  {
    if (!(pObj instanceof KeepExpressionElem) ) return false;

    KeepExpressionElem obj = (KeepExpressionElem) pObj;

    // Equal when both children are the same object, both null, or equal by the child's own
    // `equals`.
    if (getExpression() != obj.getExpression())
      if (getExpression() == null ||
          obj.getExpression() == null ||
          !getExpression().equals(obj.getExpression()))
        return false;


    return true;
  }

  //---------------------------------------
  //  hashCode()
  //---------------------------------------

  public int hashCode()
  {
    int ret = 0;

    // Multiplying zero by 29 leaves zero, so the result is just the child's hash, or 0 when there
    // is no child.
    ret = ret * 29;

    if ( getExpression() != null )
      ret += getExpression().hashCode();


    return ret;
  }

}
