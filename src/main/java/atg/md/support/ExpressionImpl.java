/*
 * Represents and evaluates expression trees. Each node keeps an operator code, a value used only
 * by property and constant leaves, and its sub-expressions. evaluate dispatches on the code: a
 * property lookup in the row, short-circuit logic, relate for comparisons, aggregate over the
 * group, and function for everything else. All comparisons go through compareValues, and
 * arithmetic runs in BigDecimal through toDecimal before number turns the result back into a Long
 * or a Double.
 */
package atg.md.support;

import atg.md.Expression;
import atg.md.ExpressionBuilder;
import atg.md.MDException;
import atg.md.TimestampIntervalExpression;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An expression node made by ExpressionBuilderImpl, which evaluates itself over data: a row (a
 * map from property name to value) for properties, relations and functions, and a group of rows
 * for aggregates.
 */
public class ExpressionImpl implements Expression
{
  /** Operator code of a property expression. */
  public static final int PROPERTY = 1;
  /** Operator code of a constant expression. */
  public static final int CONSTANT = 2;
  /** Operator code of a logical NOT. */
  public static final int LOGICAL_NOT = 102;

  /** Orders values as the relational operators compare them; nulls first. */
  public static final Comparator VALUE_ORDER = new Comparator() {
    public int compare(Object pA, Object pB) {
      // Null sorts before every value and equals only null, which keeps nulls away from
      // compareValues; sorting 3, null, "2" gives null, "2", 3, because a string beside a number
      // is read as a number.
      if (pA == null || pB == null) return pA == pB ? 0 : (pA == null ? -1 : 1);
      return compareValues(pA, pB);
    }
  };

  int mOperator;
  /**
   * Holds the property name for PROPERTY and the constant for CONSTANT; ExpressionBuilderImpl
   * passes null here for operator nodes.
   */
  Object mValue;
  Expression[] mTerms;

  /**
   * Creates a node.
   * @param pOperator PROPERTY, CONSTANT, LOGICAL_NOT or an ExpressionBuilder operator code
   * @param pValue the property name or constant value (null for operators)
   * @param pTerms the sub-expressions (empty for properties and constants)
   */
  public ExpressionImpl(int pOperator, Object pValue, Expression[] pTerms)
  {
    mOperator = pOperator;
    mValue = pValue;
    // A null term array becomes an empty one, so getNumTerms and the loops over mTerms need no
    // null check.
    mTerms = pTerms == null ? new Expression[0] : pTerms;
  }

  /** Returns the operator code. */
  public int getOperator()
  {
    return mOperator;
  }

  public Object getValue()
  {
    // Operator nodes report their code boxed as an Integer; a null constant returns null.
    return (mOperator == PROPERTY || mOperator == CONSTANT) ? mValue : new Integer(mOperator);
  }

  public Class getType()
  {
    // The checks run in order and the first match wins. SUM is typed Number because number returns
    // a Long for a whole sum and a Double otherwise; any code that no check matches is typed
    // Object.
    if (mOperator == CONSTANT) return mValue == null ? Object.class : mValue.getClass();
    if (isPredicate()) return Boolean.class;
    if (mOperator == ExpressionBuilder.AGGREGATE_COUNT || mOperator == ExpressionBuilder.FUNCTOR_STR_LEN
        || (mOperator >= ExpressionBuilder.FUNCTOR_DATE_YEAR && mOperator <= ExpressionBuilder.FUNCTOR_TIME_SEC))
      return Integer.class;
    if (mOperator >= ExpressionBuilder.FUNCTOR_STR_CONCAT && mOperator <= ExpressionBuilder.FUNCTOR_STR_RTRIM)
      return String.class;
    if (mOperator == ExpressionBuilder.AGGREGATE_AVG || mOperator == ExpressionBuilder.FUNCTOR_NUM_SQRT)
      return Double.class;
    if (mOperator == ExpressionBuilder.AGGREGATE_SUM
        || (mOperator >= ExpressionBuilder.FUNCTOR_ADD && mOperator <= ExpressionBuilder.FUNCTOR_NUM_POW))
      return Number.class;
    return Object.class;
  }

