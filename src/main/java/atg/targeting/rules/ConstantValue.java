/*
 * Wraps one rule operand and converts it on demand into a string, number, integer, boolean, date,
 * targeting schedule, repository item, array, list, set or map, caching each conversion attempt on
 * the instance. Instances come only from getConstantValue, which returns a shared NULL for null
 * and reuses one instance per String, Integer or Boolean through a static table. Each single-type
 * is*Value test calls its converter. The static operators (ordering, string matching, schedule
 * tests, count, elementAt, indexOf and the includes family) pick a branch from which conversions
 * succeed on their operands, and throw RuleException with a localized message when none fits.
 * equals uses the same type precedence, so a String such as "7" can equal the Integer 7.
 */
package atg.targeting.rules;

import atg.beans.DynamicPropertyConverterImpl;
import atg.core.util.DateDoodads;
import atg.core.util.NumberTable;
import atg.core.util.ResourceUtils;
import atg.core.util.SoftUnsynchronizedHashtable;
import atg.core.util.StringUtils;
import atg.core.util.TwoDigitYearException;
import atg.repository.RepositoryItem;
import atg.service.dynamo.LangLicense;
import atg.targeting.schedule.TargetingSchedule;
import atg.targeting.schedule.TargetingScheduleParser;

import java.lang.reflect.Array;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * This class makes it easy to build rule constructs that can handle multiple object types.
 */
