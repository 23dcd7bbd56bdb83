package atg.targeting.schedule;

import atg.service.scheduler.CalendarSchedule;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

/**
 * An instance of TargetingScheduleParser parses exported
 * strings for targeting schedules and returns
 * TargetingSchedule objects.
 */
public class TargetingScheduleParser {

  //-----------------------------------
  // CONSTANTS
  //-----------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/schedule/TargetingScheduleParser.java#3 $$Change: 1174377 $";

  //-----------------------------------
  // PUBLIC STATIC METHODS
  //-----------------------------------

  /**
   * Parses a string into a TargetingSchedule instance.
   *
   * @param pText text string
   * @return TargetingSchedule
   */
  public static TargetingSchedule parseTargetingSchedule( String pText ) {
    // Split string
    Vector elems = splitStringAtCharacter( pText, ' ' );
    // Tokens are split on single spaces, so repeated spaces give empty tokens. The list always has
    // at least one element, and this check never fails.
    if ( elems.size() < 1 ) return null;
    return (new TargetingScheduleParser()).parseTargetingSchedule( elems );
  }

  //-----------------------------------
  // HELPER METHODS: PARSING
  //-----------------------------------

  /**
   * Parse schedule and extract all information.
   *
   * @param pElems Vector of elements
   */
  TargetingSchedule parseTargetingSchedule( Vector pElems ) {
    // Get schedule type
    String type = getFirstString( pElems );

    // Check schedule type and parse standard parameters
    if ( "all".equals( type ) ) {

      return new AllTargetingSchedule();

    } else if ( "betweenDates".equals( type ) ) {

      // Only the first two tokens after the type are used; any tokens after them are ignored.
      if ( pElems.size() < 2 ) return null;
      TargetingScheduleDateAndTime time1 = parseDateAndTime( getFirstString( pElems ) );
      TargetingScheduleDateAndTime time2 = parseDateAndTime( getFirstString( pElems ) );
      return new BetweenDatesTargetingSchedule( time1, time2 );

    } else if ( "betweenTimes".equals( type ) ) {

      if ( pElems.size() < 2 ) return null;
      TargetingScheduleTime time1 = parseTime( getFirstString( pElems ) );
      TargetingScheduleTime time2 = parseTime( getFirstString( pElems ) );
      return new BetweenTimesTargetingSchedule( time1, time2 );

    } else if ( "dateAndTime".equals( type ) ) {

      // Date and Time Schedule

      DateTargetingSchedule dateSchedule = null;
      TimeTargetingSchedule timeSchedule = null;
      // Reads "date" or "time" tags followed by a nested schedule until no tokens remain; a later
      // tag of the same kind replaces an earlier one, and either may stay null.
      while ( pElems.size() > 0 ) {
        // "date", "time"
        String dateOrTime = getFirstString( pElems );
        if ( "date".equals( dateOrTime ) ) {

          // The nested parse takes its tokens from the same shared Vector, so it must consume
          // exactly its own tokens.
          TargetingSchedule sched = parseTargetingSchedule( pElems );
          if ( !( sched instanceof DateTargetingSchedule ) ) return null;
          dateSchedule = (DateTargetingSchedule) sched;

        } else if ( "time".equals( dateOrTime ) ) {

          TargetingSchedule sched = parseTargetingSchedule( pElems );
          if ( !( sched instanceof TimeTargetingSchedule ) ) return null;
          timeSchedule = (TimeTargetingSchedule) sched;

        } else {
          return null;
        }
      }

      return new DateAndTimeTargetingSchedule( dateSchedule, timeSchedule );

    } else if ( "daysOfMonth".equals( type ) ) {

      // Days of month targeting schedule

      if ( pElems.size() < 1 ) return null;

      // Integer.valueOf throws NumberFormatException on a non-numeric day; that exception is not
      // caught here.
      boolean[] daysOfMonth = parseDaysOfMonth( getFirstString( pElems ) );
      return new DaysOfMonthTargetingSchedule( daysOfMonth );

    } else if ( "daysOfWeek".equals( type ) ) {

      if ( pElems.size() < 2 ) return null;

      // Occurrence comes first and the day list second, as in "daysOfWeek third mon,sun".
      int occurrence = parseOccurrence( getFirstString( pElems ) );
      boolean[] daysOfWeek = parseDaysOfWeek( getFirstString( pElems ) );

      return new DaysOfWeekTargetingSchedule( daysOfWeek, occurrence );

    } else if ( "calendar".equals( type ) ) {

      // Re-assemble string and create the schedule
      String str = reassembleSplitString( pElems );
      try {
        // Locale.US keeps the parsing of the calendar text independent of the server locale.
        CalendarSchedule cs = new CalendarSchedule( str, Locale.US );
        return new CalendarTargetingSchedule( cs );
      } catch ( NumberFormatException exc ) {
        return null;
      }

    } else {

      // See if this is a calendar targeting schedule without the
      // leading "calendar" parameter

      pElems.insertElementAt( type, 0 );

      // Re-assemble string and create the schedule
      String str = reassembleSplitString( pElems );
      try {
        CalendarSchedule cs = new CalendarSchedule( str, Locale.US );
        return new CalendarTargetingSchedule( cs );
      } catch ( IllegalArgumentException exc ) {
        return null;
      }

    } // Calendar Schedule

  }

