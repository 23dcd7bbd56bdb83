/*
 * Holds a parsed member query as a value node with three properties: a name, a main expression and
 * a keep expression. The subclass MdqlMemberQuery initializes both expressions and builds them
 * into a MemberQuery; this class only stores, copies, prints and compares them. equals and
 * hashCode cover all three properties in the same order, and each comparison tolerates null.
 */
package atg.md.mdql;

/**
 * Element of the AST for Member Queries.
 */

public class MdqlMemberQueryElem extends MdqlTreeNode{

  /**
   * Class version string
   */

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlMemberQueryElem.java#3 $$Change: 1174377 $";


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
   * Main expression; MdqlMemberQuery.createMemberQuery calls createExpression on it with no null
   * check, so it must be set before that call.
   */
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
   * Optional keep expression; when it is null, MdqlMemberQuery skips it in both initialize and
   * createMemberQuery.
   */
  MdqlExpression mKeepExpression;

  /**
   * Retrieve the value of Property <code>keepExpression</code>.
   */

  public MdqlExpression getKeepExpression() {
    return mKeepExpression;
  }

  /**
   * Update Property <code>keepExpression</code>.
   */

  public void setKeepExpression(MdqlExpression pKeepExpression) {
    if (mKeepExpression != pKeepExpression) {
      mKeepExpression = pKeepExpression;
    }
  }


  /**
   * Default constructor.
   */
  public MdqlMemberQueryElem() {

  }
  /**
   * Constructor (includes all required properties).
   */

  public MdqlMemberQueryElem(String pName, MdqlExpression pExpression, MdqlExpression pKeepExpression) {
    // Arguments are stored as given, nulls included.
    this.mName = pName;
    this.mExpression = pExpression;
    this.mKeepExpression = pKeepExpression;
  }

  /**
   * Copy properties to other instance.
   */

  public void copyPropertiesTo(MdqlMemberQueryElem target) {
    // The copy goes through the target's setters, and both nodes then share the same expression
    // objects.
    target.setName(getName());
    target.setExpression(getExpression());
    target.setKeepExpression(getKeepExpression());
  }

  /**
   * Create a presentable string of this instance.
   */

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(this.getClass().getName());
    buf.append("(");
    buf.append("name: " + getName() + "  ");
    buf.append("expression: " + getExpression() + "  ");
    buf.append("keepExpression: " + getKeepExpression() + "  ");
    buf.append(")");
    return buf.toString();
  }

  /**
   * Equality comparison.
   */

  public boolean equals( Object pObj ) {
    if (!( pObj instanceof MdqlMemberQueryElem ) ) {
      return false;
    }
    // Each property check passes when both sides are the same reference or both null; otherwise
    // equals must hold.
    MdqlMemberQueryElem obj = (MdqlMemberQueryElem) pObj;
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
    // keepExpression
    if (getKeepExpression() != obj.getKeepExpression() &&
        (getKeepExpression() == null ||
         obj.getKeepExpression() == null ||
         ! getKeepExpression().equals(obj.getKeepExpression())
         )
        )
      return false;
    return true;
  }

  /**
   * Hash code.
   */

  public int hashCode() {
    // Each property is folded in by multiplying by 29 and adding its hash, or adding nothing when
    // it is null. A node whose three properties are all null hashes to 0.
    int ret = 0;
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
    // keepExpression
    ret *= 29;
    if (getKeepExpression() != null) {
      ret += getKeepExpression().hashCode();
    }
    return ret;
  }





}
