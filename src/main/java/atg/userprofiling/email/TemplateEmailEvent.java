/*
 * Carries the details of one template email delivery attempt to listeners. The event type is
 * TYPE_EMAIL_SENT (1) or TYPE_EMAIL_NOT_SENT (2). Mutable fields hold the email info, recipient,
 * message and an error message; they start null and are filled by setters after construction.
 */
package atg.userprofiling.email;

import atg.core.i18n.LayeredResourceBundle;
import atg.service.dynamo.LangLicense;
import atg.service.event.GenericEvent;

import java.util.ResourceBundle;

import javax.mail.Message;

/** 
 *  This event class is used to notify listeners to template email events.
 **/
public class TemplateEmailEvent
  extends GenericEvent
{
  static final long serialVersionUID = -6353182577886145086L;
  
  //---------------------------------------------------------------------------
  // Class version string

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailEvent.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------------

  private static ResourceBundle sResourceBundle =
      LayeredResourceBundle.getBundle( "atg.userprofiling.ProfileResources", 
                                       LangLicense.getLicensedDefault() );

  public static final int TYPE_EMAIL_SENT = 1;
  public static final int TYPE_EMAIL_NOT_SENT = 2;

  /**
   * Lists both event types together, for code that needs to cover every type.
   */
  public static int[] ALL_TYPES = { TYPE_EMAIL_SENT, TYPE_EMAIL_NOT_SENT };

  TemplateEmailInfo mEmailInfo;
  /**
   * Typed as Object, so callers must know which recipient type the sender stored.
   */
  Object mRecipient;
  Message mMessage;
  /**
   * Holds whatever error text the sender sets, and stays null unless set.
   */
  String mErrorMessage;

  /**
   * Leaves the event type to whatever the one-argument GenericEvent constructor assigns.
   */
  public TemplateEmailEvent( Object pSource ) {
    super( pSource );
  }

  public TemplateEmailEvent( Object pSource, int pEventType ) {
    super( pSource, pEventType );
  }

  public TemplateEmailInfo getEmailInfo() {
    return mEmailInfo;
  }
  public void setEmailInfo( TemplateEmailInfo pEmailInfo ) {
    mEmailInfo = pEmailInfo;
  }

  public Object getRecipient() {
    return mRecipient;
  }
  public void setRecipient( Object pRecipient ) {
    mRecipient = pRecipient;
  }

  public Message getMessage() {
    return mMessage;
  }
  public void setMessage( Message pMessage ) {
    mMessage = pMessage;
  }

  public String getErrorMessage() {
    return mErrorMessage;
  }
  public void setErrorMessage( String pErrorMessage ) {
    mErrorMessage = pErrorMessage;
  }
}
