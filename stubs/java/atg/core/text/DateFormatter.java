// Stand-in for the platform's text utilities: a thread-safe date formatter.
package atg.core.text;

import java.util.Date;

/** Formats and parses dates with a fixed pattern; safe to share between threads. */
public interface DateFormatter {
  /** @return the date as text */
  String formatDate(Date pDate);
  /** @return the date read from the text (null if it does not match the pattern) */
  Date parseDate(String pText);
}
