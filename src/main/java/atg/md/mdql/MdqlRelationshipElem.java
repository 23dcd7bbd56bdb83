package atg.md.mdql;

/**
 * Element of the AST for Relationship.
 */

public class MdqlRelationshipElem extends MdqlTreeNode{

  /**
   * Class version string
   */

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlRelationshipElem.java#3 $$Change: 1174377 $";


  String mName;

  /**
   * Retrieve the value of Property <code>name</code>.
   */

  public String getName() {
    return mName;
  }

  /**
   * Update Property <code>name</code>.
   */

  public void setName(String pName) {
    if (mName != pName) {
      mName = pName;
    }
  }


  /**
   * A plain int with default 0 when the no-arg constructor is used.
   */
  int mType;

  /**
   * Retrieve the value of Property <code>type</code>.
   */

  public int getType() {
    return mType;
  }

  /**
   * Update Property <code>type</code>.
   */

  public void setType(int pType) {
    if (mType != pType) {
      mType = pType;
    }
  }


  MdqlExpression mExpression;

  /**
   * Retrieve the value of Property <code>expression</code>.
   */

  public MdqlExpression getExpression() {
    return mExpression;
  }

  /**
   * Update Property <code>expression</code>.
   */

  public void setExpression(MdqlExpression pExpression) {
    if (mExpression != pExpression) {
      mExpression = pExpression;
    }
  }


  /**
   * Default constructor.
   */
  public MdqlRelationshipElem() {

  }
  /**
   * Constructor (includes all required properties).
   */

  public MdqlRelationshipElem(String pName, int pType, MdqlExpression pExpression) {
    this.mName = pName;
    this.mType = pType;
    this.mExpression = pExpression;
  }

  /**
   * Copy properties to other instance.
   */

  public void copyPropertiesTo(MdqlRelationshipElem target) {
    target.setName(getName());
    target.setType(getType());
    target.setExpression(getExpression());
  }

  /**
   * Create a presentable string of this instance.
   */

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(this.getClass().getName());
    buf.append("(");
    buf.append("name: " + getName() + "  ");
    // The type is printed as a bare number.
    buf.append("type: " + Integer.toString(getType()) + "  ");
    buf.append("expression: " + getExpression() + "  ");
    buf.append(")");
    return buf.toString();
  }

  /**
   * Equality comparison.
   */

  public boolean equals( Object pObj ) {
    if (!( pObj instanceof MdqlRelationshipElem ) ) {
      return false;
    }
    MdqlRelationshipElem obj = (MdqlRelationshipElem) pObj;
    // type
    if (getType() != obj.mType) {
      return false;
    }
    // name
    if (getName() != obj.getName() &&
        (getName() == null ||
         obj.getName() == null ||
         ! getName().equals(obj.getName())
         )
        )
      return false;
    // expression
    if (getExpression() != obj.getExpression() &&
        (getExpression() == null ||
         obj.getExpression() == null ||
         ! getExpression().equals(obj.getExpression())
         )
        )
      return false;
    return true;
  }

  /**
   * Hash code.
   */

  public int hashCode() {
    // Type is folded in with multiplier 23 and the later fields with 29. For type 2 and no name or
    // expression the result is 2 * 29 * 29 = 1682.
    int ret = 0;
    // type
    ret *= 23;
    ret += getType();
    // name
    ret *= 29;
    if (getName() != null) {
      ret += getName().hashCode();
    }
    // expression
    ret *= 29;
    if (getExpression() != null) {
      ret += getExpression().hashCode();
    }
    return ret;
  }





}
