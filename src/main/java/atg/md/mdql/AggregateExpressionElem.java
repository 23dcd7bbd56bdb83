/*
 * Holds the two properties of an aggregate node: an int function code and the MdqlExpression it
 * applies to. It provides bean accessors, a field-by-field copy, and value-based equals and
 * hashCode. AggregateExpression extends it to add initialize and createExpression.
 */
package atg.md.mdql;

public class AggregateExpressionElem extends MdqlTreeNode {
  //CR_GEN-BEGIN AggregateExpression
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/AggregateExpressionElem.java#3 $$Change: 1174377 $";
  /**
   * Stays 0 when the default constructor is used and setFunction is never called.
   * AggregateExpression passes it unchanged to ExpressionBuilder.createAggregateExpression.
   */
  int mFunction;
  
  //---------------------------------------------------------------
  public int getFunction() {
    return mFunction;
  }
  
  //---------------------------------------------------------------
  public void setFunction(int pFunction) {
    if (mFunction != pFunction) {
      mFunction = pFunction;
    }
  }
  
  /**
   * AggregateExpression.initialize skips a null here, but its createExpression calls into this
   * object directly, so it must be set before an expression is built.
   */
  MdqlExpression mExpression;
  
  //---------------------------------------------------------------
  public MdqlExpression getExpression() {
    return mExpression;
  }
  
  //---------------------------------------------------------------
  public void setExpression(MdqlExpression pExpression) {
    if (mExpression != pExpression) {
      mExpression = pExpression;
    }
  }
  
  //---------------------------------------------------------------
  // default constructor
  public AggregateExpressionElem() {
  }
  
  //---------------------------------------------------------------
  // constructor with all properties
  public AggregateExpressionElem(int pFunction, MdqlExpression pExpression) {
    mFunction = pFunction;
    mExpression = pExpression;
  }
  
  //---------------------------------------------------------------
  public void copyPropertiesTo(AggregateExpressionElem target) {
    target.setFunction(getFunction());
    target.setExpression(getExpression());
  }
  
  //---------------------------------------------------------------
  public String toString() {
    // For function 300 and no expression this yields the class name followed by "(function: 300
    // expression: null  )".
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName());
    buf.append("(");
    buf.append("function: " + getFunction() + "  ");
    buf.append("expression: " + getExpression() + "  ");
    buf.append(")");
    return buf.toString();
  }
  
  //---------------------------------------------------------------
  public boolean equals(Object pObj) {
    // Uses instanceof, so a subclass such as AggregateExpression can equal a plain element with
    // the same values; null gives false.
    if (!(pObj instanceof AggregateExpressionElem)) return false;
    AggregateExpressionElem obj = (AggregateExpressionElem)pObj;
    // int property function
    if (getFunction() != obj.mFunction) return false;

    // property expression
    if (getExpression() != obj.getExpression()) {
      // Expressions match when they are the same reference, or both non-null and equal; null
      // matches only null.
      if (getExpression() == null || obj.getExpression() == null) return false;
      if (!getExpression().equals(obj.getExpression())) return false;
    }

    return true;
  }
  
  //---------------------------------------------------------------
  public int hashCode() {
    // Function 300 with a null expression gives (0*23 + 300) * 29 = 8700; a non-null expression
    // adds its own hash to that.
    int ret = 0;

    // int property function
    ret = ret * 23 + getFunction();

    // property expression
    ret *= 29;
    if (getExpression() != null) ret += getExpression().hashCode();
    
    return ret;
  }

  //CR_GEN-END
}
