/*
 * Holds a parsed projection as a value node with four properties: a name, a keep expression, an
 * array of variable definitions and an array of dimension queries. MdqlProjection extends it to
 * initialize these children and turn them into a Projection; this class only stores, copies,
 * prints and compares them. equals and hashCode check the name and keep expression, then both
 * arrays position by position, so the order of the definitions is part of a projection's identity.
 */
package atg.md.mdql;

/**
 * Element of the AST for Projection Queries.
 */

public class MdqlProjectionElem extends MdqlTreeNode{

  /**
   * Class version string
   */

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlProjectionElem.java#3 $$Change: 1174377 $";


  /**
   * MdqlProjection passes this name to Space.createProjection; here null is allowed and is equal
   * only to another null.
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
   * Variable definitions, in the order MdqlProjection creates and adds them; the array is held by
   * reference, and createProjection needs every element to be non-null.
   */
  MdqlVariableDefinition[] mVariableDefinitions;

  /**
   * Retrieve the value of Property <code>variableDefinitions</code>.
   */

  public MdqlVariableDefinition[] getVariableDefinitions() {
    return mVariableDefinitions;
  }

  /**
   * Update Property <code>variableDefinitions</code>.
   */

  public void setVariableDefinitions(MdqlVariableDefinition[] pVariableDefinitions) {
    // The caller's array itself is stored, so later edits to it change this node.
    if (mVariableDefinitions != pVariableDefinitions) {
      mVariableDefinitions = pVariableDefinitions;
    }
  }


  /**
   * Dimension queries, which MdqlProjection creates only after all variable definitions have been
   * added; they are shared by reference in the same way.
   */
  MdqlDimensionQuery[] mDimensionQueries;

  /**
   * Retrieve the value of Property <code>dimensionQueries</code>.
   */

  public MdqlDimensionQuery[] getDimensionQueries() {
    return mDimensionQueries;
  }

  /**
   * Update Property <code>dimensionQueries</code>.
   */

  public void setDimensionQueries(MdqlDimensionQuery[] pDimensionQueries) {
    if (mDimensionQueries != pDimensionQueries) {
      mDimensionQueries = pDimensionQueries;
    }
  }


  /**
   * Optional keep expression; MdqlProjection sets it on the projection only when it is non-null
   * and it yields a non-null Expression.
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
  public MdqlProjectionElem() {

  }
  /**
   * Constructor (includes all required properties).
   */

  public MdqlProjectionElem(String pName, MdqlVariableDefinition[] pVariableDefinitions, MdqlDimensionQuery[] pDimensionQueries, MdqlExpression pKeepExpression) {
    // Arguments are stored without checks or copies.
    this.mName = pName;
    this.mVariableDefinitions = pVariableDefinitions;
    this.mDimensionQueries = pDimensionQueries;
    this.mKeepExpression = pKeepExpression;
  }

  /**
   * Copy properties to other instance.
   */

  public void copyPropertiesTo(MdqlProjectionElem target) {
    // The target ends up sharing both arrays and the keep expression with this node.
    target.setName(getName());
    target.setVariableDefinitions(getVariableDefinitions());
    target.setDimensionQueries(getDimensionQueries());
    target.setKeepExpression(getKeepExpression());
  }

