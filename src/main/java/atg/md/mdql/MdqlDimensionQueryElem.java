package atg.md.mdql;

//--------------------------------------------------------------------------------
//--------------------------- Dimension Query Element ----------------------------
//--------------------------------------------------------------------------------


/**
 * Base class for DimensionQueryElements
 */
public class MdqlDimensionQueryElem extends MdqlTreeNode
{

  //----------------------------------------------------------------------
  // static members
  //----------------------------------------------------------------------

  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlDimensionQueryElem.java#3 $$Change: 1174377 $";


   

  //-----------------------------------
  /**
   * The dimension name
   */
	String mName;
	
  //----------------------------------------------------------------------
  // accessor methods 
  //----------------------------------------------------------------------

  /**
   * Returns the name of this DimensionQueryElem.
   * @return the name of this DimensionQueryElem
   */
	public String getName()
	{
		return mName;
	} 


  /**
   * Sets the name of this DimensionQueryElem.
   * @param pName the name of this DimensionQueryElem object.
   */
	public void setName(String pName) 
	{
		// Setters store the given reference; arrays and expressions are shared, not copied.
		if (mName != pName) mName = pName;
	}
	

  //-----------------------------------
  /**
   * A list of hiearchies that will show up in the resulting cube.
   */
	MdqlHierarchyQuery[] mHierarchyQueries;

  //----------------------------------------------------------------------
  // accessor methods 
  //----------------------------------------------------------------------

  /**
   * Returns this DimensionQueryElem's array of hiearchy queries
   * @return the array of hiearchy queries in this DimensionQueryElem
   */
	public MdqlHierarchyQuery[] getHierarchyQueries() 
	{
		return mHierarchyQueries;
	}
	
	
  /**
   * Sets this DimensionQueryElem object's array of hiearchy queries.
   * @param pHierarchyQueries this DimensionQueryElem object's array of hiearchy queries
   */
	public void setHierarchyQueries(MdqlHierarchyQuery[] pHierarchyQueries) 
	{
		if (mHierarchyQueries != pHierarchyQueries) mHierarchyQueries = pHierarchyQueries;
	} 

	 
  //-----------------------------------
  /**
   * The Exression used to select the members of this DimensionQueryElem
   * that show up in the resulting cube.
   */
	MdqlExpression mKeepExpression;

  //----------------------------------------------------------------------
  // accessor methods 
  //----------------------------------------------------------------------

  /**
   * Returns this DimensionQueryElem object's keep expression
   * @return this DimensionQueryElem object's keep expression
   */
	public MdqlExpression getKeepExpression() 
	{
		return mKeepExpression;
	}

	
  /**
   * Sets this DimensionQueryElem object's keep expression.
   * @param pKeepExpression this DimensionQueryElem object's keep expression.
   */
	public void setKeepExpression(MdqlExpression pKeepExpression) 
	{
		if (mKeepExpression != pKeepExpression) mKeepExpression = pKeepExpression;
	}


	//----------------------------------------------------------------------
	// constructors 
	//----------------------------------------------------------------------

  /**
   * Default constructor for JavaBean, ignore hierarchyQueries and keepExpression
   */
	public MdqlDimensionQueryElem()
	{}
	
	
  /**
   * Constructor.
   * @param pName the dimension name
   * @param pHierarchyQueries the hierarchy queries
   * @param pKeepExpression the keep expression
   */
	public MdqlDimensionQueryElem(String pName, MdqlHierarchyQuery[] pHierarchyQueries,
		MdqlExpression pKeepExpression)
	{
		mName = pName;
		mHierarchyQueries = pHierarchyQueries;
		mKeepExpression = pKeepExpression;
	}
	
  //----------------------------------------------------------------------
  // copyPropertiesTo
  //----------------------------------------------------------------------

