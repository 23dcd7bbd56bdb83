package atg.md;

/**
 * This class provides methods to retrieve multi-dimensional information 
 * from a multi-dimensional data store (MDDataStore).
 * <p>
 * A multi-dimensional data space is a four dimensional space, with objects
 * in dimensions 0 through 3. Dimension 0 objects represent one member in one dimension.
 * Dimension 1 objects represent multiple members in a single dimension.
 * Dimension 2 objects represent multiple members in two dimensions.
 * Dimension 3 objects represent multiple members in three dimensions.
 * Dimension 4 objects represent "variables" in a multi-dimensional space.
 * <p>
 * Dimensions are arrays of levels (i.e. hierarchy).
 * For example, a time dimension may have four levels: as the year, quarter, month, and day levels.
 * Every level specifies a set of members.
 * <p>
 * A ten member year level may specify 1999, 1998, 1997, ..., 1990, ..., 1989.
 * <p>
 * An MDMember corresponds to a row in a fact table or a row in a dimension table.
 * <p>
 * A multi-dimensional space (or cube) is a four dimensional array of data.
 * <p>
 * A data cell in a cube is identified by four indices to members, one member per dimension.
 * <p>
 * The algebra of dimensional parameterized expressions may be used to specify
 * a set of members in a dimension.  For example, in the Time dimension members
 * can be specified as follows:
 * <pre>
 * (Year[0] = 1990) and (Qtr[2] b (100..110)) and (Month[0] = Apr)
 * </pre>
 * The expression returned above evaluates to a set that has one year member corresponding
 * to Apr 1990, three Quarter members corresponding to Apr 1990, May 1990, and June 1990,
 * and one Month member corresponding to April 1990.
 * <p>
 * A Space has a list of MDHierarchies and a "variable" hierarchy.
 * Each object of a multi-dimensional space is specified by an array of four indices.
 * The first three indices specify members in the multi-dimensional array. The members
 * specify a subset of the population of the cube that is dimension 3.  Each object is
 * uniquely specified by a position specifying the four hierarchies plus one addition
 * index for the variable hierarchy.
 * <p>
 * There are three independent objects in a multi-dimensional space:
 * <ul>
 * <li> MDCube - a cube of data with the shape of the cube specified during initialization
 * <li> MDRelationship - a set of pairs of members in two hierarchies
 * <li> MDMember - a member of a level in a hierarchy
 * </ul>
 * A multi-dimensional array of data can be constructed using an MDSpace.
 * A far less efficient way of obtaining information from an MDSpace is to use the dimensional
 * implementation of SQL.  Below is a simple SQL expression that specifies a 
 * (Space[0], Time[1], Store[2]) MDObject space.
 * <pre>
 * SELECT (a.Time, b.Store)
 * FROM <mds-query> 
 * WHERE ((f(Space, a, b)) OR (g(Space, a) AND h(Space, b)))
 * GROUP BY a.Space, a.Time, b.Store
 * </pre>
 * This may be a much more efficient way to retrieve a large set of information
 * from a multi-dimensional data store. 
 * <p>
 * If the MDDataStore has the required indices, executing the SQL expression
 * above will return the data in a SELECTed lexicographic order.
 * <p>
 * More importantly, only that subset of the multi-dimensional array which is needed to
 * create a specific display needs to be constructed with this sort of query. 
 *         
 * @see MDSpaceMetaData
 *
 * @see MDDataStore
 *
 */

public interface Space
{
  /**
   * Identifies the source revision of this interface; it is informational only.
   */
  static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/Space.java#3 $$Change: 1174377 $";

  /**
   * The name that identifies this data space.
   */
  public String getName() throws MDException;

  /**
   * Closes the multi-dimensional data space.
   * This invalidates any classes obtained from the MDSpace.
   * @return void
   * @exception MDException
   */

  public void close() throws MDException;

  /**
   * Evaluates the projection's dimension queries and variable definitions against this space and
   * returns the result as a Cube.
   */
  public Cube project(Projection pQuery) throws MDException;

  /**
   * The name given here is the one later returned by Projection.getName.
   */
  public Projection createProjection(String pName) throws MDException;

  /**
   * Gives the structure of the space rather than its data: hierarchies, levels, variables and
   * attributes.
   */
  public SpaceMetaData getSpaceMetaData() throws MDException;
}
