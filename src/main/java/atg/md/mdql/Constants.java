/*
 * Collects the shared constants of the query language: the DTD identifiers and document header
 * strings, int codes grouped by hundreds for relationship kinds, logical operators, comparisons,
 * aggregates and functors, and timestamp-interval expressions. The interface has package access,
 * and its fields are implicitly public, static and final. FunctionExpression compares function
 * codes against FUNCTOR_TS_ADD and FUNCTOR_TS_DIFF to decide whether to put a timestamp interval
 * in front of its arguments.
 */
package atg.md.mdql;

import atg.md.Expression;
import atg.md.ExpressionBuilder;

interface Constants {
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/md/mdql/Constants.java#3 $$Change: 1174377 $";

  /**
   * Used inside DOCTYPE to build the public identifier of the document type declaration.
   */
  public static final String DTD_PUBLIC_ID = 
    "-//Art Technology Group, Inc.//DTD MD Query Language//EN";

  public static final String DTD_URL = 
    "http://www.atg.com/dtds/mdql/mdql_1.0.dtd";

  static final String XML_HEADER = 
     "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

  /**
   * Joins only compile-time constant strings, so it is itself a constant and is inlined where it
   * is used.
   */
  static final String DOCTYPE = 
     "<!DOCTYPE projection PUBLIC \"" + DTD_PUBLIC_ID + "\" \"" + DTD_URL + "\">";
     
  /**
   * These share the values 100 to 102 with the logical-operator codes, so a bare number does not
   * tell which group it belongs to; the field that holds it does.
   */
  static final int ONE_TO_ONE = 100;                                 
  static final int ONE_TO_MANY = 101;                                 
  static final int MANY_TO_MANY = 102; 

  static final int LOGICAL_AND = 100;                 
  static final int LOGICAL_OR = 101;                  
  static final int LOGICAL_NOT = 102;                 

  /**
   * The comparison codes run from 200 to 205, keeping them clear of the logical and aggregate
   * ranges.
   */
  static final int RELATION_EQUAL = 200;              
  static final int RELATION_NOT_EQUAL = 201;          
  static final int RELATION_LESS_THAN = 202;          
  static final int RELATION_GREATER_THAN = 203;       
  static final int RELATION_LESS_THAN_EQUAL = 204;    
  static final int RELATION_GREATER_THAN_EQUAL = 205; 

  static final int AGGREGATE_COUNT = 300;             
  static final int AGGREGATE_SUM = 301;               
  static final int AGGREGATE_AVG = 302;               
  static final int AGGREGATE_MIN = 303;               
  static final int AGGREGATE_MAX = 304;               

  /**
   * The basic arithmetic functors use 400 to 403. The numeric, string, date, time and timestamp
   * functors each begin a new block of ten: 410, 420, 430, 440 and 450.
   */
  static final int FUNCTOR_ADD = 400;               
  static final int FUNCTOR_SUB = 401;               
  static final int FUNCTOR_MUL = 402;               
  static final int FUNCTOR_DIV = 403;               

  static final int FUNCTOR_NUM_MOD = 410;               
  static final int FUNCTOR_NUM_ABS = 411;               
  static final int FUNCTOR_NUM_FLOOR = 412;               
  static final int FUNCTOR_NUM_CEIL = 413;               
  static final int FUNCTOR_NUM_ROUND = 414;               
  static final int FUNCTOR_NUM_TRUNC = 415;               
  static final int FUNCTOR_NUM_POW = 416;               
  static final int FUNCTOR_NUM_SQRT = 417;               
                
  static final int FUNCTOR_STR_CONCAT = 420;               
  static final int FUNCTOR_STR_LEN = 421;               
  static final int FUNCTOR_STR_SUBSTR = 422;               
  static final int FUNCTOR_STR_LCASE = 423;               
  static final int FUNCTOR_STR_UCASE = 424;               
  static final int FUNCTOR_STR_LTRIM = 425;               
  static final int FUNCTOR_STR_RTRIM = 426;               
                
  static final int FUNCTOR_DATE_YEAR = 430;               
  static final int FUNCTOR_DATE_QTR = 431;               
  static final int FUNCTOR_DATE_MONTH = 432;               
  static final int FUNCTOR_DATE_WEEK = 433;               
  static final int FUNCTOR_DATE_DAY = 434;               
                
  static final int FUNCTOR_TIME_HOUR = 440;               
  static final int FUNCTOR_TIME_MIN = 441;               
  static final int FUNCTOR_TIME_SEC = 442;               
                
  /**
   * FunctionExpression.initialize requires an interval expression for these two codes, and
   * createExpression places it before the other arguments.
   */
  static final int FUNCTOR_TS_ADD = 450;
  static final int FUNCTOR_TS_DIFF = 451;
      
  /**
   * These name the same objects held by ExpressionBuilder and, unlike the int and String fields,
   * are read when the interface is initialized rather than inlined.
   */
  static final Expression TSI_FRAC_SECOND = ExpressionBuilder.TSI_FRAC_SECOND;
  static final Expression TSI_SECOND = ExpressionBuilder.TSI_SECOND;
  static final Expression TSI_MINUTE = ExpressionBuilder.TSI_MINUTE;
  static final Expression TSI_HOUR = ExpressionBuilder.TSI_HOUR;
  static final Expression TSI_DAY = ExpressionBuilder.TSI_DAY;
  static final Expression TSI_WEEK = ExpressionBuilder.TSI_WEEK;
  static final Expression TSI_MONTH = ExpressionBuilder.TSI_MONTH;
  static final Expression TSI_QUARTER = ExpressionBuilder.TSI_QUARTER;
  static final Expression TSI_YEAR = ExpressionBuilder.TSI_YEAR;

}
