package atg.targeting.rules;

import atg.beans.DynamicBeanInfo;
import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.nucleus.Nucleus;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.QueryBuilder;
import atg.repository.QueryExpression;
import atg.repository.RepositoryException;
import atg.service.dynamo.LangLicense;
import atg.service.util.CurrentDate;

import java.util.Date;
import java.util.ResourceBundle;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.Instant;
import org.joda.time.Period;

/**
 * A rule tree rule that always has a single value: the instant represented by this object.
 * 
 */
public class InstantRuleTree extends RuleTree {
	/**
	 * CLASS_VERSION is a string indicating the class version.
	 */
	public static String CLASS_VERSION =
		"$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/InstantRuleTree.java#3 $$Change: 1174377 $";

	/** CURRENT_DATE_PATH provides nucleus address of CurrentDate service */
	protected static final String CURRENT_DATE_PATH = "/atg/dynamo/service/CurrentDate";

	/**
	 * MY_RESOURCE_NAME is the resource bundle for the strings used by this
	 * class.
	 */
	static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

	/**
	 * sResourceBundle is the resource bundle for the strings used by this
	 * rule node.
	 */
	private static ResourceBundle sResourceBundle =
		ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

	/**
	 * Null means "now": the instant is worked out at each evaluation rather than fixed.
	 */
	Instant mInstant;

	/**
	 * Sets the instant.
	 *
	 * @param pInstant the instant
	 */
	void setInstant(Instant pInstant) {
		mInstant = pInstant;
	}

	/**
	 * Gets the instant.
	 *
	 * @return the instant
	 */
	Instant getInstant() {
		return mInstant;
	}

	boolean mDateMidnight = false;

	/**
	 * Sets the date midnight.
	 *
	 * @param pDateMidnight the date midnight
	 */
	void setDateMidnight(boolean pDateMidnight) {
		mDateMidnight = pDateMidnight;
	}

	/**
	 * Checks if is date midnight.
	 *
	 * @return true, if is date midnight
	 */
	boolean isDateMidnight() {
		return mDateMidnight;
	}

	InstantOffset mOffset;

	/**
	 * Sets the offset.
	 *
	 * @param pOffset the offset
	 */
	public void setOffset(InstantOffset pOffset) {
		mOffset = pOffset;
	}

	/**
	 * Gets the offset.
	 *
	 * @return the offset
	 */
	public InstantOffset getOffset() {
		return mOffset;
	}

	/**
	 * Multiplies the offset; for example a scalar of -2 with a 3-day offset moves the time back 6
	 * days.
	 */
	int mScalar = 1;

	/**
	 * Sets the scalar.  Specifies how many times the Offset is to be
	 * applied.  To move forward in time, use a positive scalar.  To
	 * move backward in time, use a negative scalar.
	 *
	 * @param pScalar the scalar
	 */
	public void setScalar(int pScalar) {
		mScalar = pScalar;
	}

	/** 
	 * getScalar provides the scalar.
	 * 
	 * @return the offset scalar
	 */
	public int getScalar() {
		return mScalar;
	}

	/**
	 * Instantiates a new instant rule tree.
	 *
	 * @param pLogger the logger
	 * @param pDateMidnight the date midnight
	 */
	public InstantRuleTree(ApplicationLogging pLogger, boolean pDateMidnight) {
		super(pLogger);

		setDateMidnight(pDateMidnight);
	}

	/**
	 * Instantiates a new instant rule tree.
	 *
	 * @param pLogger the logger
	 * @param year the year
	 * @param monthOfYear the month of year
	 * @param dayOfMonth the day of month
	 * @param hourOfDay the hour of day
	 * @param minuteOfHour the minute of hour
	 * @param secondOfMinute the second of minute
	 * @param millisOfSecond the millis of second
	 */
	public InstantRuleTree(
		ApplicationLogging pLogger,
		int year,
		int monthOfYear,
		int dayOfMonth,
		int hourOfDay,
		int minuteOfHour,
		int secondOfMinute,
		int millisOfSecond) {
		super(pLogger);

		// Built in the default time zone, so the same fields give different instants on servers
		// set to different zones.
		DateTime dateTime =
			new DateTime(
				year,
				monthOfYear,
				dayOfMonth,
				hourOfDay,
				minuteOfHour,
				secondOfMinute,
				millisOfSecond);
		setInstant(dateTime.toInstant());
	}

