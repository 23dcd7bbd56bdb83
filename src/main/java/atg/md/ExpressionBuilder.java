package atg.md;

/**
 * This class provides methods to create multi-dimensional expressions.
 * An expression consists of Objects of the type Expression which represent 
 * operands and operators.
 * <p>
 * An expression can consists of one or many operands and one operator. 
 * <p>
 * <b> Example: (25 = 15) || (34 == 56) </b>
 *         
 * @see Expression
 *
 * @see ExpressionWalker
 *
 * @see Operand
 *
 */

public interface ExpressionBuilder
{

  /**
   * The class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/ExpressionBuilder.java#3 $$Change: 1174377 $";

  // boolean logical operators

  /** Boolean AND operator <br>
    <b> OP1 && OP2 </b>*/
  static final int LOGICAL_AND = 100;

  /** Boolean OR operator <br>
   <b> OP1 || OP2 </b>*/
  static final int LOGICAL_OR = 101;

  // relation operators

  /** Equality operator <br>
   <b> OP1 == OP2 </b>*/
  static final int RELATION_EQUAL = 200;

  /**Unequality operator <br>
   <b> OP1 != OP2 </b>*/
  static final int RELATION_NOT_EQUAL = 201;
  
  /** Lower than <br>
   <b> OP1 < OP2 </b>*/
  static final int RELATION_LESS_THAN = 202;

  /** Greater than <br>
   <b> OP1 > OP2 </b>*/
  static final int RELATION_GREATER_THAN = 203;

  /** Lower than equal <br>
   <b> OP1 <= OP2 </b>*/
  static final int RELATION_LESS_THAN_EQUAL = 204;

  /** Greater than equal <br>
   <b> OP1 >= OP2 </b>*/
  static final int RELATION_GREATER_THAN_EQUAL = 205;

  // aggregate operators

  /* Count member operator */
  static final int AGGREGATE_COUNT = 300;

  /* Sum member values operator */
  static final int AGGREGATE_SUM = 301;

  /* Average members values operator */
  static final int AGGREGATE_AVG = 302;

  /* Minimum members values operator */
  static final int AGGREGATE_MIN = 303;

  /* Maximum of members values operator */
  static final int AGGREGATE_MAX = 304;

    // functor operators

    /* Addition operator */
    static final int FUNCTOR_ADD = 400;

    /* Subtraction operator */
    static final int FUNCTOR_SUB = 401; 

    /* Multiplication operator */
    static final int FUNCTOR_MUL = 402; 

    /* Division operator */
    static final int FUNCTOR_DIV = 403;

  // numeric functors

  /* Modulo operator */
  static final int FUNCTOR_NUM_MOD = 410; 

  /* Absolute value operator */
  static final int FUNCTOR_NUM_ABS = 411; 

  /* Floor operator */
  static final int FUNCTOR_NUM_FLOOR = 412; 

  /* Ceiling operator  */
  static final int FUNCTOR_NUM_CEIL = 413; 

  /* Round operator  */
  static final int FUNCTOR_NUM_ROUND = 414; 

  /* Truncate operator */
  static final int FUNCTOR_NUM_TRUNC = 415;

  /* Power operator  */  
  static final int FUNCTOR_NUM_POW = 416; 

  /* Square root operator  */  
  static final int FUNCTOR_NUM_SQRT = 417; 

  // string functors   

    static final int FUNCTOR_STR_CONCAT = 420;

    /**
     * Functor codes are grouped by tens: 400s arithmetic, 410s numeric, 420s string, 430s date,
     * 440s time, 450s timestamp.
     */
    static final int FUNCTOR_STR_LEN    = 421; 

    /**
     * Codes within each group are consecutive, so a new string functor after this one would take
     * 427, below the 430 date group.
     */
    static final int FUNCTOR_STR_SUBSTR = 422;

    static final int FUNCTOR_STR_LCASE  = 423; 

    static final int FUNCTOR_STR_UCASE  = 424; 

    static final int FUNCTOR_STR_LTRIM  = 425; 

    static final int FUNCTOR_STR_RTRIM  = 426; 

  // date functors 

    static final int FUNCTOR_DATE_YEAR  = 430;

    /**
     * Date functor codes run 430 to 434 and stay distinct from the time codes that start at 440.
     */
    static final int FUNCTOR_DATE_QTR   = 431; 

    static final int FUNCTOR_DATE_MONTH = 432;

    static final int FUNCTOR_DATE_WEEK  = 433; 

    static final int FUNCTOR_DATE_DAY   = 434; 

  // time functors

    static final int FUNCTOR_TIME_HOUR  = 440;

    /**
     * Time functor codes are 440 to 442; keep them unique against every other operator constant
     * passed as an int.
     */
    static final int FUNCTOR_TIME_MIN   = 441; 

    static final int FUNCTOR_TIME_SEC   = 442; 

  // datetime functors

    static final int FUNCTOR_TS_ADD     = 450; 

