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

public interface VariableMetaData
{
  /**
   * Identifies the source revision of this interface; it is informational only.
   */
  static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/VariableMetaData.java#3 $$Change: 1174377 $";

  /**
   * The name under which the variable is available in the space.
   */
  public String getVariableName()
    throws MDException;

  /**
   * The type of the variable's values.
   */
  public Class getVariableType()
    throws MDException;

}