	/**
	 * Copies this DimensionQueryElements properties to the target.
	 * @param target the MdqlDimensionQueryElem to receive the properties of this MdqlDimensionQueryElem.
	 */
	public void copyPropertiesTo(MdqlDimensionQueryElem target)
	{
		target.setName(getName());
 		// Only references are copied, so the target shares the same hierarchy query array and keep
 		// expression as this object.
 		target.setHierarchyQueries(getHierarchyQueries());
		target.setKeepExpression(getKeepExpression());
	}


  //----------------------------------------------------------------------
  // toString
  //----------------------------------------------------------------------

  /**
   * Returns a string representation of this object.
   * @return a string representation of this object.
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(getClass().getName());
    buf.append("(");
    buf.append("name: " + getName() + "  ");
   	buf.append("keepExpression: " + getKeepExpression() + "  ");
   	buf.append("hierarchyQueries: ");
    MdqlHierarchyQuery[] queries = getHierarchyQueries();
    if (queries == null)
      buf.append("null  ");
    else
    {
      buf.append("[");
      for(int i=0; i<queries.length; i++)
      {
        if(i>0) buf.append(",");
        buf.append(queries[i]);
      }
      buf.append("]");
    }
    buf.append(")");
    return buf.toString();
  }


  //----------------------------------------------------------------------
  // equals
  //----------------------------------------------------------------------

  /**
   * Returns true if this MdqlDimensionQueryElem is equal to the specified object; false otherwise.
   * @param pObj The object to be compared for equality.
   * @return true if this MdqlDimensionQueryElem is equal to the specified object; false otherwise.
   */
  public boolean equals(Object pObj)
  {
    // The instanceof check also accepts subclasses, such as MdqlDimensionQuery, so a subclass and
    // a base object with equal fields compare equal.
    if(!(pObj instanceof MdqlDimensionQueryElem))
      return false;

    MdqlDimensionQueryElem obj = (MdqlDimensionQueryElem)pObj;
		// test strings
    if ((getName() != obj.getName()) && (getName() == null || obj.getName() == null ||
      !getName().equals(obj.getName())))
    {
      return false;
    }

    if ((getKeepExpression() != obj.getKeepExpression()) && (getKeepExpression() == null ||
      obj.getKeepExpression() == null || !getKeepExpression().equals(obj.getKeepExpression())))
    {
      return false;
    }
    
    MdqlHierarchyQuery[] thisQueries = getHierarchyQueries();
    MdqlHierarchyQuery[] otherQueries = obj.getHierarchyQueries();
    // Arrays are compared element by element, in order; two null arrays, or two null elements at
    // the same place, count as equal.
    if(thisQueries!=otherQueries)
    {
      if(thisQueries==null||otherQueries==null) return false;
      if(thisQueries.length!=otherQueries.length) return false;
      for(int i=0; i< thisQueries.length; i++)
      {
        if(thisQueries[i]!=otherQueries[i])
        {
          if (thisQueries[i] == null || otherQueries[i] == null) return false;
          if(!thisQueries[i].equals(otherQueries[i])) return false;
        }
      }
    }
    return true;
  }



  //----------------------------------------------------------------------
  // hashCode
  //----------------------------------------------------------------------

  /**
   * Returns a hashcode for this MdqlDimensionQueryElem
   * @return a hashcode for this MdqlDimensionQueryElem
   */

  public int hashCode()
  {
    // Because ret starts at 0, the first multiply has no effect; for a null name and keep
    // expression and one query q the result is q.hashCode().
    int ret = 0;
    ret *= 29;
    if(getName()!=null)   ret += getName().hashCode();
    ret *= 29;
    if (getKeepExpression() != null) ret += getKeepExpression().hashCode();
    MdqlHierarchyQuery[] queries = getHierarchyQueries();
    if (queries != null)
      for(int i=0; i < queries.length; i++)
      {
        ret *= 29;
        // Null elements still shift the hash by 29, so the position of each query affects the
        // result, as it does in equals.
        if (queries[i] != null) ret += queries[i].hashCode();
      }
    return ret;
  }

}