  public int getNumTerms()
  {
    return mTerms.length;
  }

  public Expression getTerm(int pTermIndx) throws MDException
  {
    // An out-of-range index is reported as MDException, not an array exception, so getTerm(0) on a
    // leaf throws.
    if (pTermIndx < 0 || pTermIndx >= mTerms.length)
      throw new MDException("Invalid index specified: " + pTermIndx);
    return mTerms[pTermIndx];
  }

  /** Returns true for logical and relational nodes, whose value is a Boolean. */
  public boolean isPredicate()
  {
    // Relies on every logical code lying from LOGICAL_AND to LOGICAL_NOT and every relational code
    // from RELATION_EQUAL to RELATION_GREATER_THAN_EQUAL.
    return (mOperator >= ExpressionBuilder.LOGICAL_AND && mOperator <= LOGICAL_NOT)
      || (mOperator >= ExpressionBuilder.RELATION_EQUAL && mOperator <= ExpressionBuilder.RELATION_GREATER_THAN_EQUAL);
  }

  /** Returns true if the node or a node under it is an aggregate. */
  public boolean hasAggregate()
  {
    if (mOperator >= ExpressionBuilder.AGGREGATE_COUNT && mOperator <= ExpressionBuilder.AGGREGATE_MAX) return true;
    // Only ExpressionImpl terms are searched; a term of any other Expression kind counts as
    // holding no aggregate.
    for (int i = 0; i < mTerms.length; i++)
      if (mTerms[i] instanceof ExpressionImpl && ((ExpressionImpl) mTerms[i]).hasAggregate()) return true;
    return false;
  }

  //---------------------------------------------------------------------
  // evaluation

  /**
   * Evaluates an expression: an ExpressionImpl evaluates itself; any other Expression (such as a
   * TimestampIntervalExpression) stands for its value.
   * @param pRow the current row; null at group level, where the group's first row is used
   * @param pGroup the rows aggregates run over
   */
  public static Object evaluate(Expression pExpression, Map pRow, List pGroup) throws MDException
  {
    if (pExpression instanceof ExpressionImpl)
      return ((ExpressionImpl) pExpression).evaluate(pRow, pGroup);
    // A null expression evaluates to null instead of throwing.
    return pExpression == null ? null : pExpression.getValue();
  }

  /**
   * Evaluates this node over a row and the group of rows it belongs to.
   * @exception MDException for an unknown property or a value of the wrong type
   */
  public Object evaluate(Map pRow, List pGroup) throws MDException
  {
    switch (mOperator) {
    case PROPERTY:
      Map row = (pRow != null) ? pRow : (pGroup == null || pGroup.isEmpty() ? null : (Map) pGroup.get(0));
      // With no row and a null or empty group there is nothing to read, so the property is null.
      if (row == null) return null;
      // A key present with a null value gives null, but a key absent from the row throws, so a
      // misspelled property does not quietly read as null.
      if (!row.containsKey(mValue)) throw new MDException("Unknown property: " + mValue);
      return row.get(mValue);
    case CONSTANT:
      return mValue;
    case ExpressionBuilder.LOGICAL_AND:
      // && and || short-circuit, so the second term is not evaluated once the first decides; NOT
      // over a null term gives TRUE, since isTrue reads null as false.
      return Boolean.valueOf(isTrue(mTerms[0], pRow, pGroup) && isTrue(mTerms[1], pRow, pGroup));
    case ExpressionBuilder.LOGICAL_OR:
      return Boolean.valueOf(isTrue(mTerms[0], pRow, pGroup) || isTrue(mTerms[1], pRow, pGroup));
    case LOGICAL_NOT:
      return Boolean.valueOf(!isTrue(mTerms[0], pRow, pGroup));
    }
    if (mOperator >= ExpressionBuilder.RELATION_EQUAL && mOperator <= ExpressionBuilder.RELATION_GREATER_THAN_EQUAL)
      return Boolean.valueOf(relate(evaluate(mTerms[0], pRow, pGroup), evaluate(mTerms[1], pRow, pGroup)));
    // An aggregate ignores pRow and runs over the whole group, evaluating its operand once for
    // each row.
    if (mOperator >= ExpressionBuilder.AGGREGATE_COUNT && mOperator <= ExpressionBuilder.AGGREGATE_MAX)
      return aggregate(pGroup);
    // Every other code is treated as a function: all terms are evaluated first, then function
    // dispatches on the code.
    Object[] args = new Object[mTerms.length];
    for (int i = 0; i < args.length; i++) args[i] = evaluate(mTerms[i], pRow, pGroup);
    return function(args);
  }

