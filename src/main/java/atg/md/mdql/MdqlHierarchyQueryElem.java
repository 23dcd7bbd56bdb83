/*
 * Holds the parsed form of a hierarchy query as a plain value node with four properties: a name, a
 * keep expression, an array of member queries and an array of relationships. The properties are
 * filled by the four-argument constructor or by the setters, and copyPropertiesTo hands them to
 * another node by reference. equals and hashCode check the name and keep expression first and then
 * walk both arrays element by element, so two nodes built from separate but equal arrays compare
 * equal and hash alike. toString prints the fields in the same order for debugging output.
 */
package atg.md.mdql;

/**
 * Element of the AST for Hierarchy Queries.
 */

public class MdqlHierarchyQueryElem extends MdqlTreeNode{

  /**
   * Class version string
   */

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlHierarchyQueryElem.java#3 $$Change: 1174377 $";


  /**
   * Name of the hierarchy query; null is allowed, and equals treats it as equal only to another
   * null name.
   */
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
   * Member queries of this hierarchy query, held by reference; equals treats a null array and an
   * empty array as different, though neither adds anything to hashCode.
   */
  MdqlMemberQuery[] mMemberQueries;

  /**
   * Retrieve the value of Property <code>memberQueries</code>.
   */

  public MdqlMemberQuery[] getMemberQueries() {
    return mMemberQueries;
  }

  /**
   * Update Property <code>memberQueries</code>.
   */

  public void setMemberQueries(MdqlMemberQuery[] pMemberQueries) {
    // Only the reference is stored, so later changes to the caller's array show through this node.
    if (mMemberQueries != pMemberQueries) {
      mMemberQueries = pMemberQueries;
    }
  }


  /**
   * Relationships are held the same way as the member query array, and their order matters for
   * both equals and hashCode.
   */
  MdqlRelationship[] mRelationships;

  /**
   * Retrieve the value of Property <code>relationships</code>.
   */

  public MdqlRelationship[] getRelationships() {
    return mRelationships;
  }

  /**
   * Update Property <code>relationships</code>.
   */

  public void setRelationships(MdqlRelationship[] pRelationships) {
    if (mRelationships != pRelationships) {
      mRelationships = pRelationships;
    }
  }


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
  public MdqlHierarchyQueryElem() {

  }
  /**
   * Constructor (includes all required properties).
   */

  public MdqlHierarchyQueryElem(String pName, MdqlMemberQuery[] pMemberQueries, MdqlRelationship[] pRelationships, MdqlExpression pKeepExpression) {
    // No argument is checked or copied; nulls are accepted, and the arrays are shared with the
    // caller.
    this.mName = pName;
    this.mMemberQueries = pMemberQueries;
    this.mRelationships = pRelationships;
    this.mKeepExpression = pKeepExpression;
  }

  /**
   * Copy properties to other instance.
   */

  public void copyPropertiesTo(MdqlHierarchyQueryElem target) {
    // Values go through the target's setters, so a subclass that overrides a setter sees each
    // value; the arrays and the expression end up shared, not cloned.
    target.setName(getName());
    target.setMemberQueries(getMemberQueries());
    target.setRelationships(getRelationships());
    target.setKeepExpression(getKeepExpression());
  }