  /**
   * Create a presentable string of this instance.
   */

  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(this.getClass().getName());
    buf.append("(");
    // The name and keep expression are printed before the arrays, whatever order the constructor
    // takes them in.
    buf.append("name: " + getName() + "  ");
    buf.append("keepExpression: " + getKeepExpression() + "  ");
    buf.append("variableDefinitions: ");
    MdqlVariableDefinition[] variableDefinitionArr = getVariableDefinitions();
    if (variableDefinitionArr == null) {
      buf.append("null  ");
    }
    else {
      buf.append("[");
      for (int i = 0; i < variableDefinitionArr.length; i++) {
        if (i > 0) {
          buf.append(",");
        }
        buf.append(variableDefinitionArr[i]);
      }
      buf.append("]");
    }
    // This label follows a closing bracket directly, so definitions x and y with no dimension
    // queries print as variableDefinitions: [x,y]dimensionQueries: null  ).
    buf.append("dimensionQueries: ");
    MdqlDimensionQuery[] dimensionQueryArr = getDimensionQueries();
    if (dimensionQueryArr == null) {
      buf.append("null  ");
    }
    else {
      buf.append("[");
      for (int i = 0; i < dimensionQueryArr.length; i++) {
        if (i > 0) {
          buf.append(",");
        }
        buf.append(dimensionQueryArr[i]);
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
    // instanceof rejects both null and unrelated types before any field is read.
    if (!( pObj instanceof MdqlProjectionElem ) ) {
      return false;
    }
    MdqlProjectionElem obj = (MdqlProjectionElem) pObj;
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
    // variableDefinitions
    MdqlVariableDefinition[] thisVariableDefinitions = getVariableDefinitions();
    MdqlVariableDefinition[] otherVariableDefinitions = obj.getVariableDefinitions();
    // Identical references, including both null, skip the walk; a null array never equals an empty
    // one, and the lengths must match.
    if (thisVariableDefinitions != otherVariableDefinitions)
    {
      if (thisVariableDefinitions == null || otherVariableDefinitions == null)
        return false;
      if(thisVariableDefinitions.length != otherVariableDefinitions.length)
        return false;
      for (int i = 0; i < thisVariableDefinitions.length; i++)
      {
         // Elements are matched by position: nulls at the same index are equal, but a null against
         // a non-null element is not.
         if (thisVariableDefinitions[i] != otherVariableDefinitions[i])
         {
           if (thisVariableDefinitions[i] == null || otherVariableDefinitions[i] == null)
             return false;
           if (! thisVariableDefinitions[i].equals(otherVariableDefinitions[i]))
             return false;
         }
      }
    }
    // dimensionQueries
    MdqlDimensionQuery[] thisDimensionQueries = getDimensionQueries();
    MdqlDimensionQuery[] otherDimensionQueries = obj.getDimensionQueries();
    // Dimension queries are compared under the same positional rules.
    if (thisDimensionQueries != otherDimensionQueries)
    {
      if (thisDimensionQueries == null || otherDimensionQueries == null)
        return false;
      if(thisDimensionQueries.length != otherDimensionQueries.length)
        return false;
      for (int i = 0; i < thisDimensionQueries.length; i++)
      {
         if (thisDimensionQueries[i] != otherDimensionQueries[i])
         {
           if (thisDimensionQueries[i] == null || otherDimensionQueries[i] == null)
             return false;
           if (! thisDimensionQueries[i].equals(otherDimensionQueries[i]))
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
    // Each part is folded in by multiplying by 29 and adding its hash, with nulls adding nothing
    // and overflow wrapping. Example: a null name, a null keep expression, one variable definition
    // with hash 5 and a null dimension query array give 0, then 0, then 0*29+5 = 5.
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
    // variableDefinitions
    MdqlVariableDefinition[] variableDefinitionArr = getVariableDefinitions();
    if (variableDefinitionArr != null)
    {
      for (int i = 0; i < variableDefinitionArr.length; i++)
      {
         // Every element, null or not, takes one multiply, so moving an element to another
         // position usually changes the hash.
         ret *= 29;
         if (variableDefinitionArr[i] != null)
           ret += variableDefinitionArr[i].hashCode();
      }
    }
    // dimensionQueries
    MdqlDimensionQuery[] dimensionQueryArr = getDimensionQueries();
    if (dimensionQueryArr != null)
    {
      for (int i = 0; i < dimensionQueryArr.length; i++)
      {
         ret *= 29;
         if (dimensionQueryArr[i] != null)
           ret += dimensionQueryArr[i].hashCode();
      }
    }
    return ret;
  }





}