  boolean isTrue(Expression pTerm, Map pRow, List pGroup) throws MDException
  {
    // Only Boolean.TRUE counts as true; null, FALSE and non-Boolean values such as the string
    // "true" all count as false.
    return Boolean.TRUE.equals(evaluate(pTerm, pRow, pGroup));
  }

  boolean relate(Object pLeft, Object pRight)
  {
    // With a null side only EQUAL and NOT_EQUAL can hold: null = null and null <> 5 are true,
    // while null < 5 and null >= null are false.
    if (pLeft == null || pRight == null) {
      if (mOperator == ExpressionBuilder.RELATION_EQUAL) return pLeft == pRight;
      if (mOperator == ExpressionBuilder.RELATION_NOT_EQUAL) return pLeft != pRight;
      return false;
    }
    int c = compareValues(pLeft, pRight);
    switch (mOperator) {
    case ExpressionBuilder.RELATION_EQUAL: return c == 0;
    case ExpressionBuilder.RELATION_NOT_EQUAL: return c != 0;
    case ExpressionBuilder.RELATION_LESS_THAN: return c < 0;
    case ExpressionBuilder.RELATION_GREATER_THAN: return c > 0;
    case ExpressionBuilder.RELATION_LESS_THAN_EQUAL: return c <= 0;
    // evaluate only calls relate for codes in the relational range, so the default here handles
    // GREATER_THAN_EQUAL.
    default: return c >= 0;
    }
  }

  /**
   * Compares two non-null values: numbers numerically (a string beside a number is read as a
   * number), dates by time (a string beside a date is read as a JDBC date or timestamp), others
   * by their natural order when of the same class, else by their text.
   */
  static int compareValues(Object pA, Object pB)
  {
    try {
      // Numbers take precedence over dates, and dates over booleans: 10 against "9" reads both as
      // BigDecimal, giving 10 > 9, where text order would put "10" first.
      if (pA instanceof Number || pB instanceof Number)
        return toDecimal(pA).compareTo(toDecimal(pB));
      if (pA instanceof Date || pB instanceof Date)
        return toDate(pA).compareTo(toDate(pB));
      // Booleans compare through their text, so any string other than "true" in any case reads as
      // false, and false sorts before true.
      if (pA instanceof Boolean || pB instanceof Boolean)
        return Boolean.valueOf(pA.toString()).compareTo(Boolean.valueOf(pB.toString()));
    }
    catch (MDException mde) {
      // not comparable as numbers or dates: compare as text
    }
    // Values of the same Comparable class use their own order; values of mixed classes fall back
    // to comparing their toString text.
    if (pA.getClass() == pB.getClass() && pA instanceof Comparable)
      return ((Comparable) pA).compareTo(pB);
    return pA.toString().compareTo(pB.toString());
  }