  /**
   * Splits a string at a particular character.
   *
   * @param pString string
   * @param pChar char
   * @return Vector vector
   */
  static Vector splitStringAtCharacter( String pString, char pChar ) {
    Vector v = new Vector();
    while ( true ) {
      // Empty pieces are kept, so "a,,b" gives three elements and "" gives one empty element.
      int ix = pString.indexOf( pChar );
      if ( ix < 0 ) {
        v.addElement( pString );
        break;
      } else {
        v.addElement( pString.substring( 0, ix ) );
        pString = pString.substring( ix + 1 );
      }
    }
    return v;
  }

  /**
   * Re-assemble a string after it was split.
   *
   * @param pStrings Vector of Strings
   * @return String
   */
  static String reassembleSplitString( Vector pStrings ) {
    StringBuffer buf = new StringBuffer();
    for ( int i = 0; i < pStrings.size(); i++ ) {
      if ( i > 0 ) {
        buf.append( ' ' );
      }
      buf.append( (String) pStrings.elementAt( i ) );
    }
    return buf.toString();
  }

  /**
   * Pulls out (and removes from the Vector) the first string.  Modifies pVector.
   *
   * @param pVector Vector of Strings
   * @return String
   */
  static String getFirstString( Vector pVector ) {
    // Returns null when the Vector is empty; the callers above pass that null on to equals checks
    // or parsers.
    if ( pVector.size() < 1 ) return null;
    String ret = (String) pVector.elementAt( 0 );
    pVector.removeElementAt( 0 );
    return ret;
  }

  /**
   * Parse a date string in the format "m/d/y".
   *
   * @param pString String text
   * @return TargetingScheduleDate instance
   */
  TargetingScheduleDate parseDate( String pString ) {
    // The literal token "null" means the part is absent; this matches the output of toString.
    if ( "null".equals( pString ) ) return null;
    Vector v = splitStringAtCharacter( pString, '/' );
    if ( v.size() != 3 ) return null;
    // Text uses month, date, year with month 1-based, for example "3/14/1998", which is stored as
    // month 2.
    int month = Integer.valueOf( getFirstString( v ) ).intValue() - 1;
    int date = Integer.valueOf( getFirstString( v ) ).intValue();
    int year = Integer.valueOf( getFirstString( v ) ).intValue();
    TargetingScheduleDate ret = new TargetingScheduleDate( date, month, year );
    return ret;
  }

  /**
   * Parse a time string in the format "h:m".
   *
   * @param pString String text
   * @return TargetingScheduleTime instance
   */
  TargetingScheduleTime parseTime( String pString ) {
    if ( "null".equals( pString ) ) return null;
    Vector v = splitStringAtCharacter( pString, ':' );
    if ( v.size() != 2 ) return null;
    int hour = Integer.valueOf( getFirstString( v ) ).intValue();
    int minute = Integer.valueOf( getFirstString( v ) ).intValue();
    return new TargetingScheduleTime( hour, minute );
  }

  /**
   * Parse a date and time string in the format "date,time".
   *
   * @param pString String text
   * @return TargetingScheduleDateAndTime instance
   */
  TargetingScheduleDateAndTime parseDateAndTime( String pString ) {
    if ( "null".equals( pString ) ) return null;
    Vector v = splitStringAtCharacter( pString, ',' );
    if ( v.size() != 2 ) return null;
    TargetingScheduleDate date = parseDate( getFirstString( v ) );
    TargetingScheduleTime time = parseTime( getFirstString( v ) );
    return new TargetingScheduleDateAndTime( date, time );
  }

  /**
   * Parse the days of the month of a DaysOfMonthTargetingSchedule.
   *
   * @param pString String text
   * @return boolean[]
   */
  boolean[] parseDaysOfMonth( String pString ) {
    // 32 slots, so day numbers 1 to 31 can be used as indexes; out-of-range numbers are dropped
    // silently.
    boolean[] ret = new boolean[ 32 ];
    Vector v = splitStringAtCharacter( pString, ',' );
    for ( int i = 0; i < v.size(); i++ ) {
      String str = (String) v.elementAt( i );
      int date = Integer.valueOf( str ).intValue();
      if ( date >= 0 && date < ret.length ) {
        ret[date] = true;
      }
    }
    return ret;
  }

