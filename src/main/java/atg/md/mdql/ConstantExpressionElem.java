/*
 * Holds the raw text and declared type name of a constant as a tree node. It provides bean
 * accessors, a copy, and equality and hashing based on both strings. ConstantExpression extends it
 * and converts the text into a typed value.
 */
package atg.md.mdql;

public class ConstantExpressionElem extends MdqlTreeNode {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/ConstantExpressionElem.java#3 $$Change: 1174377 $";

  //CR_GEN-BEGIN ConstantExpression
  String mValue;

  //---------------------------------------------------------------
  public String getValue() {
    // Returns the unconverted text; the typed result is kept separately in ConstantExpression.
    return mValue;
  }

  //---------------------------------------------------------------
  public void setValue(String pValue) {
    if (mValue != pValue) {
      mValue = pValue;
    }
  }

  /**
   * A null value, "String" or "java.lang.String" keeps the text as it is. Any other value must be
   * a class name that Class.forName can resolve.
   */
  String mDataType;

  //---------------------------------------------------------------
  public String getDataType() {
    return mDataType;
  }

  //---------------------------------------------------------------
  public void setDataType(String pDataType) {
    if (mDataType != pDataType) {
      mDataType = pDataType;
    }
  }

  //---------------------------------------------------------------
  // default constructor
  public ConstantExpressionElem() {
  }

  //---------------------------------------------------------------
  // constructor with all properties
  public ConstantExpressionElem(String pValue, String pDataType) {
    mValue = pValue;
    mDataType = pDataType;
  }

  //---------------------------------------------------------------
  public void copyPropertiesTo(ConstantExpressionElem target) {
    // Copies only the raw strings; the target must still run its own initialize to obtain a
    // converted value.
    target.setValue(getValue());
    target.setDataType(getDataType());
  }

  //---------------------------------------------------------------
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName());
    buf.append("(");
    buf.append("value: " + getValue() + "  ");
    buf.append("dataType: " + getDataType() + "  ");
    buf.append(")");
    return buf.toString();
  }

  //---------------------------------------------------------------
  public boolean equals(Object pObj) {
    // The comparison uses only the text and type name, so two ConstantExpressions with the same
    // strings are equal even if only one has been initialized.
    if (!(pObj instanceof ConstantExpressionElem)) return false;
    ConstantExpressionElem obj = (ConstantExpressionElem)pObj;
    // property value has class String
    if (getValue() != obj.getValue()) {
      if (getValue() == null || obj.getValue() == null) return false;
      if (!getValue().equals(obj.getValue())) return false;
    }

    // property dataType has class String
    if (getDataType() != obj.getDataType()) {
      if (getDataType() == null || obj.getDataType() == null) return false;
      if (!getDataType().equals(obj.getDataType())) return false;
    }

    return true;
  }

  //---------------------------------------------------------------
  public int hashCode() {
    // Value "a" and dataType null give ((0*29) + 97) * 29 + 0 = 2813.
    int ret = 0;

    // property value has class String
    ret *= 29;
    if (getValue() != null) ret += getValue().hashCode();

    // property dataType has class String
    ret *= 29;
    if (getDataType() != null) ret += getDataType().hashCode();

    return ret;
  }

  //CR_GEN-END
}