  Object aggregate(List pGroup) throws MDException
  {
    // Null values are skipped and not counted: over 4, null and 6, COUNT is 2, SUM is the Long 10,
    // AVG is 5.0, MIN is 4 and MAX is 6.
    int count = 0;
    BigDecimal sum = BigDecimal.ZERO;
    boolean integral = true;
    Object best = null;
    if (pGroup != null) {
      for (int i = 0; i < pGroup.size(); i++) {
        // The operand is evaluated for each row in turn; a value that is not a number makes SUM or
        // AVG throw through toDecimal.
        Object v = evaluate(mTerms[0], (Map) pGroup.get(i), pGroup);
        if (v == null) continue;
        count++;
        if (mOperator == ExpressionBuilder.AGGREGATE_SUM || mOperator == ExpressionBuilder.AGGREGATE_AVG) {
          sum = sum.add(toDecimal(v));
          // integral stays true only while every summed value is whole, so 1 + 2.5 gives the
          // Double 3.5 and 1 + 2 the Long 3.
          integral &= isIntegral(v);
        }
        else if (mOperator == ExpressionBuilder.AGGREGATE_MIN || mOperator == ExpressionBuilder.AGGREGATE_MAX) {
          // The first non-null value seeds best; ties keep the earlier value, because only a
          // strictly smaller or larger one replaces it.
          int c = best == null ? 0 : compareValues(v, best);
          if (best == null || (mOperator == ExpressionBuilder.AGGREGATE_MIN ? c < 0 : c > 0)) best = v;
        }
      }
    }
    switch (mOperator) {
    case ExpressionBuilder.AGGREGATE_COUNT: return new Integer(count);
    // Over an empty group or all-null values, COUNT gives 0 while SUM and AVG give null, and MIN
    // and MAX return a best that is still null.
    case ExpressionBuilder.AGGREGATE_SUM: return count == 0 ? null : number(sum, integral);
    case ExpressionBuilder.AGGREGATE_AVG:
      return count == 0 ? null : new Double(sum.doubleValue() / count);
    default: return best;
    }
  }

