package atg.userprofiling.email;

/**
 * This interface is implemented by methods of sending mail
 * to provide statistics about messages sent via the particular
 * interface.
 */

public interface MailCountable
{
  /**
   * Class version string.
   */

  static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/MailCountable.java#3 $$Change: 1174377 $";

  /**
   * Returns the number of emails successfully sent.
   */

  public int getNumSent();

  /**
   * Returns the number of undeliverable email errors that occurred when
   * attempting to send messages.
   */

  public int getNumBounces();

  /**
   * Returns the number of non-fatal, retryable errors that occurred when
   * attempting to send messages.
   */

  public int getNumSoftBounces();

  /**
   * Returns the number of other errors that occurred when
   * attempting to send messages.
   */

  public int getNumErrors();

  /**
   * Returns the number of messages that were skipped.
   */

  public int getNumSkipped();
}
