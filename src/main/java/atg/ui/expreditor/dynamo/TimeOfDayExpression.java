package atg.ui.expreditor.dynamo;

import atg.core.util.StringUtils;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.ExpressionValidationException;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.ValidateableExpression;

import java.util.Date;

 public class TimeOfDayExpression
  extends SequenceExpression
  implements ValidateableExpression
{
  //--------------------------------------------------
  // Class Constants
  //--------------------------------------------------

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dynamo/TimeOfDayExpression.java#3 $$Change: 1174377 $";

  /**
   * These are the choice indices of the meridian element: index 0 is AM and index 1 is PM.
   */
  static final int AM = 0, PM = 1;

  //--------------------------------------------------
  // Methods
  //--------------------------------------------------

  /**
   * Sets the time part of the given date to the hours, minutes and meridian values of
   * this time-of-day expression.
   */

  public void toDate (Date pDate)
  {
    // The hours choice holds 1 to 12 at indices 0 to 11, so one is added to get the clock hour.
    int hours =
      ((ChoiceExpression)getElement("time-hours")).getChoiceIndex() + 1;
    int meridian =
      ((ChoiceExpression)getElement("time-meridian")).getChoiceIndex();

    // Converts the 12-hour clock to 24 hours: 3 PM becomes 15, 12 PM stays 12 and 12 AM becomes 0.
    if (meridian == PM && hours < 12) {

      hours += 12;

    } else if (meridian == AM && hours == 12) {

      hours = 0;
    }

    pDate.setHours(hours);
    // The minutes literal must be numeric text; validate checks this before the value is used
    // here.
    pDate.setMinutes
      (Integer.parseInt((String)((LiteralExpression)getElement("time-minutes")).getValue()));
  }

  /**
   * Initializes the hours, minutes and meridian values in this expression from the 
   * time part of the given date.
   */

  public void fromDate (Date pDate)
  {
    // A java.sql.Date has no usable time part, so the expression keeps its current values.
    if (pDate instanceof java.sql.Date) return;

    // Get hours, minutes and set values and choices.

    int th = pDate.getHours() % 12;
    // Hours 0 and 12 both map to 12, for example midnight to 12 AM and noon to 12 PM.
    if (th == 0) th = 12;

    int tm = pDate.getMinutes();
    String sm;

    // Make sure all minutes from 0-9 begin with a zero.

    for (sm = Integer.toString(tm); sm.length() < 2; sm = "0" + sm);

    ((ChoiceExpression)getElement("time-hours")).setChoiceIndex(th - 1);
    ((LiteralExpression)getElement("time-minutes")).setValue(sm);
    ((ChoiceExpression)getElement("time-meridian")).setChoiceIndex(pDate.getHours() < 12 ? 0 : 1);
  }

  //--------------------
  // Validation

  /**
   * Checks for the existence of a minutes value and that the minutes are
   * a number in the range 0-59.
   */

  public void validate() throws ExpressionValidationException
  {
    // Check the value of the minutes literal.

    String minutes =
      (String)((LiteralExpression)getElement("time-minutes")).getValue();

    // Blank minutes are reported with their own message before any parsing is attempted.
    if (StringUtils.isBlank(minutes)) {

      throw new ExpressionValidationException
        (ExpressionUtils.getUserResource("VALIDATION_ERROR__NO_MINUTES_SPECIFIED"));
    }

    // If the value cannot be parsed as a number, or is outside the range
    // 0-59, throw an exception.

    int minutesInt = -1;

    try {

      minutesInt = Integer.parseInt(minutes);

    } catch (NumberFormatException nfe) {

      throw new ExpressionValidationException(ExpressionUtils.getUserResource("VALIDATION_ERROR__INVALID_MINUTES", new String[] { minutes }));
    }

    // For example, "60" parses but falls outside the 0 to 59 range.
    if (minutesInt < 0 || minutesInt > 59) {

      throw new ExpressionValidationException
        (ExpressionUtils.getUserResource("VALIDATION_ERROR__INVALID_MINUTES_RANGE", new String[] { minutes }));
    }
  }
}