    /**
     * Timestamp add and diff take one of the TSI_ interval expressions below as an argument.
     */
    static final int FUNCTOR_TS_DIFF    = 451; 


    //
    // some predefined func_ts_diff()/func_ts_add() interval types
    //
    static final Expression TSI_FRAC_SECOND  = new TimestampIntervalExpression(TimestampIntervalExpression.TSI_FRAC_SECOND);
    /**
     * These shared constants are created once when the interface is initialised and are reused by
     * every caller.
     */
    static final Expression TSI_SECOND       = new TimestampIntervalExpression(TimestampIntervalExpression.TSI_SECOND);
    /**
     * Each TSI_ expression stores its interval code boxed as an Integer, as set by the
     * TimestampIntervalExpression constructor.
     */
    static final Expression TSI_MINUTE       = new TimestampIntervalExpression(TimestampIntervalExpression.TSI_MINUTE);
    /**
     * The ExpressionBuilder names mirror the int codes on TimestampIntervalExpression one to one;
     * renaming either side breaks that pairing.
     */
    static final Expression TSI_HOUR         = new TimestampIntervalExpression(TimestampIntervalExpression.TSI_HOUR);
    /**
     * TSI_DAY here carries code 5, which is also the default value a TimestampIntervalExpression
     * holds before its constructor runs.
     */
    static final Expression TSI_DAY          = new TimestampIntervalExpression(TimestampIntervalExpression.TSI_DAY);
    /**
     * Interval codes run from 1 for fractional seconds up to 9 for years, in increasing unit size.
     */
    static final Expression TSI_WEEK         = new TimestampIntervalExpression(TimestampIntervalExpression.TSI_WEEK);
    /**
     * setValue is package private, so code outside atg.md cannot change the interval of these
     * shared instances.
     */
    static final Expression TSI_MONTH        = new TimestampIntervalExpression(TimestampIntervalExpression.TSI_MONTH);
    /**
     * Code 8 for a quarter sits between the month (7) and year (9) codes.
     */
    static final Expression TSI_QUARTER      = new TimestampIntervalExpression(TimestampIntervalExpression.TSI_QUARTER);
    /**
     * The largest interval code is 9, for a year.
     */
    static final Expression TSI_YEAR         = new TimestampIntervalExpression(TimestampIntervalExpression.TSI_YEAR);

  /**
   * Creates a LogicalExpression with the term values specified in the arguments.
   * <p>
   * Expression1 Operator Expression2
   * <p>
   * @param pExpression1 left term expression
   * @param pExpression2 right term expression
   * @param pLogicalOperator logical operator (AND/OR)
   * @return Resulting expression
   * @exception MDException
   */

  public Expression createLogicalExpression
    (Expression pExpression1,
     Expression pExpression2,
     int        pLogicalOperator)
       throws MDException;

  /**
   * Creates a LogicalNotExpression with the term values specified in the arguments.
   * <p>
   * !Expression1
   * <p>
   * @param pExpression1 term expression
   * @return Resulting expression
   * @exception MDException
   */

  public Expression createLogicalNotExpression
    (Expression pExpression1)
       throws MDException;

  /**
   * Creates a RelationalExpression with the term values specified in the arguments.
   * <p>
   * Expression1 Operator Expression2
   * <p>
   * @param pExpression1 left term expression
   * @param pExpression2 right term expression
   * @param pRelationalOperator relational operator (=, !=, <, >, <=, >=)
   * @return Resulting expression
   * @exception MDException
   */

  public Expression createRelationalExpression
    (Expression pExpression1,
     Expression pExpression2,
     int        pRelationalOperator)
       throws MDException;

  /**
   * Creates an PropertyExpression with the term values specified in the arguments.
   * <p>
   * @param pPropertyName the property name of an dimensional element
   * @return Resulting expression
   * @exception MDException
   */

  public Expression createPropertyExpression
    (String pPropertyName)
      throws MDException;

  /**
   * Creates an ConstantExpression with the term values specified in the arguments.
   * <p>
   * @param pValue the object to be used in the constant expression
   * @return Resulting expression
   * @exception MDException
   */

  public Expression createConstantExpression
    (Object pValue)
      throws MDException;

  /**
   * Creates an AggregateExpression with the term values specified in the arguments.
   * <p>
   * @param pExpression1 the expression in the resulting aggregate expression
   * @param pAggregateOperator one of AGGREGATE_COUNT, AGGREGATE_SUM, etc
   * @return Resulting expression
   * @exception MDException
   */

  public Expression createAggregateExpression
    (Expression pExpression1,
     int pAggregateOperator)
      throws MDException;

  /**
   * Creates an FunctionExpression with the term values specified in the arguments.
   * <p>
   * @param pArguments an array of arguments to the function
   * @param pFunctor one of the functor operators
   * @return Resulting expression
   * @exception MDException
   */

  public Expression createFunctionExpression
    (Expression[] pArguments, int pFunctor)
      throws MDException;

}
