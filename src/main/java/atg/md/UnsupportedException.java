package atg.md;

/**
 * Because of the great variance between the capabilities of
 * multidimensional dataspaces, not every MDSpace implemenation
 * can provide every feature normally created by an expression
 * builder.  This exception is thrown by a MDSpace
 * implementation when a feature is called which is not implemented
 * by the MDSpace from which the expression builder was obtained.
 */
public class UnsupportedException
  extends MDException
{
  /**
   * Identifies the source revision of this class; it is informational only.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/UnsupportedException.java#3 $$Change: 1174377 $";

  /**
   * Every message from this exception starts with this prefix.
   */
  public static final String MESSAGE_UNSUPPORTED =
    "This feature is not supported";

  public UnsupportedException ()
  {
    super(MESSAGE_UNSUPPORTED);
  }
  
  public UnsupportedException (String pMsg)
  {
    // Example: a message "pow" gives "This feature is not supported: pow".
    super(MESSAGE_UNSUPPORTED + ": " + pMsg);
  }
  
  public UnsupportedException (Throwable pSource)
  {
    // The message is fixed and only the source exception carries the detail.
    super(MESSAGE_UNSUPPORTED);
    setSource(pSource);
  }
  
  public UnsupportedException (String pMsg, Throwable pSource)
  {
    super(MESSAGE_UNSUPPORTED + ": " + pMsg);
    setSource(pSource);
  }
  
}
