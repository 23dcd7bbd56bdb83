// Stand-in for the platform's core utilities: a date was given with a two-digit year.
package atg.core.util;

import java.util.Date;

/** Thrown when a date text has a two-digit year; carries the date computed from it. */
public class TwoDigitYearException extends IllegalArgumentException {
  final Date mCalculatedDate;

  /** Creates the exception. */
  public TwoDigitYearException(String pMessage, Date pCalculatedDate) {
    super(pMessage);
    mCalculatedDate = pCalculatedDate;
  }

  /** @return the date computed with the two-digit year placed in the current century window */
  public Date getCalculatedDate() { return mCalculatedDate; }
}
