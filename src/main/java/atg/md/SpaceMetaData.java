package atg.md;

import java.util.Iterator;

/**
 * This class provides access to information about a multi-dimensional data space.
 * <p>
 * A Space has a list of Hierarchies and a "variable" Hierarchy.
 * The "variable" Hierarchy contains a fixed list of VariableMetaData lifetimes.  This list
 * is the list of functions that may be applied to a Cube to produce a dimension 4 value.
 * <p>
 * The set of items that may be specified by an Expression is the meta data information
 * contained in the Space corresponding to the supplied MDSpaceMetaData.
 * <p>
 * The following information is obtainable from an SpaceMetaData:
 * <ul>
 * <li> the bomb structure of each dimension
 * <li> the data types of each level in each dimension
 * <li> the list of member descriptors for each level of each dimension
 * <li> the list of data types of variables accessible in the space.  (e.g. Sales, Units, and 
 * Price may be the variables accessible in the space).  By specifying a dimension 0, 1, 2,  or 3
 * MDMember
 *
 * </ul>
 * <p>
 * A common sequence of events to query a multi-dimensional data space is:
 * <ol>
 * <li> Open the MDSpace interface.  Example:
 * <pre> 
 * MDSpace md = mds.getMDSource("my.mds"); </pre>
 * <li> Obtain the MDSpaceMetaData interface or generate a map of the full space
 * from the obtained MDSpace interface. An MDMap object is returned by this case.  
 * <pre> MDMap md = mds.project(); </pre>
 * <li> Obtain an MDRelationship interface from an MDSpace while specifying the two hierarchies
 * for which a relationship is desired.  Example:  
 * <pre> MDRelationship td = mds.relate(1, 2); </pre>
 * <li> Obtain a list of the member descriptors for dimension 1.  Example: 
 * <pre> MDDataType[]dt = mds.getMetaData(1).getDataTypes(); </pre>
 * For the data example spaces in a pilot, the above method produces
 * <pre>  [MDString, MDString] </pre>
 * <li> Obtain a map of the MDCube(2,1)  Example:
 * <pre> MDMap map = ds.project(2, 1); </pre>
 * </ol>
 * <p>
 * Assuming the multi-dimensional data space described in this interface:
 * Obtain a set of member objects required to specify a
 * three-space containing the three-dimensional array over the following time dimension.
 * <p>
 * Use an expression to specify a set of members from a Level in a dimension using the map() method
 * of an MDSpaceMetaData object. An expression is constructed to create MDMember objects shown below.
 * <pre>
 * 	Expression exp =  ((p("Year") == c(1990)) && (p("Qtr") == c(1)) && (p("Month") < c("Mar")));
 *
        MDMap timeMap = sd.map(exp, 0);
 * </pre>
 * This expression generates a set with three elements. The first is the Year member object with
 * the argument of 1990, the second is a Qtr member object for Qtr 1 of 1990, 
 * and the third is the Month member object for January and February  of 1990. The set of 
 * MDMember objects is created by calling map() with the "exp" expression built above.
 * <p>
 * Figure 2 shows a map of USW&P annual sales for years 1994 through 1998.
 * Assume SalesCube is the cube for USW&P annual sales, figure 2 is generated with a request:
 * <pre> 
 * MDMap ans = SalesCube.project(region, store, yearsTime, salesVariable);
 * </pre>
 * where:
 * <pre> Expression region = (p("Country") == c("USA") && p("Region") == c("Texas"));
 * Expression store = (p("City") b (set("Dallas", "Houston", "San Antonio")));
 * Expression yearsTime = ((p("Qtr") == c(1)) && (p("Month") < c("Feb")));
 * Expression salesVariable = f("sum", ((p("Quantity") * p("Price")));
 * </pre></p>
 * <p>
 * Figure 1 shows a dimension 0 map of USW&P Sales in January 1999 for body, mind, and soul
 * merchandise in Texas.
 * <p>
 * <ul>
 * 
 */

public interface SpaceMetaData
{

  /**
   * The class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/SpaceMetaData.java#3 $$Change: 1174377 $";
    
  /**
   * Get the value of a property of the SpaceMetaData object.
   * The property must be explicitly defined by the supplied
   * space in the Space constructor associated with this instance
   * of SpaceMetaData. The user may query for all the properties
   * of a space using the getAttributeNames and getAttributes
   * methods.
   */

  public Object getAttributeValue(String name)
    throws MDException;

  /**
   * Get the names of the properties of the Space.
   */

  public Iterator getAttributeNames()
    throws MDException;

  /**
   * Returns the attribute entries themselves, as opposed to only their names from
   * getAttributeNames.
   */
  public Iterator getAttributes() 
    throws MDException;

  /**
   * Returns the dimensions in the data space of the MDSpaceMetaData object.
   * This is a very useful way to get access to all of the elements belonging to
   * a dimension. There is no equivalent way to retrieve the variables in a 
   * dimension.
   * @return the dimensions in the data space
   * @exception MDException
   */
  
  public Cube getDimensions
    ()
      throws MDException;

  /**
   * Get the variables in a data space.
   */

  public Cube getVariables() 
    throws MDException;

}
