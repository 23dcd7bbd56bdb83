package atg.ui.bizui.dcteditor;

import java.text.MessageFormat;

/**
 * Thrown when a rule set, rule or condition has a form the graphical editor cannot show without
 * losing part of it. The message comes from {@link ErrorMessages} by key, formatted with the
 * offending objects.
 */
public class DCTNotEditableException extends Exception {
  /** The message key. */
  protected String mKey;

  /** Creates the exception for a message key and its formatted text. */
  public DCTNotEditableException(String pKey, String pMessage) {
    super(pMessage);
    mKey = pKey;
  }

  /** The message key of the exception. */
  public String getKey() {
    return mKey;
  }

  /**
   * Throws the exception for a message key; the arguments fill the message's {0}, {1}, ...
   * @throws DCTNotEditableException always
   */
  public static void throwException(String pKey, Object... pArgs) throws DCTNotEditableException {
    String pattern = ErrorMessages.getString(pKey);
    String msg;
    try {
      // With no arguments the pattern is used as is, so quotes and braces in it are not treated as
      // format syntax.
      msg = (pArgs == null || pArgs.length == 0) ? pattern : MessageFormat.format(pattern, pArgs);
    } catch (IllegalArgumentException e) {
      // A malformed pattern or argument falls back to the raw pattern, so the caller still gets
      // this exception rather than an IllegalArgumentException.
      msg = pattern;
    }
    throw new DCTNotEditableException(pKey, msg);
  }
}
