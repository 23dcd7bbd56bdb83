/*
 * Holds a name/value pair of Strings as a tree node. It offers bean accessors, a copy into another
 * Attribute, a readable toString, and equality and hashing based on both strings.
 */
package atg.md.mdql;

public class Attribute extends MdqlTreeNode {
  //CR_GEN-BEGIN Attribute
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/Attribute.java#3 $$Change: 1174377 $";
  /**
   * May be null; equals and hashCode treat null as a distinct value and never dereference it.
   */
  String mName;
  
  //---------------------------------------------------------------
  public String getName() {
    return mName;
  }
  
  //---------------------------------------------------------------
  public void setName(String pName) {
    if (mName != pName) {
      mName = pName;
    }
  }
  
  /**
   * Kept as raw text, with no conversion or trimming done here.
   */
  String mValue;
  
  //---------------------------------------------------------------
  public String getValue() {
    return mValue;
  }
  
  //---------------------------------------------------------------
  public void setValue(String pValue) {
    if (mValue != pValue) {
      mValue = pValue;
    }
  }
  
  //---------------------------------------------------------------
  // default constructor
  public Attribute() {
  }
  
  //---------------------------------------------------------------
  // constructor with all properties
  public Attribute(String pName, String pValue) {
    mName = pName;
    mValue = pValue;
  }
  
  //---------------------------------------------------------------
  public void copyPropertiesTo(Attribute target) {
    // Copies the String references into the target; Strings are immutable, so nothing is shared
    // that could change later.
    target.setName(getName());
    target.setValue(getValue());
  }
  
  //---------------------------------------------------------------
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName());
    buf.append("(");
    buf.append("name: " + getName() + "  ");
    buf.append("value: " + getValue() + "  ");
    buf.append(")");
    return buf.toString();
  }
  
  //---------------------------------------------------------------
  public boolean equals(Object pObj) {
    // A null or non-Attribute argument returns false. A subclass instance with equal strings
    // counts as equal.
    if (!(pObj instanceof Attribute)) return false;
    Attribute obj = (Attribute)pObj;
    // property name has class String
    if (getName() != obj.getName()) {
      // Two names match when both are null or both are equal strings; only one being null means no
      // match.
      if (getName() == null || obj.getName() == null) return false;
      if (!getName().equals(obj.getName())) return false;
    }

    // property value has class String
    if (getValue() != obj.getValue()) {
      if (getValue() == null || obj.getValue() == null) return false;
      if (!getValue().equals(obj.getValue())) return false;
    }

    return true;
  }
  
  //---------------------------------------------------------------
  public int hashCode() {
    // Name "a" and value null give ((0*29) + 97) * 29 + 0 = 2813; two nulls give 0.
    int ret = 0;

    // property name has class String
    ret *= 29;
    if (getName() != null) ret += getName().hashCode();

    // property value has class String
    ret *= 29;
    if (getValue() != null) ret += getValue().hashCode();

    return ret;
  }

  //CR_GEN-END
}