  Object function(Object[] pArgs) throws MDException
  {
    // Any null argument makes the result null, except in concat, which skips nulls: concat of 'a',
    // null and 'b' gives "ab".
    for (int i = 0; i < pArgs.length; i++)
      if (pArgs[i] == null && mOperator != ExpressionBuilder.FUNCTOR_STR_CONCAT) return null;
    switch (mOperator) {
    case ExpressionBuilder.FUNCTOR_ADD:
    case ExpressionBuilder.FUNCTOR_SUB:
    case ExpressionBuilder.FUNCTOR_MUL:
    // These four return a Long when both inputs are integral: 7 MOD 2 gives 1, while 7.5 - 2 gives
    // the Double 5.5; MOD by zero throws through nonZero.
    case ExpressionBuilder.FUNCTOR_NUM_MOD: {
      BigDecimal a = toDecimal(pArgs[0]), b = toDecimal(pArgs[1]);
      BigDecimal r = mOperator == ExpressionBuilder.FUNCTOR_ADD ? a.add(b)
        : mOperator == ExpressionBuilder.FUNCTOR_SUB ? a.subtract(b)
        : mOperator == ExpressionBuilder.FUNCTOR_MUL ? a.multiply(b) : a.remainder(nonZero(b));
      return number(r, isIntegral(pArgs[0]) && isIntegral(pArgs[1]));
    }
    case ExpressionBuilder.FUNCTOR_DIV:
      // Division always gives a Double, even for whole inputs (7 / 2 is 3.5); a zero divisor
      // throws rather than giving infinity.
      return new Double(toDecimal(pArgs[0]).doubleValue() / nonZero(toDecimal(pArgs[1])).doubleValue());
    case ExpressionBuilder.FUNCTOR_NUM_ABS:
      return number(toDecimal(pArgs[0]).abs(), isIntegral(pArgs[0]));
    case ExpressionBuilder.FUNCTOR_NUM_FLOOR:
      // Floor, ceiling, round and truncate always return a Long: -2.5 floors to -3, ceils to -2,
      // rounds half up (away from zero) to -3 and truncates to -2.
      return number(toDecimal(pArgs[0]).setScale(0, RoundingMode.FLOOR), true);
    case ExpressionBuilder.FUNCTOR_NUM_CEIL:
      return number(toDecimal(pArgs[0]).setScale(0, RoundingMode.CEILING), true);
    case ExpressionBuilder.FUNCTOR_NUM_ROUND:
      return number(toDecimal(pArgs[0]).setScale(0, RoundingMode.HALF_UP), true);
    case ExpressionBuilder.FUNCTOR_NUM_TRUNC:
      return number(toDecimal(pArgs[0]).setScale(0, RoundingMode.DOWN), true);
    case ExpressionBuilder.FUNCTOR_NUM_POW:
      // Power and square root are computed in double, so the square root of a negative number
      // gives NaN rather than an error.
      return new Double(Math.pow(toDecimal(pArgs[0]).doubleValue(), toDecimal(pArgs[1]).doubleValue()));
    case ExpressionBuilder.FUNCTOR_NUM_SQRT:
      return new Double(Math.sqrt(toDecimal(pArgs[0]).doubleValue()));
    case ExpressionBuilder.FUNCTOR_STR_CONCAT: {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < pArgs.length; i++) if (pArgs[i] != null) buf.append(pArgs[i]);
      return buf.toString();
    }
    case ExpressionBuilder.FUNCTOR_STR_LEN: return new Integer(pArgs[0].toString().length());
    case ExpressionBuilder.FUNCTOR_STR_SUBSTR: {
      String s = pArgs[0].toString();
      // The start is one-based and the optional length is clamped to the string: substr of
      // 'hello', 2, 3 gives "ell", a start of 0 acts like 1, and a length past the end stops at
      // the end.
      int start = Math.max(0, Math.min(s.length(), toDecimal(pArgs[1]).intValue() - 1));
      int end = pArgs.length > 2 ? Math.min(s.length(), start + Math.max(0, toDecimal(pArgs[2]).intValue())) : s.length();
      return s.substring(start, end);
    }
    case ExpressionBuilder.FUNCTOR_STR_LCASE: return pArgs[0].toString().toLowerCase();
    case ExpressionBuilder.FUNCTOR_STR_UCASE: return pArgs[0].toString().toUpperCase();
    // The two trims use anchored whitespace patterns, removing only leading or only trailing
    // whitespace.
    case ExpressionBuilder.FUNCTOR_STR_LTRIM: return pArgs[0].toString().replaceAll("^\\s+", "");
    case ExpressionBuilder.FUNCTOR_STR_RTRIM: return pArgs[0].toString().replaceAll("\\s+$", "");
    case ExpressionBuilder.FUNCTOR_DATE_YEAR: return field(pArgs[0], Calendar.YEAR, 0);
    case ExpressionBuilder.FUNCTOR_DATE_QTR:
      // Calendar months count from 0, so the quarter is month / 3 + 1 (May, month 4, is quarter
      // 2), and DATE_MONTH adds an offset of 1.
      return new Integer(calendar(pArgs[0]).get(Calendar.MONTH) / 3 + 1);
    case ExpressionBuilder.FUNCTOR_DATE_MONTH: return field(pArgs[0], Calendar.MONTH, 1);
    // Week and all other fields are read through Calendar.getInstance, so they follow the default
    // time zone and locale.
    case ExpressionBuilder.FUNCTOR_DATE_WEEK: return field(pArgs[0], Calendar.WEEK_OF_YEAR, 0);
    case ExpressionBuilder.FUNCTOR_DATE_DAY: return field(pArgs[0], Calendar.DAY_OF_MONTH, 0);
    case ExpressionBuilder.FUNCTOR_TIME_HOUR: return field(pArgs[0], Calendar.HOUR_OF_DAY, 0);
    case ExpressionBuilder.FUNCTOR_TIME_MIN: return field(pArgs[0], Calendar.MINUTE, 0);
    case ExpressionBuilder.FUNCTOR_TIME_SEC: return field(pArgs[0], Calendar.SECOND, 0);
    case ExpressionBuilder.FUNCTOR_TS_ADD: {
      // The amount is truncated to an int, any interval code not listed adds days, and the result
      // is always a java.sql.Timestamp.
      Calendar c = calendar(pArgs[2]);
      int amount = toDecimal(pArgs[1]).intValue();
      switch (interval(pArgs[0])) {
      case TimestampIntervalExpression.TSI_FRAC_SECOND: c.add(Calendar.MILLISECOND, amount); break;
      case TimestampIntervalExpression.TSI_SECOND: c.add(Calendar.SECOND, amount); break;
      case TimestampIntervalExpression.TSI_MINUTE: c.add(Calendar.MINUTE, amount); break;
      case TimestampIntervalExpression.TSI_HOUR: c.add(Calendar.HOUR_OF_DAY, amount); break;
      case TimestampIntervalExpression.TSI_WEEK: c.add(Calendar.WEEK_OF_YEAR, amount); break;
      case TimestampIntervalExpression.TSI_MONTH: c.add(Calendar.MONTH, amount); break;
      case TimestampIntervalExpression.TSI_QUARTER: c.add(Calendar.MONTH, 3 * amount); break;
      case TimestampIntervalExpression.TSI_YEAR: c.add(Calendar.YEAR, amount); break;
      default: c.add(Calendar.DAY_OF_MONTH, amount);
      }
      return new java.sql.Timestamp(c.getTimeInMillis());
    }
    case ExpressionBuilder.FUNCTOR_TS_DIFF: {
      // Measures from the second argument to the third, so a later third argument gives a positive
      // count. Time units divide the millisecond gap and truncate toward zero; month, quarter and
      // year use calendar fields only, so 31 January to 1 February counts as one month though only
      // a day apart.
      Calendar a = calendar(pArgs[1]), b = calendar(pArgs[2]);
      long millis = b.getTimeInMillis() - a.getTimeInMillis();
      int months = (b.get(Calendar.YEAR) - a.get(Calendar.YEAR)) * 12 + b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
      switch (interval(pArgs[0])) {
      case TimestampIntervalExpression.TSI_FRAC_SECOND: return new Long(millis);
      case TimestampIntervalExpression.TSI_SECOND: return new Long(millis / 1000L);
      case TimestampIntervalExpression.TSI_MINUTE: return new Long(millis / 60000L);
      case TimestampIntervalExpression.TSI_HOUR: return new Long(millis / 3600000L);
      case TimestampIntervalExpression.TSI_WEEK: return new Long(millis / (7L * 86400000L));
      case TimestampIntervalExpression.TSI_MONTH: return new Long(months);
      case TimestampIntervalExpression.TSI_QUARTER: return new Long(months / 3);
      case TimestampIntervalExpression.TSI_YEAR: return new Long(b.get(Calendar.YEAR) - a.get(Calendar.YEAR));
      default: return new Long(millis / 86400000L);
      }
    }
    }
    // A code no case handles ends here, but only after the null check above has had its chance: an
    // unknown code with a null argument returns null.
    throw new MDException("Unknown operator: " + mOperator);
  }

  //---------------------------------------------------------------------
  // value conversions

  static BigDecimal toDecimal(Object pValue) throws MDException
  {
    // Doubles and floats go through BigDecimal.valueOf, so the Double 0.1 becomes 0.1, not its
    // binary expansion; other Number kinds go through longValue and lose any fraction; anything
    // else, null included, is parsed from its trimmed text, so " 42 " is 42 and "abc" throws.
    if (pValue instanceof BigDecimal) return (BigDecimal) pValue;
    if (pValue instanceof BigInteger) return new BigDecimal((BigInteger) pValue);
    if (pValue instanceof Double || pValue instanceof Float) return BigDecimal.valueOf(((Number) pValue).doubleValue());
    if (pValue instanceof Number) return BigDecimal.valueOf(((Number) pValue).longValue());
    try {
      return new BigDecimal(String.valueOf(pValue).trim());
    }
    catch (NumberFormatException nfe) {
      throw new MDException("Not a number: " + pValue, nfe);
    }
  }

  static boolean isIntegral(Object pValue)
  {
    if (pValue instanceof Integer || pValue instanceof Long || pValue instanceof Short
        || pValue instanceof Byte || pValue instanceof BigInteger) return true;
    // A BigDecimal is whole when it has no nonzero fraction (2.00 is, 2.50 is not); a string
    // counts only as an optional minus sign and digits, so "+3" and "3.0" do not; Double and Float
    // never count.
    if (pValue instanceof BigDecimal) return ((BigDecimal) pValue).stripTrailingZeros().scale() <= 0;
    return pValue instanceof String && ((String) pValue).trim().matches("-?\\d+");
  }

  static Number number(BigDecimal pValue, boolean pIntegral)
  {
    // Integral results are narrowed through longValue, which keeps only the low 64 bits of a
    // larger value; other results become a Double.
    return pIntegral ? (Number) new Long(pValue.longValue()) : (Number) new Double(pValue.doubleValue());
  }

  static BigDecimal nonZero(BigDecimal pValue) throws MDException
  {
    // signum is zero for every scale of zero, so 0.00 also counts as zero.
    if (pValue.signum() == 0) throw new MDException("Division by zero");
    return pValue;
  }

  static Date toDate(Object pValue) throws MDException
  {
    if (pValue instanceof Date) return (Date) pValue;
    String s = String.valueOf(pValue).trim();
    try {
      // A string containing a colon is parsed as a JDBC timestamp (yyyy-mm-dd hh:mm:ss), anything
      // else as a JDBC date (yyyy-mm-dd); a bad format throws as MDException.
      return s.indexOf(':') >= 0 ? (Date) java.sql.Timestamp.valueOf(s) : (Date) java.sql.Date.valueOf(s);
    }
    catch (IllegalArgumentException iae) {
      throw new MDException("Not a date: " + pValue, iae);
    }
  }

  static Calendar calendar(Object pValue) throws MDException
  {
    Calendar c = Calendar.getInstance();
    c.setTime(toDate(pValue));
    return c;
  }

  static Integer field(Object pValue, int pField, int pOffset) throws MDException
  {
    // pOffset shifts a zero-based field, so MONTH passes 1 to report January as 1.
    return new Integer(calendar(pValue).get(pField) + pOffset);
  }

  static int interval(Object pValue) throws MDException
  {
    // Interval codes reach function as evaluated values, so any number or numeric string is
    // accepted and truncated to an int.
    return toDecimal(pValue).intValue();
  }

  public String toString()
  {
    // Gives a debugging form: properties bare, string constants quoted, operators as their numeric
    // code followed by their terms in parentheses, with interval terms shown as tsi: and their
    // value.
    if (mOperator == PROPERTY) return String.valueOf(mValue);
    if (mOperator == CONSTANT) return mValue instanceof String ? "'" + mValue + "'" : String.valueOf(mValue);
    StringBuffer buf = new StringBuffer();
    buf.append(mOperator).append('(');
    for (int i = 0; i < mTerms.length; i++) {
      if (i > 0) buf.append(", ");
      buf.append(mTerms[i] instanceof TimestampIntervalExpression ? "tsi:" + mTerms[i].getValue() : String.valueOf(mTerms[i]));
    }
    return buf.append(')').toString();
  }
}
