/*
 * Defines the XML grammar that MDQL documents are read and written with. One shared processor
 * holds a fixed table of element handlers that turns each element into a String atom, an
 * enumeration value, or a bean whose properties are filled from child elements. MdqlStatement
 * expects the root to be the projection element, which nests variable definitions and dimension
 * queries; dimension queries nest hierarchy queries, and those nest member queries and
 * relationships. Expression elements nest inside one another to any depth. MdqlStatement uses the
 * SINGLETON both to parse input into an MdqlProjection tree and to print that tree back out.
 */
package atg.md.mdql;

import atg.xml.beans.ElemHandler;
import atg.xml.beans.ElemHandlerTagProcessor;
import atg.xml.beans.ElemToBean;
import atg.xml.beans.ElemToEnum;
import atg.xml.beans.ElemToProperty;
import atg.xml.beans.NonEmptyElemToAtom;

import java.beans.IntrospectionException;

/**
 * Extends the generic handler-driven processor. All MDQL-specific behaviour lives in the handler
 * table passed to its constructor.
 */
public class MdqlTagProcessor extends ElemHandlerTagProcessor
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/MdqlTagProcessor.java#3 $$Change: 1174377 $";

  /**
   * One instance shared by every parse and print in MdqlStatement. It is created when this class
   * loads, so its handler table is built once, and any introspection failure shows up at that
   * moment.
   */
  public static final MdqlTagProcessor SINGLETON = new MdqlTagProcessor();

  /**
   * Public, so other instances can be made, and each one builds its own handler table through
   * createElemHandlers.
   */
  public MdqlTagProcessor()
  {
    // Hands the newly built table to the superclass. If createElemHandlers failed, that table is
    // null.
    super(createElemHandlers());
  }

  /**
   * Builds the table that maps element names to handlers. Text-only elements become Strings.
   * Enumerated elements map each listed word to the value at the same index in the paired array.
   * Bean elements name a class and list, for each child element they accept, the bean property
   * that receives it. The method is static and package-private, so the constructor can call it
   * before the object exists.
   */
  static ElemHandler [] createElemHandlers()
  {
    // Left unassigned until the array literal completes, and set to null by the catch.
    ElemHandler [] h;

    // Building bean handlers can throw IntrospectionException. Because the whole table is built
    // inside one try block, either every handler is returned or none is.
    try {
      // In each enumeration a word's position picks its value: "eq" comes first and maps to 200,
      // "ge" comes sixth and maps to 205, and "modulus", fifth of the function words, maps to 410.
      // relationship-type and logical-operator both use 100 to 102, so a value alone does not show
      // which element produced it. Many bean handlers route several expression element names to
      // one property, such as expression or expressions, so any expression kind can fill that
      // slot. Expression beans accept expression children, including their own kind, so trees have
      // no fixed depth. keep-expression is accepted under projection, dimension-query,
      // hierarchy-query and member-query.
      h = new ElemHandler[] { 
        new NonEmptyElemToAtom("name", String.class),
        new NonEmptyElemToAtom("property-name", String.class), 
        new NonEmptyElemToAtom("key", String.class),
        new NonEmptyElemToAtom("value", String.class),
        new NonEmptyElemToAtom("data-type", String.class),
        new NonEmptyElemToAtom("display-name", String.class),
        new NonEmptyElemToAtom("description", String.class),
 
        new ElemToEnum("relationship-type", 
          new String[] {"one-to-one", "one-to-many", "many-to-many"}, 
          new Object[] {new Integer(100), new Integer(101), new Integer(102)}),
        new ElemToEnum("logical-operator", 
          new String[] {"AND", "OR", "NOT"}, 
          new Object[] {new Integer(100), new Integer(101), new Integer(102)}),
        new ElemToEnum("relational-operator", 
          new String[] {"eq", "ne", "lt", "gt", "le", "ge"}, 
          new Object[] {new Integer(200), new Integer(201), new Integer(202), 
          new Integer(203), new Integer(204), new Integer(205)}),
        new ElemToEnum("aggregate-function", 
          new String[] {"count", "sum", "average", "minimum", "maximum"}, 
          new Object[] {new Integer(300), new Integer(301), new Integer(302), 
          new Integer(303), new Integer(304)}),
        new ElemToEnum("function-type", 
          new String[] {
              "add", "subtract", "multiply", "divide", "modulus", "absolute-value", "floor", 
              "ceiling", "round", "truncate", "power", "square-root", "concatenate", 
              "length", "sub-string", "lower-case", "upper-case", "left-trim", 
              "right-trim", "year", "quarter", "month", "week", "day-of-month", 
              "hour", "minute", "second", "timestamp-add", "timestamp-diff"
          },
          new Object[] {
              new Integer(400), new Integer(401), new Integer(402), 
              new Integer(403), new Integer(410), new Integer(411), 
              new Integer(412), new Integer(413), new Integer(414), 
              new Integer(415), new Integer(416), new Integer(417), 
              new Integer(420), new Integer(421), new Integer(422), 
              new Integer(423), new Integer(424), new Integer(425), 
              new Integer(426), new Integer(430), new Integer(431), 
              new Integer(432), new Integer(433), new Integer(434), 
              new Integer(440), new Integer(441), new Integer(442), 
              new Integer(450), new Integer(451)
          }),
        new ElemToEnum("timestamp-interval", 
          new String[] {
              "frac-second", "second", "minute", "hour", "day-of-month", "week", "month", 
              "quarter", "year"
          },
          new Object[] {
              Constants.TSI_FRAC_SECOND, Constants.TSI_SECOND, Constants.TSI_MINUTE, 
              Constants.TSI_HOUR, Constants.TSI_DAY, Constants.TSI_WEEK, Constants.TSI_MONTH, 
              Constants.TSI_QUARTER, Constants.TSI_YEAR
          }),
        
        new ElemToBean("projection", MdqlProjection.class,
          new ElemToProperty[] {
            new ElemToProperty("name", "name"),
            new ElemToProperty("variable-definition", "variableDefinitions"),
            new ElemToProperty("dimension-query", "dimensionQueries"),
            new ElemToProperty("keep-expression", "keepExpression"),
          }),
        new ElemToBean("variable-definition", MdqlVariableDefinition.class,
          new ElemToProperty[] {
            new ElemToProperty("name", "name"),
            new ElemToProperty("logical-expression", "expression"),
            new ElemToProperty("relational-expression", "expression"),
            new ElemToProperty("property-expression", "expression"),
            new ElemToProperty("constant-expression", "expression"),
            new ElemToProperty("parameter-expression", "expression"),
            new ElemToProperty("aggregate-expression", "expression"),
            new ElemToProperty("function-expression", "expression"),
            new ElemToProperty("choose-expression", "expression"),
          }),
	new ElemToBean("dimension-query", MdqlDimensionQuery.class,
          new ElemToProperty[] {
            new ElemToProperty("name", "name"),
            new ElemToProperty("hierarchy-query", "hierarchyQueries"),
            new ElemToProperty("keep-expression", "keepExpression"),
          }),
  	new ElemToBean("hierarchy-query", MdqlHierarchyQuery.class,
          new ElemToProperty[] {
            new ElemToProperty("name", "name"),
            new ElemToProperty("member-query", "memberQueries"),
            new ElemToProperty("relationship", "relationships"),
            new ElemToProperty("keep-expression", "keepExpression"),
          }),
	new ElemToBean("member-query", MdqlMemberQuery.class, 
          new ElemToProperty[] {
            new ElemToProperty("name", "name"),
            new ElemToProperty("logical-expression", "expression"),
            new ElemToProperty("relational-expression", "expression"),
            new ElemToProperty("property-expression", "expression"),
            new ElemToProperty("constant-expression", "expression"),
            new ElemToProperty("parameter-expression", "expression"),
            new ElemToProperty("aggregate-expression", "expression"),
            new ElemToProperty("function-expression", "expression"),
            new ElemToProperty("choose-expression", "expression"),
            new ElemToProperty("keep-expression", "keepExpression"),
          }),
	new ElemToBean("relationship", MdqlRelationship.class,
          new ElemToProperty[] {
            new ElemToProperty("name", "name"), 
	    new ElemToProperty("relationship-type", "type"),
            new ElemToProperty("logical-expression", "expression"),
            new ElemToProperty("relational-expression", "expression"),
            new ElemToProperty("property-expression", "expression"),
            new ElemToProperty("parameter-expression", "expression"),
            new ElemToProperty("constant-expression", "expression"),
            new ElemToProperty("aggregate-expression", "expression"),
            new ElemToProperty("function-expression", "expression"),
            new ElemToProperty("choose-expression", "expression"),
          }),
	new ElemToBean("keep-expression", KeepExpression.class,
          new ElemToProperty[] {
            new ElemToProperty("logical-expression", "expression"),
            new ElemToProperty("relational-expression", "expression"),
            new ElemToProperty("property-expression", "expression"),
            new ElemToProperty("constant-expression", "expression"),
            new ElemToProperty("parameter-expression", "expression"),
            new ElemToProperty("aggregate-expression", "expression"),
            new ElemToProperty("function-expression", "expression"),
            new ElemToProperty("choose-expression", "expression"),
          }),
	new ElemToBean("logical-expression", LogicalExpression.class,
          new ElemToProperty[] {
	    new ElemToProperty("logical-operator", "operator"), 
            new ElemToProperty("logical-expression", "expressions"),
            new ElemToProperty("relational-expression", "expressions"),
            new ElemToProperty("property-expression", "expressions"),
            new ElemToProperty("constant-expression", "expressions"),
            new ElemToProperty("parameter-expression", "expressions"),
            new ElemToProperty("aggregate-expression", "expressions"),
            new ElemToProperty("function-expression", "expressions"),
            new ElemToProperty("choose-expression", "expressions"),
          }),
	new ElemToBean("relational-expression", RelationalExpression.class,
          new ElemToProperty[] {
	     new ElemToProperty("relational-operator", "operator"),
             new ElemToProperty("logical-expression", "expressions"),
             new ElemToProperty("relational-expression", "expressions"),
             new ElemToProperty("property-expression", "expressions"),
             new ElemToProperty("constant-expression", "expressions"),
             new ElemToProperty("parameter-expression", "expressions"),
             new ElemToProperty("aggregate-expression", "expressions"),
             new ElemToProperty("function-expression", "expressions"),
             new ElemToProperty("choose-expression", "expressions"),
          }),
	new ElemToBean("property-expression", PropertyExpression.class,
          new ElemToProperty[] {
             new ElemToProperty("property-name", "propertyName")
          }),
	new ElemToBean("constant-expression", ConstantExpression.class,
          new ElemToProperty[] {
             new ElemToProperty("value", "value"),
             new ElemToProperty("data-type", "dataType")
          }),
	new ElemToBean("parameter-expression", ParameterExpression.class,
          new ElemToProperty[] {
            new ElemToProperty("key", "key"), 
            new ElemToProperty("display-name", "displayName"),
            new ElemToProperty("description", "description"),
            new ElemToProperty("data-type", "dataType"),
            new ElemToProperty("attribute", "attributes")
          }),
	new ElemToBean("attribute", Attribute.class,
          new ElemToProperty[] {
            new ElemToProperty("name", "name"), 
            new ElemToProperty("value", "value")
          }),
	new ElemToBean("aggregate-expression", AggregateExpression.class, 
           new ElemToProperty[] {
             new ElemToProperty("aggregate-function", "function"),
             new ElemToProperty("logical-expression", "expression"),
             new ElemToProperty("relational-expression", "expression"),
             new ElemToProperty("property-expression", "expression"),
             new ElemToProperty("constant-expression", "expression"),
             new ElemToProperty("parameter-expression", "expression"),
             new ElemToProperty("aggregate-expression", "expression"),
             new ElemToProperty("function-expression", "expression"),
             new ElemToProperty("choose-expression", "expression"),
           }),
	new ElemToBean("function-expression", FunctionExpression.class, 
            new ElemToProperty[] {
	      new ElemToProperty("function-type", "function"),
              new ElemToProperty("timestamp-interval", "timestampIntervalExpression"),
              new ElemToProperty("logical-expression", "expressions"),
              new ElemToProperty("relational-expression", "expressions"),
              new ElemToProperty("property-expression", "expressions"),
              new ElemToProperty("constant-expression", "expressions"),
              new ElemToProperty("parameter-expression", "expressions"),
              new ElemToProperty("aggregate-expression", "expressions"),
              new ElemToProperty("function-expression", "expressions"),
              new ElemToProperty("choose-expression", "expressions"),
            }),
	new ElemToBean("choose-expression", ChooseExpression.class, 
            new ElemToProperty[] {
              new ElemToProperty("key", "key"),
              new ElemToProperty("selection", "selections"),
            }),
	new ElemToBean("selection", Selection.class, 
             new ElemToProperty[] {
               new ElemToProperty("value", "value"),
               new ElemToProperty("logical-expression", "expression"),
               new ElemToProperty("relational-expression", "expression"),
               new ElemToProperty("property-expression", "expression"),
               new ElemToProperty("constant-expression", "expression"),
               new ElemToProperty("parameter-expression", "expression"),
               new ElemToProperty("aggregate-expression", "expression"),
               new ElemToProperty("function-expression", "expression"),
               new ElemToProperty("choose-expression", "expression"),
             })};
    } 
    catch(IntrospectionException ie) {
      // An introspection failure is only printed to standard error, and no exception leaves this
      // method.
      ie.printStackTrace();
      // A null table is then returned and passed to the superclass constructor in place of
      // handlers.
      h = null;
    }
    
    // Returns either the complete handler array, in the order listed, or null after an
    // introspection failure.
    return h;
  }
}
