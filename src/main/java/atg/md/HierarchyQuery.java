package atg.md;

/** 
 * This class is used to specify a hierarchical query on a data space of a
 * multidimensional database.
 * It is used to create and modify relationship queries and member queries, which
 * are restrictions and joins on dimensional member levels.
 * A HierarchyQuery belongs to a DimensionQuery.
 *
 * @see MemberQuery 
 */

public interface HierarchyQuery
{

  /**
   * The class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/HierarchyQuery.java#3 $$Change: 1174377 $";

  /**
   * Returns the member query at the given level index
   * @param pIndex the level index
   * @return the MemberQuery associated with the level
   * @exception MDException
   * @throws an exception if the member query object does not exist for that level
   */

  public MemberQuery getMemberQuery(int pIndex) throws MDException;

  /**
   * Returns the MemberQuery at the given level
   * @param pLevelName the name of the Level whose MemberQuery to find
   * @return the MemberQuery of the desired Level
   * @exception MDException
   */

  public MemberQuery getMemberQuery(String pLevelName) throws MDException;

  /**
   * Adds a MemberQuery to a level of the HierarchyQuery. If a MemberQuery
   * previously existed at this level, it is overridden.
   * @param pLevelName the name of the Level for which to add the MemberQuery
   * @param pMemberQuery the MemberQuery to add at the given Level
   * @exception MDException
   */

  public void addMemberQuery(String pLevelName, MemberQuery pMemberQuery)
    throws MDException;

  /**
   * Removes a MemberQuery at a level in the HierarchyQuery
   * @param pIndex the level index of the MemberQuery to remove
   * @throws an exception if the member query object does not exist for that level
   * @exception MDException
   */

  public void removeMemberQuery(int pIndex) throws MDException;

  /**
   * Removes a MemberQuery at a level in the HierarchyQuery
   * @param pLevelName the level name of the MemberQuery to remove
   * @exception MDException
   */

  public void removeMemberQuery(String pLevelName) throws MDException;

  /**
   * Gets the names of the levels in the HierarchyQuery
   * @return the names of all the levels in the HierarchyQuery
   * @exception MDException
   */

  public String[] getLevelNames() throws MDException;

  /**
   * Gets the MemberQueries in the HierarchyQuery
   * @return the MemberQuerys in the HierarchyQuery
   * @exception MDException
   */

  public MemberQuery[] getMemberQueries() throws MDException;

  /**
   * Creates a MemberQuery
   * @param pExpression an expression representing the MemberQuery to create
   * @return a MemberQuery
   * @exception MDException
   */
  
  public MemberQuery createMemberQuery
    (Expression pExpression) throws MDException;;

  /**
   * Gets a relationship object based on a relationship index
   * @param pIndx index of the relationship object in the query's relationship list
   * @return the relationship object at the given index
   * @exception MDException
   */

  public Relationship 
    getRelationship (int pIndx)     throws MDException;

  /**
   * Get a relationship object based on a relationship name.
   * @param pName the name of the relationship
   * @return the relationship from the
   * @exception MDException
   */

  public Relationship 
    getRelationship (String pName)  throws MDException;


  /**
   * @param pName the name to associate with the relationship.  This can be
   * null.
   */

  public void addRelationship
    (String pName, Relationship pRelationship)  
       throws MDException;

  /**
   * Remove a relationship from this query.
   * @param pIndx the index of the relationship to remove
   * @exception MDException
   */
  
  public void removeRelationship
    (int pIndx) throws MDException;

  /**
   * Remove a relationship from this query using the relationship name
   * @param pName the name of the relationship.
   * @exception MDException
   */
  
  public void removeRelationship
    (String pName) throws MDException;

  /**
   * @return the names of the relationships in this query.
   * @exception MDException
   */
  
  public String[] getRelationshipNames
    ()     throws MDException;

  /**
   * @return the relationship objects in this query.
   * @exception MDException
   */
  
  public Relationship[] 
    getRelationships
      ()     throws MDException;

  /**
   * Creates and return a relationship object with the new level index in the
   * HierarchyQuery
   * @param pNewLevelIndx new index of the level.
   * @param pRelationship the relationship object to be created
   * @return the relationship object vbuilt.
   * @exception MDException
   */
  
  public Relationship createRelationship
    (int pNewLevelIndx, Expression pRelationship) throws MDException;

  /**
   * Returns the ExpressionBuilder used to create the Expressions for this query
   * @return the MDExpressionBuilder
   * @exception MDException
   */

  public ExpressionBuilder getExpressionBuilder()
    throws MDException;

  /**
   * Specify an expression that indicates how the MDSpace
   * implementation should maintain MemberQuery caches across
   * the lifetime of a Projection.
   */

  public void setKeepExpression   (Expression pExpression)
    throws MDException;

  /**
   * Retrieves an expression that indicates how the MDSpace
   * implementation should maintain MemberQuery caches across
   * the lifetime of a Projection.
   */

  public Expression getKeepExpression      ()
    throws MDException;

}