  /**
   * Create a presentable string of this instance.
   */

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(this.getClass().getName());
    buf.append("(");
    // The name and keep expression are printed first, then each array as [a,b] or as null.
    buf.append("name: " + getName() + "  ");
    buf.append("keepExpression: " + getKeepExpression() + "  ");
    buf.append("memberQueries: ");
    MdqlMemberQuery[] memberQueryArr = getMemberQueries();
    if (memberQueryArr == null) {
      buf.append("null  ");
    }
    else {
      buf.append("[");
      for (int i = 0; i < memberQueryArr.length; i++) {
        if (i > 0) {
          buf.append(",");
        }
        buf.append(memberQueryArr[i]);
      }
      buf.append("]");
    }
    // Nothing separates a closing bracket from this label, so member queries a and b with no
    // relationships print as memberQueries: [a,b]relationships: null  ).
    buf.append("relationships: ");
    MdqlRelationship[] relationshipArr = getRelationships();
    if (relationshipArr == null) {
      buf.append("null  ");
    }
    else {
      buf.append("[");
      for (int i = 0; i < relationshipArr.length; i++) {
        if (i > 0) {
          buf.append(",");
        }
        buf.append(relationshipArr[i]);
      }
      buf.append("]");
    }
    buf.append(")");
    return buf.toString();
  }

  /**
   * Equality comparison.
   */

  public boolean equals( Object pObj ) {
    // instanceof also rejects null, so equals(null) returns false without a separate check.
    if (!( pObj instanceof MdqlHierarchyQueryElem ) ) {
      return false;
    }
    // Each check below passes when both values are the same reference, including both null;
    // otherwise both must be non-null and equal by equals.
    MdqlHierarchyQueryElem obj = (MdqlHierarchyQueryElem) pObj;
    // name
    if (getName() != obj.getName() &&
        (getName() == null ||
         obj.getName() == null ||
         ! getName().equals(obj.getName())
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
    // memberQueries
    MdqlMemberQuery[] thisMemberQueries = getMemberQueries();
    MdqlMemberQuery[] otherMemberQueries = obj.getMemberQueries();
    // Identical references, including both null, skip the walk; otherwise both arrays must be
    // non-null and the same length.
    if (thisMemberQueries != otherMemberQueries)
    {
      if (thisMemberQueries == null || otherMemberQueries == null)
        return false;
      if(thisMemberQueries.length != otherMemberQueries.length)
        return false;
      for (int i = 0; i < thisMemberQueries.length; i++)
      {
         // Elements are matched by position, and a null element equals only a null element at the
         // same index, so [a, null] differs from [null, a].
         if (thisMemberQueries[i] != otherMemberQueries[i])
         {
           if (thisMemberQueries[i] == null || otherMemberQueries[i] == null)
             return false;
           if (! thisMemberQueries[i].equals(otherMemberQueries[i]))
             return false;
         }
      }
    }
    // relationships
    MdqlRelationship[] thisRelationships = getRelationships();
    MdqlRelationship[] otherRelationships = obj.getRelationships();
    // Relationships are compared under the same positional rules as member queries.
    if (thisRelationships != otherRelationships)
    {
      if (thisRelationships == null || otherRelationships == null)
        return false;
      if(thisRelationships.length != otherRelationships.length)
        return false;
      for (int i = 0; i < thisRelationships.length; i++)
      {
         if (thisRelationships[i] != otherRelationships[i])
         {
           if (thisRelationships[i] == null || otherRelationships[i] == null)
             return false;
           if (! thisRelationships[i].equals(otherRelationships[i]))
             return false;
         }
      }
    }
    return true;
  }

  /**
   * Hash code.
   */

  public int hashCode() {
    // The hash starts at zero, and each field is folded in by multiplying by 29 and adding its
    // hash, with nulls adding nothing and overflow wrapping. For name "a" (hash 97) and all else
    // null: 0*29+97 = 97, the keep expression step gives 97*29 = 2813, and the null arrays leave
    // 2813.
    int ret = 0;
    // name
    ret *= 29;
    if (getName() != null) {
      ret += getName().hashCode();
    }
    // keepExpression
    ret *= 29;
    if (getKeepExpression() != null) {
      ret += getKeepExpression().hashCode();
    }
    // memberQueries
    MdqlMemberQuery[] memberQueryArr = getMemberQueries();
    // Each element, null or not, costs one multiply by 29, so arrays of different lengths usually
    // hash differently, while a null array adds no step at all.
    if (memberQueryArr != null)
    {
      for (int i = 0; i < memberQueryArr.length; i++)
      {
         ret *= 29;
         if (memberQueryArr[i] != null)
           ret += memberQueryArr[i].hashCode();
      }
    }
    // relationships
    MdqlRelationship[] relationshipArr = getRelationships();
    if (relationshipArr != null)
    {
      for (int i = 0; i < relationshipArr.length; i++)
      {
         ret *= 29;
         if (relationshipArr[i] != null)
           ret += relationshipArr[i].hashCode();
      }
    }
    return ret;
  }





}
