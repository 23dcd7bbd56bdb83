package atg.md;

/** 
 * This class is used to specify a query on a data space of a multidimensional
 * database. It is used to limit the list of members of a level. A MemberQuery
 * belongs to a HierarchyQuery.
 *
 * @see HierarchyQuery 
 */

public interface MemberQuery
{

  /**
   * The class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/MemberQuery.java#3 $$Change: 1174377 $";

  /**
   * Returns the the expression qualifying the members of the Level
   * @return the member query for this MemberQuery
   * @exception MDException
   */
  
  public Expression getMemberQueryExpression() throws MDException;

  /**
   * Specify an expression that indicates how the MDSpace
   * implementation should maintain various caches across
   * the lifetime of a Projection.
   */

  public void setKeepExpression   (Expression pExpression)
    throws MDException;

  /**
   * Retrieves an expression that indicates how the MDSpace
   * implementation should maintain various caches across
   * the lifetime of a Projection.
   */

  public Expression getKeepExpression      ()
    throws MDException;

  /**
   * Returns the ExpressionBuilder used to create the Expressions for this query
   * @return the MDExpressionBuilder
   * @exception MDException
   */

  public ExpressionBuilder getExpressionBuilder()
    throws MDException;

}