	/** 
	 * If both an instant and an offset were specified, the offset
	 * (multiplied by the scalar) is applied to the instant, and the
	 * result replaces the instant.  The offset and scalar are kept.
	 */
	public void init() {
		// With a fixed instant the offset is applied once and stored. The offset is kept too, so
		// calling init twice applies it twice.
		if (mInstant != null && mOffset != null) {
			// an instant with an offset was specified -- we need to replace the instant 
			//  with a new instant representing the offset applied to the instant.
			Period periodToAdd = mOffset.getPeriod();
			int scalar = mScalar;
			DateTime dateTime = mInstant.toDateTime();

			dateTime = dateTime.withPeriodAdded(periodToAdd, scalar);

			setInstant(dateTime.toInstant());
		}
	}

	/**
	 * Instantiates a new instant rule tree.
	 *
	 * @param pLogger the logger
	 * @param pInstant the instant
	 * @param pDateMidnight the date midnight
	 * @param pOffset the offset
	 * @param pScalar the scalar
	 */
	InstantRuleTree(
		ApplicationLogging pLogger,
		Instant pInstant,
		boolean pDateMidnight,
		InstantOffset pOffset,
		int pScalar) {
		super(pLogger);

		setDateMidnight(pDateMidnight);
		setInstant(pInstant);
		setOffset(pOffset);
		setScalar(pScalar);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public RuleNode evaluate(Object pTarget, DynamicBeanInfo pBeanInfo, NameResolver pNameResolver)
		throws RuleException {

		RuleNode result = null;
		// Evaluation always yields a constant Date; a null instant gives a constant with a null
		// value.
		Instant instant = evaluateInstantRuleTree();

		Date dateValue = null;
		if (instant != null) {
			dateValue = instant.toDate();
		}
		result = new ConstantRuleNode(dateValue);

		if (isLoggingDebug()) {
			logDebug(
				(pNameResolver == null ? "optimizing" : "evaluating")
					+ ":\nold rule:\n"
					+ toString("  ")
					+ "\nnew rule:\n"
					+ result.toString("  "));
		}

		result.setTag(getTag());

		return result;
	}

	Instant evaluateInstantRuleTree() {

		Instant instant = getInstant();
		if (instant == null) {
			// for instant == null, we know this is a "<now/>" rule.
			DateTime dateTime = null;
			// The midnight form uses the system clock and skips the CurrentDate service.
			if (isDateMidnight()) {
				dateTime = new DateMidnight().toDateTime();
			} else {
				CurrentDate currentDate = null;
				// Outside Nucleus, or when the service does not resolve, the system clock is used
				// instead.
				if (Nucleus.getGlobalNucleus() != null) {
					currentDate =
						(CurrentDate) Nucleus.getGlobalNucleus().resolveName(CURRENT_DATE_PATH);
				}
				if (currentDate != null) {
					dateTime = new DateTime(currentDate.getTime());
				} else {
					dateTime = new DateTime();
				}
			}
			// any offset here?
			InstantOffset offset = getOffset();
			// Unlike init, the offset for "now" is applied at every evaluation, because the base
			// time keeps changing.
			if (offset != null) {
				Period periodToadd = offset.getPeriod();
				int scalar = getScalar();
				dateTime = dateTime.withPeriodAdded(periodToadd, scalar);
			}
			instant = dateTime.toInstant();
		}

		return instant;
	}

	/**
	 * Create a query expression for this node.
	 */
	@Override
	protected QueryExpression createQueryExpression(QueryBuilder pBuilder)
		throws RuleException, RepositoryException {

		Instant instant = evaluateInstantRuleTree();
		// evaluateInstantRuleTree never returns null, so the date here is always set.
		Date date = instant.toDate();
		QueryExpression qe = pBuilder.createConstantQueryExpression(date);
		if (qe == null) {
			Object[] args = new Object[] { getRuleOperation(), date.toString()};
			throw new RuleException(
				ResourceUtils.getMsgResource(
					"instantRuleNodeNullQueryExpression",
					MY_RESOURCE_NAME,
					sResourceBundle,
					args));
		}

		if (isLoggingDebug()) {
			logDebug("creating repository query:\nrules:\n" + toString("  ") + "\nquery: " + qe);
		}

		return qe;
	}

	/**
	 * {@inheritDoc}
	 * we return a Date, since that is this rule tree's return type.
	 * 
	 */
	@Override
	protected Object getReturnType(DynamicBeanInfo pBeanInfo) {
		return Date.class;
	}

	/**
	 * This is a stub, as the components that comprise an InstantRuleTree are constants.
	 */
	@Override
	protected void convertConstantTypes(DynamicBeanInfo pBeanInfo) {

	}

	/** {@inheritDoc} 
	 * Return the "instant" operation. If the instant is not set
	 * then we assume "now" was in the rule tree, and return that
	 * instead.
	 */
	@Override
	public String getRuleOperation() {
		// Only a null instant marks the "now" form; the midnight flag does not change the
		// operation name.
		if (getInstant() == null) {
			return "now";
		}
		return "instant";
	}

	/** {@inheritDoc} 
	 */
	@Override
	protected int getReturnTypeCode() {
		// Fixed type code reported to parent nodes for a Date result.
		return 64;
	}

	/** {@inheritDoc} 
	 */
	@Override
	public RuleNode copy() {
		// Instant, offset and scalar are passed directly; the offset object is shared between the
		// original and the copy.
		InstantRuleTree result =
			new InstantRuleTree(getLogger(), getInstant(), isDateMidnight(), getOffset(), getScalar());
		result.initFrom(this);
		return result;
	}

	/**
	 * The toString(String) method is used to get a string representation suitable
	 * for encoding in XML.
	 * @param pIndent is a string to prepend to each line
	 * @return the String representation of this node
	 */
	@Override
	public String toString(String pIndent) {
		StringBuffer buf = new StringBuffer();
		Instant instant = getInstant();
		if (instant == null) {
			buf.append(pIndent);
			buf.append("<");
			buf.append("now");
			if (isDateMidnight()) {
				buf.append(" ");
				buf.append("midnight=\"true\"");
			}
			buf.append(">\n");

			InstantOffset offset = getOffset();
			if (offset != null) {
				buf.append(offset.toString(" " + pIndent) + "\n");
				buf.append(
					pIndent
						+ " "
						+ "<"
						+ "scalar"
						+ " "
						+ "value"
						+ "=\""
						+ getScalar()
						+ "\""
						+ ">\n");
			}
			buf.append(pIndent);
			buf.append("</now>");
		} else {
			// The fields are printed in the default time zone, which matches how the field
			// constructor built the instant.
			DateTime dt = instant.toDateTime();
			buf.append(pIndent);
			buf.append("<");
			buf.append("instant");
			buf.append(" ");
			buf.append("year=\"" + dt.getYear() + "\" ");
			buf.append("monthOfYear=\"" + dt.getMonthOfYear() + "\" ");
			buf.append("dayOfMonth=\"" + dt.getDayOfMonth() + "\" ");
			buf.append("hourOfDay=\"" + dt.getHourOfDay() + "\" ");
			buf.append("minuteOfHour=\"" + dt.getMinuteOfHour() + "\" ");
			buf.append("secondOfMinute=\"" + dt.getSecondOfMinute() + "\" ");
			buf.append("millisOfSecond=\"" + dt.getMillisOfSecond() + "\"");
			buf.append(">\n");

			InstantOffset offset = getOffset();
			if (offset != null) {
				buf.append(offset.toString(" " + pIndent) + "\n");
				buf.append(
					pIndent
						+ " "
						+ "<"
						+ "scalar"
						+ " "
						+ "value"
						+ "=\""
						+ getScalar()
						+ "\""
						+ ">\n");
			}
			buf.append(pIndent);
			buf.append("</instant>");
		}
		return buf.toString();
	}

	/**
	 * The main method is for debugging and testing.
	 *
	 * @param pArgs ignored
	 */
	public static void main(String[] pArgs) {

		InstantRuleTree rt = new InstantRuleTree(null, true);
		System.out.println(rt.toString(" "));

		rt = new InstantRuleTree(null, false);
		System.out.println(rt.toString(" "));

		rt = new InstantRuleTree(null, true);
		rt.setOffset(new InstantOffset(1, 2, 3, 4, 5, 6, 7, 8));
		System.out.println(rt.toString(" "));

		rt = new InstantRuleTree(null, false);
		rt.setOffset(new InstantOffset(1, 2, 3, 4, 5, 6, 7, 8));
		System.out.println(rt.toString(" "));

		rt = new InstantRuleTree(null, 1, 2, 3, 4, 5, 6, 7);
		System.out.println(rt.toString(" "));

		rt = new InstantRuleTree(null, 1, 2, 3, 4, 5, 6, 7);
		rt.setOffset(new InstantOffset(1, 2, 3, 4, 5, 6, 7, 8));
		System.out.println(rt.toString(" "));

		rt = new InstantRuleTree(null, 1, 2, 3, 4, 5, 6, 7);
		rt.setOffset(new InstantOffset(1, 2, 3, 4, 5, 6, 7, 8));
		System.out.println(rt.toString(" "));
	}

}
