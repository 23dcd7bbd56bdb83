/*
 * Holds the data for a choose node: the key under which its selection value is looked up and the
 * ordered Selection array to pick from. ChooseExpression extends it. Its initialize registers the
 * key in the selections map, and its createExpression returns the first Selection whose value
 * equals the trimmed value stored under that key.
 */
package atg.md.mdql;

public class ChooseExpressionElem extends MdqlTreeNode {
  //CR_GEN-BEGIN ChooseExpression
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/ChooseExpressionElem.java#3 $$Change: 1174377 $";
  /**
   * ChooseExpression.initialize rejects a null or empty key, and also a key already present in the
   * selections map, so each key names exactly one choose node.
   */
  String mKey;
  
  //---------------------------------------------------------------
  public String getKey() {
    return mKey;
  }
  
  //---------------------------------------------------------------
  public void setKey(String pKey) {
    if (mKey != pKey) {
      mKey = pKey;
    }
  }
  
  /**
   * ChooseExpression loops over this without a null check, so it must be set before initialize or
   * createExpression. Order matters because the first Selection with a matching value wins.
   */
  Selection[] mSelections;
  
  //---------------------------------------------------------------
  public Selection[] getSelections() {
    return mSelections;
  }
  
  //---------------------------------------------------------------
  public void setSelections(Selection[] pSelections) {
    if (mSelections != pSelections) {
      mSelections = pSelections;
    }
  }
  
  //---------------------------------------------------------------
  // default constructor
  public ChooseExpressionElem() {
  }
  
  //---------------------------------------------------------------
  // constructor with all properties
  public ChooseExpressionElem(String pKey, Selection[] pSelections) {
    mKey = pKey;
    mSelections = pSelections;
  }
  
  //---------------------------------------------------------------
  public void copyPropertiesTo(ChooseExpressionElem target) {
    target.setKey(getKey());
    // The target receives this same array object, so a later change to an element is seen by both
    // nodes.
    target.setSelections(getSelections());
  }
  
  //---------------------------------------------------------------
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName());
    buf.append("(");
    buf.append("key: " + getKey() + "  ");

    buf.append("selections: ");
    Selection[] a0 = getSelections();
    // A null array prints as "null", while an empty array prints as "[]".
    if (a0 == null) {
      buf.append("null  ");
    } else {
      buf.append("[");
      for (int i0 = 0; i0 < a0.length; i0++) {
        if (i0 > 0) buf.append(",");
        buf.append(a0[i0]);
      }
      buf.append("]");
    }

    buf.append(")");
    return buf.toString();
  }
  
  //---------------------------------------------------------------
  public boolean equals(Object pObj) {
    if (!(pObj instanceof ChooseExpressionElem)) return false;
    ChooseExpressionElem obj = (ChooseExpressionElem)pObj;
    // property key has class String
    if (getKey() != obj.getKey()) {
      if (getKey() == null || obj.getKey() == null) return false;
      if (!getKey().equals(obj.getKey())) return false;
    }

    // property selections has array type Selection
    Selection[] ta0 = getSelections();
    Selection[] oa0 = obj.getSelections();
    // Arrays are equal when they are the same reference or have equal length and pairwise equal
    // elements; a null element matches only null.
    if (ta0 != oa0) {
      if (ta0 == null || oa0 == null) return false;
      if (ta0.length != oa0.length) return false;
      for (int i0 = 0; i0 < ta0.length; i0++) {
        if (ta0[i0] != oa0[i0]) {
          if (ta0[i0] == null || oa0[i0] == null) return false;
          if (!ta0[i0].equals(oa0[i0])) return false;
        }
      }
    }

    return true;
  }
  
  //---------------------------------------------------------------
  public int hashCode() {
    // Key null and selections with hashes a and b give a*29 + b. A null array and an empty array
    // hash alike, but equals still tells them apart.
    int ret = 0;

    // property key has class String
    ret *= 29;
    if (getKey() != null) ret += getKey().hashCode();

    // property selections has array type Selection
    Selection[] a0 = getSelections();
    if (a0 != null) {
      for (int i0 = 0; i0 < a0.length; i0++) {
        ret *= 29;
        if (a0[i0] != null) ret += a0[i0].hashCode();
      }
    }

    return ret;
  }

  //CR_GEN-END
}
