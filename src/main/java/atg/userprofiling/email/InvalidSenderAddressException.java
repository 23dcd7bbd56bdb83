/*
 * Reports a bad sender address in the same way: a TemplateEmailException that also holds the
 * offending address and the Message it came from. As with the recipient exception, the shortest
 * constructor leaves the address unset, and only the four-argument form passes a root cause up to
 * the superclass.
 */
package atg.userprofiling.email;

import javax.mail.Message;

/**
 * Exception thrown when a sender address in a mail message is invalid.
 */

public class InvalidSenderAddressException
  extends TemplateEmailException
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/InvalidSenderAddressException.java#3 $$Change: 1174377 $";

  //---------------------------------------
  // member variables
  //---------------------------------------

  String mInvalidSenderAddress;
  Message mEmailMessage;

  //---------------------------------------
  // constructors
  //---------------------------------------

  public InvalidSenderAddressException(String pString,
                                       Message pEmailMessage)
  {
    // The sender address stays null here, so the getter cannot report which address failed.
    super(pString);
    mEmailMessage = pEmailMessage;
  }

  public InvalidSenderAddressException(String pString,
                                       String pInvalidSenderAddress,
                                       Message pEmailMessage)
  {
    super(pString);
    mInvalidSenderAddress = pInvalidSenderAddress;
    mEmailMessage = pEmailMessage;
  }

  public InvalidSenderAddressException(String pString, 
                                       String pInvalidSenderAddress,
                                       Message pEmailMessage,
                                       Throwable pRootCause) 
  {
    // The cause goes to the superclass constructor, and this class keeps no copy of it.
    super(pString, pRootCause);
    mInvalidSenderAddress = pInvalidSenderAddress;
    mEmailMessage = pEmailMessage;
  }

  //---------------------------------------

  /**
   * Get the invalid sender address.
   */

  public String getInvalidSenderAddress()
  {
    // Null when the exception came from the two-argument constructor.
    return mInvalidSenderAddress;
  }

  /**
   * Get the message associated with the invalid address.
   */

  public Message getEmailMessage()
  {
    return mEmailMessage;
  }
}