  /**
   * Parse the occurrence value of a DaysOfWeekTargetingSchedule.
   *
   * @param pString String text
   * @return int
   */
  int parseOccurrence( String pString ) {
    // An unrecognized occurrence name falls back to index 1.
    int ret = findString( DaysOfWeekTargetingSchedule.OCCURRENCE_NAMES, pString );
    if ( ret < 0 ) {
      ret = 1;
    }
    return ret;
  }

  /**
   * Returns index of String.
   *
   * @param pString String text
   * @return int
   */
  int findString( String[] pStrings, String pString ) {
    for ( int i = 0; i < pStrings.length; i++ ) {
      // Tested with == first, so a null entry matches a null search string.
      if ( pStrings[i] == pString || ( pStrings[i] != null && pStrings[i].equals( pString ) ) ) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Parse the days of the week of a DaysOfWeekTargetingSchedule.
   *
   * @param pString String text
   * @return boolean[]
   */
  boolean[] parseDaysOfWeek( String pString ) {
    // Eight slots, indexed as in DaysOfWeekTargetingSchedule.TEXT_NAMES; names not found there are
    // ignored.
    boolean[] ret = new boolean[ 8 ];
    Vector v = splitStringAtCharacter( pString, ',' );
    for ( int i = 0; i < v.size(); i++ ) {
      String str = (String) v.elementAt( i );
      int ix = findString( DaysOfWeekTargetingSchedule.TEXT_NAMES, str );
      if ( ix >= 0 && ix < ret.length ) {
        ret[ix] = true;
      }
    }
    return ret;
  }

  /**
   * Creates a Date from the given month, date, year, hour and minute.
   *
   * @param pMonth int value of the month (1 for January)
   * @param pDate int value of the date
   * @param pYear int value of the year
   * @param pHour int value of the hour
   * @param pMinute int value of the minute
   * @return Date instance
   */
  static Date createDateAndTime( int pMonth, int pDate, int pYear, int pHour, int pMinute ) {
    // Unlike TargetingScheduleDate, pMonth here is 1-based, so 12 means December.
    Calendar c = new GregorianCalendar( pYear, pMonth - 1, pDate, pHour, pMinute );
    return c.getTime();
  }

  //-----------------------------------
  // PUBLIC STATIC METHODS
  //-----------------------------------

  /**
   * Tests this class.
   *
   * @param pArgs String array of arguments
   */
  public static void main( String[] pArgs ) {

    Date[] dates = new Date[] {
      TargetingScheduleParser.createDateAndTime( 12, 7, 1998, 3, 30 ),
      TargetingScheduleParser.createDateAndTime( 3, 16, 1998, 14, 45 ),
      TargetingScheduleParser.createDateAndTime( 3, 12, 1998, 0, 0 ),
      TargetingScheduleParser.createDateAndTime( 7, 17, 1998, 0, 0 ),
      TargetingScheduleParser.createDateAndTime( 6, 23, 1998, 0, 0 ),
      TargetingScheduleParser.createDateAndTime( 1, 9, 1998, 0, 0 ),
      TargetingScheduleParser.createDateAndTime( 6, 30, 1998, 0, 0 ),
    };

    String[] scheduleStrs = new String[] {
      "betweenDates null 3/14/1998,null",
      "betweenDates 3/14/1998,null null",
      "betweenDates 2/6/1998,null 1/5/1998,null",
      "daysOfMonth 2,5,12,17,9",
      "betweenDates 7/17/1998,null 7/17/1998,null",
      "daysOfWeek every tue,fri",
      "daysOfWeek third mon,sun",
      "daysOfWeek fourth tue",
      "daysOfWeek last tue",
      "dateAndTime time betweenTimes 14:20 15:10",
      "dateAndTime date daysOfMonth 7,16,12 time betweenTimes 14:20 15:10",
    };

    TargetingSchedule schedules[] = new TargetingSchedule[ scheduleStrs.length ];
    for ( int i = 0; i < schedules.length; i++ ) {
      schedules[i] = TargetingScheduleParser.parseTargetingSchedule( scheduleStrs[i] );
      System.out.println( "  " + scheduleStrs[i] + " -> " + schedules[i] );
    }
    System.out.println();

    for ( int i = 0; i < schedules.length; i++ ) {
      System.out.println( schedules[i] );
      for ( int j = 0; j < dates.length; j++ ) {
        Date date = dates[j];
        System.out.println( "  " + date + " -> " + schedules[i].isInSchedule( date ) );
      }
    }
  }

}