public class ConstantValue
  implements RuleConstants
{
  //-------------------------------------
  // class members
  //-------------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/ConstantValue.java#3 $$Change: 1174377 $";

  /**
   * Bundle name passed, together with sResourceBundle, to ResourceUtils.getMsgResource each time
   * an operator rejects its operands, so every message key used by the operators below must be
   * defined in this bundle.
   */
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

  /** Localized resources **/
  private static ResourceBundle sResourceBundle =
    ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  /** Pre-allocated null constant value **/
  static final ConstantValue NULL = new ConstantValue(null);

  /** Returns the single ConstantValue object with the given object value **/
  static SoftUnsynchronizedHashtable sValueTable =
    new SoftUnsynchronizedHashtable();


  //-------------------------------------
  // instance members
  //-------------------------------------

  /** The object value of this constant **/
  Object mValue;

  // The following mXValue fields can optionally be populated by the
  // getXValue() methods.
  String mStringValue;
  /**
   * Each cached field stays null both before its conversion is tried and after a failed try;
   * mConvertedFlags tells the two cases apart.
   */
  Number mNumberValue;
  /**
   * Filling this field also fills mNumberValue when that is still empty, so one getIntegerValue
   * call can settle two caches.
   */
  Integer mIntegerValue;
  Boolean mBooleanValue;
  Date mDateValue;
  TargetingSchedule mTargetingScheduleValue;
  RepositoryItem mRepositoryItemValue;
  /**
   * Holds either the original Java array or a ConstantValue[] parsed from a bracketed string such
   * as "[a, b]", so its elements may be raw objects or ConstantValue wrappers.
   */
  Object mArrayValue;
  List mListValue;
  Set mSetValue;
  Map mMapValue;

  /**
   * Keyed by the Class of each attempted conversion, with Boolean.TRUE as the value; a key being
   * present means "already tried", whether or not the attempt succeeded. Created lazily, so a
   * value that is never converted allocates no table.
   */
  Dictionary mConvertedFlags;



  //-------------------------------------
  // constructors
  //-------------------------------------

  /**
   * Creates a new instance of this object to represent an arbitrary object
   * value.  Use the static factory methods {@link #getConstantValue}
   * to obtain instances of ConstantValue.
   */
  private ConstantValue(Object pValue)
  {
    // Nothing is converted here; every cache field starts null and is filled only when the
    // matching getter first runs.
    mValue = pValue;
  }


  //-------------------------------------
  // "static factory" methods
  //-------------------------------------

  /**
   * Returns the ConstantValue object representing the given object value.
   *
   * @param pValue the object value to be represented by a ConstantValue object.
   * @return the ConstantValue object representing the given value
   */
  public static ConstantValue getConstantValue(Object pValue)
  {
    // All null inputs map to the single NULL instance. Its getters all return null, so each
    // is*Value test on it is false and every ordering, matching or collection operator given it
    // throws RuleException.
    if (pValue == null) return NULL;

    // First check the table of known constants to see if the specified
    // value has been converted before.  If so, return the previously
    // placed value.
    ConstantValue obj = (ConstantValue)sValueTable.get(pValue);

    // Otherwise, create a new ConstantValue
    if (obj == null) {
      // A cache miss always builds a fresh instance. For types that are not stored below, two
      // calls with equal Doubles or Dates return distinct objects, each with its own conversion
      // caches, so callers cannot rely on identity.
      obj = new ConstantValue(pValue);

      // Adds the ConstantValue to the hashtable if faster access
      // is possible.
      if ((pValue instanceof String) ||
          (pValue instanceof Integer) ||
          (pValue instanceof Boolean)) {
        // Only String, Integer and Boolean values become keys. Because each instance keeps its
        // conversions, a repeated string such as "42" reuses its already parsed Number on later
        // lookups. The table is static and shared by every caller of this class.
        sValueTable.put(pValue, obj);
      }
    }

    return obj;
  }


  //-------------------------------------
  // implementation of value type tests
  //-------------------------------------

  /**
   * Returns true if the object value is a {@link String}.
   */
  public boolean isStringValue()
  {
    // Each single-type test runs the full converter, so it asks "convertible to", not "instance
    // of": for the String "3.5", isNumberValue and isStringValue are both true.
    return getStringValue() != null;
  }

  /**
   * Returns true if the object value is a {@link Number}.
   */
  public boolean isNumberValue()
  {
    return getNumberValue() != null;
  }

  /**
   * Returns true if the object value is an {@link Integer}.
   */
  public boolean isIntegerValue()
  {
    // True for an Integer, for a Long that fits in an int, or for a string that Integer.valueOf
    // accepts; for "3.5" this is false even though isNumberValue is true.
    return getIntegerValue() != null;
  }

  /**
   * Returns true if the object value is a {@link Boolean}.
   */
  public boolean isBooleanValue()
  {
    // A String counts only when it reads "true" or "false" in any letter case, so "TRUE" passes
    // and "yes" does not.
    return getBooleanValue() != null;
  }

  /**
   * Returns true if the object value is a {@link Date}.
   */
  public boolean isDateValue()
  {
    return getDateValue() != null;
  }

  /**
   * Returns true if the object value is a {@link TargetingSchedule}.
   */
  public boolean isTargetingScheduleValue()
  {
    return getTargetingScheduleValue() != null;
  }

  /**
   * Returns true if the object value is a {@link RepositoryItem}.
   */
  public boolean isRepositoryItemValue()
  {
    return getRepositoryItemValue() != null;
  }

  /**
   * Returns true if the object value is an array.
   */
  public boolean isArrayValue()
  {
    // True both for a real Java array and for a string written as "[...]", which getArrayValue
    // parses into a ConstantValue[].
    return getArrayValue() != null;
  }

  /**
   * Returns true if the object value is a {@link List}.
   */
  public boolean isListValue()
  {
    return getListValue() != null;
  }

  /**
   * Returns true if the object value is a {@link Set}.
   */
  public boolean isSetValue()
  {
    return getSetValue() != null;
  }

  /**
   * Returns true if the object value is a {@link Map}.
   */
  public boolean isMapValue()
  {
    return getMapValue() != null;
  }

  /**
   * Returns true if the object value is a {@link List} or an array.
   */
  public boolean isIndexableValue()
  {
    // The array test comes first, matching the order used by getIndexableValueElementAt and
    // getMultiValueSize.
    return (isArrayValue() || isListValue());
  }

  /**
   * Returns true if the object value is an indexable value, {@link Set},
   * or {@link Map}.
   */
  public boolean isMultiValue()
  {
    // Any value that getMultiValueSize can measure; count relies on this test before it trusts a
    // size.
    return (isIndexableValue() || isSetValue() || isMapValue());
  }


  //-------------------------------------
  // implementation of value accessors
  //-------------------------------------

  /**
   * Returns the underlying object value.
   */
  public Object getValue()
  {
    // Returns the original object without any conversion; the error-message arguments and the
    // final fallback in equals use this raw value.
    return mValue;
  }

  /**
   * Returns the object value as a {@link String}, or null
   * if the object value is not a string.
   */
  public String getStringValue()
  {
    if (mValue == null) {
      return null;
    }

    // The same pattern is used by every converter: skip the work when a result is cached or the
    // flag shows an earlier attempt, so a failed conversion is not retried and later calls return
    // null at once.
    if (mStringValue == null && (mConvertedFlags == null || mConvertedFlags.get(String.class) == null)) {
      if (mValue instanceof String) {
        // Only an actual String qualifies; no toString conversion is done, so an Integer 5 has no
        // string value and string operators reject it.
        mStringValue = (String)mValue;
      }
      // if something wasn't assigned to mStringValue, conversion failed
      if (mConvertedFlags == null) mConvertedFlags = new Hashtable();
      mConvertedFlags.put(String.class, Boolean.TRUE);
    }
    return mStringValue;
  }

  /**
   * Returns the object value as a {@link Number}, or null
   * if the object value is not a number.
   */
  public Number getNumberValue()
  {
    if (mValue == null) {
      return null;
    }

    if (mNumberValue == null && (mConvertedFlags == null || mConvertedFlags.get(Number.class) == null)) {
      if (mValue instanceof Number) {
        mNumberValue = (Number)mValue;
      } else if (mValue instanceof String) {
        try {
          // Text is parsed with Double.valueOf, so "42" becomes the Double 42.0 and "abc" leaves
          // the cache null. A Number value is kept as it is, whatever its subclass.
          mNumberValue = Double.valueOf((String)mValue);
        } catch (NumberFormatException e) {
          // ignored
        }
      }

      // if something wasn't assigned to mNumberValue, conversion failed
      if (mConvertedFlags == null) mConvertedFlags = new Hashtable();
      // Set even after a NumberFormatException, so a non-numeric string is parsed once per
      // instance at most.
      mConvertedFlags.put(Number.class, Boolean.TRUE);
    }

    return mNumberValue;
  }

  /**
   * Returns the object value as an {@link Integer}, or null
   * if the object value is not an integer.
   */
  public Integer getIntegerValue()
  {
    if (mValue == null) {
      return null;
    }

    // If getIntegerValue already seeded mNumberValue, a later getNumberValue for the string "42"
    // returns the Integer 42 instead of the Double 42.0; the operators only use doubleValue, so
    // their results don't depend on that order.
    if (mIntegerValue == null && (mConvertedFlags == null || mConvertedFlags.get(Integer.class) == null)) {
      if (mValue instanceof Integer) {
        mIntegerValue = (Integer)mValue;
      } else if (mValue instanceof Long) {
        Long lvalue = (Long)mValue;
        int i = lvalue.intValue();
        // A Long is narrowed only when the round trip keeps its value: Long 7 gives intValue 7,
        // equal to 7, so the Integer 7 is cached; Long 3000000000 gives intValue -1294967296,
        // which differs, so the cache stays null.
        if (i == lvalue.longValue()) mIntegerValue = NumberTable.getInteger(i);
      } else if (mValue instanceof String) {
        try {
          // Integer.valueOf rejects "4.0" and "2147483648", leaving null here even though
          // getNumberValue would succeed on both.
          mIntegerValue = Integer.valueOf((String)mValue);
        } catch (NumberFormatException e) {
          // ignored
        }
      }

      // Seeds the number cache so the later numeric checks in the operators reuse this value
      // without parsing the string again.
      if (mIntegerValue != null && mNumberValue == null) {
        mNumberValue = mIntegerValue;
      }

      // if something wasn't assigned to mIntegerValue, conversion failed
      if (mConvertedFlags == null) mConvertedFlags = new Hashtable();
      mConvertedFlags.put(Integer.class, Boolean.TRUE);
    }

    return mIntegerValue;
  }

  /**
   * Returns the object value as a {@link Boolean}, or null
   * if the object value is not a boolean.
   */
  public Boolean getBooleanValue()
  {
    if (mValue == null) {
      return null;
    }

    if (mBooleanValue == null && (mConvertedFlags == null || mConvertedFlags.get(Boolean.class) == null)) {
      if (mValue instanceof Boolean) {
        mBooleanValue = (Boolean)mValue;
      } else if (mValue instanceof String) {
        String str = (String)mValue;
        // Only these two spellings are accepted, ignoring case; "1", "yes" and the Integer 1 all
        // leave the cache null.
        if (str.equalsIgnoreCase("true")) {
          mBooleanValue = Boolean.TRUE;
        } else if (str.equalsIgnoreCase("false")) {
          mBooleanValue = Boolean.FALSE;
        }
      }

      // if something wasn't assigned to mBooleanValue, conversion failed
      if (mConvertedFlags == null) mConvertedFlags = new Hashtable();
      mConvertedFlags.put(Boolean.class, Boolean.TRUE);
    }

    return mBooleanValue;
  }

  /**
   * Returns the object value as a {@link Date}, or null
   * if the object value is not a date.
   */
  public Date getDateValue()
  {
    if (mValue == null) {
      return null;
    }

    if (mDateValue == null && (mConvertedFlags == null || mConvertedFlags.get(Date.class) == null)) {
      if (mValue instanceof Date) {
        mDateValue = (Date)mValue;
      } else if (mValue instanceof String) {
        String str = (String)mValue;
        try {
          // DateDoodads.stringDate parses the text; when it raises TwoDigitYearException, the date
          // carried by the exception is used as the result, while an IllegalArgumentException
          // leaves the cache null.
          mDateValue = DateDoodads.stringDate(str);
        } catch (TwoDigitYearException e) {
          mDateValue = e.getCalculatedDate();
        } catch (IllegalArgumentException e) {
          // ignore
        }
      }

      // if something wasn't assigned to mDateValue, conversion failed
      if (mConvertedFlags == null) mConvertedFlags = new Hashtable();
      mConvertedFlags.put(Date.class, Boolean.TRUE);
    }

    return mDateValue;
  }

  /**
   * Returns the object value as a {@link TargetingSchedule}, or null
   * if the object value is not a targeting schedule.
   */
  public TargetingSchedule getTargetingScheduleValue()
  {
    if (mValue == null) {
      return null;
    }

    if (mTargetingScheduleValue == null && (mConvertedFlags == null || mConvertedFlags.get(TargetingSchedule.class) == null)) {
      if (mValue instanceof TargetingSchedule) {
        mTargetingScheduleValue = (TargetingSchedule)mValue;
      } else if (mValue instanceof String) {
        // Every String is handed to the schedule parser, and whatever it returns becomes the
        // cached result; no exception is caught around this call, unlike the other string
        // conversions.
        mTargetingScheduleValue = 
          TargetingScheduleParser.parseTargetingSchedule((String)mValue);
      }
      // if something wasn't assigned to mTargetingScheduleValue, conversion failed
      if (mConvertedFlags == null) mConvertedFlags = new Hashtable();
      mConvertedFlags.put(TargetingSchedule.class, Boolean.TRUE);
    }

    return mTargetingScheduleValue;
  }

  /**
   * Returns the object value as a {@link RepositoryItem}, or null
   * if the object value is not a repository item.
   */
  public RepositoryItem getRepositoryItemValue()
  {
    if (mValue == null) {
      return null;
    }

    if (mRepositoryItemValue == null && (mConvertedFlags == null || mConvertedFlags.get(RepositoryItem.class) == null)) {
      if (mValue instanceof RepositoryItem) {
        mRepositoryItemValue = (RepositoryItem)mValue;
      } else if (mValue instanceof String) {
        try {
            // Strings are turned into repository items through
            // DynamicPropertyConverterImpl.CONVERTER; an IllegalArgumentException from it is
            // swallowed and leaves the cache null.
            mRepositoryItemValue = (RepositoryItem)
                DynamicPropertyConverterImpl.
                    CONVERTER.convertValue(RepositoryItem.class, (String)mValue);
        } catch (IllegalArgumentException e) {
            // ignored
        }
      }

      // if something wasn't assigned to mRepositoryItemValue, conversion failed
      if (mConvertedFlags == null) mConvertedFlags = new Hashtable();
      mConvertedFlags.put(RepositoryItem.class, Boolean.TRUE);
    }

    return mRepositoryItemValue;
  }

  /**
   * Returns the object value as an array, or null
   * if the object value is not an array.
   */
  public Object getArrayValue()
  {
    if (mValue == null) {
      return null;
    }

    // java.lang.reflect.Array serves only as the flag key here, since Java arrays share no common
    // array class to use instead.
    if (mArrayValue == null && (mConvertedFlags == null || mConvertedFlags.get(Array.class) == null)) {
      if (mValue.getClass().isArray()) {
        mArrayValue = mValue;
      } else if (mValue instanceof String) {
        String str = (String)mValue;
        int length = str.length();
        // The length check keeps charAt(0) away from the empty string. Trace for "[a, b]": length
        // 6, first char '[' and last ']', so the inner text "a, b" is split at commas into "a" and
        // " b".
        if (length > 0 &&
            str.charAt(0) == '[' &&
            str.charAt(length - 1) == ']') {
          String list = str.substring(1, length - 1);
          String[] strings = StringUtils.splitStringAtCharacter(list, ',');
          ConstantValue[] array = new ConstantValue[strings.length];
          for (int i = 0; i < strings.length; i++) {
            // Each piece is trimmed and wrapped through getConstantValue, so the spaces after
            // commas are dropped and the parsed array holds ConstantValue objects, not raw
            // strings; element lookups return those wrappers.
            array[i] = getConstantValue(strings[i].trim());
          }
          mArrayValue = array;
        }
      }

      // if something wasn't assigned to mArrayValue, conversion failed
      if (mConvertedFlags == null) mConvertedFlags = new Hashtable();
      mConvertedFlags.put(Array.class, Boolean.TRUE);
    }

    return mArrayValue;
  }

  /**
   * Returns the object value as a {@link List}, or null
   * if the object value is not a list.
   */
  public List getListValue()
  {
    if (mValue == null) {
      return null;
    }

    if (mListValue == null && (mConvertedFlags == null || mConvertedFlags.get(List.class) == null)) {
      if (mValue instanceof List) {
        // Lists, sets and maps are only recognised from actual instances; no string syntax is
        // parsed for them.
        mListValue = (List)mValue;
      }

      // if something wasn't assigned to mListValue, conversion failed
      if (mConvertedFlags == null) mConvertedFlags = new Hashtable();
      mConvertedFlags.put(List.class, Boolean.TRUE);
    }

    return mListValue;
  }

  /**
   * Returns the object value as a {@link Set}, or null
   * if the object value is not a set.
   */
  public Set getSetValue()
  {
    if (mValue == null) {
      return null;
    }

    if (mSetValue == null && (mConvertedFlags == null || mConvertedFlags.get(Set.class) == null)) {
      if (mValue instanceof Set) {
        mSetValue = (Set)mValue;
      }

      // if something wasn't assigned to mSetValue, conversion failed
      if (mConvertedFlags == null) mConvertedFlags = new Hashtable();
      mConvertedFlags.put(Set.class, Boolean.TRUE);
    }

    return mSetValue;
  }

  /**
   * Returns the object value as a {@link Map}, or null
   * if the object value is not a map.
   */
  public Map getMapValue()
  {
    if (mValue == null) {
      return null;
    }

    if (mMapValue == null && (mConvertedFlags == null || mConvertedFlags.get(Map.class) == null)) {
      if (mValue instanceof Map) {
        mMapValue = (Map)mValue;
      }

      // if something wasn't assigned to mMapValue, conversion failed
      if (mConvertedFlags == null) mConvertedFlags = new Hashtable();
      mConvertedFlags.put(Map.class, Boolean.TRUE);
    }

    return mMapValue;
  }


  /**
   * Returns the object value as an element of an indexable collection.
   * The value can be a List or array.
   *
   * @param pIndex the index of the element to retrieve
   * @return the object indexed by pIndex
   */
  public Object getIndexableValueElementAt(int pIndex)
  {
    // Array.get also reads primitive arrays, returning boxed values. An out-of-range index throws
    // from Array.get or List.get, which is why elementAt checks the range before calling this.
    if (isArrayValue())
      return Array.get(getArrayValue(), pIndex);

    if (isListValue())
      return getListValue().get(pIndex);

    // Returned both for a scalar value and for NULL, so the result cannot be told apart from a
    // null element.
    return null;
  }

  /**
   * Returns the size of a multi-value object, such as an indexable
   * collection, a set, or a map.
   *
   * @return number of elements in a multi-value object
   */
  public int getMultiValueSize()
  {
    // Checked in the order array, list, set, map, so a value is measured by the first kind it
    // converts to.
    if (isArrayValue())
      return Array.getLength(getArrayValue());

    if (isListValue())
      return getListValue().size();

    if (isSetValue())
      return getSetValue().size();

    if (isMapValue())
      return getMapValue().size();

    // Zero here also covers scalars and NULL, so count tests isMultiValue first instead of
    // treating this zero as a real size.
    return 0;
  }


  //-------------------------------------
  // implementation of comparison methods
  //-------------------------------------

  public static boolean equals(ConstantValue pConstant1, ConstantValue pConstant2)
    throws RuleException {

    // Delegates to the instance equals, so the same type precedence applies, and no RuleException
    // is thrown here despite the declaration.
    return pConstant1.equals(pConstant2);
  }

  /**
   * The branches are tried as number, then date, then string. With "10" and "9", both parse as
   * numbers, so 10.0 < 9.0 gives false, whereas the string branch would have said "10" sorts
   * before "9".
   */
  public static boolean lessThan(ConstantValue pConstant1, ConstantValue pConstant2)
    throws RuleException {

    if (pConstant1.isNumberValue() && pConstant2.isNumberValue()) {
      double n1 = pConstant1.getNumberValue().doubleValue();
      double n2 = pConstant2.getNumberValue().doubleValue();

      return (n1 < n2);
    } else if (pConstant1.isDateValue() && pConstant2.isDateValue()) {
      Date d1 = pConstant1.getDateValue();
      Date d2 = pConstant2.getDateValue();

      // Date.before is strict, so equal dates give false.
      return (d1.before(d2));
    } else if (pConstant1.isStringValue() && pConstant2.isStringValue()) {
      String s1 = pConstant1.getStringValue();
      String s2 = pConstant2.getStringValue();
      // String.compareTo orders by UTF-16 code units and respects case, so "Z" sorts before "a".
      int c = s1.compareTo(s2);

      return (c < 0);
    } else {
      Object [] args = { pConstant1.getValue(), pConstant2.getValue() };
      throw new RuleException(ResourceUtils.getMsgResource("constantValueLessThanInvalidOperands", MY_RESOURCE_NAME, sResourceBundle, args));
    }
  }

  /**
   * Mirrors lessThan with the same branch order; equal operands give false in every branch.
   */
  public static boolean greaterThan(ConstantValue pConstant1, ConstantValue pConstant2)
    throws RuleException {

    if (pConstant1.isNumberValue() && pConstant2.isNumberValue()) {
      double n1 = pConstant1.getNumberValue().doubleValue();
      double n2 = pConstant2.getNumberValue().doubleValue();

      return (n1 > n2);
    } else if (pConstant1.isDateValue() && pConstant2.isDateValue()) {
      Date d1 = pConstant1.getDateValue();
      Date d2 = pConstant2.getDateValue();
      return (d1.after(d2));
    } else if (pConstant1.isStringValue() && pConstant2.isStringValue()) {
      String s1 = pConstant1.getStringValue();
      String s2 = pConstant2.getStringValue();
      int c = s1.compareTo(s2);

      return (c > 0);
    } else {
      Object [] args = { pConstant1.getValue(), pConstant2.getValue() };
      throw new RuleException(ResourceUtils.getMsgResource("constantValueGreaterThanInvalidOperands", MY_RESOURCE_NAME, sResourceBundle, args));
    }
  }

  /**
   * Inclusive form of lessThan; the number branch uses <=, the date branch adds an explicit
   * equality check because Date.before is strict.
   */
  public static boolean lessThanOrEquals(ConstantValue pConstant1, ConstantValue pConstant2)
    throws RuleException {

    if (pConstant1.isNumberValue() && pConstant2.isNumberValue()) {
      double n1 = pConstant1.getNumberValue().doubleValue();
      double n2 = pConstant2.getNumberValue().doubleValue();

      return (n1 <= n2);
    } else if (pConstant1.isDateValue() && pConstant2.isDateValue()) {
      Date d1 = pConstant1.getDateValue();
      Date d2 = pConstant2.getDateValue();

      // Date.equals compares the millisecond values, so the same instant reached through different
      // Date objects counts as equal.
      return (d1.equals(d2) || d1.before(d2));
    } else if (pConstant1.isStringValue() && pConstant2.isStringValue()) {
      String s1 = pConstant1.getStringValue();
      String s2 = pConstant2.getStringValue();
      int c = s1.compareTo(s2);

      return (c <= 0);
    } else {
      Object [] args = { pConstant1.getValue(), pConstant2.getValue() };
      throw new RuleException(ResourceUtils.getMsgResource("constantValueLessThanOrEqualsInvalidOperands", MY_RESOURCE_NAME, sResourceBundle, args));
    }
  }


  /**
   * Inclusive form of greaterThan with the same number, date, string precedence.
   */
  public static boolean greaterThanOrEquals(ConstantValue pConstant1, ConstantValue pConstant2)
    throws RuleException {

    if (pConstant1.isNumberValue() && pConstant2.isNumberValue()) {
      double n1 = pConstant1.getNumberValue().doubleValue();
      double n2 = pConstant2.getNumberValue().doubleValue();

      return (n1 >= n2);
    } else if (pConstant1.isDateValue() && pConstant2.isDateValue()) {
      Date d1 = pConstant1.getDateValue();
      Date d2 = pConstant2.getDateValue();

      return (d1.equals(d2) || d1.after(d2));
    } else if (pConstant1.isStringValue() && pConstant2.isStringValue()) {
      String s1 = pConstant1.getStringValue();
      String s2 = pConstant2.getStringValue();
      int c = s1.compareTo(s2);

      return (c >= 0);
    } else {
      Object [] args = { pConstant1.getValue(), pConstant2.getValue() };
      throw new RuleException(ResourceUtils.getMsgResource("constantValueGreaterThanOrEqualsInvalidOperands", MY_RESOURCE_NAME, sResourceBundle, args));
    }
  }

  /**
   * Tests whether pConstant1 lies between pConstant2 and pConstant3, inclusive, whichever bound is
   * larger. All three operands must convert to the same kind; one operand that fails the number
   * test sends all three on to the date branch.
   */
  public static boolean isBetween(ConstantValue pConstant1, ConstantValue pConstant2, ConstantValue pConstant3)
    throws RuleException {

    if (pConstant1.isNumberValue() && pConstant2.isNumberValue() && pConstant3.isNumberValue()) {
      double n1 = pConstant1.getNumberValue().doubleValue();
      double n2 = pConstant2.getNumberValue().doubleValue();
      double n3 = pConstant3.getNumberValue().doubleValue();

      // The smaller bound is picked first. For isBetween(5, 10, 1): n2 = 10 is greater than n3 =
      // 1, so the else branch checks 1 <= 5 <= 10 and returns true.
      if (n2 <= n3)
        return (n2 <= n1 && n1 <= n3);
      else
        return (n3 <= n1 && n1 <= n2);
    } else if (pConstant1.isDateValue() && pConstant2.isDateValue() && pConstant3.isDateValue()) {
      Date d1 = pConstant1.getDateValue();
      Date d2 = pConstant2.getDateValue();
      Date d3 = pConstant3.getDateValue();

      // When d2 equals d3 the else branch runs, and it then reduces to testing d1 equal to that
      // single date.
      if (d2.before(d3))
        return ((d2.equals(d1) || d2.before(d1)) && (d1.equals(d3) || d1.before(d3)));
      else
        return ((d3.equals(d1) || d3.before(d1)) && (d1.equals(d2) || d1.before(d2)));
    } else if (pConstant1.isStringValue() && pConstant2.isStringValue() && pConstant3.isStringValue()) {
      String s1 = pConstant1.getStringValue();
      String s2 = pConstant2.getStringValue();
      String s3 = pConstant3.getStringValue();

      // Strings use the same bound swap with compareTo, so ("m", "z", "a") is between because "a"
      // <= "m" <= "z".
      if (s2.compareTo(s3) <= 0)
        return (s2.compareTo(s1) <= 0 && s1.compareTo(s3) <= 0);
      else
        return (s3.compareTo(s1) <= 0 && s1.compareTo(s2) <= 0);
    } else {
      Object [] args = { pConstant1.getValue(), pConstant2.getValue(), pConstant3.getValue() };
      throw new RuleException(ResourceUtils.getMsgResource("constantValueIsBetweenInvalidOperands", MY_RESOURCE_NAME, sResourceBundle, args));
    }
  }

  public static boolean contains(ConstantValue pConstant1, ConstantValue pConstant2)
    throws RuleException
  {
    // The two-argument form matches case-sensitively.
    return contains(pConstant1, pConstant2, false);
  }

  public static boolean contains(ConstantValue pConstant1, ConstantValue pConstant2,
                                 boolean pIgnoreCase)
    throws RuleException {

    if (pConstant1.isStringValue() && pConstant2.isStringValue()) {
      String s1 = pConstant1.getStringValue();
      String s2 = pConstant2.getStringValue();
      boolean b = false;

      int len1 = s1.length();
      int len2 = s2.length();
      // Tries every start offset where the needle still fits. For "abc" and "bc" the bound is 2,
      // so i = 0 fails and i = 1 matches. An empty needle matches at i = 0, and a needle longer
      // than the text skips the loop and returns false.
      for (int i = 0; i < (len1 - len2) + 1; i++) {
        // regionMatches applies pIgnoreCase itself, character by character, without building
        // lowercased copies.
        b = s1.regionMatches(pIgnoreCase, i, s2, 0, len2);
        if (b)
          break;
      }
      return b;
    } else {
      Object [] args = { pConstant1.getValue(), pConstant2.getValue() };
      throw new RuleException(ResourceUtils.getMsgResource("constantValueContainsInvalidOperands", MY_RESOURCE_NAME, sResourceBundle, args));
    }
  }

  public static boolean startsWith(ConstantValue pConstant1, ConstantValue pConstant2)
    throws RuleException
  {
    // The two-argument form matches case-sensitively.
    return startsWith(pConstant1, pConstant2, false);
  }

  public static boolean startsWith(ConstantValue pConstant1, ConstantValue pConstant2,
                                   boolean pIgnoreCase)
    throws RuleException {

    if (pConstant1.isStringValue() && pConstant2.isStringValue()) {
      String s1 = pConstant1.getStringValue();
      String s2 = pConstant2.getStringValue();
      // Unlike contains, case is ignored by lowercasing both strings with the default-locale
      // toLowerCase before comparing.
      if (pIgnoreCase) {
        s1 = s1.toLowerCase();
        s2 = s2.toLowerCase();
      }

      return s1.startsWith(s2);
    } else {
      Object [] args = { pConstant1.getValue(), pConstant2.getValue() };
      throw new RuleException(ResourceUtils.getMsgResource("constantValueStartsWithInvalidOperands", MY_RESOURCE_NAME, sResourceBundle, args));
    }
  }


  public static boolean endsWith(ConstantValue pConstant1, ConstantValue pConstant2)
    throws RuleException
  {
    // The two-argument form matches case-sensitively.
    return endsWith(pConstant1, pConstant2, false);
  }

  public static boolean endsWith(ConstantValue pConstant1, ConstantValue pConstant2,
                                 boolean pIgnoreCase)
    throws RuleException {

    if (pConstant1.isStringValue() && pConstant2.isStringValue()) {
      String s1 = pConstant1.getStringValue();
      String s2 = pConstant2.getStringValue();
      // Same lowercasing approach as startsWith.
      if (pIgnoreCase) {
        s1 = s1.toLowerCase();
        s2 = s2.toLowerCase();
      }

      return s1.endsWith(s2);
    } else {
      Object [] args = { pConstant1.getValue(), pConstant2.getValue() };
      throw new RuleException(ResourceUtils.getMsgResource("constantValueEndsWithInvalidOperands", MY_RESOURCE_NAME, sResourceBundle, args));
    }
  }

  public static boolean inSchedule(ConstantValue pConstant1, ConstantValue pConstant2)
    throws RuleException
  {
    // The first operand must convert to a date (a Date or a parseable string), and the second to a
    // TargetingSchedule, directly or parsed from a string; the schedule decides membership.
    if (pConstant1.isDateValue() && pConstant2.isTargetingScheduleValue()) {
      Date date = pConstant1.getDateValue();
      TargetingSchedule schedule = pConstant2.getTargetingScheduleValue();
      return schedule.isInSchedule(date);
    } else {
      Object [] args = { pConstant1.getValue(), pConstant2.getValue() };
      throw new RuleException
        (ResourceUtils.getMsgResource("constantValueInScheduleInvalidOperands",
                 MY_RESOURCE_NAME, sResourceBundle, args));
    }
  }


  public static int count(ConstantValue pConstant)
    throws RuleException {

    // Any multi-value counts, including a bracketed string: "[a, b, c]" parses into three elements
    // and gives 3.
    if (pConstant.isMultiValue()) {
      return pConstant.getMultiValueSize();
    } else {
      Object [] args = { pConstant.getValue() };
      throw new RuleException(ResourceUtils.getMsgResource("constantValueCountInvalidOperands", MY_RESOURCE_NAME, sResourceBundle, args));
    }
  }

  public static Object elementAt(ConstantValue pConstant1, ConstantValue pConstant2)
    throws RuleException {

      // The index comes first and the container second, the reverse of includes. The index may be
      // an Integer, a Long within int range or a string such as "2".
      if (pConstant1.isIntegerValue() && pConstant2.isIndexableValue()) {
        int index = pConstant1.getIntegerValue().intValue();
        int numElements = pConstant2.getMultiValueSize();

        // An index outside 0 to size - 1 gives null rather than an exception, so a missing element
        // and a stored null look the same.
        if (index >= 0 && index < numElements) {
          return pConstant2.getIndexableValueElementAt(index);
        } else {
          return null;
        }
      } else {
        Object [] args = { pConstant1.getValue(), pConstant2.getValue() };
        throw new RuleException(ResourceUtils.getMsgResource("constantValueElementAtInvalidOperands", MY_RESOURCE_NAME, sResourceBundle, args));
      }
  }


  /**
   * Searches the second operand for the first operand and returns the first matching position, or
   * -1. Matching goes through ConstantValue.equals, so the string "3" matches an Integer 3
   * element; the first operand itself is not checked for a type.
   */
  public static int indexOf(ConstantValue pConstant1, ConstantValue pConstant2)
    throws RuleException {

    if (pConstant2.isIndexableValue()) {
      int numElements = pConstant2.getMultiValueSize();
      int index = -1;
      for (int i = 0; i < numElements; i++) {
        Object elt = pConstant2.getIndexableValueElementAt(i);
        if (pConstant1.equals(elt)) {
          index = i;
          break;
        }
      }
      return index;
    } else {
      Object [] args = { pConstant2.getValue() };
      throw new RuleException(ResourceUtils.getMsgResource("constantValueIndexOfInvalidOperands", MY_RESOURCE_NAME, sResourceBundle, args));
    }
  }


  /**
   * Here the container is the first operand. Each element is matched with ConstantValue.equals
   * against the second operand, so conversions apply: a String "1" finds an Integer 1.
   */
  public static boolean includes(ConstantValue pConstant1, ConstantValue pConstant2)
    throws RuleException {

    if (pConstant1.isIndexableValue()) {
      int numElements = pConstant1.getMultiValueSize();
      boolean includes = false;
      for (int i = 0; i < numElements; i++) {
        Object elt = pConstant1.getIndexableValueElementAt(i);
        if (pConstant2.equals(elt)) {
          includes = true;
          break;
        }
      }
      return includes;
    } else if (pConstant1.isSetValue()) {
      Set set = pConstant1.getSetValue();
      Iterator iter = set.iterator();
      boolean includes = false;
      while (iter.hasNext()) {
        Object elt = iter.next();
        if (pConstant2.equals(elt)) {
          includes = true;
          break;
        }
      }

      return includes;
    } else if (pConstant1.isMapValue()) {
      Map map = pConstant1.getMapValue();
      Collection values = map.values();
      Iterator iter = values.iterator();
      boolean includes = false;
      while (iter.hasNext()) {
        Object elt = iter.next();
        if (pConstant2.equals(elt)) {
          includes = true;
          break;
        }
      }

      return includes;
    } else {
      Object [] args = { pConstant1.getValue() };
      throw new RuleException(ResourceUtils.getMsgResource("constantValueIncludesInvalidOperands", MY_RESOURCE_NAME, sResourceBundle, args));
    }
  }


  /**
   * True when the two collections share at least one element, over every pairing of indexable, set
   * and map (values only). Matching uses the elements' own equals, called on the second operand's
   * element, not ConstantValue.equals, so an Integer 1 and a String "1" do not match here.
   */
  public static boolean includesAny(ConstantValue pConstant1, ConstantValue pConstant2)
    throws RuleException
  {
    if (pConstant1.isIndexableValue()) {
      int numElements1 = pConstant1.getMultiValueSize();

      // When the first operand is multi-valued but the second is not, none of these inner branches
      // returns; control falls through the later checks to the RuleException at the end.
      if (pConstant2.isIndexableValue()) {
        int numElements2 = pConstant2.getMultiValueSize();
        boolean includesany = false;
        // The outer loop walks the second operand, the inner one the first; both loops stop at the
        // first shared element. An empty collection on either side gives false, and the worst case
        // takes n1 * n2 comparisons.
        for (int i = 0; i < numElements2; i++) {
          Object elt2 = pConstant2.getIndexableValueElementAt(i);
          for (int j = 0; j < numElements1; j++) {
            Object elt1 = pConstant1.getIndexableValueElementAt(j);
            if (elt2.equals(elt1)) {
              includesany = true;
              break;
            }
          }
          if (includesany)
            break;
        }
        return includesany;
      } else if (pConstant2.isSetValue()) {
        Set set2 = pConstant2.getSetValue();
        boolean includesany = false;
        Iterator iter2 = set2.iterator();
        while (iter2.hasNext()) {
          Object elt2 = iter2.next();
          for (int j = 0; j < numElements1; j++) {
            Object elt1 = pConstant1.getIndexableValueElementAt(j);
            if (elt2.equals(elt1)) {
              includesany = true;
              break;
            }
          }
          if (includesany)
            break;
        }
        return includesany;
      } else if (pConstant2.isMapValue()) {
        Map map2 = pConstant2.getMapValue();
        Collection values2 = map2.values();
        boolean includesany = false;
        Iterator iter2 = values2.iterator();
        while (iter2.hasNext()) {
          Object elt2 = iter2.next();
          for (int j = 0; j < numElements1; j++) {
            Object elt1 = pConstant1.getIndexableValueElementAt(j);
            if (elt2.equals(elt1)) {
              includesany = true;
              break;
            }
          }
          if (includesany)
            break;
        }
        return includesany;
      }
    }
    // Same search with the first operand as a set; its iterator is restarted for each element of
    // the second operand.
    if (pConstant1.isSetValue()) {
      Set set1 = pConstant1.getSetValue();

      if (pConstant2.isIndexableValue()) {
        int numElements2 = pConstant2.getMultiValueSize();
        boolean includesany = false;
        for (int i = 0; i < numElements2; i++) {
          Object elt2 = pConstant2.getIndexableValueElementAt(i);
          Iterator iter1 = set1.iterator();
          while (iter1.hasNext()) {
            Object elt1 = iter1.next();
            if (elt2.equals(elt1)) {
              includesany = true;
              break;
            }
          }
          if (includesany)
            break;
        }
        return includesany;
      } else if (pConstant2.isSetValue()) {
        Set set2 = pConstant2.getSetValue();
        boolean includesany = false;
        Iterator iter2 = set2.iterator();
        while (iter2.hasNext()) {
          Object elt2 = iter2.next();
          Iterator iter1 = set1.iterator();
          while (iter1.hasNext()) {
            Object elt1 = iter1.next();
            if (elt2.equals(elt1)) {
              includesany = true;
              break;
            }
          }
          if (includesany)
            break;
        }
        return includesany;
      } else if (pConstant2.isMapValue()) {
        Map map2 = pConstant2.getMapValue();
        Collection values2 = map2.values();
        boolean includesany = false;
        Iterator iter2 = values2.iterator();
        while (iter2.hasNext()) {
          Object elt2 = iter2.next();
          Iterator iter1 = set1.iterator();
          while (iter1.hasNext()) {
            Object elt1 = iter1.next();
            if (elt2.equals(elt1)) {
              includesany = true;
              break;
            }
          }
          if (includesany)
            break;
        }
        return includesany;
      }
    }
    // Same search with the values of the first operand's map; keys play no part.
    if (pConstant1.isMapValue()) {
      Map map1 = pConstant1.getMapValue();
      Collection values1 = map1.values();

      if (pConstant2.isIndexableValue()) {
        int numElements2 = pConstant2.getMultiValueSize();
        boolean includesany = false;
        for (int i = 0; i < numElements2; i++) {
          Object elt2 = pConstant2.getIndexableValueElementAt(i);
          Iterator iter1 = values1.iterator();
          while (iter1.hasNext()) {
            Object elt1 = iter1.next();
            if (elt2.equals(elt1)) {
              includesany = true;
              break;
            }
          }
          if (includesany)
            break;
        }
        return includesany;
      } else if (pConstant2.isSetValue()) {
        Set set2 = pConstant2.getSetValue();
        boolean includesany = false;
        Iterator iter2 = set2.iterator();
        while (iter2.hasNext()) {
          Object elt2 = iter2.next();
          Iterator iter1 = values1.iterator();
          while (iter1.hasNext()) {
            Object elt1 = iter1.next();
            if (elt2.equals(elt1)) {
              includesany = true;
              break;
            }
          }
          if (includesany)
            break;
        }
        return includesany;
      } else if (pConstant2.isMapValue()) {
        Map map2 = pConstant2.getMapValue();
        Collection values2 = map2.values();
        boolean includesany = false;
        Iterator iter2 = values2.iterator();
        while (iter2.hasNext()) {
          Object elt2 = iter2.next();
          Iterator iter1 = values1.iterator();
          while (iter1.hasNext()) {
            Object elt1 = iter1.next();
            if (elt2.equals(elt1)) {
              includesany = true;
              break;
            }
          }
          if (includesany)
            break;
        }
        return includesany;
      }
    }

    // Reached when either operand is not multi-valued, for example a plain string or NULL.
    Object [] args = { pConstant1.getValue(), pConstant2.getValue() };
    throw new RuleException(ResourceUtils.getMsgResource("constantValueIncludesAnyInvalidOperands", MY_RESOURCE_NAME, sResourceBundle, args));
  }


  /**
   * True when every element of the second operand appears in the first, using the elements' own
   * equals as in includesAny. Multiplicity is ignored: [a, a] is all included in [a], and an empty
   * second operand gives true even when the first is empty.
   */
  public static boolean includesAll(ConstantValue pConstant1, ConstantValue pConstant2)
    throws RuleException
  {
    if (pConstant1.isIndexableValue()) {
      int numElements1 = pConstant1.getMultiValueSize();

      if (pConstant2.isIndexableValue()) {
        int numElements2 = pConstant2.getMultiValueSize();
        // Starts true so an empty second collection passes; each element needs its own successful
        // inner search.
        boolean includesall = true;
        for (int i = 0; i < numElements2; i++) {
          Object elt2 = pConstant2.getIndexableValueElementAt(i);
          boolean includes = false;
          for (int j = 0; j < numElements1; j++) {
            Object elt1 = pConstant1.getIndexableValueElementAt(j);
            if (elt2.equals(elt1)) {
              includes = true;
              break;
            }
          }
          // The first element with no match ends the whole check with false.
          if (!includes) {
            includesall = false;
            break;
          }
        }
        return includesall;
      } else if (pConstant2.isSetValue()) {
        Set set2 = pConstant2.getSetValue();
        boolean includesall = true;
        Iterator iter2 = set2.iterator();
        while (iter2.hasNext()) {
          Object elt2 = iter2.next();
          boolean includes = false;
          for (int j = 0; j < numElements1; j++) {
            Object elt1 = pConstant1.getIndexableValueElementAt(j);
            if (elt2.equals(elt1)) {
              includes = true;
              break;
            }
          }
          if (!includes) {
            includesall = false;
            break;
          }
        }
        return includesall;
      } else if (pConstant2.isMapValue()) {
        Map map2 = pConstant2.getMapValue();
        Collection values2 = map2.values();
        boolean includesall = true;
        Iterator iter2 = values2.iterator();
        while (iter2.hasNext()) {
          Object elt2 = iter2.next();
          boolean includes = false;
          for (int j = 0; j < numElements1; j++) {
            Object elt1 = pConstant1.getIndexableValueElementAt(j);
            if (elt2.equals(elt1)) {
              includes = true;
              break;
            }
          }
          if (!includes) {
            includesall = false;
            break;
          }
        }
        return includesall;
      }
    }
    // Same containment test with the first operand as a set, scanned afresh for each element of
    // the second.
    if (pConstant1.isSetValue()) {
      Set set1 = pConstant1.getSetValue();

      if (pConstant2.isIndexableValue()) {
        int numElements2 = pConstant2.getMultiValueSize();
        boolean includesall = true;
        for (int i = 0; i < numElements2; i++) {
          Object elt2 = pConstant2.getIndexableValueElementAt(i);
          boolean includes = false;
          Iterator iter1 = set1.iterator();
          while (iter1.hasNext()) {
            Object elt1 = iter1.next();
            if (elt2.equals(elt1)) {
              includes = true;
              break;
            }
          }
          if (!includes) {
            includesall = false;
            break;
          }
        }
        return includesall;
      } else if (pConstant2.isSetValue()) {
        Set set2 = pConstant2.getSetValue();
        boolean includesall = true;
        Iterator iter2 = set2.iterator();
        while (iter2.hasNext()) {
          Object elt2 = iter2.next();
          boolean includes = false;
          Iterator iter1 = set1.iterator();
          while (iter1.hasNext()) {
            Object elt1 = iter1.next();
            if (elt2.equals(elt1)) {
              includes = true;
              break;
            }
          }
          if (!includes) {
            includesall = false;
            break;
          }
        }
        return includesall;
      } else if (pConstant2.isMapValue()) {
        Map map2 = pConstant2.getMapValue();
        Collection values2 = map2.values();
        boolean includesall = true;
        Iterator iter2 = values2.iterator();
        while (iter2.hasNext()) {
          Object elt2 = iter2.next();
          boolean includes = false;
          Iterator iter1 = set1.iterator();
          while (iter1.hasNext()) {
            Object elt1 = iter1.next();
            if (elt2.equals(elt1)) {
              includes = true;
              break;
            }
          }
          if (!includes) {
            includesall = false;
            break;
          }
        }
        return includesall;
      }
    }
    // Same containment test against the values of the first operand's map.
    if (pConstant1.isMapValue()) {
      Map map1 = pConstant1.getMapValue();
      Collection values1 = map1.values();

      if (pConstant2.isIndexableValue()) {
        int numElements2 = pConstant2.getMultiValueSize();
        boolean includesall = true;
        for (int i = 0; i < numElements2; i++) {
          Object elt2 = pConstant2.getIndexableValueElementAt(i);
          boolean includes = false;
          Iterator iter1 = values1.iterator();
          while (iter1.hasNext()) {
            Object elt1 = iter1.next();
            if (elt2.equals(elt1)) {
              includes = true;
              break;
            }
          }
          if (!includes) {
            includesall = false;
            break;
          }
        }
        return includesall;
      } else if (pConstant2.isSetValue()) {
        Set set2 = pConstant2.getSetValue();
        boolean includesall = true;
        Iterator iter2 = set2.iterator();
        while (iter2.hasNext()) {
          Object elt2 = iter2.next();
          boolean includes = false;
          Iterator iter1 = values1.iterator();
          while (iter1.hasNext()) {
            Object elt1 = iter1.next();
            if (elt2.equals(elt1)) {
              includes = true;
              break;
            }
          }
          if (!includes) {
            includesall = false;
            break;
          }
        }
        return includesall;
      } else if (pConstant2.isMapValue()) {
        Map map2 = pConstant2.getMapValue();
        Collection values2 = map2.values();
        boolean includesall = true;
        Iterator iter2 = values2.iterator();
        while (iter2.hasNext()) {
          Object elt2 = iter2.next();
          boolean includes = false;
          Iterator iter1 = values1.iterator();
          while (iter1.hasNext()) {
            Object elt1 = iter1.next();
            if (elt2.equals(elt1)) {
              includes = true;
              break;
            }
          }
          if (!includes) {
            includesall = false;
            break;
          }
        }
        return includesall;
      }
    }

    // Reached when either operand is not multi-valued; the message lists both raw values.
    Object [] args = { pConstant1.getValue(), pConstant2.getValue() };
    throw new RuleException(ResourceUtils.getMsgResource("constantValueIncludesAllInvalidOperands", MY_RESOURCE_NAME, sResourceBundle, args));
  }


  //-------------------------------------
  // implementation of Object methods
  //-------------------------------------

  /**
   * Returns true if pObject has the same value as this ConstantValue.
   */
  public boolean equals(Object pObject)
  {
    // Two ConstantValues are compared under the first type both convert to, in the order shown.
    // Numbers come first, so "1.0" equals the Integer 1; booleans next, so "TRUE" equals
    // Boolean.TRUE; strings come last, so two strings that both parse as dates compare as dates.
    if (pObject instanceof ConstantValue) {
      ConstantValue other = (ConstantValue)pObject;

      if (isNumberValue() && other.isNumberValue()) {
        double n1 = getNumberValue().doubleValue();
        double n2 = other.getNumberValue().doubleValue();

        // The comparison runs on double values, so an Integer 5 and a Long 5 are equal here
        // although their own equals would say no.
        return (n1 == n2);
      } else if (isBooleanValue() && other.isBooleanValue()) {
        Boolean b1 = getBooleanValue();
        Boolean b2 = other.getBooleanValue();

        return (b1.equals(b2));
      } else if (isDateValue() && other.isDateValue()) {
        Date d1 = getDateValue();
        Date d2 = other.getDateValue();

        // Timestamp.equals only matches other Timestamps, so call equals
        // on the side that is not a Timestamp where possible.
        return d2 instanceof Timestamp ? d1.equals(d2) : d2.equals(d1);
      } else if (isTargetingScheduleValue() && other.isTargetingScheduleValue()) {
        TargetingSchedule s1 = getTargetingScheduleValue();
        TargetingSchedule s2 = other.getTargetingScheduleValue();

        return (s1.equals(s2));
      } else if (isRepositoryItemValue() && other.isRepositoryItemValue()) {
        RepositoryItem s1 = getRepositoryItemValue();
        RepositoryItem s2 = other.getRepositoryItemValue();

        return (s1.equals(s2));
      } else if (isArrayValue() && other.isArrayValue()) {
        Object a1 = getArrayValue();
        Object a2 = other.getArrayValue();

        return a1.equals(a2);
      } else if (isListValue() && other.isListValue()) {
        List l1 = getListValue();
        List l2 = other.getListValue();

        return (l1.equals(l2));
      } else if (isSetValue() && other.isSetValue()) {
        Set s1 = getSetValue();
        Set s2 = other.getSetValue();

        return (s1.equals(s2));
      } else if (isMapValue() && other.isMapValue()) {
        Map m1 = getMapValue();
        Map m2 = other.getMapValue();

        return (m1.equals(m2));
      } else if (isStringValue() && other.isStringValue()) {
        String s1 = getStringValue();
        String s2 = other.getStringValue();

        return (s1.equals(s2));
      } else {
        // The last fallback calls equals on this instance's value. A null value equals only
        // another null value.
        return getValue() == null ? other.getValue() == null : getValue().equals(other.getValue());
      }
    } else if (pObject instanceof String) {
      // For a raw argument, its runtime type picks the branch and only this value is converted. So
      // a constant holding "5" equals the Integer 5, but a constant holding the Integer 5 does not
      // equal "5", since an Integer has no string value.
      if (!isStringValue())
        return false;

      String s = getStringValue();
      return pObject.equals(s);
    } else if (pObject instanceof Number) {
      if (!isNumberValue())
        return false;

      double n1 = ((Number)pObject).doubleValue();
      double n2 = getNumberValue().doubleValue();

      return (n1 == n2);
    } else if (pObject instanceof Boolean) {
      if (!isBooleanValue())
        return false;

      Boolean b = getBooleanValue();
      return pObject.equals(b);
    } else if (pObject instanceof Date) {
      if (!isDateValue())
        return false;

      Date d = getDateValue();
      // The argument's equals is called on the converted date, so a Timestamp argument only
      // matches when this value converts to a Timestamp as well.
      return pObject.equals(d);
    } else if (pObject instanceof TargetingSchedule) {
      if (!isTargetingScheduleValue())
        return false;

      TargetingSchedule c = getTargetingScheduleValue();
      return pObject.equals(c);
    } else if (pObject instanceof RepositoryItem) {
      if (!isRepositoryItemValue())
        return false;

      RepositoryItem c = getRepositoryItemValue();
      return pObject.equals(c);
    } else if (pObject == null) {
      return false;
    } else if (pObject.getClass().isArray()) {
      if (!isArrayValue())
        return false;

      Object a = getArrayValue();
      return pObject.equals(a);
    } else if (pObject instanceof List) {
      if (!isListValue())
        return false;

      List l = getListValue();
      return pObject.equals(l);
    } else if (pObject instanceof Set) {
      if (!isSetValue())
        return false;

      Set s = getSetValue();
      return pObject.equals(s);
    } else if (pObject instanceof Map) {
      if (!isMapValue())
        return false;

      Map m = getMapValue();
      return pObject.equals(m);
    } else {
      // Any other type is matched by the argument's own equals against the raw, unconverted value.
      return pObject.equals(getValue());
    }
  }

  /**
   * Returns a string representation of the object.
   */
  public String toString()
  {
    // Null prints as "null" and a String is returned unchanged, so a bracketed string such as "[a,
    // b]" prints exactly as written.
    if (mValue == null) {
      return "null";
    } else if (mValue instanceof String) {
      return (String)mValue;
    } else if (mValue.getClass().isArray()) {
      // Elements are joined with ", ", dates formatted through DateDoodads.dateTimeString, and the
      // rest through String.valueOf, so parsed ConstantValue elements print through this same
      // method.
      Object[] array = (Object[])mValue;
      StringBuffer result = new StringBuffer("[");
      for (int i = 0; i < array.length; i++) {
        if (i > 0) {
          result.append(", ");
        }

        if (array[i] instanceof Date) {
          result.append(DateDoodads.dateTimeString((Date)array[i]));
        } else {
          result.append(String.valueOf(array[i]));
        }
      }
      // A single element gets a trailing comma: one element "a" prints as "[a,]", while two
      // elements print as "[a, b]".
      if (array.length == 1)
        result.append(",");

      result.append("]");

      return result.toString();
    } else if (mValue instanceof Date) {
      Date value = (Date)mValue;
      
      // Date values use the same DateDoodads.dateTimeString format as dates inside arrays; every
      // other type falls back to its own toString.
      return DateDoodads.dateTimeString(value);
    } 
    else {
      return mValue.toString();
    }
  }

}
