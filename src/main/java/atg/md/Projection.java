package atg.md;

/**
 * This class provides methods to retrieve, modify and create a Projection
 * of a multidimensional data space.  A Projection contains a list of 
 * DimensionQuerys of an array of hierarchies and a list of VariableDefinitions
 * that defines of an array of measures. 
 *
 * @see DimensionQuery
 * @see VariableDefinition
 */


public interface Projection
{

  /**
   * The class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/Projection.java#3 $$Change: 1174377 $";

  /**
   * Returns the name of this Projection
   * @return the name of this Projection
   * @exception MDException
   */
  
  public String getName() throws MDException;



  ////////////////////////
  ////////////////////////
  //
  // Dimension query methods
  //
  ////////////////////////
  ////////////////////////

  /**
   * Returns the query at the given dimension.
   * @param pDimensionIndex the index of the dimension
   * @return the DimensionQuery for the Dimension at this index
   * @exception MDException
   */

  public DimensionQuery getDimensionQuery
    (int pDimensionIndex)
      throws MDException;

  /**
   * Returns the query at the given dimension.
   * @param pDimensionName the name of the dimension.
   * @return the DimensionQuery for the Dimension at this name.
   * @exception MDException
   */

  public DimensionQuery getDimensionQuery
    (String pDimensionName)
      throws MDException;

  /**
   * Adds a DimensionQuery to the list of DimensionQueries. If a DimensionQuery
   * previously existed at this index, it is overridden.
   * @param pDimensionName
   * @param pQuery
   * @exception MDException
   */

  public void addDimensionQuery
     (String pDimensionName, DimensionQuery pQuery)
      throws MDException;

  /**
   * Remove a DimensionQuery at this dimension index.
   * @param pDimensionIndex index of the query to be removed.
   * @exception MDException
   */

  public void removeDimensionQuery
    (int pDimensionIndex)
      throws MDException;

  /**
   * Remove a DimensionQuery at this dimension name.
   * @param pDimensionName name of the dimension whose query is to be removed.
   * @exception MDException
   */

  public void removeDimensionQuery
    (String pDimensionName)
      throws MDException;

  /**
   * Returns the names of the dimensions in this query. The
   * order in which the names are returned equals the order
   * in which the dimension queries are returned.
   * @return the names of the dimensions in this query
   * @exception MDException
   */

  public String [] getDimensionNames()
       throws MDException;

  /**
   * Returns the DimensionQuery objects in this query.  The
   * order in which the DimensionQuery objects are returned
   * equals the order in which dimension names are returned.
   * @return the DimensionQuery objects in this query
   * @exception MDException
   */
  
  public DimensionQuery [] getDimensionQueries
    ()     throws MDException;

  /**
   * Creates a DimensionQuery
   */
  
  public DimensionQuery createDimensionQuery
    () throws MDException;

  ////////////////////////
  ////////////////////////
  //
  // Variable definition methods
  //
  ////////////////////////
  ////////////////////////

  /**
   * Gets the variable definition at an index in the list of
   * variable definitions.
   * @param pVariableIndx index of the variable definition to retrieve
   * @return the VariableDefinition at this index
   * @exception MDException
   */

  public VariableDefinition 
    getVariableDefinition
      (int pVariableIndx)     throws MDException;

  /**
   * Get a variable definition based on a variable name.
   * @param pName the name of the variable
   * @return the VariableDefinition from the given variable name
   * @exception MDException
   */

  public VariableDefinition 
    getVariableDefinition (String pName)  throws MDException;

  /**
   * Add a variableDefinition object to the list of variableDefinition objects
   * @param pVariableDef the variableDef object to be added
   * @exception MDException
   */

  public void addVariableDefinition
    (String pName, VariableDefinition pVariableDef)  
       throws MDException;

  /**
   * Remove a variableDefinition object at the index in the
   * list of variable definitions.
   * @param pIndx the index of the variableDefinition to
   * be removed
   * @exception MDException
   */

  public void removeVariableDefinition
    (int pIndx) throws MDException;

  /**
   * Remove the variableDefinition object with the given name
   * from the list of variable definitions.
   * @param pName the name of the variable definition to be removed
   * @exception MDException
   */

  public void removeVariableDefinition
    (String pName)
      throws MDException;

  /**
   * Returns the names of the variable definitions maintained in the
   * list of variable definitions.
   * @return the names of all of the variables in this Projection.
   * @exception MDException
   */

  public String[] getVariableNames  ()
       throws MDException;

  /**
   * Returns the MDVariableDefinition objects maintained in the
   * list of variable definitions.
   * @return the variable definition objects in the Projection
   * @exception MDException
   */
  
  public VariableDefinition [] getVariableDefinitions  ()
    throws MDException;

  /**
   * Create an variableDefinition
   * @param pFunction the function to represent the variable in the resulting projection
   * @return the variable definition constructed
   * @exception MDException
   */

  public VariableDefinition createVariableDefinition
    (Expression pFunction)  throws MDException;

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
