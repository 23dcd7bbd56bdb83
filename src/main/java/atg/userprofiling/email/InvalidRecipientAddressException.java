/*
 * Reports a bad recipient address as a TemplateEmailException that also keeps the address in
 * question and the javax.mail Message it belongs to. The three constructors differ only in how
 * much they fill in: the message alone, the message and address, or both plus a root cause. Code
 * that catches it reads the two values back through the getters.
 */
package atg.userprofiling.email;

import javax.mail.Message;

/**
 * Exception thrown when a recipient address in a mail message is invalid.
 */

public class InvalidRecipientAddressException
  extends TemplateEmailException
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/InvalidRecipientAddressException.java#3 $$Change: 1174377 $";

  //---------------------------------------
  // member variables
  //---------------------------------------

  String mInvalidRecipientAddress;
  /**
   * Every constructor sets this, but it is null whenever the caller passes null.
   */
  Message mEmailMessage;

  //---------------------------------------
  // constructors
  //---------------------------------------

  public InvalidRecipientAddressException(String pString,
                                          Message pEmailMessage)
  {
    // This form never sets the address, so getInvalidRecipientAddress returns null for exceptions
    // built with it.
    super(pString);
    mEmailMessage = pEmailMessage;
  }

  public InvalidRecipientAddressException(String pString,
                                          String pInvalidRecipientAddress,
                                          Message pEmailMessage)
  {
    super(pString);
    mInvalidRecipientAddress = pInvalidRecipientAddress;
    mEmailMessage = pEmailMessage;
  }

  public InvalidRecipientAddressException(String pString, 
                                          String pInvalidRecipientAddress,
                                          Message pEmailMessage,
                                          Throwable pRootCause)
  {
    // The root cause goes to the superclass constructor rather than into a field of this class.
    super(pString, pRootCause);
    mInvalidRecipientAddress = pInvalidRecipientAddress;
    mEmailMessage = pEmailMessage;
  }

  //---------------------------------------

  /**
   * Get the invalid recipient address.
   */

  public String getInvalidRecipientAddress()
  {
    // Null if the two-argument constructor was used or the caller passed null.
    return mInvalidRecipientAddress;
  }

  /**
   * Get the message associated with the invalid address.
   */

  public Message getEmailMessage()
  {
    return mEmailMessage;
  }
}
