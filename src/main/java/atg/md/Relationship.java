package atg.md;

/**
 * This class describes a relationship between the members of two levels
 * in a hierarchy query. A relationship consists of an expression relating
 * the members and a type giving its cardinality.
 *
 * @see HierarchyQuery
 *
 */

public interface Relationship
{

  /**
   * The class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/Relationship.java#3 $$Change: 1174377 $";

  /** left member is related to only one right member
   *  		(i.e. person - biological mother
   */
  static final int ONE_TO_ONE = 100;

  /** left member is related to many right members
   * 		(i.e. department - employee)
   */
  static final int ONE_TO_MANY = 101;

  /** left member is related to many right members, right member is also
   * related to many left members
   *			(i.e.  person - friend)
   */
  static final int MANY_TO_MANY = 102;

  /**
   * The expression that relates members of the two levels.
   */
  public Expression getRelationshipExpression()
    throws MDException;

  /**
   * The cardinality: ONE_TO_ONE (100), ONE_TO_MANY (101) or MANY_TO_MANY (102).
   */
  public int getType() throws MDException;
}
