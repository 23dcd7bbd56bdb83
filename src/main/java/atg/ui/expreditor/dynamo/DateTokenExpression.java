package atg.ui.expreditor.dynamo;

import atg.ui.expreditor.ClassType;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.MutableTokenExpression;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This expression implements a date token that is the equivalent
 * of a date literal. It uses an object of type java.util.Date
 * as its underlying value.
 *
 */
public class DateTokenExpression extends MutableTokenExpression
{
    //-------------------------------------
    // class members
    //-------------------------------------

    /**
     * Class version string
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dynamo/DateTokenExpression.java#3 $$Change: 1174377 $";

    /**
     * This is public and mirrors DateExpression.DATE_TYPE, but it is a separate instance. Matching
     * uses isA, so both are accepted alike.
     */
    public static ExpressionType DATE_TYPE =
        new ClassType(Date.class);
    
    //-------------------------------------
    // interface members
    //-------------------------------------


    /**
     ** Initializes the expression
     **/
    public void initialize() {
        // The superclass setup runs first, and the default value is set after it.
        super.initialize();

        // set to 12 am today
        Calendar calendar = new GregorianCalendar();
        // The time is cleared to midnight in the default zone. Milliseconds are not cleared.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // The stored value is a Date object, which ExpressionRenderer casts when it formats the
        // token.
        setValue(calendar.getTime());
    }

    /**
     ** Returns the type of this expression.
     **/
    public ExpressionType getType() {
        return DATE_TYPE;
    }


    /**
     ** Coerces the type of this expression to the specified type.  Coercion
     ** has been successful if this method returns the type (it may be adjusted
     ** as necessary).  If the coercion was unsuccessful, then this method
     ** should return null, and the expression must remain unchanged.
     **/
    public ExpressionType coerceType(ExpressionType pType) {
        // Only a Date or its subtypes are accepted, and the requested type is returned as given.
        if(pType.isA(DATE_TYPE)) {
            return pType;
        } else {
            return null;
        }
    }
}
