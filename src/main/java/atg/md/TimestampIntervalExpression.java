/*
 * Leaf expression holding one timestamp interval code, boxed as an Integer value, for the
 * timestamp add and diff functors. It reports zero terms, and getTerm always throws.
 */
package atg.md;

/**
 * An expression whose value is a timestamp interval type, used as an
 * argument of the timestamp add and diff functors.
 *         
 * @see Expression
 *
 * @see ExpressionBuilder
 *
 */

public class TimestampIntervalExpression
  implements Expression
{

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/TimestampIntervalExpression.java#3 $$Change: 1174377 $";

    /**
     * Interval codes for the constructor; ExpressionBuilder pre-builds one shared instance for
     * each.
     */
    public static final int TSI_FRAC_SECOND  = 1;
    public static final int TSI_SECOND       = 2;
    public static final int TSI_MINUTE       = 3;
    public static final int TSI_HOUR         = 4;
    public static final int TSI_DAY          = 5;
    public static final int TSI_WEEK         = 6;
    public static final int TSI_MONTH        = 7;
    public static final int TSI_QUARTER      = 8;
    public static final int TSI_YEAR         = 9;

    /**
     * Defaults to TSI_DAY, but the constructor replaces it: new
     * TimestampIntervalExpression(TSI_HOUR) holds Integer 4.
     */
    Object mValue = new Integer(TSI_DAY);

    void setValue(Object pValue)
    {
        mValue = pValue;
    }

    public Object getValue()
    {
        return mValue;
    }

    /**
     * Type defaults to Class.class; only the package-private setters change type or value later.
     */
    Class mType = Class.class;

    void setType(Class pType)
    {
      mType = pType;
    }

    public Class getType()
    {
        return mType;
    }

    public int getNumTerms() throws MDException
    {
        return 0;
    }

    public Expression getTerm(int pTermIndx)
	throws MDException
    {
        throw new MDException();
    }

    public TimestampIntervalExpression(int pTimestampInterval)
    {
      setValue(new Integer(pTimestampInterval));
    }
}
