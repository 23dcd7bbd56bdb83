package atg.md;

/**
 * The query of one dimension of a Projection: a named list of HierarchyQuerys, each giving a
 * hierarchy of the resulting Dimension.
 */
public interface DimensionQuery
{
  /**
   * Creates a hierarchy query, to be added with addHierarchyQuery.
   */
  public HierarchyQuery createHierarchyQuery() throws MDException;

  /**
   * Adds a hierarchy query under a name; one already there under that name is replaced.
   */
  public void addHierarchyQuery(String pHierarchyName, HierarchyQuery pQuery)
    throws MDException;

  /**
   * Returns the names of the hierarchy queries, in the order they were added.
   */
  public String[] getHierarchyNames() throws MDException;

  /**
   * Returns the hierarchy queries, in the order of getHierarchyNames.
   */
  public HierarchyQuery[] getHierarchyQueries() throws MDException;

  /**
   * Returns the ExpressionBuilder used to create the Expressions of this query.
   */
  public ExpressionBuilder getExpressionBuilder() throws MDException;

  /**
   * Specifies how the space should keep the MemberQuery caches of this dimension.
   */
  public void setKeepExpression(Expression pExpression) throws MDException;

  /**
   * Returns the keep expression, or null.
   */
  public Expression getKeepExpression() throws MDException;
}
