package atg.md;

/**
 * This class provides methods to access information about a variable
 * and to access the query mechanism for the members of this variable.
 *     
 * @see MemberQuery
 *
 * @see Hierarchy
 *
 */

public interface VariableDefinition
{
  /**
   * Identifies the source revision of this interface; it is informational only.
   */
  static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/VariableDefinition.java#3 $$Change: 1174377 $";

  /**
   * The expression that was passed to Projection.createVariableDefinition.
   */
  public Expression getVariableDefinitionExpression()
    throws MDException;
}
