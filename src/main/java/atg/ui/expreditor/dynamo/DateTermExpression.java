/*
 * Holds a calendar date as three child elements: a year literal, a month choice whose choice index
 * is the zero-based month, and a day-of-month literal, each looked up by its construct name.
 * setDate splits a Date into these elements and getDate rebuilds a Date from them, and initialize
 * seeds them with today's date. validate checks the text in the year and day elements and throws
 * ExpressionValidationException with a localized message if they do not form a real date.
 */
package atg.ui.expreditor.dynamo;

import atg.core.util.StringUtils;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.ValidateableExpression;

import java.util.Calendar;
import java.util.Date;

/**
 *
 * Sequence used to specify a date as a year/month/day-of-month
 * combo.
 *
 */
public class DateTermExpression extends SequenceExpression 
    implements DynamoExpressionConstants, ValidateableExpression
{
    /**
     * Class version string
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dynamo/DateTermExpression.java#3 $$Change: 1174377 $";

    static final String USER_RESOURCES_NAME =
        "atg.ui.expreditor.UserMessages";

    /**
     * Format hints passed as message arguments to the validation errors; the single quotes are
     * part of the value passed.
     */
    static final String YEAR_FORMAT = "'yyyy'";
    static final String DAY_FORMAT = "'dd'";


    /**
     ** Initializes a newly-created expression
     **/
    public void initialize() {
        super.initialize();
        // Runs after super.initialize so that the year, month and day elements can be reached by
        // name when they are filled in.
        setDate(new Date());
    }


    public Date getDate() {
        // The deprecated Date(year, month, day) constructor takes the year as an offset from 1900,
        // so the text "2024" becomes 124. The month index goes in unchanged, and the time is
        // midnight local time. Text that is blank or not a number makes Integer.parseInt throw
        // NumberFormatException.
        return new Date(Integer.parseInt((String)((LiteralExpression)getElement(DATE_YEAR_CONSTRUCT)).getValue()) - 1900, 
                        ((ChoiceExpression)getElement(DATE_MONTH_CONSTRUCT)).getChoiceIndex(),
                        Integer.parseInt((String)((LiteralExpression)getElement(DATE_DAY_CONSTRUCT)).getValue()));
    }

    /**
     * This is the inverse of getDate. getYear counts from 1900, so 124 is stored as "2024", and
     * getMonth is zero-based like the choice index. The hours, minutes and seconds of pDate are
     * dropped.
     */
    public void setDate(Date pDate) {
        ((LiteralExpression)getElement(DATE_YEAR_CONSTRUCT)).setValue(Integer.toString(pDate.getYear()+1900));
        ((ChoiceExpression)getElement(DATE_MONTH_CONSTRUCT)).setChoiceIndex(pDate.getMonth());
        ((LiteralExpression)getElement(DATE_DAY_CONSTRUCT)).setValue(Integer.toString(pDate.getDate()));
    }

    /**
     * Validates the year, month and day of month of this expression,
     * throwing an ExpressionValidationException if they don't form a valid date.
     */
    public void validate() throws ExpressionValidationException
    {
        //-------------------------------------
        // first check the year
        //-------------------------------------
        String year = (String)((LiteralExpression)getElement(DATE_YEAR_CONSTRUCT)).getValue();

        if (StringUtils.isBlank(year)) {
            throw new ExpressionValidationException (
                ExpressionUtils.getUserResource(
                    "VALIDATION_ERROR__NO_YEAR_SPECIFIED",
                    new String[] {DateTermExpression.YEAR_FORMAT}));
        }

        // Length is checked before parsing, so "24" is rejected here even though it is numeric.
        if (year.length() != 4) {
            throw new ExpressionValidationException (
                ExpressionUtils.getUserResource(
                    "VALIDATION_ERROR__INVALID_FOUR_DIGIT_YEAR",
                    new String[] {year,DateTermExpression.YEAR_FORMAT}));
        }

        //-------------------------------------
        // now attempt to parse the year as an integer
        //-------------------------------------
        int yearInt = -1;

        try {
            yearInt = Integer.parseInt(year);
            
        } catch (NumberFormatException nfe) {
            throw new ExpressionValidationException (
                ExpressionUtils.getUserResource(
                    "VALIDATION_ERROR__INVALID_YEAR",
                    new String[] {year,DateTermExpression.YEAR_FORMAT}));
        }

        // the range of the year is not validated

        //-------------------------------------
        // now read the month (0->11)
        //
        // no error should be possible
        //-------------------------------------
        int monthInt = 
            ((ChoiceExpression)getElement(DATE_MONTH_CONSTRUCT)).getChoiceIndex();

        //-------------------------------------
        // finally, validate the day of month
        //-------------------------------------
        String dom = (String)((LiteralExpression)getElement(DATE_DAY_CONSTRUCT)).getValue();

        if (StringUtils.isBlank(dom)) {
            throw new ExpressionValidationException (
                ExpressionUtils.getUserResource(
                    "VALIDATION_ERROR__NO_DOM_SPECIFIED",
                    new String[] {DateTermExpression.DAY_FORMAT}));
        }

        int domInt = -1;

        try {
            domInt = Integer.parseInt(dom);
        } catch (NumberFormatException nfe) {
            throw new ExpressionValidationException (
                ExpressionUtils.getUserResource(
                    "VALIDATION_ERROR__INVALID_DOM",
                    new String[] {dom,DateTermExpression.DAY_FORMAT}));
        }

        Calendar cal = Calendar.getInstance();

        // Setting the day to 1 ties the calendar to this year and month, so getActualMaximum gives
        // that month's length. For example, year 2024 with month index 1 gives 29.
        cal.set(yearInt,monthInt,1);

        // The valid range is 1 to the month's length. For example, "31" with month index 3 exceeds
        // the maximum of 30 and is rejected, and the message reports 30.
        if(domInt < 1 || domInt > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            throw new ExpressionValidationException (
                ExpressionUtils.getUserResource(
                    "VALIDATION_ERROR__INVALID_DOM_RANGE",
                    new String[] {dom, Integer.toString(cal.getActualMaximum(Calendar.DAY_OF_MONTH)),DateTermExpression.DAY_FORMAT}));
        }
   }

}
